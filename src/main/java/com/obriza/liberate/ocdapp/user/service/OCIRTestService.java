/*
 * Posts the OCI-R test reminder, which opens EnterOCIRScoreActivity with the "type" extra
 * "necessary". Unlike the emotions and exposure services, this one stops itself from onCreate's
 * follow-up call. The next start therefore builds a fresh instance and reaches the post again. The
 * notification uses id 3, request code 3 and, from O on, the high-importance "ocir" channel.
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
import com.obriza.liberate.ocdapp.user.activity.EnterOCIRScoreActivity;

import java.util.Random;

public class OCIRTestService  extends Service {
    public OCIRTestService(){

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
    public void startNotificationListener(){
        showNotification();
    }
    @Override
    public void onCreate() {
        // onStartCommand then stops the service, so each start posts once.
        startNotificationListener();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification was posted in onCreate, so the service's work is done.
        stopSelf(startId);
        // stopSelf with a start id stops only if no newer start has arrived; once stopped this
        // way, the START_STICKY from super does not bring the service back.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void showNotification(){
        Log.v("SERVICE ocir", "called");
        Random random = new Random();
        int notificationId = 3;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "ocir");

        // The screen that enters the score and shows the OCI-R reference sheet.
        Intent intent = new Intent(this, EnterOCIRScoreActivity.class);
        intent.putExtra("type", "necessary");
        // Request code 3 with FLAG_UPDATE_CURRENT reuses one pending intent across posts and
        // refreshes its extras; FLAG_IMMUTABLE keeps the receiver from altering them.
        b.setContentIntent(PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        b.setColor(getResources().getColor(R.color.colorPrimary)).setContentTitle(getString(R.string.ott))
                .setContentText(getString(R.string.ott_d)).setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX).setSmallIcon(R.mipmap.logo)
                .setLargeIcon(((BitmapDrawable) getDrawable(R.mipmap.logo)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The channel is created only from API 26 on, and before notify, so the post has a channel
        // to land in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ocir", "OCI-R Test", NotificationManager.IMPORTANCE_HIGH);
            b.setChannelId("ocir");
            notificationManager.createNotificationChannel(mChannel);
        }
        // Id 3 replaces an earlier OCI-R reminder without touching the notifications with ids 1
        // and 2.
        notificationManager.notify(notificationId, b.build());
    }
}
