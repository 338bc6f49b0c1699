/*
 * Drives the obsession screens under Robolectric, each test starting from a user made by
 * TestSupport.signUpUser, either directly or through seedObsession. Each step gets the next screen
 * with TestSupport.next(previous, Class) and fills or clicks its views. The test then checks the
 * views and the user record reloaded with TestSupport.user(). Text fields are stored
 * base64-encoded, so assertions decode with Utils.base64Decode or compare against
 * Utils.base64Encode. Loading that happens later is covered by TestSupport.idle and by
 * TestSupport.waitFor polling. The private helpers lay RecyclerViews out at a fixed size so their
 * rows exist before they are clicked.
 */
package com.obriza.liberate.ocdapp.user.obsessions;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.SpecificThoughtHistoryActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ObsessionTipsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABMeaningActivity;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.obriza.liberate.ocdapp.user.obsessions.obsession_detail_fragments.ObsessionSuggestionsDetailFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObsessionsTest {

    /**
     * Covers the whole add flow: the brief screen, then the four wizard steps (distress,
     * description, category, compulsions). It checks the saved obsession, the saved compulsion and
     * the link between them, then opens the new row from the list.
     */
    @Test
    public void addAnObsessionThroughTheWizardAndSeeItListedAndDetailed() {
        TestSupport.signUpUser();
        ObsessionsActivity list = openList();
        list.findViewById(R.id.add_obsession_button).performClick();
        AddObsessionActivity brief = TestSupport.next(list, AddObsessionActivity.class);
        ((EditText) brief.findViewById(R.id.edit_text)).setText("Germs on handles");
        brief.findViewById(R.id.continue_button).performClick();
        AddObsessionDetailActivity wizard = TestSupport.next(brief, AddObsessionDetailActivity.class);

        // A distress must be chosen first: Continue alone stays on step 1.
        wizard.findViewById(R.id.continue_button).performClick();
        assertEquals("1/4", ((TextView) wizard.findViewById(R.id.progress_text)).getText().toString());
        wizard.findViewById(R.id.anxiety_level_4).performClick();
        wizard.findViewById(R.id.continue_button).performClick();
        ((EditText) wizard.findViewById(R.id.description_obsession_edit_text)).setText("I fear getting ill");
        wizard.findViewById(R.id.continue_button).performClick();
        ((Spinner) wizard.findViewById(R.id.spinner_category)).setSelection(0);
        TestSupport.idle();
        wizard.findViewById(R.id.continue_button).performClick();
        // The add button opens the compulsion bottom sheet as a fragment; idle commits that
        // transaction so shown() can find it among the support manager's fragments.
        wizard.findViewById(R.id.add).performClick();
        TestSupport.idle();
        Fragment sheet = shown(wizard.getSupportFragmentManager(), AddObsessionDetailActivity.AddCompulsionBottomSheetDialogFragment.class);
        ((EditText) sheet.getView().findViewById(R.id.edit_text)).setText("Washing hands");
        sheet.getView().findViewById(R.id.done_button).performClick();
        TestSupport.idle();
        // This Continue, on the fourth step, saves and finishes the wizard, which isFinishing
        // confirms after idle.
        wizard.findViewById(R.id.continue_button).performClick();
        TestSupport.idle();
        assertTrue(wizard.isFinishing());

        User user = TestSupport.user();
        // The first value of the user's obsessions map is taken as the one just added; the list
        // count below confirms there is exactly one.
        Obsession obsession = user.getObsessions().values().iterator().next();
        assertEquals("Germs on handles", Utils.base64Decode(obsession.getBrief()));
        assertEquals(4, obsession.getDistress());
        assertEquals("contamination", obsession.getImageRes());
        Compulsion compulsion = user.getCompulsions().values().iterator().next();
        assertEquals("Washing hands", Utils.base64Decode(compulsion.getAction()));
        // The compulsion's obsessions map is keyed by the obsession's unique id, which is how the
        // two saved records are joined.
        assertTrue(compulsion.getObsessions().containsKey(obsession.getUniqueId()));

        // The list activity opened before the wizard is still queried here, so its adapter must
        // already hold the new row without the list being reopened.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.obsessions_recycler_view)).getAdapter().getItemCount());
        row(list, R.id.obsessions_recycler_view, 0).performClick();
        final ObsessionDetailActivity detail = TestSupport.next(list, ObsessionDetailActivity.class);
        assertEquals("Germs on handles", ((TextView) detail.findViewById(R.id.header)).getText().toString());
        // The header is set at once, but the description is polled until its view exists and shows
        // the text typed on step 2.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView description = detail.findViewById(R.id.description);
                return description != null && "I fear getting ill".equals(description.getText().toString());
            }
        });
    }

    /**
     * A user whose stored type is obsessions starts at the break intro, goes to a list with a fab,
     * and after saving lands on a new list screen with a next button.
     */
    @Test
    public void theFirstRunAddGoesBackToTheFirstRunList() {
        TestSupport.signUpUser();
        // Writing the type before launch is what makes the launch screen the BreakIntroScreen that
        // the cast below expects.
        TestSupport.userReference().child("type").setValue("obsessions");
        BreakIntroScreen intro = (BreakIntroScreen) TestSupport.launch();
        intro.findViewById(R.id.continue_button).performClick();
        ObsessionsActivity list = TestSupport.next(intro, ObsessionsActivity.class);
        list.findViewById(R.id.fab).performClick();
        AddObsessionActivity brief = TestSupport.next(list, AddObsessionActivity.class);
        // An empty brief goes no further.
        brief.findViewById(R.id.continue_button).performClick();
        assertNull(shadowOf(brief).getNextStartedActivity());
        ((EditText) brief.findViewById(R.id.edit_text)).setText("Germs");
        brief.findViewById(R.id.continue_button).performClick();
        AddObsessionDetailActivity wizard = TestSupport.next(brief, AddObsessionDetailActivity.class);
        // Only the distress is chosen; the loop below passes the description, category and
        // compulsion steps empty, so none of them is required to save.
        wizard.findViewById(R.id.anxiety_level_2).performClick();
        // Each Continue moves on a step, the first one included; the last one saves.
        for (int tap = 0; tap < 4; tap++) {
            wizard.findViewById(R.id.continue_button).performClick();
            TestSupport.idle();
        }

        // The wizard starts a fresh ObsessionsActivity here rather than only finishing; the
        // visible next button marks it as the first-run list.
        ObsessionsActivity firstRunList = TestSupport.next(wizard, ObsessionsActivity.class);
        assertEquals(View.VISIBLE, firstRunList.findViewById(R.id.next_button).getVisibility());
        assertEquals(1, ((RecyclerView) firstRunList.findViewById(R.id.obsessions_recycler_view)).getAdapter().getItemCount());
    }

    /**
     * The compulsion sheet must survive a configuration change and still add its compulsion to the
     * rebuilt wizard's list.
     */
    @Test
    public void theCompulsionSheetStillAddsAfterTheScreenIsRecreated() {
        TestSupport.signUpUser();
        ObsessionsActivity list = openList();
        list.findViewById(R.id.add_obsession_button).performClick();
        AddObsessionActivity brief = TestSupport.next(list, AddObsessionActivity.class);
        ((EditText) brief.findViewById(R.id.edit_text)).setText("Germs");
        brief.findViewById(R.id.continue_button).performClick();
        // The wizard is built by hand from the intent that the brief screen started, so the test
        // holds its ActivityController and can recreate it.
        ActivityController<AddObsessionDetailActivity> wizard = Robolectric.buildActivity(AddObsessionDetailActivity.class, shadowOf(brief).getNextStartedActivity()).setup();
        wizard.get().findViewById(R.id.anxiety_level_2).performClick();
        // After the distress, three Continues reach the compulsions step, with description and
        // category left empty.
        for (int tap = 0; tap < 3; tap++) {
            wizard.get().findViewById(R.id.continue_button).performClick();
        }
        wizard.get().findViewById(R.id.add).performClick();
        TestSupport.idle();

        // recreate destroys and rebuilds the activity; wizard.get() now returns the new instance,
        // and the restored sheet must add to that instance's list, not the destroyed one's.
        wizard.recreate();
        TestSupport.idle();
        View sheet = shown(wizard.get().getSupportFragmentManager(), AddObsessionDetailActivity.AddCompulsionBottomSheetDialogFragment.class).getView();
        ((EditText) sheet.findViewById(R.id.edit_text)).setText("Washing hands");
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
        assertEquals(1, ((RecyclerView) wizard.get().findViewById(R.id.compulsions_recycler_view)).getAdapter().getItemCount());
    }

    /**
     * A stored tip must appear decoded in the list and in the edit sheet, and an edit must replace
     * it with exactly one encoding of the new text.
     */
    @Test
    public void editingATipShowsItDecodedAndStoresItEncodedOnce() {
        // The tip is passed already encoded, because seedObsession stores it as given.
        Obsession obsession = seedObsession(Utils.base64Encode("Wait ten minutes"));
        final ObsessionDetailActivity detail = openDetail();
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle();
        waitForRows(detail, R.id.tips_recycler_view, 1);
        // The row's more button opens a details sheet, and that sheet's edit button opens the
        // add-tip sheet, which is then found through the detail activity's fragment manager.
        row(detail, R.id.tips_recycler_view, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        shown(detail.getSupportFragmentManager(), ObsessionTipsRecyclerViewAdapter.ObsessionsTipsDetailsBottomSheetDialogFragment.class)
                .getView().findViewById(R.id.edit).performClick();
        TestSupport.idle();
        // The edit sheet stays once the more sheet has closed, and shows the tip as written.
        View sheet = shown(detail.getSupportFragmentManager(), ObsessionSuggestionsDetailFragment.ObsessionsAddTipBottomSheetDialogFragment.class).getView();
        EditText text = sheet.findViewById(R.id.edit_text);
        assertEquals("Wait ten minutes", text.getText().toString());
        text.setText("Wait twenty minutes");
        sheet.findViewById(R.id.done_button).performClick();
        TestSupport.idle();

        // The stored list must equal a single entry holding the new text encoded once, so a double
        // encoding or an appended copy both fail.
        assertEquals(Collections.singletonList(Utils.base64Encode("Wait twenty minutes")),
                TestSupport.user().getObsessions().get(obsession.getUniqueId()).getTips());
        waitForRows(detail, R.id.tips_recycler_view, 1);
        assertEquals("Wait twenty minutes", ((TextView) row(detail, R.id.tips_recycler_view, 0).findViewById(R.id.tip_description)).getText().toString());
    }

    /**
     * With no TheoryAB records, the meaning button asks the user to finish one. With two records,
     * it offers only the one that has the further fields filled and passes it on to
     * TheoryABMeaningActivity.
     */
    @Test
    public void meaningOffersTheTheoryABsWithTwoStepsDoneAndNoneAsksToFinishOne() {
        Obsession obsession = seedObsession(null);
        ObsessionDetailActivity detail = openDetail();
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle();
        waitForClickable(detail, R.id.meaning_button);
        detail.findViewById(R.id.meaning_button).performClick();
        TestSupport.idle();
        // The prompt is looked for by its exact text anywhere in the detail window's view tree.
        assertTrue(showsText(detail.getWindow().getDecorView(), detail.getString(R.string.finish_theory_a_b)));
        // The first detail screen is closed so that a new one is opened after the records are
        // saved.
        detail.finish();

        User user = TestSupport.user();
        // Both records belong to the seeded obsession. This one, id t1 and keyed 1000, fills two
        // more encoded fields than the one keyed 500, and it alone should appear in the chooser.
        TheoryAB consequencesDone = new TheoryAB(Utils.base64Encode("a"), Utils.base64Encode("b"), null, null, null, null, Utils.base64Encode("c"), Utils.base64Encode("d"), null, null, "t1", 1000L, 2, obsession.getUniqueId(), "Second");
        user.getCbt().getTheoryABs().put("500", new TheoryAB(Utils.base64Encode("a"), Utils.base64Encode("b"), null, null, null, null, null, null, null, null, "t0", 500L, 1, obsession.getUniqueId(), "First"));
        user.getCbt().getTheoryABs().put("1000", consequencesDone);
        TestSupport.save(user);
        detail = openDetail();
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle();
        waitForClickable(detail, R.id.meaning_button);
        detail.findViewById(R.id.meaning_button).performClick();
        TestSupport.idle();
        // The choices are shown in a dialog, and its list is laid out by hand at 1000 by 1000 so
        // that getChildAt returns the row to click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.recycler_view);
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        assertEquals(1, choices.getAdapter().getItemCount());
        choices.getChildAt(0).performClick();
        dialog.findViewById(R.id.continue_button).performClick();
        TheoryABMeaningActivity meaning = TestSupport.next(detail, TheoryABMeaningActivity.class);
        // The chosen record reaches the meaning screen as the parcelable extra theoryAB,
        // identified by its unique id.
        assertEquals("t1", ((TheoryAB) meaning.getIntent().getParcelableExtra("theoryAB")).getUniqueId());
    }

    /**
     * Only thought records whose owner is the seeded obsession's id may reach that obsession's
     * history screen.
     */
    @Test
    public void anObsessionsThoughtHistoryListsOnlyItsOwnEntries() {
        Obsession obsession = seedObsession(null);
        User user = TestSupport.user();
        // Entry 0 belongs to the seeded obsession and entry 1 to an unrelated id. Each also gets a
        // CBTInstance of type thoughtAndAppraisal with the same time and owner.
        String[] owners = {obsession.getUniqueId(), "another"};
        for (int i = 0; i < 2; i++) {
            ThoughtAndAppraisal entry = new ThoughtAndAppraisal(Utils.base64Encode("Thought"), null, null, null, 1000L + i, "taa" + i, owners[i], "Entry " + i);
            user.getCbt().addThoughtAndAppraisal(entry);
            user.getCbt().addCbtInstance(new CBTInstance(entry.getUniqueId(), "thoughtAndAppraisal", entry.getTime(), owners[i]));
        }
        TestSupport.save(user);
        ObsessionDetailActivity detail = openDetail();
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle();
        waitForClickable(detail, R.id.thought_history_button);
        detail.findViewById(R.id.thought_history_button).performClick();
        SpecificThoughtHistoryActivity history = TestSupport.next(detail, SpecificThoughtHistoryActivity.class);
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Entry 0", ((TextView) row(history, R.id.recycler_view, 0).findViewById(R.id.header)).getText().toString());
    }

    /** The fragment of the given class that the manager shows. */
    private static Fragment shown(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Saves, for the signed-up user, one obsession with the given stored tip (or none). */
    private static Obsession seedObsession(String tip) {
        TestSupport.signUpUser();
        User user = TestSupport.user();
        ArrayList<String> tips = new ArrayList<>();
        if (tip != null) {
            tips.add(tip);
        }
        Obsession obsession = new Obsession(Utils.base64Encode("Germs"), new ArrayList<Trigger>(), 3, new ArrayList<CalmingFactor>(), 0,
                "contamination", Utils.base64Encode("Fear of illness"), null, null, new LinkedHashMap<String, String>(),
                new ArrayList<FearLadderStep>(), 1, null, tips);
        user.addObsession(obsession);
        TestSupport.save(user);
        return obsession;
    }

    /** Opens the obsessions list from the main screen. */
    private static ObsessionsActivity openList() {
        Activity home = TestSupport.launch();
        home.findViewById(R.id.obsessions_tools_button).performClick();
        return TestSupport.next(home, ObsessionsActivity.class);
    }

    /** Opens the first obsession's detail from the main screen's obsessions list. */
    private static ObsessionDetailActivity openDetail() {
        ObsessionsActivity list = openList();
        row(list, R.id.obsessions_recycler_view, 0).performClick();
        return TestSupport.next(list, ObsessionDetailActivity.class);
    }

    /** Lays the list out and returns its row. */
    private static View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView.getChildAt(position);
    }

    /**
     * Polls until the list exists, has an adapter and reports exactly count items; the null checks
     * cover a pager page whose views are not created yet.
     */
    private static void waitForRows(final Activity activity, final int list, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView recyclerView = activity.findViewById(list);
                return recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Polls until the view exists and has a click listener, so a click is not sent to a view that
     * is present but not yet wired.
     */
    private static void waitForClickable(final Activity activity, final int id) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && view.hasOnClickListeners();
            }
        });
    }

    /**
     * Depth-first search that returns true on the first TextView whose text equals text exactly.
     * Views in separate windows, such as dialogs, are not part of the tree passed in.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
