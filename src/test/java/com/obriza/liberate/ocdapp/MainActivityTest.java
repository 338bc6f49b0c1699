/*
 * Checks where the launcher screen sends a user, judged by the first intent it starts. No account,
 * or an account without a record, leads to the landing screen. A pending intro type leads to the
 * intro with that type, a due check-in to the emotions quiz, and otherwise the passcode lock
 * opens. Each route builds a fresh launcher screen against the database state the test has just
 * saved.
 */
package com.obriza.liberate.ocdapp;

import android.content.Intent;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.activity.EmotionsQuizActivity;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void signedInLaunchOpensTheMainScreen() {
        TestSupport.signUpUser();
        // The record from signUpUser has an empty type and no check-in flag, so launch follows
        // MainActivity's route through to the main screen.
        assertEquals(UserActivity.class, TestSupport.launch().getClass());
    }

    @Test
    public void launchRoutesByAccountAndRecord() {
        assertEquals(SignUpLogInActivity.class.getName(), route().getComponent().getClassName());
        TestSupport.signUp("norecord@example.com");
        // An account alone is not enough: with no user record saved, the route still goes to the
        // sign-up or log-in screen.
        assertEquals(SignUpLogInActivity.class.getName(), route().getComponent().getClassName());

        User user = TestSupport.signUpUser();
        for (String type : new String[]{"ocir", "understanding", "obsessions", "compulsions"}) {
            user.setType(type);
            TestSupport.save(user);
            Intent intent = route();
            assertEquals(BreakIntroScreen.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getStringExtra("type"));
            // The ocir flag is true only for the "ocir" type; the other three types get false.
            assertEquals(type.equals("ocir"), intent.getBooleanExtra("ocir", false));
        }

        user.setType("");
        user.setEmotion(true);
        user.setPasscode(new ArrayList<>(Arrays.asList(1, 2, 3, 4)));
        user.setCheckIn(true);
        TestSupport.save(user);
        Intent intent = route();
        assertEquals(EmotionsQuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("necessary", intent.getStringExtra("type"));
        // Routing to the quiz also writes checkIn back as false, as the stored value shows.
        assertFalse((Boolean) TestSupport.value("checkIn"));

        user.setEmotion(false);
        TestSupport.save(user);
        intent = route();
        assertEquals(PasscodeUnlockActivity.class.getName(), intent.getComponent().getClassName());
        // With no check-in due and a passcode stored, the lock opens with an "initial" extra.
        assertTrue(intent.hasExtra("initial"));
    }

    /** Starts MainActivity from the launcher and returns the screen it opens. */
    private static Intent route() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first started intent is taken, not followed, so the assertions see
        // MainActivity's own choice.
        return shadowOf(TestSupport.start(launcher)).getNextStartedActivity();
    }
}
