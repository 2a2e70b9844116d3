// Stand-in for the Firebase Realtime Database DataSnapshot: the value of a node of the in-memory tree
// (see FirebaseDatabase) when the event was raised.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }
}
