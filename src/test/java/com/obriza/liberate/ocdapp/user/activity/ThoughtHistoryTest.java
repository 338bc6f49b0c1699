/*
 * Saves two CBT thought entries, each with a CBT instance pointing to it, then opens Thought
 * History from the home screen's CBT tools through the options menu. It checks that both entries
 * are listed with Entry 1 first, and that tapping that row opens its recap with the decoded
 * thought and no done button.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.cbt.CBTActivity;
import com.obriza.liberate.ocdapp.user.cbt.RecapCBTActivity;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThoughtHistoryTest {

    @Test
    public void thoughtHistoryListsTheCbtEntriesAndOpensTheirRecap() {
        TestSupport.signUpUser();
        User user = TestSupport.user();
        // Entry i gets time 1000*i ms, uniqueId "taa"+i and header "Entry i", with its text fields
        // base64 encoded. Its CBT instance refers to it by uniqueId, type "thoughtAndAppraisal",
        // time and obsession id.
        for (int i = 1; i <= 2; i++) {
            ThoughtAndAppraisal entry = new ThoughtAndAppraisal(Utils.base64Encode("Thought " + i), Utils.base64Encode("Appraisal"),
                    Utils.base64Encode("Fear"), Utils.base64Encode("Checking"), 1000L * i, "taa" + i, "obsession" + i, "Entry " + i);
            user.getCbt().addThoughtAndAppraisal(entry);
            user.getCbt().addCbtInstance(new CBTInstance(entry.getUniqueId(), "thoughtAndAppraisal", entry.getTime(), entry.getObsessionUniqueId()));
        }
        TestSupport.save(user);

        Activity home = TestSupport.launch();
        home.findViewById(R.id.cbt_tools_button).performClick();
        CBTActivity cbt = TestSupport.next(home, CBTActivity.class);
        shadowOf(cbt).clickMenuItem(R.id.thought_history);
        ThoughtHistoryActivity history = TestSupport.next(cbt, ThoughtHistoryActivity.class);

        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // Measuring and laying out the list creates its row views, so getChildAt(0) returns a row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Entry 1", ((TextView) first.findViewById(R.id.header)).getText().toString());
        first.performClick();
        RecapCBTActivity recap = TestSupport.next(history, RecapCBTActivity.class);
        assertEquals("Thought 1", ((TextView) recap.findViewById(R.id.thoughts)).getText().toString());
        // A recap opened from the history hides its done button.
        assertEquals(View.GONE, recap.findViewById(R.id.done_button).getVisibility());
    }
}
