/*
 * Groups the records that share a collection number; ConsolidationGroupTagged extends it with the
 * index of a best record.
 */
package com.pb.spectrum.smartdq.consolidation.common;

import com.g1.dcg.stage.DataMap;
import java.util.List;

/**
 * The records that share one CollectionNumber.
 */
public class ConsolidationGroup {

    private String collectionNumber;
    /**
     * Held as given, not copied, and null until setRecords is called.
     */
    private List<DataMap> records;

    public String getCollectionNumber() {
        return collectionNumber;
    }

    public void setCollectionNumber(String collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public List<DataMap> getRecords() {
        return records;
    }

    public void setRecords(List<DataMap> records) {
        this.records = records;
    }
}
