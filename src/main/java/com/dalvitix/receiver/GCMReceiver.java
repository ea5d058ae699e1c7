/*
 * Turns an incoming broadcast into a status bar notification. The "message" extra is read and,
 * when present, becomes the text of a notification titled with the app name that opens
 * MainActivity. The three message-type branches compare that same extra against
 * GoogleCloudMessaging constants but do nothing, so the notification is posted whether or not the
 * text matches one of them. Every post uses notification id 2, so a new message replaces the
 * previous one.
 */
package com.dalvitix.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.heartbeat.monitorpro.R;
import com.dalvitix.MainActivity;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

public class GCMReceiver extends BroadcastReceiver {
    Utils util;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging
                .getInstance(context);
        // The extra named "message" serves both as the type that is compared and as the
        // notification text.
        String messageType = intent.getStringExtra("message");
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

        }
        util = new Utils(context);
        // A broadcast without this extra posts nothing and only logs null.
        if (messageType != null) {

            generateNotification(context, messageType);
        }
        LogUtils.e("messgetype " + messageType);
    }

    private static void generateNotification(Context context, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
        // delivers the intent to it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the current time cast to int as the request code makes each PendingIntent
        // distinct. If a code ever repeats, FLAG_UPDATE_CURRENT replaces the extras of the
        // existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Any exception while decoding the icon or building the notification is printed, and no
        // notification is posted.
        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(
                    context);
            // From Lollipop on, the small icon is notify_icon; earlier versions use the launcher
            // icon. Both branches otherwise set the same fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mbuilder.setSmallIcon(R.drawable.notify_icon)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(message).setContentIntent(contentIntent);
            }else {
                mbuilder.setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(message).setContentIntent(contentIntent);
            }

            notificationManager.notify(2, mbuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
