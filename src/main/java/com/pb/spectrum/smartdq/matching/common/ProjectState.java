package com.pb.spectrum.smartdq.matching.common;

/**
 * The steps a project goes through, and the in-progress states of its runtime tasks.
 */
public enum ProjectState {
    Source,
    Profiling,
    Profiling_In_Progress,
    SelectColumn,
    Cluster,
    Clustering_In_Progress,
    Variation_In_Progress,
    Cluster_Variation,
    Cluster_Variation_In_Progress,
    TaggingComplete,
    Training,
    Training_In_Progress,
    TrainingComplete,
    Consolidation_Variation_In_Progress,
    Consolidation_Tagging_Complete,
    Consolidation_Training,
    Consolidation_Training_In_Progress,
    Consolidation_Training_Complete,
    Cancelled
}
