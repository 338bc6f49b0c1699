// Stand-in for the Firebase Auth library, written for this project from its callers.
package com.google.firebase.auth;

import android.net.Uri;

/** The profile fields to change; a field that was not set is left as it is. */
public class UserProfileChangeRequest {

    final boolean displayNameSet;
    final String displayName;
    final boolean photoUriSet;
    final Uri photoUri;

    private UserProfileChangeRequest(Builder builder) {
        displayNameSet = builder.displayNameSet;
        displayName = builder.displayName;
        photoUriSet = builder.photoUriSet;
        photoUri = builder.photoUri;
    }

    public static class Builder {

        private boolean displayNameSet;
        private String displayName;
        private boolean photoUriSet;
        private Uri photoUri;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            displayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            photoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
