/*
 * Abstract base of the source kinds: the file and connection subclasses pass their SourceType to
 * the protected constructor and add their own locator field. The three collections start empty,
 * and the getters hand back the live objects, so a caller that adds to them changes this
 * configuration.
 */
package com.pb.spectrum.smartdq.matching.common.source;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a project's records come from: the fields of the source, the column names it offers and
 * properties added along the way, such as profiling results.
 */
public abstract class SourceConfiguration {

    private SourceType sourceType;
    private Map<String, Object> properties = new LinkedHashMap<>();
    private List<Field> fields = new ArrayList<>();
    private List<String> columns = new ArrayList<>();

    protected SourceConfiguration(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Writes into whatever map is current, so after setProperties(null) it throws
     * NullPointerException. A repeated name replaces the old value but keeps its first position in
     * the LinkedHashMap.
     */
    public void addProperty(String name, Object value) {
        properties.put(name, value);
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }
}
