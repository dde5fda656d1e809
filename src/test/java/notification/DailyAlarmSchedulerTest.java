/*
 * Checks the daily calendar notification. Scheduling posts the notification at once and sets a
 * repeating alarm, and the alarm's receiver starts the service that rebuilds the notification.
 * cancelDailyAlarm removes the alarm, and a boot broadcast schedules nothing while the setting is
 * off. The assertions read the alarm and notification shadows, and the Paint shadow is installed
 * for the whole class.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import com.obvaria.brarano.notify.NotificationCalendarReciver;
import com.obvaria.brarano.notify.NotificationCalendarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPaint;

import java.util.Calendar;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DailyAlarmSchedulerTest.MetricsPaint.class)
public class DailyAlarmSchedulerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow wraps the application's alarm service, so alarms set by the code under test
     * appear in it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void scheduleShowsTheNotificationAndRepeatsFromMidnight() {
        AppPreferences.setShowCalendarNotification(context, true);
        DailyAlarmScheduler.scheduleDailyAlarm(context);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must already be posted under id 999 when scheduling returns, before any
        // alarm has fired.
        assertNotNull(shadowOf(manager).getNotification(999));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour times 60 plus minutes is 0 only at local midnight.
        assertEquals(0, trigger.get(Calendar.HOUR_OF_DAY) * 60 + trigger.get(Calendar.MINUTE));

        // The alarm's broadcast starts the service that re-issues the notification.
        new NotificationCalendarReciver().onReceive(context, new Intent());
        assertEquals(NotificationCalendarService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());

        DailyAlarmScheduler.cancelDailyAlarm(context);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootSchedulesNothingWhenTheNotificationIsOff() {
        AppPreferences.setShowCalendarNotification(context, false);
        // With the setting off, the boot action must leave no alarm behind.
        new NotificationCalendarReciver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** Legacy graphics leaves Paint without font metrics; the calendar's text bitmaps need a height. */
    @Implements(Paint.class)
    public static class MetricsPaint extends ShadowPaint {
        /**
         * Ascent is negative above the baseline. A text size of 20 gives ascent -20 and descent 5,
         * so a line is 25 pixels tall.
         */
        @Implementation protected float ascent() { return -getTextSize(); }
        @Implementation protected float descent() { return getTextSize() / 4; }
    }
}
