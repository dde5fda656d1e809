/*
 * Presents and edits the Quran reader's display settings: each control reads its stored value
 * through AppPreferences when the screen opens and writes the new value back as soon as the user
 * taps a row, drags a seek bar or picks from a bottom-sheet dialog. onCreate injects the layout
 * into a ConfigViews holder, reads the reading-position extras and the translation and tafsir name
 * arrays, then runs loadSettings before setupListeners, so the initial seek bar positions are set
 * while no listener is attached yet. After a change, the Arabic sample, the Farsi sample and the
 * theme preview rows are redrawn from the stored preferences rather than from the values just
 * chosen. Choosing a translation or tafsir other than the first is blocked by an expired
 * subscription and requires its database file on storage; otherwise the user is offered the
 * payment or download screen. Pressing back first collapses any open group, and otherwise returns
 * the untouched position extras as the activity result.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.prefs.AyeTextFormatter;
import app.database2.TranslateTafsirDatabaseHelper;
import app.util2.ActivityUtils;
import app.util2.ViewUtils;
import colorpicker.ColorPickerDialog;
import config.AppConfig;
import database.SqliteHelperCloser;
import path.StoragePaths;
import storage.prefs.ExpireStore;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ActivityConfigQuran extends NAppCompatActivity {

    /**
     * Holds every widget this screen touches. It is created in onCreate and filled by the view
     * injector, so no other method here may run before that injection.
     */
    private ConfigViews views;

    /**
     * Display names loaded from string arrays in onCreate. A list position is the same id that
     * AppPreferences stores and that AppConfig.getDatabaseName turns into a file name, so a stored
     * id outside an array throws when it is looked up.
     */
    private ArrayList<String> translateNames;
    private ArrayList<String> tafsirNames;
    /**
     * Reading position received through the intent extras. This screen never changes these three
     * values and only hands them back in onBackPressed; when an extra is absent the value stays 0,
     * 0 or null.
     */
    private int currentSureId = 0;
    private int currentPage = 0;
    private String currentSurAye;
    /**
     * Records which collapsible group is open: 0 none, 1 Arabic font, 2 Farsi font, 3 theme. Group
     * header clicks set it and onBackPressed resets it.
     */
    private int expandedGroup = 0;


    /**
     * Redraws the Farsi sample text and its colour swatch from stored preferences, so callers only
     * write a preference and then call this. The stored size is in pixels and goes straight to
     * setTextSizePx. The typeface is loaded from the asset "fonts/" plus the stored name; if that
     * load throws, the exception is printed and the sample keeps its previous typeface, with
     * colour and size already applied.
     */
    private void updateFarsiSample() {
        views.txtConfigFarsiFontSample.setTextColor(AppPreferences.getFontColorFarsi(getContext()));
        views.vwConfigFarsiFontColorValue.setBackgroundColor(AppPreferences.getFontColorFarsi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigFarsiFontSample, AppPreferences.getFontSizeFarsi(getContext()));
        try {
            views.txtConfigFarsiFontSample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plain field holder with no logic of its own; NAppCompatActivity.ViewInjector assigns these
     * fields after setTarget(views), and every field is null until inject() has run.
     */
    private class ConfigViews {
        LinearLayout llConfigTheme;
        LinearLayout llConfigQuranFontColor;
        LinearLayout llConfigQuranFontSize;
        LinearLayout llConfigQuranArabicGroup;
        LinearLayout llConfigQuranArabicFont;
        LinearLayout llConfigQuranArabs;
        LinearLayout llConfigQuranArabsColor;
        LinearLayout llConfigSelectTranslate;
        LinearLayout llConfigTarjomehShow;
        LinearLayout llConfigAyeDividerShow;
        LinearLayout llConfigNeshaneShow;
        LinearLayout llConfigArabicFontGroup;
        LinearLayout llConfigFarsiFontGroup;
        LinearLayout llConfigMain;
        LinearLayout llConfigSelectTafsir;

        TextView txtConfigQuranArabicFont;
        TextView txtConfigQuranArabicFontSize;
        TextView txtConfigQuranFarsiReset;
        TextView txtConfigQuranArabicReset;
        TextView txtSelectTranslateValue;
        TextView txtSelectTafsirValue;
        TextView txtConfigQuranFontColor;
        TextView txtConfigQuranArabicFontValue;
        TextView txtConfigQuranArabs;
        TextView txtConfigQuranArabsColor;
        TextView txtConfigQuranArabsValue;
        TextView txtConfigTarjomehShow;
        TextView txtConfigAyeDivider;
        TextView txtConfigThemeRowColorReset;
        TextView txtConfigQuranArabicFontSample;
        View vwConfigQuranFontColorValue;
        View vwConfigQuranArabsColorValue;
        SeekBar sbConfigQuranArabicFontSize;
        SeekBar sbConfigQuranAutoScroll;
        LinearLayout llConfigAppPagingSound;
        TextView txtConfigAppPagingSound;
        LinearLayout llConfigPaging;
        TextView txtConfigPaging;
        TextView txtConfigPagingValue;
        TextView txtConfigFarsiFont;
        TextView txtConfigFarsiFontValue;
        TextView txtConfigFarsiFontColor;
        View vwConfigFarsiFontColorValue;
        LinearLayout llConfigFarsiFontSize;
        TextView txtConfigFarsiFontSize;
        SeekBar sbConfigFarsiFontSize;
        TextView txtConfigFarsiFontSample;
        LinearLayout llConfigFarsiFontColor;
        LinearLayout llConfigFarsiFont;
        LinearLayout llConfigFarsiGroup;
        ImageView imgConfigNeshaneShow;
        LinearLayout llConfigThemeGroup;
        LinearLayout llConfigThemeRowColor;
        TextView txtConfigThemeRowSample1;
        LinearLayout llConfigThemeRow1;
        LinearLayout llConfigThemeRowColor1;
        View vwConfigThemeRowColorValue1;
        TextView txtConfigThemeRowSample2;
        LinearLayout llConfigThemeRow2;
        LinearLayout llConfigThemeRowColor2;
        View vwConfigThemeRowColorValue2;
        TextView txtConfigThemeRowSample3;
        LinearLayout llConfigThemeRow3;
        LinearLayout llConfigThemeRowColor3;
        View vwConfigThemeRowColorValue3;
        LinearLayout llConfigThemeRowColor4;
        View vwConfigThemeRowColorValue4;
        LinearLayout llConfigThemeSimpleGroup;
        LinearLayout llConfigQuranThemeGroup;
        ImageView imgConfigAyeDivider;
        TextView txtConfigThemeValue;
        TextView txtConfigThemeRowColorResetDesc;
        TextView txtConfigTheme;
        TextView txtConfigNightMode;
        LinearLayout llConfigNightMode;
    }


    /**
     * Called once from onCreate; the title comes from a string resource and the support button is
     * set up for this activity.
     */
    private void setupActionBar() {
        setActionBarTitle(R.string.config_quran_title);
        setupSupportButton(getActivity());
    }


    /**
     * Shown when the subscription has expired and a paid translation or tafsir was picked. Tapping
     * outside cannot dismiss it; the positive button hands off to ActivityPayment through
     * startActivityAndFinish, and cancel does nothing, so the preference that led here stays
     * unchanged.
     */
    private void showPaymentDialog() {
        new InfoDialog(getActivity())
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setPositiveText(getString(R.string.subscription_buy))
                .setMessage(getString(R.string.msg_active_app_quran_setting))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }


    /**
     * The stored erabs type doubles as the dialog index: 0 is the shorter option and 1 the full
     * one, in the order the items are added.
     */
    private void showArabsDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.arabs_less), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.arabs_full), null));
        int selected = AppPreferences.getQuranErabsType(getContext());
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    // Any index other than 1 falls to the default branch and stores 0, so this
                    // dialog only ever writes 0 or 1. The label is set next to each write so the
                    // row matches the preference without a reload.
                    switch (index) {
                        case 1:
                            views.txtConfigQuranArabsValue.setText(getString(R.string.arabs_full));
                            AppPreferences.setQuranErabsType(getContext(), 1);
                            break;
                        default:
                            views.txtConfigQuranArabsValue.setText(getString(R.string.arabs_less));
                            AppPreferences.setQuranErabsType(getContext(), 0);
                    }
                }).show();
    }


    /**
     * Offers four Arabic fonts in a fixed order that both the preselection tests and the switch
     * below depend on; reordering the items means changing both.
     */
    private void showArabicFontDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.font_AUthman), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.font_lotusbold), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.font_iransans), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.font_nabi), null));
        // The preselected index comes from substring tests on the lower-cased stored file name,
        // tried in this order, and the first match wins. A name matching none of them keeps 0; for
        // example, a name containing "iransans" but neither "authman" nor "lotusbold" gives 2.
        int selected = 0;
        if (AppPreferences.getTypeFaceArabi(getContext()).toLowerCase().contains("authman")) {
            selected = 0;
        } else if (AppPreferences.getTypeFaceArabi(getContext()).toLowerCase().contains("lotusbold")) {
            selected = 1;
        } else if (AppPreferences.getTypeFaceArabi(getContext()).toLowerCase().contains("iransans")) {
            selected = 2;
        } else if (AppPreferences.getTypeFaceArabi(getContext()).toLowerCase().contains("nabi")) {
            selected = 3;
        }
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    switch (index) {
                        case 0:
                            views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_AUthman));
                            // The preference receives the file name that AppConfig resolves from
                            // the key, not the label. updateArabicSample and loadSettings later
                            // derive the font and its label from that stored name.
                            AppPreferences.setTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("authman"));
                            break;
                        case 1:
                            views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_lotusbold));
                            AppPreferences.setTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("lotusbold"));
                            break;
                        case 2:
                            views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_iransans));
                            AppPreferences.setTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("iransans"));
                            break;
                        case 3:
                            views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_nabi));
                            AppPreferences.setTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("nabi"));
                            break;
                        // An index outside 0..3 is handled like index 0.
                        default:
                            views.txtConfigQuranArabicFontValue.setText(getString(R.string.font_AUthman));
                            AppPreferences.setTypeFaceArabi(getContext(), AppConfig.getInstance().getFontFileName("authman"));
                    }
                    // Runs after whichever branch was taken, so the sample text and the Arabic
                    // colour swatch show the new typeface immediately.
                    updateArabicSample();
                }).show();
    }


    /**
     * Offers two Farsi fonts. A stored name containing "shabnam" preselects 0, one containing
     * "iransans" preselects 1, and any other name preselects 0.
     */
    private void showFarsiFontDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.font_BShabnam), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.font_iransans), null));
        int selected = 0;
        if (AppPreferences.getTypeFaceFarsi(getContext()).toLowerCase().contains("shabnam")) selected = 0;
        else if (AppPreferences.getTypeFaceFarsi(getContext()).toLowerCase().contains("iransans")) selected = 1;
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    switch (index) {
                        case 0:
                            views.txtConfigFarsiFontValue.setText(getString(R.string.font_BShabnam));
                            AppPreferences.setTypeFaceFarsi(getContext(), AppConfig.getInstance().getFontFileName("shabnam"));
                            break;
                        case 1:
                            views.txtConfigFarsiFontValue.setText(getString(R.string.font_iransans));
                            AppPreferences.setTypeFaceFarsi(getContext(), AppConfig.getInstance().getFontFileName("iransans"));
                            break;
                        // An unexpected index falls back to the iransans font here, whereas the
                        // Arabic dialog falls back to its first item.
                        default:
                            views.txtConfigFarsiFontValue.setText(getString(R.string.font_iransans));
                            AppPreferences.setTypeFaceFarsi(getContext(), AppConfig.getInstance().getFontFileName("iransans"));
                    }
                    updateFarsiSample();
                }).show();
    }


    private void showPagingDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.paging_page_desc), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.paging_sure_desc), null));
        // The stored view type is 1 for page paging and 2 for sure paging, so the index is the
        // value minus one; for example, a stored 2 preselects index 1. A stored value outside 1..2
        // yields an index with no matching item.
        int selected = AppPreferences.getQuranViewType(getContext()) - 1;
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    // Writes 2 for index 1 and 1 for anything else, which keeps the value within
                    // the two cases that loadSettings tests.
                    switch (index) {
                        case 1:
                            views.txtConfigPagingValue.setText(getString(R.string.paging_sure_desc));
                            AppPreferences.setQuranViewType(getContext(), 2);
                            break;
                        default:
                            views.txtConfigPagingValue.setText(getString(R.string.paging_page_desc));
                            AppPreferences.setQuranViewType(getContext(), 1);
                    }
                }).show();
    }


    /**
     * Tafsir ids equal list positions. Each label comes from getTafsirName, which checks storage
     * for the database file, so the "downloaded" marks are recomputed every time the dialog opens.
     */
    private void showTafsirDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        // Item 0 is always offered. Items 1..7 are added only when AppConfig.isLimited is false,
        // so the limited list has a single entry, and in both cases each position still equals its
        // tafsir id.
        items.add(new SelectOptionsDialog.OptionItem(getTafsirName(0), null));
        if (!AppConfig.getInstance().isLimited(getContext())) {
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(1), null));
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(2), null));
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(3), null));
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(4), null));
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(5), null));
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(6), null));
            items.add(new SelectOptionsDialog.OptionItem(getTafsirName(7), null));
        }
        // The stored tafsir id is used directly as the preselected position; in the limited list,
        // an id above 0 points past the single item.
        int selected = AppPreferences.getTafsirId(getContext());
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_tafsir))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    // Index 0 stays selectable after expiry. Any other choice shows the payment
                    // dialog and returns before the file check or any write.
                    if (ExpireStore.getInstance(getContext()).isExpired() && index != 0) {
                        showPaymentDialog();
                        return;
                    }
                    // The false flag selects tafsir database naming. The file tested is the
                    // storage path plus that name plus ".neo", the same rule getTafsirName uses
                    // for its suffix.
                    String path = AppConfig.getInstance().getDatabaseName(getContext(), false, index);
                    try {
                        StoragePaths sp = new StoragePaths();
                        if (!new File(sp.getStoragePath(getContext()) + path+".neo").exists()) {
                            // When the database file is missing, an error dialog is shown instead
                            // and the preference is left unchanged; its positive button opens
                            // ActivityDownloadDetail with "type" 2, where the translation dialog
                            // passes 1.
                            new InfoDialog(ActivityConfigQuran.this)
                                    .setTitle(getString(R.string.err))
                                    .setCancelable(true)
                                    .setShowNegative(true)
                                    .setShowPositive(true)
                                    .setListener(new InfoDialog.InfoListener() {
                                        @Override
                                        public void onSuccess() {
                                            Bundle extras = new Bundle();
                                            extras.putInt("type", 2);
                                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityDownloadDetail.class, extras, false);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    })
                                    .setMessage(getString(R.string.err_tafsir_select_db))
                                    .show();
                        } else {
                            // The id is stored only when the file exists. The row label uses the
                            // bare name from tafsirNames, not the suffixed dialog label.
                            AppPreferences.setTafsirId(getContext(), index);
                            views.txtSelectTafsirValue.setText(tafsirNames.get(index));
                        }
                    } catch (Exception e) {
                        // An exception while resolving the storage path or checking the file is
                        // printed, and nothing is stored.
                        e.printStackTrace();
                    }
                }).show();
    }


    /**
     * Sixteen translation entries whose positions 0..15 equal translation ids. Unlike the tafsir
     * list, this one is not shortened by AppConfig.isLimited.
     */
    private void showTranslateDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(0), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(1), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(2), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(3), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(4), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(5), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(6), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(7), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(8), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(9), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(10), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(11), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(12), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(13), null));
        items.add(new SelectOptionsDialog.OptionItem(getTranslateName(14), null));
        SelectOptionsDialog.OptionItem item15 = new SelectOptionsDialog.OptionItem(getTranslateName(15), null);
        items.add(item15);
        // The stored translation id is used directly as the preselected position.
        int selected = AppPreferences.getTarjomehId(getContext());
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.select_translate))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    // Same expiry gate as the tafsir dialog: after expiry only index 0 passes, and
                    // any other choice shows the payment dialog and returns.
                    if (ExpireStore.getInstance(getContext()).isExpired() && index != 0) {
                        showPaymentDialog();
                        return;
                    }
                    // The true flag selects translation database naming; the existence check uses
                    // the storage path plus this name plus ".neo".
                    String path = AppConfig.getInstance().getDatabaseName(getContext(), true, index);
                    try {
                        StoragePaths sp = new StoragePaths();
                        if (!new File(sp.getStoragePath(getContext()) + path+".neo").exists()) {
                            new InfoDialog(ActivityConfigQuran.this)
                                    .setTitle(getString(R.string.err))
                                    .setCancelable(true)
                                    .setShowNegative(true)
                                    .setShowPositive(true)
                                    .setListener(new InfoDialog.InfoListener() {
                                        @Override
                                        public void onSuccess() {
                                            Bundle extras = new Bundle();
                                            // Type 1 tells the download screen to handle a
                                            // translation, as opposed to 2 for a tafsir.
                                            extras.putInt("type", 1);
                                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityDownloadDetail.class, extras, false);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    })
                                    .setMessage(getString(R.string.err_tarjomeh_select_db))
                                    .show();
                        } else {
                            // Before the new id is stored, the helper for the database of the
                            // currently stored translation is closed through SqliteHelperCloser.
                            // This must come before setTarjomehId, because afterwards
                            // getTarjomehId would name the newly chosen database instead of the
                            // old one.
                            SqliteHelperCloser.closeHelper(TranslateTafsirDatabaseHelper.getInstance(getContext(), AppConfig.getInstance().getDatabaseName(getContext(), true, AppPreferences.getTarjomehId(getContext()))+".neo"), "ActivityConfigQuran- NDataBaseHelperQuranTranslate");
                            AppPreferences.setTarjomehId(getContext(), index);
                            // The label shows the bare name for the new id, without the downloaded
                            // suffix used in the dialog.
                            views.txtSelectTranslateValue.setText(translateNames.get(index));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).show();
    }


    private void showThemeDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.theme_personal), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.theme_default), null));
        // The stored theme is 1 for the personal theme and 2 for the default one, so the index is
        // the value minus one.
        int selected = AppPreferences.getQuranTheme(getContext()) - 1;
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setSelectedIndex(selected)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(index -> {
                    // The personal theme hides the aye divider row and the fourth row colour, and
                    // shows the simple preview group and the reset description. The default theme
                    // reverses this but makes the description INVISIBLE, so it keeps its space.
                    // updateThemeRows applies the same mapping at load, so the two places must
                    // change together.
                    if (index == 0) {
                        views.txtConfigThemeValue.setText(getString(R.string.theme_personal));
                        AppPreferences.setQuranTheme(getContext(), 1);
                        views.llConfigAyeDividerShow.setVisibility(View.GONE);
                        views.llConfigThemeRowColor4.setVisibility(View.GONE);
                        views.llConfigThemeSimpleGroup.setVisibility(View.VISIBLE);
                        views.txtConfigThemeRowColorResetDesc.setVisibility(View.VISIBLE);
                    } else {
                        views.txtConfigThemeValue.setText(getString(R.string.theme_default));
                        AppPreferences.setQuranTheme(getContext(), 2);
                        views.llConfigAyeDividerShow.setVisibility(View.VISIBLE);
                        views.llConfigThemeRowColor4.setVisibility(View.VISIBLE);
                        views.llConfigThemeSimpleGroup.setVisibility(View.GONE);
                        views.txtConfigThemeRowColorResetDesc.setVisibility(View.INVISIBLE);
                    }
                }).show();
    }


    /**
     * Builds a tafsir dialog label: the name at the index, plus a "downloaded" suffix when the
     * storage path plus the database name plus ".neo" exists. The index must lie within
     * tafsirNames. If resolving the path fails, the exception is printed and the bare name is
     * returned.
     */
    private String getTafsirName(int index) {
        String txtTafsirName = tafsirNames.get(index);
        String path = AppConfig.getInstance().getDatabaseName(getContext(), false, index);
        try {
            StoragePaths sp = new StoragePaths();
            if (new File(sp.getStoragePath(getContext()) + path+".neo").exists())
                txtTafsirName = txtTafsirName + "  (" + getString(R.string.downloaded) + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return txtTafsirName;
    }


    /**
     * Same as getTafsirName but for translations: the true flag picks translation naming, and the
     * index must lie within translateNames.
     */
    private String getTranslateName(int index) {
        String txtTranslateName = translateNames.get(index);
        String path = AppConfig.getInstance().getDatabaseName(getContext(), true, index);
        try {
            StoragePaths sp = new StoragePaths();
            if (new File(sp.getStoragePath(getContext()) + path+".neo").exists())
                txtTranslateName = txtTranslateName + "  (" + getString(R.string.downloaded) + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return txtTranslateName;
    }


    /**
     * Flips the stored aye divider flag and mirrors it on the toggle icon, drawn as the left
     * compound drawable, and on the preview image, which is visible only while the flag is on.
     * loadSettings applies the same mapping when the screen opens.
     */
    private void toggleAyeDivider() {
        if (AppPreferences.getAyeDividerShowStatus(getContext())) {
            AppPreferences.setAyeDividerShowStatus(getContext(), false);
            views.txtConfigAyeDivider.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.imgConfigAyeDivider.setVisibility(View.GONE);
        } else {
            AppPreferences.setAyeDividerShowStatus(getContext(), true);
            views.txtConfigAyeDivider.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.imgConfigAyeDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Wires every control to its handler. This runs after loadSettings, so the setProgress calls
     * made during loading reach no listener and do not write sizes or speeds back.
     */
    private void setupListeners() {
        // Quran Setting
        views.llConfigQuranArabicGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedGroup == 1) {
                    expandedGroup = 0;
                    views.llConfigArabicFontGroup.setVisibility(View.GONE);
                } else {
                    expandedGroup = 1;
                    views.llConfigArabicFontGroup.setVisibility(View.VISIBLE);
                }
            }
        });
        views.llConfigFarsiGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedGroup == 2) {
                    expandedGroup = 0;
                    views.llConfigFarsiFontGroup.setVisibility(View.GONE);
                } else {
                    expandedGroup = 2;
                    views.llConfigFarsiFontGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        views.llConfigThemeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedGroup == 3) {
                    expandedGroup = 0;
                    views.llConfigQuranThemeGroup.setVisibility(View.GONE);
                } else {
                    expandedGroup = 3;
                    views.llConfigQuranThemeGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        views.llConfigNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNightMode();
            }
        });
        views.llConfigPaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPagingDialog();
            }
        });

        views.llConfigSelectTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTranslateDialog();
            }
        });
        views.llConfigAppPagingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePagingSound();
            }
        });
        views.llConfigSelectTafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTafsirDialog();
            }
        });
        views.llConfigTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThemeDialog();
            }
        });
        views.llConfigQuranArabicFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showArabicFontDialog();
            }
        });
        views.llConfigQuranArabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showArabsDialog();
            }
        });
        // The picker starts at the stored Arabic colour. The chosen colour goes to the swatch and
        // the preference, then updateArabicSample redraws the sample with it.
        views.llConfigQuranFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getFontColorArabi(getContext()), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigQuranFontColorValue.setBackgroundColor(color);
                        AppPreferences.setFontColorArabi(getContext(), color);
                        updateArabicSample();
                    }
                });
                dialog.show();
            }
        });
        // The erabs colour picker writes only the swatch and the preference; the sample picks this
        // colour up whenever updateArabicSample next runs.
        views.llConfigQuranArabsColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getFontColorErabs(getContext()), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigQuranArabsColorValue.setBackgroundColor(color);
                        AppPreferences.setFontColorErabs(getContext(), color);
                    }
                });
                dialog.show();
            }
        });
        views.llConfigFarsiFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFarsiFontDialog();
            }
        });
        views.sbConfigQuranArabicFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i is a dp offset from 16 and is converted to pixels before storing, the
                // inverse of pxToDp(...) - 16 in loadSettings. With the maximum of 34 set there,
                // sizes span 16..50 dp; for example, progress 10 stores dpToPx(26). This also
                // fires when a reset handler calls setProgress and the position changes.
                AppPreferences.setFontSizeArabi(getContext(), ViewUtils.dpToPx(getContext(), 16 + i));
                updateArabicSample();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        views.llConfigAyeDividerShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAyeDivider();
            }
        });
        views.llConfigTarjomehShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTarjomeh();
            }
        });
        views.llConfigNeshaneShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNeshane();
            }
        });
        views.sbConfigFarsiFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same mapping as the Arabic size: dpToPx(16 + i) is stored, so progress 0 gives
                // 16 dp and the maximum 34 gives 50 dp.
                AppPreferences.setFontSizeFarsi(getContext(), ViewUtils.dpToPx(getContext(), 16 + i));
                updateFarsiSample();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        views.sbConfigQuranAutoScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The position maps inversely to the stored speed, 20000 - i * 1000. With the
                // maximum of 19, position 0 stores 20000 and position 19 stores 1000; for example,
                // position 5 stores 15000. loadSettings reverses this with 20 - value / 1000.
                AppPreferences.setAutoScrollSpeed(getContext(), 20000 - (i * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The picker starts at the stored Farsi colour; updateFarsiSample then repaints both the
        // swatch and the sample text from the new preference.
        views.llConfigFarsiFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getFontColorFarsi(getContext()), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigFarsiFontColorValue.setBackgroundColor(color);
                        AppPreferences.setFontColorFarsi(getContext(), color);
                        updateFarsiSample();
                    }
                });
                dialog.show();
            }
        });

        // Rows 1 to 3 each update three things: the swatch, the background of the matching preview
        // row, and the preference for that row number.
        views.llConfigThemeRowColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getRowBackgroundColor(getContext(), 1), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigThemeRowColorValue1.setBackgroundColor(color);
                        views.llConfigThemeRow1.setBackgroundColor(color);
                        AppPreferences.setRowBackgroundColor(getContext(), 1, color);
                    }
                });
                dialog.show();
            }
        });
        views.llConfigThemeRowColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getRowBackgroundColor(getContext(), 2), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigThemeRowColorValue2.setBackgroundColor(color);
                        views.llConfigThemeRow2.setBackgroundColor(color);
                        AppPreferences.setRowBackgroundColor(getContext(), 2, color);
                    }
                });
                dialog.show();
            }
        });
        views.llConfigThemeRowColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getRowBackgroundColor(getContext(), 3), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigThemeRowColorValue3.setBackgroundColor(color);
                        views.llConfigThemeRow3.setBackgroundColor(color);
                        AppPreferences.setRowBackgroundColor(getContext(), 3, color);
                    }
                });
                dialog.show();
            }
        });
        // Row 4 has no preview row, so only the swatch and the preference change; this row is
        // visible only under the default theme.
        views.llConfigThemeRowColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog dialog = new ColorPickerDialog(ActivityConfigQuran.this, AppPreferences.getRowBackgroundColor(getContext(), 4), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        views.vwConfigThemeRowColorValue4.setBackgroundColor(color);
                        AppPreferences.setRowBackgroundColor(getContext(), 4, color);
                    }
                });
                dialog.show();
            }
        });
        // The reset writes -1 for all four rows, then paints from the values read back rather than
        // from -1, so what is shown is whatever AppPreferences returns after the reset. Row 4
        // again has only a swatch.
        views.txtConfigThemeRowColorReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setRowBackgroundColor(getContext(), 1, -1);
                AppPreferences.setRowBackgroundColor(getContext(), 2, -1);
                AppPreferences.setRowBackgroundColor(getContext(), 3, -1);
                AppPreferences.setRowBackgroundColor(getContext(), 4, -1);
                views.vwConfigThemeRowColorValue1.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 1));
                views.llConfigThemeRow1.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 1));
                views.vwConfigThemeRowColorValue2.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 2));
                views.llConfigThemeRow2.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 2));
                views.vwConfigThemeRowColorValue3.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
                views.llConfigThemeRow3.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
                views.vwConfigThemeRowColorValue4.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 4));
            }
        });
        // Restores the Arabic settings: clears the typeface name, sets the erabs type to 1, sets
        // the Arabic colour from md_black_1000 and the erabs colour from md_red_500, and sets the
        // size to 0.
        views.txtConfigQuranArabicReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setTypeFaceArabi(getContext(), "");
                // The label is derived from the name read back after the write, not from the value
                // written. It is "font_" plus the stored name minus ".ttf", looked up as a string
                // resource of this package.
                views.txtConfigQuranArabicFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getTypeFaceArabi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
                AppPreferences.setQuranErabsType(getContext(), 1);
                views.txtConfigQuranArabsValue.setText(R.string.arabs_full);
                AppPreferences.setFontColorArabi(getContext(), getContext().getResources().getColor(R.color.md_black_1000));
                AppPreferences.setFontColorErabs(getContext(), getContext().getResources().getColor(R.color.md_red_500));
                views.vwConfigQuranArabsColorValue.setBackgroundColor(AppPreferences.getFontColorErabs(getContext()));
                AppPreferences.setFontSizeArabi(getContext(), 0);
                // updateArabicSample repaints the Arabic colour swatch along with the sample,
                // which is why only the erabs swatch is set directly above.
                updateArabicSample();
                // The seek position is recomputed from the size read back. If the position
                // changes, the listener fires, stores dpToPx(16 + progress) again and redraws the
                // sample a second time.
                views.sbConfigQuranArabicFontSize.setProgress(ViewUtils.pxToDp(getContext(), AppPreferences.getFontSizeArabi(getContext())) - 16);
            }
        });
        // Restores the Farsi settings: clears the typeface name, sets the colour from md_grey_700
        // and the size to 0, and reads everything back the same way as the Arabic reset.
        // updateFarsiSample paints the colour swatch.
        views.txtConfigQuranFarsiReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setTypeFaceFarsi(getContext(), "");
                views.txtConfigFarsiFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getTypeFaceFarsi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
                AppPreferences.setFontColorFarsi(getContext(), getContext().getResources().getColor(R.color.md_grey_700));
                AppPreferences.setFontSizeFarsi(getContext(), 0);
                updateFarsiSample();
                // If this position differs from the current one, the Farsi size listener runs and
                // rewrites the size as dpToPx(16 + progress).
                views.sbConfigFarsiFontSize.setProgress(ViewUtils.pxToDp(getContext(), AppPreferences.getFontSizeFarsi(getContext())) - 16);
            }
        });
    }


    /**
     * Fills every control from preferences once, from onCreate. It collapses the groups, then sets
     * toggle icons, labels, swatches and seek bar positions, and draws the samples and theme rows.
     */
    private void loadSettings() {
        views.llConfigMain.setVisibility(View.VISIBLE);
        views.llConfigArabicFontGroup.setVisibility(View.GONE);
        views.llConfigFarsiFontGroup.setVisibility(View.GONE);
        views.llConfigQuranThemeGroup.setVisibility(View.GONE);
        views.llConfigQuranThemeGroup.setVisibility(View.GONE);

        if (AppPreferences.getNightMode(getContext())) {
            views.txtConfigNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtConfigNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        // The stored ids index the name arrays directly, and the labels carry no downloaded
        // suffix.
        views.txtSelectTranslateValue.setText(translateNames.get(AppPreferences.getTarjomehId(getContext())));
        views.txtSelectTafsirValue.setText(tafsirNames.get(AppPreferences.getTafsirId(getContext())));
        if (AppPreferences.getQuranViewType(getContext()) == 1) {
            views.txtConfigPagingValue.setText(R.string.paging_page_desc);
        } else {
            views.txtConfigPagingValue.setText(R.string.paging_sure_desc);
        }

        // A stored theme of 1 means personal and any other value means default. The aye divider
        // visibility set here is applied again by updateThemeRows at the end of this method.
        if (AppPreferences.getQuranTheme(getContext()) == 1) {
            views.txtConfigThemeValue.setText(R.string.theme_personal);
            views.llConfigAyeDividerShow.setVisibility(View.GONE);
        } else {
            views.txtConfigThemeValue.setText(R.string.theme_default);
            views.llConfigAyeDividerShow.setVisibility(View.VISIBLE);
        }
        // The font label is resolved by name: a stored file named "x.ttf" looks up the string
        // resource "font_x" in this package. getIdentifier returns 0 when no such resource exists.
        views.txtConfigQuranArabicFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getTypeFaceArabi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
        // An erabs type of 1 shows the full label, and any other stored value shows the shorter
        // one.
        if (AppPreferences.getQuranErabsType(getContext()) == 1) {
            views.txtConfigQuranArabsValue.setText(R.string.arabs_full);
        } else {
            views.txtConfigQuranArabsValue.setText(R.string.arabs_less);
        }
        views.vwConfigQuranFontColorValue.setBackgroundColor(AppPreferences.getFontColorArabi(getContext()));
        views.vwConfigQuranArabsColorValue.setBackgroundColor(AppPreferences.getFontColorErabs(getContext()));
        // The maximum is set before the progress, so the position is kept within 0..34. A stored
        // size under 16 dp gives a negative position, which the seek bar clamps to 0; for example,
        // a stored size equal to 24 dp gives position 8.
        views.sbConfigQuranArabicFontSize.setMax(34);
        views.sbConfigQuranArabicFontSize.setProgress(ViewUtils.pxToDp(getContext(), AppPreferences.getFontSizeArabi(getContext())) - 16);
        if (AppPreferences.getTarjomehShowStatus(getContext())) {
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (AppPreferences.getPagingSound(getContext())) {
            views.txtConfigAppPagingSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtConfigAppPagingSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (AppPreferences.getNeshaneShowStatus(getContext())) {
            views.imgConfigNeshaneShow.setImageResource(R.drawable.ic_toggle_on);
        } else {
            views.imgConfigNeshaneShow.setImageResource(R.drawable.ic_toggle_off);
        }
        views.txtConfigFarsiFontValue.setText(getContext().getResources().getIdentifier("font_" + AppPreferences.getTypeFaceFarsi(getContext()).replace(".ttf", ""), "string", getContext().getPackageName()));
        views.vwConfigFarsiFontColorValue.setBackgroundColor(AppPreferences.getFontColorFarsi(getContext()));
        views.sbConfigFarsiFontSize.setMax(34);
        views.sbConfigFarsiFontSize.setProgress(ViewUtils.pxToDp(getContext(), AppPreferences.getFontSizeFarsi(getContext())) - 16);
        views.sbConfigQuranAutoScroll.setMax(19);
        // The cast applies to the stored speed before the integer division. For example, 15000
        // gives 20 - 15 = 5, 20000 gives 0, and 15500 truncates to 15 and so also gives 5.
        views.sbConfigQuranAutoScroll.setProgress(20 - ((int) AppPreferences.getAutoScrollSpeed(getContext()) / 1000));
        // The samples are drawn from the stored values directly; the setProgress calls above
        // reached no listener, because none is attached yet.
        updateArabicSample();
        updateFarsiSample();
        if (AppPreferences.getAyeDividerShowStatus(getContext())) {
            views.txtConfigAyeDivider.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.imgConfigAyeDivider.setVisibility(View.VISIBLE);
        } else {
            views.txtConfigAyeDivider.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.imgConfigAyeDivider.setVisibility(View.GONE);
        }
        // Draws the preview rows and reapplies the theme-dependent visibility, including the aye
        // divider row.
        updateThemeRows();

        // The tafsir row is shown unconditionally; AppConfig.isLimited only shortens the dialog
        // list.
        views.llConfigSelectTafsir.setVisibility(View.VISIBLE);
    }


    /**
     * Flips the stored neshane flag and swaps the toggle image on an ImageView, where the other
     * toggles use a TextView's left compound drawable.
     */
    private void toggleNeshane() {
        if (AppPreferences.getNeshaneShowStatus(getContext())) {
            AppPreferences.setNeshaneShowStatus(getContext(), false);
            views.imgConfigNeshaneShow.setImageResource(R.drawable.ic_toggle_off);
        } else {
            AppPreferences.setNeshaneShowStatus(getContext(), true);
            views.imgConfigNeshaneShow.setImageResource(R.drawable.ic_toggle_on);
        }
    }


    /**
     * Flips the stored night mode flag and its toggle icon only; nothing else on this screen is
     * restyled here.
     */
    private void toggleNightMode() {
        if (AppPreferences.getNightMode(getContext())) {
            AppPreferences.setNightMode(getContext(), false);
            views.txtConfigNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setNightMode(getContext(), true);
            views.txtConfigNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }


    /**
     * Flips the stored paging sound flag and mirrors it on the toggle icon, using the same mapping
     * as loadSettings.
     */
    private void togglePagingSound() {
        if (AppPreferences.getPagingSound(getContext())) {
            AppPreferences.setPagingSound(getContext(), false);
            views.txtConfigAppPagingSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setPagingSound(getContext(), true);
            views.txtConfigAppPagingSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }


    /**
     * Redraws the Arabic sample and the Arabic colour swatch. The size is applied in pixels, and
     * the typeface is loaded from "fonts/" plus the stored name; a failed load is printed and the
     * previous typeface is kept.
     */
    private void updateArabicSample() {
        views.vwConfigQuranFontColorValue.setBackgroundColor(AppPreferences.getFontColorArabi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigQuranArabicFontSample, AppPreferences.getFontSizeArabi(getContext()));
        try {
            views.txtConfigQuranArabicFontSample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sample text is the besmellah string passed through AyeTextFormatter with the erabs
        // colour and the Arabic colour. Both colours are handed to the formatter rather than set
        // on the view.
        String tmp = getString(R.string.besmellah);
        SpannableStringBuilder sample = AyeTextFormatter.format(getContext(), tmp, AppPreferences.getFontColorErabs(getContext()), AppPreferences.getFontColorArabi(getContext()));
        views.txtConfigQuranArabicFontSample.setText(sample);
    }


    /**
     * Paints the theme preview. Rows 1 to 3 get backgrounds and swatches, and row 4 gets only its
     * swatch. The three sample texts take the Arabic colour, size and typeface, so the preview
     * follows the Arabic settings stored at the time this runs.
     */
    private void updateThemeRows() {
        views.llConfigThemeRow1.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 1));
        views.vwConfigThemeRowColorValue1.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 1));
        views.llConfigThemeRow2.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 2));
        views.vwConfigThemeRowColorValue2.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 2));
        views.llConfigThemeRow3.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
        views.vwConfigThemeRowColorValue3.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
        views.vwConfigThemeRowColorValue4.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 4));

        views.txtConfigThemeRowSample1.setTextColor(AppPreferences.getFontColorArabi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigThemeRowSample1, AppPreferences.getFontSizeArabi(getContext()));
        views.txtConfigThemeRowSample2.setTextColor(AppPreferences.getFontColorArabi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigThemeRowSample2, AppPreferences.getFontSizeArabi(getContext()));
        views.txtConfigThemeRowSample3.setTextColor(AppPreferences.getFontColorArabi(getContext()));
        ViewUtils.setTextSizePx(views.txtConfigThemeRowSample3, AppPreferences.getFontSizeArabi(getContext()));
        // All three typeface loads share one try block, so if the first load throws, the other two
        // samples also keep their previous typeface.
        try {
            views.txtConfigThemeRowSample1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(getContext())));
            views.txtConfigThemeRowSample2.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(getContext())));
            views.txtConfigThemeRowSample3.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the same visibility mapping as the theme dialog: theme 1 hides the aye divider row
        // and the fourth row colour, and shows the simple group and the reset description.
        if (AppPreferences.getQuranTheme(getContext()) == 1) {
            views.llConfigAyeDividerShow.setVisibility(View.GONE);
            views.llConfigThemeSimpleGroup.setVisibility(View.VISIBLE);
            views.llConfigThemeRowColor4.setVisibility(View.GONE);
            views.txtConfigThemeRowColorResetDesc.setVisibility(View.VISIBLE);
        } else {
            views.llConfigAyeDividerShow.setVisibility(View.VISIBLE);
            views.llConfigThemeSimpleGroup.setVisibility(View.GONE);
            views.llConfigThemeRowColor4.setVisibility(View.VISIBLE);
            views.txtConfigThemeRowColorResetDesc.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Flips the stored translation display flag and mirrors it on the toggle icon, matching the
     * mapping in loadSettings.
     */
    private void toggleTarjomeh() {
        if (AppPreferences.getTarjomehShowStatus(getContext())) {
            AppPreferences.setTarjomehShowStatus(getContext(), false);
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setTarjomehShowStatus(getContext(), true);
            views.txtConfigTarjomehShow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }


    /**
     * If any group is open, the first back press collapses all of them and stays on the screen.
     * Otherwise the position extras received in onCreate are returned with RESULT_OK, and
     * setResult comes before super.onBackPressed, so the result is set before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (expandedGroup != 0) {
            expandedGroup = 0;
            views.llConfigArabicFontGroup.setVisibility(View.GONE);
            views.llConfigFarsiFontGroup.setVisibility(View.GONE);
            views.llConfigQuranThemeGroup.setVisibility(View.GONE);
            views.llConfigQuranThemeGroup.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("currentSureId", currentSureId);
            intent.putExtra("currentPage", currentPage);
            intent.putExtra("currentSurAye", currentSurAye);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
            finish();
        }
    }


    /**
     * The ConfigViews instance must exist before inject(), because it is the injection target. The
     * fullscreen and keep-screen-on flags are read from preferences only here, at creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new ConfigViews();
        new NAppCompatActivity.ViewInjector(this).setFeatures().setLayoutRes(R.layout.activity_config_quran).setFullscreen(AppPreferences.getFullScreen(getContext())).setKeepScreenOn(AppPreferences.getScreenOn(getContext())).setTarget(views).inject();

        // get Bundle data
        Bundle extras = getIntent().getExtras();
        // Each extra is optional; a missing key leaves the field at its default of 0, 0 or null.
        if (extras != null) {
            if (extras.containsKey("currentSureId")) {
                currentSureId = extras.getInt("currentSureId");
            }
            if (extras.containsKey("currentPage")) {
                currentPage = extras.getInt("currentPage");
            }
            if (extras.containsKey("currentSurAye")) {
                currentSurAye = extras.getString("currentSurAye");
            }
        }

        // Both name arrays are loaded before loadSettings, which indexes them with the stored ids,
        // and before any dialog builds its labels from them.
        translateNames = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.db_name_tarjome)));
        tafsirNames = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.db_name_tafsir)));

        // The order matters: loadSettings sets the seek bar positions before setupListeners
        // attaches the listeners, so loading writes nothing back to preferences.
        setupActionBar();
        loadSettings();
        setupListeners();
    }


    /**
     * Only defers to the base class, so the controls are not refreshed when the user returns here.
     * The dialog labels still re-check downloaded files each time a dialog opens.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
