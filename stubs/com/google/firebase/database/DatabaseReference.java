// Stand-in for the Firebase Realtime Database DatabaseReference: a path in the in-memory tree
// (see FirebaseDatabase) that can be read, written and extended.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference extends Query {
    // Push keys: 8 characters of the time in ms, then 6 of a counter, in an alphabet in ASCII order,
    // so keys are unique and sort in the order they were made.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final AtomicLong PUSH_COUNT = new AtomicLong();

    DatabaseReference(List<String> path) {
        super(path, -1);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            // As the real client: keys may not hold . # $ [ ]
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString);
            }
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    public DatabaseReference push() {
        return child(encode(System.currentTimeMillis(), 8) + encode(PUSH_COUNT.getAndIncrement(), 6));
    }

    private static String encode(long number, int width) {
        char[] chars = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (number % 64));
            number /= 64;
        }
        return new String(chars);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // String, Boolean, numbers or Map; null deletes the node.
    public void setValue(Object value) {
        FirebaseDatabase.tree().write(path, value);
    }

    public void removeValue() {
        setValue(null);
    }
}
