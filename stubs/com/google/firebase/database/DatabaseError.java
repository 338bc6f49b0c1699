// Stand-in for the Firebase Realtime Database library, written for this project from its callers.
package com.google.firebase.database;

/** Why a listener was cancelled. The in-memory database never cancels one, so none is made today. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
