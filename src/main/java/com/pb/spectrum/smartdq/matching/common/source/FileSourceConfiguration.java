/*
 * Locates a file source: the constructor sets the inherited type to file, and fileName holds the
 * file's path.
 */
package com.pb.spectrum.smartdq.matching.common.source;

/**
 * A source read from a file.
 */
public class FileSourceConfiguration extends SourceConfiguration {

    private String fileName;

    public FileSourceConfiguration() {
        super(SourceType.file);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
