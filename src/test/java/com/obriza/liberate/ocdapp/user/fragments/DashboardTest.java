/*
 * Drives the main screen's dashboard under Robolectric against the store that TestSupport saves
 * the user to and reads back by path. Most tests build a user whose compulsions carry hand-set
 * daily counts, save it, launch the app, then tap rows, banners or dialogs and wait on stored
 * values, since the screen's writes land asynchronously. The helpers share one rule: wait for a
 * condition through TestSupport.waitFor before acting or reading, and measure and lay out the list
 * before reaching its rows by index. The tests cover counting, the mood slot's running sum,
 * banners, the resisting prompt, scoring yesterday's triggers on a new day, a first tap of a day
 * and the tip of the day.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.CompulsionInstance;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.OCIRTest;
import com.obriza.liberate.ocdapp.objects.TipPosition;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.resisting.SlowingDownRitualActivity;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard of the main screen (HomeFragment and its compulsions list). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Taken once when the class loads, so every test and helper measures days from the same start
     * of today.
     */
    private static final long TODAY = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());

    /** The start of the day n days before today. */
    private static long daysAgo(int n) {
        // Stepping to midday before rounding keeps the result inside the wanted day even when a
        // day between is not 24 hours long; without it a clock change could round onto the day
        // before.
        return Utils.getDateMillisFromCurrentMillis(TODAY - TimeUnit.DAYS.toMillis(n) + TimeUnit.HOURS.toMillis(12));
    }

    /** Adds a compulsion made ten days ago with one count a day up to today, the last one today's. */
    private static Compulsion compulsion(User user, String action, int... counts) {
        // Day items run oldest first: for counts 4, 5, 2 they are two days ago with 4, yesterday
        // with 5 and today with 2.
        ArrayList<NumberOfCompulsionsDayItem> days = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            // Index i maps to counts.length - 1 - i days back, so the last count always falls on
            // today.
            days.add(new NumberOfCompulsionsDayItem(daysAgo(counts.length - 1 - i), counts[i]));
        }
        // Today's count is repeated in numberToday; counts must not be empty, or the last-index
        // lookup throws.
        Compulsion compulsion = new Compulsion(Utils.base64Encode(action), -1, null,
                new NumberOfCompulsionsDayItem(TODAY, counts[counts.length - 1]), days, null, null, null, null, 0, null,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10), new ArrayList<InfoFearLadderTrigger>());
        // Returned so tests can build store paths from its unique id.
        user.addCompulsion(compulsion);
        return compulsion;
    }

    /** The dashboard's compulsion list once it shows n rows, laid out so its rows exist. */
    private static RecyclerView rows(Activity screen, final int n) {
        // Each call finds the list afresh in the given activity.
        final RecyclerView list = screen.findViewById(R.id.compulsions_recycler_view);
        // The adapter is set and filled asynchronously, so the wait needs exactly n items, not
        // merely a non-null adapter.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        });
        // A 1000 px width and up to 3000 px height; row views exist only after a measure and
        // layout pass, so getChildAt would return null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /**
     * getChildAt indexes laid-out children, which match adapter positions only while every row
     * fits and nothing is scrolled.
     */
    private static String number(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.compulsion_number_text)).getText().toString();
    }

    /**
     * button is a view id inside that row, such as the add or remove button.
     */
    private static void tap(RecyclerView list, int row, int button) {
        list.getChildAt(row).findViewById(button).performClick();
    }

    /**
     * expected must not be null, and numbers must be given as Long (3L, not 3), since equals
     * compares against the Long read back from the store.
     */
    private static void waitForValue(final String path, final Object expected) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(TestSupport.value(path));
            }
        });
    }

    @Test
    public void dashboardShowsTodaysCompulsionsAndPlusOneCountsIt() {
        User user = TestSupport.signUpUser();
        // Counts 4, 5, 2 put 2 on today, the number the first row must show.
        final Compulsion washing = compulsion(user, "Washing hands", 4, 5, 2);
        compulsion(user, "Counting", 3, 1);
        compulsion(user, "Tapping", 2, 1);
        compulsion(user, "Checking locks", 1, 1, 0);
        TestSupport.save(user);

        // Four compulsions are saved but three rows are awaited, with washing first.
        RecyclerView list = rows(TestSupport.launch(), 3);
        assertEquals("Washing hands", ((TextView) list.getChildAt(0).findViewById(R.id.dashboard_compulsion_name)).getText().toString());
        assertEquals("2", number(list, 0));
        assertEquals("1", number(list, 2));

        tap(list, 0, R.id.compulsion_add_button);
        // The row's text changes at once on the tap, with no wait, while the stored count is
        // awaited next.
        assertEquals("3", number(list, 0));
        waitForValue("compulsions/" + washing.getUniqueId() + "/numberToday/number", 3L);
        // Index 2 is the third day item, today's, since washing has three counts.
        assertEquals(3L, TestSupport.value("compulsions/" + washing.getUniqueId() + "/numbersOfCompulsions/2/number"));
        // The user-level count for today reaches 1 after this single tap.
        assertEquals(1L, TestSupport.value("numberToday/number"));
    }

    @Test
    public void tapsOnTwoCompulsionsAddUpInTheSameMoodSlot() {
        User user = TestSupport.signUpUser();
        compulsion(user, "Washing hands", 2);
        final Compulsion checking = compulsion(user, "Checking locks", 1);
        compulsion(user, "Counting", 0);
        TestSupport.save(user);

        // Today's counts are 2, 1 and 0 on the three rows.
        RecyclerView list = rows(TestSupport.launch(), 3);
        // The minus button never takes a count below 0.
        tap(list, 2, R.id.compulsion_remove_button);
        assertEquals("0", number(list, 2));
        tap(list, 0, R.id.compulsion_add_button);
        tap(list, 1, R.id.compulsion_add_button);
        // Waiting on the second compulsion's count means both taps have been written before the
        // slot is read.
        waitForValue("compulsions/" + checking.getUniqueId() + "/numberToday/number", 2L);
        // 3 after the first tap, then 3 - 1 + 2 for the second compulsion.
        assertEquals(4L, TestSupport.value("moodEntry/" + Utils.getTimeOfDayFromTime() + "/lastNumber"));
    }

    @Test
    public void bannersHideWhatWasDoneToday() {
        // Both banners are switched on, so whatever hides one must come from the day's data.
        User user = TestSupport.signUpUser();
        user.setOcir(true);
        user.setWorryTime(true);
        TestSupport.save(user);
        // Stored as the OCI-R screen stores a test: under its exact time.
        long now = System.currentTimeMillis();
        // The test has today's time, so the OCI-R banner counts as done today.
        TestSupport.userReference().child("ocirTests").child(String.valueOf(now)).setValue(new OCIRTest(now, 20));

        Activity screen = TestSupport.launch();
        // The banners are set from the first snapshot, before it picks today's tip.
        waitForValue("tipPosition/time", TODAY);
        View worry = screen.findViewById(R.id.worry_time_button);
        assertTrue(worry.isShown());
        // The OCI-R banner is gone although setOcir(true) was saved, because a test was stored
        // today.
        assertEquals(View.GONE, screen.findViewById(R.id.ocir_button).getVisibility());

        screen.findViewById(R.id.close_worry_time).performClick();
        // Runs pending work so the write and the hiding are both done before the checks.
        TestSupport.idle();
        assertEquals(false, TestSupport.value("worryTime"));
        assertEquals(View.GONE, worry.getVisibility());
    }

    @Test
    public void thirdTapAtThreeTimesTheAverageOffersAnExerciseAndSlowingDownClosesIt() {
        Activity screen = launchWithAPromptOnTheThirdTap();
        // The prompt was awaited in the launch helper, so the latest dialog is it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image_4).performClick();
        assertFalse(dialog.isShowing());
        // Robolectric records the started intent without opening the activity, so its class name
        // is read from there.
        assertEquals(SlowingDownRitualActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dontShowOnTheResistPromptIsStored() {
        launchWithAPromptOnTheThirdTap();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dont_show_button).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(false, TestSupport.value("showResistingDialog"));
    }

    /** Opens the dashboard and taps a compulsion three times, up to the count that offers the exercises. */
    private static Activity launchWithAPromptOnTheThirdTap() {
        User user = TestSupport.signUpUser();
        // The prompt is switched on here, so only the count decides when it appears.
        user.setShowResistingDialog(true);
        // 21 over the five days before today gives an average of 21 / 7 = 3; 9 today is three times that.
        compulsion(user, "Washing hands", 5, 4, 4, 4, 4, 6);
        TestSupport.save(user);

        Activity screen = TestSupport.launch();
        RecyclerView list = rows(screen, 1);
        // Three taps take today's 6 to 7, 8 and then 9.
        for (int i = 0; i < 3; i++) {
            tap(list, 0, R.id.compulsion_add_button);
        }
        // The dialog may open after the last tap's work finishes, so its presence is awaited.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return screen;
    }

    @Test
    public void aNewDayScoresYesterdaysTriggersUnderTheirStoredKey() {
        User user = TestSupport.signUpUser();
        // The counts were last kept yesterday: 10 against an average of 15 / 7 = 2.
        Compulsion washing = compulsion(user, "Washing hands", 1, 1, 1, 1, 1, 10);
        for (NumberOfCompulsionsDayItem day : washing.getNumbersOfCompulsions()) {
            // One millisecond before a day's start rounds to the day before, so the six items now
            // cover six days ago through yesterday, with yesterday at 10.
            day.setTime(Utils.getDateMillisFromCurrentMillis(day.getTime() - 1));
        }
        // numberToday also says yesterday, so the launch sees a new day.
        washing.getNumberToday().setTime(daysAgo(1));
        ArrayList<Experience> experiences = new ArrayList<>();
        experiences.add(new Experience("Late news", 1));
        experiences.add(new Experience("Loud street", 1));
        // Yesterday's emotion entry names both experiences, so each matching trigger is scored.
        user.getEmotionInstances().put(String.valueOf(daysAgo(1)),
                new EmotionInstance(daysAgo(1), 5, new ArrayList<Emotion>(), experiences, 1, 5));
        // Triggers are stored under this form of the encoded name, so the test must use the same
        // key to read them back.
        String key = Utils.getRemovedString(Utils.base64Encode("Late news")).trim();
        user.getTriggers().put(key, new Trigger(Utils.base64Encode("Late news"), 100, 1, new LinkedHashMap<String, CompulsionInstance>(), -1));
        String seenTwice = Utils.getRemovedString(Utils.base64Encode("Loud street")).trim();
        // Stored as seen twice, so this launch is its third sighting.
        user.getTriggers().put(seenTwice, new Trigger(Utils.base64Encode("Loud street"), 100, 2, new LinkedHashMap<String, CompulsionInstance>(), -1));
        TestSupport.save(user);

        RecyclerView list = rows(TestSupport.launch(), 1);
        // The row shows 0: yesterday's count no longer counts as today's.
        assertEquals("0", number(list, 0));
        // The sighting count rising from 1 to 2 marks that the trigger was scored.
        waitForValue("triggers/" + key + "/number", 2L);
        // 400 % above the average, averaged with the 100 points it had.
        assertEquals(250L, TestSupport.value("triggers/" + key + "/points"));
        // A third sighting moves the mean a third of the way: 100 + (400 - 100) / 3.
        assertEquals(200L, TestSupport.value("triggers/" + seenTwice + "/points"));
        // The compulsion's stored count for today is reset to 0.
        assertEquals(0L, TestSupport.value("compulsions/" + washing.getUniqueId() + "/numberToday/number"));
        // Reloads the user and checks the compulsion is still stored after the day's reset.
        assertNotNull(TestSupport.user().getCompulsions().get(washing.getUniqueId()));
    }

    /** After a steady week, 7 a day up to yesterday, the average is 7: yesterday's upsetting news is no trigger. */
    @Test
    public void aNewDayAfterASteadyWeekScoresNoTrigger() {
        User user = TestSupport.signUpUser();
        Compulsion washing = compulsion(user, "Washing hands", 7, 7, 7, 7, 7, 7, 7);
        // Shifted back one day, the seven 7s cover seven days ago through yesterday: 49 / 7 = 7,
        // so yesterday is no rise.
        for (NumberOfCompulsionsDayItem day : washing.getNumbersOfCompulsions()) {
            day.setTime(Utils.getDateMillisFromCurrentMillis(day.getTime() - 1));
        }
        washing.getNumberToday().setTime(daysAgo(1));
        // The user's own count also dates from yesterday, so this reset is what the test awaits.
        user.getNumberToday().setTime(daysAgo(1));
        user.getNumberToday().setNumber(3);
        ArrayList<Experience> experiences = new ArrayList<>();
        experiences.add(new Experience("Late news", 1));
        user.getEmotionInstances().put(String.valueOf(daysAgo(1)),
                new EmotionInstance(daysAgo(1), 5, new ArrayList<Emotion>(), experiences, 1, 5));
        TestSupport.save(user);

        rows(TestSupport.launch(), 1);
        // The user's count for the day is reset once the day has been scored.
        waitForValue("numberToday/number", 0L);
        // Read only after the reset is awaited, so scoring has finished and stored no trigger.
        assertTrue(TestSupport.user().getTriggers().isEmpty());
    }

    @Test
    public void firstTapOfANewDayStoresTheUsersTotalForTheDay() throws Exception {
        User user = TestSupport.signUpUser();
        // The user's count already says today with 4, so the day counts as begun.
        user.getNumberToday().setTime(TODAY);
        user.getNumberToday().setNumber(4);
        TestSupport.save(user);
        Activity screen = TestSupport.launch();
        // The first snapshot has reached the dashboard once it picked today's tip.
        waitForValue("tipPosition/time", TODAY);

        // A row kept on screen since yesterday.
        Compulsion washing = compulsion(user, "Washing hands", 5);
        washing.getNumberToday().setTime(daysAgo(1));
        // Both the compulsion's today item and its single day item say yesterday, so the next tap
        // is its first of a new day.
        washing.getNumbersOfCompulsions().get(0).setTime(daysAgo(1));
        // Run to its end before the dashboard's listener takes its writes in: the task reads the user that
        // the listener replaces between its writes.
        new HomeFragment.AddNumberOfCompulsionsAsyncTask().execute(washing, true, screen, screen, null).get();
        // The user's day entry is keyed by today's start and holds 5.
        waitForValue("numbersOfCompulsions/" + TODAY + "/number", 5L);
        // The compulsion's own count restarts at 1 for today.
        assertEquals(1L, TestSupport.value("compulsions/" + washing.getUniqueId() + "/numberToday/number"));
    }

    @Test
    public void todaysTipShowsAndOpens() {
        User user = TestSupport.signUpUser();
        // Position 1 was picked today, so the screen shows tip 1 rather than picking a new one.
        user.setTipPosition(new TipPosition(1, TODAY));
        TestSupport.save(user);
        for (int i = 0; i < 2; i++) {
            HashMap<String, Object> tip = new HashMap<>();
            tip.put("name", "Tip " + i);
            tip.put("description", "About tip " + i);
            // Tips sit at the database root, outside the user's own data, keyed by position.
            FirebaseDatabase.getInstance().getReference().child("tips").child(String.valueOf(i)).setValue(tip);
        }

        Activity screen = TestSupport.launch();
        final TextView tip = screen.findViewById(R.id.tip);
        // The tip's text arrives with a later read, so it is awaited.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Tip 1".equals(tip.getText().toString());
            }
        });

        screen.findViewById(R.id.button_tip_of_day).performClick();
        // The button opens a dialog holding the tip's description.
        assertEquals("About tip 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subtext)).getText().toString());
    }
}
