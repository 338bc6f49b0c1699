/*
 * Displays a list of step strings one per row, with no click handling, and hides the divider view
 * on the last row.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;

import java.util.ArrayList;

public class SlowingDownRecyclerViewAdapter extends RecyclerView.Adapter<SlowingDownRecyclerViewAdapter.SlowingDownRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<String> steps;

    public SlowingDownRecyclerViewAdapter(Context context, ArrayList<String> steps) {

        this.context = context;
        this.steps = steps;

    }

    @NonNull
    @Override
    public SlowingDownRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.slowing_down_ritual_list_item, parent, false);

        return new SlowingDownRecyclerViewAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull SlowingDownRecyclerViewAdapterViewHolder viewHolder, int position) {

        String step = steps.get(position);

        // The last row hides its divider; the else branch resets holders recycled from that
        // position.
        if (position == steps.size() - 1) {
            viewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        viewHolder.stepView.setText(step);

    }

    @Override
    public int getItemCount() {

        // A size is never negative, so this returns the list size, and an empty list gives 0 rows.
        if (steps.size() > 0) {

            return steps.size();

        } else {

            return 0;

        }

    }

    /**
     * Caches the row's text view and divider view so binding needs no further lookups.
     */
    public class SlowingDownRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView stepView;

        private View view;

        public SlowingDownRecyclerViewAdapterViewHolder(View view) {
            super(view);

            stepView = view.findViewById(R.id.step_view);

            this.view = view.findViewById(R.id.view);

        }

    }

}
