/*
 * Runs a two-step form where the user records two answers first for theory A and then for theory
 * B: what they would do, and what would happen. It uses the paired fields editText1 and editText2
 * of the shared cbt_detail_activity layout. The step in index and the parcelable TheoryAB arrive
 * by intent. changePosition redraws the header, subtext and button labels for that step, and
 * rebinds the next, right and left handlers, which save base64-encoded trimmed text into theoryAB
 * and move index. Going back from the first step finishes the activity, and completing the second
 * starts RecapCBTActivity. A Firebase value listener on the signed-in user's node keeps cbt
 * current until onDestroy removes it.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class TheoryABConsequencesActivity extends AppCompatActivity {

    /**
     * Compared against the request code of a returned result in onActivityResult; only results
     * tagged with it restore the step and theoryAB.
     */
    private static final int REQUEST_CODE = 2429;

    @BindView(R.id.step_number)
    TextView stepView;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.left)
    ImageButton leftButton;
    @BindView(R.id.right)
    ImageButton rightButton;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.edit_text_1)
    EditText editText1;
    @BindView(R.id.edit_text_2)
    EditText editText2;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Points at users/<uid> for the signed-in user; kept so onDestroy can detach the same listener
     * that onCreate attached.
     */
    private DatabaseReference databaseReference;
    /**
     * Latest CBT read from the user's snapshot by valueEventListener; it stays null until a
     * snapshot that exists arrives.
     */
    private CBT cbt;
    /**
     * Answers gathered across both steps, held as base64 strings; this is the object handed on to
     * RecapCBTActivity.
     */
    private TheoryAB theoryAB;
    /**
     * Current step, 0 for theory A and 1 for theory B; changePosition draws whatever this holds.
     */
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbt_detail_activity);

        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);

        // This screen uses the paired fields and the view instead of the single field. INVISIBLE,
        // unlike GONE, keeps the hidden field's layout space.
        editText.setVisibility(View.INVISIBLE);
        editText1.setVisibility(View.VISIBLE);
        editText2.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        // A missing extra yields -1. changePosition shows that as step 0/2, and it matches neither
        // switch case, so no button handlers are bound.
        index = intent.getIntExtra("index", -1);
        Log.v("INDEX 1", String.valueOf(index));
        theoryAB = intent.getParcelableExtra("theoryAB");

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        String firebaseUserId = mAuth.getCurrentUser().getUid();
        // The user id scopes every read to that user's own node.
        databaseReference = database.getReference().child("users").child(firebaseUserId);

        // The listener is an instance field set during construction, so it already exists here.
        // Firebase delivers the current value and each later change to onDataChange.
        databaseReference.addValueEventListener(valueEventListener);

        // Focusing the next button counts as a click
        nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });

        // Must run after theoryAB is read from the intent, because both steps read it while
        // drawing.
        changePosition();

    }

    /**
     * Rebuilds the screen for index. Each call replaces the click listeners on the next, right and
     * left buttons, so only the current step's handlers stay active. For example, index 0 shows
     * the step_space text followed by 1/2 with the next label, and index 1 shows 2/2 with the
     * finish label.
     */
    private void changePosition() {

        stepView.setText(getString(R.string.step_space) + " " + (index + 1) + "/2");

        if (index == 1) {
            nextButton.setText(getString(R.string.finish));
        } else {
            nextButton.setText(getString(R.string.next));
        }

        // Only the first entry of the returned map is used: its key becomes the header and, on the
        // second step, its value opens the subtext.
        Map.Entry entry = Utils.getTheoryABConsequences(index, this).entrySet().iterator().next();

        headerView.setText((CharSequence) entry.getKey());

        switch (index) {
            case 0: {

                // Unlike the second step, this subtext ignores the entry value and puts the
                // theory_a_1 string before the decoded theory A.
                subtextView.setText(getString(R.string.theory_a_1) + " " + Utils.base64Decode(theoryAB.getTheoryA()));

                // The fields are prefilled only when both theory A consequence values are
                // non-null.
                if (theoryAB.getImmediateConsequencesTheoryA() != null && theoryAB.getConsequencesTheoryA() != null) {
                    editText1.setText(Utils.base64Decode(theoryAB.getImmediateConsequencesTheoryA()));
                    editText2.setText(Utils.base64Decode(theoryAB.getConsequencesTheoryA()));
                }

                editText1.setHint(getString(R.string.what_to_do));
                editText2.setHint(getString(R.string.what_will_happen));

                // Both fields must be non-empty after trimming, or the click does nothing.
                // Advancing stores both answers base64-encoded and raises index before redrawing.
                // It clears the fields so the second step, which never prefills, opens blank.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText1).isEmpty() && !Utils.getTrimmedString(editText2).isEmpty()) {
                            theoryAB.setImmediateConsequencesTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText1)));
                            theoryAB.setConsequencesTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText2)));

                            index++;

                            editText1.setText("");
                            editText2.setText("");

                            changePosition();
                        }
                    }
                });

                // The right arrow repeats the next button's action on this step.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText1).isEmpty() && !Utils.getTrimmedString(editText2).isEmpty()) {

                            theoryAB.setImmediateConsequencesTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText1)));
                            theoryAB.setConsequencesTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText2)));

                            index++;

                            editText1.setText("");
                            editText2.setText("");

                            changePosition();
                        }
                    }
                });

                // On the first step, left closes this screen without setting a result.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                break;
            }
            case 1: {

                // Here the entry value heads the subtext, followed by a newline,
                // continuation_theory_b and the decoded theory B.
                subtextView.setText((String) entry.getValue() + "\n" + getString(R.string.continuation_theory_b) + Utils.base64Decode(theoryAB.getTheoryB()));

                editText1.setVisibility(View.VISIBLE);
                editText2.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);

                editText1.setHint(getString(R.string.what_to_do));
                editText2.setHint(getString(R.string.what_will_happen));

                // Finishing saves the theory B answers and opens RecapCBTActivity with the whole
                // theoryAB and position 4. This activity is not finished, so it stays beneath the
                // recap screen with its fields unchanged.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText1).isEmpty() && !Utils.getTrimmedString(editText2).isEmpty()) {
                            theoryAB.setImmediateConsequencesTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText1)));
                            theoryAB.setConsequencesTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText2)));

                            Intent intent = new Intent(TheoryABConsequencesActivity.this, RecapCBTActivity.class);
                            intent.putExtra("theoryAB", theoryAB);
                            intent.putExtra("position", 4);
                            startActivity(intent);
                        }
                    }
                });

                // Same action as the next button on this step.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText1).isEmpty() && !Utils.getTrimmedString(editText2).isEmpty()) {
                            theoryAB.setImmediateConsequencesTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText1)));
                            theoryAB.setConsequencesTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText2)));

                            Intent intent = new Intent(TheoryABConsequencesActivity.this, RecapCBTActivity.class);
                            intent.putExtra("theoryAB", theoryAB);
                            intent.putExtra("position", 4);
                            startActivity(intent);
                        }
                    }
                });

                // Going back drops any unsaved theory B text. Case 0 then overwrites both fields
                // with the saved theory A values, which are non-null once the first step was
                // completed.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index--;
                        changePosition();
                    }
                });

                break;
            }
        }
    }

    /**
     * Updates cbt on every change to the user node; a snapshot that does not exist leaves cbt as
     * it was. Read errors are shown as a long toast carrying Firebase's message.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                cbt = user.getCbt();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(TheoryABConsequencesActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Detaching stops Firebase from calling back into a destroyed activity; the null check
        // covers an onCreate that ended before the reference was set.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with this screen's request code is used. It overwrites index
        // and theoryAB with the returned extras and redraws; super runs in every case.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            index = data.getIntExtra("index", -1);
            theoryAB = data.getParcelableExtra("theoryAB");
            changePosition();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
