/*
 * Wraps a ClusterConfiguration and is null until set; the provider's clustering calls take that
 * inner object directly.
 */
package com.pb.spectrum.smartdq.matching.common.training;

/**
 * The training parameters stored on a project.
 */
public class TrainingConfiguration {

    private ClusterConfiguration clusterConfiguration;

    public ClusterConfiguration getClusterConfiguration() {
        return clusterConfiguration;
    }

    public void setClusterConfiguration(ClusterConfiguration clusterConfiguration) {
        this.clusterConfiguration = clusterConfiguration;
    }
}
