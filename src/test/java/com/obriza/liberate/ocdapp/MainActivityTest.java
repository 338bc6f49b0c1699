package com.obriza.liberate.ocdapp;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void signedOutLaunchOpensTheLandingScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUpLogInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInLaunchOpensTheMainScreen() {
        TestSupport.signUpUser();
        assertEquals(com.obriza.liberate.ocdapp.user.UserActivity.class, TestSupport.launch().getClass());
    }
}
