package com.pb.spectrum.smartdq.matching.common;

/**
 * Checked exception for a project that is missing or whose stored configuration can't be read.
 */
public class ProjectConfigurationException extends Exception {

    public ProjectConfigurationException(String message) {
        super(message);
    }

    public ProjectConfigurationException(Throwable cause) {
        super(cause);
    }
}
