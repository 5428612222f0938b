package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for com.google.firebase.database.Query of the Firebase Realtime Database client (see
 * FirebaseDatabase): a location, optionally ordered by a child and filtered to one value of it.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final boolean filtered;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean filtered, String equalTo) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderByChild = orderByChild;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, filtered, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, true, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The listener gets the current data now and again after every change of it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    /** The data this query sees of the data at its location: children in order, filtered. */
    Object select(Object data) {
        if (orderByChild == null) {
            return data;
        }
        if (!(data instanceof Map)) {
            return null;
        }
        final List<String> childPath = DatabaseReference.split(orderByChild);
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            Object value = at(e.getValue(), childPath);
            if (!filtered || (equalTo == null ? value == null : equalTo.equals(value))) {
                children.add(new java.util.AbstractMap.SimpleEntry<>((String) e.getKey(), e.getValue()));
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = ObjectMapper.compareValues(at(a.getValue(), childPath), at(b.getValue(), childPath));
                return c != 0 ? c : ObjectMapper.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (children.isEmpty()) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
