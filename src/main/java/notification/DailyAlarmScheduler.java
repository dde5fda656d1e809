/*
 * Schedules and cancels a repeating daily broadcast to NotificationCalendarReciver. Both paths
 * build an equal PendingIntent, with the same receiver class and request code 998, which lets
 * cancelDailyAlarm remove the alarm that scheduleDailyAlarm registered. Scheduling is skipped when
 * the calendar-notification preference is off. Otherwise a notification is issued at once, and the
 * first alarm is set for the next midnight, computed with PersianDate, then repeated about once a
 * day.
 */
package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import persiancalendar.PersianDate;
import app.prefs.AppPreferences;

import com.obvaria.brarano.notify.NotificationCalendar;
import com.obvaria.brarano.notify.NotificationCalendarReciver;

import app.util2.DebugLog;

public class DailyAlarmScheduler
{
    public static void cancelDailyAlarm(Context context)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, NotificationCalendarReciver.class);
        //cancel old AlarmManager
        PendingIntent pendingIntent = buildAlarmIntent(context);
        // AlarmManager matches by intent equality and request code, so the freshly built
        // PendingIntent stands for the one registered earlier.
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent buildAlarmIntent(Context context)
    {
        int requestCode = 998; // Use a different requestCode for each alarm
        Intent intent = new Intent(context, NotificationCalendarReciver.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras
        // instead of creating a second one.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        // From Android 12 (API 31, S) a PendingIntent must state its mutability, and creating one
        // without FLAG_MUTABLE or FLAG_IMMUTABLE throws there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
        {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }

    private static long timeUntilMidnightMillis()
    {
        // Copies the current time, moves it one day ahead and zeroes hour, minute, second and
        // millisecond, then subtracts. For example, at 22:30:00.000 the result is 5,400,000 ms; at
        // exactly midnight it is a full 86,400,000 ms.
        PersianDate calendar = new PersianDate();
        calendar.setTimeInMillis(System.currentTimeMillis());
        PersianDate midnightCalendar = new PersianDate();
        midnightCalendar.setTimeInMillis(calendar.getTimeInMillis());
        midnightCalendar.add(Calendar.DAY_OF_YEAR, 1);
        midnightCalendar.set(Calendar.HOUR_OF_DAY, 0);
        midnightCalendar.set(Calendar.MINUTE, 0);
        midnightCalendar.set(Calendar.SECOND, 0);
        midnightCalendar.set(Calendar.MILLISECOND, 0);
        // Both objects hold the same instant, so the difference does not include the time spent
        // building the second object.
        long timeLeftTillTomorrow = midnightCalendar.getTimeInMillis() - calendar.getTimeInMillis();
        DebugLog.printSeparator();
        DebugLog.print("getStartTimeInMillis " + calendar.getTimeInMillis() + " " + calendar.getDateTimeString());
        DebugLog.print("midnightCalendar " + midnightCalendar.getTimeInMillis() + " " + midnightCalendar.getDateTimeString());
        DebugLog.print("timeUntilMidnightMillis: " + timeLeftTillTomorrow);
        return timeLeftTillTomorrow;
    }

    public static void scheduleDailyAlarm(Context context)
    {
        // When the preference is off, the method returns without issuing a notification and
        // without touching any existing alarm.
        if (!AppPreferences.getShowCalendarNotification(context)) return;

        // The notification is issued right away because the first alarm fires only at the next
        // midnight.
        NotificationCalendar.issueNotification2(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildAlarmIntent(context);

        // The delay is measured here and added to a later clock reading, so the first trigger is
        // midnight within a few milliseconds. Inexact repeating may still deliver it some time
        // later.
        long tomorrowMilis = timeUntilMidnightMillis();

        // RTC_WAKEUP expects a wall-clock time, so the delay is added to the current time
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + tomorrowMilis, AlarmManager.INTERVAL_DAY, pendingIntent);

        PersianDate calendar = new PersianDate();
        // This value is used only for the debug log below.
        calendar.setTimeInMillis(tomorrowMilis + 86400000);

        DebugLog.printSeparator();
        DebugLog.print("persianCalendar " + calendar.getDateTimeString());
        DebugLog.printSeparator();
    }
}
