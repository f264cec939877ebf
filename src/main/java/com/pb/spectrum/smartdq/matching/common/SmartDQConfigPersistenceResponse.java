package com.pb.spectrum.smartdq.matching.common;

/**
 * Outcome of a project update. Each detail is a format that its callers fill with the project
 * name, and ColumnExceeded also with the number of columns sent.
 */
public enum SmartDQConfigPersistenceResponse {
    Success("Project %s updated"),
    AlreadyExists("Project %s already exists"),
    NoProject("Project %s does not exist"),
    NoTask("Project %s has no task to cancel"),
    Error("Project %s could not be updated"),
    CollectionNumberMissing("Project %s needs a CollectionNumber column in its source"),
    NoMergeColumnForConsolidation("Project %s needs a merge column for consolidation"),
    ColumnExceeded("Project %s: %d columns is more than allowed");

    private final String detail;

    SmartDQConfigPersistenceResponse(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
