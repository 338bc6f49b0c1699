/*
 * Shows a fixed menu of four resisting-compulsions exercises, each with a header, a description
 * and an image taken from Utils.getDefaultResistingCompulsionsExercises. Tapping a row starts
 * ChooseObsessionCompulsionActivity with a "type" extra of "compulsion" and a "resisting" extra
 * holding the tapped exercise's type. The host activity then overrides the pending transition so
 * the new screen slides up.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ResistingItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

/**
 * Recyclerview adapter used for the ResistingRituals Activity
 */
public class ResistingCompulsionsRecyclerViewAdapter extends RecyclerView.Adapter<ResistingCompulsionsRecyclerViewAdapter.ResistingCompulsionsRecyclerViewAdapterViewHolder> {

    private Context context;
    private User user;
    /**
     * Host activity whose pending transition is overridden right after each launch.
     */
    private Activity activity;

    public ResistingCompulsionsRecyclerViewAdapter(Context context, User user, Activity activity) {
        this.context = context;
        this.user = user;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ResistingCompulsionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.resisting_rituals_list_item, parent, false);

        return new ResistingCompulsionsRecyclerViewAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ResistingCompulsionsRecyclerViewAdapterViewHolder viewHolder, int position) {

        // The exercise list is rebuilt from Utils on every bind and every click and indexed by
        // position, so it must hold at least as many entries as getItemCount returns.
        ResistingItem item = Utils.getDefaultResistingCompulsionsExercises(context).get(position);

        viewHolder.headerView.setText(item.getHeader());

        viewHolder.subtextView.setText(item.getDescription());

        // With no image name a default drawable is loaded; otherwise the name is turned into a
        // resource id by Utils.getResId before Glide loads it.
        if (item.getImageRes() == null) {
            Glide.with(context).load(R.drawable.exposing).into(viewHolder.imageView);
        } else {

            Glide.with(context).load(Utils.getResId(item.getImageRes(), context)).into(viewHolder.imageView);

        }

    }

    @Override
    public int getItemCount() {

        // The row count is fixed at 4 whatever the list's length, so only positions 0 to 3 are
        // ever read.
        return 4;

    }

    public class ResistingCompulsionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView headerView;
        private TextView subtextView;
        private ImageView imageView;

        private ConstraintLayout constraintLayout;

        public ResistingCompulsionsRecyclerViewAdapterViewHolder(View view) {
            super(view);

            headerView = view.findViewById(R.id.header);
            subtextView = view.findViewById(R.id.subtext);
            imageView = view.findViewById(R.id.image);

            constraintLayout = view.findViewById(R.id.constraint_layout);

            // Only the constraint layout gets the listener, so taps reach onClick through it.
            constraintLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            Intent i = new Intent(context, ChooseObsessionCompulsionActivity.class);

            i.putExtra("type", "compulsion");

            // Looks up the exercise at the tapped position in the same list used when binding, so
            // the extra matches the row the user saw.
            i.putExtra("resisting", Utils.getDefaultResistingCompulsionsExercises(context).get(getAdapterPosition()).getType());

            context.startActivity(i);

            // Called right after startActivity so the animations apply to this launch.
            activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);

        }

    }

}
