// Stand-in for the Firebase Realtime Database DatabaseException: what the client throws for a path
// that Firebase forbids (see DatabaseReference.child).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
