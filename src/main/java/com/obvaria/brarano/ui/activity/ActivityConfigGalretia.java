/*
 * A settings screen for three kinds of text: Arabic Quran text, translation and description. For
 * each it sets font face, color and size, plus a translation-visibility toggle and an auto-scroll
 * speed. Every change is written straight to AppPreferences, and the matching refresh*Sample
 * method then re-reads those preferences to restyle a preview TextView. onCreate injects the
 * widgets into a ConfigViews holder, reads the optional "itemid" extra, fills the widgets from
 * stored values and only then attaches listeners. The main list and three sub-panels share one
 * screen, switched by subGroupVisible. Back first closes an open sub-panel; otherwise it returns
 * RESULT_OK carrying itemId.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvaria.brarano.ui.customview.OptionPickerDialog;
import com.negahetazheco.brarano.R;

import colorpicker.ColorPickerDialog;

import config.AppConfig;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.AppPreferences;

import app.util2.DebugLog;
import app.util2.ViewUtils;

public class ActivityConfigGalretia extends NAppCompatActivity {

    /**
     * Defaults to 0 and changes only when the launching intent carries an "itemid" extra. It is
     * handed back unchanged in the result intent when the screen closes.
     */
    private int itemId = 0;
    /**
     * Set to true by the three open*Group methods and cleared by onBackPressed, which uses it to
     * decide whether back closes a sub-panel or the whole screen.
     */
    private Boolean subGroupVisible = false;

    /**
     * Created in onCreate before injection. Every method that touches a widget depends on onCreate
     * having run inject() on this holder first.
     */
    ConfigViews views;
    /**
     * Filled in onCreate from the db_name_tarjome string array resource.
     */
    private ArrayList<String> translationDbNames;
    /**
     * Filled in onCreate from the db_name_tafsir string array resource.
     */
    private ArrayList<String> tafsirDbNames;

    private void setActionBarTitle() {
        // Guarded because the title view comes from injection. Elsewhere the title is set without
        // this check.
        if (views.txtActionBarTitle != null) {
            views.txtActionBarTitle.setText(getString(R.string.config_galretia_title));
        }
    }

    /**
     * Builds a three-entry picker whose list order (0 authman, 1 neirizi1, 2 iransans) must match
     * the switch in the listener below. The stored face name decides which entry starts checked.
     */
    private void showQuranArabicFontDialog() {
        ArrayList<OptionPickerDialog.OptionItem> list = new ArrayList<>();
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_AUthman), null));
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_neirizi1), null));
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_iransans), null));
        int selected = 0;
        DebugLog.print(AppPreferences.getGalretiaTypeFaceArabi(getContext()));
        // Matching is a lowercase substring test on the stored file name, tried in order. For
        // example a stored name containing "Neirizi1" lowercases to contain "neirizi1" and selects
        // 1. A name matching none of the three leaves the default 0.
        if (AppPreferences.getGalretiaTypeFaceArabi(getContext()).toLowerCase().contains("authman")) {
            selected = 0;
        } else if (AppPreferences.getGalretiaTypeFaceArabi(getContext()).toLowerCase().contains("neirizi1")) {
            selected = 1;
        } else if (AppPreferences.getGalretiaTypeFaceArabi(getContext()).toLowerCase().contains("iransans")) {
            selected = 2;
        }

        new OptionPickerDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(list)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int which) {
                        // which is the tapped row index. Any index outside 1 and 2 falls into the
                        // authman branch, so a bad value still stores a valid face. The label is
                        // set and the file name from AppConfig is stored before the refresh,
                        // because refreshQuranSample reads the preference rather than the label.
                        switch (which) {
                            case 1: // neirizi
                                views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_neirizi1));
                                AppPreferences.setGalretiaTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("neirizi1"));
                                break;
                            case 2: // iransans
                                views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_iransans));
                                AppPreferences.setGalretiaTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("iransans"));
                                break;
                            case 0:
                            default: // authman
                                views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_AUthman));
                                AppPreferences.setGalretiaTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("authman"));
                                break;
                        }
                        refreshQuranSample();
                    }
                })
                .show();
    }

    /**
     * Two-entry picker for the description font, ordered shabnam then iransans to match
     * applyDescFont. Unlike the other two pickers it also sets negative and positive button texts,
     * and it hands the chosen index to applyDescFont.
     */
    private void showDescFontDialog() {
        ArrayList<OptionPickerDialog.OptionItem> list = new ArrayList<>();
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_BShabnam), null));
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_iransans), null));
        int selected = 0;
        // Same lowercase substring test as the Arabic picker. A name containing neither word keeps
        // index 0.
        if (AppPreferences.getGalretiaTypeFaceDesc(getContext()).toLowerCase().contains("shabnam")) {
            selected = 0;
        } else if (AppPreferences.getGalretiaTypeFaceDesc(getContext()).toLowerCase().contains("iransans")) {
            selected = 1;
        }

        new OptionPickerDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(list)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setNegativeText(R.string.navigation_btn)
                .setPositiveText(R.string.ok)
                .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int which) {
                        applyDescFont(which);
                    }
                })
                .show();
    }

    /**
     * Two-entry picker for the translation font. Its list order (0 shabnam, 1 iransans) must stay
     * in step with the switch inside its listener.
     */
    private void showTranslateFontDialog() {
        ArrayList<OptionPickerDialog.OptionItem> list = new ArrayList<>();
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_BShabnam), null));
        list.add(new OptionPickerDialog.OptionItem(getString(R.string.font_iransans), null));
        int selected = 0;
        if (AppPreferences.getGalretiaTypeFaceFarsi(getContext()).toLowerCase().contains("shabnam")) {
            selected = 0;
        } else if (AppPreferences.getGalretiaTypeFaceFarsi(getContext()).toLowerCase().contains("iransans")) {
            selected = 1;
        }

        new OptionPickerDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(list)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setInstantSelect(true)
                .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int which) {
                        // Index 0 stores shabnam; 1 or any other index stores iransans. The
                        // preference is written before refreshTranslateSample so the preview picks
                        // up the new face.
                        switch (which) {
                            case 0: // shabnam
                                views.txtConfigTranslateFontValue.setText(getString(R.string.font_BShabnam));
                                AppPreferences.setGalretiaTypeFaceFarsi(getContext(), AppConfig.getInstance().getFontFileName("shabnam"));
                                break;
                            case 1:
                            default: // iransans
                                views.txtConfigTranslateFontValue.setText(getString(R.string.font_iransans));
                                AppPreferences.setGalretiaTypeFaceFarsi(getContext(), AppConfig.getInstance().getFontFileName("iransans"));
                                break;
                        }
                        refreshTranslateSample();
                    }
                })
                .show();
    }

    /**
     * Shared by the description picker. Index 0 selects shabnam and every other value selects
     * iransans, so the stored face is always one of the two. The label and preference are updated
     * before refreshDescSample reads the preference back.
     */
    private void applyDescFont(int which) {
        switch (which) {
            case 0: // shabnam
                views.txtConfigDescFontValue.setText(getString(R.string.font_BShabnam));
                AppPreferences.setGalretiaTypeFaceDesc(getContext(), AppConfig.getInstance().getFontFileName("shabnam"));
                break;
            case 1:
            default: // iransans
                views.txtConfigDescFontValue.setText(getString(R.string.font_iransans));
                AppPreferences.setGalretiaTypeFaceDesc(getContext(), AppConfig.getInstance().getFontFileName("iransans"));
                break;
        }
        refreshDescSample();
    }

    /**
     * Routes the toolbar arrow through onBackPressed, so it closes an open sub-panel first,
     * exactly like the hardware back key.
     */
    private void onBackClick2(View view) {
        onBackPressed();
    }

    /**
     * Swaps the main list for the Arabic sub-panel and retitles the bar. Setting the flag is what
     * makes the next back press return to the main list instead of leaving the screen.
     */
    private void openQuranArabicGroup(View view) {
        subGroupVisible = true;
        views.txtActionBarTitle.setText(getString(R.string.quran_font));
        views.llConfigMain.setVisibility(View.GONE);
        views.llConfigArabicFontGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the picker seeded with the stored description color. On selection the swatch, the
     * stored color and the preview are updated in that order; refreshDescSample also repaints the
     * swatch from the preference.
     */
    private void showDescFontColorPicker(View view) {
        new ColorPickerDialog(this, AppPreferences.getGalretiaFontColorDesc(getContext()), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                views.vwConfigDescFontColorValue.setBackgroundColor(color);
                AppPreferences.setGalretiaFontColorDesc(getContext(), color);
                refreshDescSample();
            }
        }).show();
    }

    /**
     * Same panel swap as openQuranArabicGroup, for the translation settings.
     */
    private void openTranslateGroup(View view) {
        subGroupVisible = true;
        views.txtActionBarTitle.setText(getString(R.string.translate_font));
        views.llConfigMain.setVisibility(View.GONE);
        views.llConfigTranslateFontGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel swap as openQuranArabicGroup, for the description settings.
     */
    private void openDescGroup(View view) {
        subGroupVisible = true;
        views.txtActionBarTitle.setText(getString(R.string.desc_font));
        views.llConfigMain.setVisibility(View.GONE);
        views.llConfigDescFontGroup.setVisibility(View.VISIBLE);
    }

    private void onQuranArabicFontClick(View view) {
        showQuranArabicFontDialog();
    }

    /**
     * Quran-text counterpart of the description color picker: seeded from the stored Arabic color,
     * and it persists and previews the chosen color.
     */
    private void showQuranFontColorPicker(View view) {
        new ColorPickerDialog(this, AppPreferences.getGalretiaFontColorArabi(getContext()), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                views.vwConfigQuranFontColorValue.setBackgroundColor(color);
                AppPreferences.setGalretiaFontColorArabi(getContext(), color);
                refreshQuranSample();
            }
        }).show();
    }

    private void onTranslateFontClick(View view) {
        showTranslateFontDialog();
    }

    private void onDescFontClick(View view) {
        showDescFontDialog();
    }

    /**
     * Thin adapter so the row's click lambda can reach toggleTarjomehShow.
     */
    private void onTarjomehShowClick(View view) {
        toggleTarjomehShow();
    }

    /**
     * Translation counterpart of the color pickers above, reading and writing the Farsi color
     * preference.
     */
    private void showTranslateFontColorPicker(View view) {
        new ColorPickerDialog(this, AppPreferences.getGalretiaFontColorFarsi(getContext()), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                views.vwConfigTranslateFontColorValue.setBackgroundColor(color);
                AppPreferences.setGalretiaFontColorFarsi(getContext(), color);
                refreshTranslateSample();
            }
        }).show();
    }

    /**
     * Resets the panels so only the main list is visible, then copies every stored setting into
     * its widget and repaints all three previews.
     */
    private void loadSettingsIntoViews() {
        // set visible
        views.llConfigMain.setVisibility(View.VISIBLE);
        // Each sub-panel is hidden here, so the screen always opens on the main list.
        // subGroupVisible is not touched.
        views.llConfigArabicFontGroup.setVisibility(View.GONE);
        views.llConfigTranslateFontGroup.setVisibility(View.GONE);
        views.llConfigDescFontGroup.setVisibility(View.GONE);

        // quran font name
        views.txtConfigQuranArabicFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getGalretiaTypeFaceArabi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
        // quran color
        views.vwConfigQuranFontColorValue.setBackgroundColor(AppPreferences.getGalretiaFontColorArabi(getContext()));
        // quran arabic size
        views.sbConfigQuranArabicFontSize.setMax(34);
        // The size slider covers 0..34, which stands for 16..50 sp. The stored size is in pixels,
        // so it is converted to sp and 16 is subtracted; a stored 20 sp gives position 4.
        // ProgressBar clamps positions outside 0..34, so stored sizes under 16 sp show at 0.
        views.sbConfigQuranArabicFontSize.setProgress(ViewUtils.pxToSp(getContext(), AppPreferences.getGalretiaFontSizeArabi(getContext())) - 16);
        // showTarjomehStatus
        if (AppPreferences.getGalretiaTarjomehShowStatus(getContext())) {
            // The same two icons are used by toggleTarjomehShow, so the row shows the stored
            // boolean both on load and after each tap.
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        // translate font name
        views.txtConfigTranslateFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getGalretiaTypeFaceFarsi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
        // translate color
        views.vwConfigTranslateFontColorValue.setBackgroundColor(AppPreferences.getGalretiaFontColorFarsi(getContext()));
        // translate size
        views.sbConfigTranslateFontSize.setMax(34);
        // Same 16-sp offset and 0..34 range as the Arabic slider. The listener in bindListeners
        // applies the inverse mapping.
        views.sbConfigTranslateFontSize.setProgress(ViewUtils.pxToSp(getContext(), AppPreferences.getGalretiaFontSizeFarsi(getContext())) - 16);
        // desc font name
        views.txtConfigDescFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getGalretiaTypeFaceDesc(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
        // desc color
        views.vwConfigDescFontColorValue.setBackgroundColor(AppPreferences.getGalretiaFontColorDesc(getContext()));
        // desc size
        views.sbConfigDescFontSize.setMax(34);
        // Same offset and range again for the description size.
        views.sbConfigDescFontSize.setProgress(ViewUtils.pxToSp(getContext(), AppPreferences.getGalretiaFontSizeDesc(getContext())) - 16);
        // auto scroll speed
        views.sbConfigQuranAutoScroll.setMax(19);
        // The speed slider runs 0..19 and is inverted: position = 20 minus the stored value
        // divided by 1000, using integer division. A stored 5000 gives 15, and 5500 also gives 15
        // because the remainder is dropped.
        views.sbConfigQuranAutoScroll.setProgress(20 - ((int)AppPreferences.getAutoScrollSpeed(getContext()) / 1000));
        // All previews are redrawn so fonts, colors and sizes match what was just loaded. These
        // calls also repaint each color swatch from the preferences.
        refreshQuranSample();
        refreshTranslateSample();
        refreshDescSample();
    }

    /**
     * Must run after loadSettingsIntoViews. The setProgress calls there would otherwise fire these
     * listeners and write the converted sizes and speed back to the preferences on every open.
     */
    private void bindListeners() {
        views.imgActionBarBack.setOnClickListener(view -> onBackClick2(view));
        views.llConfigQuranArabicGroup.setOnClickListener(view -> openQuranArabicGroup(view));
        views.llConfigTranslateGroup.setOnClickListener(view -> openTranslateGroup(view));
        views.llConfigDescGroup.setOnClickListener(view -> openDescGroup(view));
        views.llConfigQuranArabicFont.setOnClickListener(view -> onQuranArabicFontClick(view));
        views.llConfigQuranFontColor.setOnClickListener(view -> showQuranFontColorPicker(view));
        views.llConfigTranslateFont.setOnClickListener(view -> onTranslateFontClick(view));
        views.llConfigDescFont.setOnClickListener(view -> onDescFontClick(view));

        // quran seekbar
        views.sbConfigQuranArabicFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the load mapping: position plus 16 gives sp, which is stored in
                // pixels, so position 4 stores the pixel size of 20 sp. fromUser is ignored, so
                // programmatic setProgress calls, like the one in the reset handler, also write
                // the preference.
                AppPreferences.setGalretiaFontSizeArabi(getContext(), ViewUtils.spToPx(getContext(), progress + 16));
                refreshQuranSample();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        views.llConfigTarjomehShow.setOnClickListener(view -> onTarjomehShowClick(view));

        // translate seekbar
        views.sbConfigTranslateFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 16-sp offset as the Arabic slider, followed by a refresh of the translation
                // preview.
                AppPreferences.setGalretiaFontSizeFarsi(getContext(), ViewUtils.spToPx(getContext(), progress + 16));
                refreshTranslateSample();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // desc seekBar
        views.sbConfigDescFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping for the description size, followed by a refresh of the description
                // preview.
                AppPreferences.setGalretiaFontSizeDesc(getContext(), ViewUtils.spToPx(getContext(), progress + 16));
                refreshDescSample();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // autoScroll seekBar
        views.sbConfigQuranAutoScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the load formula: position 15 stores 20000 - 15000 = 5000, giving a
                // stored range of 20000 at position 0 down to 1000 at 19. There is no preview for
                // the speed, so nothing is refreshed.
                AppPreferences.setAutoScrollSpeed(getContext(), 20000 - (progress * 1000) );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        views.llConfigTranslateFontColor.setOnClickListener(view -> showTranslateFontColorPicker(view));
        views.llConfigDescFontColor.setOnClickListener(view -> showDescFontColorPicker(view));

        // Reset for the Arabic text: stores an empty face name, the black color resource and size
        // 0. It then rebuilds the label the same way loading does, redraws the preview from the
        // preferences and moves the slider.
        views.txtConfigQuranArabicReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setGalretiaTypeFaceArabi(getContext(), "");
                views.txtConfigQuranArabicFontValue.setText(getContext().getResources().getIdentifier(
                        "font_" + AppPreferences.getGalretiaTypeFaceArabi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
                // getColor(int) resolves the color resource to an ARGB int so it can be stored
                // like a picked color.
                AppPreferences.setGalretiaFontColorArabi(getContext(), getContext().getResources().getColor(R.color.md_black_1000));
                AppPreferences.setGalretiaFontSizeArabi(getContext(), 0);
                refreshQuranSample();
                // The bar takes the same sp - 16 position that loading uses, so its listener
                // stores the size just written back.
                views.sbConfigQuranArabicFontSize.setProgress(ViewUtils.pxToSp(getContext(), AppPreferences.getGalretiaFontSizeArabi(getContext())) - 16);
            }
        });

        // Reset for the translation: empty face name, the grey 700 color and size 0, followed by
        // the same label, preview and slider updates as the Arabic reset.
        views.txtConfigQuranFarsiReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setGalretiaTypeFaceFarsi(getContext(), "");
                views.txtConfigTranslateFontValue.setText(getContext().getResources().getIdentifier(
                        "font_" + AppPreferences.getGalretiaTypeFaceFarsi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
                AppPreferences.setGalretiaFontColorFarsi(getContext(), getContext().getResources().getColor(R.color.md_grey_700));
                AppPreferences.setGalretiaFontSizeFarsi(getContext(), 0);
                refreshTranslateSample();
                // As with the Arabic reset, the bar takes the position loading uses.
                views.sbConfigTranslateFontSize.setProgress(ViewUtils.pxToSp(getContext(), AppPreferences.getGalretiaFontSizeFarsi(getContext())) - 16);
            }
        });

        // Reset for the description: empty face name, the indigo 900 color and size 0, with the
        // same follow-up steps.
        views.txtConfigQuranDescReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setGalretiaTypeFaceDesc(getContext(), "");
                views.txtConfigDescFontValue.setText(getContext().getResources().getIdentifier(
                        "font_" + AppPreferences.getGalretiaTypeFaceDesc(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
                AppPreferences.setGalretiaFontColorDesc(getContext(), getContext().getResources().getColor(R.color.md_indigo_900));
                AppPreferences.setGalretiaFontSizeDesc(getContext(), 0);
                refreshDescSample();
                // As with the other resets, the bar takes the position loading uses.
                views.sbConfigDescFontSize.setProgress(ViewUtils.pxToSp(getContext(), AppPreferences.getGalretiaFontSizeDesc(getContext())) - 16);
            }
        });
    }

    /**
     * Reads the four Arabic preferences and applies them to the preview and its color swatch. The
     * size is passed in pixels, matching how the sliders store it. The typeface is loaded from the
     * asset "fonts/" plus the stored file name.
     */
    final void refreshQuranSample() {
        views.txtConfigQuranArabicFontSample.setTextColor(AppPreferences.getGalretiaFontColorArabi(getContext()));
        views.vwConfigQuranFontColorValue.setBackgroundColor(AppPreferences.getGalretiaFontColorArabi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigQuranArabicFontSample, AppPreferences.getGalretiaFontSizeArabi(getContext()));
        // Typeface.createFromAsset throws when the asset cannot be loaded. The catch logs it and
        // keeps the preview's previous typeface, while the color and size set above still apply.
        try {
            views.txtConfigQuranArabicFontSample.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + AppPreferences.getGalretiaTypeFaceArabi(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description counterpart of refreshQuranSample, using the Desc color, size and face
     * preferences.
     */
    final void refreshDescSample() {
        views.txtConfigDescFontSample.setTextColor(AppPreferences.getGalretiaFontColorDesc(getContext()));
        views.vwConfigDescFontColorValue.setBackgroundColor(AppPreferences.getGalretiaFontColorDesc(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigDescFontSample, AppPreferences.getGalretiaFontSizeDesc(getContext()));
        try {
            views.txtConfigDescFontSample.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + AppPreferences.getGalretiaTypeFaceDesc(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translation counterpart of refreshQuranSample, using the Farsi color, size and face
     * preferences.
     */
    final void refreshTranslateSample() {
        views.txtConfigTranslateFontSample.setTextColor(AppPreferences.getGalretiaFontColorFarsi(getContext()));
        views.vwConfigTranslateFontColorValue.setBackgroundColor(AppPreferences.getGalretiaFontColorFarsi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigTranslateFontSample, AppPreferences.getGalretiaFontSizeFarsi(getContext()));
        try {
            views.txtConfigTranslateFontSample.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + AppPreferences.getGalretiaTypeFaceFarsi(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the stored boolean and switches the row's icon to match, so the preference and the
     * icon change together on every tap.
     */
    private void toggleTarjomehShow() {
        if (AppPreferences.getGalretiaTarjomehShowStatus(getContext())) {
            AppPreferences.setGalretiaTarjomehShowStatus(getContext(), false);
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setGalretiaTarjomehShowStatus(getContext(), true);
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }

    /**
     * Used by both the hardware back key and the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        // With a sub-panel open, back restores the main title and hides all three sub-panels, not
        // only the open one, then stays on this screen.
        if (subGroupVisible) {
            subGroupVisible = false;
            views.txtActionBarTitle.setText(getString(R.string.config_galretia_title));
            views.llConfigMain.setVisibility(View.VISIBLE);
            views.llConfigArabicFontGroup.setVisibility(View.GONE);
            views.llConfigTranslateFontGroup.setVisibility(View.GONE);
            views.llConfigDescFontGroup.setVisibility(View.GONE);
        } else {
            // setResult must come before the activity finishes, or the caller would not receive
            // the result. The extra carries back the itemId received at start, or 0.
            Intent intent = new Intent();
            intent.putExtra("itemid", itemId);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Widget holder filled by the NAppCompatActivity.ViewInjector through setTarget in onCreate.
     * The other methods reach widgets only through this instance.
     */
    class ConfigViews {

        ImageView imgActionBarBack;
        LinearLayout llConfigQuranArabicGroup;
        LinearLayout llConfigTranslateGroup;
        LinearLayout llConfigDescGroup;
        LinearLayout llConfigMain;
        LinearLayout llConfigArabicFontGroup;
        LinearLayout llConfigQuranArabicFont;
        TextView txtConfigQuranArabicFontValue;
        LinearLayout llConfigQuranFontColor;
        View vwConfigQuranFontColorValue;
        LinearLayout llConfigQuranFontSize;
        SeekBar sbConfigQuranArabicFontSize;
        LinearLayout llConfigTarjomehShow;
        TextView txtConfigTarjomehShow;
        LinearLayout llConfigTranslateFontGroup;
        LinearLayout llConfigTranslateFont;
        TextView txtConfigTranslateFontValue;
        LinearLayout llConfigTranslateFontColor;
        View vwConfigTranslateFontColorValue;
        LinearLayout llConfigTranslateFontSize;
        SeekBar sbConfigTranslateFontSize;
        LinearLayout llConfigDescFontGroup;
        LinearLayout llConfigDescFont;
        TextView txtConfigDescFontValue;
        LinearLayout llConfigDescFontColor;
        View vwConfigDescFontColorValue;
        LinearLayout llConfigDescFontSize;
        SeekBar sbConfigDescFontSize;

        SeekBar sbConfigQuranAutoScroll;

        TextView txtConfigQuranArabicFontSample;

        TextView txtConfigQuranArabicFont;
        TextView txtConfigQuranFontColor;
        TextView txtConfigQuranArabicFontSize;

        TextView txtConfigQuranArabicReset;
        TextView txtConfigQuranFarsiReset;
        TextView txtConfigQuranDescReset;
        TextView txtConfigTranslateFont;
        TextView txtConfigTranslateFontColor;
        TextView txtConfigTranslateFontSize;
        TextView txtConfigTranslateFontSample;
        TextView txtConfigDescFont;
        TextView txtConfigDescFontColor;
        TextView txtConfigDescFontSize;
        TextView txtConfigDescFontSample;
        TextView txtActionBarTitle;

        /**
         * Private, but the enclosing activity can still call it, which it does once in onCreate.
         */
        private ConfigViews() {
        }

    }

    /**
     * The order matters: inject the widgets, read the extra, load the database name arrays, set
     * the title, fill the widgets from preferences, and only then bind listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new ConfigViews();

        // Builds the layout, applies the stored fullscreen and keep-screen-on preferences, and
        // populates views. Every later step reads widgets from views.
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_config_galretia)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();


        // get itemId if passed
        Bundle extras = getIntent().getExtras();
        // The key is checked first, so a launch without "itemid" leaves itemId at 0 instead of
        // reading a missing value.
        if (extras != null && extras.containsKey("itemid")) {
            itemId = extras.getInt("itemid");
        }

        // Copied into a mutable ArrayList, since Arrays.asList returns a fixed-size list.
        translationDbNames = new ArrayList<String>(
                Arrays.asList(
                        getContext().getResources().getStringArray(R.array.db_name_tarjome)
                )
        );
        tafsirDbNames = new ArrayList<String>(
                Arrays.asList(
                        getContext().getResources().getStringArray(R.array.db_name_tafsir)
                )
        );

        // The title is set before loading; loadSettingsIntoViews does not touch it.
        setActionBarTitle();
        loadSettingsIntoViews();
        bindListeners();
    }

    /**
     * Only defers to the superclass. Nothing is reloaded here, so the widgets keep what
     * loadSettingsIntoViews and the listeners put in them.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

}
