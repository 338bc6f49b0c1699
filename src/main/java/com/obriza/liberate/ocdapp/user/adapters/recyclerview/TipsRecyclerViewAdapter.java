/*
 * Shows a compulsion's tips as a list, base64-decoding each stored tip for display, and opens a
 * details sheet for a tip when its more button is tapped. The adapter keeps the compulsion, the
 * list's own RecyclerView and its empty-state TextView only to hand them to that sheet, together
 * with the tip's stored string. setTips swaps the backing list, which getItemCount and
 * onBindViewHolder read directly.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments.CompulsionDetailSuggestionsFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class TipsRecyclerViewAdapter extends RecyclerView.Adapter<TipsRecyclerViewAdapter.TipsRecyclerViewAdapterViewHolder> {

    private Context context;
    /**
     * Tips are kept in their stored, encoded form; decoding happens only when a row is bound.
     */
    private ArrayList<String> tips;
    private Compulsion compulsion;
    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private TextView emptyTextView;

    public TipsRecyclerViewAdapter(Context context, ArrayList<String> tips, Compulsion compulsion, AppCompatActivity activity, RecyclerView recyclerView, TextView emptyTextView) {
        this.context = context;
        this.tips = tips;
        this.compulsion = compulsion;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.emptyTextView = emptyTextView;
    }

    @NonNull
    @Override
    public TipsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tip_list_item, viewGroup, false);
        return new TipsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TipsRecyclerViewAdapterViewHolder tipsRecyclerViewAdapterViewHolder, int i) {
        String tip = tips.get(i);

        tipsRecyclerViewAdapterViewHolder.textView.setText(Utils.base64Decode(tip));

        // GONE on the last row removes the divider's space as well as hiding it. Other rows set
        // VISIBLE again because holders are reused.
        if (i == tips.size() - 1) {
            tipsRecyclerViewAdapterViewHolder.view.setVisibility(View.GONE);
        } else {
            tipsRecyclerViewAdapterViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not notify the adapter, so the caller must call a notify method afterwards or the list
     * keeps showing the old rows.
     */
    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        if (tips.size() > 0) { return tips.size(); } else { return 0; }
    }

    public class TipsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private View view;
        private ImageButton moreButton;

        public TipsRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tip_description);
            moreButton = itemView.findViewById(R.id.more_button);
            view = itemView.findViewById(R.id.view);

            // Only the more button responds; the row itself has no click listener.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder whose item was removed, or not yet laid out, reports NO_POSITION (-1), and
            // returning here keeps -1 from being used as an index into tips.
            if (position == RecyclerView.NO_POSITION) { return; }
            CompulsionDetailSuggestionsFragment.TipsDetailsBottomSheetDialogFragment fragment = new CompulsionDetailSuggestionsFragment.TipsDetailsBottomSheetDialogFragment();
            fragment.setCompulsion(compulsion);
            fragment.setEmptyTextView(emptyTextView);
            fragment.setRecyclerView(recyclerView);
            // The sheet gets the stored tip string, not the decoded text shown in the row.
            fragment.setTip(tips.get(position));
            fragment.show(activity.getSupportFragmentManager(), fragment.getTag());
        }
    }
}
