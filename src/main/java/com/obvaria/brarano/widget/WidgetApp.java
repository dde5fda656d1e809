/*
 * Draws the app's shortcut widget: the date in Persian digits, the weekday name with a matching
 * image, and tap targets. These open activities or toggle ServiceAyatolkorsi's playback. One
 * RemoteViews is built per onUpdate and pushed to every widget id, so all instances look the same.
 * Each target is a PendingIntent, and only its request code and intent identity, not its extras,
 * keep two targets apart.
 */
package com.obvaria.brarano.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.obvaria.brarano.ui.activity.ActivityEstekhare;
import com.obvaria.brarano.ui.activity.ActivityTelralorQuranPersonal;
import com.obvaria.brarano.ui.activity.ActivityStartup;
import com.obvaria.brarano.ui.activity.ActivityZekrShomar;
import com.negahetazheco.brarano.R;

import app.util2.CalendarFormatter;
import app.util2.ViewUtils;

public class WidgetApp extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_app);

        CalendarFormatter calendarFormatter = new CalendarFormatter();
        // Unlike WidgetOwghat, digits here are always converted, with no preference check.
        views.setTextViewText(R.id.txtِWidgetCurrentDate, ViewUtils.toPersianDigits(calendarFormatter.getDateText()));
        // The lowercased day name is matched by its first three letters. If none matches, the day
        // text and image stay as the layout defines them.
        String wday = new CalendarFormatter().getDayName().toLowerCase();
        if (wday.startsWith("sat")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_sat));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_sat);
        } else if (wday.startsWith("sun")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_sun));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_sun);
        } else if (wday.startsWith("mon")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_mon));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_mon);
        } else if (wday.startsWith("tue")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_tue));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_tue);
        } else if (wday.startsWith("wed")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_wed));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_wed);
        } else if (wday.startsWith("thu")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_thu));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_thu);
        } else if (wday.startsWith("fri")) {
            views.setTextViewText(R.id.txtِWidgetCurrentDay, context.getResources().getString(R.string.day_fri));
            views.setImageViewResource(R.id.imgWidgetZekr, R.drawable.zekr_day_fri);
        }

        Intent intentDay = new Intent(context, ActivityStartup.class);
        Intent intentEstekhare = new Intent(context, ActivityEstekhare.class);
        Intent intentZekr = new Intent(context, ActivityZekrShomar.class);
        // This opens the same activity as intentZekr. The forZekrDay extra marks the entry for the
        // day's image.
        Intent intentZekrDay = new Intent(context, ActivityZekrShomar.class);
        intentZekrDay.putExtra("forZekrDay", true);
        Intent intentTelralor = new Intent(context, ActivityTelralorQuranPersonal.class);
        Intent intentAyatolkorsi = new Intent(context, ServiceAyatolkorsi.class);

        // FLAG_MUTABLE is passed only from S on, where a mutability flag is required.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        PendingIntent pendingIntentDay = PendingIntent.getActivity(context, 0, intentDay, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentEstekhare = PendingIntent.getActivity(context, 0, intentEstekhare, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentZekr = PendingIntent.getActivity(context, 0, intentZekr, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 1 keeps this apart from pendingIntentZekr. PendingIntent matching ignores
        // extras, so with code 0 both taps would share one intent, and FLAG_UPDATE_CURRENT would
        // give both the forZekrDay extra.
        PendingIntent pendingIntentZekrDay = PendingIntent.getActivity(context, 1, intentZekrDay, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentTelralor = PendingIntent.getActivity(context, 0, intentTelralor, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingIntentService;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On O and later the service starts in the foreground, which lets a widget tap start
            // it while the app is in the background. ServiceAyatolkorsi meets this by calling
            // startForeground.
            pendingIntentService = PendingIntent.getForegroundService(context, 0, intentAyatolkorsi, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntentService = PendingIntent.getService(context, 0, intentAyatolkorsi, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.llWidgetDay, pendingIntentDay);
        views.setOnClickPendingIntent(R.id.llWidgetEstekhare, pendingIntentEstekhare);
        views.setOnClickPendingIntent(R.id.llWidgetZekrShomar, pendingIntentZekr);
        views.setOnClickPendingIntent(R.id.llWidgetTelralor, pendingIntentTelralor);
        views.setOnClickPendingIntent(R.id.llWidgetZekr, pendingIntentZekrDay);
        views.setOnClickPendingIntent(R.id.llWidgetAyatolkorsi, pendingIntentService);

        // A single call applies the same views to every id passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

}
