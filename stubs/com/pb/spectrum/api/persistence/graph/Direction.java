// Stand-in for the host's persistence service: which way a relationship lookup follows links.
package com.pb.spectrum.api.persistence.graph;

public enum Direction {
    OUTGOING,
    INCOMING
}
