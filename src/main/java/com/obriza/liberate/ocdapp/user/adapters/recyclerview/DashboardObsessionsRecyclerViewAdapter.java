/*
 * Shows a short, clickable list of obsessions on the dashboard. Each row displays the brief passed
 * through Utils.base64Decode, and the divider is hidden on the row at the list's final index. Rows
 * keep no selection state: a click passes the obsession at the row's adapter position straight to
 * the listener given at construction.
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
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class DashboardObsessionsRecyclerViewAdapter  extends RecyclerView.Adapter<DashboardObsessionsRecyclerViewAdapter.DashboardObsessionsRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<Obsession> obsessions;
    private OnDashboardObsessionClickListener clickListener;

    public interface OnDashboardObsessionClickListener {
        void onDashboardObsessionClick(Obsession obsession);
    }


    public DashboardObsessionsRecyclerViewAdapter(Context context, ArrayList<Obsession> obsessions, OnDashboardObsessionClickListener clickListener) {
        this.context = context;
        this.obsessions = obsessions;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public DashboardObsessionsRecyclerViewAdapter.DashboardObsessionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_obsession_list_item, parent, false);
        return new DashboardObsessionsRecyclerViewAdapter.DashboardObsessionsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardObsessionsRecyclerViewAdapter.DashboardObsessionsRecyclerViewAdapterViewHolder holder, int position) {
        Obsession obsession = obsessions.get(position);
        // A null entry is skipped, so the row keeps whatever text and divider its recycled holder
        // last showed.
        if (obsession != null) {
            if (position == obsessions.size() - 1) {
                holder.view.setVisibility(View.INVISIBLE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(Utils.base64Decode(obsession.getBrief()));
        }
    }

    /**
     * With eight obsessions the adapter reports 5 rows, positions 0 to 4; with three it reports 3.
     * Binding and clicks only ever index those first positions.
     */
    @Override
    public int getItemCount() {
        // The dashboard shows at most five obsessions
        return obsessions.size() < 5 ? obsessions.size() : 5;
    }

    public class DashboardObsessionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private View view;

        public DashboardObsessionsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.dashboard_obsession_name);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The obsession is looked up by the row's current adapter position in the list shared
            // with the caller.
            clickListener.onDashboardObsessionClick(obsessions.get(getAdapterPosition()));
        }
    }
}
