/*
 * Handles the exposure broadcast inside the database listener itself, without a background task.
 * Every broadcast first sets the "exposing" preference to true. Then, for a signed-in user, the
 * user node is read once, and when it holds an exposure time, ExposureService starts if
 * notifications are on and signUpTime is written back. Half a second later the daily exposure
 * notification is scheduled at the stored hour and minute. The static context, intent and
 * dataSnapshot hold the latest broadcast's values for the listener.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.ExposureService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ExposureBroadcastReceiver extends BroadcastReceiver {
    public static final String EXPOSURE_ACTION = "com.example.user.ocdapp.exposure";
    private static Context context;
    private static Intent intent;
    private static DataSnapshot dataSnapshot;

    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        Log.v("CALLED", "exposure");
        intent = mIntent;
        context = mContext;

        // Set before the action and user checks, so any intent that reaches this receiver marks
        // "exposing", even when nothing else happens.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("exposing", true).apply();

        // Only this action goes on to the database read.
        if (intent.getAction().equals(EXPOSURE_ACTION)) {
            Log.v("EQUALS", "exposure");
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Log.v("USER", "exposure");
                // Single read of the whole user node; the listener is removed after it fires once.
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshotArg) {
                        if (dataSnapshotArg.exists()) {
                            Log.v("EXISTS", "exposure");
                            dataSnapshot = dataSnapshotArg;
                            // A local that is effectively final, so the runnable below captures
                            // this user.
                            User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                            // Without an exposure time nothing is started and nothing is
                            // scheduled.
                            if (user.getExposureTime() != null) {
                                Log.v("EXPOSURE", "async");
                                if (user.isNotifications()) {
                                    Log.v("IS NOTIFICATIONS", "YAH");
                                    Intent service = new Intent(context, ExposureService.class);
                                    context.startService(service);
                                }

                                // This write is not awaited; the scheduling below is timed by the
                                // delay alone.
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("signUpTime").setValue(user.getSignUpTime());
                                Runnable run = new Runnable() {
                                    public void run() {
                                        // A negative hour means no daily time is set, so an hour
                                        // of -1 schedules nothing; an hour of 0 or more schedules
                                        // at that hour and minute, with 902 passed to the
                                        // scheduler.
                                        if (user.getExposureTime().getHours() > -1) {
                                            Utils.scheduleNotificationEveryDayForExposure(context, 902, user.getExposureTime().getHours(), user.getExposureTime().getMinutes());
                                        }
                                    }
                                };

                                // onDataChange runs on the main thread, so this Handler posts to
                                // the main looper 500 ms later.
                                new Handler().postDelayed(run, 500);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }
}
