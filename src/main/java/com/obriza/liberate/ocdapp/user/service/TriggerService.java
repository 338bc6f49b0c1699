/*
 * Posts a high-priority notification that opens TriggerEntryActivity when tapped. Posting runs in
 * onCreate, and onStartCommand stops the service, so one notification is shown each time the
 * service is created. Unlike RemindersService it does not check for a signed-in user, and it uses
 * notification id 6.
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
import com.obriza.liberate.ocdapp.user.activity.TriggerEntryActivity;

public class TriggerService extends Service {
    public TriggerService() {

    }

    public void startNotificationListener() {
        showNotification();
    }


    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the notification is posted while the service is still
        // being created.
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
        Log.v("SERVICE", "trigger");
        String channelId = "triggerEntryChannelId";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        Intent triggerIntent = new Intent(this, TriggerEntryActivity.class);

        //make the intent to launch the activity
        PendingIntent triggerPendingIntent = PendingIntent.getActivity(this, 34, triggerIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        //set attributes for builder
        builder.setContentTitle(this.getString(R.string.te)).setContentText(this.getString(R.string.te_d)).setChannelId(channelId).setContentIntent(triggerPendingIntent).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setSmallIcon(R.mipmap.logo).setLargeIcon(((BitmapDrawable) this.getDrawable(R.mipmap.logo)).getBitmap()).setColor(this.getResources().getColor(R.color.colorPrimary));
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder was given "triggerEntryChannelId", but on Android O and later the
        // "reminders" channel is created and set instead. This notification therefore shares that
        // channel and its user settings with the reminders notification; below O the channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            builder.setChannelId("reminders");
        }
        // The fixed id lets the notification be updated or cancelled later.
        mNotificationManager.notify(6, builder.build());
    }

    // Must override this; binding is not supported
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
