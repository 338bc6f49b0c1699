/*
 * Shows fear-ladder triggers as single TextView rows, with one row selectable by tap and deletion
 * by long press. A tap grays the row, stores its index in pos and its unique id in selectedUid,
 * which the host reads through getSelectedUid. The previously selected row is repainted white
 * through the LinearLayoutManager. A long press opens a confirmation dialog whose delete button
 * removes the trigger from the shared list and shifts pos so it still points at the same item. It
 * then refreshes the list and deletes the matching Firebase Realtime Database node.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class TriggerRecyclerViewAdapter extends RecyclerView.Adapter<TriggerRecyclerViewAdapter.TriggerRecyclerViewAdapterViewHolder> {
    private Context context;
    /**
     * Held by reference, so deletions made by the adapter change the caller's list too.
     */
    private ArrayList<FearLadderTrigger> fearLadderTriggers;
    /**
     * Used to find the on-screen view at pos so its background can be reset without rebinding.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Key of the obsession under which deleted triggers are stored in the database path.
     */
    private String obsessionUid;
    private String selectedUid;

    // Position of the highlighted item, -1 when nothing is selected
    private int pos = -1;

    public TriggerRecyclerViewAdapter(Context context, ArrayList<FearLadderTrigger> fearLadderTriggers, LinearLayoutManager layoutManager, String obsessionUid) {
        this.context = context;
        this.fearLadderTriggers = fearLadderTriggers;
        this.layoutManager = layoutManager;
        this.obsessionUid = obsessionUid;
    }

    /**
     * Swaps the data source and clears the highlight; the old row is whitened only if it is still
     * laid out, and no notify call is made here.
     */
    public void setFearLadderTriggers(ArrayList<FearLadderTrigger> fearLadderTriggers) {
        if (pos > -1) {
            View previous = layoutManager.findViewByPosition(pos);
            if (previous != null) {
                previous.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            }
        }
        pos = -1;
        this.fearLadderTriggers = fearLadderTriggers;
    }

    public ArrayList<FearLadderTrigger> getFearLadderTriggers() {
        return fearLadderTriggers;
    }

    public String getSelectedUid() {
        return selectedUid;
    }

    @NonNull
    @Override
    public TriggerRecyclerViewAdapter.TriggerRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.trigger_list_item, parent, false);
        return new TriggerRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TriggerRecyclerViewAdapter.TriggerRecyclerViewAdapterViewHolder holder, int position) {
        FearLadderTrigger fearLadderTrigger = fearLadderTriggers.get(position);
        ((TextView) holder.itemView).setText(Utils.base64Decode(fearLadderTrigger.getTrigger()));
        // Both colors are set explicitly because a recycled view keeps the background of the row
        // it showed before.
        holder.itemView.setBackgroundColor(context.getResources().getColor(position == pos ? R.color.gray : android.R.color.white));
        Log.v("ITEM", String.valueOf(position));
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0; in every case the result equals the list size.
        if (fearLadderTriggers.size() > 0) {
            return fearLadderTriggers.size();
        } else {
            return 0;
        }
    }

    public class TriggerRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TriggerRecyclerViewAdapterViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.v("CLICK", "yus");
            Log.v("POS", String.valueOf(pos));
            // findViewByPosition returns null when the old row is off screen; onBindViewHolder
            // then paints it white when it comes back, since pos no longer matches it.
            if (pos > -1 && pos != getAdapterPosition()) {
                Log.v("POSSY", String.valueOf(pos));
                View previous = layoutManager.findViewByPosition(pos);
                if (previous != null) {
                    previous.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                }

            }
            // Tapping the row that is already selected changes nothing, so a second tap does not
            // clear the selection.
            if (pos != getAdapterPosition()) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                selectedUid = fearLadderTriggers.get(getAdapterPosition()).getUniqueId();
            }
            // Updated last so the checks above compare against the previous selection.
            pos = getAdapterPosition();
        }

        @Override
        public boolean onLongClick(View view) {
            final Dialog alert = new Dialog(context);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

            View alertView = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
            alert.setContentView(alertView);

            ConstraintLayout deleteButton = (ConstraintLayout) alertView.findViewById(R.id.delete_button);
            TextView text = (TextView) alertView.findViewById(R.id.text);
            text.setText(context.getString(R.string.delete_trigger));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when the delete button is pressed rather than when the dialog opened,
                    // so it reflects rows removed in between.
                    int removed = getAdapterPosition();
                    FearLadderTrigger fearLadderTrigger = fearLadderTriggers.get(removed);
                    fearLadderTriggers.remove(removed);
                    // Keeps pos on the same trigger: with pos 3, deleting row 1 shifts it to 2,
                    // deleting row 3 clears the selection, and deleting row 5 leaves it at 3.
                    if (removed == pos) {
                        pos = -1;
                        selectedUid = null;
                    } else if (removed < pos) {
                        pos--;
                    }
                    notifyDataSetChanged();
                    // The path uses the trigger's anxiety level and unique id, both captured
                    // before the list removal; the local list changes first, before this write is
                    // issued.
                    FirebaseDatabase.getInstance().getReference()
                            .child("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("obsessions")
                            .child(obsessionUid).child("fearLadderSteps")
                            .child(String.valueOf(fearLadderTrigger.getAnxiety()))
                            .child("triggers")
                            .child(fearLadderTrigger.getUniqueId())
                            .removeValue();
                    alert.dismiss();
                }
            });

            alert.show();

            // Returning true consumes the long press so onClick does not also select the row.
            return true;
        }
    }
}
