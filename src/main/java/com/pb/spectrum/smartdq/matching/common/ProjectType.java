/*
 * Tells a matching project from a consolidation one; OfflineProcessProvider.deleteProjectStores
 * takes it.
 */
package com.pb.spectrum.smartdq.matching.common;

public enum ProjectType {
    Matching,
    Consolidation
}
