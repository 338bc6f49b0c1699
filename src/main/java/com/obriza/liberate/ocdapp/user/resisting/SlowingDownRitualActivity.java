/*
 * Runs a two-step slowing-down exercise for one compulsion. Step one lets the user build and edit
 * an ordered list of ritual steps, and step two times the ritual while asking for anxiety ratings.
 * Finishing saves the result to the user's Firebase record. onCreate reads the passed compulsion
 * and item, loads the user once, then calls changePosition, which rebuilds the screen for position
 * 0 or 1 and rewires the buttons each time. Two Handlers drive the timer: runnable ticks the
 * elapsed clock every second, and anxietyRunnable pauses it to show the rating dialog built by
 * showDefaultAnxietyDialog, first after 5 minutes and then after intervals that double. The static
 * slowingDownRitualItem is shared with the nested bottom-sheet fragment, which appends or replaces
 * steps in its list and mirrors each change in the row views.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.SlowingDownRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the exercise's progress only in fields, not in saved instance state. position picks the
 * step, isInitial and playing pick what the step-two button does, and the timer fields carry
 * elapsed and remaining time across pauses and trips back to step one.
 */
public class SlowingDownRitualActivity extends AppCompatActivity {
    /**
     * The compulsion record that receives the finished item. On finish it is written back whole
     * under the user's compulsions node, and its uid is also used in onCreate to look up the
     * compulsion's text.
     */
    private ResistingCompulsion resistingCompulsion;
    /**
     * Static so the static nested fragment can reach the same steps list. There is one per
     * process, and each onCreate replaces it with the item from the intent, so the sheet and the
     * activity always work on whichever item was loaded last.
     */
    private static SlowingDownCompulsionItem slowingDownRitualItem;
    /**
     * Current step: 0 builds the list and 1 runs the timer. It arrives from the intent and is sent
     * back out unchanged when the help button opens the intro screen.
     */
    private int position;
    /**
     * Read from the intent and only handed on to the intro screen; nothing here branches on it.
     */
    private boolean introDone;
    /**
     * The last dialog built by showDefaultAnxietyDialog. Callers show and dismiss it, onStart
     * checks whether it is showing before restarting the tick, and onDestroy dismisses it.
     */
    private Dialog currentDialog;
    /**
     * Rebuilt on every emoji pick. The single accelerate interpolator below is shared by each set,
     * so all picks ease the same way.
     */
    private AnimatorSet animatorSet;
    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * isFirst and currentEmoji hold the selection state of the open anxiety dialog: whether any
     * face has been picked yet, and which face is currently enlarged. Both are reset each time a
     * dialog is built.
     */
    private boolean isFirst = true;
    private ImageButton currentEmoji = null;
    /**
     * Kept as fields but only used inside the emoji listeners, where each pick overwrites the ones
     * it needs. The first pick in a dialog uses the up pair and all nine down pairs; later picks
     * use the up pair and the first down pair only.
     */
    private ValueAnimator scaleUpXAnimator, scaleUpYAnimator, scaleDownXAnimator1, scaleDownYAnimator1, scaleDownXAnimator2, scaleDownYAnimator2,
            scaleDownXAnimator3, scaleDownYAnimator3, scaleDownXAnimator4, scaleDownYAnimator4, scaleDownXAnimator5, scaleDownYAnimator5,
            scaleDownXAnimator6, scaleDownYAnimator6, scaleDownXAnimator7, scaleDownYAnimator7, scaleDownXAnimator8, scaleDownYAnimator8,
            scaleDownXAnimator9, scaleDownYAnimator9;
    /**
     * Content view of the latest anxiety dialog. Callers look up its positive button right after
     * showDefaultAnxietyDialog returns, so that call must come first or the lookup hits the
     * previous dialog's layout.
     */
    private View view = null;
    /**
     * Length in minutes of the current interval between anxiety checks. It starts at 5 and doubles
     * after each answered periodic check, giving 5, 10, 20, 40 and so on.
     */
    private int number = 5;
    /**
     * Milliseconds until the next check, 300000 at start. Each tick subtracts 1000, and a resumed
     * run schedules the check with what is left, so after 120 ticks a resume waits 180000 ms
     * instead of a full interval.
     */
    private long timeLeftTillNext = TimeUnit.MINUTES.toMillis(number);
    /**
     * True until the step-two button is first pressed. Only that first press asks for the
     * predicted anxiety; later Start presses resume without a dialog.
     */
    private boolean isInitial = true;
    /**
     * Rating picked in the open dialog, 1 to 10. showDefaultAnxietyDialog resets it to 0, and
     * every positive-button handler ignores presses while it is 0, so a face must be picked before
     * the non-cancelable dialog can close.
     */
    private int anxiety = 0;
    /**
     * Views bound by ButterKnife.bind in onCreate. None of them may be touched before that call,
     * including from the Firebase callback that builds the steps.
     */
    @BindView(R.id.step_number)
    TextView stepNumberView;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.time_view)
    TextView timerView;
    @BindView(R.id.left)
    ImageButton leftButton;
    @BindView(R.id.right)
    ImageButton rightButton;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;
    @BindView(R.id.fab)
    ConstraintLayout fab;
    @BindView(R.id.empty_text_view)
    TextView emptyView;

    /**
     * True while the clock runs. It selects between Start and Finish behaviour on the step-two
     * button and tells onStart whether the tick must be restarted.
     */
    private boolean playing = false;
    /**
     * Elapsed run time. It grows only while the tick runs, so time spent in a rating dialog, in
     * the background or back on step one is not added.
     */
    private long timeCountInMilliseconds = 0;

    /**
     * A separate Handler from the tick's, so the periodic check and the tick can be cancelled
     * independently with removeCallbacks. Both are created with the activity and post to the main
     * looper.
     */
    private Handler anxietyHandler = new Handler();

    // Pauses the timer to ask for the current anxiety, then doubles the interval until the next check.
    private Runnable anxietyRunnable = new Runnable() {
        public void run() {
            // The tick stops while the dialog is open so that answering time is not counted. The
            // positive handler restarts it; until then timeLeftTillNext is frozen too.
            handler.removeCallbacks(runnable);
            showDefaultAnxietyDialog(getString(R.string.how_anxious));
            // Must come after showDefaultAnxietyDialog, which replaces the view field with the new
            // dialog's layout; this reads the field, not a parameter.
            Button positiveButton = (Button) view.findViewById(R.id.alert_dialog_positive_button);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A press with no face picked does nothing and leaves the dialog open, since
                    // the dialog cannot be cancelled any other way.
                    if (anxiety > 0) {
                        // Records the rating against the current interval length in ms, not
                        // against elapsed time. The first check stores 300000, the second 600000,
                        // the third 1200000.
                        slowingDownRitualItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, TimeUnit.MINUTES.toMillis(number)));
                        // The next check is posted before number doubles, using the doubled value:
                        // 5 becomes a 10-minute wait, then 20. With no pauses, checks therefore
                        // fall at about 5, 15 and 35 minutes of run time.
                        anxietyHandler.postDelayed(anxietyRunnable, TimeUnit.MINUTES.toMillis(number * 2));
                        number = number * 2;
                        // Resets the countdown to the full new interval, matching the delay just
                        // posted, so a later pause and resume schedules the check from the right
                        // remaining time.
                        timeLeftTillNext = TimeUnit.MINUTES.toMillis(number);
                        currentDialog.dismiss();
                        // Restarts the tick one second later, the same one-second delay used
                        // everywhere the clock starts.
                        handler.postDelayed(runnable, 1000);
                    }
                }
            });

            currentDialog.show();
        }
    };

    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        public void run() {
            // Each tick adds one second to the elapsed time and removes one from the countdown.
            // The countdown is read only when a run is resumed after going back to step one.
            timeCountInMilliseconds = timeCountInMilliseconds + 1000;
            timeLeftTillNext = timeLeftTillNext - 1000;
            // Formats elapsed time as hours, minutes within the hour and seconds within the
            // minute. For 3725000 ms: 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds,
            // shown as 01:02:05. Hours are not capped, so a value of 100 or more prints with three
            // digits.
            timerView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeCountInMilliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeCountInMilliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds))));
            // Reposts itself every second until handler.removeCallbacks(runnable) clears the
            // pending post. Each start posts a new first callback, so starts are paired with a
            // removeCallbacks before every pause.
            handler.postDelayed(this, 1000);

        }

    };

    /**
     * currentDialog's Dialog holds this activity as context. A dialog still showing when the
     * activity is destroyed would leak its window. A pending anxiety check is removed so it
     * doesn't build a dialog once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        anxietyHandler.removeCallbacks(anxietyRunnable);
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the exercise state from the intent, wires the help button, then loads the user once.
     * It builds the step UI only inside that read's success path, so until the data arrives the
     * step views keep their layout defaults.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slowing_down_ritual_activity);
        // Binds the annotated fields. Every later use of them, including the toolbar on the next
        // line, depends on this coming right after setContentView.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // Extras are read under fixed keys. The help button writes the same keys when it opens the
        // intro screen, so the current state can be handed on.
        position = intent.getIntExtra("position", 0);
        resistingCompulsion = intent.getParcelableExtra("resistingCompulsion");
        // Replaces the static item for the whole process. The bottom sheet reads and writes this
        // item's steps, so it must be set before any sheet is shown.
        slowingDownRitualItem = intent.getParcelableExtra("slowingDownCompulsionItem");
        introDone = intent.getBooleanExtra("introDone", false);
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the intro screen with the current in-memory state, including steps added
                // but not yet saved. It uses the keys read above plus initial and type.
                Intent intent = new Intent(SlowingDownRitualActivity.this, IntroScreenResisting.class);
                intent.putExtra("initial", true);
                intent.putExtra("type", "slowingDown");
                intent.putExtra("resistingCompulsion", resistingCompulsion);
                intent.putExtra("slowingDownCompulsionItem", slowingDownRitualItem);
                intent.putExtra("introDone", introDone);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        final TextView textView = (TextView) findViewById(R.id.compulsion);

        // Needs a signed-in user, since getCurrentUser() is dereferenced directly. This is a
        // single read, not a live listener, so later changes to the user record do not rebuild the
        // screen.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The step UI is only built once user data exists. If the user node is missing, or
                // the read fails (onCancelled only shows the error), changePosition is never called.
                if (dataSnapshot.exists()) {
                    User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    // The stored action text is Base64 and is decoded here for display. The user's
                    // compulsions map must contain the uid carried by resistingCompulsion, or this
                    // lookup yields null.
                    textView.setText(Utils.base64Decode(user.getCompulsions().get(resistingCompulsion.getCompulsionUid()).getAction()));
                    changePosition();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(SlowingDownRitualActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Loads the background image through Glide tied to this activity, so the load follows the
        // activity's lifecycle.
        Glide.with(this).load(R.drawable.background).into(imageView);
    }

    /**
     * Rebuilds the screen for the current position and re-registers the button listeners, so each
     * call replaces whatever listeners the other step set. Only positions 0 and 1 have a branch;
     * any other value updates the step label and headers and nothing else.
     */
    private void changePosition() {
        // Shows the 1-based step out of two: position 0 gives the step_space text, a space and
        // 1/2; position 1 gives 2/2.
        stepNumberView.setText(getString(R.string.step_space) + " " + (position + 1) + "/2");
        headerView.setText(Utils.getSlowingDownRitualExerciseStep(position,this).getHeader());
        // The description set here is replaced in both branches below by a fixed string.
        subtextView.setText(Utils.getSlowingDownRitualExerciseStep(position,this).getDescription());
        switch (position) {
            case 0:
                // Rows are rebuilt from the steps list on every visit, so views and list entries
                // start in the same order with equal indexes.
                linearLayout.removeAllViews();
                // With a null or empty list no rows are added, and emptyView keeps whatever
                // visibility it already had.
                if (slowingDownRitualItem.getSteps() != null && slowingDownRitualItem.getSteps().size() > 0) {
                    int index = 0;
                    for (String string : slowingDownRitualItem.getSteps()) {
                        final View view = LayoutInflater.from(this).inflate(R.layout.slowing_down_ritual_list_item, linearLayout, false);
                        view.setVisibility(View.VISIBLE);
                        View dot = view.findViewById(R.id.view);
                        // The first row's dot is hidden. The sheet applies the same rule when it
                        // adds a row to an empty layout.
                        if (index == 0) {
                            dot.setVisibility(View.INVISIBLE);
                        }
                        final TextView textView = (TextView) view.findViewById(R.id.step_view);
                        textView.setText(string);
                        // Tapping a row opens the editor for that step. Its position is the row's
                        // index, because rows and steps are kept in the same order.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AddSlowingDownBottomSheetDialogFragment addSlowingDownBottomSheetDialogFragment = new AddSlowingDownBottomSheetDialogFragment();
                                addSlowingDownBottomSheetDialogFragment.setLinearLayout(linearLayout);
                                addSlowingDownBottomSheetDialogFragment.setExisting(true);
                                addSlowingDownBottomSheetDialogFragment.setContext(SlowingDownRitualActivity.this);
                                addSlowingDownBottomSheetDialogFragment.setFragmentManager(getSupportFragmentManager());
                                addSlowingDownBottomSheetDialogFragment.setPosition(linearLayout.indexOfChild(view));
                                addSlowingDownBottomSheetDialogFragment.setStep(textView.getText().toString());
                                addSlowingDownBottomSheetDialogFragment.show(getSupportFragmentManager(), addSlowingDownBottomSheetDialogFragment.getTag());
                            }
                        });
                        // Hidden as soon as one row exists; set again per row, which is harmless
                        // repetition of the same state.
                        emptyView.setVisibility(View.GONE);
                        linearLayout.addView(view);
                        index++;
                    }

                }
                subtextView.setText(getString(R.string.slow_steps));
                linearLayout.setVisibility(View.VISIBLE);
                // The add button is shown only on this step; step two hides it.
                fab.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.next));
                // Back on the first step closes the screen without saving anything, sliding it
                // down.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                    }
                });
                // New-step sheets get the empty view so they can hide it. Edit sheets opened from
                // rows never add a row and so are not given it.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddSlowingDownBottomSheetDialogFragment addSlowingDownBottomSheetDialogFragment = new AddSlowingDownBottomSheetDialogFragment();
                        addSlowingDownBottomSheetDialogFragment.setLinearLayout(linearLayout);
                        addSlowingDownBottomSheetDialogFragment.setEmptyTextView(emptyView);
                        addSlowingDownBottomSheetDialogFragment.setFragmentManager(getSupportFragmentManager());
                        addSlowingDownBottomSheetDialogFragment.setContext(SlowingDownRitualActivity.this);
                        addSlowingDownBottomSheetDialogFragment.show(getSupportFragmentManager(), addSlowingDownBottomSheetDialogFragment.getTag());
                    }
                });
                // Next and the right arrow do the same thing: move to step two and hide the list
                // and add button. Step two's branch does not hide the list itself, so it must be
                // hidden here.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        position = 1;
                        linearLayout.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);
                        changePosition();

                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        position = 1;
                        linearLayout.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);
                        changePosition();
                    }
                });
                break;
            case 1:
                // Replaces the header description with step two's fixed text.
                subtextView.setText(getString(R.string.slow_steps_1));
                fab.setVisibility(View.GONE);
                // The adapter is handed the same list object that step one and the sheet edit, so
                // it reflects their order at this moment.
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                SlowingDownRecyclerViewAdapter slowingDownRecyclerViewAdapter = new SlowingDownRecyclerViewAdapter(SlowingDownRitualActivity.this, slowingDownRitualItem.getSteps());
                recyclerView.setAdapter(slowingDownRecyclerViewAdapter);
                timerView.setVisibility(View.VISIBLE);
                // Only the text is reset. timeCountInMilliseconds keeps its value, so after a
                // resume the first tick shows the total so far: 90 s earlier plus one tick gives
                // 00:01:31.
                timerView.setText("00:00:00");
                // The button starts as Start on every visit, matching playing, which the left
                // button sets to false before coming back to step one.
                nextButton.setText(getString(R.string.start));
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // One button with three behaviours chosen by playing and isInitial. The
                        // first Start asks for expected anxiety before running, a later Start
                        // after going back resumes at once, and a press while running acts as
                        // Finish.
                        if (!playing) {
                            if (isInitial) {
                                // The predicted rating is asked only once per screen, and the
                                // clock does not start until it is answered with a face.
                                showDefaultAnxietyDialog(getString(R.string.anxiety_expect));
                                Button positiveButton = (Button) SlowingDownRitualActivity.this.view.findViewById(R.id.alert_dialog_positive_button);

                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (anxiety > 0) {
                                            // Stored with time 0, marking it as the rating given
                                            // before any time has passed.
                                            slowingDownRitualItem.setPredictedAnxiety(new AnxietyLevel(anxiety, 0L));
                                            handler.postDelayed(runnable, 1000);
                                            nextButton.setText(getString(R.string.finish));
                                            playing = true;
                                            // Schedules the first check after timeLeftTillNext,
                                            // 300000 ms on a fresh run.
                                            anxietyHandler.postDelayed(anxietyRunnable, timeLeftTillNext);
                                            currentDialog.dismiss();
                                        }
                                    }
                                });

                                currentDialog.show();
                            } else {
                                // Resume path: the check is posted with the remaining countdown,
                                // not a full interval, so a paused run keeps its place in the
                                // schedule.
                                handler.postDelayed(runnable, 1000);
                                anxietyHandler.postDelayed(anxietyRunnable, timeLeftTillNext);
                                nextButton.setText(getString(R.string.finish));
                                playing = true;
                            }
                            // Cleared on the first press even though the dialog is still open. The
                            // dialog cannot be cancelled, so the run only starts through its
                            // positive handler.
                            isInitial = false;
                        } else {
                            // Both callbacks stop first, so no periodic check can open over the
                            // final dialog and the saved elapsed time stays frozen.
                            handler.removeCallbacks(runnable);
                            anxietyHandler.removeCallbacks(anxietyRunnable);
                            showDefaultAnxietyDialog(getString(R.string.how_anxious));
                            Button positiveButton = (Button) SlowingDownRitualActivity.this.view.findViewById(R.id.alert_dialog_positive_button);

                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (anxiety > 0) {
                                        // The final rating is stored against the current interval
                                        // length, as the periodic checks store theirs.
                                        slowingDownRitualItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, TimeUnit.MINUTES.toMillis(number)));
                                        // Saves the elapsed run time and the finish moment as
                                        // epoch milliseconds.
                                        slowingDownRitualItem.setMilliseconds(timeCountInMilliseconds);
                                        slowingDownRitualItem.setTime(System.currentTimeMillis());
                                        // Encodes each step to Base64 in place before the item is
                                        // added and written, matching the encoded text that
                                        // onCreate decodes. The list itself is changed; the screen
                                        // finishes right after, so the encoded strings are never
                                        // shown.
                                        for (int i = 0; i < slowingDownRitualItem.getSteps().size(); i++) {
                                            String string = Utils.base64Encode(slowingDownRitualItem.getSteps().get(i));
                                            slowingDownRitualItem.getSteps().set(i, string);
                                        }
                                        // The item joins the compulsion's list, and the whole
                                        // compulsion object is then written, replacing that node
                                        // under the user's compulsions.
                                        resistingCompulsion.getSlowingDownCompulsionItems().add(slowingDownRitualItem);
                                        // Sets the user's flag that marks this exercise's intro as
                                        // done.
                                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("slowingDownCompulsionsIntroDone").setValue(true);
                                        // Both writes are started without a completion listener,
                                        // and the screen finishes immediately afterwards.
                                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(resistingCompulsion.getCompulsionUid()).child("resistingCompulsion").setValue(resistingCompulsion);
                                        currentDialog.dismiss();
                                        finish();
                                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                        playing = false;
                                    }
                                }
                            });

                            currentDialog.show();
                        }
                    }
                });
                // Going back to step 1 stops the tick and the pending check. The elapsed time and
                // remaining countdown are kept for a later resume, which Start then does.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position goes from 1 back to 0 before the rebuild.
                        position--;
                        handler.removeCallbacks(runnable);
                        anxietyHandler.removeCallbacks(anxietyRunnable);
                        playing = false;
                        // Step two's views are hidden here because step one's branch never touches
                        // them.
                        recyclerView.setVisibility(View.GONE);
                        timerView.setVisibility(View.GONE);
                        changePosition();
                    }
                });
        }
    }


    /**
     * Stops only the one-second tick. anxietyRunnable stays posted on its own handler, so a check
     * can come due while the screen is hidden; onStart then leaves the clock stopped until that
     * dialog is answered.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Restarts the tick that onStop removed while the timer runs, unless an anxiety dialog, which
     * keeps it stopped until answered, is open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (playing && (currentDialog == null || !currentDialog.isShowing())) {
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Builds, but does not show, a fresh rating dialog with the given heading, storing it in
     * currentDialog and its layout in view. Callers then attach their own positive-button listener
     * and call show(). It also resets the pick state, so every dialog starts with no face
     * selected.
     */
    private void showDefaultAnxietyDialog(String mode) {
        Dialog dialog = new Dialog(this);
        currentDialog = dialog;
        // 0 means no pick; every positive handler requires a value from 1 to 10.
        anxiety = 0;
        isFirst = true;
        currentEmoji = null;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        // Inflated with no parent because the dialog supplies the window the layout is placed in.
        view = LayoutInflater.from(this).inflate(R.layout.anxiety_level_alert_dialog, null);
        dialog.setContentView(view);
        // Not cancelable, so back and outside touches cannot close it. The only way out is a
        // positive press after a pick.
        dialog.setCancelable(false);

        TextView textview = (TextView) view.findViewById(R.id.header_anxiety_container);
        textview.setText(mode);

        Button positiveButton = (Button) view.findViewById(R.id.alert_dialog_positive_button);

        final ImageButton emoji1 = (ImageButton) view.findViewById(R.id.emoji_1);
        final ImageButton emoji2 = (ImageButton) view.findViewById(R.id.emoji_2);
        final ImageButton emoji3 = (ImageButton) view.findViewById(R.id.emoji_3);
        final ImageButton emoji4 = (ImageButton) view.findViewById(R.id.emoji_4);
        final ImageButton emoji5 = (ImageButton) view.findViewById(R.id.emoji_5);
        final ImageButton emoji6 = (ImageButton) view.findViewById(R.id.emoji_6);
        final ImageButton emoji7 = (ImageButton) view.findViewById(R.id.emoji_7);
        final ImageButton emoji8 = (ImageButton) view.findViewById(R.id.emoji_8);
        final ImageButton emoji9 = (ImageButton) view.findViewById(R.id.emoji_9);
        final ImageButton emoji10 = (ImageButton) view.findViewById(R.id.emoji_10);


        // Faces are loaded with the application context, so these loads are not tied to the
        // activity's lifecycle.
        Glide.with(getApplicationContext()).load(R.drawable.emoji1).into(emoji1);
        Glide.with(getApplicationContext()).load(R.drawable.emoji2).into(emoji2);
        Glide.with(getApplicationContext()).load(R.drawable.emoji3).into(emoji3);
        Glide.with(getApplicationContext()).load(R.drawable.emoji4).into(emoji4);
        Glide.with(getApplicationContext()).load(R.drawable.emoji5).into(emoji5);
        Glide.with(getApplicationContext()).load(R.drawable.emoji6).into(emoji6);
        Glide.with(getApplicationContext()).load(R.drawable.emoji7).into(emoji7);
        Glide.with(getApplicationContext()).load(R.drawable.emoji8).into(emoji8);
        Glide.with(getApplicationContext()).load(R.drawable.emoji9).into(emoji9);
        Glide.with(getApplicationContext()).load(R.drawable.emoji10).into(emoji10);

        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the face already picked does nothing. Otherwise the listener sets the
                // rating and animates the change from the previous state.
                if (currentEmoji != emoji1) {
                    anxiety = 1;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    // The picked face grows from 1 to 1.06. The start value is fixed at 1, so a
                    // face shrunk to 0.94 by an earlier pick jumps to 1 before growing.
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, 1.06f);
                    // isFirst and currentEmoji are reset for each dialog. Only the first pick in
                    // this dialog shrinks all nine others.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        // Later picks only shrink the previous face, which restarts from 1 down to
                        // 0.94. The other eight are already at 0.94 from the first pick.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    // Set only after the animators are built, because the else branch above reads
                    // the previous face from currentEmoji.
                    currentEmoji = emoji1;
                    // All animators in the set start together, since each is joined with with() to
                    // the first.
                    animatorSet.start();
                }
            }
        });

        emoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji2) {
                    // Rating 2. The logic matches the first face's listener; only the grown face
                    // and the list of nine shrunk faces differ.
                    anxiety = 2;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, 1.06f);
                    // First pick shrinks emoji1 and emoji3 to emoji10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji2;
                    animatorSet.start();
                }
            }
        });

        emoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji3) {
                    // Rating 3, selected the same way.
                    anxiety = 3;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, 1.06f);
                    // First pick shrinks the other nine, starting with emoji2 and emoji1.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji3;
                    animatorSet.start();
                }
            }
        });

        emoji4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji4) {
                    // Rating 4.
                    anxiety = 4;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, 1.06f);
                    // First pick shrinks emoji2, emoji3, emoji1 and emoji5 to emoji10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji4;
                    animatorSet.start();
                }
            }
        });

        emoji5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji5) {
                    // Rating 5, the middle of the scale.
                    anxiety = 5;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, 1.06f);
                    // First pick shrinks emoji2 to emoji4, emoji1 and emoji6 to emoji10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji5;
                    animatorSet.start();
                }
            }
        });

        emoji6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji6) {
                    // Rating 6.
                    anxiety = 6;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, 1.06f);
                    // The order differs from the other listeners, but the nine targets are still
                    // every face except emoji6.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji6;
                    animatorSet.start();
                }
            }
        });

        emoji7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji7) {
                    // Rating 7.
                    anxiety = 7;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, 1.06f);
                    // First pick shrinks every face except emoji7, emoji1 included in the fourth
                    // pair.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji7;
                    animatorSet.start();
                }
            }
        });

        emoji8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji8) {
                    // Rating 8.
                    anxiety = 8;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, 1.06f);
                    // First pick shrinks every face except emoji8.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji8;
                    animatorSet.start();
                }
            }
        });

        emoji9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji9) {
                    // Rating 9.
                    anxiety = 9;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, 1.06f);
                    // First pick shrinks every face except emoji9; emoji7 takes the eighth pair.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji9;
                    animatorSet.start();
                }
            }
        });

        emoji10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji10) {
                    // Rating 10, the highest value a pick can store.
                    anxiety = 10;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, 1.06f);
                    // First pick shrinks every face except emoji10; emoji7 takes the ninth pair.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    // Set after the animators are built, for the same reason as in the other
                    // listeners.
                    currentEmoji = emoji10;
                    animatorSet.start();
                }
            }
        });
    }

    /**
     * A bottom sheet that either adds a step or edits one, changing both the row views in the
     * passed layout and the static item's steps list so they stay index-aligned. Its inputs arrive
     * through setters rather than arguments, so all must be set before show(), and they are lost
     * if the fragment is recreated.
     */
    public static class AddSlowingDownBottomSheetDialogFragment extends BottomSheetDialogFragment {
        /**
         * Index of the row and step to replace; read only when existing is true.
         */
        private int position = 0;
        private FragmentManager fragmentManager;
        /**
         * Needed only when adding, to hide the empty-list text once a row exists.
         */
        private TextView emptyTextView;
        /**
         * False appends a new row and step at the end; true replaces the ones at position.
         */
        private boolean existing = false;
        /**
         * Used to inflate new rows and handed to editors opened from those rows.
         */
        private Context context;
        /**
         * Prefills the text box; left null when adding.
         */
        private String step;
        private LinearLayout linearLayout;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public void setEmptyTextView(TextView emptyTextView) {
            this.emptyTextView = emptyTextView;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public void setExisting(boolean existing) {
            this.existing = existing;
        }

        public void setLinearLayout(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Applies the app's dialog style with no title bar.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
            // A recreated sheet has lost its layout and context, so it closes itself.
            if (linearLayout == null) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);
            final Button button = (Button) view.findViewById(R.id.done_button);
            final EditText editText = (EditText) view.findViewById(R.id.edit_text);
            TextView textView = (TextView) view.findViewById(R.id.header);
            editText.setHint(getString(R.string.type_here));
            // Null when adding, which leaves the box empty; an edit shows the row's current text.
            editText.setText(step);
            textView.setText(getString(R.string.add_step_compulsion));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the text from getTrimmedString is empty, nothing changes and the sheet
                    // just closes.
                    if (!Utils.getTrimmedString(editText).equals("")) {
                        if (!existing) {
                            // Inflated against the layout for its layout parameters but attached
                            // separately below.
                            final View view1 = LayoutInflater.from(context).inflate(R.layout.slowing_down_ritual_list_item, linearLayout, false);
                            view1.setVisibility(View.VISIBLE);
                            final TextView textView = (TextView) view1.findViewById(R.id.step_view);
                            textView.setText(Utils.getTrimmedString(editText));
                            View dot = view1.findViewById(R.id.view);
                            // Checked before the row is added, so only a row added to an empty
                            // layout hides its dot, matching the activity's rule for index 0.
                            if (linearLayout.getChildCount() == 0) {
                                dot.setVisibility(View.INVISIBLE);
                            }
                            // The new row gets the same edit behaviour as rows built by the
                            // activity, with its index looked up at tap time.
                            view1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AddSlowingDownBottomSheetDialogFragment addSlowingDownBottomSheetDialogFragment = new AddSlowingDownBottomSheetDialogFragment();
                                    addSlowingDownBottomSheetDialogFragment.setLinearLayout(linearLayout);
                                    addSlowingDownBottomSheetDialogFragment.setExisting(true);
                                    addSlowingDownBottomSheetDialogFragment.setContext(context);
                                    addSlowingDownBottomSheetDialogFragment.setFragmentManager(fragmentManager);
                                    addSlowingDownBottomSheetDialogFragment.setPosition(linearLayout.indexOfChild(view1));
                                    addSlowingDownBottomSheetDialogFragment.setStep(textView.getText().toString());
                                    addSlowingDownBottomSheetDialogFragment.show(fragmentManager, addSlowingDownBottomSheetDialogFragment.getTag());
                                }
                            });
                            emptyTextView.setVisibility(View.GONE);
                            // Row and list entry are both appended at the end, keeping their
                            // indexes equal for later edits.
                            linearLayout.addView(view1);
                            // The step is stored through the static item, the same list the
                            // activity's step two and save code read.
                            slowingDownRitualItem.getSteps().add(Utils.getTrimmedString(editText));
                        } else {
                            // Row and step are updated at the same index, the tapped row's.
                            View view1 = linearLayout.getChildAt(position);
                            TextView textView = (TextView) view1.findViewById(R.id.step_view);
                            textView.setText(Utils.getTrimmedString(editText));
                            slowingDownRitualItem.getSteps().set(position, Utils.getTrimmedString(editText));
                        }
                    }
                    // Closes in every case, including when the text was empty.
                    dismiss();
                }
            });
            return view;
        }

        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }

}
