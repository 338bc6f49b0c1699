/*
 * Checks the progress tab's two weekly bar charts, one of per-day compulsion totals and one of the
 * day's emotion score. Each test saves per-day totals and emotion entries keyed by their day's
 * start, launches, selects the second tab and reads the bars through bars. That helper waits for
 * chart data, checks the bars sit at x = 1 to 7 in order and returns their heights, oldest day
 * first. Days older than six days ago are left out of both charts.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The progress tab's weekly charts. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private static long daysAgo(int n) {
        // Today is taken afresh on each call, then stepped to midday of the wanted day so rounding
        // stays inside it.
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        return Utils.getDateMillisFromCurrentMillis(today - TimeUnit.DAYS.toMillis(n) + TimeUnit.HOURS.toMillis(12));
    }

    /** The heights of the chart's seven bars, from six days ago to today, once it has data. */
    private static float[] bars(final BarChart chart) {
        // Chart data is filled asynchronously, so it is awaited before reading.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null;
            }
        });
        // Only the first data set is read.
        List<BarEntry> entries = chart.getData().getDataSets().get(0).getValues();
        float[] heights = new float[entries.size()];
        for (int i = 0; i < heights.length; i++) {
            // Bar i sits at x = i + 1, so heights[0] is six days ago and heights[6] is today.
            assertEquals(i + 1, entries.get(i).getX(), 0);
            heights[i] = entries.get(i).getY();
        }
        return heights;
    }

    @Test
    public void chartsShowTheStoredDaysOfTheLastWeek() {
        User user = TestSupport.signUpUser();
        // Nine days ago lies outside the week: its 50 shows in no bar, and the axis top of 23
        // proves it was not counted either.
        user.getNumbersOfCompulsions().put(String.valueOf(daysAgo(9)), new NumberOfCompulsionsDayItem(daysAgo(9), 50));
        user.getNumbersOfCompulsions().put(String.valueOf(daysAgo(3)), new NumberOfCompulsionsDayItem(daysAgo(3), 23));
        user.getNumbersOfCompulsions().put(String.valueOf(daysAgo(1)), new NumberOfCompulsionsDayItem(daysAgo(1), 4));
        user.getNumbersOfCompulsions().put(String.valueOf(daysAgo(0)), new NumberOfCompulsionsDayItem(daysAgo(0), 6));
        // Anxiety is shown where it was given, else the emotions' score.
        user.getEmotionInstances().put(String.valueOf(daysAgo(1)), new EmotionInstance(daysAgo(1), 0, new ArrayList<Emotion>(), new ArrayList<Experience>(), 1, 8));
        // Anxiety 7 is given today and shown; yesterday gave 0, so its bar shows the emotions'
        // score of 8.
        user.getEmotionInstances().put(String.valueOf(daysAgo(0)), new EmotionInstance(daysAgo(0), 7, new ArrayList<Emotion>(), new ArrayList<Experience>(), 1, 2));
        TestSupport.save(user);

        Activity screen = TestSupport.launch();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.idle();

        BarChart compulsions = screen.findViewById(R.id.graph);
        // Three days ago lands at index 6 - 3 = 3, yesterday at 5 and today at 6.
        assertEquals("[0.0, 0.0, 0.0, 23.0, 0.0, 4.0, 6.0]", java.util.Arrays.toString(bars(compulsions)));
        // The axis grows past 10 to the week's highest day.
        assertEquals(23f, compulsions.getAxisLeft().getAxisMaximum(), 0);
        // Days with no entry show a middling 3.
        assertEquals("[3.0, 3.0, 3.0, 3.0, 3.0, 8.0, 7.0]", java.util.Arrays.toString(bars((BarChart) screen.findViewById(R.id.graph_1))));
    }

    @Test
    public void aDaySixDaysBackFillsTheFirstBar() {
        User user = TestSupport.signUpUser();
        // Six days ago is the oldest day kept, at index 0.
        user.getNumbersOfCompulsions().put(String.valueOf(daysAgo(6)), new NumberOfCompulsionsDayItem(daysAgo(6), 12));
        user.getNumbersOfCompulsions().put(String.valueOf(daysAgo(0)), new NumberOfCompulsionsDayItem(daysAgo(0), 6));
        user.getEmotionInstances().put(String.valueOf(daysAgo(6)), new EmotionInstance(daysAgo(6), 9, new ArrayList<Emotion>(), new ArrayList<Experience>(), 1, 2));
        user.getEmotionInstances().put(String.valueOf(daysAgo(0)), new EmotionInstance(daysAgo(0), 7, new ArrayList<Emotion>(), new ArrayList<Experience>(), 1, 2));
        TestSupport.save(user);

        Activity screen = TestSupport.launch();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.idle();

        assertEquals("[12.0, 0.0, 0.0, 0.0, 0.0, 0.0, 6.0]", java.util.Arrays.toString(bars((BarChart) screen.findViewById(R.id.graph))));
        // The emotion chart's first bar takes the 9 given six days ago; the empty days between
        // show 3.
        assertEquals("[9.0, 3.0, 3.0, 3.0, 3.0, 3.0, 7.0]", java.util.Arrays.toString(bars((BarChart) screen.findViewById(R.id.graph_1))));
    }
}
