/*
 * Lists obsessions. Each row has an optional image looked up from a stored resource name, the
 * decoded brief, and a divider hidden under the last row. Tapping anywhere on a row passes that
 * row's obsession to the listener given to the constructor.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class MyObsessionsRecyclerViewAdapter extends RecyclerView.Adapter<MyObsessionsRecyclerViewAdapter.MyObsessionsRecyclerViewAdapterViewHolder> {
    private Context context;
    private ArrayList<Obsession> obsessions;
    private OnObsessionItemClickListener clickListener;

    public MyObsessionsRecyclerViewAdapter(Context context, ArrayList<Obsession> obsessions, OnObsessionItemClickListener clickListener) {
        this.context = context;
        this.obsessions = obsessions;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyObsessionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.obsession_list_item, parent, false);
        return new MyObsessionsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyObsessionsRecyclerViewAdapterViewHolder holder, int position) {
        Obsession obsession = this.obsessions.get(position);

        // A null resource name hides the image; otherwise Utils.getResId turns the name into an
        // id. Visibility is set in both branches because a recycled holder may carry the state of
        // another row.
        if(obsession.getImageRes() != null) {
            holder.imageView.setImageResource(Utils.getResId(obsession.getImageRes(), this.context));
            holder.imageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageView.setVisibility(View.GONE);
        }

        holder.nameView.setText(Utils.base64Decode(obsession.getBrief()));

        // INVISIBLE keeps the divider's space on the last row while hiding it.
        if(position == this.obsessions.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        }
        else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(this.obsessions.size() > 0) {
            return this.obsessions.size();
        }
        else {
            return 0;
        }
    }

    public class MyObsessionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView nameView;
        private View view;

        public MyObsessionsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);


            this.imageView = itemView.findViewById(R.id.obsession_image);
            this.nameView = itemView.findViewById(R.id.obsession_name);
            this.view = itemView.findViewById(R.id.view);

            // Only the whole row is clickable; no inner buttons are wired.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so the listener gets the obsession now at that
            // row.
            MyObsessionsRecyclerViewAdapter.this.clickListener.onObsessionItemClick(MyObsessionsRecyclerViewAdapter.this.obsessions.get(this.getAdapterPosition()));
        }
    }

    /**
     * Implemented by the owner of the list to react to a tapped obsession.
     */
    public interface OnObsessionItemClickListener {
        void onObsessionItemClick(Obsession obsession);
    }
}
