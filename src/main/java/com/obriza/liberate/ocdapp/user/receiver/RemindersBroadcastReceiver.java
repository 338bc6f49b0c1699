/*
 * Handles the reminders broadcast only when the stored "lastTime" preference is at least a day
 * behind today. In that case the signed-in user's node is read once and passed through a static
 * field to a background task, which starts RemindersService if reminders are on. The task then
 * writes signUpTime back unchanged and, half a second after that write completes, re-arms the
 * daily reminder. The static context and dataSnapshot carry the latest broadcast's values from
 * onReceive and the listener to the task.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.RemindersService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

public class RemindersBroadcastReceiver extends BroadcastReceiver {

    private static Context context;
    private static DataSnapshot dataSnapshot;

    public static final String REMINDERS_ACTION = "com.example.user.ocdapp.reminders";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.v("RECEIVED", "REMINDER");
        context = mContext;
        if (intent.getAction().equals(REMINDERS_ACTION)) {
            Log.v("ACTION", "REMINDER");
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // A missing "lastTime" reads as -1.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

                // Both times go through Utils.getDateMillisFromCurrentMillis before they are
                // subtracted. The read goes ahead only when the gap is at least one day,
                // 86,400,000 ms; otherwise this broadcast reads nothing and re-arms nothing.
                if ((Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - Utils.getDateMillisFromCurrentMillis(pref.getLong("lastTime", -1)) >= TimeUnit.DAYS.toMillis(1))) {
                    // Single read of the whole user node; the listener is removed after it fires
                    // once.
                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshotArg) {
                            // A missing user node stops the chain, so the reminder is not
                            // re-armed.
                            if (dataSnapshotArg.exists()) {
                                dataSnapshot = dataSnapshotArg;
                                new RemindersAsyncTask().execute();
                            }
                        }

                        // A failed read is ignored, so this broadcast does not re-arm the
                        // reminder.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
        }
    }

    private static class RemindersAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * A field, so the completion listener and the delayed runnable can still read the parsed
         * user.
         */
        private User user;

        @Override
        protected Void doInBackground(Void... params) {
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            // The reminders flag, not the notifications flag used by the other receivers, gates
            // both the service and the rescheduling.
            if (user.isReminders()) {
                Intent service = new Intent(context, RemindersService.class);
                context.startService(service);
            }

            // Rescheduling waits for this write of the unchanged signUpTime to complete.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("signUpTime").setValue(user.getSignUpTime()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (user.isReminders()) {
                                // Re-arms the daily reminder with request code 868 at 10:00, the
                                // time it is first scheduled at.
                                Utils.scheduleNotificationEveryDayForReminder(context, 868, 10, 0, user);
                            }
                        }
                    };

                    // Task listeners run on the main thread, so this Handler posts to the main
                    // looper 500 ms after the write.
                    new Handler().postDelayed(runnable, 500);
                }
            });

            return null;
        }
    }
}
