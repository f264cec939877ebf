// Stand-in for the host's persistence service: builds the statements that EntityManager runs.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;

public class StatementBuilder {

    public Select select(Class<?> entityClass) {
        return new Select(entityClass);
    }
}
