/*
 * Runs a timed worry session for the signed-in user, built on a single read of their Firebase user
 * record. When the record arrives, the listener shows a non-cancellable obsession picker, then a
 * minutes/seconds chooser, and fills the tab pager; only after that is the start button wired. The
 * fields minutes, seconds, timeCountInMilliseconds, timeCompleted, obsession and user are shared
 * between the dialogs, the countdown and saveWorryTimeInstance. An obsession must be chosen before
 * the countdown starts, because every tick and every save reads it. The session ends in one of two
 * ways: a second press of start saves and closes the screen, or the timer runs out, which saves
 * and leaves the screen open.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.WorryTimeInstance;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.DialogObsessionsTheoryABsRecyclerViewAdapter;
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
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WorryTimeActivity extends AppCompatActivity implements DialogObsessionsTheoryABsRecyclerViewAdapter.OnTheoryABDialogObsessionClickListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.subtext) TextView subtextView;
    @BindView(R.id.time) TextView timeView;
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.start_button) Button startButton;
    @BindView(R.id.questions_button) ImageButton questionsButton;
    @BindView(R.id.image) ImageView imageView;

    private DatabaseReference databaseReference;

    private Obsession obsession;

    private Dialog dialog = null;

    private int minutes = 10;
    private int seconds = 0;

    /**
     * Computed from the initial fields: 10 * 60 * 1000 + 0 = 600000 ms. Only the chooser's
     * positive button changes it later; the pickers on their own do not.
     */
    private long timeCountInMilliseconds = (minutes * 60 * 1000) + (seconds * 1000);

    /**
     * Tells the start button's handler which step a press means: false starts the countdown, true
     * finishes the session.
     */
    private boolean playing = false;

    /**
     * Milliseconds of the session used so far. Each tick updates it, and saveWorryTimeInstance
     * stores it.
     */
    private long timeCompleted = 0;

    private User user;

    /**
     * The continue button of the obsession dialog. It is kept as a field so
     * onTheoryABDialogObsessionClick can enable it.
     */
    private Button button;

    private CountDownTimer countDownTimer;

    /**
     * Registered with addListenerForSingleValueEvent, so it fires once and later database changes
     * do not rebuild the dialogs.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            // When no record exists, no dialog appears and the start button never gets a click
            // listener.
            if (dataSnapshot.exists()) {

                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                // This local dialog hides the field of the same name, so the code below reaches
                // the field through WorryTimeActivity.this.dialog.
                Dialog dialog = new Dialog(WorryTimeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                }

                View parentView = LayoutInflater.from(WorryTimeActivity.this).inflate(R.layout.choose_obsession_compulsion_dialog, null);

                dialog.setContentView(parentView);
                // Not cancellable, so the user cannot leave the dialog without choosing an
                // obsession and pressing continue.
                dialog.setCancelable(false);

                TextView header = parentView.findViewById(R.id.header);
                TextView subtext = parentView.findViewById(R.id.subtext);

                RecyclerView recyclerView = parentView.findViewById(R.id.recycler_view);
                button = parentView.findViewById(R.id.continue_button);
                // Stays disabled until an item click reaches onTheoryABDialogObsessionClick.
                button.setEnabled(false);

                recyclerView.setNestedScrollingEnabled(true);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WorryTimeActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                header.setText(getString(R.string.your_obsessions));
                subtext.setText(getString(R.string.choose_obsession));

                // The list is built from the values of the user's obsessions map, so the rows
                // follow that map's iteration order.
                final DialogObsessionsTheoryABsRecyclerViewAdapter adapter = new DialogObsessionsTheoryABsRecyclerViewAdapter(WorryTimeActivity.this, new ArrayList<>(user.getObsessions().values()), linearLayoutManager, WorryTimeActivity.this);
                recyclerView.setAdapter(adapter);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If nothing is selected the press does nothing and the dialog stays open.
                        if (adapter.hasBeenSelected()) {
                            dialog.dismiss();
                            String identifier = adapter.getSelectedUniqueId();
                            // Looks up the obsession by the unique id the adapter reports. The
                            // timer, the notifications and the save all use it afterwards.
                            obsession = user.getObsessions().get(identifier);

                            // Briefs are stored base64 encoded. A decoded brief of more than 21
                            // characters shows its first 21 followed by "...".
                            if (Utils.base64Decode(obsession.getBrief()).length() <= 21) {
                                subtextView.setText(Utils.base64Decode(obsession.getBrief()));
                            } else {
                                subtextView.setText(Utils.base64Decode(obsession.getBrief()).substring(0, 21) + "...");
                            }

                            // Stored in the field rather than a local so that onBackPressed can
                            // dismiss this chooser.
                            WorryTimeActivity.this.dialog = new Dialog(WorryTimeActivity.this);
                            WorryTimeActivity.this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            if (WorryTimeActivity.this.dialog.getWindow() != null) {
                                WorryTimeActivity.this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                            }

                            View chooserDialog = LayoutInflater.from(WorryTimeActivity.this).inflate(R.layout.alert_dialog_time_chooser, null);

                            WorryTimeActivity.this.dialog.setContentView(chooserDialog);
                            WorryTimeActivity.this.dialog.setCancelable(false);

                            NumberPicker minutesNumberPicker = chooserDialog.findViewById(R.id.number_picker_minutes);
                            NumberPicker secondsNumberPicker = chooserDialog.findViewById(R.id.number_picker_seconds);

                            minutesNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                    // Each picker writes straight into the shared field. The
                                    // millisecond total is recomputed only when the positive
                                    // button accepts the values.
                                    minutes = newVal;
                                }
                            });

                            secondsNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                    seconds = newVal;
                                }
                            });

                            Button positiveButton = chooserDialog.findViewById(R.id.alert_dialog_positive_button);

                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Zero minutes is rejected and the chooser stays open. For
                                    // example, 5 minutes and 7 seconds shows 5, the
                                    // R.string.collin text, then "07", and stores 300000 + 7000 =
                                    // 307000 ms.
                                    if (minutes > 0 && seconds >= 0) {
                                        WorryTimeActivity.this.dialog.dismiss();
                                        String tens = "";
                                        // Pads single-digit seconds, so 7 becomes "07" while 45
                                        // stays "45".
                                        if (seconds < 10) {
                                            tens = "0";
                                        }
                                        timeView.setText(minutes + getString(R.string.collin) + tens + seconds);
                                        timeCountInMilliseconds = (minutes * 60 * 1000) + (seconds * 1000);
                                    }
                                }
                            });

                            WorryTimeActivity.this.dialog.show();
                        }
                    }
                });

                dialog.show();

                // The pager gets the loaded user and the "worryTime" type string, the same string
                // passed to KnowledgeTextActivity.
                WorryTimePagerAdapter worryTimePagerAdapter = new WorryTimePagerAdapter(getSupportFragmentManager(), user, "worryTime", WorryTimeActivity.this);
                viewPager.setAdapter(worryTimePagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The first press starts the countdown and relabels the button. The second
                        // press stops the timer, removes the notification, saves the elapsed time
                        // and closes the screen.
                        if (!playing) {
                            startCountDownTimer();
                            startButton.setText(getString(R.string.finish));
                            playing = true;
                        } else {
                            stopCountDownTimer();
                            Utils.cancelNotificationForWorryTime(WorryTimeActivity.this);
                            saveWorryTimeInstance();
                            playing = false;
                            finish();
                        }
                    }
                });
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // On a read error only a toast is shown, so no dialogs appear and the start button
            // stays unwired.
            Toast.makeText(WorryTimeActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.worry_time_activity);

        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent questionsIntent = new Intent(WorryTimeActivity.this, KnowledgeTextActivity.class);
                questionsIntent.putExtra("type", "worryTime");
                questionsIntent.putExtra("intro", false);
                startActivity(questionsIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Without a signed-in user nothing is loaded, and the screen shows only the close and
        // questions buttons working.
        if (firebaseAuth.getCurrentUser() != null) {
            databaseReference = firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid());
            databaseReference.addListenerForSingleValueEvent(valueEventListener);
        }
    }

    /**
     * Needs user and obsession to be set, which happens only after an obsession is chosen. It
     * records the current time, the elapsed timeCompleted, the obsession id and the notes saved in
     * preferences, base64 encoded. It then clears those notes and the "worryTime" flag, adds the
     * instance to the in-memory user, and writes it to the database when someone is signed in.
     */
    private void saveWorryTimeInstance() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // The current wall-clock time becomes both the record's time and, through getTime, its
        // database key.
        WorryTimeInstance instance = new WorryTimeInstance(System.currentTimeMillis(), timeCompleted, obsession.getUniqueId(), Utils.base64Encode(preferences.getString("notes", "")));

        // Clears the stored notes after they are copied into the instance, so the next session
        // starts with empty notes.
        editor.putString("notes", "").apply();
        editor.putBoolean("worryTime", false).apply();

        user.addWorryTimeInstance(instance);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Writes under users/<uid>/worryTimeInstances/<time>, so two saves in the same
            // millisecond would share one key.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("worryTimeInstances").child(String.valueOf(instance.getTime())).setValue(instance);
        }
    }

    /**
     * Only valid after startCountDownTimer, which is the only place countDownTimer is assigned.
     */
    private void stopCountDownTimer(){
        countDownTimer.cancel();
    }

    private void startCountDownTimer(){

        // Counts down from the chosen total and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(timeCountInMilliseconds, 1000) {

            public void onTick(long millisUntilFinished) {

                // Formats the remaining time as mm:ss, with minutes taken modulo 60. For example,
                // 307000 ms gives 5 minutes and 307 % 60 = 7 seconds, so "05:07". A total of 60
                // minutes or more would lose its whole hours.
                String hms = String.format(Locale.getDefault(),"%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                timeView.setText(hms);

                Utils.showNotificationForWorryTime(WorryTimeActivity.this, hms, obsession);

                // Elapsed time is the total minus what remains. For example, 307000 - 300000 =
                // 7000 ms after about seven seconds.
                timeCompleted = timeCountInMilliseconds - millisUntilFinished;
            }

            // Shows the full chosen duration rather than 00:00, and counts the whole duration as
            // completed. Disabling the start button stops its finish branch from saving the
            // session a second time; the close button and its caption become visible instead.
            public void onFinish() {
                String hms = String.format(Locale.getDefault(),"%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) % TimeUnit.MINUTES.toSeconds(1));

                timeView.setText(hms);

                Utils.showNotificationForWorryTime(WorryTimeActivity.this, hms, obsession);

                timeCompleted = timeCountInMilliseconds;

                startButton.setEnabled(false);
                closeButton.setVisibility(View.VISIBLE);
                findViewById(R.id.close_word).setVisibility(View.VISIBLE);

                saveWorryTimeInstance();

                Utils.cancelNotificationForWorryTime(WorryTimeActivity.this);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {

        // Only the time chooser is kept in this field, so only that dialog is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Stops a running countdown so it neither posts notifications nor saves after the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            Utils.cancelNotificationForWorryTime(this);
        }

        super.onDestroy();
    }

    @Override
    public void onTheoryABDialogObsessionClick(Obsession obsession) {
        // The passed obsession is ignored. The continue handler reads the selection back from the
        // adapter.
        button.setEnabled(true);
    }
}
