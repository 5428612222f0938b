package com.google.firebase.database;

/**
 * Stands in for com.google.firebase.database.DatabaseError (see FirebaseDatabase). The in-memory
 * stand-in has no rules and no network, so no read fails and none of these is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
