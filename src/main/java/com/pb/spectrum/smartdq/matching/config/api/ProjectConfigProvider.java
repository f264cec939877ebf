/*
 * Declares three kinds of call. Setters report their outcome as a SmartDQConfigPersistenceResponse
 * rather than throwing. Getters throw ProjectConfigurationException. Repository saves answer a
 * ConfigPersistenceResponse and may also throw. A project is named by a parameter called projectID
 * on the source, column, sampling and clustering calls, and projectName on the rule, state and
 * repository calls, so each signature shows which it expects.
 */
package com.pb.spectrum.smartdq.matching.config.api;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.pb.spectrum.smartdq.matching.common.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads and updates SmartDQ projects step by step; handed to the server's other modules, which
 * report their results back through it.
 */
public interface ProjectConfigProvider {

    /**
     * ProjectDetails has no ID field, so create and update can only go by what it carries, such as
     * the name.
     */
    SmartDQConfigPersistenceResponse createProject(ProjectDetails projectDetails);

    SmartDQConfigPersistenceResponse updateProject(ProjectDetails projectDetails);

    SmartDQConfigPersistenceResponse cancelProject(String projectId);

    ProjectDetails getProjectDetails(String projectID) throws ProjectConfigurationException;

    List<ProjectDetails> getAllProjects() throws ProjectConfigurationException;

    /**
     * The source comes in as a type plus a text form; getSourceConfiguration gives it back typed.
     * Because SourceConfiguration is abstract, a non-null result is always one of its concrete
     * subclasses.
     */
    SmartDQConfigPersistenceResponse addSourceConfiguration(String projectID, SourceType sourceType, String sourceConfiguration);

    /**
     * Four String-keyed levels end in a Float, read as insights.get(a).get(b).get(c).get(d).
     */
    SmartDQConfigPersistenceResponse addProfilingInsights(String projectID, Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights);

    Map<String, String> getSemanticInfo(String projectID) throws ProjectConfigurationException;

    SourceConfiguration getSourceConfiguration(String projectID) throws ProjectConfigurationException;

    /**
     * Takes the MatchingColumnDetails wrappers; getColumnConfiguration returns the unwrapped
     * ColumnConfiguration list, while getMatchingColumnDetails returns the wrappers.
     */
    SmartDQConfigPersistenceResponse addColumnsConfiguration(String projectID, List<MatchingColumnDetails> matchingColumnDetails);

    /**
     * Sets sampling alone, while updateProject also carries an enableSampling value in its
     * ProjectDetails.
     */
    SmartDQConfigPersistenceResponse updateSampling(String projectID, boolean enableSampling);

    List<ColumnConfiguration> getColumnConfiguration(String projectID) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse addClusteringConfiguration(String projectID, ClusterConfiguration clusterConfiguration);

    ClusterConfiguration getClusteringConfiguration(String projectID) throws ProjectConfigurationException;

    List<MatchingColumnDetails> getMatchingColumnDetails(String projectId) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse updateProjectState(String projectName, ProjectState projectState);

    SmartDQConfigPersistenceResponse updateProjectExceptionTime(String projectName, long exceptionUpdateTime);

    SmartDQConfigPersistenceResponse addMatchRule(String projectName, String matchRule);

    String getMatchRule(String projectName) throws ProjectConfigurationException;

    String getConsolidationRule(String projectName) throws ProjectConfigurationException;

    /**
     * Sets the key and the rule in one call, whereas addMatchRule takes the rule alone.
     */
    SmartDQConfigPersistenceResponse addMatchKeyAndRule(String projectName, String matchKey, String matchRule);

    SmartDQConfigPersistenceResponse addConsolidationRule(String projectName, String consolidationRule);

    SmartDQConfigPersistenceResponse setMatchKeysCandidateCount(String projectName, String matchKeys, boolean averageCandidateCountFound);

    String getMatchKeyDetails(String projectName) throws ProjectConfigurationException;

    String getClusterStats(String projectName) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse addClusterStats(String projectName, String stats);

    /**
     * Both saves answer the repository enum rather than the project one and also throw, so callers
     * must handle a returned outcome as well as an exception.
     */
    ConfigPersistenceResponse saveMatchRuleToRepository(String projectName, String matchRuleName, boolean overWrite) throws ProjectConfigurationException;

    ConfigPersistenceResponse saveConsolidationRuleToRepository(String projectName, String consolidationRuleName, boolean overWrite) throws ProjectConfigurationException;

    SmartDQConfigPersistenceResponse deleteProject(String projectName);

    /**
     * Returns nothing, so a failure shows only as the thrown exception.
     */
    void createRelation(String projectName, String matchRuleName, boolean overWrite) throws ProjectConfigurationException;

    Collection<String> listMatchRuleNames(String projectName) throws ProjectConfigurationException;

    Collection<MatchRuleEntity> listMatchRuleEntities(SmartDQProjectEntity projectEntity);

    String getSDQProjectName(String matchRuleName) throws ProjectConfigurationException;

    /**
     * The MatchRuleEntity overload declares no checked exception; the projectID overload below
     * throws ProjectConfigurationException.
     */
    SmartDQProjectEntity getSDQProjectEntity(MatchRuleEntity matchRuleEntity);

    SmartDQProjectEntity getSDQProjectEntity(String projectID) throws ProjectConfigurationException;

    Collection<MatchRuleEntity> listAllSmartDQMatchRuleEntities();

    Collection<String> listAllSmartDQMatchRuleNames();

    Map<String, List<String>> listAllSDQProjectAndMatchRuleNames() throws ProjectConfigurationException;

    /**
     * Keys compare by identity, as SmartDQProjectEntity defines no equals or hashCode, so a lookup
     * matches only the very objects this map holds.
     */
    Map<SmartDQProjectEntity, List<String>> listAllSDQProjectEntityAndMatchRules() throws ProjectConfigurationException;

    Map<SmartDQProjectEntity, List<String>> listAllPrepareMatchRules() throws ProjectConfigurationException;
}
