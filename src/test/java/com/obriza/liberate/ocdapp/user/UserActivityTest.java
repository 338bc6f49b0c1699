/*
 * Exercises the main screen after a signed-up launch. Each of the three tabs swaps a different
 * fragment into the container and sets the header. The panic button starts the help screen. The
 * settings icon starts settings for a result: a cancelled result leaves the screen alone, while an
 * OK result with a true "result" extra destroys it so it can be rebuilt.
 */
package com.obriza.liberate.ocdapp.user;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.user.activity.PanicActivity;
import com.obriza.liberate.ocdapp.user.activity.SettingsActivity;
import com.obriza.liberate.ocdapp.user.fragments.HomeFragment;
import com.obriza.liberate.ocdapp.user.fragments.KnowledgeFragment;
import com.obriza.liberate.ocdapp.user.fragments.ProgressFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, settings icon and panic button. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private static Object shown(Activity screen) {
        // Returns whichever fragment the last tab switch committed into R.id.container, or null if
        // there is none.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void tabsSwapTheirScreensAndThePanicButtonOpensHelp() {
        TestSupport.signUpUser();
        Activity screen = TestSupport.launch();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        TextView header = screen.findViewById(R.id.header);
        assertEquals(3, tabs.getTabCount());
        assertTrue(shown(screen) instanceof HomeFragment);

        tabs.getTabAt(1).select();
        // Idling lets the fragment transaction started by the tab selection run before the
        // container is checked.
        TestSupport.idle();
        assertTrue(shown(screen) instanceof ProgressFragment);
        assertEquals(screen.getString(R.string.title_progress), header.getText().toString());
        tabs.getTabAt(2).select();
        TestSupport.idle();
        assertTrue(shown(screen) instanceof KnowledgeFragment);
        tabs.getTabAt(0).select();
        TestSupport.idle();
        assertTrue(shown(screen) instanceof HomeFragment);
        // Going back to the first tab restores the home fragment and the dashboard header in place
        // of the progress title set earlier.
        assertEquals(screen.getString(R.string.dashboard), header.getText().toString());

        screen.findViewById(R.id.panic_button).performClick();
        // next checks that the panic screen, and no other, was started, and builds it; anything
        // else fails the test.
        TestSupport.next(screen, PanicActivity.class);
    }

    @Test
    public void aLanguagePickedInSettingsRebuildsTheScreen() {
        TestSupport.signUpUser();
        Activity screen = TestSupport.launch();
        screen.findViewById(R.id.left_icon).performClick();
        // Settings is started for a result, so it appears in the for-result queue, and its intent
        // is reused when results are fed back.
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());

        // Leaving settings with no language picked keeps the screen as it is.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertFalse(screen.isDestroyed());

        // An OK result whose boolean "result" extra is true makes the screen destroy itself, which
        // is how the rebuild shows here.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("result", true));
        TestSupport.idle();
        assertTrue(screen.isDestroyed());
    }
}
