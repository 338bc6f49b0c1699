/*
 * Shows a seven-day bar chart of how many times one compulsion was recorded per day. The caller
 * first sets a shared static Compulsion, and only its unique id is needed at that point.
 * onCreateView then attaches a realtime listener to the signed-in user's node. The first snapshot
 * that exists swaps in the stored copy of that compulsion and starts AnalysisAsyncTask with the
 * root view, context and activity. The task posts all chart work to the UI thread, where the day
 * items are laid into seven slots ending today, coloured by count and labelled by weekday. Later
 * snapshots do not rebuild the chart, and the listener is removed when the view or fragment is
 * destroyed.
 */
package com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that shows an analysis of compulsion history
 */

public class CompulsionDetailAnalysisFragment extends Fragment {

    /**
     * Inflated layout, handed to the chart task, which looks up the chart view inside it.
     */
    private View rootView;
    /**
     * Points at users/<uid> and is kept so the same listener can be removed in onDestroyView and
     * onDestroy.
     */
    private DatabaseReference databaseReference;
    /**
     * Stays true until the first existing snapshot arrives, so only that snapshot builds the
     * chart.
     */
    private boolean isInitial = true;
    /**
     * Static, so every instance of this fragment shares it and the static task can read it without
     * holding a fragment reference. Before the listener fires it must carry at least the unique
     * id; afterwards it holds the copy read from the database.
     */
    private static Compulsion compulsion;

    /**
     * Must be called before the first snapshot arrives, because onDataChange reads the unique id
     * from this value.
     */
    public void setCompulsion(Compulsion compulsion) {
        CompulsionDetailAnalysisFragment.compulsion = compulsion;
    }

    /**
     * Builds the view and subscribes to the user's data; the chart is drawn later, when the
     * listener delivers the first snapshot. getCurrentUser() is dereferenced, so a user must be
     * signed in.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.compulsion_detail_analysis_fragment, container, false);
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Reset so that a recreated view gets its own chart build even if an earlier view already
        // used up the first snapshot.
        isInitial = true;
        // Registered only after rootView is set, because the listener hands rootView to the task.
        databaseReference.addValueEventListener(valueEventListener);
        return rootView;
    }

    /**
     * Listens on the whole user node, so it fires on any change below it, but only the first
     * existing snapshot is acted on.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing node leaves isInitial true, so the chart waits for the first snapshot that
            // does exist.
            if (dataSnapshot.exists()) {
                if (isInitial) {
                    // Looks the compulsion up by its unique id among the user's compulsions parsed
                    // from the snapshot. This replaces the shared static copy with the stored one,
                    // including its per-day counts.
                    compulsion = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot).getCompulsions().get(compulsion.getUniqueId());
                    ArrayList<Object> args = new ArrayList<>();
                    // Order matters: the task reads index 0 as the root view, 1 as the context and
                    // 2 as the activity. These are captured now, so the fragment must be attached
                    // at this point.
                    Collections.addAll(args, rootView, getContext(), getActivity());
                    new AnalysisAsyncTask().execute(args);
                }
                // Cleared after the first existing snapshot, so later database changes do not
                // redraw the chart while this view lives.
                isInitial = false;
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Shows the database error text to the user; nothing is retried.
            Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onDestroyView() {
        // Detaches the listener so callbacks stop arriving for a view that no longer exists.
        databaseReference.removeEventListener(valueEventListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed without onCreateView having run, when no
        // reference was ever created.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    // Builds the bar chart of the last 7 days of compulsion counts
    private static class AnalysisAsyncTask extends AsyncTask<ArrayList<Object>, Void, Void> {

        /**
         * Reads its arguments from the first list in the order root view, context, activity.
         * Although it runs on a background thread, it only posts one runnable to the UI thread and
         * returns; that runnable does all view and chart work.
         */
        @Override
        protected Void doInBackground(ArrayList<Object>... arrayLists) {
            ArrayList<Object> args = arrayLists[0];
            final View rootView = (View) args.get(0);
            final Context context = (Context) args.get(1);
            final Activity activity = (Activity) args.get(2);
            // Everything below touches views, so it runs inside this UI-thread runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // Slot i of barEntries is drawn at x = i + 1. Slot 6 (x = 7) is today and slot 0 (x =
            // 1) is six days ago, matching the label formatter further down.
            BarChart chart = rootView.findViewById(R.id.compulsion_details_graph);
            // The code treats the last item as the most recent day and walks earlier items as
            // progressively older days.
            ArrayList<NumberOfCompulsionsDayItem> numbersOfCompulsions = compulsion.getNumbersOfCompulsions();
            chart.getLegend().setEnabled(false);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // X runs from 0 to 8 so the seven bars at 1 through 7 have an empty unit on each side;
            // the formatter blanks the labels at 0 and 8.
            xAxis.setAxisMinimum(0f);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(8);
            xAxis.setAxisMaximum(8f);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/delius.ttf");
            xAxis.setTypeface(typeface);
            xAxis.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));
            YAxis yAxisLeft = chart.getAxisLeft();
            yAxisLeft.setDrawAxisLine(false);
            yAxisLeft.setDrawGridLines(false);
            // A minimum of -1 leaves room below zero-height bars; the y formatter blanks the -1
            // label.
            yAxisLeft.setAxisMinimum(-1f);
            yAxisLeft.setTypeface(typeface);
            yAxisLeft.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));
            YAxis yAxisRight = chart.getAxisRight();
            yAxisRight.setDrawGridLines(false);
            yAxisRight.setDrawAxisLine(false);
            // The right axis is kept but draws no line, grid or labels.
            yAxisRight.setDrawLabels(false);
            Description description = new Description();
            description.setText("");
            chart.setDescription(description);
            // Placeholders only; the branches below overwrite them with entries whose x is slot +
            // 1.
            ArrayList<BarEntry> barEntries = new ArrayList<>(7);
            for (int i = 0; i < 7; i++) {
                // Place empty entries in the array by default
                barEntries.add(new BarEntry(0f, 0f));
            }
            // No data gives seven zero bars. Otherwise more than seven items are first cut to the
            // newest seven, and the layout then depends on whether the newest item falls on today.
            if (numbersOfCompulsions != null && numbersOfCompulsions.size() > 0) {
                if (numbersOfCompulsions.size() > 7) {
                    // Only the newest seven items can land in a seven-day window, so older ones
                    // are dropped.
                    ArrayList<NumberOfCompulsionsDayItem> listToUse = new ArrayList<>(numbersOfCompulsions.subList(Math.max(numbersOfCompulsions.size() - 7, 0), numbersOfCompulsions.size()));
                    // If the numbersOfCompulsions size is greater than 7, then take the last 7 items
                    if (Utils.getDateMillisFromCurrentMillis(listToUse.get(listToUse.size() - 1).getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                        // There is a gap from today more than 1 day between the last entry
                        long difference = (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(listToUse.get(listToUse.size() - 1).getTime())) / TimeUnit.DAYS.toMillis(1);
                        Log.v("DAYS 1", String.valueOf(difference));
                        // difference is the number of whole days from the newest item to today,
                        // with the remainder dropped. Example: newest item two days ago gives
                        // difference 2 and startingNumber 5, so slots 5 and 6 (yesterday and
                        // today) are zero and the newest item lands in slot 4.
                        int startingNumber = 7 - (int) difference;
                        // More than seven days since the newest item means nothing falls inside
                        // the window, so all seven bars are zero. With exactly seven,
                        // startingNumber is 0, every slot is zeroed and the walk below does not
                        // run.
                        if (startingNumber < 0) {
                            for (int i = 6; i >= 0; i--) {
                                int number = i + 1;
                                Log.v("NUMBER", String.valueOf(number));
                                barEntries.set(i, new BarEntry(number, 0f));
                            }
                        } else {
                            // The days after the newest item, up to today, get zero bars.
                            for (int i = 6; i >= startingNumber; i--) {
                                int number = i + 1;
                                Log.v("NUMBER", String.valueOf(number));
                                barEntries.set(i, new BarEntry(number, 0f));
                            }
                            // numberToUse walks the items from newest to oldest while i walks the
                            // slots from right to left. Both move by one per pass unless a gap
                            // between items moves i further.
                            int numberToUse = listToUse.size() - 1;
                            for (int i = startingNumber - 1; i >= 0; i--) {
                                int number = i + 1;
                                Log.v("NUMBER", String.valueOf(number));
                                if (numberToUse >= 0) {
                                    // The newest item goes straight into the first slot of the
                                    // walk; each older item is checked against its newer neighbour
                                    // for skipped days.
                                    if (numberToUse < (listToUse.size() - 1)) {
                                        // There are other entries
                                        if ((Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse).getTime())) > TimeUnit.DAYS.toMillis(1)) {
                                            // There is a gap in this day to the next day more than 1 day between the last entry
                                            long difference1 = (Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse).getTime())) / TimeUnit.DAYS.toMillis(1);
                                            Log.v("DIFFERENCE", String.valueOf(difference1));
                                            // The older item belongs difference1 slots left of the
                                            // newer one, at slot i + 1 - difference1. If that is
                                            // below 0 the item falls off the chart, so the
                                            // remaining slots are zeroed and the walk stops.
                                            if (difference1 > i + 1) {
                                                for (int i2 = i; i2 >= 0; i2--) {
                                                    int number1 = i2 + 1;
                                                    Log.v("NUMBER " + number1, String.valueOf(0));
                                                    barEntries.set(i2, new BarEntry(number1, 0f));
                                                }
                                                break;
                                            }
                                            // Zeroes the days between the two items and places the
                                            // older item difference1 slots left of the newer one.
                                            int callTimes = i;
                                            for (int i2 = callTimes; i2 > callTimes - difference1 + 1; i2--) {
                                                if (i2 >= 0) {
                                                    barEntries.set(i2, new BarEntry(i2 + 1, 0f));
                                                }
                                            }
                                            // Example: the newer item sits in slot 5, so i = 4,
                                            // and difference1 = 3. Slots 4 and 3 are zeroed, i
                                            // becomes 2 and the older item goes there; the loop's
                                            // i-- then continues at slot 1 with the next older
                                            // item.
                                            i = callTimes - (int) difference1 + 1;
                                            barEntries.set(i, new BarEntry(i + 1, listToUse.get(numberToUse).getNumber()));
                                        } else {
                                            // A gap of no more than one day puts the item in the
                                            // slot right after its newer neighbour.
                                            NumberOfCompulsionsDayItem item = listToUse.get(numberToUse);
                                            barEntries.set(i, new BarEntry(number, item.getNumber()));
                                        }
                                    } else {
                                        NumberOfCompulsionsDayItem item = listToUse.get(numberToUse);
                                        barEntries.set(i, new BarEntry(number, item.getNumber()));
                                    }
                                } else {
                                    // The items ran out before the left edge of the window, so the
                                    // remaining days are zero.
                                    barEntries.set(i, new BarEntry(number, 0f));
                                }
                                numberToUse--;
                            }
                        }
                    } else {
                        // The newest item is from today, so it fills slot 6 and the walk starts
                        // there with the same gap handling as above.
                        int numberToUse = listToUse.size() - 1;
                        for (int i = 6; i >= 0; i--) {
                            int number = i + 1;
                            Log.v("NUMBER", String.valueOf(number));
                            if (numberToUse >= 0) {
                                if (numberToUse < (listToUse.size() - 1)) {
                                    // There are other entries
                                    if ((Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse).getTime())) > TimeUnit.DAYS.toMillis(1)) {
                                        // There is a gap in this day to the next day more than 1 day between the last entry
                                        long difference = (Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(listToUse.get(numberToUse).getTime())) / TimeUnit.DAYS.toMillis(1);
                                        Log.v("DIFFERENCE", String.valueOf(difference));
                                        // Same off-chart test as the other branch: an older item
                                        // that would land left of slot 0 zeroes all remaining
                                        // slots and ends the walk.
                                        if (difference > i + 1) {
                                            for (int i2 = i; i2 >= 0; i2--) {
                                                int number1 = i2 + 1;
                                                Log.v("NUMBER " + number1, String.valueOf(0));
                                                barEntries.set(i2, new BarEntry(number1, 0f));
                                            }
                                            break;
                                        }
                                        int callTimes = i;
                                        for (int i2 = callTimes; i2 > callTimes - difference + 1; i2--) {
                                            if (i2 >= 0) {
                                                barEntries.set(i2, new BarEntry(i2 + 1, 0f));
                                            }
                                        }
                                        // Jumps i to the older item's slot after the skipped days
                                        // have been zeroed; numberToUse still moves by only one
                                        // item.
                                        i = callTimes - (int) difference + 1;
                                        barEntries.set(i, new BarEntry(i + 1, listToUse.get(numberToUse).getNumber()));
                                    } else {
                                        NumberOfCompulsionsDayItem item = listToUse.get(numberToUse);
                                        barEntries.set(i, new BarEntry(number, item.getNumber()));
                                    }
                                } else {
                                    NumberOfCompulsionsDayItem item = listToUse.get(numberToUse);
                                    barEntries.set(i, new BarEntry(number, item.getNumber()));
                                }
                            } else {
                                barEntries.set(i, new BarEntry(number, 0f));
                            }
                            numberToUse--;
                        }
                    }
                } else {
                    // If the last entry is not one for the current date
                    if (Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numbersOfCompulsions.size() - 1).getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                        // There is a gap from today more than 1 day between the last entry
                        long difference = (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numbersOfCompulsions.size() - 1).getTime())) / TimeUnit.DAYS.toMillis(1);
                        // Same steps as the branch for more than seven items, applied to the whole
                        // list, which already has seven items or fewer.
                        Log.v("DAYS 1", String.valueOf(difference));
                        int startingNumber = 7 - (int) difference;
                        // The newest item is more than seven days old, so every slot gets a zero
                        // bar.
                        if (startingNumber < 0) {
                            for (int i = 6; i >= 0; i--) {
                                int number = i + 1;
                                Log.v("NUMBER", String.valueOf(number));
                                barEntries.set(i, new BarEntry(number, 0f));
                            }
                        } else {
                            for (int i = 6; i >= startingNumber; i--) {
                                int number = i + 1;
                                Log.v("NUMBER", String.valueOf(number));
                                barEntries.set(i, new BarEntry(number, 0f));
                            }
                            // Starts at the newest item; with fewer than seven items the walk can
                            // run out of items, and the slots left over become zero.
                            int numberToUse = numbersOfCompulsions.size() - 1;
                            for (int i = startingNumber - 1; i >= 0; i--) {
                                int number = i + 1;
                                Log.v("NUMBER", String.valueOf(number));
                                if (numberToUse >= 0) {
                                    if (numberToUse < (numbersOfCompulsions.size() - 1)) {
                                        // There are other entries
                                        if ((Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse).getTime())) > TimeUnit.DAYS.toMillis(1)) {
                                            // There is a gap in this day to the next day more than 1 day between the last entry
                                            long difference1 = (Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse).getTime())) / TimeUnit.DAYS.toMillis(1);
                                            Log.v("DIFFERENCE", String.valueOf(difference1));
                                            // An older item whose slot i + 1 - difference1 would
                                            // be negative is off the chart, so everything left of
                                            // here is zeroed.
                                            if (difference1 > i + 1) {
                                                for (int i2 = i; i2 >= 0; i2--) {
                                                    int number1 = i2 + 1;
                                                    Log.v("NUMBER " + number1, String.valueOf(0));
                                                    barEntries.set(i2, new BarEntry(number1, 0f));
                                                }
                                                break;
                                            }
                                            int callTimes = i;
                                            for (int i2 = callTimes; i2 > callTimes - difference1 + 1; i2--) {
                                                if (i2 >= 0) {
                                                    barEntries.set(i2, new BarEntry(i2 + 1, 0f));
                                                }
                                            }
                                            // Moves i onto the older item's slot; the days between
                                            // it and its newer neighbour were zeroed just above.
                                            i = callTimes - (int) difference1 + 1;
                                            barEntries.set(i, new BarEntry(i + 1, numbersOfCompulsions.get(numberToUse).getNumber()));
                                        } else {
                                            NumberOfCompulsionsDayItem item = numbersOfCompulsions.get(numberToUse);
                                            barEntries.set(i, new BarEntry(number, item.getNumber()));
                                        }
                                    } else {
                                        NumberOfCompulsionsDayItem item = numbersOfCompulsions.get(numberToUse);
                                        barEntries.set(i, new BarEntry(number, item.getNumber()));
                                    }
                                } else {
                                    barEntries.set(i, new BarEntry(number, 0f));
                                }
                                numberToUse--;
                            }
                        }
                    } else {
                        // The newest item is from today, so slot 6 takes it and the walk moves
                        // left from there.
                        int numberToUse = numbersOfCompulsions.size() - 1;
                        for (int i = 6; i >= 0; i--) {
                            int number = i + 1;
                            Log.v("NUMBER", String.valueOf(number));
                            if (numberToUse >= 0) {
                                if (numberToUse < (numbersOfCompulsions.size() - 1)) {
                                    // There are other entries
                                    if ((Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse).getTime())) > TimeUnit.DAYS.toMillis(1)) {
                                        // There is a gap in this day to the next day more than 1 day between the last entry
                                        long difference = (Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbersOfCompulsions.get(numberToUse).getTime())) / TimeUnit.DAYS.toMillis(1);
                                        Log.v("DIFFERENCE", String.valueOf(difference));
                                        // Off-chart test again: when the gap reaches past slot 0,
                                        // the rest of the window is zeroed and the walk ends.
                                        if (difference > i + 1) {
                                            for (int i2 = i; i2 >= 0; i2--) {
                                                int number1 = i2 + 1;
                                                Log.v("NUMBER " + number1, String.valueOf(0));
                                                barEntries.set(i2, new BarEntry(number1, 0f));
                                            }
                                            break;
                                        }
                                        int callTimes = i;
                                        for (int i2 = callTimes; i2 > callTimes - difference + 1; i2--) {
                                            if (i2 >= 0) {
                                                barEntries.set(i2, new BarEntry(i2 + 1, 0f));
                                            }
                                        }
                                        // Example: newer item in slot 6, so i = 5, and a gap of 2
                                        // days gives difference 2; slot 5 is zeroed and the older
                                        // item goes in slot 4.
                                        i = callTimes - (int) difference + 1;
                                        barEntries.set(i, new BarEntry(i + 1, numbersOfCompulsions.get(numberToUse).getNumber()));
                                    } else {
                                        NumberOfCompulsionsDayItem item = numbersOfCompulsions.get(numberToUse);
                                        barEntries.set(i, new BarEntry(number, item.getNumber()));
                                    }
                                } else {
                                    NumberOfCompulsionsDayItem item = numbersOfCompulsions.get(numberToUse);
                                    barEntries.set(i, new BarEntry(number, item.getNumber()));
                                }
                            } else {
                                barEntries.set(i, new BarEntry(number, 0f));
                            }
                            numberToUse--;
                        }
                    }
                }
            } else {
                // Place empty entries at the right spots on the x axis of the graph
                for (int i = 0; i < 7; i++) {
                    // Using x = i + 1 keeps the empty bars aligned with the weekday labels.
                    barEntries.set(i, new BarEntry(i + 1, 0f));
                }
            }

            // The empty label is never shown because the legend is disabled above.
            BarDataSet barDataSet = new BarDataSet(barEntries, "");
            ArrayList<Integer> colors = new ArrayList<>();
            for (BarEntry barEntry : barEntries) {
                // Colours go in buckets of five by the truncated count: 0–5 gives colorProgress8,
                // 6–10 colorProgress7, and so on, with anything above 30 getting colorProgress1.
                // For example, a count of 12 gives colorProgress6. One colour is added per entry,
                // in slot order, so the colours line up with the bars.
                int yValue = (int) barEntry.getY();
                if (yValue <= 5) {
                    colors.add(context.getResources().getColor(R.color.colorProgress8));
                } else if (yValue <= 10) {
                    colors.add(context.getResources().getColor(R.color.colorProgress7));
                } else if (yValue <= 15) {
                    colors.add(context.getResources().getColor(R.color.colorProgress6));
                } else if (yValue <= 20) {
                    colors.add(context.getResources().getColor(R.color.colorProgress5));
                } else if (yValue <= 25) {
                    colors.add(context.getResources().getColor(R.color.colorProgress3));
                } else if (yValue <= 30) {
                    colors.add(context.getResources().getColor(R.color.colorProgress2));
                } else {
                    colors.add(context.getResources().getColor(R.color.colorProgress1));
                }
            }
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The edge positions 0 and 8 have no bar, so they get no label.
                    if (value == 0 || value == 8f) {
                        return "";
                    }
                    Calendar calendar = Calendar.getInstance();
                    // A value v maps to the instant 7 - v days before now: v = 7 is today and v =
                    // 1 is six days ago. The cast drops any fractional part of the value.
                    calendar.setTime(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis((int) (7 - value))));
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    // Labels are single letters, so Saturday and Sunday both show "S" and Tuesday
                    // and Thursday both show "T".
                    switch (day) {
                        case Calendar.SUNDAY:
                            return "S";
                        case Calendar.MONDAY:
                            return "M";
                        case Calendar.TUESDAY:
                            return "T";
                        case Calendar.WEDNESDAY:
                            return "W";
                        case Calendar.THURSDAY:
                            return "T";
                        case Calendar.FRIDAY:
                            return "F";
                        case Calendar.SATURDAY:
                            return "S";
                    }
                    return null;
                }
            });
            yAxisLeft.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The label at the -1 minimum is blanked so no negative value appears; other
                    // values show as truncated integers.
                    if (value == -1f) {
                        return " ";
                    }
                    return String.valueOf((int) value);
                }
            });
            // Bars carry no value text; the count is shown only by bar height and colour.
            barDataSet.setDrawValues(false);
            barDataSet.setColors(colors);
            barDataSet.setHighLightColor(context.getResources().getColor(R.color.colorDivider));
            BarData barData = new BarData(barDataSet);
            barData.setHighlightEnabled(true);
            // A width of 1 equals the spacing between x positions, so adjacent bars touch.
            barData.setBarWidth(1f);
            final BarChart compulsionsChart = chart;
            // The data is attached before invalidate so the redraw uses it.
            compulsionsChart.setData(barData);
            // The data is attached first, and the redraw request is then posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This code already runs on the UI thread, so runOnUiThread runs this runnable
                    // at once, directly after setData.
                    compulsionsChart.invalidate();
                }
            });
                }
            });
            // Nothing is passed on to onPostExecute; all the work happened in the posted runnable.
            return null;
        }
    }
}
