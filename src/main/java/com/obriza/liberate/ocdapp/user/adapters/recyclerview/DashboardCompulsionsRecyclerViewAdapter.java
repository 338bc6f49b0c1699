/*
 * Shows up to three of the user's compulsions on a dashboard, each with its name, today's count
 * and plus and minus buttons. The buttons change the shown count and pass it to the listeners
 * given to the constructor, and a tap elsewhere on a row opens a detail screen. While binding, a
 * compulsion whose stored count belongs to an earlier day is reset to zero and handed to
 * UpdateAsyncTask. That task writes the reset count to Firebase. If the user logged an emotion
 * instance for the compulsion's last logged day, it compares that day's count with a weekly
 * average, scores the day's triggers or calming factors, and saves the whole user. The User is
 * kept in a static field, so the static task reads and changes the same object the rows bind from;
 * the constructor and setUser replace it.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.CompulsionInstance;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.compulsions.CompulsionDetailActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from the compulsions list in its own order; the adapter keeps the caller's list by
 * reference, so a caller that changes it must call setCompulsions or a notify method before rows
 * refresh.
 */
public class DashboardCompulsionsRecyclerViewAdapter extends RecyclerView.Adapter<DashboardCompulsionsRecyclerViewAdapter.DashboardCompulsionsRecyclerViewAdapterViewHolder> {

    private Context context;
    /**
     * Both callbacks run after the row's shown count has already been changed. They receive the
     * compulsion, its row position and the row's count TextView.
     */
    private OnDashboardAddCompulsionClickListener addCompulsionClickListener;
    private OnDashboardRemoveCompulsionClickListener removeCompulsionClickListener;
    /**
     * May hold more than three entries, but only the first three get rows. Bind changes entries in
     * place when their stored day has passed.
     */
    private ArrayList<Compulsion> compulsions;
    /**
     * Static so that UpdateAsyncTask, a static nested class with no adapter reference, can reach
     * it. Every adapter instance and every running task share this one User, and the task changes
     * its trigger, calming factor and day count in place.
     */
    private static User user;

    public DashboardCompulsionsRecyclerViewAdapter(Context context, ArrayList<Compulsion> compulsions, OnDashboardAddCompulsionClickListener addCompulsionClickListener, OnDashboardRemoveCompulsionClickListener removeCompulsionClickListener, User updatedUser) {
        this.context = context;
        this.compulsions = compulsions;
        this.addCompulsionClickListener = addCompulsionClickListener;
        this.removeCompulsionClickListener = removeCompulsionClickListener;
        // Sets the static user, so it replaces the user for every adapter instance, not only this
        // one.
        DashboardCompulsionsRecyclerViewAdapter.user = updatedUser;
    }

    /**
     * Keeps the given list by reference and redraws every row, which can start a reset task for
     * each shown row whose count is from an earlier day.
     */
    public void setCompulsions(ArrayList<Compulsion> compulsions) {
        this.compulsions = compulsions;
        notifyDataSetChanged();
    }

    /**
     * Replaces the shared user read by later binds and by any task started afterwards, then
     * redraws all rows.
     */
    public void setUser(User user) {
        DashboardCompulsionsRecyclerViewAdapter.user = user;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DashboardCompulsionsRecyclerViewAdapter.DashboardCompulsionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // the RecyclerView, while the RecyclerView does the attaching itself.
        View view = inflater.inflate(R.layout.dashboard_compulsion_list_item, viewGroup, false);
        DashboardCompulsionsRecyclerViewAdapterViewHolder viewHolder = new DashboardCompulsionsRecyclerViewAdapterViewHolder(view);
        return viewHolder;
    }

    /**
     * Holders are reused, so each bind sets the divider's visibility on both branches and rewrites
     * the name and count rather than relying on earlier values.
     */
    @Override
    public void onBindViewHolder(@NonNull DashboardCompulsionsRecyclerViewAdapter.DashboardCompulsionsRecyclerViewAdapterViewHolder dashboardCompulsionsRecyclerViewAdapterViewHolder, int i) {
        // i stays below three, because getItemCount caps the row count at three.
        Compulsion compulsion = compulsions.get(i);
        // The divider is hidden only on the last shown row. With two compulsions that is row 1;
        // with five, where three rows show, it is row 2.
        if (compulsions.size() < 3) {
            if (i == compulsions.size() - 1) {
                dashboardCompulsionsRecyclerViewAdapterViewHolder.view.setVisibility(View.INVISIBLE);
            } else {
                dashboardCompulsionsRecyclerViewAdapterViewHolder.view.setVisibility(View.VISIBLE);
            }
        } else {
            if (i == 2) {
                dashboardCompulsionsRecyclerViewAdapterViewHolder.view.setVisibility(View.INVISIBLE);
            } else {
                dashboardCompulsionsRecyclerViewAdapterViewHolder.view.setVisibility(View.VISIBLE);
            }
        }
        // The round image is always hidden, so rows show only the name, the count and the two
        // buttons.
        dashboardCompulsionsRecyclerViewAdapterViewHolder.imageView.setVisibility(View.GONE);
        // The action text is stored base64 encoded and is decoded only for display.
        dashboardCompulsionsRecyclerViewAdapterViewHolder.nameView.setText(Utils.base64Decode(compulsion.getAction()));

        dashboardCompulsionsRecyclerViewAdapterViewHolder.numberView.setText(String.valueOf(compulsion.getNumberToday().getNumber()));

        // Today's date in millis as Utils derives it from the clock. It is compared with the time
        // in the compulsion's day count, so both must be made the same way or every bind would see
        // a new day.
        long currentDay = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());

        // A count from an earlier day is shown as 0 at once and reset here, so a later bind starts
        // no second task. The task then stores the value and scores the finished day. It changes
        // the same Compulsion object this list holds.
        if (compulsion.getNumberToday().getTime() != currentDay) {
            dashboardCompulsionsRecyclerViewAdapterViewHolder.numberView.setText(String.valueOf(0));

            // The task takes one list: index 0 is the compulsion and index 1 is the day, boxed as
            // a Long, which the task reads back through toString. The order must match what
            // doInBackground unpacks.
            ArrayList<Object> objects = new ArrayList<>();
            Collections.addAll(objects, compulsion, currentDay);

            compulsion.getNumberToday().setTime(currentDay);
            compulsion.getNumberToday().setNumber(0);
            new UpdateAsyncTask().execute(objects);
        } else {
            // Same day: the stored count is shown unchanged.
            dashboardCompulsionsRecyclerViewAdapterViewHolder.numberView.setText(String.valueOf(compulsion.getNumberToday().getNumber()));
        }

        if (compulsion.getObsessions() != null && compulsion.getObsessions().size() > 0){
            StringBuilder obsessionsText = new StringBuilder();
            ArrayList<String> keyStrings = new ArrayList<>(compulsion.getObsessions().keySet());
            for (String key : keyStrings) {
                Obsession obsession = user.getObsessions().get(key);
                if (obsession != null) {
                    obsessionsText.append(Utils.base64Decode(obsession.getBrief()));
                    obsessionsText.append(",");
                }
            }
            if (obsessionsText.length() > 0) obsessionsText.deleteCharAt(obsessionsText.length() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // At most three rows show however long the list is; an empty list gives no rows.
        if (compulsions.size() > 3) return 3;
        return compulsions.size();
    }

    /**
     * A non-static inner class, so click handling can reach the adapter's list, listeners and
     * context.
     */
    public class DashboardCompulsionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView imageView;
        private TextView nameView;
        private TextView numberView;
        private ImageButton addButton;
        private ImageView removeButton;
        /**
         * The row's divider, whose visibility onBindViewHolder sets according to the row's
         * position.
         */
        private View view;

        /**
         * The add button, the remove button and the row itself all send clicks to this holder's
         * onClick, which tells them apart by view id.
         */
        public DashboardCompulsionsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            imageView = (CircleImageView) itemView.findViewById(R.id.compulsion_image);

            nameView = (TextView) itemView.findViewById(R.id.dashboard_compulsion_name);

            numberView = (TextView) itemView.findViewById(R.id.compulsion_number_text);

            addButton = (ImageButton) itemView.findViewById(R.id.compulsion_add_button);
            removeButton = (ImageView) itemView.findViewById(R.id.compulsion_remove_button);

            view = itemView.findViewById(R.id.view);

            addButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

            // When the row gains focus while the device is in touch mode, the focus change itself
            // fires a click on the row. The two buttons below get the same handling for their own
            // clicks.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && v.isInTouchMode()) itemView.performClick();
                }
            });
            addButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && v.isInTouchMode()) addButton.performClick();
                }
            });
            removeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && v.isInTouchMode()) removeButton.performClick();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Only three views use this listener, so the default case is always the row itself.
            switch (view.getId()) {
                case R.id.compulsion_add_button:
                    // The count is read back from the shown text, not from the compulsion, and the
                    // text is raised before the listener runs. A shown 4 becomes 5, and the
                    // listener receives the TextView already showing 5.
                    int number = Integer.parseInt(numberView.getText().toString());
                    numberView.setText(String.valueOf(number + 1));
                    addCompulsionClickListener.onDashboardAddCompulsionClick(compulsions.get(getAdapterPosition()), getAdapterPosition(), numberView);
                    break;
                case R.id.compulsion_remove_button:
                    int currentNumber = Integer.parseInt(numberView.getText().toString());
                    // Removal stops at zero: a shown 0 stays 0, and the listener is not called.
                    if (currentNumber > 0) {
                        Log.v("PRESSED", "yah");
                        numberView.setText(String.valueOf(currentNumber - 1));
                        removeCompulsionClickListener.onDashboardRemoveCompulsionClick(compulsions.get(getAdapterPosition()), getAdapterPosition(), numberView);
                    }
                    break;
                default:
                    Intent intent = new Intent(context, CompulsionDetailActivity.class);
                    // The compulsion is cast to Parcelable for the extra, so Compulsion must
                    // implement it or the cast throws ClassCastException.
                    intent.putExtra("compulsion", (Parcelable) compulsions.get(getAdapterPosition()));
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Runs its work off the main thread, returns nothing and has no post-execute step. All shared
     * state it changes is the static user and the Compulsion object passed in, which the list also
     * holds.
     */
    public static class UpdateAsyncTask extends AsyncTask<ArrayList<Object>, Void, Void> {

        /**
         * A running mean where number is the count that already includes the new score. It scales
         * the old mean back to a total over number - 1 scores, adds the score and divides again.
         * Old points 10, a score of 40 and number 2 give 50 / 2 = 25; number 1 returns the score
         * itself.
         */
        private static double weightedAverage(double oldPoints, double score, double number) {
            return (oldPoints * (number - 1) + score) / number;
        }

        @Override
        protected Void doInBackground(ArrayList<Object>... params) {
            // Unpacks the two items in the order onBindViewHolder added them: the compulsion
            // first, then the day.
            Compulsion compulsion = (Compulsion) params[0].get(0);
            long currentDay = Long.parseLong(params[0].get(1).toString());
            // The newest entry of the compulsion's daily history is the day this run scores. The
            // list must not be empty, or get(-1) throws.
            NumberOfCompulsionsDayItem lastDayItem = compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1);

            FirebaseDatabase database = FirebaseDatabase.getInstance();

            //Number today
            compulsion.getNumberToday().setTime(currentDay);
            // Repeats the reset bind already made, so the value written below is today's zero
            // count.
            compulsion.getNumberToday().setNumber(0);

            // Overwrites only this compulsion's numberToday child under the signed-in user's node.
            // getCurrentUser returns null when no one is signed in, so the task needs a signed-in
            // user.
            DatabaseReference compulsionRef = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numberToday");
            // setValue is asynchronous, and the task goes on without waiting for it to finish.
            compulsionRef.setValue(compulsion.getNumberToday());

            //Average calculation

            if (user.getEmotionInstances().containsKey(String.valueOf(lastDayItem.getTime()))) {
                // Scoring runs only if the user logged an emotion instance keyed by the exact
                // millis of the newest history entry, as a string. Without one, nothing down to
                // the user count reset happens, and the user is not saved.
                EmotionInstance instance = user.getEmotionInstances().get(String.valueOf(lastDayItem.getTime()));

                Log.v("EMOTION INSTANCE", instance.getExperiences().toString());

                // Sums the counts of the qualifying days in the loop below.
                double total = 0;
                int lastIndex = compulsion.getNumbersOfCompulsions().size() - 1;
                // The loop walks back from the newest entry through at most seven entries, a week's
                // worth for the division by 7 below, since it stops before size - 8. Negative
                // indices are skipped, so a list shorter than seven is fine.
                int minIndex = compulsion.getNumbersOfCompulsions().size() - 8;
                for (int i = lastIndex; i > minIndex; i--) {
                    if (i >= 0) {
                        // An entry more than eight days before today's date is skipped, even when
                        // it is among the last seven entries. An entry exactly eight days old
                        // still counts, because the test is strictly greater.
                        if (!(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - compulsion.getNumbersOfCompulsions().get(i).getTime() > TimeUnit.DAYS.toMillis(8))) {
                            // An entry dated today is left out, so the sum covers only days before
                            // today.
                            if (!(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) == compulsion.getNumbersOfCompulsions().get(i).getTime())) {
                                total += compulsion.getNumbersOfCompulsions().get(i).getNumber();
                            }
                        }
                    }
                }
                // The total is cut to an int and divided by the int 7, so the average is a whole
                // number: a total of 20 gives 2, and any total under 7 gives 0. The divisor stays
                // 7 even when fewer days were summed.
                int averageInt = (int) total;
                double average = averageInt / 7;

                // There are three outcomes. A count above the average scores triggers, a count
                // below it scores calming factors, and an equal count scores nothing, though the
                // user is still saved.
                if (lastDayItem.getNumber() > average) {
                    if (average != 0) {
                        // The rise as a percent of the average: a count of 6 against an average of
                        // 2 gives (6 - 2) / 2 * 100 = 200.
                        double percentIncreased = ((lastDayItem.getNumber() - average) / average) * 100;
                        // Only experiences of type 1 take part here. Each is looked up by its
                        // base64 form, passed through Utils.getRemovedString and trimmed.
                        for (Experience experience : instance.getExperiences()) {
                            // type 1: trigger
                            if (experience.getType() == 1) {
                                if (user.getTriggers().containsKey(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim())) {
                                    // A known trigger has its count, its points and its record for
                                    // this compulsion all updated in place.
                                    double newPoints;

                                    double oldPoints = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getPoints();

                                    // The count is raised by one before the average is taken, so
                                    // the raised count is the number passed to weightedAverage.
                                    user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).setNumber(user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber() + 1);

                                    if (user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getNumber() != 0) {
                                        // The count is raised before this division, so the new
                                        // score counts the entry just added. For example, old
                                        // points 40, a score of 50 and a new count of 3 give 130 / 3.
                                        newPoints = weightedAverage(oldPoints, percentIncreased, user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber());
                                    } else {
                                        newPoints = percentIncreased;
                                    }

                                    Trigger updatedTrigger = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim());

                                    updatedTrigger.setPoints(newPoints);

                                    // A trigger not yet linked to this compulsion first gets a
                                    // zero record, so the step below always has one to raise. Its
                                    // first score then works out to (0 * 0 + score) / 1, which is
                                    // the score itself.
                                    if (updatedTrigger.getCompulsionUids().get(compulsion.getUniqueId()) == null) {
                                        updatedTrigger.getCompulsionUids().put(compulsion.getUniqueId(), new CompulsionInstance(0, 0, compulsion.getUniqueId()));
                                    }

                                    CompulsionInstance compulsionInstance = updatedTrigger.getCompulsionUids().get(compulsion.getUniqueId());
                                    // The per-compulsion record keeps its own running mean of the
                                    // same score, counting only the days this compulsion was
                                    // scored with this trigger.
                                    compulsionInstance.setNumber(compulsionInstance.getNumber() + 1);

                                    if (compulsionInstance.getNumber() != 0) {
                                        compulsionInstance.setPoints(weightedAverage(compulsionInstance.getPoints(), percentIncreased, compulsionInstance.getNumber()));
                                    } else {
                                        compulsionInstance.setPoints(percentIncreased);
                                    }

                                    updatedTrigger.getCompulsionUids().put(compulsion.getUniqueId(), compulsionInstance);

                                    // The put uses a key made from the trigger's stored text, the
                                    // same way new triggers are keyed below.
                                    user.getTriggers().put(Utils.getRemovedString(updatedTrigger.getTrigger()).trim(), updatedTrigger);
                                } else {
                                    LinkedHashMap<String, CompulsionInstance> uidsMap;
                                    uidsMap = new LinkedHashMap<>();
                                    // A new trigger starts with count 1 and the score as its
                                    // points, both overall and in its record for this compulsion.
                                    uidsMap.put(compulsion.getUniqueId(), new CompulsionInstance(1, percentIncreased, compulsion.getUniqueId()));

                                    Trigger trigger = new Trigger(Utils.base64Encode(experience.getExperience()), percentIncreased, 1.0, uidsMap, -1);
                                    user.getTriggers().put(Utils.getRemovedString(trigger.getTrigger()).trim(), trigger);
                                }
                            }
                        }
                    } else {
                        // With a zero average, the raw last-day count becomes the score, which
                        // avoids dividing by zero: a count of 4 after a week of zeros scores 4.
                        double percentIncreased = lastDayItem.getNumber();
                        // The same trigger update as the branch above, using this raw score.
                        for (Experience experience : instance.getExperiences()) {
                            // type 1: trigger
                            if (experience.getType() == 1) {
                                if (user.getTriggers().containsKey(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim())) {
                                    double newPoints;

                                    double oldPoints = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getPoints();

                                    user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).setNumber(user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber() + 1);

                                    if (user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getNumber() != 0) {
                                        newPoints = weightedAverage(oldPoints, percentIncreased, user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber());
                                    } else {
                                        newPoints = percentIncreased;
                                    }

                                    Trigger updatedTrigger = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim());

                                    updatedTrigger.setPoints(newPoints);

                                    if (updatedTrigger.getCompulsionUids().get(compulsion.getUniqueId()) == null) {
                                        updatedTrigger.getCompulsionUids().put(compulsion.getUniqueId(), new CompulsionInstance(0, 0, compulsion.getUniqueId()));
                                    }

                                    CompulsionInstance compulsionInstance = updatedTrigger.getCompulsionUids().get(compulsion.getUniqueId());
                                    compulsionInstance.setNumber(compulsionInstance.getNumber() + 1);

                                    if (compulsionInstance.getNumber() != 0) {
                                        compulsionInstance.setPoints(weightedAverage(compulsionInstance.getPoints(), percentIncreased, compulsionInstance.getNumber()));
                                    } else {
                                        compulsionInstance.setPoints(percentIncreased);
                                    }

                                    updatedTrigger.getCompulsionUids().put(compulsion.getUniqueId(), compulsionInstance);

                                    user.getTriggers().put(Utils.getRemovedString(updatedTrigger.getTrigger()).trim(), updatedTrigger);
                                } else {
                                    LinkedHashMap<String, CompulsionInstance> uidsMap;
                                    uidsMap = new LinkedHashMap<>();
                                    uidsMap.put(compulsion.getUniqueId(), new CompulsionInstance(1, percentIncreased, compulsion.getUniqueId()));

                                    Trigger trigger = new Trigger(Utils.base64Encode(experience.getExperience()), percentIncreased, 1.0, uidsMap, -1);
                                    user.getTriggers().put(Utils.getRemovedString(trigger.getTrigger()).trim(), trigger);
                                }
                            }
                        }
                    }

                } else if (lastDayItem.getNumber() < average) {
                    Log.v("lesser", "TRUE");
                    if (average != 0) {
                        // The fall as a percent of the average: a count of 1 against an average of
                        // 4 gives (4 - 1) / 4 * 100 = 75.
                        double percentDecreased = ((average - lastDayItem.getNumber()) / average) * 100;
                        Log.v("PERCENT", String.valueOf(percentDecreased));
                        // Only type 0 experiences are scored when the count fell; triggers stay
                        // unchanged on this path.
                        for (Experience experience : instance.getExperiences()) {
                            // type 0: calming factor
                            if (experience.getType() == 0) {
                                // The same in-place update as for triggers, applied to the calming
                                // factor map with the percent drop.
                                if (user.getCalmingFactors().containsKey(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim())) {
                                    double newPoints;

                                    double oldPoints = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getPoints();

                                    user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).setNumber(user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber() + 1);

                                    if (user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getNumber() != 0) {
                                        newPoints = weightedAverage(oldPoints, percentDecreased, user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber());
                                    } else {
                                        newPoints = percentDecreased;
                                    }

                                    CalmingFactor updatedCalmingFactor = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim());

                                    updatedCalmingFactor.setPoints(newPoints);

                                    if (updatedCalmingFactor.getCompulsionUids().get(compulsion.getUniqueId()) == null) {
                                        updatedCalmingFactor.getCompulsionUids().put(compulsion.getUniqueId(), new CompulsionInstance(0, 0, compulsion.getUniqueId()));
                                    }

                                    CompulsionInstance compulsionInstance = updatedCalmingFactor.getCompulsionUids().get(compulsion.getUniqueId());
                                    compulsionInstance.setNumber(compulsionInstance.getNumber() + 1);

                                    if (compulsionInstance.getNumber() != 0) {
                                        compulsionInstance.setPoints(weightedAverage(compulsionInstance.getPoints(), percentDecreased, compulsionInstance.getNumber()));
                                    } else {
                                        compulsionInstance.setPoints(percentDecreased);
                                    }

                                    updatedCalmingFactor.getCompulsionUids().put(compulsion.getUniqueId(), compulsionInstance);

                                    user.getCalmingFactors().put(Utils.getRemovedString(updatedCalmingFactor.getCalmingFactor()).trim(), updatedCalmingFactor);
                                } else {
                                    Log.v("CALMING FACTOR", "calminggg");
                                    LinkedHashMap<String, CompulsionInstance> uidsMap = new LinkedHashMap<>();
                                    uidsMap.put(compulsion.getUniqueId(), new CompulsionInstance(1, percentDecreased, compulsion.getUniqueId()));
                                    // A new calming factor starts with count 1 and the drop as its
                                    // points, both overall and for this compulsion.
                                    CalmingFactor calmingFactor = new CalmingFactor(Utils.base64Encode(experience.getExperience()), percentDecreased, 1.0, uidsMap);
                                    user.getCalmingFactors().put(Utils.getRemovedString(calmingFactor.getCalmingFactor()).trim(), calmingFactor);
                                }
                            }
                        }
                    } else {
                        // Reached only when the last count is below a zero average, that is, when
                        // it is negative. The raw count then serves as the score.
                        double percentDecreased = lastDayItem.getNumber();
                        Log.v("PERCENT", String.valueOf(percentDecreased));
                        // The same calming factor update as the branch above, using this raw
                        // score.
                        for (Experience experience : instance.getExperiences()) {
                            // type 0: calming factor
                            if (experience.getType() == 0) {
                                if (user.getCalmingFactors().containsKey(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim())) {
                                    double newPoints;

                                    double oldPoints = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getPoints();

                                    user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).setNumber(user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber() + 1);

                                    if (user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim()).getNumber() != 0) {
                                        newPoints = weightedAverage(oldPoints, percentDecreased, user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim())).getNumber());
                                    } else {
                                        newPoints = percentDecreased;
                                    }

                                    CalmingFactor updatedCalmingFactor = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(experience.getExperience()).trim()).trim());

                                    updatedCalmingFactor.setPoints(newPoints);

                                    if (updatedCalmingFactor.getCompulsionUids().get(compulsion.getUniqueId()) == null) {
                                        updatedCalmingFactor.getCompulsionUids().put(compulsion.getUniqueId(), new CompulsionInstance(0, 0, compulsion.getUniqueId()));
                                    }

                                    CompulsionInstance compulsionInstance = updatedCalmingFactor.getCompulsionUids().get(compulsion.getUniqueId());
                                    compulsionInstance.setNumber(compulsionInstance.getNumber() + 1);

                                    if (compulsionInstance.getNumber() != 0) {
                                        compulsionInstance.setPoints(weightedAverage(compulsionInstance.getPoints(), percentDecreased, compulsionInstance.getNumber()));
                                    } else {
                                        compulsionInstance.setPoints(percentDecreased);
                                    }

                                    updatedCalmingFactor.getCompulsionUids().put(compulsion.getUniqueId(), compulsionInstance);

                                    user.getCalmingFactors().put(Utils.getRemovedString(updatedCalmingFactor.getCalmingFactor().trim()), updatedCalmingFactor);
                                } else {
                                    Log.v("CALMING FACTOR", "calminggg");
                                    LinkedHashMap<String, CompulsionInstance> uidsMap = new LinkedHashMap<>();
                                    uidsMap.put(compulsion.getUniqueId(), new CompulsionInstance(1, percentDecreased, compulsion.getUniqueId()));
                                    CalmingFactor calmingFactor = new CalmingFactor(Utils.base64Encode(experience.getExperience()), percentDecreased, 1.0, uidsMap);
                                    user.getCalmingFactors().put(Utils.getRemovedString(calmingFactor.getCalmingFactor().trim()), calmingFactor);
                                }
                            }
                        }
                    }

                }

                // Stores the compulsion, already reset to zero for today, in the user's compulsion
                // map under its id, so the save below carries it.
                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                // Writes the whole user, including the triggers and calming factors changed above,
                // to the signed-in user's node through FirebaseUtils.
                FirebaseUtils.setValueOfUserInFirebase(user, database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));

            }

            // The user's overall day count is reset apart from the compulsion's, whether or not
            // scoring ran. The first task on a new day sets it, and later tasks see the matching
            // day and skip the write.
            if (user.getNumberToday().getTime() != currentDay) {
                user.getNumberToday().setTime(currentDay);
                user.getNumberToday().setNumber(0);

                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday());
            }
            return null;
        }
    }

    /**
     * Implemented by the owner of the adapter. The call comes after the shown count has been
     * lowered, and the TextView lets the receiver change it further.
     */
    public interface OnDashboardRemoveCompulsionClickListener {
        void onDashboardRemoveCompulsionClick(Compulsion compulsion, int listItemIndex, TextView numberTextView);
    }

    /**
     * Implemented by the owner of the adapter. The call comes after the shown count has been
     * raised by one, and the TextView lets the receiver change it further.
     */
    public interface OnDashboardAddCompulsionClickListener {
        void onDashboardAddCompulsionClick(Compulsion compulsion, int listItemIndex, TextView numberTextView);
    }
}
