/*
 * Lists obsession categories as rows with a header and an optional image, which Glide loads from a
 * resource id. A tap on the row body passes that category to the click listener given to the
 * constructor. Taps on the row's down button are caught and ignored.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ObsessionCategory;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ObsessionCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<ObsessionCategoriesRecyclerViewAdapter.ObsessionCategoriesRecyclerViewAdapterViewHolder> {
    private Context context;
    private ArrayList<ObsessionCategory> obsessionCategories;
    private OnObsessionCategoryClickListener clickListener;

    public ObsessionCategoriesRecyclerViewAdapter(Context context, ArrayList<ObsessionCategory> obsessionCategories, OnObsessionCategoryClickListener clickListener) {
        this.context = context;
        this.obsessionCategories = obsessionCategories;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ObsessionCategoriesRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.obsession_category_list_item, parent, false);
        return new ObsessionCategoriesRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ObsessionCategoriesRecyclerViewAdapterViewHolder holder, int position) {
        ObsessionCategory obsessionCategory = this.obsessionCategories.get(position);

        // -1 marks a category with no image, and such rows hide the image view. Any other value
        // goes to Glide as a resource id. Both branches set visibility because recycled holders
        // keep the state of earlier rows.
        if(obsessionCategory.getImageRes() != -1) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Glide decodes the resource in the background and sets it when ready, replacing any
            // earlier request on this recycled view.
            Glide.with(this.context).load(obsessionCategory.getImageRes()).into(holder.imageView);
        }
        else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The header is shown as stored, with no decoding step.
        holder.headerView.setText(obsessionCategory.getHeader());
    }

    @Override
    public int getItemCount() {
        if(this.obsessionCategories.size() > 0) {
            return this.obsessionCategories.size();
        }
        else {
            return 0;
        }
    }

    public class ObsessionCategoriesRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView headerView;
        private ImageButton downButton;

        public ObsessionCategoriesRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.obsession_category_image);
            this.headerView = itemView.findViewById(R.id.obsession_category_name);
            this.downButton = itemView.findViewById(R.id.obsession_category_down_button);

            // The down button and the row share one listener, so onClick must tell them apart by
            // view id.
            this.downButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                // The down button has its own click listener, so its taps do not reach the row.
                // This case swallows them and leaves the row unchanged.
                case R.id.obsession_category_down_button:
                    break;
                default:
                    // The position is read at tap time, so the listener gets the category now at
                    // that row.
                    ObsessionCategoriesRecyclerViewAdapter.this.clickListener.onObsessionCategoryClick(ObsessionCategoriesRecyclerViewAdapter.this.obsessionCategories.get(this.getAdapterPosition()));
                    break;
            }
        }
    }

    /**
     * Implemented by the owner of the list to react to a tapped category.
     */
    public interface OnObsessionCategoryClickListener {
        void onObsessionCategoryClick(ObsessionCategory obsessionCategory);
    }
}
