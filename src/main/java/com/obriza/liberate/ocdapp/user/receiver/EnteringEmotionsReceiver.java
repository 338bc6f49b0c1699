/*
 * Handles the emotions broadcast by reading the signed-in user's node under "users" once, then
 * doing the rest in a background task that decides whether to prompt for today's emotions entry
 * and re-arms the next alarm. The static context and dataSnapshot are written by onReceive and the
 * listener and read by the task, which sees whatever was stored last. When the local "emotion"
 * preference is false and no entry exists under today's date key, the task marks "emotion" and
 * "lastTimeEmotions" in the database and starts EmotionsService if notifications are on. After
 * that decision it writes signUpTime back and schedules the next notification half a second after
 * that write completes.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.EmotionsService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class EnteringEmotionsReceiver extends BroadcastReceiver {
    /**
     * Only intents with this exact action go further; any other action is ignored.
     */
    public static final String EMOTIONS_ACTION = "com.example.user.ocdapp.emotions";
    /**
     * Latest receiver context, kept static so the static task and the delayed runnable can start
     * the service and schedule alarms with it.
     */
    private static Context context;
    /**
     * Snapshot handed from the listener to the task; it is set just before each task is started.
     */
    private static DataSnapshot dataSnapshot;

    public static String NOTIFICATION_EMOTIONS = "notification_emotions";
    public static String NOTIFICATION_ID_EMOTIONS = "notification_id_emotions";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.v("CALLED", "emotions");
        context = mContext;
        if (intent.getAction().equals(EMOTIONS_ACTION)) {
            Log.v("HAS ACTION", "yah");
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Log.v("HAS USER", "yah");
                // Single-value read: the listener gets the whole user node once and is then
                // removed, so later database changes do not run it again.
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshotArg) {
                        // A missing user node stops here, so this broadcast leads to neither a
                        // prompt nor the next alarm.
                        if (dataSnapshotArg.exists()) {
                            dataSnapshot = dataSnapshotArg;
                            // onDataChange runs on the main thread, so parsing the user and the
                            // database writes are moved to the task.
                            new EnteringEmotionsAsyncTask().execute();
                        }
                    }

                    // A failed or denied read is dropped with no retry and no rescheduling.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    private static class EnteringEmotionsAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept as a field because the completion listener and the delayed runnable read it after
         * doInBackground has returned.
         */
        private User user;

        @Override
        protected Void doInBackground(Void... params) {
            Log.v("EXISTS", "yah");
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            // A true "emotion" preference skips the flagging and the prompt, but the rescheduling
            // below still runs.
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("emotion", false)) {
                // Today's key is the date value of the current time as a decimal string; a null
                // map or a missing key means no entry has been made today.
                if (user.getEmotionInstances() == null || user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {
                    user.setEmotion(true);
                    user.setLastTimeEmotions(System.currentTimeMillis());
                    // These two writes are not awaited; later steps use the in-memory user, which
                    // already holds the new values.
                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("emotion").setValue(user.isEmotion());
                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lastTimeEmotions").setValue(user.getLastTimeEmotions());
                    // The service only posts a notification and never calls startForeground, so
                    // it is started with startService whether or not earlier entries exist.
                    if (user.getEmotionInstances() != null && user.getEmotionInstances().size() > 0) {
                        if (user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {
                            if (user.isNotifications()) {
                                Intent service = new Intent(context, EmotionsService.class);
                                context.startService(service);
                            }
                        }
                    } else {
                        if (user.isNotifications()) {
                            Intent service = new Intent(context, EmotionsService.class);
                            context.startService(service);
                        }
                    }
                }
            }

            // signUpTime is written back unchanged, and its completion is what triggers
            // rescheduling, whether or not the prompt branch ran.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("signUpTime").setValue(user.getSignUpTime()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            Utils.scheduleNotificationForEmotionsEntry(context, 1600, user);
                        }
                    };

                    // Task listeners run on the main thread, so this Handler posts to the main
                    // looper and the next alarm is set 500 ms after the write completes, with 1600
                    // passed to the scheduler.
                    new Handler().postDelayed(runnable, 500);
                }
            });

            return null;
        }
    }
}
