/*
 * Lists obsessions in a dialog as a single-choice list. Each row shows an optional image from the
 * stored resource name and the brief passed through Utils.base64Decode, with the divider hidden on
 * the last row. A click greys the tapped row, resets the previously selected row to transparent
 * when it is still laid out, and notifies the listener. It then stores the clicked Obsession and
 * its position, and binding repaints each row from that stored position. Callers check
 * hasBeenSelected before reading getSelectedUniqueId.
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

public class DialogObsessionsTheoryABsRecyclerViewAdapter extends RecyclerView.Adapter<DialogObsessionsTheoryABsRecyclerViewAdapter.DialogObsessionsRecyclerViewAdapterViewHolder> {

    private ArrayList<Obsession> obsessions;
    private Context context;
    private OnTheoryABDialogObsessionClickListener clickListener;
    /**
     * The last clicked obsession, which is null until the first click.
     */
    private Obsession obsession;
    private LinearLayoutManager layoutManager;
    private boolean forAll = false;
    /**
     * Adapter position of the highlighted row; -1 means nothing has been chosen.
     */
    private int selected = -1;

    public DialogObsessionsTheoryABsRecyclerViewAdapter(Context context, ArrayList<Obsession> obsessions, LinearLayoutManager layoutManager, OnTheoryABDialogObsessionClickListener clickListener) {
        this.context = context;
        this.obsessions = obsessions;
        this.layoutManager = layoutManager;
        this.clickListener = clickListener;
    }

    public interface OnTheoryABDialogObsessionClickListener {
        void onTheoryABDialogObsessionClick(Obsession obsession);
    }

    /**
     * Precondition: a row has been clicked, because until then the stored obsession it reads from
     * is null.
     */
    public String getSelectedUniqueId() {
        return obsession.getUniqueId();
    }

    public boolean hasBeenSelected() {
        return selected > -1;
    }

    @NonNull
    @Override
    public DialogObsessionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.obsession_compulsion_list_item, parent, false);
        return new DialogObsessionsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogObsessionsRecyclerViewAdapterViewHolder holder, int position) {
        // This local shadows the field of the same name, so binding never changes the stored
        // selection.
        Obsession obsession = obsessions.get(position);
        if (obsession.getImageRes() != null) {
            holder.imageView.setImageResource(Utils.getResId(obsession.getImageRes(), context));
        } else {
            // Clearing the drawable keeps the image view's space in the row while removing any
            // picture left by a recycled holder.
            holder.imageView.setImageDrawable(null);
        }
        holder.nameView.setText(Utils.base64Decode(obsession.getBrief()));
        holder.itemView.setBackgroundColor(context.getResources().getColor(position == selected ? R.color.gray : android.R.color.transparent));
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
            if (selected > -1) {
                View view = layoutManager.findViewByPosition(selected);
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
            // The listener is called before obsession and selected change. Inside the callback,
            // getSelectedUniqueId therefore still gives the earlier choice, and on the first click
            // hasBeenSelected is still false.
            clickListener.onTheoryABDialogObsessionClick(obsessions.get(getAdapterPosition()));
            obsession = obsessions.get(getAdapterPosition());
            selected = getAdapterPosition();
        }
    }

}
