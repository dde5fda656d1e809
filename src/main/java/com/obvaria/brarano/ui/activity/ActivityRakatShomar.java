/*
 * Counts the prostrations of a chosen daily prayer and shows them as a rakat and sejde display,
 * taking each count either from proximity sensor readings or from taps on the content area.
 * Picking a prayer button goes through selectPrayer, which arms the counter by setting counting to
 * 1 and prayerIndex to a value from 1 to 5. Each accepted event in countRakat then raises
 * rakatCount, plays a tick and slides in the matching images. Reaching the prayer's total disarms
 * the counter, and a closing image appears four seconds later. The options sheet resets the count,
 * switches between night and day drawables, or toggles sensor and touch mode, which also acquires
 * or releases a 15-minute dim wake lock. All state lives in activity fields shared by these
 * callbacks, and reset must run before a new prayer is armed because it zeroes prayerIndex and
 * counting.
 */
package com.obvaria.brarano.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.prefs.AppPreferences;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import player.SoundPlayer;

/**
 * Registers itself as the proximity SensorEventListener in onCreate. The listener stays registered
 * in both modes, and sensorMode alone decides whether its events count.
 */
public class ActivityRakatShomar extends NAppCompatActivity implements SensorEventListener
{
    /**
     * Returns the application context, which initView uses to load the title text.
     */
    public Context getAppContext() {
        return getApplicationContext();
    }
    /**
     * Filled by the injector in onCreate. Every UI method reads its views through this holder, so
     * none of them may run before inject() has completed.
     */
    private ViewHolder views;
    /**
     * Stays null if the service lookup throws before it is assigned, which is why onDestroy checks
     * it before unregistering.
     */
    SensorManager sensorManager;
    /**
     * Dim-screen lock that is held only in sensor mode. Each acquire times out after 15 minutes
     * (15*60*1000 = 900000 ms), and a new lock object is created every time sensor mode is
     * switched back on.
     */
    protected PowerManager.WakeLock wakeLock;
    /**
     * Number of accepted events for the current prayer, one per sejde and so two per rakat. Values
     * 1 to 8 map to rakat 1–4 with sejde 1–2 in the animation below.
     */
    int rakatCount = 0;
    /**
     * Set to 1 while a prayer is armed and events count, 0 otherwise. It is 1 exactly when
     * prayerIndex is nonzero, because selectPrayer, reset and the completion branch always set the
     * two together.
     */
    int counting  = 0;
    /**
     * 0 means no prayer is selected, and 1 to 5 follow the button order fajr, moon, asr, maghrib,
     * esha. The value decides the count at which countRakat finishes.
     */
    int prayerIndex   = 0;
    /**
     * Chooses the white or dark drawable variants and colors. It starts false every time the
     * activity is created.
     */
    boolean nightMode  = false;
    /**
     * When true, proximity events count; when false, taps on the content area count. It is forced
     * to false if the sensor or wake lock set-up throws.
     */
    boolean sensorMode = true;

    /**
     * Constructed together with the activity object, before onCreate runs. It is released in
     * onDestroy through playTickSound(false).
     */
    private SoundPlayer soundPlayer = new SoundPlayer(getContext());

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder must exist before inject(), which fills it through setTarget. initView, reset
        // and applyTheme below all read its fields.
        views = new ViewHolder();

        // Fullscreen and keep-screen-on are read from the saved preferences once, at creation.
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_rakat_shomar)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        initView();

        // Sensor registration and wake lock acquisition share one try block. If any step throws,
        // the screen falls back to touch mode, and the tap hint at the end of onCreate becomes
        // visible.
        try
        {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Rakat Shomar Tag");
            // The long literal keeps the 900000 ms product in long arithmetic. The lock lapses by
            // itself after 15 minutes even if it is never released.
            this.wakeLock.acquire(15*60*1000L);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            sensorMode = false;
        }

        // reset draws the starting image and unselected buttons, and applyTheme then sets the
        // colors. applyTheme overwrites all button backgrounds, which is harmless here because no
        // prayer is selected yet.
        reset();
        applyTheme();
        views.tvNamazFajr.setOnClickListener(this::onFajrClick);
        views.tvNamazMoon.setOnClickListener(this::onMoonClick);
        views.tvNamazAsr.setOnClickListener(this::onAsrClick);
        views.tvNamazMaghrib.setOnClickListener(this::onMaghribClick);
        views.tvNamazEsha.setOnClickListener(this::onEshaClick);
        views.LLContent.setOnClickListener(this::onContentClick);

        // The touch hint is shown only when counting relies on taps.
        views.tvTochDesc.setVisibility(sensorMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the action bar title and wires its guide button and its more button. The more button
     * opens the options sheet.
     */
    private void initView()
    {
        views.txtActionBarTitle.setText(getAppContext().getString(R.string.rakat_shomar));
        setupGuideButton(getActivity(), "AcRakatShomar");
        setupMoreButton(this::showOptions);
    }

    @Override
    public void onDestroy() {
        // Releases the sound player and the proximity listener before the activity is destroyed.
        playTickSound(Boolean.FALSE);
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        // The lock may already have lapsed after its 15-minute timeout, and releasing a lock that
        // is not held would throw, hence the isHeld check.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Only proximity events with a nonzero first value count, and only in sensor mode. A
        // reading of exactly 0 is skipped, and events that arrive in touch mode are dropped here.
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY && event.values[0] != 0 && sensorMode) countRakat();
    }

    /**
     * Accuracy changes play no part in counting, so they are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Time in milliseconds of the last accepted count. It starts at 0, so the first event after
     * launch always passes the 2-second gate. reset does not clear it, so a newly armed prayer
     * still waits out the gate from the previous count.
     */
    double lastTapTime;
    /**
     * Counts one sejde if a prayer is armed and at least 2 seconds have passed since the last
     * accepted event. It then plays the tick, checks for the prayer's end and animates the new
     * rakat and sejde images into place. Sensor events and taps both come through here.
     */
    private void countRakat()
    {
        double now = System.currentTimeMillis();
        double timeDiff = (now - lastTapTime) / 1000;
        // Both conditions must hold. Example: an event at 10000 ms is accepted, one at 11500 ms
        // gives 1.5 s and is ignored without moving lastTapTime, and one at 12000 ms gives 2.0 s
        // and is accepted.
        if(counting == 1 && timeDiff >= 2)
        {
            lastTapTime = now;
            rakatCount++;

            playTickSound(Boolean.TRUE);

            // Each rakat has two sejdes, so the prayer ends at twice its rakat count
            if((prayerIndex == 1 && (rakatCount == 4)) || (prayerIndex == 2 && rakatCount == 8) || (prayerIndex == 3 && rakatCount == 8) || (prayerIndex == 5 && rakatCount == 8) || (prayerIndex == 4 && rakatCount == 6))
            {
                // The totals are 4 for fajr, 8 for moon, asr and esha, and 6 for maghrib.
                // Disarming makes later events ignored until a prayer is picked again. rakatCount
                // keeps its final value so the animation below still shows the last sejde, and the
                // button stays highlighted until showDoa runs.
                counting = 0;
                prayerIndex = 0;
                // The closing image replaces the last count after 4000 ms, posted on the
                // application's shared handler.
                ApplicationLoader.getHandler().postDelayed(this::showDoa, 4000);
            }

            // These are shown again on every count because reset and showDoa hide them.
            views.imgSejdeShomar.setVisibility(View.VISIBLE);
            views.tvRakat.setVisibility(View.VISIBLE);
            views.tvSejde.setVisibility(View.VISIBLE);

            Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            in.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationRepeat(Animation a) {}

                @Override
                public void onAnimationStart(Animation a) {
                    // The switch reads rakatCount when the animation starts. The rakat shown is
                    // (rakatCount + 1) / 2, and the sejde is 1 on odd counts and 2 on even ones;
                    // count 5 gives rakat 3, sejde 1. Any value above 8 leaves the views
                    // unchanged.
                    switch (rakatCount) {
                        case 1:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_1 : R.drawable.ic_rakat_dark_1, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_1 : R.drawable.ic_sejde_arrow_dark_1, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_1));
                            views.tvSejde.setText(getString(R.string.sejde_count_1));
                            break;
                        case 2:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_1 : R.drawable.ic_rakat_dark_1, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_2 : R.drawable.ic_sejde_arrow_dark_2, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_1));
                            views.tvSejde.setText(getString(R.string.sejde_count_2));
                            break;
                        case 3:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_2 : R.drawable.ic_rakat_dark_2, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_1 : R.drawable.ic_sejde_arrow_dark_1, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_2));
                            views.tvSejde.setText(getString(R.string.sejde_count_1));
                            break;
                        case 4:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_2 : R.drawable.ic_rakat_dark_2, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_2 : R.drawable.ic_sejde_arrow_dark_2, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_2));
                            views.tvSejde.setText(getString(R.string.sejde_count_2));
                            break;
                        case 5:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_3 : R.drawable.ic_rakat_dark_3, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_1 : R.drawable.ic_sejde_arrow_dark_1, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_3));
                            views.tvSejde.setText(getString(R.string.sejde_count_1));
                            break;
                        case 6:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_3 : R.drawable.ic_rakat_dark_3, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_2 : R.drawable.ic_sejde_arrow_dark_2, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_3));
                            views.tvSejde.setText(getString(R.string.sejde_count_2));
                            break;
                        case 7:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_4 : R.drawable.ic_rakat_dark_4, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_1 : R.drawable.ic_sejde_arrow_dark_1, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_4));
                            views.tvSejde.setText(getString(R.string.sejde_count_1));
                            break;
                        case 8:
                            views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_rakat_white_4 : R.drawable.ic_rakat_dark_4, null));
                            views.imgSejdeShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_sejde_arrow_white_2 : R.drawable.ic_sejde_arrow_dark_2, null));
                            views.tvRakat.setText(getString(R.string.rakat_count_4));
                            views.tvSejde.setText(getString(R.string.sejde_count_2));
                            break;

                    }
                }

                @Override
                public void onAnimationEnd(Animation a) {}
            });

            // Starting the animation triggers onAnimationStart, which swaps in the new images, so
            // they appear as the row slides in.
            views.llRakat.startAnimation(in);
        }
    }

    /**
     * Builds a four-item bottom sheet whose positions match the cases in onSelect, so reordering
     * the add calls changes which action runs. The second and third labels name the mode that
     * selecting them would switch to.
     */
    private void showOptions()
    {
        ArrayList<SelectOptionsDialog.OptionItem> opt= new ArrayList<>();
        opt.add(new SelectOptionsDialog.OptionItem(getString(R.string.reset), null));
        opt.add(new SelectOptionsDialog.OptionItem(getString(nightMode ? R.string.day : R.string.night), null));
        opt.add(new SelectOptionsDialog.OptionItem(getString(sensorMode ? R.string.tuch : R.string.auto), null));
        opt.add(new SelectOptionsDialog.OptionItem(getString(R.string.guide), null));

        SelectOptionsDialog dialog = new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(opt)
                .setCancelable(true)
                .setInstantSelect(true)
                .setBottomSheet(true)
                .setSelectedIndex(0)
                .setCompact(true)
                .setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_dialog_grey_50, null))
                .setTextColor(R.color.text_primary)
                .setDialogColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener()
                {
                    @SuppressLint("InvalidWakeLockTag")
                    @Override
                    public void onSelect(int selectedIndex) {
                        switch (selectedIndex)
                        {
                            // Confirmation is asked only while a prayer is armed. Otherwise only
                            // the theme is reapplied, and the final count and closing image stay
                            // as they are.
                            case 0:
                                if (counting == 1) {
                                    new InfoDialog(getActivity())
                                            .setTitle(getString(R.string.reset))
                                            .setCancelable(true)
                                            .setShowNegative(true)
                                            .setShowPositive(true)
                                            .setMessage(getString(R.string.zekr_reset_desc))
                                            .setListener(new InfoDialog.InfoListener()
                                            {
                                                @Override
                                                public void onCancel() {
                                                }
                                                @Override
                                                public void onSuccess() {
                                                    reset();
                                                    applyTheme();
                                                }
                                            })
                                            .show();
                                }
                                else applyTheme();
                                break;
                            // nightMode flips before reset, so reset redraws the starting image
                            // and the buttons in the new variant. Any count in progress is
                            // discarded without confirmation.
                            case 1:
                                nightMode = !nightMode;
                                reset();
                                applyTheme();
                                break;
                            // While a prayer is armed, the switch waits for confirmation.
                            // Confirming only toggles the mode and does not call reset, so the
                            // current count carries over.
                            case 2:
                                if (counting == 1) {
                                    new InfoDialog(getActivity())
                                            .setTitle(getString(R.string.reset))
                                            .setCancelable(true)
                                            .setShowNegative(true)
                                            .setShowPositive(true)
                                            .setMessage(getString(R.string.zekr_reset_desc))
                                            .setListener(new InfoDialog.InfoListener()
                                            {
                                                @Override
                                                public void onCancel() {
                                                }
                                                @Override
                                                public void onSuccess() {
                                                    // Switching sensor mode on acquires a fresh
                                                    // 15-minute lock. Switching it off releases the
                                                    // current lock only if it is still held.
                                                    sensorMode = !sensorMode;

                                                    if(sensorMode) {
                                                        try
                                                        {
                                                            final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                                            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Rakat Shomar Tag");
                                                            wakeLock.acquire(15*60*1000L);
                                                        }
                                                        catch (Exception e) {
                                                            e.printStackTrace();
                                                            sensorMode = false;
                                                        }
                                                    } else if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                                                    // Keeps the touch hint in step with the mode,
                                                    // including when acquiring the lock failed and
                                                    // forced touch mode.
                                                    views.tvTochDesc.setVisibility(sensorMode ? View.GONE : View.VISIBLE);
                                                }
                                            })
                                            .show();
                                } else {
                                    // The same toggle as in the confirmation branch, applied at
                                    // once because no prayer is armed.
                                    sensorMode = !sensorMode;
                                    if(sensorMode) {
                                        try {
                                            final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Rakat Shomar Tag");
                                            wakeLock.acquire(15 * 60 * 1000L);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            sensorMode = false;
                                        }
                                    } else if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                                    views.tvTochDesc.setVisibility(sensorMode ? View.GONE : View.VISIBLE);
                                }
                                break;
                            // Shows the help text in a dialog without changing any state.
                            case 3:
                                new InfoDialog(getActivity())
                                        .setTitle(getString(R.string.attention))
                                        .setCancelable(true)
                                        .setMessage(getString(R.string.rakat_shomar_help))
                                        .show();
                                break;
                        }
                    }
                });

        dialog.show();
    }

    /**
     * Arms the counter for the given prayer index, from 1 to 5.
     */
    private void selectPrayer(final int prayer) {
        // Re-picking the armed prayer does nothing. After completion prayerIndex is 0, so the same
        // button can start a new round.
        if (prayer == prayerIndex)
            return;

        // Confirmation is needed only when counts would be lost. An armed prayer with zero counts
        // is switched without asking.
        if (counting == 1 && rakatCount > 0)
        {
            new InfoDialog(this)
                    .setTitle(getString(R.string.reset))
                    .setCancelable(true)
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setMessage(getString(R.string.zekr_reset_desc))
                    .setListener(new InfoDialog.InfoListener()
                    {
                        @Override
                        public void onCancel() {}
                        @Override
                        public void onSuccess()
                        {
                            // reset must run before prayerIndex and counting are set, because it
                            // zeroes both. updatePrayerButtons then highlights the new choice.
                            reset();
                            prayerIndex = prayer;
                            counting = 1;
                            updatePrayerButtons();
                        }
                    })
                    .show();
        } else {
            reset();
            prayerIndex = prayer;
            counting = 1;
            updatePrayerButtons();
        }
    }

    /**
     * Runs 4 s after a prayer is completed. With prayerIndex already 0, updatePrayerButtons clears
     * the highlight. The sejde image and texts are hidden the same way reset hides them, but
     * rakatCount is left unchanged.
     */
    private void showDoa()
    {
        views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_eltemase_doa_white : R.drawable.ic_eltemase_doa_dark, null));
        updatePrayerButtons();
        views.imgSejdeShomar.setVisibility(View.GONE);
        views.tvRakat.setVisibility(View.INVISIBLE);
        views.tvSejde.setVisibility(View.INVISIBLE);
    }

    /**
     * Each prayer button passes its 1-based position to selectPrayer, and that index decides the
     * finishing count in countRakat.
     */
    private void onFajrClick(View view) {
        selectPrayer(1);
    }

    /**
     * presses namaz noon
     */
    private void onMoonClick(View view) {
        selectPrayer(2);
    }

    /**
     * presses namaz asr
     */
    private void onAsrClick(View view) {
        selectPrayer(3);
    }

    /**
     * presses namaz maghreb
     */
    private void onMaghribClick(View view) {
        selectPrayer(4);
    }

    /**
     * presses namaz isha
     */
    private void onEshaClick(View view) {
        selectPrayer(5);
    }

    /**
     * Taps on the content area count only in touch mode, and they pass through the same 2-second
     * gate as sensor events.
     */
    private void onContentClick(View view)
    {
        if(!sensorMode) countRakat();
    }

    /**
     * Play tick sound on counter, or release the player
     *
     * @param status true to play, false to release
     */
    private void playTickSound(Boolean status) {

        if (soundPlayer == null)
            return;

        // status is unboxed here, so a null Boolean would throw. The callers pass Boolean.TRUE or
        // Boolean.FALSE.
        if (!status) {
            soundPlayer.release();
        } else {
            soundPlayer.playAsset("tik.mp3");
        }
    }

    /**
     * Returns to the idle state: no prayer, zero count, starting image and unselected buttons. The
     * texts become INVISIBLE and keep their layout space, while GONE removes the sejde image from
     * the layout. nightMode, sensorMode and lastTapTime are not touched.
     */
    private void reset() {
        rakatCount = 0;
        counting = 0;
        prayerIndex = 0;

        updatePrayerButtons();
        views.imgRakatShomar.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.ic_allah_white : R.drawable.ic_allah_dark, null));
        views.imgSejdeShomar.setVisibility(View.GONE);
        views.tvRakat.setVisibility(View.INVISIBLE);
        views.tvSejde.setVisibility(View.INVISIBLE);
    }


    /**
     * The selected button gets the dark grey background and white text in both themes. The other
     * buttons get the theme's button background and text_third. With prayerIndex 0, all five are
     * drawn unselected.
     */
    private void updatePrayerButtons() {
        if (prayerIndex == 1) {
            views.tvNamazFajr.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_btn_grey_700, null));
            views.tvNamazFajr.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        } else {
            views.tvNamazFajr.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
            views.tvNamazFajr.setTextColor(getContext().getResources().getColor(R.color.text_third));
        }

        if (prayerIndex == 2) {
            views.tvNamazMoon.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_btn_grey_700, null));
            views.tvNamazMoon.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        } else {
            views.tvNamazMoon.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
            views.tvNamazMoon.setTextColor(getContext().getResources().getColor(R.color.text_third));
        }

        if (prayerIndex == 3) {
            views.tvNamazAsr.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_btn_grey_700, null));
            views.tvNamazAsr.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        } else {
            views.tvNamazAsr.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
            views.tvNamazAsr.setTextColor(getContext().getResources().getColor(R.color.text_third));
        }

        if (prayerIndex == 4) {
            views.tvNamazMaghrib.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_btn_grey_700, null));
            views.tvNamazMaghrib.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        } else {
            views.tvNamazMaghrib.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
            views.tvNamazMaghrib.setTextColor(getContext().getResources().getColor(R.color.text_third));
        }

        if (prayerIndex == 5) {
            views.tvNamazEsha.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_btn_grey_700, null));
            views.tvNamazEsha.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        } else {
            views.tvNamazEsha.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
            views.tvNamazEsha.setTextColor(getContext().getResources().getColor(R.color.text_third));
        }

    }

    /**
     * Recolors the content area, the title and the count texts for nightMode, and resets all five
     * button backgrounds to the unselected look. Every call site runs only while prayerIndex is 0;
     * otherwise a highlighted button would lose its background but keep its white text.
     */
    private void applyTheme()
    {
        views.LLContent.setBackgroundColor(getContext().getResources().getColor(nightMode ? R.color.md_grey_1000 : R.color.md_grey_100));
        views.txtActionBarTitle.setTextColor(getContext().getResources().getColor(nightMode ? R.color.md_white_1000 : R.color.text_primary));
        views.tvRakat.setTextColor(getContext().getResources().getColor(nightMode ? R.color.md_white_1000 : R.color.text_primary));
        views.tvSejde.setTextColor(getContext().getResources().getColor(nightMode ? R.color.md_white_1000 : R.color.text_primary));

        views.tvNamazAsr.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
        views.tvNamazEsha.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
        views.tvNamazFajr.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
        views.tvNamazMaghrib.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
        views.tvNamazMoon.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), nightMode ? R.drawable.bg_btn_white : R.drawable.bg_btn_secondry, null));
    }


    /**
     * onCreate passes this holder to the injector as its target before any field is read.
     * LLContent also serves as the tap area in touch mode, and llRakat is the row that slides in
     * on each count.
     */
    private class ViewHolder {
        LinearLayout LLContent;
        TextView txtActionBarTitle;
        LinearLayout llRakat;
        TextView tvRakat;
        ImageView imgRakatShomar;
        TextView tvSejde;
        ImageView imgSejdeShomar;
        TextView tvTochDesc;
        TextView tvNamazFajr;
        TextView tvNamazMoon;
        TextView tvNamazAsr;
        TextView tvNamazMaghrib;
        TextView tvNamazEsha;
    }

}
