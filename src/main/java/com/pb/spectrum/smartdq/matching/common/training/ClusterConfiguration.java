package com.pb.spectrum.smartdq.matching.common.training;

import java.util.List;

/**
 * The columns whose values group records into clusters.
 */
public class ClusterConfiguration {

    private List<String> columns;

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }
}
