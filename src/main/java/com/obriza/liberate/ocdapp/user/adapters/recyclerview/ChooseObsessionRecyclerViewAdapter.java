/*
 * Lists obsessions as a single-choice list. Each row shows an optional image taken from the
 * obsession's image resource name, its brief passed through Utils.base64Decode, and a divider that
 * is hidden on the last row. A click greys the tapped row and clears the previously greyed row if
 * the layout manager still has it laid out. It then reports the obsession to the listener and
 * records the row's adapter position and unique id. onBindViewHolder repaints each row from the
 * selected position, so a row that was off screen during the click gets the right colour when it
 * is bound again. Callers read the choice through getSelectedUid, which is null until the first
 * click.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import java.util.LinkedHashMap;

public class ChooseObsessionRecyclerViewAdapter extends RecyclerView.Adapter<ChooseObsessionRecyclerViewAdapter.DialogObsessionsRecyclerViewAdapterViewHolder> {

    private ArrayList<Obsession> obsessions;
    private Context context;
    private OnChooseObsessionClickListener clickListener;
    private LinkedHashMap<String, Obsession> obsessionsSelected = new LinkedHashMap<>();
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the highlighted row, or -1 before any click. Binding and clicks both use
     * it to decide which row is grey.
     */
    private int selected = -1;
    /**
     * Unique id of the last clicked obsession, kept next to the position so callers get an id
     * rather than an index.
     */
    private String selectedUid = null;

    public ChooseObsessionRecyclerViewAdapter(Context context, ArrayList<Obsession> obsessions, LinearLayoutManager layoutManager, OnChooseObsessionClickListener clickListener) {
        this.context = context;
        this.obsessions = obsessions;
        this.layoutManager = layoutManager;
        this.clickListener = clickListener;
    }

    public String getSelectedUid() {
        return this.selectedUid;
    }

    public interface OnChooseObsessionClickListener {
        void onChooseObsessionClick(Obsession obsession);
    }


    @NonNull
    @Override
    public DialogObsessionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.obsession_compulsion_list_item, parent, false);
        return new DialogObsessionsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogObsessionsRecyclerViewAdapterViewHolder holder, int position) {
        Obsession obsession = obsessions.get(position);
        if (obsession.getImageRes() != null) {
            // Utils.getResId turns the stored resource name into an id. The view is made visible
            // again because a recycled holder may have been hidden by a row without an image.
            holder.imageView.setImageResource(Utils.getResId(obsession.getImageRes(), context));
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.nameView.setText(Utils.base64Decode(obsession.getBrief()));
        holder.itemView.setBackgroundColor(context.getResources().getColor(position == selected ? R.color.gray : android.R.color.transparent));
        // The divider is hidden only on the final row. It is set in both branches because holders
        // are reused across positions.
        if (position == obsessions.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return obsessions.size() > 0 ? obsessions.size() : 0;
    }

    public class DialogObsessionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private View view;
        private boolean isSelected = false;
        private TextView nameView;

        public DialogObsessionsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the already selected row first clears its own background and then greys it
            // again, so it stays selected.
            if (selected > -1) {
                View view = layoutManager.findViewByPosition(selected);
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
            // The listener runs before selected and selectedUid change, so during the callback
            // getSelectedUid still returns the previous choice.
            clickListener.onChooseObsessionClick(obsessions.get(getAdapterPosition()));
            selected = getAdapterPosition();
            selectedUid = obsessions.get(getAdapterPosition()).getUniqueId();
        }
    }

}
