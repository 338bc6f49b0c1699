/*
 * Lists the triggers of one obsession, each with an anxiety icon, its base64-decoded text and a
 * 1-based anxiety label, and opens a bottom sheet from each row's more button. The sheet gets the
 * obsession, user and tapped trigger through setters rather than arguments, then offers editing in
 * TriggerEntryActivity or deletion. Deletion removes the trigger from the in-memory obsession and
 * from Firebase, both under its obsession and under each linked compulsion.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.TriggerEntryActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class TriggerDetailRecyclerViewAdapter extends RecyclerView.Adapter<TriggerDetailRecyclerViewAdapter.TriggerDetailRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<FearLadderTrigger> triggers;
    private Obsession obsession;
    private AppCompatActivity activity;
    private User user;

    public TriggerDetailRecyclerViewAdapter(Context context, ArrayList<FearLadderTrigger> triggers, Obsession obsession, AppCompatActivity activity, User user) {
        this.context = context;
        this.triggers = triggers;
        this.obsession = obsession;
        this.activity = activity;
        this.user = user;
    }

    @NonNull
    @Override
    public TriggerDetailRecyclerViewAdapter.TriggerDetailRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.trigger_detail_list_item, parent, false);
        return new TriggerDetailRecyclerViewAdapter.TriggerDetailRecyclerViewAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TriggerDetailRecyclerViewAdapter.TriggerDetailRecyclerViewAdapterViewHolder holder, int position) {
        FearLadderTrigger fearLadderTrigger = triggers.get(position);
        // Utils.getDrawableNumberFromPosition chooses the row icon from the trigger's anxiety
        // value.
        Drawable drawable = Utils.getDrawableNumberFromPosition(fearLadderTrigger.getAnxiety(), context);
        holder.imageView.setImageDrawable(drawable);

        holder.triggerView.setText(Utils.base64Decode(fearLadderTrigger.getTrigger()));
        // Anxiety is stored from 0, so the label adds one: a stored 0 shows as 1.
        holder.anxietyView.setText(context.getString(R.string.anxiety_space) + " " + (fearLadderTrigger.getAnxiety() + 1));
        // The divider is hidden on the last row only; both branches set it because views are
        // recycled.
        if(position == triggers.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(triggers.size() > 0) {
            return triggers.size();
        } else {
            return 0;
        }
    }

    public class TriggerDetailRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView triggerView;
        private TextView anxietyView;
        private View view;
        private ImageButton moreButton;

        public TriggerDetailRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            triggerView = (TextView) itemView.findViewById(R.id.trigger);
            anxietyView = (TextView) itemView.findViewById(R.id.anxiety);
            view = itemView.findViewById(R.id.view);
            moreButton = (ImageButton) itemView.findViewById(R.id.more_button);

            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Each tap builds a new sheet carrying the trigger at the holder's current adapter
            // position.
            TriggerBottomSheetDialogFragment triggerBottomSheetDialogFragment = new TriggerBottomSheetDialogFragment();
            triggerBottomSheetDialogFragment.setObsession(obsession);
            triggerBottomSheetDialogFragment.setUser(user);
            triggerBottomSheetDialogFragment.setFearLadderTrigger(triggers.get(getAdapterPosition()));
            triggerBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), triggerBottomSheetDialogFragment.getTag());
        }
    }

    /**
     * Static, so it holds no reference to the adapter; its data comes only through the setters
     * before show.
     */
    public static class TriggerBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private FearLadderTrigger fearLadderTrigger;
        private Obsession obsession;
        private User user;

        public void setUser(User user) {
            this.user = user;
        }

        public void setFearLadderTrigger(FearLadderTrigger fearLadderTrigger) {
            this.fearLadderTrigger = fearLadderTrigger;
        }

        public void setObsession(Obsession obsession) {
            this.obsession = obsession;
        }

        /**
         * An empty public constructor lets the framework recreate the fragment, which then arrives
         * without its setter data.
         */
        public TriggerBottomSheetDialogFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated sheet has lost its obsession and trigger, so it closes itself.
            if(this.obsession == null || this.fearLadderTrigger == null) {
                this.dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.content_bottom_sheet, container, false);
            Button editTrigger = (Button) v.findViewById(R.id.edit);
            Button deleteTrigger = (Button) v.findViewById(R.id.delete);

            editTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // The editor gets an "edit" flag, the trigger, the obsession and type
                    // "obsession", then slides up over the current screen.
                    Intent intent = new Intent(getContext(), TriggerEntryActivity.class);
                    intent.putExtra("edit", "yah");
                    intent.putExtra("trigger", fearLadderTrigger);
                    intent.putExtra("obsession", obsession);
                    intent.putExtra("type", "obsession");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            });

            deleteTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trigger's anxiety doubles as the key of its fear-ladder step, both here
                    // and in the Firebase path below.
                    FearLadderStep step = obsession.getFearLadderSteps().get(fearLadderTrigger.getAnxiety());
                    step.getTriggers().remove(fearLadderTrigger.getUniqueId());
                    // Compulsion keys are copied into a list before the loop that issues one
                    // removal per linked compulsion.
                    ArrayList<String> compulsionUids = new ArrayList<String>(fearLadderTrigger.getCompulsionUids().keySet());
                    for(String s : compulsionUids) {
                        // Under each compulsion the trigger entry is keyed by
                        // Utils.getRemovedString of the trigger text, trimmed, not by its unique
                        // id.
                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(s).child("triggers").child(Utils.getRemovedString(fearLadderTrigger.getTrigger()).trim()).removeValue();
                    }
                    // The obsession path uses the trigger's own getObsessionUid rather than the
                    // sheet's obsession field.
                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("obsessions").child(fearLadderTrigger.getObsessionUid()).child("fearLadderSteps").child(String.valueOf(fearLadderTrigger.getAnxiety())).child("triggers").child(fearLadderTrigger.getUniqueId()).removeValue();
                    dismiss();
                }
            });
            return v;
        }
    }
}
