// Stand-in for the Firebase Auth library, written for this project from its callers.
package com.google.firebase.auth;

/** The outcome of a successful sign-up or sign-in: the account now signed in. */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
