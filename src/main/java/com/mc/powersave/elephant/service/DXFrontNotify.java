/*
 * Sets up notification plumbing in static fields by fetching the NotificationManager and creating
 * a NotificationCompat.Builder. On Android O and later it first registers a low-importance
 * channel, which the builder must name. Each call replaces the stored manager and builder.
 */
package com.mc.powersave.elephant.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.mc.powersave.elephant.R;

public class DXFrontNotify {
    private static NotificationManager notificationManager;
    private static RemoteViews remoteViews;
    private static Notification notification;
    private static NotificationCompat.Builder builder;

    public static void showNotification(Application context){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an existing id again updates it
        // instead of adding a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "Notifa";
            String name = context.getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(id, name,  NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, id);
        }else {
            // Before O, the builder constructor takes no channel id.
            builder = new NotificationCompat.Builder(context);
        }
    }
}
