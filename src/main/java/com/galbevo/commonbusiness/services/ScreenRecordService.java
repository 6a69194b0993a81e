/*
 * Bound service that, from API 26 on, promotes itself to the foreground as soon as it is created.
 * It posts a minimum-importance notification on a channel whose id is the package name, and
 * cancels notification 100 when destroyed. onBind returns a LocalBinder created in the
 * constructor; that binder declares no members, so binding gives clients a connection but no
 * service methods to call.
 */
package com.galbevo.commonbusiness.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.galbevo.commonbusiness.R;

public class ScreenRecordService extends Service {
    public Binder binder;

    public class LocalBinder extends Binder{

    }

    public ScreenRecordService(){
        binder = new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAsForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Defers to Service's default return value; the intent is not read.
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startAsForeground() {
        // Below API 26 (O), startForeground is never called and no notification is posted.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 通知渠道的id
            String id = getPackageName();
            CharSequence name = "录制服务"; // 用户可以看到的通知渠道的名字.
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = buildNotification();
            // Id 100 must match the one cancelNotification cancels in onDestroy.
            startForeground(100, notification);
        }
    }


    public final void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
    }

    public final Notification buildNotification(){
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // From API 26 a notification is built with a channel id; the package name matches the
            // channel created in startAsForeground.
            builder = new Notification.Builder(this, getPackageName());
        }else{
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.icon_launcher)
               .setContentTitle("录制服务")
               .setContentText("运行中...");

        return builder.build();
    }
}
