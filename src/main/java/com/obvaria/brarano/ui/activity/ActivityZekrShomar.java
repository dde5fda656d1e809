/*
 * Runs a tap counter that can be bound to a stored personal record or group record. onCreate reads
 * the "id", "forPersonal" and "forZekrDay" extras, loads the matching record, and seeds count,
 * targetCount, vibrateOn, id and the title from it. The tap, decrease and reset handlers change
 * count, redraw it, and write it back to whichever record type isPersonal selects, but only while
 * id is above 0. The vibrate toggle flips vibrateOn and stores it for personal records only. Day
 * mode fixes the target at 100 and titles the screen by weekday, and a banner row is shown only
 * when loadBannerAd gets a non-empty list.
 */
package com.obvaria.brarano.ui.activity;

import app.ads.AdManager;
import app.ads.AdListener;
import app.ads.BannerItem;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import ir.meltefen.RecyclerViewBanner;

import java.util.ArrayList;

import app.util2.CalendarFormatter;
import app.util2.DebugLog;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import app.device.DeviceIdProvider;

import app.prefs.AppPreferences;

import app.lorrario.GroupRecord;
import app.lorrario.PersonalRecord;

import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

import com.obvaria.brarano.ui.customview.ConfirmDialog;

public class ActivityZekrShomar extends NAppCompatActivity
{
    private ShomarViews views;
    /**
     * Current count shown on screen; decrease keeps it at 0 or above.
     */
    private int count = 0;
    /**
     * Seeded from a personal record's flag and forced on for a group record; vibrate() checks it
     * on every call.
     */
    private Boolean vibrateOn = true;

    /**
     * Stays 0 unless a record was actually found, and 0 keeps every change in memory only.
     */
    private int id = 0;
    /**
     * 0 means the counter has no limit; day mode sets it to 100.
     */
    private int targetCount = 0;
    /**
     * Stays true when the "forPersonal" extra is missing, which is also when no record gets
     * loaded.
     */
    private Boolean isPersonal = true;
    private Boolean isForZekrDay = false;

    private class ShomarViews
    {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;

        TextView txtZekrShomarTitle;
        TextView txtZekrShomarAll;

        TextView txtZekrShomarNum;
        RelativeLayout rlZekrShomarTap;
        LinearLayout llZekrShomarDecrease;
        ImageView imgZekrShomarVibrate;

        LinearLayout llZekrShomarVibrate;
        LinearLayout llZekrShomarReset;

        RecyclerViewBanner rcvMeltefenTypeA;
    }

    private void setupActionBar()
    {
        views.txtActionBarTitle.setText(getString(R.string.zekr_shomar));
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * Hides the banner row first, so it stays hidden unless the loader reports a non-empty list.
     */
    private void loadBannerAd()
    {
        views.rcvMeltefenTypeA.setVisibility(View.GONE);
        String token = TokenStore.getInstance(getContext()).getToken();
        // Banners are requested only when the stored token is empty or null, or the expiry store
        // reports it expired; otherwise the row stays GONE.
        if (StringUtils.isEmptyOrNull(token) || (ExpireStore.getInstance(getContext()).isExpired()))
        {
            // This local id holds the device id string and shadows the int field id inside this
            // method.
            String id = new DeviceIdProvider(getContext()).getDeviceId(false);
            new AdManager(getContext(), id)
                .setBannerEnabled(DebugLog.debugEnabled)
                .setPopupEnabled(true)
                .setListener(new AdListener()
            {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onAdsLoaded(ArrayList<BannerItem> bannerList)
                {
                    // A null or empty list is treated the same as a failure, and the row stays
                    // hidden.
                    if ((bannerList != null) && (!bannerList.isEmpty()))
                    {
                        views.rcvMeltefenTypeA.setBanners(bannerList);
                        views.rcvMeltefenTypeA.setVisibility(View.VISIBLE);
                    }
                    else
                        views.rcvMeltefenTypeA.setVisibility(View.GONE);
                }

                @Override
                public void onAdsFailed(String msg)
                {
                    views.rcvMeltefenTypeA.setVisibility(View.GONE);
                }
            }).loadBanners(1, 1);
        }

    }

    private void onBackClicked(View v)
    {
        onBackPressed();
    }

    /**
     * Does nothing when vibrateOn is false or the system returns no Vibrator.
     */
    private void vibrate()
    {
        if (vibrateOn)
        {
            Vibrator v = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            if (v != null)
            {
                // API 26 and newer get a 250 ms one-shot effect at default amplitude, while older
                // versions use the legacy 200 ms call.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    v.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
                else
                    v.vibrate(200);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        views = new ShomarViews();

        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_zekr_shomar)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupActionBar();
        // Cleared first so the title stays blank when no record is loaded and day mode does not
        // apply.
        views.txtZekrShomarTitle.setText("");

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // This local id shadows the field; the field is set only from a found record, so an id
            // with no match leaves this.id at 0 and nothing is saved.
            int id = 0;
            if (extras.containsKey("id"))
                id = extras.getInt("id");

            if (extras.containsKey("forPersonal"))
            {
                this.isPersonal = extras.getBoolean("forPersonal");
                if (this.isPersonal && (id > 0))
                {
                    PersonalRecord zekrPersonal = PersonalRecord.find(getContext(), id);
                    if (zekrPersonal != null)
                    {
                        this.count = zekrPersonal.numRead;
                        this.vibrateOn = zekrPersonal.vibration;
                        this.id = zekrPersonal.id;
                        this.targetCount = zekrPersonal.number;
                        views.txtZekrShomarTitle.setText(zekrPersonal.title);
                    }
                }
                else if (id > 0)
                {
                    GroupRecord zekrGroup = GroupRecord.find(getContext(), id);
                    if (zekrGroup != null)
                    {
                        this.count = zekrGroup.readed;
                        this.vibrateOn = true;
                        this.id = zekrGroup.id;
                        this.targetCount = zekrGroup.number;
                        // The title joins the group title and the record title, for example "A -
                        // B".
                        views.txtZekrShomarTitle.setText(zekrGroup.groupTitle + " - " + zekrGroup.title);
                    }
                }

            }

            if (extras.containsKey("forZekrDay"))
                this.isForZekrDay = extras.getBoolean("forZekrDay");
        }

        views.txtZekrShomarNum.setText(ViewUtils.formatNumber(this.count));
        // The icon tint shows the vibration state: the action bar colour when on, grey when off.
        if (this.vibrateOn)
            views.imgZekrShomarVibrate.setColorFilter(ContextCompat.getColor(getContext(), R.color.actionBar_bg_home), android.graphics.PorterDuff.Mode.SRC_IN);
        else
            views.imgZekrShomarVibrate.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_grey_600), android.graphics.PorterDuff.Mode.SRC_IN);

        views.rlZekrShomarTap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A target of 0 means the counter has no limit
                if ((targetCount == 0) || (targetCount > count))
                {
                    count++;
                    views.txtZekrShomarNum.setText(ViewUtils.formatNumber(count));

                    if ((id > 0) && (isPersonal))
                        PersonalRecord.updateNumRead(getContext(), id, count);
                    else if (id > 0)
                        GroupRecord.updateReadCount(getContext(), id, count);

                    vibrate();

                    // With target 33 and count 32, the tap raises count to 33, saves it and shows
                    // the finished toast, and later taps are ignored. With a target of 0, count is
                    // at least 1 here, so the toast never fires.
                    if (targetCount == count)
                    {
                        ToastUtils.showMessage(getContext(), R.string.zekr_group_finished);
                    }
                }
            }
        });

        views.llZekrShomarDecrease.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops at 0, but vibrate still fires on a press at 0.
                if (count > 0)
                {
                    count--;
                    views.txtZekrShomarNum.setText(ViewUtils.formatNumber(count));

                    if ((id > 0) && (isPersonal))
                        PersonalRecord.updateNumRead(getContext(), id, count);
                    else if (id > 0)
                        GroupRecord.updateReadCount(getContext(), id, count);
                }

                vibrate();
            }
        });

        views.llZekrShomarReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ConfirmDialog(ActivityZekrShomar.this)
                        .setTitleRes(R.string.attention)
                        .setMessage(getString(R.string.zekr_reset_desc))
                        .setListener(new ConfirmDialog.ConfirmListener()
                        {
                            @Override
                            public void onResult(Boolean result)
                            {
                                // Only a confirmed result clears the count, and it saves 0 to the
                                // bound record the same way a tap does.
                                if (result)
                                {
                                    count = 0;
                                    views.txtZekrShomarNum.setText(ViewUtils.formatNumber(count));

                                    if ((id > 0) && (isPersonal))
                                        PersonalRecord.updateNumRead(getContext(), id, count);
                                    else if (id > 0)
                                        GroupRecord.updateReadCount(getContext(), id, count);

                                    vibrate();
                                }
                            }
                        })
                        .show();
            }
        });

        views.llZekrShomarVibrate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOn = !vibrateOn;
                if (vibrateOn)
                    views.imgZekrShomarVibrate.setColorFilter(ContextCompat.getColor(getContext(), R.color.actionBar_bg_home), android.graphics.PorterDuff.Mode.SRC_IN);
                else
                    views.imgZekrShomarVibrate.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_grey_600), android.graphics.PorterDuff.Mode.SRC_IN);

                // Group records keep no vibration setting, so for them the toggle lasts only while
                // this screen is open.
                if (isPersonal)
                    PersonalRecord.updateVibration(getContext(), id, vibrateOn);
            }
        });

        // This runs after record loading, so it overrides the record's target with 100 and can
        // replace its title, while taps still save to the bound record. The day name is
        // lower-cased and matched by English three-letter prefix, and a name matching none leaves
        // the earlier title in place.
        if (this.isForZekrDay)
        {
            targetCount = 100;
            CalendarFormatter formatter = new CalendarFormatter();
            String day = formatter.getDayName().toLowerCase();

            if (day.startsWith("sat"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_sat));
            else if (day.startsWith("sun"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_sun));
            else if (day.startsWith("mon"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_mon));
            else if (day.startsWith("tue"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_tue));
            else if (day.startsWith("wed"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_wed));
            else if (day.startsWith("thu"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_thu));
            else if (day.startsWith("fri"))
                views.txtZekrShomarTitle.setText(getString(R.string.zekr_day_fri));
        }

        // A target of 100 shows "100" followed by the zekr_times string; with no target the label
        // is hidden.
        if (targetCount > 0)
        {
            views.txtZekrShomarAll.setVisibility(View.VISIBLE);
            views.txtZekrShomarAll.setText(targetCount + " " + getString(R.string.zekr_times));
        }
        else
            views.txtZekrShomarAll.setVisibility(View.GONE);

        // Called last so the banner request starts after every view is bound and set.
        loadBannerAd();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
