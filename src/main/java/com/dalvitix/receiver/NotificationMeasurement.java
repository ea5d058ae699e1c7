/*
 * Schedules and shows a daily reminder notification. On a boot broadcast it rebuilds a daily
 * repeating RTC_WAKEUP alarm at the stored hour and minute, aimed back at this receiver with
 * request code 3. It also seeds the "Mdate" preference with the last day the reminder counts as
 * handled. When that alarm fires, the intent has no action. The receiver then posts notification
 * 3, which opens MainActivity, only once the set time has passed, today is later than Mdate, and
 * HEALTH_NOTIFY is on. Mdate is the shared state that limits the reminder to one per day, and any
 * other action is ignored.
 */
package com.dalvitix.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.heartbeat.monitorpro.R;
import com.dalvitix.MainActivity;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class NotificationMeasurement extends BroadcastReceiver {

    String text = "";
    int total = 0, count, rndInt;
    int id;
    Utils utils;
    Context context;
    Intent resultIntent;
    Random rand;

    @Override
    public void onReceive(Context context, Intent intent1) {
        // A fresh Utils is built from the caller's context on each broadcast, since the receiver
        // may be a new instance every time.
        utils = new Utils(context);
        this.context = context;
        if (intent1.getAction() != null) {
            if (intent1.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                Calendar calNow = Calendar.getInstance();
                LogUtils.i(utils.getInt(Utils.NOTIFY_HOUR) + " Hour " + utils.getInt(Utils.NOTIFY_MIN));

                Calendar calSet = (Calendar) calNow.clone();
                LogUtils.i(calNow.get(Calendar.HOUR_OF_DAY) + " getalarm 10 " + calNow.get(Calendar.HOUR));

                // Example: with 08:30 stored and a boot at 09:00, calSet first holds today 08:30.
                // That is not after now, so the next line moves it to tomorrow.
                calSet.set(Calendar.HOUR_OF_DAY, utils.getInt(Utils.NOTIFY_HOUR));
                calSet.set(Calendar.MINUTE, utils.getInt(Utils.NOTIFY_MIN));
                calSet.set(Calendar.SECOND, 0);

                if (calSet.compareTo(calNow) <= 0) { //Today Set time passed, count to tomorrow
                    calSet.add(Calendar.DATE, 1);

                }
                Intent intent = new Intent(context, NotificationMeasurement.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, 0);//Finally, apply Pendingintent and time to Alarmmanager
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//Get AlarmManager instance
                // The reminder repeats daily at the set time.
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);
                // Records that the daily alarm has been scheduled.
                utils.setBoolean("alarm", true);

                try {
                    // NOTIFY_TIME must be parseable as "hh:mm aa" (for example "08:30 AM").
                    // Otherwise the ParseException is only printed and Mdate is left as it was.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
                    String currentTime = sdf.format(new Date());
                    String cdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    Date now = sdf.parse(currentTime);
                    Date setTime = sdf.parse(cdate + " " + utils.getString(Utils.NOTIFY_TIME));
                    // If the boot comes before today's set time, Mdate becomes yesterday so
                    // today's alarm still posts. Otherwise Mdate is today, so the slot that has
                    // already passed stays silent until tomorrow.
                    if (now.compareTo(setTime) < 0) {
                        // The day is reduced by one and left unpadded, while the month is padded.
                        // For example, the 15th of March gives "…-03-14".
                        int day = calNow.get(Calendar.DAY_OF_MONTH) - 1;
                        int month = calNow.get(Calendar.MONTH) + 1;
                        String s = month + "";
                        if (s.length() < 2) {
                            s = "0" + s;
                        }
                        String mdate = calNow.get(Calendar.YEAR) + "-" + s + "-" + day;
                        utils.setString("Mdate", mdate);
                    } else {
                        utils.setString("Mdate", cdate);
                    }
                } catch (
                        ParseException e
                        )

                {
                    e.printStackTrace();
                }


            }

        } else

        {
            // The alarm intent built above carries no action, so every scheduled firing lands in
            // this branch.
            text = context.getString(R.string.lbl_notify_text);
            Calendar calNow = Calendar.getInstance();

            LogUtils.i(utils.getInt(Utils.NOTIFY_HOUR) + " Hour " + utils.getInt(Utils.NOTIFY_MIN));
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context);

            // Lollipop and later get the dedicated notify_icon as the small icon, while older
            // releases reuse the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mbuilder.setSmallIcon(R.drawable.notify_icon).setLargeIcon(largeIcon)
                        .setContentTitle(context.getString(R.string.app_name)).setAutoCancel(true)
                        .setContentText(text);
            } else {
                mbuilder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(largeIcon)
                        .setContentTitle(context.getString(R.string.app_name)).setAutoCancel(true)
                        .setContentText(text);
            }

            // Only an alarm landing at or after the configured hour and minute proceeds, so an
            // inexact alarm that comes late still counts.
            if (calNow.get(Calendar.HOUR_OF_DAY) * 60 + calNow.get(Calendar.MINUTE) >= utils.getInt(Utils.NOTIFY_HOUR) * 60 + utils.getInt(Utils.NOTIFY_MIN)) {
                resultIntent = new Intent(context, MainActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The truncated current time serves as the request code, so each posted
                // notification gets its own one-shot PendingIntent instead of reusing an earlier
                // one.
                PendingIntent contentIntent = PendingIntent
                        .getActivity(context, (int) System.currentTimeMillis(), resultIntent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                mbuilder.setContentIntent(contentIntent);
                try {
                    // Both dates are parsed with the day-only pattern, so they compare as midnight
                    // of their calendar days.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date lastDay = sdf.parse(utils.getString("Mdate"));
                    String ndate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    Date today = sdf.parse(ndate);
                    LogUtils.i(" ", utils.getString("Mdate") + " Mdate " + ndate);
                    LogUtils.i(" ", "compare" + today.compareTo(lastDay));
                    // Date.compareTo yields 1 only when today is strictly after lastDay. This lets
                    // repeated or late firings on the same day through this check at most once.
                    if (today.compareTo(lastDay) == 1) {
                        LogUtils.i(" ", utils.getString("Mdate") + " Mdate " + utils.getBoolean(Utils.HEALTH_NOTIFY));
                        if (utils.getBoolean(Utils.HEALTH_NOTIFY))
                            notificationManager.notify(3, mbuilder.build());
                        // Mdate advances even when HEALTH_NOTIFY is off, so turning it on later
                        // that day posts nothing until the next day.
                        utils.setString("Mdate", ndate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }

        }
    }
}
