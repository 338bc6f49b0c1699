/*
 * Lists therapists as a single-choice list with no click listener. Each row shows the name and
 * email passed through Utils.decrypt, with the divider hidden on the last row and the row's more
 * button and its label hidden. A click greys the tapped row, resets the previously selected row to
 * transparent when it is still laid out, and stores the row's position and unique id. Binding
 * greys only the row at the stored position, so recycled rows lose a stale highlight. The caller
 * reads the choice by polling getSelectedUid, which is null until a click.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class ChooseTherapistsRecyclerViewAdapter extends RecyclerView.Adapter<ChooseTherapistsRecyclerViewAdapter.TherapistsRecyclerViewAdapterViewHolder>  {

    private ArrayList<Therapist> therapists;
    private Context context;
    /**
     * Adapter position of the selected therapist, or -1 before any click.
     */
    private int selected = -1;
    private LinearLayoutManager layoutManager;
    private String selectedUid;

    public ChooseTherapistsRecyclerViewAdapter(Context context, ArrayList<Therapist> therapists, LinearLayoutManager layoutManager) {
        this.context = context;
        this.therapists = therapists;
        this.layoutManager = layoutManager;
    }

    public String getSelectedUid() {
        return this.selectedUid;
    }

    @NonNull
    @Override
    public TherapistsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.therapist_list_item, parent, false);
        return new TherapistsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TherapistsRecyclerViewAdapterViewHolder holder, int position) {
        Therapist therapist = therapists.get(position);
        holder.nameView.setText(Utils.decrypt(therapist.getName()));
        holder.emailView.setText(Utils.decrypt(therapist.getEmail()));
        if (position == therapists.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // The more button and its text label are hidden on every bind, since this list is only for
        // choosing.
        holder.moreButton.setVisibility(View.INVISIBLE);
        holder.itemView.findViewById(R.id.more_button_word).setVisibility(View.INVISIBLE);
        holder.itemView.setBackgroundColor(context.getResources().getColor(
                position == selected ? R.color.gray : android.R.color.transparent));
    }

    @Override
    public int getItemCount() {
        return therapists.size() > 0 ? therapists.size() : 0;
    }

    public class TherapistsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView emailView;
        private View view;
        private ImageButton moreButton;

        public TherapistsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            emailView = (TextView) itemView.findViewById(R.id.email);
            view = itemView.findViewById(R.id.view);
            moreButton = (ImageButton) itemView.findViewById(R.id.more_button);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The old row is found through the layout manager. If it has scrolled out, it is not
            // touched here and is repainted later by onBindViewHolder instead.
            if (selected > -1) {
                View view = layoutManager.findViewByPosition(selected);
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
            // Position and id are updated after the repaint. Tapping the same row again resets it
            // and re-greys it, so it stays selected.
            selected = getAdapterPosition();
            selectedUid = therapists.get(getAdapterPosition()).getUniqueId();
        }
    }
}
