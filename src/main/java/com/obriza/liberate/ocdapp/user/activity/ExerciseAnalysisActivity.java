/*
 * Builds a progress screen for one fear ladder step, passed in the launching intent, with two line
 * charts over the same seven slots. onCreate gathers every ExerciseTrackItem from the step's
 * triggers, keys them by timestamp so equal times collapse to one, and sorts the timestamps
 * ascending. The first chart plots, per item, the last and the first entry of its anxiety levels
 * as two curves on a 0–10 scale; the second plots the item's duration in whole minutes. With more
 * than seven items only the newest seven show; with fewer, the leading slots are padded. The close
 * button and the back key both finish with the same slide-down exit.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExerciseTrackItem;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Analysis screen whose data loading and chart setup all run once, inside onCreate.
 */
public class ExerciseAnalysisActivity extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until that call, so
     * every use must come after it.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.line_chart_1)
    LineChart lineChart1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_analysis_activity);
        ButterKnife.bind(this);
        // Glide sets the background drawable into the image view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(R.drawable.background).into(imageView);
        // The close button leaves with the no_change/slide_down pair, the same exit onBackPressed
        // uses, so the screen slides down either way.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        Log.v("ANXIETY START","yah");
        // The launching intent must carry the step under "fearLadderStep"; if it is missing,
        // getParcelableExtra returns null and the next line throws.
        FearLadderStep fls = getIntent().getParcelableExtra("fearLadderStep");
        // Copies the trigger map's values for iteration; their order doesn't matter because the
        // items are sorted by time further down.
        ArrayList<FearLadderTrigger> triggers = new ArrayList<>(fls.getTriggers().values());
        ArrayList<ExerciseTrackItem> exerciseTrackItems = new ArrayList<>();
        // Only the "recording", "writing" and "exposing" exposure kinds are read; a kind a trigger
        // has no entry for is skipped rather than throwing.
        for (FearLadderTrigger trigger : triggers) {
            if (trigger.getExposureInstances().get("recording") != null) {
                exerciseTrackItems.addAll(trigger.getExposureInstances().get("recording").getExerciseTrackItems());
            }
            if (trigger.getExposureInstances().get("writing") != null) {
                exerciseTrackItems.addAll(trigger.getExposureInstances().get("writing").getExerciseTrackItems());
            }
            if (trigger.getExposureInstances().get("exposing") != null) {
                exerciseTrackItems.addAll(trigger.getExposureInstances().get("exposing").getExerciseTrackItems());
            }

        }
        // Keying by the time as a string drops items with equal timestamps: the later put replaces
        // the earlier, so two items both at time 1000 leave one point.
        LinkedHashMap<String, ExerciseTrackItem> exerciseTrackItemHashMap = new LinkedHashMap<>();
        for (ExerciseTrackItem item : exerciseTrackItems) {
            exerciseTrackItemHashMap.put(String.valueOf(item.getTime()), item);
        }
        // The keys are turned back into longs and sorted numerically; sorting the strings would
        // misorder times of different lengths, e.g. "900" after "1000".
        ArrayList<String> timeMillies = new ArrayList<>(exerciseTrackItemHashMap.keySet());
        List<Long> sortedDays = new ArrayList<>();
        for (String s : timeMillies) {
            sortedDays.add(Long.parseLong(s));
        }
        Collections.sort(sortedDays);
        //Hide legend
        lineChart.getLegend().setEnabled(false);
        //Set display on bottom
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        //Set font
        Typeface face = Typeface.createFromAsset(getAssets(), "font/delius.ttf");
        //Format x axis
        XAxis xAxis = lineChart.getXAxis();
        // Data points sit at x = 1..7, so a range of 0 to 7 leaves room before the first point and
        // one label per slot.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(7);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(7);
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(face);
        xAxis.setTextColor(getResources().getColor(R.color.colorSecondaryText));
        //Format y axis
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setDrawGridLines(false);
        // The anxiety axis is fixed at 0–10, the same score range the circle colors below are
        // mapped over.
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(10);
        yAxisLeft.setAxisMaximum(10);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setTypeface(face);
        yAxisLeft.setTextColor(getResources().getColor(R.color.colorSecondaryText));
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawAxisLine(false);
        //Turn off description
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        //Initialize 7 entries of both data sets to 0
        ArrayList<Entry> entries1 = new ArrayList<>(7);
        ArrayList<Entry> entries2 = new ArrayList<>(7);
        // These (0,0) placeholders only give set() an index to write into; both branches below
        // overwrite all seven slots.
        for (int i = 0; i < 7; i++) {
            entries1.add(new Entry(0f,0f));
            entries2.add(new Entry(0f,0f));
        }
        int smallestSize = exerciseTrackItemHashMap.size();
        // With more than seven distinct timestamps only the newest seven are shown: for 10 items,
        // subList(3, 10) takes sortedDays[3..9], the oldest of those in slot 1.
        if (smallestSize > 7) {
            List<Long> timeList = new ArrayList<>(sortedDays.subList(sortedDays.size()-7,sortedDays.size()));
            for (int i = 0; i < 7; i++) {
                ExerciseTrackItem exerciseTrackItem = exerciseTrackItemHashMap.get(String.valueOf(timeList.get(i))); //Get scores of time stamp
                // The first curve takes the item's last anxiety level and the second (next line)
                // its first; an item whose levels list is empty would throw here.
                entries1.set(i, new Entry(i+1f, exerciseTrackItem.getAnxietyLevels().get(exerciseTrackItem.getAnxietyLevels().size()-1).getAnxiety()));
                entries2.set(i, new Entry(i+1f, exerciseTrackItem.getAnxietyLevels().get(0).getAnxiety()));
            }
        }
        else {
            // With seven or fewer items the data is right-aligned: for 4 items numAhead is 3,
            // slots 1–3 get a placeholder score of 3, and slots 4–7 get the four items oldest
            // first.
            int numAhead = 7 - exerciseTrackItemHashMap.size();
            for (int i = 0; i < numAhead; i++) {
                entries1.set(i, new Entry(i+1f, 3));
                entries2.set(i, new Entry(i+1f, 3));
            }
            int j = 0;
            for (int i = numAhead; i < 7; i++) {
                // Because numAhead plus the item count is exactly 7, j runs from 0 to the last
                // index of sortedDays and this test always passes.
                if (j <= sortedDays.size() - 1) {
                    ExerciseTrackItem exerciseTrackItem = exerciseTrackItemHashMap.get(String.valueOf(sortedDays.get(j))); //Get scores of time stamp
                    entries1.set(i, new Entry(i+1f, exerciseTrackItem.getAnxietyLevels().get(exerciseTrackItem.getAnxietyLevels().size()-1).getAnxiety()));
                    entries2.set(i, new Entry(i+1f, exerciseTrackItem.getAnxietyLevels().get(0).getAnxiety()));
                    j += 1;
                }
            }
        }

        // The legend is disabled above, so these data set labels are not drawn on screen.
        LineDataSet lineDataSet = new LineDataSet(entries1, getString(R.string.initial_anxiety));
        LineDataSet lineDataSet2 = new LineDataSet(entries2, getString(R.string.final_anxiety));
        // Cubic Bézier mode draws a smoothed curve through the seven points instead of straight
        // segments.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // One circle color per point, chosen by the score truncated to int: 1 maps to
        // colorProgress10 down to 10 mapping to colorProgress1, so a score of 3 gives
        // colorProgress8; a score outside 1–10 adds no color.
        ArrayList<Integer> colorList1 = new ArrayList<>();
        for (Entry entry : entries1) {
            int value = (int) entry.getY();
            switch (value) {
                case 1:
                    colorList1.add(getResources().getColor(R.color.colorProgress10));
                    break;
                case 2:
                    colorList1.add(getResources().getColor(R.color.colorProgress9));
                    break;
                case 3:
                    colorList1.add(getResources().getColor(R.color.colorProgress8));
                    break;
                case 4:
                    colorList1.add(getResources().getColor(R.color.colorProgress7));
                    break;
                case 5:
                    colorList1.add(getResources().getColor(R.color.colorProgress6));
                    break;
                case 6:
                    colorList1.add(getResources().getColor(R.color.colorProgress5));
                    break;
                case 7:
                    colorList1.add(getResources().getColor(R.color.colorProgress4));
                    break;
                case 8:
                    colorList1.add(getResources().getColor(R.color.colorProgress3));
                    break;
                case 9:
                    colorList1.add(getResources().getColor(R.color.colorProgress2));
                    break;
                case 10:
                    colorList1.add(getResources().getColor(R.color.colorProgress1));
                    break;
            }
        }
        // Same score-to-color mapping, applied to the second curve's points.
        ArrayList<Integer> colorList2 = new ArrayList<>();
        for (Entry entry : entries2) {
            int value = (int) entry.getY();
            switch (value) {
                case 1:
                    colorList2.add(getResources().getColor(R.color.colorProgress10));
                    break;
                case 2:
                    colorList2.add(getResources().getColor(R.color.colorProgress9));
                    break;
                case 3:
                    colorList2.add(getResources().getColor(R.color.colorProgress8));
                    break;
                case 4:
                    colorList2.add(getResources().getColor(R.color.colorProgress7));
                    break;
                case 5:
                    colorList2.add(getResources().getColor(R.color.colorProgress6));
                    break;
                case 6:
                    colorList2.add(getResources().getColor(R.color.colorProgress5));
                    break;
                case 7:
                    colorList2.add(getResources().getColor(R.color.colorProgress4));
                    break;
                case 8:
                    colorList2.add(getResources().getColor(R.color.colorProgress3));
                    break;
                case 9:
                    colorList2.add(getResources().getColor(R.color.colorProgress2));
                    break;
                case 10:
                    colorList2.add(getResources().getColor(R.color.colorProgress1));
                    break;
            }
        }
        //Custom formatting
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            // Axis values are cast to int, so 3.0 is labeled "3".
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int)value);
            }
        });
        yAxisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The zero label is blanked so the origin shows no "0" while the other labels
                // remain.
                if (value == 0) {
                    return " ";
                }
                return String.valueOf((int)value);
            }
        });
        // Both curves share the divider color for line and highlight and differ only in their
        // per-point circle colors; values are not printed on the points.
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setCircleColors(colorList1);
        lineDataSet.setColor(getResources().getColor(R.color.colorDivider));
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(6f);
        lineDataSet.setHighLightColor(getResources().getColor(R.color.colorDivider));
        lineDataSet2.setDrawCircleHole(false);
        lineDataSet2.setDrawValues(false);
        lineDataSet2.setCircleColors(colorList2);
        lineDataSet2.setColor(getResources().getColor(R.color.colorDivider));
        lineDataSet2.setDrawCircles(true);
        lineDataSet2.setCircleRadius(6f);
        lineDataSet2.setHighLightColor(getResources().getColor(R.color.colorDivider));

        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        lineData.addDataSet(lineDataSet2);
        // setData hands the two data sets to the chart and invalidate forces a redraw with them.
        lineChart.setData(lineData);
        lineChart.invalidate();

        Log.v("ANXIETY END","yah");
        //Hide legend
        lineChart1.getLegend().setEnabled(false);
        //Set display on bottom
        lineChart1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        //Set font
        face = Typeface.createFromAsset(getAssets(), "font/delius.ttf");
        //Format x axis
        xAxis = lineChart1.getXAxis();
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(7);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(7);
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(face);
        xAxis.setTextColor(getResources().getColor(R.color.colorSecondaryText));
        //Format y axis
        yAxisLeft = lineChart1.getAxisLeft();
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setAxisMinimum(0);
        // Duration is plotted from 0 minutes with seven labels; the top of the axis follows the data.
        yAxisLeft.setLabelCount(7);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setTypeface(face);
        yAxisLeft.setTextColor(getResources().getColor(R.color.colorSecondaryText));
        yAxisRight = lineChart1.getAxisRight();
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawAxisLine(false);
        //Turn off description
        description = new Description();
        description.setText("");
        lineChart1.setDescription(description);
        //Initialize 7 entries to 0
        entries1 = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            entries1.add(new Entry(0f,0f));
        }
        // The second chart reuses the same map and sorted times, so its seven slots line up with
        // the first chart's.
        smallestSize = exerciseTrackItemHashMap.size();
        if (smallestSize > 7) {
            List<Long> timeList = new ArrayList<>(sortedDays.subList(sortedDays.size()-7,sortedDays.size()));
            for (int i = 0; i < 7; i++) {
                ExerciseTrackItem exerciseTrackItem = exerciseTrackItemHashMap.get(String.valueOf(timeList.get(i))); //Get scores of time stamp
                // Duration in whole minutes by integer division: 150 seconds plots as 2.
                entries1.set(i, new Entry(i+1f, exerciseTrackItem.getSeconds()/60L));
            }
        }
        else {
            // Same right alignment as the anxiety chart, but padding slots sit at 0 minutes
            // instead of a score of 3.
            int numAhead = 7 - exerciseTrackItemHashMap.size();
            for (int i = 0; i < numAhead; i++) {
                entries1.set(i, new Entry(i+1f, 0));
            }
            int j = 0;
            for (int i = numAhead; i < 7; i++) {
                if (j <= sortedDays.size() - 1) {
                    ExerciseTrackItem exerciseTrackItem = exerciseTrackItemHashMap.get(String.valueOf(sortedDays.get(j))); //Get scores of time stamp
                    entries1.set(i, new Entry(i+1f, exerciseTrackItem.getSeconds()/60L));
                    j += 1;
                }
            }
        }
        // This chart has a single data set; its label is hidden along with the legend.
        lineDataSet = new LineDataSet(entries1, getString(R.string.initial_anxiety));
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        ArrayList<Integer> colorList = new ArrayList<>();
        for (Entry entry : entries1) {
            int value = (int) entry.getY();
            // Color buckets by minutes, first match wins: 30 minutes is over 25 and gives
            // colorProgress5, 61 gives colorProgress10, and 7 or less, including padding at 0,
            // gives colorProgress1.
            if (value > 60) {
                colorList.add(getResources().getColor(R.color.colorProgress10));
            }
            else if (value > 45) {
                colorList.add(getResources().getColor(R.color.colorProgress8));
            }
            else if (value > 35) {
                colorList.add(getResources().getColor(R.color.colorProgress6));
            }
            else if (value > 25) {
                colorList.add(getResources().getColor(R.color.colorProgress5));
            }
            else if (value > 15) {
                colorList.add(getResources().getColor(R.color.colorProgress3));
            }
            else if (value > 7) {
                colorList.add(getResources().getColor(R.color.colorProgress2));
            }
            else {
                colorList.add(getResources().getColor(R.color.colorProgress1));
            }
        }

        //Custom formatting
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int)value);
            }
        });
        yAxisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 0) {
                    return " ";
                }
                return String.valueOf((int)value);
            }
        });
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setCircleColors(colorList);
        lineDataSet.setColor(getResources().getColor(R.color.colorDivider));
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(6f);
        lineDataSet.setHighLightColor(getResources().getColor(R.color.colorDivider));

        // A new LineData is built because the previous one now belongs to the first chart.
        lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        lineChart1.setData(lineData);
        lineChart1.invalidate();
        Log.v("EXERCISE END","yah");
    }


    /**
     * Back uses the same slide-down exit as the close button; finish and the transition are set
     * before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
