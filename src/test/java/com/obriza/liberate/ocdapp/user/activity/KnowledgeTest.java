/*
 * Opens the knowledge tab on the main screen and follows two cards down to an article, checking
 * that each screen's header matches, and that the article body shows the "what is OCD" string
 * resource.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The knowledge articles, from the main screen's third tab. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @Test
    public void whatIsOcdOpensWithItsOwnText() {
        TestSupport.signUpUser();
        Activity screen = TestSupport.launch();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(2).select();
        TestSupport.idle();

        screen.findViewById(R.id.card_1).performClick();
        KnowledgeDetailActivity topics = TestSupport.next(screen, KnowledgeDetailActivity.class);
        // The first card opens the detail screen headed by the understanding-your-OCD title.
        assertEquals(topics.getString(R.string.understanding_your_ocd), ((TextView) topics.findViewById(R.id.header)).getText().toString());

        topics.findViewById(R.id.card_2).performClick();
        KnowledgeTextActivity article = TestSupport.next(topics, KnowledgeTextActivity.class);
        // The article header is checked against a literal string, and the body against its string
        // resource.
        assertEquals("What is OCD?", ((TextView) article.findViewById(R.id.header)).getText().toString());
        assertEquals(article.getString(R.string.what_is_ocd_text), ((TextView) article.findViewById(R.id.subtext)).getText().toString());
    }
}
