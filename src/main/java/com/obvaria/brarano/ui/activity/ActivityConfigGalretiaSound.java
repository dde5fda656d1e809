/*
 * Shows the current loudness, notification-controls state and repeat mode, then writes each user
 * change back to AppPreferences as it happens. onCreate fills a SoundConfigViews holder through
 * ViewInjector, and only then runs setupActionBar, refreshSettingsViews and setupListeners,
 * because all three read fields of that holder. Loudness changes are confirmed by playing a
 * bundled beep at the stored level. Leaving the screen hands the incoming "itemid" extra back to
 * the caller as the activity result.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppPreferences;

import app.util2.DebugLog;

import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import player.VolumeHelper;

/**
 * Settings screen for Galretia audio: loudness, the notification-controls toggle and the repeat
 * mode. Every change is written to AppPreferences at once; there is no save or cancel step.
 */
public class ActivityConfigGalretiaSound extends NAppCompatActivity {

    /**
     * Null until onCreate builds it and hands it to ViewInjector as the injection target.
     */
    private SoundConfigViews soundViews;
    /**
     * Copied from the "itemid" launch extra and returned unchanged in the back result; it stays 0
     * when the extra is missing.
     */
    private int itemId = 0;

    private void setupActionBar() {
        soundViews.txtActionBarTitle.setText(getString(R.string.config_galretia_sound_title));
        soundViews.imgActionBarBack.setOnClickListener((view) -> onActionBarBackClicked(view));
    }

    /**
     * The list position of each option is the stored mode value: entry 0 is no-repeat and entry 1
     * is repeat-all. The stored value is passed straight in as the preselected index, without a
     * range check.
     */
    private void showPlaySoundModeDialog(){
        ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.play_sound_mode_galretia_no_repeat), null));
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.play_sound_mode_galretia_repeat_all), null));

        final int selectedIndex = AppPreferences.getGalretiaPlaySoundMode(getContext());
        final SelectOptionsDialog dialog = new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(options)
                .setSelectedIndex(selectedIndex)
                .setTextColor(R.color.text_primary)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int id) {
                        // The preference is written before the label changes. Any id other than 1
                        // shows the no-repeat text, the same fallback that refreshSettingsViews
                        // uses.
                        AppPreferences.setGalretiaPlaySoundMode(getContext(), id);
                        // 0: no repeat, 1: repeat all
                        if (id == 0) {
                            soundViews.txtPlaySoundModeValue.setText(getString(R.string.play_sound_mode_galretia_no_repeat));
                        } else if (id == 1) {
                            soundViews.txtPlaySoundModeValue.setText(getString(R.string.play_sound_mode_galretia_repeat_all));
                        } else {
                            soundViews.txtPlaySoundModeValue.setText(getString(R.string.play_sound_mode_galretia_no_repeat));
                        }
                    }
                });
        dialog.show();
    }

    private void onActionBarBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Pulls all three settings from AppPreferences into the views. It runs only from onCreate;
     * onResume does not call it.
     */
    private void refreshSettingsViews() {
        soundViews.sbLoudness.setProgress(AppPreferences.getLoudness(getContext()));

        if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
            soundViews.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            soundViews.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }

        // 0: no repeat, 1: repeat all
        if (AppPreferences.getGalretiaPlaySoundMode(getContext()) == 0) {
            // A stored value outside 0 and 1 shows the no-repeat label rather than leaving the
            // field blank.
            soundViews.txtPlaySoundModeValue.setText(getString(R.string.play_sound_mode_galretia_no_repeat));
        } else if (AppPreferences.getGalretiaPlaySoundMode(getContext()) == 1) {
            soundViews.txtPlaySoundModeValue.setText(getString(R.string.play_sound_mode_galretia_repeat_all));
        } else {
            soundViews.txtPlaySoundModeValue.setText(getString(R.string.play_sound_mode_galretia_no_repeat));
        }


    }

    private void setupListeners() {


        // Loudness is saved only when the drag ends, so a slide from 2 to 8 writes a single value,
        // 8, and plays one beep. onProgressChanged is empty, so the setProgress calls made by the
        // step buttons do not save a second time.
        soundViews.sbLoudness.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        AppPreferences.setLoudness(getContext(), seekBar.getProgress());
                        DebugLog.print("  getProgress " + seekBar.getProgress());
                        playBeepSample();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                }

        );
        // Flips whatever is currently stored rather than reading the icon, so the icon and the
        // preference move together on every tap.
        soundViews.llPlaySoundManagementInNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
                    soundViews.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    AppPreferences.setPlaySoundManagementInNotification(getContext(), false);
                } else {
                    soundViews.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                    AppPreferences.setPlaySoundManagementInNotification(getContext(), true);
                }
            }
        });

        soundViews.llPlaySoundMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaySoundModeDialog();
            }
        });

        // The guard lets the value grow only while it is 9 or less, so the highest value this
        // button writes is 10. For example, 9 becomes 10, and at 10 nothing changes. The beep
        // plays in either case.
        soundViews.imgLoudnessValueHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int loudness = soundViews.sbLoudness.getProgress();
                if (loudness <= 9) {
                    loudness++;
                    AppPreferences.setLoudness(getContext(), loudness);
                    soundViews.sbLoudness.setProgress(loudness);
                }
                playBeepSample();
            }
        });

        // Same pattern downward with a floor of 0: 1 becomes 0, and at 0 the value stays put but
        // the beep still plays.
        soundViews.imgLoudnessValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int loudness = soundViews.sbLoudness.getProgress();
                if (loudness >= 1) {
                    loudness--;
                    AppPreferences.setLoudness(getContext(), loudness);
                    soundViews.sbLoudness.setProgress(loudness);
                }
                playBeepSample();
            }
        });

    }


    /**
     * First sets the volume through VolumeHelper from the stored loudness, then plays the asset
     * beep.mp3 on the music stream. Each call builds a fresh MediaPlayer.
     */
    public void playBeepSample(){
        VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor descriptor = getContext().getAssets().openFd("beep.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed here because setDataSource has already taken the file
            // descriptor, offset and length.
            descriptor.close();
            mediaPlayer.setVolume(100,100);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Each player releases itself when its playback completes, so rapid taps leave several
            // players that each clean up on their own.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer player)
                {

                    if (player != null) {
                        try {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception e) {
            // Any failure, such as a missing asset or a prepare error, is only printed. The
            // setting has already been saved by that point, so a silent beep does not undo it.
            e.printStackTrace();
        }
    }


    /**
     * Injection target for the layout. Its fields are populated by ViewInjector, and the rest of
     * the class uses them without null checks.
     */
    private class SoundConfigViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarBack;
        SeekBar sbLoudness;
        TextView txtLoudness;
        ImageView imgLoudnessValue;
        ImageView imgLoudnessValueHigh;
        TextView txtPlaySoundManagementInNotification;
        TextView txtPlaySoundMode;
        LinearLayout llPlaySoundManagementInNotification, llPlaySoundMode;
        TextView txtPlaySoundModeValue;


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {

        // setResult has to come before super.onBackPressed, because the result is attached to the
        // finishing activity and delivered to whoever started this screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("itemid", this.itemId);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
        this.finish();
    }

    /**
     * Points to the most recently created player and is overwritten on every beep.
     */
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before injection because setTarget receives this instance.
        soundViews = new SoundConfigViews();

        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_config_galretia_sound)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(soundViews)
                .inject();

        Bundle bundle = getIntent().getExtras();
        // Both a missing extras bundle and a missing key leave itemId at its default of 0.
        if (bundle != null) {
            if (bundle.containsKey("itemid")) {
                this.itemId = bundle.getInt("itemid");
            }
        }

        setupActionBar();
        refreshSettingsViews();
        setupListeners();

    }




}
