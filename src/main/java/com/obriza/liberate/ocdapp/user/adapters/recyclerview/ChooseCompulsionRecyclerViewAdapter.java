/*
 * Lists compulsions for choosing one, highlights the chosen row in gray and remembers it both by
 * position and by unique id. Each row shows the compulsion's decoded action and, when one is
 * available, the picture of its first linked obsession, looked up by uid in the given User's
 * obsessions. On a tap the view holder clears the old highlight, paints the new one, reports the
 * compulsion to the listener, and then stores its position and uid. getSelectedUid returns that
 * uid, or null until a row has been tapped. The layout manager passed in is used only to reach the
 * view of the previously highlighted row.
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
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class ChooseCompulsionRecyclerViewAdapter extends RecyclerView.Adapter<ChooseCompulsionRecyclerViewAdapter.DialogCompulsionsRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<Compulsion> compulsions;
    private ChooseCompulsionRecyclerViewAdapter.OnChooseCompulsionClickListener clickListener;
    private LinearLayoutManager layoutManager;
    private User user;
    /**
     * Position of the highlighted row, or -1 while nothing is chosen. onBindViewHolder compares
     * each position against it to pick the background.
     */
    private int selected = -1;
    private String selectedUid = null;

    public ChooseCompulsionRecyclerViewAdapter(Context context, ArrayList<Compulsion> compulsions, LinearLayoutManager layoutManager, ChooseCompulsionRecyclerViewAdapter.OnChooseCompulsionClickListener clickListener, User user) {
        this.context = context;
        this.compulsions = compulsions;
        this.layoutManager = layoutManager;
        this.clickListener = clickListener;
        this.user = user;
    }

    public String getSelectedUid() {
        return selectedUid;
    }

    @NonNull
    @Override
    public ChooseCompulsionRecyclerViewAdapter.DialogCompulsionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.obsession_compulsion_list_item, parent, false);
        return new ChooseCompulsionRecyclerViewAdapter.DialogCompulsionsRecyclerViewAdapterViewHolder(view);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull ChooseCompulsionRecyclerViewAdapter.DialogCompulsionsRecyclerViewAdapterViewHolder holder, int position) {
        Compulsion compulsion = compulsions.get(position);
        if (compulsion.getObsessions() != null && compulsion.getObsessions().size() > 0) {
            // The keys are copied into a list so the first one in the map's iteration order can be
            // taken, and only that obsession's picture is shown. A uid missing from the user's
            // obsessions, or an obsession without an image name, hides the icon.
            ArrayList<String> uids = new ArrayList<>(compulsion.getObsessions().keySet());
            Obsession obsession = user.getObsessions().get(uids.get(0));
            if (obsession != null && obsession.getImageRes() != null) {
                holder.imageView.setImageResource(Utils.getResId(obsession.getImageRes(), context));
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            // A compulsion with no obsession has no picture either.
            holder.imageView.setVisibility(View.GONE);
        }
        // The divider view is hidden on the last row. Both branches are set because holders are
        // recycled.
        if (position == compulsions.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(Utils.base64Decode(compulsion.getAction()));
        // Setting the background on every bind keeps a recycled holder from carrying a gray
        // highlight into another row.
        holder.itemView.setBackgroundColor(context.getResources().getColor(position == selected ? R.color.gray : android.R.color.transparent));
    }

    @Override
    public int getItemCount() {
        if (compulsions.size() > 0) {
            return compulsions.size();
        } else {
            return 0;
        }
    }

    public interface OnChooseCompulsionClickListener {
        void onChooseCompulsionClick(Compulsion compulsion);
    }

    public class DialogCompulsionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView nameView;
        private View view;
        private boolean isSelected = false;

        public DialogCompulsionsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The old highlight is cleared at once if that row is still laid out, since
            // findViewByPosition returns null for rows that are off screen. Those are rebound
            // without it when they come back.
            if (selected > -1) {
                View view = layoutManager.findViewByPosition(selected);
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
                // The rebind this schedules runs after the handler has moved selected to the new
                // row. So onBindViewHolder then gives the old row a transparent background.
                notifyItemChanged(selected);
            }

            // The new row is painted right away instead of waiting for a rebind. selected and
            // selectedUid are updated only after the listener has been called, so during that call
            // they still describe the previous choice.
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
            clickListener.onChooseCompulsionClick(compulsions.get(getAdapterPosition()));
            selected = getAdapterPosition();
            selectedUid = compulsions.get(getAdapterPosition()).getUniqueId();
        }
    }
}
