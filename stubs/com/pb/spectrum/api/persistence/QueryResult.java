// Stand-in for the host's persistence service: the entities a query or a relationship lookup
// found.
package com.pb.spectrum.api.persistence;

import java.util.List;

public class QueryResult<T> {

    private final List<T> entities;

    QueryResult(List<T> entities) {
        this.entities = entities;
    }

    public List<T> asList() {
        return entities;
    }
}
