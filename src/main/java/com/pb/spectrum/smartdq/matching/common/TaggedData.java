package com.pb.spectrum.smartdq.matching.common;

/**
 * A pair of records tagged by the user as a match or not.
 */
public class TaggedData extends TaggedDataPair {

    private boolean match;

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }
}
