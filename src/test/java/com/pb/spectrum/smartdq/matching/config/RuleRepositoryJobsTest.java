/*
 * Tests for saving trained projects as named rules in the repository, and for the project-rule
 * relations and exception counts built on them. Before each test, the People matching project is
 * clustered, varied and trained with its first pair tagged as a match. Rules are then saved
 * through the service and read back through the service, the provider and the
 * MatchRuleConfigurationManager bean.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.smartdq.matching.common.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static com.pb.spectrum.smartdq.matching.config.ModuleFixture.columns;
import static com.pb.spectrum.smartdq.matching.config.ModuleFixture.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RuleRepositoryJobsTest {

    @Rule
    public ModuleFixture module = new ModuleFixture();

    @Before
    public void trainPeople() throws Exception {
        // The order matters here. Variation data exists only after
        // startAutoClusteringAndVariation, and trainModel needs at least one pair from it. JUnit
        // runs the rule's setup before this method.
        module.matchingProject();
        module.service.startAutoClusteringAndVariation("People");
        module.service.trainModel("People", TrainingJobsTest.tagFirstPairAsMatch(module.service.getVariationData("People", 0, 10)));
    }

    private List<String> repositoryRuleNames() {
        // Lists every rule in the repository, not only those tied to People.
        return module.service.getMatchRules().stream().map(MatchRuleEntity::getName).collect(Collectors.toList());
    }

    @Test
    public void savesMatchRuleWithoutKeywords() {
        // The third argument is the overwrite flag. A new name gives CREATED, and an existing name
        // gives ALREADY_EXISTS without the flag and OVERWRITTEN with it.
        assertEquals(ConfigPersistenceResponse.CREATED, module.service.saveMatchRule("People", "Rule1", false));
        assertEquals(ConfigPersistenceResponse.ALREADY_EXISTS, module.service.saveMatchRule("People", "Rule1", false));
        assertEquals(ConfigPersistenceResponse.OVERWRITTEN, module.service.saveMatchRule("People", "Rule1", true));
        String ruleXML = module.service.getMatchRules().iterator().next().getRuleXML();
        // The trained rule's JSON holds "AND Zip", but the saved XML names the matcher as plain
        // Zip, so the AND keyword is stripped when the rule is saved.
        assertTrue(ruleXML, ruleXML.contains("<Matcher name=\"Zip\"/>") && !ruleXML.contains("AND"));
        assertEquals(Arrays.asList("Rule1"), module.service.getMatchRuleNames("People"));
        assertEquals("People", module.service.getSDQProjectName("Rule1"));
    }

    @Test
    public void savedRuleKeepsNamesThatContainKeywordLetters() throws Exception {
        module.create("Vendors", ProjectType.Matching);
        // Both rows are the same, so variation yields a pair to tag. The header names contain the
        // letters OR and AND inside words.
        module.fileSource("Vendors", "VENDOR NAME,BRAND CODE", "Acme,AC1", "Acme,AC1");
        module.service.addMatching("Vendors", columns("VENDOR NAME", "BRAND CODE"));
        module.service.startAutoClusteringAndVariation("Vendors");
        module.service.trainModel("Vendors", TrainingJobsTest.tagFirstPairAsMatch(module.service.getVariationData("Vendors", 0, 10)));
        module.service.saveMatchRule("Vendors", "VendorRule", false);
        String ruleXML = module.context.getBean(MatchRuleConfigurationManager.class).getRuleByName("VendorRule").getRuleXML();
        // Both names must come through whole, so keyword stripping must not cut inside a column
        // name.
        assertTrue(ruleXML, ruleXML.contains("<Matcher name=\"VENDOR NAME\"/><Matcher name=\"BRAND CODE\"/>"));
    }

    @Test
    public void readOnlyRuleAnswers409() throws Exception {
        MatchRuleEntity builtIn = new MatchRuleEntity();
        builtIn.setName("BuiltIn");
        builtIn.setReadOnly(true);
        module.context.getBean(MatchRuleConfigurationManager.class).createMatchRule(builtIn);
        // Overwriting a read-only rule gives 409. Without the overwrite flag the answer is
        // ALREADY_EXISTS, so the existence check comes before the read-only check.
        assertEquals(409, status(() -> module.service.saveMatchRule("People", "BuiltIn", true)));
        assertEquals(ConfigPersistenceResponse.ALREADY_EXISTS, module.service.saveMatchRule("People", "BuiltIn", false));
    }

    @Test
    public void savingUnderNewNameReplacesProjectRelation() {
        module.service.saveMatchRule("People", "Rule1", false);
        module.service.saveMatchRule("People", "Rule2", false);
        // Saving under a second name replaces the project's relation instead of adding one. The
        // repository listing shows that Rule1 is also removed.
        assertEquals(Arrays.asList("Rule2"), module.service.getMatchRuleNames("People"));
        assertEquals(Map.of("People", Arrays.asList("Rule2")), module.service.getProjectsMatchRules());
        assertEquals(Arrays.asList("Rule2"), repositoryRuleNames());
        // An unknown rule gives 500 when its project is looked up.
        assertEquals(500, status(() -> module.service.getSDQProjectName("NoRule")));
    }

    @Test
    public void savesConsolidationRule() throws Exception {
        module.create("Orders", ProjectType.Consolidation);
        module.fileSource("Orders", "CollectionNumber,Name", "1,Ann");
        module.service.addMatching("Orders", columns("CollectionNumber", "Name*"));
        // An empty tagging list is enough for consolidation training, so a rule can then be saved.
        module.service.trainConsolidationModel("Orders", Collections.emptyList());
        assertEquals(ConfigPersistenceResponse.CREATED, module.service.saveConsolidationRule("Orders", "Best", false));
        assertEquals(ConfigPersistenceResponse.ALREADY_EXISTS, module.service.saveConsolidationRule("Orders", "Best", false));
        assertEquals(ConfigPersistenceResponse.OVERWRITTEN, module.service.saveConsolidationRule("Orders", "Best", true));
    }

    @Test
    public void plainSaveHasNoPermission() {
        // The one-argument save answers NOPERMISSION and must store nothing.
        assertEquals(ConfigPersistenceResponse.NOPERMISSION, module.service.saveMatchRule("People"));
        assertTrue(repositoryRuleNames().isEmpty());
    }

    @Test
    public void providerListsProjectsWithTheirRules() throws Exception {
        MatchRuleEntity shared = new MatchRuleEntity();
        shared.setName("Shared");
        module.context.getBean(MatchRuleConfigurationManager.class).createMatchRule(shared);
        SmartDQProjectEntity prepared = module.preparedProject();
        // The false argument is passed as it stands when the existing Shared rule is linked to the
        // prepared project.
        module.provider.createRelation("Prepared", "Shared", false);
        module.service.saveMatchRule("People", "Rule1", false);

        // The map is keyed by project entity and is reduced to names here. Only People appears, so
        // projects of the prepare flow are kept out of this listing.
        assertEquals(Map.of("People", Arrays.asList("Rule1")), module.provider.listAllSDQProjectEntityAndMatchRules().entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getProjectName(), Map.Entry::getValue)));
        // Only the prepare flow's relation, Shared, appears here.
        assertEquals(Arrays.asList(Arrays.asList("Shared")), module.provider.listAllPrepareMatchRules().values().stream().collect(Collectors.toList()));
        assertEquals("Prepared", module.provider.getSDQProjectEntity(shared).getProjectName());
        assertEquals(Arrays.asList("Rule1"), module.provider.listAllSmartDQMatchRuleNames());
        assertEquals("Shared", module.provider.listMatchRuleEntities(prepared).iterator().next().getName());
    }

    @Test
    public void countsExceptionsPerProjectAndRule() throws Exception {
        module.service.saveMatchRule("People", "Rule1", false);
        // Of the three exception records, two name Rule1. Other belongs to no relation, so it is
        // counted for no project.
        Files.write(new File(module.folder.getRoot(), "exceptions.json").toPath(),
                Arrays.asList("[{\"matchRule\":\"Rule1\"},{\"matchRule\":\"Rule1\"},{\"matchRule\":\"Other\"}]"));
        assertTrue(module.service.isBSMAvailable());
        // Worked example: two records match the People project's Rule1, so the reply is 2.
        assertEquals("{\"projectID\":\"People\",\"exceptions\":2}", module.service.getExceptionsAndTrainModel("People"));
        // The entity is stored under the upper-cased key PEOPLE, and fetching the exceptions
        // records a positive update time on it.
        assertTrue(module.context.getBean(EntityManager.class).find(SmartDQProjectEntity.class, "PEOPLE").getLastExceptionUpdate() > 0);
        assertEquals(Map.of("People", 2L), module.service.getProjectsExceptionCounts());
        assertEquals(Map.of("Rule1", 2L), module.service.getProjectsMatchRulesExceptionCounts());
        assertTrue(module.service.getPrepareMatchRulesExceptionCounts().isEmpty());
    }
}
