/*
 * Lets the user add a text entry to one of three safety-plan lists, or replace an existing entry,
 * then saves the plan to Firebase Realtime Database and closes the screen. onCreate reads the
 * "type" and "text" extras, sets the header and hint, and installs one add-button handler. That
 * handler checks for non-blank text and a signed-in user, reads the user's node once, changes the
 * matching list through put, and writes the whole safetyPlan child back. Text is shown decoded
 * from base64 and stored encoded, so the "text" extra arrives in stored form and is matched
 * against list items in that form.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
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

import java.util.ArrayList;

/**
 * Screen for adding one text entry to a safety-plan list, or editing the one given in the "text"
 * extra. The "type" extra picks the list:
 * "warningSigns", "copingStrategies" or "motivation".
 */
public class AddActivity extends AppCompatActivity {

    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch
     * them before that call.
     */
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.add_button)
    Button addButton;
    @BindView(R.id.edit_text)
    EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_warning_sign_activity);
        // Must come after setContentView, because binding looks each view up in the layout that
        // was just set, and every later line uses the bound fields.
        ButterKnife.bind(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish so the closing screen slides down while the screen below stays
                // still; close, back and a successful save all end this way.
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Stored, encoded form of the entry being edited, or null when adding. It is final so the
        // click handlers can capture it and later pass it to put as the item to replace.
        final String currentText = intent.getStringExtra("text");

        // The field shows the decoded text, while currentText keeps the encoded form for matching
        // against the list.
        if(currentText != null)
            editText.setText(Utils.base64Decode(currentText));
        // Only these three values install a click handler, so with any other type the add button
        // does nothing.
        switch (type) {
            case "warningSigns":
                // Add mode shows the hint question under the header, while edit mode hides it and
                // uses the edit header instead.
                if(currentText == null) {
                    headerView.setText(getString(R.string.add_warning_sign));
                    subtextView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setText(getString(R.string.edit_ws));
                    subtextView.setVisibility(View.GONE);
                }
                subtextView.setText(getString(R.string.ws_question));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only input is ignored without any message, and the
                        // screen stays open.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
                            FirebaseUser firebaseUser = mFirebaseAuth.getCurrentUser();
                            // With no signed-in user, nothing is read or written.
                            if (firebaseUser != null) {

                                final DatabaseReference ref = database.getReference().child("users").child(firebaseUser.getUid());
                                // Reads the whole user node once. The list is then changed
                                // locally and the complete safetyPlan is written back from this
                                // read.
                                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // If the user node does not exist, the listener does
                                        // nothing, so nothing is saved and the screen stays open.
                                        if (dataSnapshot.exists()) {
                                            User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                            //SafetyPlan objects store info in base 64 encoding
                                            put(user.getSafetyPlan().getWarningSigns(), currentText, Utils.base64Encode(Utils.getTrimmedString(editText)));
                                            // Replaces the whole safetyPlan child with the locally
                                            // changed copy, so the other two lists are written
                                            // back exactly as they were read. finish then runs
                                            // without waiting for the write to complete.
                                            ref.child("safetyPlan").setValue(user.getSafetyPlan());
                                            finish();
                                            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // A failed or denied read only shows the database message
                                        // and leaves the screen open, so the user can tap again.
                                        Toast.makeText(AddActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            // Same flow as warning signs, but the entry goes to the coping strategies list.
            case "copingStrategies":
                if(currentText == null) {
                    headerView.setText(getString(R.string.add_coping_method));
                    subtextView.setVisibility(View.VISIBLE);
                } else{
                    headerView.setText(getString(R.string.edit_coping_method));
                    subtextView.setVisibility(View.GONE);
                }
                subtextView.setText(getString(R.string.coping_question));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guards as the warning-signs handler: blank text or no signed-in
                        // user means no read takes place.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
                            FirebaseUser firebaseUser = mFirebaseAuth.getCurrentUser();
                            if (firebaseUser != null) {

                                final DatabaseReference ref = database.getReference().child("users").child(firebaseUser.getUid());
                                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                            //SafetyPlan objects store info in base 64 encoding
                                            put(user.getSafetyPlan().getCopingStrategies(), currentText, Utils.base64Encode(Utils.getTrimmedString(editText)));
                                            ref.child("safetyPlan").setValue(user.getSafetyPlan());
                                            finish();
                                            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        Toast.makeText(AddActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            // Same flow as warning signs, but the entry goes to the motivation list.
            case "motivation":
                if(currentText == null) {
                    headerView.setText(getString(R.string.add_m));
                    subtextView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setText(getString(R.string.edit_m));
                    subtextView.setVisibility(View.GONE);
                }
                subtextView.setText(getString(R.string.m_question));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guards as the other two handlers.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
                            FirebaseUser firebaseUser = mFirebaseAuth.getCurrentUser();
                            if (firebaseUser != null) {

                                final DatabaseReference ref = database.getReference().child("users").child(firebaseUser.getUid());
                                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                            //SafetyPlan objects store info in base 64 encoding
                                            put(user.getSafetyPlan().getMotivation(), currentText, Utils.base64Encode(Utils.getTrimmedString(editText)));
                                            ref.child("safetyPlan").setValue(user.getSafetyPlan());
                                            finish();
                                            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        Toast.makeText(AddActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Puts the entry in place of the edited one (stored text, null when adding), else appends it.
     */
    private static void put(ArrayList<String> list, String edited, String entry) {
        // indexOf compares with equals, so edited must match a stored encoded string exactly, and
        // only its first match is replaced. Example: for the list [A, B, B] with edited B, index
        // is 1 and only the middle item changes. With edited C, index is -1 and the entry is
        // appended, just as when adding.
        int index = edited == null ? -1 : list.indexOf(edited);
        if (index >= 0) {
            list.set(index, entry);
        } else {
            list.add(entry);
        }
    }

    @Override
    public void onBackPressed() {
        // finish and the exit animation run before super, so the back key closes the screen with
        // the same slide-down as the close button.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
