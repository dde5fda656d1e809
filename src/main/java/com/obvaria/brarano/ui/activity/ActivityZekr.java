/*
 * Builds a menu screen of six cards, each wired in onCreate to a handler that opens another zekr
 * or telralor screen. onCreate has to create the ZekrViews holder and run the injector before any
 * listener is attached, because the injector is what fills the card fields the listeners are set
 * on. On destroy the screen closes the shared Quran data database helper before handing off to the
 * superclass.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.prefs.AppPreferences;

import com.google.android.material.card.MaterialCardView;

import app.database2.QuranDataDatabaseHelper;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import database.SqliteHelperCloser;

import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

/**
 * Hub screen for the zekr and telralor sections. Each card handler below replaces this screen through
 * startActivityAndFinish; only the statistics card uses startActivityWithExtras.
 */
public class ActivityZekr extends NAppCompatActivity {
    /**
     * Holder for the injected card views; it is null until onCreate creates it and passes it to
     * the injector.
     */
    private ZekrViews views;


    private void setupHeader() {
        setActionBarTitle(R.string.zekr_telralor);
        setupGuideButton(getActivity(), "AcTelralorZekr");
        setupSupportButton(getActivity());
    }

    private void openGroup(View v) {
        ActivityUtils.startActivityAndFinish(ActivityZekr.this, ActivityZekrGroup.class, false);
    }

    private void openShomar(View v) {
        ActivityUtils.startActivityAndFinish(ActivityZekr.this, ActivityZekrShomar.class, false);
    }

    private void openPersonal(View v) {
        ActivityUtils.startActivityAndFinish(ActivityZekr.this, ActivityZekrPersonal.class, false);
    }

    private void openGroupArchive(View v) {
        ActivityUtils.startActivityAndFinish(ActivityZekr.this, ActivityZekrGroupArchive.class, false);
    }

    private void openQuranTelralor(View v) {
        ActivityUtils.startActivityAndFinish(ActivityZekr.this, ActivityTelralorQuran.class, false);
    }

    /**
     * Opens the web statistics page inside ActivityLive. The fixed address goes under the key
     * "URL", and this card is the one handler here that sends extras.
     */
    private void openGroupStatistics(View v) {
        Bundle extra = new Bundle();
        extra.putString("URL", "https://app.example/telralor/zekrStat/");
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityLive.class, extra, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder must exist before setTarget, since the injector writes the looked-up views
        // into its fields.
        views = new ZekrViews();

        // The fullscreen and keep-screen-on flags are read from AppPreferences each time the
        // screen is created, so a change in settings applies the next time the screen opens.
        new ViewInjector(this)
                .withDefaults()
                .setLayoutRes(R.layout.activity_zekr)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupHeader();

        // Listeners are attached only after inject, because the card fields are still null before
        // it runs.
        views.cvTelralorGroup.setOnClickListener(this::openGroup);
        views.cvZekrShomar.setOnClickListener(this::openShomar);
        views.cvTelralorPersonal.setOnClickListener(this::openPersonal);
        views.cvTelralorGroupArchive.setOnClickListener(this::openGroupArchive);
        views.cvTelralorQuran.setOnClickListener(this::openQuranTelralor);
        views.cvTelralorGroupStatistics.setOnClickListener(this::openGroupStatistics);
    }

    @Override
    protected void onDestroy() {
        DebugLog.print("onDestroy ActivityTelralorZekr ");
        // The Quran data helper is closed before super.onDestroy runs. The label passed with it
        // identifies this screen in the closer's handling.
        SqliteHelperCloser.closeHelper(QuranDataDatabaseHelper.getInstance(this), "ActivityTelralorZekr- NDataBaseHelperQuranData");
        super.onDestroy();
    }

    /**
     * Plain field holder with no logic of its own. Each field stays null unless the injector finds
     * a matching view in activity_zekr.
     */
    private class ZekrViews {
        MaterialCardView cvTelralorGroup;
        MaterialCardView cvZekrShomar;
        MaterialCardView cvTelralorPersonal;
        MaterialCardView cvTelralorGroupArchive;
        MaterialCardView cvTelralorQuran;
        MaterialCardView cvTelralorGroupStatistics;
    }
}
