// Stand-in for the host's persistence service: a statement that selects every stored entity of
// one class.
package com.pb.spectrum.api.persistence.query;

public class Select {

    private final Class<?> entityClass;

    public Select(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
