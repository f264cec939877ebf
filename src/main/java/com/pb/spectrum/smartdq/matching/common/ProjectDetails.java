/*
 * Carries the same ten detail fields that SmartDQProjectEntity stores, but without the entity's
 * projectID, source or step output, so callers that need those go through the provider's calls. No
 * equals is defined, so two details objects compare by identity.
 */
package com.pb.spectrum.smartdq.matching.common;

/**
 * A project as the REST service shows it and takes it.
 */
public class ProjectDetails {

    private String projectName;
    private String projectDescription;
    private ProjectType projectType;
    /**
     * Null until set; ModuleFixture.create sets only the name and type and leaves this null.
     */
    private ProjectState projectState;
    private String ruleName;
    private String createdBy;
    /**
     * A primitive, so a time that was never set reads 0 rather than null.
     */
    private long lastModifiedAt;
    /**
     * These flags are primitives, so an unset flag reads false and can't be told apart from an
     * explicit false.
     */
    private boolean enableSampling;
    private boolean averageCandidateCountFound;
    private boolean useSourceConfig;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public ProjectType getProjectType() {
        return projectType;
    }

    public void setProjectType(ProjectType projectType) {
        this.projectType = projectType;
    }

    public ProjectState getProjectState() {
        return projectState;
    }

    public void setProjectState(ProjectState projectState) {
        this.projectState = projectState;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getLastModifiedAt() {
        return lastModifiedAt;
    }

    public void setLastModifiedAt(long lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public boolean isEnableSampling() {
        return enableSampling;
    }

    public void setEnableSampling(boolean enableSampling) {
        this.enableSampling = enableSampling;
    }

    public boolean isAverageCandidateCountFound() {
        return averageCandidateCountFound;
    }

    public void setAverageCandidateCountFound(boolean averageCandidateCountFound) {
        this.averageCandidateCountFound = averageCandidateCountFound;
    }

    public boolean isUseSourceConfig() {
        return useSourceConfig;
    }

    public void setUseSourceConfig(boolean useSourceConfig) {
        this.useSourceConfig = useSourceConfig;
    }
}
