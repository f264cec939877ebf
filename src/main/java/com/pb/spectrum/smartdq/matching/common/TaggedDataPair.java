package com.pb.spectrum.smartdq.matching.common;

import com.g1.dcg.stage.DataMap;

/**
 * Two records of one cluster, shown to the user to tag.
 */
public class TaggedDataPair {

    private DataMap record1;
    private DataMap record2;

    public DataMap getRecord1() {
        return record1;
    }

    public void setRecord1(DataMap record1) {
        this.record1 = record1;
    }

    public DataMap getRecord2() {
        return record2;
    }

    public void setRecord2(DataMap record2) {
        this.record2 = record2;
    }
}
