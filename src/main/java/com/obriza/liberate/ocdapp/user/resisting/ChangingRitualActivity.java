/*
 * Walks one ChangingCompulsionItem, passed in as an extra, through three screens that share a
 * single RecyclerView and one set of buttons, then writes it into the compulsion's
 * ResistingCompulsion. The item is changed in place at each stage: the bottom sheet adds or
 * renames steps, step 2 reorders and renumbers them, and step 3 fills in the two anxiety levels.
 * Nothing is built until a single read of users/<uid> supplies the compulsion's text. After that,
 * changePosition rebuilds the screen whenever the position moves. save encodes the step texts,
 * appends the item, writes two values and closes the screen.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.StepInstance;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchHelperCallback;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ChangeRitualRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.FinishChangingRitualRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.OriginalChangingRitualRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Changing-ritual exercise in three steps. Step 1 lists the steps of the ritual as the user does it
 * now, each with how many times it is done. Step 2 reorders them, drops some and sets a new target
 * count for each. Step 3 is doing the changed ritual: Start asks for the expected anxiety, each
 * step is marked with how often it was done, and Finish asks for the anxiety felt, then saves the
 * item under the compulsion's resistingCompulsion.
 */
public class ChangingRitualActivity extends AppCompatActivity {

    /**
     * Static, like the item of the other ritual exercises, so the nested sheet can add to and edit
     * the step list shown in step 1.
     */
    private static ChangingCompulsionItem changingCompulsionItem;
    /**
     * The step 1 adapter, kept static so the nested sheet can add to it or redraw it. It is
     * replaced each time step 1 is built.
     */
    private static OriginalChangingRitualRecyclerViewAdapter originalAdapter;

    /**
     * Received as an extra and written back whole in save, with the new item appended to its
     * changingCompulsionItems.
     */
    private ResistingCompulsion resistingCompulsion;
    /**
     * Current screen, 0 to 2, read from the intent and 0 when that extra is absent.
     */
    private int position;
    /**
     * Only passed on to the intro screen; save writes the intro flag as true regardless.
     */
    private boolean introDone;
    /**
     * Set only while step 2 is shown; changePosition detaches and clears it before building any
     * step.
     */
    private ItemTouchHelper touchHelper;
    /**
     * The level picked in the open anxiety dialog, 1 to 10; 0 until an emoji is tapped.
     */
    private int anxiety;

    /**
     * Filled by ButterKnife.bind in onCreate. Each step puts its own listeners on leftButton,
     * rightButton and finishButton.
     */
    @BindView(R.id.left)
    ImageButton leftButton;
    @BindView(R.id.right)
    ImageButton rightButton;
    @BindView(R.id.step_number)
    TextView stepNumberView;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    ConstraintLayout fab;
    @BindView(R.id.finish_button)
    Button finishButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.constraint_layout)
    ConstraintLayout constraintLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changing_ritual_activity);
        // Must follow setContentView so the bound ids exist.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Stored in the static field, so opening another instance of this screen replaces the item
        // the earlier one is editing.
        changingCompulsionItem = intent.getParcelableExtra("changingCompulsionItem");
        resistingCompulsion = intent.getParcelableExtra("resistingCompulsion");
        position = intent.getIntExtra("position", 0);
        introDone = intent.getBooleanExtra("introDone", false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangingRitualActivity.this, IntroScreenResisting.class);
                intent.putExtra("initial", true);
                intent.putExtra("type", "changing");
                intent.putExtra("resistingCompulsion", resistingCompulsion);
                intent.putExtra("changingCompulsionItem", changingCompulsionItem);
                intent.putExtra("introDone", introDone);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        final TextView textView = findViewById(R.id.compulsion);

        // The step screens are built once the compulsion's text is read.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    // Expects the compulsion named by the resistingCompulsion's uid to exist in
                    // the record; its action text is stored base64 encoded. The first step is
                    // built only here, so a missing record leaves the screen with no list and no
                    // button handlers.
                    textView.setText(Utils.base64Decode(user.getCompulsions().get(resistingCompulsion.getCompulsionUid()).getAction()));
                    changePosition();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read only shows the message; changePosition never runs.
                Toast.makeText(ChangingRitualActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        Glide.with(this).load(R.drawable.background).into(imageView);
    }

    /**
     * Builds the current step, 0 to 2, shown as "Step 1/3" to "Step 3/3". Each step sets its own
     * handlers on the shared buttons.
     */
    private void changePosition() {
        // For position 1 this reads "Step 2/3", with the step_space string before the number.
        stepNumberView.setText(getString(R.string.step_space) + " " + (position + 1) + "/3");
        headerView.setText(Utils.getChangingRitualExerciseStep(position, this).getHeader());
        subtextView.setText(Utils.getChangingRitualExerciseStep(position, this).getDescription());
        // Removing the drag and swipe helper first keeps those gestures limited to step 2,
        // whichever way the user arrived.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }

        switch (position) {
            case 0:
                fab.setVisibility(View.VISIBLE);
                finishButton.setText(getString(R.string.next));
                // Built on the item's step list; the sheet reaches this adapter through the static
                // field.
                originalAdapter = new OriginalChangingRitualRecyclerViewAdapter(this, changingCompulsionItem.getStepInstances(), this);
                recyclerView.setAdapter(originalAdapter);

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddChangingBottomSheetDialogFragment addChangingBottomSheetDialogFragment = new AddChangingBottomSheetDialogFragment();
                        // The sheet needs its context set before show. Without one it dismisses
                        // itself in onCreate.
                        addChangingBottomSheetDialogFragment.setContext(ChangingRitualActivity.this);
                        addChangingBottomSheetDialogFragment.show(getSupportFragmentManager(), addChangingBottomSheetDialogFragment.getTag());
                    }
                });

                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving from step 1 saves nothing.
                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                    }
                });

                // The arrow and the Next button share this handler. An empty list shows a Snackbar
                // and stays on step 1.
                View.OnClickListener toChange = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changingCompulsionItem.getStepInstances().isEmpty()) {
                            Snackbar.make(constraintLayout, getString(R.string.add_ritual_steps_first), Snackbar.LENGTH_SHORT).show();
                        } else {
                            position = 1;
                            changePosition();
                        }
                    }
                };
                rightButton.setOnClickListener(toChange);
                finishButton.setOnClickListener(toChange);
                break;

            case 1:
                fab.setVisibility(View.GONE);
                finishButton.setText(getString(R.string.next));
                final ChangeRitualRecyclerViewAdapter changeAdapter = new ChangeRitualRecyclerViewAdapter(this, changingCompulsionItem.getStepInstances());
                recyclerView.setAdapter(changeAdapter);
                // Drag reorders the steps, a swipe drops one.
                touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(changeAdapter));
                touchHelper.attachToRecyclerView(recyclerView);

                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        position = 0;
                        changePosition();
                    }
                });

                View.OnClickListener toDo = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the adapter's list, since swipes may have emptied it even though
                        // step 1 had steps.
                        if (changeAdapter.getStepInstances().isEmpty()) {
                            Snackbar.make(constraintLayout, getString(R.string.add_ritual_steps_first), Snackbar.LENGTH_SHORT).show();
                        } else {
                            // The new order decides each step's position.
                            for (int i = 0; i < changeAdapter.getStepInstances().size(); i++) {
                                // For example, if a swipe drops the second of three steps and the
                                // last one is dragged to the top, the two that remain get
                                // positions 0 and 1 in their new order.
                                changeAdapter.getStepInstances().get(i).setPosition(i);
                            }
                            // The adapter's list goes back into the item, so step 3 and save see
                            // the reordered and trimmed list.
                            changingCompulsionItem.setStepInstances(changeAdapter.getStepInstances());
                            position = 2;
                            changePosition();
                        }
                    }
                };
                rightButton.setOnClickListener(toDo);
                finishButton.setOnClickListener(toDo);
                break;

            case 2:
                fab.setVisibility(View.GONE);
                finishButton.setText(getString(R.string.start));
                // setStarted(true) is called on this adapter once the expected anxiety has been
                // picked.
                final FinishChangingRitualRecyclerViewAdapter finishAdapter = new FinishChangingRitualRecyclerViewAdapter(this, changingCompulsionItem.getStepInstances(), false);
                recyclerView.setAdapter(finishAdapter);
                // There is no forward arrow in step 3; Finish is the only way to save.
                rightButton.setOnClickListener(null);

                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once started, the only way on is Finish.
                        if (changingCompulsionItem.getPredictedAnxiety() == null) {
                            position = 1;
                            changePosition();
                        }
                    }
                });

                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whether predictedAnxiety is set decides which press this is. The first
                        // press asks for the expected level and starts the ritual; the second asks
                        // for the level felt and saves.
                        if (changingCompulsionItem.getPredictedAnxiety() == null) {
                            final Dialog dialog = anxietyDialog(getString(R.string.anxiety_expect));
                            dialog.findViewById(R.id.alert_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // anxiety stays 0 until an emoji is tapped, so OK does nothing
                                    // before a pick.
                                    if (anxiety > 0) {
                                        // The level is stored with 0L as its second argument, the
                                        // same as the final level in save.
                                        changingCompulsionItem.setPredictedAnxiety(new AnxietyLevel(anxiety, 0L));
                                        finishAdapter.setStarted(true);
                                        finishButton.setText(getString(R.string.finish));
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // anxietyDialog resets anxiety to 0, so the expected level picked
                            // earlier does not count as this answer.
                            final Dialog dialog = anxietyDialog(getString(R.string.how_anxious));
                            dialog.findViewById(R.id.alert_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (anxiety > 0) {
                                        dialog.dismiss();
                                        // save reads the level from the anxiety field, so it runs
                                        // while the value just picked is still there.
                                        save();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Stores the finished item: the steps are base64 encoded like every ritual step, the item is
     * added to the compulsion's resistingCompulsion, and that is written whole.
     */
    private void save() {
        // The time is the wall clock in milliseconds at the moment of saving.
        changingCompulsionItem.setFinalAnxiety(new AnxietyLevel(anxiety, 0L));
        changingCompulsionItem.setTime(System.currentTimeMillis());
        // Encoding changes the StepInstance objects themselves, so it must run only once; the
        // screen finishes right after.
        for (StepInstance stepInstance : changingCompulsionItem.getStepInstances()) {
            stepInstance.setStep(Utils.base64Encode(stepInstance.getStep()));
        }
        resistingCompulsion.getChangingCompulsionItems().add(changingCompulsionItem);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Set to true on every save, whatever the introDone extra said.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("changingCompulsionsIntroDone").setValue(true);
        // Overwrites the whole resistingCompulsion node with the in-memory copy plus the new item,
        // so anything stored there that the intent copy lacks is replaced.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("compulsions")
                .child(resistingCompulsion.getCompulsionUid()).child("resistingCompulsion").setValue(resistingCompulsion);

        // The writes are not waited on; the screen closes at once.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    /**
     * A dialog of ten emojis for an anxiety level from 1 to 10, with the given question. It can't
     * be cancelled; the caller's OK handler closes it once a level is picked.
     */
    private Dialog anxietyDialog(String header) {
        // Reset for each dialog so the caller's OK check waits for a fresh pick.
        anxiety = 0;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.anxiety_level_alert_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        ((TextView) view.findViewById(R.id.header_anxiety_container)).setText(header);

        // The two arrays line up by index: emoji_1 shows emoji1 and means level 1, and so on up to
        // emoji_10 and level 10.
        final int[] emojiIds = {R.id.emoji_1, R.id.emoji_2, R.id.emoji_3, R.id.emoji_4, R.id.emoji_5,
                R.id.emoji_6, R.id.emoji_7, R.id.emoji_8, R.id.emoji_9, R.id.emoji_10};
        final int[] emojis = {R.drawable.emoji1, R.drawable.emoji2, R.drawable.emoji3, R.drawable.emoji4, R.drawable.emoji5,
                R.drawable.emoji6, R.drawable.emoji7, R.drawable.emoji8, R.drawable.emoji9, R.drawable.emoji10};
        final ImageButton[] buttons = new ImageButton[10];
        for (int i = 0; i < 10; i++) {
            buttons[i] = view.findViewById(emojiIds[i]);
            Glide.with(this).load(emojis[i]).into(buttons[i]);
            // Copied to a final local so each listener keeps its own level; for example, the
            // fourth button sets 4.
            final int level = i + 1;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked emoji grows and the others shrink, as in the other exercises.
                    anxiety = level;
                    for (ImageButton button : buttons) {
                        // Every button is rescaled on each tap, so only the latest pick stays
                        // enlarged.
                        float scale = button == v ? 1.06f : 0.94f;
                        button.animate().scaleX(scale).scaleY(scale).start();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Bottom sheet for one step of the ritual in step 1: adds a new step (counted once) or, with
     * setExisting(true) and setStepInstance, renames that step.
     */
    public static class AddChangingBottomSheetDialogFragment extends BottomSheetDialogFragment {

        /**
         * Set by the caller before show. A sheet the system recreates has none of these fields
         * set.
         */
        private Context context;
        /**
         * false adds a new step. true renames stepInstance, which must then be set as well.
         */
        private boolean existing = false;
        private StepInstance stepInstance;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setExisting(boolean existing) {
            this.existing = existing;
        }

        public void setStepInstance(StepInstance stepInstance) {
            this.stepInstance = stepInstance;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
            // A recreated sheet has lost its context and step, so it closes itself.
            if (context == null) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);
            Button okayButton = view.findViewById(R.id.done_button);
            final EditText editText = view.findViewById(R.id.edit_text);
            TextView header = view.findViewById(R.id.header);

            header.setText(context.getString(R.string.add_step_compulsion));
            editText.setHint(context.getString(R.string.type_here));
            if (existing) {
                // Shown as the item holds it; step texts are only base64 encoded in save.
                editText.setText(stepInstance.getStep());
            }

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank input changes nothing; the sheet closes either way.
                    String text = Utils.getTrimmedString(editText);
                    if (!text.isEmpty()) {
                        if (existing) {
                            // The StepInstance is changed in place, so the adapter only needs to
                            // redraw.
                            stepInstance.setStep(text);
                            originalAdapter.notifyDataSetChanged();
                        } else {
                            // Goes through the static originalAdapter, so adding only works while
                            // step 1's adapter is the current one. The new step is counted once
                            // and built with the list's current size.
                            originalAdapter.addStepInstance(new StepInstance(text, 1, 0, 0, originalAdapter.getItemCount()));
                        }
                    }
                    dismiss();
                }
            });

            return view;
        }
    }
}
