/*
 * Drives the four resisting exercises (changing, postponing, shortening and slowing down a ritual)
 * through their screens under Robolectric, then checks what was saved on the user. Each test
 * either signs up a user, saves one compulsion and walks from the main screen through the hub and
 * chooser, or builds an intent that opens an exercise directly at a given page with a prepared
 * item. Small helpers stand in for the user's actions: tapping rows, rating anxiety in a dialog,
 * typing into a bottom sheet, turning number pickers and letting the main looper's clock run. The
 * `compulsion` field is set by `open` or `resumeIntent` and read back by `stored`, so one of those
 * must run before any assertion on saved data. The `activity` field is set by `postpone` and read
 * by `assertStoredAsChosen` in the same way.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.StepInstance;
import com.obriza.liberate.ocdapp.objects.TimeInstance;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.user.activity.ResistingCompulsionsActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResistingTest {

    /**
     * The compulsion created by the last `open` or `resumeIntent` call; `stored` finds the saved
     * copy by its unique id.
     */
    private Compulsion compulsion;

    /** A user with one compulsion, saved, and the given exercise (row of the resisting hub) opened on it. */
    private <T extends Activity> T open(int exercise, Class<T> screen) {
        // The user object is filled in here and then persisted with `TestSupport.save`, so the
        // screens read the compulsion from storage.
        User user = TestSupport.signUpUser();
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        // The name is stored base64-encoded, the form in which the app keeps texts, so screens and
        // assertions decode it with `Utils.base64Decode`. Its count item for today starts at zero.
        compulsion = new Compulsion(Utils.base64Encode("Washing hands"), -1, null, new NumberOfCompulsionsDayItem(today, 0),
                new ArrayList<NumberOfCompulsionsDayItem>(), null, null, null, null, 0, null, System.currentTimeMillis(),
                new ArrayList<InfoFearLadderTrigger>());
        user.addCompulsion(compulsion);
        TestSupport.save(user);
        // Navigates with the user just saved; the exercise index is a hub row, as described in
        // `chooser`.
        return reach(exercise, screen);
    }

    /** From the main screen through the resisting hub and the compulsion chooser to the given exercise. */
    private static <T extends Activity> T reach(int exercise, Class<T> screen) {
        ChooseObsessionCompulsionActivity choose = chooser(exercise);
        // The list is laid out first because a RecyclerView that was never measured has no child
        // views. Row 0 is the one compulsion saved by `open`, and it must be selected before
        // continue is tapped.
        laidOut(choose.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        choose.findViewById(R.id.continue_button).performClick();
        // The exercise screen is the activity that the continue tap started.
        return TestSupport.next(choose, screen);
    }

    /** From the main screen through the resisting hub to the compulsion chooser of the given exercise. */
    private static ChooseObsessionCompulsionActivity chooser(int exercise) {
        // Starts from the main screen so the test covers the real route into the exercises.
        Activity home = TestSupport.launch();
        home.findViewById(R.id.resisting_tools_button).performClick();
        ResistingCompulsionsActivity hub = TestSupport.next(home, ResistingCompulsionsActivity.class);
        RecyclerView exercises = laidOut(hub.findViewById(R.id.recycler_view));
        // The hub must list exactly four exercises. The tests use row 0 for changing, 1 for
        // postponing, 2 for shortening and 3 for slowing down a ritual.
        assertEquals(4, exercises.getChildCount());
        // The tap goes to the row's `constraint_layout` child, not to the row view itself.
        exercises.getChildAt(exercise).findViewById(R.id.constraint_layout).performClick();
        return TestSupport.next(hub, ChooseObsessionCompulsionActivity.class);
    }

    /**
     * Gives the list a fixed 1000 by 3000 pixel size and lays it out so its children exist and
     * `getChildAt` works. The tests call it again after taps, so that rows added or changed since
     * the last layout are bound before they are read.
     */
    private static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** Picks the level in the anxiety dialog that is showing and confirms it. */
    private static void rate(int level) {
        // Asserting that the dialog is showing makes a test fail at this point if no rating was
        // asked for, instead of clicking inside a stale dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Levels 1 to 10 map to the ten emoji ids, so `rate(7)` clicks `emoji_7` at index 6. Any
        // level outside 1 to 10 throws ArrayIndexOutOfBoundsException.
        int[] emojis = {R.id.emoji_1, R.id.emoji_2, R.id.emoji_3, R.id.emoji_4, R.id.emoji_5, R.id.emoji_6, R.id.emoji_7,
                R.id.emoji_8, R.id.emoji_9, R.id.emoji_10};
        dialog.findViewById(emojis[level - 1]).performClick();
        dialog.findViewById(R.id.alert_dialog_positive_button).performClick();
        // Runs the work posted by the confirm tap, such as saving or moving on, before the test
        // continues.
        TestSupport.idle();
    }

    /** Types the text into the bottom sheet that the fab opened, and taps its done button. */
    private static void typeInSheet(AppCompatActivity screen, String text) {
        // Idling first lets the fragment transaction started by the fab tap commit; until then the
        // sheet is not in the fragment list.
        TestSupport.idle();
        // Takes the most recently added fragment as the sheet.
        Fragment sheet = screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
        ((EditText) sheet.getView().findViewById(R.id.edit_text)).setText(text);
        // Done saves the text as a step. The idle after it lets the sheet close and the list
        // update before the next tap.
        sheet.getView().findViewById(R.id.done_button).performClick();
        TestSupport.idle();
    }

    /** Turns the dialog's number picker by the given number of steps (down is more), as the keys do. */
    private static void turn(Dialog dialog, int pickerId, int steps) {
        // The dialog window is measured and laid out so the picker inside has a size before keys
        // reach it. The width is fixed at 1000 and the height may be up to 2000; the layout then
        // uses the measured height.
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1000, decor.getMeasuredHeight());
        NumberPicker picker = dialog.findViewById(pickerId);
        // A positive count presses DPAD_DOWN and a negative one DPAD_UP. For example, in the
        // shortening test +2 on the minutes picker gives a stored time of 120000 ms, and on the
        // target dialog +1 shows the error while a further -2 gives the stored 60000 ms target.
        int key = steps > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
        for (int i = 0; i < Math.abs(steps); i++) {
            // Each step is sent as a full press, a down event followed by an up event.
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // After each step, 30 rounds of `computeScroll` with 20 ms of looper time, 600 ms in
            // all, let the picker's scroll settle before the next key is sent.
            for (int j = 0; j < 30; j++) {
                picker.computeScroll();
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Lets the clock run, a second at a time. */
    private static void seconds(int seconds) {
        // Time runs in one-second slices so that work posted again each second runs at each tick,
        // as it would on a device. `seconds(3)` runs three such slices.
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * Reads the saved user back through `TestSupport.user()`, not the in-memory object, so only
     * data the screen actually stored is checked.
     */
    private ResistingCompulsion stored() {
        return TestSupport.user().getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
    }

    @Test
    public void changingARitualStoresTheChangedStepsAndBothRatings() {
        // Hub row 0 is the changing exercise.
        ChangingRitualActivity screen = open(0, ChangingRitualActivity.class);
        // The first finish tap leaves the opening page; the counter must then read step 1 of 3.
        screen.findViewById(R.id.finish_button).performClick();
        assertEquals("Step 1/3", ((TextView) screen.findViewById(R.id.step_number)).getText().toString());
        // Two steps are added through the fab's sheet: "Wet hands" and then "Soap".
        screen.findViewById(R.id.fab).performClick();
        typeInSheet(screen, "Wet hands");
        screen.findViewById(R.id.fab).performClick();
        typeInSheet(screen, "Soap");
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        // On step 1, `add_button` on the first row raises that step's number; the end of the test
        // expects 2.
        list.getChildAt(0).findViewById(R.id.add_button).performClick();
        screen.findViewById(R.id.finish_button).performClick();

        list = laidOut(screen.findViewById(R.id.recycler_view));
        // On step 2, `remove_button` on the first row lowers its target; the end of the test
        // expects 1.
        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        screen.findViewById(R.id.finish_button).performClick();

        screen.findViewById(R.id.finish_button).performClick();
        // This first rating is stored as the predicted anxiety, 7.
        rate(7);
        list = laidOut(screen.findViewById(R.id.recycler_view));
        // Tapping a row opens a dialog for the times done. One step down from where it opens gives
        // the stored done count of 2 for "Wet hands".
        list.getChildAt(0).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        turn(times, R.id.number_picker, 1);
        times.findViewById(R.id.done_button).performClick();
        // The picker left as it opens, on 1.
        list.getChildAt(1).performClick();
        times = ShadowDialog.getLatestDialog();
        // The untouched picker still reads 1, and confirming it stores 1 for the second step.
        assertEquals(1, ((NumberPicker) times.findViewById(R.id.number_picker)).getValue());
        times.findViewById(R.id.done_button).performClick();
        assertEquals("Done: 1", ((TextView) list.getChildAt(1).findViewById(R.id.done_view)).getText().toString());
        screen.findViewById(R.id.finish_button).performClick();
        // The second rating, 3, is stored as the final anxiety, and the screen then finishes.
        rate(3);

        assertTrue(screen.isFinishing());
        ChangingCompulsionItem item = stored().getChangingCompulsionItems().get(0);
        StepInstance first = item.getStepInstances().get(0);
        assertEquals("Wet hands", Utils.base64Decode(first.getStep()));
        assertEquals(2, first.getNumber());
        assertEquals(1, first.getTarget());
        assertEquals(2, first.getDone());
        assertEquals(1, item.getStepInstances().get(1).getDone());
        assertEquals(7, item.getPredictedAnxiety().getAnxiety());
        assertEquals(3, item.getFinalAnxiety().getAnxiety());
    }

    @Test
    public void shorteningARitualStoresTheShorterTimesAndTheRatings() {
        // Hub row 2 is the shortening exercise.
        ShorteningRitualActivity screen = open(2, ShorteningRitualActivity.class);
        screen.findViewById(R.id.fab).performClick();
        typeInSheet(screen, "Wash");
        LinearLayout rows = screen.findViewById(R.id.linear_layout);
        // The row's time button opens a dialog whose minutes picker sets how long the step takes.
        rows.getChildAt(0).findViewById(R.id.time_button).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        turn(time, R.id.number_picker_minutes, 2);
        time.findViewById(R.id.alert_dialog_positive_button).performClick();
        // The right arrow moves on to the page where targets are set.
        screen.findViewById(R.id.right).performClick();

        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        list.getChildAt(0).findViewById(R.id.time_button).performClick();
        time = ShadowDialog.getLatestDialog();
        turn(time, R.id.number_picker_minutes, 1);
        time.findViewById(R.id.alert_dialog_positive_button).performClick();
        // The same dialog stays open with its error shown, so the later turn and confirm act on it
        // again.
        assertEquals(View.VISIBLE, time.findViewById(R.id.error).getVisibility());
        turn(time, R.id.number_picker_minutes, -2);
        time.findViewById(R.id.alert_dialog_positive_button).performClick();
        // The stop button moves on to the timing page.
        screen.findViewById(R.id.stop_button).performClick();

        list = laidOut(screen.findViewById(R.id.recycler_view));
        // Starting a step's clock first asks for the predicted anxiety, stored as 6.
        list.getChildAt(0).findViewById(R.id.time_button).performClick();
        rate(6);
        // Three seconds of running time are stored as 3000 ms done.
        seconds(3);
        screen.findViewById(R.id.stop_button).performClick();
        // Stopping asks for the last rating, 4, which is read at the end of the anxiety levels
        // list.
        rate(4);

        assertTrue(screen.isFinishing());
        ShorteningCompulsionItem item = stored().getShorteningCompulsionItems().get(0);
        TimeInstance step = item.getTimeInstances().get(0);
        assertEquals("Wash", Utils.base64Decode(step.getStep()));
        assertEquals(120000, step.getTime());
        assertEquals(60000, step.getTarget());
        assertEquals(3000, step.getDone());
        assertEquals(6, item.getPredictedAnxiety().getAnxiety());
        assertEquals(4, item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety());
        // Going through the exercise also stores the intro flag as true.
        assertEquals(true, TestSupport.value("shorteningCompulsionsIntroDone"));
    }

    @Test
    public void slowingDownARitualStoresItsStepsTimeAndRatings() {
        // Hub row 3 is the slowing-down exercise.
        SlowingDownRitualActivity screen = open(3, SlowingDownRitualActivity.class);
        screen.findViewById(R.id.fab).performClick();
        typeInSheet(screen, "Rinse slowly");
        // The first next tap leaves the steps page. The second starts the clock and asks for the
        // predicted rating of 8.
        screen.findViewById(R.id.next_button).performClick();
        screen.findViewById(R.id.next_button).performClick();
        rate(8);
        // Five seconds before the third tap are stored as 5000 ms; that tap stops the exercise and
        // asks for the rating, stored as 5.
        seconds(5);
        screen.findViewById(R.id.next_button).performClick();
        rate(5);

        assertTrue(screen.isFinishing());
        SlowingDownCompulsionItem item = stored().getSlowingDownCompulsionItems().get(0);
        assertEquals("Rinse slowly", Utils.base64Decode(item.getSteps().get(0)));
        assertEquals(5000, item.getMilliseconds());
        assertEquals(8, item.getPredictedAnxiety().getAnxiety());
        assertEquals(5, item.getAnxietyLevels().get(0).getAnxiety());
    }

    /**
     * In the postponing exercise, types the activity (or picks the first of the first group when null), picks a
     * reward, sets the time and starts.
     */
    private PostponingRitualActivity postpone(PostponingRitualActivity screen, String typed, String minutes, String seconds) {
        // Either types a new activity through the fab's sheet or picks from the list. `activity`
        // records the text that the stored item and the recent list must hold.
        if (typed != null) {
            screen.findViewById(R.id.fab).performClick();
            typeInSheet(screen, typed);
            activity = typed;
        } else {
            // Row 0 is a group; tapping it opens its entries below it, and a new layout binds
            // them. Child 1 is then the first entry, a TextView whose label is read before it is
            // tapped.
            RecyclerView categories = laidOut(screen.findViewById(R.id.recycler_view));
            categories.getChildAt(0).performClick();
            categories = laidOut(categories);
            activity = ((TextView) categories.getChildAt(1)).getText().toString();
            categories.getChildAt(1).performClick();
        }
        TestSupport.idle();
        ((Spinner) screen.findViewById(R.id.reward_spinner)).setSelection(1);
        TestSupport.idle();
        ((EditText) screen.findViewById(R.id.minutes_text)).setText(minutes);
        ((EditText) screen.findViewById(R.id.seconds_text)).setText(seconds);
        // The same button starts the countdown and, while it runs, stops it early.
        screen.findViewById(R.id.start_button).performClick();
        return screen;
    }

    /**
     * Typed or picked activity text of the last `postpone` call.
     */
    private String activity;

    /** The chosen activity, motivation and reward are stored encoded, as the other texts, and the activity is kept as recent. */
    private void assertStoredAsChosen(PostponingCompulsionItem item) {
        assertEquals(activity, Utils.base64Decode(item.getActivity()));
        // `postpone` picks no motivation, so these are the motivation and its image that the
        // stored item carries without a choice.
        assertEquals("Spending time with the people I love", Utils.base64Decode(item.getMotivation()));
        assertEquals("lovedones", Utils.base64Decode(item.getMotivationImageRes()));
        assertEquals("A walk outside", Utils.base64Decode(item.getReward()));
        assertEquals("cute_ghost", Utils.base64Decode(item.getRewardImageRes()));
        // The activity just used must head the user's recent activities.
        assertEquals(activity, TestSupport.user().getRecentActivities().get(0));
    }

    @Test
    public void postponingARitualToTheEndStoresItAndTheNextTimeSuggestsMore() {
        PostponingRitualActivity screen = postpone(open(1, PostponingRitualActivity.class), null, "2", "00");
        // After 60 of the 120 seconds a rating is asked for. After 65 more seconds, 125 in all,
        // the run is over and the second rating is given.
        seconds(60);
        rate(6);
        seconds(65);
        rate(2);
        // Dismissing the remaining dialog lets the screen finish.
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.idle();

        assertTrue(screen.isFinishing());
        PostponingCompulsionItem item = stored().getPostponingCompulsionItems().get(0);
        assertEquals(120000, item.getMillisecondsSet());
        // Done equals the 120000 ms set, not the 125 seconds that passed.
        assertEquals(120000, item.getMillisecondsDone());
        assertEquals(2, item.getAnxietyLevels().size());
        assertStoredAsChosen(item);

        // The next time, the activity leads the recent group and the suggested time is twice the minutes done, plus one.
        screen = reach(1, PostponingRitualActivity.class);
        RecyclerView categories = laidOut(screen.findViewById(R.id.recycler_view));
        assertEquals(screen.getString(R.string.recent_activities),
                ((TextView) categories.getChildAt(0).findViewById(R.id.activity_category_title)).getText().toString());
        categories.getChildAt(0).performClick();
        categories = laidOut(categories);
        // After the recent group is opened, its first entry is the activity used in the first run.
        assertEquals(activity, ((TextView) categories.getChildAt(1)).getText().toString());
        categories.getChildAt(1).performClick();
        // 2 minutes done gives 2 × 2 + 1 = 5 suggested minutes.
        assertEquals("5", ((EditText) screen.findViewById(R.id.minutes_text)).getText().toString());
    }

    @Test
    public void postponingPagesSurviveTheScreenBeingRecreated() {
        // Nothing is asserted: the test passes if recreating the screen after a group and an entry
        // were tapped raises no exception.
        PostponingRitualActivity screen = open(1, PostponingRitualActivity.class);
        RecyclerView categories = laidOut(screen.findViewById(R.id.recycler_view));
        categories.getChildAt(0).performClick();
        laidOut(categories).getChildAt(1).performClick();
        TestSupport.idle();

        screen.recreate();
        TestSupport.idle();
    }

    @Test
    public void stoppingAPostponedRitualEarlyAsksWhyAndStoresTheReasons() {
        PostponingRitualActivity screen = postpone(open(1, PostponingRitualActivity.class), "Call a friend", "15", "00");
        // Five seconds into a 15-minute countdown, tapping start again stops it early and asks for
        // a rating.
        seconds(5);
        screen.findViewById(R.id.start_button).performClick();
        rate(9);
        Dialog why = ShadowDialog.getLatestDialog();
        // Confirming with no reason chosen leaves the dialog showing, so at least one reason is
        // required.
        why.findViewById(R.id.alert_dialog_positive_button).performClick();
        assertTrue(why.isShowing());
        // The bored toggle gives "Bored" as the first stored reason.
        why.findViewById(R.id.bored_toggle_button).performClick();
        why.findViewById(R.id.alert_dialog_positive_button).performClick();

        assertTrue(screen.isFinishing());
        PostponingCompulsionItem item = stored().getPostponingCompulsionItems().get(0);
        assertEquals(900000, item.getMillisecondsSet());
        assertEquals("Bored", item.getReasonsForStopping().get(0));
        assertStoredAsChosen(item);
    }

    /** A signed-in user with one compulsion, and the exercise screen started at the given step with the item. */
    private <T extends Activity> T resume(Class<T> screen, String key, Parcelable item, int position) {
        // `TestSupport.start` launches the intent, and the result is cast to the expected screen
        // class.
        return screen.cast(TestSupport.start(resumeIntent(screen, key, item, position)));
    }

    /** A signed-in user with one compulsion, and the intent that starts the exercise at the given step with the item. */
    private Intent resumeIntent(Class<? extends Activity> screen, String key, Parcelable item, int position) {
        // The user is read back through `TestSupport.user()` after sign-up, and the new compulsion
        // is added to that object. This compulsion has no count item for today, unlike the one in
        // `open`.
        TestSupport.signUpUser();
        User user = TestSupport.user();
        compulsion = new Compulsion(Utils.base64Encode("Checking"), -1, null, null, new ArrayList<NumberOfCompulsionsDayItem>(),
                null, null, null, null, 0, null, System.currentTimeMillis(), new ArrayList<InfoFearLadderTrigger>());
        user.addCompulsion(compulsion);
        TestSupport.save(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The screen gets an empty `ResistingCompulsion` tied to the new compulsion, the prepared
        // item under `key`, and `position`, the page to open on. For shortening, 0 is the steps
        // page, 1 the targets page and 2 the timing page. For slowing down, 0 is the steps page
        // and 1 the timing page.
        intent.putExtra("resistingCompulsion", new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(),
                new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>()));
        intent.putExtra(key, item);
        intent.putExtra("position", position);
        return intent;
    }

    /** Lays the list out one row high, as on a small screen, and returns the row's height. */
    private static int oneRowHigh(RecyclerView list) {
        // A full-size layout first gives a real row height. The list is then resized to exactly
        // that height, so about one row shows and scrolling rebinds recycled holders to other
        // positions. The returned height lets `scrollBy(0, row)` move exactly one row.
        int row = laidOut(list).getChildAt(0).getHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, row);
        return row;
    }

    /** A shortening ritual of eight two-minute steps, at its timing step. */
    private ShorteningRitualActivity eightShorteningSteps() {
        ArrayList<TimeInstance> steps = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Each step is two minutes long with a one-minute target and nothing done yet; the
            // last argument runs from 0 to 7.
            steps.add(new TimeInstance("Step " + i, 120000, 60000, 0, i));
        }
        // Opened at position 2, the timing page.
        return resume(ShorteningRitualActivity.class, "shorteningCompulsionItem",
                new ShorteningCompulsionItem(steps, "shortening", -1, null, new ArrayList<AnxietyLevel>()), 2);
    }

    @Test
    public void shorteningRowsTickOnTheirOwnAndFinishStopsTheClock() {
        ShorteningRitualActivity screen = eightShorteningSteps();
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        // The last row is started, rated 5, run for 3 seconds and tapped again to stop it. Row 0
        // is then started on its own.
        list.getChildAt(7).findViewById(R.id.time_button).performClick();
        rate(5);
        seconds(3);
        list.getChildAt(7).findViewById(R.id.time_button).performClick();
        list.getChildAt(0).findViewById(R.id.time_button).performClick();
        seconds(2);
        // Row 0 shows only its own 2 seconds, not the 5 seconds since the first start.
        assertEquals("0h 0m 2s", ((TextView) list.getChildAt(0).findViewById(R.id.time_button)).getText().toString());
        screen.findViewById(R.id.stop_button).performClick();
        // Four seconds pass after stop and before the rating, yet row 0 keeps 2000 ms, so stop
        // halted the clock.
        seconds(4);
        rate(3);
        ShorteningCompulsionItem item = stored().getShorteningCompulsionItems().get(0);
        assertEquals(2000, item.getTimeInstances().get(0).getDone());
        // Row 1 was never started, so it stays at 0.
        assertEquals(0, item.getTimeInstances().get(1).getDone());
        assertEquals(3000, item.getTimeInstances().get(7).getDone());

        // The last row's holder, which showed the dialog, is bound again higher up: its divider shows there.
        int row = oneRowHigh(list);
        // Eight one-row scrolls down and eight back up. On every visible row, the divider with id
        // `view` must be invisible only at adapter position 7, the last row.
        for (int i = 0; i < 16; i++) {
            list.scrollBy(0, i < 8 ? row : -row);
            for (int j = 0; j < list.getChildCount(); j++) {
                View shown = list.getChildAt(j);
                assertEquals(list.getChildAdapterPosition(shown) == 7 ? View.INVISIBLE : View.VISIBLE, shown.findViewById(R.id.view).getVisibility());
            }
        }
    }

    /** On a screen that shows one row, a step scrolled to and started is timed on its own row. */
    @Test
    public void aShorteningStepScrolledToIsTimed() {
        ShorteningRitualActivity screen = eightShorteningSteps();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // `oneRowHigh` lays the list out itself, so no separate `laidOut` call is needed here;
        // five rows down brings position 5 into view.
        list.scrollBy(0, 5 * oneRowHigh(list));
        TextView button = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.time_button);
        button.performClick();
        rate(5);
        seconds(2);
        assertEquals("0h 0m 2s", button.getText().toString());
        screen.findViewById(R.id.stop_button).performClick();
        rate(3);
        // The time lands on position 5, the step that was started.
        assertEquals(2000, stored().getShorteningCompulsionItems().get(0).getTimeInstances().get(5).getDone());
    }

    /** On a screen that shows one row, scrolled to the end and back, the started step shows its time and the others stay off. */
    @Test
    public void aStartedShorteningStepKeepsItsRunWhenScrolled() {
        ShorteningRitualActivity screen = eightShorteningSteps();
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        // Row 0 is started, rated 6 and run for 5 seconds; no time passes during the scrolling
        // below.
        list.getChildAt(0).findViewById(R.id.time_button).performClick();
        rate(6);
        seconds(5);
        int row = oneRowHigh(list);
        // Seven rows down and seven back. Every visible row is checked: position 0 shows 0h 0m 5s
        // and stays enabled, while all others show the start text and are disabled.
        for (int i = 0; i < 14; i++) {
            list.scrollBy(0, i < 7 ? row : -row);
            for (int j = 0; j < list.getChildCount(); j++) {
                View shown = list.getChildAt(j);
                TextView button = shown.findViewById(R.id.time_button);
                boolean first = list.getChildAdapterPosition(shown) == 0;
                assertEquals(first ? "0h 0m 5s" : screen.getString(R.string.start), button.getText().toString());
                assertEquals(first, button.isEnabled());
            }
        }
        // After the same number of scrolls each way, position 0 is back at the top.
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    /** A target chosen for a step is still shown when its row is bound again. */
    @Test
    public void aChosenShorteningTargetIsShownAfterTheRowIsBoundAgain() {
        ArrayList<TimeInstance> steps = new ArrayList<>();
        // One two-minute step with no target yet, opened at position 1, the targets page.
        steps.add(new TimeInstance("Wash", 120000, 0, 0, 0));
        ShorteningRitualActivity screen = resume(ShorteningRitualActivity.class, "shorteningCompulsionItem",
                new ShorteningCompulsionItem(steps, "shortening", -1, null, new ArrayList<AnxietyLevel>()), 1);
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        list.getChildAt(0).findViewById(R.id.time_button).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // One step up on the minutes picker, then confirm; the row must read one minute.
        turn(time, R.id.number_picker_minutes, -1);
        time.findViewById(R.id.alert_dialog_positive_button).performClick();
        assertEquals("0h 1m 0s", ((TextView) list.getChildAt(0).findViewById(R.id.time_button)).getText().toString());
        // Rebinding every row must still show one minute, so the target is held in the data and
        // not only in the view.
        list.getAdapter().notifyDataSetChanged();
        list = laidOut(list);
        assertEquals("0h 1m 0s", ((TextView) list.getChildAt(0).findViewById(R.id.time_button)).getText().toString());
    }

    /** Two minutes away from a running shortening step count in the time stored with the final rating. */
    @Test
    public void theShorteningClockCountsTheTimeAwayFromTheScreen() {
        ArrayList<TimeInstance> steps = new ArrayList<>();
        // A five-minute step with a four-minute target, opened on the timing page.
        steps.add(new TimeInstance("Wash", 300000, 240000, 0, 0));
        ActivityController<ShorteningRitualActivity> screen = Robolectric.buildActivity(ShorteningRitualActivity.class,
                resumeIntent(ShorteningRitualActivity.class, "shorteningCompulsionItem",
                        new ShorteningCompulsionItem(steps, "shortening", -1, null, new ArrayList<AnxietyLevel>()), 2)).setup();
        TestSupport.idle();
        laidOut(screen.get().findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.time_button).performClick();
        rate(6);
        seconds(3);
        // The screen is paused and stopped, then two minutes of main-looper time pass.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        screen.start().resume();
        seconds(2);
        screen.get().findViewById(R.id.stop_button).performClick();
        rate(4);
        ShorteningCompulsionItem item = stored().getShorteningCompulsionItems().get(0);
        // Three seconds before leaving, 120 seconds away and 2 seconds after returning give 3000 +
        // 120000 + 2000 = 125000 ms.
        assertEquals(125000, item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getMillisFinished());
    }

    /**
     * On a chooser one row high, a row chosen and scrolled away is no longer highlighted when it comes back after
     * another row was chosen, and the compulsion with no obsession shows no picture wherever its row is bound.
     */
    @Test
    public void chooserRowsShowOnlyTheirOwnHighlightAndPicture() {
        User user = TestSupport.signUpUser();
        Obsession burglars = new Obsession(Utils.base64Encode("Burglars"), new ArrayList<>(), 3, new ArrayList<>(), 1, "checking",
                null, null, null, new LinkedHashMap<>(), new ArrayList<>(), 1, null, new ArrayList<>());
        user.addObsession(burglars);
        // ids "a" to "f" list the compulsions in that order, so the one with no obsession comes last
        for (int i = 0; i < 6; i++) {
            LinkedHashMap<String, String> obsessions = new LinkedHashMap<>();
            // Compulsions 0 to 4 are linked to the "Burglars" obsession; the sixth, "Counting",
            // gets an empty map.
            if (i < 5) {
                obsessions.put(burglars.getUniqueId(), "");
            }
            user.addCompulsion(new Compulsion(Utils.base64Encode(i < 5 ? "Checking " + i : "Counting"), -1, null, null, new ArrayList<>(),
                    null, String.valueOf((char) ('a' + i)), obsessions, null, 0, null, System.currentTimeMillis(), new ArrayList<>()));
        }
        TestSupport.save(user);
        // The chooser of the changing exercise, hub row 0, lists all six compulsions.
        RecyclerView list = chooser(0).findViewById(R.id.recycler_view);
        int row = oneRowHigh(list);
        // The first row is chosen, one row is scrolled, the row now at the top is chosen, and the
        // list scrolls back.
        list.getChildAt(0).performClick();
        list.scrollBy(0, row);
        list.getChildAt(0).performClick();
        list.scrollBy(0, -row);
        // The first row no longer carries a highlight, since another row was chosen after it.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        // Each pass checks the row at the top, then scrolls one row, so all six rows are checked.
        // Only "Counting" hides its image.
        for (int i = 0; i < 6; i++) {
            View shown = list.getChildAt(0);
            boolean counting = "Counting".equals(((TextView) shown.findViewById(R.id.name)).getText().toString());
            assertEquals(counting ? View.GONE : View.VISIBLE, shown.findViewById(R.id.image).getVisibility());
            list.scrollBy(0, row);
        }
    }

    @Test
    public void changedTargetsSurviveScrolling() {
        ArrayList<StepInstance> steps = new ArrayList<>();
        for (String step : new String[]{"Check door", "Check window", "Check stove", "Check tap"}) {
            // Four steps, each starting at 3 on this page; the last argument is the step's index
            // in the list.
            steps.add(new StepInstance(step, 3, 0, 0, steps.size()));
        }
        ChangingRitualActivity screen = resume(ChangingRitualActivity.class, "changingCompulsionItem",
                new ChangingCompulsionItem(steps, -1, null, null), 1);
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        // Two remove taps on the first row take it from 3 to 2 to 1.
        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        int row = oneRowHigh(list);
        // Four rows down and four back, so the first row's holder is rebound.
        for (int i = 0; i < 8; i++) {
            list.scrollBy(0, i < 4 ? row : -row);
        }
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.number_view)).getText().toString());
        // On the next page the first step's target is 1 while the second keeps 3, so the change
        // stayed on its own row.
        screen.findViewById(R.id.finish_button).performClick();
        list = laidOut(screen.findViewById(R.id.recycler_view));
        assertEquals("Target: 1", ((TextView) list.getChildAt(0).findViewById(R.id.target_view)).getText().toString());
        assertEquals("Target: 3", ((TextView) list.getChildAt(1).findViewById(R.id.target_view)).getText().toString());
    }

    @Test
    public void shorteningStepsShownAgainHideTheEmptyText() {
        ArrayList<TimeInstance> steps = new ArrayList<>();
        steps.add(new TimeInstance("Wash", 120000, 0, 0, 0));
        ShorteningRitualActivity screen = resume(ShorteningRitualActivity.class, "shorteningCompulsionItem",
                new ShorteningCompulsionItem(steps, "shortening", -1, null, new ArrayList<AnxietyLevel>()), 0);
        // Opened at position 0 with one step, the page shows one row and the empty-list text stays
        // gone.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.linear_layout)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_text_view).getVisibility());
    }

    /** Back from the last step, the stop button reads Next again, and the first step shows its rows, timed, that move on. */
    @Test
    public void shorteningStepsGoneBackToKeepTheirTimes() {
        ArrayList<TimeInstance> steps = new ArrayList<>();
        steps.add(new TimeInstance("Wash", 120000, 60000, 0, 0));
        ShorteningRitualActivity screen = resume(ShorteningRitualActivity.class, "shorteningCompulsionItem",
                new ShorteningCompulsionItem(steps, "shortening", -1, null, new ArrayList<AnxietyLevel>()), 2);
        // From the timing page, one left tap brings back the targets page, where the stop button
        // reads the next label again.
        screen.findViewById(R.id.left).performClick();
        assertEquals(screen.getString(R.string.next), ((TextView) screen.findViewById(R.id.stop_button)).getText().toString());
        screen.findViewById(R.id.left).performClick();
        LinearLayout rows = screen.findViewById(R.id.linear_layout);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // A second left tap returns to the steps page, whose row still shows the step's two
        // minutes.
        assertEquals("0h 2m 0s", ((TextView) rows.getChildAt(0).findViewById(R.id.time_button)).getText().toString());
        screen.findViewById(R.id.right).performClick();
        // Right from the steps page shows step 2 of 3.
        assertEquals("Step 2/3", ((TextView) screen.findViewById(R.id.step_number)).getText().toString());
    }

    private Intent slowingDown(int position, String... steps) {
        ArrayList<String> list = new ArrayList<>();
        for (String step : steps) {
            list.add(step);
        }
        return resumeIntent(SlowingDownRitualActivity.class, "slowingDownCompulsionItem",
                new SlowingDownCompulsionItem(list, -1L, -1L, null, new ArrayList<AnxietyLevel>()), position);
    }

    @Test
    public void ofTwoIdenticalSlowingDownStepsTheTappedOneIsEdited() {
        // Two steps with the same text, opened at position 0, the steps page.
        SlowingDownRitualActivity screen = (SlowingDownRitualActivity) TestSupport.start(slowingDown(0, "Rinse", "Rinse"));
        LinearLayout rows = screen.findViewById(R.id.linear_layout);
        rows.getChildAt(1).performClick();
        typeInSheet(screen, "Dry");
        // Only row 1, the tapped row, changes, so the edit goes by position and not by matching
        // text.
        assertEquals("Rinse", ((TextView) rows.getChildAt(0).findViewById(R.id.step_view)).getText().toString());
        assertEquals("Dry", ((TextView) rows.getChildAt(1).findViewById(R.id.step_view)).getText().toString());
    }

    @Test
    public void slowingDownStartedAgainAfterGoingBackGoesOn() {
        SlowingDownRitualActivity screen = (SlowingDownRitualActivity) TestSupport.start(slowingDown(1, "Rinse slowly"));
        // The clock starts on the timing page and the predicted rating is 8; two seconds pass.
        screen.findViewById(R.id.next_button).performClick();
        rate(8);
        seconds(2);
        screen.findViewById(R.id.left).performClick();
        // After going back, the next tap returns to the timing page and the following tap starts
        // the clock again. The three seconds after that add to the earlier two: 2000 + 3000 = 5000
        // ms.
        screen.findViewById(R.id.next_button).performClick();
        screen.findViewById(R.id.next_button).performClick();
        seconds(3);
        screen.findViewById(R.id.next_button).performClick();
        rate(5);
        assertEquals(5000, stored().getSlowingDownCompulsionItems().get(0).getMilliseconds());
    }

    @Test
    public void theSlowingDownClockGoesOnAfterTheScreenWasLeft() {
        ActivityController<SlowingDownRitualActivity> screen = Robolectric.buildActivity(SlowingDownRitualActivity.class, slowingDown(1, "Rinse slowly")).setup();
        TestSupport.idle();
        screen.get().findViewById(R.id.next_button).performClick();
        rate(8);
        seconds(2);
        // Paused and stopped, then started and resumed with no time in between; 2 + 3 seconds give
        // 5000 ms stored.
        screen.pause().stop();
        screen.start().resume();
        seconds(3);
        screen.get().findViewById(R.id.next_button).performClick();
        rate(5);
        assertEquals(5000, stored().getSlowingDownCompulsionItems().get(0).getMilliseconds());
    }

    /** The add-step sheet, open when the screen is recreated, closes; the new screen adds steps. */
    @Test
    public void aSlowingDownSheetOpenOnRecreationCloses() {
        ActivityController<SlowingDownRitualActivity> screen = Robolectric.buildActivity(SlowingDownRitualActivity.class, slowingDown(0)).setup();
        TestSupport.idle();
        // Opened on an empty steps page with the add-step sheet open.
        screen.get().findViewById(R.id.fab).performClick();
        TestSupport.idle();
        screen.recreate();
        TestSupport.idle();
        // No fragment after recreation is the slowing-down add-step sheet.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof SlowingDownRitualActivity.AddSlowingDownBottomSheetDialogFragment);
        }
        screen.get().findViewById(R.id.fab).performClick();
        typeInSheet(screen.get(), "Rinse slowly");
        // The new screen adds the typed step as its only row.
        assertEquals(1, ((LinearLayout) screen.get().findViewById(R.id.linear_layout)).getChildCount());
    }

    @Test
    public void theHubOpensEachExerciseWhoseQuestionMarkExplainsTheStep() {
        // Hub row 3 opens the slowing-down exercise, whose title shows the decoded compulsion
        // name.
        SlowingDownRitualActivity screen = open(3, SlowingDownRitualActivity.class);
        assertEquals("Washing hands", ((TextView) screen.findViewById(R.id.compulsion)).getText().toString());
        screen.findViewById(R.id.questions_button).performClick();
        IntroScreenResisting intro = TestSupport.next(screen, IntroScreenResisting.class);
        // The help page's header must match the text for slowing-down step 0.
        assertEquals(Utils.getSlowingDownRitualExerciseStep(0, intro).getHeader(),
                ((TextView) intro.findViewById(R.id.header)).getText().toString());
        // Its start button is hidden, and close finishes the help page.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.start_button).getVisibility());
        intro.findViewById(R.id.close).performClick();
        assertTrue(intro.isFinishing());
    }
}
