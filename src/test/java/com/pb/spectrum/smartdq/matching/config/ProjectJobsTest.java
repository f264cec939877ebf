/*
 * Tests for project lifecycle work in the smart data quality module, run through the module's
 * service and provider and, once, over HTTP. Each test gets a new ModuleFixture, because JUnit 4
 * builds a new test-class instance for every test method. The tests create projects and set
 * sources, columns and states, then check the response codes and the stored details and states.
 * The fixture's status helper runs a call and gives back a number, which the tests compare with
 * HTTP status codes. A test expecting 404 or 500 therefore pins down how a given failure is
 * reported to REST callers.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.g1.dcg.server.Launcher;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationColumnConfig;
import com.pb.spectrum.smartdq.consolidation.common.SmartDQConsolidationConfiguration;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.config.persistence.ProjectEntityManager;
import com.pb.spectrum.smartdq.matching.config.ws.AllowedColumnNumberConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.cxf.endpoint.Server;
import org.junit.Rule;
import org.junit.Test;

import static com.pb.spectrum.smartdq.matching.config.ModuleFixture.columns;
import static com.pb.spectrum.smartdq.matching.config.ModuleFixture.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProjectJobsTest {

    @Rule
    public ModuleFixture module = new ModuleFixture();

    @Test
    public void createsProjectOverHttpAndNamesAreCaseInsensitive() throws Exception {
        // Binding to port 0 makes the operating system choose a free port. Closing the socket at
        // once releases that port so the published server can bind to it.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The CXF server is destroyed in the finally block, so the port is freed even when an
        // assertion fails.
        Server server = Launcher.publish(module.context, port);
        try {
            String base = String.format("http://localhost:%d/rest/smartdq/training/", port);
            HttpClient client = HttpClient.newHttpClient();
            // This one builder is used for both POSTs. Each POST call replaces the method and body
            // on it, so the JSON content type header only has to be set once.
            HttpRequest.Builder create = HttpRequest.newBuilder(URI.create(base)).header("Content-Type", "application/json");
            assertEquals(204, client.send(create.POST(HttpRequest.BodyPublishers.ofString("{\"projectName\":\"Sales\",\"projectType\":\"Matching\"}")).build(),
                    HttpResponse.BodyHandlers.ofString()).statusCode());
            // The name differs from the first project only in case, and the type differs too, yet
            // the answer is 409 Conflict. Name uniqueness therefore ignores case and does not
            // depend on the type.
            assertEquals(409, client.send(create.POST(HttpRequest.BodyPublishers.ofString("{\"projectName\":\"SALES\",\"projectType\":\"Consolidation\"}")).build(),
                    HttpResponse.BodyHandlers.ofString()).statusCode());
            // The lowercase path still finds the project. The body must show the first create's
            // spelling and type, which proves the rejected create changed nothing.
            String details = client.send(HttpRequest.newBuilder(URI.create(base + "sales")).build(), HttpResponse.BodyHandlers.ofString()).body();
            assertTrue(details, details.contains("\"projectName\":\"Sales\"") && details.contains("\"projectType\":\"Matching\""));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void updatesDescription() {
        module.create("People", ProjectType.Matching);
        ProjectDetails update = new ProjectDetails();
        // The lowercase name still matches People. Only the description is set, so this update
        // carries no other fields.
        update.setProjectName("people");
        update.setProjectDescription("second");
        assertEquals(SmartDQConfigPersistenceResponse.Success, module.service.updateProject(update));
        assertEquals("second", module.service.getProjectInfo("People").getProjectDescription());
        update.setProjectName("Nobody");
        // An unknown project gives a NoProject response rather than an exception.
        assertEquals(SmartDQConfigPersistenceResponse.NoProject, module.service.updateProject(update));
    }

    @Test
    public void deletesProjectAndRuntimeStores() throws Exception {
        module.matchingProject();
        module.service.startAutoClusteringAndVariation("People");
        module.service.deleteProject("People");
        // After deletion, project lookup fails with 500 and variation data with 404. Both the
        // project record and the stored variation output must be gone.
        assertEquals(500, status(() -> module.service.getProjectInfo("People")));
        assertEquals(404, status(() -> module.service.getVariationData("People", 0, 10)));
    }

    @Test
    public void missingProjectAnswers404Or500() {
        // A missing project is not reported with one single code: info and delete give 500, while
        // a sampling update gives 404.
        assertEquals(500, status(() -> module.service.getProjectInfo("Nobody")));
        assertEquals(500, status(() -> module.service.deleteProject("Nobody")));
        assertEquals(404, status(() -> module.service.updateSampling("Nobody", true)));
        module.create("People", ProjectType.Matching);
        // The project exists but has no source yet (404) and has never been clustered (500).
        // Callers must tell these answers apart from an unknown project.
        assertEquals(404, status(() -> module.service.getSourceConfiguration("People")));
        assertEquals(500, status(() -> module.service.getClusterConfig("People")));
    }

    @Test
    public void listsProjectsWithoutPrepareFlowOnes() {
        module.create("People", ProjectType.Matching);
        module.preparedProject();
        // preparedProject adds a project of the prepare flow. The listing must hold only People,
        // so such projects are filtered out of getProjects.
        assertEquals(Arrays.asList("People"), module.service.getProjects().stream().map(ProjectDetails::getProjectName).collect(Collectors.toList()));
    }

    @Test
    public void consolidationSourceNeedsCollectionNumber() throws Exception {
        module.create("Orders", ProjectType.Consolidation);
        String source = "{\"fileName\":\"orders.csv\",\"columns\":%s}";
        // A consolidation source must include a CollectionNumber column. A list without it, or a
        // JSON body without a columns key, gives 412.
        assertEquals(412, status(() -> module.service.addSourceConfiguration("Orders", SourceType.file, String.format(source, "[\"Name\"]"))));
        // The CollectionNumber column is present here, but after an empty name.
        assertEquals(412, status(() -> module.service.addSourceConfiguration("Orders", SourceType.file, String.format(source, "[\"\",\"CollectionNumber\"]"))));
        assertEquals(412, status(() -> module.service.addSourceConfiguration("Orders", SourceType.file, "{\"fileName\":\"orders.csv\"}")));
        // This list holds the same two entries as the rejected one above, in reverse order, and is
        // accepted with mixed-case spelling. The check therefore ignores case and depends on the
        // order or on where the empty name sits.
        module.service.addSourceConfiguration("Orders", SourceType.file, String.format(source, "[\"collectionNUMBER\",\"\"]"));
        FileSourceConfiguration stored = (FileSourceConfiguration) module.service.getSourceConfiguration("Orders");
        assertEquals("orders.csv", stored.getFileName());
        // Storing a source moves the project to the Source state.
        assertEquals(ProjectState.Source, module.service.getProjectInfo("Orders").getProjectState());
    }

    @Test
    public void columnLimitIsReadFromPropertiesFile() throws Exception {
        File modules = module.folder.newFolder();
        new File(modules, "smartdq").mkdirs();
        // The value is padded with spaces but is still read as a limit of 2.
        Files.write(new File(modules, "smartdq/smartdqprop.properties").toPath(), Arrays.asList("ALLOWED_COLUMN_NUMBER= 2 "));
        // This system property tells the module where to find smartdq/smartdqprop.properties. It
        // stays set for the rest of the JVM.
        System.setProperty("g1.server.modules.dir", modules.getPath());
        module.create("People", ProjectType.Matching);
        module.create("Orders", ProjectType.Consolidation);
        // Three columns against a limit of 2 give 412.
        assertEquals(412, status(() -> module.service.addMatching("People", columns("A", "B", "C"))));
        // Three entries are accepted for consolidation because CollectionNumber is not counted: A
        // and B make 2, which is within the limit.
        module.service.addMatching("Orders", columns("CollectionNumber", "A*", "B"));
        // Here three columns besides CollectionNumber exceed 2.
        assertEquals(412, status(() -> module.service.addMatching("Orders", columns("CollectionNumber", "A*", "B", "C"))));
        module.service.addMatching("People", columns("A", "B"));
        // The star marker is not part of the stored names, and the columns come back in the order
        // given.
        assertEquals(Arrays.asList("A", "B"), module.service.getMatchingColumns("People").stream().map(c -> c.getName()).collect(Collectors.toList()));
        assertEquals(ProjectState.SelectColumn, module.service.getProjectInfo("People").getProjectState());
    }

    @Test
    public void allowedColumnNumberKeepsSetValueUntilFileIsRead() throws Exception {
        // An empty modules folder holds no properties file, so nothing overrides the value set
        // next.
        System.setProperty("g1.server.modules.dir", module.folder.newFolder().getPath());
        AllowedColumnNumberConfiguration.setNumColumns(3);
        assertEquals(3, AllowedColumnNumberConfiguration.getNumColumns());
        System.setProperty("g1.server.modules.dir", "modules");
        // After the directory changes to the relative path modules, the getter returns 10 instead
        // of the 3 set by hand. The setter's value does not survive this change. The value is
        // static, so it is shared by every test in the JVM.
        assertEquals(10, AllowedColumnNumberConfiguration.getNumColumns());
    }

    @Test
    public void consolidationNeedsMergeColumnOtherThanCollectionNumber() {
        module.create("Orders", ProjectType.Consolidation);
        // A star on CollectionNumber does not count as a merge column, so a project whose only
        // other column is unmarked is rejected.
        assertEquals(412, status(() -> module.service.addMatching("Orders", columns("CollectionNumber*", "Name"))));
        assertEquals(412, status(() -> module.service.addMatching("Orders", columns())));
        module.service.addMatching("Orders", columns("CollectionNumber", "Name*"));
    }

    @Test
    public void taggingHeadersPutMergeColumnsFirst() {
        module.create("Orders", ProjectType.Consolidation);
        // Worked example: the input A, B*, collectionnumber, C* becomes the headers B, C, A. Merge
        // columns come first in input order and lose the star, and the key column is dropped
        // whatever its case.
        module.service.addMatching("Orders", columns("A", "B*", "collectionnumber", "C*"));
        List<ConsolidationColumnConfig> headers = module.service.getConsolidationTaggingHeaders("Orders");
        assertEquals(Arrays.asList("B", "C", "A"), headers.stream().map(ConsolidationColumnConfig::getName).collect(Collectors.toList()));
        assertTrue(headers.get(0).isMerge());
        assertFalse(headers.get(2).isMerge());
    }

    @Test
    public void updatesSampling() {
        module.create("People", ProjectType.Matching);
        module.service.updateSampling("People", true);
        assertTrue(module.service.getProjectInfo("People").isEnableSampling());
    }

    @Test
    public void restartKeepsProjectsAndPutsInProgressStatesBack() {
        // Each row pairs the state before a restart with the state expected after it. Three
        // in-progress states fall back to their finished form. Clustering_In_Progress and
        // TrainingComplete stay as they are.
        ProjectState[][] states = {
                {ProjectState.Cluster_Variation_In_Progress, ProjectState.Cluster_Variation},
                {ProjectState.Training_In_Progress, ProjectState.Training},
                {ProjectState.Profiling_In_Progress, ProjectState.Profiling},
                {ProjectState.Clustering_In_Progress, ProjectState.Clustering_In_Progress},
                {ProjectState.TrainingComplete, ProjectState.TrainingComplete}};
        for (ProjectState[] state : states) {
            // The state name also serves as the project name, so every row gets its own project.
            module.create(state[0].name(), ProjectType.Matching);
            // The provider sets the state directly, with no job running behind it.
            module.provider.updateProjectState(state[0].name(), state[0]);
        }
        // Projects must survive the restart, or the lookups below would fail.
        module.restart();
        for (ProjectState[] state : states) {
            assertEquals(state[1], module.service.getProjectInfo(state[0].name()).getProjectState());
        }
    }

    @Test
    public void cancelsOnlyInProgressTasks() {
        // Cluster_Variation_In_Progress is left out of this list, so cancelling in that state is
        // expected to give NoTask.
        List<ProjectState> cancellable = Arrays.asList(ProjectState.Profiling_In_Progress, ProjectState.Clustering_In_Progress,
                ProjectState.Variation_In_Progress, ProjectState.Training_In_Progress);
        module.create("People", ProjectType.Matching);
        for (ProjectState state : ProjectState.values()) {
            // The state is reset on every pass, so a Cancelled state from the previous pass does
            // not carry over.
            module.provider.updateProjectState("People", state);
            SmartDQConfigPersistenceResponse response = module.provider.cancelProject("People");
            // The state name is the assertion message, so a failure names the enum value that
            // broke.
            assertEquals(state.name(), cancellable.contains(state) ? SmartDQConfigPersistenceResponse.Success : SmartDQConfigPersistenceResponse.NoTask, response);
            // A cancel that answers NoTask must leave the state untouched.
            assertEquals(cancellable.contains(state) ? ProjectState.Cancelled : state, module.service.getProjectInfo("People").getProjectState());
        }
        module.provider.updateProjectState("People", ProjectState.Training_In_Progress);
        // The service's cancelTask also reaches the Cancelled state.
        module.service.cancelTask("People");
        assertEquals(ProjectState.Cancelled, module.service.getProjectInfo("People").getProjectState());
        assertEquals(SmartDQConfigPersistenceResponse.NoProject, module.provider.cancelProject("Nobody"));
    }

    @Test
    public void providerSetsMatchKeysCandidateCount() throws Exception {
        module.create("People", ProjectType.Matching);
        // The call stores Name as the match key detail and sets the average-candidate-count flag.
        // An unknown project gives NoProject.
        assertEquals(SmartDQConfigPersistenceResponse.Success, module.provider.setMatchKeysCandidateCount("People", "Name", true));
        assertEquals("Name", module.provider.getMatchKeyDetails("People"));
        assertTrue(module.service.getProjectInfo("People").isAverageCandidateCountFound());
        assertEquals(SmartDQConfigPersistenceResponse.NoProject, module.provider.setMatchKeysCandidateCount("Nobody", "Name", true));
    }

    @Test
    public void storesConsolidationConfiguration() throws Exception {
        ProjectEntityManager projectEntityManager = module.context.getBean(ProjectEntityManager.class);
        try {
            // Before any configuration is stored, reading one throws
            // ProjectConfigurationException.
            projectEntityManager.getConsolidationConfig();
            fail();
        } catch (ProjectConfigurationException expected) {
        }
        SmartDQConsolidationConfiguration configuration = new SmartDQConsolidationConfiguration();
        configuration.setConsolidationConfigKey("SmartDQConsolidationKey");
        // The setter returns the key in upper case, but the stored configuration keeps the key as
        // it was given.
        assertEquals("SMARTDQCONSOLIDATIONKEY", projectEntityManager.setConsolidationConfiguration(configuration));
        assertEquals("SmartDQConsolidationKey", projectEntityManager.getConsolidationConfig().getConsolidationConfigKey());
    }

    @Test
    public void isMatchingInstalled() {
        assertTrue(module.service.isMatchingInstalled());
    }
}
