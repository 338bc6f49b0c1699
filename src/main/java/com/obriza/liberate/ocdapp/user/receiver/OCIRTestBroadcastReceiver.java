/*
 * Handles the OCIR test broadcast: for a signed-in user it reads the node under "users" once and
 * passes the snapshot through a static field to a background task. The task acts only when the
 * user has an OCIR status. It marks "ocir" and "lastTimeOcir" in the database and finds the test
 * with the largest numeric key. It starts OCIRTestService when notifications are on and either
 * that test's date is not today or there are no tests. It then writes numberToday back and, half a
 * second after that write completes, schedules the next OCIR notification.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.OCIRTest;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.OCIRTestService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class OCIRTestBroadcastReceiver extends BroadcastReceiver {
    public static final String OCIR_ACTION = "com.example.user.ocdapp.ocir";
    private static Context context;
    private static DataSnapshot dataSnapshot;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        Log.v("OCIR", "called");
        context = mContext;

        // The literal equals OCIR_ACTION; any other action is ignored.
        if (intent.getAction().equals("com.example.user.ocdapp.ocir")) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshotArg) {
                        // A missing user node ends the chain, and nothing is scheduled.
                        if (dataSnapshotArg.exists()) {
                            dataSnapshot = dataSnapshotArg;
                            // Moves the parsing and the writes off the main thread that the
                            // listener runs on.
                            new OCIRTestAsyncTask().execute();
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

    private static class OCIRTestAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * A field, so the completion listener and the delayed runnable can still read the parsed
         * user.
         */
        private User user;

        @Override
        protected Void doInBackground(Void... params) {
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

            // Without an OCIR status nothing is written, no prompt is shown and no next alarm is
            // scheduled, since all of that sits inside this block.
            if (user.getOCIRStatus() != null) {
                user.setOcir(true);
                user.setLastTimeOcir(System.currentTimeMillis());
                // Both writes are fire-and-forget; only the numberToday write below gates
                // rescheduling.
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("ocir").setValue(user.isOcir());
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lastTimeOcir").setValue(user.getLastTimeOcir());

                // Each test key is parsed as a Long; a non-numeric key throws
                // NumberFormatException, which ends the task before rescheduling.
                ArrayList<String> tests = new ArrayList<>(user.getOCIRTests().keySet());
                ArrayList<Long> times = new ArrayList<>();
                for (int i = 0; i < tests.size(); i++) {
                    Long time = Long.parseLong(tests.get(i));
                    times.add(time);
                }

                if (times.size() > 0) {
                    // The largest key is chosen; for example, keys "1000" and "5000" give 5000,
                    // and that entry is looked up again by String.valueOf(5000).
                    long maxTime = Collections.max(times);

                    OCIRTest ocirTestRecentToday = user.getOCIRTests().get(String.valueOf(maxTime));
                    // Compares the date values of that test's time and of now; if they differ, for
                    // example when the latest test was on an earlier day, the prompt is shown.
                    if (Utils.getDateMillisFromCurrentMillis(ocirTestRecentToday.getTime()) != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                        if (user.isNotifications()) {
                            Intent service = new Intent(context, OCIRTestService.class);
                            context.startService(service);
                        }
                    }
                } else {
                    // With no tests at all, the service starts too. It only posts a notification
                    // and never calls startForeground, so it is started with startService.
                    if (user.isNotifications()) {
                        Intent service = new Intent(context, OCIRTestService.class);
                        context.startService(service);
                    }
                }

                // numberToday is written back unchanged, and the completion of this write triggers
                // rescheduling.
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                if (user.getOCIRStatus() != null) {
                                    Utils.scheduleNotificationForOCIRTest(context, user, 32);
                                }
                            }
                        };

                        // The Handler binds to the main looper, where Task listeners run, so the
                        // next OCIR notification is scheduled there 500 ms after the write
                        // completes.
                        new Handler().postDelayed(runnable, 500);
                    }
                });
            }

            return null;
        }
    }
}
