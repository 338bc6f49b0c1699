/*
 * Lists warning signs as rows with a name and a more button, hiding the divider under the last
 * row. Tapping the more button opens a WarningSignsBottomSheetDialogFragment for that row. The
 * fragment is given the activity, the user and the undecoded stored string, and is shown through
 * the activity's support fragment manager.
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
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.WarningSignsBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class WarningSignsRecyclerViewAdapter extends RecyclerView.Adapter<WarningSignsRecyclerViewAdapter.WarningSignsRecyclerViewAdapterViewHolder> {

    private Context context;
    private User user;
    private AppCompatActivity activity;
    /**
     * Read but never modified by this adapter.
     */
    private ArrayList<String> warningSigns;

    public WarningSignsRecyclerViewAdapter(Context context, ArrayList<String> warningSigns, User user, AppCompatActivity activity) {
        this.context = context;
        this.warningSigns = warningSigns;
        this.user = user;
        this.activity = activity;
    }

    @NonNull
    @Override
    public WarningSignsRecyclerViewAdapter.WarningSignsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.warning_sign_list_item, parent, false);
        return new WarningSignsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WarningSignsRecyclerViewAdapter.WarningSignsRecyclerViewAdapterViewHolder holder, int position) {
        String warningSign = warningSigns.get(position);
        // The displayed text passes through Utils.base64Decode, while the bottom sheet receives
        // the raw string.
        holder.nameView.setText(Utils.base64Decode(warningSign));
        // The divider is hidden only below the last item
        if (position == warningSigns.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            // Restored explicitly because a recycled holder may have had its divider hidden when
            // it last showed the final row.
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (warningSigns.size() > 0) {
            return warningSigns.size();
        } else {
            return 0;
        }
    }

    /**
     * Only the more button has a click listener; taps elsewhere on the row do nothing.
     */
    public class WarningSignsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageButton moreButton;
        private View view;

        public WarningSignsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            moreButton = (ImageButton) itemView.findViewById(R.id.more_button);
            view = itemView.findViewById(R.id.view);

            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            WarningSignsBottomSheetDialogFragment bottomSheetDialogFragment = new WarningSignsBottomSheetDialogFragment();
            bottomSheetDialogFragment.setActivity(activity);
            bottomSheetDialogFragment.setUser(user);
            // getAdapterPosition is read at tap time, so it reflects the row's current index.
            bottomSheetDialogFragment.setWarningSign(warningSigns.get(getAdapterPosition()));
            bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }
}
