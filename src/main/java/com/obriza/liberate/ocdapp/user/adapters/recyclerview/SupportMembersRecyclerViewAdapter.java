/*
 * Lists a user's support members in a RecyclerView, one row per member, and opens an action sheet
 * for the member whose more button is tapped. The adapter keeps a reference to the list it was
 * given and reads from it directly; each bind decrypts the stored name and email for display. The
 * view holder listens to its own more button. A tap looks up the member at the holder's current
 * adapter position and passes it, with the user and activity, to a new bottom sheet that the
 * activity's fragment manager shows.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.SupportMembersBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.util.ArrayList;

public class SupportMembersRecyclerViewAdapter extends RecyclerView.Adapter<SupportMembersRecyclerViewAdapter.SupportMembersRecyclerViewAdapterViewHolder> {

    private Context context;
    private ArrayList<SupportMember> supportMembers;
    private User user;
    private AppCompatActivity activity;

    public SupportMembersRecyclerViewAdapter(Context context, ArrayList<SupportMember> supportMembers, User user, AppCompatActivity activity) {
        this.context = context;
        this.supportMembers = supportMembers;
        this.user = user;
        this.activity = activity;
    }

    @NonNull
    @Override
    public SupportMembersRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.support_member_list_item, viewGroup, false);
        return new SupportMembersRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupportMembersRecyclerViewAdapterViewHolder supportMembersRecyclerViewAdapterViewHolder, int i) {
        SupportMember supportMember = supportMembers.get(i);
        // Utils.decrypt turns the stored values into display text on every bind, so only the views
        // hold the readable text, not the list.
        supportMembersRecyclerViewAdapterViewHolder.nameView.setText(Utils.decrypt(supportMember.getName()));
        // The view held in phoneView is filled from the member's email field.
        supportMembersRecyclerViewAdapterViewHolder.phoneView.setText(Utils.decrypt(supportMember.getEmail()));

        // The member's degree picks the number badge drawable for the row.
        Drawable drawable = Utils.getDrawableNumberFromPosition(supportMember.getDegree(), context);
        supportMembersRecyclerViewAdapterViewHolder.numberImageView.setImageDrawable(drawable);

        // Holders are recycled, so both branches are needed: the last row hides its divider, and
        // any other row must show it again in case the holder last showed the final item.
        // INVISIBLE still keeps the divider's space.
        if (i == supportMembers.size() - 1) {
            supportMembersRecyclerViewAdapterViewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            supportMembersRecyclerViewAdapterViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so onBindViewHolder is never called.
        if (supportMembers.size() > 0) {
            return supportMembers.size();
        } else {
            return 0;
        }
    }

    public class SupportMembersRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView, phoneView;
        private ImageView numberImageView;
        private ImageButton moreButton;
        private View view;

        public SupportMembersRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.support_member_name);
            phoneView = itemView.findViewById(R.id.support_member_phone_number);
            numberImageView = itemView.findViewById(R.id.number_image);
            moreButton = itemView.findViewById(R.id.more_button);
            view = itemView.findViewById(R.id.view);

            // Only the more button reacts to taps; the rest of the row has no listener from this
            // holder.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SupportMembersBottomSheetDialogFragment supportMembersBottomSheetDialogFragment = new SupportMembersBottomSheetDialogFragment();
            supportMembersBottomSheetDialogFragment.setActivity(activity);
            // The position is read at tap time, so the sheet gets the member now shown in this
            // row, even if inserts or removals have shifted it since binding.
            supportMembersBottomSheetDialogFragment.setSupportMember(supportMembers.get(getAdapterPosition()));
            supportMembersBottomSheetDialogFragment.setUser(user);
            // All setters run before show, so the sheet already has its activity, member and user
            // when it is displayed.
            supportMembersBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), supportMembersBottomSheetDialogFragment.getTag());
        }
    }
}
