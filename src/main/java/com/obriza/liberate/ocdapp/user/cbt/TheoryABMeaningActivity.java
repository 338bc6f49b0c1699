/*
 * Runs a two-step form where the user writes what theory A and then theory B mean, using the
 * single editText of the shared cbt_detail_activity layout. index and the parcelable TheoryAB come
 * from the intent. changePosition redraws the step and rebinds the next, right and left handlers,
 * which store base64-encoded trimmed text into theoryAB and move between steps. Going back from
 * the first step finishes the activity, and completing the second starts RecapCBTActivity with
 * position 5. A Firebase value listener on the signed-in user's node keeps cbt current until
 * onDestroy removes it.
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

public class TheoryABMeaningActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult; only results carrying this code restore the step and theoryAB.
     */
    private static final int REQUEST_CODE = 1029;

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
     * Points at users/<uid>; kept so onDestroy detaches the same listener.
     */
    private DatabaseReference databaseReference;
    /**
     * Filled from each existing user snapshot; null until the first one arrives.
     */
    private CBT cbt;
    /**
     * Collects both meanings as base64 strings and is passed on to RecapCBTActivity.
     */
    private TheoryAB theoryAB;
    /**
     * Current step, 0 for theory A and 1 for theory B.
     */
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbt_detail_activity);

        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);

        // This is the reverse of the consequences screen on the same layout: one answer field is
        // shown. The paired fields and view are hidden but keep their space.
        editText.setVisibility(View.VISIBLE);
        editText1.setVisibility(View.INVISIBLE);
        editText2.setVisibility(View.INVISIBLE);
        view.setVisibility(View.INVISIBLE);


        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        // Without the extra, index is -1, which shows step 0/2 and matches neither switch case, so
        // no click handlers are bound.
        index = intent.getIntExtra("index", -1);
        Log.v("INDEX 1", String.valueOf(index));
        theoryAB = intent.getParcelableExtra("theoryAB");

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        String firebaseUserId = mAuth.getCurrentUser().getUid();
        databaseReference = database.getReference().child("users").child(firebaseUserId);

        // Although the listener field is declared further down, it is set during construction and
        // so is non-null here.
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

        // Runs last because both steps read theoryAB.
        changePosition();

    }

    /**
     * Updates cbt whenever the user node changes; a missing node leaves cbt as it was, and read
     * errors appear as a long toast.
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
            Toast.makeText(TheoryABMeaningActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops Firebase callbacks once the activity is gone; the null check covers an onCreate
        // that ended before the reference was set.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Redraws for index and replaces the three click listeners, so only the current step's
     * handlers act. Index 0 gives step 1/2 with the next label, and index 1 gives 2/2 with the
     * finish label.
     */
    private void changePosition() {

        stepView.setText(getString(R.string.step_space) + " " + (index + 1) + "/2");

        if (index == 1) {
            nextButton.setText(getString(R.string.finish));
        } else {
            nextButton.setText(getString(R.string.next));
        }

        // Only the map's first entry is read; its key is the header and its value opens the
        // subtext.
        Map.Entry entry = Utils.getTheoryABMeaning(index, this).entrySet().iterator().next();

        headerView.setText((CharSequence) entry.getKey());

        switch (index) {
            case 0: {

                // Both steps build the subtext as entry value, newline, a continuation string,
                // then the decoded theory text.
                subtextView.setText((String) entry.getValue() + "\n" + getString(R.string.continuation_theory_a) + Utils.base64Decode(theoryAB.getTheoryA()));

                // The field is prefilled whenever a theory A meaning is saved.
                if (theoryAB.getMeaningTheoryA() != null) {
                    editText.setText(Utils.base64Decode(theoryAB.getMeaningTheoryA()));
                }

                editText.setHint(getString(R.string.what_does_this_mean));

                // Whitespace-only input is ignored. Otherwise the trimmed meaning is stored
                // base64-encoded and index is raised. The field is then cleared so the second step
                // starts empty.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setMeaningTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            index++;
                            editText.setText("");
                            changePosition();
                        }
                    }
                });

                // The right arrow repeats the next button's action.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setMeaningTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            index++;
                            editText.setText("");
                            changePosition();
                        }
                    }
                });

                // On the first step, left closes the screen without setting a result.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                break;
            }
            case 1: {

                subtextView.setText((String) entry.getValue() + "\n" + getString(R.string.continuation_theory_b) + Utils.base64Decode(theoryAB.getTheoryB()));

                // This step never prefills, so the field keeps whatever it holds, which is empty
                // after the clear on the first step.
                editText.setHint(getString(R.string.what_does_this_mean));

                // Saves the theory B meaning and opens RecapCBTActivity with theoryAB and position
                // 5. This activity is not finished and stays beneath the recap screen.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setMeaningTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Intent intent = new Intent(TheoryABMeaningActivity.this, RecapCBTActivity.class);
                            intent.putExtra("theoryAB", theoryAB);
                            intent.putExtra("position", 5);
                            startActivity(intent);
                        }
                    }
                });

                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setMeaningTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Intent intent = new Intent(TheoryABMeaningActivity.this, RecapCBTActivity.class);
                            intent.putExtra("theoryAB", theoryAB);
                            intent.putExtra("position", 5);
                            startActivity(intent);
                        }
                    }
                });

                // Going back drops unsaved theory B text. Case 0 then overwrites the field with
                // the saved theory A meaning, which is non-null once the first step was completed.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with this request code replaces index and theoryAB from the
        // returned extras and redraws; super runs in every case.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            index = data.getIntExtra("index", -1);
            theoryAB = data.getParcelableExtra("theoryAB");
            changePosition();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
