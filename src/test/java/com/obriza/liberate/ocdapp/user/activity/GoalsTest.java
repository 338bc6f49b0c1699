/*
 * Drives the goals screen under Robolectric from a freshly signed-up user. Each test opens the
 * screen from the home screen's tools button, then adds goals through the floating button's sheet,
 * completes them by tapping rows, and edits or deletes them through a row's menu and dialogs.
 * After each step it reads the user's stored goals back through TestSupport. Helpers wait for
 * click listeners and pager adapters that are set after launch. Each click is followed by
 * TestSupport.idle, so posted work, sheets and saves finish before the next step or assertion.
 * Stored goal text is compared in its base64-encoded form.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Goal;
import com.obriza.liberate.ocdapp.user.fragments.GoalsFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static com.obriza.liberate.ocdapp.user.activity.PanicTest.row;
import static com.obriza.liberate.ocdapp.user.activity.PanicTest.sheetView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goals in three terms, added, completed, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    @Test
    public void goalAddedCompletedEditedAndDeleted() {
        TestSupport.signUpUser();
        GoalsActivity goals = openGoals();
        addGoal(goals, "  ");
        // A whitespace-only goal is refused: the short-term key is never written, so it reads back
        // as null rather than an empty map.
        assertNull(TestSupport.value("shortTermGoals"));
        addGoal(goals, "Sleep by eleven");
        Goal goal = onlyGoal("shortTermGoals");
        // The stored goal holds the base64 of the typed text, not the plain text.
        assertEquals(Utils.base64Encode("Sleep by eleven"), goal.getGoal());
        // A goal added on the first page (short term) gets time period 1; the medium-term goal
        // below gets 2.
        assertEquals(1, goal.getTimePeriod());

        // Tapping the row itself, not its menu, marks the goal completed in storage.
        row(list(goals, 0), 0).performClick();
        TestSupport.idle();
        assertTrue(onlyGoal("shortTermGoals").getCompleted());

        row(list(goals, 0), 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        // Edit opens an alert dialog whose whole view is the text field, so the cast below reaches
        // the input directly.
        sheetView(goals, R.id.edit).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Sleep by ten");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Utils.base64Encode("Sleep by ten"), onlyGoal("shortTermGoals").getGoal());

        row(list(goals, 0), 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(goals, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Deleting the only goal removes the short-term key entirely.
        assertNull(TestSupport.value("shortTermGoals"));
    }

    @Test
    public void goalGoesToTheTermOnScreenAndDeletedGoalsStayGone() {
        TestSupport.signUpUser();
        GoalsActivity goals = openGoals();
        addGoal(goals, "Walk daily");
        row(list(goals, 0), 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(goals, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        addGoal(goals, "Read a book");
        // After a delete and a fresh add, the list shows exactly one row, so the deleted goal does
        // not come back with the new one.
        assertEquals(1, list(goals, 0).getAdapter().getItemCount());
        // The row shows the decoded text, while storage keeps the encoded form.
        assertEquals("Read a book", ((TextView) row(list(goals, 0), 0).findViewById(R.id.goal_text)).getText().toString());

        ((ViewPager) goals.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Switching the pager to page 1 makes the fab's sheet add to the medium term.
        TestSupport.idle();
        addGoal(goals, "Finish the course");
        // The key is passed as written; onlyGoal reads medium-term goals for any key other than
        // "shortTermGoals".
        assertEquals(2, onlyGoal("mediumTermsGoals").getTimePeriod());
        // The short-term map still holds one goal, so the goal added on the medium page did not
        // also land there.
        assertEquals(1, ((Map<?, ?>) TestSupport.value("shortTermGoals")).size());
    }

    @Test
    public void goalSheetKeepsItsTermWhenTheScreenIsRecreated() {
        TestSupport.signUpUser();
        final Activity home = TestSupport.launch();
        TestSupport.waitFor(() -> home.findViewById(R.id.goals_tools_button).hasOnClickListeners());
        home.findViewById(R.id.goals_tools_button).performClick();
        // The activity is built from the intent the home screen started, through a controller, so
        // the test can call recreate on it later.
        ActivityController<GoalsActivity> screen = Robolectric.buildActivity(GoalsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.view_pager)).getAdapter() != null);
        // The add sheet is opened on the short-term page before the screen is rebuilt.
        screen.get().fab.performClick();
        TestSupport.idle();

        // Recreate replaces the activity instance, so every step after this goes through
        // screen.get() instead of a saved reference.
        screen.recreate();
        TestSupport.idle();
        ((EditText) sheetView(screen.get(), R.id.edit_text)).setText("Sleep by eleven");
        sheetView(screen.get(), R.id.done_button).performClick();
        TestSupport.idle();
        // Nothing landed in the long-term key after the rebuild; the goal was saved as short term,
        // period 1.
        assertNull(TestSupport.value("longTermGoals"));
        assertEquals(1, onlyGoal("shortTermGoals").getTimePeriod());
    }

    private static GoalsActivity openGoals() {
        final Activity home = TestSupport.launch();
        // Clicking before the home screen sets its listener would do nothing, so the test waits
        // until one is attached.
        TestSupport.waitFor(() -> home.findViewById(R.id.goals_tools_button).hasOnClickListeners());
        home.findViewById(R.id.goals_tools_button).performClick();
        GoalsActivity goals = TestSupport.next(home, GoalsActivity.class);
        // The term pages exist only once the pager has an adapter; list() and the fab depend on
        // them.
        TestSupport.waitFor(() -> ((ViewPager) goals.findViewById(R.id.view_pager)).getAdapter() != null);
        return goals;
    }

    private static void addGoal(GoalsActivity goals, String text) {
        goals.fab.performClick();
        // Idle lets the sheet fragment attach and inflate, so sheetView can find its text field
        // and done button.
        TestSupport.idle();
        ((EditText) sheetView(goals, R.id.edit_text)).setText(text);
        sheetView(goals, R.id.done_button).performClick();
        TestSupport.idle();
    }

    /** The goal list of a term's page: 0 short, 1 medium, 2 long. */
    private static RecyclerView list(GoalsActivity goals, int term) {
        // The term picks one of three header string resources, so any term outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        String header = goals.getString(new int[]{R.string.stg, R.string.mtg, R.string.ltg}[term]);
        for (Fragment page : goals.getSupportFragmentManager().getFragments()) {
            // Pages with no view yet are skipped, and a page is matched by its header text, not
            // its pager position.
            if (page instanceof GoalsFragment && page.getView() != null
                    && header.equals(((TextView) page.getView().findViewById(R.id.header)).getText().toString())) {
                return page.getView().findViewById(R.id.recycler_view);
            }
        }
        // Throwing AssertionError fails the test with the term that had no page.
        throw new AssertionError("no page for term " + term);
    }

    private static Goal onlyGoal(String key) {
        // Any key other than "shortTermGoals" reads the medium-term map; the size check then
        // demands exactly one goal there.
        Map<String, Goal> stored = "shortTermGoals".equals(key) ? TestSupport.user().getShortTermGoals() : TestSupport.user().getMediumTermGoals();
        assertEquals(1, stored.size());
        return stored.values().iterator().next();
    }
}
