/*
 * Lists an obsession's tips, each stored encoded and shown decoded, with the divider removed under
 * the last row. A row's more button opens a nested bottom sheet holding the obsession and the
 * tapped tip. From that sheet, edit closes it and opens the add-tip sheet with the tip. Delete
 * removes the tip from the obsession's tips and writes the whole obsession back under the
 * signed-in user in Firebase Realtime Database. The sheet needs setObsession and setTip before
 * show.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.user.obsessions.obsession_detail_fragments.ObsessionSuggestionsDetailFragment;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class ObsessionTipsRecyclerViewAdapter extends RecyclerView.Adapter<ObsessionTipsRecyclerViewAdapter.TipsRecyclerViewAdapterViewHolder> {
    private Context context;
    private ArrayList<String> tips;
    private Obsession obsession;
    /**
     * Supplies the fragment manager that shows the details sheet.
     */
    private AppCompatActivity activity;

    public ObsessionTipsRecyclerViewAdapter(Context context, ArrayList<String> tips, Obsession obsession, AppCompatActivity activity) {
        this.context = context;
        this.tips = tips;
        this.obsession = obsession;
        this.activity = activity;
    }

    @NonNull
    @Override
    public TipsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.tip_list_item, parent, false);
        return new TipsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TipsRecyclerViewAdapterViewHolder holder, int position) {
        String t = this.tips.get(position);
        holder.textView.setText(Utils.base64Decode(t));

        // GONE, not INVISIBLE, so the last row takes no space for its divider.
        if(position == this.tips.size() - 1) {
            holder.view.setVisibility(View.GONE);
        }
        else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(this.tips.size() > 0) {
            return this.tips.size();
        }
        else {
            return 0;
        }
    }

    public class TipsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageButton moreButton;
        private View view;

        public TipsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            this.textView = itemView.findViewById(R.id.tip_description);
            this.moreButton = itemView.findViewById(R.id.more_button);
            this.view = itemView.findViewById(R.id.view);

            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap that arrives while the row has no adapter position, such as during a removal,
            // is dropped, so tips.get is never called with -1.
            if (position == RecyclerView.NO_POSITION) { return; }
            ObsessionsTipsDetailsBottomSheetDialogFragment dialogFragment = new ObsessionsTipsDetailsBottomSheetDialogFragment();
            dialogFragment.setObsession(ObsessionTipsRecyclerViewAdapter.this.obsession);
            // The tip is passed on still encoded, and delete later hands this exact string to
            // remove on the obsession's tips.
            dialogFragment.setTip(ObsessionTipsRecyclerViewAdapter.this.tips.get(position));

            dialogFragment.show(ObsessionTipsRecyclerViewAdapter.this.activity.getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    /**
     * Being static, it has a no-argument constructor the framework can use when recreating it. Its
     * two fields come only from the setters and are not put in a Bundle, so a recreated instance
     * has both null.
     */
    public static class ObsessionsTipsDetailsBottomSheetDialogFragment extends BottomSheetDialogFragment {
        private Obsession obsession;
        private String tip;

        public void setTip(String t) {
            this.tip = t;
        }

        public void setObsession(Obsession o) {
            this.obsession = o;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated sheet has lost its obsession and tip, so it closes itself.
            if(this.obsession == null || this.tip == null) {
                this.dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.content_bottom_sheet, container, false);

            Button editButton = view.findViewById(R.id.edit);
            Button deleteButton = view.findViewById(R.id.delete);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObsessionsTipsDetailsBottomSheetDialogFragment.this.dismiss();
                    // Closes this sheet, then opens the add-tip sheet on the screen with the same
                    // encoded tip, which it shows decoded.
                    ObsessionSuggestionsDetailFragment.ObsessionsAddTipBottomSheetDialogFragment dialogFragment = new ObsessionSuggestionsDetailFragment.ObsessionsAddTipBottomSheetDialogFragment();
                    dialogFragment.setTip(ObsessionsTipsDetailsBottomSheetDialogFragment.this.tip);
                    dialogFragment.show(ObsessionsTipsDetailsBottomSheetDialogFragment.this.getActivity().getSupportFragmentManager(), dialogFragment.getTag());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tip from the obsession object in memory first, so the write that
                    // follows stores the tips without it.
                    ObsessionsTipsDetailsBottomSheetDialogFragment.this.obsession.getTips().remove(ObsessionsTipsDetailsBottomSheetDialogFragment.this.tip);
                    // setValue replaces the whole obsession node at users, uid, obsessions,
                    // uniqueId with the edited object's fields, not just its tips; the write
                    // completes asynchronously.
                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("obsessions").child(ObsessionsTipsDetailsBottomSheetDialogFragment.this.obsession.getUniqueId()).setValue(ObsessionsTipsDetailsBottomSheetDialogFragment.this.obsession);
                    // The sheet closes right after the write is started, without waiting for it to
                    // finish.
                    ObsessionsTipsDetailsBottomSheetDialogFragment.this.dismiss();
                }
            });

            return view;
        }
    }
}
