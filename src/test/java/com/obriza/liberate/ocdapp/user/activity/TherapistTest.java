/*
 * Robolectric tests of the therapist list and of the homework screen opened from it. Therapists
 * are added through AddTherapistActivity, edited and deleted through each row's more button and
 * its bottom sheet, then checked against the stored therapist map and the therapistUids list.
 * Homework is added and edited in a bottom sheet, completed by tapping its row, deleted after a
 * confirm dialog, and hidden by a swipe delivered straight to the list's ItemTouchHelper callback.
 * Rows and sheet views are found with helpers from PanicTest, and TestSupport.idle runs pending
 * main-thread work after each step.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Homework;
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.obriza.liberate.ocdapp.user.activity.PanicTest.row;
import static com.obriza.liberate.ocdapp.user.activity.PanicTest.sheetView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The therapists, and the homework kept beside them. */
@RunWith(RobolectricTestRunner.class)
public class TherapistTest {

    @Test
    public void therapistsAddedEditedAndRemoved() {
        TestSupport.signUpUser();
        TherapistActivity therapists = openTherapists();
        // The first therapist is entered with an empty phone number; the screen not finishing
        // shows done was refused.
        AddTherapistActivity add = addTherapist(therapists, "Dr Rao", "rao@example.com", "");
        assertFalse("saved without a phone number", add.isFinishing());
        // With the phone filled in, pressing done again saves the therapist and finishes the
        // screen.
        add.phoneText.setText("+91 80 1234");
        add.doneButton.performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());
        addTherapist(therapists, "Dr Sen", "sen@example.com", "+91 80 5678");

        Map<String, Therapist> stored = TestSupport.user().getTherapists();
        assertEquals(2, stored.size());
        // therapistUids must hold exactly the map's keys. Both sides are compared as sets, so
        // their order does not matter.
        assertEquals(stored.keySet(), new HashSet<>((List<?>) TestSupport.value("therapistUids")));
        RecyclerView list = therapists.findViewById(R.id.recycler_view);
        // The shown name of the first row is matched to its stored therapist by decrypting each
        // stored name. id ends as the uniqueId of the last match, or null if none matches.
        String first = ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString();
        String id = null;
        for (Therapist therapist : stored.values()) {
            id = first.equals(Utils.decrypt(therapist.getName())) ? therapist.getUniqueId() : id;
        }

        row(list, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(therapists, R.id.edit).performClick();
        add = TestSupport.next(therapists, AddTherapistActivity.class);
        // The edit screen opens filled with the stored email, decrypted.
        assertEquals(Utils.decrypt(stored.get(id).getEmail()), add.emailText.getText().toString());
        add.emailText.setText("desk@clinic.example.com");
        add.doneButton.performClick();
        TestSupport.idle();
        stored = TestSupport.user().getTherapists();
        // The count stays at two, so the edit updated the therapist under the same id instead of
        // adding one.
        assertEquals(2, stored.size());
        assertEquals("desk@clinic.example.com", Utils.decrypt(stored.get(id).getEmail()));

        // Row 0 is read again, because the first row may hold a different therapist after the
        // edit.
        first = ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString();
        row(list, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(therapists, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        stored = TestSupport.user().getTherapists();
        assertEquals(1, stored.size());
        // The therapist left must not be the one whose row was deleted, and the uid list must
        // shrink with the map.
        assertFalse(first.equals(Utils.decrypt(stored.values().iterator().next().getName())));
        assertEquals(stored.keySet(), new HashSet<>((List<?>) TestSupport.value("therapistUids")));
    }

    @Test
    public void homeworkAddedEditedCompletedAndDeleted() {
        TestSupport.signUpUser();
        HomeworkActivity homework = openHomework();
        // Pressing done on an empty add sheet stores nothing, so homeworkAssignments stays null.
        homework.fab.performClick();
        TestSupport.idle();
        sheetView(homework, R.id.done_button).performClick();
        TestSupport.idle();
        assertNull(TestSupport.value("homeworkAssignments"));
        addHomework(homework, "Write down triggers");
        Homework stored = onlyHomework();
        // The assignment is stored base64 encoded, so it is compared with Utils.base64Encode of
        // the typed text.
        assertEquals(Utils.base64Encode("Write down triggers"), stored.getAssignment());

        row(homework.recyclerView, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(homework, R.id.edit).performClick();
        TestSupport.idle();
        // The edit sheet opens with the assignment decoded back to its plain text.
        EditText text = (EditText) sheetView(homework, R.id.edit_text);
        assertEquals("Write down triggers", text.getText().toString());
        text.setText("Write down three triggers");
        sheetView(homework, R.id.done_button).performClick();
        TestSupport.idle();
        assertEquals(Utils.base64Encode("Write down three triggers"), onlyHomework().getAssignment());

        // Tapping the row body, not its more button, marks the homework completed.
        row(homework.recyclerView, 0).performClick();
        TestSupport.idle();
        assertTrue(onlyHomework().isCompleted());

        row(homework.recyclerView, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(homework, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Deleting the only homework leaves no homeworkAssignments value at all, not an empty map.
        assertNull(TestSupport.value("homeworkAssignments"));
    }

    @Test
    public void swipeHidesCompletedHomeworkAndCancelKeepsIt() throws Exception {
        TestSupport.signUpUser();
        HomeworkActivity homework = openHomework();
        addHomework(homework, "Read the article");
        addHomework(homework, "Walk past the stove");

        // Cancelling a delete leaves the homework, and opens no edit sheet.
        row(homework.recyclerView, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(homework, R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Both assignments remain after the negative button.
        assertEquals(2, TestSupport.user().getHomeworkAssignments().size());
        for (android.support.v4.app.Fragment shown : homework.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof HomeworkActivity.AddHomeworkBottomSheetDialogFragment);
        }

        // A swipe hides a completed homework from the list, and only that one.
        row(homework.recyclerView, 0).performClick();
        TestSupport.idle();
        // The header of the completed row is read before the swipe, to check afterwards that a
        // different row is left.
        String done = ((TextView) row(homework.recyclerView, 0).findViewById(R.id.header)).getText().toString();
        swipe(homework.recyclerView, 0);
        TestSupport.idle();
        assertEquals(1, homework.recyclerView.getAdapter().getItemCount());
        assertFalse(done.equals(((TextView) row(homework.recyclerView, 0).findViewById(R.id.header)).getText().toString()));
        // Every assignment stays stored; exactly one must have showInList false.
        int hidden = 0;
        for (Homework stored : TestSupport.user().getHomeworkAssignments().values()) {
            hidden += stored.isShowInList() ? 0 : 1;
        }
        assertEquals(1, hidden);
    }

    private static TherapistActivity openTherapists() {
        final Activity home = TestSupport.launch();
        // Waits until the home screen has set a click listener on right_icon, since a click before
        // that would start nothing.
        TestSupport.waitFor(() -> home.findViewById(R.id.right_icon).hasOnClickListeners());
        home.findViewById(R.id.right_icon).performClick();
        return TestSupport.next(home, TherapistActivity.class);
    }

    private static HomeworkActivity openHomework() {
        // A signed-up user's record holds its uid, which the homework sheet saves under.
        TestSupport.userReference().child("uid").setValue(FirebaseAuth.getInstance().getCurrentUser().getUid());
        TherapistActivity therapists = openTherapists();
        therapists.findViewById(R.id.homework_button).performClick();
        return TestSupport.next(therapists, HomeworkActivity.class);
    }

    /**
     * Presses done once and returns the add screen without asserting, so callers can check whether
     * it finished.
     */
    private static AddTherapistActivity addTherapist(TherapistActivity therapists, String name, String email, String phone) {
        therapists.findViewById(R.id.add_button).performClick();
        AddTherapistActivity add = TestSupport.next(therapists, AddTherapistActivity.class);
        add.nameText.setText(name);
        add.emailText.setText(email);
        add.phoneText.setText(phone);
        add.doneButton.performClick();
        TestSupport.idle();
        return add;
    }

    private static void addHomework(HomeworkActivity homework, String assignment) {
        homework.fab.performClick();
        TestSupport.idle();
        ((EditText) sheetView(homework, R.id.edit_text)).setText(assignment);
        sheetView(homework, R.id.done_button).performClick();
        TestSupport.idle();
    }

    /**
     * Asserts that exactly one homework is stored and returns it.
     */
    private static Homework onlyHomework() {
        Map<String, Homework> stored = TestSupport.user().getHomeworkAssignments();
        assertEquals(1, stored.size());
        return stored.values().iterator().next();
    }

    /** Swipes a row through the touch helper attached to the list, as a finished gesture does. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        // An ItemTouchHelper attaches itself to a RecyclerView as an item decoration, so it is
        // found among them. Its private mCallback is read by reflection and onSwiped is called
        // with END, skipping the touch gesture. An AssertionError is thrown when no helper is
        // attached.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.END);
                return;
            }
        }
        throw new AssertionError("no touch helper on the list");
    }
}
