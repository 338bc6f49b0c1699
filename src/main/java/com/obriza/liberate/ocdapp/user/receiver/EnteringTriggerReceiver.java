/*
 * Handles the trigger broadcast: for a signed-in user it reads the node under "users" once and
 * passes the snapshot through a static field to a background task. That task starts TriggerService
 * only when notifications are enabled and ForegroundCheckTask returns true. The static context and
 * dataSnapshot are shared between onReceive, the listener and the task, which reads whatever was
 * stored last. After the prompt decision the task writes signUpTime back unchanged and, half a
 * second after that write completes, schedules the next trigger-entry notification.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.ForegroundCheckTask;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.TriggerService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.ExecutionException;

public class EnteringTriggerReceiver extends BroadcastReceiver {
    private static Context context;
    private static DataSnapshot dataSnapshot;

    public static final String TRIGGER_ACTION = "com.example.user.ocdapp.trigger";

    public static final String TRIGGER_ENTRY_CHANNEL_ID = "triggerEntryChannelId";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.v("TRIGGER ENTRY", "called");
        context = mContext;
        // The literal is the same string as TRIGGER_ACTION; any other action is ignored.
        if (intent.getAction().equals("com.example.user.ocdapp.trigger")) {
            Log.v("MATCHES", "trigger");
            // Without a signed-in user nothing is read, so this broadcast neither starts the
            // service nor sets the next alarm.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Log.v("USER", "trigger");
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshotArg) {
                        // A missing user node ends the chain here, with nothing rescheduled.
                        if (dataSnapshotArg.exists()) {
                            Log.v("exists", "trigger");
                            dataSnapshot = dataSnapshotArg;
                            // Moves the parsing and the blocking foreground check off the main
                            // thread that the listener runs on.
                            new EnteringTriggerAsyncTask().execute();
                        }
                    }

                    // A failed read is ignored, with no retry.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    private static class EnteringTriggerAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * A field, so the completion listener and the delayed runnable can still read the parsed
         * user after doInBackground returns.
         */
        private User user;

        @Override
        protected Void doInBackground(Void... params) {
            Log.v("ASYNC", "trigger");
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            // With notifications off, the foreground check is skipped entirely, but the
            // rescheduling below still runs.
            if (user.isNotifications()) {
                ForegroundCheckTask foregroundCheckTask = new ForegroundCheckTask();
                boolean isForeground = false;
                try {
                    // Waits on this thread for the foreground check, which runs on the pool, as
                    // this task holds the serial executor. If the wait is interrupted or the
                    // check throws, isForeground stays false and no prompt is shown.
                    isForeground = foregroundCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Only a true result starts the service; a false result or a failed check leaves
                // the prompt unshown for this broadcast.
                if (isForeground) {
                    Intent service = new Intent(context, TriggerService.class);
                    context.startService(service);
                }
            }

            // Rescheduling waits for this write of the unchanged signUpTime to complete.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("signUpTime").setValue(user.getSignUpTime()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            Utils.scheduleNotificationForTriggerEntry(context, 938, user);
                        }
                    };

                    // The Handler binds to the main looper, where Task listeners run, and sets the
                    // next alarm 500 ms later, with 938 passed to the scheduler.
                    new Handler().postDelayed(runnable, 500);
                }
            });

            return null;
        }
    }
}
