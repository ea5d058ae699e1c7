/*
 * Schedules and posts a daily health tip. On boot, the receiver registers a daily repeating
 * RTC_WAKEUP alarm at the stored hour and minute that targets itself, and records in "kdate" the
 * last day treated as already handled. When that alarm fires, its intent has no action; the
 * receiver then picks a random tip, and if the time is at or past the stored time and today is
 * after kdate, it posts the tip (when HEALTH_NOTIFY is set) and moves kdate to today. State lives
 * in Utils preferences: NOTIFY_HOUR, NOTIFY_MIN, NOTIFY_TIME, HEALTH_NOTIFY, "alarm" and "kdate".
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
import com.dalvitix.HealthTips;
import com.dalvitix.support.LogUtils;
import com.dalvitix.support.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class NotificationAlertActivity extends BroadcastReceiver {
    int rndInt;
    String text = "";
    int tipCount, n = 0;
    Random rand;
    Utils util;
    Intent resultIntent;
    int id;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        util = new Utils(context);
        this.context = context;
        // Only an intent whose action is BOOT_COMPLETED reschedules the alarm. The alarm's own
        // intent carries no action and so takes the else branch that posts tips, while any other
        // action does nothing.
        if (intent.getAction()!=null) {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                Calendar calNow = Calendar.getInstance();

                LogUtils.i(util.getInt(Utils.NOTIFY_HOUR) + " Hour " + util.getInt(Utils.NOTIFY_MIN));

                Calendar calSet = (Calendar) calNow.clone();
                LogUtils.i(calNow.get(Calendar.HOUR_OF_DAY) + " getalarm 10 " + calNow.get(Calendar.HOUR));
                // NOTIFY_HOUR is a 24-hour value, set through HOUR_OF_DAY. For example, with a
                // stored 8 and 30 and the time now 09:00, today's 08:30 is not after now, so one
                // day is added and the first alarm fires at 08:30 tomorrow.
                calSet.set(Calendar.HOUR_OF_DAY, util.getInt(Utils.NOTIFY_HOUR));
                calSet
                        .set(Calendar.MINUTE, util.getInt(Utils.NOTIFY_MIN));
                calSet.set(Calendar.SECOND, 0);
                if (calSet.compareTo(calNow) <= 0) {
                    //Today Set time passed, count to tomorrow
                    calSet.add(Calendar.DATE, 1);
                }

                Intent in = new Intent(context, NotificationAlertActivity.class);
                // Request code 2 and an intent with no extras mean a later boot produces a
                // matching PendingIntent, so setRepeating replaces the earlier alarm rather than
                // adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 2, in, 0);

                AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                // Records in preferences that the alarm has been registered.
                util.setBoolean("alarm", true);

                try {
                    // The text parsed here is built in English, so its am/pm marker is read in English.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
                    // Formatting and then reparsing the current time cuts it to the minute, so it
                    // compares at the same precision as the stored NOTIFY_TIME.
                    String currentTime = dateFormat.format(new Date());       // current date
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String cdate = dateFormat2.format(new Date());      // for get current yyyymmdd date

                    Date now = dateFormat.parse(currentTime);                // convert current date to date type

                    // NOTIFY_TIME must follow the "hh:mm aa" pattern, such as "08:30 AM". A value
                    // that does not parse goes to the catch and leaves kdate unchanged.
                    Date setTime = dateFormat.parse(cdate + " " + util.getString(Utils.NOTIFY_TIME));

                    // Before today's set time, kdate becomes yesterday, so today's first alarm
                    // still counts as a new day. At or after it, kdate is today, so today's tip is
                    // skipped.
                    if (now.compareTo(setTime) < 0) {
                        // The day is DATE minus 1 and is not zero-padded, while the month is
                        // padded (3 becomes "03"). On day 1 of a month this yields day 0, which
                        // SimpleDateFormat's lenient parse later reads as the last day of the
                        // previous month.
                        int day = calNow.get(Calendar.DATE) - 1;
                        String month = "" + (calNow.get(Calendar.MONTH) + 1);
                        if (month.length() < 2)
                            month = "0" + month;
                        String kdate = calNow.get(Calendar.YEAR) + "-" + month + "-" + day;
                        util.setString("kdate", kdate);
                    } else {
                        util.setString("kdate", cdate);
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        }else {
            // An ArrayIndexOutOfBoundsException anywhere in this branch is caught and ignored,
            // which ends the branch without a notification.
            try {
                String[] tips = context.getResources().getStringArray(R.array.lbl_health_tips);
                tipCount = tips.length;
                rand = new Random();
                // An empty tips array gives tipCount - 1 = -1, and nextInt(0) throws
                // IllegalArgumentException, not caught here.
                rndInt = randInt(0, tipCount - 1);
                text = tips[rndInt];                // get random string from array

                Calendar calNow = Calendar.getInstance();

                LogUtils.i(util.getInt(Utils.NOTIFY_HOUR) + " Hour " + util.getInt(Utils.NOTIFY_MIN));
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context);
                // Same icon choice by API level as in the boot branch, but the title is the health
                // tips label and the text is the chosen tip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mbuilder.setSmallIcon(R.drawable.notify_icon)
                            .setLargeIcon(largeIcon)
                            .setContentTitle(context.getString(R.string.lbl_health_tips))
                            .setAutoCancel(true)
                            .setContentText(text);
                } else {
                    mbuilder.setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(largeIcon)
                            .setContentTitle(context.getString(R.string.lbl_health_tips))
                            .setAutoCancel(true)
                            .setContentText(text);
                }

                // The tip is only built into a notification when the alarm fires at or after the
                // stored hour and minute, so an inexact alarm that comes late still posts it.
                if (calNow.get(Calendar.HOUR_OF_DAY) * 60 + calNow.get(Calendar.MINUTE) >= util.getInt(Utils.NOTIFY_HOUR) * 60 + util.getInt(Utils.NOTIFY_MIN)) {
                    // Tapping the notification opens HealthTips with the tip text in the "text"
                    // extra.
                    resultIntent = new Intent(context, HealthTips.class);
                    resultIntent.putExtra("text",text);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mbuilder.setContentIntent(contentIntent);

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // kdate is read back with the same yyyy-MM-dd pattern it was written in.
                        // If it does not parse, the catch skips both the post and the kdate
                        // update.
                        Date lastDay = dateFormat.parse(util.getString("kdate"));

                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // Formatting and then reparsing today drops the time of day, so the
                        // comparison with kdate is made at day precision.
                        String ndate = dateFormat1.format(new Date());
                        Date today = dateFormat.parse(ndate);

                        LogUtils.i(" ", util.getString("kdate") + " kdate " + ndate);
                        LogUtils.i(" ", "compare" + today.compareTo(lastDay));

                        // Date.compareTo gives 1 only when today is later than kdate. A second
                        // alarm on the same day, or a kdate set to today at boot, therefore posts
                        // nothing.
                        if (today.compareTo(lastDay) == 1) {
                            LogUtils.i(" ", util.getString("kdate") + " kdate " + util.getBoolean(Utils.HEALTH_NOTIFY));

                            if (util.getBoolean(Utils.HEALTH_NOTIFY))
                                notificationManager.notify(1, mbuilder.build());

                            // kdate advances to today even when HEALTH_NOTIFY is off, so turning
                            // tips on later means waiting until the next day.
                            util.setString("kdate", ndate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }catch (ArrayIndexOutOfBoundsException e){}

        }

    }

    /**
     * Returns a value from min to max inclusive: nextInt(max - min + 1) gives 0 to max - min, and
     * then min is added; for example min 0 and max 9 gives 0 to 9. rand must be assigned before
     * the call, which onReceive does.
     */
    public int randInt(int min, int max) {
        return rand.nextInt((max - min) + 1) + min;
    }

}
