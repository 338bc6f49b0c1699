/*
 * Robolectric tests that drive the settings screen the way a user does. Each test signs up a user,
 * opens Settings from the home screen and clicks its rows, dialogs and switches. It then checks
 * the stored user fields read through TestSupport.value and the alarms held by the shadow
 * AlarmManager. Before assertions run, settle waits until no thread runs SettingsActivity code and
 * the main looper has been idled, so the screen has reloaded. Alarms are matched by the action of
 * the intent saved in each pending operation, using the action strings declared at the top.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obriza.liberate.ocdapp.DeleteAccountActivity;
import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.SignUpLogInActivity;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Intent actions of the worry time, OCI-R, reminder and emotions alarms; alarm(String) finds a
     * scheduled alarm by comparing its saved intent's action with one of these.
     */
    private static final String WORRY = "com.example.user.ocdapp.worrytime";
    private static final String OCIR = "com.example.user.ocdapp.ocir";
    private static final String REMINDERS = "com.example.user.ocdapp.reminders";
    private static final String EMOTIONS = "com.example.user.ocdapp.emotions";

    /** Opens Settings from the main screen's settings button, as the user does. */
    private static SettingsActivity openSettings() {
        // The cast requires the launched screen to be a UserActivity, or it throws
        // ClassCastException.
        UserActivity home = (UserActivity) TestSupport.launch();
        home.findViewById(R.id.left_icon).performClick();
        SettingsActivity settings = TestSupport.next(home, SettingsActivity.class);
        // Settling before returning means callers read the screen's views only after its first
        // load has finished.
        settle();
        return settings;
    }

    /** Waits, as the user does, until the screen has reloaded after each change of the user's data. */
    private static void settle() {
        // The condition checks twice. It returns false at once while a settings thread runs.
        // Otherwise it idles the main looper and checks again, because posted work run by idling
        // can start another such thread. waitFor repeats until the check after idling also passes.
        TestSupport.waitFor(() -> {
            if (loading()) {
                return false;
            }
            TestSupport.idle();
            return !loading();
        });
    }

    /** Whether a thread of the settings screen (its user loader) is still running. */
    private static boolean loading() {
        // Scans the stack of every live thread. The prefix match on the class name also covers
        // nested and anonymous classes such as SettingsActivity$1, so a background task declared
        // inside the activity counts as loading.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(SettingsActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used for clicks that change the user's data, so the next assertion sees the stored value and
     * the reloaded views.
     */
    private static void tap(View view) {
        view.performClick();
        settle();
    }

    private static List<ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /**
     * Returns the trigger time of the first scheduled alarm whose intent action equals action, or
     * null when there is none. A trigger at 12:05 today gives HOUR_OF_DAY 12 and MINUTE 5 in the
     * default time zone.
     */
    private static Calendar alarm(String action) {
        for (ScheduledAlarm alarm : alarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(alarm.triggerAtTime);
                return calendar;
            }
        }
        return null;
    }

    private static void assertAlarmAt(String action, int hour, int minute) {
        Calendar time = alarm(action);
        assertNotNull(action + " not scheduled", time);
        // HOUR_OF_DAY runs from 0 to 23, so the evening emotions check below expects 17, which is
        // 5:30 pm.
        assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, time.get(Calendar.MINUTE));
    }

    private static void longPressDelete(TextView row) {
        // The long press opens a dialog. Its delete button is pressed through tap, so the removal
        // is stored and the screen reloaded before this returns.
        row.performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_button));
    }

    private static void clickInDialog(int id) {
        // The view is looked up in the most recently shown dialog, so the click that opens that
        // dialog must come just before.
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void eachSettingIsStoredAndScheduled() {
        TestSupport.signUpUser();
        SettingsActivity settings = openSettings();
        // performLongClick returns false when no listener consumes the press, which is the case
        // here while no worry time is set.
        assertFalse("nothing to delete yet", settings.worryTimeLayout.performLongClick());

        settings.worryTimeLayout.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker to 12:05. The stored hour then compares as a Long, 12L, and the label
        // shows hour 12 with the pm suffix.
        picker.updateTime(12, 5);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(12L, TestSupport.value("timeObject/hours"));
        assertEquals("12:05 pm", settings.timeView.getText().toString());
        assertAlarmAt(WORRY, 12, 5);

        settings.ocirButton.performClick();
        clickInDialog(R.id.weekly);
        assertEquals("weekly", TestSupport.value("ocirStatus"));
        // The OCI-R alarm must fall seven days from today. Only the day of year is compared, so
        // the alarm's time of day does not matter.
        Calendar inAWeek = Calendar.getInstance();
        inAWeek.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(inAWeek.get(Calendar.DAY_OF_YEAR), alarm(OCIR).get(Calendar.DAY_OF_YEAR));

        settings.emotionsLayout.performClick();
        clickInDialog(R.id.evening);
        assertEquals("evening", TestSupport.value("timeOfTest"));
        // Choosing evening stores "evening" and schedules the emotions alarm at 17:30.
        assertAlarmAt(EMOTIONS, 17, 30);

        tap(settings.remindersSwitch);
        assertEquals(true, TestSupport.value("reminders"));
        // Turning reminders on schedules their alarm at 10:00.
        assertAlarmAt(REMINDERS, 10, 0);

        tap(settings.notificationsSwitch);
        // One tap stores false, which shows notifications start switched on.
        assertEquals(false, TestSupport.value("notifications"));

        // Deleting the worry time or the OCI-R schedule, or turning reminders off, stops its alarm.
        longPressDelete(settings.worryTimeLayout);
        longPressDelete(settings.ocirButton);
        tap(settings.remindersSwitch);
        assertNull(TestSupport.value("timeObject"));
        assertNull(TestSupport.value("ocirStatus"));
        assertEquals(false, TestSupport.value("reminders"));
        assertNull(alarm(WORRY));
        assertNull(alarm(OCIR));
        assertNull(alarm(REMINDERS));
    }

    @Test
    public void timeLabelShowsATwelveHourClock() {
        User user = TestSupport.signUpUser();
        // Hour 0 with minute 7 must render as "12:07 am": midnight shows as 12 on a twelve-hour
        // clock, and the minutes are zero-padded.
        user.getTimeObject().setHours(0);
        user.getTimeObject().setMinutes(7);
        user.getTimeObject().setSeconds(0);
        TestSupport.save(user);
        assertEquals("12:07 am", openSettings().timeView.getText().toString());
    }

    private static void type(SetPasscodeActivity screen, int... digits) {
        // ids is indexed by digit, so ids[3] is R.id.three. A digit outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException. The looper is idled once, after all digits.
        int[] ids = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        for (int digit : digits) {
            screen.findViewById(ids[digit]).performClick();
        }
        TestSupport.idle();
    }

    @Test
    public void passcodeIsSetAfterAMismatchedConfirmationIsRetyped() {
        TestSupport.signUpUser();
        SettingsActivity settings = openSettings();
        settings.passwordSwitch.performClick();
        SetPasscodeActivity screen = TestSupport.next(settings, SetPasscodeActivity.class);

        // The first four digits are the passcode and the next four its confirmation. 1235 does not
        // match 1234, so the error shows, nothing is stored and the screen stays open.
        type(screen, 1, 2, 3, 4);
        type(screen, 1, 2, 3, 5);
        assertTrue(screen.errorView.isShown());
        assertNull(TestSupport.value("passcode"));
        assertFalse(screen.isFinishing());

        type(screen, 1, 2, 3, 4);
        // The stored passcode is a list of eight Longs: the four typed digits followed by four -1
        // entries.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, -1L, -1L, -1L, -1L), TestSupport.value("passcode"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exportShowsTheUsersDataWithItsCbtRecords() {
        User user = TestSupport.signUpUser();
        LinkedHashMap<String, ThoughtAndAppraisal> thoughts = new LinkedHashMap<>();
        thoughts.put("t1", new ThoughtAndAppraisal("a stove left on", "I am careless", "fear", "checking", 1L, "t1", "o1", "n"));
        user.setCbt(new CBT(thoughts, new LinkedHashMap(), new LinkedHashMap(), new LinkedHashMap()));
        TestSupport.save(user);
        SettingsActivity settings = openSettings();

        settings.yourAccountText.performClick();
        // Confirming the export dialog opens the JSON screen, whose text must include the saved
        // thought.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        JSONDataActivity data = TestSupport.next(settings, JSONDataActivity.class);
        assertTrue(data.textView.getText().toString().contains("a stove left on"));
    }

    @Test
    public void infoScreensOpenFromSettingsAndClose() {
        TestSupport.signUpUser();
        SettingsActivity settings = openSettings();
        // rows and screens are parallel arrays: clicking rows[i] must open screens[i], and each
        // screen's close button must finish it.
        TextView[] rows = {settings.creditsButton, settings.termsAndConditionsText, settings.privacyPolicyText};
        Class[] screens = {CreditsActivity.class, NormalTermsAndConditionsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            Activity screen = TestSupport.next(settings, screens[i]);
            TextView text = screen.findViewById(R.id.text_view);
            // A screen without R.id.text_view passes this check; one that has it must show
            // non-empty text.
            assertTrue(text == null || text.length() > 0);
            screen.findViewById(R.id.close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    /** The landing screen is started as the only screen of its task. */
    private static void assertLandingScreenAlone(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so TestSupport.next can still take it
        // below. Masking the flags requires both NEW_TASK and CLEAR_TASK to be set and ignores any
        // other flags.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        TestSupport.next(from, SignUpLogInActivity.class);
    }

    @Test
    public void logOutReturnsToTheLandingScreenAndStopsTheAlarms() {
        TestSupport.signUpUser();
        SettingsActivity settings = openSettings();
        // Signing up must have scheduled at least one alarm, or the empty check after log out
        // would prove nothing.
        assertFalse(alarms().isEmpty());
        settings.logOutButton.performClick();
        assertLandingScreenAlone(settings);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void deletingTheAccountRemovesItsDataAndReturnsToTheLandingScreen() {
        TestSupport.signUpUser();
        SettingsActivity settings = openSettings();
        // The uid is read before deletion, because the current user is null afterwards.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        settings.deleteAccountButton.performClick();
        DeleteAccountActivity screen = TestSupport.next(settings, DeleteAccountActivity.class);
        screen.findViewById(R.id.delete_account_button).performClick();
        TestSupport.idle();
        assertLandingScreenAlone(screen);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(alarms().isEmpty());
        // The user's node under users/uid must be gone from the database.
        assertFalse(TestSupport.read(FirebaseDatabase.getInstance().getReference().child("users").child(uid)).exists());
    }

    @Test
    public void choosingALanguageStoresItAndReportsIt() {
        TestSupport.signUpUser();
        SettingsActivity settings = openSettings();
        settings.languageLayout.performClick();
        clickInDialog(R.id.kannada);
        // The choice is stored as "kn" under "language" in the default shared preferences. The
        // screen then finishes with a result whose "result" extra is true; the false default makes
        // a missing extra fail.
        assertEquals("kn", PreferenceManager.getDefaultSharedPreferences(settings).getString("language", null));
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("result", false));
    }
}
