package com.obriza.liberate.ocdapp.user.fragments.dialog_fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.AddActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * The "more" sheet of a safety-plan motivation entry, held base64-encoded as stored. Delete
 * removes it from the user's motivation list and writes the safety plan. Edit opens
 * AddActivity filled with it, which puts the edited text in its place. The setters must be called
 * before show. WarningSignsBottomSheetDialogFragment is the same sheet on the warning signs.
 */
public class MotivationBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private AppCompatActivity activity;
    private User user;
    private String motivation;

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setMotivation(String motivation) {
        this.motivation = motivation;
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
                Intent intent = new Intent(activity, AddActivity.class);
                intent.putExtra("type", type());
                intent.putExtra("text", motivation);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.delete_space) + " " + Utils.base64Decode(motivation) + "?");
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove();
                        dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        return v;
    }

    /** The AddActivity type of the entries. */
    protected String type() {
        return "motivation";
    }

    /** The safety plan's list that holds the entry. */
    protected ArrayList<String> entries(User user) {
        return user.getSafetyPlan().getMotivation();
    }

    /**
     * Removes the first equal entry and replaces users/<uid>/safetyPlan with the user's plan.
     */
    private void remove() {
        entries(user).remove(motivation);
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("safetyPlan").setValue(user.getSafetyPlan());
        }
    }
}
