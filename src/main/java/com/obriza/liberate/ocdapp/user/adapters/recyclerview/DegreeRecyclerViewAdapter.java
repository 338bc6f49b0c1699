/*
 * Shows a fixed list of three degree choices and tracks which one the user tapped. Each row's
 * number image comes from Utils.getDrawableNumberFromPosition. Its header and description come
 * from the first entry of the map that Utils.getDegreeFromNumber returns for that position. Clicks
 * are caught on the row's inner constraint layout and grey the tapped row while whitening the
 * previous one. Callers read the choice through getSelectedPosition, which stays -1 until a tap.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.Map;

public class DegreeRecyclerViewAdapter extends RecyclerView.Adapter<DegreeRecyclerViewAdapter.DegreeRecyclerViewAdapterViewHolder> {

    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Position reported to callers. It changes only when a row other than the last tapped one is
     * chosen.
     */
    private int selectedPosition = -1;
    /**
     * Last tapped position, used to find the row to reset on the next tap.
     */
    private int pos = -1;

    public DegreeRecyclerViewAdapter(Context context, LinearLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @NonNull
    @Override
    public DegreeRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.degree_list_item, parent, false);
        return new DegreeRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DegreeRecyclerViewAdapterViewHolder holder, int position) {
        Drawable drawable = Utils.getDrawableNumberFromPosition(position, context);
        holder.imageView.setImageDrawable(drawable);
        Map<String, String> degree = Utils.getDegreeFromNumber(position, context);
        // Only the first entry the map's iterator yields is used: its key becomes the header and
        // its value the description.
        Map.Entry<String, String> entry = degree.entrySet().iterator().next();
        holder.headerView.setText(entry.getKey());
        holder.subtextView.setText(entry.getValue());
    }

    @Override
    public int getItemCount() {
        // The three rows take positions 0, 1 and 2, which are the numbers passed to both Utils
        // lookups.
        return 3;
    }

    public class DegreeRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView headerView;
        private TextView subtextView;
        private ConstraintLayout constraintLayout;

        public DegreeRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.number_image);
            headerView = (TextView) itemView.findViewById(R.id.degree_number);
            subtextView = (TextView) itemView.findViewById(R.id.degree_description);
            constraintLayout = itemView.findViewById(R.id.constraint_layout);
            constraintLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The previous row is looked up by adapter position and is only reset if it is laid
            // out. The previous row is reset to white, not transparent.
            if (pos > -1 && pos != getAdapterPosition()) {
                View view = layoutManager.findViewByPosition(pos);
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                }
            }
            // Trace: tapping row 1 greys it and sets selectedPosition to 1. Tapping row 1 again
            // changes nothing. Tapping row 2 then whitens row 1, greys row 2 and sets
            // selectedPosition to 2.
            if (pos != this.getAdapterPosition()) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                selectedPosition = getAdapterPosition();
            }
            pos = getAdapterPosition();
        }
    }

}
