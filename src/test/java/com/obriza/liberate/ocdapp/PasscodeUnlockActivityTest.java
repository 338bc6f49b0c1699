/*
 * Drives the passcode lock through its digit keys. A code is saved in the padded form the app
 * writes, and the app is launched until the lock is on screen. Keys are then tapped until the lock
 * either shows an error or starts the main screen. The forgot path confirms its dialog and expects
 * a sign-out and a return to the landing screen.
 */
package com.obriza.liberate.ocdapp;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeUnlockActivityTest {

    @Test
    public void theRightPasscodeUnlocksAndAWrongOneStartsOver() {
        PasscodeUnlockActivity lock = lockWith(1, 3, 5, 2);
        assertEquals(lock.getString(R.string.enter_password), lock.headerView.getText().toString());

        // The fourth digit is wrong, so the error text shows and no screen is started.
        type(lock.oneButton, lock.threeButton, lock.fiveButton, lock.threeButton);
        assertEquals(View.VISIBLE, lock.errorView.getVisibility());
        assertEquals(lock.getString(R.string.incorrect_password), lock.errorView.getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());

        // ends in 2, the one key that compares the whole stored list
        type(lock.oneButton, lock.threeButton, lock.fiveButton, lock.twoButton);
        // The second try is typed again from the first digit, because a wrong code starts the
        // entry over.
        TestSupport.next(lock, UserActivity.class);
    }

    @Test
    public void backspaceTakesBackADigit() {
        PasscodeUnlockActivity lock = lockWith(4, 0, 0, 7);
        // Backspace removes the 9 and leaves 4; then 0, 0 and 7 make 4007, the stored code.
        type(lock.fourButton, lock.nineButton, lock.backspaceButton, lock.zeroButton, lock.zeroButton, lock.sevenButton);
        TestSupport.next(lock, UserActivity.class);
    }

    @Test
    public void forgotSignsOutToTheLandingScreen() {
        PasscodeUnlockActivity lock = lockWith(1, 2, 3, 4);
        lock.forgotButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued sign-out work before the current user is checked.
        TestSupport.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The lock starts MainActivity, which, with nobody signed in, routes on to the landing
        // screen.
        assertEquals(SignUpLogInActivity.class, TestSupport.follow(TestSupport.next(lock, MainActivity.class)).getClass());
    }

    /** Stores the digits as SetPasscodeActivity does: followed by its four -1 placeholders. */
    private static PasscodeUnlockActivity lockWith(Integer... digits) {
        User user = TestSupport.signUpUser();
        ArrayList<Integer> passcode = new ArrayList<>(Arrays.asList(digits));
        passcode.addAll(Arrays.asList(-1, -1, -1, -1));
        user.setPasscode(passcode);
        TestSupport.save(user);
        // The record sets no check-in flag, so the launch route stops at the lock; the cast fails
        // if any other screen is reached.
        return (PasscodeUnlockActivity) TestSupport.launch();
    }

    private static void type(View... keys) {
        for (View key : keys) {
            // performClick returns true only when a click listener ran, so a key without a
            // listener fails the test instead of silently doing nothing.
            assertTrue(key.performClick());
        }
    }
}
