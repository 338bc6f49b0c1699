/*
 * After the device finishes booting, reads the signed-in user's record once from the Firebase
 * Realtime Database and passes it to the Utils scheduling helpers. onReceive stores the context in
 * a static field, calls goAsync and starts the read. The listener finishes the pending result
 * itself when there is no record or the read is cancelled; otherwise it stores the snapshot
 * statically and starts AlarmAsyncTask. The task parses the User in the background, schedules the
 * notifications the user's settings call for, and finishes the pending result in onPostExecute.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * All state is static so that the nested AsyncTask, which has no outer instance, can reach the
 * context, the snapshot and the pending result.
 */
public class AlarmSetter extends BroadcastReceiver {
    private static Context context;
    private static DataSnapshot dataSnapshot;
    /**
     * Keeps the process alive after onReceive returns, until the read and the scheduling are done.
     */
    private static PendingResult pendingResult;
    @Override
    public void onReceive(Context context1, Intent intent) {
        // Writes the static field through this, so each broadcast replaces the context the task
        // will use.
        this.context = context1;
        Log.v("BOOT", "yeah");
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            FirebaseDatabase db = FirebaseDatabase.getInstance();
            // With no signed-in user nothing is read and goAsync is never called, so the broadcast
            // ends when onReceive returns.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                DatabaseReference ref = db.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                // Taken before the read starts. From here every outcome of the read must call
                // finish, and each of the three paths below does.
                pendingResult = goAsync();
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                        if (dataSnapshot1.exists()) {
                            dataSnapshot = dataSnapshot1;
                            // The snapshot is published in the static field before execute,
                            // because the task reads it from there and not from an argument.
                            new AlarmSetter.AlarmAsyncTask().execute();
                        } else {
                            pendingResult.finish();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        pendingResult.finish();
                    }
                });

            }
        }
    }

    private static class AlarmAsyncTask extends AsyncTask<Void, Void, Void> {
        private User user;

        @Override
        protected Void doInBackground(Void... voids) {
            // Parsed off the main thread; every scheduling call below uses this User.
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            // Each scheduling call gets its own integer argument; the trigger-entry,
            // emotions-entry and check-in calls run whatever the user's settings.
            Utils.scheduleNotificationForTriggerEntry(context, 291, user);

            //schedule the daily exposure notification if exposure time is set
            if (user.getExposureTime() != null) {
                Utils.scheduleNotificationEveryDayForExposure(context, 1291, user.getExposureTime().getHours(), user.getExposureTime().getMinutes());
            }

            //initialize alarm for ocir test
            if (user.getOCIRStatus() != null) {
                Utils.scheduleNotificationForOCIRTest(context, user, 44);
            }

            // A stored hour of -1 or lower skips the daily worry notification.
            if (user.getTimeObject().getHours() > -1) {
                Utils.scheduleNotificationEveryDayForWorries(context, 12, user.getTimeObject().getHours(), user.getTimeObject().getMinutes(), user);
            }

            if (user.isReminders()) {
                // Passes the fixed values 10 and 0 in the positions where the worry call passes
                // the user's hours and minutes.
                Utils.scheduleNotificationEveryDayForReminder(context, 69, 10, 0, user);
            }

            Utils.scheduleNotificationForEmotionsEntry(context, 29, user);

            Utils.scheduleNotificationEveryTwoWeeksCheckingIn(context, 1309, user.getCheckInTime());

            //init calming and trigger
            Utils.showAlarmForUpdate(context);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground and releases the broadcast kept open by
            // goAsync.
            pendingResult.finish();
        }
    }
}
