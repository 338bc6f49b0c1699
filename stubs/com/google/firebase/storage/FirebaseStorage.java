// Stand-in for the Firebase Storage library, written for this project from its callers.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * File storage kept on this device: one store per process (per Application, so that each
 * Robolectric test starts empty), in the folder "firebase-storage" of the app's files dir.
 */
public class FirebaseStorage {

    private static final Map<Object, FirebaseStorage> INSTANCES = new WeakHashMap<>();

    final Context context;
    final File folder;

    private FirebaseStorage(Context context) {
        this.context = context;
        this.folder = new File(context.getFilesDir(), "firebase-storage");
    }

    public static FirebaseStorage getInstance() {
        Context application = currentApplication();
        if (application == null) {
            throw new IllegalStateException("FirebaseStorage needs a running Application");
        }
        synchronized (INSTANCES) {
            FirebaseStorage storage = INSTANCES.get(application);
            if (storage == null) {
                storage = new FirebaseStorage(application);
                INSTANCES.put(application, storage);
            }
            return storage;
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
