/*
 * Schedules a daily broadcast to AlarmReceiverFeature at 9:45 local time. The last-notification
 * date read through PreferenceHelper decides whether the first firing falls today or tomorrow.
 * Each call cancels the alarm held by an equal PendingIntent before setting the new one, so
 * calling it again replaces the schedule rather than adding another.
 */
package com.km.textoverphoto.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.km.textoverphoto.receivers.AlarmReceiverFeature;

import java.util.Calendar;

public class AlarmScheduler {
    public static void scheduleDailyAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();

        // A stored date of -1 sends the first alarm to tomorrow.
        if (PreferenceHelper.getLastNotifDate(context) == -1) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 9 &&
                !TimeUtils.hasDaysElapsed(PreferenceHelper.getLastNotifDate(context), 1)) {
            // From 9:00 on, if a full day has not yet passed since the last notification, the
            // start moves to tomorrow. Otherwise today's 9:45 is kept, which can already be in the
            // past.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        }

        // Only the day was changed above. The time is now pinned to 9:45:00, and the milliseconds
        // stay as they were in the current time.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 45);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(context, AlarmReceiverFeature.class);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first removes an earlier alarm that used an equal PendingIntent, meaning the
        // same receiver and request code 0.
        alarmManager.cancel(pendingIntent);

        // The interval is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. RTC_WAKEUP measures
        // wall-clock time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                24 * 60 * 60 * 1000,
                pendingIntent);
    }
}
