/*
 * Walks the first-run steps and the OCD walkthrough under Robolectric. In the first run, a user
 * whose stored type names the first step launches into a break screen; its continue button opens
 * that step, finishing a step returns to a break screen and moves the stored type on, through
 * understanding, obsessions and compulsions to an empty type and the main screen. A relaunch
 * midway lands on a break screen again, showing the stored type picks the launch screen. The
 * walkthrough tests step forward with right and back with home from the landing screen; drawnText
 * runs the main looper for 500 ms so fades finish before a view's text is checked as seen.
 */
package com.obriza.liberate.ocdapp.user.intro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.SignUpActivity;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UnderstandingOCDActivity;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.activity.EnterOCIRScoreActivity;
import com.obriza.liberate.ocdapp.user.compulsions.CompulsionsActivity;
import com.obriza.liberate.ocdapp.user.obsessions.ObsessionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run steps between their intro breaks, and the OCD walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void firstRunStepsLeadToTheMainScreenAndALaunchResumesThem() {
        User user = TestSupport.signUpUser();
        // Type "ocir" makes the OCI-R score the first step.
        user.setType("ocir");
        TestSupport.save(user);
        BreakIntroScreen intro = (BreakIntroScreen) TestSupport.launch();
        assertEquals(intro.getString(R.string.break_welcome), text(intro, R.id.header));

        intro.findViewById(R.id.continue_button).performClick();
        EnterOCIRScoreActivity ocir = TestSupport.next(intro, EnterOCIRScoreActivity.class);
        ocir.findViewById(R.id.enter_score_button).performClick();
        Dialog scoreDialog = ShadowDialog.getLatestDialog();
        ((EditText) scoreDialog.findViewById(R.id.score_text)).setText("21");
        scoreDialog.findViewById(R.id.done_button).performClick();
        intro = TestSupport.next(ocir, BreakIntroScreen.class);
        // Entering a score moves the stored type to "understanding" and returns to a break screen.
        assertEquals("understanding", TestSupport.value("type"));
        // A relaunch now lands on a break screen, not the main screen.
        assertEquals(BreakIntroScreen.class, TestSupport.launch().getClass());

        intro.findViewById(R.id.continue_button).performClick();
        UnderstandingOCDActivity understanding = TestSupport.next(intro, UnderstandingOCDActivity.class);
        // Ten right taps reach the last of eleven screens, where the finish button appears.
        for (int screen = 0; screen < 10; screen++) {
            understanding.findViewById(R.id.right).performClick();
        }
        Button finish = understanding.findViewById(R.id.finish_button);
        // In the first run the finish button reads next; from the landing it reads sign up.
        assertEquals(understanding.getString(R.string.next), finish.getText().toString());
        finish.performClick();
        intro = TestSupport.next(understanding, BreakIntroScreen.class);
        assertEquals("obsessions", TestSupport.value("type"));

        intro.findViewById(R.id.continue_button).performClick();
        ObsessionsActivity obsessions = TestSupport.next(intro, ObsessionsActivity.class);
        obsessions.findViewById(R.id.next_button).performClick();
        intro = TestSupport.next(obsessions, BreakIntroScreen.class);
        assertEquals("compulsions", TestSupport.value("type"));

        intro.findViewById(R.id.continue_button).performClick();
        CompulsionsActivity compulsions = TestSupport.next(intro, CompulsionsActivity.class);
        compulsions.findViewById(R.id.next_button).performClick();
        TestSupport.next(compulsions, UserActivity.class);
        // The type ends as an empty string, and only then does a launch open the main screen.
        assertEquals("", TestSupport.value("type"));
        assertEquals(UserActivity.class, TestSupport.launch().getClass());
    }

    @Test
    public void walkthroughFromTheLandingEndsOnSignUpAndGoesBack() {
        // No user is signed up here, so the launch opens a screen with a resources button.
        Activity landing = TestSupport.launch();
        landing.findViewById(R.id.resources).performClick();
        UnderstandingOCDActivity understanding = TestSupport.next(landing, UnderstandingOCDActivity.class);
        assertEquals(understanding.getString(R.string.understand_1), drawnText(understanding, R.id.text_1));
        understanding.findViewById(R.id.right).performClick();
        assertEquals(understanding.getString(R.string.understand_3), drawnText(understanding, R.id.text_3));
        assertEquals(understanding.getString(R.string.understand_4), drawnText(understanding, R.id.text_4));
        // Nine more taps, ten in all, reach the last screen.
        for (int screen = 1; screen < 10; screen++) {
            understanding.findViewById(R.id.right).performClick();
        }
        assertEquals(understanding.getString(R.string.understand_22), drawnText(understanding, R.id.text_5));
        // Home steps back one screen, to the one showing understand_20.
        understanding.findViewById(R.id.home).performClick();
        assertEquals(understanding.getString(R.string.understand_20), drawnText(understanding, R.id.text_3));
        // Right returns to the last screen, so the finish button is back.
        understanding.findViewById(R.id.right).performClick();

        Button finish = understanding.findViewById(R.id.finish_button);
        assertEquals(understanding.getString(R.string.sign_up), finish.getText().toString());
        finish.performClick();
        // The walkthrough stays open under the sign-up screen, so it can still be stepped back.
        TestSupport.next(understanding, SignUpActivity.class);
        // From the last of eleven screens, ten home taps reach the first and an eleventh leaves
        // it, finishing the activity.
        for (int screen = 0; screen < 11; screen++) {
            understanding.findViewById(R.id.home).performClick();
        }
        assertTrue(understanding.isFinishing());
    }

    /** Going back from the last screen takes its finish button away, so no earlier screen can be left through it. */
    @Test
    public void backFromTheLastScreenHidesTheFinishButton() {
        Activity landing = TestSupport.launch();
        landing.findViewById(R.id.resources).performClick();
        UnderstandingOCDActivity understanding = TestSupport.next(landing, UnderstandingOCDActivity.class);
        for (int screen = 0; screen < 10; screen++) {
            understanding.findViewById(R.id.right).performClick();
        }
        assertTrue(understanding.findViewById(R.id.finish_button).isShown());
        understanding.findViewById(R.id.home).performClick();
        // Home moves one screen back.
        assertEquals(understanding.getString(R.string.understand_20), drawnText(understanding, R.id.text_3));
        assertFalse("finish button still shown", understanding.findViewById(R.id.finish_button).isShown());
    }

    /** The text of a view the user sees once the screen's fades have run: shown, and it and its parents not clear. */
    private static String drawnText(Activity activity, int id) {
        // Robolectric holds the main looper's clock; advancing it 500 ms runs the fade animations
        // so alpha and visibility are final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View view = activity.findViewById(id);
        assertTrue(view.isShown());
        // Climbs the parents until one is not a View, the top of the hierarchy, since a clear
        // parent hides its children.
        for (View drawn = view; drawn != null; drawn = drawn.getParent() instanceof View ? (View) drawn.getParent() : null) {
            assertTrue(drawn.getAlpha() > 0);
        }
        // Throws if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
