/*
 * Tests the daily emotions check-in that launch opens when the user's emotion flag is set. Faces
 * are tapped, and after next, experiences are added, edited or removed through a bottom sheet.
 * Next then saves today's instance, the mood entry for the time of day and a cleared flag before
 * the main screen starts. A high score shows an exercises offer first, which can be dismissed or
 * turned off. All stored values are read back from paths keyed by TODAY.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmotionsQuizTest {
    /**
     * Today's date key, computed once when the class loads and used in every database path below.
     */
    private static final String TODAY = String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));

    /** A user due for today's check-in launches the app, which opens the quiz. */
    private static EmotionsQuizActivity startQuiz(int... emojis) {
        TestSupport.signUpUser();
        // Setting emotion to true makes the launch route to the quiz, as MainActivityTest checks.
        TestSupport.userReference().child("emotion").setValue(true);
        EmotionsQuizActivity quiz = (EmotionsQuizActivity) TestSupport.launch();
        for (int emoji : emojis) {
            quiz.findViewById(emoji).performClick();
        }
        quiz.findViewById(R.id.next_button).performClick();
        return quiz;
    }

    /** The experience sheet on screen, filled in with text and closed with done. */
    private static void finishSheet(EmotionsQuizActivity quiz, String text) {
        TestSupport.idle();
        // Uses the view of the last experience-sheet fragment in the manager; idling first lets
        // the sheet's add transaction finish.
        View sheet = null;
        for (Fragment fragment : quiz.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmotionsQuizActivity.AddExperienceBottomSheetDialogFragment) {
                sheet = fragment.getView();
            }
        }
        ((EditText) sheet.findViewById(R.id.edit_text)).setText(text);
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
    }

    private static String row(LinearLayout list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void quizSavesTodaysEmotionsAndMoodThenOpensTheMainScreen() {
        // Happy, uneasy and angry: two negative of three gives 6.
        EmotionsQuizActivity quiz = startQuiz(R.id.emoji_1, R.id.emoji_5, R.id.emoji_6);
        quiz.findViewById(R.id.fab_add_good_experience).performClick();
        finishSheet(quiz, "A walk");
        quiz.findViewById(R.id.next_button).performClick();
        TestSupport.idle();

        assertEquals(6L, TestSupport.value("emotionInstances/" + TODAY + "/emotionNumber"));
        assertEquals(3, ((List<?>) TestSupport.value("emotionInstances/" + TODAY + "/emotions")).size());
        assertEquals(Utils.base64Encode("A walk"), TestSupport.value("emotionInstances/" + TODAY + "/experiences/0/experience"));
        // The same score of 6 appears in today's instance, as the mood entry's pattern, and in
        // that entry's per-day emotionNumbers map.
        Map<?, ?> mood = (Map<?, ?>) TestSupport.value("moodEntry/" + Utils.getTimeOfDayFromTime());
        // The pattern is compared through Number, because it may come back as a Long or a Double.
        assertEquals(6.0, ((Number) mood.get("emotionsPattern")).doubleValue(), 0);
        assertEquals(6L, ((Map<?, ?>) mood.get("emotionNumbers")).get(TODAY));
        // The flag is cleared, so the next launch would not open the quiz again.
        assertEquals(false, TestSupport.value("emotion"));
        TestSupport.next(quiz, UserActivity.class);
    }

    @Test
    public void highScoreOffersTheExercisesUntilTurnedOff() {
        EmotionsQuizActivity quiz = startQuiz(R.id.emoji_5);
        quiz.findViewById(R.id.fab_add_bad_experience).performClick();
        finishSheet(quiz, "Traffic");
        quiz.findViewById(R.id.next_button).performClick();
        TestSupport.idle();

        // A single uneasy face scores 10, the high case that brings up the offer.
        assertEquals(10L, TestSupport.value("emotionInstances/" + TODAY + "/emotionNumber"));
        // The high score shows a dialog instead of starting the main screen.
        assertTrue(shadowOf(quiz).getNextStartedActivity() == null);
        // Closing the offer leaves the quiz on screen; next saves again, each text encoded once.
        ShadowDialog.getLatestDialog().cancel();
        quiz.findViewById(R.id.next_button).performClick();
        TestSupport.idle();
        // The stored experience equals one encoding of "Traffic", so the second save did not
        // encode text that was already encoded.
        assertEquals(Utils.base64Encode("Traffic"), TestSupport.value("emotionInstances/" + TODAY + "/experiences/0/experience"));
        Dialog exercises = ShadowDialog.getLatestDialog();
        // Turning the offer off stores showCbtDialog as false and lets the quiz go on to the main
        // screen.
        exercises.findViewById(R.id.dont_show_button).performClick();
        TestSupport.idle();
        assertEquals(false, TestSupport.value("showCbtDialog"));
        TestSupport.next(quiz, UserActivity.class);
    }

    @Test
    public void experienceRowsEditAndDeleteTheirOwnEntry() {
        EmotionsQuizActivity quiz = startQuiz(R.id.emoji_1);
        // Good experiences are listed in linear_layout_1 and bad ones in linear_layout_2.
        LinearLayout good = quiz.findViewById(R.id.linear_layout_1);
        LinearLayout bad = quiz.findViewById(R.id.linear_layout_2);
        quiz.findViewById(R.id.fab_add_good_experience).performClick();
        finishSheet(quiz, "Sunshine");
        quiz.findViewById(R.id.fab_add_bad_experience).performClick();
        finishSheet(quiz, "Traffic");

        // Tapping a row reopens the sheet on that row's experience; done replaces its text in
        // place and leaves the other list alone.
        bad.getChildAt(0).performClick();
        finishSheet(quiz, "Heavy traffic");
        assertEquals("Heavy traffic", row(bad, 0));
        assertEquals("Sunshine", row(good, 0));

        bad.getChildAt(0).performClick();
        // Done with empty text deletes the row instead of keeping an empty experience.
        finishSheet(quiz, "");
        assertEquals(0, bad.getChildCount());
        assertEquals(1, good.getChildCount());

        quiz.findViewById(R.id.next_button).performClick();
        TestSupport.idle();
        List<?> experiences = (List<?>) TestSupport.value("emotionInstances/" + TODAY + "/experiences");
        assertEquals(1, experiences.size());
        // Only Sunshine is saved, encoded, at index 0 of the list.
        assertEquals(Utils.base64Encode("Sunshine"), ((Map<?, ?>) experiences.get(0)).get("experience"));
    }

    @Test
    public void eachFaceShowsItsOwnPicture() {
        TestSupport.signUpUser();
        TestSupport.userReference().child("emotion").setValue(true);
        EmotionsQuizActivity quiz = (EmotionsQuizActivity) TestSupport.launch();
        int[] faces = {R.id.emoji_1, R.id.emoji_2, R.id.emoji_3, R.id.emoji_4, R.id.emoji_5, R.id.emoji_6,
                R.id.emoji_7, R.id.emoji_8, R.id.emoji_9, R.id.emoji_10, R.id.emoji_11, R.id.emoji_12};
        Bitmap[] shown = new Bitmap[faces.length];
        for (int i = 0; i < faces.length; i++) {
            ImageButton face = quiz.findViewById(faces[i]);
            // The faces' pictures arrive after the screen is set up, so each face is waited for
            // until its drawable is a BitmapDrawable.
            TestSupport.waitFor(() -> face.getDrawable() instanceof BitmapDrawable);
            shown[i] = ((BitmapDrawable) face.getDrawable()).getBitmap();
            // Each picture is compared pixel by pixel with every earlier one, so twelve faces make
            // 66 comparisons. A failure message names the resource entries of both faces.
            for (int j = 0; j < i; j++) {
                assertFalse(quiz.getResources().getResourceEntryName(faces[i]) + " shows the picture of "
                        + quiz.getResources().getResourceEntryName(faces[j]), shown[i].sameAs(shown[j]));
            }
        }
    }
}
