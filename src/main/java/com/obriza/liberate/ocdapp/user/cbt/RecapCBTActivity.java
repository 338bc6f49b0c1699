/*
 * Shows a read-only recap of one CBT exercise passed in through the starting Intent and, when the
 * done button is pressed, saves it into the signed-in user's record. onCreate reads the "position"
 * extra to pick which layout sections to reveal and which Parcelable to decode: 0 for a
 * thought/appraisal, and 3, 4 or 5 for a theory A/B at growing levels of detail. Each save handler
 * reads the whole user once from users/<uid>, changes the in-memory CBT data, and writes the user
 * back through FirebaseUtils. It then leaves the screen, or for position 0 opens CBTActivity.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is called to do the following:
 *  - Allow to finish up the thought/appraisal instance
 *  - Allow to finish up the theory A/B instance
 *  - Allow to finish up the consequences of theory A/B instance
 *  - Allow to finish up the meaning of theory A/B instance
 */
public class RecapCBTActivity extends AppCompatActivity {

    /**
     * Views bound by ButterKnife.bind in onCreate. The three theory sections (base, consequences,
     * meaning) and the thought section are made visible only for the positions that need them.
     */
    @BindView(R.id.theory_a_b_constraint_layout)
    ConstraintLayout theoryABConstraintLayout;
    @BindView(R.id.thoughts_and_appraisals_constraint_layout)
    ConstraintLayout thoughtsAndAppraisalsConstraintLayout;
    @BindView(R.id.thoughts)
    TextView thoughtsView;
    @BindView(R.id.appraisal)
    TextView appraisalView;
    @BindView(R.id.emotional)
    TextView emotionalView;
    @BindView(R.id.behavioral)
    TextView behavioralView;
    @BindView(R.id.theory_a_text)
    TextView theoryAView;
    @BindView(R.id.theory_b_text)
    TextView theoryBView;
    @BindView(R.id.theory_a_evidence_text)
    TextView theoryAEvidenceView;
    @BindView(R.id.theory_b_evidence_text)
    TextView theoryBEvidenceView;
    @BindView(R.id.theory_a_immediate_consequences_text)
    TextView theoryAImmediateConsequencesText;
    @BindView(R.id.theory_b_immediate_consequences_text)
    TextView theoryBImmediateConsequencesText;
    @BindView(R.id.theory_a__consequences_text)
    TextView theoryAConsequencesText;
    @BindView(R.id.theory_b__consequences_text)
    TextView theoryBConsequencesText;
    /**
     * Holds the consequences section, which positions 4 and 5 reveal.
     */
    @BindView(R.id.consequences_constraint_layout)
    ConstraintLayout constraintLayout;
    /**
     * Holds the meaning section, which only position 5 reveals.
     */
    @BindView(R.id.meaning_constraint_layout)
    ConstraintLayout constraintLayout1;
    @BindView(R.id.theory_a_meaning_text)
    TextView theoryAMeaningText;
    @BindView(R.id.theory_b_meaning_text)
    TextView theoryBMeaningText;
    /**
     * Its click listener is set per position below; with the "initial" extra it is hidden, so the
     * save path cannot be reached.
     */
    @BindView(R.id.done_button)
    Button doneButton;
    @BindView(R.id.home)
    ImageButton homeButton;

    /**
     * Go through to correct instance to show in this intent
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The binding must come after setContentView, because the views are looked up in the
        // content that call installs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recap_cbt_activity);

        ButterKnife.bind(this);

        Intent intent = getIntent();

        // With the default of -1, no case below matches, so no section is shown and the done
        // button gets no listener.
        final int position = intent.getIntExtra("position", -1);

        // When only viewing an existing instance, hide the done button and let the home button close the recap
        if (intent.hasExtra("initial")) {
            doneButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Each case reveals its sections, decodes every stored text field with Utils.base64Decode
        // for display, and installs a save handler on the done button.
        switch (position) {
            // Theory A and B intent.
            case 3:
                theoryABConstraintLayout.setVisibility(View.VISIBLE);
                // The caller must supply the "theoryAB" Parcelable, because it is dereferenced on
                // the next line.
                final TheoryAB theoryAB = intent.getParcelableExtra("theoryAB");
                // The obsession id comes from its own extra, so the CBTInstance built on save
                // carries it.
                theoryAB.setObsessionUniqueId(intent.getStringExtra("obsessionUniqueId"));
                theoryAView.setText(Utils.base64Decode(theoryAB.getTheoryA()));
                theoryBView.setText(Utils.base64Decode(theoryAB.getTheoryB()));
                theoryAEvidenceView.setText(Utils.base64Decode(theoryAB.getEvidenceTheoryA()));
                theoryBEvidenceView.setText(Utils.base64Decode(theoryAB.getEvidenceTheoryB()));
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Points at users/<uid> for the current user, so a signed-in user is
                        // required. The same reference is used both for the read and for the
                        // write-back.
                        final DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        // Reads once rather than subscribing, so this handler runs a single time
                        // per click.
                        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // If no user record exists, nothing is written and the screen
                                // stays open.
                                if (dataSnapshot.exists()) {
                                    final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    // The number is taken before the new entry is added. For
                                    // example, with 2 saved theories the name becomes the
                                    // theory_space string followed by " 3".
                                    theoryAB.setName(getResources().getString(R.string.theory_space) + " " + (user.getCbt().getTheoryABs().size() + 1));
                                    user.getCbt().addTheoryAB(theoryAB);
                                    // The index of instances is keyed by the decimal string of the
                                    // entry's time and tagged "theoryAB". A second entry with the
                                    // same time would replace the first.
                                    user.getCbt().getCbtInstances().put(String.valueOf(theoryAB.getTime()), new CBTInstance(theoryAB.getUniqueId(), "theoryAB", theoryAB.getTime(), theoryAB.getObsessionUniqueId()));
                                    FirebaseUtils.setValueOfUserInFirebase(user, dbReference);
                                    // overridePendingTransition is called right after finish so
                                    // the slide-down exit animation replaces the default one.
                                    finish();
                                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                }
                            }
                            // A cancelled read saves nothing. The error message is shown and the
                            // screen stays open.
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(RecapCBTActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            // Thought/Appraisal intent
            case 0:
                thoughtsAndAppraisalsConstraintLayout.setVisibility(View.VISIBLE);
                // Unlike position 3, the obsession id is not set here, so the saved CBTInstance
                // uses whatever id the Parcelable already holds.
                final ThoughtAndAppraisal thoughtAndAppraisal = intent.getParcelableExtra("thoughtAndAppraisal");
                thoughtsView.setText(Utils.base64Decode(thoughtAndAppraisal.getThought()));
                appraisalView.setText(Utils.base64Decode(thoughtAndAppraisal.getAppraisal()));
                emotionalView.setText(Utils.base64Decode(thoughtAndAppraisal.getEmotionalResponse()));
                behavioralView.setText(Utils.base64Decode(thoughtAndAppraisal.getBehavioralResponse()));
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    // The map values are copied into a list only to count them; as
                                    // in position 3, the name suffix is that count plus one.
                                    final List<ThoughtAndAppraisal> thoughtAndAppraisalList = new ArrayList<>(user.getCbt().getThoughtsAndAppraisals().values());
                                    thoughtAndAppraisal.setName(getResources().getString(R.string.thought_appraisal_space) + " " + (thoughtAndAppraisalList.size()+1));
                                    user.getCbt().addThoughtAndAppraisal(thoughtAndAppraisal);
                                    user.getCbt().getCbtInstances().put(String.valueOf(thoughtAndAppraisal.getTime()), new CBTInstance(thoughtAndAppraisal.getUniqueId(), "thoughtAndAppraisal", thoughtAndAppraisal.getTime(), thoughtAndAppraisal.getObsessionUniqueId()));
                                    FirebaseUtils.setValueOfUserInFirebase(user, dbReference);
                                    // Opens CBTActivity without calling finish, so this recap
                                    // stays in the back stack beneath it.
                                    final Intent intent = new Intent(RecapCBTActivity.this, CBTActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(RecapCBTActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            // Theory A and B consequences intent
            case 4:
                theoryABConstraintLayout.setVisibility(View.VISIBLE);
                constraintLayout.setVisibility(View.VISIBLE);
                final TheoryAB theoryAB1 = intent.getParcelableExtra("theoryAB");
                // stepsDone is set on the in-memory object now and is saved with it when done is
                // pressed.
                theoryAB1.setStepsDone(2);
                theoryAView.setText(Utils.base64Decode(theoryAB1.getTheoryA()));
                theoryBView.setText(Utils.base64Decode(theoryAB1.getTheoryB()));
                theoryAEvidenceView.setText(Utils.base64Decode(theoryAB1.getEvidenceTheoryA()));
                theoryBEvidenceView.setText(Utils.base64Decode(theoryAB1.getEvidenceTheoryB()));
                theoryAImmediateConsequencesText.setText(Utils.base64Decode(theoryAB1.getImmediateConsequencesTheoryA()));
                theoryBImmediateConsequencesText.setText(Utils.base64Decode(theoryAB1.getImmediateConsequencesTheoryB()));
                theoryAConsequencesText.setText(Utils.base64Decode(theoryAB1.getConsequencesTheoryA()));
                theoryBConsequencesText.setText(Utils.base64Decode(theoryAB1.getConsequencesTheoryB()));

                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    // The old entry is removed first so that it can be stored
                                    // again under a new time key.
                                    user.getCbt().removeTheoryAB(theoryAB1);
                                    // This must run before setTime, because the old index key is
                                    // built from the old time. For example, an entry saved at time
                                    // 1000 loses key "1000" here and is re-added under the current
                                    // millisecond value.
                                    user.getCbt().getCbtInstances().remove(String.valueOf(theoryAB1.getTime()));
                                    theoryAB1.setTime(System.currentTimeMillis());
                                    // The entry goes straight into the theory map under its new
                                    // time key, and the matching index entry on the next line uses
                                    // the tag "consequencesTheoryAB".
                                    user.getCbt().getTheoryABs().put(String.valueOf(theoryAB1.getTime()), theoryAB1);
                                    user.getCbt().getCbtInstances().put(String.valueOf(theoryAB1.getTime()), new CBTInstance(theoryAB1.getUniqueId(), "consequencesTheoryAB", theoryAB1.getTime(), theoryAB1.getObsessionUniqueId()));
                                    FirebaseUtils.setValueOfUserInFirebase(user, dbReference);
                                    finish();
                                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(RecapCBTActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            // Theory A and B meaning intent
            case 5:
                theoryABConstraintLayout.setVisibility(View.VISIBLE);
                constraintLayout.setVisibility(View.VISIBLE);
                constraintLayout1.setVisibility(View.VISIBLE);
                final TheoryAB theoryAB2 = intent.getParcelableExtra("theoryAB");
                // Same update path as position 4, but it marks three steps done and tags the index
                // entry "meaningTheoryAB".
                theoryAB2.setStepsDone(3);
                theoryAView.setText(Utils.base64Decode(theoryAB2.getTheoryA()));
                theoryBView.setText(Utils.base64Decode(theoryAB2.getTheoryB()));
                theoryAEvidenceView.setText(Utils.base64Decode(theoryAB2.getEvidenceTheoryA()));
                theoryBEvidenceView.setText(Utils.base64Decode(theoryAB2.getEvidenceTheoryB()));
                theoryAImmediateConsequencesText.setText(Utils.base64Decode(theoryAB2.getImmediateConsequencesTheoryA()));
                theoryBImmediateConsequencesText.setText(Utils.base64Decode(theoryAB2.getImmediateConsequencesTheoryB()));
                theoryAConsequencesText.setText(Utils.base64Decode(theoryAB2.getConsequencesTheoryA()));
                theoryBConsequencesText.setText(Utils.base64Decode(theoryAB2.getConsequencesTheoryB()));
                theoryAMeaningText.setText(Utils.base64Decode(theoryAB2.getMeaningTheoryA()));
                theoryBMeaningText.setText(Utils.base64Decode(theoryAB2.getMeaningTheoryB()));

                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    // As in position 4, the entry and its index entry are removed
                                    // under the old time and re-added under the current time.
                                    user.getCbt().removeTheoryAB(theoryAB2);
                                    user.getCbt().getCbtInstances().remove(String.valueOf(theoryAB2.getTime()));
                                    theoryAB2.setTime(System.currentTimeMillis());
                                    user.getCbt().getTheoryABs().put(String.valueOf(theoryAB2.getTime()), theoryAB2);
                                    user.getCbt().getCbtInstances().put(String.valueOf(theoryAB2.getTime()), new CBTInstance(theoryAB2.getUniqueId(), "meaningTheoryAB", theoryAB2.getTime(), theoryAB2.getObsessionUniqueId()));
                                    FirebaseUtils.setValueOfUserInFirebase(user, dbReference);
                                    finish();
                                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(RecapCBTActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
        }
    }
}
