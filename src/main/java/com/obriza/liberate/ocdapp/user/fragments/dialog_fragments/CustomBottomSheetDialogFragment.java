/*
 * Offers edit and delete for one compulsion from a bottom sheet, each confirmed in an AlertDialog.
 * Edit writes only the compulsion's action field under users/<uid>/compulsions/<uniqueId>. Delete
 * reads the whole user once, removes the compulsion from the user's compulsions and from each
 * obsession's compulsions, and writes the user back through FirebaseUtils. Both need a signed-in
 * user.
 */
package com.obriza.liberate.ocdapp.user.fragments.dialog_fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The "more" sheet of a compulsion: edit renames it, delete removes it and its links from the
 * obsessions. setCompulsion must be called before show.
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Changed in place by edit, so anything holding the same object sees the new encoded action.
     */
    private Compulsion compulsion;

    public void setCompulsion(Compulsion compulsion) {
        this.compulsion = compulsion;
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
                // Made in code and set as the dialog's only view.
                final EditText editText = new EditText(getContext());
                // The action is stored base64-encoded.
                editText.setText(Utils.base64Decode(compulsion.getAction()));
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.frag_edit_compulsion));
                builder.setView(editText);
                builder.setPositiveButton(getString(R.string.frag_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank text keeps the old name.
                        if (!Utils.getTrimmedString(editText).isEmpty() && FirebaseAuth.getInstance().getCurrentUser() != null) {
                            // The in-memory compulsion changes only when the database write is
                            // also made, which keeps the two in step.
                            compulsion.setAction(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            // Writes just the action child, so tips and the other fields stay as
                            // they are.
                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .child("compulsions").child(compulsion.getUniqueId()).child("action").setValue(compulsion.getAction());
                        }
                        // The sheet closes after any save click, even when nothing was written.
                        dismiss();
                    }
                });
                // A null listener lets cancel simply close the dialog.
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The question shows the decoded action between the delete string and a question
                // mark.
                builder.setMessage(getString(R.string.delete_space) + " " + Utils.base64Decode(compulsion.getAction()) + "?");
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a signed-in user the tap does nothing and the sheet stays open.
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            return;
                        }
                        // Reads the stored user once, removes the compulsion and every obsession's
                        // link to it from that copy, and writes it back.
                        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        // A single read, so later changes to the user do not run this again.
                        reference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // If the user node does not exist, nothing is written and the
                                // sheet stays open.
                                if (dataSnapshot.exists()) {
                                    User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    user.getCompulsions().remove(compulsion.getUniqueId());
                                    // Every obsession drops its link too, so none keeps pointing
                                    // at the deleted compulsion.
                                    for (Obsession obsession : user.getObsessions().values()) {
                                        obsession.getCompulsions().remove(compulsion.getUniqueId());
                                    }
                                    // Writes the whole edited user back to the same reference it
                                    // was read from.
                                    FirebaseUtils.setValueOfUserInFirebase(user, reference);
                                    // Closed only after a read that found the user; a failed read
                                    // shows the error and keeps the sheet.
                                    dismiss();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // The sheet may be detached by the time the read fails, so the
                                // toast checks for a context first.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        return v;
    }
}
