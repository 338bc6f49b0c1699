/*
 * Checks the daily analysis broadcast against calming factor scoring and the daily counter reset.
 * Each test seeds a signed-up user with per-day compulsion counts, an emotion instance for
 * yesterday listing one experience, and in some tests an existing calming factor. It then sends
 * CALMING_TRIGGER_ACTION to this app's package. Because the receiver writes asynchronously, the
 * tests poll stored values through TestSupport.value until the expected write shows up, then
 * compare points as a running mean over the factor's scored days.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.Intent;

import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.CompulsionInstance;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The daily analysis broadcast: yesterday's experiences scored against the compulsions' counts. */
@RunWith(RobolectricTestRunner.class)
public class CalmingAndTriggerTest {

    /**
     * The calming factor's stored key, built from the encoded experience text; seeding, waiting
     * and reading all use this one key so they address the same record.
     */
    private static final String KEY = Utils.getRemovedString(Utils.base64Encode("Walk outside")).trim();

    /**
     * One earlier day at 100 and yesterday's 66.67 average to 83.33. The counter also goes back to
     * 0, and the factor count stays at 1, so the existing record is updated rather than a second
     * one added.
     */
    @Test
    public void aDayBelowTheAverageScoresAnExistingCalmingFactor() {
        Compulsion washing = seedADayBelowTheAverage(1);
        analyse(2);
        assertEquals((100 + 200 / 3.0) / 2, points(), 0.01);
        assertEquals(0L, TestSupport.value("compulsions/" + washing.getUniqueId() + "/numberToday/number"));
        assertEquals(1, TestSupport.user().getCalmingFactors().size());
    }

    @Test
    public void aThirdDayMovesTheCalmingFactorsPointsAThirdOfTheWay() {
        // With two days already counted, analyse waits for the counter to reach 3 before points
        // are read.
        seedADayBelowTheAverage(2);
        analyse(3);
        // 100 + (66.7 - 100) / 3
        assertEquals(100 + (200 / 3.0 - 100) / 3, points(), 0.01);
    }

    /** A steady week, 7 a day, averages 7: yesterday's upsetting experience is credited as no trigger. */
    @Test
    public void aSteadyWeekCreditsNoTrigger() {
        // Seven days of 7 compulsions each, with yesterday also at 7, gives no drop below the
        // average, so the upsetting Argument experience is not recorded as a trigger.
        User user = TestSupport.signUpUser();
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        ArrayList<NumberOfCompulsionsDayItem> days = new ArrayList<>();
        for (int n = 7; n >= 1; n--) {
            // Adding 12 hours before truncating to a date keeps each stamp inside its own day, n
            // days back.
            days.add(new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(today - TimeUnit.DAYS.toMillis(n) + TimeUnit.HOURS.toMillis(12)), 7));
        }
        long yesterday = days.get(6).getTime();
        user.addCompulsion(new Compulsion(Utils.base64Encode("Washing hands"), -1, null, new NumberOfCompulsionsDayItem(yesterday, 7), days,
                null, null, null, null, 0, null, today - TimeUnit.DAYS.toMillis(10), new ArrayList<InfoFearLadderTrigger>()));
        ArrayList<Experience> experiences = new ArrayList<>();
        experiences.add(new Experience("Argument", 1));
        user.getEmotionInstances().put(String.valueOf(yesterday), new EmotionInstance(yesterday, 2, new ArrayList<Emotion>(), experiences, 1, 2));
        // Setting today's count to 3 makes the reset to 0 visible, and the wait below uses that
        // reset as the sign that the receiver is done.
        user.getNumberToday().setNumber(3);
        TestSupport.save(user);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CalmingAndTriggerBroadcastReceiver.CALMING_TRIGGER_ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // The day's count is reset last, after the triggers are written.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Long.valueOf(0).equals(TestSupport.value("numberToday/number"));
            }
        });
        // An empty key set shows that no trigger was stored for the Argument experience.
        assertEquals("[]", TestSupport.user().getTriggers().keySet().toString());
    }

    /** A compulsion counted less yesterday, and a walk outside yesterday: a calming factor at 100 points over the given days. */
    private static Compulsion seedADayBelowTheAverage(int scored) {
        User user = TestSupport.signUpUser();
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        ArrayList<NumberOfCompulsionsDayItem> days = new ArrayList<>();
        // 5 a day, then 1 yesterday: an average of 26 / 7 = 3, and 1 is 66.7 % below it.
        for (int n = 6; n >= 1; n--) {
            days.add(new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(today - TimeUnit.DAYS.toMillis(n) + TimeUnit.HOURS.toMillis(12)), n == 1 ? 1 : 5));
        }
        // Index 5 is n equal to 1, so the day's item and the compulsion's current count both refer
        // to yesterday, with a count of 1.
        long yesterday = days.get(5).getTime();
        final Compulsion washing = new Compulsion(Utils.base64Encode("Washing hands"), -1, null,
                new NumberOfCompulsionsDayItem(yesterday, 1), days, null, null, null, null, 0, null,
                today - TimeUnit.DAYS.toMillis(10), new ArrayList<InfoFearLadderTrigger>());
        user.addCompulsion(washing);
        ArrayList<Experience> experiences = new ArrayList<>();
        experiences.add(new Experience("Walk outside", 0));
        user.getEmotionInstances().put(String.valueOf(yesterday), new EmotionInstance(yesterday, 2, new ArrayList<Emotion>(), experiences, 1, 2));
        // The factor's number starts at scored, the days already counted; analyse waits for it to
        // grow by one.
        user.getCalmingFactors().put(KEY, new CalmingFactor(Utils.base64Encode("Walk outside"), 100, scored, new LinkedHashMap<String, CompulsionInstance>()));
        TestSupport.save(user);
        return washing;
    }

    /** Sends the daily analysis broadcast; waits until the calming factor has been scored the given number of days. */
    private static void analyse(final long scored) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CalmingAndTriggerBroadcastReceiver.CALMING_TRIGGER_ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Long.valueOf(scored).equals(TestSupport.value("calmingFactors/" + KEY + "/number"));
            }
        });
    }

    /**
     * The stored value may come back as any Number subtype, so it is read through
     * Number.doubleValue.
     */
    private static double points() {
        return ((Number) TestSupport.value("calmingFactors/" + KEY + "/points")).doubleValue();
    }
}
