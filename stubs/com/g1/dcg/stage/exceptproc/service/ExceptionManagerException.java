// Stand-in for the host's exception manager: its exception records can't be read.
package com.g1.dcg.stage.exceptproc.service;

public class ExceptionManagerException extends Exception {

    public ExceptionManagerException(Throwable cause) {
        super(cause);
    }
}
