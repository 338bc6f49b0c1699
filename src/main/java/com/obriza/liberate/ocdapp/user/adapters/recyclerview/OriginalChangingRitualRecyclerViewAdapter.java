/*
 * Displays a list of StepInstance objects, each with its step text and a count, and lets the user
 * change the count in place or open an edit sheet for the step. The list is held by reference, so
 * the click handlers in the view holder change the same StepInstance objects the caller gets back
 * from getStepInstances. Plus and minus buttons adjust the count directly, while a tap anywhere
 * else on the row opens ChangingRitualActivity's AddChangingBottomSheetDialogFragment for that
 * step through the activity's support fragment manager.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.StepInstance;
import com.obriza.liberate.ocdapp.user.resisting.ChangingRitualActivity;

import java.util.ArrayList;

/**
 * Recyclerview adapter used for setting up the ritual to change for the ChangingRituals Activity
 */
public class OriginalChangingRitualRecyclerViewAdapter extends RecyclerView.Adapter<OriginalChangingRitualRecyclerViewAdapter.OriginalChangingRitualRecyclerViewAdapterViewHolder> {

    private Context context;
    /**
     * The list being shown and edited; it is assigned rather than copied, so the caller and this
     * adapter see the same entries.
     */
    private ArrayList<StepInstance> stepInstances;
    /**
     * Supplies the support fragment manager that the edit sheet is shown with.
     */
    private AppCompatActivity activity;

    public OriginalChangingRitualRecyclerViewAdapter(Context context, ArrayList<StepInstance> stepInstances, AppCompatActivity activity) {

        this.context = context;
        this.stepInstances = stepInstances;
        this.activity = activity;

    }

    public ArrayList<StepInstance> getStepInstances() {

        return stepInstances;

    }

    /**
     * Replaces the whole list and rebinds every row; from then on the click handlers edit the new
     * list.
     */
    public void setStepInstances(ArrayList<StepInstance> stepInstances) {

        this.stepInstances = stepInstances;

        notifyDataSetChanged();

    }

    /**
     * Appends to the current list; notifyDataSetChanged rebinds every row, not only the new one.
     */
    public void addStepInstance(StepInstance stepInstance) {

        stepInstances.add(stepInstance);

        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public OriginalChangingRitualRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.change_ritual_list_item, parent, false);

        return new OriginalChangingRitualRecyclerViewAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull OriginalChangingRitualRecyclerViewAdapterViewHolder viewHolder, int position) {

        StepInstance stepInstance = stepInstances.get(position);

        viewHolder.stepView.setText(stepInstance.getStep());
        viewHolder.numberView.setText(String.valueOf(stepInstance.getNumber()));

        // Only row 0 hides its divider view; the else branch is needed because holders are
        // recycled, and a holder first bound at position 0 would otherwise keep it hidden.
        if (position == 0) {
            viewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        // A size is never negative, so this returns the list size in every case, and an empty list
        // gives 0 rows.
        if (stepInstances.size() > 0) {

           return stepInstances.size();

        } else {

            return 0;

        }

    }

    /**
     * One row's views; clicks on the row, the plus button and the minus button all go through the
     * single onClick below.
     */
    public class OriginalChangingRitualRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView stepView;
        private TextView numberView;
        private ImageButton addButton;
        private ImageButton removeButton;
        private View view;

        public OriginalChangingRitualRecyclerViewAdapterViewHolder(View view) {
            super(view);

            stepView = view.findViewById(R.id.step_text);

            numberView = view.findViewById(R.id.number_view);

            addButton = view.findViewById(R.id.add_button);

            removeButton = view.findViewById(R.id.remove_button);

            this.view = view.findViewById(R.id.view);

            // The whole row listens as well, so taps outside the two buttons reach the default
            // branch of onClick.
            view.setOnClickListener(this);

            addButton.setOnClickListener(this);

            removeButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Fetched before the switch so both button branches change the entry at the row's
            // current position.
            StepInstance stepInstance = stepInstances.get(getAdapterPosition());

            switch (v.getId()) {

                case R.id.add_button:

                    // The new count is derived from the shown text, not from the StepInstance: "3"
                    // becomes "4", and the model is then set to 4 by parsing that text back.
                    numberView.setText(String.valueOf(Integer.parseInt(numberView.getText().toString()) + 1));

                    stepInstance.setNumber(Integer.parseInt(numberView.getText().toString()));

                    stepInstances.set(getAdapterPosition(), stepInstance);

                    break;

                case R.id.remove_button:

                    // Counts stop at zero: with "0" shown, minus does nothing; with "1", text and
                    // model both become 0.
                    if (Integer.parseInt(numberView.getText().toString()) > 0) {
                        numberView.setText(String.valueOf(Integer.parseInt(numberView.getText().toString()) - 1));

                        stepInstance.setNumber(Integer.parseInt(numberView.getText().toString()));

                        stepInstances.set(getAdapterPosition(), stepInstance);
                    }

                    break;

                default:


                    // Any click other than the two buttons, that is the row itself, opens the
                    // sheet with this adapter's context, an existing flag of true and the tapped
                    // step.
                    ChangingRitualActivity.AddChangingBottomSheetDialogFragment addChangingBottomSheetDialogFragment =
                            new ChangingRitualActivity.AddChangingBottomSheetDialogFragment();

                    addChangingBottomSheetDialogFragment.setContext(context);

                    addChangingBottomSheetDialogFragment.setExisting(true);

                    addChangingBottomSheetDialogFragment.setStepInstance(stepInstances.get(getAdapterPosition()));

                    addChangingBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), addChangingBottomSheetDialogFragment.getTag());

                    break;

            }

        }

    }

}
