package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for com.google.firebase.database.DataSnapshot (see FirebaseDatabase): the data at one
 * location as it was when the event was made.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object data;

    DataSnapshot(DatabaseReference ref, Object data) {
        this.ref = ref;
        this.data = data;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return data != null;
    }

    public DataSnapshot child(String path) {
        Object node = data;
        for (String key : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    /** The children in the order of the tree, or of the query that made this snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /**
     * String, Long or Boolean for a value, a HashMap for a node with children, or an
     * ArrayList when the children's keys are mostly the indexes 0, 1, 2 ...; null when absent.
     */
    public Object getValue() {
        return ObjectMapper.toPlain(data);
    }

    /** The data mapped to a boxed value, a Map/List, or a class with a no-argument constructor. */
    public <T> T getValue(Class<T> valueType) {
        // A failed conversion throws a plain RuntimeException here, where the client throws
        // DatabaseException.
        @SuppressWarnings("unchecked")
        T value = (T) ObjectMapper.convert(ObjectMapper.toPlain(data), valueType);
        return value;
    }
}
