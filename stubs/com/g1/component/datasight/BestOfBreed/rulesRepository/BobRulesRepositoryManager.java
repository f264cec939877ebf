// Stand-in for the host's rule repository (BobRulesRepositoryManager): consolidation rules
// stored through the EntityManager, by name, each with its XML form.
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationException;
import com.pb.spectrum.api.persistence.EntityManager;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

public class BobRulesRepositoryManager {

    private EntityManager entityManager;

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public List<String> listBobRuleNames() {
        return entityManager.<BestOfBreedEntity>createQuery(entityManager.createStatementBuilder().select(BestOfBreedEntity.class))
                .execute().asList().stream().map(BestOfBreedEntity::getName).collect(Collectors.toList());
    }

    public void createBestOfBreedRule(BestOfBreedEntity bestOfBreedEntity) throws MatchRuleConfigurationException, JAXBException {
        if (entityManager.find(BestOfBreedEntity.class, bestOfBreedEntity.getName()) != null) {
            throw new MatchRuleConfigurationException(String.format("Best of breed rule %s already exists", bestOfBreedEntity.getName()));
        }
        bestOfBreedEntity.setRuleXML(UnmarshallUtil.marshall(bestOfBreedEntity, BestOfBreedEntity.class));
        entityManager.persist(bestOfBreedEntity);
    }

    public void deleteBestOfBreedRule(String name) throws MatchRuleConfigurationException {
        if (entityManager.find(BestOfBreedEntity.class, name) == null) {
            throw new MatchRuleConfigurationException(String.format("Best of breed rule %s does not exist", name));
        }
        entityManager.remove(BestOfBreedEntity.class, name);
    }
}
