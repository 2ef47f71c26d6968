/*
 * Stand-in for the Firebase Realtime Database SDK (not served): an immutable copy of a location's
 * data in the in-memory replacement. getValue() gives HashMaps, Strings, Longs, Doubles and
 * Booleans; getValue(Class) fills the app's beans through their setters or fields.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    // Tree form: a Map (in child order) or a leaf value; null when nothing is stored.
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        // Index-keyed children stay a HashMap here; the SDK gives a List for array-like keys.
        return Mapper.toPlain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(value, valueType);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /**
     * Segments go unchecked here; the SDK throws for '.', '#', '$', '[' or ']'.
     */
    public DataSnapshot child(String path) {
        List<String> segments = Repo.path(path);
        Object node = value;
        for (String segment : segments) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return new DataSnapshot(segments.isEmpty() ? key : segments.get(segments.size() - 1), node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }
}
