/*
 * Posts a single high-priority reminder notification that opens UserActivity, but only when a
 * Firebase user is signed in. The work happens in onCreate, so it runs once each time the service
 * is created. onStartCommand then stops the service, so a later start that finds it stopped
 * creates it again and posts again. The notification uses id 4 and the "reminders" channel, which
 * is created on Android O and later before posting.
 */
package com.obriza.liberate.ocdapp.user.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Random;

public class RemindersService extends Service {
    public RemindersService() {

    }

    public void startNotificationListener() {
        showNotification();
    }


    @Override
    public void onCreate() {
        // Posting happens here, before super.onCreate, so it comes before the first onStartCommand
        // call for this instance.
        startNotificationListener();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification was posted in onCreate, so the service's work is done.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void showNotification() {
        Log.v("SERVICE", "reminders");
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // With no signed-in user nothing is posted, and the service still stops in onStartCommand.
        if (auth.getCurrentUser() != null) {

            //show notification
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            new Random();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "reminders");
            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, UserActivity.class);

            // Request code 4 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent
            // for UserActivity and refreshes its extras; FLAG_IMMUTABLE keeps the notification
            // system from altering the intent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, 4, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent).setAutoCancel(true).setColor(getResources().getColor(R.color.colorPrimary)).setContentTitle(getString(R.string.toe)).setContentText(getString(R.string.toe_d)).setSmallIcon(R.mipmap.logo).setPriority(NotificationCompat.PRIORITY_MAX).setLargeIcon(((BitmapDrawable) getDrawable(R.mipmap.logo)).getBitmap()).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // On Android O and later a notification whose channel is not registered is not shown,
            // so the channel is created on every post; recreating an existing channel id does not
            // change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
                mBuilder.setChannelId("reminders");
            }
            // The fixed id lets the notification be updated or cancelled later.
            mNotificationManager.notify(4, mBuilder.build());
        }
    }

    // Must override this; binding is not supported
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
