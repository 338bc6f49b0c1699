/*
 * Robolectric tests for the compulsions list and its detail screen: counting up and down, the
 * seven-day bar chart, adding and editing tips, renaming and deleting from the more sheet, the
 * resist prompt that appears at a count of 15, and linking obsessions to compulsions. Each test
 * signs up a user, seeds data with seed() or seedObsession() (both save the user), then calls
 * openList(), which launches the home screen and taps into the list. Count changes land in storage
 * after a delay, so the tests poll stored values with waitForCount() or waitFor(). row() forces a
 * RecyclerView layout so that its rows exist as child views before they are tapped.
 */
package com.obriza.liberate.ocdapp.user.compulsions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments.CompulsionDetailSuggestionsFragment;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.CustomBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.user.resisting.SlowingDownRitualActivity;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompulsionsTest {

    /**
     * One day in milliseconds (86,400,000), used to step back whole days and half days.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Test
    public void countACompulsionAndSeeItInItsDetailChart() {
        TestSupport.signUpUser();
        // Seeded with a count of 0 for today and a creation time of now.
        final Compulsion compulsion = seed(null, System.currentTimeMillis(), 0);
        CompulsionsActivity list = openList();
        View row = row(list, R.id.compulsions_recycler_view, 0);
        row.findViewById(R.id.compulsion_add_button).performClick();
        // Each tap is awaited before the next one, so the stored count must go 1, 2, then back to
        // 1.
        waitForCount(compulsion, 1);
        row.findViewById(R.id.compulsion_add_button).performClick();
        waitForCount(compulsion, 2);
        row.findViewById(R.id.compulsion_remove_button).performClick();
        waitForCount(compulsion, 1);
        // The user's total for today follows the count of the single compulsion.
        assertEquals(1, TestSupport.user().getNumberToday().getNumber());

        row.performClick();
        CompulsionDetailActivity detail = TestSupport.next(list, CompulsionDetailActivity.class);
        assertEquals("Checking locks", ((TextView) detail.findViewById(R.id.header)).getText().toString());
        // The chart has seven bars, from the oldest day to today, so index 6 holds today's count.
        assertEquals(1f, bars(detail)[6].getY(), 0f);
    }

    @Test
    public void theChartPlacesEachDayOnItsOwnBarAcrossGaps() {
        TestSupport.signUpUser();
        // today is the value the helper returns for the current time. The earlier days pass today
        // minus whole days plus half a day through the same helper, which lands them inside those
        // days.
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        seed(null, System.currentTimeMillis(), 2,
                new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(today - 6 * DAY + DAY / 2), 5),
                new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(today - 3 * DAY + DAY / 2), 4),
                new NumberOfCompulsionsDayItem(today, 2));
        CompulsionsActivity list = openList();
        row(list, R.id.compulsions_recycler_view, 0).performClick();
        BarEntry[] bars = bars(TestSupport.next(list, CompulsionDetailActivity.class));
        // Days with no entry are expected to stay at 0. For example, the entry six days back gives
        // bar 0 the value 5, the one three days back gives bar 3 the value 4, and today's count of
        // 2 is bar 6. The x values run from 1 to 7.
        float[] expected = {5, 0, 0, 4, 0, 0, 2};
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1f, bars[i].getX(), 0f);
            assertEquals("day " + i, expected[i], bars[i].getY(), 0f);
        }
    }

    @Test
    public void tipsOfACompulsionAreAddedAndEditedInPlace() {
        TestSupport.signUpUser();
        Compulsion compulsion = seed(null, System.currentTimeMillis(), 0);
        CompulsionsActivity list = openList();
        row(list, R.id.compulsions_recycler_view, 0).performClick();
        CompulsionDetailActivity detail = TestSupport.next(list, CompulsionDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(0);
        TestSupport.idle();
        String[] tips = {"Count to ten", "Leave the door", "Count to twenty"};
        // Only the first two strings are added as tips. The third one replaces the first tip in
        // the edit below.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.add_tip).performClick();
            TestSupport.idle();
            // The add sheet may belong to the screen or to the page's own fragments, so both
            // levels are searched.
            View sheet = shownAnywhere(detail, CompulsionDetailSuggestionsFragment.AddTipBottomSheetDialogFragment.class);
            ((EditText) sheet.findViewById(R.id.edit_text)).setText(tips[i]);
            sheet.findViewById(R.id.done_button).performClick();
            TestSupport.idle();
        }
        row(detail, R.id.tips_recycler_view, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        // Edit in the details sheet of the first tip opens the add sheet again, filled with that
        // tip's text.
        shownAnywhere(detail, CompulsionDetailSuggestionsFragment.TipsDetailsBottomSheetDialogFragment.class).findViewById(R.id.edit).performClick();
        TestSupport.idle();
        View sheet = shownAnywhere(detail, CompulsionDetailSuggestionsFragment.AddTipBottomSheetDialogFragment.class);
        EditText text = sheet.findViewById(R.id.edit_text);
        assertEquals(tips[0], text.getText().toString());
        text.setText(tips[2]);
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
        // The stored tips are base64 encoded. The edited tip keeps position 0 and is not appended
        // after the others.
        assertEquals(java.util.Arrays.asList(Utils.base64Encode(tips[2]), Utils.base64Encode(tips[1])),
                TestSupport.user().getCompulsions().get(compulsion.getUniqueId()).getTips());
        assertEquals(tips[2], ((TextView) row(detail, R.id.tips_recycler_view, 0).findViewById(R.id.tip_description)).getText().toString());
    }

    /** The detail screen recreated, as on rotation, still lists the compulsion's tips on its suggestions page. */
    @Test
    public void aRecreatedDetailScreenKeepsTheCompulsionsTips() {
        TestSupport.signUpUser();
        Compulsion compulsion = seed(null, System.currentTimeMillis(), 0);
        User user = TestSupport.user();
        // The tip is added straight to the stored data, encoded as the app stores tips, and saved
        // before the list opens.
        user.getCompulsions().get(compulsion.getUniqueId()).getTips().add(Utils.base64Encode("Count to ten"));
        TestSupport.save(user);
        CompulsionsActivity list = openList();
        row(list, R.id.compulsions_recycler_view, 0).performClick();
        // The detail screen is built from the intent the list started, so that a controller exists
        // that can recreate it.
        ActivityController<CompulsionDetailActivity> detail = Robolectric.buildActivity(CompulsionDetailActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup();

        // recreate() destroys the screen and builds it again, as a configuration change does.
        detail.recreate();
        TestSupport.idle();
        ((ViewPager) detail.get().findViewById(R.id.view_pager)).setCurrentItem(0);
        TestSupport.idle();
        assertEquals("Count to ten", ((TextView) row(detail.get(), R.id.tips_recycler_view, 0).findViewById(R.id.tip_description)).getText().toString());
    }

    @Test
    public void theMoreSheetRenamesAndDeletesAndTheListFollows() {
        TestSupport.signUpUser();
        Obsession obsession = seedObsession();
        Compulsion compulsion = seed(obsession, System.currentTimeMillis(), 0);
        CompulsionsActivity list = openList();
        // a count stores today's number in the mood slot, which every later save of the user writes back
        row(list, R.id.compulsions_recycler_view, 0).findViewById(R.id.compulsion_add_button).performClick();
        waitForCount(compulsion, 1);

        row(list, R.id.compulsions_recycler_view, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheet(list).findViewById(R.id.edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getView()).setText("Checking doors");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The new name is stored base64 encoded as the compulsion's action, and the list row shows
        // it decoded.
        assertEquals("Checking doors", Utils.base64Decode(TestSupport.user().getCompulsions().get(compulsion.getUniqueId()).getAction()));
        assertEquals("Checking doors", ((TextView) row(list, R.id.compulsions_recycler_view, 0).findViewById(R.id.dashboard_compulsion_name)).getText().toString());

        row(list, R.id.compulsions_recycler_view, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheet(list).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        User user = TestSupport.user();
        assertTrue(user.getCompulsions().isEmpty());
        // Delete removes the compulsion from the user and also from the linked obsession's map.
        assertFalse(user.getObsessions().get(obsession.getUniqueId()).getCompulsions().containsKey(compulsion.getUniqueId()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_text_view).getVisibility());
        // The mood entry under the current time-of-day key still holds the earlier count of 1
        // after the rename and delete saves.
        assertEquals(1L, TestSupport.value("moodEntry/" + Utils.getTimeOfDayFromTime() + "/lastNumber"));
    }

    @Test
    public void theResistPromptOpensSlowingDownAndCloses() {
        Compulsion compulsion = newUsersCompulsion();
        CompulsionsActivity list = openList();
        Dialog prompt = promptAfterCountingTo15(list, compulsion);
        // The image_4 choice must close the prompt and open the slowing-down ritual, with a
        // ResistingCompulsion extra that names this compulsion.
        prompt.findViewById(R.id.image_4).performClick();
        TestSupport.idle();
        assertFalse(prompt.isShowing());
        SlowingDownRitualActivity ritual = TestSupport.next(list, SlowingDownRitualActivity.class);
        assertEquals(compulsion.getUniqueId(), ((com.obriza.liberate.ocdapp.objects.ResistingCompulsion) ritual.getIntent()
                .getParcelableExtra("resistingCompulsion")).getCompulsionUid());
    }

    @Test
    public void dontShowClosesTheResistPromptWithNoExercise() {
        Compulsion compulsion = newUsersCompulsion();
        CompulsionsActivity list = openList();
        Dialog prompt = promptAfterCountingTo15(list, compulsion);
        prompt.findViewById(R.id.dont_show_button).performClick();
        TestSupport.idle();
        assertFalse(prompt.isShowing());
        // Don't show starts no screen and stores false under showResistingDialog.
        assertNull(org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
        assertEquals(false, TestSupport.value("showResistingDialog"));
    }

    /** A user who signed up on the app's screens and finished the first run, with a compulsion counted 12 times today. */
    private static Compulsion newUsersCompulsion() {
        TestSupport.signUpOnScreens("asha@example.com");
        TestSupport.userReference().child("type").setValue("");
        // Created four days earlier and already counted 12 times today, so three taps reach 15.
        return seed(null, System.currentTimeMillis() - 4 * DAY, 12);
    }

    /** Counts the compulsion up to 15 on the list, the count that offers the exercises; returns that prompt. */
    private static Dialog promptAfterCountingTo15(CompulsionsActivity list, Compulsion compulsion) {
        View add = row(list, R.id.compulsions_recycler_view, 0).findViewById(R.id.compulsion_add_button);
        // Each of the three taps is awaited before the next one, so the stored count goes 13, 14,
        // 15 in order and the prompt is checked only after 15.
        for (int count = 13; count <= 15; count++) {
            add.performClick();
            waitForCount(compulsion, count);
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(list.getString(R.string.are_you_feeling_ok), ((TextView) prompt.findViewById(R.id.header)).getText().toString());
        return prompt;
    }

    @Test
    public void linkAnObsessionToANewCompulsion() {
        TestSupport.signUpUser();
        Obsession obsession = seedObsession();
        CompulsionsActivity list = openList();
        list.findViewById(R.id.add_compulsion_button).performClick();
        AddObsessionForCompulsionActivity choose = TestSupport.next(list, AddObsessionForCompulsionActivity.class);
        row(choose, R.id.add_compulsion_recycler_view, 0).performClick();
        TestSupport.idle();
        // The add-compulsion sheet is looked for in the chooser screen's own fragment manager.
        View sheet = shown(choose.getSupportFragmentManager(), AddObsessionForCompulsionActivity.AddCompulsionBottomSheetDialogFragment.class).getView();
        ((EditText) sheet.findViewById(R.id.edit_text)).setText("Washing hands");
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();

        // Saving the new compulsion closes the chooser.
        assertTrue(choose.isFinishing());
        User user = TestSupport.user();
        // The user has exactly one compulsion here, so the first value is the new one.
        Compulsion compulsion = user.getCompulsions().values().iterator().next();
        assertEquals("Washing hands", Utils.base64Decode(compulsion.getAction()));
        // The link must exist on both sides, in the compulsion's map and in the obsession's map.
        assertTrue(compulsion.getObsessions().containsKey(obsession.getUniqueId()));
        assertTrue(user.getObsessions().get(obsession.getUniqueId()).getCompulsions().containsKey(compulsion.getUniqueId()));
    }

    @Test
    public void linkAnObsessionToAnExistingCompulsionFromItsDetail() {
        TestSupport.signUpUser();
        Obsession obsession = seedObsession();
        Compulsion compulsion = seed(null, System.currentTimeMillis(), 0);
        CompulsionsActivity list = openList();
        row(list, R.id.compulsions_recycler_view, 0).performClick();
        final CompulsionDetailActivity detail = TestSupport.next(list, CompulsionDetailActivity.class);
        // The add-related-obsession button is tapped only once it has a click listener, because
        // the screen attaches that listener after a delay.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.compulsion_detail_add_related_obsession).hasOnClickListeners();
            }
        });
        detail.findViewById(R.id.compulsion_detail_add_related_obsession).performClick();
        AddObsessionForCompulsionActivity choose = TestSupport.next(detail, AddObsessionForCompulsionActivity.class);
        // Here tapping an obsession row links it directly. No sheet is shown, because the
        // compulsion already exists.
        row(choose, R.id.add_compulsion_recycler_view, 0).performClick();
        TestSupport.idle();

        User user = TestSupport.user();
        assertTrue(user.getCompulsions().get(compulsion.getUniqueId()).getObsessions().containsKey(obsession.getUniqueId()));
        assertTrue(user.getObsessions().get(obsession.getUniqueId()).getCompulsions().containsKey(compulsion.getUniqueId()));
    }

    /** Saves one obsession for the signed-up user. */
    private static Obsession seedObsession() {
        User user = TestSupport.user();
        Obsession obsession = new Obsession(Utils.base64Encode("Burglars"), new ArrayList<Trigger>(), 3, new ArrayList<CalmingFactor>(), 1,
                "checking", null, null, null, new LinkedHashMap<String, String>(), new ArrayList<FearLadderStep>(), 1, null,
                new ArrayList<String>());
        user.addObsession(obsession);
        TestSupport.save(user);
        return obsession;
    }

    /**
     * Saves a compulsion "Checking locks" made at the given time with today's count and earlier days, linked to the
     * obsession if one is given.
     */
    private static Compulsion seed(Obsession obsession, long creationTime, int today, NumberOfCompulsionsDayItem... days) {
        User user = TestSupport.user();
        LinkedHashMap<String, String> obsessions = new LinkedHashMap<>();
        // A mutable copy of the varargs days, used as the history of earlier days.
        ArrayList<NumberOfCompulsionsDayItem> history = new ArrayList<>(java.util.Arrays.asList(days));
        // Today's count is stored under the helper's value for the current time, the same helper
        // the chart test uses for its days.
        long day = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        Compulsion compulsion = new Compulsion(Utils.base64Encode("Checking locks"), -1, null, new NumberOfCompulsionsDayItem(day, today),
                history, null, null, obsessions, null, 0, null, creationTime, new ArrayList<InfoFearLadderTrigger>());
        // When an obsession is given, the link is made on both sides before the save: in the
        // compulsion's obsessions map and in the obsession's own compulsions.
        if (obsession != null) {
            obsessions.put(obsession.getUniqueId(), "");
            user.getObsessions().get(obsession.getUniqueId()).addCompulsion(compulsion);
        }
        user.addCompulsion(compulsion);
        TestSupport.save(user);
        return compulsion;
    }

    private static CompulsionsActivity openList() {
        Activity home = TestSupport.launch();
        home.findViewById(R.id.compulsions_tools_button).performClick();
        return TestSupport.next(home, CompulsionsActivity.class);
    }

    /**
     * Polls the stored count under the compulsion's numberToday path until it equals count. The
     * value is null before its first write and is read through Number, so an integer or a long
     * both compare by their int value.
     */
    private static void waitForCount(final Compulsion compulsion, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object stored = TestSupport.value("compulsions/" + compulsion.getUniqueId() + "/numberToday/number");
                return stored != null && ((Number) stored).intValue() == count;
            }
        });
    }

    /** The seven bars of the detail's analysis tab. */
    private static BarEntry[] bars(CompulsionDetailActivity detail) {
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        TestSupport.idle();
        final BarChart chart = detail.findViewById(R.id.compulsion_details_graph);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null;
            }
        });
        return chart.getData().getDataSets().get(0).getValues().toArray(new BarEntry[0]);
    }

    private static View sheet(AppCompatActivity activity) {
        // The more sheet is a CustomBottomSheetDialogFragment held by the screen's own fragment
        // manager.
        return shown(activity.getSupportFragmentManager(), CustomBottomSheetDialogFragment.class).getView();
    }

    private static Fragment shown(FragmentManager manager, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type, or fails the test with the type's name
        // when none is found.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The view of a fragment of the given class shown by the screen or by one of its fragments. */
    private static View shownAnywhere(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Searches the screen's fragments, then one level of child fragments, and only of
        // fragments that are added. Deeper nesting is not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
            if (fragment.isAdded()) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Lays the list out and returns its row. */
    private static View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Measuring with 0, an unspecified spec, and laying out in a 1000 by 1000 box makes the
        // RecyclerView create its rows.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 1000);
        // position is an index among the laid-out child views, not an adapter position. It returns
        // null when fewer rows fit.
        return recyclerView.getChildAt(position);
    }
}
