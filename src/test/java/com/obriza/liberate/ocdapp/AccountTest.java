/*
 * Robolectric tests drive the signed-out screens by clicking their real views and then checking
 * what the next started activity, the shared preferences and the FirebaseAuth current user hold
 * afterwards. Each test reaches a screen through the same taps a person would make, using
 * TestSupport to launch, move to the next activity and let queued work finish. Several tests first
 * create an account and then sign out, so log-in and reset have an existing address to check
 * against. The private shows helpers search the whole window for a text, which lets one assertion
 * cover both inline errors and Snackbars.
 */
package com.obriza.liberate.ocdapp;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.activity.TermsAndConditionsActivity;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-out screens: landing, language, sign-up, log-in and password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void landingShowsItsPagesInTheSavedLanguageAndSwitchesLanguage() {
        // commit writes synchronously, so the saved language is already in place when the landing
        // screen launches and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "kn").commit();
        Activity landing = TestSupport.launch();
        assertEquals("ಲಾಗ್ ಇನ್", text(landing, R.id.log_in_button));
        assertEquals("ಭಾಷೆ", text(landing, R.id.language));
        final ViewPager pager = landing.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The first page's image can be set after launch, so the test polls until its drawable is
        // non-null instead of checking it just once.
        TestSupport.waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);

        landing.findViewById(R.id.language).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.english).performClick();
        // Picking English is expected to restart SignUpLogInActivity, and the new instance's
        // button text proves the language change took effect.
        Activity english = TestSupport.next(landing, SignUpLogInActivity.class);
        assertEquals("Log in", text(english, R.id.log_in_button));
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(english).getString("language", null));
    }

    @Test
    public void signUpCreatesTheAccountAndRecordAndOpensTheFirstIntro() {
        SignUpActivity signUp = signUpScreen();
        signUp.nameText.setText("Asha");
        signUp.emailText.setText("asha@example.com");
        // The password is still empty here, so the screen should show the enter-all-details
        // message and start no activity.
        signUp.continueButton.performClick();
        TestSupport.idle();
        assertTrue(shows(signUp, signUp.getString(R.string.enter_all_details)));
        assertNull(shadowOf(signUp).peekNextStartedActivity());

        signUp.passwordText.setText(TestSupport.PASSWORD);
        signUp.continueButton.performClick();
        final TermsAndConditionsActivity terms = TestSupport.next(signUp, TermsAndConditionsActivity.class);
        terms.findViewById(R.id.accept_button).performClick();
        // Accepting the terms starts the next screen only after background work, so the test waits
        // for any started activity before taking it.
        TestSupport.waitFor(() -> shadowOf(terms).peekNextStartedActivity() != null);
        BreakIntroScreen intro = TestSupport.next(terms, BreakIntroScreen.class);

        assertEquals(intro.getString(R.string.break_welcome), text(intro, R.id.header));
        // The stored userName and type values show that accepting the terms also wrote the user's
        // record, not just the auth account.
        assertEquals("Asha", TestSupport.value("userName"));
        assertEquals("ocir", TestSupport.value("type"));
        assertEquals("asha@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Asha", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    @Test
    public void signUpWithATakenAddressShowsWhyAndStays() {
        // An account with this address already exists before the form is filled, so accepting the
        // terms must fail.
        TestSupport.signUp("asha@example.com");
        FirebaseAuth.getInstance().signOut();
        SignUpActivity signUp = signUpScreen();
        signUp.nameText.setText("Asha");
        signUp.emailText.setText("asha@example.com");
        signUp.passwordText.setText(TestSupport.PASSWORD);
        signUp.continueButton.performClick();
        TermsAndConditionsActivity terms = TestSupport.next(signUp, TermsAndConditionsActivity.class);
        terms.findViewById(R.id.accept_button).performClick();
        TestSupport.idle();
        assertTrue(shows(terms, "An account with this e-mail address already exists."));
        // After the failure the latest dialog must no longer be showing, the error is shown on the
        // terms screen itself, and nobody is signed in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(terms).peekNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The photo lookup knows no profile for the address: the account still gets its name. */
    @Test
    public void signUpWithNoPhotoForTheAddressOpensTheFirstIntro() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getPort when building
        // the lookup address.
        HttpServer lookup = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lookup.createContext("/", exchange -> {
            // The declared length of 2 is the byte count of the empty JSON object "{}" written on
            // the next line.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.US_ASCII));
            exchange.close();
        });
        lookup.start();
        // setProperty returns the previous value, and the finally block puts it back so that later
        // tests see the original lookup address.
        String address = System.setProperty("ocdapp.photo.lookup", "http://127.0.0.1:" + lookup.getAddress().getPort() + "/");
        try {
            TestSupport.signUpOnScreens("asha@example.com");
        } finally {
            System.setProperty("ocdapp.photo.lookup", address);
            lookup.stop(0);
        }
        assertEquals("Asha", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    @Test
    public void logInWithTheRightPasswordOpensTheMainScreen() {
        TestSupport.signUpUser();
        FirebaseAuth.getInstance().signOut();
        Activity landing = TestSupport.launch();
        landing.findViewById(R.id.log_in_button).performClick();
        LogInActivity logIn = TestSupport.next(landing, LogInActivity.class);
        ((EditText) logIn.findViewById(R.id.email_log_in_edit_text)).setText("user@example.com");
        ((EditText) logIn.findViewById(R.id.password_log_in_edit_text)).setText("wrong1");
        logIn.findViewById(R.id.log_in_button).performClick();
        TestSupport.idle();
        assertTrue(shows(logIn, "The password is wrong."));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) logIn.findViewById(R.id.password_log_in_edit_text)).setText(TestSupport.PASSWORD);
        logIn.findViewById(R.id.log_in_button).performClick();
        TestSupport.idle();
        // Following the MainActivity that log-in opens must end on UserActivity for a signed-in
        // user.
        assertEquals(UserActivity.class, TestSupport.follow(TestSupport.next(logIn, MainActivity.class)).getClass());
    }

    @Test
    public void resetPasswordSendsOnlyToAnAccountsAddress() {
        TestSupport.signUpUser();
        FirebaseAuth.getInstance().signOut();
        Activity landing = TestSupport.launch();
        landing.findViewById(R.id.log_in_button).performClick();
        LogInActivity logIn = TestSupport.next(landing, LogInActivity.class);
        logIn.findViewById(R.id.forgot_password).performClick();
        ResetPasswordActivity reset = TestSupport.next(logIn, ResetPasswordActivity.class);

        reset.editText.setText("nobody@example.com");
        reset.sendEmailButton.performClick();
        TestSupport.idle();
        assertEquals(reset.getString(R.string.email_no_account), ShadowToast.getTextOfLatestToast());
        // A count of exactly one shows that the unknown address produced a single toast and that
        // the screen stayed open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(reset.isFinishing());

        reset.editText.setText("user@example.com");
        reset.sendEmailButton.performClick();
        TestSupport.idle();
        assertEquals(reset.getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
        // Sending to a registered address shows the email-sent toast and finishes the reset
        // screen.
        assertTrue(reset.isFinishing());
    }

    private static SignUpActivity signUpScreen() {
        Activity landing = TestSupport.launch();
        landing.findViewById(R.id.sign_up_button).performClick();
        return TestSupport.next(landing, SignUpActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a view on the screen (a Snackbar's among them) shows the text. */
    private static boolean shows(Activity activity, String text) {
        // Starting from the decor view rather than the content view also reaches views outside the
        // layout, such as a Snackbar's text.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Only an exact match of a TextView's full text counts, so a partial or differently worded
        // message returns false.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first and stops at the first match; a view that is neither a
            // matching TextView nor a group returns false.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
