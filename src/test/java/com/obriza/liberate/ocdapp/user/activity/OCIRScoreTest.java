/*
 * Checks the OCIR score flow. A user flagged with an "ocir" value sees a banner on the dashboard,
 * which opens the score screen and its dialog. A valid score is saved under "ocirTests", finishes
 * the screen and hides the banner on the next launch; blank or lettered input saves nothing and
 * leaves the dialog up. A separate test starts the score screen from the reminder notification
 * that the OCIR service posts, and opens the reference sheet there.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.OCIRReferenceBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.user.service.OCIRTestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OCIRScoreTest {

    /** The dashboard's banner button, once the dashboard has wired it. */
    static View dashboardButton(Activity home, int id) {
        // The button can be missing or unwired right after launch, so the lookup waits for both
        // conditions before returning the view.
        TestSupport.waitFor(() -> home.findViewById(id) != null && home.findViewById(id).hasOnClickListeners());
        return home.findViewById(id);
    }

    /** Opens the score screen from today's banner and its score dialog. */
    private static EnterOCIRScoreActivity openScoreDialog() {
        TestSupport.signUpUser();
        // Setting the user's "ocir" value to true before launch is what makes the dashboard show
        // the banner checked below.
        TestSupport.userReference().child("ocir").setValue(true);
        Activity home = TestSupport.launch();
        View banner = dashboardButton(home, R.id.ocir_button);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        EnterOCIRScoreActivity screen = TestSupport.next(home, EnterOCIRScoreActivity.class);
        // Tapping enter-score shows the dialog that the tests then fetch with
        // ShadowDialog.getLatestDialog.
        screen.findViewById(R.id.enter_score_button).performClick();
        return screen;
    }

    @Test
    public void savedScoreClearsTodaysBanner() {
        EnterOCIRScoreActivity screen = openScoreDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.score_text)).setText(" 21 ");
        dialog.findViewById(R.id.done_button).performClick();
        TestSupport.idle();

        assertTrue(screen.isFinishing());
        Map<?, ?> tests = (Map<?, ?>) TestSupport.value("ocirTests");
        assertEquals(1, tests.size());
        // The stored score reads back as a Long, so the expected value is 21L; an Integer 21 would
        // not be equal to it.
        assertEquals(21L, ((Map<?, ?>) tests.values().iterator().next()).get("score"));
        // A fresh launch of the dashboard hides the banner once today's score exists.
        assertEquals(View.GONE, dashboardButton(TestSupport.launch(), R.id.ocir_button).getVisibility());
    }

    @Test
    public void blankOrLetteredScoreIsNotSaved() {
        EnterOCIRScoreActivity screen = openScoreDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText score = dialog.findViewById(R.id.score_text);
        score.setText("  ");
        // A whitespace-only score is tried first, and both attempts go through the same open
        // dialog.
        dialog.findViewById(R.id.done_button).performClick();
        // Typed letters are refused by the number field, so the score stays blank.
        score.setText("");
        score.getText().append("ab");
        assertEquals("", score.getText().toString());
        dialog.findViewById(R.id.done_button).performClick();
        TestSupport.idle();

        // Neither attempt finished the screen or closed the dialog, and no "ocirTests" key was
        // written.
        assertFalse(screen.isFinishing());
        assertTrue(dialog.isShowing());
        assertNull(TestSupport.value("ocirTests"));
    }

    @Test
    public void referenceSheetOpensFromTheScreenAndTheReminder() {
        TestSupport.signUpUser();
        // Creating the service posts the reminder without any screen being open.
        Robolectric.buildService(OCIRTestService.class).create();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up by notification id 3.
        Notification reminder = shadowOf(manager).getNotification(3);
        // The screen is started from the intent saved in the reminder's PendingIntent, as a tap on
        // the notification would start it.
        EnterOCIRScoreActivity screen = (EnterOCIRScoreActivity) TestSupport.start(shadowOf(reminder.contentIntent).getSavedIntent());

        screen.findViewById(R.id.questions_button).performClick();
        TestSupport.idle();
        // The sheet counts only if a reference sheet fragment is attached and its dialog is
        // showing.
        assertTrue(screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(sheet -> sheet instanceof OCIRReferenceBottomSheetDialogFragment
                        && ((OCIRReferenceBottomSheetDialogFragment) sheet).getDialog().isShowing()));
    }
}
