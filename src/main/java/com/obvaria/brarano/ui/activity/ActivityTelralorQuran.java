/*
 * Builds its screen through ViewInjector, then ties each of six cards to a method that launches
 * another activity. Five of these use startActivityAndFinish. The statistics card instead goes
 * through startActivityWithExtras to ActivityLive with a URL extra. loadBanner checks TokenStore
 * and ExpireStore to decide whether to ask AdManager for banners, and its listener shows the
 * banner list only when at least one item arrives.
 */
package com.obvaria.brarano.ui.activity;

import app.ads.AdListener;
import app.ads.AdManager;
import app.ads.BannerItem;
import app.device.DeviceIdProvider;
import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.StringUtils;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import ir.meltefen.RecyclerViewBanner;

import java.util.ArrayList;

/**
 * Hub screen: each card opens a telralor-related screen. It also shows an optional banner.
 */
public class ActivityTelralorQuran extends NAppCompatActivity {

    /**
     * Holder filled by the ViewInjector in onCreate; the code reads these fields only after
     * inject().
     */
    private class TelralorViews {
        MaterialCardView cvTelralorGroup;
        MaterialCardView cvTelralorPersonal;
        MaterialCardView cvTelralorGroupArchive;
        MaterialCardView cvTelralorGroupSuggestion;
        MaterialCardView cvZekrShomar;
        MaterialCardView cvTelralorGroupStatistics;
        RecyclerViewBanner rcvMeltefenTypeA;
    }

    private ActivityTelralorQuran.TelralorViews views;

    private void setupToolbar() {
        setActionBarTitle(R.string.telralor_quran);
        setupGuideButton(getActivity(), "AcTelralorQuran");
        setupSupportButton(getActivity());
    }

    private void loadBanner() {
        // The banner is hidden first, so any path that does not load banners leaves it hidden.
        views.rcvMeltefenTypeA.setVisibility(View.GONE);
        // banners are shown only without a token or with an expired one
        TokenStore store = TokenStore.getInstance(getContext());
        // Returns when a token is stored and not expired. A non-empty token whose expiry has not
        // passed therefore means no ad request at all.
        if (!StringUtils.isEmptyOrNull(store.getToken()) && !ExpireStore.getInstance(getContext()).isExpired())
            return;
        String deviceId = new DeviceIdProvider(this.getContext()).getDeviceId(Boolean.FALSE);

        // The banner flag follows DebugLog.debugEnabled, while popups are always enabled.
        new AdManager(getContext(), deviceId).setBannerEnabled(DebugLog.debugEnabled).setPopupEnabled(true).setListener(new AdListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onAdsLoaded(ArrayList<BannerItem> banners) {
                // A null or empty list keeps the view hidden, the same as a failure.
                if (banners != null && !banners.isEmpty()) {
                    views.rcvMeltefenTypeA.setBanners(banners);
                    views.rcvMeltefenTypeA.setVisibility(View.VISIBLE);
                } else views.rcvMeltefenTypeA.setVisibility(View.GONE);
            }
            @Override
            public void onAdsFailed(String msg) {
                views.rcvMeltefenTypeA.setVisibility(View.GONE);
            }
        })
                .loadBanners(1, 1);
    }

    private void openGroupTelralor(View view) {
        ActivityUtils.startActivityAndFinish(ActivityTelralorQuran.this, ActivityTelralorQuranGroup.class, Boolean.FALSE);
    }

    private void openPersonalTelralor(View view) {
        ActivityUtils.startActivityAndFinish(ActivityTelralorQuran.this,ActivityTelralorQuranPersonal.class, Boolean.FALSE);
    }

    private void openGroupArchive(View view) {
        ActivityUtils.startActivityAndFinish(ActivityTelralorQuran.this, ActivityTelralorQuranGroupArchive.class, Boolean.FALSE);
    }

    private void openGroupSuggestion(View view) {
        ActivityUtils.startActivityAndFinish(ActivityTelralorQuran.this, ActivityTelralorQuranGroupSuggestion.class, Boolean.FALSE);
    }

    private void openZekrCounter(View view) {
        ActivityUtils.startActivityAndFinish(ActivityTelralorQuran.this, ActivityZekr.class, Boolean.FALSE);
    }

    private void openGroupStatistics(View view) {
        Bundle args = new Bundle();
        // The statistics page address goes in the "URL" extra handed to ActivityLive.
        args.putString("URL", "https://telralor-stats.example/telralor/quranStat/");
        ActivityUtils.startActivityWithExtras(this.getActivity(), ActivityLive.class, args, Boolean.FALSE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder must exist before inject(), and the listeners are attached after it, since
        // both read its fields.
        views=new ActivityTelralorQuran.TelralorViews();
        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_telralor_quran)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupToolbar();

        views.cvTelralorGroup.setOnClickListener(this::openGroupTelralor);
        views.cvTelralorPersonal.setOnClickListener(this::openPersonalTelralor);
        views.cvTelralorGroupArchive.setOnClickListener(this::openGroupArchive);
        views.cvTelralorGroupSuggestion.setOnClickListener(this::openGroupSuggestion);
        views.cvZekrShomar.setOnClickListener(this::openZekrCounter);
        views.cvTelralorGroupStatistics.setOnClickListener(this::openGroupStatistics);
        // Runs last, after injection, because it works on the banner view.
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
