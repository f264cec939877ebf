package com.pb.spectrum.smartdq.matching.common.columns;

/**
 * A source column chosen for matching; merge marks it for consolidation.
 */
public class ColumnConfiguration {

    private String name;
    private boolean merge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }
}
