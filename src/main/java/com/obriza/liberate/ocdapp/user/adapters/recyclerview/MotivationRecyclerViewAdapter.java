/*
 * Shows a list of motivation strings, each kept encoded and shown decoded next to a numbered image
 * picked by its row position. The adapter holds the caller's list by reference. addMotivation and
 * setMotivation change or swap that list and then rebind every row. Tapping a row's more button
 * opens a bottom sheet that is given the activity, the user and that row's still-encoded string.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.MotivationBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class MotivationRecyclerViewAdapter extends RecyclerView.Adapter<MotivationRecyclerViewAdapter.MotivationRecyclerViewAdapterViewHolder> {
    private Context context;
    /**
     * The caller's own list, not a copy, so addMotivation inserts into it and the caller sees the
     * new entry too.
     */
    private ArrayList<String> motivation;
    private AppCompatActivity activity;
    private User user;

    public MotivationRecyclerViewAdapter(Context context, ArrayList<String> motivation, AppCompatActivity activity, User user) {
        this.context = context;
        this.motivation = motivation;
        this.activity = activity;
        this.user = user;
    }

    /**
     * Puts the new entry at index 0 so it shows first. Every older row moves down one, and
     * notifyDataSetChanged rebinds them all so each number image and divider match the new
     * positions.
     */
    public void addMotivation(String m) {
        this.motivation.add(0, m);
        this.notifyDataSetChanged();
    }

    public void setMotivation(ArrayList<String> m) {
        this.motivation = m;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MotivationRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.motivation_list_item, parent, false);
        return new MotivationRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MotivationRecyclerViewAdapterViewHolder holder, int position) {
        holder.textView.setText(Utils.base64Decode(this.motivation.get(position)));
        // The image depends only on position, so row 0 always gets the first number image whatever
        // its text.
        holder.imageView.setImageDrawable(Utils.getDrawableNumberFromPosition(position, this.context));

        // Hides the divider under the last row but keeps its space; with three items only position
        // 2 hides it. The else branch is needed because a recycled holder may still carry
        // INVISIBLE from an earlier last row.
        if(position == this.motivation.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        }
        else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(this.motivation.size() > 0) {
            return this.motivation.size();
        }
        else {
            return 0;
        }
    }

    public class MotivationRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView textView;
        private View view;
        private ImageButton moreButton;

        public MotivationRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.number_image);
            this.textView = itemView.findViewById(R.id.motivation);
            this.view = itemView.findViewById(R.id.view);
            this.moreButton = itemView.findViewById(R.id.more_button);

            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MotivationBottomSheetDialogFragment dialogFragment = new MotivationBottomSheetDialogFragment();
            dialogFragment.setActivity(activity);
            // The position is read at tap time, so after an insert at the top it still points to
            // the row that was tapped.
            dialogFragment.setMotivation(motivation.get(getAdapterPosition()));
            dialogFragment.setUser(user);

            dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getTag());
        }
    }
}
