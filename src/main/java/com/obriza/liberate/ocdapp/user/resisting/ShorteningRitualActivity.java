/*
 * Guides the user through shortening a ritual in three steps: listing its steps with a time for
 * each, putting them in order, then running them against a count-up clock before rating anxiety
 * and saving to Firebase. changePosition rebuilds the screen for the step held in position and
 * rewires the left, right and stop buttons on every call, and onCreate reaches it only after the
 * user record has loaded. Step data moves from LinearLayout rows, whose time buttons keep
 * milliseconds in their hint, into the TimeInstance list of the static shorteningCompulsionItem,
 * which both RecyclerView adapters read and return. The finishing adapter's start and stop
 * callbacks drive the clock, and onStop and onStart pause and resume it.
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
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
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
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.TimeInstance;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchHelperCallback;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.FinishShorteningRitualRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ShorteningRitualRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is both start and stop listener for the finishing adapter, whose reports start and
 * stop the one-second clock. It also builds the anxiety rating dialog and hosts the nested bottom
 * sheet used to add or rename steps in the listing step.
 */
public class ShorteningRitualActivity  extends AppCompatActivity implements FinishShorteningRitualRecyclerViewAdapter.OnStartButtonClickListener, FinishShorteningRitualRecyclerViewAdapter.OnStopButtonClickListener{
    /**
     * The emoji last picked in the anxiety dialog, or null before any pick. Each emoji listener
     * compares against it so that tapping the face already chosen does nothing, and a later pick
     * uses it to shrink the previous face.
     */
    private ImageButton currentEmoji = null;
    /**
     * Which of the three steps is on screen, 0 to 2. It comes from the launching intent, is
     * changed only by the step buttons just before they call changePosition, and also drives the
     * progress label, so position 1 shows Step 2/3.
     */
    private int position = 0;
    /**
     * Milliseconds counted by the clock runnable since the run began. It grows by 1,000 per tick
     * and by the whole seconds missed while the screen was stopped, and it becomes the duration
     * stored with the anxiety rating.
     */
    private long timeCountInMilliseconds = 0;
    /**
     * Layout manager of the finishing step's list; the same instance is set on the RecyclerView
     * and handed to FinishShorteningRitualRecyclerViewAdapter.
     */
    private LinearLayoutManager layoutManager1;
    /**
     * Hours, minutes and seconds edited in the activity's time dialog. They are seeded when the
     * dialog opens, updated by each picker's change listener, and read by the dialog's OK button,
     * which turns them into a label and a millisecond hint.
     */
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Static, so one value is shared by every instance of this activity. onCreate replaces it from
     * the intent, and its time instances are rewritten when the user leaves the listing, ordering
     * and finishing steps.
     */
    private static ShorteningCompulsionItem shorteningCompulsionItem;
    /**
     * Compulsion record parcelled in by the intent. Its compulsion uid selects the user's
     * compulsion text in onCreate, and on finish the completed item is appended to its list and
     * the whole object is written back under that uid.
     */
    private ResistingCompulsion resistingCompulsion;
    /**
     * Content view of the latest anxiety dialog, set by showDefaultAnxietyDialog. The finishing
     * step looks up the dialog's OK button through it, so showDefaultAnxietyDialog has to run
     * before that lookup.
     */
    private View view = null;
    /**
     * One AccelerateInterpolator shared by every emoji AnimatorSet.
     */
    private Interpolator interpolator;
    /**
     * True until the first emoji pick. That pick animates all ten faces; later picks animate only
     * the new face and the previous one. It is set in onCreate and not touched by
     * showDefaultAnxietyDialog.
     */
    private boolean isFirst;
    /**
     * Rating chosen in the dialog, 1 to 10, or 0 when no face is picked. The saving OK listener
     * does nothing while it is 0.
     */
    private int anxiety;
    /**
     * It holds the most recent dialog built by showDefaultAnxietyDialog.
     */
    private Dialog currentDialog;
    /**
     * Drag helper of the ordering step, kept so that the next visit to that step can detach it
     * before attaching a new one.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Read from the intent and passed on unchanged to the intro screen opened by the questions
     * button.
     */
    private boolean introDone;
    private int number = 5;
    /**
     * With number at 5 this starts at 5 × 60,000 = 300,000 ms, and each tick of the runnable takes
     * 1,000 from it.
     */
    private long timeLeftTillNext = TimeUnit.MINUTES.toMillis(number);
    /**
     * Created on the main thread while the activity is constructed, so it posts to the main looper
     * and the runnable may write to timeView directly.
     */
    private Handler handler = new Handler();
    /**
     * True while a row runs, between the adapter's start and stop reports.
     */
    private boolean playing;
    /**
     * SystemClock.elapsedRealtime() when the screen last stopped.
     */
    private long stoppedAt;
    /**
     * One tick of the run clock. It adds a second, redraws timeView and posts itself again a
     * second later, so it keeps running until removeCallbacks is called by onStopButtonClick,
     * onStop, the finishing step's back button or its finish button.
     */
    private Runnable runnable = new Runnable() {

        public void run() {

            // The count grows by exactly one second per tick, on the assumption that each post
            // lands close to on time.
            timeCountInMilliseconds=timeCountInMilliseconds+1000;

            // The remaining time falls by the same second as the count rises.
            timeLeftTillNext = timeLeftTillNext - 1000;

            // Formats the count as HH:MM:SS by taking whole hours, then the minutes and seconds
            // left over. For 3,725,000 ms that is 1 hour, 62 − 60 = 2 minutes and 3,725 − 3,720 =
            // 5 seconds, shown as 01:02:05. The hour field isn't capped, so it widens past 99.
            timeView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeCountInMilliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeCountInMilliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds))));

            // Rescheduling after the update keeps the loop going one second at a time; onStart
            // adds back the time lost while the loop was removed.
            handler.postDelayed(this, 1000);
        }


    };

    /**
     * A new AnimatorSet is built on each emoji pick. The scale animator fields below are
     * overwritten by every pick, so they only ever reference the latest set's animators.
     */
    private AnimatorSet animatorSet;

    /**
     * Grows the picked emoji from 1.0 to 1.06 on both axes. The scale-down fields shrink other
     * faces from 1.0 to 0.94; a first pick uses all nine pairs, a later pick only the first pair.
     */
    private ValueAnimator scaleUpXAnimator;
    private ValueAnimator scaleUpYAnimator;
    private ValueAnimator scaleDownXAnimator1;
    private ValueAnimator scaleDownYAnimator1;
    private ValueAnimator scaleDownXAnimator2;
    private ValueAnimator scaleDownYAnimator2;
    private ValueAnimator scaleDownXAnimator3;
    private ValueAnimator scaleDownYAnimator3;
    private ValueAnimator scaleDownXAnimator4;
    private ValueAnimator scaleDownYAnimator4;
    private ValueAnimator scaleDownXAnimator5;
    private ValueAnimator scaleDownYAnimator5;
    private ValueAnimator scaleDownXAnimator6;
    private ValueAnimator scaleDownYAnimator6;
    private ValueAnimator scaleDownXAnimator7;
    private ValueAnimator scaleDownYAnimator7;
    private ValueAnimator scaleDownXAnimator8;
    private ValueAnimator scaleDownYAnimator8;
    private ValueAnimator scaleDownXAnimator9;
    private ValueAnimator scaleDownYAnimator9;


    /**
     * Views bound by ButterKnife.bind in onCreate; they are null until that call returns.
     */
    @BindView(R.id.questions_button)
    ImageButton questionsButton;

    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.left)
    ImageButton leftButton;
    @BindView(R.id.right)
    ImageButton rightButton;
    /**
     * Add button, visible only in the listing step, where it opens the bottom sheet for a new
     * step.
     */
    @BindView(R.id.fab)
    ConstraintLayout fab;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.card)
    CardView cardView;
    @BindView(R.id.step_number)
    TextView stepNumberView;
    @BindView(R.id.linear_layout)
    LinearLayout  linearLayout;
    /**
     * Rows of the listing step live here directly rather than in a RecyclerView, and each row's
     * child index doubles as its step position.
     */
    @BindView(R.id.empty_text_view)
    TextView emptyTextView;
    @BindView(R.id.finish_button)
    Button finishButton;
    /**
     * Shared action button whose label and listener change by step: in the listing step it moves
     * on, in the ordering step it reads Next, and in the finishing step it reads Finish and ends
     * the session.
     */
    @BindView(R.id.stop_button)
    Button stopButton;
    /**
     * Clock shown only in the finishing step and written by the runnable on each tick.
     */
    @BindView(R.id.time_view)
    TextView timeView;


    /**
     * Reads the step item, compulsion, intro flag and starting step from the intent, wires the
     * questions button, then reads the user record once. The step screen is built only inside that
     * read's callback, so nothing step-specific appears until it succeeds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.shortening_ritual_activity);

        ButterKnife.bind(this);

        Intent intent = getIntent();

        // Each new instance overwrites the static item with the one passed in its intent.
        shorteningCompulsionItem = intent.getParcelableExtra("shorteningCompulsionItem");
        resistingCompulsion = intent.getParcelableExtra("resistingCompulsion");

        introDone = intent.getBooleanExtra("introDone", false);

        // getIntExtra falls back to 0, so an intent without a position opens the listing step.
        position = intent.getIntExtra("position", 0);

        interpolator = new AccelerateInterpolator();

        // Set per activity, so the first emoji pick in this screen shrinks all the other faces.
        isFirst = true;

        anxiety = 0;

        // Opens the intro screen with everything needed to return to the same place, including the
        // current step and the flag telling that intro whether it was already done.
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(ShorteningRitualActivity.this, IntroScreenResisting.class);
                // The extras mirror those read in onCreate, plus the "initial" flag and the type
                // string that tell the intro which exercise it belongs to.
                intent.putExtra("initial", true);
                intent.putExtra("type", "shortening");
                intent.putExtra("resistingCompulsion", resistingCompulsion);
                intent.putExtra("shorteningCompulsionItem", shorteningCompulsionItem);
                intent.putExtra("introDone", introDone);
                intent.putExtra("position", position);

                startActivity(intent);

            }
        });

        // Keeps the card drawn above the coordinator's other children.
        coordinatorLayout.bringChildToFront(cardView);

        final TextView textView = findViewById(R.id.compulsion);

        // A single read of the signed-in user's node; the screen expects a user to be signed in
        // when it opens.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the node doesn't exist, neither the compulsion text nor any step content is
                // set, since changePosition is only called inside this branch.
                if (dataSnapshot.exists()){
                    User user  = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                    // The compulsion is found by the uid carried in resistingCompulsion, and its
                    // action text is stored Base64-encoded, so it is decoded before display.
                    textView.setText(Utils.base64Decode(user.getCompulsions().get(resistingCompulsion.getCompulsionUid()).getAction()));
                    changePosition();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read shows the database message in a long toast and builds no step.
                Toast.makeText(ShorteningRitualActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Glide loads the background image into the image view asynchronously.
        Glide.with(this).load(R.drawable.background).into(imageView);
        coordinatorLayout.requestLayout();



    }


    /**
     * Builds the screen for the current position. Each call sets the progress label and step
     * texts, then the matching case resets visibility and replaces the left, right and stop
     * listeners, so only the latest step's handlers are live. Callers set position and hide the
     * outgoing step's views before calling it.
     */
    private void changePosition(){
        // Shows one-based progress, so position 0 reads Step 1/3 and position 2 reads Step 3/3.
        stepNumberView.setText(getString(R.string.step_space) + " " + (position + 1) + "/3");
        // Header and description both come from Utils for the current step index.
        headerView.setText(Utils.getShorteningRitualExerciseStep(position, this).getHeader());
        subtextView.setText(Utils.getShorteningRitualExerciseStep(position, this).getDescription());

        switch (position){
            case 0:

                // Rows are cleared and rebuilt from the item's saved time instances on every
                // visit, so the rows shown always match shorteningCompulsionItem at the time of
                // the call.
                linearLayout.removeAllViews();
                linearLayout.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                // A null or empty list shows the empty text instead of rows.
                if (shorteningCompulsionItem.getTimeInstances() != null && shorteningCompulsionItem.getTimeInstances().size() > 0) {
                    for (final TimeInstance timeInstance : shorteningCompulsionItem.getTimeInstances()) {


                        // Each instance becomes one row holding its step text and a time button;
                        // the row is inflated unattached and added at the end of this loop body.
                        final View view = LayoutInflater.from(this).inflate(R.layout.shorten_ritual_list_item, linearLayout, false);
                        view.setVisibility(View.VISIBLE);
                        final TextView stepView = view.findViewById(R.id.step_view);
                        stepView.setText(timeInstance.getStep());
                        View v = view.findViewById(R.id.view);
                        // The divider of the first row is hidden. childCount is 0 only for the
                        // first row because rows are added one at a time.
                        if (linearLayout.getChildCount() == 0) {
                            v.setVisibility(View.INVISIBLE);
                        }

                        final Button setTimeButton = view.findViewById(R.id.time_button);
                        // A negative time means none was set, so the button keeps its default
                        // label and gets no hint. Any time of 0 or more is written out, so
                        // 5,400,000 ms reads 1h 30m 0s.
                        if (timeInstance.getTime() > -1) {
                            long t = timeInstance.getTime();
                            setTimeButton.setText(TimeUnit.MILLISECONDS.toHours(t) + "h " + TimeUnit.MILLISECONDS.toMinutes(t) % 60 + "m " + TimeUnit.MILLISECONDS.toSeconds(t) % 60 + "s");
                            // The hint is the row's only record of its duration in milliseconds;
                            // the step buttons read it back with Long.parseLong.
                            setTimeButton.setHint(String.valueOf(t));
                        }
                        // Opens a time dialog for this row with pickers for hours, minutes and
                        // seconds; OK writes both the label and the hint.
                        setTimeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final Dialog dialog = new Dialog(ShorteningRitualActivity.this);

                                // The dialog has no title bar and uses the rounded dialog
                                // background.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

                                //set the layout of the view
                                final View view = LayoutInflater.from(ShorteningRitualActivity.this).inflate(R.layout.alert_dialog_time_chooser_with_hours, null);

                                //set view
                                dialog.setContentView(view);

                                TextView headerView = view.findViewById(R.id.header);
                                headerView.setText(getString(R.string.time_step));

                                NumberPicker minutesNumberPicker = view.findViewById(R.id.number_picker_minutes);
                                NumberPicker secondsNumberPicker = view.findViewById(R.id.number_picker_seconds);
                                NumberPicker hoursNumberPicker = view.findViewById(R.id.number_picker_hours);

                                // The number pickers only report changes, so the fields are seeded
                                // first, from the saved duration or else from what the pickers
                                // show. Otherwise, confirming after touching one picker would
                                // combine it with whatever the other fields last held.
                                if (setTimeButton.getHint() != null) {
                                    long timeSaved = Long.parseLong(setTimeButton.getHint().toString());
                                    // Splits the saved milliseconds into parts: 3,725,000 ms gives
                                    // 1 hour, 62 − 60 = 2 minutes and 3,725 − 3,720 = 5 seconds,
                                    // which go into both the fields and the pickers.
                                    hours = (int) TimeUnit.MILLISECONDS.toHours(timeSaved);
                                    minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(timeSaved) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSaved)));
                                    seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(timeSaved) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSaved)));

                                    hoursNumberPicker.setValue((int) TimeUnit.MILLISECONDS.toHours(timeSaved));

                                    minutesNumberPicker.setValue((int) (TimeUnit.MILLISECONDS.toMinutes(timeSaved) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSaved))));

                                    secondsNumberPicker.setValue((int) (TimeUnit.MILLISECONDS.toSeconds(timeSaved) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSaved))));
                                } else {
                                    hours = hoursNumberPicker.getValue();
                                    minutes = minutesNumberPicker.getValue();
                                    seconds = secondsNumberPicker.getValue();
                                }

                                // Each picker's listener copies its new value into the field that
                                // OK reads.
                                minutesNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                    @Override
                                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                        minutes = newVal;

                                    }
                                });

                                secondsNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                    @Override
                                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                        seconds = newVal;

                                    }
                                });
                                hoursNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                    @Override
                                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                        hours = newVal;

                                    }
                                });

                                Button okayButton = view.findViewById(R.id.alert_dialog_positive_button);

                                // OK saves whatever the three fields hold. For 1, 2 and 5 the
                                // label reads 1h 2m 5s and the hint 3,600,000 + 120,000 + 5,000 =
                                // 3,725,000 ms.
                                okayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        setTimeButton.setText(hours + "h " + minutes + "m " + seconds + "s");

                                        setTimeButton.setHint(String.valueOf(TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes)
                                                + TimeUnit.SECONDS.toMillis(seconds)));

                                        dialog.dismiss();

                                    }
                                });

                                dialog.show();


                            }
                        });

                        // Tapping the row itself opens the bottom sheet to rename this step. The
                        // sheet gets a TimeInstance whose position is the row's index at the
                        // moment of the tap, which is the child it will change.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AddShorteningBottomSheetDialogFragment addShorteningBottomSheetDialogFragment = new AddShorteningBottomSheetDialogFragment();
                                addShorteningBottomSheetDialogFragment.setLinearLayout(linearLayout);
                                addShorteningBottomSheetDialogFragment.setExisting(true);
                                addShorteningBottomSheetDialogFragment.setContext(ShorteningRitualActivity.this);
                                TextView tv = view.findViewById(R.id.step_view);

                                Button time = view.findViewById(R.id.time_button);

                                // No hint becomes -1, the same no-time marker the row loader
                                // checks with getTime() > -1.
                                long timeSaved = time.getHint() != null ? Long.parseLong(time.getHint().toString()) : -1 ;

                                // The sheet reads only the step text and the position from this
                                // instance.
                                TimeInstance timeInstance1 = new TimeInstance(tv.getText().toString(), timeSaved, -1, -1, linearLayout.indexOfChild(view));

                                addShorteningBottomSheetDialogFragment.setTimeInstance(timeInstance1);
                                addShorteningBottomSheetDialogFragment.show(getSupportFragmentManager(), addShorteningBottomSheetDialogFragment.getTag());


                            }
                        });


                        // Any row at all hides the empty text.
                        emptyTextView.setVisibility(View.GONE);
                        linearLayout.addView(view);

                    }
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }

                // In the listing step, left closes the activity and slides it down.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);

                    }
                });

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add sheet alone also gets emptyTextView, so it can hide the text
                        // after adding a row.
                        AddShorteningBottomSheetDialogFragment addFragment = new AddShorteningBottomSheetDialogFragment();
                        addFragment.setLinearLayout(linearLayout);
                        addFragment.setEmptyTextView(emptyTextView);
                        addFragment.setContext(ShorteningRitualActivity.this);
                        addFragment.show(getSupportFragmentManager(), addFragment.getTag());
                    }
                });

                // Moves on to ordering. It collects rows that have a time, in screen order, and
                // advances only if at least one did. Rows without a time are dropped, and each
                // kept instance keeps its child index as position, so rows A timed, B untimed and
                // C timed give positions 0 and 2.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<TimeInstance> timeInstances = new ArrayList<>();

                        for (int s = 0; s < linearLayout.getChildCount(); s++) {
                            View view = linearLayout.getChildAt(s);
                            TextView stepView = view.findViewById(R.id.step_view);

                            Button timeButton = view.findViewById(R.id.time_button);
                            // A null hint means the row never had a time chosen.
                            int hasExistingTime = timeButton.getHint() == null ? 0 : 1;

                            if (hasExistingTime != 0) {
                                TimeInstance timeInstance = new TimeInstance(stepView.getText().toString(), Long.parseLong(timeButton.getHint().toString()), 0, 0, s);
                                timeInstances.add(timeInstance);
                                // The same list is set again for each timed row, so the item ends
                                // up holding every timed row. If no row is timed the item keeps
                                // its earlier instances and the step stays.
                                shorteningCompulsionItem.setTimeInstances(timeInstances);
                            }
                        }
                        if (!timeInstances.isEmpty()) {
                            position = 1;
                            linearLayout.setVisibility(View.GONE);
                            fab.setVisibility(View.GONE);
                            changePosition();
                        }
                    }
                });

                // Stop does the same collection as right in this step and also hides the empty
                // text before advancing.
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<TimeInstance> timeInstances = new ArrayList<>();

                        for (int s = 0; s < linearLayout.getChildCount(); s++){
                            View view = linearLayout.getChildAt(s);
                            TextView stepView = view.findViewById(R.id.step_view);

                            Button timeButton = view.findViewById(R.id.time_button);
                            int hasExistingTime = timeButton.getHint() == null ? 0 : 1;

                            if (hasExistingTime != 0) {
                                TimeInstance timeInstance = new TimeInstance(stepView.getText().toString(), Long.parseLong(timeButton.getHint().toString()), 0, 0, s);
                                timeInstances.add(timeInstance);
                                shorteningCompulsionItem.setTimeInstances(timeInstances);
                            }
                        }
                        if (!timeInstances.isEmpty()) {
                            position = 1;
                            Log.v("POS", String.valueOf(position));
                            linearLayout.setVisibility(View.GONE);
                            fab.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.GONE);
                            changePosition();
                        }



                    }
                });

                break;

            // Ordering step: the timed instances are listed in a RecyclerView whose rows can be
            // moved through SimpleItemTouchHelperCallback.
            case 1:

                // The shared button reads Next here.
                stopButton.setText(getString(R.string.next));
                emptyTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                // The adapter receives the item's list; moving on reads the order back through
                // getTimeInstances.
                final ShorteningRitualRecyclerViewAdapter adapter = new ShorteningRitualRecyclerViewAdapter(this, shorteningCompulsionItem.getTimeInstances());
                recyclerView.setAdapter(adapter);

                // Each visit to this step lets go of the previous visit's helper.
                if (touchHelper != null) {
                    touchHelper.attachToRecyclerView(null);
                }
                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(adapter);
                // A fresh helper wraps the callback of the new adapter so drags act on that
                // adapter.
                touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);

                // Back to listing hides the list, and case 0 then rebuilds the rows from the
                // item's instances.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        position = 0;

                        recyclerView.setVisibility(View.GONE);

                        changePosition();
                    }
                });

                // Next advances only when the adapter reports a change and every instance has a
                // time above zero, so a row set to 0h 0m 0s keeps the user here. The adapter's
                // list then becomes the item's, fixing the order the finishing step runs.
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (adapter.isChanged()) {

                            boolean enabled = true;
                            // A single non-positive time is enough to block the move; the loop
                            // doesn't stop early, but the result is the same.
                            for (TimeInstance timeInstance : adapter.getTimeInstances()){
                                if (timeInstance.getTime() <= 0){
                                    enabled = false;
                                }

                            }

                            if (enabled) {
                                shorteningCompulsionItem.setTimeInstances(adapter.getTimeInstances());

                                position = 2;

                                recyclerView.setVisibility(View.GONE);

                                changePosition();
                            }
                        }
                    }
                });

                // Right applies the same check and move as Next in this step.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.isChanged()) {

                            boolean enabled = true;
                            for (TimeInstance timeInstance : adapter.getTimeInstances()){
                                if (timeInstance.getTime() <= 0){
                                    enabled = false;
                                }

                            }

                            if (enabled) {
                                shorteningCompulsionItem.setTimeInstances(adapter.getTimeInstances());

                                position = 2;

                                recyclerView.setVisibility(View.GONE);

                                changePosition();
                            }

                        }
                    }
                });

                break;

            // Finishing step: FinishShorteningRitualRecyclerViewAdapter rows run each step and
            // report start and stop to this activity, and Finish closes the session with an
            // anxiety rating.
            case 2:

                stopButton.setText(getString(R.string.finish));
                fab.setVisibility(View.INVISIBLE);
                emptyTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                // Shown until the first tick rewrites it in the HH:MM:SS form.
                timeView.setText("0h 0m 0s");

                // A new layout manager is kept in a field because the adapter also receives it.
                layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager1);

                // The adapter gets this activity twice, as start and stop listener, plus the
                // layout manager and the item it may update; Finish reads the item back from it.
                final FinishShorteningRitualRecyclerViewAdapter adapter1 = new FinishShorteningRitualRecyclerViewAdapter(this, shorteningCompulsionItem.getTimeInstances(),
                        this, this, layoutManager1, shorteningCompulsionItem);
                recyclerView.setAdapter(adapter1);
                // Each row's run lives on its holder, so no holder is handed to another step:
                // rows scrolled away are kept and come back as they were.
                recyclerView.setItemViewCacheSize(shorteningCompulsionItem.getTimeInstances().size());



                // Going back is allowed only while the adapter reports no start; the clock is
                // removed as well in case a tick was posted.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!adapter1.isStarted()) {
                            position = 1;

                            handler.removeCallbacks(runnable);

                            recyclerView.setVisibility(View.GONE);
                            timeView.setVisibility(View.GONE);

                            changePosition();
                        }
                    }
                });

                // Finish does nothing until the adapter has started. Then it stops both the clock
                // and the adapter's handler, takes the adapter's item as the one to save, builds
                // the rating dialog and replaces its OK listener with the saving one below.
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (adapter1.isStarted()) {

                            handler.removeCallbacks(runnable);
                            adapter1.removeHandler();

                            // From here the static field refers to the adapter's item, so the save
                            // uses any values the adapter wrote into it.
                            shorteningCompulsionItem = adapter1.getShorteningCompulsionItem();

                            // Has to run before the lookup below, because it sets view and
                            // currentDialog.
                            showDefaultAnxietyDialog(getString(R.string.how_anxious));


                            // The OK button of the dialog just built, found through the view field
                            // that call set.
                            Button okay = (Button) view.findViewById(R.id.alert_dialog_positive_button);

                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Nothing is saved until an emoji is picked. The dialog can't
                                    // be cancelled, so a rated OK is the only way it closes.
                                    if (anxiety > 0) {

                                        // Stamps completion with wall-clock time and records the
                                        // rating with the elapsed count, so a 7 picked after
                                        // 95,000 ms is stored as AnxietyLevel(7, 95000).
                                        shorteningCompulsionItem.setTime(System.currentTimeMillis());
                                        shorteningCompulsionItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, timeCountInMilliseconds));

                                        shorteningCompulsionItem.setTimeInstances(adapter1.getTimeInstances());

                                        // Each step text is Base64-encoded in place before saving,
                                        // matching how the compulsion action is decoded for
                                        // display in onCreate.
                                        for (int i = 0; i < shorteningCompulsionItem.getTimeInstances().size(); i++) {
                                            TimeInstance timeInstance = shorteningCompulsionItem.getTimeInstances().get(i);
                                            timeInstance.setStep(Utils.base64Encode(timeInstance.getStep()));
                                            shorteningCompulsionItem.getTimeInstances().set(i, timeInstance);
                                        }

                                        // The finished item is appended, and the whole
                                        // resistingCompulsion, with every item so far, replaces
                                        // its node in the second write.
                                        resistingCompulsion.getShorteningCompulsionItems().add(shorteningCompulsionItem);

                                        // Marks the shortening intro as done for this user.
                                        // Neither write is awaited; the activity finishes right
                                        // after issuing them.
                                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("shorteningCompulsionsIntroDone")
                                                .setValue(true);

                                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                .child("compulsions").child(resistingCompulsion.getCompulsionUid())
                                                .child("resistingCompulsion").setValue(resistingCompulsion);

                                        // Logs the new number of shortening items under the SIZE
                                        // tag.
                                        Log.v("SIZE", String.valueOf(resistingCompulsion.getShorteningCompulsionItems().size()));

                                        // The dialog is dismissed before finish so it isn't left
                                        // attached to the closing activity's window.
                                        currentDialog.dismiss();

                                        finish();

                                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);

                                    }

                                }
                            });

                            // Shown only after the saving listener is set, so OK always carries
                            // it; showDefaultAnxietyDialog gives the button no listener of its
                            // own.
                            currentDialog.show();

                        }
                    }
                });

                break;

        }
    }


    /**
     * Called by the finishing adapter when a row starts; the first tick follows one second later.
     */
    @Override
    public void onStartButtonClick(TimeInstance timeInstance, int position) {
        playing = true;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Called when a row stops. The count is kept, so a later start continues from the same total.
     */
    @Override
    public void onStopButtonClick(TimeInstance timeInstance) {
        playing = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * The loop is removed before the activity stops, so timeView isn't updated while the screen is
     * hidden. onStart restarts it on return and counts the time away.
     */
    @Override
    protected void onStop() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // gap measured in onStart is real elapsed time.
        stoppedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Restarts the loop that onStop removed while a row runs, unless the finishing dialog, which
     * keeps it stopped, is open. The whole seconds spent away are added first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (playing && (currentDialog == null || !currentDialog.isShowing())) {
            // Adds only whole seconds of the time away: stopped at 10,000 and back at 13,750 adds
            // 3,750 / 1000 × 1000 = 3,000 ms, dropping the 750. The first onStart sees playing
            // false and adds nothing.
            timeCountInMilliseconds += (SystemClock.elapsedRealtime() - stoppedAt) / 1000 * 1000;
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * The adapter's rows keep ticking and prompting on its own handler, so that handler is
     * stopped once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        // Only the finishing step sets this adapter type; in the other steps the list has no
        // adapter or the ordering one, which has no handler to stop.
        if (recyclerView.getAdapter() instanceof FinishShorteningRitualRecyclerViewAdapter) {
            ((FinishShorteningRitualRecyclerViewAdapter) recyclerView.getAdapter()).removeHandler();
        }
        super.onDestroy();
    }


    /**
     * Bottom sheet that adds a new step row to the activity's LinearLayout or renames an existing
     * one. Callers set the layout and context before show; setExisting(true) together with a
     * TimeInstance selects renaming, where the instance's text fills the field and its position
     * picks the row.
     */
    public static class AddShorteningBottomSheetDialogFragment extends BottomSheetDialogFragment {
        /**
         * Fields of the time dialogs opened from rows this sheet added; they start at zero and are
         * shared by all of those rows.
         */
        private int hours = 0;
        private int minutes;
        private int seconds;
        /**
         * Container of the activity's rows; the sheet adds a child to it or changes a child's text
         * directly.
         */
        private LinearLayout linearLayout;
        private boolean existing = false;
        private TimeInstance timeInstance;
        /**
         * Set only by the add button; the rename path never reads it.
         */
        private TextView emptyTextView;
        /**
         * Context used to inflate rows and dialogs. The new row's listeners keep using it after
         * the sheet is gone, and it is cast to AppCompatActivity to reach the fragment manager.
         */
        private Context context;

        public void setEmptyTextView(TextView emptyTextView) {
            this.emptyTextView = emptyTextView;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * True switches the sheet to renaming the row named by the TimeInstance.
         */
        public void setExisting(boolean b){
            existing = b;
        }

        public void setTimeInstance(TimeInstance timeInstance) {
            this.timeInstance = timeInstance;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Applies the MyDialog style without a title.
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
            // A recreated sheet has lost its layout and context, so it closes itself.
            if (linearLayout == null) {
                dismiss();
            }
        }

        public void setLinearLayout(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // One layout serves both adding and renaming; only the prefilled text differs.
            View view = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);

            Button okayButton = view.findViewById(R.id.done_button);

            final EditText editText = view.findViewById(R.id.edit_text);

            TextView header = view.findViewById(R.id.header);

            editText.setHint(getString(R.string.type_here));

            header.setText(getString(R.string.add_step_compulsion));

            // Rename mode fills the field with the current step text.
            if (existing){
                editText.setText(timeInstance.getStep());
            }

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {

                    // Blank or whitespace-only input changes nothing, but the sheet still closes
                    // below.
                    if (!Utils.getTrimmedString(editText).equals("")) {
                        if (!existing) {
                            // The row built here matches the activity's own rows: step text,
                            // hidden divider for the first row, a time dialog and a rename
                            // listener. It has no hint until a time is chosen, so the step buttons
                            // skip it until then.
                            final View view = LayoutInflater.from(context).inflate(R.layout.shorten_ritual_list_item, linearLayout, false);
                            view.setVisibility(View.VISIBLE);
                            TextView tv = view.findViewById(R.id.step_view);
                            tv.setText(Utils.getTrimmedString(editText));

                             View v = view.findViewById(R.id.view);
                             // The divider is hidden only when this is the first row in the
                             // layout.
                             if (linearLayout.getChildCount() == 0) {
                                 v.setVisibility(View.INVISIBLE);
                              }

                              final Button time = view.findViewById(R.id.time_button);
                              time.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {

                                      // The time dialog uses the stored context, since it may open
                                      // after this sheet has been dismissed.
                                      final Dialog dialog = new Dialog(context);

                                      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                      dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

                                      //set the layout of the view
                                      final View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_time_chooser_with_hours, null);

                                      //set view
                                      dialog.setContentView(view);

                                      TextView headerView = view.findViewById(R.id.header);
                                      headerView.setText(context.getString(R.string.time_step));

                                      NumberPicker minutesNumberPicker = view.findViewById(R.id.number_picker_minutes);
                                      NumberPicker secondsNumberPicker = view.findViewById(R.id.number_picker_seconds);
                                          NumberPicker hoursNumberPicker = view.findViewById(R.id.number_picker_hours);

                                      // A saved hint splits into hours, minutes and seconds as in
                                      // the activity's dialog, seeding both the fields and the
                                      // pickers.
                                      if (time.getHint() != null) {
                                          long timeSaved = Long.parseLong(time.getHint().toString());
                                          hours = (int) TimeUnit.MILLISECONDS.toHours(timeSaved);
                                          minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(timeSaved) -
                                                  TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSaved)));
                                          seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(timeSaved) -
                                                  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSaved)));

                                          hoursNumberPicker.setValue((int) TimeUnit.MILLISECONDS.toHours(timeSaved));

                                          minutesNumberPicker.setValue((int) (TimeUnit.MILLISECONDS.toMinutes(timeSaved) -
                                                  TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSaved))));

                                          secondsNumberPicker.setValue((int) (TimeUnit.MILLISECONDS.toSeconds(timeSaved) -
                                                  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSaved))));
                                      }

                                      // Each picker's listener writes into the sheet's fields that
                                      // OK reads.
                                      minutesNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                          @Override
                                          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                              minutes = newVal;

                                          }
                                      });

                                      secondsNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                          @Override
                                          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                              seconds = newVal;

                                          }
                                      });
                                          hoursNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                              @Override
                                              public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                                  hours = newVal;

                                              }
                                          });

                                      Button okayButton = view.findViewById(R.id.alert_dialog_positive_button);

                                      // OK writes the label and the millisecond hint that the step
                                      // buttons later read; 0h 1m 30s gives a hint of 90,000.
                                      okayButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              time.setText(hours + "h " + minutes + "m " + seconds + "s");

                                              time.setHint(String.valueOf(TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes)
                                                      + TimeUnit.SECONDS.toMillis(seconds)));

                                              dialog.dismiss();

                                          }
                                      });

                                      dialog.show();


                                  }
                              });

                              // Tapping the new row opens a rename sheet for it, using the row's
                              // index at tap time as its position.
                              view.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {

                                      AddShorteningBottomSheetDialogFragment addShorteningBottomSheetDialogFragment = new AddShorteningBottomSheetDialogFragment();
                                      addShorteningBottomSheetDialogFragment.setLinearLayout(linearLayout);
                                      addShorteningBottomSheetDialogFragment.setExisting(true);
                                      addShorteningBottomSheetDialogFragment.setContext(context);
                                      TextView tv = view.findViewById(R.id.step_view);

                                      Button time = view.findViewById(R.id.time_button);

                                      long timeSaved = time.getHint() != null ? Long.parseLong(time.getHint().toString()) : -1 ;

                                      // The row's saved hint, or -1 without one, travels with the
                                      // text and index to the rename sheet.
                                      TimeInstance timeInstance1 = new TimeInstance(tv.getText().toString(), timeSaved, -1, -1, linearLayout.indexOfChild(view));

                                      addShorteningBottomSheetDialogFragment.setTimeInstance(timeInstance1);

                                      // The row's listener outlives this sheet, which dismisses
                                      // itself right after adding the row, so the new sheet is
                                      // shown through the activity's fragment manager.
                                      addShorteningBottomSheetDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), addShorteningBottomSheetDialogFragment.getTag());


                                  }
                              });

                            // Hides the empty text now that a row exists; only the add button
                            // supplied it.
                            emptyTextView.setVisibility(View.GONE);

                            // Added at the end, so the new step's position equals the child count
                            // before the add.
                            linearLayout.addView(view);
                        } else {
                            // Rename finds the row by the position captured when the sheet opened
                            // and replaces only its text; the time is left as it was.
                            TextView view = linearLayout.getChildAt(timeInstance.getPosition()).findViewById(R.id.step_view);
                            view.setText(Utils.getTrimmedString(editText));
                        }


                    }

                    // Closes the sheet whether or not anything changed.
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


    /**
     * Builds, but doesn't show, a non-cancellable rating dialog with ten emoji buttons, stores it
     * in currentDialog and its content in view, and resets the rating to 0. The caller shows it
     * and supplies the OK action. Each emoji sets anxiety to its own number, 1 to 10, and animates
     * the pick.
     */
    private void showDefaultAnxietyDialog(String anxietyLevelHeader) {

        Dialog dialog = new Dialog(this);

        // Kept so that onStart can see whether the dialog is open and leave the clock stopped, and
        // so the save can dismiss it.
        currentDialog = dialog;

        // Resets the rating so this dialog can't be confirmed with a pick made before it was
        // built.
        anxiety = 0;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

        //set the layout of the view
        view = LayoutInflater.from(ShorteningRitualActivity.this).inflate(R.layout.anxiety_level_alert_dialog, null);

        dialog.setContentView(view);

        // Back and outside taps can't close it, so it stays open until a rated OK.
        dialog.setCancelable(false);

        TextView header = view.findViewById(R.id.header_anxiety_container);
        header.setText(anxietyLevelHeader);

        // This button gets no listener here; the finishing step sets the one that saves.
        Button okay = view.findViewById(R.id.alert_dialog_positive_button);

        // The ten faces are found by id, and their numbers match the ratings their listeners set.
        final ImageButton emoji1 = view.findViewById(R.id.emoji_1);
        final ImageButton emoji2 = view.findViewById(R.id.emoji_2);
        final ImageButton emoji3 = view.findViewById(R.id.emoji_3);
        final ImageButton emoji4 = view.findViewById(R.id.emoji_4);
        final ImageButton emoji5 = view.findViewById(R.id.emoji_5);
        final ImageButton emoji6 = view.findViewById(R.id.emoji_6);
        final ImageButton emoji7 = view.findViewById(R.id.emoji_7);
        final ImageButton emoji8 = view.findViewById(R.id.emoji_8);
        final ImageButton emoji9 = view.findViewById(R.id.emoji_9);
        final ImageButton emoji10 = view.findViewById(R.id.emoji_10);

        // Glide loads each face image into its button.
        Glide.with(this).load(R.drawable.emoji1).into(emoji1);
        Glide.with(this).load(R.drawable.emoji2).into(emoji2);
        Glide.with(this).load(R.drawable.emoji3).into(emoji3);
        Glide.with(this).load(R.drawable.emoji4).into(emoji4);
        Glide.with(this).load(R.drawable.emoji5).into(emoji5);
        Glide.with(this).load(R.drawable.emoji6).into(emoji6);
        Glide.with(this).load(R.drawable.emoji7).into(emoji7);
        Glide.with(this).load(R.drawable.emoji8).into(emoji8);
        Glide.with(this).load(R.drawable.emoji9).into(emoji9);
        Glide.with(this).load(R.drawable.emoji10).into(emoji10);


        // Picking face 1 sets the rating to 1. A first pick grows this face to 1.06 and shrinks
        // the other nine to 0.94 together; a later pick grows this face from 1.0 and shrinks the
        // previous face from 1.0 to 0.94.
        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the face already selected does nothing.
                if (currentEmoji != emoji1) {

                    anxiety = 1;

                    // A new set each time. Each play(...).with(...) pairs the X and Y scale of one
                    // face, and the separate plays have no order between them, so all of them
                    // start together.
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 1.06f);

                    // isFirst is shared by all ten listeners, so only the first pick in the
                    // activity takes this branch.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        // Cleared here so every later pick, on any face, takes the two-face
                        // branch.
                        isFirst = false;
                    } else {

                        // Only the previously picked face shrinks; the other faces stay at 0.94
                        // from the first pick.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    // Remembered so the next pick knows which face to shrink.
                    currentEmoji = emoji1;

                    animatorSet.start();

                }

            }
        });

        // Face 2 sets the rating to 2 and uses the same pick animation as face 1.
        emoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentEmoji != emoji2) {
                    anxiety = 2;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 1.06f);

                    // On a first pick the nine scale-down pairs cover face 1 and faces 3 to 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji2;

                    animatorSet.start();

                }

            }
        });

        // Face 3 sets the rating to 3 with the same pick animation.
        emoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji3) {

                    anxiety = 3;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 1.06f);

                    // The first-pick pairs cover the other nine faces in the order 2, 1, then 4 to
                    // 10; the order doesn't matter because they all start together.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji3;

                    animatorSet.start();

                }
            }
        });

        // Face 4 sets the rating to 4 with the same pick animation.
        emoji4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji4) {

                    anxiety = 4;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3 and 1, then 5 to 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji4;

                    animatorSet.start();

                }
            }
        });

        // Face 5 sets the rating to 5 with the same pick animation.
        emoji5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji5) {

                    anxiety = 5;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3, 4 and 1, then 6 to 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji5;

                    animatorSet.start();

                }
            }
        });

        // Face 6 sets the rating to 6 with the same pick animation.
        emoji6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji6) {

                    anxiety = 6;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3, 1, 5 and 4, then 7 to 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji6;

                    animatorSet.start();

                }
            }
        });

        // Face 7 sets the rating to 7 with the same pick animation.
        emoji7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji7) {

                    anxiety = 7;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3, 4, 1, 6 and 5, then 8 to 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji7;

                    animatorSet.start();

                }
            }
        });

        // Face 8 sets the rating to 8 with the same pick animation.
        emoji8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji8) {

                    anxiety = 8;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3, 4, 1, 6, 5, 7, 9 and 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji8;

                    animatorSet.start();

                }
            }
        });

        // Face 9 sets the rating to 9 with the same pick animation.
        emoji9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji9) {

                    anxiety = 9;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3, 4, 1, 6, 5, 8, 7 and 10.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji = emoji9;

                    animatorSet.start();

                }
            }
        });

        // Face 10 sets the highest rating, 10, with the same pick animation.
        emoji10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji10) {

                    anxiety = 10;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 1.06f);

                    // First-pick targets are faces 2, 3, 4, 1, 6, 5, 8, 9 and 7.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        animatorSet.play(scaleDownXAnimator2).with(scaleDownYAnimator2);
                        animatorSet.play(scaleDownXAnimator3).with(scaleDownYAnimator3);
                        animatorSet.play(scaleDownXAnimator4).with(scaleDownYAnimator4);
                        animatorSet.play(scaleDownXAnimator5).with(scaleDownYAnimator5);
                        animatorSet.play(scaleDownXAnimator6).with(scaleDownYAnimator6);
                        animatorSet.play(scaleDownXAnimator7).with(scaleDownYAnimator7);
                        animatorSet.play(scaleDownXAnimator8).with(scaleDownYAnimator8);
                        animatorSet.play(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {

                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);
                        animatorSet.play(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    // As with every face, the new pick becomes currentEmoji before the set starts,
                    // so the next pick shrinks this face.
                    currentEmoji = emoji10;

                    animatorSet.start();

                }
            }
        });

    }


}
