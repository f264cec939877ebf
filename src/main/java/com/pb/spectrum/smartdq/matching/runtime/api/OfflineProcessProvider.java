/*
 * Declares the runtime's calls by project ID, in a matching set and a parallel consolidation set
 * whose column lists are named consolidationColumnDetails. Every call but deleteProjectStores can
 * throw TrainingException. The train calls take the tags as arguments, and getTaskStatus takes a
 * task ID rather than a project ID.
 */
package com.pb.spectrum.smartdq.matching.runtime.api;

import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroup;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroupTagged;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.SmartDQTaskStatusEvent;
import com.pb.spectrum.smartdq.matching.common.TaggedData;
import com.pb.spectrum.smartdq.matching.common.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.TrainingException;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;

import java.util.List;

/**
 * The matching runtime: runs a project's profiling, clustering, variation and training tasks and
 * keeps what they produce. Each create or train call answers the ID of the task it started.
 */
public interface OfflineProcessProvider {

    String createProfilingResults(String projectID, SourceConfiguration sourceConfiguration) throws TrainingException;

    String createClusters(String projectID, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetails,
                          ClusterConfiguration clusterConfiguration) throws TrainingException;

    /**
     * Takes a sampling flag in place of the ClusterConfiguration that createClusters takes.
     */
    String createClustersAndVariations(String projectID, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetails,
                                       boolean enableSampling) throws TrainingException;

    /**
     * The only create call without a SourceConfiguration.
     */
    String createVariations(String projectID, List<MatchingColumnDetails> matchingColumnDetails) throws TrainingException;

    String createConsolidationVariations(String projectID, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> consolidationColumnDetails)
            throws TrainingException;

    /**
     * Pages by start and end, as getVariations does; getConsolidationVariations takes no range.
     */
    ClusterData getCluster(String projectID, int start, int end) throws TrainingException;

    List<TaggedDataPair> getVariations(String projectID, int start, int end) throws TrainingException;

    /**
     * Returns whole ConsolidationGroup objects rather than pairs. saveConsolidationTaggedData
     * takes them back as ConsolidationGroupTagged, the subclass that adds a best record.
     */
    List<ConsolidationGroup> getConsolidationVariations(String projectID) throws TrainingException;

    void saveTaggedData(String projectID, List<TaggedData> taggedData) throws TrainingException;

    void saveConsolidationTaggedData(String projectID, List<ConsolidationGroupTagged> consolidationGroupsTagged) throws TrainingException;

    /**
     * Takes the column details and the tagged pairs as arguments, alongside the project ID.
     */
    String trainModel(String projectID, List<MatchingColumnDetails> matchingColumnDetails, List<TaggedData> taggedData) throws TrainingException;

    String trainConsolidationModel(String projectID, List<MatchingColumnDetails> consolidationColumnDetails,
                                   List<ConsolidationGroupTagged> consolidationGroups) throws TrainingException;

    /**
     * The returned event carries the project ID and task ID back with the status text.
     */
    SmartDQTaskStatusEvent getTaskStatus(String taskID) throws TrainingException;

    /**
     * Cancels by project, not by task ID.
     */
    void cancelProjectTasks(String projectID) throws TrainingException;

    /**
     * Takes the project type as well as the ID.
     */
    void deleteProjectStores(String projectID, ProjectType projectType);
}
