/*
 * Shows a form for adding a therapist, or for editing one passed in the intent under "therapists",
 * and saves it under the signed-in user's node in Firebase Realtime Database. In edit mode,
 * onCreate decrypts the stored name, email and phone with Utils.decrypt into the three inputs and
 * switches the header to the edit title. Pressing done with all three inputs non-blank after
 * trimming reads the user's node once and builds a new Therapist or updates the passed one, in
 * both cases with values encrypted by Utils.encrypt. It then puts the therapist into the user's
 * therapists map under its unique id, writes the map and the id list back, and closes. The close
 * button, the back key and a successful save all finish the screen with the same slide-down
 * transition.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AddTherapistActivity extends AppCompatActivity {

    /**
     * These view fields are null until ButterKnife.bind in onCreate assigns them through the
     * generated binding class.
     */
    @BindView(R.id.name) EditText nameText;
    @BindView(R.id.email) EditText emailText;
    @BindView(R.id.done_button) Button doneButton;
    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.phone_number) EditText phoneText;
    @BindView(R.id.header) TextView headerView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_therapist_activity);
        ButterKnife.bind(this);
        // Null when the screen is opened for adding; when present, this same object is changed and
        // saved in place on done.
        final Therapist existingTherapist = getIntent().getParcelableExtra("therapists");
        if (existingTherapist != null) {
            nameText.setText(Utils.decrypt(existingTherapist.getName()));
            emailText.setText(Utils.decrypt(existingTherapist.getEmail()));
            phoneText.setText(Utils.decrypt(existingTherapist.getPhoneNumber()));
            headerView.setText(getString(R.string.edit_therapist));
        } else {
            headerView.setText(getString(R.string.add_therapist));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the three inputs is blank after trimming, the press does nothing and
                // no message is shown.
                if (!Utils.getTrimmedString(nameText).isEmpty() &&
                        !Utils.getTrimmedString(emailText).isEmpty()
                        && !Utils.getTrimmedString(phoneText).isEmpty()) {
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                            // With no signed-in user, nothing is read or written and the screen
                            // stays open.
                            if (firebaseUser != null) {
                                final DatabaseReference databaseReference = firebaseDatabase.getReference().child("users").child(firebaseUser.getUid());
                                // A single-value listener reads the user's node once, so later
                                // changes to that node do not run the save again.
                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // If the user's node does not exist, nothing is saved and
                                        // the screen stays open.
                                        if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                if (existingTherapist == null) {
                                                    // Only the add branch appends the new id to
                                                    // therapistUids; the edit branch keeps the
                                                    // therapist's existing unique id and overwrites the
                                                    // map entry under that id.
                                                    Therapist therapist = new Therapist(
                                                            Utils.encrypt(Utils.getTrimmedString(nameText)),
                                                            Utils.encrypt(Utils.getTrimmedString(emailText)),
                                                            Utils.encrypt(Utils.getTrimmedString(phoneText)),
                                                            null,
                                                            true);
                                                    user.getTherapists().put(therapist.getUniqueId(), therapist);
                                                    user.getTherapistUids().add(therapist.getUniqueId());
                                                } else {
                                                    // Values are stored encrypted, matching the
                                                    // Utils.decrypt calls used to fill the inputs in
                                                    // onCreate.
                                                    existingTherapist.setEmail(Utils.encrypt(Utils.getTrimmedString(emailText)));
                                                    existingTherapist.setName(Utils.encrypt(Utils.getTrimmedString(nameText)));
                                                    existingTherapist.setPhoneNumber(Utils.encrypt(Utils.getTrimmedString(phoneText)));
                                                    user.getTherapists().put(existingTherapist.getUniqueId(), existingTherapist);
                                                }
                                                // Replaces the whole "therapists" child with the
                                                // map and "therapistUids" with the id list. The
                                                // screen closes without waiting for the writes.
                                                databaseReference.child("therapists").setValue(user.getTherapists());
                                                databaseReference.child("therapistUids").setValue(user.getTherapistUids());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // On a cancelled read the error is logged and shown in a
                                        // toast, and the screen stays open with the inputs intact.
                                        Log.v("ERROR", databaseError.getMessage());
                                        Toast.makeText(AddTherapistActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
