package com.pb.spectrum.smartdq.consolidation.common;

/**
 * A consolidation group with the index of the record the user picked as the best.
 */
public class ConsolidationGroupTagged extends ConsolidationGroup {

    private int bestRecord;

    public int getBestRecord() {
        return bestRecord;
    }

    public void setBestRecord(int bestRecord) {
        this.bestRecord = bestRecord;
    }
}
