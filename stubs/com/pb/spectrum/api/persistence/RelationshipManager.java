// Stand-in for the host's persistence service (RelationshipManager): keeps named links between
// stored entities in relationships.json under the EntityManager's data folder.
package com.pb.spectrum.api.persistence;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.persistence.graph.Direction;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelationshipManager {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private EntityManager entityManager;

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public synchronized void relate(Object from, String name, Object to) {
        List<List<String>> links = load();
        List<String> link = link(from, name, to);
        if (!links.contains(link)) {
            links.add(link);
            save(links);
        }
    }

    public synchronized void unrelate(Object from, String name, Object to) {
        List<List<String>> links = load();
        if (links.remove(link(from, name, to))) {
            save(links);
        }
    }

    public <T> QueryResult<T> findRelated(Object from, String name, Class<T> relatedClass) {
        return findRelated(from.getClass(), entityManager.keyOf(from), name, relatedClass, Direction.OUTGOING);
    }

    /**
     * @return the entities of relatedClass linked to the given one, as they are stored now;
     * INCOMING follows links from their target back to their source
     */
    public synchronized <T> QueryResult<T> findRelated(Class<?> entityClass, Object key, String name, Class<T> relatedClass, Direction direction) {
        int near = direction == Direction.OUTGOING ? 0 : 3;
        int far = 3 - near;
        List<T> related = new ArrayList<>();
        for (List<String> link : load()) {
            if (link.get(2).equals(name) && link.get(near).equals(entityClass.getName()) && link.get(near + 1).equals(String.valueOf(key))
                    && link.get(far).equals(relatedClass.getName())) {
                T entity = entityManager.find(relatedClass, link.get(far + 1));
                if (entity != null) {
                    related.add(entity);
                }
            }
        }
        return new QueryResult<>(related);
    }

    private List<String> link(Object from, String name, Object to) {
        return Arrays.asList(from.getClass().getName(), String.valueOf(entityManager.keyOf(from)), name,
                to.getClass().getName(), String.valueOf(entityManager.keyOf(to)));
    }

    private File file() {
        return new File(entityManager.getDataDir(), "relationships.json");
    }

    private List<List<String>> load() {
        try {
            return file().isFile() ? objectMapper.readValue(file(), new TypeReference<List<List<String>>>() { }) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void save(List<List<String>> links) {
        file().getParentFile().mkdirs();
        try {
            objectMapper.writeValue(file(), links);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
