/*
 * Reacts to the worry-time alarm broadcast. When the action matches and a user is signed in, it
 * reads that user's record once from the Firebase "users" node. If a worry time is set, it marks
 * worry time as active with the current timestamp and starts WorryTimeService when notifications
 * are on. It then rewrites signUpTime and, once that write completes and a further 500 ms have
 * passed, schedules the next daily alarm. A separate static helper reports whether another
 * package's activity is on top of the most recent task.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.WorryTimeService;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class WorryTimeBroadcastReceiver extends BroadcastReceiver{

    public static final String WORRY_TIME_ACTION = "com.example.user.ocdapp.worrytime";
    /**
     * Overwritten with the incoming context on every onReceive call, so it always holds the
     * context of the latest broadcast.
     */
    private static Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.v("CALLED", "worry time");
        WorryTimeBroadcastReceiver.context = context;
        Log.v("SHARED PREFERENCES", "done");
        // Broadcasts with any other action are ignored.
        if(intent.getAction().equals(WORRY_TIME_ACTION)) {
            Log.v("EQUALS", "worry time");
            // The record path is built from the signed-in user's uid, so without a signed-in user
            // nothing is read or written.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Log.v("USER", "worry time");
                final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                // A single-value listener fires once with the current data and then detaches, so
                // the writes made below do not trigger it again.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing user record ends processing without any write or reschedule.
                        if (dataSnapshot.exists()) {
                            Log.v("EXISTS", "worry time");
                            final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                            // A user without a worry time (hour -1) gets no flag change, no
                            // service start and no new alarm.
                            if(user.getTimeObject() != null && user.getTimeObject().getHours() > -1) {
                                // The two flags go out as separate child writes rather than one
                                // update; lastTimeWorries is the wall-clock time in milliseconds
                                // when this broadcast was handled.
                                user.setWorryTime(true);
                                user.setLastTimeWorries(System.currentTimeMillis());
                                databaseReference.child("worryTime").setValue(user.isWorryTime());
                                databaseReference.child("lastTimeWorries").setValue(user.getLastTimeWorries());
                                // Only the service start depends on the notifications setting; the
                                // database flags above are written either way.
                                if (user.isNotifications()) {
                                    Log.v("IS NOTIFICATIONS", "YAH");
                                    Intent i = new Intent(context, WorryTimeService.class);
                                    context.startService(i);
                                }
                                // Writes back the signUpTime value already read from the snapshot,
                                // and uses that write's completion as the trigger for
                                // rescheduling.
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("signUpTime").setValue(user.getSignUpTime()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        Runnable r = new Runnable() {
                                            @Override
                                            public void run() {
                                                // The hour is checked again inside the delayed
                                                // runnable, and the same fixed value 902 is passed
                                                // on every reschedule together with the stored hour
                                                // and minute.
                                                if (user.getTimeObject().getHours() > -1) {
                                                    Utils.scheduleNotificationEveryDayForWorries(context, 902, user.getTimeObject().getHours(), user.getTimeObject().getMinutes(), user);
                                                }
                                            }
                                        };

                                        // new Handler() binds to the looper of the thread running
                                        // this completion callback, so the runnable runs on that
                                        // thread 500 ms later.
                                        Handler h = new Handler();
                                        h.postDelayed(r, 500);
                                    }
                                });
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

    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ID = "notification_id";

    /**
     * Returns true only when the top activity of the single most recent task belongs to a
     * different package; an empty task list, or this app on top, gives false.
     */
    public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
