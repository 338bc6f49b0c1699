// Stand-in for the Firebase Auth library, written for this project from its callers.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * E-mail and password accounts held in memory, one set per process (per Application, so that each
 * Robolectric test starts with none). No mail is ever sent. Each call takes effect at once; the
 * listeners of the Task it returns run on the main thread.
 */
public class FirebaseAuth {

    private static final Object NO_APPLICATION = new Object();
    private static final Map<Object, FirebaseAuth> INSTANCES = new WeakHashMap<>();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    private static final int MIN_PASSWORD_LENGTH = 6;

    // by e-mail in lower case
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        Object application = currentApplication();
        Object key = application != null ? application : NO_APPLICATION;
        synchronized (INSTANCES) {
            FirebaseAuth auth = INSTANCES.get(key);
            if (auth == null) {
                auth = new FirebaseAuth();
                INSTANCES.put(key, auth);
            }
            return auth;
        }
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** The signed-in account, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Makes an account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return failed("The e-mail address is not well formed.");
        }
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return failed("The password must be at least " + MIN_PASSWORD_LENGTH + " characters long.");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) {
            return failed("An account with this e-mail address already exists.");
        }
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email.trim(), password);
        accounts.put(key, user);
        currentUser = user;
        return succeeded(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (user == null) {
            return failed("There is no account with this e-mail address.");
        }
        if (!user.password.equals(password)) {
            return failed("The password is wrong.");
        }
        currentUser = user;
        return succeeded(new AuthResult(user));
    }

    /** Succeeds for an address that has an account (no mail is sent), fails for any other. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (email == null || !accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return failed("There is no account with this e-mail address.");
        }
        return succeeded(null);
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        accounts.values().remove(user);
        if (currentUser == user) {
            currentUser = null;
        }
        return succeeded(null);
    }

    static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> failed(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new Exception(message));
        return source.getTask();
    }
}
