/*
 * Renders the prayer-time widget: the date, six schedule times, a countdown to the next event with
 * its row highlighted, and a background built from the stored colour and transparency. onUpdate
 * loads the colours and digit preference into fields, then fills the views through helpers that
 * ServiceOwghat mirrors. It also wires four tap targets, including a refresh button that sends the
 * widget ids to ServiceOwghat. ServiceOwghat refreshes with partial updates and relies on the
 * background and click actions set here. The two id arrays are public and shared with
 * ServiceOwghat.
 */
package com.obvaria.brarano.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import app.prefs.AppPreferences;
import app.prefs.PrayerSchedule;
import app.prefs.ColorUtils;

import com.obvaria.brarano.ui.activity.ActivityConfigWidgetOwghat;
import com.obvaria.brarano.ui.activity.ActivityOwghat;
import com.obvaria.brarano.ui.activity.ActivityStartup;
import com.negahetazheco.brarano.R;

import java.util.Calendar;

import app.util2.CalendarFormatter;
import app.util2.StringUtils;
import app.util2.ViewUtils;

public class WidgetOwghat extends AppWidgetProvider {

    /**
     * Title views follow the order of the schedule getters passed to setTimeText, fajr through
     * last third, which is also the namazCode order. timeViewIds must keep the same order and
     * length of six.
     */
    public static final int[] titleViewIds = new int[]{R.id.tvTimeFajrTitle,
            R.id.tvTimeSunriseTitle, R.id.tvTimeNoonTitle,
            R.id.tvTimeSunsetTitle, R.id.tvTimeMaghribTitle,
            R.id.tvTimeMidnightTitle};

    public static final int[] timeViewIds = new int[]{R.id.tvTimeFajr,
            R.id.tvTimeSunrise, R.id.tvTimeNoon, R.id.tvTimeSunset,
            R.id.tvTimeMaghrib, R.id.tvTimeMidnight};

    /**
     * Set at the start of onUpdate and read by the helpers, so they must be loaded before any view
     * is filled.
     */
    private int backgroundColor;
    private int backgroundOpacity;
    private int normalColor;
    private int highlightColor;
    private boolean persianDigits;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_owghat);

        backgroundColor = AppPreferences.getWidgetOwghatBgColor(context);
        backgroundOpacity = AppPreferences.getWidgetOwghatBgTransparency(context);
        normalColor = AppPreferences.getWidgetOwghatTextColor(context);
        highlightColor = AppPreferences.getWidgetOwghatTextActiveColor(context);
        persianDigits = AppPreferences.getWidgetShowPersianNumber(context);

        CalendarFormatter calendarFormatter = new CalendarFormatter();
        views.setTextViewText(R.id.tvWidgetCurrentDate, localizeDigits(calendarFormatter.getDateText()));
        // The date uses the highlight colour, while the countdown uses the normal one.
        views.setInt(R.id.tvWidgetCurrentDate, "setTextColor", highlightColor);

        // A failure while loading the schedule or parsing a time is logged, and the background and
        // tap targets below are still set.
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

        // ColorUtils combines colour and transparency into a string for Color.parseColor.
        // parseColor throws on a string it cannot parse, and this call sits outside the try.
        views.setInt(R.id.llWidgetOwghat, "setBackgroundColor", Color.parseColor(ColorUtils.getColor(backgroundColor, backgroundOpacity)));

        Intent intentRefresh = new Intent(context, ServiceOwghat.class);
        // ServiceOwghat checks this action before filling any content. The ids tell it which
        // widgets to update.
        intentRefresh.setAction("com.obvaria.brarano.widget.ACTION_REFRESH");
        intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        PendingIntent pendingIntentRefresh;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Request code 0 with FLAG_UPDATE_CURRENT means each update replaces the stored ids in
            // the same PendingIntent, since extras don't make PendingIntents distinct.
            pendingIntentRefresh = PendingIntent.getForegroundService(context, 0, intentRefresh, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntentRefresh = PendingIntent.getService(context, 0, intentRefresh, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.imgWidgetOwghatRefresh, pendingIntentRefresh);

        Intent intentStart = new Intent(context, ActivityStartup.class);
        PendingIntent pNewStart = PendingIntent.getActivity(context, 0, intentStart, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.tvWidgetAppName, pNewStart);

        Intent intentConfig = new Intent(context, ActivityConfigWidgetOwghat.class);
        PendingIntent pNewConfig = PendingIntent.getActivity(context, 0, intentConfig, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgWidgetOwghatSetting, pNewConfig);

        Intent intentOwghat = new Intent(context, ActivityOwghat.class);
        // A tap on the widget body opens ActivityOwghat. The refresh, settings and app-name views
        // carry their own targets.
        views.setOnClickPendingIntent(R.id.llWidgetOwghat, PendingIntent.getActivity(context, 0, intentOwghat, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

        appWidgetManager.updateAppWidget(appWidgetIds, views);

    }

    /**
     * Uses the same selection as ServiceOwghat, with this class's minutesUntil, and also sets the
     * countdown colour. Example at 13:00 with fajr 04:30, sunrise 06:00, dhuhr 12:10, maghrib
     * 18:00 and last third 00:50: nFajr is -510 and nLastThird goes from -730 to 710, which is not
     * below -510. Sunrise (-420) and dhuhr (-50) are skipped, and maghrib is picked at 300
     * minutes, code 3, text "5 hour".
     */
    private void updateRemainingTime(Context context, RemoteViews views, PrayerSchedule prayerSchedule) {
        int namazCode = 0;
        String namazName;

        Calendar calendar = Calendar.getInstance();
        int cHour = calendar.get(Calendar.HOUR_OF_DAY);
        int cMin = calendar.get(Calendar.MINUTE);

        int nFajr = minutesUntil(cHour, cMin, prayerSchedule.getFajr());
        // A last third after midnight falls before fajr; once passed, the next one is tomorrow's.
        int nLastThird = minutesUntil(cHour, cMin, prayerSchedule.getLastThird());
        // A passed last third is moved to tomorrow only when it is also below fajr's value. A
        // passed last third with a larger value than fajr's is left negative.
        if (nLastThird < nFajr && nLastThird < 0)
            nLastThird += 24 * 60;
        if (nLastThird >= 0 && nLastThird < nFajr) {
            nFajr = nLastThird;
            namazCode = 5;
        } else if (nFajr < 0) {
            namazCode = 0;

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

                            // This is reached only when fajr and every event from sunrise to isha
                            // have passed.
                            if (nLastThird >= 0) {
                                nFajr = nLastThird;
                                namazCode = 5;
                            }
                        }
                    }
                }
            }
        } else {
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

        highlightPrayer(views, 0, namazCode);
        highlightPrayer(views, 1, namazCode);
        highlightPrayer(views, 2, namazCode);
        highlightPrayer(views, 3, namazCode);
        highlightPrayer(views, 4, namazCode);
        highlightPrayer(views, 5, namazCode);

        // nFajr now holds the minutes to the chosen event. 75 gives "1 hour and 15 minute", and 0
        // or less gives empty time text.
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

        String text = context.getString(R.string.widget_owghat_desc);
        text = text.replace("time", sb.toString()).replace("namaz", namazName);

        views.setTextViewText(R.id.tvWidgetOwqhatRemainToNext, localizeDigits(text));
        // ServiceOwghat does not set this colour, so the one applied here persists through its
        // partial updates.
        views.setInt(R.id.tvWidgetOwqhatRemainToNext, "setTextColor", normalColor);

    }

    private String localizeDigits(String value) {
        return persianDigits ? ViewUtils.toPersianDigits(value) : value;
    }

    private void setTimeText(RemoteViews views, int index, String value) {
        views.setTextViewText(timeViewIds[index], localizeDigits(value));
    }

    /**
     * Paints both the time and the title of one row. It is called for all six rows so only the
     * active one keeps the highlight.
     */
    private void highlightPrayer(RemoteViews views, int index, int activeIndex) {
        views.setInt(timeViewIds[index], "setTextColor",
                index == activeIndex ? highlightColor : normalColor);
        views.setInt(titleViewIds[index], "setTextColor",
                index == activeIndex ? highlightColor : normalColor);
    }

    /**
     * Returns target minus now in minutes, negative once the time has passed: at 13:05, "12:30"
     * gives -35. At 13:05 an empty time returns 785. A malformed non-empty time throws, and
     * onUpdate catches it.
     */
    private int minutesUntil(int hour, int minute, String target) {
        int result = hour * 60 + minute;

        // An empty time yields the current minute of the day
        if (!StringUtils.isEmptyOrNull(target)) {
            String[] clock = target.split(":");
            int hrs = Integer.parseInt(clock[0]);
            int min = Integer.parseInt(clock[1]);
            int nms = hrs * 60 + min;
            result = nms - result;
        }

        return result;
    }

}
