/*
 * Lets the user edit or delete one therapist from a bottom sheet. The host sets the activity,
 * therapist and user, then shows the sheet. The buttons read those fields only when tapped. A
 * delete changes data only after the user confirms it in an AlertDialog. It updates the User
 * object in memory first and then, if someone is signed in, overwrites that user's two therapist
 * nodes.
 */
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
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.AddTherapistActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The "more" sheet of a therapist. Edit opens AddTherapistActivity with the therapist, which saves
 * it under the same id. Delete removes it from the user's therapists and therapist ids and writes
 * both. The setters must be called before show.
 */
public class TherapistsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private AppCompatActivity activity;
    private Therapist therapist;
    /**
     * Deletion changes this object's collections in place, so any other holder of the same User
     * sees the removal.
     */
    private User user;

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setTherapist(Therapist therapist) {
        this.therapist = therapist;
    }

    public void setUser(User user) {
        this.user = user;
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
                Intent intent = new Intent(activity, AddTherapistActivity.class);
                // Passing the therapist as an extra needs Therapist to be Serializable or
                // Parcelable; the sheet dismisses itself after the edit screen starts.
                intent.putExtra("therapists", therapist);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The name is stored encrypted.
                builder.setMessage(getString(R.string.delete_space) + " " + Utils.decrypt(therapist.getName()) + "?");
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the therapist collection and the id collection drop the therapist's
                        // unique id before the write, so both stored nodes show one removal.
                        user.getTherapists().remove(therapist.getUniqueId());
                        user.getTherapistUids().remove(therapist.getUniqueId());
                        // Signed out, the removal stays in memory only.
                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                            // Each setValue overwrites the whole node with the local collection
                            // instead of removing one child.
                            ref.child("therapists").setValue(user.getTherapists());
                            ref.child("therapistUids").setValue(user.getTherapistUids());
                        }
                        dismiss();
                    }
                });
                // Cancel closes only the confirmation; the sheet stays up because dismiss is not
                // called.
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        return v;
    }
}
