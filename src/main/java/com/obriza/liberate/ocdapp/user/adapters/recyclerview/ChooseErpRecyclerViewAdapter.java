/*
 * Offers the exposure exercise types as a fixed list of three rows and opens the matching exercise
 * screen when one is tapped. Row content comes from Utils.getDefaultExposureTechniques(context),
 * indexed by position, rather than from the exposure instances passed in. A tap looks up the
 * technique's type at that position and starts the recording, writing or exposure activity. Each
 * activity gets the fear ladder step and trigger given to the constructor, under the extras
 * "fearLadderStep" and "trigger".
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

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
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.ExposureTechnique;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.ExerciseExposureActivity;
import com.obriza.liberate.ocdapp.user.activity.ExerciseRecordingActivity;
import com.obriza.liberate.ocdapp.user.activity.ExerciseWritingActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChooseErpRecyclerViewAdapter extends RecyclerView.Adapter<ChooseErpRecyclerViewAdapter.ChooseErpRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<ExposureInstance> exposureInstances;
    private FearLadderStep fearLadderStep;
    private User user;
    private FearLadderTrigger trigger;

    public ChooseErpRecyclerViewAdapter(Context context, ArrayList<ExposureInstance> exposureInstances, FearLadderStep fearLadderStep,
                                        User user, FearLadderTrigger trigger) {
        this.context = context;
        this.exposureInstances = exposureInstances;
        this.fearLadderStep = fearLadderStep;
        this.user = user;
        this.trigger = trigger;
    }

    @NonNull
    @Override
    public ChooseErpRecyclerViewAdapter.ChooseErpRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.erp_list_item,parent,false);
        ChooseErpRecyclerViewAdapter.ChooseErpRecyclerViewAdapterViewHolder viewHolder = new ChooseErpRecyclerViewAdapter.ChooseErpRecyclerViewAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseErpRecyclerViewAdapter.ChooseErpRecyclerViewAdapterViewHolder holder, int position) {
        // The technique list is fetched again for every bound row and every tap, and positions 0
        // to 2 must exist in it.
        ExposureTechnique exposureTechnique = Utils.getDefaultExposureTechniques(context).get(position);
        holder.headerView.setText(exposureTechnique.getTechnique());
        holder.subtextView.setText(exposureTechnique.getDescription());
        // The image is loaded with Glide only when the resource value is above -1. For -1 or
        // lower, nothing is loaded into the ImageView.
        if(exposureTechnique.getImageRes() > -1) {
            Glide.with(context).load(exposureTechnique.getImageRes()).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed instead of taken from a list. The default technique list must
        // therefore hold at least three entries, or binding fails with an index error.
        return 3;
    }

    public class ChooseErpRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView headerView;
        private TextView subtextView;
        private ConstraintLayout constraintLayout;
        private View view;

        public ChooseErpRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            headerView = itemView.findViewById(R.id.header);
            subtextView = itemView.findViewById(R.id.subtext);
            constraintLayout = itemView.findViewById(R.id.constraint_layout);
            view = itemView.findViewById(R.id.view);
            // Only the constraint layout inside the row listens for clicks, so taps on the item
            // outside it are ignored.
            constraintLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The switch compares the type string, and a type other than "recording", "writing" or
            // "exposing" starts nothing. All three branches pass the same two extras, so each
            // activity must read them under those keys.
            switch (Utils.getDefaultExposureTechniques(context).get(getAdapterPosition()).getType()) {
                case("recording") :
                    Intent intent = new Intent(context, ExerciseRecordingActivity.class);
                    intent.putExtra("fearLadderStep", fearLadderStep);
                    intent.putExtra("trigger", trigger);
                    context.startActivity(intent);
                    break;
                case("writing") :
                    Intent i = new Intent(context, ExerciseWritingActivity.class);
                    i.putExtra("fearLadderStep", fearLadderStep);
                    fearLadderStep.getObsessionUid();
                    i.putExtra("trigger", trigger);
                    context.startActivity(i);
                    break;
                case("exposing") :
                    Intent in = new Intent(context, ExerciseExposureActivity.class);
                    in.putExtra("fearLadderStep", fearLadderStep);
                    in.putExtra("trigger", trigger);
                    context.startActivity(in);
                    break;
            }
        }
    }
}
