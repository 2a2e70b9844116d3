// Stand-in for the Firebase Realtime Database ValueEventListener. No nullness annotations, so Kotlin
// overrides with DataSnapshot? and with DataSnapshot both compile, as the app has both.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
