/*
 * Lists the TimeInstance steps of a ritual, each with its initial time and a button for choosing a
 * shorter target time, and supports drag reordering and swipe removal as an
 * ItemTouchHelperAdapter. Each bind stores the step's time in milliseconds on the button's hint.
 * Tapping the button opens a dialog whose hour, minute and second pickers are prefilled from that
 * hint, and confirming writes the target onto the TimeInstance in the shared list unless it
 * exceeds the step's time. getTimeInstances returns that same list with its moves, removals and
 * targets, and isChanged reports whether the most recent confirm was accepted.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.TimeInstance;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchHelperCallback;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ShorteningRitualRecyclerViewAdapter extends RecyclerView.Adapter<ShorteningRitualRecyclerViewAdapter.ShorteningRitualRecyclerViewAdapterViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    private Context context;
    private ArrayList<TimeInstance> timeInstances;

    /**
     * Set true by an accepted confirm and false by a rejected one, so a later rejection clears an
     * earlier success.
     */
    private boolean changed = false;

    public ShorteningRitualRecyclerViewAdapter(Context context, ArrayList<TimeInstance> timeInstances) {
        this.context = context;
        this.timeInstances = timeInstances;
    }

    public boolean isChanged() {
        return changed;
    }

    public ArrayList<TimeInstance> getTimeInstances() {

        return timeInstances;

    }

    /**
     * Moves an item by adjacent swaps so the items between shift by one: moving from 1 to 3 swaps
     * (1,2) then (2,3), turning A B C D into A C B D and then A C D B.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {

            for (int i = fromPosition; i < toPosition; i++) {

                Collections.swap(timeInstances, i, i + 1);

            }

        } else {

            for (int i = fromPosition; i > toPosition; i--) {

                Collections.swap(timeInstances, i, i - 1);

            }

        }

        // The list must already be reordered when this is called, since RecyclerView only moves
        // the row and does not rebind it.
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onItemDismiss(int position) {

        // The item is removed before notifying so that positions in the list and the view agree.
        timeInstances.remove(position);

        notifyItemRemoved(position);

    }

    @NonNull
    @Override
    public ShorteningRitualRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.shorten_ritual_list_item_with_initial, parent, false);

        return new ShorteningRitualRecyclerViewAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ShorteningRitualRecyclerViewAdapterViewHolder viewHolder, int position) {

        TimeInstance instance = timeInstances.get(position);

        viewHolder.stepView.setText(instance.getStep());

        // Splits milliseconds into hours plus minute and second remainders: 3,725,000 ms gives 1
        // h, 62 − 60 = 2 m and 3725 − 3720 = 5 s, shown as "01h 02m 05s".
        String convertedTime = String.format(Locale.getDefault(), "%02dh %02dm %02ds",
                TimeUnit.MILLISECONDS.toHours(instance.getTime()),
                TimeUnit.MILLISECONDS.toMinutes(instance.getTime()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(instance.getTime())),
                TimeUnit.MILLISECONDS.toSeconds(instance.getTime()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(instance.getTime())));

        // A chosen target is shown as the dialog shows it. Otherwise a negative time shows the
        // prompt, and zero or more shows the formatted time.
        if (instance.getTarget() > 0) {

            // Targets use % 60 and no zero padding, matching the text the dialog writes, so
            // 3,725,000 shows "1h 2m 5s"; a target of 0 falls through to the time branches.
            viewHolder.setNewTimeButton.setText(TimeUnit.MILLISECONDS.toHours(instance.getTarget()) + "h " + TimeUnit.MILLISECONDS.toMinutes(instance.getTarget()) % 60 + "m " + TimeUnit.MILLISECONDS.toSeconds(instance.getTarget()) % 60 + "s");

        } else if (instance.getTime() > -1) {

            viewHolder.setNewTimeButton.setText(convertedTime);

        } else {

            viewHolder.setNewTimeButton.setText(context.getString(R.string.set_new_time));

        }

        // The raw millisecond time travels to onClick on the hint, which parses it back to prefill
        // the pickers.
        viewHolder.setNewTimeButton.setHint(String.valueOf(instance.getTime()));

        // The initial label always shows the step's own time, whether or not a target is set.
        viewHolder.initialView.setText(context.getString(R.string.initial_time) + " " + convertedTime);

        // Only the last row hides its divider; the else branch resets holders recycled from the
        // last position.
        if (position == timeInstances.size() - 1) {
            viewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        if (timeInstances.size() > 0) {

            return timeInstances.size();

        } else {

            return 0;

        }
    }

    public class ShorteningRitualRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView stepView;
        private TextView initialView;
        private Button setNewTimeButton;

        private View view;

        /**
         * The selected picker values, seeded when the dialog opens, updated by each picker
         * listener and read when the user confirms.
         */
        private int hours;
        private int minutes;
        private int seconds;

        public ShorteningRitualRecyclerViewAdapterViewHolder(View view) {
            super(view);

            stepView = view.findViewById(R.id.step_view);

            initialView = view.findViewById(R.id.initial_view);

            setNewTimeButton = view.findViewById(R.id.time_button);

            this.view = view.findViewById(R.id.view);

            setNewTimeButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

            View rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_time_chooser_with_hours, null);

            dialog.setContentView(rootView);

            final TextView header = rootView.findViewById(R.id.header);

            header.setText(context.getString(R.string.time_step_question));

            final NumberPicker minutesPicker = rootView.findViewById(R.id.number_picker_minutes);
            final NumberPicker secondsPicker = rootView.findViewById(R.id.number_picker_seconds);
            final NumberPicker hoursPicker = rootView.findViewById(R.id.number_picker_hours);

            final TextView errorView = rootView.findViewById(R.id.error);

            // The pickers start from the step's original time carried on the hint, not from any
            // target already chosen.
            if (setNewTimeButton.getHint() != null) {

                Long timeToUse = Long.parseLong(setNewTimeButton.getHint().toString());

                // The fields are seeded as well so that confirming without touching a picker uses
                // these values and not ones left by an earlier dialog on this holder.
                hours = (int) TimeUnit.MILLISECONDS.toHours(timeToUse);
                minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(timeToUse) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeToUse)));
                seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(timeToUse) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToUse)));

                hoursPicker.setValue((int) TimeUnit.MILLISECONDS.toHours(timeToUse));
                minutesPicker.setValue((int) (TimeUnit.MILLISECONDS.toMinutes(timeToUse) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeToUse))));
                secondsPicker.setValue((int) (TimeUnit.MILLISECONDS.toSeconds(timeToUse) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToUse))));

            }

            // Each listener copies its picker's new value into the matching field, which the
            // confirm button reads.
            minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    minutes = newVal;
                }
            });

            secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    seconds = newVal;
                }
            });

            hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    hours = newVal;
                }
            });

            Button button = rootView.findViewById(R.id.alert_dialog_positive_button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The target time may not exceed the step's original time
                    if (TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds) > timeInstances.get(getAdapterPosition()).getTime()) {

                        // The dialog stays open with the error shown and the target untouched; a
                        // total exactly equal to the time is accepted, since only a greater one is
                        // rejected.
                        errorView.setVisibility(View.VISIBLE);

                        changed = false;

                    } else {

                        errorView.setVisibility(View.GONE);

                        // Written in the same unpadded format onBindViewHolder uses for targets,
                        // so the text does not change on the next rebind.
                        setNewTimeButton.setText(String.valueOf(hours) + "h " + String.valueOf(minutes) + "m " + String.valueOf(seconds) + "s");

                        TimeInstance instance = timeInstances.get(getAdapterPosition());

                        // The target is the total in milliseconds: 0 h 1 m 30 s gives 90,000.
                        instance.setTarget(TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds));

                        dialog.dismiss();

                        changed = true;

                    }

                }
            });

            dialog.show();

        }

    }

}
