/*
 * Refreshes the prayer-time widgets when their refresh button is tapped, running briefly as a
 * foreground service. onStartCommand loads the text colours and digit preference into fields and
 * goes foreground on O and later. For each widget id in the intent it then builds fresh
 * RemoteViews, fills them only for the refresh action, and applies them as a partial update.
 * updateWidgetContent loads the schedule and writes the six times. updateRemainingTime then picks
 * the next event, highlights its row and writes the countdown. The service stops itself once it
 * has handled a non-empty id list.
 */
package com.obvaria.brarano.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.prefs.AppPreferences;
import app.prefs.PrayerSchedule;

import com.negahetazheco.brarano.R;

import java.util.Calendar;

import app.util2.CalendarFormatter;
import app.util2.ViewUtils;

public class ServiceOwghat extends Service {

    /**
     * These fields are reloaded from preferences on every start, so settings changes apply at the
     * next refresh. The helper methods read them, so they must be set before any view is filled.
     */
    Context context;
    private int normalColor;
    private int highlightColor;
    private boolean persianDigits;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;
        normalColor = AppPreferences.getWidgetOwghatTextColor(this);
        highlightColor = AppPreferences.getWidgetOwghatTextActiveColor(context);
        persianDigits = AppPreferences.getWidgetShowPersianNumber(context);

        // WidgetOwghat sends the refresh through getForegroundService on O and later, so
        // startForeground is needed here. A sticky restart brings a null intent and skips it.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && intent != null) {
            final String CHANNEL_ID = "ServiceOwghat";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setOngoing(true)
                    .setContentTitle("App is running in background")
                    .setPriority(1).setCategory("service").build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Id 6 with the data sync type keeps this notification apart from
                // ServiceAyatolkorsi's id 7.
                startForeground(6, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(6, notification);
            }
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // The ids come from the refresh PendingIntent built in WidgetOwghat. A null intent leaves
        // nothing to update.
        int[] appWidgetIds = intent != null ? intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) : null;

        // With no ids, both the loop and stopSelf are skipped, so the service stays running.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_owghat);

                // Only the refresh action fills in content; the partial update keeps the
                // background and click actions set by WidgetOwghat.
                if ("com.obvaria.brarano.widget.ACTION_REFRESH".equals(intent.getAction())) {
                    updateWidgetContent(views, context);
                }
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            }
            stopSelf();
        }

        return START_STICKY;
    }

    /**
     * Chooses the next event and writes its name and remaining time. namazCode indexes the view id
     * arrays in getter order: 0 fajr, 1 sunrise, 2 dhuhr, 3 maghrib, 4 isha, 5 last third. nFajr
     * ends up holding the minutes until the chosen event. Example at 23:00 with fajr 04:30 and
     * last third 00:50: nFajr is -1110 and nLastThird goes from -1330 to 110. Every daytime event
     * has passed, so code 5 wins with 110 minutes.
     */
    private void updateRemainingTime(Context context, RemoteViews views, PrayerSchedule prayerSchedule) {
        int namazCode = 0;
        String namazName = "";

        Calendar calendar = Calendar.getInstance();
        int cHour = calendar.get(Calendar.HOUR_OF_DAY);
        int cMin = calendar.get(Calendar.MINUTE);

        int nFajr = minutesUntil(cHour, cMin, prayerSchedule.getFajr());
        // A last third after midnight falls before fajr; once passed, the next one is tomorrow's.
        int nLastThird = minutesUntil(cHour, cMin, prayerSchedule.getLastThird());
        if (nLastThird < nFajr && nLastThird < 0)
            nLastThird += 24 * 60;
        // A last third still ahead of fajr is chosen first. At 00:20 with fajr 04:30 and last
        // third 00:50, 30 is below 250, so code 5 with 30 minutes.
        if (nLastThird >= 0 && nLastThird < nFajr) {
            nFajr = nLastThird;
            namazCode = 5;
        } else if (nFajr < 0) {

            // Fajr has passed, so each later event is tried in day order and the first that is not
            // yet past is taken.
            int nSunrise = minutesUntil(cHour, cMin, prayerSchedule.getSunrise());
            if (nSunrise >= 0) {
                nFajr = nSunrise;
                namazCode = 1;
            } else {

                int nDhuhr = minutesUntil(cHour, cMin, prayerSchedule.getDhuhr());
                if (nDhuhr >= 0) {
                    nFajr = nDhuhr;
                    namazCode = 2;
                } else {

                    int nMaghrib = minutesUntil(cHour, cMin, prayerSchedule.getMaghrib());
                    if (nMaghrib >= 0) {
                        nFajr = nMaghrib;
                        namazCode = 3;
                    } else {

                        int nIsha = minutesUntil(cHour, cMin, prayerSchedule.getIsha());
                        if (nIsha >= 0) {
                            nFajr = nIsha;
                            namazCode = 4;
                        } else {

                            // If the last third has also passed and was not moved to tomorrow, the
                            // code stays 0 and nFajr keeps fajr's negative value.
                            if (nLastThird >= 0) {
                                nFajr = nLastThird;
                                namazCode = 5;
                            }
                        }
                    }
                }
            }
        } else {
            // Fajr is still ahead and comes before any remaining last third, so it is next.
            namazCode = 0;
        }

        switch (namazCode) {
            case 0:
                namazName = context.getString(R.string.azan) + " " + context.getString(R.string.time_fajr);
                break;
            case 1:
                namazName = context.getString(R.string.time_sunrise);
                break;
            case 2:
                namazName = context.getString(R.string.azan) + " " + context.getString(R.string.time_noon);
                break;
            case 3:
                namazName = context.getString(R.string.time_sunset_long);
                break;
            case 4:
                namazName = context.getString(R.string.azan) + " " + context.getString(R.string.time_maghrib);
                break;
            case 5:
                namazName = context.getString(R.string.time_midnight);
                break;
            default:
                namazName = context.getString(R.string.azan) + " " + context.getString(R.string.time_fajr);
                break;
        }

        // All six rows are painted so the previous highlight is cleared and only the chosen row
        // keeps the highlight colour.
        highlightPrayer(views, 0, namazCode);
        highlightPrayer(views, 1, namazCode);
        highlightPrayer(views, 2, namazCode);
        highlightPrayer(views, 3, namazCode);
        highlightPrayer(views, 4, namazCode);
        highlightPrayer(views, 5, namazCode);

        // Splits the minutes into parts. 125 gives "2 hour and 5 minute" with the localized words,
        // 60 gives only the hour part, and zero or a negative count leaves the time text empty.
        int nHour = nFajr / 60;
        int nMin = nFajr % 60;
        StringBuilder sb = new StringBuilder();
        if (nHour > 0) {
            sb.append(nHour).append(" ").append(context.getString(R.string.hour));
            if (nMin > 0) {
                sb.append(" ").append(context.getString(R.string.and)).append(" ").append(nMin).append(" ").append(context.getString(R.string.minute));
            }
        } else if (nMin > 0) {
            sb.append(nMin).append(" ").append(context.getString(R.string.minute));
        }

        // The template resource must contain the literal words time and namaz. After both are
        // replaced, the whole text, label included, goes through digit localization.
        String text = context.getString(R.string.widget_owghat_desc);
        text = text.replace("time", sb.toString()).replace("namaz", namazName);
        views.setTextViewText(R.id.tvWidgetOwqhatRemainToNext, localizeDigits(text));

    }

    /**
     * Digits are converted only when the widget's Persian-number preference is on.
     */
    private String localizeDigits(String value) {
        return persianDigits ? ViewUtils.toPersianDigits(value) : value;
    }

    /**
     * Writes the date and all schedule content. Any exception while loading the schedule or
     * parsing a time, including one from minutesUntil, is logged, and the views set before it keep
     * their values.
     */
    private void updateWidgetContent(RemoteViews views, Context context) {
        CalendarFormatter calendarFormatter = new CalendarFormatter();
        views.setTextViewText(R.id.tvWidgetCurrentDate, localizeDigits(calendarFormatter.getDateText()));

        try {
            PrayerSchedule prayerSchedule = new PrayerSchedule(context, "");
            prayerSchedule.update();

            setTimeText(views, 0, prayerSchedule.getFajr());
            setTimeText(views, 1, prayerSchedule.getSunrise());
            setTimeText(views, 2, prayerSchedule.getDhuhr());
            setTimeText(views, 3, prayerSchedule.getMaghrib());
            setTimeText(views, 4, prayerSchedule.getIsha());
            setTimeText(views, 5, prayerSchedule.getLastThird());
            updateRemainingTime(context, views, prayerSchedule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTimeText(RemoteViews views, int index, String value) {
        // The index must be 0 to 5 to fit the id arrays shared with WidgetOwghat.
        views.setTextViewText(WidgetOwghat.timeViewIds[index], localizeDigits(value));
    }

    private void highlightPrayer(RemoteViews views, int index, int activeIndex) {
        views.setInt(WidgetOwghat.timeViewIds[index], "setTextColor",
                index == activeIndex ? highlightColor : normalColor);
        views.setInt(WidgetOwghat.titleViewIds[index], "setTextColor",
                index == activeIndex ? highlightColor : normalColor);
    }

    /**
     * Parses an "HH:MM" string and returns target minus now in minutes, negative once the time has
     * passed: at 13:05, "12:30" gives 750 - 785 = -35. An empty string, a missing colon or
     * non-digits throws, and updateWidgetContent catches it.
     */
    private int minutesUntil(int hour, int minute, String target) {
        String[] clock = target.split(":");
        int hrs = Integer.parseInt(clock[0]);
        int min = Integer.parseInt(clock[1]);

        int now = hour * 60 + minute;
        int nms = hrs * 60 + min;
        return nms - now;
    }
}
