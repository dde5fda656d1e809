/*
 * Settings menu screen whose rows each lead somewhere else. Five rows open a sub-screen through
 * ActivityUtils.startActivityAndFinish. The calendar row instead checks CalendarAppConfig. It
 * launches the configured calendar app if it is installed, offers its store listing through a
 * confirm dialog if not, and opens ActivityConfigCalendar when the config is disabled or empty.
 * Listeners are bound only after the layout is injected in onCreate.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.MarketLauncher;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import config.CalendarAppConfig;

import info.bramevik.framework.activity.NAppCompatActivity;

public class ActivityConfig extends NAppCompatActivity {
    private ConfigViews views;

    /**
     * The clicked view is ignored; only the target class matters.
     */
    private void launchScreen(Class<? extends Activity> clas, View view) {
        ActivityUtils.startActivityAndFinish(getActivity(), clas, Boolean.FALSE);
    }

    /**
     * A missing row view only logs the target's class name and leaves that row without a listener,
     * so the remaining rows are still bound.
     */
    private void setNavigation(View btn, final Class<? extends Activity> target) {
        if (btn == null) {
            Log.e("Error", "View is null for " + target.getSimpleName());
            return;
        }
        btn.setOnClickListener(view -> launchScreen(target, view));
    }

    private void bindClickListeners() {
        setNavigation(views.clConfigQuran, ActivityConfigQuran.class);
        setNavigation(views.clConfigGalretia, ActivityConfigGalretia.class);
        setNavigation(views.clConfigQuranSound, ActivityConfigQuranSound.class);
        setNavigation(views.clConfigGalretiaSound, ActivityConfigGalretiaSound.class);
        setNavigation(views.clConfigApp, ActivityConfigApp.class);

        // opens the configured calendar app if installed, otherwise offers to get it
        views.clConfigCalendar.setOnClickListener(new View.OnClickListener() {
            // The store listing opens only when the dialog reports true; a false result does
            // nothing.
            private void openCalendarStore(String title, String packageName, Boolean flag) {
                if (flag) {
                    MarketLauncher.openStoreListing(getContext(), title, packageName);
                }
            }

            @Override
            public void onClick(View view) {
                // The returned array is used as [0] title and [1] package name.
                String[] calendarApp = CalendarAppConfig.getInstance(getContext()).getCalendarApp();
                if (CalendarAppConfig.getInstance(getContext()).isEnabled() && calendarApp != null) {
                    if (ActivityUtils.isPackageInstalled(getContext(), calendarApp[1])) {
                        ActivityUtils.launchApp(getContext(), calendarApp[1]);
                    } else {
                        String title = calendarApp[0];
                        String packageName = calendarApp[1];
                        new ConfirmDialog(getActivity())
                                .setTitleRes(com.negahetazheco.brarano.R.string.attention)
                                .setMessageRes(com.negahetazheco.brarano.R.string.err_calendar_notfound)
                                .setListener(result -> openCalendarStore(title, packageName, result))
                                .setPositiveTextRes(com.negahetazheco.brarano.R.string.ok)
                                .setNegativeTextRes(com.negahetazheco.brarano.R.string.cancel)
                                .show();
                    }
                } else {
                    // Reached when the calendar config is disabled or no calendar app is stored.
                    ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfigCalendar.class, Boolean.FALSE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.views = new ConfigViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(com.negahetazheco.brarano.R.layout.activity_config)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(this.views)
                .inject();
        setActionBarTitle(getString(com.negahetazheco.brarano.R.string.config));
        setupBackButton();
        setupGuideButton(getActivity(), "AcConfig");
        // Must follow inject(), since the listeners go onto the views that call fills.
        bindClickListeners();
    }

    /**
     * Rows filled by ViewInjector; each is a clickable entry in the config menu.
     */
    private class ConfigViews {
        ConstraintLayout clConfigQuran;
        ConstraintLayout clConfigGalretia;
        ConstraintLayout clConfigQuranSound;
        ConstraintLayout clConfigGalretiaSound;
        ConstraintLayout clConfigApp;
        ConstraintLayout clConfigCalendar;
    }
}
