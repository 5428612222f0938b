package com.google.firebase.auth;

/** Stands in for com.google.firebase.auth.FirebaseUser: an account of the FirebaseAuth stand-in. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
