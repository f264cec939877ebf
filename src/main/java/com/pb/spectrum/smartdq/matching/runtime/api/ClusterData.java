package com.pb.spectrum.smartdq.matching.runtime.api;

import com.g1.dcg.stage.DataMap;
import java.util.List;
import java.util.Map;

/**
 * A page of clusters: each cluster key with its records.
 */
public class ClusterData {

    private Map<String, List<DataMap>> data;

    public Map<String, List<DataMap>> getData() {
        return data;
    }

    public void setData(Map<String, List<DataMap>> data) {
        this.data = data;
    }
}
