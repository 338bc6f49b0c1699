/*
 * Runs one timed exposure session for a fear-ladder trigger chosen by the caller. After a single
 * Firebase read of users/<uid>, initRunnable finds the step and trigger from the launching intent
 * inside the loaded user, fills a tabbed pager and prepares the stop button. The stop button
 * starts a countdown and sends commands to BackgroundAudioService through one reused intent whose
 * "type" extra changes with each event. A Handler runnable interrupts the countdown with anxiety
 * check-ins, and each rating is collected in a shared ExerciseTrackItem. Finishing the countdown
 * or stopping early appends that item to the trigger's "recording" exposure instance, may mark the
 * step done, and writes the whole user object back to the same database path.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.ExerciseTrackItem;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.ExposureTime;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TracksRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.RecordingExposurePagerAdapter;
import com.obriza.liberate.ocdapp.user.fragments.recording_fragments.TracksFragment;
import com.obriza.liberate.ocdapp.user.service.BackgroundAudioService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Receives track reorder events from TracksRecyclerViewAdapter and track list changes from
 * TracksFragment. Both reach it because the pager adapter is built with this activity passed in as
 * listener and context. Its fields form one session state: the countdown, the check-in runnable
 * and the stop button all change the timing fields, and every reload replaces the model fields.
 */
public class ExerciseRecordingActivity extends AppCompatActivity implements TracksRecyclerViewAdapter.OnTrackItemMoveListener, TracksFragment.OnTracksItemChangeListener{

    /**
     * Copy of the step taken from the launching intent. Only its obsession uid and position are
     * read, to find the live step inside each freshly loaded user.
     */
    private FearLadderStep step;
    /**
     * Copy of the trigger from the launching intent. Only its unique id is used, as the key into
     * the live step's trigger map.
     */
    private FearLadderTrigger fearLadderTrigger;
    /**
     * The session's record, filled with anxiety ratings and stopping reasons and saved on finish
     * or early stop. Being static, it is one value shared by every instance of this activity.
     */
    private static ExerciseTrackItem item;
    /**
     * The step as found in the loaded user. Both save paths change it and put it back into the
     * obsession's step list at its own position.
     */
    private FearLadderStep fearLadderStep;
    /**
     * The trigger's exposure instance stored under "recording", or a new empty one when the
     * trigger has none. The saved item is appended to its item list.
     */
    private ExposureInstance exposureInstance;
    /**
     * The user tree parsed from the latest snapshot. Both save paths change it in place and pass
     * it whole to FirebaseUtils.setValueOfUserInFirebase. It is static like item.
     */
    private static User user;
    /**
     * True until the session first starts. While it is true, startCountDownTimer fixes the
     * progress maximum and initialTime, the stop button may start the session, and a reload builds
     * a fresh item. Once it is false, all three are skipped.
     */
    private boolean isInitial = true;
    /**
     * Length in milliseconds of the countdown about to start; the default 45 * 60 * 1000 is
     * 2,700,000. initRunnable resets it from the last session, and startCountDownTimer recomputes
     * it from the two text fields on every start.
     */
    private long timeCountInMilliseconds = 45 * 60 * 1000;
    private long pausedTime = 0;
    /**
     * Session length, fixed at the first start. Progress is measured against it, and the check-in
     * schedule picks its interval band from it and subtracts elapsed time from it.
     */
    private long initialTime = timeCountInMilliseconds;
    /**
     * Elapsed session time in milliseconds, raised by 1000 on each countdown tick and kept across
     * pauses, because restarting the timer does not reset it. It timestamps each rating and
     * becomes the item's seconds. It must reach 300,000 (five minutes) for the step to be marked
     * done.
     */
    private long timeCompleted = 0;
    /**
     * Snapshot handed from a database callback to initRunnable or loadUserRunnable. Both read it
     * from this field instead of taking a parameter, so it must be set just before either runs.
     */
    private DataSnapshot dataSnapshot;
    /**
     * The two fields are both input and state. Before the first start the user types a length into
     * them. Afterwards onTick writes the remaining minutes and seconds back into them, so each
     * restart after a check-in parses them again and continues with what was left.
     */
    @BindView(R.id.minutes_text) EditText minutesText;
    @BindView(R.id.seconds_text) EditText secondsText;
    /**
     * Shows the running mm:ss while the two edit fields are hidden.
     */
    @BindView(R.id.media_player_text) TextView timeView;
    @BindView(R.id.stop_button) Button stopButton;
    /**
     * Hidden together with the edit fields when the session first starts.
     */
    @BindView(R.id.collin) TextView collinView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Pager of recording pages. A reload replaces its adapter, so code reaches the current adapter
     * through getAdapter.
     */
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.home) ImageButton homeButton;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    /**
     * Its maximum and progress are whole seconds measured against initialTime.
     */
    @BindView(R.id.media_player_seek_bar) ProgressBar progressBar;
    /**
     * Points at users/<uid>. It stays null when nobody is signed in, which is why every lifecycle
     * method checks it.
     */
    private DatabaseReference databaseReference;
    /**
     * Replaced by a new timer on each start, and cancelled on each check-in, on an early stop and
     * in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * True while the countdown runs. The stop button reads it to choose between starting and
     * stopping.
     */
    private boolean playing;
    /**
     * Lets the first start make the stop button visible and enabled; it is cleared afterwards.
     */
    private boolean initial = true;
    /**
     * A single intent reused for every BackgroundAudioService command. Its step, trigger and track
     * extras stay on it between sends, so each command only rewrites "type" and, from the stop
     * button, "tracks". onTrackItemMove replaces it with a new intent.
     */
    private Intent mediaIntent;
    /**
     * Set by the stop button when the "tracksSize" preference is above zero. From then on the back
     * action moves the task to the background instead of finishing.
     */
    private boolean played = false;
    /**
     * The dialog shown most recently. Positive-button handlers dismiss through it, so it must
     * point at the dialog their view came from. onDestroy also dismisses it.
     */
    private Dialog currentDialog;
    /**
     * Content view of the latest anxiety dialog. Callers of showDefaultAnxietyDialog look up its
     * positive button through this field to attach their own handler.
     */
    private View view = null;
    /**
     * Rating picked in the open anxiety dialog, from 1 to 10. A value of 0 means no face has been
     * chosen yet, and every positive button ignores taps while it is 0.
     */
    private int anxiety = 0;
    /**
     * The face that is currently enlarged. Tapping it again is ignored, and the next pick shrinks
     * it.
     */
    private ImageButton currentEmoji = null;
    /**
     * True until the first pick in the current anxiety dialog, which is the pick that shrinks all
     * nine other faces.
     */
    private boolean isFirst = true;
    private AnimatorSet animatorSet;
    /**
     * Working fields for the face animations, overwritten on each pick. Only a first pick uses all
     * of them.
     */
    private ValueAnimator scaleUpXAnimator, scaleUpYAnimator, scaleDownXAnimator1, scaleDownYAnimator1, scaleDownXAnimator2, scaleDownYAnimator2,
            scaleDownXAnimator3, scaleDownYAnimator3, scaleDownXAnimator4, scaleDownYAnimator4, scaleDownXAnimator5, scaleDownYAnimator5,
            scaleDownXAnimator6, scaleDownYAnimator6, scaleDownXAnimator7, scaleDownYAnimator7, scaleDownXAnimator8, scaleDownYAnimator8,
            scaleDownXAnimator9, scaleDownYAnimator9;
    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Delay of the most recently scheduled check-in, lowered by 1000 on each tick.
     */
    private long timeLeft = 0;
    /**
     * Number of times the check-in runnable has run. At 0 the run only schedules the first
     * check-in; later runs also use it to multiply the next delay.
     */
    private int index = 0;
    /**
     * Latest track list reported by TracksFragment. The stop button sends it to the service under
     * "tracks".
     */
    private ArrayList<Track> tracks = new ArrayList<>();
    /**
     * Last selected pager page, applied again when a reload installs a new adapter.
     */
    private int pos = 0;
    /**
     * The trigger as found in the live step by the intent trigger's unique id. The saves store it
     * back into the step's trigger map under that id.
     */
    private FearLadderTrigger trigger;
    /**
     * True between onStart and onStop.
     */
    private boolean active;

    @Override
    public void onTrackItemMove(ArrayList<Track> items) {
        // A new intent replaces the shared one. Every later command, including the check-in and
        // stop commands, therefore carries this reordered list and this step and trigger until the
        // stop button overwrites "tracks".
        mediaIntent = new Intent(this, BackgroundAudioService.class);
        mediaIntent.putExtra("fearLadderStep", fearLadderStep);
        mediaIntent.putExtra("trigger", trigger);
        mediaIntent.putExtra("type", 4);
        Log.v("NO", "" + items);
        mediaIntent.putExtra("tracks", items);
        // A null or empty list starts nothing, but mediaIntent has already been replaced.
        if (items != null && items.size() > 0) {
            startService(mediaIntent);
        }
    }

    @Override
    public void onTrackItemsChange(ArrayList<Track> tracks) {
        // Only the reference is kept; the list is read later, when the stop button sends it.
        this.tracks = tracks;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        // The listener is added here and dropped in onResume or onDestroy, so database changes are followed
        // only while the screen is stopped. A value listener also reports the current data once
        // when it is added, so every stop triggers a reload through loadUserRunnable.
        if (databaseReference != null) {
            databaseReference.addValueEventListener(valueEventListener);
        }
        super.onStop();
        active = false;
    }

    @Override
    protected void onResume() {
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onResume();
    }

    /**
     * After a start with saved tracks, back keeps the activity alive. moveTaskToBack(true) sends
     * the whole task behind others, so the countdown, the audio service and queued check-ins carry
     * on. Otherwise back finishes as usual, and onDestroy cancels them.
     */
    @Override
    public void onBackPressed() {
        if (played) {

            Log.v("BACK", "yah");
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the layout and starts one read of the user. All other setup waits in initRunnable
     * until that read returns data, so without a signed-in user nothing is loaded and the stop
     * button gets no handler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed on entry even though the screen holds editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.exercise_recording_activity);

        // Must follow setContentView, because ButterKnife finds the annotated views in the layout
        // that was just set.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        Glide.with(this).load(R.drawable.background).into(imageView);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // The same users/<uid> path is later watched by valueEventListener and written by both
            // save paths.
            databaseReference = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // A single read of the user node. Nothing happens when the node does not exist. A
            // cancelled read shows the error message.
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()) {
                        ExerciseRecordingActivity.this.dataSnapshot = dataSnapshot;
                        // Parsing runs here on the main thread, so the runOnUiThread calls
                        // inside run at once.
                        initRunnable.run();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Toast.makeText(ExerciseRecordingActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Cancels everything that could still call back into this activity: the dialog, the countdown,
     * queued check-ins and the database listener.
     */
    @Override
    protected void onDestroy() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(runnable);
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();

    }

    /**
     * Needs a started timer, because countDownTimer is dereferenced. It is called only from a
     * check-in or the stop button, both after the first start. Cancelling leaves timeCompleted and
     * the text fields as they were at the last tick, which is what a restart reads.
     */
    private void stopCountDownTimer() {
        countDownTimer.cancel();
        pausedTime += timeCompleted;
    }

    /**
     * Last step of an early stop. It opens after the stop button's rating was added, so the item
     * holds at least one anxiety level when the confirm handler reads the first and last.
     * Confirming saves the session and finishes the activity.
     */
    private void showReasonForStoppingDialog() {
        Dialog dialog = new Dialog(ExerciseRecordingActivity.this);
        currentDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }
        View view = LayoutInflater.from(ExerciseRecordingActivity.this).inflate(R.layout.alert_dialog_why_did_you_stop, null);
        dialog.setContentView(view);
        // Not cancelable, so the back key cannot close it; only a confirm with a reason does.
        dialog.setCancelable(false);

        // Each toggle's on-text is the reason string itself. Checking a toggle adds that string to
        // the item, unchecking removes it, and the done check below looks for the same strings.
        ToggleButton anxiousButton = view.findViewById(R.id.too_anxious_toggle_button);
        ToggleButton compulsionsButton = view.findViewById(R.id.wanted_to_do_compulsion_toggle_button);
        ToggleButton tooBoredButton = view.findViewById(R.id.bored_toggle_button);

        EditText otherReasonEditText = view.findViewById(R.id.other_reason_edit_text);

        // The confirm button is the only way out of this dialog.
        Button confirmButton = view.findViewById(R.id.alert_dialog_positive_button);

        anxiousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anxiousButton.isChecked()) {
                    item.addReasonForStopping(anxiousButton.getTextOn().toString());
                } else {
                    item.removeReasonForStopping(anxiousButton.getTextOn().toString());
                }
            }
        });

        compulsionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compulsionsButton.isChecked()) {
                    item.addReasonForStopping(compulsionsButton.getTextOn().toString());
                } else {
                    item.removeReasonForStopping(compulsionsButton.getTextOn().toString());
                }
            }
        });

        tooBoredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooBoredButton.isChecked()) {
                    item.addReasonForStopping(tooBoredButton.getTextOn().toString());
                } else {
                    item.removeReasonForStopping(tooBoredButton.getTextOn().toString());
                }
            }
        });

        // Ignored unless a toggle is on or the free-text field holds non-blank text, so an early
        // stop is always saved with at least one reason.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooBoredButton.isChecked() || compulsionsButton.isChecked() || anxiousButton.isChecked() || !Utils.getTrimmedString(otherReasonEditText).isEmpty()) {

                    // The typed reason is added here, trimmed, right before saving.
                    if (!Utils.getTrimmedString(otherReasonEditText).isEmpty()) {
                        item.addReasonForStopping(Utils.getTrimmedString(otherReasonEditText));
                    }

                    // The step is done if the last anxiety dropped to zero or to 3 or less, on the current step, without stopping for anxiety or compulsions, after at least five minutes
                    if ((item.getAnxietyLevels().get(0).getAnxiety() - item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety()) >= item.getAnxietyLevels().get(0).getAnxiety() || item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety() <= 3) {

                        if (user.getObsessions().get(fearLadderStep.getObsessionUid()).getPosition() == fearLadderStep.getPosition()) {

                            // A stop for anxiety or compulsions leaves the step undone even when
                            // the ratings and time would qualify. Boredom or a typed reason does
                            // not block it.
                            if (!item.getReasonsForStopping().contains(compulsionsButton.getTextOn().toString()) && !item.getReasonsForStopping().contains(anxiousButton.getTextOn().toString())) {
                                // 5 * 60 * 1000 is 300,000 ms, which timeCompleted reaches after
                                // 300 ticks.
                                if (timeCompleted >= 5 * 60 * 1000) {
                                    fearLadderStep.setDone(true);
                                }
                            }
                        }
                    }

                    // The notes are taken from the "recordingNotes" preference, which is then
                    // emptied. "tracksSize" goes back to 0, so a later stop-button press sees no
                    // tracks until that value is written again.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ExerciseRecordingActivity.this);

                    item.setNotes(sharedPreferences.getString("recordingNotes", ""));

                    sharedPreferences.edit().putString("recordingNotes", "").apply();

                    sharedPreferences.edit().putInt("tracksSize", 0).apply();

                    // Integer division drops the partial second: 125,400 ms becomes 125 seconds.
                    item.setSeconds(timeCompleted / 1000);
                    // This stamp also becomes the key of the user's exposure-time entry.
                    item.setTime(System.currentTimeMillis());

                    // The item's text fields and every stopping reason are Base64-encoded in place
                    // with Utils.base64Encode just before saving. From this point the item holds
                    // encoded strings.
                    item.setActivity(Utils.base64Encode(item.getActivity()));
                    item.setText(Utils.base64Encode(item.getText()));
                    item.setNotes(Utils.base64Encode(item.getNotes()));

                    for (int i = 0; i < item.getReasonsForStopping().size(); i++) {
                        item.getReasonsForStopping().set(i, Utils.base64Encode(item.getReasonsForStopping().get(i)));
                    }


                    // The objects are nested from the inside out: the item into the instance, the
                    // instance into the trigger under "recording", the trigger into the step by
                    // its id, and the step into the obsession's list at its position. The
                    // obsession must exist under the step's uid, because its entry is
                    // dereferenced.
                    exposureInstance.getExerciseTrackItems().add(item);
                    trigger.getExposureInstances().put("recording", exposureInstance);
                    fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                    // ExposureTime pairs the end stamp with the elapsed milliseconds and is keyed
                    // by the stamp as text.
                    user.getExposureTimes().put(String.valueOf(item.getTime()), new ExposureTime(item.getTime(), timeCompleted));
                    user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);

                    // The changed user is written only while someone is signed in. The dialog
                    // closes and the activity finishes either way.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                    }

                    dialog.dismiss();

                    // Finishing leads to onDestroy, which cancels anything still scheduled.
                    finish();

                }
            }
        });

        dialog.show();

    }

    /**
     * Starts a one-second countdown for the time in the two fields. It is called for the first
     * start and again after each check-in. By then the fields hold the remaining time from the
     * last tick, so the session continues from where it stopped.
     */
    private void startCountDownTimer() {

        // The minute field must hold a whole number and the seconds field a whole number or
        // nothing, which counts as 0; Integer.parseInt throws NumberFormatException otherwise. The
        // stop button is enabled only while the minute field has text.
        String minutes = Utils.getTrimmedString(minutesText);
        String seconds = Utils.getTrimmedString(secondsText);

        timeView.setText(minutes + ":" + seconds);

        // The fields are hidden so the user cannot edit them while the countdown writes into them.
        minutesText.setVisibility(View.INVISIBLE);
        secondsText.setVisibility(View.INVISIBLE);
        timeView.setVisibility(View.VISIBLE);

        // Worked example: fields "12" and "30" give 12 * 60000 + 0L + 30 * 1000 = 750,000 ms. The
        // 0L makes the additions long arithmetic, while the minute product itself is computed as
        // int.
        timeCountInMilliseconds = Integer.parseInt(Utils.getTrimmedString(minutesText)) * 60000 + 0L + (seconds.isEmpty() ? 0 : Integer.parseInt(seconds)) * 1000;

        // Only the first start fixes the scale. Restarts keep the maximum at the full session, so
        // progress keeps growing across pauses.
        if (isInitial) {
            // The cast applies before the division: 750,000 ms gives a maximum of 750 seconds.
            progressBar.setMax((int) timeCountInMilliseconds / 1000);
            initialTime = timeCountInMilliseconds;
        }

        isInitial = false;

        Log.v("TIME COUNT", String.valueOf(timeCountInMilliseconds));

        // Ticks every 1000 ms for the parsed length; onFinish then ends the session.
        countDownTimer = new CountDownTimer(timeCountInMilliseconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Minutes are taken modulo 60 here, so 75 minutes left shows as 15:00 while the
                // minute field keeps 75.
                String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                timeView.setText(hms);

                timeLeft -= 1000;

                // Total minutes, hours included, so a resumed timer keeps its full remaining
                // length.
                String minutesLeft = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                minutesText.setText(minutesLeft);

                // Seconds within the minute: 754,000 ms is 754 seconds, minus 12 * 60, which
                // leaves 34.
                String secondsLeft = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                secondsText.setText(secondsLeft);

                // Worked example: with initialTime at 750,000 and 690,000 left, (750,000 −
                // 690,000) / 1000 gives 60 seconds of progress. Progress is measured from the
                // session's start, not from this restart.
                progressBar.setProgress((int) (initialTime - millisUntilFinished) / 1000);

                Log.v("PROGRESS", String.valueOf((int) millisUntilFinished / 1000));

                // Counts ticks rather than wall time, so the session gains no time while paused in
                // a dialog.
                timeCompleted += 1000;

            }

            @Override
            public void onFinish() {

                mediaIntent.putExtra("type", 3);

                startService(mediaIntent);

                playing = false;

                handler.removeCallbacks(runnable);

                // Must come before the button lookup below, because it sets the view field that
                // the lookup reads.
                showDefaultAnxietyDialog();

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                }

                // Sets the display to zero once the timer has ended.
                timeView.setText("00" + ":" + "00");

                Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With no face chosen the tap is ignored, and the non-cancelable dialog
                        // stays open.
                        if (anxiety > 0) {

                            item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));

                            item.setSeconds(timeCompleted / 1000);
                            item.setTime(System.currentTimeMillis());
                            // A session that runs to the end is saved with an empty reason list,
                            // and no reason test applies to its done check.
                            item.setReasonsForStopping(new ArrayList<String>());
                            // The notes move onto the item and are cleared, as on the stop path.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ExerciseRecordingActivity.this);
                            // On this path the notes are encoded as they are read.
                            item.setNotes(Utils.base64Encode(sharedPreferences.getString("recordingNotes", "")));
                            sharedPreferences.edit().putString("recordingNotes", "").apply();

                            // The step is done if the last anxiety dropped to zero or to 3 or less, on the current step, after at least five minutes
                            if ((item.getAnxietyLevels().get(0).getAnxiety() - item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety()) >= item.getAnxietyLevels().get(0).getAnxiety() || item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety() <= 3) {

                                // The done rule here is the same ratings test on the current step,
                                // with 300,000 ms or more elapsed.
                                if (user.getObsessions().get(fearLadderStep.getObsessionUid()).getPosition() == fearLadderStep.getPosition()) {
                                    if (timeCompleted >= 5 * 60 * 1000) {
                                        fearLadderStep.setDone(true);
                                    }
                                }
                            }

                            // The same nesting as an early stop: item, instance, trigger and step
                            // are placed back into the user before one write.
                            exposureInstance.getExerciseTrackItems().add(item);
                            trigger.getExposureInstances().put("recording", exposureInstance);
                            fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                            user.getExposureTimes().put(String.valueOf(item.getTime()), new ExposureTime(item.getTime(), timeCompleted));
                            user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);

                            // Writes the whole user back to users/<uid>.
                            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));

                            currentDialog.dismiss();

                            // The great-job dialog finishes the activity when it is dismissed.
                            showGreatJobDialog();

                        }
                    }
                });

                currentDialog.show();

            }
        };
        countDownTimer.start();
    }

    /**
     * Final screen after a completed session. Its dismiss listener finishes the activity, so any
     * way the dialog closes ends the screen. The dialog keeps its default cancelable setting, so
     * back or a tap outside also closes it.
     */
    private void showGreatJobDialog() {

        Dialog dialog = new Dialog(ExerciseRecordingActivity.this);
        currentDialog = dialog;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = LayoutInflater.from(ExerciseRecordingActivity.this).inflate(R.layout.alert_dialog_great_job, null);

        ImageView imageView = view.findViewById(R.id.ghost_image);
        Glide.with(ExerciseRecordingActivity.this).load(R.drawable.cute_ghost).into(imageView);

        dialog.setContentView(view);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ExerciseRecordingActivity.this.finish();
            }
        });

        dialog.show();

    }

    /**
     * Builds a new rating dialog without showing it or wiring its confirm button. Callers must
     * then find the button through the view field, set their handler and call
     * currentDialog.show(). That handler decides whether the session resumes, is saved, or asks
     * for reasons.
     */
    private void showDefaultAnxietyDialog() {

        Dialog dialog = new Dialog(ExerciseRecordingActivity.this);
        currentDialog = dialog;
        // Starting from 0 stops a rating from an earlier dialog being accepted without a new pick.
        anxiety = 0;
        // The selection state belongs to this dialog's faces, so it starts over as well.
        isFirst = true;
        currentEmoji = null;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }
        // Kept in the field so the caller can reach the positive button after this method returns.
        view = LayoutInflater.from(ExerciseRecordingActivity.this).inflate(R.layout.anxiety_level_alert_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // Neither back nor a touch outside closes it; only a positive tap with a rating does.
        dialog.setCanceledOnTouchOutside(false);

        Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);

        ImageButton emoji1 = view.findViewById(R.id.emoji_1);
        ImageButton emoji2 = view.findViewById(R.id.emoji_2);
        ImageButton emoji3 = view.findViewById(R.id.emoji_3);
        ImageButton emoji4 = view.findViewById(R.id.emoji_4);
        ImageButton emoji5 = view.findViewById(R.id.emoji_5);
        ImageButton emoji6 = view.findViewById(R.id.emoji_6);
        ImageButton emoji7 = view.findViewById(R.id.emoji_7);
        ImageButton emoji8 = view.findViewById(R.id.emoji_8);
        ImageButton emoji9 = view.findViewById(R.id.emoji_9);
        ImageButton emoji10 = view.findViewById(R.id.emoji_10);

        // Glide loads the ten faces with the application context, independent of the dialog's
        // lifetime.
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

        // The first pick in this dialog grows the chosen face to 1.06 and shrinks the other nine
        // to 0.94 together. Later picks only grow the new face and shrink the previous one,
        // because the rest are already small. Tapping the selected face again does nothing. The
        // other nine listeners follow the same pattern.
        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji1) {
                    anxiety = 1;
                    // Each pick builds a new set and overwrites the shared animator fields. An
                    // earlier set that is still running keeps its own references.
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 1.06f);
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
                        // with() ties every animator to the first, so all twenty start together at
                        // the set's default duration and share its interpolator.
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        // Together with the reset in showDefaultAnxietyDialog, this makes the full
                        // shrink happen once per dialog.
                        isFirst = false;
                    } else {
                        // currentEmoji is set every time isFirst becomes false, so it is non-null
                        // on this branch.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    // Stored after the animators are built, because the else branch needs the
                    // previously chosen face.
                    currentEmoji = emoji1;
                    animatorSet.start();
                }
            }
        });

        emoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji2) {
                    anxiety = 2;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji2;
                    animatorSet.start();
                }
            }
        });

        emoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji3) {
                    anxiety = 3;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        // Here and in later listeners the nine other faces are listed in a
                        // different order, but each list covers every face except the chosen one.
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji3;
                    animatorSet.start();
                }
            }
        });

        emoji4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji4) {
                    anxiety = 4;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji4;
                    animatorSet.start();
                }
            }
        });

        emoji5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji5) {
                    anxiety = 5;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji5;
                    animatorSet.start();
                }
            }
        });

        emoji6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji6) {
                    anxiety = 6;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji6;
                    animatorSet.start();
                }
            }
        });

        emoji7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji7) {
                    anxiety = 7;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji7;
                    animatorSet.start();
                }
            }
        });

        emoji8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji8) {
                    anxiety = 8;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji8;
                    animatorSet.start();
                }
            }
        });

        emoji9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji9) {
                    anxiety = 9;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji9;
                    animatorSet.start();
                }
            }
        });

        emoji10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji10) {
                    // Top of the scale. The save and resume handlers accept any rating above 0.
                    anxiety = 10;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 1.06f);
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
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji10;
                    animatorSet.start();
                }
            }
        });

    }

    /**
     * Created while the activity is constructed on the main thread, so the check-in runnable runs
     * on the main looper and may touch views and dialogs.
     */
    private Handler handler = new Handler();

    /**
     * Check-in scheduler. The stop button posts it with no delay at the first start, and that
     * first run only schedules the first check-in. Each later run pauses the session for a rating
     * and may schedule the next check-in.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (index == 0) {

                // Whole minutes by integer division, so any length under 2 minutes counts as at
                // most 1. For example, 90,000 ms gives 1, so the first check-in comes after 30,000
                // ms, a third of the session. A 45-minute session gives 45, so its first check-in
                // comes after one minute.
                if ((timeCountInMilliseconds / (60 * 1000)) <= 1) {

                    Log.v("MINUTES NEXT", String.valueOf(timeCountInMilliseconds / (3)));

                    handler.postDelayed(runnable, timeCountInMilliseconds / (3));
                    timeLeft = (timeCountInMilliseconds / (3));
                } else {
                    handler.postDelayed(runnable, 1 * 60 * 1000);
                    timeLeft = 1 * 60 * 1000;
                }

                index++;

            } else {

                // Opens a rating dialog, vibrates for 500 ms and wires the dialog's confirm button
                // to resume. Meanwhile the service gets type 1 and the countdown is cancelled.
                showDefaultAnxietyDialog();

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                }

                // The view field now belongs to the dialog just built.
                Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (anxiety > 0) { //anxiety dialog code if they click positive

                            // The rating is stored with the elapsed time at which the session
                            // paused.
                            item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));

                            stopButton.setEnabled(true);

                            // To resume, the service gets type 0 and a new countdown starts from
                            // the remaining time left in the text fields.
                            mediaIntent.putExtra("type", 0);
                            startService(mediaIntent);
                            startCountDownTimer();
                            stopButton.setText(getResources().getString(R.string.finish));
                            playing = true;
                            isInitial = false;

                            currentDialog.dismiss();
                        }
                    }
                });

                currentDialog.show();

                mediaIntent.putExtra("type", 1);

                startService(mediaIntent);

                // Cancelled after the dialog is shown. timeCompleted stays at its last tick, and
                // the schedule below uses that value.
                stopCountDownTimer();

                playing = false;

                // At 30 minutes or more, further check-ins come while at least 10 minutes remain.
                // From 10 to 29 minutes they come while at least 7 remain, and shorter sessions
                // get none. initialTime is the whole session's length, set at the first start.
                if ((initialTime / (60 * 1000)) >= 30) {
                    // Remaining whole minutes: a 45-minute session checked in after 1 minute has
                    // 44 left, so another check-in is queued. The delay counts from now and
                    // includes the time the dialog is open, because the handler does not wait for
                    // the countdown to resume.
                    if (((initialTime - timeCompleted) / (60 * 1000)) >= 10) {

                        // randomNum is 10 to 14 minutes, multiplied by index: index 2 and randomNum
                        // 12 give 29 minutes.
                        int randomNum = new Random().nextInt(5) + 10;

                        handler.postDelayed(runnable, index * randomNum * 60 * 1000 + 5 * 60 * 1000);
                        timeLeft = index * randomNum * 60 * 1000 + 5 * 60 * 1000;
                    }
                } else if ((initialTime / (60 * 1000)) >= 10 && (initialTime / (60 * 1000)) < 30) {
                    // Example: a 20-minute session checked in at 14 minutes has 6 minutes left, so
                    // no further check-in is queued.
                    if (((initialTime - timeCompleted) / (60 * 1000)) >= 7) {

                        // randomNum is 7 to 9 minutes. For example, index 1 and randomNum 8 give 13
                        // minutes.
                        int randomNum = new Random().nextInt(3) + 7;

                        handler.postDelayed(runnable, index * randomNum * 60 * 1000 + 5 * 60 * 1000);
                        timeLeft = index * randomNum * 60 * 1000 + 5 * 60 * 1000;
                    }
                }

                // Raises the multiplier, so each later check-in waits longer than the one before
                // for the same random value.
                index++;

            }
        }
    };

    /**
     * Active only between onStop and the next onResume. Each change reloads the user on the main
     * thread.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing node is ignored, and the current state stays as it is.
            if (dataSnapshot.exists()) {
                ExerciseRecordingActivity.this.dataSnapshot = dataSnapshot;
                // Reloads from the new snapshot. The database client delivers this callback on the
                // main thread by default.
                loadUserRunnable.run();
            }
        }
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(ExerciseRecordingActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Rebuilds the model and the pager from the latest snapshot, possibly while a session is
     * running. The user, step, trigger, instance and adapter are all replaced. The item is kept
     * once the session has begun, and the saved page position is restored.
     */
    private Runnable loadUserRunnable = new Runnable() {
        @Override
        public void run() {

            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            // Before the timer first starts, a new empty item takes the place of the current one.
            // Once a session has begun, its item and the ratings recorded so far are kept.
            if (isInitial) {
                item = new ExerciseTrackItem(-1, -1, new ArrayList<AnxietyLevel>(), new ArrayList<String>(), null, step.getObsessionUid(), null, null);
            }

            // Looks up the step by the intent step's obsession uid and position. In the new user
            // the obsession must be present and the position must be in range.
            fearLadderStep = user.getObsessions().get(step.getObsessionUid()).getFearLadderSteps().get(step.getPosition());

            // The trigger must still exist under its id, because its unique id is logged right
            // away.
            trigger = fearLadderStep.getTriggers().get(fearLadderTrigger.getUniqueId());

            Log.v("TRIGGER", trigger.getUniqueId());

            // A trigger with no "recording" instance yet gets an empty one, which the first save
            // stores.
            exposureInstance = trigger.getExposureInstances().get("recording");

            if (exposureInstance == null) {
                exposureInstance = new ExposureInstance("recording", new ArrayList<ExerciseTrackItem>(), new ArrayList<Track>(), null);
            }

            // The new adapter is built from the fresh objects, so the pages show the reloaded
            // state.
            final RecordingExposurePagerAdapter adapter = new RecordingExposurePagerAdapter(getSupportFragmentManager(), exposureInstance, fearLadderStep, trigger, user, user.getObsessions().get(fearLadderStep.getObsessionUid()), ExerciseRecordingActivity.this, ExerciseRecordingActivity.this, ExerciseRecordingActivity.this);

            ExerciseRecordingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the page listeners of the previous load; setupWithViewPager below adds
                    // the tab listener back.
                    viewPager.clearOnPageChangeListeners();
                    viewPager.setAdapter(adapter);
                    // pos was last written by a page listener on the previous adapter, so the user
                    // stays on the same page.
                    viewPager.setCurrentItem(pos);

                    tabLayout.setupWithViewPager(viewPager);

                }
            });

            // The runOnUiThread block above runs at once on the main thread, so the clear happens
            // before this add and only this load's listener remains.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    pos = position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    };

    /**
     * One-time setup after the first read. It resolves the model, restarts the audio service with
     * the saved tracks, proposes a session length, and wires the home, text and stop controls.
     * Everything the stop button and check-ins rely on is set here.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {

            Intent intent = getIntent();

            // Both extras must be present, because the lookups below dereference them.
            step = intent.getParcelableExtra("fearLadderStep");

            fearLadderTrigger = intent.getParcelableExtra("trigger");

            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            item = new ExerciseTrackItem(-1, -1, new ArrayList<AnxietyLevel>(), new ArrayList<String>(), null, step.getObsessionUid(), null, null);

            fearLadderStep = user.getObsessions().get(step.getObsessionUid()).getFearLadderSteps().get(step.getPosition());

            trigger = fearLadderStep.getTriggers().get(fearLadderTrigger.getUniqueId());

            Log.v("TRIGGER", trigger.getUniqueId());

            exposureInstance = trigger.getExposureInstances().get("recording");

            if (exposureInstance == null) {
                exposureInstance = new ExposureInstance("recording", new ArrayList<ExerciseTrackItem>(), new ArrayList<Track>(), null);
            }

            // Any copy of the audio service that is still running is stopped before the type 4
            // command below is sent.
            if (isMyServiceRunning(BackgroundAudioService.class)) {
                Intent audioIntent = new Intent(ExerciseRecordingActivity.this, BackgroundAudioService.class);
                stopService(audioIntent);
            }

            final RecordingExposurePagerAdapter adapter = new RecordingExposurePagerAdapter(getSupportFragmentManager(), exposureInstance, fearLadderStep, trigger, user, user.getObsessions().get(fearLadderStep.getObsessionUid()), ExerciseRecordingActivity.this, ExerciseRecordingActivity.this, ExerciseRecordingActivity.this);

            ExerciseRecordingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setAdapter(adapter);

                    tabLayout.setupWithViewPager(viewPager);

                }
            });

            // Keeps pos current. This first load does not clear listeners, because none were added
            // before.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    pos = position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Built here and then reused. It carries the live step, the trigger and the saved
            // media files.
            mediaIntent = new Intent(ExerciseRecordingActivity.this, BackgroundAudioService.class);
            mediaIntent.putExtra("fearLadderStep", fearLadderStep);
            mediaIntent.putExtra("trigger", trigger);
            mediaIntent.putExtra("type", 4);
            Log.v("NO", "" + exposureInstance.getMediaFiles().size());
            mediaIntent.putExtra("tracks", exposureInstance.getMediaFiles());

            // With no saved media files the service is not started now, but the intent is kept for
            // later commands.
            if (exposureInstance.getMediaFiles() != null && exposureInstance.getMediaFiles().size() > 0) {
                startService(mediaIntent);
            }

            if (exposureInstance.getExerciseTrackItems() != null && exposureInstance.getExerciseTrackItems().size() > 0) {

                final ExerciseTrackItem exerciseTrackItem = exposureInstance.getExerciseTrackItems().get(exposureInstance.getExerciseTrackItems().size() - 1);

                // The proposed length is twice the last session's whole minutes plus one. A last
                // session of 754 seconds is 12 minutes, so the field shows 25 with "00" seconds.
                final int time = Integer.parseInt(String.valueOf(TimeUnit.SECONDS.toMinutes(exerciseTrackItem.getSeconds()) * 2 + 1));

                ExerciseRecordingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        minutesText.setText("" + time);
                        secondsText.setText("00");
                    }
                });

                // This is the last session's own length, not the proposed one. The progress
                // maximum below uses it until the first start recomputes both from the fields.
                timeCountInMilliseconds = exerciseTrackItem.getSeconds() * 1000L;
            } else {

                ExerciseRecordingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no earlier sessions, 45:00 is proposed, matching the 2,700,000 ms
                        // set below.
                        minutesText.setText("45");
                        secondsText.setText("00");

                    }
                });
                timeCountInMilliseconds = 45 * 60 * 1000;
            }

            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Home behaves exactly like back, including the move to the background after a
                    // start with tracks.
                    onBackPressed();
                }
            });

            minutesText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // An empty minute field disables the stop button, which keeps a press from
                    // parsing an empty minute value.
                    if (!s.toString().isEmpty()) {
                        stopButton.setEnabled(true);
                    } else {
                        stopButton.setEnabled(false);
                    }
                }
            });

            // The cast applies before the division: 2,700,000 ms gives 2700.
            int maxProgress = (int) timeCountInMilliseconds / 1000;

            progressBar.setMax(maxProgress);
            progressBar.setProgress(0);

            Log.v("POINTS", String.valueOf(progressBar.getProgress()));

            // Start and stop control. Everything inside runs only when the "tracksSize" preference
            // is above zero, so with no tracks recorded a press does nothing.
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (PreferenceManager.getDefaultSharedPreferences(ExerciseRecordingActivity.this).getInt("tracksSize", 0) > 0) {

                        played = true;

                        // The list last reported by TracksFragment replaces the intent's tracks
                        // for every later command.
                        mediaIntent.putExtra("tracks", tracks);

                    // When not playing, this is the first start. When playing, it is an early stop
                    // with a final rating and reasons.
                    if (!playing) {

                        // Only the first start happens here; later resumes come from the check-in
                        // dialogs.
                        if (isInitial) {
                            mediaIntent.putExtra("type", 0);
                            startService(mediaIntent);
                            startCountDownTimer();
                            minutesText.setVisibility(View.INVISIBLE);
                            secondsText.setVisibility(View.INVISIBLE);
                            collinView.setVisibility(View.INVISIBLE);
                            timeView.setVisibility(View.VISIBLE);
                            stopButton.setText(getResources().getString(R.string.finish));
                            playing = true;
                            isInitial = false;
                            // Posting with no delay runs the scheduler's first pass, which queues
                            // the first check-in.
                            handler.postDelayed(runnable, 0);
                        }

                        // The pager's current adapter, as a reload puts a new one on it. While the
                        // session plays, the tracks page's own play buttons are off.
                        ((RecordingExposurePagerAdapter) viewPager.getAdapter()).setGlobalPlaying(true);

                        if (initial) {
                            stopButton.setVisibility(View.VISIBLE);
                            stopButton.setEnabled(true);
                        }
                        initial = false;
                    } else {
                        // Early stop: the service gets type 3, the countdown and queued check-ins
                        // are cancelled, and a final rating dialog opens.
                        playing = false;

                        ((RecordingExposurePagerAdapter) viewPager.getAdapter()).setGlobalPlaying(false);

                        Log.v("PAUSED", "pressed");

                        mediaIntent.putExtra("type", 3);

                        startService(mediaIntent);

                        stopCountDownTimer();

                        handler.removeCallbacks(runnable);

                        showDefaultAnxietyDialog();

                        // The enclosing click parameter is also named view, so the dialog's view
                        // field is reached through ExerciseRecordingActivity.this.
                        Button positiveButton = ExerciseRecordingActivity.this.view.findViewById(R.id.alert_dialog_positive_button);

                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (anxiety > 0) {

                                    // The final rating is added before the reason dialog opens,
                                    // because that dialog compares the first and last ratings.
                                    item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));

                                    currentDialog.dismiss();

                                    showReasonForStoppingDialog();
                                }
                            }
                        });

                        currentDialog.show();

                    }
                    }
                }
            });

        }
    };

    /**
     * Reports whether a service of the given class is among those ActivityManager lists as
     * running, and returns false when the manager is unavailable. On recent Android versions the
     * list holds only the app's own services, which includes this app's audio service.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
