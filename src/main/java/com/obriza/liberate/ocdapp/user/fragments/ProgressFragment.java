/*
 * Shows a signed-in user's last seven days as two bar charts, one of daily compulsion counts and
 * one of daily anxiety or emotion values, and sets four time-of-day emoji images from seven-day
 * averages of stored compulsion numbers. onCreateView binds the views and attaches a value
 * listener to the user's node under "users". Each change stores the snapshot in a field and starts
 * a new thread that runs the shared runnable. That runnable turns the snapshot into a User, builds
 * both datasets and picks the emojis off the main thread, then posts chart updates and image loads
 * to the UI thread. onResume reruns the runnable when a stored snapshot was never drawn, and
 * onDestroy detaches the listener.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.MoodInstance;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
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
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The view fields are bound in onCreateView and then read from a worker thread by the runnable.
 * This works because onCreateView binds every view before it attaches the listener, so no snapshot
 * can reach the runnable before the charts and images exist.
 */
public class ProgressFragment extends Fragment {
    private BarChart compulsionsChart;
    private BarChart moodChart;
    /**
     * Points at the signed-in user's node. It is kept so that the same listener can be removed
     * from it before a new one is added in onCreateView, and removed again in onDestroy. It stays
     * null when nobody is signed in, and then both removals are skipped.
     */
    private DatabaseReference databaseReference;
    /**
     * Holds the latest snapshot that exists. The listener callback writes it, and the runnable
     * reads it on a worker thread. onResume also checks it to decide whether a redraw is due; null
     * there means no data has arrived yet.
     */
    private DataSnapshot dataSnapshot;
    /**
     * These four images show the emoji picked for mood entries 0 to 3 of the user. The runnable
     * fills them through Glide from the UI thread.
     */
    private ImageView morningEmoji;
    private ImageView noonEmoji;
    private ImageView eveningEmoji;
    private ImageView nightEmoji;

    /**
     * Stays true until the runnable first finds a non-null context and starts drawing. onResume
     * reads it so that a snapshot which arrived while the fragment had no context still gets drawn
     * once. After it turns false, only the listener starts the runnable.
     */
    private boolean initial = true;

    /**
     * Builds both charts and the four emoji images from the dataSnapshot field. It expects that
     * field to be set, so it is started only after a snapshot is stored. All the data work happens
     * on the calling thread, and only setData, invalidate and the Glide loads are posted to the UI
     * thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The context is captured once here, and the Glide loads posted later use this same
            // reference. When the fragment has no context, nothing at all is built, and initial
            // keeps its value so onResume can retry.
            final Context context = getContext();
            if (context != null) {
                // initial is cleared before any drawing, so a later onResume does not start a
                // second build for the same snapshot.
                initial = false;
                // The User is rebuilt from the stored snapshot on each run. Later steps assume
                // that getNumbersOfCompulsions, getEmotionInstances and getMoodEntry return
                // non-null collections.
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // Only the map values are used, so the keys play no part. The order comes from
                // each item's getTime after the sort below. Ascending order puts the newest item
                // last, and every walk below reads backwards from that end.
                ArrayList<NumberOfCompulsionsDayItem> numberOfCompulsionsDayItemArrayList = new ArrayList<>(user.getNumbersOfCompulsions().values());
                Collections.sort(numberOfCompulsionsDayItemArrayList, new Comparator<NumberOfCompulsionsDayItem>() {
                    @Override
                    public int compare(NumberOfCompulsionsDayItem o1, NumberOfCompulsionsDayItem o2) {
                        return Long.compare(o1.getTime(), o2.getTime());
                    }
                });
                // Chart set-up: no legend, x labels along the bottom, and no axis or grid lines.
                // The typeface and text color are shared with the mood chart, which is configured
                // the same way further down.
                compulsionsChart.getLegend().setEnabled(false);
                compulsionsChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

                final XAxis xAxis = compulsionsChart.getXAxis();
                // The x range runs from 0 to 8 with eight labels, so the seven bars at x 1 to 7
                // keep an empty position on each side. The x formatter returns an empty label for
                // 0 and 8.
                xAxis.setAxisMinimum(0f);
                xAxis.setDrawAxisLine(false);
                xAxis.setDrawGridLines(false);
                xAxis.setLabelCount(8);
                xAxis.setAxisMaximum(8f);
                // The font is loaded from assets on every run. It is reused for both axes of both
                // charts, so it must exist at that asset path or the load fails before any chart
                // is drawn.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/delius.ttf");
                xAxis.setTypeface(typeface);
                xAxis.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));

                final YAxis yAxis = compulsionsChart.getAxisLeft();
                yAxis.setDrawAxisLine(false);
                yAxis.setDrawGridLines(false);
                // A minimum of -1 only lasts until the bars are known. Both the non-empty and the
                // empty paths below set the left axis minimum back to 0 before the data is posted.
                yAxis.setAxisMinimum(-1);
                yAxis.setTypeface(typeface);
                yAxis.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));

                // The right axis draws no lines or labels, so the left axis alone carries the
                // scale.
                YAxis yAxis1 = compulsionsChart.getAxisRight();
                yAxis1.setDrawGridLines(false);
                yAxis1.setDrawAxisLine(false);
                yAxis1.setDrawLabels(false);

                // An empty Description replaces the chart's default description text, so no
                // caption is drawn in the corner.
                Description description = new Description();
                description.setText("");
                compulsionsChart.setDescription(description);

                // Pinch zoom is turned off here on the compulsion chart. The mood chart does not
                // make this call.
                compulsionsChart.setPinchZoom(false);
                // One bar per day of the last week, today at index 6; days without an entry stay empty
                final ArrayList<BarEntry> barEntries = new ArrayList<>(7);
                // Every placeholder starts with x 0. Each branch below replaces all seven of them
                // with entries at x = index + 1, so bar 1 falls six days before today and bar 7
                // falls on today.
                for (int i = 0; i < 7; i++) {
                    barEntries.add(new BarEntry(0, 0));
                }
                // The same placement rules run in four branches: more than seven items or not,
                // crossed with whether the newest item falls on today. The branches differ only in
                // the list they read and in the slot where the walk starts.
                if (numberOfCompulsionsDayItemArrayList.size() > 0) {
                    // More than seven items: only the newest seven can reach a slot, because the
                    // walk places at most one item per slot.
                    if (numberOfCompulsionsDayItemArrayList.size() > 7) {
                        // This copies the newest seven items in time order, so numbers.size() - 1
                        // is the newest item and index 0 is the oldest of the seven.
                        ArrayList<NumberOfCompulsionsDayItem> numbers = new ArrayList<>(numberOfCompulsionsDayItemArrayList.subList(Math.max(numberOfCompulsionsDayItemArrayList.size() - 7, 0), numberOfCompulsionsDayItemArrayList.size()));
                        // Days are compared through the values
                        // Utils.getDateMillisFromCurrentMillis returns, not through raw
                        // timestamps. Two items recorded at different hours of the same day
                        // therefore count as the same day.
                        if (Utils.getDateMillisFromCurrentMillis(numbers.get(numbers.size() - 1).getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                            // diff is the whole number of days between the newest item and today,
                            // truncated by integer division. x = 7 - diff is one past the slot for
                            // the newest item. Example: a newest item three days ago gives diff 3
                            // and x 4. Slots 6, 5 and 4 become zero, and the walk places that item
                            // in slot 3.
                            long diff = (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(numbers.get(numbers.size() - 1).getTime())) / TimeUnit.DAYS.toMillis(1);
                            Log.v("DAYS 1", String.valueOf(diff));
                            int x = 7 - (int) diff;
                            // A negative x means the newest item is more than seven days old, so
                            // nothing can land in the window and all seven bars are zero. At diff
                            // 7, x is 0: the next loop zeroes every slot and the walk below does
                            // not run.
                            if (x < 0) {
                                for (int i = 6; i >= 0; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                }
                            } else {
                                // These slots cover the days after the newest item, up to today,
                                // and none of them has an entry.
                                for (int i = 6; i >= x; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                }
                                // j points at the next item to place and starts at the newest. It
                                // moves down by one each time an item gets a slot.
                                int j = numbers.size() - 1;
                                // The walk goes from slot x - 1 down to 0, and each pass fills
                                // slot i with item j or with a zero. Once j drops below 0, every
                                // remaining older slot gets a zero.
                                for (int i = x - 1; i >= 0; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    // j below 0 means every kept item has been placed, so the
                                    // final else gives the rest zeros.
                                    if (j >= 0) {
                                        // The newest item has no newer neighbour to measure a gap
                                        // against, so it goes straight into the current slot.
                                        if (j < numbers.size() - 1) {
                                            // A gap of more than one day to the next newer item
                                            // means the days in between had no entry and need zero
                                            // bars. A gap of one day or less puts item j in the
                                            // very next slot down.
                                            if (Utils.getDateMillisFromCurrentMillis(numbers.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbers.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                                // difference is the gap in whole days, truncated,
                                                // and it is at least 1 here. It tells how many slots
                                                // below the newer item's slot item j belongs.
                                                long difference = (Utils.getDateMillisFromCurrentMillis(numbers.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbers.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                                Log.v("DIFFERENCE", String.valueOf(difference));
                                                // The newer item sits at slot i + 1, so item j
                                                // belongs `difference` slots below it. When
                                                // difference is larger than i + 1, every remaining slot
                                                // down to 0 is zeroed and the walk stops. Example: i
                                                // = 2 with a four-day gap zeroes slots 2, 1 and 0.
                                                if (difference > i + 1) {
                                                    Log.v("GREATER", "yah");
                                                    for (; i >= 0; i--) {
                                                        Log.v("NUMBER " + (i + 1), String.valueOf(0));
                                                        barEntries.set(i, new BarEntry(i + 1, 0));
                                                    }
                                                    break;
                                                } else {
                                                    Log.v("NOT GREATER", "yah");
                                                    // The inner loop fills `difference` slots from i
                                                    // downward: zeros for the days with no entry, and
                                                    // item j in the lowest of them, at start -
                                                    // difference + 1. Example: i = 4 with a three-day
                                                    // gap sets slots 4 and 3 to zero and slot 2 to item
                                                    // j.
                                                    int start = i;
                                                    // Each pass moves i and k down together, so slot i
                                                    // always equals k. The earlier check that difference
                                                    // is not above i + 1 keeps the lowest slot at 0 or
                                                    // above.
                                                    for (int k = i; k > start - difference; k--) {
                                                        Log.v("J", String.valueOf(i));
                                                        if (k >= 0) {
                                                            if (k == start - difference + 1) {
                                                                barEntries.set(i, new BarEntry(i + 1, numbers.get(j).getNumber()));
                                                                Log.v("AT IT", String.valueOf(numbers.get(j).getNumber()));
                                                            } else {
                                                                barEntries.set(i, new BarEntry(i + 1, 0));
                                                            }
                                                            i--;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    Log.v("J AFTER VALUE", String.valueOf(i));
                                                    // After the inner loop, i sits one below the last
                                                    // slot it filled. i++ cancels the outer loop's
                                                    // coming i--, so the next pass handles exactly that
                                                    // slot. In the example above, i ends at 1, becomes
                                                    // 2, and the outer i-- brings it back to 1.
                                                    i++;
                                                    // Item j now has its slot, so j moves to the next
                                                    // older item. continue skips the rest of this pass,
                                                    // because its slot work is already done.
                                                    j--;
                                                    continue;
                                                }
                                            } else {
                                                // A gap of one day or less: item j takes slot i
                                                // directly. Two items on the same day land in
                                                // neighbouring slots.
                                                barEntries.set(i, new BarEntry(i + 1, numbers.get(j).getNumber()));
                                                j--;
                                            }
                                        } else {
                                            barEntries.set(i, new BarEntry(i + 1, numbers.get(j).getNumber()));
                                            j--;
                                        }
                                    } else {
                                        // No items are left, so this older day gets a zero bar.
                                        barEntries.set(i, new BarEntry(i + 1, 0));
                                    }
                                }
                            }
                        } else {
                            // The newest item falls on today, so the walk starts at slot 6 with no
                            // leading zeros. Otherwise it follows the gap rules of the walk above.
                            // Example: items today, yesterday and four days ago fill slots 6 and
                            // 5, zero slots 4 and 3, put the oldest item in slot 2, and zero slots
                            // 1 and 0.
                            int j = numbers.size() - 1;
                            for (int i = 6; i >= 0; i--) {
                                Log.v("NUMBER", String.valueOf(i + 1));
                                if (j >= 0) {
                                    if (j < numbers.size() - 1) {
                                        if (Utils.getDateMillisFromCurrentMillis(numbers.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbers.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                            long difference = (Utils.getDateMillisFromCurrentMillis(numbers.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numbers.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                            Log.v("DIFFERENCE", String.valueOf(difference));
                                            // If the gap reaches below slot 0, item j falls
                                            // outside the week and every remaining slot from i
                                            // down becomes zero. Example: at i = 1, a three-day
                                            // gap zeroes slots 1 and 0.
                                            if (difference > i + 1) {
                                                Log.v("GREATER", "yah");
                                                for (; i >= 0; i--) {
                                                    Log.v("NUMBER " + (i + 1), String.valueOf(0));
                                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                                }
                                                break;
                                            } else {
                                                Log.v("NOT GREATER", "yah");
                                                int start = i;
                                                // Inner fill for the walk that starts today: zeros
                                                // for the missing days, and item j at slot start -
                                                // difference + 1, exactly as in the walk above.
                                                for (int k = i; k > start - difference; k--) {
                                                    Log.v("J", String.valueOf(i));
                                                    if (k >= 0) {
                                                        if (k == start - difference + 1) {
                                                            barEntries.set(i, new BarEntry(i + 1, numbers.get(j).getNumber()));
                                                            Log.v("AT IT", String.valueOf(numbers.get(j).getNumber()));
                                                        } else {
                                                            barEntries.set(i, new BarEntry(i + 1, 0));
                                                        }
                                                        i--;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                                Log.v("J AFTER VALUE", String.valueOf(i));
                                                // i++ balances the outer loop's i--, so the next
                                                // pass begins at the slot just below the one item j
                                                // took.
                                                i++;
                                                j--;
                                                continue;
                                            }
                                        } else {
                                            barEntries.set(i, new BarEntry(i + 1, numbers.get(j).getNumber()));
                                            j--;
                                        }
                                    } else {
                                        // The newest item, which is today's, goes into slot 6
                                        // before any gaps are checked.
                                        barEntries.set(i, new BarEntry(i + 1, numbers.get(j).getNumber()));
                                        j--;
                                    }
                                } else {
                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                }
                            }
                        }
                    } else {
                        // Seven items or fewer: the same steps run on the whole sorted list with
                        // no sublist. Slots older than the oldest item reach the j < 0 branch and
                        // get zeros.
                        if (Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(numberOfCompulsionsDayItemArrayList.size() - 1).getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                            // This is the same day count as in the larger-list branch. Example: a
                            // newest item from yesterday gives diff 1 and x 6, so slot 6 (today)
                            // is zero and the walk starts at slot 5.
                            long diff = (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(numberOfCompulsionsDayItemArrayList.size() - 1).getTime())) / TimeUnit.DAYS.toMillis(1);
                            Log.v("DAYS 1", String.valueOf(diff));
                            // If diff is 7 or more, x is 0 or less, so no item can fall in the
                            // window. A negative x zeroes all slots at once, and x = 0 zeroes them
                            // through the next loop.
                            int x = 7 - (int) diff;
                            if (x < 0) {
                                for (int i = 6; i >= 0; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                }
                            } else {
                                // Today and the days since the newest entry get zero bars before
                                // any item is placed.
                                for (int i = 6; i >= x; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                }
                                int j = numberOfCompulsionsDayItemArrayList.size() - 1;
                                // The walk reads the full list from its newest item backwards, one
                                // slot per pass unless a gap is found.
                                for (int i = x - 1; i >= 0; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    if (j >= 0) {
                                        if (j < numberOfCompulsionsDayItemArrayList.size() - 1) {
                                            if (Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                                long difference = (Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                                Log.v("DIFFERENCE", String.valueOf(difference));
                                                // If the gap is too wide for the slots that remain,
                                                // everything from i down to 0 becomes zero and the
                                                // walk ends, because older items would also fall
                                                // before the week.
                                                if (difference > i + 1) {
                                                    Log.v("GREATER", "yah");
                                                    for (; i >= 0; i--) {
                                                        Log.v("NUMBER " + (i + 1), String.valueOf(0));
                                                        barEntries.set(i, new BarEntry(i + 1, 0));
                                                    }
                                                    break;
                                                } else {
                                                    Log.v("NOT GREATER", "yah");
                                                    int start = i;
                                                    // This fills the gap days with zeros and puts item j
                                                    // in the lowest of them. For example, from slot 5 a
                                                    // two-day gap zeroes slot 5 and puts the item in
                                                    // slot 4.
                                                    for (int k = i; k > start - difference; k--) {
                                                        Log.v("J", String.valueOf(i));
                                                        if (k >= 0) {
                                                            if (k == start - difference + 1) {
                                                                barEntries.set(i, new BarEntry(i + 1, numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                                                Log.v("AT IT", String.valueOf(numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                                            } else {
                                                                barEntries.set(i, new BarEntry(i + 1, 0));
                                                            }
                                                            i--;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    Log.v("J AFTER VALUE", String.valueOf(i));
                                                    // The same index correction as in the other walks:
                                                    // after i++ and the loop's i--, the next pass lands
                                                    // on the first slot that is still unfilled.
                                                    i++;
                                                    j--;
                                                    continue;
                                                }
                                            } else {
                                                barEntries.set(i, new BarEntry(i + 1, numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                                j--;
                                            }
                                        } else {
                                            barEntries.set(i, new BarEntry(i + 1, numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                            j--;
                                        }
                                    } else {
                                        barEntries.set(i, new BarEntry(i + 1, 0));
                                    }
                                }
                            }
                        } else {
                            // This branch covers a short list whose newest item is today, and it
                            // has no leading zero slots. Example: two items, today and two days
                            // ago, give slot 6 the newer item, a zero in slot 5, the older item in
                            // slot 4, and zeros in slots 3 to 0.
                            int j = numberOfCompulsionsDayItemArrayList.size() - 1;
                            for (int i = 6; i >= 0; i--) {
                                if (j >= 0) {
                                    if (j < numberOfCompulsionsDayItemArrayList.size() - 1) {
                                        if (Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                            long difference = (Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfCompulsionsDayItemArrayList.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                            Log.v("DIFFERENCE", String.valueOf(difference));
                                            // The gap would place item j below slot 0, so the
                                            // remaining slots are all zeroed and the walk stops.
                                            if (difference > i + 1) {
                                                Log.v("GREATER", "yah");
                                                for (; i >= 0; i--) {
                                                    Log.v("NUMBER " + (i + 1), String.valueOf(0));
                                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                                }
                                                break;
                                            } else {
                                                Log.v("NOT GREATER", "yah");
                                                int start = i;
                                                // Inner fill: the slots between the two items get
                                                // zeros, and item j is written once k reaches start
                                                // - difference + 1.
                                                for (int k = i; k > start - difference; k--) {
                                                    Log.v("J", String.valueOf(i));
                                                    if (k >= 0) {
                                                        if (k == start - difference + 1) {
                                                            barEntries.set(i, new BarEntry(i + 1, numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                                            Log.v("AT IT", String.valueOf(numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                                        } else {
                                                            barEntries.set(i, new BarEntry(i + 1, 0));
                                                        }
                                                        i--;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                                Log.v("J AFTER VALUE", String.valueOf(i));
                                                i++;
                                                j--;
                                                continue;
                                            }
                                        } else {
                                            barEntries.set(i, new BarEntry(i + 1, numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                            j--;
                                        }
                                    } else {
                                        barEntries.set(i, new BarEntry(i + 1, numberOfCompulsionsDayItemArrayList.get(j).getNumber()));
                                        j--;
                                    }
                                } else {
                                    // The list is used up, so this slot stays at zero.
                                    barEntries.set(i, new BarEntry(i + 1, 0));
                                }
                            }
                        }
                    }
                    // The tallest bar sets the y range. Y values are cut to int before they are
                    // compared, so a fractional count is rounded down.
                    BarEntry maxBarEntryValue = Collections.max(barEntries, new Comparator<BarEntry>() {
                        @Override
                        public int compare(BarEntry o1, BarEntry o2) {
                            return Integer.compare((int) o1.getY(), (int) o2.getY());
                        }
                    });
                    // A peak above 10 stretches the axis to that peak; otherwise the axis stays at
                    // 0 to 10. Example: a peak of 14 gives 0 to 14, and a peak of 6 keeps 0 to 10.
                    if ((int) maxBarEntryValue.getY() > 10) {
                        yAxis.setAxisMaximum((int) maxBarEntryValue.getY());
                        yAxis.setAxisMinimum(0f);
                    } else {
                        yAxis.setAxisMaximum(10f);
                        yAxis.setAxisMinimum(0f);
                    }
                } else {
                    // With no compulsion items at all, the chart shows seven zero bars on a 0 to
                    // 10 axis.
                    for (int i = 0; i < 7; i++) {
                        barEntries.set(i, new BarEntry(i + 1, 0));
                    }
                    yAxis.setAxisMaximum(10f);
                    yAxis.setAxisMinimum(0f);
                }

                // The empty label matches the legend, which is turned off above.
                BarDataSet barDataSet = new BarDataSet(barEntries, "");

                // Colors are built in bar order, one per bar, from the count read as an int. Up to
                // 15 gives colorProgress10, then steps of 15 give colorProgress8, 7, 5, 3 and 2,
                // and anything above 90 gives colorProgress1. Example: a count of 40 falls in 31
                // to 45 and gets colorProgress7, and a zero bar gets colorProgress10.
                ArrayList<Integer> colors = new ArrayList<>();
                for (BarEntry barEntry : barEntries) {
                    int value = (int) barEntry.getY();
                    if (value <= 15) {
                        colors.add(context.getResources().getColor(R.color.colorProgress10));
                    } else if (value <= 30) {
                        colors.add(context.getResources().getColor(R.color.colorProgress8));
                    } else if (value <= 45) {
                        colors.add(context.getResources().getColor(R.color.colorProgress7));
                    } else if (value <= 60) {
                        colors.add(context.getResources().getColor(R.color.colorProgress5));
                    } else if (value <= 75) {
                        colors.add(context.getResources().getColor(R.color.colorProgress3));
                    } else if (value <= 90) {
                        colors.add(context.getResources().getColor(R.color.colorProgress2));
                    } else {
                        colors.add(context.getResources().getColor(R.color.colorProgress1));
                    }
                }

                // Turns x positions 1 to 7 into one-letter weekdays by subtracting 7 - value days
                // from now. Position 7 is today and position 1 is six days earlier. Tuesday and
                // Thursday both show T, and Saturday and Sunday both show S.
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        // The positions 0 and 8 sit outside the bars and get empty labels.
                        if (value == 0 || value == 8) {
                            return "";
                        } else {
                            Calendar instance = Calendar.getInstance();
                            // The int cast drops any fraction of 7 - value, so a label at 6.5 is
                            // counted zero days back and reads as today.
                            long time = System.currentTimeMillis() - TimeUnit.DAYS.toMillis((int) (7 - value));
                            instance.setTime(new Date(time));
                            // Calendar.getInstance uses the default time zone and locale. The
                            // weekday therefore follows the device clock, just like the day values
                            // used to place the bars.
                            switch (instance.get(Calendar.DAY_OF_WEEK)) {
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
                                default:
                                    return null;
                            }
                        }
                    }
                });

                // Y labels print as whole numbers, so any fraction is dropped. The value -1, which
                // was the axis minimum set at first, gets a blank label.
                yAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        if (value == -1) {
                            return " ";
                        } else {
                            return String.valueOf((int) value);
                        }
                    }
                });
                // The numbers above the bars are turned off, the colors line up with the bars by
                // index, and a tapped bar is drawn in colorDivider.
                barDataSet.setDrawValues(false);
                barDataSet.setColors(colors);
                barDataSet.setHighLightColor(context.getResources().getColor(R.color.colorDivider));


                // This wraps the one dataset. barData is final because the Runnable posted below
                // reads it.
                final BarData barData = new BarData(barDataSet);

                barData.setHighlightEnabled(true);
                // The bar width equals the one-unit spacing between x positions, so neighbouring
                // bars touch with no gap.
                barData.setBarWidth(1);

                // The runnable runs on a worker thread, so the chart update is posted to the UI
                // thread. If the fragment has no activity at this point, the update is dropped and
                // the chart keeps its old data.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The chart redraws only after invalidate, so it must follow setData.
                            compulsionsChart.setData(barData);
                            compulsionsChart.invalidate();
                        }
                    });
                }


                // The mood chart uses the same x layout as the compulsion chart, with bars at 1 to
                // 7 and empty positions at 0 and 8. Unlike that chart, its y axis is fixed below.
                moodChart.getLegend().setEnabled(false);
                moodChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

                // These x-axis settings are the same as the compulsion chart's, so the weekday
                // labels of both charts line up under their bars.
                final XAxis xAxis2 = moodChart.getXAxis();
                xAxis2.setAxisMinimum(0f);
                xAxis2.setAxisMaximum(8f);
                xAxis2.setDrawGridLines(false);
                xAxis2.setLabelCount(8);
                xAxis2.setDrawAxisLine(false);
                xAxis2.setTypeface(typeface);
                xAxis2.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));

                // The y axis is fixed at 0 to 10 with ten labels, whatever the values are. A value
                // above 10 would therefore be drawn past the top.
                final YAxis yAxis2 = moodChart.getAxisLeft();
                yAxis2.setDrawLabels(true);
                yAxis2.setDrawGridLines(false);
                yAxis2.setAxisMinimum(0f);
                yAxis2.setLabelCount(10);
                yAxis2.setAxisMaximum(10f);
                yAxis2.setDrawAxisLine(false);
                yAxis2.setTypeface(typeface);
                yAxis2.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));

                // The right axis is hidden, as it is on the compulsion chart.
                YAxis yAxis3 = moodChart.getAxisRight();
                yAxis3.setDrawGridLines(false);
                yAxis3.setDrawLabels(false);
                yAxis3.setDrawAxisLine(false);

                Description description2 = new Description();
                description2.setText("");
                moodChart.setDescription(description2);

                // Emotion instances are taken from the user's map values and sorted by time
                // ascending, so the newest one is last. They are placed with the same backward
                // walk as the compulsion counts.
                final ArrayList<EmotionInstance> numberOfEmotionInstances = new ArrayList<>(user.getEmotionInstances().values());

                Collections.sort(numberOfEmotionInstances, new Comparator<EmotionInstance>() {
                    @Override
                    public int compare(EmotionInstance o1, EmotionInstance o2) {
                        return Long.compare(o1.getTime(), o2.getTime());
                    }
                });


                // Days without an emotion entry default to a mood value of 3
                ArrayList<BarEntry> barEntries2 = new ArrayList<>(7);
                // The placeholders at x 0 are all replaced by the branches below. Days without an
                // entry get 3, not 0, so the default bar has a visible height on the 0 to 10 axis.
                for (int i = 0; i < 7; i++) {
                    barEntries2.add(new BarEntry(0, 0));
                }

                // This uses the same four branches and slot rules as the compulsion chart. Only
                // the item value and the filler value of 3 differ.
                if (numberOfEmotionInstances.size() > 0) {
                    if (numberOfEmotionInstances.size() > 7) {
                        // More than seven instances: only the newest seven are copied, in time
                        // order, because the walk can place at most seven.
                        ArrayList<EmotionInstance> emotions = new ArrayList<>(numberOfEmotionInstances.subList(Math.max(numberOfEmotionInstances.size() - 7, 0), numberOfEmotionInstances.size()));
                        // The newest instance is not from today, so the slots from today back to
                        // the day after it are filled with 3 before the walk.
                        if (Utils.getDateMillisFromCurrentMillis(emotions.get(emotions.size() - 1).getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                            // Example: a newest instance two days ago gives diff 2 and x 5. Slots
                            // 6 and 5 get 3, and the walk places that instance in slot 4.
                            long diff = (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(emotions.get(emotions.size() - 1).getTime())) / TimeUnit.DAYS.toMillis(1);
                            Log.v("DAYS", String.valueOf(diff));
                            int x = 7 - (int) diff;
                            // The newest instance is more than seven days old, so the whole week
                            // shows the default 3.
                            if (x < 0) {
                                for (int i = 6; i >= 0; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                }
                            } else {
                                // These are the days after the newest instance, and each gets the
                                // default 3.
                                for (int i = 6; i >= x; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                }
                                // j starts at the newest kept instance and goes down once per
                                // placed instance.
                                int j = emotions.size() - 1;
                                // Each pass gives slot i either instance j's value or the default
                                // 3. Once j is below 0, the remaining slots get 3.
                                for (int i = x - 1; i >= 0; i--) {
                                    Log.v("NUMBER", String.valueOf(i + 1));
                                    if (j >= 0) {
                                        if (j < emotions.size() - 1) {
                                            // A gap of more than a day to the next newer instance
                                            // leaves slots to fill with 3. A gap of a day or less
                                            // puts instance j in the next slot.
                                            if (Utils.getDateMillisFromCurrentMillis(emotions.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(emotions.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                                long difference = (Utils.getDateMillisFromCurrentMillis(emotions.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(emotions.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                                Log.v("DIFFERENCE", String.valueOf(difference));
                                                // If the gap reaches below slot 0, the rest of the
                                                // week is filled with 3 and the walk stops.
                                                if (difference > i + 1) {
                                                    Log.v("GREATER", "yah");
                                                    for (; i >= 0; i--) {
                                                        Log.v("NUMBER " + (i + 1), String.valueOf(0));
                                                        barEntries2.set(i, new BarEntry(i + 1, 3));
                                                    }
                                                    break;
                                                } else {
                                                    Log.v("NOT GREATER", "yah");
                                                    // Inner fill: 3 for each day without an entry, and
                                                    // the instance's value at slot start - difference +
                                                    // 1.
                                                    int start = i;
                                                    for (int k = i; k > start - difference; k--) {
                                                        Log.v("J", String.valueOf(i));
                                                        if (k >= 0) {
                                                            if (k == start - difference + 1) {
                                                                // A bar takes the instance's anxiety when it is
                                                                // above 0, and its emotion number otherwise.
                                                                // Example: anxiety 0 with emotion number 7 gives a
                                                                // bar of 7, while anxiety 4 gives 4 whatever the
                                                                // emotion number is.
                                                                if (emotions.get(j).getAnxiety() > 0) {
                                                                    barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getAnxiety()));
                                                                } else {
                                                                    barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getEmotionNumber()));
                                                                }
                                                            } else {
                                                                barEntries2.set(i, new BarEntry(i + 1, 3));
                                                            }
                                                            i--;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    Log.v("J AFTER VALUE", String.valueOf(i));
                                                    i++;
                                                    j--;
                                                    continue;
                                                }
                                            } else {
                                                // The gap is one day or less, so instance j takes
                                                // slot i directly, using the same anxiety-first
                                                // rule.
                                                if (emotions.get(j).getAnxiety() > 0) {
                                                    barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getAnxiety()));
                                                } else {
                                                    barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getEmotionNumber()));
                                                }
                                                j--;
                                            }
                                        } else {
                                            // The newest instance has no newer neighbour to
                                            // compare with, so it goes straight into the current
                                            // slot.
                                            if (emotions.get(j).getAnxiety() > 0) {
                                                barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getAnxiety()));
                                            } else {
                                                barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getEmotionNumber()));
                                            }
                                            j--;
                                        }
                                    } else {
                                        // All instances are placed, so older days get the default
                                        // 3.
                                        barEntries2.set(i, new BarEntry(i + 1, 3));
                                    }
                                }
                            }
                        } else {
                            // The newest instance falls on today, so the walk starts at slot 6
                            // with no leading default slots.
                            Log.v("HERE", "yah");
                            // The walk follows the same gap rules as the one above, reading
                            // backwards from the newest instance.
                            int j = emotions.size() - 1;
                            for (int i = 6; i >= 0; i--) {
                                if (j >= 0) {
                                    if (j < emotions.size() - 1) {
                                        if (Utils.getDateMillisFromCurrentMillis(emotions.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(emotions.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                            long difference = (Utils.getDateMillisFromCurrentMillis(emotions.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(emotions.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                            Log.v("DIFFERENCE", String.valueOf(difference));
                                            if (difference > i + 1) {
                                                Log.v("GREATER", "yah");
                                                for (; i >= 0; i--) {
                                                    Log.v("NUMBER " + (i + 1), String.valueOf(0));
                                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                                }
                                                break;
                                            } else {
                                                Log.v("NOT GREATER", "yah");
                                                int start = i;
                                                // This fills the gap days with 3 and puts instance
                                                // j's value at the lowest slot of the gap. Example:
                                                // from slot 6, a two-day gap puts 3 in slot 6 and
                                                // the instance in slot 5.
                                                for (int k = i; k > start - difference; k--) {
                                                    Log.v("J", String.valueOf(i));
                                                    if (k >= 0) {
                                                        if (k == start - difference + 1) {
                                                            if (emotions.get(j).getAnxiety() > 0) {
                                                                barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getAnxiety()));
                                                            } else {
                                                                barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getEmotionNumber()));
                                                            }
                                                        } else {
                                                            barEntries2.set(i, new BarEntry(i + 1, 3));
                                                        }
                                                        i--;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                                i++;
                                                j--;
                                                continue;
                                            }
                                        } else {
                                            if (emotions.get(j).getAnxiety() > 0) {
                                                barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getAnxiety()));
                                            } else {
                                                barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getEmotionNumber()));
                                            }
                                            j--;
                                        }
                                    } else {
                                        if (emotions.get(j).getAnxiety() > 0) {
                                            barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getAnxiety()));
                                        } else {
                                            barEntries2.set(i, new BarEntry(i + 1, emotions.get(j).getEmotionNumber()));
                                        }
                                        j--;
                                    }
                                } else {
                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                }
                            }
                        }
                    } else {
                        // Seven instances or fewer: the full sorted list goes through the same
                        // steps, and slots older than the oldest instance end at 3.
                        if (Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(numberOfEmotionInstances.size() - 1).getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                            long diff = (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(numberOfEmotionInstances.size() - 1).getTime())) / TimeUnit.DAYS.toMillis(1);
                            // x is one past the slot of the newest instance. A negative x means
                            // nothing lies within seven days, so every bar is 3.
                            int x = 7 - (int) diff;
                            if (x < 0) {
                                for (int i = 6; i >= 0; i--) {
                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                }
                            } else {
                                for (int i = 6; i >= x; i--) {
                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                }
                                // The backward walk starts at the newest instance in the full
                                // list.
                                int j = numberOfEmotionInstances.size() - 1;
                                for (int i = x - 1; i >= 0; i--) {
                                    if (j >= 0) {
                                        if (j < numberOfEmotionInstances.size() - 1) {
                                            if (Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                                long difference = (Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                                // The gap would fall below slot 0, so the remaining
                                                // slots get 3 and the walk ends.
                                                if (difference > i + 1) {
                                                    for (; i >= 0; i--) {
                                                        barEntries2.set(i, new BarEntry(i + 1, 3));
                                                    }
                                                    break;
                                                } else {
                                                    // The slots between the two instances get 3, and
                                                    // instance j lands at start - difference + 1. After
                                                    // the loop, i++ lets the outer i-- resume at the
                                                    // next unfilled slot.
                                                    int start = i;
                                                    for (int k = i; k > start - difference; k--) {
                                                        if (k >= 0) {
                                                            if (k == start - difference + 1) {
                                                                if (numberOfEmotionInstances.get(j).getAnxiety() > 0) {
                                                                    barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getAnxiety()));
                                                                } else {
                                                                    barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getEmotionNumber()));
                                                                }
                                                            } else {
                                                                barEntries2.set(i, new BarEntry(i + 1, 3));
                                                            }
                                                            i--;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    i++;
                                                    j--;
                                                    continue;
                                                }
                                            } else {
                                                if (numberOfEmotionInstances.get(j).getAnxiety() > 0) {
                                                    barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getAnxiety()));
                                                } else {
                                                    barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getEmotionNumber()));
                                                }
                                                j--;
                                            }
                                        } else {
                                            if (numberOfEmotionInstances.get(j).getAnxiety() > 0) {
                                                barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getAnxiety()));
                                            } else {
                                                barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getEmotionNumber()));
                                            }
                                            j--;
                                        }
                                    } else {
                                        barEntries2.set(i, new BarEntry(i + 1, 3));
                                    }
                                }
                            }
                        } else {
                            // A short list whose newest instance is today: the walk starts at slot
                            // 6.
                            int j = numberOfEmotionInstances.size() - 1;
                            for (int i = 6; i >= 0; i--) {
                                if (j >= 0) {
                                    if (j < numberOfEmotionInstances.size() - 1) {
                                        if (Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j).getTime()) > TimeUnit.DAYS.toMillis(1)) {
                                            long difference = (Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j + 1).getTime()) - Utils.getDateMillisFromCurrentMillis(numberOfEmotionInstances.get(j).getTime())) / TimeUnit.DAYS.toMillis(1);
                                            // If the gap leaves no slot at or above 0 for instance
                                            // j, the rest of the week is filled with the default
                                            // value.
                                            if (difference > i + 1) {
                                                for (; i >= 0; i--) {
                                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                                }
                                                break;
                                            } else {
                                                int start = i;
                                                for (int k = i; k > start - difference; k--) {
                                                    if (k >= 0) {
                                                        if (k == start - difference + 1) {
                                                            if (numberOfEmotionInstances.get(j).getAnxiety() > 0) {
                                                                barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getAnxiety()));
                                                            } else {
                                                                barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getEmotionNumber()));
                                                            }
                                                        } else {
                                                            barEntries2.set(i, new BarEntry(i + 1, 3));
                                                        }
                                                        i--;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                                i++;
                                                j--;
                                                continue;
                                            }
                                        } else {
                                            if (numberOfEmotionInstances.get(j).getAnxiety() > 0) {
                                                barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getAnxiety()));
                                            } else {
                                                barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getEmotionNumber()));
                                            }
                                            j--;
                                        }
                                    } else {
                                        if (numberOfEmotionInstances.get(j).getAnxiety() > 0) {
                                            barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getAnxiety()));
                                        } else {
                                            barEntries2.set(i, new BarEntry(i + 1, numberOfEmotionInstances.get(j).getEmotionNumber()));
                                        }
                                        j--;
                                    }
                                } else {
                                    barEntries2.set(i, new BarEntry(i + 1, 3));
                                }
                            }
                        }
                    }
                } else {
                    // With no emotion instances at all, the week shows seven bars at the default
                    // 3.
                    for (int i = 0; i < 7; i++) {
                        barEntries2.set(i, new BarEntry(i + 1, 3));
                    }
                }

                // The empty label matches the legend, which is turned off above.
                BarDataSet barDataSet2 = new BarDataSet(barEntries2, "");

                // Colors are picked by exact int value, from 1 for colorProgress10 down to 10 for
                // colorProgress1, so higher values use lower-numbered colors. Example: a default
                // bar of 3 gets colorProgress8, and a bar of 9 gets colorProgress2. Only values 1
                // to 10 add a color.
                ArrayList<Integer> colors2 = new ArrayList<>();
                for (BarEntry barEntry : barEntries2) {
                    // The float Y is cut to int, so a value such as 3.6 takes the color for 3.
                    switch ((int) barEntry.getY()) {
                        case 1:
                            colors2.add(context.getResources().getColor(R.color.colorProgress10));
                            break;
                        case 2:
                            colors2.add(context.getResources().getColor(R.color.colorProgress9));
                            break;
                        case 3:
                            colors2.add(context.getResources().getColor(R.color.colorProgress8));
                            break;
                        case 4:
                            colors2.add(context.getResources().getColor(R.color.colorProgress7));
                            break;
                        case 5:
                            colors2.add(context.getResources().getColor(R.color.colorProgress6));
                            break;
                        case 6:
                            colors2.add(context.getResources().getColor(R.color.colorProgress5));
                            break;
                        case 7:
                            colors2.add(context.getResources().getColor(R.color.colorProgress4));
                            break;
                        case 8:
                            colors2.add(context.getResources().getColor(R.color.colorProgress3));
                            break;
                        case 9:
                            colors2.add(context.getResources().getColor(R.color.colorProgress2));
                            break;
                        case 10:
                            colors2.add(context.getResources().getColor(R.color.colorProgress1));
                            break;
                    }
                }

                // These weekday labels are built the same way as the compulsion chart's: now minus
                // 7 - value days, with empty labels at 0 and 8.
                xAxis2.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        if (value == 0 || value == 8) {
                            return "";
                        } else {
                            Calendar instance = Calendar.getInstance();
                            long time = System.currentTimeMillis() - TimeUnit.DAYS.toMillis((int) (7 - value));
                            instance.setTime(new Date(time));
                            switch (instance.get(Calendar.DAY_OF_WEEK)) {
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
                                default:
                                    return null;
                            }
                        }
                    }
                });

                // The mood axis leaves the label at 0 blank and prints the other values as whole
                // numbers.
                yAxis2.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        if (value == 0) {
                            return " ";
                        } else {
                            return String.valueOf((int) value);
                        }
                    }
                });
                // The bar values are hidden, the colors apply by index, and a tapped bar is drawn
                // in colorDivider.
                barDataSet2.setDrawValues(false);
                barDataSet2.setColors(colors2);
                barDataSet2.setHighLightColor(context.getResources().getColor(R.color.colorDivider));

                // The width of 1 matches the x spacing, as on the compulsion chart, so the bars
                // touch.
                BarData barData2 = new BarData(barDataSet2);

                barData2.setBarWidth(1);
                barData2.setHighlightEnabled(true);

                // The mood chart's update is posted to the UI thread for the same reason as the
                // compulsion chart's, and it is dropped when no activity is attached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moodChart.setData(barData2);
                            moodChart.invalidate();
                        }
                    });
                }

                // Averages over the last seven days pick the emoji for each time of day
                long startDate = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7));

                // The mood entries are read by position: 0 to 3 feed morningEmoji, noonEmoji,
                // eveningEmoji and nightEmoji, in that order. The list therefore needs at least
                // four items.
                ArrayList<MoodInstance> moodInstances = user.getMoodEntry();

                // The same averaging runs four times, once for each position. Only the list index,
                // the log tag and the target image differ.
                MoodInstance morning = moodInstances.get(0);
                // A null or empty map has nothing to average, so the last else shows the nodata
                // image.
                if (morning.getCompulsionNumbers() != null && morning.getCompulsionNumbers().size() > 0) {
                    // The map is walked with an explicit iterator because entries are removed
                    // while it runs.
                    Iterator<Map.Entry<String, Integer>> iterator = morning.getCompulsionNumbers().entrySet().iterator();
                    int compulsionsCount = 0;
                    int total = 0;
                    while (iterator.hasNext()) {
                        Map.Entry entry = iterator.next();
                        // Each key is parsed as a millisecond value and compared with startDate.
                        // Only entries at or after the cutoff seven days back count toward the
                        // average. A key that is not a number would throw here.
                        if (Long.parseLong((String) entry.getKey()) >= startDate) {
                            // Each value is read as a Long. The sum is worked out as a long and
                            // then narrowed to int.
                            total = (int) (total + (Long) entry.getValue());
                            compulsionsCount++;
                        }
                        // Every visited entry is removed, whether it counted or not, so this
                        // MoodInstance's map is empty after the loop.
                        iterator.remove();
                    }
                    // If entries exist but none fall in the window, compulsionsCount is 0. The
                    // else branch then shows nodata and never divides by zero.
                    if (compulsionsCount > 0) {
                        // Both operands are ints, so the division drops the fraction before the
                        // result becomes a double. Example: a total of 29 over 3 entries gives 9,
                        // not 9.67, which picks emoji2.
                        double average = total / compulsionsCount;
                        Log.v("AVERGAE M", String.valueOf(average));
                        // average2 is final because the posted Runnable reads it.
                        final int average2 = (int) average;
                        // getActivity is checked before posting and again inside the posted
                        // Runnable, because the fragment can detach between those two moments.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // The buckets use the whole-number average: 1 to 4 gives
                                        // emoji1, 5 to 9 emoji2, 10 to 14 emoji3, 15 to 19 emoji4
                                        // and 20 to 24 emoji5. 25 to 29 gives emoji6, and after
                                        // that the steps are ten wide: 30 to 39 emoji7, 40 to 49
                                        // emoji8 and 50 to 59 emoji9.
                                        if (average2 > 0 && average2 < 5) {
                                            Glide.with(context).load(R.drawable.emoji1).into(morningEmoji);
                                        } else if (average2 >= 5 && average2 < 10) {
                                            Glide.with(context).load(R.drawable.emoji2).into(morningEmoji);
                                        } else if (average2 >= 10 && average2 < 15) {
                                            Glide.with(context).load(R.drawable.emoji3).into(morningEmoji);
                                        } else if (average2 >= 15 && average2 < 20) {
                                            Glide.with(context).load(R.drawable.emoji4).into(morningEmoji);
                                        } else if (average2 >= 20 && average2 < 25) {
                                            Glide.with(context).load(R.drawable.emoji5).into(morningEmoji);
                                        } else if (average2 >= 25 && average2 < 30) {
                                            Glide.with(context).load(R.drawable.emoji6).into(morningEmoji);
                                        } else if (average2 >= 30 && average2 < 40) {
                                            Glide.with(context).load(R.drawable.emoji7).into(morningEmoji);
                                        } else if (average2 >= 40 && average2 < 50) {
                                            Glide.with(context).load(R.drawable.emoji8).into(morningEmoji);
                                        } else if (average2 >= 50 && average2 < 60) {
                                            Glide.with(context).load(R.drawable.emoji9).into(morningEmoji);
                                        } else if (average2 == 0) {
                                            Glide.with(context).load(R.drawable.nodata).into(morningEmoji);
                                        } else {
                                            Glide.with(context).load(R.drawable.emoji10).into(morningEmoji);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Entries exist, but all of them are older than the cutoff, so the morning
                        // image shows nodata.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        Glide.with(context).load(R.drawable.nodata).into(morningEmoji);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // There is no map, or it is empty, so the morning image shows nodata.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Glide.with(context).load(R.drawable.nodata).into(morningEmoji);
                                }
                            }
                        });
                    }
                }
                // Position 1 gets the same cutoff, the same integer average and the same buckets,
                // and the result goes to noonEmoji.
                MoodInstance noon = user.getMoodEntry().get(1);
                // A null or empty map for position 1 shows nodata on noonEmoji.
                if (noon.getCompulsionNumbers() != null && noon.getCompulsionNumbers().size() > 0) {
                    Iterator<Map.Entry<String, Integer>> iterator = noon.getCompulsionNumbers().entrySet().iterator();
                    int compulsionsCount = 0;
                    int total = 0;
                    while (iterator.hasNext()) {
                        Map.Entry entry = iterator.next();
                        if (Long.parseLong((String) entry.getKey()) >= startDate) {
                            total = (int) (total + (Long) entry.getValue());
                            compulsionsCount++;
                        }
                        iterator.remove();
                    }
                    if (compulsionsCount > 0) {
                        // Integer division again: for example, 12 over 5 entries gives 2, which
                        // selects emoji1.
                        double average = total / compulsionsCount;
                        Log.v("AVERGAE A", String.valueOf(average));
                        final int average2 = (int) average;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // The noon image uses the same ranges as the morning one:
                                        // 1 to 4 emoji1 up to 50 to 59 emoji9, 0 gives nodata, and
                                        // anything else emoji10.
                                        if (average2 > 0 && average2 < 5) {
                                            Glide.with(context).load(R.drawable.emoji1).into(noonEmoji);
                                        } else if (average2 >= 5 && average2 < 10) {
                                            Glide.with(context).load(R.drawable.emoji2).into(noonEmoji);
                                        } else if (average2 >= 10 && average2 < 15) {
                                            Glide.with(context).load(R.drawable.emoji3).into(noonEmoji);
                                        } else if (average2 >= 15 && average2 < 20) {
                                            Glide.with(context).load(R.drawable.emoji4).into(noonEmoji);
                                        } else if (average2 >= 20 && average2 < 25) {
                                            Glide.with(context).load(R.drawable.emoji5).into(noonEmoji);
                                        } else if (average2 >= 25 && average2 < 30) {
                                            Glide.with(context).load(R.drawable.emoji6).into(noonEmoji);
                                        } else if (average2 >= 30 && average2 < 40) {
                                            Glide.with(context).load(R.drawable.emoji7).into(noonEmoji);
                                        } else if (average2 >= 40 && average2 < 50) {
                                            Glide.with(context).load(R.drawable.emoji8).into(noonEmoji);
                                        } else if (average2 >= 50 && average2 < 60) {
                                            Glide.with(context).load(R.drawable.emoji9).into(noonEmoji);
                                        } else if (average2 == 0) {
                                            Glide.with(context).load(R.drawable.nodata).into(noonEmoji);
                                        } else {
                                            Glide.with(context).load(R.drawable.emoji10).into(noonEmoji);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // No noon entry falls in the last seven days, so noonEmoji shows nodata.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        Glide.with(context).load(R.drawable.nodata).into(noonEmoji);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // The noon map is null or empty, so noonEmoji shows nodata.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Glide.with(context).load(R.drawable.nodata).into(noonEmoji);
                                }
                            }
                        });
                    }
                }
                // Position 2 is averaged the same way into eveningEmoji, and its map is also
                // emptied by the iterator removals.
                MoodInstance evening = user.getMoodEntry().get(2);
                if (evening.getCompulsionNumbers() != null && evening.getCompulsionNumbers().size() > 0) {
                    Iterator<Map.Entry<String, Integer>> iterator = evening.getCompulsionNumbers().entrySet().iterator();
                    int compulsionsCount = 0;
                    int total = 0;
                    while (iterator.hasNext()) {
                        Map.Entry entry = iterator.next();
                        if (Long.parseLong((String) entry.getKey()) >= startDate) {
                            total = (int) (total + (Long) entry.getValue());
                            compulsionsCount++;
                        }
                        iterator.remove();
                    }
                    if (compulsionsCount > 0) {
                        // Example: a total of 45 over 2 entries gives 22, which falls in the 20 to
                        // 24 range and selects emoji5.
                        double average = total / compulsionsCount;
                        Log.v("AVERGAE E", String.valueOf(average));
                        final int average2 = (int) average;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // The evening image uses the same ranges as the other
                                        // three.
                                        if (average2 > 0 && average2 < 5) {
                                            Glide.with(context).load(R.drawable.emoji1).into(eveningEmoji);
                                        } else if (average2 >= 5 && average2 < 10) {
                                            Glide.with(context).load(R.drawable.emoji2).into(eveningEmoji);
                                        } else if (average2 >= 10 && average2 < 15) {
                                            Glide.with(context).load(R.drawable.emoji3).into(eveningEmoji);
                                        } else if (average2 >= 15 && average2 < 20) {
                                            Glide.with(context).load(R.drawable.emoji4).into(eveningEmoji);
                                        } else if (average2 >= 20 && average2 < 25) {
                                            Glide.with(context).load(R.drawable.emoji5).into(eveningEmoji);
                                        } else if (average2 >= 25 && average2 < 30) {
                                            Glide.with(context).load(R.drawable.emoji6).into(eveningEmoji);
                                        } else if (average2 >= 30 && average2 < 40) {
                                            Glide.with(context).load(R.drawable.emoji7).into(eveningEmoji);
                                        } else if (average2 >= 40 && average2 < 50) {
                                            Glide.with(context).load(R.drawable.emoji8).into(eveningEmoji);
                                        } else if (average2 >= 50 && average2 < 60) {
                                            Glide.with(context).load(R.drawable.emoji9).into(eveningEmoji);
                                        } else if (average2 == 0) {
                                            Glide.with(context).load(R.drawable.nodata).into(eveningEmoji);
                                        } else {
                                            Glide.with(context).load(R.drawable.emoji10).into(eveningEmoji);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Nothing falls within the window, so eveningEmoji shows nodata.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        Glide.with(context).load(R.drawable.nodata).into(eveningEmoji);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Glide.with(context).load(R.drawable.nodata).into(eveningEmoji);
                                }
                            }
                        });
                    }
                }

                // Position 3, the last one read, feeds nightEmoji. This is the highest index the
                // code needs from getMoodEntry.
                MoodInstance night = user.getMoodEntry().get(3);
                if (night.getCompulsionNumbers() != null && night.getCompulsionNumbers().size() > 0) {
                    Iterator<Map.Entry<String, Integer>> iterator = night.getCompulsionNumbers().entrySet().iterator();
                    int compulsionsCount = 0;
                    int total = 0;
                    while (iterator.hasNext()) {
                        Map.Entry entry = iterator.next();
                        if (Long.parseLong((String) entry.getKey()) >= startDate) {
                            total = (int) (total + (Long) entry.getValue());
                            compulsionsCount++;
                        }
                        iterator.remove();
                    }
                    if (compulsionsCount > 0) {
                        // Example: a total of 130 over 2 entries gives 65, which is past the last
                        // range and selects emoji10.
                        double average = total / compulsionsCount;
                        Log.v("AVERGAE N", String.valueOf(average));
                        final int average2 = (int) average;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The context is checked again on the UI thread before Glide
                                    // loads into nightEmoji.
                                    if (getActivity() != null) {
                                        if (average2 > 0 && average2 < 5) {
                                            Glide.with(context).load(R.drawable.emoji1).into(nightEmoji);
                                        } else if (average2 >= 5 && average2 < 10) {
                                            Glide.with(context).load(R.drawable.emoji2).into(nightEmoji);
                                        } else if (average2 >= 10 && average2 < 15) {
                                            Glide.with(context).load(R.drawable.emoji3).into(nightEmoji);
                                        } else if (average2 >= 15 && average2 < 20) {
                                            Glide.with(context).load(R.drawable.emoji4).into(nightEmoji);
                                        } else if (average2 >= 20 && average2 < 25) {
                                            Glide.with(context).load(R.drawable.emoji5).into(nightEmoji);
                                        } else if (average2 >= 25 && average2 < 30) {
                                            Glide.with(context).load(R.drawable.emoji6).into(nightEmoji);
                                        } else if (average2 >= 30 && average2 < 40) {
                                            Glide.with(context).load(R.drawable.emoji7).into(nightEmoji);
                                        } else if (average2 >= 40 && average2 < 50) {
                                            Glide.with(context).load(R.drawable.emoji8).into(nightEmoji);
                                        } else if (average2 >= 50 && average2 < 60) {
                                            Glide.with(context).load(R.drawable.emoji9).into(nightEmoji);
                                        } else if (average2 == 0) {
                                            Glide.with(context).load(R.drawable.nodata).into(nightEmoji);
                                        } else {
                                            Glide.with(context).load(R.drawable.emoji10).into(nightEmoji);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // No night entry falls in the last seven days, so nightEmoji shows nodata.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        Glide.with(context).load(R.drawable.nodata).into(nightEmoji);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // The night map is null or empty, so nightEmoji shows nodata.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Glide.with(context).load(R.drawable.nodata).into(nightEmoji);
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Firebase calls this once with the node's current value when the listener is attached, and
     * again after each change.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A snapshot for a node that does not exist is ignored, so the charts keep whatever
            // they last showed.
            if (dataSnapshot.exists()) {
                // The parameter has the same name as the field, so the qualified name is needed to
                // store it where the runnable reads it.
                ProgressFragment.this.dataSnapshot = dataSnapshot;
                // Each change starts its own thread. The chart data is then built away from the
                // main thread, which the listener callback runs on.
                new Thread(runnable).start();
            }
        }

        // This is called when the read is refused or stops. Firebase removes the listener in that
        // case, so no further updates arrive.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // The database error message is shown as a long toast. getContext may be null if the
            // fragment has already detached.
            Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * This runs on every resume, so the build starts only when it has not started before.
     */
    @Override
    public void onResume() {
        Log.v("RESUM", "YAS");
        // A stored snapshot with initial still true means the runnable ran without a context and
        // drew nothing. Starting it again here draws that data. Once a build has begun, initial is
        // false and this does nothing.
        if (dataSnapshot != null && initial == true) {
            new Thread(runnable).start();
        }
        // The parent's onResume runs after the optional restart.
        super.onResume();
    }

    /**
     * Inflates the layout, binds the views the runnable draws into, and starts listening. The
     * binding comes first, so the listener's first callback finds the views set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view means new chart and image references. Any snapshot that arrives later draws
        // into these.
        View view = inflater.inflate(R.layout.progress_fragment, container, false);
        compulsionsChart = view.findViewById(R.id.graph);
        moodChart = view.findViewById(R.id.graph_1);
        morningEmoji = view.findViewById(R.id.morning_emoji);
        noonEmoji = view.findViewById(R.id.noon_emoji);
        eveningEmoji = view.findViewById(R.id.evening_emoji);
        nightEmoji = view.findViewById(R.id.night_emoji);

        // Four views of the host activity are hidden while this screen is shown. Without an
        // activity, the step is skipped.
        if (getActivity() != null) {
            getActivity().findViewById(R.id.right_icon).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.left_icon).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.right_icon_word).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.left_icon_word).setVisibility(View.INVISIBLE);
        }

        // The listener is attached only when a user is signed in. Otherwise the charts stay empty
        // and databaseReference stays null.
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // A listener left from an earlier onCreateView is removed before the reference is
            // replaced. Without this, the old reference would keep calling the same listener next
            // to the new one.
            if (databaseReference != null) {
                databaseReference.removeEventListener(valueEventListener);
            }
            // The node path is users, then the signed-in user's uid. getCurrentUser is called
            // again here, so it is assumed not to change between the check and this line.
            databaseReference = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // This attaches the listener, and its first callback brings the current data.
            databaseReference.addValueEventListener(valueEventListener);
        }


        // The layout is returned without attaching it to the container. The fragment manager adds
        // it to the container.
        return view;
    }


    /**
     * The listener stays attached through view changes and is removed only when the fragment
     * itself is destroyed.
     */
    @Override
    public void onDestroy() {
        // After removal, no new snapshot starts the runnable. If no user was signed in, the
        // reference is null and nothing is removed.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        // The parent's onDestroy runs after the listener has been detached.
        super.onDestroy();
    }
}
