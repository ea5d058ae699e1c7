/*
 * Checks the daily health-tip and measurement-reminder alarms and notifications. Helpers move the
 * default time zone so the local clock reads a chosen time, write the reminder time into shared
 * preferences, send a broadcast to a named receiver and run the main looper, and find a scheduled
 * alarm by its request code. The tests cover the settings dialog, scheduling on boot, posting at
 * most once a day as tracked by the "kdate" and "Mdate" dates, turning tips off, and a push
 * message. The zone is changed for the whole JVM, so restoreClock puts it back after each test.
 */
package com.dalvitix.support;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalvitix.ActivitySettings;
import com.dalvitix.AppTest;
import com.dalvitix.HealthTips;
import com.dalvitix.MainActivity;
import com.dalvitix.receiver.GCMReceiver;
import com.dalvitix.receiver.NotificationAlertActivity;
import com.dalvitix.receiver.NotificationMeasurement;
import com.heartbeat.monitorpro.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTest {
    /**
     * Saved when the test is constructed, before any call to clock, so restoreClock can put it
     * back.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Sets the local clock to a few seconds past the given time, by the time zone. */
    static void clock(int hour, int minute) {
        // now % day is the time since UTC midnight, so this offset makes local time read the
        // target plus 5 seconds. At 14:00 UTC with a target of 10:00 it is 36,000,000 + 5,000 -
        // 50,400,000 = -14,395,000 ms, and the local clock reads 10:00:05. A negative minute
        // counts back: clock(10, -2) reads 09:58:05.
        long day = 86400000L, now = new Date().getTime();
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L + minute * 60000L + 5000 - now % day), "Test"));
    }

    /**
     * The local date offset days from now, such as yesterday for -1. It uses the default zone, so
     * it should be called after clock to match the shifted date.
     */
    static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    void fire(Class<?> receiver, Intent intent) {
        // setClass makes the broadcast explicit, so only that receiver gets it; idling then runs
        // whatever it posted to the main looper.
        app.sendBroadcast(intent.setClass(app, receiver));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent has this request code, or null when
     * none does.
     */
    ShadowPendingIntent alarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return shadowOf(alarm.operation);
            }
        }
        return null;
    }

    void setTime(int hour, int minute) {
        // Also turns tips on. commit writes at once, so receivers fired right after read these
        // values.
        util.sp.edit().putString(Utils.NOTIFY_TIME, String.format("%02d:%02d AM", hour, minute))
                .putInt(Utils.NOTIFY_HOUR, hour).putInt(Utils.NOTIFY_MIN, minute).putBoolean(Utils.HEALTH_NOTIFY, true).commit();
    }

    @Test
    public void changingTheTimeStoresItAndSchedulesTheReminder() {
        ActivitySettings settings = start(ActivitySettings.class);
        TimePreference time = (TimePreference) settings.findPreference(Utils.NOTIFY_TIME);
        // Before any change the stored text is "10:00 AM".
        assertEquals("10:00 AM", util.getString(Utils.NOTIFY_TIME));
        time.performClick(settings.getPreferenceScreen());
        time.picker.setHour(19);
        time.picker.setMinute(45);
        ((android.app.AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog stores the time as 12-hour text plus the 24-hour hour and minute.
        assertEquals("07:45 PM 19 45", util.getString(Utils.NOTIFY_TIME) + " " + util.getInt(Utils.NOTIFY_HOUR) + " " + util.getInt(Utils.NOTIFY_MIN));
        assertEquals(NotificationMeasurement.class.getName(), alarm(3).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        // The first scheduled alarm must fire at local 19 * 60 + 45 = 1185 minutes past midnight.
        at.setTimeInMillis(alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(19 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    @Test
    public void aRebootSchedulesBothDailyAlarms() {
        setTime(10, 0);
        // Unlike fire, this broadcast names no receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 belongs to the tip alarm and 3 to the reminder alarm.
        assertEquals(NotificationAlertActivity.class.getName(), alarm(2).getSavedIntent().getComponent().getClassName());
        assertEquals(NotificationMeasurement.class.getName(), alarm(3).getSavedIntent().getComponent().getClassName());
        for (ShadowAlarmManager.ScheduledAlarm daily : alarms.getScheduledAlarms()) {
            // Every alarm scheduled on boot must repeat once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        }
    }

    @Test
    public void aLateAlarmStillPostsTheTipAndTheReminderAndAnEarlyOneNeither() {
        setTime(10, 0);
        // Fires both receivers at 09:58 and then at 10:03, each time with both dates set to
        // yesterday so neither counts as posted today. The early run must post nothing, so the
        // count of 2 at 10:03 is not carried over.
        for (int minute : new int[]{-2, 3}) {
            clock(10, minute);
            util.setString("kdate", day(-1));
            util.setString("Mdate", day(-1));
            fire(NotificationAlertActivity.class, new Intent());
            fire(NotificationMeasurement.class, new Intent());
            assertEquals(minute > 0 ? 2 : 0, shadowOf(notifications).size());
        }
    }

    @Test
    public void theTipPostsOnceADayAndNotWhenTurnedOff() {
        clock(10, 0);
        setTime(10, 0);
        util.setString("kdate", day(-1));
        // With "kdate" at yesterday and the clock at the set time, the tip posts with id 1.
        fire(NotificationAlertActivity.class, new Intent());
        Notification tip = shadowOf(notifications).getNotification(1);
        String text = shadowOf(tip).getContentText().toString();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.lbl_health_tips)).contains(text));
        Intent open = shadowOf(tip.contentIntent).getSavedIntent();
        // Tapping the tip opens HealthTips with the same text in the "text" extra.
        assertEquals(HealthTips.class.getName() + " " + text, open.getComponent().getClassName() + " " + open.getStringExtra("text"));
        notifications.cancelAll();
        // A second firing on the same day posts nothing.
        fire(NotificationAlertActivity.class, new Intent());
        assertNull(shadowOf(notifications).getNotification(1));

        // With tips off nothing posts, yet "kdate" still moves to today.
        util.setBoolean(Utils.HEALTH_NOTIFY, false);
        util.setString("kdate", day(-1));
        fire(NotificationAlertActivity.class, new Intent());
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(day(0), util.getString("kdate"));
    }

    @Test
    public void theReminderPostsOnceADayAtTheSetTime() {
        // The reminder posts with id 3, shows lbl_notify_text and opens MainActivity.
        clock(19, 45);
        setTime(19, 45);
        util.setString("Mdate", day(-1));
        fire(NotificationMeasurement.class, new Intent());
        Notification reminder = shadowOf(notifications).getNotification(3);
        assertEquals(app.getString(R.string.lbl_notify_text), shadowOf(reminder).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        notifications.cancelAll();
        fire(NotificationMeasurement.class, new Intent());
        assertNull(shadowOf(notifications).getNotification(3));
        // Firing also moves "Mdate" to today, which is what blocks the second post.
        assertEquals(day(0), util.getString("Mdate"));
    }

    @Test
    public void aPushMessagePostsItsText() {
        // The message extra of a RECEIVE intent becomes the text of notification 2, which opens
        // MainActivity.
        fire(GCMReceiver.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New tips are in"));
        Notification push = shadowOf(notifications).getNotification(2);
        assertEquals("New tips are in", shadowOf(push).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
