/*
 * Settings screen for Quran audio playback. At creation it copies stored AppPreferences values
 * into the screen's labels, toggles and seek bar. After that, each click either flips a boolean
 * preference or opens a bottom-sheet SelectOptionsDialog whose choice is written back to
 * AppPreferences and shown on the matching label. Some choices are gated on ExpireStore: when it
 * reports expiry, an activation dialog appears in place of the save. Loudness edits are stored
 * first and then previewed by playBeep, and the surah, page and ayah extras the screen was
 * launched with are returned unchanged when the user goes back.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.quran.data.Reciter;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import config.AppConfig;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import player.VolumeHelper;

import storage.prefs.ExpireStore;

/**
 * onCreate must run its steps in order: inject views, read extras, set up the toolbar,
 * bindSettings, then setupListeners, because every later step reads widgets through the views
 * holder.
 */
public class ActivityConfigQuranSound extends NAppCompatActivity {

    /**
     * Launch position, kept only so onBackPressed can hand it back; these fields stay 0, 0 and
     * null when the launching intent omits the keys.
     */
    private int sureId = 0;
    private int currentPage = 0;
    private String surAye;
    /**
     * Filled by the ViewInjector in onCreate; every widget access in this class goes through it,
     * so it must be set before bindSettings or setupListeners run.
     */
    private ConfigViews views;

    /**
     * Holds the most recent beep player; each playBeep call overwrites it, and the completion
     * listener, not this field, is what releases a finished player.
     */
    MediaPlayer mediaPlayer;

    /**
     * Plain holder whose fields the ViewInjector fills as its target; it has no logic, and a field
     * missing from the layout would surface as a null when first used.
     */
    private class ConfigViews {
        LinearLayout llRepeatPlayAyeNum;
        LinearLayout llPlaySoundManagementInNotification;
        LinearLayout llPlaySoundMode;
        LinearLayout llConfigQuranPen;
        LinearLayout llPlaySoundComposition;
        LinearLayout llSelectQuri;
        LinearLayout llSelectTranslateQuri;
        LinearLayout llSelectTafsirQuri;

        TextView txtRepeatPlayAye;
        TextView txtRepeatPlayAyeNum;
        TextView txtRepeatPlayAyeNumValue;
        TextView txtPlaySoundManagementInNotification;
        TextView txtConfigQuranPen;
        TextView txtSelectQuriValue;
        TextView txtSelectTranslateQuriValue;
        TextView txtSelectTafsirQuriValue;
        TextView txtLoudness;
        TextView txtPlaySoundCompositionValue;
        TextView txtPlaySoundModeValue;
        TextView txtSelectTafsirQuri;

        SeekBar sbLoudness;

        ImageView imgLoudnessValueHigh;
        ImageView imgLoudnessValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new ConfigViews();
        // Fullscreen and keep-screen-on are read from preferences once here, so changing them
        // while this screen is open has no effect until it is created again.
        new NAppCompatActivity.ViewInjector(this)
                .setNoTitle()
                .setLayoutRes(R.layout.activity_config_sound)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // Each extra is read only when its key is present, so a partial bundle keeps the defaults
        // for the absent values instead of overwriting them with 0 or null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("currentSureId")) {
                sureId = bundle.getInt("currentSureId");
            }
            if (bundle.containsKey("currentPage")) {
                currentPage = bundle.getInt("currentPage");
            }
            if (bundle.containsKey("currentSurAye")) {
                surAye = bundle.getString("currentSurAye");
            }
        }

        // bindSettings runs before setupListeners, so the seek bar's initial setProgress happens
        // before any listener exists and cannot write loudness back.
        setupToolbar();
        bindSettings();
        setupListeners();

    }

    private void setupToolbar() {
        setActionBarTitle(R.string.config_quran_sound_title);
        setupSupportButton(getActivity());
    }


    /**
     * Offers repeat counts from 2 to 20 and maps between a count and a list index with an offset
     * of 2.
     */
    private void showRepeatAyeDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> list = new ArrayList<>();

        // Produces 19 rows, indices 0 to 18, holding counts 2 to 20 shown in Persian digits.
        for (int i = 2; i <= 20; i++) {
            list.add(new SelectOptionsDialog.OptionItem(ViewUtils.toPersianDigits(i), null));
        }

        // The preselected row is the stored count minus 2; for example, a stored count of 5
        // selects row 3, the one labelled 5.
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(list)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setSelectedIndex(AppPreferences.getRepeatAyeSound(getContext()) - 2)
                .setTextSize((int) getContext().getResources().getDimension(R.dimen.public_size_20))
                .setTextColor(R.color.text_primary)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selectedIndex) {
                        // Turns the index back into a count: index 0 stores 2 and index 18 stores
                        // 20, and the label shows the same value.
                        AppPreferences.setRepeatAyeSound(getContext(), selectedIndex + 2);
                        views.txtRepeatPlayAyeNumValue.setText(ViewUtils.toPersianDigits(selectedIndex + 2));
                    }
                }).show();
    }

    /**
     * Lets the user choose which audio tracks play and in what order; any choice other than the
     * first needs an unexpired ExpireStore.
     */
    private void showPlaySoundCompositionDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> list = new ArrayList<>();

            // Row order matters: the selected row index is stored as the composition value, and
            // the label switch below decodes that same number.
            list.add(new SelectOptionsDialog.OptionItem(getString(R.string.quran_sound), null));
            list.add(new SelectOptionsDialog.OptionItem(getString(R.string.tarjomeh_sound), null));
            list.add(new SelectOptionsDialog.OptionItem(getString(R.string.quran_sound) + " - " + getString(R.string.tarjomeh_sound), null));
            list.add(new SelectOptionsDialog.OptionItem(getString(R.string.tarjomeh_sound) + " - " + getString(R.string.quran_sound), null));

        // The stored value is used directly as the preselected row index, so it must line up with
        // the four rows built above.
        int selectedIndex = AppPreferences.getPlaySoundComposition(getContext());
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(list)
                .setShowIcons(false)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setSelectedIndex(selectedIndex)
                .setTextColor(R.color.text_primary)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selectedIndex) {
                        int fSelect = selectedIndex;
                        // Index 0 is the only free choice; for any other index, an expired
                        // ExpireStore shows the activation dialog and returns before anything is
                        // stored, so the label and preference keep their old values.
                        if (fSelect != 0) {
                            
                            boolean b = ExpireStore.getInstance(getContext()).isExpired();
                            if (b) {
                                showActivationDialog(R.string.msg_active_app_quran_setting);
                                return;
                            }
                        }
                        // The preference is written before the label is updated, so the label
                        // always reflects a value that was actually saved.
                        AppPreferences.setPlaySoundComposition(getContext(), fSelect);

                            // Uses the same decoding as bindSettings, so editing one of the two
                            // switches without the other would make the label differ between
                            // opening the screen and picking a value.
                            switch (fSelect) {
                                case 1:
                                    views.txtPlaySoundCompositionValue.setText(getString(R.string.tarjomeh_sound));
                                    break;
                                case 2:
                                    views.txtPlaySoundCompositionValue.setText(getString(R.string.quran_sound) + " - " + getString(R.string.tarjomeh_sound));
                                    break;
                                case 3:
                                    views.txtPlaySoundCompositionValue.setText(getString(R.string.tarjomeh_sound) + " - " + getString(R.string.quran_sound));
                                    break;
                                case 4:
                                    views.txtPlaySoundCompositionValue.setText(getString(R.string.tafsir_sound));
                                    break;
                                default:
                                    views.txtPlaySoundCompositionValue.setText(getString(R.string.quran_sound));
                                    break;

                        }
                    }
                }).show();
    }

    /**
     * Chooses how playback repeats; each row's wording depends on whether the stored Quran view
     * type equals PAGE_VIEW_TYPE, giving page wording in that case and surah wording otherwise.
     */
    private void showPlaySoundModeDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> list = new ArrayList<>();

        // The view type is read separately for each row, but all three reads happen together while
        // the dialog is built, so the rows always share one wording.
        list.add(new SelectOptionsDialog.OptionItem(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? getString(R.string.play_sound_mode_repeat_pages) :  getString(R.string.play_sound_mode_repeat_sures), null));
        list.add(new SelectOptionsDialog.OptionItem(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? getString(R.string.play_sound_mode_repeat_page) : getString(R.string.play_sound_mode_repeat_sure), null));
        list.add(new SelectOptionsDialog.OptionItem(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? getString(R.string.play_sound_mode_no_repeat) : getString(R.string.play_sound_mode_no_repeat_sure), null));

        // The stored mode is used directly as the row index, so the list order must match the mode
        // numbering stored in preferences.
        int selectedIndex = AppPreferences.getPlaySoundMode(getContext());
        Activity activity = getActivity();
        new SelectOptionsDialog(activity)
                .setTitle(getString(R.string.options))
                .setItems(list)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setSelectedIndex(selectedIndex)
                .setTextColor(R.color.text_primary)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selectedIndex) {
                        // The row index is saved unchanged; which label follows depends on which
                        // index equals AppConfig's NO_REPEAT_PAGES and REPEAT_PAGE, and every
                        // other index falls through to the repeat-all wording.
                        AppPreferences.setPlaySoundMode(getContext(), selectedIndex);
                        if (selectedIndex == AppConfig.getInstance().NO_REPEAT_PAGES) {
                            views.txtPlaySoundModeValue.setText(getString(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? R.string.play_sound_mode_no_repeat : R.string.play_sound_mode_no_repeat_sure));
                        } else if (selectedIndex == AppConfig.getInstance().REPEAT_PAGE) {
                            views.txtPlaySoundModeValue.setText(getString(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? R.string.play_sound_mode_repeat_page : R.string.play_sound_mode_repeat_sure));

                        }else {
                            views.txtPlaySoundModeValue.setText(getString(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? R.string.play_sound_mode_repeat_pages : R.string.play_sound_mode_repeat_sures));
                        }
                    }
                }).show();
    }

    /**
     * Builds the main reciter picker from the reciter list of type 1, with each reciter's asset
     * image shown as the row icon.
     */
    private void showQariDialog() {
        // Declared final because the select listener indexes into this same list to turn the
        // chosen row back into a reciter id.
        final ArrayList<Reciter> list = Reciter.getReciters(getContext(), 1);
        ArrayList<SelectOptionsDialog.OptionItem> listDialog = new ArrayList<>();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SelectOptionsDialog.OptionItem item;
                BitmapDrawable drawable = null;
                // Only reciters with a non-empty image name get an icon; the others get a row with
                // a null drawable.
                if (!StringUtils.isEmptyOrNull(list.get(i).image) && list.get(i).image != null) {
                    // Looks up the asset reciter/<image>.png; when that returns null, the fixed
                    // reciter/a105.png asset is loaded as a fallback icon.
                    Bitmap bmp = ViewUtils.loadAssetBitmap(getContext(), "reciter/" + list.get(i).image + ".png");
                    if (bmp == null) {
                        bmp = ViewUtils.loadAssetBitmap(getContext(), "reciter/a105.png");
                    }
                    drawable = new BitmapDrawable(getContext().getResources(), bmp);
                }
                item = new SelectOptionsDialog.OptionItem(list.get(i).nameFa, drawable);
                listDialog.add(item);
            }
        }

        // The stored value is a reciter id, not a row index, so the loop searches the list for the
        // row whose id matches.
        int reciterId = AppPreferences.getReciterId(getContext());
        // stays the first row when the stored id is not in the list
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == reciterId) {
                pos = i;
                break;
            }
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_qari))
                .setItems(listDialog)
                .setShowIcons(true)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setSelectedIndex(pos)
                .setInstantSelect(true)
                .setTextColor(R.color.text_primary)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selectedIndex) {
                        // Every reciter except id 36 is gated: when ExpireStore reports expiry,
                        // the activation dialog opens and the method returns, leaving the label
                        // and stored id unchanged.
                        if (list.get(selectedIndex).id != 36) {
                            boolean b = ExpireStore.getInstance(getContext()).isExpired();
                            if (b) {
                                showActivationDialog(R.string.msg_active_app_quran_config);
                                return;
                            }
                        }
                        // The label is set from the list entry's name and the id is saved from the
                        // same entry, so the two stay in step.
                        views.txtSelectQuriValue.setText(list.get(selectedIndex).nameFa);
                        AppPreferences.setReciterId(getContext(), list.get(selectedIndex).id);
                    }
                }).show();

    }

    /**
     * Same construction as the main reciter picker but over the type 3 list, storing the choice as
     * the tafsir reciter id.
     */
    private void showTafsirQariDialog() {
        final ArrayList<Reciter> list = Reciter.getReciters(getContext(), 3);
        ArrayList<SelectOptionsDialog.OptionItem> listDialog = new ArrayList<>();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SelectOptionsDialog.OptionItem item;
                BitmapDrawable drawable = null;
                if (!StringUtils.isEmptyOrNull(list.get(i).image) && list.get(i).image != null) {
                    Bitmap bmp = ViewUtils.loadAssetBitmap(getContext(), "reciter/" + list.get(i).image + ".png");
                    if (bmp == null) {
                        bmp = ViewUtils.loadAssetBitmap(getContext(), "reciter/a105.png");
                    }
                    drawable = new BitmapDrawable(getContext().getResources(), bmp);

                }
                item = new SelectOptionsDialog.OptionItem(list.get(i).nameFa, drawable);
                listDialog.add(item);
            }
        }

        int tafsirReciterId = AppPreferences.getTafsirReciterId(getContext());
        int pos = tafsirReciterId;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == tafsirReciterId) {
                pos = i;
                break;
            }
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_qari))
                .setItems(listDialog)
                .setSelectedIndex(pos)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setTextColor(R.color.text_primary)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selectedIndex) {
                        // Saves the chosen row's id, not its index, so a later reordering of the
                        // list does not change which reciter is stored.
                        views.txtSelectTafsirQuriValue.setText(list.get(selectedIndex).nameFa);
                        AppPreferences.setTafsirReciterId(getContext(), list.get(selectedIndex).id);
                    }
                }).show();

    }

    /**
     * Translation reciter picker over the type 2 list; preselects the stored translation reciter,
     * and falls back to row 0 when that id is not in the list.
     */
    private void showTranslateQariDialog() {
        final ArrayList<Reciter> list = Reciter.getReciters(getContext(), 2);
        ArrayList<SelectOptionsDialog.OptionItem> listDialog = new ArrayList<>();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SelectOptionsDialog.OptionItem item;
                BitmapDrawable drawable = null;
                if (!StringUtils.isEmptyOrNull(list.get(i).image) && list.get(i).image != null) {
                    Bitmap bmp = ViewUtils.loadAssetBitmap(getContext(), "reciter/" + list.get(i).image + ".png");
                    if (bmp == null) {
                        bmp = ViewUtils.loadAssetBitmap(getContext(), "reciter/a105.png");
                    }
                    drawable = new BitmapDrawable(getContext().getResources(), bmp);
                }
                item = new SelectOptionsDialog.OptionItem(list.get(i).nameFa, drawable);
                listDialog.add(item);
            }
        }

        int reciterId = AppPreferences.getTarjomehReciterId(getContext());
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == reciterId) {
                pos = i;
                break;
            }
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_qari))
                .setItems(listDialog)
                .setShowRadio(true)
                .setShowIcons(true)
                .setBottomSheet(true)
                .setSelectedIndex(pos)
                .setInstantSelect(true)
                .setTextColor(R.color.text_primary)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selectedIndex) {
                        // Every reciter except id 202 is gated on ExpireStore; when it has
                        // expired, the method returns before the label or the stored id changes.
                        if (list.get(selectedIndex).id != 202) {
                            boolean b = ExpireStore.getInstance(getContext()).isExpired();
                            if (b) {
                                showActivationDialog(R.string.msg_active_app_quran_setting);
                                return;
                            }
                        }

                        // The label is updated before the preference here, but both happen only
                        // after the gate above has passed.
                        views.txtSelectTranslateQuriValue.setText(list.get(selectedIndex).nameFa);
                        AppPreferences.setTarjomehReciterId(getContext(), list.get(selectedIndex).id);
                    }
                }).show();

    }


    /**
     * Wires every control on the screen; toggles write their preference and update their icon at
     * once, while list rows open the matching dialog.
     */
    private void setupListeners() {

        // Only onStopTrackingTouch acts, so a drag stores one loudness value when the finger lifts
        // rather than one for each progress step.
        views.sbLoudness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // The value must be stored before playBeep, because playBeep reads the loudness
                // back from preferences to set the volume.
                AppPreferences.setLoudness(getContext(), sb.getProgress());
                DebugLog.print("  getProgress " + sb.getProgress());
                playBeep();
            }
        });

        views.txtRepeatPlayAye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state comes from preferences, not from the icon, so clicking flips
                // the stored value even if the icon were out of date.
                if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
                    views.txtRepeatPlayAye.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    AppPreferences.setRepeatAyeSoundStatus(getContext(), false);
                    // When repeat is turned off, only the count row is hidden; the stored repeat
                    // count is kept for the next time it is turned on.
                    views.llRepeatPlayAyeNum.setVisibility(View.GONE);
                } else {
                    views.llRepeatPlayAyeNum.setVisibility(View.VISIBLE);
                    views.txtRepeatPlayAye.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                    AppPreferences.setRepeatAyeSoundStatus(getContext(), true);
                    // On enabling, the label shows the stored repeat count; it is not written here.
                    views.txtRepeatPlayAyeNumValue.setText(ViewUtils.toPersianDigits(AppPreferences.getRepeatAyeSound(getContext())));
                }
            }
        });

        views.llRepeatPlayAyeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatAyeDialog();
            }
        });

        views.llConfigQuranPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored pen setting and switches the icon to match the new value.
                if (AppPreferences.getQuranPenStatus(getContext())) {
                    views.txtConfigQuranPen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    AppPreferences.setQuranPenStatus(getContext(), false);
                } else {
                    views.txtConfigQuranPen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                    AppPreferences.setQuranPenStatus(getContext(), true);
                }
            }
        });

        views.llPlaySoundManagementInNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip pattern as the pen toggle, for showing playback controls in the
                // notification.
                if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
                    views.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    AppPreferences.setPlaySoundManagementInNotification(getContext(), false);
                } else {
                    views.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                    AppPreferences.setPlaySoundManagementInNotification(getContext(), true);
                }
            }
        });

        views.llPlaySoundMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaySoundModeDialog();
            }
        });

        views.llPlaySoundComposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaySoundCompositionDialog();
            }
        });

        views.llSelectQuri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQariDialog();
            }
        });

        views.llSelectTranslateQuri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslateQariDialog();
            }
        });

        views.llSelectTafsirQuri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTafsirQariDialog();
            }
        });

        // Raises loudness by one step, both storing it and moving the seek bar, then previews the
        // result.
        views.imgLoudnessValueHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = views.sbLoudness.getProgress();
                // The check allows at most 10 through this button: progress 9 becomes 10, and at
                // 10 nothing changes, but the beep still plays.
                if (pos <= 9) {
                    AppPreferences.setLoudness(getContext(), pos + 1);
                    views.sbLoudness.setProgress(pos + 1);
                }
                playBeep();
            }
        });

        // Lowers loudness by one step, mirroring the raise button.
        views.imgLoudnessValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = views.sbLoudness.getProgress();
                // Progress 1 becomes 0, and at 0 the value stays put; the beep is still played at
                // the unchanged level.
                if (pos >= 1) {
                    AppPreferences.setLoudness(getContext(), pos - 1);
                    views.sbLoudness.setProgress(pos - 1);
                }
                playBeep();
            }
        });

    }

    /**
     * Copies every stored setting onto the screen once, using the same value-to-label rules as the
     * dialogs and toggles, so that opening the screen and changing a value show the same text.
     */
    private void bindSettings() {
        // Setting progress here does not write loudness back, since the seek bar listener is only
        // attached later in setupListeners.
        views.sbLoudness.setProgress(AppPreferences.getLoudness(getContext()));

        if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
            views.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtPlaySoundManagementInNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }

        if (AppPreferences.getQuranPenStatus(getContext())) {
            views.txtConfigQuranPen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtConfigQuranPen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }

        DebugLog.print("getQuranViewType " + AppPreferences.getQuranViewType(getContext()));

        // Mirrors the mode dialog's decoding: REPEAT_PAGE and NO_REPEAT_PAGES get their own
        // labels, and any other stored mode shows the repeat-all wording.
        if (AppPreferences.getPlaySoundMode(getContext()) == AppConfig.getInstance().REPEAT_PAGE) {
            views.txtPlaySoundModeValue.setText(getString(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? R.string.play_sound_mode_repeat_page : R.string.play_sound_mode_repeat_sure));
        } else if (AppPreferences.getPlaySoundMode(getContext()) == AppConfig.getInstance().NO_REPEAT_PAGES) {
            views.txtPlaySoundModeValue.setText(getString(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? R.string.play_sound_mode_no_repeat : R.string.play_sound_mode_no_repeat_sure));
        } else {
            views.txtPlaySoundModeValue.setText(getString(AppPreferences.getQuranViewType(getContext()) == AppConfig.getInstance().PAGE_VIEW_TYPE ? R.string.play_sound_mode_repeat_pages : R.string.play_sound_mode_repeat_sures));
        }


        // The same decoding as the composition dialog; a stored value outside 1 to 4, including 0,
        // shows the Quran-only label.
        switch (AppPreferences.getPlaySoundComposition(getContext())) {
            case 1:
                views.txtPlaySoundCompositionValue.setText(getString(R.string.tarjomeh_sound));
                break;
            case 2:
                views.txtPlaySoundCompositionValue.setText(getString(R.string.quran_sound) + " - " + getString(R.string.tarjomeh_sound));
                break;
            case 3:
                views.txtPlaySoundCompositionValue.setText(getString(R.string.tarjomeh_sound) + " - " + getString(R.string.quran_sound));
                break;
            case 4:
                views.txtPlaySoundCompositionValue.setText(getString(R.string.tafsir_sound));
                break;
            default:
                views.txtPlaySoundCompositionValue.setText(getString(R.string.quran_sound));
                break;
        }

        // All three lookups share one try, so an exception while resolving the main reciter also
        // skips the translation and tafsir labels, which then keep their layout text.
        try {

            views.txtSelectQuriValue.setText(Reciter.getReciter(getContext(), AppPreferences.getReciterId(getContext())).nameFa);
            views.txtSelectTranslateQuriValue.setText(Reciter.getReciter(getContext(), AppPreferences.getTarjomehReciterId(getContext())).nameFa);
            views.txtSelectTafsirQuriValue.setText(Reciter.getReciter(getContext(), AppPreferences.getTafsirReciterId(getContext())).nameFa);
        } catch (Exception e) {

        }


        // The visibility of the count row is set here to match the stored toggle, since the layout
        // alone does not know the saved state.
        if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
            views.txtRepeatPlayAye.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.llRepeatPlayAyeNum.setVisibility(View.VISIBLE);
            views.txtRepeatPlayAyeNumValue.setText(ViewUtils.toPersianDigits(AppPreferences.getRepeatAyeSound(getContext())));
        } else {
            views.txtRepeatPlayAye.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llRepeatPlayAyeNum.setVisibility(View.GONE);
            // While repeat is off, the hidden count label is reset to 2.
            views.txtRepeatPlayAyeNumValue.setText(ViewUtils.toPersianDigits(2));
        }

    }

    /**
     * Shows the given message in a dialog that cannot be dismissed by tapping outside; the
     * negative button does nothing, and the positive one leaves for the payment screen.
     */
    private void showActivationDialog(int msg) {
        new InfoDialog(getActivity())
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(getString(msg))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        // Leaves through ActivityUtils rather than onBackPressed, so this path
                        // does not go through the code that sets the launch position as the
                        // result.
                        ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, Boolean.FALSE);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Plays the beep.mp3 asset at the stored loudness so the user hears the new level; any failure
     * while setting up or starting the player is printed and swallowed, so the beep is simply
     * skipped.
     */
    public void playBeep() {
        // System volume is set from preferences on every call, which is why each caller stores the
        // loudness before calling here.
        VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
        try {

            // Each call replaces the field with a new player; the completion listener releases
            // the player that completed.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Asset descriptors carry an offset and length into the packaged file, so all three
            // are passed so that only the beep's bytes are played.
            AssetFileDescriptor desc = getContext().getAssets().openFd("beep.mp3");
            mediaPlayer.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
            // Once setDataSource has returned, the player no longer needs this descriptor, so it
            // is closed right away.
            desc.close();
            mediaPlayer.setVolume(100, 100);
            // prepare is synchronous, so start can follow at once; a failure here goes to the
            // outer catch and no sound plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start, so a beep that finished before this line ran
            // would not be released by it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player passed in by the callback, which may be older than the
                    // one now held in the field if beeps overlapped.
                    if (mp != null) {
                        try {
                            if (mp.isPlaying()) mp.stop();

                            mp.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Errors are only logged; the caller continues, and the field may be left holding a
            // player that never started.
            e.printStackTrace();
        }
    }

    /**
     * Returns the launch position extras exactly as received, with RESULT_OK, so the caller can
     * restore where it was.
     */
    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("currentSureId", sureId);
        returnIntent.putExtra("currentPage", currentPage);
        returnIntent.putExtra("currentSurAye", surAye);
        // setResult must come before super.onBackPressed, since the result has to be set before
        // the activity finishes to reach the caller.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();
    }

    /**
     * Adds nothing beyond the superclass; the screen is not refreshed on resume, so preferences
     * changed elsewhere appear only on the next onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
