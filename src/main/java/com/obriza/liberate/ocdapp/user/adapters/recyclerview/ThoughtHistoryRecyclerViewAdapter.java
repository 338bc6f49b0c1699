/*
 * Builds a history list of a user's CBT exercises, one row per CBTInstance, each showing an icon
 * and title for its type and the instance's time. Every row gets its exercise data from the shared
 * CBT object. Thoughts-and-appraisals and vicious flowers are found by the instance's unique id,
 * and the three theory A/B kinds by the instance's time turned into a string key. setCbt and
 * setCbtInstances swap either source and redraw the whole list, so the two must stay in step. A
 * row tap finds the same record and starts a view-only recap screen for it, with the type choosing
 * the screen and its starting position.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.user.cbt.RecapCBTActivity;
import com.obriza.liberate.ocdapp.user.cbt.ViciousFlowerRecapActivity;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ThoughtHistoryRecyclerViewAdapter extends RecyclerView.Adapter<ThoughtHistoryRecyclerViewAdapter.ThoughtHistoryRecyclerViewAdapterViewHolder> {

    private Context context;
    private CBT cbt;
    /**
     * Rows are shown in list order, and each instance's type string decides how it is looked up in
     * cbt.
     */
    private ArrayList<CBTInstance> cbtInstances;

    public ThoughtHistoryRecyclerViewAdapter(Context context, CBT cbt, ArrayList<CBTInstance> cbtInstances) {
        this.context = context;
        this.cbt = cbt;
        this.cbtInstances = cbtInstances;
    }

    public void setCbtInstances(ArrayList<CBTInstance> cbtInstances) {
        this.cbtInstances = cbtInstances;
        // notifyDataSetChanged rebinds every row, since the adapter has no finer change
        // information.
        notifyDataSetChanged();
    }

    public void setCbt(CBT cbt) {
        this.cbt = cbt;
        // Rows read their titles from cbt at bind time, so a new cbt needs a full redraw even when
        // the instances are unchanged.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThoughtHistoryRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.thought_history_list_item, viewGroup, false);
        return new ThoughtHistoryRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThoughtHistoryRecyclerViewAdapterViewHolder thoughtHistoryRecyclerViewAdapterViewHolder, int i) {
        CBTInstance cbtInstance = cbtInstances.get(i);

        // The type string must match one of the five cases exactly. Any other value leaves the
        // icon and header as the recycled holder last had them, while the date and divider are
        // still set.
        switch (cbtInstance.getType()) {
            case "thoughtAndAppraisal":
                // Glide loads the type's icon resource into the row image.
                Glide.with(context).load(R.drawable.thoughtsandappraisals).into(thoughtHistoryRecyclerViewAdapterViewHolder.imageView);

                // Thoughts and appraisals are keyed by the instance's unique id.
                ThoughtAndAppraisal taa = cbt.getThoughtsAndAppraisals().get(cbtInstance.getUniqueId());
                thoughtHistoryRecyclerViewAdapterViewHolder.headerView.setText(taa.getName());
                break;
            case "viciousFlower":
                Glide.with(context).load(R.drawable.viciousflower).into(thoughtHistoryRecyclerViewAdapterViewHolder.imageView);

                ViciousFlower vf = cbt.getViciousFlowers().get(cbtInstance.getUniqueId());
                thoughtHistoryRecyclerViewAdapterViewHolder.headerView.setText(vf.getName());
                break;
            case "theoryAB":
                Glide.with(context).load(R.drawable.theoryab).into(thoughtHistoryRecyclerViewAdapterViewHolder.imageView);

                // The three theory A/B kinds share one map keyed by the instance's time as a
                // decimal string; a time of 1500 looks up key "1500".
                TheoryAB theoryAB = cbt.getTheoryABs().get(String.valueOf(cbtInstance.getTime()));

                // With no matching entry the header is left untouched, so it keeps the text from
                // the holder's previous row.
                if (theoryAB != null) {
                    thoughtHistoryRecyclerViewAdapterViewHolder.headerView.setText(theoryAB.getName());
                }

                break;
            case "consequencesTheoryAB":
                Glide.with(context).load(R.drawable.consequences).into(thoughtHistoryRecyclerViewAdapterViewHolder.imageView);

                TheoryAB consquencesTheoryAB = cbt.getTheoryABs().get(String.valueOf(cbtInstance.getTime()));
                thoughtHistoryRecyclerViewAdapterViewHolder.headerView.setText(consquencesTheoryAB.getName());
                break;
            case "meaningTheoryAB":
                Glide.with(context).load(R.drawable.meaning).into(thoughtHistoryRecyclerViewAdapterViewHolder.imageView);

                TheoryAB meaningTheoryAB = cbt.getTheoryABs().get(String.valueOf(cbtInstance.getTime()));
                thoughtHistoryRecyclerViewAdapterViewHolder.headerView.setText(meaningTheoryAB.getName());
                break;
        }

        // hh gives a 12-hour hour next to the AM/PM marker from a. The default locale and time
        // zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        // Date treats the instance's time as milliseconds since the epoch.
        Date date = new Date(cbtInstance.getTime());

        thoughtHistoryRecyclerViewAdapterViewHolder.subtextView.setText(sdf.format(date));

        // The last row hides its divider; every other row shows it again, since holders are
        // reused.
        if (i == cbtInstances.size() - 1) {
            thoughtHistoryRecyclerViewAdapterViewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            thoughtHistoryRecyclerViewAdapterViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        if (cbtInstances.size() > 0) { return cbtInstances.size(); } else { return 0; }
    }

    public class ThoughtHistoryRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView headerView, subtextView;
        private View view;

        public ThoughtHistoryRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            headerView = itemView.findViewById(R.id.header);
            subtextView = itemView.findViewById(R.id.subtext);
            view = itemView.findViewById(R.id.view);

            // Tapping anywhere on the row opens its recap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, RecapCBTActivity.class);

            // "initial" opens the recap view-only; vicious flowers build their own intent below.
            intent.putExtra("initial", true);

            // The instance is read from the holder's current adapter position at tap time.
            CBTInstance cbtInstance = cbtInstances.get(getAdapterPosition());

            // Stays -1 for an unknown type, so no case below matches and nothing opens.
            int position = -1;

            switch (cbtInstance.getType()) {
                case "thoughtAndAppraisal":
                    position = 0;
                    break;
                case "viciousFlower":
                    position = 1;
                    break;
                case "theoryAB":
                    position = 2;
                    break;
                case "consequencesTheoryAB":
                    position = 3;
                    break;
                case "meaningTheoryAB":
                    position = 4;
                    break;
            }

            // Example: a consequencesTheoryAB row maps to 3 and is sent as position 4. theoryAB
            // and meaningTheoryAB likewise go out as 3 and 5, while thoughtAndAppraisal goes out
            // as 0, so RecapCBTActivity never receives 1 or 2 from this adapter.
            switch (position) {
                case 0:
                    intent.putExtra("position", position);
                    // The cast selects the Parcelable overload of putExtra; the stored record must
                    // implement Parcelable, or the cast throws at run time.
                    intent.putExtra("thoughtAndAppraisal", (Parcelable) cbt.getThoughtsAndAppraisals().get(cbtInstance.getUniqueId()));
                    context.startActivity(intent);
                    break;
                case 1:
                    // Vicious flowers open their own recap screen, view-only like the others.
                    Intent viciousFlowerRecapIntent = new Intent(context, ViciousFlowerRecapActivity.class);
                    // The flag is set again because this is a new intent; the RecapCBTActivity
                    // intent prepared above goes unused in this case.
                    viciousFlowerRecapIntent.putExtra("initial", true);
                    viciousFlowerRecapIntent.putExtra("viciousFlower", (Parcelable) cbt.getViciousFlowers().get(cbtInstance.getUniqueId()));
                    context.startActivity(viciousFlowerRecapIntent);
                    break;
                case 2:
                    intent.putExtra("position", position + 1);
                    // Theory A/B records are found by the instance's time as a string key, the
                    // same lookup onBindViewHolder uses for the title.
                    intent.putExtra("theoryAB", (Parcelable) cbt.getTheoryABs().get(String.valueOf(cbtInstance.getTime())));
                    context.startActivity(intent);
                    break;
                case 3:
                    intent.putExtra("position", position + 1);
                    intent.putExtra("theoryAB", (Parcelable) cbt.getTheoryABs().get(String.valueOf(cbtInstance.getTime())));
                    context.startActivity(intent);
                    break;
                case 4:
                    intent.putExtra("position", position + 1);
                    intent.putExtra("theoryAB", (Parcelable) cbt.getTheoryABs().get(String.valueOf(cbtInstance.getTime())));
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
