/*
 * Selects the kind of source; the file and connection subclasses each fix one.
 */
package com.pb.spectrum.smartdq.matching.common.source;

public enum SourceType {
    file,
    connection
}
