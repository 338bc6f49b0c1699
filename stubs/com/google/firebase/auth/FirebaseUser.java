// Stand-in for the Firebase Auth library, written for this project from its callers.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** An account of the in-memory FirebaseAuth: its id, e-mail, password and profile. */
public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    final String password;
    private String displayName;
    private Uri photoUri;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        synchronized (auth) {
            return displayName;
        }
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            if (request.displayNameSet) {
                displayName = request.displayName;
            }
            if (request.photoUriSet) {
                photoUri = request.photoUri;
            }
        }
        return FirebaseAuth.succeeded(null);
    }

    /** Removes the account; it is signed out if it was the signed-in one. */
    public Task<Void> delete() {
        return auth.delete(this);
    }
}
