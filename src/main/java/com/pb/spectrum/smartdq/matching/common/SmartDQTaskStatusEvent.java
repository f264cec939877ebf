/*
 * Reports one task's state as plain text, tied to its project and task IDs;
 * OfflineProcessProvider.getTaskStatus returns it.
 */
package com.pb.spectrum.smartdq.matching.common;

/**
 * The status of one runtime task of a project.
 */
public class SmartDQTaskStatusEvent {

    private String projectID;
    private String taskID;
    /**
     * A String, not a ProjectState, so no enum here limits its values.
     */
    private String status;

    /**
     * Leaves all three fields null, for callers that fill them through the setters.
     */
    public SmartDQTaskStatusEvent() {
    }

    public SmartDQTaskStatusEvent(String projectID, String taskID, String status) {
        this.projectID = projectID;
        this.taskID = taskID;
        this.status = status;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
