/*
 * Tests for the jobs that turn a project's source into training input and then into rules. The
 * jobs are profiling, clustering, variation pairing, tagging and training, for both matching and
 * consolidation projects. Each test builds its projects through the fixture, starts a job through
 * the service, then checks the project state and the stored output. tagFirstPairAsMatch is shared
 * with the rule repository tests so that both train from the same single tagged pair.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroup;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroupTagged;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.TaggedData;
import com.pb.spectrum.smartdq.matching.common.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;

import static com.pb.spectrum.smartdq.matching.config.ModuleFixture.columns;
import static com.pb.spectrum.smartdq.matching.config.ModuleFixture.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrainingJobsTest {

    @Rule
    public ModuleFixture module = new ModuleFixture();

    /**
     * Builds a one-element training list from the first variation pair, marked as a match. An
     * empty pair list makes the get(0) call throw IndexOutOfBoundsException.
     */
    static List<TaggedData> tagFirstPairAsMatch(List<TaggedDataPair> pairs) {
        TaggedData tagged = new TaggedData();
        tagged.setRecord1(pairs.get(0).getRecord1());
        tagged.setRecord2(pairs.get(0).getRecord2());
        tagged.setMatch(true);
        return Collections.singletonList(tagged);
    }

    private ClusterConfiguration clusterBy(String column) {
        ClusterConfiguration clusterConfiguration = new ClusterConfiguration();
        clusterConfiguration.setColumns(Arrays.asList(column));
        return clusterConfiguration;
    }

    @Test
    public void profilingGivesSemanticTypePerColumn() throws Exception {
        module.matchingProject();
        module.service.startProfiling("People");
        // The fixture's columns are profiled as Text, Email and Number, and the job leaves the
        // project in the Profiling state.
        assertEquals(Map.of("Name", "Text", "Email", "Email", "Zip", "Number"), module.service.getSemanticInfo("People"));
        assertEquals(ProjectState.Profiling, module.service.getProjectInfo("People").getProjectState());
    }

    @Test
    public void semanticTypeIsHighestScoreReadBackFromJson() throws Exception {
        module.create("People", ProjectType.Matching);
        module.fileSource("People", "Name,City,Unprofiled", "Ann,Oslo,x");
        String fileName = ((FileSourceConfiguration) module.service.getSourceConfiguration("People")).getFileName();
        // Insights are keyed by source file name, then by SemanticAnalysis, then by column, with
        // scores for each type.
        module.provider.addProfilingInsights("People", Map.of(fileName, Map.of("SemanticAnalysis",
                Map.of("Name", Map.of("Name", 0.3f, "City", 0.8f), "City", Map.of("City", 0f)))));
        // Worked example: Name scores 0.8 for City and 0.3 for Name, so the highest, City, wins.
        // City's only score is 0 and gives an empty string. A column with no insights gives None.
        assertEquals(Map.of("Name", "City", "City", "", "Unprofiled", "None"), module.service.getSemanticInfo("People"));
    }

    @Test
    public void clusteringStoresConfigurationAndPagesRecords() throws Exception {
        module.matchingProject();
        module.service.startClustering("People", clusterBy("Name"));
        assertEquals(Arrays.asList("Name"), module.service.getClusterConfig("People").getColumns());
        assertEquals(ProjectState.Cluster, module.service.getProjectInfo("People").getProjectState());
        // Clustering by Name gives 3 clusters over 6 records.
        assertEquals("{\"clusters\": 3, \"records\": 6}", module.service.getClusterStats("People"));
        Map<String, List<DataMap>> page = module.service.getClusterData("People", 0, 2, 1, 1);
        assertEquals(2, page.size());
        assertEquals("ann@y.org", page.get("Ann").get(0).get("Email"));
        assertEquals(1, page.get("Bob").size());
        // The range 1 to 3 gives Bob and Cy, so the cluster range excludes its end.
        assertEquals(Set.of("Bob", "Cy"), module.service.getClusterData("People", 1, 3, 0, 10).keySet());
        // A record offset past every cluster's records leaves only empty lists.
        assertTrue(module.service.getClusterData("People", 0, 3, 5, 10).values().stream().allMatch(List::isEmpty));
        assertEquals(404, status(() -> module.service.getClusterData("Nobody", 0, 3, 0, 10)));
    }

    @Test
    public void clusterVariationEndsInClusterVariationStateAndPairsRecords() throws Exception {
        module.create("Bare", ProjectType.Matching);
        module.fileSource("Bare", "Name", "Ann");
        // A project with a source but no matching columns gives 404 when auto clustering starts.
        assertEquals(404, status(() -> module.service.startAutoClusteringAndVariation("Bare")));
        module.matchingProject();
        module.service.startAutoClusteringAndVariation("People");
        assertEquals(ProjectState.Cluster_Variation, module.service.getProjectInfo("People").getProjectState());
        assertEquals(3, module.service.getVariationData("People", 0, 10).size());
    }

    @Test
    public void variationPairsFirstRecordOfEachClusterWithTheOthers() throws Exception {
        module.matchingProject();
        module.service.startClustering("People", clusterBy("Zip"));
        // The configuration is null here, but variation still runs on the Zip clusters stored just
        // before.
        module.service.startVariation("People", null);
        // Starting at pair 1 with room for 5 leaves a single pair, which sets Bob's record against
        // Rob's.
        List<TaggedDataPair> pairs = module.service.getVariationData("People", 1, 5);
        assertEquals(1, pairs.size());
        assertEquals("bob@x.org", pairs.get(0).getRecord1().get("Email"));
        assertEquals("rob@x.org", pairs.get(0).getRecord2().get("Email"));
    }

    @Test
    public void consolidationVariationsGroupByCollectionNumber() throws Exception {
        module.create("Orders", ProjectType.Consolidation);
        module.fileSource("Orders", "CollectionNumber,Name,Phone", "1,Ann,555", "2,Bob,556", "1,Ann,");
        module.service.addMatching("Orders", columns("CollectionNumber", "Name", "Phone*"));
        // Reading the groups before a variation run gives 404.
        assertEquals(404, status(() -> module.service.getConsolidationVariations("Orders")));
        module.service.startConsolidationVariation("Orders");
        List<ConsolidationGroup> groups = module.service.getConsolidationVariations("Orders");
        assertEquals("1", groups.get(0).getCollectionNumber());
        assertEquals(2, groups.get(0).getRecords().size());
        // Worked example: two rows share collection number 1 and one row has 2. That makes two
        // groups, with group 1 listed first and holding two records.
        assertEquals(2, groups.size());
    }

    @Test
    public void taskStatusIsLookedUpById() throws Exception {
        module.matchingProject();
        // The task ID comes back wrapped in JSON quotes, which must be stripped before the status
        // lookup. An unknown ID gives 500.
        String taskID = module.service.startProfiling("People").replace("\"", "");
        assertTrue(module.service.getStatus("People", taskID).contains("\"status\":\"Completed\""));
        assertEquals(500, status(() -> module.service.getStatus("People", "no-such-task")));
    }

    @Test
    public void trainingOnSavedTaggingGivesRuleOfAgreeingColumnsAndKey() throws Exception {
        module.matchingProject();
        module.service.startAutoClusteringAndVariation("People");
        module.service.saveTagging("People", tagFirstPairAsMatch(module.service.getVariationData("People", 0, 10)));
        assertEquals(ProjectState.TaggingComplete, module.service.getProjectInfo("People").getProjectState());
        // Training with an empty list falls back on the tagging saved above, moving the state from
        // TaggingComplete to TrainingComplete.
        module.service.trainModel("People", Collections.emptyList());
        assertEquals(ProjectState.TrainingComplete, module.service.getProjectInfo("People").getProjectState());
        String rule = module.service.getMatchRule("People");
        // The rule keeps the Name and Zip columns, where the tagged pair agrees, and joins them
        // with AND. It leaves out Email, and Name becomes the match key.
        assertTrue(rule, rule.contains("\"Name\"") && rule.contains("\"AND Zip\"") && !rule.contains("Email"));
        assertEquals("Name", module.service.getMatchKey("People"));
        assertEquals(404, status(() -> module.service.saveTagging("Nobody", Collections.emptyList())));
    }

    @Test
    public void consolidationTrainingNamesMergeColumns() throws Exception {
        module.create("Orders", ProjectType.Consolidation);
        module.fileSource("Orders", "CollectionNumber,Name,Phone", "1,Ann,555", "1,Ann,");
        // CollectionNumber carries the merge star as well.
        module.service.addMatching("Orders", columns("CollectionNumber*", "Name", "Phone*"));
        module.service.startConsolidationVariation("Orders");
        ConsolidationGroupTagged tagged = new ConsolidationGroupTagged();
        tagged.setCollectionNumber("1");
        tagged.setRecords(module.service.getConsolidationVariations("Orders").get(0).getRecords());
        module.service.saveTaggedDataConsolidation("Orders", Collections.singletonList(tagged));
        assertEquals(ProjectState.Consolidation_Tagging_Complete, module.service.getProjectInfo("Orders").getProjectState());
        module.service.trainConsolidationModel("Orders", Collections.singletonList(tagged));
        assertEquals(ProjectState.Consolidation_Training_Complete, module.service.getProjectInfo("Orders").getProjectState());
        // Only Phone is named as a merge column, so the star on CollectionNumber is ignored.
        assertTrue(module.service.getConsolidationRule("Orders").contains("\"mergeColumns\":[\"Phone\"]"));
        assertEquals(404, status(() -> module.service.saveTaggedDataConsolidation("Nobody", Collections.emptyList())));
    }
}
