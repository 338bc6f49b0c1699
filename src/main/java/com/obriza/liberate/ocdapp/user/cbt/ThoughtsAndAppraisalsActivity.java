/*
 * Runs a four-step form in which the user enters a thought, an appraisal, an emotional response
 * and a behavioral reaction, each stored Base64-encoded in one ThoughtAndAppraisal. The step
 * number lives in index, and changePosition() redraws the texts and reassigns the next, right and
 * left button handlers for that step. Each handler changes index and calls changePosition() again,
 * so one method drives the whole flow. The final step stamps the current time and starts
 * RecapCBTActivity with the filled object. Meanwhile a Firebase listener on the signed-in user's
 * node keeps cbt up to date until onDestroy removes it.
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
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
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

public class ThoughtsAndAppraisalsActivity extends AppCompatActivity {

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
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.edit_text_1)
    EditText editText1;
    @BindView(R.id.edit_text_2)
    EditText editText2;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Current step, 0 to 3, read from the launching intent and changed by the button handlers.
     */
    private int index = 0;
    private DatabaseReference databaseReference;
    private String obsessionUniqueId;
    /**
     * Collects the encoded answers across steps; going back to a step reloads its stored answer
     * from here.
     */
    private ThoughtAndAppraisal thoughtAndAppraisal;
    /**
     * Request code that onActivityResult accepts before restoring state from returned data.
     */
    private static final int REQUEST_CODE = 1092;
    /**
     * Latest CBT read from the user's database node; replaced on every data change.
     */
    private CBT cbt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbt_detail_activity);
        ButterKnife.bind(this);

        Glide.with(this)
                .load(R.drawable.background)
                .into(imageView);

        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing. The step label then reads "0/4", and the
        // switch in changePosition() takes the default branch, so no button handlers are set.
        index = intent.getIntExtra("index", -1);
        obsessionUniqueId = intent.getStringExtra("obsessionUniqueId");
        Log.v("OBS 2", obsessionUniqueId);
        Log.v("INDEX 1",String.valueOf(index));
        // Starts with only the obsession id and a time of -1L; each step fills in one field, and
        // the time is set at the last step.
        thoughtAndAppraisal = new ThoughtAndAppraisal(null, null, null, null, -1L, null, obsessionUniqueId, null);
        // Only editText is used for input here, so the two extra fields and the divider view stay
        // hidden.
        editText1.setVisibility(View.INVISIBLE);
        editText2.setVisibility(View.INVISIBLE);
        view.setVisibility(View.INVISIBLE);

        // Points at users/<uid> for the currently signed-in account; the listener added next fires
        // with that node's data and again on each change.
        databaseReference = FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        databaseReference.addValueEventListener(valueEventListener);

        // Giving the next button focus acts as a press, so moving focus onto it submits the
        // current step.
        nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    v.performClick();
                }
            }
        });

        // Draws the step given by the intent's index.
        changePosition();
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops database callbacks from reaching this activity after it is
        // destroyed.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing user node leaves cbt unchanged.
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                cbt = user.getCbt();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Shows the database error message to the user; cbt keeps its previous value.
            Toast.makeText(ThoughtsAndAppraisalsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Sets the step label, button label, header and subtext, then uses the switch to reassign all
     * three button handlers for the current index. The handlers set here replace those from the
     * previous step, so changePosition() must run after every change to index.
     */
    private void changePosition() {
        // For example, index 2 shows the step string followed by " 3/4".
        stepView.setText(getString(R.string.step_space) + " " + (index + 1) + "/4");
        // Only the last step, index 3, labels the button as finish.
        if (index == 3){
            nextButton.setText(getString(R.string.finish));
        } else {
            nextButton.setText(getString(R.string.next));
        }
        // Only the first entry of the map returned for this index is used: its key becomes the
        // header and its value becomes the subtext.
        Map.Entry<String, String> entry = Utils.getThoughtsAndAppraisals(index, this).entrySet().iterator().next();
        headerView.setText(entry.getKey());
        subtextView.setText(entry.getValue());
        switch (index) {
            case 0:
                // Refills the field with the decoded thought when the user returns to this step.
                if (thoughtAndAppraisal.getThought() != null) {
                    editText.setText(Utils.base64Decode(thoughtAndAppraisal.getThought()));
                }
                editText.setHint(getString(R.string.your_thought_here));
                editText.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only input is ignored, and the step does not
                        // advance.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            // Stores the trimmed text Base64-encoded, then clears the field so the
                            // next step starts empty unless it has a stored answer.
                            thoughtAndAppraisal.setThought(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            index++;
                            editText.setText("");
                            changePosition();
                        }
                    }
                });
                // The right arrow behaves exactly like the next button on every step.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setThought(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            index++;
                            editText.setText("");
                            changePosition();
                        }
                    }
                });
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back from the first step closes the activity.
                        finish();
                    }
                });
                break;
            case 1:
                editText.setHint(getString(R.string.your_appraisal_here));
                editText.setVisibility(View.VISIBLE);
                // The appraisal is restored when the user navigates back here from a later step.
                if (thoughtAndAppraisal.getAppraisal() != null) {
                    editText.setText(Utils.base64Decode(thoughtAndAppraisal.getAppraisal()));
                }
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setAppraisal(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Log.v("UNIQUE ID 2", obsessionUniqueId);
                            index++;
                            editText.setText("");
                            // Hidden until the next changePosition() makes it visible again for
                            // the following step.
                            editText.setVisibility(View.INVISIBLE);
                            changePosition();
                        }
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setAppraisal(Utils.base64Encode(Utils.getTrimmedString(editText)));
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
                        // Going back does not store the text typed on this step; the previous step
                        // reloads its saved answer into the shared field.
                        index--;
                        editText.setVisibility(View.INVISIBLE);
                        changePosition();
                    }
                });
                break;
            case 2:
                editText.setVisibility(View.VISIBLE);
                editText.setHint(getString(R.string.your_emotional_response));
                // Restores the saved emotional response when returning to this step.
                if (thoughtAndAppraisal.getEmotionalResponse() != null) {
                    editText.setText(Utils.base64Decode(thoughtAndAppraisal.getEmotionalResponse()));
                }
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setEmotionalResponse(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Log.v("UNIQUE ID 2", obsessionUniqueId);
                            index++;
                            editText.setText("");
                            editText.setVisibility(View.INVISIBLE);
                            changePosition();
                        }
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setEmotionalResponse(Utils.base64Encode(Utils.getTrimmedString(editText)));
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
                        // Steps back to the appraisal step without saving the current text.
                        index--;
                        editText1.setVisibility(View.INVISIBLE);
                        editText2.setVisibility(View.INVISIBLE);
                        view.setVisibility(View.INVISIBLE);
                        changePosition();
                    }
                });
                break;
            case 3:
                // Unlike the earlier steps, this step does not prefill the field from a stored
                // value.
                editText.setVisibility(View.VISIBLE);
                editText.setHint(getString(R.string.your_reaction));
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setBehavioralResponse(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            // The time is taken at submission, so it marks when the last answer
                            // was entered.
                            thoughtAndAppraisal.setTime(System.currentTimeMillis());
                            // Passes the completed object, the obsession id and position 0 to the
                            // recap screen. This activity stays open beneath it.
                            Intent intent = new Intent(ThoughtsAndAppraisalsActivity.this, RecapCBTActivity.class);
                            intent.putExtra("thoughtAndAppraisal", thoughtAndAppraisal);
                            intent.putExtra("obsessionUniqueId", obsessionUniqueId);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            thoughtAndAppraisal.setBehavioralResponse(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            thoughtAndAppraisal.setTime(System.currentTimeMillis());
                            Intent intent = new Intent(ThoughtsAndAppraisalsActivity.this, RecapCBTActivity.class);
                            intent.putExtra("thoughtAndAppraisal", thoughtAndAppraisal);
                            intent.putExtra("obsessionUniqueId", obsessionUniqueId);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    }
                });
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to the emotional-response step, whose stored answer is reloaded
                        // into the field.
                        index--;
                        editText1.setVisibility(View.INVISIBLE);
                        editText2.setVisibility(View.INVISIBLE);
                        view.setVisibility(View.INVISIBLE);
                        changePosition();
                    }
                });
                break;
            // Any index outside 0 to 3 assigns no handlers, so the buttons keep whatever handlers
            // they already had.
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying this request code restores the returned step and
        // object and redraws; other results are passed straight to the superclass.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            index = data.getIntExtra("index", -1);
            thoughtAndAppraisal = data.getParcelableExtra("thoughtAndAppraisal");
            changePosition();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
