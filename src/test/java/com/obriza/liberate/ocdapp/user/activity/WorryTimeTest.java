/*
 * Robolectric tests of a worry time session. startSession saves a user with one obsession and
 * worryTime set to true, taps the dashboard banner, and builds WorryTimeActivity from the intent
 * the banner started. It picks the obsession, accepts the length chooser, types the notes and
 * presses start. The activity's controller is kept in a static field so a test can drive pause,
 * stop and destroy. The tests then advance the main looper's clock to run the countdown and check
 * worryTimeInstances, the banner, the history list and notifications.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorryTimeTest {

    /** The session screen's lifecycle, as the system drives it. */
    private static ActivityController<WorryTimeActivity> controller;

    /** A session started from today's banner for the user's one obsession, with notes typed in. */
    private static WorryTimeActivity startSession(String notes) {
        User user = TestSupport.signUpUser();
        // The obsession's name is base64 "Germs", and the "germs" argument is what a finished
        // session saves as obsessionUid.
        user.addObsession(new Obsession(Utils.base64Encode("Germs"), new ArrayList<>(), 5, new ArrayList<>(), 0,
                null, null, null, "germs", new LinkedHashMap<>(), new ArrayList<>(), 0, null, new ArrayList<>()));
        TestSupport.save(user);
        TestSupport.userReference().child("worryTime").setValue(true);
        Activity home = TestSupport.launch();
        View banner = OCIRScoreTest.dashboardButton(home, R.id.worry_time_button);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // getNextStartedActivity takes the banner's intent off the queue; building the activity
        // from it keeps its extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WorryTimeActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(WorryTimeActivity.class, started).setup();
        TestSupport.idle();
        WorryTimeActivity session = controller.get();

        Dialog obsessions = ShadowDialog.getLatestDialog();
        ((RecyclerView) obsessions.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        obsessions.findViewById(R.id.continue_button).performClick();
        // The length chooser shows the session's ten minutes, on pickers of 0 to 59.
        Dialog chooser = ShadowDialog.getLatestDialog();
        NumberPicker minutes = chooser.findViewById(R.id.number_picker_minutes);
        NumberPicker seconds = chooser.findViewById(R.id.number_picker_seconds);
        assertEquals(10, minutes.getValue());
        assertEquals(0, seconds.getValue());
        assertEquals(0, seconds.getMinValue());
        assertEquals(59, seconds.getMaxValue());
        chooser.findViewById(R.id.alert_dialog_positive_button).performClick();
        // The subtext shows the chosen obsession's name decoded.
        assertEquals("Germs", ((TextView) session.findViewById(R.id.subtext)).getText().toString());
        ((EditText) session.findViewById(R.id.edit_text)).setText(notes);
        session.findViewById(R.id.start_button).performClick();
        return session;
    }

    private static Map<?, ?> onlySession() {
        // Asserts that exactly one session is stored and returns that session's field map.
        Map<?, ?> sessions = (Map<?, ?>) TestSupport.value("worryTimeInstances");
        assertEquals(1, sessions.size());
        return (Map<?, ?>) sessions.values().iterator().next();
    }

    @Test
    public void finishedSessionClearsTheBannerAndShowsInTheHistory() {
        WorryTimeActivity session = startSession("What if I fall ill");
        assertEquals(session.getResources().getStringArray(R.array.frag_worry_time_tip_titles)[0],
                ((TextView) session.findViewById(R.id.header)).getText().toString());
        // Advancing the main looper's clock 90 seconds runs the countdown's ticks; pressing start
        // again then ends the session and saves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        session.findViewById(R.id.start_button).performClick();
        TestSupport.idle();

        assertTrue(session.isFinishing());
        Map<?, ?> saved = onlySession();
        assertEquals("germs", saved.get("obsessionUid"));
        // The notes are stored base64 encoded.
        assertEquals(Utils.base64Encode("What if I fall ill"), saved.get("notes"));
        // Counted at the last one-second tick.
        assertEquals(90000, ((Number) saved.get("millisecondsDone")).doubleValue(), 1000);

        Activity home = TestSupport.launch();
        // A fresh home screen no longer shows the banner once the session is saved.
        assertEquals(View.GONE, OCIRScoreTest.dashboardButton(home, R.id.worry_time_button).getVisibility());
        home.findViewById(R.id.left_icon).performClick();
        SettingsActivity settings = TestSupport.next(home, SettingsActivity.class);
        settings.findViewById(R.id.history_button).performClick();
        WorryTimeHistoryActivity history = TestSupport.next(settings, WorryTimeHistoryActivity.class);
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Back during a session closes the screen: its countdown no longer notifies, nor saves when its time is up. */
    @Test
    public void aSessionLeftWithBackIsNeitherNotifiedNorSaved() {
        WorryTimeActivity session = startSession("What if I fall ill");
        // Five seconds of countdown run before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        session.onBackPressed();
        // Drives the screen to destroyed, as the system does after back finishes it.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        NotificationManager notifications = (NotificationManager) session.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        // 5 + 30 + 660 seconds is well past the ten-minute session, so a countdown still running
        // would have finished and saved by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertNull(TestSupport.value("worryTimeInstances"));
    }
}
