/*
 * Runs when the check-in broadcast arrives. It reads the signed-in user's record once, writes
 * checkIn as true and schedules the following alarm from the user's check-in time. goAsync keeps
 * the broadcast open past onReceive, and both listener callbacks end it.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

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
 * Handles the two-weekly check-in alarm: sets checkIn on the signed-in user's record, which makes
 * the home screen show the check-in dialog, then schedules the next check-in.
 */
public class CheckInBroadcastReceiver extends BroadcastReceiver {

    /**
     * Must match the action of the broadcast that triggers the check-in. Any other action, or no
     * signed-in user, makes onReceive do nothing.
     */
    public static final String CHECK_IN_ACTION = "com.example.user.ocdapp.checkin";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (CHECK_IN_ACTION.equals(intent.getAction()) && FirebaseAuth.getInstance().getCurrentUser() != null) {
            final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Taken only on the path that starts a read, and finished in both callbacks, whether
            // the read succeeds or not.
            final PendingResult pendingResult = goAsync();
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                        user.setCheckIn(true);
                        // Only the checkIn child is written, not the whole user.
                        databaseReference.child("checkIn").setValue(user.isCheckIn());
                        // The next alarm is set only when the record exists. A missing record or a
                        // cancelled read schedules nothing.
                        Utils.scheduleNotificationEveryTwoWeeksCheckingIn(context, 1309, user.getCheckInTime());
                    }
                    pendingResult.finish();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    pendingResult.finish();
                }
            });
        }
    }
}
