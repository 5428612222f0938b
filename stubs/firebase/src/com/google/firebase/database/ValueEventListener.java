package com.google.firebase.database;

/** Stands in for com.google.firebase.database.ValueEventListener (see FirebaseDatabase). */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /** The in-memory stand-in denies no read, so it never calls this. */
    void onCancelled(DatabaseError error);
}
