/*
 * Shows one surah's ayahs with their translation in a RecyclerView, lets the reader move between
 * surahs or jump by aye, page, juz or hezb, and drives an audio player that highlights and scrolls
 * to the ayah being recited. The list `items` is shared with the adapter, and reloadSure rebuilds
 * it from currentSureId. The fields currentPage, currentSureId and currentPosition record where
 * the reader is, and navigation handlers, player callbacks and settings results all update them
 * and then call reloadSure. Much of the work is posted to the application handler with delays, so
 * scrolling, highlighting and header text run after the list has laid out. onCreate injects the
 * views, reads the intent, binds the adapter and loads the surah before it creates the static
 * player.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.prefs.BookmarkHelper;
import app.prefs.AyeTextFormatter;
import app.bookmark.BookmarkStore;
import app.adapter.QuranTranslateAdapter2;
import app.quran.data.AyahRepository;
import app.quran.data.Reciter;
import app.quran.data.SurahQuery;
import app.quran.settings2.GotoPageDialog;
import app.quran.settings2.QuranSettingsDialog;
import app.text.AyahInfo;
import app.text.AyahText;
import app.text.WordEntry;
import app.ui.adapter.AutoScroller;
import app.util2.ActivityUtils;
import app.util2.DialogHelper;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import listeners.AdEventListener;
import path.StoragePaths;
import player.PlaybackCallback;
import player.QuranPlayer;
import player.VolumeHelper;
import storage.prefs.ExpireStore;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityQuranTarjomeh extends NAppCompatActivity {

    //views
    private Views v;
    /**
     * Bound to the same `items` instance, so changes to that list become visible only after a
     * notifyDataSetChanged call.
     */
    private QuranTranslateAdapter2 adapter = null;
    /**
     * The rows of the loaded surah. reloadSure clears and refills this list in place and never
     * replaces it, because the adapter holds this reference. currentPosition is an index into it.
     */
    private ArrayList<AyahText> items = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this activity. setupPlayer replaces it on each
     * onCreate, and onDestroy stops it and clears it when this instance created it.
     */
    public static QuranPlayer player;
    /**
     * The player this instance created. onDestroy compares it with the static field so that a
     * player created by a later instance is not cleared.
     */
    private QuranPlayer ownPlayer;
    /**
     * Set by the scroll listener from createAyeListener. It is true while the list is dragging or
     * settling, and gotoPageNext and gotoPagePrev do nothing while it is true.
     */
    private Boolean isScrolling = false;

    /**
     * Both menu flags hold the value returned by BookmarkHelper.slideView. updateMargins reads
     * bottomMenuVisible to choose the list and paging-bar margins.
     */
    private Boolean topMenuVisible = true;
    private Boolean bottomMenuVisible = true;
    private Boolean initialFlag = false;
    /**
     * Flipped only by toggleFullScreen. It changes what a content tap and the back key do.
     */
    private Boolean isFullScreen = false;
    /**
     * Set true by the options dialog and by the back handler before they call startAutoScroll,
     * which does nothing unless this is true. stopAutoScroll clears it, and the idle listener
     * stops restarting the scroll once it is false.
     */
    private Boolean autoScrollEnabled = false;
    /**
     * Built once in createAyeListener with start snapping, and reused by scrollToCurrentAye for
     * every jump to currentPosition.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Recreated on each startAutoScroll with the speed preference. It always targets the last row.
     */
    private RecyclerView.SmoothScroller autoScroller;
    /**
     * Kept so the next startAutoScroll can detach it before adding a new one. Without this, each
     * restart would stack another idle listener.
     */
    private RecyclerView.OnScrollListener autoScrollListener;
    /**
     * Surah metadata for currentSureId. loadSureAyat sets it, and updateSureDetail refetches it
     * when the header ayah belongs to another surah. Share, copy, the go-to-aye dialog and the
     * notification text read it.
     */
    private AyahInfo sureInfo = null;
    private int currentPage = 0;
    private int currentSureId = 0;
    /**
     * A verse number to jump to after the next reload. reloadSure scrolls to it when it is above
     * zero but does not reset it, so navigation code sets it to 0 before reloading.
     */
    private int currentAyeId = 0;
    /**
     * The adapter index of the current ayah. Playback, highlighting, sharing and the settings
     * screens all use this row. loadSureAyat resets it to 1, not 0.
     */
    int currentPosition = 1;

    /**
     * Holds the layout's views. ViewInjector fills its fields in onCreate, and the methods below
     * reach every view through `v`, so injection must happen before any of them run.
     */
    private class Views {
        LinearLayout llContentBody;
        LinearLayout llBottomMenuRepeat;
        ConstraintLayout clPageing;
        LinearLayout llTopMenu;
        LinearLayout llContent;
        ImageView imgBottomMenuSetting;
        LinearLayout llQuranTopMenu;
        FrameLayout llQuranBottomMenu;
        ConstraintLayout llQuranSureDetail;
        ImageView imgTopMenuBookmark;
        ImageView imgBottomMenuPlay;
        ImageView imgTopMenuAutoScroll;
        ImageView imgTopMenuMoreAction;
        ImageView imgPageNext;
        ImageView imgPagePrev;
        TextView txtTopMenuSureName;
        TextView txtQuranSureDetailAye;
        TextView txtQuranSureDetailPage;
        TextView txtQuranSureDetailJuz;
        TextView txtQuranSureDetailHezb;
        FrameLayout flMain;
        TextView txtBottomMenuRepeatNum;
        TextView txtBottomMenuGhariSelected;
        SeekBar sbBottomMenuProgressBar;
        RecyclerView lstAyeList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = new Views();
        // Applies the fullscreen and keep-screen-on preferences, inflates the layout and fills
        // `v`. Everything that follows touches views, so this comes first.
        new ViewInjector(this).setFeatures()
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setLayoutRes(R.layout.activity_quran_tarjomeh)
                .setTarget(v)
                .inject();

        // Reads the extras before the first reload so that reloadSure loads the requested surah
        // and, through currentAyeId, scrolls to the requested verse.
        readIntentExtras();
        // createAyeListener also attaches the scroll listener to lstAyeList and builds
        // smoothScroller, so it needs the injected views.
        adapter = new QuranTranslateAdapter2(getContext(), items, createAyeListener());
        v.lstAyeList.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        v.lstAyeList.setAdapter(adapter);
        // Needs the adapter from above, because reloadSure notifies it. The auto-scroll it posts
        // runs two seconds later, and by then setupPlayer has created the player that isPlaying
        // checks.
        reloadSure();

        setupLayout();
        setupListeners();
        updateRepeatText();
        applyFontSettings();
        setupPlayer();
        applyTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Auto-scroll functionality
     */
    private void startAutoScroll() {
        // Does nothing unless auto-scroll was requested and no audio is playing. In that case
        // autoScrollEnabled stays as it was.
        if (autoScrollEnabled && !isPlaying()) {
            ToastUtils.show(getContext(), R.string.auto_scroll_active);
            // A snap preference of -1 is LinearSmoothScroller's snap-to-start, so rows settle with
            // their top edge at the top of the list.
            autoScroller = new AutoScroller(getContext(), AppPreferences.getAutoScrollSpeed(getContext())) {
                @Override
                protected int getVerticalSnapPreference() {
                    return -1;
                }
            };
            // The first scroll is posted after one second so the list has laid out. It targets the
            // last row, which makes one scroll run through the whole surah. Failures such as a
            // missing layout manager are caught and printed.
            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoScroller.setTargetPosition(items.size() - 1);
                        Objects.requireNonNull(v.lstAyeList.getLayoutManager()).startSmoothScroll(autoScroller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
            if (autoScrollListener != null)
                v.lstAyeList.removeOnScrollListener(autoScrollListener);
            // A smooth scroll ends when it reaches its target or when it is interrupted. Each time
            // the list goes idle while auto-scroll is on, this listener restarts the scroll if the
            // last row is not yet visible, and otherwise ends auto-scroll with a toast. For
            // example, with 10 rows and last visible index 6 the scroll restarts, and at index 9
            // it stops.
            autoScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    DebugLog.print("onScrollStateChanged newState: " + newState);
                    // 0 = idle
                    if (newState == 0) {
                        if (autoScrollEnabled) {
                            LinearLayoutManager layoutManager;
                            layoutManager = (LinearLayoutManager) v.lstAyeList.getLayoutManager();
                            // With no layout manager the last visible index counts as 0, so the
                            // scroll restarts as long as the list has more than one row.
                            int lastVisibleItemPosition = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : 0;
                            if (lastVisibleItemPosition < adapter.getItemCount() - 1) {
                                try {
                                    autoScroller.setTargetPosition(items.size() - 1);
                                    v.lstAyeList.getLayoutManager().startSmoothScroll(autoScroller);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else stopAutoScroll(true);
                        }
                    }
                }
            };
            v.lstAyeList.addOnScrollListener(autoScrollListener);
            // The visible icon shows that auto-scroll is on, and tapping it calls
            // onAutoScrollClick, which stops it.
            v.imgTopMenuAutoScroll.setVisibility(View.VISIBLE);
        }
    }

    private void stopAutoScroll(Boolean isToast) {
        // The idle listener stays attached. Clearing the flag is what stops it from restarting the
        // scroll, and stopScroll halts any scroll in progress.
        v.imgTopMenuAutoScroll.setVisibility(View.GONE);
        autoScrollEnabled = false;
        v.lstAyeList.stopScroll();
        if (isToast)
            ToastUtils.show(getContext(), R.string.auto_scroll_deactive);
    }

    /**
     * Player controls
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * `status` true means not playing: the play icon and the paging bar are shown. False shows the
     * pause icon and hides the bar. The work runs on the UI thread because player callbacks call
     * this.
     */
    private void updatePlayButton(Boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.imgBottomMenuPlay.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), (status ? R.drawable.ic_player_play : R.drawable.ic_pause_24), null));
                // When playback has fully stopped, the repeat label goes back to the configured
                // count, or to the zero text when repeat is off. It reads the static player, so
                // the player must exist.
                if (status && player.getState().equals("STOP")) {
                    DebugLog.print("changeBottomMenuPlay");

                    if (AppPreferences.getRepeatAyeSoundStatus(getContext()))
                        v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.formatNumber(AppPreferences.getRepeatAyeSound(getContext()))));
                    else
                        v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));
                }
                v.clPageing.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * AYE Operations
     */
    private void onAyeChange() {
        View row;
        // activePos turns the adapter index currentPosition into an index among the attached child
        // views by subtracting the first visible position. For example, currentPosition 7 with
        // first visible 4 highlights child 3. When the first visible position is 0, the index is
        // used unchanged.
        int newPosition = ((LinearLayoutManager) v.lstAyeList.getLayoutManager()).findFirstVisibleItemPosition();
        int activePos = newPosition > 0 ? currentPosition - newPosition : currentPosition;
        DebugLog.print("onAyeChange2: " + currentPosition + " - " + newPosition + " - " + activePos);
        // Uses currentPosition when it lies strictly between 0 and the list size, and otherwise
        // falls back to the first visible row. That row's page becomes currentPage and its key
        // drives the header update.
        AyahText aye = items.get((currentPosition > 0) && (currentPosition < items.size()) ? currentPosition : newPosition);
        currentPage = aye.page;
        updateSureDetail(aye.fileName);
        // Only attached children are recolored. The active child gets the highlight color for
        // night mode, Quran theme 1 or the default theme, and other children alternate two colors
        // by the parity of the child index.
        for (int i = 0; i < v.lstAyeList.getChildCount(); i++) {
            row = v.lstAyeList.getChildAt(i);
            if (activePos == i) {
                if (AppPreferences.isNightMode(getContext()))
                    row.setBackgroundColor(getContext().getResources().getColor(R.color.md_brown_400));
                else if (AppPreferences.getQuranTheme(getContext()) == 1)
                    row.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
                else
                    row.setBackgroundColor(getContext().getResources().getColor(R.color.column_2));
            } else {
                int colorResId;
                if (AppPreferences.isNightMode(getContext()))
                    colorResId = (i % 2 == 0) ? R.color.md_black_1000 : R.color.md_grey_900;
                else if (AppPreferences.getQuranTheme(getContext()) == 1)
                    colorResId = (i % 2 == 0) ? R.color.column_4 : R.color.column_5;
                else
                    colorResId = (i % 2 == 0) ? R.color.column_3 : R.color.column_1;
                row.setBackgroundColor(getContext().getResources().getColor(colorResId));
            }
        }
    }

    /**
     * Content & Navigation
     */
    private void updateSureDetail(String suraye) {
        // Runs one second later and looks the key up again, so it reads the list as it is then. An
        // unknown key resolves to row 0, and a verse of 0 is shown as 1.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = findAyePosition(suraye);
                v.txtQuranSureDetailJuz.setText(String.format("%s %s", getString(R.string.juz), ViewUtils.formatNumber(items.get(i).ayah)));
                v.txtQuranSureDetailHezb.setText(String.format("%s %s", getString(R.string.hezb), ViewUtils.formatNumber(items.get(i).juz)));
                v.txtQuranSureDetailAye.setText(String.format("%s %s", getString(R.string.aye), ViewUtils.formatNumber(items.get(i).verse == 0 ? 1 : items.get(i).verse)));
                v.txtQuranSureDetailPage.setText(String.format("%s %s", getString(R.string.page), ViewUtils.formatNumber(items.get(i).page)));
                // The surah is queried only when the header row belongs to a different surah than
                // currentSureId. In that case currentSureId is moved to match.
                if (items.get(i).surah != currentSureId) {
                    currentSureId = items.get(i).surah;
                    sureInfo = SurahQuery.getSurah(getContext(), currentSureId);
                }
                v.txtTopMenuSureName.setText(ViewUtils.formatNumber(sureInfo.surah) + "- " + sureInfo.getText() + " (" + ViewUtils.formatNumber(sureInfo.getPage()) + ")");
            }
        }, 1000);

    }

    private void showMoreActions() {
        // The order of these five entries gives the positions handled in the switch below, so
        // adding or reordering an entry means updating both.
        ArrayList<SelectOptionsDialog.OptionItem> items1 = new ArrayList<>();
        items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.auto_scroll), ContextCompat.getDrawable(getContext(), R.drawable.ic_auto_scroll)));
        items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_full_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen)));
        items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_rotate_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_screen_rotation)));
        items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_display), ContextCompat.getDrawable(getContext(), R.drawable.ic_app_settings_alt)));
        items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_sound), ContextCompat.getDrawable(getContext(), R.drawable.ic_setting_sound)));
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items1)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setInstantSelect(false)
                .setRtl(true)
                .setCornerRadius(30)
                .setGravity(0)
                .setFullWidth(true)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_grey_50))
                .setTextColor(R.color.text_primary)
                .setDividerColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        Intent intent;
                        switch (position) {
                            case 0:
                                autoScrollEnabled = true;
                                startAutoScroll();
                                break;
                            case 1:
                                toggleFullScreen();
                                break;
                            case 2:
                                handleRotationScreen();
                                break;
                            case 3:
                                // The two settings screens open only when audio is not playing.
                                // They receive the current surah, the page and the key of the row
                                // at currentPosition, and they report back through
                                // onActivityResult with request code 2.
                                if (!isPlaying()) {
                                    intent = new Intent(getActivity(), ActivityConfigQuran.class);
                                    intent.putExtra("currentSureId", currentSureId);
                                    intent.putExtra("currentPage", currentPage);
                                    intent.putExtra("currentSurAye", items.get(currentPosition).fileName);
                                    startActivityForResult(intent, 2);
                                }
                                break;
                            case 4:
                                if (!isPlaying()) {
                                    intent = new Intent(getActivity(), ActivityConfigQuranSound.class);
                                    intent.putExtra("currentSureId", currentSureId);
                                    intent.putExtra("currentPage", currentPage);
                                    intent.putExtra("currentSurAye", items.get(currentPosition).fileName);
                                    startActivityForResult(intent, 2);
                                }
                                break;
                        }
                    }
                }).show();
    }

    private void showGotoAyeDialog() {
        // The upper bound and the title range both come from sureInfo.getPage(). The field starts
        // at the current row's verse, with a verse of 0 shown as 1.
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_aye).replace("x", "(" + sureInfo.getPage() + "-1)"))
                .setMaxPage(sureInfo.getPage())
                .setPage(items.get(currentPosition).verse == 0 ? 1 : items.get(currentPosition).verse)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int aye) {
                        // currentAyeId is zeroed so reloadSure does not jump to a stale verse. The
                        // scroll that reloadSure posts reads currentPosition when it runs, so it
                        // also lands on the row that scrollToAye picks here.
                        stopPlayer();
                        AyahText aye1 = AyahRepository.getAyahByNumber(getContext(), aye, currentSureId);
                        currentPage = aye1.page;
                        currentAyeId = 0;
                        reloadSure();
                        scrollToAye(aye);
                    }
                })
                .show();
    }

    private void showGotoHezbDialog() {
        // Allows hezb numbers from 1 to 120 and starts from the current row's `juz` field. The
        // choice loads the surah of that hezb's first ayah and scrolls to its verse.
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_hezb).replace("x", "(120-1)"))
                .setMaxPage(120)
                .setPage(items.get(currentPosition).juz)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int hezb) {
                        stopPlayer();
                        AyahText aye = AyahRepository.getFirstAyahOfHizb(getContext(), hezb);
                        currentPage = aye.page;
                        currentSureId = aye.surah;
                        currentAyeId = 0;
                        reloadSure();
                        scrollToAye(aye.verse);
                    }
                })
                .show();
    }

    private void showGotoJuzDialog() {
        // Allows juz numbers from 1 to 30 and starts from the current row's `ayah` field. The
        // choice loads the surah of that juz's first ayah and scrolls to its verse.
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_juz).replace("x", "(30-1)"))
                .setMaxPage(30)
                .setPage(items.get(currentPosition).ayah)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int juz) {
                        stopPlayer();
                        AyahText aye = AyahRepository.getFirstAyahOfJuz(getContext(), juz);
                        currentPage = aye.page;
                        currentSureId = aye.surah;
                        currentAyeId = 0;
                        reloadSure();
                        scrollToAye(aye.verse);
                    }
                })
                .show();
    }

    private void showGotoPageDialog() {
        // Allows pages from 1 to 604 and starts at currentPage.
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_page).replace("x", "(604-1)"))
                .setMaxPage(604)
                .setPage(currentPage)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int page) {
                        stopPlayer();

                        // In paging mode 1 the sure that holds the chosen page is reloaded and
                        // currentPage stays the chosen page. Other modes jump to the sure and aye
                        // that start the chosen page.
                        if (AppPreferences.getQuranViewType(getContext()) == 1) {
                            AyahText aye = AyahRepository.getFirstAyahOnPage(getContext(), page);
                            currentSureId = aye.surah;
                            currentAyeId = 0;
                            reloadSure();
                            // Assigned after reloadSure because loadSureAyat overwrites
                            // currentPage with the page of the surah's first row. Setting it
                            // afterwards keeps the chosen page.
                            currentPage = page;
                            scrollToAye(aye.verse);
                        } else {
                            AyahText aye = AyahRepository.getFirstAyahOnPage(getContext(), page);
                            // reloadSure then replaces this value with the page of the surah's
                            // first row whenever the surah has rows.
                            currentPage = aye.page;
                            currentSureId = aye.surah;
                            currentAyeId = 0;
                            reloadSure();
                            scrollToAye(aye.verse);
                        }
                    }
                })
                .show();
    }

    /**
     * Context menus
     */
    private void showAyeOptions(AyahText item, int position) {
        // Row options are blocked during playback. Paused audio does not count as playing.
        if (!isPlaying()) {
            ArrayList<SelectOptionsDialog.OptionItem> items1 = new ArrayList<>();
            items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_text), null));
            items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_sound), null));
            items1.add(new SelectOptionsDialog.OptionItem(getString(R.string.copy), null));

            // The bookmark entry, which is position 3 in the switch, exists only while this
            // preference is on. It reads "remove" when the ayah is already stored as a type-2
            // bookmark.
            if (AppPreferences.getNeshaneShowStatus(getContext())) {
                items1.add(item.isFavorite(getContext(), 2) ?
                        new SelectOptionsDialog.OptionItem(getString(R.string.bookmark_remove), null)
                        : new SelectOptionsDialog.OptionItem(getString(R.string.bookmark), null));
            }

            new SelectOptionsDialog(getActivity())
                    .setTitle(getString(R.string.options))
                    .setItems(items1)
                    .setGravity(0)
                    .setTextColor(R.color.text_primary)
                    .setDividerColor(R.color.gray_light)
                    .setCanceledOnTouchOutside(true)
                    .setShowIcons(false)
                    .setInstantSelect(true)
                    .setRtl(true)
                    .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                        @Override
                        public void onSelect(int i) {
                            switch (i) {
                                case 0:
                                    // Share
                                    DialogHelper.shareText(getContext(), "share", "\u0633\u0648\u0631\u0647 " + sureInfo.getText() + " ( \u0622\u06cc\u0647 " + item.verse + ")"
                                            + "\n\n" + item.getText(getContext()) + "\n\n" + item.translator + " (" + item.verse + ")");
                                    break;
                                case 1:
                                    shareAyeSound(item);
                                    break;
                                case 2:
                                    // Copy
                                    DialogHelper.copyToClipboard(getContext(), "copy", "\u0633\u0648\u0631\u0647 " + sureInfo.getText() + " ( \u0622\u06cc\u0647 " + item.verse + ")"
                                            + "\n\n" + item.getText(getContext()) + "\n\n" + item.translator + " (" + item.verse + ")");
                                    ToastUtils.show(getContext(), R.string.copy_text_done);
                                    break;
                                case 3:
                                    // Toggle bookmark
                                    if (item.isFavorite(getContext(), 2)) {
                                        // Bookmarks of type 2 are keyed by the ayah's fileName.
                                        // The adapter is refreshed so the row redraws its bookmark
                                        // state.
                                        BookmarkStore.removeBookmark(getContext(), 2, item.fileName);
                                        ToastUtils.show(getContext(), R.string.bookmark_aye_remove);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        BookmarkStore.addBookmark(getContext(), 2, item.fileName, 0);
                                        ToastUtils.show(getContext(), R.string.bookmark_aye_add);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    private void loadSureAyat() {
        DebugLog.print("currentPositionAye4 " + currentPosition);
        // New rows are appended, so callers clear `items` first, as reloadSure does. When the
        // query returns null or nothing, the list stays empty and currentPosition and currentPage
        // keep their old values.
        ArrayList<AyahText> list = AyahRepository.getAllAyahsOfSurah(getContext(), currentSureId);
        if (list != null && list.size() > 0) {
            items.addAll(list); // Single bulk update
            currentPosition = 1;
            DebugLog.print("currentPositionAye4 " + currentPosition);
            currentPage = items.get(0).page;
        }

        // Runs even when no rows loaded, so the header always reflects currentSureId.
        sureInfo = SurahQuery.getSurah(getContext(), currentSureId);
        v.txtTopMenuSureName.setText(String.valueOf(SurahQuery.CHAR_TABLE[sureInfo.surah]));
        // Shows the formatted surah number, a dash, the surah text, and the formatted getPage()
        // value in brackets.
        v.txtTopMenuSureName.setText(ViewUtils.formatNumber(sureInfo.surah) + "- " + sureInfo.getText() + " (" + ViewUtils.formatNumber(sureInfo.getPage()) + ")");
    }

    /**
     * Returns the first row whose fileName equals the key. A missing key, including null, gives 0,
     * the same as a match on the first row.
     */
    private int findAyePosition(String suraye) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).fileName.equals(suraye)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Settings & appearance
     */
    private void toggleFullScreen() {
        // When the app-wide fullscreen preference is on, the window flag set at startup is left
        // alone and only the menus slide. Otherwise the FLAG_FULLSCREEN window flag is switched
        // here along with the menus.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (isFullScreen) {

            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            topMenuVisible = BookmarkHelper.slideView(getContext(), v.llQuranTopMenu, false, true);
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), v.llQuranBottomMenu, false, false);
            v.llQuranSureDetail.setVisibility(View.VISIBLE);
        } else {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            topMenuVisible = BookmarkHelper.slideView(getContext(), v.llQuranTopMenu, true, true);
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), v.llQuranBottomMenu, true, false);
            v.llQuranSureDetail.setVisibility(View.GONE);
        }
        // The flag flips before updateMargins, because the margins depend on both it and
        // bottomMenuVisible.
        isFullScreen = !isFullScreen;
        updateMargins();
    }

    private void applyTheme() {
        // Quran theme 1 keeps the content body without a border drawable, which matches
        // applyFontSettings. Other themes get the day or night border.
        if (AppPreferences.isNightMode(getContext())) {//if night mode
            if (AppPreferences.getQuranTheme(getContext()) != 1)
                v.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2_night));
            v.flMain.setBackgroundColor(getContext().getResources().getColor(R.color.md_grey_900));
            v.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            v.llQuranSureDetail.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_sub_bg_night));
            v.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            v.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_off));
            v.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_off));
        } else {//if not night mode
            if (AppPreferences.getQuranTheme(getContext()) != 1)
                v.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            v.flMain.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_aye_row1));
            v.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            v.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            v.llQuranSureDetail.setBackgroundColor(getContext().getResources().getColor(R.color.brand_secondary));
            v.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_on));
            v.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_on));
        }
        // Rows are rebound so the adapter redraws them in the new colors.
        adapter.notifyDataSetChanged();
    }

    private void gotoPageNext() {
        // Ignored while the list is scrolling. At surah 114 the player is still stopped and the
        // formatter reset, but nothing is reloaded.
        if (!isScrolling) {
            // Set to 0 here, but a reload that finds rows moves it back to 1.
            currentPosition = 0;
            DebugLog.print("gotoPageNext currentPositionAye1 " + currentPosition);
            stopPlayer();
            AyeTextFormatter.reset(getContext());
            Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
            if (currentSureId < 114) {
                currentSureId++;
                currentAyeId = 0;
                reloadSure();
                v.lstAyeList.setAnimation(slideIn);
            }
        }
    }

    private void gotoPagePrev() {
        // Mirrors gotoPageNext, with surah 1 as the lower bound and the slide-in animation from
        // the right.
        if (!isScrolling) {
            currentPosition = 0;
            stopPlayer();
            AyeTextFormatter.reset(getContext());
            Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            if (currentSureId > 1) {
                currentSureId--;
                currentAyeId = 0;
                reloadSure();
                v.lstAyeList.setAnimation(slideIn);
            }
        }
    }

    private void handleRotationScreen() {
        DebugLog.print("handleRotationScreen()");
        Configuration config = getActivity().getResources().getConfiguration();

        // Portrait requests landscape, and landscape, square and undefined all request portrait.
        // The requested orientation then stays fixed until this is called again.
        switch (config.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Configuration.ORIENTATION_SQUARE:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void updateCurrentAye() {
        // onScrolled calls this for every scroll event, so many runnables can be queued. Each one
        // reads the first visible row when it runs, one second later.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int newPosition = ((LinearLayoutManager) v.lstAyeList.getLayoutManager()).findFirstVisibleItemPosition();
                // The header follows scrolling only while the player exists and is not playing.
                // Row 0 is skipped because the position must be above zero.
                if (player != null && !player.getState().equals("PLAY"))
                    if (items != null && newPosition > 0 && newPosition < items.size()) {
                        AyahText aye = items.get(newPosition);
                        currentPage = aye.page;
                        updateSureDetail(aye.fileName);
                    }
            }
        }, 1000);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("page")) currentPage = extras.getInt("page");
            if (extras.containsKey("sure")) currentSureId = extras.getInt("sure");
            if (extras.containsKey("aye")) currentAyeId = extras.getInt("aye");
            // An ayah key names the surah and verse; a page alone opens the surah of its first ayah.
            AyahText aye = extras.containsKey("surAye") ? AyahRepository.getAyahById(getContext(), extras.getString("surAye"))
                    : extras.containsKey("sure") ? null : AyahRepository.getFirstAyahOnPage(getContext(), currentPage);
            if (aye != null) {
                currentSureId = aye.surah;
                // For example, extras holding a page of 50 and nothing else open the surah of page
                // 50's first ayah, and the verse stays 0, so reloadSure scrolls to currentPosition
                // instead.
                currentAyeId = extras.containsKey("surAye") ? aye.verse : currentAyeId;
            }
        }
    }

    private Boolean isPlaying() {
        // True only when the player exists and reports "PLAY". A paused player counts as not
        // playing, so dialogs and navigation work while audio is paused.
        return player != null && player.getState().equals("PLAY") ? true : false;
    }

    private void onContentClick(View view) {
        // In fullscreen the bottom menu is already hidden, so taps are ignored. Otherwise
        // slideView receives the current visibility and returns the new one.
        if (!isFullScreen) {
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), v.llQuranBottomMenu, bottomMenuVisible, false);
            updateMargins();
        }
    }

    private void onRepeatClick(View view) {
        // Flips the repeat preference and rewrites the label to match. The player reads the
        // preference, which is not changed here.
        if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
            AppPreferences.setRepeatAyeSoundStatus(getContext(), false);
            v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));
        } else {
            AppPreferences.setRepeatAyeSoundStatus(getContext(), true);
            v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.formatNumber(AppPreferences.getRepeatAyeSound(getContext()))));
        }
    }

    private void onPrevClick(View view) {
        if (!isPlaying()) {
            if (autoScrollEnabled)
                stopAutoScroll(false);
            gotoPagePrev();
        }
    }

    private void onMoreClick(View view) {
        showMoreActions();
    }

    private void onPlayClick(View view) {
        // Auto-scroll is stopped before playback so the two do not fight over the scroll position.
        stopAutoScroll(false);
        String aye = items.get(currentPosition).fileName;
        DebugLog.print("txtBottomMenuPlayayeNum " + aye);
        // A row with verse 0 whose key contains "000" moves the start back to index 0 before
        // playing.
        if (items.get(currentPosition).verse == 0 && aye.contains("000"))
            currentPosition = 0;
        // The button cycles through three states: "PLAY" pauses, "PAUSE" resumes, and any other
        // state sets the volume and starts the ayah at currentPosition on currentPage. With no
        // player, nothing happens.
        if (player != null) {
            if (player.getState().equals("PLAY")) {
                player.pause();
                updatePlayButton(true);
            } else if (player.getState().equals("PAUSE")) {
                player.resume();
                updatePlayButton(false);
            } else {
                updatePlayButton(false);
                VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                player.playAye(items.get(currentPosition).fileName, currentPage);
            }
        }
    }

    private void onBookmarkClick(View view) {
        // Bookmarks of type 7 are keyed by currentPage, not by ayah.
        if (!isPlaying())
            BookmarkHelper.toggleBookmark(getContext(), 7, v.imgTopMenuBookmark, currentPage);
    }

    private void onAutoScrollClick(View view) {
        stopAutoScroll(true);
    }

    private void onSettingsClick(View view) {
        if (!isPlaying())
            showSettingsDialog();
    }

    private void onAyeClick(View view) {
        if (!isPlaying()) showGotoAyeDialog();
    }

    private void onPageClick(View view) {
        if (!isPlaying()) showGotoPageDialog();
    }

    private void onJuzClick(View view) {
        if (!isPlaying()) showGotoJuzDialog();
    }

    private void onHezbClick(View view) {
        if (!isPlaying()) showGotoHezbDialog();
    }

    private void onNextClick(View view) {
        if (!isPlaying()) {
            if (autoScrollEnabled)
                stopAutoScroll(false);
            gotoPageNext();
        }
    }

    private void reloadSure() {
        // Clears the list first because loadSureAyat appends. The adapter is notified before
        // scrolling so the new rows exist when the scroll runs.
        items.clear();
        loadSureAyat();
        adapter.notifyDataSetChanged();
        // A pending verse is scrolled to directly. Otherwise currentPosition, which loadSureAyat
        // set to 1, is scrolled to after 200 ms. Both runnables read currentPosition when they
        // run, so callers that change it right after reloading steer the scroll.
        if (currentAyeId > 0) scrollToAye(currentAyeId);
        else ApplicationLoader.getHandler().postDelayed(() -> scrollToCurrentAye(), 200L);
        // The page bookmark icon and the page buttons depend on currentPage and currentSureId, so
        // they refresh after the load has set those values.
        BookmarkHelper.setBookmarkIcon(getContext(), 7, v.imgTopMenuBookmark, currentPage);
        updatePageButtons();
        applyTheme();

        // Every reload tries auto-scroll again after two seconds. It takes effect only if
        // autoScrollEnabled is still true and nothing is playing, which lets auto-scroll continue
        // into the next surah.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoScroll();
            }
        }, 2000);
    }

    private void setupListeners() {
        v.llContent.setOnClickListener(this::onContentClick);
        v.llBottomMenuRepeat.setOnClickListener(this::onRepeatClick);
        v.imgTopMenuBookmark.setOnClickListener(this::onBookmarkClick);
        v.imgTopMenuAutoScroll.setOnClickListener(this::onAutoScrollClick);
        v.imgBottomMenuSetting.setOnClickListener(this::onSettingsClick);
        v.txtQuranSureDetailAye.setOnClickListener(this::onAyeClick);
        v.txtQuranSureDetailPage.setOnClickListener(this::onPageClick);
        v.txtQuranSureDetailJuz.setOnClickListener(this::onJuzClick);
        v.txtQuranSureDetailHezb.setOnClickListener(this::onHezbClick);
        v.imgPageNext.setOnClickListener(this::onNextClick);
        v.imgPagePrev.setOnClickListener(this::onPrevClick);
        v.imgTopMenuMoreAction.setOnClickListener(this::onMoreClick);
        v.imgBottomMenuPlay.setOnClickListener(this::onPlayClick);
    }

    /**
     * Initialize the Quran player
     */
    private void setupPlayer() {
        // The callbacks below turn player events into list state. They switch the shown surah,
        // move currentPosition, highlight the row and update the play button, repeat label,
        // progress bar and notification.
        player = new QuranPlayer(getContext(), new PlaybackCallback() {
            @Override
            public void onError(String error) {
                // The button is reset on the UI thread, the player stopped, and the error text
                // shown, with a generic message when the text is empty or null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayButton(true);
                    }
                });
                stopPlayer();
                if (!StringUtils.isEmptyOrNull(error))
                    ToastUtils.showErrorMessage(getContext(), error);
                else
                    ToastUtils.showError(getContext(), R.string.err_unknown);
            }

            @Override
            public void onProgress(int duration, int position) {
                int percent = ViewUtils.calculateProgress(position, duration);
                // The seekbar's maximum is set to 100 in setupLayout, so this value is a
                // percentage of the track.
                v.sbBottomMenuProgressBar.setProgress(percent);
            }

            @Override
            public void onTrackChanged(String title) {
                DebugLog.print("onInit: " + title);
                updatePlayButton(false);
            }

            @Override
            public void onTitleChanged(String state, String title) {
                DebugLog.print("onStateChange: " + state);
                // "PLAY" and "PAUSE" refresh the optional notification with the surah text and the
                // verse of the row at currentPosition. The button shows play while paused and
                // pause while playing, and any other state shows play.
                if ("PLAY".equals(state) || "PAUSE".equals(state)) {
                    if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
                        String text = sureInfo.getText() + " - " + items.get(currentPosition).verse;
                        NotificationPlaySound.showNotification(getActivity(), 3, text, title);
                    }
                    updatePlayButton(!"PLAY".equals(state));
                } else
                    updatePlayButton(true);
            }

            @Override
            public Boolean canPlay(WordEntry ayahWord) {
                DebugLog.print("navigation " + ayahWord.text);
                DebugLog.print("navigation " + ayahWord.sure);
                // Juz 30 and the first sure are always playable
                if (player.getMode().equals("QURAN") && (ayahWord.juz == 30 || ayahWord.sure == 1)
                        || !ExpireStore.getInstance(getContext()).isExpired())
                    return true;
                showActivationDialog();
                return false;
            }

            @Override
            public void onStateChanged(int page, String fileName) {
                DebugLog.print("onAyeChange: " + items.get(currentPosition).fileName + " - suraye: " + fileName + " - page:" + page + " - currentPositionAye: " + currentPosition);

                // Compares the new key with the row at currentPosition before that index is moved.
                // A different ayah resets the repeat label to the configured count.
                if (!items.get(currentPosition).fileName.equals(fileName))
                    v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.formatNumber(AppPreferences.getRepeatAyeSound(getContext()))));

                currentPage = page;
                // fileName is the sure/aye key of the aye now playing, and page is its page.
                AyahText aye = AyahRepository.getAyahById(getContext(), fileName);
                DebugLog.print("currentSureId: " + currentSureId + " - suraye: " + fileName + " - aye.sure:" + aye.surah);
                // When the playing ayah belongs to another surah, that surah is reloaded. After
                // 500 ms, for the rows to attach, the row found by key is highlighted by tinting
                // the first child of the attached view at that index.
                if (currentSureId != aye.surah) {
                    currentSureId = aye.surah;
                    reloadSure();
                    ApplicationLoader.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPosition = findAyePosition(fileName);
                            ViewGroup container = ((LinearLayout) v.lstAyeList.getChildAt(currentPosition));
                            if (container != null) {
                                View row = container.getChildAt(0);
                                if (AppPreferences.isNightMode(getContext()))
                                    row.setBackgroundColor(getContext().getResources().getColor(R.color.md_brown_400));
                                else if (AppPreferences.getQuranTheme(getContext()) == 1)
                                    row.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
                                else
                                    row.setBackgroundColor(getContext().getResources().getColor(R.color.column_2));
                            }
                        }
                    }, 500);
                } else {
                    // Within the same surah, the row is found by key, highlighted, and scrolled to
                    // the top.
                    currentPosition = findAyePosition(fileName);
                    onAyeChange();
                    scrollToCurrentAye();
                }
            }

            @Override
            public void onSeek(int repeat) {
                DebugLog.print("onRepeatChange: " + repeat);
                // Shows the repeat count the player reports, but only while repeat is on.
                if (AppPreferences.getRepeatAyeSoundStatus(getContext()))
                    v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.formatNumber(repeat)));
            }

            @Override
            public void onStart(int page, int sureId, String ayeFileName) {
                DebugLog.print("onPageChange: " + page + " - " + sureId + " - " + ayeFileName);
                // When the player moves to a surah other than the one shown, the play-sound mode
                // decides. Mode 0 reloads that surah and follows the ayah after 500 ms. Mode 1
                // stops and replays the shown list from index 0. Any other mode stops and shows
                // the play button.
                if (currentSureId != sureId) {
                    if (AppPreferences.getPlaySoundMode(getContext()) == 0) {//auto
                        currentPage = page;
                        currentSureId = sureId;
                        reloadSure();
                        ApplicationLoader.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentPosition = findAyePosition(ayeFileName);
                                onAyeChange();
                                scrollToCurrentAye();
                            }
                        }, 500);
                    } else {
                        if (AppPreferences.getPlaySoundMode(getContext()) == 1) {//list
                            stopPlayer();
                            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // currentSureId was not changed in this branch, so `items`
                                    // still holds the shown surah, and playback restarts at its
                                    // first row on currentPage.
                                    currentPosition = 0;
                                    onAyeChange();
                                    scrollToCurrentAye();
                                    if (player != null)
                                        player.playAye(items.get(currentPosition).fileName, currentPage);
                                }
                            }, 500);
                        } else {
                            stopPlayer();
                            updatePlayButton(true);
                        }
                    }
                } else {
                    DebugLog.print("onPageChange: " + currentSureId + " - " + sureId + " - " + ayeFileName);
                    // Same surah, so the list is not reloaded. The row is found by key,
                    // highlighted and scrolled into view.
                    currentPosition = findAyePosition(ayeFileName);
                    onAyeChange();
                    scrollToCurrentAye();
                }
            }

            @Override
            public void onPause(int page, int sureId, String ayeFileName) {
                DebugLog.print("onPageChange: " + page + " - " + sureId + " - " + ayeFileName);
                // Follows the same three modes as onStart. Instead of scrolling, it tints the row
                // found by key, and mode 1 also restores the saved volume before replaying from
                // index 0.
                if (currentSureId != sureId) {
                    if (AppPreferences.getPlaySoundMode(getContext()) == 0) {//auto
                        currentPage = page;
                        currentSureId = sureId;
                        reloadSure();
                        ApplicationLoader.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentPosition = findAyePosition(ayeFileName);
                                ViewGroup container = ((LinearLayout) v.lstAyeList.getChildAt(currentPosition));
                                if (container != null) {
                                    View row = container.getChildAt(0);
                                    if (AppPreferences.isNightMode(getContext()))
                                        row.setBackgroundColor(getContext().getResources().getColor(R.color.md_brown_400));
                                    else if (AppPreferences.getQuranTheme(getContext()) == 1)
                                        row.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
                                    else
                                        row.setBackgroundColor(getContext().getResources().getColor(R.color.column_2));
                                }
                            }
                        }, 500);

                    } else {
                        if (AppPreferences.getPlaySoundMode(getContext()) == 1) {//list
                            stopPlayer();
                            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentPosition = 0;
                                    ViewGroup container = ((LinearLayout) v.lstAyeList.getChildAt(currentPosition));
                                    if (container != null) {
                                        View row = container.getChildAt(0);
                                        if (AppPreferences.isNightMode(getContext()))
                                            row.setBackgroundColor(getContext().getResources().getColor(R.color.md_brown_400));
                                        else if (AppPreferences.getQuranTheme(getContext()) == 1)
                                            row.setBackgroundColor(AppPreferences.getRowBackgroundColor(getContext(), 3));
                                        else
                                            row.setBackgroundColor(getContext().getResources().getColor(R.color.column_2));
                                    }
                                    VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                                    if (player != null)
                                        player.playAye(items.get(currentPosition).fileName, currentPage);
                                }
                            }, 500);
                        } else {
                            stopPlayer();
                            updatePlayButton(true);
                        }
                    }
                }
            }
        });


        // Recorded right after creation for the onDestroy check.
        ownPlayer = player;
        v.sbBottomMenuProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the user lifts their finger, so dragging does not cause repeated
            // seeks. The 0-100 progress is passed to seekTo unchanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (player != null) {
                    player.seekTo(progress);
                }
            }
        });

    }

    /**
     * Initialize layout dimensions and styles
     */
    private void setupLayout() {
        // Set menu heights
        v.llQuranTopMenu.getLayoutParams().height = ViewUtils.dpToPx(getContext(),
                getContext().getResources().getInteger(R.integer.topMenuHeight));
        // Menu heights come from integer resources in dp, converted to pixels.
        v.llQuranBottomMenu.getLayoutParams().height = ViewUtils.dpToPx(getContext(),
                getContext().getResources().getInteger(R.integer.bottomMenuHeight));

        // Initialize progress bar
        v.sbBottomMenuProgressBar.setProgress(0);
        // A maximum of 100 matches the percentage that onProgress writes.
        v.sbBottomMenuProgressBar.setMax(100);

        // Set text sizes
        ViewUtils.setTextSize(v.txtBottomMenuRepeatNum,
                getContext().getResources().getDimension(R.dimen.public_size_10));
        ViewUtils.setTextSize(v.txtBottomMenuGhariSelected,
                getContext().getResources().getDimension(R.dimen.public_size_40));
    }

    /**
     * Create listener for the Aye RecyclerView
     */
    private AdEventListener createAyeListener() {
        // A snap preference of -1 puts the target row at the top of the list.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return -1; // Top
            }
        };

        // setOnScrollListener holds a single listener separate from those added with
        // addOnScrollListener, so this one and the auto-scroll listener both receive events.
        v.lstAyeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 = idle
                isScrolling = v.lstAyeList.getScrollState() != 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);

                if (player == null || !player.getState().equals("PLAY")) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // The check is (first fully visible row is 0 and the last fully visible row is
                    // the final row) or (the last fully visible row is no later than the
                    // second-to-last row). For example, with 20 rows the bar shows when the last
                    // fully visible index is 12, and it hides at 19 unless row 0 is also fully
                    // visible.
                    boolean nearPageEnd = (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0)
                            && (position == items.size() - 1) || (position <= items.size() - 2);
                    v.clPageing.setVisibility(nearPageEnd ? View.VISIBLE : View.GONE);
                }
                updateCurrentAye();
            }
        });

        // Adapter events map to actions: expanding a row shows the sejde dialog, a tap toggles
        // fullscreen, dismiss and select turn to the next and previous surah, and a long press
        // opens the row options.
        return new AdEventListener() {
            @Override
            public void onItemExpanded(int position) {
                new InfoDialog(getActivity())
                        .setTitleRes(R.string.sejde_zekr)
                        .setMessageRes(R.string.sejde_desc)
                        .show();

            }

            @Override
            public void onItemRemoved(int position) {

            }

            @Override
            public void onItemClick(View postView, int position) {
                toggleFullScreen();
            }

            @Override
            public void onItemDismissed(int position) {
                gotoPageNext();
            }

            @Override
            public void onItemSelected(int position) {
                gotoPagePrev();
            }

            @Override
            public void onItemLongClick(View postView, int position) {
                DebugLog.print("onLongClick: " + position);
                showAyeOptions(items.get(position), position);
            }

            @Override
            public void onItemTouch(View postView, int position) {
                // Touch playback works only with the pen preference on. Touching the current row
                // cycles pause, resume or start. Touching another row makes it current and plays
                // it, pausing any playing audio first.
                if (AppPreferences.getQuranPenStatus(getContext())) {
                    if (currentPosition == position) {
                        if (player != null) {
                            if (player.getState().equals("PLAY")) {
                                player.pause();
                                updatePlayButton(true);
                            } else if (player.getState().equals("PAUSE")) {
                                player.resume();
                                updatePlayButton(false);
                            } else {
                                player.playAye(items.get(currentPosition).fileName, currentPage);
                                updatePlayButton(false);
                            }
                        }
                    } else {
                        currentPosition = position;
                        if (player != null) {
                            if (player.getState().equals("PLAY"))
                                player.pause();
                            player.playAye(items.get(currentPosition).fileName, currentPage);
                        }
                    }
                }
            }
        };
    }

    private void applyFontSettings() {

        // Quran theme 1 drops the border drawable and the padding. Other themes restore the border
        // with 20/25/20/20 dp padding on the body and 25 dp side padding on the detail bar.
        if (AppPreferences.getQuranTheme(getContext()) == 1) {
            v.llContentBody.setBackgroundResource(0);
            v.llContentBody.setPadding(0, 0, 0, 0);
            v.llQuranSureDetail.setPadding(0, 0, 0, 0);
        } else {
            v.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            v.llContentBody.setPadding(ViewUtils.dpToPx(getContext(), 20), ViewUtils.dpToPx(getContext(), 25),
                    ViewUtils.dpToPx(getContext(), 20), ViewUtils.dpToPx(getContext(), 20));
            v.llQuranSureDetail.setPadding(ViewUtils.dpToPx(getContext(), 25), 0, ViewUtils.dpToPx(getContext(), 25), 0);
        }
    }

    /**
     * Update repeat button text
     */

    private void updateRepeatText() {
        // Shows the configured repeat count or the zero text, then refreshes the page buttons that
        // this label sits beside.
        if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
            v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.formatNumber(AppPreferences.getRepeatAyeSound(getContext()))));
        } else
            v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));

        updatePageButtons();
    }

    private void scrollToCurrentAye() {
        // In view type 2 the list first jumps to the row with no animation. The smooth scroll 100
        // ms later then snaps it to the top.
        if (AppPreferences.getQuranViewType(getContext()) == 2)
            v.lstAyeList.getLayoutManager().scrollToPosition(currentPosition);
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads currentPosition when it runs. An index outside the list throws, and
                    // the exception is swallowed.
                    smoothScroller.setTargetPosition(currentPosition);
                    v.lstAyeList.getLayoutManager().startSmoothScroll(smoothScroller);
                } catch (Exception e) {
                    // ignored
                }
            }
        }, 100);
    }

    private void scrollToAye(int ayeId) {
        // Picks the first row whose verse matches. If none matches, currentPosition keeps its
        // previous value. A match at index 0 is moved to 1, so for example verse 0 found at index
        // 0 scrolls to row 1.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).verse == ayeId) {
                currentPosition = i;
                break;
            }
        currentPosition = currentPosition == 0 ? 1 : currentPosition;
        // Waits 200 ms, and scrollToCurrentAye then adds its own 100 ms, so the jump lands after
        // the adapter has bound the reloaded rows.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollToCurrentAye();
                } catch (Exception e) {
                    // ignored
                }
            }
        }, 200);
    }

    private void updateMargins() {
        LinearLayout.LayoutParams lstAyeMargins = (LinearLayout.LayoutParams) v.lstAyeList.getLayoutParams();
        FrameLayout.LayoutParams clPagingMargins = (FrameLayout.LayoutParams) v.clPageing.getLayoutParams();
        // With the bottom menu shown, the list gets a 35 dp bottom margin and the paging bar 85 dp
        // so they clear the menu. With it hidden, the list gets 10 dp and the bar 0.
        if (bottomMenuVisible) {
            lstAyeMargins.setMargins(0, 0, 0, ViewUtils.dipToPixels(getContext(), 35));
            clPagingMargins.setMargins(0, 0, 0, ViewUtils.dipToPixels(getContext(), 85));
        } else {
            if (AppPreferences.getQuranTheme(getContext()) != 1 && isFullScreen)
                lstAyeMargins.setMargins(0, 0, 0, ViewUtils.dipToPixels(getContext(), 10));
            else
                lstAyeMargins.setMargins(0, 0, 0, ViewUtils.dipToPixels(getContext(), 10));
            clPagingMargins.setMargins(0, 0, 0, ViewUtils.dipToPixels(getContext(), 0));
        }
        // The modified parameters are set back on the views so the new margins trigger a layout.
        v.lstAyeList.setLayoutParams(lstAyeMargins);
        v.clPageing.setLayoutParams(clPagingMargins);
    }

    private void updatePageButtons() {
        // View type 1 bounds the buttons by page (1 to 604) and type 2 by surah (1 to 114). Any
        // other view type hides both buttons.
        if ((AppPreferences.getQuranViewType(getContext()) == 1 &&
                currentPage < 604)//page mode & not last page
                || (AppPreferences.getQuranViewType(getContext()) == 2 &&
                currentSureId < 114))//sure mode & not last sure
            v.imgPageNext.setVisibility(View.VISIBLE);
        else
            v.imgPageNext.setVisibility(View.GONE);

        if ((AppPreferences.getQuranViewType(getContext()) == 1 && currentPage > 1)
                || (AppPreferences.getQuranViewType(getContext()) == 2 && currentSureId > 1))
            v.imgPagePrev.setVisibility(View.VISIBLE);
        else
            v.imgPagePrev.setVisibility(View.GONE);
    }

    private void shareAyeSound(AyahText aye) {
        // With no reciter for the saved id, nothing happens. Otherwise the file path is the sound
        // directory, the reciter folder, the ayah key and ".mp3", and a missing file shows an
        // error instead of sharing.
        Reciter reciter = Reciter.getReciter(getContext(), AppPreferences.getReciterId(getContext()));
        if (reciter != null) {
            StoragePaths storage = new StoragePaths();
            String dir = storage.getSoundPath(getContext()) + reciter.folder + "/" + aye.fileName + ".mp3";
            if (FileUtils.fileExists(dir))
                DialogHelper.shareFile(this, dir, null);
            else
                ToastUtils.showError(getContext(), R.string.err_file_not_found);
        }
    }

    /**
     * Show activation dialog for premium features
     */
    private void showActivationDialog() {
        // Cannot be dismissed by tapping outside, so the user must pick an option. Confirming
        // opens ActivityPayment through ActivityUtils, and cancelling does nothing.
        new InfoDialog(this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(getString(R.string.msg_active_app_quran))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {
                        // Do nothing
                    }
                })
                .show();
    }

    /**
     * Show the settings dialog
     */
    private void showSettingsDialog() {
        // Builds one option per reciter of type 1, with an image from assets that falls back to a
        // default file when the named one cannot be loaded.
        ArrayList<Reciter> aries = Reciter.getReciters(getContext(), 1);
        ArrayList<QuranSettingsDialog.SoundOption> items1 = new ArrayList<>();
        if (aries.size() > 0)
            for (int i = 0; i < aries.size(); i++) {
                BitmapDrawable image = null;
                if (!StringUtils.isEmptyOrNull(aries.get(i).image)) {
                    if (aries.get(i).image != null) {
                        Bitmap b = ViewUtils.loadAssetBitmap(getContext(), "reciter/" + aries.get(i).image + ".png");
                        if (b == null)
                            b = ViewUtils.loadAssetBitmap(getContext(), "reciter/a105.png");
                        image = new BitmapDrawable(getContext().getResources(), b);
                    }
                }
                // Reciter 36 is never locked. Every other reciter is locked while the expiry store
                // reports expiry.
                boolean isLocked = aries.get(i).id == 36 ? false : ExpireStore.getInstance(getContext()).isExpired();
                items1.add(new QuranSettingsDialog.SoundOption(aries.get(i).id, aries.get(i).nameFa, image, isLocked, false));
            }
        int selectedAry = AppPreferences.getReciterId(getContext());
        // If no reciter matches the saved id, selectedAry keeps the raw id and no option is marked
        // selected.
        for (int i = 0; i < aries.size(); i++) {
            if (aries.get(i).id == selectedAry) {
                // Converts the stored reciter id into its index in the list for setQariPosition.
                selectedAry = i;
                items1.get(i).selected = true;
                break;
            }
        }
        new QuranSettingsDialog(getActivity(), 2)
                .setQariOptions(items1)
                .setQariPosition(selectedAry)
                .setListener(new QuranSettingsDialog.SettingsListener() {
                    @Override
                    public void onDisplaySettingsClick() {
                        Intent intent = new Intent(getActivity(), ActivityConfigQuran.class);
                        intent.putExtra("currentSureId", currentSureId);
                        intent.putExtra("currentPage", currentPage);
                        intent.putExtra("currentSurAye", items.get(currentPosition).fileName);
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onSoundSettingsClick() {
                        Intent intent = new Intent(getActivity(), ActivityConfigQuranSound.class);
                        intent.putExtra("currentSureId", currentSureId);
                        intent.putExtra("currentPage", currentPage);
                        intent.putExtra("currentSurAye", items.get(currentPosition).fileName);
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onNightModeChanged() {
                        applyTheme();
                    }

                    @Override
                    public void onPagingChanged() {
                        // Reloads the surah, sets the index to 0 after the reload, and scrolls
                        // there 300 ms later, which overrides the reload's own scroll to row 1.
                        stopPlayer();
                        reloadSure();
                        currentPosition = 0;
                        ApplicationLoader.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToCurrentAye();
                            }
                        }, 300);
                    }

                    @Override
                    public void onDisplayChanged() {
                        // Stops playback and rebinds the rows so they use the new display
                        // settings.
                        stopPlayer();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSoundSelected() {
                        stopPlayer();
                    }
                })
                .show();
    }

    /**
     * Handle activity result for settings
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 2 with an OK result and data is handled. Missing int extras keep the
        // current values.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && intent != null) {
                try {
                    currentSureId = intent.getIntExtra("currentSureId", currentSureId);
                    currentPage = intent.getIntExtra("currentPage", currentPage);
                    String newAye = intent.getStringExtra("currentSurAye");
                    reloadSure();

                    // Must come after reloadSure, which resets currentPosition to 1. A missing or
                    // null key resolves to row 0, and the scroll 300 ms later lands on that row.
                    currentPosition = findAyePosition(newAye);
                    DebugLog.print("onActivityResult currentPositionAye: " + currentPosition);
                    ApplicationLoader.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurrentAye();
                        }
                    }, 300);

                    // The settings screens may have changed the repeat settings, volume, fonts or
                    // theme, so all of them are reapplied. Any exception is printed and the rest
                    // is skipped.
                    if (AppPreferences.getRepeatAyeSoundStatus(getContext()))
                        v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.formatNumber(AppPreferences.getRepeatAyeSound(getContext()))));
                    else
                        v.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));

                    VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                    applyFontSettings();
                    applyTheme();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handle back button press - exit full screen if needed
     */
    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen. When auto-scroll was running, it is stopped during the
        // change and restarted 200 ms later. Only when not in fullscreen does back close the
        // activity.
        if (isFullScreen && autoScrollEnabled) {
            stopAutoScroll(false);
            toggleFullScreen();
            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoScrollEnabled = true;
                    startAutoScroll();
                }
            }, 200);
        } else if (isFullScreen)
            toggleFullScreen();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // Saves the current row's key as a type-8 bookmark, clearing type-8 entries first, but
            // only when currentPosition indexes an existing row.
            if (items.size() > 0 && currentPosition < items.size()) {
                BookmarkStore.removeBookmarksByType(getContext(), 8);
                BookmarkStore.addBookmark(getContext(), 8, items.get(currentPosition).fileName, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the static player, and clears it when this instance created it.
        stopPlayer();
        // Clears the static field only when it still holds this instance's player, so a player
        // created by a newer instance stays in place.
        if (player == ownPlayer)
            player = null;
        // The playback notification exists only when its preference is on, so it is cancelled only
        // then.
        if (AppPreferences.getPlaySoundManagementInNotification(getContext()))
            NotificationPlaySound.cancelNotification();
        super.onDestroy();
    }


}
