/*
 * Posts a high-priority "worry time" notification that opens WorryTimeActivity when tapped. The
 * notification is built and posted in onCreate, and onStartCommand stops the service afterwards,
 * so each creation of the service gives one post. It has its own "worryTimeChannelId" channel on
 * Android O and later. Id 7 serves as both the notification id and the PendingIntent request code.
 */
package com.obriza.liberate.ocdapp.user.service;

import android.app.Notification;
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
import com.obriza.liberate.ocdapp.user.activity.WorryTimeActivity;

public class WorryTimeService extends Service {
    public WorryTimeService() {

    }

    public void startNotificationListener() {
        showNotification();
    }

    @Override
    public void onCreate() {
        // Called before super.onCreate, so posting happens as the service is created and before
        // any start command is handled.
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
        String channelId = "worryTimeChannelId";
        Log.v("SERVICE", "called");
        //show notification
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Also used as the PendingIntent request code, so a repost with FLAG_UPDATE_CURRENT reuses
        // and refreshes the same PendingIntent rather than creating another.
        int notificationId = 7;
        Log.v("NOTIFICATION ID", String.valueOf(notificationId));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, WorryTimeActivity.class);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // DEFAULT_SOUND and the explicit default notification URI both pick the system
        // notification sound. On Android O and later the channel's settings decide sound and
        // importance instead, and PRIORITY_MAX applies only below O.
        mBuilder.setContentIntent(resultPendingIntent).setAutoCancel(true).setColor(getResources().getColor(R.color.colorPrimary)).setContentTitle(getString(R.string.your_worry_time)).setContentText(getString(R.string.wt_message)).setSmallIcon(R.mipmap.logo).setShowWhen(true).setDefaults(Notification.DEFAULT_SOUND).setPriority(NotificationCompat.PRIORITY_MAX).setLargeIcon(((BitmapDrawable) getDrawable(R.mipmap.logo)).getBitmap()).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Worry Time", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channelId);
        }
        // The fixed id lets the notification be updated or cancelled later.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService callers get no interface to this service.
        return null;
    }
}
