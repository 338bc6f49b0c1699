/*
 * Offers edit and delete for one goal from a bottom sheet; each is confirmed in an AlertDialog and
 * then handed to update. update reads the user once, puts or removes the goal by its uniqueId in
 * the map for its time period, writes the whole user back and gives the ViewPager a new
 * GoalsPagerAdapter built from that same user, keeping the tab index. The goal, pager and activity
 * must all be set before show, since update uses each of them.
 */
package com.obriza.liberate.ocdapp.user.fragments.dialog_fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Goal;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.GoalsPagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.LinkedHashMap;

/**
 * The "more" sheet of a goal: edit changes its text, delete removes it. Both read the stored user
 * once, change the goal in the map of its time period (1 short, 2 medium, 3 long term), write the
 * user back and rebuild the goals pager on the same tab. The setters must be called before show.
 */
public class GoalsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Edited in place before update, so update's put stores the new text.
     */
    private Goal goal;
    /**
     * The pager whose adapter update replaces after each change.
     */
    private ViewPager viewPager;
    /**
     * Its support fragment manager hosts the new pager adapter.
     */
    private AppCompatActivity activity;

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_bottom_sheet, container, false);

        Button edit = v.findViewById(R.id.edit);
        Button delete = v.findViewById(R.id.delete);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(getContext());
                // Goal text is stored base64-encoded.
                editText.setText(Utils.base64Decode(goal.getGoal()));
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.frag_edit_goal));
                builder.setView(editText);
                builder.setPositiveButton(getString(R.string.frag_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank text keeps the old goal.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            // The goal changes before update reads the user, and update then puts
                            // this object over the stored one.
                            goal.setGoal(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            // false means put; the sheet is closed by update, not here.
                            update(false);
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.delete_space) + " " + Utils.base64Decode(goal.getGoal()) + "?");
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // true removes the goal by its uniqueId.
                        update(true);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        return v;
    }

    /**
     * Puts the goal back under its id, or removes it when delete is true.
     */
    private void update(final boolean delete) {
        // Without a signed-in user nothing changes and the sheet stays open.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    LinkedHashMap<String, Goal> goals;
                    // Any time period other than 1 or 2, such as 0 or 4, falls to the long-term
                    // map.
                    switch (goal.getTimePeriod()) {
                        case 1:
                            goals = user.getShortTermGoals();
                            break;
                        case 2:
                            goals = user.getMediumTermGoals();
                            break;
                        default:
                            goals = user.getLongTermGoals();
                            break;
                    }
                    if (delete) {
                        // Removing an id that is no longer in the map changes nothing, and the
                        // user is still written back.
                        goals.remove(goal.getUniqueId());
                    } else {
                        // put under an existing key keeps that goal's old place in the
                        // LinkedHashMap; a missing id is added at the end.
                        goals.put(goal.getUniqueId(), goal);
                    }
                    // Writes the whole user, with the other two goal maps as read, back to the
                    // same reference.
                    FirebaseUtils.setValueOfUserInFirebase(user, reference);

                    // Kept before setAdapter, which starts the pager on its first page; for
                    // example tab 2 is reselected as 2 afterwards.
                    int current = viewPager.getCurrentItem();
                    // Built from the user just written, so the pages show the change without
                    // another read.
                    viewPager.setAdapter(new GoalsPagerAdapter(activity.getSupportFragmentManager(), user, activity, viewPager));
                    viewPager.setCurrentItem(current);
                    // Closed only after a read that found the user.
                    dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The sheet may be detached by the time the read fails, so the toast checks for a
                // context first.
                if (getContext() != null) {
                    Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
