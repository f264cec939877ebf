package com.pb.spectrum.smartdq.matching.config.persistence;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.smartdq.consolidation.common.SmartDQConsolidationConfiguration;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

/**
 * A helper class that manages persistence of {@link SmartDQProjectEntity}
 */
public class ProjectEntityManager{


    private EntityManager entityManager;

    public void setEntityManager(EntityManager entityManager) { this.entityManager = entityManager;}

    /**
     * Registers the two entity classes this manager persists and looks up.
     */
    public void initialize(){
        entityManager.registerEntity(SmartDQProjectEntity.class);
        entityManager.registerEntity(SmartDQConsolidationConfiguration.class);
    }

    /**
     * Creates a new SDQ project from the provided details.
     * Returns projectId if successful.
     * @param projectDetails details of the project to create
     * @return projectId
     */
    @Transactional(rollbackFor = Exception.class)
    public String createProject(ProjectDetails projectDetails){
        SmartDQProjectEntity projectEntity = new SmartDQProjectEntity();
        projectEntity.setProjectName(projectDetails.getProjectName());
        // The project ID is the upper-cased name, so names that differ only in case share one key:
        // "Sales" and "SALES" both give SALES.
        projectEntity.setProjectID(getProjectKey(projectDetails.getProjectName()));
        projectEntity.setProjectDescription(projectDetails.getProjectDescription());
        // Projects created here are never flagged as prepare-flow projects, so getAllProjects
        // includes them.
        projectEntity.setPrepareCreatedFlow(false);
        projectEntity.setUseSourceConfig(projectDetails.isUseSourceConfig());
        projectEntity.setProjectState(projectDetails.getProjectState());
        projectEntity.setCreatedBy(projectDetails.getCreatedBy());
        projectEntity.setLastModifiedAt(projectDetails.getLastModifiedAt());
        projectEntity.setProjectType(projectDetails.getProjectType());
        entityManager.persist(projectEntity);
        // The key is recomputed from the same name, so it always equals the ID set above.
        return getProjectKey(projectDetails.getProjectName());
    }

    /**
     * persists {@link SmartDQConsolidationConfiguration}
     * @param consolidationConfig {@link SmartDQConsolidationConfiguration}
     * @return {@link String} upper-cased consolidation config key
     */
    @Transactional(rollbackFor = Exception.class)
    public String setConsolidationConfiguration(SmartDQConsolidationConfiguration consolidationConfig){
        entityManager.persist(consolidationConfig);

        // Returns the upper-cased key, while the entity is persisted with its key exactly as
        // given.
        return getProjectKey(consolidationConfig.getConsolidationConfigKey());
    }

    public SmartDQConsolidationConfiguration getConsolidationConfig( ) throws ProjectConfigurationException {
            // Always reads the single configuration stored under this fixed key, with no
            // upper-casing applied.
            SmartDQConsolidationConfiguration consolidationConfig = entityManager.find(SmartDQConsolidationConfiguration.class, "SmartDQConsolidationKey");
            if (consolidationConfig == null) {
                throw new ProjectConfigurationException(String.format("ConsolidationConfig: %s  does not exists", "SmartDQConsolidationKey"));

        }
        return consolidationConfig;
    }

    /**
     * This method allows user to modify the SDQ project properties defined in {@link SmartDQProjectEntity}
     * @param smartDQProjectEntity project to store
     * @throws ProjectConfigurationException if the project does not exist
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateProject(final SmartDQProjectEntity smartDQProjectEntity) throws ProjectConfigurationException{

        // Only an existing project may be updated. The check goes by the upper-cased name, and the
        // entity is then persisted exactly as passed in.
        if(null == entityManager.find(SmartDQProjectEntity.class,getProjectKey(smartDQProjectEntity.getProjectName()))){
            throw new ProjectConfigurationException(String.format("Project name: %s does not exists", smartDQProjectEntity.getProjectName()));
        }
        entityManager.persist(smartDQProjectEntity);
    }

    /**
     * Retrieve {@link SmartDQProjectEntity} if it exists,
     * else throw {@link ProjectConfigurationException}
     * @param projectName is a unique identifier
     * @return {@link SmartDQProjectEntity}
     * @throws ProjectConfigurationException if the project does not exist
     */
    public SmartDQProjectEntity getProject(final String projectName) throws ProjectConfigurationException {
        // The lookup is case-insensitive on the name: "sales" finds the project created as
        // "Sales".
        SmartDQProjectEntity smartDQProjectEntity = entityManager.find(SmartDQProjectEntity.class,getProjectKey(projectName));
        if (smartDQProjectEntity == null) {
            throw new ProjectConfigurationException(String.format("Project: %s  does not exists",projectName));
        }
        return smartDQProjectEntity;
    }

    /**
     * validates existance of {@link SmartDQProjectEntity} for a given ProjectName.
     * @param projectName identifying {@link SmartDQProjectEntity}
     * @return {@link Boolean}
     *
     */
    public boolean projectExistsOrNot(final String projectName) {
        // Same lookup as getProject, but a missing project gives false instead of an exception.
        SmartDQProjectEntity smartDQProjectEntity = entityManager.find(SmartDQProjectEntity.class,getProjectKey(projectName));
        if (smartDQProjectEntity == null) {
            return false;
        }
        return true;
    }

    /**
     * @return all {@link SmartDQProjectEntity} not created by the prepare flow
     */
    public List<SmartDQProjectEntity> getAllProjects(){
        // Every project is loaded and then filtered in memory, so the cost grows with the total
        // number of projects.
        Select select =  entityManager.createStatementBuilder().select(SmartDQProjectEntity.class);
        Query<SmartDQProjectEntity> selectQuery = entityManager.createQuery(select);

        return selectQuery.execute().asList().stream().filter(smartDQProjectEntity -> !smartDQProjectEntity.isPrepareCreatedFlow()).collect(Collectors.toList());
    }


    /**
     * Returns only projects flagged as created by the prepare flow; this is the complement of
     * getAllProjects.
     */
    public List<SmartDQProjectEntity> getAllPrepareProjects(){
        Select select =  entityManager.createStatementBuilder().select(SmartDQProjectEntity.class);
        Query<SmartDQProjectEntity> selectQuery = entityManager.createQuery(select);

        return selectQuery.execute().asList().stream().filter(smartDQProjectEntity -> smartDQProjectEntity.isPrepareCreatedFlow()).collect(Collectors.toList());
    }

    /**
     * Key rule shared by every lookup here: the name upper-cased with the JVM default locale. A
     * null name throws NullPointerException.
     */
    private String getProjectKey(String projectName){
        return projectName.toUpperCase();
    }


    /**
     * Stores statistics of the latest cluster job on the project.
     * @param projectName name of the project
     * @param stats statistics String
     * @throws ProjectConfigurationException if the project does not exist
     */
    @Transactional(rollbackFor = Exception.class)
    public void addClusterStats(String projectName, String stats) throws ProjectConfigurationException {
        // A missing project throws before anything changes; otherwise the new stats replace any
        // earlier ones.
        SmartDQProjectEntity smartDQProjectEntity = entityManager.find(SmartDQProjectEntity.class,getProjectKey(projectName));
        if(null == smartDQProjectEntity){
            throw new ProjectConfigurationException(String.format("Project name: %s does not exists", projectName));
        }
        smartDQProjectEntity.setClusterStats(stats);
        entityManager.persist(smartDQProjectEntity);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteProject(String projectName) throws ProjectConfigurationException {
        // A missing project throws, so deleting the same project a second time fails.
        SmartDQProjectEntity smartDQProjectEntity = entityManager.find(SmartDQProjectEntity.class,getProjectKey(projectName));
        if(null == smartDQProjectEntity){
            throw new ProjectConfigurationException(String.format("Project name: %s does not exists", projectName));
        }else{

            entityManager.remove(SmartDQProjectEntity.class, getProjectKey(projectName));
        }

    }
}
