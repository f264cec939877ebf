// Stand-in for the host's rule repository (MatchRuleConfigurationManager): match rules stored
// through the EntityManager, by name.
package com.g1.component.datasight.matcher.matchrule.configuration;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.pb.spectrum.api.persistence.EntityManager;

import java.util.List;
import java.util.stream.Collectors;

public class MatchRuleConfigurationManager {

    private EntityManager entityManager;

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public List<String> listMatchRuleNames() {
        return entityManager.<MatchRuleEntity>createQuery(entityManager.createStatementBuilder().select(MatchRuleEntity.class))
                .execute().asList().stream().map(MatchRuleEntity::getName).collect(Collectors.toList());
    }

    public MatchRuleEntity getRuleByName(String name) throws MatchRuleConfigurationException {
        MatchRuleEntity matchRuleEntity = entityManager.find(MatchRuleEntity.class, name);
        if (matchRuleEntity == null) {
            throw new MatchRuleConfigurationException(String.format("Match rule %s does not exist", name));
        }
        return matchRuleEntity;
    }

    public void createMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException {
        if (entityManager.find(MatchRuleEntity.class, matchRuleEntity.getName()) != null) {
            throw new MatchRuleConfigurationException(String.format("Match rule %s already exists", matchRuleEntity.getName()));
        }
        entityManager.persist(matchRuleEntity);
    }

    public void deleteMatchRule(String name) throws MatchRuleConfigurationException {
        if (getRuleByName(name).isReadOnly()) {
            throw new MatchRuleConfigurationException(String.format("Match rule %s is read-only", name));
        }
        entityManager.remove(MatchRuleEntity.class, name);
    }
}
