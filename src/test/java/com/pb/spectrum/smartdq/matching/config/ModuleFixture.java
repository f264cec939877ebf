/*
 * A JUnit rule. before() makes the temporary folder, points smartdq.data.dir at it and starts a
 * context; after() closes the context and deletes the folder. Tests reach the module through the
 * service and provider fields, which start() refills from each new context. The helpers build
 * projects through the service, except preparedProject, which writes an entity straight through
 * the EntityManager.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.server.Launcher;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.config.api.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.config.ws.OfflineProcessManagerService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Starts the module's own Spring XML with the host's stand-ins over a temporary data folder, as
 * the launcher does, and drives it as a user would.
 */
public class ModuleFixture extends ExternalResource {

    public final TemporaryFolder folder = new TemporaryFolder();
    public GenericXmlApplicationContext context;
    public OfflineProcessManagerService service;
    public ProjectConfigProvider provider;

    @Override
    protected void before() throws Throwable {
        folder.create();
        // Set before start() so they are in place when the context starts; after() never clears
        // them, so they outlive the test.
        System.setProperty("smartdq.data.dir", folder.getRoot().getPath());
        System.setProperty("g1.server.modules.dir", "modules");
        start();
    }

    @Override
    protected void after() {
        context.close();
        folder.delete();
    }

    /**
     * Keeps the folder and properties, so the new context opens over what the old one left. The
     * service and provider fields are replaced, so callers must read them again after a restart.
     */
    public void restart() {
        context.close();
        start();
    }

    private void start() {
        context = Launcher.startContext();
        service = context.getBean(OfflineProcessManagerService.class);
        // Fetched by bean name as well as type, so a second ProjectConfigProvider bean can't make
        // this lookup ambiguous. getBean(Class) for the service fails if the context holds none or
        // more than one.
        provider = context.getBean("projectConfigProvider", ProjectConfigProvider.class);
    }

    /**
     * Only the name and type are set; the other fields keep false, zero or null, and the service's
     * answer is discarded.
     */
    public void create(String name, ProjectType type) {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setProjectName(name);
        projectDetails.setProjectType(type);
        service.createProject(projectDetails);
    }

    /**
     * The first line is the header. fileSource(p, "Name,Zip", "Ann,10001") writes two lines and
     * sends fields [{name: Name}, {name: Zip}] and columns [Name, Zip]. With no lines, csvLines[0]
     * throws ArrayIndexOutOfBoundsException. Splitting ignores quotes and drops trailing empty
     * strings, so "A,B," yields two columns.
     */
    public void fileSource(String project, String... csvLines) throws Exception {
        File csv = folder.newFile();
        Files.write(csv.toPath(), Arrays.asList(csvLines));
        List<Map<String, String>> fields = new ArrayList<>();
        for (String column : csvLines[0].split(",")) {
            fields.add(Map.of("name", column));
        }
        // The LinkedHashMap keeps the JSON keys in the order fileName, fields, columns; the source
        // type goes as a separate argument, not in the JSON.
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("fileName", csv.getPath());
        source.put("fields", fields);
        source.put("columns", csvLines[0].split(","));
        service.addSourceConfiguration(project, SourceType.file,
                new ObjectMapper().writeValueAsString(source));
    }

    /**
     * A name ending in * is a merge column.
     */
    public static List<ColumnConfiguration> columns(String... names) {
        // Every asterisk is removed from the name, but only a trailing one sets merge: "Email*"
        // gives Email with merge true, and "Zip" gives Zip with merge false.
        List<ColumnConfiguration> columns = new ArrayList<>();
        for (String name : names) {
            ColumnConfiguration column = new ColumnConfiguration();
            column.setName(name.replace("*", ""));
            column.setMerge(name.endsWith("*"));
            columns.add(column);
        }
        return columns;
    }

    /**
     * A project named People with a CSV source and the matching columns Name, Email and Zip.
     */
    public void matchingProject() throws Exception {
        create("People", ProjectType.Matching);
        // The two Ann rows share Name and Zip and differ in Email. The three Bob rows differ
        // pairwise in Zip, Email or both, and Cy stands alone. No name ends in *, so no column is
        // a merge column.
        fileSource("People", "Name,Email,Zip", "Ann,ann@x.org,10001", "Ann,ann@y.org,10001", "Bob,bob@x.org,20002",
                "Bob,bob@x.org,20003", "Bob,rob@x.org,20002", "Cy,cy@x.org,30003");
        service.addMatching("People", columns("Name", "Email", "Zip"));
    }

    /**
     * A project named Prepared, stored as the prepare flow creates it.
     */
    public SmartDQProjectEntity preparedProject() {
        // Built with a fixed ID and persisted without the service, so its project type and state
        // stay null.
        SmartDQProjectEntity prepared = new SmartDQProjectEntity();
        prepared.setProjectID("PREPARED");
        prepared.setProjectName("Prepared");
        prepared.setPrepareCreatedFlow(true);
        context.getBean(EntityManager.class).persist(prepared);
        return prepared;
    }

    /**
     * @return the HTTP status the call answers: 200 unless it throws WebApplicationException
     */
    public static int status(Runnable call) {
        // Only WebApplicationException becomes a status; any other runtime exception propagates. A
        // Runnable can't throw checked exceptions, so the call must wrap them.
        try {
            call.run();
            return 200;
        } catch (WebApplicationException e) {
            return e.getResponse().getStatus();
        }
    }
}
