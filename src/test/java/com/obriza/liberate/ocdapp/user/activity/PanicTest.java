/*
 * Covers the panic screen and what it leads to. These are its three instruction pages, the
 * helpline and emergency calls with the CALL_PHONE permission, and the attack record kept after
 * five seconds on screen. They also include the safety plan's warning signs, coping strategies and
 * motivation, which are edited through AddActivity, and the support members with their degree
 * dialog. Each test signs up a user and navigates by clicks from the home screen. Helpers wait for
 * listeners and adapters set later, lay out list rows so they can be clicked, and find the views
 * of bottom sheets by id. Stored values are read back through TestSupport and compared encoded,
 * encrypted, or as Long numbers.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.user.fragments.PanicFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The panic screen, the safety plan it opens, and the support members. */
@RunWith(RobolectricTestRunner.class)
public class PanicTest {

    @Test
    public void panicScreenPagesAndCallsOut() {
        TestSupport.signUpUser();
        PanicActivity panic = openPanic();
        assertEquals(3, panic.tabLayout.getTabCount());
        // Moving to the last page makes the pager build it, so the loop below can collect the
        // texts of all three pages.
        panic.viewPager.setCurrentItem(2);
        TestSupport.idle();
        HashSet<String> texts = new HashSet<>();
        for (Fragment page : panic.getSupportFragmentManager().getFragments()) {
            if (page instanceof PanicFragment) {
                texts.add(((TextView) page.getView().findViewById(R.id.subtext)).getText().toString());
            }
        }
        // The set of texts must equal exactly the three instruction strings for numbers 0 to 2, so
        // a duplicate or missing page fails.
        assertEquals(new HashSet<>(Arrays.asList(Utils.getPanicStringFromNumber(0, panic),
                Utils.getPanicStringFromNumber(1, panic), Utils.getPanicStringFromNumber(2, panic))), texts);

        // With the permission already granted, each tap starts the call at once;
        // callWaitsForThePermission covers the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        panic.helplineButton.performClick();
        assertCall(panic, "tel:+918888817666");
        panic.emergencyButton.performClick();
        assertCall(panic, "tel:" + Utils.getEmergencyNumber(panic));

        // Five seconds on the screen record today's attack.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<?> attacks = (List<?>) TestSupport.value("ocdAttacks");
        assertEquals(1, attacks.size());
        // The first attack is stored as a list entry whose "number" is 1, read back as a Long.
        assertEquals(1L, ((Map<?, ?>) attacks.get(0)).get("number"));
    }

    @Test
    public void panicPagesKeepTheirInstructionsWhenTheScreenIsRecreated() {
        TestSupport.signUpUser();
        Activity home = TestSupport.launch();
        home.findViewById(R.id.panic_button).performClick();
        ActivityController<PanicActivity> screen = Robolectric.buildActivity(PanicActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The screen is left on the middle page before it is rebuilt.
        screen.get().viewPager.setCurrentItem(1);
        TestSupport.idle();

        // After recreate, the pages are restored by the fragment manager, and each must still show
        // its own instruction text.
        screen.recreate();
        TestSupport.idle();
        HashSet<String> texts = new HashSet<>();
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof PanicFragment) {
                texts.add(((TextView) page.getView().findViewById(R.id.subtext)).getText().toString());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(Utils.getPanicStringFromNumber(0, screen.get()),
                Utils.getPanicStringFromNumber(1, screen.get()), Utils.getPanicStringFromNumber(2, screen.get()))), texts);
    }

    @Test
    public void callWaitsForThePermission() {
        TestSupport.signUpUser();
        PanicActivity panic = openPanic();
        panic.emergencyButton.performClick();
        // Without the permission, the tap must not start an ACTION_CALL intent; it only requests
        // CALL_PHONE.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(panic).getNextStartedActivity().getAction()));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(panic).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is fed back with the request code the activity used, which is how the pending
        // call resumes.
        panic.onRequestPermissionsResult(shadowOf(panic).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall(panic, "tel:" + Utils.getEmergencyNumber(panic));
    }

    @Test
    public void warningSignAddedEditedAndRemoved() {
        TestSupport.signUpUser();
        SafetyPlanActivity plan = openSafetyPlan();
        // Opened from the panic screen, the plan's third tab is exercises; opened from the main
        // screen, it is crisis.
        assertEquals(getString(R.string.exercises), ((TabLayout) plan.findViewById(R.id.tab_layout)).getTabAt(2).getText());

        clickWhenWired(plan, R.id.add_warning_sign);
        AddActivity add = TestSupport.next(plan, AddActivity.class);
        // Tapping add with empty text leaves AddActivity open.
        add.addButton.performClick();
        TestSupport.idle();
        assertFalse(add.isFinishing());
        // Surrounding spaces are trimmed before storage: the stored value is the base64 of "Racing
        // thoughts".
        add.editText.setText(" Racing thoughts ");
        add.addButton.performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList(Utils.base64Encode("Racing thoughts")), TestSupport.value("safetyPlan/warningSigns"));

        // An edit left with close keeps the sign; an edit saved replaces it.
        editRow(plan, R.id.warning_signs_recycler_view, 0).closeButton.performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(Utils.base64Encode("Racing thoughts")), TestSupport.value("safetyPlan/warningSigns"));
        add = editRow(plan, R.id.warning_signs_recycler_view, 0);
        assertEquals("Racing thoughts", add.editText.getText().toString());
        add.editText.setText("Checking locks");
        add.addButton.performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(Utils.base64Encode("Checking locks")), TestSupport.value("safetyPlan/warningSigns"));

        deleteRow(plan, R.id.warning_signs_recycler_view, 0);
        // Removing the last sign clears the key rather than leaving an empty list.
        assertNull(TestSupport.value("safetyPlan/warningSigns"));
    }

    @Test
    public void attackPageAddsCopingStrategiesAndMotivation() {
        TestSupport.signUpUser();
        SafetyPlanActivity plan = openSafetyPlan();
        // Page 1 holds the coping strategy and motivation sections.
        showPage(plan, 1);
        plan.findViewById(R.id.add_coping_strategy).performClick();
        AddActivity add = TestSupport.next(plan, AddActivity.class);
        add.editText.setText("Breathe slowly");
        add.addButton.performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(Utils.base64Encode("Breathe slowly")), TestSupport.value("safetyPlan/copingStrategies"));
        // The plan shows strategies as a numbered list, starting at "1. ".
        assertEquals("1. Breathe slowly", ((TextView) plan.findViewById(R.id.coping_strategies_text)).getText().toString());

        plan.findViewById(R.id.add_motivation).performClick();
        add = TestSupport.next(plan, AddActivity.class);
        add.editText.setText("My family");
        add.addButton.performClick();
        TestSupport.idle();
        // Editing the motivation row replaces its entry, so the list holds only "My friends".
        add = editRow(plan, R.id.motivation_recycler_view, 0);
        add.editText.setText("My friends");
        add.addButton.performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(Utils.base64Encode("My friends")), TestSupport.value("safetyPlan/motivation"));
    }

    @Test
    public void safetyPlanFromTheMainScreenEndsWithTheCrisisCalls() {
        TestSupport.signUpUser();
        Activity home = TestSupport.launch();
        home.findViewById(R.id.safety_plan_button).performClick();
        SafetyPlanActivity plan = TestSupport.next(home, SafetyPlanActivity.class);
        TestSupport.waitFor(() -> ((ViewPager) plan.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals(getString(R.string.crisis), ((TabLayout) plan.findViewById(R.id.tab_layout)).getTabAt(2).getText());
        // Page 2 here holds the crisis call buttons; the permission is granted first so the call
        // starts at once.
        showPage(plan, 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        plan.findViewById(R.id.helpline).performClick();
        assertCall(plan, "tel:+918888817666");
    }

    @Test
    public void supportMemberAddedEditedAndRemoved() {
        TestSupport.signUpUser();
        SafetyPlanActivity plan = openSafetyPlan();
        clickWhenWired(plan, R.id.support_members_button);
        SupportMembersActivity members = TestSupport.next(plan, SupportMembersActivity.class);
        members.fab.performClick();
        AddSupportMemberActivity add = TestSupport.next(members, AddSupportMemberActivity.class);
        add.nameText.setText("Asha");
        add.phoneText.setText("+441234");
        add.doneButton.performClick();
        TestSupport.idle();
        assertFalse("saved without a degree", add.isFinishing());
        add.chooseDegreeContactButton.performClick();
        View degrees = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Picking row 1 shows the degree_2 label on the button and stores degree 1, so the stored
        // degree is the row's position.
        row((RecyclerView) degrees, 1).findViewById(R.id.constraint_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertEquals(getString(R.string.degree_2), add.chooseDegreeContactButton.getText().toString());
        add.doneButton.performClick();
        TestSupport.idle();
        Map<String, SupportMember> stored = TestSupport.user().getSupportMembers();
        assertEquals(1, stored.size());
        SupportMember member = stored.values().iterator().next();
        // The member's name is stored encrypted, and Utils.decrypt reads it back.
        assertEquals("Asha", Utils.decrypt(member.getName()));
        assertEquals(1, member.getDegree());
        // The separate uid list holds exactly the new member's unique id.
        assertEquals(Arrays.asList(member.getUniqueId()), TestSupport.value("supportMemberUids"));
        assertEquals("Asha", ((TextView) row(members.recyclerView, 0).findViewById(R.id.support_member_name)).getText().toString());

        row(members.recyclerView, 0).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(members, R.id.edit).performClick();
        add = TestSupport.next(members, AddSupportMemberActivity.class);
        assertEquals("Asha", add.nameText.getText().toString());
        add.nameText.setText("Asha K");
        add.doneButton.performClick();
        TestSupport.idle();
        stored = TestSupport.user().getSupportMembers();
        assertEquals(1, stored.size());
        // Editing keeps the member under the same unique id, so the map still has one entry.
        assertEquals("Asha K", Utils.decrypt(stored.get(member.getUniqueId()).getName()));

        deleteRow(members, members.recyclerView.getId(), 0);
        // Deleting the only member clears both the member map and the uid list.
        assertNull(TestSupport.value("supportMembers"));
        assertNull(TestSupport.value("supportMemberUids"));
    }

    private static PanicActivity openPanic() {
        Activity home = TestSupport.launch();
        home.findViewById(R.id.panic_button).performClick();
        return TestSupport.next(home, PanicActivity.class);
    }

    private static SafetyPlanActivity openSafetyPlan() {
        PanicActivity panic = openPanic();
        // The safety plan here is reached through the panic screen, which gives it the exercises
        // third tab.
        panic.safetyPlanButton.performClick();
        return TestSupport.next(panic, SafetyPlanActivity.class);
    }

    private static void assertCall(Activity from, String number) {
        // Robolectric hands back and removes the next started intent, so each call check sees the
        // intent from the latest tap.
        Intent call = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void showPage(SafetyPlanActivity plan, int page) {
        ((ViewPager) plan.findViewById(R.id.view_pager)).setCurrentItem(page);
        TestSupport.idle();
    }

    /** Clicks a view whose listener the screen sets from another thread. */
    private static void clickWhenWired(final Activity activity, final int id) {
        TestSupport.waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).hasOnClickListeners());
        activity.findViewById(id).performClick();
    }

    /** The laid-out row of a list. */
    static View row(RecyclerView list, int position) {
        // The adapter must already hold more items than the requested position, or the lookup
        // below has no row to find.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // The list is measured at a fixed 1080 wide, up to 1920 high, and laid out so its view
        // holders exist before one is fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of the bottom sheet the screen shows. */
    static View sheetView(AppCompatActivity activity, int id) {
        // The first attached fragment whose view holds the id wins, whether or not it is a sheet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                return fragment.getView().findViewById(id);
            }
        }
        // fail throws, so the null return only satisfies the compiler.
        fail("no sheet shows " + id);
        return null;
    }

    private static AddActivity editRow(SafetyPlanActivity plan, int list, int position) {
        // The list's view or adapter can appear after the plan opens, so the lookup waits for both
        // before laying out the row.
        TestSupport.waitFor(() -> plan.findViewById(list) != null && ((RecyclerView) plan.findViewById(list)).getAdapter() != null);
        row((RecyclerView) plan.findViewById(list), position).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(plan, R.id.edit).performClick();
        // The edit item opens AddActivity with the row's decoded text filled in.
        return TestSupport.next(plan, AddActivity.class);
    }

    /** Deletes a row through its sheet and the confirmation dialog. */
    private static void deleteRow(AppCompatActivity screen, int list, int position) {
        TestSupport.waitFor(() -> screen.findViewById(list) != null && ((RecyclerView) screen.findViewById(list)).getAdapter() != null);
        row((RecyclerView) screen.findViewById(list), position).findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        sheetView(screen, R.id.delete).performClick();
        // The positive button of the latest alert dialog confirms the delete; idle then lets the
        // removal reach storage.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}
