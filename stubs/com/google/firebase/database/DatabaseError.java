// Stand-in for the Firebase Realtime Database DatabaseError. The in-memory tree (see FirebaseDatabase)
// never cancels a listener, so none is ever made; the app only names the type in onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
