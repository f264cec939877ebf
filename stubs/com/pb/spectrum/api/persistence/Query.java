// Stand-in for the host's persistence service: a select statement ready to run.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;

import java.util.List;

public class Query<T> {

    private final EntityManager entityManager;
    private final Select select;

    Query(EntityManager entityManager, Select select) {
        this.entityManager = entityManager;
        this.select = select;
    }

    @SuppressWarnings("unchecked")
    public QueryResult<T> execute() {
        return new QueryResult<>((List<T>) entityManager.findAll(select.getEntityClass()));
    }
}
