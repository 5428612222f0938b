package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stands in for com.google.firebase.database.Query of the Firebase Realtime Database client (see
 * FirebaseDatabase): a location, optionally filtered to the children whose given child has one
 * value, as the app asks with orderByChild(..).equalTo(..). The children kept all tie on that
 * child, so they come in key order, as the client orders ties.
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

    /**
     * Only the String overload exists here; the client also offers equalTo for double and boolean
     * values.
     */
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

    /** The data this query sees of the data at its location: the children equalTo keeps. */
    Object select(Object data) {
        if (!filtered) {
            return data;
        }
        if (!(data instanceof Map)) {
            return null;
        }
        List<String> childPath = DatabaseReference.split(orderByChild);
        Map<String, Object> result = new TreeMap<>(ObjectMapper.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            if (Objects.equals(equalTo, at(e.getValue(), childPath))) {
                result.put((String) e.getKey(), e.getValue());
            }
        }
        return result.isEmpty() ? null : result;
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
