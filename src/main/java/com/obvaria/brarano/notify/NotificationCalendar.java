/*
 * Builds and posts an ongoing calendar notification with id 999. issueNotification2 computes
 * today's Persian date and a Hijri date, and renderTextBitmap draws each text line into a bitmap
 * using a font from assets and colors from preferences. The bitmaps are placed in a RemoteViews
 * layout. buildNotification creates the "BraranoCalendar" channel when needed and picks the small
 * icon by day of month. intNotificationClick attaches a tap intent to ActivityStartup before the
 * notification is posted, and hideNotification cancels the same id.
 */
package com.obvaria.brarano.notify;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.prefs.AppPreferences;

import com.obvaria.brarano.ui.activity.ActivityStartup;
import com.negahetazheco.brarano.R;

import java.util.Calendar;

import persiancalendar.PersianDate;

import app.util2.DebugLog;
import app.util2.ViewUtils;

import app.calendar.HijriDate;
import app.calendar.CalendarUtils;

import converter.DateConverter;

public class NotificationCalendar {

    public static String logTag = "NotificationCalendar";
    /**
     * Cached only by hideNotification. issueNotification2 looks up its own manager instead.
     */
    private static NotificationManager notificationManager;

    /**
     * On O and later, the channel is created only if it is missing, so an existing channel with
     * this id keeps its settings. The title is today's date, and the small icon is chosen by day
     * of month.
     */
    public static NotificationCompat.Builder buildNotification(NotificationManager notifyMgr, Context context, RemoteViews contentView) {
        // My Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notifyMgr.getNotificationChannel("BraranoCalendar") == null) {
            NotificationChannel channel = new NotificationChannel(
                    "BraranoCalendar", "BraranoCalendar",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notifyMgr.createNotificationChannel(channel);
        }

        final PersianDate today = new PersianDate();
        final int dayOfMonth = today.getDay();
        final int iconResId = getNotificationIcon(dayOfMonth);
        // Priority -1 is low. Ongoing with no auto-cancel means the notification stays until it is
        // cancelled or replaced under id 999.
        return new NotificationCompat.Builder(context, "BraranoCalendar")
                .setContentTitle(today.getDateString())
                .setSmallIcon(iconResId)
                .setPriority(-1)
                .setChannelId("BraranoCalendar")
                .setOngoing(true)
                .setAutoCancel(false)
                .setCustomContentView(contentView)
                .setShowWhen(true)
                ;
    }


    public static void issueNotification2(Context context) {
        DebugLog.log(logTag, "issueNotification()");

        try {
            // Everything below runs in this try, so any failure is printed and no notification is
            // posted.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_calendar_layout);
            try {
                // The background color has its own try, so a failure leaves the layout's default
                // color and the rest still runs.
                contentView.setInt(R.id.llCalendar, "setBackgroundColor", AppPreferences.getCalendarNotifyBgColor(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // textcolor
            int textcolor = AppPreferences.getCalendarNotifyTextColor(context);
            int textcolor_events = AppPreferences.getCalendarNotifyDayColor(context);

            PersianDate today = new PersianDate();
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            final int dayOfMonth = today.getDay();

            // cal is built from today's year, month and day. persianDate is rebuilt from cal's day
            // number and supplies the second line's day, month name and year, while hijriDate is
            // converted from cal.
            CalendarUtils cal = new CalendarUtils(today.getYear(), today.getMonth(), dayOfMonth);
            CalendarUtils persianDate = new CalendarUtils(cal.toDayNumber());
            HijriDate hijriDate = DateConverter.convert(context, cal);

            final String persianDateStr = persianDate.getDay() + " " + persianDate.getMonthName() + " " + persianDate.getYear();
            final String hijriDateStr = hijriDate.getDay() + " " + hijriDate.getMonthName() + " " + hijriDate.getYear();
            // The second line joins the Persian and Hijri dates with an Arabic comma.
            final String secondPersianDate = persianDateStr + "، " + hijriDateStr;

            // Text sizes are offsets from the preferred size s: main s, second s-2, day s+15,
            // label s-6. For example, s=14 gives 14, 12, 29 and 8 before ViewUtils.toPixels.
            Bitmap mainPersianDateTextBitmap = renderTextBitmap(context, ViewUtils.formatText(today.getDateString()),
                    ViewUtils.toPixels(context, AppPreferences.getCalendarNotifyTextSize(context)), textcolor);
            Bitmap secondPersianDateTextBitmap = renderTextBitmap(context, ViewUtils.formatText(secondPersianDate)
                    , ViewUtils.toPixels(context, AppPreferences.getCalendarNotifyTextSize(context) - 2), textcolor);
            // Only the day number uses the separate day color. The other three bitmaps use the
            // main text color.
            Bitmap dayOfMonthTextBitmap = renderTextBitmap(context, ViewUtils.formatNumber(dayOfMonth)
                    , ViewUtils.toPixels(context, (AppPreferences.getCalendarNotifyTextSize(context) + 15)), textcolor_events);
            Bitmap logoCalendarTextBitmap = renderTextBitmap(context, "حبل‌الایمان", ViewUtils.toPixels(context, (AppPreferences.getCalendarNotifyTextSize(context) - 6)), textcolor);
            // set text bitmap for show calendar layout
            contentView.setImageViewBitmap(R.id.imgNotifyDateFa, mainPersianDateTextBitmap);
            contentView.setImageViewBitmap(R.id.imgNotifyDate, secondPersianDateTextBitmap);
            contentView.setImageViewBitmap(R.id.imgNotifyDay, dayOfMonthTextBitmap);
            contentView.setImageViewBitmap(R.id.imgNotifyLogo, logoCalendarTextBitmap);

            final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder notifyBuilder;
            notifyBuilder = buildNotification(notifyMgr, context, contentView);
            // The click intent uses 999 as its request code, the same value as the notification
            // id.
            intNotificationClick(context, notifyBuilder, 999);
            Notification notificationToPass = notifyBuilder.build();
            notifyMgr.notify(999, notificationToPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is sized exactly to the text: width is the measured width rounded, and height is
     * -ascent + descent rounded. For example, ascent -20 and descent 5 give baseline 20 and height
     * 25. Empty text gives width 0, which Bitmap.createBitmap rejects with an exception. The
     * typeface is loaded from assets on every call.
     */
    public static Bitmap renderTextBitmap(Context context, String text, float textSize, int textColor) {
        Typeface tp = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getCalendarNotifyFontType(context));

        Paint paint = new Paint();
        paint.setTypeface(tp);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);


        canvas.drawText(text, 0, baseline, paint);

        return image;
    }

    private static int getNotificationIcon(int dayOfMonth) {
        final int[] iconResIds = {
                R.drawable.notifyw1, R.drawable.notifyw2, R.drawable.notifyw3,
                R.drawable.notifyw4, R.drawable.notifyw5, R.drawable.notifyw6,
                R.drawable.notifyw7, R.drawable.notifyw8, R.drawable.notifyw9,
                R.drawable.notifyw10, R.drawable.notifyw11, R.drawable.notifyw12,
                R.drawable.notifyw13, R.drawable.notifyw14, R.drawable.notifyw15,
                R.drawable.notifyw16, R.drawable.notifyw17, R.drawable.notifyw18,
                R.drawable.notifyw19, R.drawable.notifyw20, R.drawable.notifyw21,
                R.drawable.notifyw22, R.drawable.notifyw23, R.drawable.notifyw24,
                R.drawable.notifyw25, R.drawable.notifyw26, R.drawable.notifyw27,
                R.drawable.notifyw28, R.drawable.notifyw29, R.drawable.notifyw30,
                R.drawable.notifyw31};
        // dayOfMonth must be 1 to 31, so day 1 maps to notifyw1. Any other value throws, and
        // issueNotification2's catch then skips posting.
        return iconResIds[dayOfMonth - 1];
    }

    @SuppressLint("NotificationTrampoline")
    private static void intNotificationClick(Context context, NotificationCompat.Builder builder, int
            notificationId) {
        try {
            Intent intTs = new Intent(context, ActivityStartup.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing ActivityStartup at the top of
            // the task instead of stacking a new one.
            intTs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Android S and later require an explicit mutability flag, so FLAG_MUTABLE is used
            // there and FLAG_UPDATE_CURRENT on older versions.
            int flag = PendingIntent.FLAG_MUTABLE;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intTs, flag);
            builder.setContentIntent(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels id 999, the id issueNotification2 posts under. The manager is fetched and cached on
     * the first call.
     */
    public static void hideNotification(Context context) {
        if (notificationManager != null) {
            DebugLog.print("hideNotification ");
            notificationManager.cancel(999);
        } else {
            DebugLog.print("hideNotification is null");
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(999);
        }
    }


    public static class NotificationActionService extends IntentService {
        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            String action = intent.getAction();
        }
    }


}
