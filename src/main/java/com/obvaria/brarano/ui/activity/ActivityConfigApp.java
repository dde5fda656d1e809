/*
 * Settings sub-screen with three on/off rows: keep screen on, full screen, and showing the daily
 * zekr on the home screen. Each row reads its boolean from AppPreferences, stores the opposite
 * value and swaps the row's icon between ic_toggle_on and ic_toggle_off. onCreate sets every icon
 * from the stored values so that display and preference start in step. Toggling full screen also
 * shows an info dialog whose confirmation opens ActivityMain.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import com.obvaria.brarano.ui.customview.InfoDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

public class ActivityConfigApp extends NAppCompatActivity {

    private ConfigAppViews views;
    private boolean isLoaded = false;
    /**
     * Read from the show-events preference in onCreate and only logged; no toggle here uses it.
     */
    private String configValue = "";

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Icon and preference change together in each branch; changing one without the other would
     * make the next click flip the wrong way.
     */
    private void onScreenOnClick(View view) {
        if (AppPreferences.getScreenOn(getContext())) {
            AppPreferences.setScreenOn(getContext(), false);
            views.txtConfigAppScreenOn.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setScreenOn(getContext(), true);
            views.txtConfigAppScreenOn.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }

    private void onFullScreenClick(View view) {
        toggleFullScreen();
    }

    private void onZekrDayClick(View view) {
        if (AppPreferences.getShowZekrDayHome(getContext())) {
            AppPreferences.setShowZekrDayHome(getContext(), false);
            views.txtConfigAppZekrDay.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setShowZekrDayHome(getContext(), true);
            views.txtConfigAppZekrDay.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }

    /**
     * The preference is flipped before the dialog shows, so cancelling the dialog keeps the new
     * value without reopening the main screen.
     */
    private void toggleFullScreen() {
        if (AppPreferences.getFullScreen(getContext())) {
            AppPreferences.setFullScreen(getContext(), false);
            views.txtConfigAppFullScreen.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setFullScreen(getContext(), true);
            views.txtConfigAppFullScreen.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_on, 0, 0, 0);
        }
        // the new mode applies once the main screen is opened again
        new InfoDialog(this)
                .setTitle(getString(com.negahetazheco.brarano.R.string.app_name))
                .setCancelable(true).setPositiveText(getString(com.negahetazheco.brarano.R.string.undrestand)).setShowPositive(true).setListener(new InfoDialog.InfoListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
                // Confirming opens ActivityMain through startActivityAndFinish with true, where
                // the config menu passes FALSE.
                ActivityUtils.startActivityAndFinish(ActivityConfigApp.this.getActivity(), ActivityMain.class, Boolean.valueOf(true));
            }
        }).setMessage(getString(com.negahetazheco.brarano.R.string.config_app_full_screen_desc)).
                show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.views = new ConfigAppViews();

        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(com.negahetazheco.brarano.R.layout.activity_config_app)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(this.views)
                .inject();
        // This screen sets its own title and back button on injected views rather than using the
        // shared action bar helpers.
        this.views.txtActionBarTitle.setText(getString(com.negahetazheco.brarano.R.string.config) + " " + getString(com.negahetazheco.brarano.R.string.config_app_title));
        this.views.imgActionBarBack.setOnClickListener(view -> onBackButtonClick(view));
        this.configValue = AppPreferences.getShowEventsType(getContext());
        DebugLog.print(" " + this.configValue);
        // Initial icons mirror the stored preferences so that the first click on each row inverts
        // the value that is actually stored.
        if (AppPreferences.getScreenOn(getContext())) {
            this.views.txtConfigAppScreenOn.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            this.views.txtConfigAppScreenOn.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (AppPreferences.getFullScreen(getContext())) {
            this.views.txtConfigAppFullScreen.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            this.views.txtConfigAppFullScreen.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (AppPreferences.getShowZekrDayHome(getContext())) {
            this.views.txtConfigAppZekrDay.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            this.views.txtConfigAppZekrDay.setCompoundDrawablesWithIntrinsicBounds(com.negahetazheco.brarano.R.drawable.ic_toggle_off, 0, 0, 0);
        }
        // Full screen goes through toggleFullScreen for its extra dialog; the other two rows flip
        // inline.
        this.views.llConfigAppScreenOn.setOnClickListener(view -> onScreenOnClick(view));
        this.views.llConfigAppFullScreen.setOnClickListener(view -> onFullScreenClick(view));
        this.views.llConfigAppZekrDay.setOnClickListener(view -> onZekrDayClick(view));
    }

    /**
     * Views filled by ViewInjector: action bar title and back icon, then each toggle row with its
     * label TextView that carries the icon.
     */
    private class ConfigAppViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarBack;

        TextView txtConfigAppScreenOn;
        TextView txtConfigAppFullScreen;
        TextView txtConfigAppZekrDay;
        LinearLayout llConfigAppScreenOn;
        LinearLayout llConfigAppFullScreen;
        LinearLayout llConfigAppZekrDay;

    }
}
