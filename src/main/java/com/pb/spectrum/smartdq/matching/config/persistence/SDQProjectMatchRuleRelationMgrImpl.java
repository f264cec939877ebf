/*
 * Stores project-to-rule links as named edges in a RelationshipManager graph, which must be
 * injected through the setter before any call. Match rules and best-of-breed rules both hang off
 * the project on the same DEFINES edge. Each lookup therefore filters neighbours by the requested
 * entity class to tell the two kinds apart. Methods that add or remove edges run in a transaction
 * that rolls back on any exception, while the lookup methods declare none.
 */
package com.pb.spectrum.smartdq.matching.config.persistence;

import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.pb.spectrum.api.persistence.RelationshipManager;
import com.pb.spectrum.api.persistence.graph.Direction;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class SDQProjectMatchRuleRelationMgrImpl implements SDQProjectMatchRuleRelationMgr  {

    private RelationshipManager relationshipManager;

    /**
     * Shared by both rule kinds and by every lookup, so changing it would stop existing edges made
     * under the old name from being found.
     */
    private static final String RELATIONSHIP_NAME = "DEFINES";

    public void setRelationshipManager(RelationshipManager relationshipManager) {
        this.relationshipManager = relationshipManager;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createRelation(SmartDQProjectEntity projectEntity, MatchRuleEntity matchRuleEntity) {
        relationshipManager.relate(projectEntity, RELATIONSHIP_NAME, matchRuleEntity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteRelation(SmartDQProjectEntity projectEntity, MatchRuleEntity matchRuleEntity) {
        relationshipManager.unrelate(projectEntity, RELATIONSHIP_NAME, matchRuleEntity);
    }

    @Override
    public Collection<MatchRuleEntity> listMatchRuleEntities(SmartDQProjectEntity projectEntity) {
        // Only neighbours of class MatchRuleEntity are returned, so best-of-breed rules linked by
        // the same DEFINES edge are left out.
        return relationshipManager.findRelated(projectEntity,RELATIONSHIP_NAME, MatchRuleEntity.class).asList();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createBobRuleRelation(SmartDQProjectEntity projectEntity, BestOfBreedEntity bestOfBreedEntity) {
        relationshipManager.relate(projectEntity, RELATIONSHIP_NAME, bestOfBreedEntity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteBobRuleRelation(SmartDQProjectEntity projectEntity, BestOfBreedEntity bestOfBreedEntity) {
        relationshipManager.unrelate(projectEntity, RELATIONSHIP_NAME, bestOfBreedEntity);
    }

    @Override
    public Collection<BestOfBreedEntity> listBobRuleEntities(SmartDQProjectEntity projectEntity) {
        return relationshipManager.findRelated(projectEntity,RELATIONSHIP_NAME, BestOfBreedEntity.class).asList();
    }

    @Override
    public Collection<SmartDQProjectEntity> getSDQProjectEntity(MatchRuleEntity matchRuleEntity) {
        // Addresses the rule by its class and name rather than by the entity object, and follows
        // DEFINES edges INCOMING to it, which yields the projects that point at this rule.
        return relationshipManager.findRelated(MatchRuleEntity.class, matchRuleEntity.getName(), RELATIONSHIP_NAME, SmartDQProjectEntity.class, Direction.INCOMING).asList();
    }

    @Override
    public  Collection<MatchRuleEntity> listAllSmartDQMatchRuleEntities( List<SmartDQProjectEntity> projectEntities){
        Collection<MatchRuleEntity> matchRuleEntities = new ArrayList<>();
        // Results are appended in project order with no de-duplication, so a rule linked to two of
        // the given projects appears twice, and an empty project list yields an empty collection.
        for(SmartDQProjectEntity projectEntity:projectEntities){
            Collection<MatchRuleEntity> tempMatchRuleEntities= relationshipManager.findRelated(projectEntity,RELATIONSHIP_NAME, MatchRuleEntity.class).asList();
            if(!tempMatchRuleEntities.isEmpty()){
                matchRuleEntities.addAll(tempMatchRuleEntities);
            }
        }
        return matchRuleEntities;
    }

}
