/*
 * Handles the calendar broadcasts. After boot it reschedules the daily alarm through
 * DailyAlarmScheduler. Any other broadcast starts NotificationCalendarService, which refreshes the
 * calendar notification. On O and later, startForegroundService is used, and the service must then
 * call startForeground promptly.
 */
package com.obvaria.brarano.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import notification.DailyAlarmScheduler;

import app.util2.DebugLog;

public class NotificationCalendarReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.w("CalendarReciver ", "CalendarReciver start !!!");
        DebugLog.trace();

        // Only boot is special-cased, so every other action delivered here starts the service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            DailyAlarmScheduler.scheduleDailyAlarm(context);
        }else {

            Intent service = new Intent(context, NotificationCalendarService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }


}
