/*
 * Runs the app's main screen, a TabHost of five tabs that each host an embedded activity through a
 * LocalActivityManager, under an action bar with shortcuts to the ticket, news and config screens.
 * onCreate sets window flags, builds the views and tabs, shows the font-size dialog until it has
 * been confirmed once, and upgrades the bundled databases. It then posts the
 * notification-permission check one second later. The LocalActivityManager must see create, pause,
 * resume and destroy in step with this activity, so the lifecycle overrides forward to it.
 * onResume counts visits in the "MainUse" preference and may start the rating flow, and back
 * presses return to the Home tab before a double press exits.
 */
package com.obvaria.brarano.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import java.util.Objects;

import action.SuccessCallback;
import config.AppConfig;
import app.prefs.AppPreferences;
import app.database2.QuranDataDatabaseHelper;
import app.database2.QuranDatabaseHelper;
import app.database2.TranslateTafsirDatabaseHelper;
import app.garmevik.ServerResponseParser;
import storage.prefs.TokenStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.PermissionHelper;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

/**
 * Implements PermissionHelper.PermissionCallback so the helper created in
 * requestNotificationPermission can report the outcome of the notification request back here.
 */
public class ActivityMain extends ActivityEnhanced implements PermissionHelper.PermissionCallback {

    private ImageView supportIcon;
    private TextView newsText;
    private ImageView configIcon;
    private ImageView searchIcon;
    private FrameLayout newsContainer;
    private ImageView goToIcon;
    private ImageView moreIcon;
    private TextView actionBarTitle;
    private PermissionHelper permissionHelper;

    /**
     * Static, so it is reachable as ActivityMain.tabHost from other code; onCreate reassigns it
     * each time an instance is created.
     */
    public static TabHost tabHost;
    private LocalActivityManager localActivityManager;
    /**
     * Index 2 is Home in the tab order built in onCreate (Menu, GalretiaCategory, Home, SureList,
     * Tools); onBackPressed uses the same 2 literally.
     */
    private int defaultTabIndex = 2;
    /**
     * Passed to PermissionHelper with the request and compared in onPermissionDenied to recognise
     * the notification request.
     */
    private final int notificationRequestCode = 23;

    /**
     * Only the support, news and config views get click handlers here; goTo, more and search are
     * looked up but get no listener in this class.
     */
    private void initViews() {
        actionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        newsContainer = (FrameLayout) findViewById(R.id.flActionBarNews);
        newsText = (TextView) findViewById(R.id.tvActionBarNews);
        supportIcon = (ImageView) findViewById(R.id.imgActionBarSupport);
        goToIcon = (ImageView) findViewById(R.id.imgActionBarGoTo);
        moreIcon = (ImageView) findViewById(R.id.imgActionBarMore);
        configIcon = (ImageView) findViewById(R.id.imgActionBarConfig);
        searchIcon = (ImageView) findViewById(R.id.imgActionBarSearch);

        supportIcon.setOnClickListener(view ->
                ActivityUtils.startActivityAndFinish(ActivityMain.this, ActivityTicket.class, false));
        newsContainer.setOnClickListener(view ->
                ActivityUtils.startActivityAndFinish(ActivityMain.this, ActivityNews.class, false));
        configIcon.setOnClickListener(view ->
                ActivityUtils.startActivityAndFinish(ActivityMain.this, ActivityConfig.class, false));
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
     * versions skip the whole check.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // The helper is created only on this branch, and onRequestPermissionsResult forwards
            // results to this instance.
            permissionHelper = new PermissionHelper(this.getActivity(), this);

            if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // When Android reports no rationale should be shown, the user is sent to settings
                // through a dialog; otherwise the permission is requested through the helper.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                    // This runs from a delayed post, so the activity may already be finishing or
                    // destroyed, and a dialog cannot be shown on its window then.
                    if (!isFinishing() && !isDestroyed()) {
                        new InfoDialog(this.getActivity())
                                .setTitle(getString(R.string.app_name))
                                .setCancelable(false)
                                .setShowNegative(true)
                                .setShowPositive(true)
                                .setPositiveText(getString(R.string.goto_setting))
                                .setMessage(getString(R.string.err_primition_notify_desc2))
                                .setListener(new InfoDialog.InfoListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Opens this app's system details page, built from
                                        // "package:" plus the package name, so the user can turn
                                        // notifications on by hand.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }
                } else {
                    permissionHelper.requestPermission(Manifest.permission.POST_NOTIFICATIONS, this.notificationRequestCode, Build.VERSION_CODES.TIRAMISU);
                }
            }
        }
    }

    /**
     * Gets each database helper, passes it a fixed number (191, 4, 186) through upgradeIfNeeded,
     * then closes it. A single try covers every step, so an exception in any step, including a
     * null AppConfig.getConfig() turned into a NullPointerException by requireNonNull, skips all
     * later helpers.
     */
    private void copyDatabases() {
        try {
            QuranDatabaseHelper qdb = QuranDatabaseHelper.getInstance(this);
            Objects.requireNonNull(AppConfig.getConfig());
            qdb.upgradeIfNeeded(191);
            qdb.close();

            QuranDataDatabaseHelper qddb = QuranDataDatabaseHelper.getInstance(this);
            Objects.requireNonNull(AppConfig.getConfig());
            qddb.upgradeIfNeeded(4);
            qddb.close();

            app.quran.QuranDatabaseHelper mdb = app.quran.QuranDatabaseHelper.getInstance(this);
            Objects.requireNonNull(AppConfig.getConfig());
            mdb.upgradeIfNeeded(186);
            mdb.close();

            // Opens the translation helper for the named file and closes it at once.
            TranslateTafsirDatabaseHelper.getInstance(this, "tr_makarem.neoz").close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the font dialog until its OK button stores the flag as true, so this check repeats on
     * every onCreate before the first confirm.
     */
    private void ensureConfigured() {
        if (!AppPreferences.getConfigPrimaryFontSize(getContext()))
            showConfigDialog();
    }

    /**
     * Builds one tab indicator; ind selects a row of the table below giving the label string and
     * icon, e.g. 2 gives the home text with ic_home. An index outside 0..4 returns the inflated
     * layout with its default text and image.
     */
    private View createTabView(int ind) {
        View vu = LayoutInflater.from(getContext()).inflate(R.layout.tab_main, null);
        ImageView img = (ImageView) vu.findViewById(R.id.tab_img);
        TextView tv = (TextView) vu.findViewById(R.id.tab_tv);

        // The row order must match the tab order in onCreate, because onCreate passes each tab's
        // position as the row index.
        Object[][] str = {
                {R.string.tab_main_menu, R.drawable.ic_user},
                {R.string.tab_main_galretia, R.drawable.ic_estekhare},
                {R.string.tab_main_home, R.drawable.ic_home},
                {R.string.tab_main_quran, R.drawable.ic_menu_book},
                {R.string.tab_main_tools, R.drawable.ic_islamic_tools},
        };

        if (ind >= 0 && ind < 5) {
            tv.setText(getString((int) str[ind][0]));
            img.setImageDrawable(ContextCompat.getDrawable(getContext(), (int) str[ind][1]));
        }

        return vu;
    }

    /**
     * Sends the user's rating through ServerResponseParser. On error "rateApp" goes back to 0, and
     * on success it becomes 2. onResume starts this flow only while the value is 1, so neither
     * outcome makes it run again on the next resume.
     */
    private void showRatingDialog() {
        SuccessCallback status = new SuccessCallback() {
            @Override
            public void onError(String er) {
                DebugLog.print("RatingStatus error: " + er);
                PrefsUtils.putIntPref(getContext(), "rateApp", 0);
            }

            @Override
            public void onSuccess() {
                DebugLog.print("RatingStatus onSuccess ");
                PrefsUtils.putIntPref(getContext(), "rateApp", 2);
                // Without a stored token the user is offered the login screen after a successful
                // send.
                if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
                    new InfoDialog(getActivity())
                            .setTitle(getString(R.string.rating))
                            .setMessage(getString(R.string.rating_register))
                            .setShowNegative(true)
                            .setShowPositive(true)
                            .setListener(new InfoDialog.InfoListener() {
                                @Override
                                public void onSuccess() {
                                    ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }
            }
        };
        new ServerResponseParser(getContext()).sendUserRating(status);
    }

    /**
     * Restyles every indicator against the current tab. The selected one gets the accent circle
     * with 30 px padding, a white icon and a hidden label. The others get a transparent
     * background, no padding, a grey icon and a visible label.
     */
    private void updateTabStyles(TabHost tabHost, String tag) {
        if (tabHost != null) {
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                FrameLayout tabIndicator = (FrameLayout) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.icon_container);
                ImageView tabIcon = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_img);
                TextView tabText = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_tv);

                if (tabIndicator != null) {
                    if (i == tabHost.getCurrentTab()) {
                        tabIndicator.setBackgroundResource(R.drawable.bg_circle_accent);
                        tabIndicator.setPadding(30, 30, 30, 30);
                    } else {
                        tabIndicator.setBackgroundResource(android.R.color.transparent);
                        tabIndicator.setPadding(0, 0, 0, 0);
                    }
                }

                if (tabText != null)
                    tabText.setVisibility(i != tabHost.getCurrentTab() ? View.VISIBLE : View.GONE);

                if (tabIcon != null) {
                    tabIcon.setColorFilter(ContextCompat.getColor(getContext(),
                                    i == tabHost.getCurrentTab() ? R.color.md_white_1000 : R.color.md_grey_600),
                                        PorterDuff.Mode.SRC_IN);
                }
            }
            // The toolbar is hidden after every tab change, not only the first.
            setToolbarVisible(false);
        }
    }

    /**
     * Lets the user choose Arabic and Farsi text sizes on two seek bars with live sample text, and
     * stores them along with the Galretia sizes when OK is pressed.
     */
    public void showConfigDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_config_primary);
        dialog.setCancelable(false);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Width is 95% of the screen, e.g. 1080 px gives (int) 1026.0 = 1026, while the height
        // wraps the content.
        dialog.getWindow().setLayout((int) (displaymetrics.widthPixels * .95), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rootLayout = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
        TextView title = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView arabicTypeFace = (TextView) dialog.findViewById(R.id.txtDialogFontArabic);
        final SeekBar arabicSeekBar = (SeekBar) dialog.findViewById(R.id.sbDialogArabicValue);
        final TextView arabicTv = (TextView) dialog.findViewById(R.id.txtConfigArabicSample);
        TextView farsiTypeFace = (TextView) dialog.findViewById(R.id.txtDialogFontFarsi);
        final SeekBar farsiSeekBar = (SeekBar) dialog.findViewById(R.id.sbDialogFarsiValue);
        final TextView farsiTv = (TextView) dialog.findViewById(R.id.txtConfigFarsiSample);
        TextView positiveOk = (TextView) dialog.findViewById(R.id.txtBtnPositive);

        // Typefaces load from assets, with the Arabic and Farsi file names taken from preferences.
        // If any load fails, the rest of this block is skipped, so typefaces and colours set after
        // the failing call stay at the layout defaults, but the dialog still opens.
        try {
            Typeface iranSans = Typeface.createFromAsset(getAssets(), "fonts/BShabnam.ttf");
            Typeface arabicTf = Typeface.createFromAsset(getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(getContext()));
            Typeface farsiTf = Typeface.createFromAsset(getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(getContext()));

            title.setTypeface(iranSans);
            arabicTypeFace.setTypeface(iranSans);
            farsiTypeFace.setTypeface(iranSans);
            positiveOk.setTypeface(iranSans);
            arabicTv.setTypeface(arabicTf);
            arabicTv.setTextColor(AppPreferences.getFontColorArabi(getContext()));
            farsiTv.setTypeface(farsiTf);
            farsiTv.setTextColor(AppPreferences.getFontColorFarsi(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The samples start at the default sizes, not the stored ones the bars are positioned
        // from.
        ViewUtils.setTextSize(arabicTv, AppPreferences.getFontSizeArabiDefault(getContext()));
        ViewUtils.setTextSize(farsiTv, AppPreferences.getFontSizeFarsiDefault(getContext()));
        arabicSeekBar.setMax(34);
        // The bar covers font sizes in dp 16..50. Progress 0..34 maps to them by adding 16, and
        // the same offset is used when reading the bar back.
        arabicSeekBar.setProgress(ViewUtils.pxToDp(getContext(), AppPreferences.getFontSizeArabi(getContext())) - 16);
        farsiSeekBar.setMax(34);
        // Same mapping for Farsi, e.g. a stored size that converts to 24 dp gives progress 8.
        farsiSeekBar.setProgress(ViewUtils.pxToDp(getContext(), AppPreferences.getFontSizeFarsi(getContext())) - 16);

        arabicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress calls above also fire onProgressChanged with fromUser false, so
                // only user drags resize the sample.
                if (fromUser)
                    ViewUtils.setTextSize(arabicTv, ViewUtils.fromProgress(getContext(), progress + 16));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        farsiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    ViewUtils.setTextSize(farsiTv, ViewUtils.fromProgress(getContext(), progress + 16));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Returning false leaves key events to default handling; with setCancelable(false), back
        // does not dismiss the dialog.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        positiveOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each stored size is the bar's progress plus 16, e.g. progress 14 gives
                // fromProgress of 30.
                AppPreferences.setFontSizeArabi(getContext(), ViewUtils.fromProgress(getContext(), arabicSeekBar.getProgress() + 16));
                AppPreferences.setFontSizeFarsi(getContext(), ViewUtils.fromProgress(getContext(), farsiSeekBar.getProgress() + 16));
                // The Arabic bar also sets the Galretia Arabic size, and the Farsi bar sets both
                // Galretia description and Galretia Farsi sizes.
                AppPreferences.setGalretiaFontSizeArabi(getContext(), ViewUtils.fromProgress(getContext(), arabicSeekBar.getProgress() + 16));
                AppPreferences.setGalretiaFontSizeDesc(getContext(), ViewUtils.fromProgress(getContext(), farsiSeekBar.getProgress() + 16));
                AppPreferences.setGalretiaFontSizeFarsi(getContext(), ViewUtils.fromProgress(getContext(), farsiSeekBar.getProgress() + 16));
                // Setting this flag is what stops ensureConfigured from showing the dialog again.
                AppPreferences.setConfigPrimaryFontSize(getContext(), true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The toolbar is looked up on each call, and nothing happens if the layout has no
     * R.id.toolbar.
     */
    protected void setToolbarVisible(boolean visible) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (visible) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Only the notification request code produces a toast; other codes are ignored.
        if (requestCode == this.notificationRequestCode) {
            ToastUtils.showToast(this.getContext(), R.string.err_primition_notify);
        }
    }

    @Override
    public void onBackPressed() {
        // From any tab other than Home, back only switches to Home.
        if (tabHost != null && tabHost.getCurrentTab() != 2)
            tabHost.setCurrentTab(2);
        else {
            long currentTime = System.currentTimeMillis();
            // On Home, a press within 1000 ms of the last one exits, and otherwise a toast is
            // shown and the time recorded. E.g. presses at 5000 and 5600 ms give 600 < 1000 and
            // exit, while a second press at 6200 gives 1200, shows the toast again and restarts
            // the window.
            if (currentTime - lastBackPressTime < 1000) { // Double press within 1 second
                super.onBackPressed();
                finish();
                // After finishing, System.exit(0) also ends the whole process.
                System.exit(0);
            } else {
                ToastUtils.showToast(getContext(), R.string.exitProgram);
                lastBackPressTime = currentTime;
            }
        }
    }

    /**
     * Starting at 0 makes the first press always differ by far more than 1000 ms, so it only shows
     * the toast.
     */
    private long lastBackPressTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (AppPreferences.getFullScreen(getContext()))
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (AppPreferences.getScreenOn(getContext()))
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();

        try {
            tabHost = (TabHost) findViewById(R.id.tabhost);
            // The manager runs the tab activities; the second argument sets single mode.
            localActivityManager = new LocalActivityManager(getActivity(), true);
            // dispatchCreate must run before setup(localActivityManager), since the TabHost uses
            // this manager to start each tab's activity.
            localActivityManager.dispatchCreate(savedInstanceState);
            tabHost.setup(localActivityManager);

            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // Resume is dispatched on every tab change, so the newly shown tab's activity
                    // gets resumed.
                    localActivityManager.dispatchResume();
                    updateTabStyles(tabHost, tabId);
                }
            });

            Class[] clazz = {ActivityMenu.class, ActivityGalretiaCategory.class, ActivityHome.class, ActivitySureList.class, ActivityTools.class};
            String tag[] = {"Menu", "GalretiaCategory", "Home", "SureList", "Tools"};
            // Each value equals the tab's position and selects the matching row in createTabView.
            int icon[] = {0, 1, 2, 3, 4};

            for (int i = 0; i < 5; i++) {
                Intent intent = new Intent().setClass(getContext(), clazz[i]);
                TabHost.TabSpec spec = tabHost.newTabSpec(tag[i]).setIndicator(createTabView(icon[i])).setContent(intent);
                tabHost.addTab(spec);
            }
            tabHost.setCurrentTab(defaultTabIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ensureConfigured();
        // The database upgrades run on the main thread during onCreate, after the font dialog has
        // been shown.
        copyDatabases();

        // A non-empty token is set as the Crashlytics user id.
        if (!StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken()))
            FirebaseCrashlytics.getInstance().setUserId(TokenStore.getInstance(getContext()).getToken());

        // The permission check is posted one second later instead of running inside onCreate.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNotificationPermission();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.print("onPause ActivityMain");
        // isFinishing tells the manager whether the embedded activities are finishing along with
        // this one.
        if (localActivityManager != null)
            localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        // The embedded activities are destroyed before this activity's own onDestroy runs.
        if (localActivityManager != null)
            localActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the helper with the request code; permissionHelper is assigned only in
        // requestNotificationPermission.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.print("onResume ActivityMain");
        // The count is read before it is incremented, e.g. on the fifth resume mainUse is 4, which
        // passes the "> 3" test.
        int mainUse = PrefsUtils.getIntPref(getBaseContext(), "MainUse", 0);
        DebugLog.print("mainUse " + mainUse);
        PrefsUtils.putIntPref(getBaseContext(), "MainUse", mainUse + 1);
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The rating checks run only with a network. A "rateApp" value of 1 starts
            // showRatingDialog. Otherwise, after more than three earlier resumes and with a
            // non-empty "cdd" preference, the call with true is made.
            if (PrefsUtils.getIntPref(getBaseContext(), "rateApp", 0) == 1) {
                showRatingDialog();
            } else if (mainUse > 3) {
                String commentDesc = PrefsUtils.getStringPref(getContext(), "cdd", "");
                DebugLog.print("commentDesc " + commentDesc);
                if (!StringUtils.isEmptyOrNull(commentDesc)) {
                    showRatingDialog(true);
                }
            }
        }
        // The current tab's activity is resumed along with this one.
        if (localActivityManager != null)
            localActivityManager.dispatchResume();
    }
}
