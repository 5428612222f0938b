package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stands in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
 * which no registry here serves. It keeps one JSON-like tree in memory, shared by the whole app
 * process, with the client's behaviour the app relies on: references and push keys, writes,
 * filtered queries, and value listeners called on the main thread.
 *
 * The tree is made of maps sorted in Firebase key order with String, Long and Boolean
 * leaves; empty maps are never kept. Maps in the tree are never changed in place: a write copies
 * the maps along its path, so a snapshot can hold on to the data it was made from.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandChars = new int[12];

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Stand-in only, for tests: empties the tree and drops every listener. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.root = null;
            INSTANCE.registrations.clear();
        }
    }

    /**
     * Push ids as the client makes them: 8 characters of the time in milliseconds, then 12 random
     * characters, incremented when two ids are made in the same millisecond, so that ids sort in
     * the order they were made.
     */
    synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean duplicateTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now = now / 64;
        }
        if (!duplicateTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            lastRandChars[i]++;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandChars[i]);
        }
        return new String(id);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes every (path, tree value) pair as one change, then tells the listeners concerned. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = put(root, e.getKey(), 0, e.getValue());
        }
        for (Registration r : registrations) {
            if (touches(values.keySet(), r.query.path)) {
                Object now = r.query.select(read(r.query.path));
                if (!Objects.equals(now, r.last)) {
                    r.last = now;
                    deliver(r, now);
                }
            }
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(ObjectMapper.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A change at one path concerns a listener at another when one path contains the other. */
    private static boolean touches(Iterable<List<String>> changed, List<String> listened) {
        for (List<String> c : changed) {
            int n = Math.min(c.size(), listened.size());
            if (c.subList(0, n).equals(listened.subList(0, n))) {
                return true;
            }
        }
        return false;
    }

    synchronized void addValueListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        r.last = query.select(read(query.path));
        registrations.add(r);
        deliver(r, r.last);
    }

    synchronized void addSingleListener(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.getRef(), query.select(read(query.path)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * This drops the listener from every query it was added to, while the client removes it only
     * from the query removeEventListener is called on.
     */
    synchronized void removeListener(ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            if (it.next().listener == listener) {
                it.remove();
            }
        }
    }

    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }

    /** Like the client, events reach the listeners on the main thread, after the call that caused them. */
    private void deliver(final Registration r, Object data) {
        final DataSnapshot snapshot = new DataSnapshot(r.query.getRef(), data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isRegistered(r)) {
                    r.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
