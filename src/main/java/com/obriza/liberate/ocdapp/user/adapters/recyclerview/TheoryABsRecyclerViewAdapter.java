/*
 * Shows the user's theory A/B entries as selectable rows, remembers one selected row and reports
 * each tap to a listener. Each bind looks up the entry's obsession in the user's obsession map and
 * base64-decodes the brief and both theories for display. Selection lives in the adapter's
 * selected index, where -1 means none. A tap repaints the old and new rows directly through the
 * layout manager and then updates that index. Later binds color each row from the index.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class TheoryABsRecyclerViewAdapter extends RecyclerView.Adapter<TheoryABsRecyclerViewAdapter.TheoryABsRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<TheoryAB> theoryABS;
    private OnTheoryABClickListener clickListener;
    private LinearLayoutManager layoutManager;
    /**
     * Index into theoryABS of the highlighted row, or -1 until the first tap.
     */
    private int selected = -1;
    private User user;

    public interface OnTheoryABClickListener {
        void onTheoryABClick(TheoryAB theoryAB);
    }

    public TheoryABsRecyclerViewAdapter(Context context, ArrayList<TheoryAB> theoryABS, OnTheoryABClickListener clickListener, LinearLayoutManager layoutManager, User user) {
        this.context = context;
        this.theoryABS = theoryABS;
        this.clickListener = clickListener;
        this.layoutManager = layoutManager;
        this.user = user;
    }

    public boolean isSelected() {
        return selected > -1;
    }

    /**
     * Call only after isSelected returns true; while selected is -1 this get is out of range.
     */
    public TheoryAB getSelectedTheoryAB() {
        return theoryABS.get(selected);
    }

    @NonNull
    @Override
    public TheoryABsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.theory_a_b_list_item, viewGroup, false);
        return new TheoryABsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TheoryABsRecyclerViewAdapterViewHolder theoryABsRecyclerViewAdapterViewHolder, int i) {
        TheoryAB theoryAB = theoryABS.get(i);

        String brief = theoryAB.getObsessionUniqueId();

        // The key is the entry's obsession unique id, and the user's map must contain it, because
        // o is used without a null check.
        Obsession o = user.getObsessions().get(brief);

        theoryABsRecyclerViewAdapterViewHolder.obsessionView.setText(Utils.base64Decode(o.getBrief()));

        // Each theory line is the localized label, a space, then the decoded text.
        theoryABsRecyclerViewAdapterViewHolder.theoryAView.setText(context.getResources().getString(R.string.theory_a_space) + " " + Utils.base64Decode(theoryAB.getTheoryA()));
        theoryABsRecyclerViewAdapterViewHolder.theoryBView.setText(context.getResources().getString(R.string.theory_b_space) + " " + Utils.base64Decode(theoryAB.getTheoryB()));

        // Painting every bound row from selected keeps recycled holders correct: a holder that was
        // gray for an earlier item turns transparent unless its new position is the selected one.
        theoryABsRecyclerViewAdapterViewHolder.itemView.setBackgroundColor(context.getResources().getColor(i == selected ? R.color.gray : android.R.color.transparent));
    }

    @Override
    public int getItemCount() {
        if (theoryABS.size() > 0) { return theoryABS.size(); } else { return 0; }
    }

    public class TheoryABsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView obsessionView, theoryAView, theoryBView;

        public TheoryABsRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole row is the tap target.
            itemView.setOnClickListener(this);

            obsessionView = itemView.findViewById(R.id.obsession_theory_a_b);
            theoryAView = itemView.findViewById(R.id.theory_a);
            theoryBView = itemView.findViewById(R.id.theory_b);
        }

        @Override
        public void onClick(View v) {

            if (selected > -1) {
                // Only an attached child can be repainted here. A detached old row gets its
                // transparent background from onBindViewHolder when it is rebound, because
                // selected has moved on by then.
                View view = layoutManager.findViewByPosition(selected);

                // The previously selected row may be scrolled off screen
                if (view != null) {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }

            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));

            // The listener runs before selected changes, so isSelected and getSelectedTheoryAB
            // called from inside it still report the previous choice, or no choice on the first
            // tap.
            clickListener.onTheoryABClick(theoryABS.get(getAdapterPosition()));

            // Example: tapping row 2 after row 0 clears row 0's color, grays row 2, notifies the
            // listener, then sets selected to 2.
            selected = getAdapterPosition();
        }
    }
}
