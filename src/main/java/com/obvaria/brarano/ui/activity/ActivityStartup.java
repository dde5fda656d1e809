/*
 * Runs the launch screen. It migrates and resets a few stored preferences, logs an app-open
 * analytics event and caches the Firebase messaging token, then shows either the normal splash or
 * a gift message. It then asks the server whether an update is needed. Each outcome of that check,
 * and the offline case, ends either in openMainDelayed, which starts ActivityMain after
 * splashDelay milliseconds through the shared ApplicationLoader handler, or in showUpdateDialog,
 * whose buttons continue into the app, open a market page or a download URL, or exit. splashDelay
 * must be set before openMainDelayed is called, because the delay is read when the runnable is
 * posted; onDestroy removes that runnable so a pending start cannot fire afterwards.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.notify.NotificationCalendar;
import com.obvaria.brarano.ui.customview.UpdateAppDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import action.DataCallback;
import config.AppConfig;
import config.ConfigStore;
import app.device.DeviceInfo;
import app.model4.Summary;
import market.MarketHelper;
import notification.DailyAlarmScheduler;
import app.prefs.AppPreferences;
import app.garmevik.ServerResponseParser;
import storage.prefs.AccountInfoStore;
import storage.prefs.ExpireStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ActivityStartup extends NAppCompatActivity {

    /**
     * Static, so the time of the last back press outlives any single instance; it is compared with
     * the current time so that exiting takes two presses within 2000 ms.
     */
    private static long lastBackPressTime;

    /**
     * Holder whose fields are filled by ViewInjector through setTarget in onCreate; they stay null
     * until inject runs.
     */
    private class StartupViews {
        LinearLayout llContent;
        LinearLayout llGift;
        LinearLayout llGiftDesc;
        TextView txtGiftDesc;
    }

    private StartupViews views;

    /**
     * Milliseconds to wait before opening the main screen: 200 normally, raised to 2000 in
     * onCreate when the gift message is shown so there is time to read it.
     */
    int splashDelay = 200;
    
    /**
     * Builds the non-cancelable update dialog from the server summary. Count selects the variant,
     * summary is the body text, title is the URL opened by the direct button and subtitle is the
     * value passed to MarketHelper.openDetails. Example: count 4 with both title and subtitle set
     * shows only the exit button, because both download buttons are made invisible.
     */
    private void showUpdateDialog(int count, String summary, String title, String subtitle) {

        int dialogType = count;

        UpdateAppDialog dialog = new UpdateAppDialog(ActivityStartup.this, 0);
        dialog.descView.setText(summary);
        dialog.setCancelable(false);

        //for show update dialog
        switch (dialogType) {
            // Count 3 keeps both download buttons but turns the app button into an exit. Count 2
            // falls through with the default label and later opens the main screen, and any other
            // count leaves the layout unchanged.
            case 3:
                dialog.goToAppButton.setText(R.string.menu_exit_app);
                break;

            case 4:
                dialog.goToAppButton.setText(R.string.menu_exit_app);
                dialog.typeDirectButton.setVisibility(View.INVISIBLE);
                dialog.typeMarketButton.setVisibility(View.INVISIBLE);
                break;

            // Same as count 4, but also removes the title view entirely with GONE.
            case 5:
                dialog.titleView.setVisibility(View.GONE);
                dialog.goToAppButton.setText(R.string.menu_exit_app);
                dialog.typeDirectButton.setVisibility(View.INVISIBLE);
                dialog.typeMarketButton.setVisibility(View.INVISIBLE);
                break;
        }

        //market
        if (StringUtils.isEmptyOrNull(subtitle)) {
            dialog.typeMarketButton.setVisibility(View.GONE);
        } else {
            dialog.typeMarketButton.setText(
                    getString(R.string.app_status_downloadFromMarket)
                            .replace("market", MarketHelper.getMarketName(getContext()))
            );
        }

        // An empty title means there is no direct-download link, so that button is removed.
        if (StringUtils.isEmptyOrNull(title)) {
            dialog.typeDirectButton.setVisibility(View.GONE);
        }

        dialog.typeMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketHelper.openDetails(ActivityStartup.this, subtitle);
            }
        });

        dialog.typeDirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the link and closes the launch screen, so the main
                // screen is not started on this path.
                dialog.dismiss();
                ViewUtils.openUrl(getContext(), title);
                finish();
            }
        });

        dialog.goToAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Switches on the captured count: 2 continues into the app and 3 to 5 exit. Any
                // other value only dismisses the dialog and leaves this screen showing.
                switch (dialogType) {
                    case 2:
                        ActivityUtils.startActivityAndFinish(ActivityStartup.this, ActivityMain.class, true);
                        break;

                    case 3:
                    case 4:
                    case 5:
                        ActivityUtils.finishActivity(ActivityStartup.this);
                        break;
                }
            }
        });

        dialog.show();
    }

    private final Runnable openMainRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityUtils.startActivityAndFinish(ActivityStartup.this, ActivityMain.class, true);
        }
    };

    private void openMainDelayed() {
        ApplicationLoader.getHandler().postDelayed(openMainRunnable, splashDelay);
    }

    @Override
    public void onDestroy() {
        // Drops a pending delayed start so ActivityMain is not launched after this screen has been
        // destroyed.
        ApplicationLoader.getHandler().removeCallbacks(openMainRunnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade-out on every call to finish on this screen.
        overridePendingTransition(0, R.anim.fadeout);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10,000 ms shows the toast and stores that time. A second press at
        // 11,500 ms satisfies 10,000 + 2000 > 11,500 and exits, while one at 12,500 ms only resets
        // the timer. The field starts at 0, so the first press never exits.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            ActivityUtils.finishActivity(ActivityStartup.this);
        } else {
            ToastUtils.show(ActivityStartup.this, R.string.exitProgram);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new StartupViews();

        new ViewInjector(this)
                .setFeatures()
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setLayoutRes(R.layout.activity_startup)
                .setTarget(views)
                .inject();

        // A stored comma-separated pair is moved into AccountInfoStore and the old key is removed;
        // a value that does not split into exactly two parts is left in place.
        String uprofile = PrefsUtils.getStringPref(getContext(), "UProfileInfo", "");
        if (!StringUtils.isEmptyOrNull(uprofile)) {
            String[] UProfile = uprofile.split(",");
            if (UProfile.length == 2) {
                AccountInfoStore.getInstance(getContext()).saveAccount(UProfile[0], UProfile[1]);
                PrefsUtils.removePref(getContext(), "UProfileInfo");
            }
        }


        boolean isAppFirstInstalled = ConfigStore.getInstance(getContext()).isFirstInstall();

        // For an install that is not the first and has not yet run this block, this switches off
        // the home calendar, events and owghat sections and the calendar notification, hides the
        // notification and cancels the daily alarm. The "shcal" flag then keeps the block from
        // running again; on a first install the condition is false and nothing here runs.
        if (!isAppFirstInstalled && !PrefsUtils.getBooleanPref(getContext(), "shcal", false)) {
            AppPreferences.setShowEventsHome(getContext(), false);
            AppPreferences.setShowOwghatHome(getContext(), false);
            AppPreferences.setShowCalendarHome(getContext(), false);

            AppPreferences.setShowCalendarNotification(getContext(), false);
            NotificationCalendar.hideNotification(getContext());
            DailyAlarmScheduler.cancelDailyAlarm(getContext());

            PrefsUtils.putBooleanPref(getContext(), "shcal", true);
        }

        // Expiry is handled here, before the gift check below, which also hides the gift when
        // ExpireStore reports expiry.
        if (ExpireStore.getInstance(getContext()).isExpired()) {
            AppConfig.getInstance().handleExpiration(getContext());
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("app_open", bundle);

        // The token arrives asynchronously, and a failure is only logged without affecting
        // startup. The token is written under the "|FT|" key only when it differs from the stored
        // value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            DebugLog.print("Fetching FCM registration token failed " + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        DebugLog.printSeparator();
                        DebugLog.print(task.getResult());
                        DebugLog.printSeparator();

                        if (!PrefsUtils.getStringPref(getContext(), "|FT|", "").equals(task.getResult())) {
                            PrefsUtils.putStringPref(getContext(), "|FT|", task.getResult());
                        }
                    }
                });

        try {
            // Records the installed version code under UpdateVersion, and a failure to read it is
            // only printed. A server response may overwrite this key later.
            PrefsUtils.putIntPref(getContext(), "UpdateVersion", new DeviceInfo(getContext()).getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gift message appears only when a description is stored and ExpireStore does not
        // report expiry; in that case the splash waits 2000 ms instead of 200.
        final String giftDesc = PrefsUtils.getStringPref(getContext(), "TAKE_GIHFT_DESC", null);
        if (ExpireStore.getInstance(getContext()).isExpired() || StringUtils.isEmptyOrNull(giftDesc)) {

            views.llContent.setVisibility(View.VISIBLE);
            views.llGift.setVisibility(View.GONE);

        } else {
            views.txtGiftDesc.setText(giftDesc);
            views.llContent.setVisibility(View.GONE);
            views.llGift.setVisibility(View.VISIBLE);

            splashDelay = 2000;
        }

        // Scheduled on every launch, after the one-time cancellation block above has had its
        // chance to run.
        DailyAlarmScheduler.scheduleDailyAlarm(getContext());

        // Without a connection the update check is skipped, and the main screen opens after the
        // splash delay.
        if (NetworkUtil.isConnected(getContext())) {
            DataCallback dataCallback = new DataCallback() {
                @Override
                public void onError(String error) {
                    // A failed check still continues into the app.
                    DebugLog.print("checkApp onFail: " + error);
                    openMainDelayed();
                }

                @Override
                public void onData(Summary summary) {

                    // The handling is posted to the shared handler instead of being done inside
                    // the callback, since it writes preferences and may show a dialog.
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // From here on, UpdateVersion holds the server's total value instead
                            // of the local version code.
                            PrefsUtils.putIntPref(getContext(), "UpdateVersion", summary.getTotal());

                            // Counts above 1 lead to an update dialog; any other count goes
                            // straight to the main screen.
                            if (summary.getCount() > 1) {
                                if (summary.getCount() == 3 || summary.getCount() == 4) {
                                    int cancel = PrefsUtils.getIntPref(getContext(), "UpdateVersionCancel", 0);
                                    // Example: a stored cancel count of 5 becomes 3, while 1 or 0
                                    // stays as it is, so this step never makes it negative.
                                    PrefsUtils.putIntPref(getContext(), "UpdateVersionCancel", cancel > 1 ? cancel - 2 : cancel);
                                }
                                try {
                                    showUpdateDialog(
                                            summary.getCount(),
                                            summary.getSummary(),
                                            summary.getTitle(),
                                            summary.getSubtitle()
                                    );
                                } catch (Exception e) {
                                    // If building or showing the dialog throws, startup falls back
                                    // to opening the main screen.
                                    e.printStackTrace();

                                    openMainDelayed();
                                }

                            } else {
                                openMainDelayed();
                            }
                        }
                    });
                }
            };

            // request to server for check new app is available
            new ServerResponseParser(getContext()).requestServerLoopj(dataCallback);

        } else {
            openMainDelayed();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The fade transition is applied whenever this screen pauses, including when it launches
        // the next activity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

}
