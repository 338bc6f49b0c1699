package com.obriza.liberate.ocdapp.user.intro;

import android.app.Activity;
import android.app.Dialog;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first-run steps between their intro breaks, and the OCD walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void firstRunStepsLeadToTheMainScreenAndALaunchResumesThem() {
        User user = TestSupport.signUpUser();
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
        assertEquals("understanding", TestSupport.value("type"));
        assertEquals(BreakIntroScreen.class, TestSupport.launch().getClass());

        intro.findViewById(R.id.continue_button).performClick();
        UnderstandingOCDActivity understanding = TestSupport.next(intro, UnderstandingOCDActivity.class);
        for (int screen = 0; screen < 10; screen++) {
            understanding.findViewById(R.id.right).performClick();
        }
        Button finish = understanding.findViewById(R.id.finish_button);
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
        assertEquals("", TestSupport.value("type"));
        assertEquals(UserActivity.class, TestSupport.launch().getClass());
    }

    @Test
    public void walkthroughFromTheLandingEndsOnSignUpAndGoesBack() {
        Activity landing = TestSupport.launch();
        landing.findViewById(R.id.resources).performClick();
        UnderstandingOCDActivity understanding = TestSupport.next(landing, UnderstandingOCDActivity.class);
        assertEquals(understanding.getString(R.string.understand_1), text(understanding, R.id.text_1));
        for (int screen = 0; screen < 10; screen++) {
            understanding.findViewById(R.id.right).performClick();
        }
        assertEquals(understanding.getString(R.string.understand_22), text(understanding, R.id.text_5));
        understanding.findViewById(R.id.home).performClick();
        assertEquals(understanding.getString(R.string.understand_20), text(understanding, R.id.text_3));
        understanding.findViewById(R.id.right).performClick();

        Button finish = understanding.findViewById(R.id.finish_button);
        assertEquals(understanding.getString(R.string.sign_up), finish.getText().toString());
        finish.performClick();
        TestSupport.next(understanding, SignUpActivity.class);
        for (int screen = 0; screen < 11; screen++) {
            understanding.findViewById(R.id.home).performClick();
        }
        assertTrue(understanding.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
