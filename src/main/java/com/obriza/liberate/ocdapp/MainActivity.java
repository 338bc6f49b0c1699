/*
 * Decides where a launch goes. It first makes sure the recording-intro preference has a value and
 * applies the saved language. If no Firebase user is signed in, it opens sign-up/log-in. Otherwise
 * it reads the user's record once. When that record exists, it clears the check-in flag, schedules
 * the user's notifications and picks the next screen from the record's type, emotion entries and
 * passcode. A missing record or a cancelled read also leads to sign-up/log-in. No path calls
 * finish(), so this activity stays beneath the next screen unless the emotions-quiz intent clears
 * the task.
 */
package com.obriza.liberate.ocdapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.activity.EmotionsQuizActivity;
import com.obriza.liberate.ocdapp.user.activity.SettingsActivity;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        List<MainActivity> activities = new ArrayList<>();
        Collections.addAll(activities, this, this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // getString with an empty default makes an absent key and a stored empty string look the
        // same, so both get "no". A value already set, such as "yes", is left untouched.
        if(sharedPreferences.getString("recording-intro", "").equals("")){
            sharedPreferences.edit().putString("recording-intro", "no").apply();
        }

        // The language chosen on the landing screen applies from the start, signed in or not.
        SettingsActivity.setLocale(sharedPreferences.getString("language", "en"), this, this);

        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() is read twice. The uid is taken from it before any database work
        // starts.
        if(mAuth.getCurrentUser() != null){
            final String uid = mAuth.getCurrentUser().getUid();
            final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable at once
            // instead of posting it. The database read it starts still answers asynchronously.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The record lives at users/<uid> under the database root, and the same
                    // reference is reused below to write the check-in flag.
                    final DatabaseReference userReference = firebaseDatabase.getReference().child("users").child(uid);
                    // A single-value listener fires once with the current data and then detaches,
                    // so later changes to the record do not re-run this routing.
                    userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A signed-in account with no users/<uid> record falls through to the
                            // sign-up/log-in branch instead of being treated as a user.
                            if(dataSnapshot.exists()){
                                User thisUser = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                // The flag is cleared on the local object, and that value is
                                // written to the checkIn child, so the stored flag is false after
                                // every launch that finds the record.
                                thisUser.setCheckIn(false);
                                userReference.child("checkIn").setValue(thisUser.isCheckIn());
                                // This runs inside the listener, so it shadows the outer
                                // preferences variable. It re-applies the saved language just
                                // before the next screen is started.
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                String language = sharedPreferences.getString("language", "en");
                                SettingsActivity.setLocale(language, MainActivity.this, MainActivity.this);
                                // The trigger-entry, emotions-entry and check-in notifications are
                                // scheduled on every launch. The others depend on fields in the
                                // record.
                                Utils.scheduleNotificationForTriggerEntry(MainActivity.this, 291, thisUser);
                                if(thisUser.getExposureTime() != null) {
                                    // The exposure notification is scheduled only when an exposure
                                    // time is stored, using its hour and minute.
                                    Utils.scheduleNotificationEveryDayForExposure(MainActivity.this, 1291, thisUser.getExposureTime().getHours(), thisUser.getExposureTime().getMinutes());
                                }
                                if(thisUser.getOCIRStatus() != null){
                                    Utils.scheduleNotificationForOCIRTest(MainActivity.this, thisUser, 44);
                                }
                                // An hour of -1 or lower skips the worries notification. For
                                // example, hours 20 and minutes 30 schedule it daily at those
                                // values, while hours -1 schedules nothing.
                                if(thisUser.getTimeObject().getHours() > -1) {
                                    Utils.scheduleNotificationEveryDayForWorries(MainActivity.this, 12, thisUser.getTimeObject().getHours(), thisUser.getTimeObject().getMinutes(), thisUser);
                                }
                                if(thisUser.isReminders()){
                                    // The reminder uses a fixed hour 10 and minute 0, passed in
                                    // the same hour-then-minute order as the exposure call, rather
                                    // than a time from the record.
                                    Utils.scheduleNotificationEveryDayForReminder(MainActivity.this, 69, 10, 0, thisUser);
                                }
                                Utils.scheduleNotificationForEmotionsEntry(MainActivity.this, 29, thisUser);
                                Utils.scheduleNotificationEveryTwoWeeksCheckingIn(MainActivity.this, 1309, thisUser.getCheckInTime());
                                Utils.showAlarmForUpdate(MainActivity.this);
                                // The branches are tested in order and only the first match runs.
                                // The four intro types always win over the emotion and passcode
                                // checks, so a user whose type is set never sees the quiz or the
                                // unlock screen from here.
                                if(thisUser.getType().equals("ocir")){
                                    Intent intent = new Intent(MainActivity.this, BreakIntroScreen.class);
                                    // Only the "ocir" type also carries the boolean "ocir" extra.
                                    // The other three intro types pass just their "type" string.
                                    intent.putExtra("ocir", true);
                                    intent.putExtra("type", "ocir");
                                    startActivity(intent);
                                } else if (thisUser.getType().equals("understanding")) {
                                    Intent introIntent = new Intent(MainActivity.this, BreakIntroScreen.class);
                                    introIntent.putExtra("type", "understanding");
                                    startActivity(introIntent);
                                } else if (thisUser.getType().equals("obsessions")){
                                    Intent introIntent = new Intent(MainActivity.this, BreakIntroScreen.class);
                                    introIntent.putExtra("type", "obsessions");
                                    startActivity(introIntent);
                                }  else if (thisUser.getType().equals("compulsions")){
                                    Intent introIntent = new Intent(MainActivity.this, BreakIntroScreen.class);
                                    introIntent.putExtra("type", "compulsions");
                                    startActivity(introIntent);
                                } else if(thisUser.isEmotion() && thisUser.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {
                                    Intent intent = new Intent(MainActivity.this, EmotionsQuizActivity.class);
                                    intent.putExtra("type", "necessary");
                                    // NEW_TASK together with CLEAR_TASK removes this activity and
                                    // the rest of the task, so Back from the quiz cannot return
                                    // here. The other branches leave this activity on the stack.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else if (thisUser.getPasscode() != null && thisUser.getPasscode().size() > 0) {
                                    Intent intent = new Intent(MainActivity.this, PasscodeUnlockActivity.class);
                                    intent.putExtra("initial", true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                                else {
                                    Intent intent = new Intent(MainActivity.this, UserActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, SignUpLogInActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a cancelled read the user is sent to sign-up/log-in rather than
                            // staying on this screen.
                            Log.v("ERROR", databaseError.getMessage());
                            Intent intent = new Intent(MainActivity.this, SignUpLogInActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                }
            });
        } else {
            // With no signed-in account, nothing is read from the database or scheduled.
            Intent intent = new Intent(MainActivity.this, SignUpLogInActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
