package com.obriza.liberate.ocdapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.TermsAndConditionsActivity;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its users do: an account on the Firebase stand-in, the launcher's MainActivity, and each
 * screen that the one before starts. Each test runs on a new Application, so with an empty database and no
 * accounts.
 */
public final class TestSupport {
    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /** Runs what is queued on the main thread (database and task callbacks among them). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for work that AsyncTasks finish on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 5 s");
    }

    /** Creates an account, which signs it in, and returns its uid. */
    public static String signUp(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Signs up a user who has finished the first-run steps: the record is what the app's loader makes of a
     * name alone, saved by the app's own saver. Tests change it through {@link #user()} and {@link #save}.
     */
    public static User signUpUser() {
        signUp("user@example.com");
        HashMap<Object, Object> record = new HashMap<>();
        record.put("name", "Test User");
        record.put("type", "");
        record.put("signUpTime", System.currentTimeMillis());
        record.put("encrypted", true);
        userReference().setValue(record);
        idle();
        return user();
    }

    /** Signs up as a new user does, on the landing, sign-up and terms screens; returns the first intro it opens. */
    public static BreakIntroScreen signUpOnScreens(String email) {
        Activity landing = launch();
        landing.findViewById(R.id.sign_up_button).performClick();
        Activity signUp = next(landing, SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.name_sign_up_edit_text)).setText("Asha");
        ((EditText) signUp.findViewById(R.id.email_sign_up_edit_text)).setText(email);
        ((EditText) signUp.findViewById(R.id.password_sign_up_edit_text)).setText(PASSWORD);
        signUp.findViewById(R.id.next).performClick();
        final Activity terms = next(signUp, TermsAndConditionsActivity.class);
        terms.findViewById(R.id.accept_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(terms).peekNextStartedActivity() != null;
            }
        });
        return next(terms, BreakIntroScreen.class);
    }

    public static DatabaseReference userReference() {
        return FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /** Reads the signed-in user's record as the app does. */
    public static User user() {
        DataSnapshot snapshot = read(userReference());
        return snapshot.exists() ? FirebaseUtils.getUserFromDataSnapshot(snapshot) : null;
    }

    /** Saves the whole user as the app does. */
    public static void save(User user) {
        FirebaseUtils.setValueOfUserInFirebase(user, userReference());
        idle();
    }

    /** The value stored under users/<uid>/<path>, as the database gives it. */
    public static Object value(String path) {
        return read(userReference().child(path)).getValue();
    }

    public static DataSnapshot read(DatabaseReference reference) {
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        assertNotNull(snapshot[0]);
        return snapshot[0];
    }

    /** Starts the app from its launcher intent and follows the screens it starts; returns the last. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = follow(start(intent));
        // The main screen's HomeFragment sets its buttons' listeners on a thread of its own, the
        // close-OCI-R button's last: a user taps once they are set.
        final View lastSet = activity.findViewById(R.id.close_ocir);
        if (lastSet != null) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return lastSet.hasOnClickListeners();
                }
            });
        }
        return activity;
    }

    /** Starts the screen an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts, in turn, each screen that was started since, and returns the last; the given one if none. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** The next screen started, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", next);
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + screen.getName());
        }
        return screen.cast(start(next));
    }
}
