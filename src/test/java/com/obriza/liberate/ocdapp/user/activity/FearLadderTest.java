/*
 * Drives the fear ladder screen and its trigger-entry wizard under Robolectric, then checks the
 * stored user data: which step a trigger lands on, which compulsion ids it carries, the ladder's
 * goal, the analysis charts and the daily exposure alarm. seedObsession signs up a user holding
 * one obsession with ten empty steps, and openLadder walks from the main screen through the
 * obsession chooser to the ladder. The wizard is driven page by page with type and addCompulsion,
 * each of which clicks continue or done and then idles the looper. openLadder, text, trigger and
 * seedObsession are static and also used by ExposureSessionTest.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.ExerciseTrackItem;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.receiver.ExposureBroadcastReceiver;
import com.obriza.liberate.ocdapp.user.service.TriggerService;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import io.feeeei.circleseekbar.CircleSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FearLadderTest {

    @Test
    public void theLadderShowsTheObsessionAndKeepsItsGoal() {
        Obsession obsession = seedObsession("Germs");
        FearLadderActivity ladder = openLadder();
        assertEquals("Germs", text(ladder, R.id.subtext));
        // Step index 0 is shown as level 1: the label is the level string, a space and the number.
        assertEquals(ladder.getString(R.string.trigger_level_space) + " 1", text(ladder, R.id.level));

        ladder.findViewById(R.id.add_goal_button).performClick();
        View sheet = sheet(ladder);
        ((EditText) sheet.findViewById(R.id.edit_text)).setText("Touch a door handle");
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();

        // The goal is stored base64 under the obsession's goal path and shown decoded on the
        // ladder.
        assertEquals("Touch a door handle", Utils.base64Decode((String) TestSupport.value("obsessions/" + obsession.getUniqueId() + "/goal")));
        assertEquals("Touch a door handle", text(ladder, R.id.goal_text_view));
        // Tapping step_4 switches the level label to 4.
        ladder.findViewById(R.id.step_4).performClick();
        assertEquals(ladder.getString(R.string.trigger_level_space) + " 4", text(ladder, R.id.level));
    }

    @Test
    public void aTriggerAddedOnTheLadderLandsOnTheOpenLevel() {
        Obsession obsession = seedObsession("Germs");
        FearLadderActivity ladder = openLadder();
        // step_3 opens step index 2, so the new trigger should be stored there with anxiety 2.
        ladder.findViewById(R.id.step_3).performClick();
        ladder.findViewById(R.id.add_button).performClick();
        TriggerEntryActivity entry = TestSupport.next(ladder, TriggerEntryActivity.class);
        type(entry, "Door handles");
        addCompulsion(entry, "Wash hands");
        entry.findViewById(R.id.continue_button).performClick();
        // The belief is the last page; its continue saves the trigger and finishes the wizard.
        type(entry, "I will get ill");
        TestSupport.idle();

        FearLadderTrigger trigger = trigger(obsession, 2);
        assertEquals("Door handles", Utils.base64Decode(trigger.getTrigger()));
        assertEquals(2, trigger.getAnxiety());
        assertTrue(entry.isFinishing());
        // The ladder's list then picks up the new trigger on the open level.
        TestSupport.waitFor(() -> ((RecyclerView) ladder.findViewById(R.id.exercise_recycler_view)).getAdapter().getItemCount() == 1);
    }

    /** The wizard of the daily trigger notification: the dial's position decides the ladder step. */
    @Test
    public void aTriggerFromTheNotificationLandsOnTheStepItsDialShows() {
        Obsession obsession = seedObsession("Germs");
        TestSupport.launch();
        // Creating the trigger service posts notification 6, whose content intent opens the wizard
        // with its obsession list.
        Robolectric.buildService(TriggerService.class).create();
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        TriggerEntryActivity entry = (TriggerEntryActivity) TestSupport.start(
                shadowOf(shadowOf(manager).getNotification(6).contentIntent).getSavedIntent());
        type(entry, "Door handles");
        ((RecyclerView) entry.findViewById(R.id.obsessions_recycler_view)).getChildAt(0).performClick();
        entry.findViewById(R.id.continue_button).performClick();
        ((CircleSeekBar) entry.findViewById(R.id.croller)).setCurProcess(5);
        assertEquals("6", text(entry, R.id.anxiety_view));
        entry.findViewById(R.id.continue_button).performClick();
        // home goes back a page; continuing again shows the dial still at "6".
        entry.findViewById(R.id.home).performClick();
        assertEquals("6", text(entry, R.id.anxiety_view));
        entry.findViewById(R.id.continue_button).performClick();
        addCompulsion(entry, "Wash hands");
        entry.findViewById(R.id.continue_button).performClick();
        type(entry, "I will get ill");
        TestSupport.idle();

        FearLadderTrigger trigger = trigger(obsession, 5);
        assertEquals(5, trigger.getAnxiety());
        User user = TestSupport.user();
        String compulsion = trigger.getCompulsionUids().keySet().iterator().next();
        // The new compulsion is stored among the user's compulsions and also linked into the
        // obsession's compulsions map.
        assertEquals("Wash hands", Utils.base64Decode(user.getCompulsions().get(compulsion).getAction()));
        assertTrue(user.getObsessions().get(obsession.getUniqueId()).getCompulsions().containsKey(compulsion));
    }

    /** Rows deleted, and steps revisited, in the compulsions step; an empty text goes nowhere. */
    @Test
    public void theCompulsionsStepSavesTheRowsItShows() {
        Obsession obsession = seedObsession("Germs");
        FearLadderActivity ladder = openLadder();
        ladder.findViewById(R.id.add_button).performClick();
        TriggerEntryActivity entry = TestSupport.next(ladder, TriggerEntryActivity.class);
        // Continuing with an empty text keeps the wizard on its first page, still "1/3".
        entry.findViewById(R.id.continue_button).performClick();
        assertEquals("1/3", text(entry, R.id.progress_text));
        ((EditText) entry.findViewById(R.id.edit_text)).setText("Door handles");
        entry.findViewById(R.id.continue_button).performClick();
        addCompulsion(entry, "Wash hands");
        addCompulsion(entry, "Check the door");
        RecyclerView rows = entry.findViewById(R.id.compulsions_recycler_view);
        // Deletes row 0, "Wash hands", leaving "Check the door".
        rows.getChildAt(0).findViewById(R.id.compulsion_delete).performClick();
        entry.findViewById(R.id.continue_button).performClick();
        // Going forward and back with home keeps the deletion: one row is left.
        entry.findViewById(R.id.home).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        addCompulsion(entry, "Count to ten");
        assertEquals(2, rows.getAdapter().getItemCount());
        entry.findViewById(R.id.continue_button).performClick();
        type(entry, "I will get ill");
        TestSupport.idle();

        User user = TestSupport.user();
        HashSet<String> saved = new HashSet<>();
        for (String id : trigger(obsession, 0).getCompulsionUids().keySet()) {
            saved.add(Utils.base64Decode(user.getCompulsions().get(id).getAction()));
        }
        assertEquals(new HashSet<>(Arrays.asList("Check the door", "Count to ten")), saved);
    }

    /** A compulsion already stored is picked from the chooser and linked to the new trigger. */
    @Test
    public void anExistingCompulsionIsLinkedToANewTrigger() {
        Obsession obsession = seedObsession("Germs");
        FearLadderActivity ladder = openLadder();
        ladder.findViewById(R.id.add_button).performClick();
        TriggerEntryActivity entry = TestSupport.next(ladder, TriggerEntryActivity.class);
        type(entry, "Door handles");
        addCompulsion(entry, "Wash hands");
        entry.findViewById(R.id.continue_button).performClick();
        type(entry, "I will get ill");
        // The id of "Wash hands", read from the first trigger on step 0.
        String washing = trigger(obsession, 0).getCompulsionUids().keySet().iterator().next();

        ladder.findViewById(R.id.add_button).performClick();
        entry = TestSupport.next(ladder, TriggerEntryActivity.class);
        // The dial is left alone, so this second trigger also lands on step 0.
        type(entry, "Taps");
        entry.findViewById(R.id.add).performClick();
        // The sheet's existing button starts the chooser for a result; the test starts it by hand
        // and feeds its result back with receiveResult.
        sheet(entry).findViewById(R.id.existing_button).performClick();
        Intent pick = shadowOf(entry).getNextStartedActivityForResult().intent;
        ChooseObsessionCompulsionActivity chooser = (ChooseObsessionCompulsionActivity) TestSupport.start(pick);
        ((RecyclerView) chooser.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        chooser.findViewById(R.id.continue_button).performClick();
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(1, ((RecyclerView) entry.findViewById(R.id.compulsions_recycler_view)).getAdapter().getItemCount());
        entry.findViewById(R.id.continue_button).performClick();
        type(entry, "I will get ill");

        // Both triggers on step 0 must carry only the washing id, so no second compulsion was
        // made.
        for (FearLadderTrigger trigger : TestSupport.user().getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).getTriggers().values()) {
            assertEquals(Collections.singleton(washing), trigger.getCompulsionUids().keySet());
        }
    }

    /**
     * Editing a trigger keeps its compulsions' ids as the keys of the trigger stored with a new one; a new level
     * moves it off its old step, and a belief typed before going back to step 1 is the one kept.
     */
    @Test
    public void editingATriggerKeepsItsCompulsionIds() {
        Obsession obsession = seedObsession("Germs");
        FearLadderActivity ladder = openLadder();
        ladder.findViewById(R.id.add_button).performClick();
        TriggerEntryActivity entry = TestSupport.next(ladder, TriggerEntryActivity.class);
        type(entry, "Door handles");
        addCompulsion(entry, "Wash hands");
        entry.findViewById(R.id.continue_button).performClick();
        type(entry, "I will get ill");
        TestSupport.idle();
        FearLadderTrigger stored = trigger(obsession, 0);
        String first = stored.getCompulsionUids().keySet().iterator().next();

        // The edit intent carries the stored trigger and its obsession as extras, with "type" set
        // to "obsession".
        Intent edit = new Intent(context(), TriggerEntryActivity.class)
                .putExtra("edit", "yah").putExtra("trigger", stored).putExtra("type", "obsession")
                .putExtra("obsession", TestSupport.user().getObsessions().get(obsession.getUniqueId()));
        entry = (TriggerEntryActivity) TestSupport.start(edit);
        entry.findViewById(R.id.continue_button).performClick();
        ((CircleSeekBar) entry.findViewById(R.id.croller)).setCurProcess(3);
        entry.findViewById(R.id.continue_button).performClick();
        addCompulsion(entry, "Count to ten");
        entry.findViewById(R.id.continue_button).performClick();
        ((EditText) entry.findViewById(R.id.edit_text)).setText("Others will get ill");
        // Three presses of home return to the first page and three of continue come back to the
        // belief page, where the text typed before leaving must still be.
        for (int i = 0; i < 3; i++) {
            entry.findViewById(R.id.home).performClick();
        }
        for (int i = 0; i < 3; i++) {
            entry.findViewById(R.id.continue_button).performClick();
        }
        assertEquals("Others will get ill", text(entry, R.id.edit_text));
        entry.findViewById(R.id.continue_button).performClick();
        TestSupport.idle();

        User user = TestSupport.user();
        // Editing moved the trigger off step 0, leaving it empty.
        assertEquals(0, user.getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).getTriggers().size());
        FearLadderTrigger edited = trigger(obsession, 3);
        assertEquals("Others will get ill", Utils.base64Decode(edited.getBelief()));
        // Finds the new compulsion by its decoded action; the trigger stored under it must carry
        // both the old compulsion's id and its own, the same keys as the edited trigger on step 3.
        for (Compulsion compulsion : user.getCompulsions().values()) {
            if ("Count to ten".equals(Utils.base64Decode(compulsion.getAction()))) {
                Map<String, ?> ids = compulsion.getTriggers().values().iterator().next().getCompulsionUids();
                assertEquals(new HashSet<>(Arrays.asList(first, compulsion.getUniqueId())), ids.keySet());
                assertEquals(ids.keySet(), edited.getCompulsionUids().keySet());
                return;
            }
        }
        // Reached only when no stored compulsion decodes to "Count to ten".
        throw new AssertionError("compulsion not saved");
    }

    /** Choosing a second obsession in the wizard clears the first one's highlight. */
    @Test
    public void choosingAnotherObsessionMovesTheHighlight() {
        seedObsession("Germs");
        User user = TestSupport.user();
        // A second obsession, "Harm", is stored beside "Germs" so the wizard lists two rows.
        Obsession second = new Obsession(Utils.base64Encode("Harm"), new ArrayList<>(), 5, new ArrayList<>(), 0, null,
                null, null, null, new LinkedHashMap<String, String>(), new ArrayList<FearLadderStep>(), 0, null, new ArrayList<String>());
        user.getObsessions().put(second.getUniqueId(), second);
        TestSupport.save(user);
        // Started with a bare intent, the wizard takes the trigger text first and then asks for
        // the obsession.
        TriggerEntryActivity entry = (TriggerEntryActivity) TestSupport.start(new Intent(context(), TriggerEntryActivity.class));
        type(entry, "Door handles");
        RecyclerView rows = entry.findViewById(R.id.obsessions_recycler_view);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        // Once row 1 is chosen, row 0's background is a ColorDrawable of color 0, fully
        // transparent.
        assertEquals(0, ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
    }

    /** The analysis of a level charts its last seven sessions, first and last anxiety and minutes, after padding. */
    @Test
    public void theAnalysisChartsTheStoredLevels() {
        Obsession obsession = ExposureSessionTest.seed();
        User user = TestSupport.user();
        FearLadderTrigger trigger = user.getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).getTriggers().values().iterator().next();
        // Two stored writing sessions: 600 seconds rated 9 then 4, and 420 seconds rated 7 then 6.
        ArrayList<ExerciseTrackItem> items = new ArrayList<>();
        items.add(new ExerciseTrackItem(600, 2000, levels(9, 4), new ArrayList<String>(), null, obsession.getUniqueId(), null, null));
        items.add(new ExerciseTrackItem(420, 1000, levels(7, 6), new ArrayList<String>(), null, obsession.getUniqueId(), null, null));
        trigger.getExposureInstances().put("writing", new ExposureInstance("writing", items, new ArrayList<Track>(), null));
        TestSupport.save(user);
        FearLadderActivity ladder = openLadder();
        TestSupport.waitFor(() -> ladder.findViewById(R.id.analysis).getVisibility() == View.VISIBLE);
        ladder.findViewById(R.id.analysis).performClick();
        ExerciseAnalysisActivity analysis = TestSupport.next(ladder, ExerciseAnalysisActivity.class);

        // Each series has seven points: five padding points, then the 420-second session, then the
        // 600-second one; set 0 holds the last anxieties 6 and 4 after five 3.0s.
        assertEquals("[3.0, 3.0, 3.0, 3.0, 3.0, 6.0, 4.0]", ys((LineChart) analysis.findViewById(R.id.line_chart), 0));
        // Set 1 holds the first anxieties 7 and 9 after the same padding.
        assertEquals("[3.0, 3.0, 3.0, 3.0, 3.0, 7.0, 9.0]", ys((LineChart) analysis.findViewById(R.id.line_chart), 1));
        // The second chart plots minutes, 420 / 60 = 7 and 600 / 60 = 10, padded with 0.0.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 7.0, 10.0]", ys((LineChart) analysis.findViewById(R.id.line_chart_1), 0));
    }

    /**
     * Two ratings with second arguments 60000 and 300000; the charts take the first as a session's
     * first anxiety and the second as its last.
     */
    static ArrayList<AnxietyLevel> levels(int first, int last) {
        ArrayList<AnxietyLevel> levels = new ArrayList<>();
        levels.add(new AnxietyLevel(first, 60000));
        levels.add(new AnxietyLevel(last, 300000));
        return levels;
    }

    /**
     * Returns a data set's Y values as a list string such as "[0.0, 7.0]", so a whole series is
     * compared in one assert.
     */
    static String ys(LineChart chart, int set) {
        ArrayList<Float> ys = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSets().get(set).getValues()) {
            ys.add(entry.getY());
        }
        return ys.toString();
    }

    @Test
    public void theLadderMenuSchedulesTheDailyExposure() {
        seedObsession("Germs");
        FearLadderActivity ladder = openLadder();
        ((Toolbar) ladder.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.schedule, 0);
        ScheduleTimeEverydayExposureActivity schedule = TestSupport.next(ladder, ScheduleTimeEverydayExposureActivity.class);
        TimePicker picker = schedule.findViewById(R.id.time_picker);
        picker.setCurrentHour(18);
        picker.setCurrentMinute(45);
        schedule.findViewById(R.id.save_button).performClick();
        TestSupport.idle();

        // Hours and minutes are stored as numbers and come back as Long.
        assertEquals(18L, TestSupport.value("exposureTime/hours"));
        assertEquals(45L, TestSupport.value("exposureTime/minutes"));
        // Each scheduled alarm is checked, and the one whose pending intent carries the exposure
        // action is tested.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (ExposureBroadcastReceiver.EXPOSURE_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                // The alarm time is read in the default time zone, where it must fall at 18:45.
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(45, at.get(Calendar.MINUTE));
                return;
            }
        }
        // Reached only if no scheduled alarm carries the exposure action.
        throw new AssertionError("no exposure alarm");
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the wizard's text field and continues. */
    static void type(TriggerEntryActivity entry, String text) {
        ((EditText) entry.findViewById(R.id.edit_text)).setText(text);
        // Continue and idle, so the next page is ready for the caller.
        entry.findViewById(R.id.continue_button).performClick();
        TestSupport.idle();
    }

    /** Adds a new compulsion through the compulsions step's bottom sheet. */
    static void addCompulsion(TriggerEntryActivity entry, String action) {
        entry.findViewById(R.id.add).performClick();
        View sheet = sheet(entry);
        ((EditText) sheet.findViewById(R.id.edit_text)).setText(action);
        // Done closes the sheet and adds the row; idling lets the row appear.
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
    }

    static View sheet(FragmentActivity activity) {
        // Idled first so a sheet just shown is attached before the fragments are searched.
        TestSupport.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first added DialogFragment's view, and fails the test when none is
            // showing.
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no bottom sheet");
    }

    static FearLadderTrigger trigger(Obsession obsession, int step) {
        // Reads the stored user afresh and returns the first trigger the step yields; an empty
        // step throws NoSuchElementException.
        return TestSupport.user().getObsessions().get(obsession.getUniqueId())
                .getFearLadderSteps().get(step).getTriggers().values().iterator().next();
    }

    static Obsession seedObsession(String brief) {
        User user = TestSupport.signUpUser();
        String id = Utils.generateUniqueId();
        ArrayList<FearLadderStep> steps = new ArrayList<>();
        // Ten steps, indices 0 to 9, each with an empty trigger map, its own index and the
        // obsession's id; tests address them by index, such as step 5 for a dial value of 5.
        for (int i = 0; i < 10; i++) {
            steps.add(new FearLadderStep(new LinkedHashMap<String, FearLadderTrigger>(), i, id, false, false));
        }
        Obsession obsession = new Obsession(Utils.base64Encode(brief), new ArrayList<>(), 5, new ArrayList<>(), 0, null,
                null, null, id, new LinkedHashMap<String, String>(), steps, 0, null, new ArrayList<String>());
        // Keyed by the generated id, which is also passed to the obsession and each step.
        user.getObsessions().put(id, obsession);
        TestSupport.save(user);
        return obsession;
    }

    /** From the main screen's fear ladder button, through the obsession chooser. */
    static FearLadderActivity openLadder() {
        Activity main = TestSupport.launch();
        // The lambda clicks the ERP tools button on every poll until an activity is queued; peek
        // leaves it queued for TestSupport.next.
        TestSupport.waitFor(() -> {
            main.findViewById(R.id.erp_tools_button).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        ChooseObsessionCompulsionActivity chooser = TestSupport.next(main, ChooseObsessionCompulsionActivity.class);
        ((RecyclerView) chooser.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        chooser.findViewById(R.id.continue_button).performClick();
        final FearLadderActivity ladder = TestSupport.next(chooser, FearLadderActivity.class);
        // Returned only once the step buttons take clicks.
        TestSupport.waitFor(() -> ladder.findViewById(R.id.step_1).hasOnClickListeners());
        return ladder;
    }
}
