/* Stand-in for the Firebase Realtime Database SDK (not served): value listener of the in-memory replacement. */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
