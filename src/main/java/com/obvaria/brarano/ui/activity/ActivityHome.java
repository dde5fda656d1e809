/*
 * Runs the app's home screen, built from calendar, prayer-times, events, daily-zekr, last-Quran,
 * shortcut, update, message and banner cards. onCreate injects the layout into the HomeViews
 * holder, makes the storage folders and calls initViews. initViews loads the saved shortcuts,
 * binds listeners and sets up the calendar and update card; only when connected does it also fetch
 * messages, banners, a popup and a background news count. onResume rereads preferences so cards
 * turned on or off elsewhere show their current state. The shortcut list, calendarModel and
 * audioPlayer are shared across methods, and every message or ad tap ends in handleMessageAction.
 */
package com.obvaria.brarano.ui.activity;

import app.ads.AdListener;
import app.ads.AdManager;
import app.ads.BannerItem;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;
import adinfo.AdInfo;
import app.text.AyahInfo;
import app.text.AyahText;
import app.bookmark.BookmarkStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import calendarcore.CalendarHandler;
import callback.MessageCallback;
import config.AppConfig;
import config.BackgroundExecutor;
import config.CalendarAppConfig;
import converter.DateConverter;
import app.calendar.CalendarEntry;
import app.calendar.CalendarUtils;
import app.calendar.HijriDate;
import app.calendar.GregorianDate;
import app.device.DeviceIdProvider;
import app.device.DeviceInfo;
import app.quran.settings2.PlaySoundRangeDialog;
import listeners.ListListener;
import market.MarketHelper;
import app.model4.MenuItem;
import app.message.MessageService;
import news.NewsService;
import listeners.NewsCheckListener;
import path.StoragePaths;
import player.SoundPlayer;
import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import request.RequestParams;
import app.prefs.AppPreferences;
import app.prefs.AyeTextFormatter;
import app.prefs.CardAnimator;
import app.prefs.ImageLoader;
import app.prefs.PrayerSchedule;
import app.util2.ActivityUtils;
import app.util2.CalendarFormatter;
import app.util2.DebugLog;
import app.util2.MarketLauncher;
import app.util2.NetworkUtil;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import com.google.android.material.card.MaterialCardView;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.CalendarDialog;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.LastViewDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import ir.meltefen.CustomViewImageLoader;

import info.bramevik.framework.activity.NAppCompatActivity;

import ir.brarano.persiancalendar.PersianCalendarView;
import ir.meltefen.RecyclerViewBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ActivityHome  extends ActivityEnhanced {


    /**
     * Filled by the ViewInjector in onCreate and null before that, so any method that touches a
     * card must run after onCreate has called inject().
     */
    private HomeViews views;
    /**
     * Looked up in initViews. onResume reads it without a null check, so it relies on onCreate
     * having run initViews first.
     */
    private PersianCalendarView calendarView;
    /**
     * Created in setupUpdateChecker. hideUpdateBanner checks it for null because that click
     * listener belongs to the same card the animator wraps.
     */
    private CardAnimator updateChecker;
    /**
     * Set only in setupCalendar. refreshEvents and showEvents dereference it, so neither may run
     * before setupCalendar has run from initViews.
     */
    private CalendarHandler calendarModel;

    /**
     * Ordered shortcut list: element 0 backs slot 1, and so on. refreshShortcuts renders at most
     * the first four, and saveShortcuts persists every entry as comma-prefixed ids.
     */
    private final ArrayList<MenuItem> shortcuts = new ArrayList<>();
    /**
     * Never reassigned. It is released in onPause and when the ayatolkorsi dialog is cancelled,
     * and setAzanPlayback plays on this same instance again.
     */
    private SoundPlayer audioPlayer = new SoundPlayer(getContext());
    /**
     * registerForActivityResult must be called while the activity is being constructed, so it is
     * done in a field initialiser. The granted flag goes only to logPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), ActivityHome::logPermissionResult);

    /**
     * With no usable external calendar app configured, this toggles the built-in calendar and date
     * header and saves the new state, so onResume restores it. Otherwise cal[1] is used as a
     * package name: the app is launched if installed, and if not a confirm dialog offers to open
     * its store listing with cal[0] as the link.
     */
    private void toggleCalendar(View view) {
        String[] cal = CalendarAppConfig.getInstance(getContext()).getCalendarApp();

        // The short-circuit means cal is never indexed when the config is disabled or returns
        // null. Both views and the preference flip together, so onResume shows the same state.
        if (!CalendarAppConfig.getInstance(getContext()).isEnabled() || cal == null) {
            if (AppPreferences.getShowCalendarHome(getContext())) {
                calendarView.setVisibility(View.GONE);
                views.clCurrentDate.setVisibility(View.GONE);
                AppPreferences.setShowCalendarHome(getContext(), false);
            } else {
                calendarView.setVisibility(View.VISIBLE);
                views.clCurrentDate.setVisibility(View.VISIBLE);
                AppPreferences.setShowCalendarHome(getContext(), true);
            }
            return;
        }

        // Needs cal to hold at least two elements: index 1 is the package name here, and index 0
        // goes to the store-listing call below.
        if (ActivityUtils.isPackageInstalled(getContext(), cal[1])) {
            ActivityUtils.launchApp(getContext(), cal[1]);
            return;
        }

        new ConfirmDialog(getActivity()).setTitleRes(R.string.attention).setMessageRes(R.string.err_calendar_notfound)
                .setListener(answer -> onRemoveShortcutConfirmed(cal[0], cal[1], answer))
                .setPositiveTextRes(R.string.ok).setNegativeTextRes(R.string.cancel).show();
    }

    private void openZekrDay(View view) {
        Bundle bundle = new Bundle();
        // The target activity reads the forZekrDay flag from its extras.
        bundle.putBoolean("forZekrDay", true);
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityZekrShomar.class,bundle,false);
    }

    private void onZekrMoreClick(View v) {
        showZekrMenu(views.imgZekrDayMore);
    }

    /**
     * The day, month and day-name labels all open the same date picker dialog.
     */
    private void onDayClick(View v) {
        showCalendarMenu();
    }

    private void onMonthClick(View v) {
        showCalendarMenu();
    }

    private void onDayNameClick(View v) {
        showCalendarMenu();
    }

    private void openNews(View view) {
        ActivityUtils.startActivityAndFinish(getActivity(), ActivityNews.class,false);
    }

    private void onMessageImageClick(AdInfo n, View v) {
        handleMessageAction(n);
    }

    private void onMessageViewClick(AdInfo n, View v) {
        handleMessageAction(n);
    }

    private void onMessageTextClick(AdInfo n, View v) {
        handleMessageAction(n);
    }

    /**
     * The dialog variants dismiss the popup before acting, so the dialog does not stay over the
     * activity or page that handleMessageAction may open. The inline variants above have nothing
     * to dismiss.
     */
    private void onDialogImageClick(Dialog dialog, AdInfo n, View v) {
        dialog.dismiss();
        handleMessageAction(n);
    }

    /**
     * Offers the full menu as a bottom-sheet picker. Two ids are switches for home cards rather
     * than shortcuts; any other id is appended to the shortcut list if it is not already there,
     * and the list is then saved and redrawn. Example: with shortcuts [3, 7], picking id 7 changes
     * nothing, while picking id 9 gives [3, 7, 9] and saves ",3,7,9".
     */
    private void showShortcutPicker() {
        // A snapshot of the menu, so the indices the dialog reports still line up with the options
        // built from it in the loop below.
        final ArrayList<MenuItem> items = new ArrayList<>(MenuItem.getMenu(getContext()));
        ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();
        for (MenuItem item : items) {
            // The icon is looked up only for a positive iconRes; zero or a negative value gives an
            // option without an icon instead of a failed resource lookup.
            options.add(new SelectOptionsDialog.OptionItem(item.title,
                    item.iconRes > 0 ? ContextCompat.getDrawable(getContext(), item.iconRes) : null));
        }

        SelectOptionsDialog pickerDialog = new SelectOptionsDialog(getActivity()).setTitle(getString(R.string.shortcut_add)).setItems(options)
                .setCancelable(true).setInstantSelect(true)
                .setShowIcons(true).setBottomSheet(true).setIconSize(26)
                .setSelectedIndex(0).setTextColor(R.color.text_primary).setDialogColor(R.color.divider);

        pickerDialog.setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
            @Override
            public void onSelect(int selectedIndex) {

                // Id 20 is not stored as a shortcut. It turns the prayer-times card on and loads
                // it straight away.
                if (items.get(selectedIndex).id == 20) {
                    AppPreferences.setShowOwghatHome(getContext(), true);
                    loadOwghat();
                    return;
                }

                // Id 21 likewise turns the events card on and refreshes it, without adding a
                // shortcut.
                if (items.get(selectedIndex).id == 21) {
                    AppPreferences.setShowEventsHome(getContext(), true);
                    refreshEvents();
                    return;
                }

                // Duplicates are detected by id, so choosing an item that is already a shortcut
                // leaves both the list and the saved preference unchanged.
                boolean add = true;
                for (MenuItem item : shortcuts) {
                    if (items.get(selectedIndex).id == item.id) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    shortcuts.add(items.get(selectedIndex));
                    saveShortcuts();
                    refreshShortcuts();
                }
            }
        });
        pickerDialog.show();
    }

    private void onDialogViewClick(Dialog dialog, AdInfo n, View v) {
        dialog.dismiss();
        handleMessageAction(n);
    }

    /**
     * The date string the CalendarDialog returns is handed to showCalendarDialog, which moves the
     * calendar view to that date.
     */
    private void showCalendarMenu() {
        new CalendarDialog(this).setListener(date -> showCalendarDialog(date)).show();
    }

    private void onOwghatMoreClick(View v) {
        showOwghatMenu(views.imgOwghatMore);
    }

    /**
     * Maps each of the eight options to a bookmark type code: 1→5, 2→6, 3→4, 4→11, 5→7, 6→8, 7→9,
     * 8→10. The bookmark's name is read either as a number (page or item id) or as an ayah id, and
     * the matching reader screen is opened. A missing bookmark shows the toast for that content
     * family.
     */
    private void showLastViewDialog() {
        new LastViewDialog(this).setCancelable(true).setListener(new LastViewDialog.OnOptionSelectListener() {
            @Override
            public void onSelect(int option) {
                // Stays null for any option outside 1–8. That option then lands in the else
                // branch, where no case matches, so nothing happens.
                RequestParams bookmark = null;

                switch (option) {
                    case 1:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 5);
                        break;
                    case 2:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 6);
                        break;
                    case 3:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 4);
                        break;
                    case 4:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 11);
                        break;
                    case 5:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 7);
                        break;
                    case 6:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 8);
                        break;
                    case 7:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 9);
                        break;
                    case 8:
                        bookmark = BookmarkStore.getLatestBookmark(getContext(), 10);
                        break;
                }

                if (bookmark != null) {
                    Bundle bundle = new Bundle();
                    switch (option) {
                        case 1:
                            // Options 1, 5 and 7 treat the bookmark name as a page number.
                            // Integer.parseInt throws NumberFormatException on a non-numeric name,
                            // and this listener does not catch it.
                            bundle.putInt("page", Integer.parseInt(bookmark.getName()));
                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
                            break;
                        case 2: {
                            // Options 2, 6 and 8 treat the name as an ayah id. If the lookup finds
                            // no ayah, nothing opens and no toast is shown, unlike the
                            // missing-bookmark case.
                            AyahText ayah = AyahRepository.getAyahById(getContext(), bookmark.getName());
                            if (ayah != null) {
                                bundle.putInt("page", ayah.page);
                                bundle.putInt("sure", ayah.surah);
                                bundle.putString("surAye", ayah.fileName);
                                ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
                            }
                        }
                        break;
                        case 3:
                            // Options 3 and 4 both open the same detail screen, with the name
                            // parsed as an item id. Only the bookmark type code they read differs.
                            bundle.putInt("itemid", Integer.parseInt(bookmark.getName()));
                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityGalretiaDetail.class, bundle, false);
                            break;
                        case 4:
                            bundle.putInt("itemid", Integer.parseInt(bookmark.getName()));
                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityGalretiaDetail.class, bundle, false);
                            break;
                        case 5:
                            bundle.putInt("page", Integer.parseInt(bookmark.getName()));
                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTarjomeh.class, bundle, false);
                            break;
                        case 6: {
                            AyahText ayah = AyahRepository.getAyahById(getContext(), bookmark.getName());
                            if (ayah != null) {
                                bundle.putInt("page", ayah.page);
                                bundle.putInt("sure", ayah.surah);
                                bundle.putString("surAye", ayah.fileName);
                                ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTarjomeh.class, bundle, false);
                            }
                        }
                        break;
                        case 7:
                            bundle.putInt("page", Integer.parseInt(bookmark.getName()));
                            ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTafsir.class, bundle, false);
                            break;
                        case 8: {
                            AyahText ayah = AyahRepository.getAyahById(getContext(), bookmark.getName());
                            if (ayah != null) {
                                bundle.putInt("page", ayah.page);
                                bundle.putInt("sure", ayah.surah);
                                bundle.putString("surAye", ayah.fileName);
                                ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTafsir.class, bundle, false);
                            }
                        }
                        break;
                    }
                } else {
                    // The error toasts come in pairs: 1–2 Quran, 3–4 galretia, 5–6 tarjome, 7–8
                    // tafsir.
                    switch (option) {
                        case 1:
                            ToastUtils.show(getActivity(), R.string.last_view_err_quran);
                            break;
                        case 2:
                            ToastUtils.show(getActivity(), R.string.last_view_err_quran);
                            break;
                        case 3:
                            ToastUtils.show(getActivity(), R.string.last_view_err_galretia);
                            break;
                        case 4:
                            ToastUtils.show(getActivity(), R.string.last_view_err_galretia);
                            break;
                        case 5:
                            ToastUtils.show(getActivity(), R.string.last_view_err_tarjome);
                            break;
                        case 6:
                            ToastUtils.show(getActivity(), R.string.last_view_err_tarjome);
                            break;
                        case 7:
                            ToastUtils.show(getActivity(), R.string.last_view_err_tafsir);
                            break;
                        case 8:
                            ToastUtils.show(getActivity(), R.string.last_view_err_tafsir);
                            break;
                    }
                }

            }
        }).show();
    }

    /**
     * Counts each dismissal of the update card. setupUpdateChecker shows the card only while this
     * counter is at most 3. Starting from 0, the fourth dismissal takes it to 4, and after that
     * the card is not offered again.
     */
    private void hideUpdateBanner(View view) {
        if (updateChecker != null) {
            updateChecker.hide();
            int UpdateVersionCancel = PrefsUtils.getIntPref(getContext(),
                    "UpdateVersionCancel", 0);
            PrefsUtils.putIntPref(getContext(), "UpdateVersionCancel",
                    UpdateVersionCancel + 1);
        }
    }

    /**
     * Loads the surahs in ascending id order and shows their names in a three-column bottom sheet.
     * The chosen surah's number is passed as "sure" to ActivityLoghatname. onError is empty, so a
     * failed load shows nothing.
     */
    private void showSureListDialog() {
        SurahQuery.listSurahs(getContext(), "id_asc" , "", new ListListener() {
            @Override
            public void onListLoaded(final ArrayList<AyahInfo> temp) {
                ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();
                // temp.get(0) throws if the loaded list is empty. Otherwise the first item plus
                // the loop together add every element in order, so option index i is temp index i.
                options.add(new SelectOptionsDialog.OptionItem(temp.get(0).getText(), null));
                for (int i = 1; i < temp.size(); i++) {
                    options.add(new SelectOptionsDialog.OptionItem(temp.get(i).getText(), null));
                }
                SelectOptionsDialog pickerDialog = new SelectOptionsDialog(getActivity()).setTitle(getString(R.string.sure)).setItems(options)
                        .setCancelable(true).setInstantSelect(true).setBottomSheet(true).setColumns(3)
                        .setSelectedIndex(0).setTextColor(R.color.text_primary).setDialogColor(R.color.gray_light);

                pickerDialog.setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int option) {
                        Bundle bundle = new Bundle();
                        // Relies on options and temp sharing the same order, so the selected index
                        // can be read straight back from temp.
                        bundle.putInt("sure", temp.get(option).surah);
                        ActivityUtils.startActivityWithExtras(getActivity(), ActivityLoghatname.class, bundle, false);
                    }
                });
                pickerDialog.show();

            }

            @Override
            public void onError(String err) {

            }
        });
    }

    private static void logTaskResult(Boolean aBoolean) {
        DebugLog.print("TaskRunner " + aBoolean);
    }

    /**
     * Popup entry order fixes the indices onEventsMenuResult reacts to: 0 is delete and 1 is
     * settings.
     */
    private void showEventsMenu(ImageView view) {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.setting), null));

        PopupSelectMenu popup = new PopupSelectMenu(getContext(), view);
        popup.setItems(items).setOnItemClickListener(rIndex -> onEventsMenuResult(rIndex)).show();
    }

    /**
     * Refuses offline with a toast. Otherwise it runs the inherited CheckAppTask on a
     * BackgroundExecutor, and its Boolean result is only logged through logTaskResult.
     */
    private void checkForUpdate(View view) {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.show(getContext(), R.string.err_connect_to_network);
            return;
        }
        new BackgroundExecutor().execute(new ActivityEnhanced.CheckAppTask(), ActivityHome::logTaskResult);
    }

    /**
     * Three entries, whose order must match onOwghatMenuResult: 0 hides the card, 1 opens location
     * settings, 2 opens prayer-time settings.
     */
    private void showOwghatMenu(ImageView view) {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.config_app_location_setting), null));
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.config_app_owghat_setting), null));

        PopupSelectMenu popup = new PopupSelectMenu(getContext(), view);
        popup.setItems(items).setOnItemClickListener(rIndex -> onOwghatMenuResult(rIndex)).show();
    }

    /**
     * false releases the player; true plays the bundled asset. Both are skipped when audioPlayer
     * is null.
     */
    private void setAzanPlayback(Boolean play) {
        if (audioPlayer != null) {
            if (!play) {
                audioPlayer.release();
                return;
            }
            audioPlayer.playAsset("ayatolkorsi.mp3");
        }
    }

    /**
     * index is the 1-based slot number. A slot past the end of the list has no shortcut to delete,
     * so no menu appears. The menu has a single delete entry, which is why removeShortcut ignores
     * the clicked row.
     */
    private void showShortcutMenu(View view, int index) {
        if (index > shortcuts.size()) {
            return;
        }
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));

        PopupSelectMenu popup = new PopupSelectMenu(getContext(), view);
        popup.setItems(items).setOnItemClickListener(rIndex -> removeShortcut(index, rIndex)).show();
    }

    /**
     * Writes each id with a leading comma, so [3, 7, 9] becomes ",3,7,9" and an empty list becomes
     * "". initViews writes the same format when it reloads the list.
     */
    private void saveShortcuts() {
        StringBuilder temp = new StringBuilder();
        for (MenuItem item : shortcuts) {
            temp.append(",").append(item.id);
        }
        AppPreferences.setHomePageShortcut(getContext(), temp.toString());
        DebugLog.print("saveShortcut() " + temp.toString());
    }

    /**
     * Index 0 hides the zekr card and index 1 opens settings, as handled in onZekrMenuResult.
     */
    private void showZekrMenu(ImageView view) {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.setting), null));

        PopupSelectMenu popup = new PopupSelectMenu(getContext(), view);
        popup.setItems(items).setOnItemClickListener(rIndex -> onZekrMenuResult(rIndex)).show();
    }

    /**
     * Must run after calendarView is found and before anything calls refreshEvents or showEvents,
     * because it is what assigns calendarModel. It fills the date header and events for today,
     * then routes both day clicks and date selection to onDayClicked and month changes to
     * onMonthChanged.
     */
    private void setupCalendar() {
        DebugLog.print("setCalendar ");

        calendarModel = calendarView.getCalendar();
        CalendarUtils today = calendarModel.getToday();

        updateDateViews(today);
        refreshEvents();
        showEvents(today);

        calendarModel.setOnDayClickedListener(d -> onDayClicked(d));
        calendarModel.setOnDateSelectedListener(d -> onDayClicked(d));
        calendarModel.setOnMonthChangedListener(d -> onMonthChanged(d));
    }

    private void showQuranRangeMenu() {
        // The dialog's three callback values go on unchanged and in order: range type, start
        // number, end number.
        new PlaySoundRangeDialog(getActivity()).setListener((rangeType, range, position) -> openQuranRange(rangeType, range, position)).show();
    }

    /**
     * Reads the events preference on each call. The more button is rebound each time the card is
     * shown, and calendarModel must already be set.
     */
    private void refreshEvents() {
        if (AppPreferences.getShowEventsHome(getContext())) {
            views.cvEvents.setVisibility(View.VISIBLE);
            showEvents(calendarModel.getToday());
            views.imgEventMore.setOnClickListener(v -> onEventsMoreClick(v));
        } else
            views.cvEvents.setVisibility(View.GONE);
    }

    /**
     * Playback starts before the non-cancelable dialog appears. Only the dialog's onCancel stops
     * it; onSuccess is empty, so after a confirm the audio keeps going until onPause releases the
     * player.
     */
    private void showAyatolkorsiDialog() {
        setAzanPlayback(true);

        new InfoDialog(getActivity()).setTitle(getString(R.string.ayatolkorsi)).setCancelable(false).setMessage(getString(R.string.ayatolkorsi_text))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onCancel() {
                        if (audioPlayer != null) audioPlayer.release();
                    }

                    @Override
                    public void onSuccess() {

                    }
                }).show();
    }

    /**
     * Each shortcut card passes its 1-based slot number, for both click and long click, which the
     * shortcut methods turn into list index number - 1.
     */
    private void bindClickListeners() {
        views.flActionBarNews.setOnClickListener(v -> openNews(v));
        views.cvShortcut1.setOnClickListener(v -> onShortcut1Click(v));
        views.cvShortcut2.setOnClickListener(v -> onShortcut2Click(v));
        views.cvShortcut3.setOnClickListener(v -> onShortcut3Click(v));
        views.cvShortcut4.setOnClickListener(v -> onShortcut4Click(v));
        views.cvShortcut1.setOnLongClickListener(v -> onShortcut1LongClick(v));
        views.cvShortcut2.setOnLongClickListener(v -> onShortcut2LongClick(v));
        views.cvShortcut3.setOnLongClickListener(v -> onShortcut3LongClick(v));
        views.cvShortcut4.setOnLongClickListener(v -> onShortcut4LongClick(v));
        views.cvLastQuranView.setOnClickListener(v -> openLastQuran(v));
        views.cvSureList.setOnClickListener(v -> openSureList(v));
        views.cvFamousDoas.setOnClickListener(v -> openDoas(v));
        views.cvFamousZiyarat.setOnClickListener(v -> openZiyarat(v));
        views.tvSearchBox.setOnClickListener(v -> openSearch(v));
        views.imgOpenCalender.setOnClickListener(v -> toggleCalendar(v));
        views.imgZekrDay.setOnClickListener(v -> openZekrDay(v));
        views.imgZekrDayMore.setOnClickListener(v -> onZekrMoreClick(v));
        views.tvCurrentDateDay.setOnClickListener(v -> onDayClick(v));
        views.tvCurrentDateMonth.setOnClickListener(v -> onMonthClick(v));
        views.tvCurrentDateDayName.setOnClickListener(v -> onDayNameClick(v));
    }

    /**
     * Hides the message container before fetching. A banner-type message opens as a dialog and any
     * other as an inline card. A rendering exception is printed and swallowed, and a null message
     * or an error leaves the container hidden.
     */
    private void loadMeltefenMessages() {
        views.llRootMessage.setVisibility(View.GONE);
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(AdInfo message) {
                if (message != null) {
                    try {
                        if (message.isBanner()) {
                            showMessageDialog(message);
                        } else {
                            showMessageView(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    views.llRootMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                views.llRootMessage.setVisibility(View.GONE);
                DebugLog.print("getNeoadonFail  " + message);
            }
        };
        MessageService meltefen = new MessageService(getActivity());
        meltefen.getMessages(callback);
    }

    /**
     * Clearing the text first means that when events are disabled, or the formatter returns null,
     * the card shows nothing rather than an older day's events.
     */
    private void showEvents(CalendarUtils today) {
        views.tvEvents.setText("");

        if (AppPreferences.getShowEventsHome(getContext())) {
            List<CalendarEntry> events = calendarModel.getEvents(today);
            Spannable eventsText = AyeTextFormatter.formatEvents(getContext(),events);
            if (eventsText!=null) views.tvEvents.setText(eventsText);
        }
    }

    /**
     * Hidden first so nothing stale shows. The early return skips loading when a non-empty token
     * is stored and has not expired, so banners load only with no token or an expired one. Banner
     * display follows the DebugLog.DEBUG flag, and the list is shown only when at least one item
     * comes back.
     */
    private void loadBannerTypeA() {
        views.rcvMeltefenTypeA.setVisibility(View.GONE);

        if (!StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken()) && !ExpireStore.getInstance(getContext()).isExpired()) return;

        new AdManager(getContext(), new DeviceIdProvider(getContext()).getDeviceId(false))
                .setBannerEnabled(DebugLog.DEBUG).setPopupEnabled(true).setListener(new AdListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onAdsLoaded(ArrayList<BannerItem> bannerItems) {
                        if (bannerItems != null && !bannerItems.isEmpty()) {
                            views.rcvMeltefenTypeA.setBanners(bannerItems);
                            views.rcvMeltefenTypeA.setVisibility(View.VISIBLE);
                        } else views.rcvMeltefenTypeA.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdsFailed(String msg) {
                        views.rcvMeltefenTypeA.setVisibility(View.GONE);
                    }
                }).loadBanners(1, 1);
    }

    /**
     * Fills three date lines from the R.string.date_text template by replacing the words day,
     * month and year. The Persian line drops "day " (with its trailing space), because the day
     * number has its own label. For a template "day month year", the Persian line becomes "<month>
     * <year>" and the other two lines read "<day> <month> <year>".
     */
    private void updateDateViews(CalendarUtils today) {
        views.tvCurrentDateArabic.setText("");
        views.tvCurrentDateEnglish.setText("");

        views.tvCurrentDateMonth.setText(getString(R.string.date_text).replace("day ", "")
                .replace("month", calendarModel.getMonthName(today)).replace("year", String.valueOf(today.getYear())));
        views.tvCurrentDateDayName.setText(today.getWeekdayName());
        views.tvCurrentDateDay.setText(String.valueOf(today.getDay()));

        // The Hijri date comes from DateConverter, and the Gregorian one below is built from the
        // same day's Julian day number, so all three lines describe one day.
        HijriDate hijrid = DateConverter.convert(getContext(), today);
        DebugLog.print(hijrid.getDay() + " " + hijrid.getMonthName() + " " + hijrid.getYear());

        views.tvCurrentDateArabic.setText(getString(R.string.date_text)
                .replace("day", String.valueOf(hijrid.getDay()))
                .replace("month", hijrid.getMonthName())
                .replace("year", String.valueOf(hijrid.getYear())));

        GregorianDate englishDate = new GregorianDate(today.getJulianDay());
        views.tvCurrentDateEnglish.setText(getString(R.string.date_text)
                .replace("day", String.valueOf(englishDate.getDay()))
                .replace("month", englishDate.getEnglishMonthName())
                .replace("year", String.valueOf(englishDate.getYear())));
    }

    /**
     * Same token gate and hide-first pattern as loadBannerTypeA, but popups are not enabled and a
     * different pair of loadBanners arguments is used.
     */
    private void loadBannerTypeB() {
        views.rcvMeltefenTypeB.setVisibility(View.GONE);

        if (!StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken()) && !ExpireStore.getInstance(getContext()).isExpired()) return;

        new AdManager(getContext(), new DeviceIdProvider(getContext()).getDeviceId(false))
                .setBannerEnabled(DebugLog.DEBUG).setListener(new AdListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onAdsLoaded(ArrayList<BannerItem> bannerItems) {
                        if (bannerItems != null && !bannerItems.isEmpty()) {
                            views.rcvMeltefenTypeB.setBanners(bannerItems);
                            views.rcvMeltefenTypeB.setVisibility(View.VISIBLE);
                        } else views.rcvMeltefenTypeB.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdsFailed(String msg) {
                        views.rcvMeltefenTypeB.setVisibility(View.GONE);
                    }
                }).loadBanners(2, 3);
    }

    /**
     * Unlike the two banner loaders, this has no token or expiry check of its own; in initViews it
     * is gated only by connectivity.
     */
    private void loadMeltefenPopup() {
        new AdManager(getContext(), new DeviceIdProvider(getContext()).getDeviceId(false))
                .setBannerEnabled(DebugLog.DEBUG).showPopup(getActivity());
    }

    /**
     * Inflates a message card into the inline container. A message with a link shows only a
     * tappable image. Otherwise it shows the HTML call-to-action text, an optional bounce-animated
     * type badge, and, unless the message's width code is 6, a view button, with both button and
     * text leading to handleMessageAction.
     */
    private void showMessageView(AdInfo ads) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View root = inflater.inflate(R.layout.include_message, null);

        MaterialCardView cvContent = root.findViewById(R.id.cvContent);
        TextView message = root.findViewById(R.id.tvMessageContent);
        CustomViewImageLoader backImage = root.findViewById(R.id.imgMessageContent);
        TextView type = root.findViewById(R.id.tvMessagetype);
        TextView btnView = root.findViewById(R.id.tvMessageView);

        views.llRootMessage.addView(root);
        type.setVisibility(View.GONE);

        if (ads.hasLink()) {
            backImage.setVisibility(View.VISIBLE);
            cvContent.setVisibility(View.GONE);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Uses the display width in pixels minus 20, for example 1080 - 20 = 1060 px.
            backImage.getLayoutParams().width = (display.getWidth() - 20);

            ImageLoader.getInstance().loadImage(getActivity(), ads.getLink(), backImage);
            backImage.setOnClickListener(v -> onMessageImageClick(ads, v));

            views.llRootMessage.setVisibility(View.VISIBLE);
        } else {
            views.llRootMessage.setVisibility(View.VISIBLE);
            // Html.fromHtml with a mode flag exists only from API 24; older devices take the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                message.setText(Html.fromHtml(ads.getCtaText(), Html.FROM_HTML_MODE_LEGACY));
            else
                message.setText(Html.fromHtml(ads.getCtaText()));
            cvContent.setVisibility(View.VISIBLE);
            type.setVisibility(View.GONE);
            btnView.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);

            String typeText = "";
            // Height codes 1, 2 and 3 choose the free, instant or special badge. Any other code
            // leaves typeText empty, so the badge stays hidden.
            switch (ads.getHeight()) {
                case 1:
                    typeText = getString(R.string.free);
                    break;
                case 2:
                    typeText = getString(R.string.instant);
                    break;
                case 3:
                    typeText = getString(R.string.special);
                    break;
            }
            if (!StringUtils.isEmptyOrNull(typeText)) {
                type.setVisibility(View.VISIBLE);
                type.setText(typeText);
                type.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce2));
            }

            // Width code 6 returns before the button or any click listener is attached, so such a
            // message can be read but not tapped.
            if (ads.getWidth() == 6) return;

            btnView.setVisibility(View.VISIBLE);
            btnView.setOnClickListener(v -> onMessageViewClick(ads, v));
            message.setOnClickListener(v -> onMessageTextClick(ads, v));
        }
    }

    /**
     * number is the 1-based slot. A slot past the list end is an empty "add" slot and opens the
     * picker; for example, with two shortcuts, tapping slot 3 gives 3 > 2. Ids 12, 14 and 15 are
     * always handled on this screen. Ids 17, 22 and 23 reach their branches only when the item's
     * target is null. A null-target item with any other id does nothing, and every remaining item
     * starts its target activity.
     */
    private void onShortcutClick(int number) {
        if (number > shortcuts.size()) {
            showShortcutPicker();
            return;
        }
        MenuItem option = shortcuts.get(number - 1);
        if (option.id == 12 || option.id == 14 || option.id == 15 || option.target == null) {
            if (option.id == 12) {
                showLastViewDialog();
            } else if (option.id == 14) {
                showSureListDialog();
            } else if (option.id == 15) {
                Bundle bundle = new Bundle();
                // Id 15 opens one fixed detail item at a fixed position, rather than using the
                // item's target.
                bundle.putInt("itemid", 294);
                bundle.putInt("position", 3);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityGalretiaDetail.class, bundle, false);
            } else if (option.id == 17) {
                showQuranRangeMenu();
            } else if (option.id == 22) {
                showAyatolkorsiDialog();
            } else if (option.id == 23) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", "https://live.example");
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityLive.class, bundle, false);
            }
        } else {
            ActivityUtils.startActivityAndFinish(getActivity(), option.target, false);
        }
    }

    /**
     * Shows a message as a title-less, transparent-background dialog at 95% of the screen width;
     * with 1080 px, (int)(1080 * 0.95) = 1026. The linked variant shows only a tappable image. The
     * text variant shows plain, not HTML, text, and its view button is hidden for width code 6.
     */
    private void showMessageDialog(AdInfo ads) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature must be called before setContentView, or the platform throws, so the
        // window is set up first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.include_message);
        dialog.setCancelable(true);

        int width;
        int height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        width = (int) (displayMetrics.widthPixels * 0.95);

        dialog.getWindow().setLayout(width, height);

        MaterialCardView cvContent = dialog.findViewById(R.id.cvContent);
        TextView message = dialog.findViewById(R.id.tvMessageContent);
        CustomViewImageLoader backImage = dialog.findViewById(R.id.imgMessageContent);
        TextView type = dialog.findViewById(R.id.tvMessagetype);
        TextView btnView = dialog.findViewById(R.id.tvMessageView);
        type.setVisibility(View.GONE);

        if (ads.hasLink()) {
            backImage.setVisibility(View.VISIBLE);
            cvContent.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            btnView.setVisibility(View.GONE);

            backImage.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.95);

            ImageLoader.getInstance().loadImage(getActivity(), ads.getLink(), backImage);
            backImage.setOnClickListener(v -> onDialogImageClick(dialog, ads, v));
        } else {
            cvContent.setVisibility(View.VISIBLE);
            btnView.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);

            String typeText = "";
            switch (ads.getHeight()) {
                case 1:
                    typeText = getString(R.string.free);
                    break;
                case 2:
                    typeText = getString(R.string.instant);
                    break;
                case 3:
                    typeText = getString(R.string.special);
                    break;
            }
            if (!StringUtils.isEmptyOrNull(typeText)) {
                type.setVisibility(View.VISIBLE);
                type.setText(typeText);
                type.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce2));
            }

            message.setText(ads.getCtaText());

            // The listener is still attached when the button is hidden, but a GONE view receives
            // no taps.
            btnView.setVisibility(ads.getWidth() == 6 ? View.GONE : View.VISIBLE);
            btnView.setOnClickListener(v -> onDialogViewClick(dialog, ads, v));
        }
        dialog.show();
    }

    /**
     * Reloads the shortcuts from saved preferences and writes them straight back in saveShortcuts'
     * comma-prefixed format. Binding, calendar setup, shortcut drawing and the update card run
     * whether or not the device is online. The rest of the steps need a connection, and
     * connectivity is checked again before the news task.
     */
    private void initViews() {
        calendarView = findViewById(R.id.persian_calendar);

        views.flActionBarNews.setVisibility(View.VISIBLE);
        views.tvActionBarNews.setVisibility(View.GONE);

        shortcuts.clear();
        shortcuts.addAll(MenuItem.getSavedMenu(getContext()));
        StringBuilder temp = new StringBuilder();
        for (MenuItem item : shortcuts) temp.append(",").append(item.id);
        AppPreferences.setHomePageShortcut(getContext(), temp.toString());

        setupGuideButton(getActivity(), "AcHome");
        setupSupportButton(getActivity());
        setupConfigButton(getActivity());

        bindClickListeners();
        setupCalendar();
        refreshShortcuts();
        setupUpdateChecker();

        if (!NetworkUtil.isConnected(getActivity())) return;
        loadMeltefenMessages();
        loadBannerTypeA();
        loadBannerTypeB();
        loadMeltefenPopup();

        if (!NetworkUtil.isConnected(getContext())) return;
        new BackgroundExecutor().execute(new NewsLoadTask(), ActivityHome::logNewsResult);
    }

    /**
     * Reports the click through MessageService when online, then acts on the width code: 1 starts
     * an activity in this package, 2 opens the icon URL, 3 opens a market details page, 5 opens a
     * rating page, and 4 shows the CTA text in a dialog. Any other code, 6 included, only reports
     * the click.
     */
    private void handleMessageAction(AdInfo n) {
        if (NetworkUtil.isConnected(getContext())) {
            new MessageService(getActivity()).clickMessage(n.getIndex());
        }

        switch (n.getWidth()) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The class name is the package name followed by the title. For example, package
                // "a.b" with title ".ui.X" gives component "a.b.ui.X".
                intent.setComponent(new ComponentName(getContext().getPackageName(), getContext().getPackageName() + n.getTitle()));
                if (!StringUtils.isEmptyOrNull(n.getBody())) {
                    try {
                        // extras are encoded as "type###key###value" entries separated by "#@#"
                        String[] params = n.getBody().split("#@#");
                        // For example, the body "string###title###Hi#@#int###id###5" adds the
                        // extras title="Hi" and id=5. An entry that does not split into exactly
                        // three parts, or has an unknown type, is skipped. A bad int throws
                        // NumberFormatException, which the catch prints, and the activity is then
                        // not started.
                        if (params.length > 0) {
                            for (String param1 : params) {
                                String[] param = param1.split("###");
                                if (param.length != 3) continue;
                                if ("string".equals(param[0])) {
                                    intent.putExtra(param[1], param[2]);
                                } else if ("int".equals(param[0])) {
                                    intent.putExtra(param[1], Integer.parseInt(param[2]));
                                }
                            }
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    startActivity(intent);
                break;
            case 2:
                if (!StringUtils.isEmptyOrNull(n.getIconUrl()))
                    ViewUtils.openUrl(getContext(), n.getIconUrl());
                break;
            case 3:
                if (!StringUtils.isEmptyOrNull(n.getImageUrl())) {
                    // The image URL must contain one of two market prefixes. That prefix is
                    // removed and the rest is passed to MarketHelper as the details id; a URL with
                    // neither prefix does nothing.
                    if (n.getImageUrl().contains("cafebazaar."))
                        MarketHelper.openDetailsInMarket(getActivity(), "Cafebazaar", n.getImageUrl().replace("cafebazaar.", ""));
                    else if (n.getImageUrl().contains("myket."))
                        MarketHelper.openDetailsInMarket(getActivity(), "Myket", n.getImageUrl().replace("myket.", ""));
                }
                break;
            case 5:
                // The installed market name picks the rating page: the first known name gives 0,
                // the second gives 1, and any other name gives 2.
                if ("Cafebazaar".equals(MarketHelper.getMarketName(getContext())))
                    MarketLauncher.openRatingPage(getActivity(), 0);
                else if ("Myket".equals(MarketHelper.getMarketName(getContext())))
                    MarketLauncher.openRatingPage(getActivity(), 1);
                else
                    MarketLauncher.openRatingPage(getActivity(), 2);
                break;
            case 4:
                if (!StringUtils.isEmptyOrNull(n.getCtaText()))
                    new InfoDialog(getActivity()).setTitle(getString(R.string.notification)).setCancelable(true)
                            .setMessage(n.getCtaText()).show();
                break;
        }
    }

    /**
     * Only moves the calendar view to the chosen date string.
     */
    private void showCalendarDialog(String date) {
        DebugLog.print("dialogCalender " + date);
        calendarView.selectDate(date);

    }

    @Override
    public void onBackPressed() {
        // When the activity is embedded in a parent, as with a tab host, the back press goes to
        // the parent, so the host decides what back does.
        if (getParent() != null)
            getParent().onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first. The injector then inflates activity_home, applies the
        // full-screen and keep-screen-on preferences, and fills the views holder, so views is
        // usable from that point on.
        super.onCreate(savedInstanceState);
        DebugLog.print("onCreate ActivityHome");

        views = new HomeViews();
        new NAppCompatActivity.ViewInjector(this).setFeatures().setLayoutRes(R.layout.activity_home).setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext())).setTarget(views).inject();

        // An expired subscription is handed to AppConfig before the screen builds its content.
        if (ExpireStore.getInstance(getContext()).isExpired())
            AppConfig.getInstance().handleExpiration(getContext());

        // mkdirs returns false when a folder already exists; that result is ignored, so these
        // calls are safe to repeat on every creation.
        new File(new StoragePaths().getRootDir(getContext())).mkdirs();
        new File(new StoragePaths().getImagesDir(getContext())).mkdirs();
        new File(new StoragePaths().getAudioDir(getContext())).mkdirs();
        new File(new StoragePaths().getDataDir(getContext())).mkdirs();

        // Must come after the injection above, because initViews dereferences views from its first
        // steps.
        initViews();
    }

    /**
     * Shows or hides the prayer-times card according to its preference and binds its taps. The
     * times are computed fresh on each call. If the schedule throws, the error is printed and the
     * labels keep whatever text they had before.
     */
    private void loadOwghat() {
        if (AppPreferences.getShowOwghatHome(getContext())) {
            views.cvOwghat.setVisibility(View.VISIBLE);
            views.imgOwghatMore.setOnClickListener(v -> onOwghatMoreClick(v));
            views.cvOwghat.setOnClickListener(v -> ActivityUtils.startActivity(getActivity(), ActivityOwghat.class));

            try {
                PrayerSchedule schedule = new PrayerSchedule(getContext(), "");
                schedule.update();
                views.tvCurrentOwqhat1.setText(schedule.getFajr());
                views.tvCurrentOwqhat2.setText(schedule.getSunrise());
                views.tvCurrentOwqhat3.setText(schedule.getDhuhr());
                views.tvCurrentOwqhat4.setText(schedule.getAsr());
                views.tvCurrentOwqhat5.setText(schedule.getMaghrib());
                views.tvCurrentOwqhat6.setText(schedule.getIsha());
                views.tvCurrentOwqhat7.setText(schedule.getMidnight());
                views.tvCurrentOwqhat8.setText(schedule.getLastThird());
                views.tvCurrentLocation.setText(schedule.getCurrentLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            views.cvOwghat.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        DebugLog.print("onPause ActivityHome");

        // The player is released before the superclass pause, so leaving the screen always stops
        // the ayatolkorsi audio.
        if (audioPlayer != null) audioPlayer.release();
        super.onPause();
    }

    /**
     * Delete saves the hidden state as well as hiding the card, so onResume's refreshEvents keeps
     * it hidden.
     */
    private void onEventsMenuResult(int rIndex) {
        switch (rIndex) {
            case 0:
                AppPreferences.setShowEventsHome(getContext(), false);
                views.cvEvents.setVisibility(View.GONE);
                break;
            case 1:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfigApp.class, false);
                break;
        }
    }

    /**
     * Fills slots 1–4 in list order, and the break after slot 4 means entries past the fourth are
     * not drawn. Then each slot whose number is greater than the list size becomes an "add"
     * placeholder with secondary text and a grey icon. For example, with two shortcuts, slots 1
     * and 2 are filled and slots 3 and 4 show add.
     */
    private void refreshShortcuts() {
        for (int i = 0; i < shortcuts.size(); i++) {
            if (i == 0) {
                views.tvShortcut1.setText(shortcuts.get(i).title);
                views.tvShortcut1.setSelected(true);
                views.imgShortcut1.setImageDrawable(ContextCompat.getDrawable(getContext(), shortcuts.get(i).iconRes));
                views.tvShortcut1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTint(views.imgShortcut1.getDrawable(), getContext().getResources().getColor(R.color.text_primary));
                // SRC_IN keeps the icon's shape and replaces its colours with the tint, so every
                // icon ends up one solid colour.
                DrawableCompat.setTintMode(views.imgShortcut1.getDrawable(), PorterDuff.Mode.SRC_IN);
            } else if (i == 1) {
                views.tvShortcut2.setText(shortcuts.get(i).title);
                views.tvShortcut2.setSelected(true);
                views.imgShortcut2.setImageDrawable(ContextCompat.getDrawable(getContext(), shortcuts.get(i).iconRes));
                views.tvShortcut2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTint(views.imgShortcut2.getDrawable(), getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTintMode(views.imgShortcut2.getDrawable(), PorterDuff.Mode.SRC_IN);
            } else if (i == 2) {
                views.tvShortcut3.setText(shortcuts.get(i).title);
                views.tvShortcut3.setSelected(true);
                views.imgShortcut3.setImageDrawable(ContextCompat.getDrawable(getContext(), shortcuts.get(i).iconRes));
                views.tvShortcut3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTint(views.imgShortcut3.getDrawable(), getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTintMode(views.imgShortcut3.getDrawable(), PorterDuff.Mode.SRC_IN);
            } else if (i == 3) {
                views.tvShortcut4.setText(shortcuts.get(i).title);
                views.tvShortcut4.setSelected(true);
                views.imgShortcut4.setImageDrawable(ContextCompat.getDrawable(getContext(), shortcuts.get(i).iconRes));
                views.tvShortcut4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTint(views.imgShortcut4.getDrawable(), getContext().getResources().getColor(R.color.text_primary));
                DrawableCompat.setTintMode(views.imgShortcut4.getDrawable(), PorterDuff.Mode.SRC_IN);
                break;
            }
        }
        if (shortcuts.size() < 1) {
            views.tvShortcut1.setText(getString(R.string.shortcut_add));
            views.imgShortcut1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_white));
            views.tvShortcut1.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
            DrawableCompat.setTint(views.imgShortcut1.getDrawable(), getContext().getResources().getColor(R.color.md_grey_400));
            DrawableCompat.setTintMode(views.imgShortcut1.getDrawable(), PorterDuff.Mode.SRC_IN);
        }
        if (shortcuts.size() < 2) {
            views.tvShortcut2.setText(getString(R.string.shortcut_add));
            views.imgShortcut2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_white));
            views.tvShortcut2.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
            DrawableCompat.setTint(views.imgShortcut2.getDrawable(), getContext().getResources().getColor(R.color.md_grey_400));
            DrawableCompat.setTintMode(views.imgShortcut2.getDrawable(), PorterDuff.Mode.SRC_IN);
        }
        if (shortcuts.size() < 3) {
            views.tvShortcut3.setText(getString(R.string.shortcut_add));
            views.imgShortcut3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_white));
            views.tvShortcut3.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
            DrawableCompat.setTint(views.imgShortcut3.getDrawable(), getContext().getResources().getColor(R.color.md_grey_400));
            DrawableCompat.setTintMode(views.imgShortcut3.getDrawable(), PorterDuff.Mode.SRC_IN);
        }
        if (shortcuts.size() < 4) {
            views.tvShortcut4.setText(getString(R.string.shortcut_add));
            views.imgShortcut4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_white));
            views.tvShortcut4.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
            DrawableCompat.setTint(views.imgShortcut4.getDrawable(), getContext().getResources().getColor(R.color.md_grey_400));
            DrawableCompat.setTintMode(views.imgShortcut4.getDrawable(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Both setting entries open the same screen. The locationSetting flag (true or false) tells it
     * which section to show.
     */
    private void onOwghatMenuResult(int rIndex) {
        switch (rIndex) {
            case 0:
                AppPreferences.setShowOwghatHome(getContext(), false);
                views.cvOwghat.setVisibility(View.GONE);
                break;
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("locationSetting", true);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityConfigOwghat.class, bundle, false);
            }
            break;
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("locationSetting", false);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityConfigOwghat.class, bundle, false);
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        DebugLog.print("onResume ActivityHome");

        // These refreshes read preferences that other screens can change, so they run on every
        // return to this screen, not only at creation.
        loadLastQuranView();
        loadOwghat();
        refreshEvents();
        updateZekrDayImage();

        calendarView.setVisibility(AppPreferences.getShowCalendarHome(getContext()) ? View.VISIBLE : View.GONE);
        views.clCurrentDate.setVisibility(AppPreferences.getShowCalendarHome(getContext()) ? View.VISIBLE : View.GONE);

        // A stored value of 1 is moved to 2 on each resume; any other value is left as it is.
        if (PrefsUtils.getIntPref(getContext(), "rateApp", 0) == 1)
            PrefsUtils.putIntPref(getContext(), "rateApp", 2);

        super.onResume();
    }

    private void updateZekrDayImage() {
        if (AppPreferences.getShowZekrDayHome(getContext())) {

            // Only the first three letters of the lowercased day name are compared. If none match,
            // the previous image stays, but the card is still made visible.
            String today = new CalendarFormatter().getDayName().toLowerCase();

            if (today.startsWith("sat")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_sat);
            else if (today.startsWith("sun")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_sun);
            else if (today.startsWith("mon")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_mon);
            else if (today.startsWith("tue")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_tue);
            else if (today.startsWith("wed")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_wed);
            else if (today.startsWith("thu")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_thu);
            else if (today.startsWith("fri")) views.imgZekrDay.setImageResource(R.drawable.zekr_day_fri);

            views.cvZekrDay.setVisibility(View.VISIBLE);
        } else
            views.cvZekrDay.setVisibility(View.GONE);
    }

    /**
     * index is the 1-based slot, hence index - 1. The list is saved before it is redrawn, so
     * preferences and cards stay in step.
     */
    private void removeShortcut(int index, int ignored) {
        shortcuts.remove(index - 1);
        saveShortcuts();
        refreshShortcuts();
    }

    private static void logNewsResult(Boolean aBoolean) {
    }

    /**
     * The card starts hidden. It is shown one second later, through the app handler, only when the
     * dismissal counter is at most 3 and the stored UpdateVersion is greater than the installed
     * version code. For example, a stored 57 against an installed 55 shows it. The hide and update
     * click listeners are bound either way.
     */
    private void setupUpdateChecker() {
        updateChecker = new CardAnimator(this, views.cvUpdateApp);
        updateChecker.hide();
        if (PrefsUtils.getIntPref(getContext(), "UpdateVersionCancel", 0) <= 3) {
            try {
                int appVersion = new DeviceInfo(getContext()).getVersionCode();
                int UpdateVersion = PrefsUtils.getIntPref(getContext(), "UpdateVersion", 0);
                DebugLog.printSeparator();
                DebugLog.print("UpdateVersion " + UpdateVersion + " appVersion" + appVersion);
                DebugLog.printSeparator();
                if (UpdateVersion > appVersion) {
                    ApplicationLoader.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateChecker.show();
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        views.imgUpdateHide.setOnClickListener(v -> hideUpdateBanner(v));
        views.cvUpdateApp.setOnClickListener(v -> checkForUpdate(v));
    }

    private void onZekrMenuResult(int rIndex) {
        switch (rIndex) {
            case 0:
                AppPreferences.setShowZekrDayHome(getContext(), false);
                // The preference is saved too, so updateZekrDayImage keeps the card hidden on
                // later resumes.
                views.cvZekrDay.setVisibility(View.GONE);
                break;
            case 1:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfigApp.class, false);
                break;
        }
    }

    /**
     * range 1 means pages, 2 means juz, and any other value means hizb; startSure and position are
     * the first and last unit numbers, and both must be positive. For example, (2, 3, 5) runs from
     * the first ayah of juz 3 to the last ayah of juz 5. The Quran screen opens at the first
     * ayah's page and surah, with the last ayah's file name as endSurAye.
     */
    private void openQuranRange(int range, int startSure, int position) {
        if (startSure > 0 && position > 0) {
            AyahText ayah1 = null, ayah2 = null;

            if (range == 1) {
                ayah1 = AyahRepository.getFirstAyahOnPage(getContext(), startSure);
                ayah2 = AyahRepository.getLastAyahOnPage(getContext(), position);
            } else if (range == 2) {
                ayah1 = AyahRepository.getFirstAyahOfJuz(getContext(), startSure);
                ayah2 = AyahRepository.getLastAyahOfJuz(getContext(), position);
            } else {
                ayah1 = AyahRepository.getFirstAyahOfHizb(getContext(), startSure);
                ayah2 = AyahRepository.getLastAyahOfHizb(getContext(), position);
            }
            // If either end cannot be resolved, the same error toast is shown as for non-positive
            // input, and nothing opens.
            if (ayah1 == null || ayah2 == null) {
                ToastUtils.show(getContext(), R.string.err_geting_data);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("page", ayah1.page);
            bundle.putInt("sure", ayah1.surah);
            bundle.putString("endSurAye", ayah2.fileName);
            ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
        } else
            ToastUtils.show(getContext(), R.string.err_geting_data);
    }

    /**
     * Both branches are empty, so the permission result has no effect.
     */
    private static void logPermissionResult(Boolean isGranted) {
        if (isGranted) {

        } else {
        }
    }

    /**
     * Redraws the date header and events for the tapped or selected day; it does not change
     * calendarModel.
     */
    private void onDayClicked(CalendarUtils date) {
        DebugLog.print("setOnDayClickedListener " + date.toString());
        updateDateViews(date);
        showEvents(date);
    }

    /**
     * Applies the same header and events refresh to the date the calendar reports after a month
     * change.
     */
    private void onMonthChanged(CalendarUtils date) {
        DebugLog.print("setOnMonthChangedListener " + date.toString());
        updateDateViews(date);
        showEvents(date);
    }

    private void onEventsMoreClick(View view) {
        showEventsMenu(views.imgEventMore);
    }

    private void onShortcut1Click(View view) {
        onShortcutClick(1);
    }

    private void onShortcut2Click(View view) {
        onShortcutClick(2);
    }

    private void onShortcut3Click(View view) {
        onShortcutClick(3);
    }

    private void onShortcut4Click(View view) {
        onShortcutClick(4);
    }

    /**
     * Returning false leaves the long press unconsumed by this listener; the delete menu is shown
     * either way.
     */
    private boolean onShortcut1LongClick(View view) {
        showShortcutMenu(views.cvShortcut1, 1);
        return false;
    }

    private boolean onShortcut2LongClick(View view) {
        showShortcutMenu(views.cvShortcut2, 2);
        return false;
    }

    private boolean onShortcut3LongClick(View view) {
        showShortcutMenu(views.cvShortcut3, 3);
        return false;
    }

    private boolean onShortcut4LongClick(View view) {
        showShortcutMenu(views.cvShortcut4, 4);
        return false;
    }

    /**
     * Opens the Quran at the latest bookmark of type 6, the same type as last-view option 2. With
     * no bookmark it falls back to a fixed ayah id. If the lookup returns null, nothing opens.
     */
    private void openLastQuran(View view) {
        RequestParams bookmark = BookmarkStore.getLatestBookmark(getContext(), 6);
        AyahText ayah;
        if (bookmark != null) ayah = AyahRepository.getAyahById(getContext(), bookmark.getName());
        else ayah = AyahRepository.getAyahById(getContext(),  "001001");
        if (ayah != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("page", ayah.page);
            bundle.putInt("sure", ayah.surah);
            bundle.putString("surAye", ayah.fileName);
            ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
        }
    }

    /**
     * Switches the host activity's shared static tab host to tab 3, so ActivityMain.tabHost must
     * already be set.
     */
    private static void openSureList(View v) {
        ActivityMain.tabHost.setCurrentTab(3);
    }

    private void openDoas(View v) {
        ActivityMain.tabHost.setCurrentTab(1);

        // Switches to tab 1, then sends a local broadcast with action "ActivityGalretiaCategory",
        // type "subCat" and parent 3. Only receivers registered with LocalBroadcastManager for
        // that action in this process get it.
        Intent intent = new Intent("ActivityGalretiaCategory");
        intent.putExtra("type", "subCat");
        intent.putExtra("parent", 3);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void openZiyarat(View v) {
        ActivityMain.tabHost.setCurrentTab(1);

        // Same broadcast as openDoas, but with parent 11.
        Intent intent = new Intent("ActivityGalretiaCategory");
        intent.putExtra("type", "subCat");
        intent.putExtra("parent", 11);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void openSearch(View v) {
        ActivityUtils.startActivityAndFinish(getActivity(), ActivitySearch.class, false);
    }

    /**
     * Called from toggleCalendar's confirm dialog with cal[0] and cal[1]. Only a true answer opens
     * the store listing.
     */
    private void onRemoveShortcutConfirmed(String link, String target ,Boolean answer) {
        if (answer) MarketLauncher.openStoreListing(getContext(), link, target);
    }

    /**
     * Runs the same lookup as openLastQuran and writes the surah name and verse number into the
     * label. If the ayah or surah cannot be found, the label keeps its previous text.
     */
    protected void loadLastQuranView() {
        RequestParams bookmark = BookmarkStore.getLatestBookmark(getContext(), 6);
        AyahText ayah;
        if (bookmark != null) ayah = AyahRepository.getAyahById(getContext(), bookmark.getName());
        else ayah = AyahRepository.getAyahById(getContext(),  "001001");
        if (ayah != null) {
            AyahInfo surah = SurahQuery.getSurah(getContext(), ayah.surah);
            if (surah != null)
                views.tvLastQuranViewValue.setText(getString(R.string.last_view_quran_value, surah.getText(), String.valueOf(ayah.verse)));
        }
    }

    /**
     * Runs through BackgroundExecutor. The constructor logs on the thread that creates the task.
     * call() starts the news check and returns true right away, whatever the check later reports.
     */
    private class NewsLoadTask implements Callable<Boolean> {
        public NewsLoadTask() {
            DebugLog.print("News Start ");
        }

        @Override
        public Boolean call() {
            NewsCheckListener listener = new NewsCheckListener() {
                @Override
                public void onError(String msg) {
                    // Errors are posted to the application handler before changing the badge.
                    // onNewsCount below sets the badge directly on whatever thread calls it.
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            views.tvActionBarNews.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onNewsCount(int count) {
                    if (count > 0) {
                        views.tvActionBarNews.setVisibility(View.VISIBLE);
                        views.tvActionBarNews.setText(String.valueOf(count));
                    } else views.tvActionBarNews.setVisibility(View.GONE);
                }
            };
            NewsService newsService = new NewsService(getContext());
            newsService.checkNews(listener);
            return true;
        }
    }

    /**
     * A plain holder with no initialisation of its own. Every field stays null until onCreate's
     * ViewInjector fills it.
     */
    private class HomeViews {
        TextView tvSearchBox;
        TextView tvLastQuranViewValue;
        LinearLayout llRootMessage;
        MaterialCardView cvShortcut1;
        MaterialCardView cvShortcut2;
        MaterialCardView cvShortcut3;
        MaterialCardView cvShortcut4;
        MaterialCardView cvSureList;
        MaterialCardView cvLastQuranView;
        MaterialCardView cvFamousDoas;
        MaterialCardView cvFamousZiyarat;
        MaterialCardView cvEvents;
        MaterialCardView cvZekrDay;
        TextView tvShortcut1;
        TextView tvShortcut2;
        TextView tvShortcut3;
        TextView tvShortcut4;
        ImageView imgShortcut1;
        ImageView imgShortcut2;
        ImageView imgShortcut3;
        ImageView imgShortcut4;
        ImageView imgEventMore;
        ImageView imgZekrDay;
        ImageView imgZekrDayMore;
        RecyclerViewBanner rcvMeltefenTypeA;
        RecyclerViewBanner rcvMeltefenTypeB;
        ConstraintLayout clCurrentDate;
        TextView tvCurrentDateDay;
        TextView tvCurrentDateDayName;
        TextView tvCurrentDateMonth;
        TextView tvCurrentDateArabic;
        TextView tvCurrentDateEnglish;
        TextView tvEvents;
        FrameLayout flActionBarNews;
        TextView tvActionBarNews;
        MaterialCardView cvUpdateApp;
        ImageView imgUpdateHide;
        ImageView imgOpenCalender;
        MaterialCardView cvOwghat;
        TextView tvCurrentLocation;
        TextView tvCurrentOwqhat1;
        TextView tvCurrentOwqhat2;
        TextView tvCurrentOwqhat3;
        TextView tvCurrentOwqhat4;
        TextView tvCurrentOwqhat5;
        TextView tvCurrentOwqhat6;
        TextView tvCurrentOwqhat7;
        TextView tvCurrentOwqhat8;
        ImageView imgOwghatMore;
    }
}
