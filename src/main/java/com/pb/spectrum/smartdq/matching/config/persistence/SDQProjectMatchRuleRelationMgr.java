/*
 * Links projects to match rules and to best-of-breed rules, and reads those links in both
 * directions. Links are created and removed one pair at a time. Lookups go either from one project
 * to its rules of one kind, from one match rule back to its projects, or across a list of projects
 * at once.
 */
package com.pb.spectrum.smartdq.matching.config.persistence;

import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;

import java.util.Collection;
import java.util.List;

public interface SDQProjectMatchRuleRelationMgr {

    public void createRelation(SmartDQProjectEntity projectEntity, MatchRuleEntity matchRuleEntity);

    public void deleteRelation(SmartDQProjectEntity projectEntity, MatchRuleEntity matchRuleEntity);

    public Collection<MatchRuleEntity> listMatchRuleEntities(SmartDQProjectEntity projectEntity);

    public void createBobRuleRelation(SmartDQProjectEntity projectEntity, BestOfBreedEntity bestOfBreedEntity);

    public void deleteBobRuleRelation(SmartDQProjectEntity projectEntity, BestOfBreedEntity bestOfBreedEntity);

    public Collection<BestOfBreedEntity> listBobRuleEntities(SmartDQProjectEntity projectEntity);

    /**
     * Reverse lookup, so a match rule shared by several projects returns all of them.
     */
    Collection<SmartDQProjectEntity> getSDQProjectEntity(MatchRuleEntity matchRuleEntity);

    /**
     * Gathers match rules linked to any of the given projects into one collection.
     */
    Collection<MatchRuleEntity> listAllSmartDQMatchRuleEntities(List<SmartDQProjectEntity> projectEntities);

}
