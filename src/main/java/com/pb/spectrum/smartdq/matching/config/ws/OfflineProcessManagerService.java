/*
 * Exposes the SmartDQ project lifecycle as JSON REST endpoints under /smartdq/training/: project
 * creation and deletion, source and column setup, clustering, variation, profiling, tagging,
 * training, and saving the generated rules. Each endpoint delegates to one of three injected
 * collaborators: projectConfigManager for stored configuration and project state,
 * offlineProcessProvider for long-running jobs and their results, and
 * bsmExceptionsExtractorProvider for exception data. Provider results are turned into HTTP errors
 * by throwing WebApplicationException, usually 404 when a lookup returns null or NoProject and 500
 * otherwise. Job-starting endpoints read the source and column configuration saved by earlier
 * calls, so the source and columns must be configured before clustering, variation or training can
 * run. They return the job's request ID as a JSON string, which getStatus later polls.
 */
package com.pb.spectrum.smartdq.matching.config.ws;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.exceptproc.service.ExceptionManagerException;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationColumnConfig;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroup;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroupTagged;
import com.pb.spectrum.smartdq.matching.common.ConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.ProjectDetails;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;
import com.pb.spectrum.smartdq.matching.common.SmartDQTaskStatusEvent;
import com.pb.spectrum.smartdq.matching.common.TaggedData;
import com.pb.spectrum.smartdq.matching.common.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.TrainingException;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.config.ProjectConfigurationManager;
import com.pb.spectrum.smartdq.matching.runtime.api.BsmExceptionsExtractorProvider;
import com.pb.spectrum.smartdq.matching.runtime.api.OfflineProcessProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages SmartDQ REST endpoints
 */
@Manager
@Path("/smartdq/training/")
@Produces(MediaType.APPLICATION_JSON)
public class OfflineProcessManagerService
{
    /**
     * Runs and queries offline jobs (clustering, variations, profiling, training) and deletes
     * project stores; set through setOfflineProcessProvider before any request is served.
     */
    private OfflineProcessProvider offlineProcessProvider;
    /**
     * Source of all project configuration and project state; two setters, setProjectConfigProvider
     * and setProjectConfigManager, both write this one field.
     */
    private ProjectConfigurationManager projectConfigManager;
    /**
     * Used only by the endpoints that read exception data, train from exceptions, or check whether
     * BSM can be reached.
     */
    private BsmExceptionsExtractorProvider bsmExceptionsExtractorProvider;

    public void setOfflineProcessProvider( OfflineProcessProvider offlineProcessProvider )
    {
        this.offlineProcessProvider = offlineProcessProvider;
    }
    
    /**
     * Same effect as setProjectConfigManager; calling either one replaces the manager used by
     * every endpoint.
     */
    public void setProjectConfigProvider( ProjectConfigurationManager projectConfigManager )
    {
        this.projectConfigManager = projectConfigManager;
    }

    public ProjectConfigurationManager getProjectConfigManager() {
        return projectConfigManager;
    }
    
    public void setProjectConfigManager( ProjectConfigurationManager projectConfigManager )
    {
        this.projectConfigManager = projectConfigManager;
    }
    
    public void setBsmExceptionsExtractorProvider(BsmExceptionsExtractorProvider bsmExceptionsExtractorProvider)
    {
        this.bsmExceptionsExtractorProvider = bsmExceptionsExtractorProvider;
    }


    /**
     * Retrieves exceptions for the given project and runs algorithm to train the
     * model.
     *
     * @param projectID - The project Id for which exceptions should be retrieved.
     * @return - Result returned by the exceptions extractor
     */
    @POST
    @Path("{projectID}/bsm/exceptions")
    public String getExceptionsAndTrainModel( @PathParam("projectID") String projectID )
    {
        // Every failure, checked or not, becomes a 500 whose entity is the cause of the caught
        // exception rather than the exception itself.
        String ret;
        try
        {
            // The extractor's string result is returned unchanged as the response body.
            ret = bsmExceptionsExtractorProvider.getExceptionsAndTrainModel( projectID );
        }
        catch( IOException ioe )
        {
            throw new WebApplicationException(ioe.getCause(), Response.serverError().build());
        }
        catch ( ProjectConfigurationException pe)
        {
            throw new WebApplicationException( pe.getCause() , Response.serverError().build());
        }
        catch ( Exception e)
        {
            // This catch also takes runtime exceptions from the extractor, so no error leaves this
            // endpoint without being turned into a 500.
            throw new WebApplicationException( e.getCause() , Response.serverError().build() );
        }
        return ret;
    }

    /**
     * Creates a project
     *
     * @param projectDetails - Details of the project to be created
     */
    @Path( "" )
    @POST
    @Consumes( MediaType.APPLICATION_JSON )
    public void createProject( ProjectDetails projectDetails )
    {
        // Starts as 500 and is only narrowed to 409 when the manager reports AlreadyExists; a
        // Success response returns normally with no body.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.createProject( projectDetails );
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
        {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.AlreadyExists)
            {
                status = Response.Status.CONFLICT;
            }
            // The response's detail text is a format pattern; the project name fills its
            // placeholder, so duplicate project "Acme" gives a 409 whose message names "Acme".
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectDetails.getProjectName()),
                    Response.status(status).build());
        }
    }

    /**
     * Updates the project details.
     *
     * @param projectDetails - Updated details of the project
     * @return SmartDQConfigPersistenceResponse
     */
    @PUT
    @Path( "update" )
    @Consumes( MediaType.APPLICATION_JSON )
    public SmartDQConfigPersistenceResponse updateProject( ProjectDetails projectDetails )
    {
        // No status mapping is done here: the persistence response, success or not, is serialized
        // as the 200 body.
        return projectConfigManager.updateProject( projectDetails );
    }

    /**
     * Delete project
     * If the project does not exist, it throws back HTTP 404.
     *
     * @param projectID - The project which should be deleted.
     */
    @DELETE
    @Path( "{projectID}/delete" )
    public void deleteProject( @PathParam( "projectID" ) String projectID )
    {
        // Only a NoProject result from the delete lowers this to 404; any other non-success result
        // gives a 500.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        // The type is read before the configuration is deleted; getProjectType throws 404 itself
        // when no project details exist, so a missing project stops here before anything is
        // removed.
        ProjectType projectType = getProjectType(projectID);
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.deleteProject( projectID );

        // Store removal runs before the delete result is checked, so it is attempted even when the
        // configuration delete reported a failure.
        offlineProcessProvider.deleteProjectStores(projectID, projectType);

        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
        {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject)
            {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectID),
                    Response.status(status).build());
        }
    }

    /**
     * Returns all details for the project.
     *
     * @param projectID - The project whose details should be returned.
     */
    @GET
    @Path( "{projectID}" )
    @Consumes( MediaType.APPLICATION_JSON )
    public ProjectDetails getProjectInfo( @PathParam( "projectID" ) String projectID )
    {
        // The 404 thrown inside the try is not a ProjectConfigurationException, so it passes
        // through the catch unchanged; the catch only ever sees status at 500.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        ProjectDetails projectDetails = null;
        try
        {
            projectDetails = projectConfigManager.getProjectDetails( projectID );
            // A null result from the manager is taken to mean the project does not exist.
            if ( projectDetails == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status(status).build() );
            }
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }

        return projectDetails;
    }

    /**
     * Returns all existing project details
     *
     * @return - List of all projects.
     */
    @Path( "projects" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public List<ProjectDetails> getProjects()
    {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        List<ProjectDetails> allProjects = null;
        try
        {
            // The list is returned as the manager gives it; no null check or 404 applies here.
            allProjects = projectConfigManager.getAllProjects();
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }

        return allProjects;
    }

    /**
     * Returns all existing projects, and their associated smartdq and match rules
     *
     * @return - Map of keys and values. Key is project name, value is a list of associated smartdq and match rules.
     */
    @Path( "projects/matchrules" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public Map<String, List<String>> getProjectsMatchRules()
    {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        Map<String, List<String>> listOfSDQAndMatchRules = null;
        try
        {
            // Maps each project name to its associated SmartDQ and match rule names, passed
            // through as the manager built it.
            listOfSDQAndMatchRules = projectConfigManager.listAllSDQProjectAndMatchRuleNames();
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }

        return listOfSDQAndMatchRules;
    }

    /**
     * check if BSM is reachable
     */
    @Path("bsm/available")
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public boolean isBSMAvailable(){
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            // The reachability flag is returned directly; a failed check becomes a 500 carrying
            // the ExceptionManagerException itself, not its cause.
            return bsmExceptionsExtractorProvider.isBSMReachable();
        }
        catch ( ExceptionManagerException e )
        {
            throw new WebApplicationException( e , Response.status(status).build() );
        }
    }
    
    /**
     * Returns all existing projects, and their associated exception counts
     *
     * @return - Map of keys and values. Key is project name, value is a exception count for associated project.
     */
    @Path( "projects/exceptioncounts" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public Map<String, Long> getProjectsExceptionCounts()
    {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        Map<String, Long> exceptionCounts = null;
        try
        {
        	// Both exception types the extractor declares map to 500 with the cause as entity; the
        	// counts map is passed through unchanged.
        	exceptionCounts = bsmExceptionsExtractorProvider.listAllSDQProjectExceptionCounts();
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        catch ( ExceptionManagerException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        
        return exceptionCounts;
    }

    /**
     * Returns all existing projects, and their associated all match rules exception count
     *
     * @return - Map of keys and values. Key is all match rules, value is a exception count for all associated project.
     */
    @Path( "projects/matchrules/exceptioncounts" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public Map<Object, Long> getProjectsMatchRulesExceptionCounts()
    {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        Map<Object, Long> matchRulesExceptionCounts = null;
        try
        {
        	// Keys are typed Object because the extractor builds them; this endpoint only relays
        	// the map.
        	matchRulesExceptionCounts = bsmExceptionsExtractorProvider.getAllMatchRulesExceptionCount();
        }
        catch ( ExceptionManagerException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }

        return matchRulesExceptionCounts;
    }

    /*
        This methods returns the exception counts of the prepare match rules
     */
    @Path("prepareMatchRules/exceptionCounts")
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public Map<Object, Long> getPrepareMatchRulesExceptionCounts()
    {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        Map<Object, Long> prepareMatchRulesExceptionsCount = null;
        try
        {
            // Same error mapping as the match rule counts endpoint: either declared exception
            // becomes a 500.
            prepareMatchRulesExceptionsCount = bsmExceptionsExtractorProvider.getPrepareMatchRulesExceptionCount();
        }
        catch ( ExceptionManagerException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }

        return prepareMatchRulesExceptionsCount;
    }
    
    /**
     * Adds source definition for the project.
     * Consolidation projects require a CollectionNumber column in the source.
     *
     * @param projectID   - The project to which source data needs to be added
     * @param type        - Type of source data
     * @param projectSource - REST body contains source configuration of source
     */
    @Path( "{projectID}/update/{type}/source" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public void addSourceConfiguration( @PathParam( "projectID" ) String projectID, @PathParam(
            "type" ) SourceType type,
                                        String projectSource )
    {
        // Used for both the missing-project lookup and the final save; only the lookup's null
        // result and a NoProject save result narrow it to 404.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;

        ProjectDetails projectDetails;
        try
        {
            // The project is loaded first because its type decides whether the CollectionNumber
            // check below applies.
            projectDetails = projectConfigManager.getProjectDetails( projectID );
            if ( projectDetails == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status(status).build() );
            }
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        boolean collectionNumberExists = false;
        // Check if CollectionNumber exists
        if (projectDetails.getProjectType().equals(ProjectType.Consolidation)) {
            // Only consolidation projects reach this check; other project types save the source
            // without inspecting its JSON.
            try {
                // A body that is not valid JSON raises IOException here, which becomes a 500.
                collectionNumberExists = checkCollectionNumber(projectSource);
            } catch (IOException e) {
                throw new WebApplicationException( e.getCause(), Response.status(status).build() );
            }

            // A consolidation source without the column is refused with 412 and the entity
            // {"missing_field":"CollectionNumber"}, so a client can read which field it must add.
            if (!collectionNumberExists) {
                Response.Status columnStatus = Response.Status.PRECONDITION_FAILED;
                Map<String, String> config = new HashMap<>();
                config.put("missing_field", "CollectionNumber");
                throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.CollectionNumberMissing.getDetail(), projectID),
                        Response.status(columnStatus).entity(config).build());
            }
        }


        // The raw JSON string is passed on as received; the manager parses and stores it for the
        // given source type.
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.addSourceConfiguration( projectID, type, projectSource );
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
        {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject)
            {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectID),
                    Response.status(status).build());
        }
    }

    /**
     * Finds the first field named "columns" anywhere in the JSON tree and scans its elements for
     * "CollectionNumber", ignoring case; true only when a match is found before any blank element.
     * For {"columns":["Name","collectionnumber"]} the result is true; for {"columns":["Name",""]}
     * it is false.
     */
    private boolean checkCollectionNumber(String projectSource) throws JsonProcessingException, IOException {
        boolean containsCollectionNumber = false;
        ObjectMapper mapper = new ObjectMapper();
        // Throws on malformed JSON; addSourceConfiguration turns that into a 500.
        JsonNode rootNode = mapper.readTree(projectSource);
        // findPath searches the whole tree, not just the root, and returns a missing node rather
        // than null when no field named "columns" exists.
        JsonNode columnsNode = rootNode.findPath("columns");
        // No columns field at all counts as the column being absent.
        if (columnsNode.isMissingNode())
        {
            return false;
        }
        // elements() yields nothing for an empty array or a scalar, so those cases fall through
        // and return false.
        Iterator<JsonNode> columnIterator = columnsNode.elements();

        while (columnIterator.hasNext()) {
            JsonNode column = columnIterator.next();

            // Jackson's asText() returns an empty string for object and array nodes, so columns
            // given as objects such as {"name":"CollectionNumber"} make the whole check return
            // false at the first element.
            if(column == null || StringUtils.isBlank(column.asText()))
            {
                return false;
            }

            String columnName = column.asText();
            // Stops at the first match; elements after it are not checked for blanks.
            if (columnName.equalsIgnoreCase("CollectionNumber")) {
                containsCollectionNumber = true;
                break;
            }
        }
        return containsCollectionNumber;
    }

    /**
     * Get source configuration details for the project.
     *
     * @param projectID - Project name that configuration needs to be returned for
     * @return - Source Configuration for the project
     */
    @Path( "{projectID}/source" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public SourceConfiguration getSourceConfiguration( @PathParam( "projectID" ) String projectID )
    {
        // Stays 500 in the catch, because the 404 path throws a WebApplicationException that the
        // catch does not intercept.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            SourceConfiguration sourceConfiguration = projectConfigManager.getSourceConfiguration( projectID );
            if ( sourceConfiguration == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID ), Response.status(status).build() );
            }
            return sourceConfiguration;
        }
        catch ( ProjectConfigurationException e )
        {
            // This path sends only the status; the exception and its cause are not attached to the
            // response.
            throw new WebApplicationException( status );
        }
    }

    /**
     * Update matching configuration information to the project.
     * All columns are sent as previous configuration will be overwritten.
     *
     * @param projectID - Project to set the matching configuration for
     */
    @Path( "{projectID}/update/columns" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public void addMatching( @PathParam( "projectID" ) String projectID, List<ColumnConfiguration> matchingColumnConfiguration )
    {
        // Only a NoProject save result narrows this to 404; the two validation failures below use
        // their own 412 status.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        // This helper loads the project and can itself throw 404 or 500 before any columns are
        // examined.
        if(noMergeColumnSelectedForConsolidation(projectID, matchingColumnConfiguration)){
            Response.Status columnStatus = Response.Status.PRECONDITION_FAILED;
            Map<String, String> config = new HashMap<>();
            config.put("merge", "No merge column for consolidation");
            throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.NoMergeColumnForConsolidation.getDetail(), projectID),
                    Response.status(columnStatus).entity(config).build());
        }
        // Each incoming column configuration is wrapped in its own MatchingColumnDetails; the
        // manager stores this whole list and replaces the previous columns.
        List<MatchingColumnDetails> matchingColumnDetailsList = new ArrayList<>();
        for ( ColumnConfiguration columnConfiguration : matchingColumnConfiguration )
        {
            MatchingColumnDetails matchingColumnDetails = new MatchingColumnDetails();
            matchingColumnDetails.setColumnConfiguration( columnConfiguration );
            matchingColumnDetailsList.add( matchingColumnDetails );
        }
        // Consolidation projects do not count the CollectionNumber column
        int allowedColumnNumber = isConsolidationProject(projectID) ? matchingColumnDetailsList.size()-1 : matchingColumnDetailsList.size();
        // For a consolidation project one column is subtracted before the comparison, whether or
        // not the list actually contains CollectionNumber. With a limit of 10, eleven columns pass
        // for consolidation but fail for other project types.
        if(allowedColumnNumber > AllowedColumnNumberConfiguration.getNumColumns())
        {
            Response.Status columnStatus = Response.Status.PRECONDITION_FAILED;
            Map<String, String> config = new HashMap<>();
            config.put("max_columns", String.valueOf(AllowedColumnNumberConfiguration.getNumColumns()));
            // The message is formatted with the full list size, while the 412 entity reports the
            // limit under "max_columns".
            throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.ColumnExceeded.getDetail(), projectID, matchingColumnDetailsList.size()),
                    Response.status(columnStatus).entity(config).build());
        }
        // Runs only after both validations pass, so a rejected request leaves the stored columns
        // unchanged.
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.addColumnsConfiguration( projectID, matchingColumnDetailsList );
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
        {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject)
            {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException( String.format( smartDQConfigPersistenceResponse.getDetail(), projectID),
                    Response.status(status).build() );
        }
    }

    /**
     * Returns true only for a consolidation project in which no column other than CollectionNumber
     * has merge set; every other project type gives false. For [CollectionNumber(merge), Name,
     * Phone] the result is true; adding Email(merge) makes it false.
     */
    private boolean noMergeColumnSelectedForConsolidation(String projectID, List<ColumnConfiguration> columnConfigurations) {
        boolean noMergeColumnSelectedForConsolidation= false;
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        ProjectDetails projectDetails;
        try
        {
            projectDetails = projectConfigManager.getProjectDetails( projectID );
            if ( projectDetails == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status(status).build() );
            }
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        // Starts from true for consolidation and flips to false on the first merge column found;
        // the loop keeps running but cannot flip it back.
        if (projectDetails.getProjectType().equals(ProjectType.Consolidation)) {
            noMergeColumnSelectedForConsolidation = true;
            for (ColumnConfiguration columnConfig : columnConfigurations) {
                // CollectionNumber is skipped, so its own merge flag never satisfies the rule.
                if (!columnConfig.getName().equalsIgnoreCase("CollectionNumber")) {
                    if (columnConfig.isMerge()) {
                        noMergeColumnSelectedForConsolidation = false;
                    }
                }
            }
        }
        return noMergeColumnSelectedForConsolidation;
    }

    /**
     * Enables sampling for the project
     *
     * @param enableSampling - true if sampling should be enabled, false otherwise.
     */
    @Path( "{projectID}/update/sampling" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public void updateSampling( @PathParam( "projectID" ) String projectID, boolean enableSampling )
    {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;

        // The boolean request body is passed straight to the manager; a NoProject result gives 404
        // and any other failure 500.
        SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.updateSampling( projectID, enableSampling );
        if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
        {
            if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject)
            {
                status = Response.Status.NOT_FOUND;
            }
            throw new WebApplicationException( String.format( smartDQConfigPersistenceResponse.getDetail(), projectID ),
                    Response.status(status).build() );
        }
    }

    /**
     * Returns the columns that were submitted
     *
     * @param projectID - Project to retrieve columns info from
     * @return - Return ColumnConfiguration submitted for the project
     */
    @Path( "{projectID}/columns" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public List<ColumnConfiguration> getMatchingColumns( @PathParam( "projectID" ) String projectID )
    {
        // A null column list from the manager means no such project and gives 404; a
        // ProjectConfigurationException gives 500 carrying the exception itself.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            List<ColumnConfiguration> columnConfigurationList = projectConfigManager.getColumnConfiguration( projectID );
            if ( columnConfigurationList == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID ), Response.status(status).build() );
            }
            return columnConfigurationList;
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e, Response.status(status).build() );
        }
    }

    /**
     * Returns the tagging headers for consolidation
     *
     * @param projectID - Project to retrieve the headers for
     * @return - Return tagging headers configured for the project
     */
    @Path( "{projectID}/consolidation/taggingHeaders" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public List<ConsolidationColumnConfig> getConsolidationTaggingHeaders( @PathParam( "projectID" ) String projectID )
    {
        // Builds header entries from the stored columns, leaving out CollectionNumber and null
        // entries, with all merge columns placed before all non-merge columns.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        // Two lists keep the original order within each group: columns [CollectionNumber,
        // Name(merge), Phone, Email(merge)] give [Name, Email, Phone].
        List<ConsolidationColumnConfig> taggingHeaders = new ArrayList<>();
        List<ConsolidationColumnConfig> taggingHeadersNonMerge = new ArrayList<>();
        try {
            List<ColumnConfiguration> columnConfigurationList = projectConfigManager.getColumnConfiguration(projectID);
            if (columnConfigurationList == null) {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException(String.format(SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID), Response.status(status).build());
            }
            for (ColumnConfiguration columnConfig : columnConfigurationList) {
                if (columnConfig != null) {
                    // Compared ignoring case, so "collectionnumber" is left out as well.
                    if (!columnConfig.getName().equalsIgnoreCase("CollectionNumber")) {
                        ConsolidationColumnConfig taggingHeader = new ConsolidationColumnConfig();
                        taggingHeader.setName(columnConfig.getName());
                        taggingHeader.setMerge(columnConfig.isMerge());
                        if(columnConfig.isMerge()) {
                            taggingHeaders.add(taggingHeader);
                        } else {
                            taggingHeadersNonMerge.add(taggingHeader);
                        }
                    }
                }
            }
            // Appending the non-merge list after the merge list sets the final order the client
            // receives.
            taggingHeaders.addAll(taggingHeadersNonMerge);
        }
        catch(ProjectConfigurationException e) {
            throw new WebApplicationException( e, Response.status(status).build() );
        }
        return taggingHeaders;
    }

    /**
     * Submits a request to kick off clustering
     *
     * @param projectID - Project to kick off the training on
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/cluster/" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public String startClustering( @PathParam( "projectID" ) String projectID, ClusterConfiguration clusterConfiguration )
    {
        // Only a failure result from saving the cluster configuration changes this, and only
        // NoProject makes it 404.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            SourceConfiguration sourceConfiguration = projectConfigManager.getSourceConfiguration( projectID );
            List<MatchingColumnDetails> matchingColumnDetailsList = projectConfigManager.getMatchingColumnDetails( projectID );
            // Either missing piece means the project was not fully configured; the 404 bypasses
            // the catch below.
            if ( sourceConfiguration == null || matchingColumnDetailsList == null )
            {
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID ), Response.status(Response.Status.NOT_FOUND).build() );
            }

            // The cluster configuration is saved before the job is submitted, so it is stored even
            // if job submission later fails.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager
                    .addClusteringConfiguration( projectID, clusterConfiguration );
            if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success)
            {
                if (smartDQConfigPersistenceResponse == SmartDQConfigPersistenceResponse.NoProject)
                {
                    status = Response.Status.NOT_FOUND;
                }
                throw new WebApplicationException(String.format(smartDQConfigPersistenceResponse.getDetail(), projectID),
                        Response.status(status).build());
            }

            // Submission returns a request ID at once; clients poll getStatus with it.
            String requestID = offlineProcessProvider.createClusters( projectID, sourceConfiguration, matchingColumnDetailsList, clusterConfiguration );
            ObjectMapper objectMapper = new ObjectMapper();
            // Serialized through Jackson, so ID abc123 is sent as the JSON string "abc123"
            // including the quotes.
            return objectMapper.writeValueAsString( requestID );
        }
        catch ( ProjectConfigurationException | TrainingException | JsonProcessingException e )
        {
            throw new WebApplicationException( e, Response.status(status).build() );
        }
    }

    /**
     * Submits a request to kick off clustering and variations
     *
     * @param projectID - Project to kick off the training on
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/clustervariation/" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public String startAutoClusteringAndVariation( @PathParam( "projectID" ) String projectID )
    {
        // Errors from the manager, the provider or serialization all map to 500; the
        // missing-configuration case throws its own 404.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            SourceConfiguration sourceConfiguration = projectConfigManager.getSourceConfiguration( projectID );
            List<MatchingColumnDetails> matchingColumnDetailsList = projectConfigManager.getMatchingColumnDetails( projectID );
            // Supplies both the project name used for the state change and the sampling flag
            // passed to the job.
            SmartDQProjectEntity sdqProjectEntity = projectConfigManager.getSDQProjectEntity( projectID );
            
            if ( sourceConfiguration == null || matchingColumnDetailsList == null )
            {
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID ), Response.status(Response.Status.NOT_FOUND).build() );
            }

            // The state is set to in-progress before the job is submitted, so a submission failure
            // leaves this state in place.
            projectConfigManager.updateProjectState(sdqProjectEntity.getProjectName(), ProjectState.Cluster_Variation_In_Progress);
            // Unlike startClustering, no ClusterConfiguration is taken; sampling comes from the
            // stored project entity.
            String requestID = offlineProcessProvider.createClustersAndVariations( projectID, sourceConfiguration, matchingColumnDetailsList, sdqProjectEntity.isEnableSampling() );
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString( requestID );
        }
        catch ( ProjectConfigurationException | TrainingException | JsonProcessingException e )
        {
            throw new WebApplicationException( e, Response.status(status).build() );
        }
    }

    /**
     * Submits a request to kick off consolidation variations
     *
     * @param projectID - Project to kick off the consolidation variation on
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/consolidation/variation/" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public String startConsolidationVariation( @PathParam( "projectID" ) String projectID )
    {
        // Same flow as startAutoClusteringAndVariation, but it sets the consolidation state and
        // starts a consolidation variation job.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            SourceConfiguration sourceConfiguration = projectConfigManager.getSourceConfiguration( projectID );
            List<MatchingColumnDetails> consolidationColumnDetailsList = projectConfigManager.getMatchingColumnDetails( projectID );
            SmartDQProjectEntity sdqProjectEntity = projectConfigManager.getSDQProjectEntity( projectID );

            if ( sourceConfiguration == null || consolidationColumnDetailsList == null )
            {
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(),
                        projectID ), Response.status(Response.Status.NOT_FOUND).build() );
            }

            // Written before submission; a TrainingException from the next call is returned as 500
            // with this state already stored.
            projectConfigManager.updateProjectState(sdqProjectEntity.getProjectName(), ProjectState.Consolidation_Variation_In_Progress);
            // The stored matching column details are used as the consolidation columns, without
            // sampling.
            String requestID = offlineProcessProvider.createConsolidationVariations(projectID, sourceConfiguration, consolidationColumnDetailsList);
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString( requestID );
        }
        catch ( ProjectConfigurationException | TrainingException | JsonProcessingException e )
        {
            throw new WebApplicationException( e, Response.status(status).build() );
        }
    }

    /**
     * Submits a request to kick off profiling
     *
     * @param projectID - Project to kick off profiling on
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/profiling/" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public String startProfiling( @PathParam( "projectID" ) String projectID )
    {
        // Narrowed to 404 only when no source configuration is stored; profiling needs nothing but
        // the source.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        try
        {
            SourceConfiguration sourceConfiguration = projectConfigManager.getSourceConfiguration( projectID );
            if ( sourceConfiguration == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status(status).build() );
            }
            // Submits the profiling job and returns its request ID as a JSON string.
            String requestID = offlineProcessProvider.createProfilingResults( projectID, sourceConfiguration );
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString( requestID );
        }
        catch ( ProjectConfigurationException | TrainingException | JsonProcessingException e )
        {
            throw new WebApplicationException( e, Response.status(status).build() );
        }
    }

    /**
     * get semantic insights
     */
    @Path( "{projectID}/profiling/insights" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public Map<String, String> getSemanticInfo( @PathParam( "projectID" ) String projectID)
    {
        try
        {
            // Returns the manager's map as stored; a ProjectConfigurationException becomes a
            // WebApplicationException with its default status.
            return projectConfigManager.getSemanticInfo(projectID);
        }
        catch (ProjectConfigurationException e){
            throw new WebApplicationException(e);
        }
    }
    
    /**
     * Returns the current status of the given task
     *
     * @param projectID - Project to check status for
     * @param taskId    - Task to check status for
     * @return - JSON string of the SmartDQTaskStatusEvent containing the status
     */
    @Path( "{projectID}/{taskID}/status" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public String getStatus( @PathParam( "projectID" ) String projectID, @PathParam( "taskID" ) String taskId )
    {
        try
        {
            // The status is looked up by task ID alone and returned as the JSON text of the
            // SmartDQTaskStatusEvent.
            SmartDQTaskStatusEvent status = offlineProcessProvider.getTaskStatus( taskId );
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString( status );
        }
        catch ( JsonProcessingException | TrainingException e )
        {
            throw new WebApplicationException( e.getCause() );
        }
    }

    /**
     * Cancels all tasks for a given project.
     *
     * @param projectID
     */
    @Path( "{projectID}/cancel" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public void cancelTask( @PathParam( "projectID" ) String projectID )
    {
        try
        {
            // Cancels every task the provider holds for this project; on failure a fixed message
            // with 500 is returned and the exception is dropped.
            offlineProcessProvider.cancelProjectTasks( projectID );
        }
        catch ( TrainingException e )
        {
            throw new WebApplicationException( "Unable to cancel task", Response.Status.INTERNAL_SERVER_ERROR );
        }

    }

    /**
     * Returns the cluster configuration which was used for training, if applicable
     *
     * @param projectID
     * @return - Cluster configuration of the project
     */
    @Path( "{projectID}/clusterconfig" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public ClusterConfiguration getClusterConfig( @PathParam( "projectID" ) String projectID )
    {
        try
        {
            // A null configuration gives 404 with the NoProject message; a lookup failure gives
            // 500.
            ClusterConfiguration clusterConfiguration = projectConfigManager.getClusteringConfiguration( projectID );
            if ( clusterConfiguration == null )
            {
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.Status.NOT_FOUND );
            }

            return clusterConfiguration;
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e, Response.status(Response.Status.INTERNAL_SERVER_ERROR).build() );
        }
    }

    /**
     * Returns clustered data
     *
     * @param projectID    - Project to return data for
     * @param start        - starting cluster count, used for data pagination
     * @param end          - ending cluster count, used for data pagination
     * @param recordOffset - number of records to skip in each cluster
     * @param pageSize     - number of records per page
     * @return - Map of cluster keys to their paginated records
     */
    @Path( "{projectID}/cluster/data/{start}/{end}/{recordOffset}/{pageSize}" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public Map<String, List<DataMap>> getClusterData( @PathParam( "projectID" ) String projectID, @PathParam( "start" ) int start,
                                              @PathParam( "end" ) int end, @PathParam( "recordOffset" ) int recordOffset, @PathParam( "pageSize" ) int pageSize )
    {
        // Fetches the clusters in the start..end range, then pages records within each cluster
        // separately.
        try
        {
            // The provider result is dereferenced before the null check below, so that check
            // covers only a null data map, not a null result.
            Map<String, List<DataMap>> clusterData = offlineProcessProvider.getCluster( projectID, start, end).getData();
            if ( clusterData == null )
            {
                throw new WebApplicationException( String.format( "Unable to find groups for the project %s", projectID ),
                        Response.status( Response.Status.NOT_FOUND ).build() );
            }
            // A new map is built, so the provider's lists are not trimmed in place.
            Map<String, List<DataMap>> paginatedClusterData = new HashMap<>();
            for (String clusterKey : clusterData.keySet()){
                List<DataMap> pagedRecords = new ArrayList<>();
                List<DataMap> clusterDataList = clusterData.get(clusterKey);
                // Each cluster keeps its key; with 12 records, recordOffset 5 and pageSize 5 the
                // list holds records 6 to 10, and an offset of 12 or more gives an empty list. A
                // negative offset or page size makes skip or limit throw IllegalArgumentException.
                clusterDataList.stream().skip(recordOffset).limit(pageSize).forEach(pagedRecords::add);
                paginatedClusterData.put(clusterKey, pagedRecords);
            }
            return paginatedClusterData;
        }
        catch ( TrainingException e )
        {
            throw new WebApplicationException( e, Response.Status.INTERNAL_SERVER_ERROR );
        }
    }

    /**
     * Submits a request to kick off variation
     *
     * @param projectID - Project to kick off the training on
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/variation/" )
    @PUT
    @Consumes( MediaType.APPLICATION_JSON )
    public String startVariation( @PathParam( "projectID" ) String projectID, ClusterConfiguration clusterConfiguration )
    {
        // Only the stored column details are needed; the ClusterConfiguration body is accepted but
        // not passed to the provider.
        try
        {
            List<MatchingColumnDetails> matchingColumnDetailsList = projectConfigManager.getMatchingColumnDetails( projectID );
            if ( matchingColumnDetailsList == null )
            {
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status( Response.Status.NOT_FOUND ).build() );
            }
            // Starts the variation job and returns its request ID as a JSON string; errors become
            // 500.
            String requestID = offlineProcessProvider.createVariations( projectID, matchingColumnDetailsList );
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString( requestID );
        }
        catch ( ProjectConfigurationException | TrainingException | JsonProcessingException e )
        {
            throw new WebApplicationException( e, Response.Status.INTERNAL_SERVER_ERROR );
        }
    }

    /**
     * Returns variation data
     *
     * @param projectID  - Project to return data for
     * @param start      - starting cluster count, used for data pagination
     * @param end        - ending cluster count, used for data pagination
     * @return - List of tagged data pairs
     */
    @Path( "{projectID}/variation/data/{start}/{end}" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public List<TaggedDataPair> getVariationData( @PathParam( "projectID" ) String projectID, @PathParam( "start" ) int start,
                                                 @PathParam( "end" ) int end )
    {
        // Returns the tagged pairs in the start..end range; a null list gives 404 and a provider
        // failure gives 500.
        try
        {
            List<TaggedDataPair> taggedDataPairList = offlineProcessProvider.getVariations( projectID, start, end );
            if ( taggedDataPairList == null )
            {
                throw new WebApplicationException( String.format( "Unable to find variations for %s", projectID ),
                        Response.status( Response.Status.NOT_FOUND ).build() );
            }

            return taggedDataPairList;
        }
        catch ( TrainingException e )
        {
            throw new WebApplicationException( e, Response.status(Response.Status.INTERNAL_SERVER_ERROR).build() );
        }
    }

    /**
     * Returns the consolidation groups the provider built for the project; null means none exist
     * and gives 404, and a provider failure gives 500.
     */
    @Path( "{projectID}/consolidation/variations" )
    @GET
    @Consumes( MediaType.APPLICATION_JSON )
    public List<ConsolidationGroup> getConsolidationVariations( @PathParam( "projectID" ) String projectID)
    {
        try
        {
            List<ConsolidationGroup> consolidationGroups = offlineProcessProvider.getConsolidationVariations(projectID);
            if ( consolidationGroups == null )
            {
                throw new WebApplicationException( String.format( "Unable to find consolidation variations for %s", projectID ),
                        Response.status( Response.Status.NOT_FOUND ).build() );
            }

            return consolidationGroups;
        }
        catch ( TrainingException e )
        {
            throw new WebApplicationException( e, Response.status(Response.Status.INTERNAL_SERVER_ERROR).build() );
        }
    }

    /**
     * Stores tagged data provided by the user, for later use in training
     *
     * @param projectID          - Project to save tagged data to
     * @param taggedDataPairList - list of tagged data objects
     */
    @Path( "{projectID}/tagging/save" )
    @POST
    public void saveTagging( @PathParam( "projectID" ) String projectID, List<TaggedData> taggedDataPairList )
    {
        // The state is written before the data is saved, so a failed save still leaves the project
        // in TaggingComplete.
        try
        {
            // Any non-success result, not only NoProject, is reported as 404 with the response's
            // detail text.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.updateProjectState( projectID, ProjectState.TaggingComplete );
            if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
                throw new WebApplicationException( String.format( smartDQConfigPersistenceResponse.getDetail(), projectID ), Response.status(Response.Status.NOT_FOUND).build() );
            }

            // A save failure returns a fixed message with 500; the TrainingException is not
            // attached.
            offlineProcessProvider.saveTaggedData( projectID, taggedDataPairList );
        }
        catch ( TrainingException e )
        {
            throw new WebApplicationException( "Unable to save tagged data", Response.status(Response.Status.INTERNAL_SERVER_ERROR).build() );
        }
    }

    /**
     * Submits request to generate match rules and match keys
     *
     * @param projectID - Project to generate rules and keys for
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/train/" )
    @POST
    public String trainModel( @PathParam( "projectID" ) String projectID, List<TaggedData> taggedDataPairList )
    {

        // Moves the project through TaggingComplete and Training, checks that both writes and the
        // column lookup succeeded, then sets Training_In_Progress and submits the job.
        try
        {
            // Both state writes run before any result is checked, so when the check fails the
            // later write may already be stored.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponseForTagging = projectConfigManager.updateProjectState( projectID, ProjectState.TaggingComplete );
            List<MatchingColumnDetails> matchingColumnDetailsList = projectConfigManager.getMatchingColumnDetails( projectID );

            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.updateProjectState( projectID, ProjectState.Training );

            // Any failed write or a missing column list ends the request with a bare 500 and no
            // message.
            if ( smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success ||  smartDQConfigPersistenceResponseForTagging != SmartDQConfigPersistenceResponse.Success
                    || matchingColumnDetailsList == null  )
            {
                throw new WebApplicationException( Response.Status.INTERNAL_SERVER_ERROR  );
            }

            // The result of this final state change is not checked before the job is submitted.
            projectConfigManager.updateProjectState( projectID, ProjectState.Training_In_Progress );
            // The tagged data in the request body goes straight to the training job; it is not
            // saved by saveTagging first.
            String requestID = offlineProcessProvider.trainModel( projectID, matchingColumnDetailsList, taggedDataPairList );
            ObjectMapper objectMapper = new ObjectMapper();

            return objectMapper.writeValueAsString( requestID );
        }
        catch ( TrainingException | JsonProcessingException | ProjectConfigurationException e )
        {
            throw new WebApplicationException( e, Response.Status.INTERNAL_SERVER_ERROR );
        }
    }

    /**
     * Submits request to generate consolidation rules
     *
     * @param projectID - Project to generate rules for
     * @return - JSON string containing the request ID
     */
    @Path( "{projectID}/consolidation/train/" )
    @POST
    public String trainConsolidationModel( @PathParam( "projectID" ) String projectID, List<ConsolidationGroupTagged> consolidationGroups )
    {

        // Same sequence as trainModel using the consolidation states:
        // Consolidation_Tagging_Complete, Consolidation_Training, then
        // Consolidation_Training_In_Progress before submission.
        try
        {
            // Written before the column lookup and the second state change; the combined check
            // below decides whether the job is started.
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponseForTagging = projectConfigManager.updateProjectState( projectID, ProjectState.Consolidation_Tagging_Complete );
            List<MatchingColumnDetails> consolidationColumnDetailsList = projectConfigManager.getMatchingColumnDetails( projectID );

            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.updateProjectState( projectID, ProjectState.Consolidation_Training );

            if ( smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success ||  smartDQConfigPersistenceResponseForTagging != SmartDQConfigPersistenceResponse.Success
                    || consolidationColumnDetailsList == null )
            {
                throw new WebApplicationException( Response.Status.INTERNAL_SERVER_ERROR );
            }

            // The tagged groups from the request body are passed to the consolidation training job
            // with the stored column details.
            projectConfigManager.updateProjectState( projectID, ProjectState.Consolidation_Training_In_Progress );
            String requestID = offlineProcessProvider.trainConsolidationModel( projectID, consolidationColumnDetailsList, consolidationGroups );
            ObjectMapper objectMapper = new ObjectMapper();

            return objectMapper.writeValueAsString( requestID );
        }
        catch ( TrainingException | JsonProcessingException | ProjectConfigurationException e )
        {
            throw new WebApplicationException( e, Response.Status.INTERNAL_SERVER_ERROR );
        }
    }


    /**
     * Stores tagged consolidation data provided by the user
     *
     * @param projectID - Project to save consolidation tagged data to
     * @param consolidationGroupsTagged - tagged consolidation data
     */
    @Path( "{projectID}/consolidation/tagging/save" )
    @PUT
    public void saveTaggedDataConsolidation( @PathParam( "projectID" ) String projectID, List<ConsolidationGroupTagged> consolidationGroupsTagged )
    {
        // Mirrors saveTagging for consolidation: a failed state write gives 404, a failed save
        // gives a fixed 500 message, and the state is written first.
        try
        {
            SmartDQConfigPersistenceResponse smartDQConfigPersistenceResponse = projectConfigManager.updateProjectState( projectID, ProjectState.Consolidation_Tagging_Complete );
            if (smartDQConfigPersistenceResponse != SmartDQConfigPersistenceResponse.Success) {
                throw new WebApplicationException( String.format( smartDQConfigPersistenceResponse.getDetail(), projectID ), Response.status(Response.Status.NOT_FOUND).build() );
            }

            offlineProcessProvider.saveConsolidationTaggedData( projectID, consolidationGroupsTagged );
        }
        catch ( TrainingException e )
        {
            throw new WebApplicationException( "Unable to save consolidation tagged data", Response.status(Response.Status.INTERNAL_SERVER_ERROR).build() );
        }
    }

    /**
     * Returns the consolidation rule text from the manager; a lookup failure is wrapped with its
     * cause and the default status.
     */
    @GET
    @Path("{projectID}/consolidation/rule")
    public String getConsolidationRule(@PathParam("projectID") String projectID )
    {
        try
        {
            return projectConfigManager.getConsolidationRule( projectID );
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }
    }

    /**
     * Returns the stored match rule as a string; errors use the same cause-only wrapping as the
     * other rule getters.
     */
    @GET
    @Path("{projectID}/matchrule/")
    public String getMatchRule(@PathParam("projectID") String projectID)
    {
        try
        {
            return projectConfigManager.getMatchRule( projectID );
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }
    }

    /**
     * Returns the match key details string built by the manager for this project.
     */
    @GET
    @Path("{projectID}/matchkey/")
    public String getMatchKey(@PathParam("projectID") String projectID)
    {
        try
        {
            return projectConfigManager.getMatchKeyDetails( projectID );
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }
    }
    
    /**
     * Returns the cluster statistics string as the manager stores it.
     */
    @GET
    @Path("{projectID}/cluster/stats")
    public String getClusterStats(@PathParam("projectID") String projectID)
    {
        try
        {
            return projectConfigManager.getClusterStats( projectID );
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }
    }
    
    /**
     * Saves the project's match rule to the repository under the given name; overwrite decides
     * whether an existing rule of that name may be replaced.
     */
    @POST
    @Path("{projectID}/matchrule/save/{matchRuleName}/{overwrite}")
    public ConfigPersistenceResponse saveMatchRule(@PathParam("projectID") String projectID, @PathParam("matchRuleName") String matchRuleName, @PathParam("overwrite") boolean overwrite)
    {
        try
        {
            ConfigPersistenceResponse configResponse = projectConfigManager.saveMatchRuleToRepository( projectID, matchRuleName, overwrite );
            // These three outcomes count as handled and are returned as the body with 200;
            // ALREADY_EXISTS is returned, not raised.
            if (configResponse == ConfigPersistenceResponse.CREATED || configResponse == ConfigPersistenceResponse.OVERWRITTEN
                    || configResponse == ConfigPersistenceResponse.ALREADY_EXISTS ) {
                return configResponse;
            }
            else if (configResponse == ConfigPersistenceResponse.READ_ONLY) {
                // READ_ONLY maps to 409, NOPERMISSION to 403, and any other outcome to 500.
                throw new WebApplicationException( Response.Status.CONFLICT );
            }
            else if (configResponse == ConfigPersistenceResponse.NOPERMISSION) {
                throw new WebApplicationException( Response.Status.FORBIDDEN );
            }
            else {
                throw new WebApplicationException( Response.Status.INTERNAL_SERVER_ERROR );
            }
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }

    }
    
    /**
     * Same response mapping as saveMatchRule, applied to saving the consolidation rule under the
     * given name.
     */
    @POST
    @Path("{projectID}/consolidation/save/{consolidationRuleName}/{overwrite}")
    public ConfigPersistenceResponse saveConsolidationRule(@PathParam("projectID") String projectID , @PathParam("consolidationRuleName") String consolidationRuleName, @PathParam("overwrite") boolean overwrite)
    {
    	 try
         {
             ConfigPersistenceResponse configResponse = projectConfigManager.saveConsolidationRuleToRepository( projectID, consolidationRuleName, overwrite );
             if (configResponse == ConfigPersistenceResponse.CREATED || configResponse == ConfigPersistenceResponse.OVERWRITTEN
                     || configResponse == ConfigPersistenceResponse.ALREADY_EXISTS ) {
                 return configResponse;
             }
             else if (configResponse == ConfigPersistenceResponse.READ_ONLY) {
                 throw new WebApplicationException( Response.Status.CONFLICT );
             }
             else if (configResponse == ConfigPersistenceResponse.NOPERMISSION) {
                 throw new WebApplicationException( Response.Status.FORBIDDEN );
             }
             else {
                 throw new WebApplicationException( Response.Status.INTERNAL_SERVER_ERROR );
             }
         }
         catch (ProjectConfigurationException e) {
             throw new WebApplicationException( e.getCause() );
         }
    }
    
    /**
     * Saves nothing and returns NOPERMISSION as a 200 body; this route has no rule name or
     * overwrite segments, so it does not match the three-segment save route.
     */
    @POST
    @Path("{projectID}/matchrule/save/")
    public ConfigPersistenceResponse saveMatchRule(@PathParam("projectID") String projectID)
    {
        return ConfigPersistenceResponse.NOPERMISSION;
    }
    
    /**
     * Lists the match rule names linked to one project; the leading slash in the path resolves the
     * same as a relative path under the class path.
     */
    @GET
    @Path("/{projectID}/matchrulenames")
    public Collection<String> getMatchRuleNames(@PathParam("projectID") String projectID)
    {
        try
        {
            return projectConfigManager.listMatchRuleNames( projectID );
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }
    }
    
    @GET
    @Path("/{matchRuleName}/projectName")
    @Produces(MediaType.APPLICATION_JSON)
    public String getSDQProjectName(@PathParam("matchRuleName") String matchRuleName)
    {
        try
        {
            return projectConfigManager.getSDQProjectName( matchRuleName );
        }
        catch (ProjectConfigurationException e) {
            throw new WebApplicationException( e.getCause() );
        }
    }

    
    /**
     * Returns the manager's match rule entities with no error mapping, so any runtime failure goes
     * to the JAX-RS runtime.
     */
    @GET
    @Path("/matchrules")
    public Collection<MatchRuleEntity> getMatchRules()
    {
       return projectConfigManager.listAllSmartDQMatchRuleEntities();
    }

    /**
     * Returns true whenever this service is deployed and answering requests.
     */
    @GET
    @Path("/isMatchingInstalled")
    public boolean isMatchingInstalled()
    {
        return true;
    }

    /**
     * Same lookup and error mapping as getProjectType: 404 when no project details exist, 500 on a
     * configuration error.
     */
    private boolean isConsolidationProject(String projectID) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        ProjectDetails projectDetails;
        try
        {
            projectDetails = projectConfigManager.getProjectDetails( projectID );
            if ( projectDetails == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status(status).build() );
            }
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        // The enum values are compared with equals, so a null project type throws
        // NullPointerException here.
        if (projectDetails.getProjectType().equals(ProjectType.Consolidation)) {
            return true;
        }
        return false;
    }

    /**
     * Used by deleteProject to read the type before the configuration is removed; a missing
     * project gives 404 and a configuration error gives 500.
     */
    private ProjectType getProjectType( String projectID ) {
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        ProjectDetails projectDetails;
        try
        {
            projectDetails = projectConfigManager.getProjectDetails( projectID );
            if ( projectDetails == null )
            {
                status = Response.Status.NOT_FOUND;
                throw new WebApplicationException( String.format( SmartDQConfigPersistenceResponse.NoProject.getDetail(), projectID ),
                        Response.status(status).build() );
            }
        }
        catch ( ProjectConfigurationException e )
        {
            throw new WebApplicationException( e.getCause(), Response.status(status).build() );
        }
        // Returned as stored and may be null when the details hold no type.
        return projectDetails.getProjectType();
    }
}
