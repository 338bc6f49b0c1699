/*
 * Lists past worry-time sessions, numbering each row so that index 0 gets the highest number and
 * showing its timestamp as a formatted date. Tapping a row opens a dialog that repeats the same
 * number and date and adds the session notes, closed with a done button. setWorryTimeInstances
 * replaces the list and refreshes every row.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.WorryTimeInstance;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WorryTimeHistoryRecyclerViewAdapter extends RecyclerView.Adapter<WorryTimeHistoryRecyclerViewAdapter.WorryTimeHistoryRecyclerViewAdapterViewHolder> {

    private Context context;
    /**
     * Numbering counts down from the list size, so the order of this list decides each row's
     * label.
     */
    private ArrayList<WorryTimeInstance> worryTimeInstances;

    public WorryTimeHistoryRecyclerViewAdapter(Context context, ArrayList<WorryTimeInstance> worryTimeInstances) {
        this.context = context;
        this.worryTimeInstances = worryTimeInstances;
    }

    public void setWorryTimeInstances(ArrayList<WorryTimeInstance> worryTimeInstances) {
        this.worryTimeInstances = worryTimeInstances;
        // Unlike the constructor path, replacing the list here refreshes the view at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WorryTimeHistoryRecyclerViewAdapter.WorryTimeHistoryRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.worry_time_history_list_item, parent, false);
        return new WorryTimeHistoryRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorryTimeHistoryRecyclerViewAdapter.WorryTimeHistoryRecyclerViewAdapterViewHolder holder, int position) {
        WorryTimeInstance worryTimeInstance = worryTimeInstances.get(position);
        // Numbers count down: with 5 items, position 0 shows 5 and position 4 shows 1.
        holder.headerView.setText(String.valueOf(context.getString(R.string.worry_time) + " " + (getItemCount() - position)));
        // A new formatter per bind uses the default locale and time zone; hh and a give a 12-hour
        // clock with an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        // The Date constructor treats getTime as milliseconds since the epoch.
        Date date = new Date(worryTimeInstance.getTime());
        holder.subtextView.setText(sdf.format(date));
        // INVISIBLE hides the last divider but keeps its space, unlike GONE; the else branch
        // restores it on recycled holders.
        if (position == worryTimeInstances.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (worryTimeInstances.size() > 0) {
            return worryTimeInstances.size();
        } else {
            return 0;
        }
    }

    public class WorryTimeHistoryRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView headerView, subtextView;
        private View view;

        public WorryTimeHistoryRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            headerView = (TextView) itemView.findViewById(R.id.header);
            subtextView = (TextView) itemView.findViewById(R.id.subtext);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is read at tap time, and the same index drives both the data lookup and the
            // header number.
            final WorryTimeInstance worryTimeInstance = worryTimeInstances.get(getAdapterPosition());
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

            View dialogView = LayoutInflater.from(context).inflate(R.layout.worry_time_instance_dialog, null);
            dialog.setContentView(dialogView);

            TextView headerView = (TextView) dialogView.findViewById(R.id.header);
            TextView subtextView = (TextView) dialogView.findViewById(R.id.subtext);
            TextView notesView = (TextView) dialogView.findViewById(R.id.notes);
            Button doneButton = (Button) dialogView.findViewById(R.id.done_button);

            // Same countdown as onBindViewHolder, so the dialog title matches the tapped row.
            headerView.setText(String.valueOf(context.getString(R.string.worry_time) + " " + (getItemCount() - getAdapterPosition())));
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
            Date date = new Date(worryTimeInstance.getTime());
            subtextView.setText(sdf.format(date));
            // Notes follow the notes_small label, after passing through Utils.base64Decode.
            notesView.setText(context.getResources().getString(R.string.notes_small) + Utils.base64Decode(worryTimeInstance.getNotes()));
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The done button only closes the dialog; nothing is saved or changed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
