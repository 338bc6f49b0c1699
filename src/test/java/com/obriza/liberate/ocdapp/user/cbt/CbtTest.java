/*
 * Robolectric tests that drive the CBT hub through its exercises and check what each one saves on
 * the user's CBT record: theory A/B, then its consequences and meaning, thought and appraisal, and
 * vicious flower. Every test first calls hub(), which saves a signed-up user with one obsession,
 * opens the main screen and taps through to the hub, and stores the obsession's id in obsessionId
 * for later assertions. The helpers start, choose and pickTheory open an exercise through its
 * intro dialog and a chooser. The helper answer types text and advances the pages. After the
 * recap's done button, saved() finds the newest history entry, whose time or unique id is the key
 * of the saved record.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.user.activity.KnowledgeTextActivity;
import com.obriza.liberate.ocdapp.user.activity.ThoughtHistoryActivity;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CbtTest {
    /**
     * Set by each call of hub() and compared against the obsession link on saved records, so hub()
     * must run before any assertion reads it.
     */
    private String obsessionId;

    @Test
    public void hubOpensItsQuestionsAndAsksForATheoryBeforeItsMeaning() {
        CBTActivity hub = hub(null);
        // With no theory seeded, meaning has no earlier steps to build on, so Start is expected to
        // open no screen and to show only the snackbar.
        start(hub, R.id.meaning_button);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(hub.getString(R.string.finish_previous_steps), text(hub, android.support.design.R.id.snackbar_text));

        // Questions has no start() call here, so a single tap is expected to open the knowledge
        // screen.
        hub.findViewById(R.id.questions_button).performClick();
        TestSupport.next(hub, KnowledgeTextActivity.class);
    }

    @Test
    public void meaningAsksToFinishTheConsequencesOfATheoryFirst() {
        TheoryAB theory = new TheoryAB(Utils.base64Encode("The door is dirty"), Utils.base64Encode("I worry"), "", "",
                null, null, null, null, null, null, null, 5L, 1, null, "Theory 1");
        // The seeded theory has only its A and B texts, so its consequences step is not done yet.
        CBTActivity hub = hub(theory);
        start(hub, R.id.meaning_button);
        // The latest dialog must be closed, which means no theory chooser was left open after
        // Start.
        assertFalse("a theory chooser opened", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(hub.getString(R.string.finish_previous_steps), text(hub, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void theoryABIsSavedWithItsEvidenceAndAnEmptyStepStays() {
        CBTActivity hub = hub(null);
        TheoryABActivity screen = choose(hub, R.id.theory_a_b_button, TheoryABActivity.class);
        // The first tap of next only leaves the opening page; after it the counter reads step 1 of
        // 3 and the first evidence field is still hidden.
        next(screen);
        assertEquals(hub.getString(R.string.step_space) + " 1/3", text(screen, R.id.step_number));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.edit_text_1).getVisibility());
        // Each answer on edit_text also taps next. These two answers fill theory A and theory B
        // and land on the evidence page, where the button reads Finish.
        answer(screen, R.id.edit_text, "The door is dirty");
        answer(screen, R.id.edit_text, "I worry about dirt");
        assertEquals(hub.getString(R.string.finish), text(screen, R.id.next_button));
        // Answering edit_text_1 does not tap next, so the Finish tap comes from the edit_text_2
        // answer below.
        answer(screen, R.id.edit_text_1, "It looks grey");
        answer(screen, R.id.edit_text_2, "Nobody got sick");

        RecapCBTActivity recap = TestSupport.next(screen, RecapCBTActivity.class);
        assertEquals("I worry about dirt", text(recap, R.id.theory_b_text));
        recap.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
        // Theory records are keyed by the history entry's time turned into a string, so saved()
        // must return this exercise's entry.
        TheoryAB saved = TestSupport.user().getCbt().getTheoryABs().get(String.valueOf(saved().getTime()));
        // A first pass through theory A/B counts as one step done.
        assertEquals(1, saved.getStepsDone());
        assertEquals(obsessionId, saved.getObsessionUniqueId());
        assertEquals("Nobody got sick", Utils.base64Decode(saved.getEvidenceTheoryB()));
        assertEquals("theoryAB", saved().getType());
    }

    @Test
    public void consequencesThenMeaningCompleteATheory() {
        TheoryAB theory = new TheoryAB(Utils.base64Encode("The door is dirty"), Utils.base64Encode("I worry"), "", "",
                null, null, null, null, null, null, null, 5L, 1, null, "Theory 1");
        CBTActivity hub = hub(theory);
        // pickTheory picks the first theory in the chooser dialog, which is the only one seeded.
        TheoryABConsequencesActivity consequences = pickTheory(hub, R.id.consequences_button, TheoryABConsequencesActivity.class);
        answer(consequences, R.id.edit_text_1, "Wash");
        answer(consequences, R.id.edit_text_2, "Calm for a while");
        assertEquals(hub.getString(R.string.finish), text(consequences, R.id.next_button));
        // The left arrow goes back to page 1 of 2, where both fields are shown again. Page 1 is
        // then answered again and page 2 gets new text, so the recap shows "Less worry".
        consequences.findViewById(R.id.left).performClick();
        assertEquals(hub.getString(R.string.step_space) + " 1/2", text(consequences, R.id.step_number));
        assertEquals(View.VISIBLE, consequences.findViewById(R.id.edit_text_1).getVisibility());
        answer(consequences, R.id.edit_text_1, "Wash");
        answer(consequences, R.id.edit_text_2, "Calm for a while");
        answer(consequences, R.id.edit_text_1, "Nothing");
        answer(consequences, R.id.edit_text_2, "Less worry");
        done(TestSupport.next(consequences, RecapCBTActivity.class));
        assertEquals("consequencesTheoryAB", saved().getType());
        // Consequences raise the seeded theory from one step to two, on the same record.
        assertEquals(2, TestSupport.user().getCbt().getTheoryABs().get(String.valueOf(saved().getTime())).getStepsDone());

        TheoryABMeaningActivity meaning = pickTheory(hub, R.id.meaning_button, TheoryABMeaningActivity.class);
        answer(meaning, R.id.edit_text, "I am in danger");
        assertEquals(hub.getString(R.string.finish), text(meaning, R.id.next_button));
        ((EditText) meaning.findViewById(R.id.edit_text)).setText("I am a worrier");
        meaning.findViewById(R.id.left).performClick();
        assertEquals("I am in danger", text(meaning, R.id.edit_text));
        // Returns to the second page, where the answer below replaces the text and taps Finish.
        next(meaning);
        answer(meaning, R.id.edit_text, "I am a worrier");
        RecapCBTActivity recap = TestSupport.next(meaning, RecapCBTActivity.class);
        // The meaning recap also shows the consequence of theory B entered in the earlier
        // exercise.
        assertEquals("Less worry", text(recap, R.id.theory_b__consequences_text));
        done(recap);
        TheoryAB saved = TestSupport.user().getCbt().getTheoryABs().get(String.valueOf(saved().getTime()));
        assertEquals(3, saved.getStepsDone());
        assertEquals("I am a worrier", Utils.base64Decode(saved.getMeaningTheoryB()));
        assertEquals("I am in danger", Utils.base64Decode(saved.getMeaningTheoryA()));
        // All three steps update the one seeded theory; none of them adds a new record.
        assertEquals(1, TestSupport.user().getCbt().getTheoryABs().size());
    }

    @Test
    public void thoughtAndAppraisalIsSavedAndLeadsBackToTheHub() {
        CBTActivity hub = hub(null);
        ThoughtsAndAppraisalsActivity screen = choose(hub, R.id.thoughts_and_appraisals_button, ThoughtsAndAppraisalsActivity.class);
        answer(screen, R.id.edit_text, "My hands carry germs");
        answer(screen, R.id.edit_text, "I will make others ill");
        answer(screen, R.id.edit_text, "Afraid");
        assertEquals(hub.getString(R.string.finish), text(screen, R.id.next_button));
        answer(screen, R.id.edit_text, "Washed twice");

        RecapCBTActivity recap = TestSupport.next(screen, RecapCBTActivity.class);
        assertEquals("Afraid", text(recap, R.id.emotional));
        recap.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
        // Thought and appraisal records are keyed by the history entry's unique id, unlike
        // theories, which use its time.
        ThoughtAndAppraisal saved = TestSupport.user().getCbt().getThoughtsAndAppraisals().get(saved().getUniqueId());
        assertEquals("Washed twice", Utils.base64Decode(saved.getBehavioralResponse()));
        // The record's name is the localized prefix plus its count, which is 1 for the first
        // entry.
        assertEquals(hub.getString(R.string.thought_appraisal_space) + " 1", saved.getName());
        // Done on this recap returns to the hub screen.
        TestSupport.next(recap, CBTActivity.class);
    }

    @Test
    public void viciousFlowerIsSavedOnceAndReopensViewOnlyFromTheHistory() {
        CBTActivity hub = hub(null);
        ViciousFlowerActivity screen = choose(hub, R.id.vicious_flower_button, ViciousFlowerActivity.class);
        // There are seven petals, one per page. Each answer taps next, and the last tap opens the
        // recap.
        String[] petals = {"Thoughts are dangerous", "Dirty hands", "I will spread illness", "Anxious", "Washing",
                "Avoiding doors", "Looking for stains"};
        for (String petal : petals) {
            answer(screen, R.id.edit_text, petal);
        }
        ViciousFlowerRecapActivity recap = TestSupport.next(screen, ViciousFlowerRecapActivity.class);
        // Tapping a petal opens a dialog with that petal's answer. The seventh answer belongs to
        // the attention biases petal.
        recap.findViewById(R.id.attention_biases_petal).performClick();
        assertEquals("Looking for stains", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subtext)).getText().toString());
        recap.findViewById(R.id.finish_button).performClick();
        TestSupport.idle();
        CBT cbt = TestSupport.user().getCbt();
        ViciousFlower saved = cbt.getViciousFlowers().get(saved().getUniqueId());
        assertEquals(obsessionId, saved.getObsessionUid());
        assertEquals("Washing", Utils.base64Decode(saved.getNeutralisingActions()));

        // The history is opened from the hub's menu. Its first row is the flower that was just
        // saved.
        shadowOf(hub).clickMenuItem(R.id.thought_history);
        ThoughtHistoryActivity history = TestSupport.next(hub, ThoughtHistoryActivity.class);
        ((RecyclerView) history.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ViciousFlowerRecapActivity view = TestSupport.next(history, ViciousFlowerRecapActivity.class);
        // When the recap is opened from the history it is view only, so the finish button is gone.
        assertEquals(View.GONE, view.findViewById(R.id.finish_button).getVisibility());
        // The curve view is the first child of the coordinator layout. Its private y1 and y2 are
        // read by reflection and must equal the screen y of the centre and of the petal.
        ViciousFlowerRecapActivity.DrawView curve = (ViciousFlowerRecapActivity.DrawView)
                ((ViewGroup) view.findViewById(R.id.coordinator_layout)).getChildAt(0);
        int[] from = new int[2];
        int[] to = new int[2];
        view.findViewById(R.id.appraisal_center).getLocationOnScreen(from);
        view.findViewById(R.id.attention_biases_petal).getLocationOnScreen(to);
        // The petal lies below the centre, so the line between them runs downward.
        assertTrue(to[1] > from[1]);
        assertEquals(from[1], field(curve, "y1"));
        assertEquals(to[1], field(curve, "y2"));
        view.findViewById(R.id.home).performClick();
        // Home closes the view-only recap.
        assertTrue(view.isFinishing());
    }

    /** A signed-in user with one obsession (and the given theory, if any) on the CBT hub, reached from the main screen. */
    private CBTActivity hub(TheoryAB theory) {
        // Each call signs up a fresh user and overwrites obsessionId.
        User user = TestSupport.signUpUser();
        Obsession obsession = new Obsession(Utils.base64Encode("Germs on door handles"), new ArrayList<Trigger>(), 5,
                new ArrayList<CalmingFactor>(), 0, null, null, null, null, new LinkedHashMap<String, String>(),
                new ArrayList<FearLadderStep>(), 1, null, new ArrayList<String>());
        obsessionId = obsession.getUniqueId();
        user.addObsession(obsession);
        if (theory != null) {
            // The theory is linked to the obsession and added before the save, so the hub finds it
            // when it loads.
            theory.setObsessionUniqueId(obsessionId);
            user.getCbt().addTheoryAB(theory);
        }
        // The user is saved before launch so the screens read this data.
        TestSupport.save(user);
        Activity main = TestSupport.launch();
        main.findViewById(R.id.cbt_tools_button).performClick();
        return TestSupport.next(main, CBTActivity.class);
    }

    /** Taps an exercise on the hub and Start in its intro dialog. */
    private static void start(CBTActivity hub, int button) {
        // Every exercise button opens an intro dialog first. The exercise runs only after its
        // Start button is tapped, and idle() lets the queued work finish.
        hub.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_button).performClick();
        TestSupport.idle();
    }

    /**
     * Starts the exercise, picks the first obsession in the chooser screen and continues to the
     * given exercise screen.
     */
    private <T extends Activity> T choose(CBTActivity hub, int button, Class<T> screen) {
        start(hub, button);
        ChooseObsessionCompulsionActivity chooser = TestSupport.next(hub, ChooseObsessionCompulsionActivity.class);
        ((RecyclerView) chooser.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        chooser.findViewById(R.id.continue_button).performClick();
        return TestSupport.next(chooser, screen);
    }

    /**
     * Unlike choose(), the theory chooser is a dialog on the hub, so the next screen is started by
     * the hub itself.
     */
    private static <T extends Activity> T pickTheory(CBTActivity hub, int button, Class<T> screen) {
        start(hub, button);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((RecyclerView) chooser.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        chooser.findViewById(R.id.continue_button).performClick();
        return TestSupport.next(hub, screen);
    }

    /** Types the text into the field and, once every shown field holds text, taps next. */
    private static void answer(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        // edit_text_1 is the first of a pair of fields, so next is tapped only after edit_text_2
        // or a single edit_text is filled.
        if (field != R.id.edit_text_1) {
            screen.findViewById(R.id.next_button).performClick();
        }
    }

    private static void next(Activity screen) {
        screen.findViewById(R.id.next_button).performClick();
    }

    private static void done(RecapCBTActivity recap) {
        recap.findViewById(R.id.done_button).performClick();
        TestSupport.idle();
    }

    /** The newest entry of the history. */
    private static CBTInstance saved() {
        // The values are copied into a list so the first one can seed the scan. If the history is
        // empty, get(0) throws and the test fails.
        ArrayList<CBTInstance> instances =
                new ArrayList<>(TestSupport.user().getCbt().getCbtInstances().values());
        CBTInstance newest = instances.get(0);
        // Keeps the entry with the largest time, and the earlier one in iteration order on a tie.
        // For times 5, 9 and 7 it returns 9.
        for (CBTInstance instance : instances) {
            if (instance.getTime() > newest.getTime()) {
                newest = instance;
            }
        }
        return newest;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the object's own class, not in its superclasses.
            // setAccessible allows private fields.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails instead of ending
            // with a checked exception.
            throw new AssertionError(e);
        }
    }
}
