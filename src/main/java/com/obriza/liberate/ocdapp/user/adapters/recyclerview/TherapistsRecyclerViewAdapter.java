/*
 * Lists the user's therapists, showing each one's decrypted name and email, and opens an action
 * sheet for a therapist when that row's more button is tapped. Binding reads straight from the
 * list passed to the constructor. At tap time the view holder looks the therapist up again by its
 * current adapter position. It passes that therapist, with the user and activity, to a new bottom
 * sheet shown through the activity's fragment manager.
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
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.TherapistsBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class TherapistsRecyclerViewAdapter extends RecyclerView.Adapter<TherapistsRecyclerViewAdapter.TherapistsRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<Therapist> therapists;
    private AppCompatActivity activity;
    private User user;

    public TherapistsRecyclerViewAdapter(Context context, ArrayList<Therapist> therapists, AppCompatActivity activity, User user) {
        this.context = context;
        this.therapists = therapists;
        this.activity = activity;
        this.user = user;
    }

    @NonNull
    @Override
    public TherapistsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent without attaching it, so the RecyclerView adds it
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.therapist_list_item, viewGroup, false);
        return new TherapistsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TherapistsRecyclerViewAdapterViewHolder therapistsRecyclerViewAdapterViewHolder, int i) {
        Therapist therapist = therapists.get(i);
        // Both fields are decrypted on every bind, and the list keeps only the stored values.
        therapistsRecyclerViewAdapterViewHolder.nameView.setText(Utils.decrypt(therapist.getName()));
        therapistsRecyclerViewAdapterViewHolder.emailView.setText(Utils.decrypt(therapist.getEmail()));

        // Recycled holders need both branches; otherwise a holder that last showed the final row
        // would keep its divider hidden. INVISIBLE keeps the divider's height, so every row has
        // the same spacing.
        if (i == therapists.size() - 1) {
            therapistsRecyclerViewAdapterViewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            therapistsRecyclerViewAdapterViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so nothing is bound.
        if (therapists.size() > 0) { return therapists.size(); } else { return 0; }
    }

    public class TherapistsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView, emailView;
        private View view;
        private ImageButton moreButton;

        public TherapistsRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            emailView = itemView.findViewById(R.id.email);
            view = itemView.findViewById(R.id.view);
            moreButton = itemView.findViewById(R.id.more_button);

            // Taps are taken only from the more button, not from the whole row.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TherapistsBottomSheetDialogFragment therapistsBottomSheetDialogFragment = new TherapistsBottomSheetDialogFragment();
            therapistsBottomSheetDialogFragment.setActivity(activity);
            // Reading the position at tap time picks the therapist now in this row, not the one
            // the holder was first bound to.
            therapistsBottomSheetDialogFragment.setTherapist(therapists.get(getAdapterPosition()));
            therapistsBottomSheetDialogFragment.setUser(user);
            // The sheet is filled through setters before show, so it has everything it needs when
            // it appears.
            therapistsBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), therapistsBottomSheetDialogFragment.getTag());
        }
    }
}
