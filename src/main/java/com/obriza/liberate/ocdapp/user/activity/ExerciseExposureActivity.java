/*
 * Runs a timed exposure exercise for one fear-ladder step and one trigger, keeping the signed-in
 * user's record from Firebase Realtime Database in sync and writing it back when a session ends.
 * Each snapshot is parsed into the user, the live step and the trigger's "exposing" instance. The
 * screen then shows the trigger text and a pager of that instance, and pre-fills a suggested
 * duration. Pressing start runs a CountDownTimer and posts a Handler runnable that pauses the
 * countdown at growing, partly random intervals for a ten-face anxiety rating; each rating goes
 * into one shared item, stamped with the elapsed milliseconds. A session ends either when the
 * timer runs out (final rating, save, congratulation dialog) or when finish is pressed (final
 * rating, reasons dialog, save, finish). A snapshot must have been processed before start, and
 * showDefaultAnxietyDialog must run before any code reads view or currentDialog.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.ExposurePagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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
 * Shares its session state through fields that the snapshot listener, the timer callbacks, the
 * handler runnable and the dialog buttons all read and write. Firebase value events,
 * CountDownTimer callbacks and this Handler all deliver on the main thread, so the fields are
 * never touched from two threads at once.
 */
public class ExerciseExposureActivity extends AppCompatActivity {
    /**
     * Holds the dialog built most recently by any of the three dialog builders. Button handlers
     * and onDestroy dismiss it. Each new dialog replaces the reference, so only the latest one can
     * be reached from here.
     */
    private Dialog currentDialog;
    @BindView(R.id.home)
    ImageButton homeButton;
    /**
     * Starts a session on the first press and finishes it early on the second, depending on
     * playing.
     */
    @BindView(R.id.start_button)
    Button startButton;
    /**
     * Hidden together with the two edit fields once a session starts.
     */
    @BindView(R.id.collin)
    TextView collinView;
    @BindView(R.id.image)
    ImageView imageView;
    /**
     * Stays hidden until a session starts, then shows the remaining time as mm:ss on each tick.
     */
    @BindView(R.id.time)
    TextView timeView;

    /**
     * Minutes of the countdown. startCountDownTimer parses this field, and onTick overwrites it
     * with the remaining whole minutes, so a restart after a rating resumes from where the timer
     * stopped.
     */
    @BindView(R.id.minutes_text)
    EditText minutesText;
    /**
     * Seconds part of the countdown. It is read as 0 when empty, and onTick rewrites it each
     * second with the remaining seconds, not zero-padded (for example "5").
     */
    @BindView(R.id.seconds_text)
    EditText secondsText;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Receives its adapter only once, from the first processed snapshot.
     */
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Created in onCreate. Each snapshot it receives is stored in dataSnapshot and processed
     * synchronously by runnable1.
     */
    private ValueEventListener valueEventListener;
    /**
     * Replaced by every startCountDownTimer call. stopCountDownTimer cancels whichever one is
     * current, so it relies on at least one start having happened.
     */
    private CountDownTimer countDownTimer;
    /**
     * Comes from the intent. Only its obsession uid and position are used, to find the live step
     * inside each parsed user and to tag the new item.
     */
    private FearLadderStep step;
    /**
     * Re-parsed from every snapshot. Both save paths mutate this object and write it back as a
     * whole.
     */
    private User user;
    /**
     * Comes from the intent and is never reassigned, so the exposure instances read from it are
     * the ones passed in, not ones from later snapshots.
     */
    private FearLadderTrigger trigger;
    private DatabaseReference databaseReference;
    private DataSnapshot dataSnapshot;
    /**
     * Stays true until the first snapshot has been processed, so the pager adapter is built only
     * once per activity.
     */
    private boolean isInitial = true;
    /**
     * The trigger's "exposing" instance, or a fresh empty one when the trigger has none. Both save
     * paths append the finished item to it and put it back under the same key.
     */
    private ExposureInstance exposureInstance;
    /**
     * The step as found in the latest parsed user, which can differ from the intent copy held in
     * step. It is the object that gets marked done and written back into its obsession's list.
     */
    private FearLadderStep fearLadderStep;

    /**
     * Rebuilds screen state from the latest snapshot in this order: parse the user, locate the
     * step, show the trigger text, pick the exposure instance, set up the pager once, pre-fill the
     * duration, and bind the home, minutes and start listeners. Because it runs again on every
     * snapshot, anything set up here is set up again each time the user record changes.
     */
    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // This runs on the main thread for each snapshot. View text and the adapter are set
            // through runOnUiThread, which runs them at once there.
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
            // Looks the step up by the obsession uid and then by the step's position in that
            // obsession's list.
            fearLadderStep = user.getObsessions().get(step.getObsessionUid()).getFearLadderSteps().get(step.getPosition());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The trigger text is stored Base64-encoded and is decoded only for display.
                    subtextView.setText(Utils.base64Decode(trigger.getTrigger()));
                }
            });
            // Only the "exposing" key is read here and written by the save paths.
            exposureInstance = trigger.getExposureInstances().get("exposing");
            if (exposureInstance == null) {
                // Starting with empty lists lets the first session be appended later without a
                // null check.
                exposureInstance = new ExposureInstance("exposing", new ArrayList<ExerciseTrackItem>(), new ArrayList<>(), null);
            }
            if(isInitial) {
                // The adapter is given the instance object itself and is created only on the first
                // snapshot; later snapshots replace exposureInstance without rebuilding the
                // adapter.
                final ExposurePagerAdapter adapter = new ExposurePagerAdapter(getSupportFragmentManager(), exposureInstance, ExerciseExposureActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setAdapter(adapter);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
            }
            isInitial = false;
            // The suggested duration comes from the most recent item in the instance, when there
            // is one.
            if (exposureInstance.getExerciseTrackItems() != null && exposureInstance.getExerciseTrackItems().size() > 0) {
                ExerciseTrackItem item = exposureInstance.getExerciseTrackItems().get(exposureInstance.getExerciseTrackItems().size() - 1);
                // Suggested minutes are twice the whole minutes of the last session plus one, with
                // seconds shown as "00". For example, a last session of 610 s gives toMinutes = 10
                // and a suggestion of 21 minutes, and a 59 s session gives 0 and a suggestion of 1
                // minute. The String and parseInt round trip only turns the long into an int.
                final int newTime = Integer.parseInt(String.valueOf(2 * TimeUnit.SECONDS.toMinutes(item.getSeconds()) + 1));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        minutesText.setText(String.valueOf(newTime));
                        secondsText.setText("00");
                    }
                });
                // Holds the last session's length, not the suggested one. startCountDownTimer
                // recomputes the value from the fields before any use that matters.
                timeCountInMilliseconds = item.getSeconds() * 1000;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no earlier session the suggestion is 15:00, which matches the
                        // field's initial value of 900 000 ms.
                        minutesText.setText("15");
                        secondsText.setText("00");
                    }
                });
                timeCountInMilliseconds = 15 * 60 * 1000;
            }

            // These listeners are bound inside the snapshot handler, so the buttons react only
            // after a snapshot has been processed. Back goes through onBackPressed, so during a
            // session it only moves the task to the background.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Start is enabled only while the minutes field has text. The seconds field isn't
            // watched, because startCountDownTimer treats an empty seconds value as 0.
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


            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First press: start the countdown from the fields, remember the planned
                    // total, swap the edit fields for the running display, and post the rating
                    // runnable at once. With index at 0, that first run only schedules the first
                    // prompt.
                    if (!playing) {
                        startCountDownTimer();
                        // Assigned after startCountDownTimer because that call recomputes
                        // timeCountInMilliseconds from the fields. For example, "21" and "00" give
                        // a planned total of 1 260 000 ms.
                        sessionMilliseconds = timeCountInMilliseconds;
                        minutesText.setVisibility(View.INVISIBLE);
                        secondsText.setVisibility(View.INVISIBLE);
                        collinView.setVisibility(View.INVISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        startButton.setText(getString(R.string.finish));
                        playing = true;
                        // A zero delay runs the runnable on the next loop turn with index 0.
                        handler.postDelayed(runnable, 0);
                    } else {
                        // Second press finishes early: the timer, the notification and any pending
                        // prompt are stopped before the final rating is asked for, so no scheduled
                        // prompt can open a second dialog.
                        stopCountDownTimer();
                        Utils.cancelNotificationForExposure(ExerciseExposureActivity.this);
                        handler.removeCallbacks(runnable);
                        // Builds the rating dialog and replaces view and currentDialog; it isn't
                        // shown until its button has a listener.
                        showDefaultAnxietyDialog();
                        // Must come after showDefaultAnxietyDialog, because view now refers to the
                        // new dialog's layout.
                        Button button = view.findViewById(R.id.alert_dialog_positive_button);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A rating of 0 means no face is picked, so the tap does nothing
                                // until one is chosen. On confirm the rating is stored with the
                                // elapsed time, and the reasons dialog takes over the save.
                                if (anxiety > 0) {
                                    item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));
                                    currentDialog.dismiss();
                                    showReasonForStoppingDialog();
                                }
                            }
                        });
                        // Shown only now, after its positive button has a handler.
                        currentDialog.show();
                    }
                }
            });
        }
    };
    /**
     * The animator fields below are shared by every face click. Each click builds a fresh set, so
     * the fields only hold the animators of the most recent click.
     */
    private AnimatorSet animatorSet;
    /**
     * The face currently enlarged in the open rating dialog, or null before the first pick. Clicks
     * compare against it to ignore a repeated tap on the same face.
     */
    private ImageButton currentEmoji = null;

    private ValueAnimator scaleUpXAnimator;
    private ValueAnimator scaleUpYAnimator;
    private ValueAnimator scaleDownXAnimator1;
    private ValueAnimator scaleDownXAnimator2;
    private ValueAnimator scaleDownXAnimator3;
    private ValueAnimator scaleDownXAnimator4;
    private ValueAnimator scaleDownXAnimator5;
    private ValueAnimator scaleDownXAnimator6;
    private ValueAnimator scaleDownXAnimator7;
    private ValueAnimator scaleDownXAnimator8;
    private ValueAnimator scaleDownXAnimator9;
    private ValueAnimator scaleDownYAnimator1;
    private ValueAnimator scaleDownYAnimator2;
    private ValueAnimator scaleDownYAnimator3;
    private ValueAnimator scaleDownYAnimator4;
    private ValueAnimator scaleDownYAnimator5;
    private ValueAnimator scaleDownYAnimator6;
    private ValueAnimator scaleDownYAnimator7;
    private ValueAnimator scaleDownYAnimator8;
    private ValueAnimator scaleDownYAnimator9;
    /**
     * Length in ms of the countdown being run or about to run, set from the fields by each
     * startCountDownTimer call. The runnable's first step uses it to choose the first prompt
     * delay, and onFinish shows it. The default is 15 × 60 × 1000 = 900 000.
     */
    private long timeCountInMilliseconds = 15 * 60 * 1000;
    /**
     * A single accelerating interpolator, reused by every face animation set.
     */
    private Interpolator interpolator = new AccelerateInterpolator();
    private boolean isFirst = true;
    /**
     * Content view of the latest rating dialog. Callers look up its positive button right after
     * showDefaultAnxietyDialog replaces it.
     */
    private View view = null;
    /**
     * The record for this session, created once in onCreate. Every rating and reason goes into it,
     * and a save path appends it to the exposure instance.
     */
    private ExerciseTrackItem item;
    /**
     * The face picked in the open rating dialog, from 1 to 10, or 0 for none. It is reset whenever
     * a new rating dialog is built.
     */
    private int anxiety = 0;
    /**
     * Elapsed session time in ms. It grows by 1000 on each onTick and is not reset when the timer
     * is paused for a rating, so it adds up over the whole session. Ratings are stamped with it,
     * the saved seconds come from it, and the done rule needs at least 300 000 ms.
     */
    private long timeCompleted = 0;
    /**
     * The planned length of the whole session, set once when the start button starts it.
     */
    private long sessionMilliseconds = 0;
    /**
     * True while a countdown runs. It decides whether the start button starts or finishes, and
     * whether back leaves the activity.
     */
    private boolean playing = false;
    /**
     * Counts runs of the rating runnable. At 0 it only schedules the first prompt; at higher
     * values it shows a prompt and multiplies the next delay.
     */
    private int index = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * too.
     */
    private Handler handler = new Handler();
    /**
     * Paces the mid-session rating prompts. Each run after the first shows a dialog, pauses the
     * countdown and may post itself again with a longer delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (index == 0) {
                // The first delay is a third of the countdown when the countdown is at most one
                // whole minute by integer division, that is, under 120 000 ms; otherwise it is one
                // minute. For example, 90 000 ms gives 90 000 / 60 000 = 1, so the first prompt
                // comes after 30 000 ms, while 900 000 ms gives 60 000 ms.
                if (timeCountInMilliseconds / (60 * 1000) <= 1) {
                    Log.v("MINUTES NEXT", String.valueOf(timeCountInMilliseconds / 3));
                    handler.postDelayed(runnable, timeCountInMilliseconds / 3);
                } else {
                    handler.postDelayed(runnable, (60 * 1000));
                }
                index++;
            } else {
                // Later runs show a rating dialog, vibrate for 500 ms, pause the countdown and
                // maybe schedule the next prompt.
                showDefaultAnxietyDialog();
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(500);
                    }
                }
                // On confirm the rating is stored and a new timer starts from the remaining time
                // that onTick left in the fields. For example, fields of "14" and "30" restart at
                // 870 000 ms.
                Button button = view.findViewById(R.id.alert_dialog_positive_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (anxiety > 0) {
                            item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));
                            startCountDownTimer();
                            playing = true;
                            currentDialog.dismiss();
                        }
                    }
                });
                // The countdown is paused after the dialog appears and stays paused until a rating
                // is confirmed.
                currentDialog.show();
                stopCountDownTimer();
                playing = false;
                // The next delay depends on the planned total. For 30 minutes or more it is
                // minutes × index + 5 minutes, with minutes random from 10 to 14, and only while
                // at least 10 whole minutes remain. From 10 to 29 minutes it uses 7 to 9, needing
                // 7 minutes left. Under 10 minutes there are no more prompts. The delay counts
                // real time, including time the dialog waits, while timeCompleted grows only while
                // ticking.
                if ((sessionMilliseconds / (60 * 1000)) >= 30) {
                    if (((sessionMilliseconds - timeCompleted) / (60 * 1000)) >= 10) {
                        int minutes = new Random().nextInt(5) + 10;
                        // For example, at index 1 with minutes = 12 the delay is 12 × 1 × 60 000 +
                        // 300 000 = 1 020 000 ms. At index 2 with the same draw it would be 1 740
                        // 000 ms.
                        handler.postDelayed(runnable, ((minutes * index * (60 * 1000)) + 5 * (60 * 1000)));
                    }
                } else if (((sessionMilliseconds / (60 * 1000)) >= 10) && (sessionMilliseconds / (60 * 1000)) < 30) {
                    if (((sessionMilliseconds - timeCompleted) / (60 * 1000)) >= 7) {
                        int minutes = new Random().nextInt(3) + 7;
                        handler.postDelayed(runnable, ((minutes * index * (60 * 1000)) + (5 * 60 * 1000)));
                    }
                }
                // Raising index makes each later delay longer, because the random minutes are
                // multiplied by it.
                index++;
            }
        }
    };

    /**
     * While a session runs, back sends the task to the background instead of finishing, so the
     * timer, its notification and pending prompts keep going. Otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (playing) {
            Log.v("BACK", "yah");
            this.moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds views, reads the step and trigger extras, creates the empty item and subscribes to the
     * signed-in user's record. The screen is filled in only when the first snapshot arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_exposure_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Both extras are read as Parcelables under these keys, and the step must be present
        // because its obsession uid is read right below.
        step = intent.getParcelableExtra("fearLadderStep");
        trigger = intent.getParcelableExtra("trigger");

        // The background image is loaded through Glide.
        Glide.with(this).load(R.drawable.background).into(imageView);


        // The item starts with -1 in its two numeric slots, empty rating and reason lists, and the
        // step's obsession uid. Seconds and time are set only when a session is saved.
        item = new ExerciseTrackItem(-1, -1, new ArrayList<AnxietyLevel>(), new ArrayList<String>(), null, step.getObsessionUid(),
                null, null);
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                // Snapshots for a record that doesn't exist are ignored, leaving the screen as it
                // was.
                if (dataSnapshot1.exists()) {
                    dataSnapshot = dataSnapshot1;
                    // Parsing the whole user happens on the main thread for each change, so the
                    // fields it sets are only touched there. The latest snapshot is handed over
                    // through the dataSnapshot field.
                    runnable1.run();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Read failures are only reported in a long toast; the screen stays as the last
                // snapshot left it.
                Toast.makeText(ExerciseExposureActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        };
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user no listener is registered, so runnable1 never runs and the
        // start button stays unbound.
        if (firebaseUser != null) {
            // kept so that onDestroy can remove the listener again
            databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    /**
     * Cancels the current timer without touching timeCompleted or the fields, so a later
     * startCountDownTimer resumes from the remaining time onTick last wrote.
     */
    private void stopCountDownTimer() {
        countDownTimer.cancel();
    }

    /**
     * Builds and starts a new 1-second CountDownTimer from the edit fields. It runs for the first
     * start and again after each mid-session rating, and each new timer replaces countDownTimer.
     */
    private void startCountDownTimer() {
        // Any earlier notification is cleared before the new timer posts its own on the first
        // tick.
        Utils.cancelNotificationForExposure(ExerciseExposureActivity.this);
        // The duration is minutes * 60 000 + seconds * 1000. For example, "21" and "00" give 1 260
        // 000 ms. Non-numeric text or an empty minute field makes parseLong throw; an empty
        // seconds field counts as 0.
        String seconds = Utils.getTrimmedString(secondsText);
        timeCountInMilliseconds = (Long.parseLong(Utils.getTrimmedString(minutesText)) * 1000 * 60) + ((seconds.isEmpty() ? 0 : Long.parseLong(seconds)) * 1000);
        countDownTimer = new CountDownTimer(timeCountInMilliseconds, 1000) {
            @Override
            public void onTick(long l) {
                // Formats as mm:ss, with minutes taken modulo 60. For example, l = 754 000 gives
                // 12:34, and 3 900 000 ms (65 minutes) shows as 05:00.
                String remainingtime = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(l) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(l) % TimeUnit.MINUTES.toSeconds(1));
                timeView.setText(remainingtime);
                // The same text refreshes the exposure notification on every tick, using the live
                // step, the user and the trigger.
                Utils.showNotificationForExposure(ExerciseExposureActivity.this, fearLadderStep, user, remainingtime, trigger);
                // The fields follow the remaining time so that the next startCountDownTimer
                // resumes here. Minutes aren't wrapped at 60 here, unlike the display.
                minutesText.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(l)));
                secondsText.setText(String.valueOf((TimeUnit.MILLISECONDS.toSeconds(l) % TimeUnit.MINUTES.toSeconds(1))));
                // Counts one full second per tick, whatever the exact interval between ticks was.
                timeCompleted += 1000;
            }

            @Override
            public void onFinish() {
                timeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Formats timeCountInMilliseconds, the length this particular timer was started
                // with, not the whole session.
                String remainingtime = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) % TimeUnit.MINUTES.toSeconds(1));
                timeView.setText(remainingtime);
                playing = false;
                // Pending prompts are removed so no mid-session rating dialog can open over the
                // final one.
                handler.removeCallbacks(runnable);
                showDefaultAnxietyDialog();
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(500);
                    }
                }
                Utils.cancelNotificationForExposure(ExerciseExposureActivity.this);
                Button button = view.findViewById(R.id.alert_dialog_positive_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only once a face is picked. It records the final rating, the
                        // elapsed whole seconds and the current time, and sets an empty reasons
                        // list because the session wasn't stopped early.
                        if (anxiety > 0) {
                            item.addAnxietyLevel(new AnxietyLevel(anxiety, timeCompleted));
                            item.setSeconds(timeCompleted / 1000);
                            item.setTime(System.currentTimeMillis());
                            item.setReasonsForStopping(new ArrayList<String>());
                            //mark the step as done if the anxiety dropped far enough, it is the current step and at least five minutes were completed
                            if (((item.getAnxietyLevels().get(0).getAnxiety() - item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety()) >= item.getAnxietyLevels().get(0).getAnxiety() ||
                                    item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety() <= 3) &&
                                    (user.getObsessions().get(fearLadderStep.getObsessionUid()).getPosition() == fearLadderStep.getPosition())
                                    && timeCompleted >= (5 * 60 * 1000)) {
                                // For example, ratings 8 then 3, 360 000 ms completed and the
                                // obsession's position equal to this step's position mark the step
                                // done. A final rating of 4, or 240 000 ms, leaves the flag as it
                                // was; this path only ever sets it to true.
                                fearLadderStep.setDone(true);
                            }
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ExerciseExposureActivity.this);
                            // Notes are taken from the default preferences under "notes", stored
                            // Base64-encoded as on the stop-early path, and then cleared, so the
                            // next session starts with empty notes.
                            item.setNotes(Utils.base64Encode(settings.getString("notes", "")));
                            settings.edit().putString("notes", "").apply();
                            // The item joins the instance, the instance goes back under "exposing"
                            // in the trigger, and the trigger goes into the step by its unique id.
                            // An exposure time entry keyed by the save time string is added, and
                            // the step goes back into its obsession's list by position.
                            exposureInstance.getExerciseTrackItems().add(item);
                            trigger.getExposureInstances().put("exposing", exposureInstance);
                            fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                            user.getExposureTimes().put(String.valueOf(item.getTime()), new ExposureTime(item.getTime(), timeCompleted));
                            user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                // The whole user object is written to the same users/uid path the
                                // listener watches, but only while someone is signed in.
                                FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid()));

                            }
                            currentDialog.dismiss();
                            // The congratulation dialog finishes the activity when it is
                            // dismissed.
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
     * Shows a dialog with a transparent background and a ghost image. Its dismiss listener
     * finishes the activity, so closing it in any way ends the screen.
     */
    private void showGreatJobDialog() {
        Dialog dialog = new Dialog(ExerciseExposureActivity.this);
        currentDialog = dialog;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = LayoutInflater.from(ExerciseExposureActivity.this).inflate(R.layout.alert_dialog_great_job, null);
        ImageView ghostImage = view.findViewById(R.id.ghost_image);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.cute_ghost).into(ghostImage);

        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Asks why the session was stopped early, in a dialog that back can't cancel. The toggles edit
     * the item's reasons as they change, and the confirm button saves the session and finishes.
     */
    private void showReasonForStoppingDialog() {
        Dialog dialog = new Dialog(ExerciseExposureActivity.this);
        currentDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }
        View view = LayoutInflater.from(ExerciseExposureActivity.this).inflate(R.layout.alert_dialog_why_did_you_stop, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        final ToggleButton anxiousButton = view.findViewById(R.id.too_anxious_toggle_button);
        final ToggleButton compulsionsButton = view.findViewById(R.id.wanted_to_do_compulsion_toggle_button);
        final ToggleButton tooBoredButton = view.findViewById(R.id.bored_toggle_button);
        final EditText otherReasonEditText = view.findViewById(R.id.other_reason_edit_text);
        final Button positiveButton = view.findViewById(R.id.alert_dialog_positive_button);

        ((TextView) view.findViewById(R.id.header_stop_container)).setText(getString(R.string.why_stop_exercise));

        // Each toggle adds or removes its own on-text, so the stored reason is the label text and
        // the done check below can look for that exact string.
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
                // Confirm needs at least one toggle or some non-blank other text; otherwise the
                // tap is ignored and the dialog stays open.
                if (tooBoredButton.isChecked() || compulsionsButton.isChecked() || anxiousButton.isChecked() || !Utils.getTrimmedString(otherReasonEditText).isEmpty()) {
                    if (!Utils.getTrimmedString(otherReasonEditText).isEmpty()) {
                        // The free-text reason is added only here, trimmed, after the toggles have
                        // made their changes.
                        item.addReasonForStopping(Utils.getTrimmedString(otherReasonEditText));
                    }
                    // Same done rule as the timer-finish path, except that neither the compulsion
                    // reason nor the anxious reason may be chosen. For example, ratings 7 then 2
                    // after 480 000 ms with only the bored reason mark the step done; adding the
                    // anxious reason leaves the flag unchanged.
                    if (((item.getAnxietyLevels().get(0).getAnxiety() - item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety()) >= item.getAnxietyLevels().get(0).getAnxiety() ||
                            item.getAnxietyLevels().get(item.getAnxietyLevels().size() - 1).getAnxiety() <= 3) &&
                            (user.getObsessions().get(fearLadderStep.getObsessionUid()).getPosition() == fearLadderStep.getPosition()) &&
                            !item.getReasonsForStopping().contains(compulsionsButton.getTextOn().toString()) &&
                            !item.getReasonsForStopping().contains(anxiousButton.getTextOn().toString())
                            && timeCompleted >= (5 * 60 * 1000)) {
                        fearLadderStep.setDone(true);
                    }
                    // Seconds are whole elapsed seconds, so 485 000 ms is saved as 485.
                    item.setSeconds(timeCompleted / 1000);
                    item.setTime(System.currentTimeMillis());
                    // Activity, text and every reason are Base64-encoded in place just before the
                    // save; notes are read from preferences, encoded and then cleared. The item
                    // must not be encoded twice.
                    item.setActivity(Utils.base64Encode(item.getActivity()));
                    item.setText(Utils.base64Encode(item.getText()));
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ExerciseExposureActivity.this);
                    item.setNotes(Utils.base64Encode(settings.getString("notes", "")));
                    settings.edit().putString("notes", "").apply();
                    // Reasons are replaced in place by their encoded form. This has to come after
                    // the done check, which compares the raw label text.
                    for (int i = 0; i < item.getReasonsForStopping().size(); i++) {
                        item.getReasonsForStopping().set(i, Utils.base64Encode(item.getReasonsForStopping().get(i)));
                    }
                    exposureInstance.getExerciseTrackItems().add(item);
                    // Unlike the timer-finish path, the instance's own notes are also set to this
                    // session's encoded notes.
                    exposureInstance.setNotes(item.getNotes());
                    trigger.getExposureInstances().put("exposing", exposureInstance);
                    fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                    // Keyed by the save time as text, with the elapsed ms as the recorded
                    // duration.
                    user.getExposureTimes().put(String.valueOf(item.getTime()), new ExposureTime(item.getTime(), timeCompleted));
                    user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users")
                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()));

                    }
                    // Finishes directly, without the congratulation dialog.
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Tears down what could outlive the activity: pending prompts, the current timer, the exposure
     * notification and the database listener.
     */
    @Override
    protected void onDestroy() {
        // currentDialog is dismissed here to avoid keeping a window open for an activity that is
        // gone.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Without this a posted prompt could run after destroy and build a dialog for a finished
        // activity.
        handler.removeCallbacks(runnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Utils.cancelNotificationForExposure(ExerciseExposureActivity.this);
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Builds but doesn't show a new rating dialog, storing it in currentDialog and its layout in
     * view. Each caller then attaches the positive button handler and calls show. The selection
     * state is reset first, so every dialog opens with no face picked and anxiety at 0.
     */
    private void showDefaultAnxietyDialog() {
        Dialog dialog = new Dialog(ExerciseExposureActivity.this);
        currentDialog = dialog;
        anxiety = 0;
        isFirst = true;
        currentEmoji = null;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        }
        // Inflated into a field because callers look up the positive button after this method
        // returns.
        view = LayoutInflater.from(ExerciseExposureActivity.this).inflate(R.layout.anxiety_level_alert_dialog, null);
        dialog.setContentView(view);
        // Back and outside taps can't close it, so it closes only when code dismisses it, such as
        // a confirm handler or onDestroy.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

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

        // Each of the ten faces gets its own drawable, in order from 1 to 10.
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji1).into(emoji1);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji2).into(emoji2);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji3).into(emoji3);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji4).into(emoji4);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji5).into(emoji5);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji6).into(emoji6);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji7).into(emoji7);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji8).into(emoji8);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji9).into(emoji9);
        Glide.with(ExerciseExposureActivity.this).load(R.drawable.emoji10).into(emoji10);

        // Each face's click sets anxiety to that face's number and animates the change. A second
        // click on the face already chosen is ignored, so anxiety and the animation stay as they
        // are.
        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji1) {
                    anxiety = 1;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    // The chosen face grows from 1.0 to 1.06 on both axes.
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 1.06f);
                    // isFirst and currentEmoji are reset for each dialog. Only the first pick in
                    // the dialog shrinks all nine other faces to 0.94 while the chosen one grows
                    // to 1.06.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        // Chaining everything with play and with makes all twenty animators start
                        // together.
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        // On later picks only the previous face has to shrink, because the others
                        // are already at 0.94 from the first pick.
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji1;
                    // currentEmoji is updated before the animation starts, so a quick repeat tap
                    // on this face is ignored.
                    animatorSet.start();
                }
            }
        });

        // Face 2 works like face 1 with anxiety 2; the first-pick branch lists the nine other
        // faces in a different order, which doesn't change the result.
        emoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEmoji != emoji2) {
                    anxiety = 2;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 3 sets anxiety 3. A final rating of 3 or less meets the anxiety part of
                    // the done rule on both save paths.
                    anxiety = 3;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 4 sets anxiety 4, the lowest final rating that fails the anxiety part
                    // of the done rule.
                    anxiety = 4;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 5 sets anxiety 5, following the same grow and shrink pattern.
                    anxiety = 5;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 6 sets anxiety 6; the shrink list again covers every other face once.
                    anxiety = 6;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 7 sets anxiety 7, with the same pattern.
                    anxiety = 7;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 8 sets anxiety 8, with the same pattern.
                    anxiety = 8;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 9 sets anxiety 9, with the same pattern.
                    anxiety = 9;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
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
                    // Face 10 sets the highest rating, 10, which the confirm handlers store just
                    // like any other non-zero value.
                    anxiety = 10;
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 1.06f);
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, .94f);
                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                .with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                .with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                .with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, .94f);
                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    // Remembered so that the next pick in this dialog shrinks face 10 back to
                    // 0.94.
                    currentEmoji = emoji10;
                    animatorSet.start();
                }
            }
        });
    }
}
