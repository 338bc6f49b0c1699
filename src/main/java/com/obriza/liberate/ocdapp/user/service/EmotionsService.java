/*
 * Posts one reminder notification that opens EmotionsQuizActivity with the "type" extra
 * "necessary". The post happens in onCreate, which runs only when the service is not already
 * running. The service never stops itself, so further starts while it lives post nothing new. From
 * Android O on, the high-importance "emotions" channel is created before posting.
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
import com.obriza.liberate.ocdapp.user.activity.EmotionsQuizActivity;

import java.util.Random;

public class EmotionsService extends Service {
    public EmotionsService(){

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is refused.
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
        // The default return is START_STICKY for current targets, so if the process is killed the
        // service comes back through onCreate and posts again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void showNotification(){
        Log.v("SERVICE", "emotion");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "emotions");
        Random random = new Random();
        int notificationId = 1;
        Log.v("EMOTIONS", "random");
        Log.v("NOTIFICATION ID", String.valueOf(notificationId));
        Intent intent = new Intent(this, EmotionsQuizActivity.class);
        intent.putExtra("type", "necessary");
        // Request code 1600 with FLAG_UPDATE_CURRENT lets a later post reuse the same pending
        // intent with fresh extras; FLAG_IMMUTABLE keeps the receiver from changing them.
        b.setContentIntent(PendingIntent.getActivity(this, 1600, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Priority and sound govern the alert before O; from O on the channel's importance decides
        // instead.
        b.setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getString(R.string.ee))
                .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                .setContentText(getString(R.string.ee_d))
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(((BitmapDrawable) getDrawable(R.mipmap.logo)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Channels exist only from API 26; creating an existing id again leaves the importance the
        // user chose unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel("emotions", "Entering Emotions", NotificationManager.IMPORTANCE_HIGH);
            b.setChannelId("emotions");
            notificationManager.createNotificationChannel(mChannel);
        }
        // Id 1 makes a new post replace this service's earlier one instead of stacking; the
        // exposure and OCI-R services use ids 2 and 3, so the three reminders stay separate.
        notificationManager.notify(1, b.build());
    }

}
