// Stand-in for the Firebase Realtime Database client and the server behind it: an in-memory JSON tree,
// written from what this app calls (getInstance(), getReference()).
//
// One tree per app process. Under Robolectric every test is a fresh app process with its own Application
// object, while static fields live on, so the tree is looked up on each call under the current
// Application (ActivityThread.currentApplication(), which Robolectric sets for each test). Each test thus
// starts with an empty database, and references kept in static fields from an earlier test still reach
// the current tree. With no Application (plain JVM) there is one static tree.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Map<Object, Tree> TREES = new WeakHashMap<>();
    private static final Object NO_APP = new Object();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    static Tree tree() {
        Object app = ActivityThread.currentApplication();
        synchronized (TREES) {
            Tree tree = TREES.get(app != null ? app : NO_APP);
            if (tree == null) {
                tree = new Tree();
                TREES.put(app != null ? app : NO_APP, tree);
            }
            return tree;
        }
    }

    // The data: objects are TreeMaps (children in key order), leaves are String, Boolean, Long or Double.
    // There are no empty objects: a node with no children does not exist. Reads hand out fresh copies.
    static final class Tree {
        private Object root;
        private final List<Listener> listeners = new ArrayList<>();

        private static final class Listener {
            final List<String> path;
            final int limit;
            final ValueEventListener listener;
            Object last;

            Listener(List<String> path, int limit, ValueEventListener listener, Object last) {
                this.path = path;
                this.limit = limit;
                this.listener = listener;
                this.last = last;
            }
        }

        synchronized void listen(List<String> path, int limit, ValueEventListener listener, boolean once) {
            if (!once) {
                listeners.add(new Listener(path, limit, listener, read(path, limit)));
            }
            deliver(listener, read(path, limit), once);
        }

        // As the real client: the listener gets no further events, also none already on their way.
        synchronized void remove(ValueEventListener listener) {
            listeners.removeIf(l -> l.listener == listener);
        }

        // Writes the value (null deletes), then tells every listener whose value this changed.
        synchronized void write(List<String> path, Object value) {
            root = set(root, path, 0, normalize(value));
            for (Listener l : listeners) {
                Object now = read(l.path, l.limit);
                if (!Objects.equals(now, l.last)) {
                    l.last = now;
                    deliver(l.listener, read(l.path, l.limit), false);
                }
            }
        }

        // As the real client: never inside the call that caused it, always on the main thread.
        private void deliver(final ValueEventListener listener, final Object value, final boolean once) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (once || registered(listener)) {
                    listener.onDataChange(new DataSnapshot(value));
                }
            });
        }

        private synchronized boolean registered(ValueEventListener listener) {
            return listeners.stream().anyMatch(l -> l.listener == listener);
        }

        private Object read(List<String> path, int limit) {
            Object node = root;
            for (String key : path) {
                node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(key) : null;
            }
            return toValue(node, limit);
        }

        // The node with the value set at path[i..]; null when nothing is left of it.
        @SuppressWarnings("unchecked")
        private static Object set(Object node, List<String> path, int i, Object value) {
            if (i == path.size()) {
                return value;
            }
            TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
            Object child = set(map.get(path.get(i)), path, i + 1, value);
            if (child == null) {
                map.remove(path.get(i));
            } else {
                map.put(path.get(i), child);
            }
            return map.isEmpty() ? null : map;
        }

        // Maps become TreeMaps; whole numbers become Long.
        private static Object normalize(Object value) {
            if (value instanceof Map) {
                TreeMap<String, Object> map = new TreeMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    Object child = normalize(e.getValue());
                    if (child != null) {
                        map.put(String.valueOf(e.getKey()), child);
                    }
                }
                return map.isEmpty() ? null : map;
            }
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return ((Number) value).longValue();
            }
            if (value instanceof Float) {
                return ((Float) value).doubleValue();
            }
            return value;
        }

        // An object is read as a HashMap (a LinkedHashMap in key order); limit >= 0 keeps only the first
        // children by key.
        private static Object toValue(Object node, int limit) {
            if (!(node instanceof TreeMap)) {
                return node;
            }
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
                if (map.size() == limit) {
                    break;
                }
                map.put((String) e.getKey(), toValue(e.getValue(), -1));
            }
            return map.isEmpty() ? null : map;
        }
    }
}
