/*
 * Implements ProjectConfigProvider by forwarding each call, with its arguments unchanged, to one
 * ProjectConfigurationManager held in a field, and returning the manager's result or letting its
 * ProjectConfigurationException pass through. No method adds validation, caching or translation,
 * so the behaviour of every operation lives in the manager. The manager must be supplied through
 * the setter before any other method is called. Until then the field is null and every delegating
 * call fails with a NullPointerException.
 */
package com.pb.spectrum.smartdq.matching.config.provider;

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
import com.pb.spectrum.smartdq.matching.config.ProjectConfigurationManager;
import com.pb.spectrum.smartdq.matching.config.api.ProjectConfigProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ProjectConfigProviderImpl implements ProjectConfigProvider{

    /**
     * The single dependency. It is set only by the setter below and read by every other method, so
     * replacing it redirects all later calls to the new manager.
     */
    private ProjectConfigurationManager projectConfigurationManager;

    /**
     * Setter injection point. Nothing checks for null here, so passing null restores the state in
     * which every delegating call throws.
     */
    public void setProjectConfigurationManager(ProjectConfigurationManager projectConfigurationManager) {
        this.projectConfigurationManager = projectConfigurationManager;
    }

    /**
     * Create, update and cancel report their outcome through the returned response object rather
     * than a checked exception, so callers must inspect it for failure.
     */
    public SmartDQConfigPersistenceResponse createProject(ProjectDetails projectDetails) {
        return projectConfigurationManager.createProject(projectDetails);
    }

    public SmartDQConfigPersistenceResponse updateProject(ProjectDetails projectDetails) {
        return projectConfigurationManager.updateProject(projectDetails);
    }

    public SmartDQConfigPersistenceResponse cancelProject(String projectId) {
        return projectConfigurationManager.cancelProject(projectId);
    }

    /**
     * Read operations declare ProjectConfigurationException and rethrow whatever the manager
     * raises, so a missing or unreadable project surfaces to the caller unwrapped.
     */
    public ProjectDetails getProjectDetails(String projectID) throws ProjectConfigurationException{
        return projectConfigurationManager.getProjectDetails(projectID);
    }

    public List<ProjectDetails> getAllProjects() throws ProjectConfigurationException{
        return projectConfigurationManager.getAllProjects();
    }
    
    /**
     * The source configuration is passed as a raw string together with its SourceType. Any parsing
     * of the string against that type is left to the manager.
     */
    public SmartDQConfigPersistenceResponse addSourceConfiguration(String projectID, SourceType sourceType, String sourceConfiguration) {
        return projectConfigurationManager.addSourceConfiguration(projectID, sourceType, sourceConfiguration);
    }
    
    /**
     * The profiling insights are a four-level map of string keys ending in Float values. The map
     * is handed over as the same reference without copying, so later changes by the caller reach
     * whatever the manager keeps.
     */
    public SmartDQConfigPersistenceResponse addProfilingInsights(String projectID, Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights){
        return projectConfigurationManager.addProfilingInsights(projectID,profilingInsights);
    }

    public Map<String, String> getSemanticInfo(String projectID) throws ProjectConfigurationException{
        return projectConfigurationManager.getSemanticInfo(projectID);
    }

    public SourceConfiguration getSourceConfiguration(String projectID) throws ProjectConfigurationException{
        return projectConfigurationManager.getSourceConfiguration(projectID);
    }

    public SmartDQConfigPersistenceResponse addColumnsConfiguration(String projectID, List<MatchingColumnDetails> matchingColumnDetails) {
        return projectConfigurationManager.addColumnsConfiguration(projectID, matchingColumnDetails);
    }

    /**
     * Only a boolean flag is forwarded. Turning sampling on or off for the project is decided
     * entirely by the manager.
     */
    public SmartDQConfigPersistenceResponse updateSampling(String projectID, boolean enableSampling) {
        return projectConfigurationManager.updateSampling(projectID, enableSampling);
    }

    public List<ColumnConfiguration> getColumnConfiguration(String projectID) throws ProjectConfigurationException{
        return projectConfigurationManager.getColumnConfiguration(projectID);
    }

    public SmartDQConfigPersistenceResponse addClusteringConfiguration(String projectID, ClusterConfiguration clusterConfiguration) {
        return projectConfigurationManager.addClusteringConfiguration(projectID, clusterConfiguration);
    }

    public ClusterConfiguration getClusteringConfiguration(String projectID) throws ProjectConfigurationException{
        return projectConfigurationManager.getClusteringConfiguration(projectID);
    }

    public List<MatchingColumnDetails> getMatchingColumnDetails(String projectId) throws ProjectConfigurationException {
        return projectConfigurationManager.getMatchingColumnDetails(projectId);
    }

    /**
     * From here several methods take a project name rather than a project ID, and the value is
     * forwarded unchanged. The caller must supply whichever identifier the manager expects for
     * that operation.
     */
    @Override
    public SmartDQConfigPersistenceResponse updateProjectState(String projectName, ProjectState projectState) {
        return projectConfigurationManager.updateProjectState(projectName, projectState);
    }

    @Override
    public SmartDQConfigPersistenceResponse updateProjectExceptionTime(String projectName, long exceptionUpdateTime) {
        return projectConfigurationManager.updateProjectExceptionTime(projectName, exceptionUpdateTime);
    }

    /**
     * Match and consolidation rules travel as plain strings in both directions. Any format they
     * follow is checked by the manager or by its consumers, not here.
     */
    @Override
    public SmartDQConfigPersistenceResponse addMatchRule(String projectName, String matchRule) {
        return projectConfigurationManager.addMatchRule(projectName, matchRule);
    }

    @Override
    public String getMatchRule(String projectName) throws ProjectConfigurationException {
        return projectConfigurationManager.getMatchRule(projectName);
    }

    @Override
    public String getConsolidationRule(String projectName) throws ProjectConfigurationException {
        return projectConfigurationManager.getConsolidationRule(projectName);
    }

    @Override
    public SmartDQConfigPersistenceResponse addMatchKeyAndRule(String projectName, String matchKey, String matchRule) {
        return projectConfigurationManager.addMatchKeyAndRule(projectName, matchKey, matchRule);
    }

    @Override
    public SmartDQConfigPersistenceResponse addConsolidationRule(String projectName, String consolidationRule) {
        return projectConfigurationManager.addConsolidationRule(projectName, consolidationRule);
    }

    /**
     * The boolean says whether an average candidate count was found for the given match keys, and
     * it is stored alongside them by the manager.
     */
    public SmartDQConfigPersistenceResponse setMatchKeysCandidateCount(String projectName, String matchKeys, boolean averageCandidateCountFound){
        return projectConfigurationManager.setMatchKeysCandidateCount(projectName, matchKeys, averageCandidateCountFound);
    }

    @Override
    public String getMatchKeyDetails(String projectName) throws ProjectConfigurationException {
        return projectConfigurationManager.getMatchKeyDetails(projectName);
    }

    @Override
    public String getClusterStats(String projectName) throws ProjectConfigurationException {
        return projectConfigurationManager.getClusterStats(projectName);
    }

    @Override
    public SmartDQConfigPersistenceResponse addClusterStats(String projectName, String stats) {
        return projectConfigurationManager.addClusterStats(projectName, stats);
    }

    /**
     * Both repository saves return ConfigPersistenceResponse instead of the SmartDQ response type
     * used elsewhere. The overWrite flag is forwarded so that the manager decides how an existing
     * rule with the same name is handled.
     */
    @Override
    public ConfigPersistenceResponse saveMatchRuleToRepository(String projectName, String matchRuleName, boolean overWrite) throws ProjectConfigurationException {
        return projectConfigurationManager.saveMatchRuleToRepository(projectName, matchRuleName, overWrite);
    }

    @Override
    public ConfigPersistenceResponse saveConsolidationRuleToRepository(String projectName, String consolidationRuleName, boolean overWrite) throws ProjectConfigurationException {
        return projectConfigurationManager.saveConsolidationRuleToRepository(projectName, consolidationRuleName, overWrite);
    }

    @Override
    public SmartDQConfigPersistenceResponse deleteProject(String projectName) {
        return projectConfigurationManager.deleteProject(projectName);
    }

    /**
     * This is the only void operation. Success is signalled only by the absence of a
     * ProjectConfigurationException.
     */
    @Override
    public void createRelation(String projectName, String matchRuleName, boolean overWrite) throws ProjectConfigurationException {
        projectConfigurationManager.createRelation(projectName, matchRuleName, overWrite);
    }

    @Override
    public Collection<String> listMatchRuleNames(String projectName) throws ProjectConfigurationException {
        return projectConfigurationManager.listMatchRuleNames(projectName);
    }

    /**
     * This method works from a project entity rather than a name. Together with the two
     * getSDQProjectEntity overloads, it lets callers move between projects and their match-rule
     * entities.
     */
    @Override
    public Collection<MatchRuleEntity> listMatchRuleEntities(SmartDQProjectEntity projectEntity) {
        return projectConfigurationManager.listMatchRuleEntities(projectEntity);
    }

    /**
     * This is the reverse lookup, from a match rule name to the owning project's name, and it
     * throws if the manager cannot resolve it.
     */
    public String getSDQProjectName(String matchRuleName) throws ProjectConfigurationException{
        return projectConfigurationManager.getSDQProjectName(matchRuleName);
    }

    /**
     * This overload takes a match-rule entity and declares no checked exception. The overload
     * below takes a project ID and can throw ProjectConfigurationException.
     */
    public SmartDQProjectEntity getSDQProjectEntity(MatchRuleEntity matchRuleEntity) {
        return projectConfigurationManager.getSDQProjectEntity(matchRuleEntity);
    }

    @Override
    public SmartDQProjectEntity getSDQProjectEntity(String projectID) throws ProjectConfigurationException {
        return projectConfigurationManager.getSDQProjectEntity(projectID);
    }

    @Override
    public Collection<MatchRuleEntity> listAllSmartDQMatchRuleEntities() {
        return projectConfigurationManager.listAllSmartDQMatchRuleEntities();
    }

    @Override
    public Collection<String> listAllSmartDQMatchRuleNames() {
        return projectConfigurationManager.listAllSmartDQMatchRuleNames();
    }

    /**
     * These three listings all group match rule names by project. They differ only in whether the
     * key is a project name or a project entity, and in which subset of rules the manager selects.
     */
    @Override
    public Map<String, List<String>> listAllSDQProjectAndMatchRuleNames() throws ProjectConfigurationException {
        return projectConfigurationManager.listAllSDQProjectAndMatchRuleNames();
    }

    public Map<SmartDQProjectEntity, List<String>> listAllSDQProjectEntityAndMatchRules() throws ProjectConfigurationException {
        return  projectConfigurationManager.listAllSDQProjectEntityAndMatchRules();
    }

    public Map<SmartDQProjectEntity, List<String>> listAllPrepareMatchRules() throws ProjectConfigurationException {
        return projectConfigurationManager.listAllPrepareMatchRules();
    }
}
