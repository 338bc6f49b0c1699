/*
 * Runs a three-step form that fills one TheoryAB object, where the int index (0, 1, 2) picks the
 * step and changePosition redraws the screen and rebinds the next, right and left buttons for that
 * step. Step 0 stores theory A, step 1 stores theory B, and step 2 stores both evidence fields,
 * each as Base64 of the trimmed text. Finishing step 2 sets stepsDone and time and passes the
 * object to RecapCBTActivity. Alongside this, a Firebase listener on the signed-in user's node
 * keeps cbt current; it is added in onCreate and removed in onDestroy. onActivityResult can
 * restore index, TheoryAB and obsession id from a returned intent and redraw.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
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

public class TheoryABActivity extends AppCompatActivity {

    /**
     * Zero-based step number, shown to the user as index + 1 out of 3; the three switch cases in
     * changePosition cover 0 to 2.
     */
    private int index = 0;
    private DatabaseReference databaseReference;
    /**
     * Collects the answers across steps, with each text field held Base64-encoded; changePosition
     * decodes them to prefill the input when the user steps back.
     */
    private TheoryAB theoryAB;
    /**
     * Replaced from the database each time the listener sees the user node.
     */
    private CBT cbt;
    private String obsessionUniqueId;
    /**
     * Request code that onActivityResult requires before it restores any state.
     */
    private static final int REQUEST_CODE = 2409;

    @BindView(R.id.step_number) TextView stepView;
    @BindView(R.id.header) TextView headerView;
    @BindView(R.id.subtext) TextView subtextView;
    @BindView(R.id.left) ImageButton leftButton;
    @BindView(R.id.right) ImageButton rightButton;
    @BindView(R.id.edit_text) EditText editText;
    @BindView(R.id.next_button) Button nextButton;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.edit_text_1) EditText editText1;
    @BindView(R.id.edit_text_2) EditText editText2;
    @BindView(R.id.view) View view;
    @BindView(R.id.questions_button) ImageButton questionsButton;
    @BindView(R.id.image) ImageView imageView;

    /**
     * Fires once with the current data and again on every change under the user node; cbt is
     * reassigned only when the snapshot exists, so a missing node keeps the previous value.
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
            Toast.makeText(TheoryABActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbt_detail_activity);

        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);

        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent; no switch case matches -1, so changePosition
        // would then set no button handlers.
        index = intent.getIntExtra("index", -1);
        obsessionUniqueId = intent.getStringExtra("obsessionUniqueId");
        Log.v("OBS 2", obsessionUniqueId);

        Log.v("INDEX 1", String.valueOf(index));

        // Starts empty apart from obsessionUniqueId, with -1L and 0 as the numeric arguments; the
        // setters fill it in as each step is confirmed.
        theoryAB = new TheoryAB(null, null, null,
                null, null, null, null, null, null, null,
                null, -1L, 0, obsessionUniqueId, null);

        // Needs a signed-in user, since getCurrentUser() is dereferenced directly.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Registered here and removed in onDestroy so no callbacks reach the activity after it is
        // destroyed.
        databaseReference.addValueEventListener(valueEventListener);

        // Focusing the next button (e.g. via keyboard navigation) acts as a click
        nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });

        // Draws the step chosen by the intent's index.
        changePosition();
    }

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Redraws for the current index; setOnClickListener replaces the earlier listener, so each
     * call leaves only the current step's handlers on the three buttons.
     */
    private void changePosition() {
        // For example, index 1 shows the step label followed by " 2/3".
        stepView.setText(getResources().getString(R.string.step_space) + " " + (index + 1) + "/3");
        if (index == 2) {
            nextButton.setText(getResources().getString(R.string.finish));
        } else {
            nextButton.setText(getResources().getString(R.string.next));
        }
        // Only the first map entry is used, with the key as header and the value as subtext; an
        // empty map would make next() throw NoSuchElementException.
        Map<String, String> map = Utils.getTheoryABStep(index, this);
        Map.Entry<String, String> entry = map.entrySet().iterator().next();
        headerView.setText(entry.getKey());
        subtextView.setText(entry.getValue());
        switch (index) {
            case 0: {
                // Non-null only after step 0 was confirmed once, so this prefill applies when
                // coming back from step 1.
                if (theoryAB.getTheoryA() != null) {
                    editText.setText(Utils.base64Decode(theoryAB.getTheoryA()));
                }
                editText.setHint(getResources().getString(R.string.hint_ocd_says));
                editText.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty or whitespace-only input is ignored, and the user stays on this
                        // step.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            index++;
                            // The same EditText is reused by step 1, so it is cleared before the
                            // redraw; step 1 then refills it only if theory B was saved earlier.
                            editText.setText("");
                            changePosition();
                        }
                    }
                });
                // The right arrow repeats the next button's check and save.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            index++;
                            editText.setText("");
                            changePosition();
                        }
                    }
                });
                // Going back from the first step closes the screen without saving.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            }
            case 1: {
                if (theoryAB.getTheoryB() != null) {
                    editText.setText(Utils.base64Decode(theoryAB.getTheoryB()));
                }
                editText.setHint(getResources().getString(R.string.hint_i_am));
                editText.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Log.v("UNIQUE ID 2", obsessionUniqueId);
                            index++;
                            editText.setText("");
                            // Hidden because step 2 uses the two separate fields instead.
                            editText.setVisibility(View.INVISIBLE);
                            changePosition();
                        }
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            theoryAB.setTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Log.v("UNIQUE ID 2", obsessionUniqueId);
                            index++;
                            editText.setText("");
                            editText.setVisibility(View.INVISIBLE);
                            changePosition();
                        }
                    }
                });
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to step 0, where theory A, already saved, is decoded back into
                        // the field and the field is made visible again; text typed here but not
                        // confirmed is lost.
                        index--;
                        editText.setVisibility(View.INVISIBLE);
                        changePosition();
                    }
                });
                break;
            }
            case 2: {
                // Swaps the single input for the pair of evidence fields and the view shown
                // between them.
                editText.setVisibility(View.INVISIBLE);
                editText1.setVisibility(View.VISIBLE);
                editText2.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both evidence fields must hold non-blank text before anything is stored.
                        if (!Utils.getTrimmedString(editText1).isEmpty() && !Utils.getTrimmedString(editText2).isEmpty()) {
                            theoryAB.setEvidenceTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText1)));
                            theoryAB.setEvidenceTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText2)));
                            theoryAB.setStepsDone(1);
                            // Stamps completion with the current epoch time in milliseconds,
                            // together with stepsDone set to 1.
                            theoryAB.setTime(System.currentTimeMillis());
                            theoryAB.setObsessionUniqueId(obsessionUniqueId);

                            // This activity is not finished, so it stays on the back stack beneath
                            // the recap screen.
                            Intent intent = new Intent(TheoryABActivity.this, RecapCBTActivity.class);
                            intent.putExtra("theoryAB", theoryAB);
                            intent.putExtra("obsessionUniqueId", obsessionUniqueId);
                            intent.putExtra("position", 3);
                            startActivity(intent);
                        }
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText1).isEmpty() && !Utils.getTrimmedString(editText2).isEmpty()) {
                            theoryAB.setEvidenceTheoryA(Utils.base64Encode(Utils.getTrimmedString(editText1)));
                            theoryAB.setEvidenceTheoryB(Utils.base64Encode(Utils.getTrimmedString(editText2)));
                            theoryAB.setStepsDone(1);
                            theoryAB.setTime(System.currentTimeMillis());
                            theoryAB.setObsessionUniqueId(obsessionUniqueId);

                            Intent intent = new Intent(TheoryABActivity.this, RecapCBTActivity.class);
                            intent.putExtra("theoryAB", theoryAB);
                            intent.putExtra("obsessionUniqueId", obsessionUniqueId);
                            intent.putExtra("position", 3);
                            startActivity(intent);
                        }
                    }
                });
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to step 1 and hides the step-2 widgets; case 1 makes the single
                        // field visible again and refills it with the saved theory B.
                        index--;
                        editText1.setVisibility(View.INVISIBLE);
                        editText2.setVisibility(View.INVISIBLE);
                        view.setVisibility(View.INVISIBLE);
                        changePosition();
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, leaves the current state untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            index = data.getIntExtra("index", -1);
            // Replaces the whole answer object with the returned one, then re-stamps the returned
            // id onto it before redrawing.
            theoryAB = data.getParcelableExtra("theoryAB");
            obsessionUniqueId = data.getStringExtra("obsessionUniqueId");
            theoryAB.setObsessionUniqueId(obsessionUniqueId);
            changePosition();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
