// Stand-in for the Firebase Realtime Database Query: a path in the in-memory tree (see FirebaseDatabase),
// optionally limited to its first n children by key, with the value listeners this app attaches and removes.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;
    private final int limit;

    Query(List<String> path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    public Query limitToFirst(int limit) {
        return new Query(path, limit);
    }

    // Fires with the current value (also when the node does not exist) and again after every change to it.
    // Returns the listener, for removeEventListener.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.tree().listen(path, limit, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.tree().listen(path, limit, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.tree().remove(listener);
    }
}
