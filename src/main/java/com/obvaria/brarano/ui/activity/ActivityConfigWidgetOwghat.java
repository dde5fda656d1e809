/*
 * Lets the user adjust a prayer-times widget's background colour, background transparency, text
 * colours and digit style against a live preview built into the same layout. The chosen values
 * live only in fields of the activity until the positive button runs saveAndFinish, which writes
 * them to AppPreferences and broadcasts a widget update. The preview is drawn by
 * refreshPrayerTimes, which fills the times from a PrayerSchedule and calls
 * updateRemainingTimeText to describe the next event, and by applyTextColors, which paints the
 * colours. Both are run again whenever a choice that affects them changes, so the preview always
 * shows the current pending values.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppPreferences;

import app.prefs.ColorUtils;

import app.prefs.PrayerSchedule;

import app.util2.CalendarFormatter;

import app.util2.ViewUtils;

import colorpicker.ColorPickerDialog;

import com.obvaria.brarano.widget.WidgetOwghat;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.Calendar;

/**
 * The negative button and the action-bar back icon both close the screen without saving anything;
 * only saveAndFinish persists.
 */
public class ActivityConfigWidgetOwghat extends NAppCompatActivity {

    private WidgetConfigViews views;
    /**
     * Holds the pending colour values. They are seeded from AppPreferences in onCreate and changed
     * only by the picker dialogs and the seek bar.
     */
    private int bgColor;
    /**
     * Percentage taken from the seek bar, whose maximum is set to 90 in onCreate.
     */
    private int bgTransparency;
    private int textColor;
    private int textActiveColor;
    private boolean showPersian;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launch intent carries a widget id.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Finds the next event by checking the schedule times in a fixed order and taking the first
     * one whose difference from now is not negative. For example, at 14:00 with getDhuhr at 12:15
     * (giving -105) and getMaghrib at 17:40 (giving 220), the sunset label wins with 220 minutes.
     */
    private void updateRemainingTimeText(Context context, PrayerSchedule schedule) {
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);

        String name;
        int lastThirdDiff = minutesUntil(hours, minutes, schedule.getLastThird());
        // True when the last-third time falls earlier in the clock day than Fajr, for example
        // 03:10 against 04:30. Measuring both times from 00:00 lets the code compare them as plain
        // minute counts.
        boolean lastThirdAfterMidnight = minutesUntil(0, 0, schedule.getLastThird()) < minutesUntil(0, 0, schedule.getFajr());
        int diff = minutesUntil(hours, minutes, schedule.getFajr());
        // In that case, during the early hours before the last third, the last third is the
        // nearest upcoming event, so it is checked before Fajr.
        if (lastThirdAfterMidnight && lastThirdDiff >= 0) {
            diff = lastThirdDiff;
            name = context.getString(R.string.time_midnight);
        } else if (diff >= 0) {
            name = context.getString(R.string.azan) + " " + context.getString(R.string.time_fajr);
        } else {
            diff = minutesUntil(hours, minutes, schedule.getSunrise());
            if (diff >= 0) {
                name = context.getString(R.string.time_sunrise);
            } else {
                diff = minutesUntil(hours, minutes, schedule.getDhuhr());
                if (diff >= 0) {
                    name = context.getString(R.string.azan) + " " + context.getString(R.string.time_noon);
                } else {
                    diff = minutesUntil(hours, minutes, schedule.getMaghrib());
                    if (diff >= 0) {
                        name = context.getString(R.string.time_sunset_long);
                    } else {
                        diff = minutesUntil(hours, minutes, schedule.getIsha());
                        if (diff >= 0) {
                            name = context.getString(R.string.azan) + " " + context.getString(R.string.time_maghrib);
                        } else {
                            // Once Isha has passed, a last third that falls after midnight belongs
                            // to tomorrow, so one day is added. For example, at 22:00 with 03:10
                            // the difference is 190 - 1320 = -1130, and adding 1440 gives 310.
                            diff = minutesUntil(hours, minutes, schedule.getLastThird());
                            if (lastThirdAfterMidnight) {
                                diff += 24 * 60;
                            }
                            if (diff >= 0) {
                                name = context.getString(R.string.time_midnight);
                            } else {
                                // next fajr is tomorrow
                                diff = minutesUntil(hours, minutes, schedule.getFajr()) + 24 * 60;
                                // Reached only when the last third falls before midnight and has
                                // already passed, so the next Fajr is a day away and its
                                // difference also gets 1440 added.
                                name = context.getString(R.string.azan) + " " + context.getString(R.string.time_fajr);
                            }
                        }
                    }
                }
            }
        }

        // Splits the difference into hours and minutes, so 310 becomes 5 and 10.
        int hourPart = diff / 60;
        int minutePart = diff % 60;

        // Zero parts are left out: 120 gives only the hour text, and a difference of 0 gives an
        // empty tail.
        StringBuilder tail = new StringBuilder();
        if (hourPart > 0) {
            tail.append(toLocalDigits(String.valueOf(hourPart))).append(" ").append(context.getString(R.string.hour));
            if (minutePart > 0) {
                tail.append(" ").append(context.getString(R.string.and)).append(" ").append(toLocalDigits(String.valueOf(minutePart))).append(" ").append(context.getString(R.string.minute));
            }
        } else if (minutePart > 0) {
            tail.append(toLocalDigits(String.valueOf(minutePart))).append(" ").append(context.getString(R.string.minute));
        }

        // Fills in the widget description by replacing the literal substrings "time" and "namaz"
        // in the resource string. String.replace swaps every occurrence of each one.
        views.tvWidgetOwqhatRemainToNext.setText(context.getString(R.string.widget_owghat_desc).replace("time", tail.toString()).replace("namaz", name));
    }

    /**
     * Only the text this method returns is converted, so digits in resource strings or in the date
     * text stay as they are.
     */
    private String toLocalDigits(String text) {
        return showPersian ? ViewUtils.toPersianDigits(text) : text;
    }

    private void onActionBarBackClicked(View view) {
        onBackPressed();
    }

    private void onShowPersianClicked(View view) {
        togglePersianDigits();
    }

    private void onNegativeClicked(View view) {
        finish();
    }

    /**
     * ColorUtils.getColor merges the background colour and transparency into a colour string,
     * which Color.parseColor then turns into an int. Every time and title uses textColor; only the
     * date gets textActiveColor.
     */
    private void applyTextColors() {
        views.llWidgetOwghat.setBackgroundColor(Color.parseColor(ColorUtils.getColor(bgColor, bgTransparency)));
        views.tvTimeFajr.setTextColor(textColor);
        views.tvTimeFajrTitle.setTextColor(textColor);
        views.tvTimeSunrise.setTextColor(textColor);
        views.tvTimeSunriseTitle.setTextColor(textColor);
        views.tvTimeNoon.setTextColor(textColor);
        views.tvTimeNoonTitle.setTextColor(textColor);
        views.tvTimeSunset.setTextColor(textColor);
        views.tvTimeSunsetTitle.setTextColor(textColor);
        views.tvTimeMaghrib.setTextColor(textColor);
        views.tvTimeMaghribTitle.setTextColor(textColor);
        views.tvTimeMidnight.setTextColor(textColor);
        views.tvTimeMidnightTitle.setTextColor(textColor);
        views.tvWidgetOwqhatRemainToNext.setTextColor(textColor);
        views.tvWidgetCurrentDate.setTextColor(textActiveColor);
    }

    /**
     * The date text is set outside the try, so it still updates if building the schedule fails.
     * Inside the try, update must run before the getters are read.
     */
    private void refreshPrayerTimes() {
        CalendarFormatter calendar = new CalendarFormatter();
        views.tvWidgetCurrentDate.setText(calendar.getDateText());

        try {
            PrayerSchedule schedule = new PrayerSchedule(getContext(), calendar.getDate());
            schedule.update();

            views.tvTimeFajr.setText(toLocalDigits(schedule.getFajr()));
            views.tvTimeSunrise.setText(toLocalDigits(schedule.getSunrise()));
            views.tvTimeNoon.setText(toLocalDigits(schedule.getDhuhr()));
            views.tvTimeSunset.setText(toLocalDigits(schedule.getMaghrib()));
            views.tvTimeMaghrib.setText(toLocalDigits(schedule.getIsha()));
            views.tvTimeMidnight.setText(toLocalDigits(schedule.getLastThird()));
            updateRemainingTimeText(getContext(), schedule);
        } catch (Exception e) {
            // Errors are only printed, including parse errors thrown by minutesUntil. The time
            // views that were not reached keep their earlier text.
            e.printStackTrace();
        }
    }

    /**
     * Changes only the pending flag and the preview; nothing is stored until saveAndFinish.
     */
    private void togglePersianDigits() {
        showPersian = !showPersian;
        views.tvConfigWidgetShowPersian.setCompoundDrawablesWithIntrinsicBounds(
                showPersian ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off,
                0, 0, 0);
        refreshPrayerTimes();
        applyTextColors();
    }

    /**
     * Expects text shaped like "H:M". Anything after a second colon is ignored, and a value with
     * no colon or with non-numbers throws. The result is signed and same-day only, for example
     * 14:00 to "17:40" gives 1060 - 840 = 220, and there is no wrap past midnight.
     */
    private int minutesUntil(int currentHour, int currentMin, String timeText) {
        String[] parts = timeText.split(":");
        int targetMinutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        int currentMinutes = currentHour * 60 + currentMin;
        return targetMinutes - currentMinutes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before inject, because setTarget receives it.
        views = new ActivityConfigWidgetOwghat.WidgetConfigViews();
        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_config_widget_owghat)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // Stored settings become the starting pending values, so cancelling leaves the preferences
        // exactly as they were.
        bgColor = AppPreferences.getWidgetOwghatBgColor(getContext());
        bgTransparency = AppPreferences.getWidgetOwghatBgTransparency(getContext());
        textColor = AppPreferences.getWidgetOwghatTextColor(getContext());
        textActiveColor = AppPreferences.getWidgetOwghatTextActiveColor(getContext());
        showPersian = AppPreferences.getWidgetShowPersianNumber(getContext());

        views.sbConfigWidgetBgTransparency.setMax(90);
        views.sbConfigWidgetBgTransparency.incrementProgressBy(10);
        // The progress is set before the listener is attached below, so this initial value does
        // not run onProgressChanged.
        views.sbConfigWidgetBgTransparency.setProgress(bgTransparency);
        views.tvConfigWidgetBgTransparency.setText(bgTransparency + " %");
        views.vwConfigWidgetBgColorValue.setBackgroundColor(bgColor);
        views.vwConfigWidgetTextColorValue.setBackgroundColor(textColor);
        views.vwConfigWidgetTextActiveColorValue.setBackgroundColor(textActiveColor);
        views.tvConfigWidgetShowPersian.setCompoundDrawablesWithIntrinsicBounds(
                showPersian ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off,
                0, 0, 0);

        // The times are filled in first and then coloured, so the whole preview reflects the
        // loaded values.
        refreshPrayerTimes();
        applyTextColors();

        views.llConfigWidgetBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current pending colour. Choosing a colour only updates
                // the field, the swatch and the preview background.
                ColorPickerDialog dialog = new ColorPickerDialog(getContext(), bgColor, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        bgColor = color;
                        views.vwConfigWidgetBgColorValue.setBackgroundColor(color);
                        views.llWidgetOwghat.setBackgroundColor(Color.parseColor(ColorUtils.getColor(bgColor, bgTransparency)));
                    }
                });
                dialog.show();
            }
        });

        views.sbConfigWidgetBgTransparency.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Runs on every step of a drag, so the preview background and percentage
                        // label follow the thumb live.
                        bgTransparency = progress;
                        views.tvConfigWidgetBgTransparency.setText(progress + " %");
                        views.llWidgetOwghat.setBackgroundColor(Color.parseColor(ColorUtils.getColor(bgColor, bgTransparency)));

                    }
                }

        );

        views.llConfigWidgetTextColorValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each text-colour picker runs the full applyTextColors, which also repaints the
                // background from the current fields.
                ColorPickerDialog dialog = new ColorPickerDialog(getContext(), textColor, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        views.vwConfigWidgetTextColorValue.setBackgroundColor(selectedColor);
                        textColor = selectedColor;
                        applyTextColors();

                    }
                });
                dialog.show();
            }
        });

        views.llConfigWidgetTextActiveColorValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = new ColorPickerDialog(getContext(), textActiveColor, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        views.vwConfigWidgetTextActiveColorValue.setBackgroundColor(selectedColor);
                        textActiveColor = selectedColor;
                        applyTextColors();

                    }
                });
                dialog.show();
            }
        });

        views.llConfigWidgetShowPersian.setOnClickListener(this::onShowPersianClicked);
        views.txtBtnNegative.setOnClickListener(this::onNegativeClicked);
        // The only path that writes preferences or sends the update broadcast.
        views.txtBtnPositive.setOnClickListener(this::saveAndFinish);
        views.imgActionBarBack.setOnClickListener(this::onActionBarBackClicked);
    }

    /**
     * All five pending values are written before the broadcast, so a widget that redraws on the
     * broadcast can read the new settings.
     */
    private void saveAndFinish(View v) {
        AppPreferences.setWidgetOwghatTextColor(getContext(), textColor);
        AppPreferences.setWidgetOwghatTextActiveColor(getContext(), textActiveColor);
        AppPreferences.setWidgetOwghatBgColor(getContext(), bgColor);
        AppPreferences.setWidgetOwghatBgTransparency(getContext(), bgTransparency);
        AppPreferences.setWidgetShowPersianNumber(getContext(), showPersian);

        // A positive id means the screen was opened for a single widget, and RESULT_OK with that
        // id is returned to the host. The update broadcast below is sent in every case.
        if (appWidgetId > 0) {
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(Activity.RESULT_OK, result);
        }
        // Update all widgets
        Intent updateIntent = new Intent(this, WidgetOwghat.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), WidgetOwghat.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(updateIntent);
        finish();
    }

    /**
     * Injection target for the configuration controls and the preview rows. The fields are filled
     * by ViewInjector and used without null checks.
     */
    private class WidgetConfigViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarBack;
        View vwConfigWidgetBgColorValue;
        LinearLayout llConfigWidgetBgColor;
        LinearLayout llConfigWidgetTextActiveColorValue;
        LinearLayout llConfigWidgetTextColorValue;
        LinearLayout llConfigWidgetShowPersian;
        TextView tvConfigWidgetShowPersian;

        TextView tvConfigWidgetBgTransparency;
        SeekBar sbConfigWidgetBgTransparency;
        TextView txtBtnPositive;
        TextView txtBtnNegative;
        View vwConfigWidgetTextColorValue;
        View vwConfigWidgetTextActiveColorValue;

        LinearLayout llWidgetOwghat;
        TextView tvWidgetAppName;
        TextView tvWidgetCurrentDate;
        TextView tvTimeFajrTitle;
        TextView tvTimeFajr;
        TextView tvTimeSunriseTitle;
        TextView tvTimeSunrise;
        TextView tvTimeNoonTitle;
        TextView tvTimeNoon;
        TextView tvTimeSunsetTitle;
        TextView tvTimeSunset;
        TextView tvTimeMaghribTitle;
        TextView tvTimeMaghrib;
        TextView tvTimeMidnightTitle;
        TextView tvTimeMidnight;
        TextView tvWidgetOwqhatRemainToNext;
    }
}
