/*
 * Holds one project's stored record: the ten detail fields that ProjectDetails also exposes, plus
 * the key projectID, the prepareCreatedFlow flag, the source type and String fields for what each
 * step produced. Only projectID carries @Id, so the name, like every other field, is plain data.
 * No equals or hashCode is defined, so two distinct instances for one project are unequal. This
 * matters where entities are map keys, as in ProjectConfigProvider's
 * listAllSDQProjectEntityAndMatchRules.
 */
package com.pb.spectrum.smartdq.matching.common;

import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import javax.persistence.Id;

/**
 * A project as it is stored: its details and, as JSON text, what each step has produced.
 */
public class SmartDQProjectEntity {

    /**
     * The persistence key. Nothing in this class generates it; it is set through setProjectID, as
     * ModuleFixture.preparedProject does before persisting.
     */
    @Id
    private String projectID;
    private String projectName;
    private String projectDescription;
    private ProjectType projectType;
    private ProjectState projectState;
    private String ruleName;
    private String createdBy;
    /**
     * A primitive long, so an entity never given a time reads 0, not null.
     */
    private long lastModifiedAt;
    /**
     * Primitive flags default to false, so an entity built as in preparedProject reads false for
     * each flag it does not set.
     */
    private boolean enableSampling;
    private boolean averageCandidateCountFound;
    private boolean useSourceConfig;
    /**
     * Held only here and not in ProjectDetails, so the detail view can't carry it;
     * ModuleFixture.preparedProject sets it to true.
     */
    private boolean prepareCreatedFlow;
    /**
     * Kept as a separate enum beside the sourceInfoDetails text, just as addSourceConfiguration
     * takes the type and the text as separate arguments.
     */
    private SourceType sourceType;
    /**
     * Each of these fields holds a step's result as text, so the entity has no typed link to
     * MatchingColumnDetails, TrainingConfiguration or the rules; a reader must parse the text back
     * to get those forms.
     */
    private String sourceInfoDetails;
    private String matchingColumnDetails;
    private String trainingParameters;
    private String clusterStats;
    private String matchingRule;
    private String matchKey;
    private String consolidationRule;
    /**
     * A separate time from lastModifiedAt; ProjectConfigProvider.updateProjectExceptionTime takes
     * a long for it, and no unit is fixed here.
     */
    private long lastExceptionUpdate;

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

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

    public boolean isPrepareCreatedFlow() {
        return prepareCreatedFlow;
    }

    public void setPrepareCreatedFlow(boolean prepareCreatedFlow) {
        this.prepareCreatedFlow = prepareCreatedFlow;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceInfoDetails() {
        return sourceInfoDetails;
    }

    public void setSourceInfoDetails(String sourceInfoDetails) {
        this.sourceInfoDetails = sourceInfoDetails;
    }

    public String getMatchingColumnDetails() {
        return matchingColumnDetails;
    }

    public void setMatchingColumnDetails(String matchingColumnDetails) {
        this.matchingColumnDetails = matchingColumnDetails;
    }

    public String getTrainingParameters() {
        return trainingParameters;
    }

    public void setTrainingParameters(String trainingParameters) {
        this.trainingParameters = trainingParameters;
    }

    public String getClusterStats() {
        return clusterStats;
    }

    public void setClusterStats(String clusterStats) {
        this.clusterStats = clusterStats;
    }

    public String getMatchingRule() {
        return matchingRule;
    }

    public void setMatchingRule(String matchingRule) {
        this.matchingRule = matchingRule;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public String getConsolidationRule() {
        return consolidationRule;
    }

    public void setConsolidationRule(String consolidationRule) {
        this.consolidationRule = consolidationRule;
    }

    public long getLastExceptionUpdate() {
        return lastExceptionUpdate;
    }

    public void setLastExceptionUpdate(long lastExceptionUpdate) {
        this.lastExceptionUpdate = lastExceptionUpdate;
    }
}
