/*
 * Lets the user edit a ritual: steps can be reordered by dragging, removed by swiping, and each
 * step's target count raised or lowered with two buttons. A drag and swipe helper calls onItemMove
 * and onItemDismiss through the ItemTouchHelperAdapter interface, and both edit the held step list
 * in place. Targets are seeded in the constructor, and the buttons write each new count back into
 * its step. So getStepInstances returns the edited steps in their new order. getNumbers keeps the
 * numbers from construction in the starting order, since nothing later updates that list.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.StepInstance;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;

public class ChangeRitualRecyclerViewAdapter extends RecyclerView.Adapter<ChangeRitualRecyclerViewAdapter.ChangeRitualRecyclerViewAdapterViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    private Context context;
    private ArrayList<StepInstance> stepInstances;
    /**
     * Filled once in the constructor from each step's number, in the list's starting order. Moves
     * and removals leave it unchanged.
     */
    private ArrayList<Integer> numbers = new ArrayList<>();

    public ChangeRitualRecyclerViewAdapter(Context context, ArrayList<StepInstance> stepInstances) {
        this.context = context;
        this.stepInstances = stepInstances;
        for(StepInstance stepInstance : stepInstances) {
            numbers.add(stepInstance.getNumber());
            // Each target starts at the step's number.
            stepInstance.setTarget(stepInstance.getNumber());
        }
    }

    public ArrayList<Integer> getNumbers() {
        return numbers;
    }

    public ArrayList<StepInstance> getStepInstances() {
        return stepInstances;
    }

    @NonNull
    @Override
    public ChangeRitualRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.change_ritual_text_list_item, parent,false);
        ChangeRitualRecyclerViewAdapterViewHolder viewHolder = new ChangeRitualRecyclerViewAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeRitualRecyclerViewAdapterViewHolder holder, int position) {
        StepInstance stepInstance = stepInstances.get(position);
        holder.stepView.setText(stepInstance.getStep());
        holder.numberView.setText(String.valueOf(stepInstance.getTarget()));
        // The divider is hidden on the top row and shown on all others. Both branches are set
        // because holders are recycled.
        if(position == 0) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(stepInstances.size() > 0) {
            return stepInstances.size();
        } else {
            return 0;
        }
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves one item by swapping it with its neighbour one step at a time, which shifts each
        // item in between by one place. For example, from 1 to 3: swap(1,2) then swap(2,3) leaves
        // the moved step at 3, and the former items at 2 and 3 end up at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(stepInstances, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(stepInstances, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        stepInstances.remove(position);
        notifyItemRemoved(position);
    }

    public class ChangeRitualRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView stepView;
        private TextView numberView;
        private ImageButton addButton;
        private ImageButton removeButton;
        private View view;

        public ChangeRitualRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            stepView = itemView.findViewById(R.id.step_text);
            numberView = itemView.findViewById(R.id.number_view);
            addButton = itemView.findViewById(R.id.add_button);
            removeButton = itemView.findViewById(R.id.remove_button);
            view = itemView.findViewById(R.id.view);
            addButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The count shown in numberView is read back as the current value. onBindViewHolder
            // fills that view from the target, so the two agree. Add turns "2" into "3". Remove
            // stops at zero, so "0" stays "0".
            switch(v.getId()) {
                case (R.id.add_button) :
                    numberView.setText(String.valueOf(Integer.parseInt(numberView.getText().toString()) + 1));
                    break;
                case (R.id.remove_button) :
                    if(Integer.parseInt(numberView.getText().toString()) > 0) {
                        numberView.setText(String.valueOf(Integer.parseInt(numberView.getText().toString()) - 1));
                    }
                    break;
            }

            // The step at the holder's current position takes the shown count as its target. The
            // same object is then set back into the list at that position.
            StepInstance stepInstance = stepInstances.get(getAdapterPosition());
            stepInstance.setTarget(Integer.parseInt(numberView.getText().toString()));
            stepInstances.set(getAdapterPosition(), stepInstance);
        }
    }
}
