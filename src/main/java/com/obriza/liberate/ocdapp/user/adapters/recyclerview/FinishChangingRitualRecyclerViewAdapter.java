/*
 * Shows a ritual's step instances as rows and lets the user record how many times each step was
 * done. onBindViewHolder draws each row from the list, the started flag and doneCounts. While
 * started, a row tap opens a number-picker dialog whose Done button writes the count into the
 * StepInstance and into doneCounts and restyles that row in place. setStarted flips the flag and
 * rebinds every row so the tap hints appear or vanish. Shown counts come only from doneCounts, so
 * a count set on a StepInstance elsewhere does not appear here.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.StepInstance;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class FinishChangingRitualRecyclerViewAdapter extends RecyclerView.Adapter<FinishChangingRitualRecyclerViewAdapter.FinishChangingRitualRecyclerViewAdapterViewHolder>{

    /**
     * The caller's list itself, also returned by getStepInstances; counts picked in the dialog are
     * written onto these same objects.
     */
    private ArrayList<StepInstance> stepInstances;

    private Context context;

    /**
     * Gates the dialog in onClick and decides whether unpicked rows show the tap hint (VISIBLE) or
     * drop it (GONE).
     */
    private boolean started;

    // Counts picked in this adapter, keyed by the step instance itself so rows can be rebound.
    private final Map<StepInstance, Integer> doneCounts = new IdentityHashMap<>();

    public FinishChangingRitualRecyclerViewAdapter(Context context, ArrayList<StepInstance> stepInstances, boolean started){
        this.context = context;
        this.stepInstances = stepInstances;
        this.started = started;
    }

    /**
     * Calls notifyDataSetChanged because every unpicked row's tap hint depends on this flag;
     * onClick reads the flag at tap time, so taps follow it at once.
     */
    public void setStarted(boolean started){
        this.started = started;
        notifyDataSetChanged();
    }

    public ArrayList<StepInstance> getStepInstances() {
        return stepInstances;
    }

    @NonNull
    @Override
    public FinishChangingRitualRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.finish_changing_ritual_list_item, parent, false);

        return new FinishChangingRitualRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FinishChangingRitualRecyclerViewAdapterViewHolder holder, int position) {
        StepInstance instance = stepInstances.get(position);

        holder.stepView.setText(instance.getStep());
        // The target line is the target_space string, a space, then the target value.
        holder.targetView.setText(context.getResources().getString(R.string.target_space) + " " + instance.getTarget());

        // Hides the separator view only on the last row, and INVISIBLE keeps its space; with three
        // steps only position 2 hides it. Other rows set VISIBLE again because holders are
        // recycled.
        if(position==stepInstances.size()-1){
            holder.view.setVisibility(View.INVISIBLE);
        }
        else{
            holder.view.setVisibility(View.VISIBLE);
        }

        // Both branches either set the strike-through flag with OR or clear it with AND-NOT, since
        // a recycled holder may still carry the previous row's styling.
        Integer done = doneCounts.get(instance);
        if(done!=null){
            holder.doneView.setText(context.getResources().getString(R.string.number_done_space) + " " + done);
            holder.doneView.setVisibility(View.VISIBLE);
            holder.stepView.setPaintFlags(holder.stepView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else{
            holder.doneView.setVisibility(View.GONE);
            holder.stepView.setPaintFlags(holder.stepView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A picked row keeps the hint's space (INVISIBLE); an unpicked row shows the hint while
        // started and collapses it (GONE) otherwise.
        if(done!=null){
            holder.tapWhenCompleteView.setVisibility(View.INVISIBLE);
        }
        else if(started){
            holder.tapWhenCompleteView.setVisibility(View.VISIBLE);
        }
        else{
            holder.tapWhenCompleteView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is zero for an empty list.
        if(stepInstances.size()>0){
            return stepInstances.size();
        }
        return 0;
    }

    public class FinishChangingRitualRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView stepView;
        private TextView targetView;
        private TextView doneView;
        private TextView tapWhenCompleteView;

        private View view;

        /**
         * Holds the picked value for the open dialog. It is set to the picker's value when the
         * dialog opens, so if the picker is not moved, Done stores the displayed value.
         */
        private int selected = 0;

        public FinishChangingRitualRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            stepView = (TextView) itemView.findViewById(R.id.text_view);
            targetView = (TextView) itemView.findViewById(R.id.target_view);
            doneView = (TextView) itemView.findViewById(R.id.done_view);
            tapWhenCompleteView = (TextView) itemView.findViewById(R.id.tap_when_complete);

            view = itemView.findViewById(R.id.view);

            // The whole row is the click target, and onClick does nothing while started is false.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(started){
                //use a dialog to allow the user to update the number of steps completed

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

                View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_how_many_times, null);

                dialog.setContentView(view);

                Button doneButton = view.findViewById(R.id.done_button);

                NumberPicker numberPicker = view.findViewById(R.id.number_picker);
                selected = numberPicker.getValue();
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selected = newVal;
                    }
                });

                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's adapter position when Done is pressed, so it targets
                        // the row as it is then, not when the dialog opened. The count goes onto
                        // the StepInstance and into doneCounts, which is what onBindViewHolder
                        // reads when the row is rebound.
                        StepInstance instance = stepInstances.get(getAdapterPosition());
                        instance.setDone(selected);
                        doneCounts.put(instance, selected);
                        dialog.dismiss();
                        // Updates this holder's views directly instead of notifying the adapter,
                        // matching what onBindViewHolder draws for a picked row.
                        doneView.setText(context.getResources().getString(R.string.number_done_space) + " " + selected);

                        doneView.setVisibility(View.VISIBLE);

                        stepView.setPaintFlags(stepView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tapWhenCompleteView.setVisibility(View.INVISIBLE);
                    }
                });

                dialog.show();
            }
        }
    }

}
