/*
 * Shows prayer times for one date, held as the slash-separated string currentDate. onCreate sets
 * currentDate to today's date from CalendarFormatter and draws it. The next and previous buttons
 * shift it by one day with addDays and draw again. showPrayerTimes parses the date to show its
 * text, then builds a PrayerSchedule for that date, calls update() and copies its times and
 * location label into the text views. The config icon leaves for ActivityConfigApp through
 * ActivityUtils.startActivityAndFinish.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import app.prefs.AppPreferences;
import app.prefs.PrayerSchedule;

import app.util2.ActivityUtils;
import app.util2.CalendarFormatter;
import app.util2.DebugLog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.text.ParseException;

public class ActivityOwghat extends NAppCompatActivity {

	private OwghatViews views;
	private CalendarFormatter calendar;
	/**
	 * Must hold three numeric parts split by "/", because showPrayerTimes splits on "/" and parses
	 * each part with Integer.parseInt.
	 */
	private String currentDate = "";
	/**
	 * Changed by the day buttons but only logged; the date shown comes from currentDate alone.
	 */
	private int dayOffset = 0; // 0 means today, -1 means yesterday, +1 means tomorrow


	private class OwghatViews {

		TextView txtActionBarTitle;
		ImageView imgActionBarConfig;

		TextView tvCurrentDate;
		TextView tvCurrentLocation;

		LinearLayout llTimeFajr;
		TextView tvTimeFajrTitle;
		TextView tvTimeFajr;

		LinearLayout llTimeSunrise;
		TextView tvTimeSunriseTitle;
		TextView tvTimeSunrise;

		LinearLayout llTimeNoon;
		TextView tvTimeNoonTitle;
		TextView tvTimeNoon;

		LinearLayout llTimeAsr;
		TextView tvTimeAsrTitle;
		TextView tvTimeAsr;

		LinearLayout llTimeSunset;
		TextView tvTimeSunsetTitle;
		TextView tvTimeSunset;

		LinearLayout llTimeMaghrib;
		TextView tvTimeMaghribTitle;
		TextView tvTimeMaghrib;

		LinearLayout llTimeIsha;
		TextView tvTimeIshaTitle;
		TextView tvTimeIsha;

		LinearLayout llTimeMidnight;
		TextView tvTimeMidnightTitle;
		TextView tvTimeMidnight;

		LinearLayout llNextDay;

		LinearLayout llPrevDay;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new OwghatViews();
		new ViewInjector(this)
				.setFeatures()
				.setLayoutRes(R.layout.activity_owghat)
				.setFullscreen(AppPreferences.getFullScreen(getContext()))
				.setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
				.setTarget(views)
				.inject();

		setupActionBar();
		// calendar and currentDate must be set before showPrayerTimes, which reads currentDate
		// straight away.
		calendar = new CalendarFormatter();
		currentDate = calendar.getDateString();
		showPrayerTimes();


		views.llNextDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					CalendarFormatter calendarFormatter = new CalendarFormatter();
					dayOffset++;
					// If addDays throws ParseException, currentDate keeps its old value and the
					// screen is not redrawn.
					currentDate = calendarFormatter.addDays(currentDate, 1);
					showPrayerTimes();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});


		views.llPrevDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					CalendarFormatter calendarFormatter = new CalendarFormatter();
					dayOffset--;
					currentDate = calendarFormatter.addDays(currentDate, -1);
					showPrayerTimes();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only calls super, so the times are not recomputed on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupActionBar() {
		views.txtActionBarTitle.setText(getAppContext().getString(R.string.owghat));
		views.imgActionBarConfig.setVisibility(View.VISIBLE);
		views.imgActionBarConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfigApp.class, false);
			}
		});
	}

	public Context getAppContext() {
		return getApplicationContext();
	}


	private void showPrayerTimes() {
		DebugLog.print(currentDate);
		DebugLog.print(dayOffset + "");
		// Format date for display
		String[] partsOfDate = currentDate.split("/");
		CalendarFormatter persianDate = new CalendarFormatter(Integer.parseInt(partsOfDate[0]), Integer.parseInt(partsOfDate[1]), Integer.parseInt(partsOfDate[2]));
		// The date text is set before the try below, so it changes even when the schedule fails.
		views.tvCurrentDate.setText(persianDate.getDateText());

		// Get prayer times for the selected date
		try {
			// update() is called before any getter is read. Any exception here is printed and
			// leaves the time fields and location showing the previous date's values.
			PrayerSchedule pr = new PrayerSchedule(getContext(), currentDate);
			pr.update();
			views.tvTimeFajr.setText(pr.getFajr());
			views.tvTimeSunrise.setText(pr.getSunrise());
			views.tvTimeNoon.setText(pr.getDhuhr());
			views.tvTimeAsr.setText(pr.getAsr());
			views.tvTimeSunset.setText(pr.getMaghrib());
			views.tvTimeMaghrib.setText(pr.getIsha());
			views.tvTimeIsha.setText(pr.getMidnight());
			views.tvTimeMidnight.setText(pr.getLastThird());
			views.tvCurrentLocation.setText(pr.getCurrentLabel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
