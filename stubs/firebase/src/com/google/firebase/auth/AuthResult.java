package com.google.firebase.auth;

/** Stands in for com.google.firebase.auth.AuthResult: the result of a FirebaseAuth stand-in sign-in. */
public interface AuthResult {
}
