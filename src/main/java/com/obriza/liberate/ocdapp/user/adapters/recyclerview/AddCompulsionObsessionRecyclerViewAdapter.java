/*
 * Shows a list of obsessions to pick from while adding a compulsion. Each row displays the
 * obsession's brief text after Utils.base64Decode and, when the obsession has an image resource
 * name, the matching picture. The adapter keeps a reference to the caller's list and only reads
 * it. A tap on any row goes through the view holder to the listener given in the constructor,
 * which receives the Obsession at the tapped position.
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

public class AddCompulsionObsessionRecyclerViewAdapter extends RecyclerView.Adapter<AddCompulsionObsessionRecyclerViewAdapter.AddCompulsionObsessionRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<Obsession> obsessions;
    private OnAddCompulsionObsessionItemClickListener clickListener;

    public AddCompulsionObsessionRecyclerViewAdapter(Context context, ArrayList<Obsession> obsessions, OnAddCompulsionObsessionItemClickListener clickListener) {
        this.context = context;
        this.obsessions = obsessions;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public AddCompulsionObsessionRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_compulsion_obsession_list_item,parent,false);
        AddCompulsionObsessionRecyclerViewAdapterViewHolder viewHolder = new AddCompulsionObsessionRecyclerViewAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AddCompulsionObsessionRecyclerViewAdapterViewHolder holder, int position) {
        Obsession obsession = obsessions.get(position);
        holder.textView.setText(Utils.base64Decode(obsession.getBrief()));
        // The divider view is hidden only on the last row, so no line trails the list. Both
        // branches set the visibility because recycled holders keep the value from the row they
        // showed before.
        if(position == obsessions.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        // A null image name collapses the icon with GONE so the text can use its space. Otherwise
        // Utils.getResId turns the name into a resource id.
        if(obsession.getImageRes() != null) {
            holder.imageView.setImageResource(Utils.getResId(obsession.getImageRes(), context));
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Gives the list's size, so an empty list shows no rows.
        if(obsessions.size() > 0) {
            return obsessions.size();
        } else {
            return 0;
        }
    }

    public interface OnAddCompulsionObsessionItemClickListener {
        void onAddCompulsionObsessionItemClick(Obsession obsession);
    }

    public class AddCompulsionObsessionRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textView;
        private ImageView imageView;
        private View view;

        public AddCompulsionObsessionRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.obsession_text);
            view = itemView.findViewById(R.id.view);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the list, and that position is
            // used to fetch the tapped obsession.
            clickListener.onAddCompulsionObsessionItemClick(obsessions.get(getAdapterPosition()));
        }
    }
}
