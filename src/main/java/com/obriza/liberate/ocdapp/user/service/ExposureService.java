/*
 * Posts the exposure reminder notification, which opens ChooseObsessionCompulsionActivity with the
 * "type" extra "obsession". Posting is done from onCreate, so it happens once for each time the
 * service is created. Later starts reach only the default onStartCommand, and nothing stops the
 * service here. On O and later the "exposureReminderChannelId" channel is created with high
 * importance just before the post, under notification id 2.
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
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;

import java.util.Random;

public class ExposureService extends Service {
    public ExposureService(){

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is used by starting it.
        return null;
    }
    public void startNotificationListener(){
        showNotification();
    }
    @Override
    public void onCreate() {
        startNotificationListener();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the default START_STICKY for current targets, so a killed process restarts the
        // service and onCreate posts the reminder again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void showNotification(){
        Log.v("SERVICE exposure", "called");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        int notificationId = 2;
        Log.v("EXPOSURE", "random");
        Log.v("NOTIFICATION ID", String.valueOf(notificationId));
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "exposureReminderChannelId");
        Intent intent = new Intent(this, ChooseObsessionCompulsionActivity.class);
        intent.putExtra("type", "obsession");
        // Request code 6 and FLAG_UPDATE_CURRENT make repeated posts share one pending intent
        // whose extras are refreshed; FLAG_IMMUTABLE keeps them fixed.
        b.setContentIntent(PendingIntent.getActivity(this, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The channel id is set here for every version; it takes effect only from O on, where the
        // channel is created below.
        b.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.fle))
                .setContentText(getString(R.string.fle_d))
                .setSmallIcon(R.mipmap.logo)
                .setChannelId("exposureReminderChannelId").setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(((BitmapDrawable) getDrawable(R.mipmap.logo)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Log.v("EXPOSURE", "builder");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Log.v("GREATER THAN O", "yah");
            // The channel must exist before notify on O and later, since a post to an unknown
            // channel is not shown; re-creating it each time changes no user setting.
            notificationManager.createNotificationChannel(new NotificationChannel("exposureReminderChannelId", "exposureReminderChannelId", NotificationManager.IMPORTANCE_HIGH));
            b.setChannelId("exposureReminderChannelId");
        }
        // Id 2 keeps this reminder apart from the emotions (1) and OCI-R (3) notifications while
        // replacing its own earlier post.
        notificationManager.notify(notificationId, b.build());
    }

}
