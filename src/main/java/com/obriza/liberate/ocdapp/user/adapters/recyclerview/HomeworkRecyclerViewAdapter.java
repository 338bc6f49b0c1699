/*
 * Lists homework assignments with drag-to-reorder and swipe-to-remove through
 * SimpleItemTouchHelperCallback.ItemTouchHelperAdapter. Tapping a row marks its homework completed
 * with the current time, saves the user's whole homeworkAssignments map to the database and then
 * notifies the OnHomeworkItemClickListener. The more button opens
 * HomeworkMoreBottomSheetDialogFragment to edit or delete the item. Swiping removes the row from
 * the local list, and a homework that is completed in the user's map is also stored with
 * showInList false. The swipe path looks up the user's map by each item's unique id, so every
 * listed id must be present in that map.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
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
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Homework;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.HomeworkActivity;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchHelperCallback;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class HomeworkRecyclerViewAdapter extends RecyclerView.Adapter<HomeworkRecyclerViewAdapter.HomeworkRecyclerViewAdapterViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter{

    /**
     * Called after a row tap has marked its homework completed and started the database write,
     * with the homework at that position.
     */
    public interface OnHomeworkItemClickListener{
        void onHomeworkItemClick(Homework homework);
    }

    private OnHomeworkItemClickListener clickListener;

    /**
     * List order is the display order; onItemMove and onItemDismiss change it in place, and it is
     * the caller's list rather than a copy.
     */
    private ArrayList<Homework> homeworkAssignments;

    private Context context;

    /**
     * Its homeworkAssignments map, keyed by unique id, is read and updated by taps and swipes, so
     * it must be non-null for those paths.
     */
    private User user;

    private AppCompatActivity activity;

    public HomeworkRecyclerViewAdapter(Context context, ArrayList<Homework> homeworkAssignments, User user, OnHomeworkItemClickListener clickListener, AppCompatActivity activity){
        this.context = context;
        this.homeworkAssignments = homeworkAssignments;
        this.user = user;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public HomeworkRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_list_item, parent, false);

        return new HomeworkRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeworkRecyclerViewAdapterViewHolder holder, int position) {
        // Assignment text is base64-decoded for display. Completed rows get strike-through and
        // lose the tap hint, and the flag is cleared otherwise because holders are recycled.
        holder.headerView.setText(Utils.base64Decode(homeworkAssignments.get(position).getAssignment()));
        if(homeworkAssignments.get(position).isCompleted()){
            holder.headerView.setPaintFlags(holder.headerView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tapWhenCompleteView.setVisibility(View.GONE);
        }
        else{
            holder.headerView.setPaintFlags(holder.headerView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tapWhenCompleteView.setVisibility(View.VISIBLE);
        }

        // The separator view is hidden only on the last row, e.g. position 4 of 5.
        if(position==homeworkAssignments.size()-1){
            holder.view.setVisibility(View.INVISIBLE);
        }
        else{
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, zero when the list is empty.
        if(homeworkAssignments.size()>0){
            return homeworkAssignments.size();
        }
        return 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Moves one item by swapping neighbours step by step, so the items in between shift by
        // one. Moving from 1 to 3 swaps (1,2) then (2,3): the item from 1 ends at 3, and the old
        // items at 2 and 3 move to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(homeworkAssignments, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(homeworkAssignments, i, i - 1);
            }
        }
        // A single notifyItemMoved matches the one logical move made to the list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Completion is read from the user's map entry for this id, not from the list item. Only
        // completed homework is saved with showInList false, to
        // users/<user.getUid()>/homeworkAssignments/<id>. An uncompleted one is removed from this
        // list alone and nothing is written.
        if(user.getHomeworkAssignments().get(homeworkAssignments.get(position).getUniqueId()).isCompleted()){
            //Only hide if completed
            user.getHomeworkAssignments().get(homeworkAssignments.get(position).getUniqueId()).setShowInList(false);
            FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).child("homeworkAssignments").child(homeworkAssignments.get(position).getUniqueId()).setValue(user.getHomeworkAssignments().get(homeworkAssignments.get(position).getUniqueId()));
        }
        // The row is removed last so that the position still refers to the swiped item during the
        // lookups above.
        homeworkAssignments.remove(position);
        notifyItemRemoved(position);
    }

    public class HomeworkRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView headerView;
        private ImageButton moreButton;
        private TextView tapWhenCompleteView;

        private View view;

        public HomeworkRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            headerView = (TextView) itemView.findViewById(R.id.header);
            moreButton = (ImageButton) itemView.findViewById(R.id.more_button);
            tapWhenCompleteView = (TextView) itemView.findViewById(R.id.subtext);

            view = itemView.findViewById(R.id.view);

            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an item, such as during a
            // removal, so the tap is dropped instead of indexing with -1.
            if (position == RecyclerView.NO_POSITION) { return; }
            if(v.getId()==R.id.more_button){
                HomeworkMoreBottomSheetDialogFragment moreBottomSheetDialogFragment = new HomeworkMoreBottomSheetDialogFragment();

                moreBottomSheetDialogFragment.setActivity(activity);
                moreBottomSheetDialogFragment.setHomework(homeworkAssignments.get(position));

                moreBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), moreBottomSheetDialogFragment.getTag());
            }
            else{
                // Restyles the row at once instead of rebinding. A tap on an already completed row
                // runs again and replaces its completed time.
                tapWhenCompleteView.setVisibility(View.GONE);
                headerView.setPaintFlags(headerView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                Homework homework = homeworkAssignments.get(position);
                homework.setCompleted(true);
                homework.setCompletedTime(System.currentTimeMillis());
                // Stores the homework into the user's map, then writes the entire map to
                // users/<signed-in uid>/homeworkAssignments, replacing what is stored there.
                user.getHomeworkAssignments().put(homework.getUniqueId(), homework);
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("homeworkAssignments").setValue(user.getHomeworkAssignments());
                // The listener receives the list item, the same object just updated.
                clickListener.onHomeworkItemClick(homeworkAssignments.get(position));
            }
        }
    }

    /**
     * As a static nested class it holds no adapter reference; its data comes only from setActivity
     * and setHomework, which must be called before show.
     */
    public static class HomeworkMoreBottomSheetDialogFragment extends BottomSheetDialogFragment {

        private AppCompatActivity activity;

        private Homework homework;

        public void setHomework(Homework homework) {
            this.homework = homework;
        }

        public void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated sheet has lost its activity and homework, so it closes itself.
            if(this.activity == null || this.homework == null) {
                this.dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates the sheet layout and wires its edit and delete buttons, both of which read
            // the homework and activity set before show.
            View v =  inflater.inflate(R.layout.content_bottom_sheet, container, false);

            Button edit = v.findViewById(R.id.edit);
            Button delete = v.findViewById(R.id.delete);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit closes this sheet and opens the add-homework sheet prefilled with this
                    // homework.
                    dismiss();
                    // The new sheet is shown through the stored activity's fragment manager after
                    // this one has been dismissed.
                    HomeworkActivity.AddHomeworkBottomSheetDialogFragment addHomeworkBottomSheetDialogFragment = new HomeworkActivity.AddHomeworkBottomSheetDialogFragment();
                    addHomeworkBottomSheetDialogFragment.setHomework(homework);
                    addHomeworkBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), addHomeworkBottomSheetDialogFragment.getTag());
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The confirmation message is the delete_space string, a space, the decoded
                    // assignment and a question mark.
                    builder.setMessage(getContext().getResources().getString(R.string.delete_space) + " " + Utils.base64Decode(homework.getAssignment()) + "?");
                    builder.setPositiveButton(getContext().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete reads the stored user once, removes this id from that copy,
                            // and writes it back. The adapter's user object is not touched. If no
                            // data exists, nothing is written and the sheet stays open.
                            // A cancelled read shows the error message and the sheet stays open.
                            final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                            // A single-value listener reads once and then detaches, so later
                            // changes under this user do not call it again.
                            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()){
                                        // A fresh User is built from the snapshot, so both the
                                        // removal and the write work on the stored data. The sheet
                                        // closes only after the write has been handed off.
                                        User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                                        user.getHomeworkAssignments().remove(homework.getUniqueId());

                                        FirebaseUtils.setValueOfUserInFirebase(user, reference);
                                        dismiss();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    // The error text is shown with the stored activity as the
                                    // Toast context.
                                    Toast.makeText(activity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    // This button closes the sheet.
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
                    // Builds and shows the confirmation, while the sheet stays open behind it
                    // until a path above calls dismiss.
                    builder.create().show();
                }
            });

            return v;
        }
    }

}
