/*
 * Stores and reads the configuration of matching projects, each kept as one persisted project
 * entity that is looked up by project name and saved back through ProjectEntityManager. Most
 * methods follow the same read-modify-write pattern: fetch the entity, change a few fields (often
 * the project state and last-modified time), save it, and turn a lookup failure into a NoProject
 * response instead of an exception. Several fields are stored as JSON or other text, such as
 * column details, training parameters, source settings and rules, and are parsed back on demand
 * with Jackson or SourceConfigConverter. Saving a rule to a repository publishes the stored rule
 * text to the match-rule or best-of-breed manager and then records which rule the project is
 * linked to. Every collaborator arrives through a setter and is used without a null check, so all
 * of them must be set before any method that uses them is called.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BobRulesRepositoryManager;
import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityExt;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager;
import com.g1.component.datasight.matcher.xml.MatchRuleConverter;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherSettings;
import com.g1.component.matcher.matchrule.MatchRule;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.profiling.api.ProfilingTaskType;
import com.pb.spectrum.smartdq.matching.common.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.ConnectionSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.TrainingConfiguration;
import com.pb.spectrum.smartdq.matching.config.persistence.ProjectEntityManager;
import com.pb.spectrum.smartdq.matching.config.persistence.SDQProjectMatchRuleRelationMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectConfigurationManagerImpl implements
		ProjectConfigurationManager {

    /**
     * Used only by initialize, to report projects whose state could not be reset.
     */
    private Log log = LogFactory.getLog(getClass());

    /**
     * Every lookup and save of a project entity goes through this manager; almost every public
     * method depends on it.
     */
    private ProjectEntityManager projectEntityManager;
    /**
     * Supplies the current user name, which is stamped on new projects and on match rules saved to
     * the repository.
     */
    private ProductSecurityManager productSecurityManager;
    /**
     * The match-rule repository: its list of rule names decides between create, overwrite and
     * already-exists, and it resolves rule names to entities.
     */
    private MatchRuleConfigurationManager matchRuleConfigurationManager;
    /**
     * Keeps the links between projects and saved match rules or best-of-breed rules; it is read
     * before and written after a rule is saved.
     */
    private SDQProjectMatchRuleRelationMgr sdqProjectMatchRuleRelationMgr;
    /**
     * The best-of-breed rule repository that consolidation rules are published to.
     */
    private BobRulesRepositoryManager bobRulesRepositoryManager;

    public void setProjectEntityManager(ProjectEntityManager projectEntityManager) {
        this.projectEntityManager = projectEntityManager;
    }

    /**
     * Walks every project and moves three of the in-progress states back to the state before them:
     * Cluster_Variation_In_Progress becomes Cluster_Variation, Training_In_Progress becomes
     * Training, and Profiling_In_Progress becomes Profiling. Any other state,
     * Clustering_In_Progress and Variation_In_Progress included, is left as it is. A failed update
     * is logged and the loop goes on with the next project, so one missing project does not stop
     * the rest.
     */
    public void initialize() {
		List<ProjectDetails> projectDetailsList = getAllProjects();
		for (ProjectDetails projectDetails : projectDetailsList) {
			// Starts as Success so that projects whose state is not touched never reach the error
			// log below.
			SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = SmartDQConfigPersistenceResponse.Success;
			if (projectDetails.getProjectState() == ProjectState.Cluster_Variation_In_Progress) {
				smartDQConfigPersistenceResponse = updateProjectState(projectDetails.getProjectName(), ProjectState.Cluster_Variation);
			} else if (projectDetails.getProjectState() == ProjectState.Training_In_Progress) {
				smartDQConfigPersistenceResponse = updateProjectState(projectDetails.getProjectName(), ProjectState.Training);
			} else if (projectDetails.getProjectState() == ProjectState.Profiling_In_Progress) {
                smartDQConfigPersistenceResponse = updateProjectState(projectDetails.getProjectName(), ProjectState.Profiling);
            }
			// updateProjectState can only fail with NoProject, for example when a project is
			// removed between the listing above and this update.
			if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
				log.error(String.format("Unable to update project state for %s",projectDetails.getProjectName()));
			}
		}
	}

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    public void setMatchRuleConfigurationManager(MatchRuleConfigurationManager matchRuleConfigurationManager) {
        this.matchRuleConfigurationManager = matchRuleConfigurationManager;
    }

    public void setSdqProjectMatchRuleRelationMgr(SDQProjectMatchRuleRelationMgr sdqProjectMatchRuleRelationMgr) {
        this.sdqProjectMatchRuleRelationMgr = sdqProjectMatchRuleRelationMgr;
    }

    public void setBobRulesRepositoryManager(BobRulesRepositoryManager bobRulesRepositoryManager) {
        this.bobRulesRepositoryManager = bobRulesRepositoryManager;
    }

    @Override
    public SmartDQConfigPersistenceResponse createProject(ProjectDetails projectDetails) {
        // The caller's ProjectDetails object is changed here, before the existence check, so it
        // carries the creator and time even when AlreadyExists is returned.
        projectDetails.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
        projectDetails.setLastModifiedAt(new Date().getTime());
        // The name is the project's key: a second project with the same name is turned away and
        // nothing is written.
        boolean projectExists = projectEntityManager.projectExistsOrNot(projectDetails.getProjectName());
        if (!projectExists) {
            projectEntityManager.createProject(projectDetails);
            return SmartDQConfigPersistenceResponse.Success;
        } else {
            return SmartDQConfigPersistenceResponse.AlreadyExists;
        }
    }

    @Override
    public SmartDQConfigPersistenceResponse updateProject(
            ProjectDetails projectDetails) {
        try {
            // Only the description and the modified time are copied from the request; every other
            // field of projectDetails is ignored, so state and rules cannot change through this
            // path.
            SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectDetails.getProjectName());
            smartDQProjectEntity.setProjectDescription(projectDetails.getProjectDescription());
            smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
            projectEntityManager.updateProject(smartDQProjectEntity);
        } catch (ProjectConfigurationException e) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public SmartDQConfigPersistenceResponse cancelProject(String projectId) {
        SmartDQProjectEntity smartDQProjectEntity;
        try {
            smartDQProjectEntity = projectEntityManager.getProject(projectId);
        } catch (ProjectConfigurationException e) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        // Only a project with a running profiling, clustering, variation or training task can be
        // cancelled; any other state, Cluster_Variation_In_Progress included, gives NoTask and the
        // stored entity is not changed.
        ProjectState projectState = smartDQProjectEntity.getProjectState();
        boolean isCancellable = projectState == ProjectState.Profiling_In_Progress ||
                                    projectState == ProjectState.Clustering_In_Progress ||
                                    projectState == ProjectState.Variation_In_Progress ||
                                    projectState == ProjectState.Training_In_Progress;
        if (isCancellable) {
            // The response of this update is not checked; Success is returned after it either way.
            updateProjectState(projectId, ProjectState.Cancelled);
        } else {
            return SmartDQConfigPersistenceResponse.NoTask;
        }
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
	public ProjectDetails getProjectDetails(String projectID)
			throws ProjectConfigurationException {
		// Throws ProjectConfigurationException when the project is unknown, unlike the update
		// methods, which return NoProject for that case.
		SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
				.getProject(projectID);
		return convertProjectEntityToView(smartDQProjectEntity);
	}

	@Override
	public List<ProjectDetails> getAllProjects() {
		// Each entity is turned into a ProjectDetails view, which carries only the summary fields
		// and none of the stored JSON.
		List<ProjectDetails> projectDetails = new ArrayList<>();
		List<SmartDQProjectEntity> smartDQProjectEntities = projectEntityManager
				.getAllProjects();
		for (SmartDQProjectEntity smartDQProjectEntity : smartDQProjectEntities) {
			projectDetails.add(convertProjectEntityToView(smartDQProjectEntity));
		}
		return projectDetails;
	}

	@Override
	public SmartDQConfigPersistenceResponse addSourceConfiguration(String projectID, SourceType sourceType,
			String sourceConfiguration) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectID);
			// The source settings are stored as the caller passed them, unparsed;
			// getSourceConfiguration later parses them according to the source type saved beside
			// them. Saving a source moves the project to the Source state whatever state it was in
			// before.
			smartDQProjectEntity.setSourceInfoDetails(sourceConfiguration);
			smartDQProjectEntity.setProjectState(ProjectState.Source);
			smartDQProjectEntity.setSourceType(sourceType);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public SmartDQConfigPersistenceResponse addProfilingInsights(String projectID, Map<String, Map<String, Map<String, Map<String, Float>>>> profilingInsights) {
		try {
			// The stored source text is parsed first so the insights can be added as one more
			// property; the entity is then fetched again and the whole configuration is written
			// back as text. The project state and modified time are not changed here.
			SourceConfiguration sourceConfiguration = getSourceConfiguration(projectID);
			// The nested map is kept under the profiling property key; getSemanticType reads it
			// back by source name, then by profiling task name, then by column.
			sourceConfiguration.addProperty(SourceUtil.PROFILING_PROPERTY, profilingInsights);
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectID);
			smartDQProjectEntity.setSourceInfoDetails(SourceConfigConverter.convertToString(sourceConfiguration));
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public Map<String, String> getSemanticInfo(String projectID) throws ProjectConfigurationException {
		Map<String, String> semanticTypes = new HashMap<>();
		SourceConfiguration sourceConfiguration = getSourceConfiguration(projectID);
		// A file source is looked up by its file name, and every other source type is cast to a
		// connection source and looked up by its table name; that name must match the outer key of
		// the stored profiling insights.
		if(sourceConfiguration.getSourceType().equals(SourceType.file)){
			FileSourceConfiguration fileSourceConfiguration =	(FileSourceConfiguration)sourceConfiguration;
			semanticTypes.putAll(getSemanticType(fileSourceConfiguration.getFileName(), fileSourceConfiguration.getProperties(), fileSourceConfiguration.getFields()));
		}
		else{
			ConnectionSourceConfiguration connectionSourceConfiguration =	(ConnectionSourceConfiguration)sourceConfiguration;
			semanticTypes.putAll(getSemanticType(connectionSourceConfiguration.getTableName(), connectionSourceConfiguration.getProperties(), connectionSourceConfiguration.getFields()));
		}
		return semanticTypes;
	}
	
	/**
	 * Builds a map from column name to detected semantic type. Every field first gets "None", and
	 * when profiling insights exist, each column in the SemanticAnalysis results is overwritten
	 * with its best-scoring type. Example: fields A and B, with results for A of {Name: 0.9, City:
	 * 0.2}, give {A: Name, B: None}. A column that appears only in the profiling results is added
	 * as well.
	 */
	private Map<String, String> getSemanticType(String name, Map<String, Object> properties, List<Field> fields){
		Map<String, String> semanticTypes = new HashMap<>();
		// The property map holds plain objects, so the nested map type is only asserted by this
		// cast and is not checked at run time.
		Map<String,Map<String,Map<String,Map<String,Float>>>> profilingInsight =(Map<String, Map<String, Map<String, Map<String, Float>>>>)properties.get(SourceUtil.PROFILING_PROPERTY);
		for(Field field : fields){
			semanticTypes.put(field.getName(), "None");
		}
		// When no profiling has been stored, the result is only the "None" entries for the fields.
		if(profilingInsight != null){
			Map<String, Map<String, Map<String, Float>>> semanticInfo = profilingInsight.get(name);
			Map<String, Map<String, Float>> columnWiseSemanticInfo = semanticInfo.get(ProfilingTaskType.SemanticAnalysis.name());
			for(Map.Entry<String, Map<String, Float>>  columnWiseDetectedTypes : columnWiseSemanticInfo.entrySet()){
				String detectedSemanticType = detectedSemanticType(columnWiseDetectedTypes.getValue());
				semanticTypes.put(columnWiseDetectedTypes.getKey(), detectedSemanticType);
			}
		}
		return semanticTypes;
	}

	/**
	 * Returns the key with the largest score. The comparison is strictly greater, so on a tie the
	 * first key met in the map's iteration order wins. Float.MIN_VALUE is the smallest positive
	 * float, so a key is taken only when its score is above it; if no score is, the initial value
	 * of keyWithHighestValue is returned.
	 */
	private String detectedSemanticType(Map<String, Float> inputMap) {
		Float highestValue = Float.MIN_VALUE;
		String keyWithHighestValue = "";

		for (String key : inputMap.keySet()){
			// The value is read as Object because type erasure lets the map hold Double values
			// despite its declared Float type; both forms are handled below.
			Object value = inputMap.get(key);
			Float floatValue;
			if(value instanceof Double){
				floatValue = ((Double) value).floatValue();
			}
			else{
				// Any value that is neither Double nor Float makes this cast throw
				// ClassCastException.
				floatValue = (Float) value;
			}
			if (floatValue > highestValue){
				highestValue = floatValue;
				keyWithHighestValue = key;
			}
		}
		return keyWithHighestValue;
	}

	@Override
	public SourceConfiguration getSourceConfiguration(String projectID)
			throws ProjectConfigurationException {
		SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
				.getProject(projectID);
		SourceConfiguration sourceConfiguration = null;
		// Gives null, not an error, when no source has been configured yet; callers that read
		// properties from the result must check for that.
		if (smartDQProjectEntity.getSourceInfoDetails() != null) {
			sourceConfiguration = SourceConfigConverter
					.convertToConfiguration(
							smartDQProjectEntity.getSourceType(),
							smartDQProjectEntity.getSourceInfoDetails());
		}
		return sourceConfiguration;
	}

	@Override
	public SmartDQConfigPersistenceResponse addColumnsConfiguration(
			String projectID, List<MatchingColumnDetails> matchingColumnDetails) {
		// The column details are kept as one JSON array on the entity and read back by
		// getColumnConfiguration and getMatchingColumnDetails.
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectID);
			String matchingColumnDetailsAsJSON = objectMapper
					.writeValueAsString(matchingColumnDetails);
			smartDQProjectEntity
					.setMatchingColumnDetails(matchingColumnDetailsAsJSON);
			// Saving the columns moves the project to the SelectColumn state.
			smartDQProjectEntity.setProjectState(ProjectState.SelectColumn);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		} catch (JsonProcessingException e) {
			// A serialization failure gives Error, and the entity is left unsaved because the
			// exception is thrown before any change is made.
			return SmartDQConfigPersistenceResponse.Error;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public SmartDQConfigPersistenceResponse updateSampling(String projectID, boolean enableSampling) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectID);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			// Only the sampling flag and the modified time change; the project state stays as it
			// was.
			smartDQProjectEntity.setEnableSampling(enableSampling);
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public List<ColumnConfiguration> getColumnConfiguration(String projectID)
			throws ProjectConfigurationException {
		// Unlike getMatchingColumnDetails, this gives an empty list when no column details are
		// stored, and gives only the ColumnConfiguration part of each stored entry.
		SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
				.getProject(projectID);
		List<ColumnConfiguration> columnConfigurations = new ArrayList<>();
		ObjectMapper objectMapper = new ObjectMapper();
		if (smartDQProjectEntity.getMatchingColumnDetails() != null) {
			try {
				List<MatchingColumnDetails> matchingColumnDetails = objectMapper
						.readValue(
								smartDQProjectEntity.getMatchingColumnDetails(),
								objectMapper
										.getTypeFactory()
										.constructCollectionType(
												List.class,
												MatchingColumnDetails.class));
				for (MatchingColumnDetails matchingColumnDetail : matchingColumnDetails) {
					columnConfigurations.add(matchingColumnDetail
							.getColumnConfiguration());
				}
			} catch (IOException e) {
				// A stored value that cannot be parsed into the expected list is reported as a
				// configuration error rather than as an I/O failure.
				throw new ProjectConfigurationException(e);
			}
		}
		return columnConfigurations;
	}

	@Override
	public List<MatchingColumnDetails> getMatchingColumnDetails(String projectId)
			throws ProjectConfigurationException {
		SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
				.getProject(projectId);
		ObjectMapper objectMapper = new ObjectMapper();
		// When no column details are stored, the result is null, which the callers check for.
		if (smartDQProjectEntity.getMatchingColumnDetails() == null) {
			return null;
		}
		try {
			// A parse failure is rethrown as ProjectConfigurationException.
			return objectMapper
					.readValue(smartDQProjectEntity.getMatchingColumnDetails(),
							objectMapper.getTypeFactory().constructCollectionType(List.class, MatchingColumnDetails.class));
		} catch (IOException e) {
			throw new ProjectConfigurationException(e);
		}
	}

	/**
	 * Sets any state with no check of the current one; initialize and cancelProject rely on this
	 * to reset or cancel a project.
	 */
	@Override
	public SmartDQConfigPersistenceResponse updateProjectState(
			String projectName, ProjectState projectState) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectName);
			smartDQProjectEntity.setProjectState(projectState);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public SmartDQConfigPersistenceResponse updateProjectExceptionTime(
			String projectName, long exceptionUpdateTime) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectName);
			// Only the exception time is written; the last-modified time is left as it is.
			smartDQProjectEntity.setLastExceptionUpdate(exceptionUpdateTime);
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;

	}

	@Override
	public SmartDQConfigPersistenceResponse addMatchRule(String projectName,
			String matchRule) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectName);
			// The rule text is stored as given, with no parsing; saveMatchRuleToRepository parses
			// it later, so text that is not valid JSON only fails there.
			smartDQProjectEntity.setMatchingRule(matchRule);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

    /**
     * Stores the match keys and the candidate-count flag together, without changing the project
     * state; addMatchKeyAndRule, by contrast, also sets the state and forces the flag to true.
     */
    public SmartDQConfigPersistenceResponse setMatchKeysCandidateCount(
            String projectName, String matchKeys,
            boolean averageCandidateCountFound) {
        try {
            SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectName);
            smartDQProjectEntity.setAverageCandidateCountFound(averageCandidateCountFound);
            smartDQProjectEntity.setMatchKey(matchKeys);
            smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
            projectEntityManager.updateProject(smartDQProjectEntity);
        } catch (ProjectConfigurationException e) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        return SmartDQConfigPersistenceResponse.Success;
    }

    @Override
    public String getMatchRule(String projectID)
            throws ProjectConfigurationException {
        SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
                .getProject(projectID);
        // Gives whatever text addMatchRule or addMatchKeyAndRule saved last, or null if neither
        // has run.
        return smartDQProjectEntity.getMatchingRule();
    }

    @Override
    public String getConsolidationRule(String projectID)
            throws ProjectConfigurationException {
        SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
                .getProject(projectID);
        return smartDQProjectEntity.getConsolidationRule();
    }

    @Override
	public SmartDQConfigPersistenceResponse addMatchKeyAndRule(String projectName,
			String matchKey, String matchRule) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectName);
			// Key and rule are saved together with the TrainingComplete state in one update, so
			// the state never shows complete without a rule.
			smartDQProjectEntity.setMatchKey(matchKey);
			smartDQProjectEntity.setMatchingRule(matchRule);
			smartDQProjectEntity.setProjectState(ProjectState.TrainingComplete);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			// The flag is always set to true on this path, whatever setMatchKeysCandidateCount
			// stored before.
			smartDQProjectEntity.setAverageCandidateCountFound(true);
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public SmartDQConfigPersistenceResponse addConsolidationRule(String projectName,
												  String consolidationRule) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
					.getProject(projectName);
			// Saving a consolidation rule moves the project to Consolidation_Training_Complete;
			// saveConsolidationRuleToRepository later parses this text as a best-of-breed entity.
			smartDQProjectEntity.setConsolidationRule(consolidationRule);
			smartDQProjectEntity.setProjectState(ProjectState.Consolidation_Training_Complete);
			smartDQProjectEntity.setLastModifiedAt(new Date().getTime());
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

    @Override
    public String getMatchKeyDetails(String projectName) throws ProjectConfigurationException {
        SmartDQProjectEntity smartDQProjectEntity = projectEntityManager
                .getProject(projectName);
        return smartDQProjectEntity.getMatchKey();
    }
					

	@Override
	public String getClusterStats(String projectID) throws ProjectConfigurationException {
		SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectID);
		// Handles a null entity from the lookup by throwing, on top of any exception that
		// getProject raises itself.
		if(smartDQProjectEntity == null) throw new ProjectConfigurationException(String.format("Project: %s  does not exists", projectID));
		return smartDQProjectEntity.getClusterStats();
	}

	@Override
	public SmartDQConfigPersistenceResponse addClusterStats(
			String projectName, String stats) {
		try {
			// The stats are written by the entity manager directly; this method only maps a
			// missing project to NoProject.
			projectEntityManager.addClusterStats(projectName, stats);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public SmartDQConfigPersistenceResponse addClusteringConfiguration(
			String projectID, ClusterConfiguration clusterConfiguration) {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectID);
			TrainingConfiguration trainingConfiguration;
			String trainingParams = smartDQProjectEntity.getTrainingParameters();
			ObjectMapper objectMapper = new ObjectMapper();
			// Existing training parameters are parsed and only their cluster part is replaced, so
			// other settings already stored are kept; null or empty text starts from a fresh
			// TrainingConfiguration.
			if(trainingParams != null && !trainingParams.isEmpty()){
				trainingConfiguration = objectMapper.readValue(trainingParams, objectMapper.getTypeFactory().constructType(TrainingConfiguration.class));
			}
			else{
				trainingConfiguration = new TrainingConfiguration();
			}
			trainingConfiguration.setClusterConfiguration(clusterConfiguration);
			String trainingParameters = objectMapper.writeValueAsString(trainingConfiguration);
			smartDQProjectEntity.setTrainingParameters(trainingParameters);
			// The state moves to Cluster, but the last-modified time is not updated on this path.
			smartDQProjectEntity.setProjectState(ProjectState.Cluster);
			projectEntityManager.updateProject(smartDQProjectEntity);
		} catch (ProjectConfigurationException e) {
			return SmartDQConfigPersistenceResponse.NoProject;
		} catch (IOException e) {
			return SmartDQConfigPersistenceResponse.Error;
		}
		return SmartDQConfigPersistenceResponse.Success;
	}

	@Override
	public ClusterConfiguration getClusteringConfiguration(String projectID)
			throws ProjectConfigurationException {
		SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectID);
		String trainingParams = smartDQProjectEntity.getTrainingParameters();
		// With parameters present, the result can still be null when the stored configuration has
		// no cluster part; with none stored, the method throws instead.
		if(trainingParams != null){
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				TrainingConfiguration trainingConfiguration = objectMapper.readValue(trainingParams, objectMapper.getTypeFactory().constructType(TrainingConfiguration.class));
				return trainingConfiguration.getClusterConfiguration();
			} catch (IOException e) {
				throw new ProjectConfigurationException(e);
			}
		}
		throw new ProjectConfigurationException(String.format("Project: %s  does not have cluster configuration", projectID));
	}

	/**
	 * Builds the summary view shared by getProjectDetails and getAllProjects; source settings,
	 * rules, match keys, training parameters and cluster stats are not copied.
	 */
	private ProjectDetails convertProjectEntityToView(
			SmartDQProjectEntity smartDQProjectEntity) {
		ProjectDetails projectDetails = new ProjectDetails();
		projectDetails.setProjectName(smartDQProjectEntity.getProjectName());
        projectDetails.setRuleName(smartDQProjectEntity.getRuleName());
        projectDetails.setProjectType(smartDQProjectEntity.getProjectType());
		projectDetails.setProjectDescription(smartDQProjectEntity
						.getProjectDescription());
		projectDetails.setProjectState(smartDQProjectEntity.getProjectState());
		projectDetails.setCreatedBy(smartDQProjectEntity.getCreatedBy());
		projectDetails.setLastModifiedAt(smartDQProjectEntity
						.getLastModifiedAt());
		projectDetails.setEnableSampling(smartDQProjectEntity.isEnableSampling());
        projectDetails.setAverageCandidateCountFound(smartDQProjectEntity.isAverageCandidateCountFound());
		projectDetails.setUseSourceConfig(smartDQProjectEntity.isUseSourceConfig());
		return projectDetails;
	}

	@Override
	public ConfigPersistenceResponse saveMatchRuleToRepository(String projectName, String matchRuleName,
			boolean overWrite) throws ProjectConfigurationException{
		try {
            //fetch project by name
            SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectName);
            // The rule text comes from addMatchRule or addMatchKeyAndRule; it is cleaned before
            // parsing because the logical operator keywords are not part of what
            // MatchRuleEntityExt accepts.
            String ruleJson = smartDQProjectEntity.getMatchingRule();
            ObjectMapper objectMapper = new ObjectMapper();
            ruleJson = updateMatchRule(ruleJson);
            //deserialize the stored rule text to matchRuleEntityExt
            MatchRuleEntityExt matchRuleEntityExt = objectMapper.readValue(ruleJson, MatchRuleEntityExt.class);
            //apply the requested match rule name
            matchRuleEntityExt.setName(matchRuleName);
            //get matcher settings XML and set up matchRuleEntity ready for saving
            MatchRule matchRule = matchRuleEntityExt.getMatchRule();
            // The repository stores the rule as XML, so the rule is turned into matcher settings
            // and marshalled as a MatcherConfiguration.
            MatcherSettings matcherSettings = MatchRuleConverter.convert(matchRule);
            String ruleXML = UnmarshallUtil.marshall(matcherSettings, MatcherConfiguration.class);
            MatchRuleEntity matchRuleEntity = new MatchRuleEntity();
            matchRuleEntity.setName(matchRuleEntityExt.getName());
            matchRuleEntity.setRuleXML(ruleXML);
            // The read-only flag comes from the project's stored rule, not from any copy already
            // in the repository.
            matchRuleEntity.setReadOnly(matchRuleEntityExt.isReadOnly());
            matchRuleEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
            // A new save sets created and last-edited to the same moment, and an overwrite also
            // gets a fresh created time because the old entry is deleted.
            long currentDate = new Date().getTime();
            matchRuleEntity.setCreatedOn(currentDate);
            matchRuleEntity.setLastEdited(currentDate);
            ConfigPersistenceResponse configPersistenceResponse;
            //invoke MRS API class in order to 1)see if it exists or not; 2)read-only or not; 3)save, overwrite or error
            try {
                // The repository's list of names is fetched here and fetched again in the next
                // condition, so the two checks can see different lists if the repository changes
                // in between.
                if(!matchRuleConfigurationManager.listMatchRuleNames().contains(matchRuleEntity.getName())){
                    //CREATED saves match rule whenever it does not exist
                    matchRuleConfigurationManager.createMatchRule(matchRuleEntity);
                    configPersistenceResponse = ConfigPersistenceResponse.CREATED;
                } else if(matchRuleConfigurationManager.listMatchRuleNames().contains(matchRuleEntity.getName()) & overWrite){
                    //OVERWRITTEN overwrites work only if overwrite condition is set to true by the user
                    matchRuleConfigurationManager.deleteMatchRule(matchRuleEntity.getName());
                    matchRuleConfigurationManager.createMatchRule(matchRuleEntity);
                    configPersistenceResponse = ConfigPersistenceResponse.OVERWRITTEN;
                } else {
                    configPersistenceResponse = ConfigPersistenceResponse.ALREADY_EXISTS;
                }
            } catch (ProductSecurityAccessDeniedException e) {
                configPersistenceResponse = ConfigPersistenceResponse.NOPERMISSION;
            } catch (MatchRuleConfigurationException e) {
                // Any configuration failure from the repository, on a create or a delete, is
                // reported as READ_ONLY.
                configPersistenceResponse = ConfigPersistenceResponse.READ_ONLY;
            }
            // The project link is changed only when the result is CREATED or OVERWRITTEN; for the
            // other results it is left as it was.
            createSDQProjectMatchRuleRelation(smartDQProjectEntity, matchRuleEntity, configPersistenceResponse);
            return configPersistenceResponse;
		} catch (MatchRuleException e) {
			// The match-rule and JAXB failures are rethrown with their cause only, while the I/O
			// failure keeps the whole exception.
			throw new ProjectConfigurationException(e.getCause());
		} catch (IOException e) {
			throw new ProjectConfigurationException(e);
		} catch (JAXBException e) {
			throw new ProjectConfigurationException(e.getCause());
		}
	}

	@Override
	public ConfigPersistenceResponse saveConsolidationRuleToRepository(String projectName, String consolidationRuleName,
																	   boolean overWrite) throws ProjectConfigurationException {
		try {
			SmartDQProjectEntity smartDQProjectEntity = projectEntityManager.getProject(projectName);
			String ruleJson = smartDQProjectEntity.getConsolidationRule();
			ObjectMapper objectMapper = new ObjectMapper();

			// The text saved by addConsolidationRule is parsed straight into the entity, with none
			// of the keyword stripping the match rule gets.
			BestOfBreedEntity bestOfBreedEntity = objectMapper.readValue(ruleJson, BestOfBreedEntity.class);
			bestOfBreedEntity.setName(consolidationRuleName);
			ConfigPersistenceResponse configPersistenceResponse;
			try {
				// Same decision as for match rules: a new name is created, an existing name is
				// replaced only when overWrite is true, and otherwise ALREADY_EXISTS is given with
				// no change.
				if(!bobRulesRepositoryManager.listBobRuleNames().contains(bestOfBreedEntity.getName())){
					//CREATED saves consolidation rule whenever it does not exist
					bobRulesRepositoryManager.createBestOfBreedRule(bestOfBreedEntity);
					configPersistenceResponse = ConfigPersistenceResponse.CREATED;
				} else if(bobRulesRepositoryManager.listBobRuleNames().contains(bestOfBreedEntity.getName()) & overWrite){
					//OVERWRITTEN overwrites work only if overwrite condition is set to true by the user
                    bobRulesRepositoryManager.deleteBestOfBreedRule(bestOfBreedEntity.getName());
					bobRulesRepositoryManager.createBestOfBreedRule(bestOfBreedEntity);
					configPersistenceResponse = ConfigPersistenceResponse.OVERWRITTEN;
				} else {
					configPersistenceResponse = ConfigPersistenceResponse.ALREADY_EXISTS;
				}
			} catch (ProductSecurityAccessDeniedException e) {
				configPersistenceResponse = ConfigPersistenceResponse.NOPERMISSION;
			} catch (MatchRuleConfigurationException e) {
				configPersistenceResponse = ConfigPersistenceResponse.READ_ONLY;
			}
            // The best-of-breed link is updated only after a create or an overwrite.
            createSDQProjectBobRuleRelation(smartDQProjectEntity, bestOfBreedEntity, configPersistenceResponse);
			return configPersistenceResponse;
		} catch (IOException e) {
			throw new ProjectConfigurationException(e);
		} catch (JAXBException e) {
			throw new ProjectConfigurationException(e.getCause());
		} catch (Exception e) {
			throw new ProjectConfigurationException(e.getCause());
		}
	}

    /**
     * Keeps a project linked to the rule it saved last. The old link is removed only when exactly
     * one link exists; with none, the new link is simply added. The list result is cast, so the
     * relation manager must give a List here.
     */
    private void createSDQProjectMatchRuleRelation(SmartDQProjectEntity smartDQProjectEntity, MatchRuleEntity matchRuleEntity, ConfigPersistenceResponse configPersistenceResponse) {
        List<MatchRuleEntity> matchRuleEntities = (List<MatchRuleEntity>) sdqProjectMatchRuleRelationMgr.listMatchRuleEntities(smartDQProjectEntity);

        if ((configPersistenceResponse == ConfigPersistenceResponse.CREATED) || (configPersistenceResponse == ConfigPersistenceResponse.OVERWRITTEN)) {
            //delete old relation if it exists
            if (matchRuleEntities.size() == 1) {
                sdqProjectMatchRuleRelationMgr.deleteRelation(smartDQProjectEntity, matchRuleEntities.get(0));
            }
            //create new relation
            sdqProjectMatchRuleRelationMgr.createRelation(smartDQProjectEntity, matchRuleEntity);
        }
    }

	/**
	 * Does for best-of-breed rules what the method above does for match rules, using the separate
	 * best-of-breed link calls.
	 */
	private void createSDQProjectBobRuleRelation(SmartDQProjectEntity smartDQProjectEntity, BestOfBreedEntity bestOfBreedEntity, ConfigPersistenceResponse configPersistenceResponse) {
		List<BestOfBreedEntity> bestOfBreedEntities = (List<BestOfBreedEntity>) sdqProjectMatchRuleRelationMgr.listBobRuleEntities(smartDQProjectEntity);
		if ((configPersistenceResponse == ConfigPersistenceResponse.CREATED) || (configPersistenceResponse == ConfigPersistenceResponse.OVERWRITTEN)) {
			//delete old relation if it exists
			if (bestOfBreedEntities.size() == 1) {
				sdqProjectMatchRuleRelationMgr.deleteBobRuleRelation(smartDQProjectEntity, bestOfBreedEntities.get(0));
			}
			//create new relation
			sdqProjectMatchRuleRelationMgr.createBobRuleRelation(smartDQProjectEntity, bestOfBreedEntity);
		}
	}

    @Override
    public SmartDQConfigPersistenceResponse deleteProject(String projectName) {
        try {
            // A project the entity manager cannot find gives NoProject.
            projectEntityManager.deleteProject(projectName);
        } catch (ProjectConfigurationException e) {
            return SmartDQConfigPersistenceResponse.NoProject;
        }
        return SmartDQConfigPersistenceResponse.Success;
    }


    //strips the logical operator keywords from the rule JSON before deserialization
    private String updateMatchRule(String ruleJson) {
        // Removal is case-sensitive and only strips a keyword that opens a JSON string, so names
        // that merely contain the letters (such as "VENDOR NAME") are kept. The pattern strings
        // contain no regex metacharacters, so replaceAll matches them literally. For example,
        // "AND NOT X" becomes "X" whichever of the first three steps runs first.
        if (ruleJson.contains("\"AND NOT ")) {
            ruleJson = ruleJson.replaceAll("\"AND NOT ", "\"");
        }
        // Runs after the "AND NOT " step, so it only meets the "AND " prefixes that step did not
        // remove.
        if (ruleJson.contains("\"AND ")) {
            ruleJson = ruleJson.replaceAll("\"AND ", "\"");
        }
        if (ruleJson.contains("\"NOT ")) {
            ruleJson = ruleJson.replaceAll("\"NOT ", "\"");
        }
        // "OR " is handled last, once the AND and NOT prefixes are gone; values that start with
        // any other word are left as they are.
        if (ruleJson.contains("\"OR ")) {
            ruleJson = ruleJson.replaceAll("\"OR ", "\"");
        }
        return ruleJson;
    }

    @Override
    public void createRelation(String projectName, String matchRuleName, boolean overWrite) throws ProjectConfigurationException {
        try {
            SmartDQProjectEntity projectEntity = projectEntityManager.getProject(projectName);
            // An unknown project or rule is rethrown as ProjectConfigurationException holding only
            // the original cause. The link is added with no check for links that already exist.
            MatchRuleEntity matchRuleEntity = matchRuleConfigurationManager.getRuleByName(matchRuleName);
            sdqProjectMatchRuleRelationMgr.createRelation(projectEntity, matchRuleEntity);
        } catch (ProjectConfigurationException | MatchRuleConfigurationException e) {
            throw new ProjectConfigurationException(e.getCause());
        }
    }

    @Override
    public Collection<String> listMatchRuleNames(String projectName) throws ProjectConfigurationException {
        Collection<MatchRuleEntity> matchRuleEntities;
        try {
            SmartDQProjectEntity projectEntity = projectEntityManager.getProject(projectName);
            // The lookup failure is rethrown holding only its cause; the names are then copied
            // into an ArrayList, which is why callers below can cast the result to List.
            matchRuleEntities = sdqProjectMatchRuleRelationMgr.listMatchRuleEntities(projectEntity);
        } catch (ProjectConfigurationException e) {
            throw new ProjectConfigurationException(e.getCause());
        }

        Collection<String> matchRuleNames = new ArrayList<>();
        for (MatchRuleEntity matchRuleEntity : matchRuleEntities) {
            matchRuleNames.add(matchRuleEntity.getName());
        }
        return matchRuleNames;
    }

    @Override
    public Collection<MatchRuleEntity> listMatchRuleEntities(SmartDQProjectEntity projectEntity) {
        return sdqProjectMatchRuleRelationMgr.listMatchRuleEntities(projectEntity);
    }

    @Override
    public String getSDQProjectName(String matchRuleName) throws ProjectConfigurationException {
        Collection<SmartDQProjectEntity> smartDQProjectEntities;
        try {
	        // When the rule is linked to more than one project, only the first one the relation
	        // manager gives is used; null means the rule is linked to no project.
	        MatchRuleEntity matchRuleEntity = matchRuleConfigurationManager.getRuleByName(matchRuleName);
            smartDQProjectEntities = sdqProjectMatchRuleRelationMgr.getSDQProjectEntity(matchRuleEntity);
        } catch (MatchRuleConfigurationException e) {
            throw new ProjectConfigurationException(e.getCause());
        }

        SmartDQProjectEntity smartDQProjectEntity = getFirstSmartDQProjectEntity(smartDQProjectEntities);
        if (smartDQProjectEntity != null) {
            return smartDQProjectEntity.getProjectName();
        }
        return null;
    }

    @Override
    public SmartDQProjectEntity getSDQProjectEntity(MatchRuleEntity matchRuleEntity) {
        Collection<SmartDQProjectEntity> smartDQProjectEntities = sdqProjectMatchRuleRelationMgr.getSDQProjectEntity(matchRuleEntity);
        return getFirstSmartDQProjectEntity(smartDQProjectEntities);
    }

    @Override
    public SmartDQProjectEntity getSDQProjectEntity(String projectID) throws ProjectConfigurationException {
        return projectEntityManager.getProject(projectID);
    }

    /**
     * Gives the first element in the collection's own order, or null for a null or empty
     * collection. A List is used as it is and any other collection is copied into an ArrayList so
     * it can be indexed.
     */
    SmartDQProjectEntity getFirstSmartDQProjectEntity(Collection<SmartDQProjectEntity> smartDQProjectEntities) {
        List<SmartDQProjectEntity> sdqProjectList;

        if (smartDQProjectEntities != null && !smartDQProjectEntities.isEmpty()) {
            // Force list type
            if ( smartDQProjectEntities instanceof List<?> ) {
                sdqProjectList = (List<SmartDQProjectEntity>) smartDQProjectEntities;
            } else {
                sdqProjectList = new ArrayList<>(smartDQProjectEntities);
            }
            return sdqProjectList.get(0);
        }
        return null;
    }

    @Override
    public Collection<MatchRuleEntity> listAllSmartDQMatchRuleEntities() {
        List<SmartDQProjectEntity> smartDQProjectEntities = projectEntityManager.getAllProjects();
        // Gives the repository rules linked to any project, as the relation manager resolves them
        // from the full project list.
        return sdqProjectMatchRuleRelationMgr.listAllSmartDQMatchRuleEntities(smartDQProjectEntities);
    }

    @Override
    public Collection<String> listAllSmartDQMatchRuleNames() {
        List<SmartDQProjectEntity> smartDQProjectEntities;
        Collection<MatchRuleEntity> matchRuleEntities;
        // Built from the same lookup as listAllSmartDQMatchRuleEntities, keeping only each rule's
        // name.
        Collection<String> matchRuleNames = new ArrayList<>();
        smartDQProjectEntities = projectEntityManager.getAllProjects();
        matchRuleEntities = sdqProjectMatchRuleRelationMgr.listAllSmartDQMatchRuleEntities(smartDQProjectEntities);
        for (MatchRuleEntity matchRuleEntity : matchRuleEntities) {
            matchRuleNames.add(matchRuleEntity.getName());
        }
        return matchRuleNames;
    }

    @Override
    public Map<String, List<String>> listAllSDQProjectAndMatchRuleNames() throws ProjectConfigurationException {
        // Keyed by project name, so two projects with the same name would leave only the last one
        // read. The cast is safe because listMatchRuleNames always builds an ArrayList.
        Map<String, List<String>> sdqProjectMatchRules = new HashMap<>();
        Collection<String> matchRuleNames;
        List<SmartDQProjectEntity> smartDQProjectEntities = projectEntityManager.getAllProjects();
        for (SmartDQProjectEntity smartDQProjectEntity : smartDQProjectEntities) {
            matchRuleNames = listMatchRuleNames(smartDQProjectEntity.getProjectName());
            sdqProjectMatchRules.put(smartDQProjectEntity.getProjectName(),(List<String>) matchRuleNames);
        }
        return sdqProjectMatchRules;
    }

    /**
     * Covers every project, while listAllPrepareMatchRules covers only the prepare projects the
     * entity manager gives; both build the map the same way.
     */
    public Map<SmartDQProjectEntity, List<String>> listAllSDQProjectEntityAndMatchRules() throws ProjectConfigurationException {
        List<SmartDQProjectEntity> smartDQProjectEntities = projectEntityManager.getAllProjects();
        return createSdqMatchRulesMap(smartDQProjectEntities);
    }

    public Map<SmartDQProjectEntity, List<String>> listAllPrepareMatchRules() throws ProjectConfigurationException {
        List<SmartDQProjectEntity> smartDQProjectEntities = projectEntityManager.getAllPrepareProjects();
        return createSdqMatchRulesMap(smartDQProjectEntities);
    }

    /**
     * Calls listMatchRuleNames once per project, so each project costs another lookup by name; a
     * failure for one project stops the whole map and is thrown to the caller.
     */
    private Map<SmartDQProjectEntity, List<String>> createSdqMatchRulesMap(List<SmartDQProjectEntity> smartDQProjectEntities) throws ProjectConfigurationException {
        Map<SmartDQProjectEntity, List<String>> sdqProjectMatchRules = new HashMap<>();
        Collection<String> matchRuleNames;
        for (SmartDQProjectEntity smartDQProjectEntity : smartDQProjectEntities) {
            matchRuleNames = listMatchRuleNames(smartDQProjectEntity.getProjectName());
            sdqProjectMatchRules.put(smartDQProjectEntity, (List<String>) matchRuleNames);
        }
        return sdqProjectMatchRules;
    }
}
