// Stand-in for the Firebase Realtime Database library, written for this project from its callers.
package com.google.firebase.database;

/** Receives the value at a location: once, or on every change, depending on how it was added. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
