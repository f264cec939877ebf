/*
 * Names one column of a consolidation project and flags whether it is a merge column; the flag
 * reads false until set.
 */
package com.pb.spectrum.smartdq.consolidation.common;

/**
 * A tagging header of a consolidation project.
 */
public class ConsolidationColumnConfig {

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
