/*
 * Walks the user through seven text prompts that fill in one ViciousFlower record, one step at a
 * time, then opens ViciousFlowerRecapActivity with the filled record. onCreate reads the starting
 * step and the record from the launching Intent and calls changePosition. changePosition redraws
 * the screen for the current step and reattaches every button listener. The position field is the
 * shared cursor: the two forward buttons save the trimmed text into the record field for that step
 * and raise it, the back button lowers it, and each change runs changePosition again.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.Map;

public class ViciousFlowerActivity extends AppCompatActivity{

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
    @BindView(R.id.view)
    View view;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Record being filled in, received as a Parcelable extra; it must be non-null because
     * changePosition reads one of its fields on every step.
     */
    private ViciousFlower viciousFlower;
    /**
     * Current step from 0 to 6; shown as position + 1 out of 7, so position 2 displays as step
     * 3/7.
     */
    private int position = 0;
    private boolean introDone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbt_detail_activity);
        ButterKnife.bind(this);
        Glide.with(this)
                .load(R.drawable.background)
                .into(imageView);

        Intent intent = getIntent();
        // A missing "index" extra starts at the first step; a value outside 0 to 6 matches no
        // switch case, so no answer is loaded or saved for it.
        position = intent.getIntExtra("index", 0);
        viciousFlower = intent.getParcelableExtra("viciousFlower");
        introDone = intent.getBooleanExtra("introDone", false);

        // Every click and focus listener is attached inside changePosition, so the buttons have no
        // handlers until this first call.
        changePosition();
    }

    /**
     * Rebuilds the screen for the current position: step counter, prompt texts, any stored answer
     * and button labels. It also replaces the button listeners, and calling setOnClickListener
     * again swaps the old handler out rather than adding a second one.
     */
    private void changePosition(){
        stepView.setText(getString(R.string.step_space) + " " + (position + 1) + "/" + 7);
        // Cleared first so a step with no stored answer shows an empty box instead of the previous
        // step's text.
        editText.setText("");

        // Only the first entry of the returned map is used: its key becomes the header and its
        // value the subtext. The map must hold at least one entry, or next() throws.
        Map.Entry<String, String> stepMap = Utils.getViciousFlowerStep(position, this).entrySet().iterator().next();
        headerView.setText(stepMap.getKey());
        subtextView.setText(stepMap.getValue());

        // Refills the box with the answer saved earlier for this step, passed back through
        // Utils.base64Decode because answers are stored through Utils.base64Encode.
        switch(position){
            case 0:
                if(viciousFlower.getAssumptions() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getAssumptions()));
                break;
            case 1:
                if(viciousFlower.getIntrusiveThought() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getIntrusiveThought()));
                break;
            case 2:
                if(viciousFlower.getInterpretations() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getInterpretations()));
                break;
            case 3:
                if(viciousFlower.getEmotionalResponse() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getEmotionalResponse()));
                break;
            case 4:
                if(viciousFlower.getNeutralisingActions() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getNeutralisingActions()));
                break;
            case 5:
                if(viciousFlower.getSafetyStrategies() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getSafetyStrategies()));
                break;
            case 6:
                if(viciousFlower.getAttentionBiases() != null)
                    editText.setText(Utils.base64Decode(viciousFlower.getAttentionBiases()));
                break;
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back does not save what is typed on the current step, so unsaved edits are
                // lost. At step 0, back closes the activity instead.
                if(position > 0) {
                    position--;
                    changePosition();
                }
                else
                    finish();
            }
        });
        // Reset on every call so that stepping back from the last step turns the Finish label into
        // Next again.
        nextButton.setText(getString(R.string.next));

        // In touch mode, a tap that only gives a focusable button focus does not count as a click.
        // Forwarding focus to performClick makes that first tap still advance.
        nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && v.isInTouchMode())
                    nextButton.performClick();
            }
        });

        rightButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && v.isInTouchMode())
                    rightButton.performClick();
            }
        });

        // The last step labels the button as finish, matching the case 6 branch, which opens the
        // recap instead of advancing.
        if(position == 6)
            nextButton.setText(getString(R.string.finish));

        leftButton.setImageDrawable(getDrawable(R.drawable.left_white));

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("INTRO DONE", "yup");
                // Blank or whitespace-only input does nothing, so a step can be left only when it
                // has text or by going back.
                if(!Utils.getTrimmedString(editText).isEmpty()) {

                    switch (position) {
                        case 0:
                            viciousFlower.setAssumptions(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 1:
                            viciousFlower.setIntrusiveThought(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 2:
                            viciousFlower.setInterpretations(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 3:
                            viciousFlower.setEmotionalResponse(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 4:
                            viciousFlower.setNeutralisingActions(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 5:
                            viciousFlower.setSafetyStrategies(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        // The last answer is saved without raising position. The recap activity
                        // opens on top of this one, which stays at step 7 underneath.
                        case 6:
                            viciousFlower.setAttentionBiases(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Intent intent = new Intent(ViciousFlowerActivity.this, ViciousFlowerRecapActivity.class);
                            intent.putExtra("viciousFlower", viciousFlower);
                            startActivity(intent);
                            break;
                    }
                }

            }
        });

        // Same save-and-advance logic as the right arrow, so either control moves the user
        // forward.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("INTRO DONE", "yup");
                if(!Utils.getTrimmedString(editText).isEmpty()) {

                    switch (position) {
                        case 0:
                            viciousFlower.setAssumptions(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 1:
                            viciousFlower.setIntrusiveThought(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 2:
                            viciousFlower.setInterpretations(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 3:
                            viciousFlower.setEmotionalResponse(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 4:
                            viciousFlower.setNeutralisingActions(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 5:
                            viciousFlower.setSafetyStrategies(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            position++;
                            changePosition();
                            break;
                        case 6:
                            viciousFlower.setAttentionBiases(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            Intent intent = new Intent(ViciousFlowerActivity.this, ViciousFlowerRecapActivity.class);
                            intent.putExtra("viciousFlower", viciousFlower);
                            startActivity(intent);
                            break;
                    }
                }

            }
        });

    }
}
