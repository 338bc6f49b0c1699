/*
 * Runs a timed writing exposure for one fear ladder trigger and records the result in the
 * signed-in user's Realtime Database node. onCreate reads the step and trigger from the intent and
 * starts a thread that attaches a value listener. Each snapshot then rebuilds the user, suggests a
 * duration and wires the start button. While the countdown runs, reminderRunnable pauses it at
 * intervals, and a ten-face dialog asks for an anxiety level that is added to the single
 * ExerciseTrackItem this activity owns. The finish path in onFinish and the early-stop path
 * through showReasonForStoppingDialog both complete that item, update the exposure, trigger and
 * step maps, and write the whole user back. showDefaultAnxietyDialog must be called before
 * anything reads the shared view or currentDialog fields, because it replaces both.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.WorryTimePagerAdapter;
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
 * The whole session lives in plain fields: the countdown, the check-in counter, the elapsed time
 * and the item under construction. None of them are written to saved instance state, so they exist
 * only for as long as this instance does.
 */
public class ExerciseWritingActivity extends AppCompatActivity {
    /**
     * Sets the reminder intervals, picks the session bands and sets the five-minute completion
     * threshold. Dividing by it truncates, so 119999 ms counts as 1 minute and 599999 ms as 9.
     */
    private static final long ONE_MINUTE_IN_MILLISECONDS = 60000L;

    /**
     * ButterKnife.bind in onCreate assigns these view fields after setContentView. They are null
     * before that, so nothing may touch them earlier.
     */
    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.home)
    ImageButton homeButton;

    @BindView(R.id.time)
    TextView timeView;

    @BindView(R.id.subtext)
    TextView subtextView;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.collin)
    TextView collinView;

    /**
     * minutesText and secondsText hold the duration to run. Each tick rewrites them with the
     * remaining time, and startCountDownTimer parses them on every start. That is how a resume
     * after a check-in carries on from where the countdown paused.
     */
    @BindView(R.id.minutes_text)
    EditText minutesText;

    @BindView(R.id.seconds_text)
    EditText secondsText;

    /**
     * Acts as Start while no countdown runs and as Finish while one does. Its label switches to
     * the finish string when a session begins.
     */
    @BindView(R.id.start_button)
    Button startButton;

    @BindView(R.id.view_pager)
    ViewPager viewPager;


    /**
     * Read once from the intent. On save its exposure map gets the updated writing instance, and
     * the trigger is then stored in the step's trigger map under its unique id.
     */
    private FearLadderTrigger trigger;
    /**
     * The step as found in the most recently loaded user, located with the intent's step on each
     * data change. This is the copy that may be marked done and that is written back.
     */
    private FearLadderStep fearLadderStep;
    /**
     * Writing entry of the trigger's exposure map, or a new empty one. Both save paths append the
     * finished item to its track list.
     */
    private ExposureInstance exposureInstance;
    private AnimatorSet animatorSet;
    /**
     * Latest non-empty snapshot. onDataChange sets it just before loadDataRunnable reads it.
     */
    private DataSnapshot dataSnapshot;
    private DatabaseReference databaseReference;
    /**
     * These animators are shared by all ten face handlers and rebuilt on every pick. The pair
     * numbered 1 also shrinks the previously picked face on later picks.
     */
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
    private ValueAnimator scaleUpXAnimator;
    private ValueAnimator scaleUpYAnimator;
    /**
     * Rebuilt from each snapshot. The save paths change this object in place and then write it
     * back whole.
     */
    private User user;
    /**
     * Step passed in the intent. Only its obsession uid and position are read: they locate
     * fearLadderStep in the loaded user and seed item.
     */
    private FearLadderStep step;

    /**
     * Starts true in each new instance, so onCreate reads the intent extras and creates item once
     * before clearing it.
     */
    private boolean isInitial = true;

    /**
     * The single record for this session. Each confirmed check-in appends an anxiety level stamped
     * with the elapsed time. Finishing or stopping fills in the remaining values before the item
     * is appended to exposureInstance.
     */
    private ExerciseTrackItem item;

    /**
     * The dialog built most recently. Every show method overwrites it, and the positive-button
     * handlers dismiss through it.
     */
    private Dialog currentDialog;

    /**
     * Runs on the main thread for each data change. It rebuilds the user and posts every view
     * update through runOnUiThread, which runs them at once there.
     */
    private Runnable loadDataRunnable = new Runnable() {
        @Override
        public void run() {
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
            // The pager gets the rebuilt user and the writing key, so its tabs are recreated from
            // every snapshot.
            WorryTimePagerAdapter pagerAdapter = new WorryTimePagerAdapter(getSupportFragmentManager(), user, "writing", ExerciseWritingActivity.this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setAdapter(pagerAdapter);
                    // setupWithViewPager builds the tabs from the adapter's pages, so it has to
                    // follow setAdapter.
                    tabLayout.setupWithViewPager(viewPager);
                }
            });

            // Looks up the obsession map by the intent step's obsession uid, then that obsession's
            // step list by the step's position. The loaded copy replaces any earlier one on each
            // data change.
            fearLadderStep = user.getObsessions().get(step.getObsessionUid()).getFearLadderSteps().get(step.getPosition());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The trigger text goes through Utils.base64Decode before display, the
                    // counterpart of the base64Encode calls used on save.
                    subtextView.setText(Utils.base64Decode(trigger.getTrigger()));
                }
            });


            // The trigger comes from the intent, not from the snapshot. When there is no writing
            // entry, a new instance with empty lists is created so the save paths can append to
            // it.
            exposureInstance = trigger.getExposureInstances().get("writing");
            if (exposureInstance == null) {
                exposureInstance = new ExposureInstance("writing", new ArrayList<>(), new ArrayList<>(), null);
            }

            // When a previous writing session is on record, the suggested length is based on the
            // most recent one. Otherwise 15 minutes is offered.
            if (exposureInstance.getExerciseTrackItems() != null && exposureInstance.getExerciseTrackItems().size() > 0) {

            ExerciseTrackItem item = exposureInstance.getExerciseTrackItems().get(exposureInstance.getExerciseTrackItems().size() - 1);

            // Takes the whole minutes of the last session, doubles them and adds one. A 300-second
            // session gives 5 × 2 + 1 = 11 minutes, 90 seconds gives 1 × 2 + 1 = 3, and anything
            // under a minute gives 1.
            final int newTime = Integer.parseInt(String.valueOf(TimeUnit.SECONDS.toMinutes(item.getSeconds()) * 2 + 1));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        minutesText.setText(String.valueOf(newTime));
                        secondsText.setText("00");
                    }
                });

                // This holds the previous session's length, not the suggested one.
                // startCountDownTimer recomputes it from the two fields before the reminder or the
                // session length ever reads it.
                timeCountInMilliseconds = item.getSeconds() * 1000L;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        minutesText.setText("15");
                        secondsText.setText("00");
                    }
                });
                // 15 × 60 × 1000 = 900000 ms, matching the 15 shown in the field.
                timeCountInMilliseconds = 15 * 60 * 1000;
            }

            // Goes through onBackPressed, so while a countdown is playing the home button sends
            // the task to the background instead of closing the screen.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Disables the start button whenever the minutes field is emptied, because
            // startCountDownTimer parses it as a number. The seconds field may be left empty and
            // counts as zero.
            minutesText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().isEmpty()) {
                        startButton.setEnabled(true);
                    } else {
                        startButton.setEnabled(false);
                    }
                }
            });


            // Handles both states. When not playing, a press starts a session. When playing, a
            // press ends it early through the anxiety dialog and then the reasons dialog.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playing) {
                        startCountDownTimer();
                        // Must come after startCountDownTimer. Only then does
                        // timeCountInMilliseconds hold the value parsed from the fields rather
                        // than the value set from the snapshot.
                        sessionLengthInMilliseconds = timeCountInMilliseconds;
                        // The input fields and collinView are hidden and timeView takes their
                        // place. Nothing in this activity makes them visible again, even after
                        // onFinish.
                        minutesText.setVisibility(View.INVISIBLE);
                        secondsText.setVisibility(View.INVISIBLE);
                        collinView.setVisibility(View.INVISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        startButton.setText(getString(R.string.finish));
                        playing = true;
                        // A zero delay runs the first pass with index 0. That pass shows nothing
                        // and only schedules the first check-in.
                        handler.postDelayed(reminderRunnable, 0);
                    } else {
                        // Early stop. The countdown and its notification end, and any pending
                        // check-in is removed so it cannot open a second dialog over the stop
                        // dialogs.
                        stopCountDownTimer();
                        Utils.cancelNotificationForWritingExposure(ExerciseWritingActivity.this);
                        handler.removeCallbacks(reminderRunnable);
                        showDefaultAnxietyDialog();
                        // view was just replaced by showDefaultAnxietyDialog, so this finds the
                        // button of the dialog about to be shown.
                        Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // anxiety stays 0 until a face is picked, so presses before that
                                // do nothing and the dialog, which cannot be cancelled, stays
                                // open. The stop rating is stamped with the milliseconds reached,
                                // and the timer is not restarted.
                                if (anxiety > 0) {
                                    item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));
                                    currentDialog.dismiss();
                                    // The reasons dialog takes over currentDialog. It is the step
                                    // that actually saves the early-stopped item.
                                    showReasonForStoppingDialog();
                                }
                            }
                        });
                        currentDialog.show();
                    }
                }
            });
        }
    };

    /**
     * Fires when first attached and again on each later change under this user's node. Each call
     * reloads on the main thread. A missing snapshot is ignored. A failed read shows the error
     * message and leaves the screen unloaded.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                ExerciseWritingActivity.this.dataSnapshot = dataSnapshot;
                loadDataRunnable.run();
            }
        }
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(ExerciseWritingActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    private ImageButton currentEmoji = null;
    /**
     * Length of the countdown started most recently, parsed from the fields. The first reminder
     * pass reads it, and onFinish shows it again.
     */
    private long timeCountInMilliseconds = 15*60*1000;
    /**
     * Full length of the session as typed when Start was pressed. Resumes after check-ins do not
     * change it.
     */
    private long sessionLengthInMilliseconds = 15*60*1000;

    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Becomes false after the first face pick and is reset each time an anxiety dialog is built.
     */
    private boolean isFirst = true;
    private View view = null;

    /**
     * The level picked in the open anxiety dialog, from 1 to 10. It is reset to 0 whenever a
     * dialog is built, and the positive handlers treat 0 as no pick.
     */
    private int anxiety = 0;

    private CountDownTimer countDownTimer;
    /**
     * Elapsed milliseconds across all starts of this session, advanced by 1000 on each tick. It
     * stamps each anxiety level and becomes the saved seconds and exposure time.
     */
    private long timeCompleted = 0;
    private boolean initial = true;
    /**
     * True while a countdown runs. It decides what the start button does and whether back sends
     * the task to the background. Check-ins set it false while their dialog is open.
     */
    private boolean playing = false;
    /**
     * Counts passes of reminderRunnable. Pass 0 schedules the first check-in, and later values
     * multiply the random part of each following interval.
     */
    private int index = 0;



    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may update views.
     */
    private Handler handler = new Handler();
    // Asks for the current anxiety level at intervals while the exposure timer runs.
    private Runnable reminderRunnable = new Runnable() {
        @Override
        public void run() {
            // First pass. A session whose length divides to at most one minute is checked a third
            // of the way in, and any other after one minute. For 90000 ms, 90000 / 60000 = 1, so
            // the check comes at 30000 ms. For 15 minutes it comes at 60000 ms.
            if (index == 0) {
                if (timeCountInMilliseconds/(ONE_MINUTE_IN_MILLISECONDS) <= 1) {
                    Log.v("MINUTES NEXT", String.valueOf(timeCountInMilliseconds/3));
                    handler.postDelayed(reminderRunnable, timeCountInMilliseconds/3);
                } else {
                    handler.postDelayed(reminderRunnable, ONE_MINUTE_IN_MILLISECONDS);
                }
                index++;
            } else {
                // Every later pass pauses the session for a check-in and vibrates for 500 ms.
                showDefaultAnxietyDialog();

                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // VibrationEffect exists from API 26. Older devices use the call that takes
                    // only a duration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                }

                // Confirming a face records the level and restarts the countdown. The new
                // countdown starts from the remaining time that the last tick left in the fields.
                Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (anxiety > 0) {
                            item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));
                            // Resumes from the fields. timeCompleted is not reset, so it keeps
                            // counting on from its current value.
                            startCountDownTimer();
                            playing = true;
                            currentDialog.dismiss();
                        }
                    }
                });
                // Show and stop run together on the main thread, so no tick can land between them.
                // The timer then stays stopped until a face is confirmed.
                currentDialog.show();
                stopCountDownTimer();
                playing = false;
                // Schedules the next check-in in sessions of 30 minutes or more, provided at least
                // 10 minutes remain. In a 40-minute session after 1 minute, 39 ≥ 10. With a random
                // 12 and index 1 the delay is 5 + 12 × 1 = 17 minutes. postDelayed counts wall
                // time, including the time this dialog stays open.
                if (sessionLengthInMilliseconds / ONE_MINUTE_IN_MILLISECONDS >= 30) {
                    if ((sessionLengthInMilliseconds - timeCompleted)/ONE_MINUTE_IN_MILLISECONDS >= 10) {
                        Random random = new Random();
                        int plusMinuteRandom = random.nextInt(5) + 10;
                        handler.postDelayed(reminderRunnable, 5 * ONE_MINUTE_IN_MILLISECONDS + plusMinuteRandom * index * ONE_MINUTE_IN_MILLISECONDS);
                    }
                } else if(sessionLengthInMilliseconds / ONE_MINUTE_IN_MILLISECONDS >= 10 && sessionLengthInMilliseconds / ONE_MINUTE_IN_MILLISECONDS < 30) {
                    if ((sessionLengthInMilliseconds - timeCompleted)/ONE_MINUTE_IN_MILLISECONDS >= 7) {
                        Random random = new Random();
                        int plusMinuteRandom = random.nextInt(3) + 7;
                        handler.postDelayed(reminderRunnable, 5 * ONE_MINUTE_IN_MILLISECONDS + plusMinuteRandom * index * ONE_MINUTE_IN_MILLISECONDS);
                    }
                }
                // The growing index stretches each later interval. With index 2 in a 40-minute
                // session the next delay is 5 + 2 × (10 to 14), so 25 to 33 minutes.
                index++;
            }
        }
    };

    /**
     * Runs on the background thread started by onCreate. Only the reference lookup happens there,
     * and the listener is attached back on the main thread.
     */
    private Runnable connectDatabaseRunnable = new Runnable() {
        @Override
        public void run() {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            // With no signed-in user nothing is attached. The screen then keeps its layout
            // defaults, and the start button is never wired.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                databaseReference = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Attaching starts the callbacks in valueEventListener. The reference is
                        // kept in the field so onDestroy can detach the listener.
                        databaseReference.addValueEventListener(valueEventListener);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_writing_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (isInitial) {
            // The step and the trigger arrive as Parcelable extras. item is created with the
            // step's obsession uid, -1 in its first two arguments and empty lists, and the save
            // paths fill in the rest.
            step = intent.getParcelableExtra("fearLadderStep");
            trigger = intent.getParcelableExtra("trigger");

            item = new ExerciseTrackItem(-1, -1, new ArrayList<>(), new ArrayList<>(), null, step.getObsessionUid(), null, null);
        }

        isInitial = false;

        // Glide loads the background image into imageView asynchronously, so onCreate does not
        // wait for it.
        Glide.with(this).load(R.drawable.background).into(imageView);

        new Thread(connectDatabaseRunnable).start();
    }

    @Override
    protected void onDestroy() {
        // This dismisses whichever dialog was shown last, to keep it from outliving the window.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        if (databaseReference != null) {
            // Without this the listener would keep calling loadDataRunnable, and so touching
            // views, after the activity is gone.
            databaseReference.removeEventListener(valueEventListener);
        }

        // The countdown and the pending check-ins would otherwise keep running and open dialogs on
        // a finished activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(reminderRunnable);

        super.onDestroy();
    }

    /**
     * Cancels without a null check. Both callers run only after startCountDownTimer has created
     * the timer: the finish press needs playing, and a check-in is scheduled only by a start.
     */
    private void stopCountDownTimer() {
        countDownTimer.cancel();
    }

    /**
     * Parses the fields into timeCountInMilliseconds and starts a one-second countdown. Minutes 12
     * and seconds 34 give 12 × 60000 + 34 × 1000 = 754000 ms. The earlier notification is
     * cancelled first, and the first tick posts a fresh one.
     */
    private void startCountDownTimer() {
        Utils.cancelNotificationForWritingExposure(this);
        String secondsString = Utils.getTrimmedString(secondsText);
        timeCountInMilliseconds = Long.parseLong(Utils.getTrimmedString(minutesText)) * 1000 * 60 + (secondsString.isEmpty() ? 0 : Long.parseLong(secondsString)) * 1000;
        // The 1000 ms interval makes onTick run about once a second, which is the rate that
        // timeCompleted assumes.
        countDownTimer = new CountDownTimer(timeCountInMilliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats as mm:ss with the minutes taken modulo 60, so 75 minutes 5 seconds left
                // shows as 15:05 on screen.
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                timeView.setText(time);

                // Each tick refreshes the notification with the same text, so the countdown stays
                // visible while the task is in the background.
                Utils.showNotificationForWritingExposure(ExerciseWritingActivity.this, step, user, time, trigger);

                // The minutes field is not reduced modulo 60. A resume therefore parses the full
                // remaining minutes, 75 in the example above.
                minutesText.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                secondsText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)));

                // Counted per tick rather than from timestamps, so time spent paused at check-ins
                // adds nothing.
                timeCompleted += 1000;

                Log.v("TIME COMPLETED", String.valueOf(timeCompleted));
            }

            @Override
            public void onFinish() {
                // On finish the length of the last start is shown again; timeCompleted keeps the
                // tick count of every start.
                timeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                final String time = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) % TimeUnit.MINUTES.toSeconds(1));
                timeView.setText(time);
                // With playing false, back closes the screen normally again, and a Start press
                // would begin a new countdown.
                playing = false;

                // The session is over, so any pending check-in is dropped before the final rating.
                handler.removeCallbacks(reminderRunnable);

                // Restores the fields to the last start's length, with minutes taken modulo 60.
                minutesText.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) % TimeUnit.HOURS.toMinutes(1)));
                secondsText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) % TimeUnit.MINUTES.toSeconds(1)));

                // The final rating dialog is built here. Its button below completes and saves the
                // session.
                showDefaultAnxietyDialog();

                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                }
                // Confirming here completes the item and saves it. Unlike a check-in, it does not
                // restart the timer.
                Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (anxiety > 0) {
                            // The final level carries the full elapsed time, so it is the last
                            // entry in the item's levels.
                            item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));
                            // Whole seconds over all ticks: 600000 ms becomes 600.
                            item.setSeconds(timeCompleted / 1000);
                            // Save time in epoch milliseconds. It also keys the exposure-times
                            // entry below.
                            item.setTime(System.currentTimeMillis());
                            // A finished session is saved with an empty reasons list.
                            item.setReasonsForStopping(new ArrayList<>());
                            // The writing text is taken from the "notes" preference, stored
                            // Base64-encoded as on the stop-early path, and then cleared, so it
                            // is not attached to the next session.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ExerciseWritingActivity.this);
                            item.setText(Utils.base64Encode(sharedPreferences.getString("notes", null)));
                            sharedPreferences.edit().putString("notes", null).apply();
                            // The writing preference becomes the notes, encoded, and is then
                            // emptied.
                            item.setNotes(Utils.base64Encode(sharedPreferences.getString("writing", "")));
                            sharedPreferences.edit().putString("writing", "").apply();
                            // The step is marked done when the last level is at most 3, or the
                            // drop from the first level is at least that first level, and the
                            // obsession's position equals this step's. First 8 and last 3 passes.
                            // First 8 and last 5 does not, because 3 < 8 and 5 > 3. Five minutes
                            // of ticks are also required.
                            if ((item.getAnxietyLevels().get(0).getAnxiety() - item.getAnxietyLevels().get(item.getAnxietyLevels().size()-1).getAnxiety() >= item.getAnxietyLevels().get(0).getAnxiety() || item.getAnxietyLevels().get(item.getAnxietyLevels().size()-1).getAnxiety() <= 3) && (user.getObsessions().get(fearLadderStep.getObsessionUid()).getPosition() == fearLadderStep.getPosition())) {
                                // 299000 ms is not enough and 300000 ms is. Time spent paused at
                                // check-ins does not count.
                                if (timeCompleted >= 5 * ONE_MINUTE_IN_MILLISECONDS) {
                                    fearLadderStep.setDone(true);
                                }
                            }
                            // Appends to the instance, puts the instance back under writing in the
                            // trigger, and stores the trigger in the step. The new item therefore
                            // sits inside user when it is written.
                            exposureInstance.getExerciseTrackItems().add(item);
                            trigger.getExposureInstances().put("writing", exposureInstance);
                            fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                            // Keyed by the save time as a string, holding that time and the
                            // milliseconds completed.
                            user.getExposureTimes().put(String.valueOf(item.getTime()), new ExposureTime(item.getTime(), timeCompleted));
                            // Puts the step back at its position in the loaded obsession's list,
                            // carrying any done mark.
                            user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);
                            // Writes the whole user object to users/<uid> under the current
                            // account.
                            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                            currentDialog.dismiss();
                            // The completion dialog finishes the activity when it is dismissed.
                            showGreatJobDialog();
                        }
                    }
                });
                currentDialog.show();
                Utils.cancelNotificationForWritingExposure(ExerciseWritingActivity.this);
            }
        };
        countDownTimer.start();
    }

    /**
     * Shows the completion dialog over a transparent window. It stays cancelable, so a tap
     * outside, back, or a dismiss from onDestroy all lead to finish.
     */
    private void showGreatJobDialog() {
        Dialog dialog = new Dialog(this);
        currentDialog = dialog;

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = LayoutInflater.from(ExerciseWritingActivity.this).inflate(R.layout.alert_dialog_great_job, null);

        ImageView imageView = view.findViewById(R.id.ghost_image);
        // The ghost image is loaded through Glide into the inflated layout before the content is
        // set.
        Glide.with(this).load(R.drawable.cute_ghost).into(imageView);

        dialog.setContentView(view);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal of this dialog, so closing it closes the exposure screen
                // as well.
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Asks why the session ended early. Each toggle adds or removes its on-text in item's reasons,
     * and the button saves only when a toggle is on or the other-reason field has text.
     */
    private void showReasonForStoppingDialog() {
        Dialog dialog = new Dialog(this);
        currentDialog = dialog;
        // The window feature has to be requested before setContentView, which is why it comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }

        View view = LayoutInflater.from(ExerciseWritingActivity.this).inflate(R.layout.alert_dialog_why_did_you_stop, null);

        dialog.setContentView(view);

        // Not cancelable: the user either saves a reason or the dialog stays open.
        dialog.setCancelable(false);

        // The three toggles' on-texts are stored as the reason strings and are also what the
        // completion test looks for.
        final ToggleButton anxiousButton = view.findViewById(R.id.too_anxious_toggle_button);
        final ToggleButton compulsionsButton = view.findViewById(R.id.wanted_to_do_compulsion_toggle_button);
        final ToggleButton tooBoredButton = view.findViewById(R.id.bored_toggle_button);
        EditText otherReasonEditText = view.findViewById(R.id.other_reason_edit_text);
        Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);

        // Checking adds the on-text and unchecking removes it, so item's reasons follow the
        // toggles while the dialog is open.
        anxiousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anxiousButton.isChecked()) {
                    item.addReasonForStopping(anxiousButton.getTextOn().toString());
                } else {
                    item.removeReasonForStopping(anxiousButton.getTextOn().toString());
                }
            }
        });

        compulsionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (compulsionsButton.isChecked()) {
                    item.addReasonForStopping(compulsionsButton.getTextOn().toString());
                } else {
                    item.removeReasonForStopping(compulsionsButton.getTextOn().toString());
                }
            }
        });

        tooBoredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooBoredButton.isChecked()) {
                    item.addReasonForStopping(tooBoredButton.getTextOn().toString());
                } else {
                    item.removeReasonForStopping(tooBoredButton.getTextOn().toString());
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooBoredButton.isChecked() || compulsionsButton.isChecked() || anxiousButton.isChecked() || !(Utils.getTrimmedString(otherReasonEditText).isEmpty())) {
                    // A typed reason is added once, trimmed, only when the save is accepted.
                    if (!(Utils.getTrimmedString(otherReasonEditText).isEmpty())) {
                        item.addReasonForStopping(Utils.getTrimmedString(otherReasonEditText));
                    }
                    // Same completion test as on finish, with one more exclusion: no done mark
                    // when the too-anxious or compulsion reason is present. Bored or typed reasons
                    // alone still allow it. This test must run before the reasons are encoded
                    // below, because it compares the plain on-texts.
                    if ((item.getAnxietyLevels().get(0).getAnxiety() - item.getAnxietyLevels().get(item.getAnxietyLevels().size()-1).getAnxiety() >= item.getAnxietyLevels().get(0).getAnxiety() || item.getAnxietyLevels().get(item.getAnxietyLevels().size()-1).getAnxiety() <= 3) && (user.getObsessions().get(fearLadderStep.getObsessionUid()).getPosition() == fearLadderStep.getPosition()) && (!item.getReasonsForStopping().contains(compulsionsButton.getTextOn().toString()) && !item.getReasonsForStopping().contains(anxiousButton.getTextOn().toString())) ) {
                        // Five completed minutes are still required. 185000 ms of ticks falls
                        // short of 300000 ms.
                        if (timeCompleted >= 5 * ONE_MINUTE_IN_MILLISECONDS) {
                            fearLadderStep.setDone(true);
                        }
                    }

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ExerciseWritingActivity.this);
                    // Notes and text are read as plain strings here and encoded together below.
                    item.setNotes(sharedPreferences.getString("writing", ""));
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The writing preference is cleared right after it is read, as on the finish
                    // path.
                    editor.putString("writing", "").apply();
                    // Elapsed seconds up to the stop: 185000 ms becomes 185.
                    item.setSeconds(timeCompleted / 1000);
                    item.setTime(System.currentTimeMillis());
                    item.setText(sharedPreferences.getString("notes", null));

                    // Activity, text, notes and each reason are stored encoded, matching the
                    // encoding on the finish path.
                    item.setActivity(Utils.base64Encode(item.getActivity()));
                    item.setText(Utils.base64Encode(item.getText()));
                    item.setNotes(Utils.base64Encode(item.getNotes()));

                    // Encodes the reasons in place, replacing each plain string with its encoded
                    // form.
                    for (int i = 0; i < item.getReasonsForStopping().size(); i++) {
                        item.getReasonsForStopping().set(i, Utils.base64Encode(item.getReasonsForStopping().get(i)));
                    }

                    // Cleared only after it was read into text above, so it is not carried into
                    // the next session.
                    editor.putString("notes", null).apply();
                    exposureInstance.getExerciseTrackItems().add(item);
                    // The instance's notes follow the encoded notes of the latest early-stopped
                    // item.
                    exposureInstance.setNotes(item.getNotes());
                    trigger.getExposureInstances().put("writing", exposureInstance);
                    fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                    // Recorded for early stops too, with the time actually completed.
                    user.getExposureTimes().put(String.valueOf(item.getTime()), new ExposureTime(item.getTime(), timeCompleted));
                    user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);
                    FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                    // An early stop closes the screen without the completion dialog.
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (playing) {
            Log.v("BACK", "yah");
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a fresh anxiety dialog with ten faces and stores it and its view in currentDialog and
     * view. It leaves showing the dialog and the positive action to the caller.
     */
    private void showDefaultAnxietyDialog() {
        Dialog dialog = new Dialog(this);
        currentDialog = dialog;

        // Each dialog starts with no face chosen, so a level from an earlier check-in cannot carry
        // over.
        anxiety = 0;
        isFirst = true;
        currentEmoji = null;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        view = inflater.inflate(R.layout.anxiety_level_alert_dialog, null);

        dialog.setContentView(view);

        // Neither back nor a tap outside closes it. Only the caller's positive handler dismisses
        // it, and only once a face is picked.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // This button gets no listener here. Each caller finds it again in view and sets its own.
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

        // Each face image loads through Glide. Face n maps to level n in its click handler below.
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

        // Each face handler sets the level and then animates the pick. On the first pick in a
        // dialog, the chosen face grows to 1.06 while the other nine shrink to 0.94 at once. Later
        // picks grow the new face and shrink only the previous one.
        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the face already picked does nothing, so the level and the scales stay
                // as they are.
                if (currentEmoji != emoji1) {
                    anxiety = 1;
                    // A new set is built for every pick and stored in the shared field, with the
                    // shared accelerate interpolator.
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 1.06f);

                    // isFirst was set by showDefaultAnxietyDialog. After this branch every face is
                    // small except the one chosen.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        // Chaining with with makes all twenty animators start together.
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        // currentEmoji still names the previous face here, because it is updated
                        // only below. Every animator starts from scale 1, so a shrunken face jumps
                        // back to 1 before it changes.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        // Later picks animate just two faces: the new one grows and the previous
                        // one shrinks.
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    // Recorded after the animators are built, because the next pick needs to know
                    // the previous face.
                    currentEmoji  = emoji1;

                    // Starts on the main thread, with the animators' default duration.
                    animatorSet.start();
                }
            }
        });

        // imageButton is the same view as emoji2. The level-3 handler shrinks it under this name.
        ImageButton imageButton = emoji2;

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji2) {
                    // Level 2. Like level 1, it meets the last-level test for marking the step
                    // done.
                    anxiety = 2;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji2;

                    animatorSet.start();
                }
            }
        });

        // Level 3 is the highest level that meets the at-most-3 test for marking the step done.
        emoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji3) {
                    anxiety = 3;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        // This is emoji2, reached through its alias.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(imageButton, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(imageButton, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji3;

                    animatorSet.start();
                }
            }
        });

        // imageButton3 is emoji4. The level-5 handler uses this alias.
        ImageButton imageButton3 = emoji4;

        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji4) {
                    // Level 4 is the lowest level that fails the at-most-3 test when it is the
                    // last recorded.
                    anxiety = 4;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji4;

                    animatorSet.start();
                }
            }
        });

        // imageButton4 is emoji5. The level-6 handler refers to it under this name.
        ImageButton imageButton4 = emoji5;

        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji5) {
                    // Level 5. Its first-pick set reaches emoji4 through imageButton3.
                    anxiety = 5;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        // emoji4 through its alias.
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(imageButton3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(imageButton3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji5;

                    animatorSet.start();
                }
            }
        });

        // imageButton5 is emoji6, used by the level-7 handler.
        ImageButton imageButton5 = emoji6;

        imageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji6) {
                    // Level 6. Its first-pick set reaches emoji5 through imageButton4.
                    anxiety = 6;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(imageButton4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(imageButton4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji6;

                    animatorSet.start();
                }
            }
        });

        // Level 7. Its first-pick set reaches emoji6 through imageButton5.
        emoji7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji7) {
                    anxiety = 7;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(imageButton5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(imageButton5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji7;

                    animatorSet.start();
                }
            }
        });

        // imageButton6 is emoji8. Both the level-9 and the level-10 handlers use it.
        ImageButton imageButton6 = emoji8;

        imageButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji8) {
                    // Level 8. Its first-pick set names the other nine faces directly.
                    anxiety = 8;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji8;

                    animatorSet.start();
                }
            }
        });

        // imageButton7 is emoji9, used by the level-10 handler.
        ImageButton imageButton7 = emoji9;

        imageButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji9) {
                    // Level 9. Its first-pick set reaches emoji8 through imageButton6.
                    anxiety = 9;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(imageButton6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(imageButton6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    currentEmoji  = emoji9;

                    animatorSet.start();
                }
            }
        });

        // Level 10 is the top of the scale.
        emoji10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji10) {
                    anxiety = 10;
                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, View.SCALE_X, 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, View.SCALE_Y, 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, View.SCALE_Y, 1f, 0.94f);

                        // emoji8 and emoji9 are reached through their aliases here.
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(imageButton6, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(imageButton6, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(imageButton7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(imageButton7, View.SCALE_Y, 1f, 0.94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                .with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_X, 1f, 0.94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, View.SCALE_Y, 1f, 0.94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }

                    // Stored before the set starts, so a quick second tap on this face is already
                    // ignored.
                    currentEmoji  = emoji10;

                    animatorSet.start();
                }
            }
        });
    }
}
