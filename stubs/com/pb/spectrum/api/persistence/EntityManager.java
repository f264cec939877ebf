// Stand-in for the host's persistence service (EntityManager): keeps each entity as a JSON file
// under the data folder (system property smartdq.data.dir, default "data"), one folder a class,
// one file a value of the field marked @javax.persistence.Id.
package com.pb.spectrum.api.persistence;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.persistence.query.Select;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Id;

public class EntityManager {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final File dataDir = new File(System.getProperty("smartdq.data.dir", "data"));

    public File getDataDir() {
        return dataDir;
    }

    public void registerEntity(Class<?> entityClass) {
        folder(entityClass).mkdirs();
    }

    /**
     * Inserts the entity, or replaces the one stored under the same key.
     */
    public synchronized void persist(Object entity) {
        folder(entity.getClass()).mkdirs();
        try {
            objectMapper.writeValue(file(entity.getClass(), keyOf(entity)), entity);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the entity stored under the key, or null when there is none
     */
    public synchronized <T> T find(Class<T> entityClass, Object key) {
        File file = file(entityClass, key);
        return file.isFile() ? read(file, entityClass) : null;
    }

    public synchronized void remove(Class<?> entityClass, Object key) {
        file(entityClass, key).delete();
    }

    public StatementBuilder createStatementBuilder() {
        return new StatementBuilder();
    }

    public <T> Query<T> createQuery(Select select) {
        return new Query<>(this, select);
    }

    synchronized <T> List<T> findAll(Class<T> entityClass) {
        List<T> entities = new ArrayList<>();
        File[] files = folder(entityClass).listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entities.add(read(file, entityClass));
            }
        }
        return entities;
    }

    /**
     * @return the value of the entity's field marked @Id
     */
    public Object keyOf(Object entity) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class)) {
                    field.setAccessible(true);
                    try {
                        return field.get(entity);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(String.format("%s has no @Id field", entity.getClass().getName()));
    }

    private <T> T read(File file, Class<T> entityClass) {
        try {
            return objectMapper.readValue(file, entityClass);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File folder(Class<?> entityClass) {
        return new File(dataDir, entityClass.getName());
    }

    private File file(Class<?> entityClass, Object key) {
        return new File(folder(entityClass), URLEncoder.encode(String.valueOf(key), StandardCharsets.UTF_8) + ".json");
    }
}
