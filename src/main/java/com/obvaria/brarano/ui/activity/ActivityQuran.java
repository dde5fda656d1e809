/*
 * Shows the Quran text of one page or one surah in a RecyclerView and plays ayah recitations
 * through a shared static QuranPlayer, keeping the list, the highlight and the detail labels in
 * step with playback. The reading position lives in currentPage, currentSureId and
 * currentAyePosition. loadQuran refills the ayahs list that the adapter shows, then posts delayed
 * steps on the shared handler: scroll to the current ayah, auto-play a requested range, and
 * restart auto-scroll. Player callbacks move currentAyePosition as recitation advances, and the
 * play sound mode decides whether playback then loads the next page or surah, restarts from the
 * first row or stops; an optional endSurAye extra stops playback after a given ayah. Auto-scroll
 * runs as a loop: startAutoScroll smooth-scrolls to the last row, an idle listener at the end
 * schedules autoScrollAdvance, which loads the next page or surah, and that load posts
 * startAutoScroll again.
 */
package com.obvaria.brarano.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuranAyeAdapter;
import app.bookmark.BookmarkStore;
import app.prefs.AppPreferences;
import app.prefs.AyeTextFormatter;
import app.prefs.BookmarkHelper;
import app.quran.data.AyahRepository;
import app.quran.data.NoteQuery;
import app.quran.data.Reciter;
import app.quran.data.SurahQuery;
import app.quran.settings2.GotoPageDialog;
import app.quran.settings2.QuranSettingsDialog;
import app.text.AyahInfo;
import app.text.AyahText;
import app.text.WordEntry;
import app.ui.adapter.AutoScroller;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.DialogHelper;
import app.util2.FileUtils;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import config.AppConfig;
import listeners.AdEventListener;
import path.StoragePaths;
import player.PlaybackCallback;
import player.QuranPlayer;
import player.VolumeHelper;
import storage.prefs.ExpireStore;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Activity whose fields below hold the reading position and playback state; most methods read and
 * write those fields directly instead of passing values around, so the order in which a method
 * sets currentPage, currentSureId and currentAyePosition before calling loadQuran decides which
 * rows get loaded and which one becomes current.
 */
public class ActivityQuran extends NAppCompatActivity {
    /**
     * Views bound by the ViewInjector in onCreate; every view access in this class goes through
     * this holder, so it has to be filled before any listener, loader or theme method runs.
     */
    private ActivityViews views;
    /**
     * Scroller that brings the current ayah row to the top of the list; created once in
     * createAyeListListener and retargeted on each smoothScrollToCurrentAye call.
     */
    private RecyclerView.SmoothScroller ayeSmoothScroller;
    /**
     * Auto-scroll scroller, rebuilt at the configured speed by
     * restartAutoScrollFromCurrentPosition each time auto-scroll starts; it is null until then, so
     * smoothScrollToLastAye and the auto-scroll listener depend on startAutoScroll having run
     * first.
     */
    private RecyclerView.SmoothScroller pageSmoothScroller;
    /**
     * Handler created on the UI thread in onCreate; it carries every delayed step in this class,
     * and onDestroy removes all of its callbacks so none runs after the activity is gone.
     */
    private Handler handler;

    /**
     * Adapter over the ayahs list; it is created in onCreate before the first loadQuran because
     * loadQuran and applyTheme both call notifyDataSetChanged on it.
     */
    private QuranAyeAdapter ayeAdapter = null;
    /**
     * Rows of the page or surah on screen. The adapter is handed this same list object, so
     * loadQuran clears and refills it in place instead of assigning a new list.
     */
    private ArrayList<AyahText> ayahs = new ArrayList<>();

    /**
     * Last value returned by sliding the bottom menu in toggleFullScreen; applyListMargins reads
     * it to pick the bottom margins of the list and the pager.
     */
    private Boolean bottomMenuVisible = true;
    /**
     * True while toggleFullScreen has hidden the menus; onBackPressed leaves this mode first
     * instead of finishing the activity.
     */
    private Boolean fullScreen = false;
    /**
     * True while auto-scroll is running; startAutoScroll does nothing while it is false, and
     * stopAutoScroll clears it.
     */
    private Boolean autoScroll = false;
    /**
     * Surah row for currentSureId, used for the title, the share text, the notification title and
     * the bound of the ayah-number dialog; replaced by loadAyesFromDb and by showAyeDetails when
     * the surah changes.
     */
    private AyahInfo currentSure = null;
    /**
     * Set from the estekhare1 extra; when true, loadAyesFromDb loads by page even if the view type
     * preference is not page view.
     */
    private Boolean fromEstekhare = false;
    /**
     * Static, so a single player is shared by every instance of this activity;
     * initPlayerAndSeekBar stops any earlier player before replacing it, and onDestroy stops it
     * and sets it to null.
     */
    public static QuranPlayer player;
    /**
     * When set, onBackPressed returns telralorId and currentPage as the activity result.
     */
    private Boolean fromTelralorGroupArchive = false;
    /**
     * When set, onBackPressed returns telralorId, the surah and the last fully visible ayah file
     * as the activity result.
     */
    private Boolean fromTelralorPersonal = false;
    /**
     * Set in onCreate when an endSurAye extra is present; autoPlayIfRequested consumes it once and
     * clears it.
     */
    private Boolean autoPlay = false;
    /**
     * Read with either telralor flag and echoed back in the result built by onBackPressed.
     */
    private int telralorId = 0;
    /**
     * Page number on screen; in page view it selects the rows loadAyesFromDb reads, and after any
     * non-empty load it equals the first row's page.
     */
    private int currentPage = 0;
    /**
     * Surah number; in surah view it selects the rows to load, and in page view it picks which row
     * becomes current when the page starts with another surah.
     */
    private int currentSureId = 0;
    /**
     * Index into ayahs, not an ayah number; 0 is also the fallback whenever indexOfAye finds no
     * matching file.
     */
    private int currentAyePosition = 0;
    /**
     * File name of the ayah after which recitation stops; an empty string means there is no end
     * point.
     */
    private String endSurAye = "";
    /**
     * Last completely visible row, refreshed by updateCurrentAyeFromScroll and used by
     * onBackPressed for the personal telralor result.
     */
    private int lastVisibleAyePosition;
    /**
     * Request code shared by both the display and the sound config screens, so onActivityResult
     * treats their results the same way.
     */
    private static final int RQ_CONFIG_QURAN_SOUND = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new ActivityViews();
        // The fullscreen and keep-screen-on preferences are applied here once; later
        // toggleFullScreen only touches the window fullscreen flag when the fullscreen preference
        // is off.
        NAppCompatActivity.ViewInjector viewInjector = new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_quran)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views);
        viewInjector.inject();

        // Created on the UI thread, so every postDelayed task in this class runs on it.
        handler = new Handler();

        // Has to run before loadQuran: it fills currentPage, currentSureId, endSurAye,
        // fromEstekhare and the telralor fields, and returns the ayah file to select on the first
        // load, or an empty string.
        String defaultSurAye = readIntentExtras();

        //init ayahs adapter
        ayeAdapter = new QuranAyeAdapter(getContext(), ayahs, createAyeListListener());
        // The casts to LinearLayoutManager elsewhere in this class need this manager to be one.
        views.lstAyeList.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.lstAyeList.setAdapter(ayeAdapter);

        bindClickListeners();

        setupMenuHeights();

        // The player is created before loadQuran, whose delayed auto-play step uses it.
        initPlayerAndSeekBar();

        updateRepeatText();

        updatePageButtonVisibility();

        // First load for the page or surah from the extras; when defaultSurAye matches a loaded
        // row, that row becomes current.
        loadQuran(defaultSurAye);

        applyContentBackground();

        applyTheme();

        setHelpTooltips();

        // Setting the flag after loadQuran still works because loadQuran only posts
        // autoPlayIfRequested with a 1000 ms delay, so a range end from the extras starts
        // recitation once.
        if (!StringUtils.isEmptyOrNull(endSurAye)) {
            autoPlay = true;
        }

    }

    /**
     * Wires each toolbar and menu view to its handler; list rows get their own events through the
     * adapter listener built in createAyeListListener.
     */
    private void bindClickListeners() {
        views.imgActionBarBack.setOnClickListener(this::onBackClick9);
        views.llBottomMenuRepeat.setOnClickListener(this::onRepeatClick);
        views.imgTopMenuBookmark.setOnClickListener(this::onBookmarkClick);
        views.imgTopMenuAutoScroll.setOnClickListener(this::onAutoScrollClick);
        views.imgBottomMenuSetting.setOnClickListener(this::onSettingClick);
        views.txtQuranSureDetailAye.setOnClickListener(this::onAyeDetailClick);
        views.txtQuranSureDetailPage.setOnClickListener(this::onPageDetailClick);
        views.txtQuranSureDetailJuz.setOnClickListener(this::onJuzDetailClick);
        views.txtQuranSureDetailHezb.setOnClickListener(this::onHezbDetailClick);
        views.imgPageNext.setOnClickListener(this::onNextPageClick);
        views.imgPagePrev.setOnClickListener(this::onPrevPageClick);
        views.imgTopMenuMoreAction.setOnClickListener(this::onMoreActionClick);
        views.imgActionBarGuide.setOnClickListener(this::openGuideVideo);
        views.imgBottomMenuPlay.setOnClickListener(this::onPlayClick);
    }

    /**
     * Opens the video player screen with AcQuran passed as its url extra.
     */
    private void openGuideVideo(View view) {
        Bundle params = new Bundle();
        params.putString("url", "AcQuran");
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityVideoPlayer.class, params, false);
    }

    /**
     * Cycles the shared player: PLAY pauses, PAUSE resumes, and any other state applies the saved
     * loudness and plays the current row's file on currentPage. Auto-scroll is stopped quietly
     * first. updatePlayButton(true) shows the play icon and updatePlayButton(false) the pause
     * icon.
     */
    private void onPlayClick(View view) {
        stopAutoScroll(false);
        DebugLog.print("txtBottomMenuPlayayeNum " + currentAyePosition);
        // ayahs.get(currentAyePosition) needs a non-empty list; an empty one throws here.
        DebugLog.print("txtBottomMenuPlayayeNum " + ayahs.get(currentAyePosition).fileName);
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
                player.playAye(ayahs.get(currentAyePosition).fileName, currentPage);
            }
        }
    }

    /**
     * The navigation handlers share one pattern: isPlayingSound shows a toast and blocks the
     * action while audio plays; otherwise auto-scroll stops without a message and the action runs.
     */
    private void onPrevPageClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            gotoPreviousPage();
        }
    }

    private void onMoreActionClick(View view) {
        showOptionsDialog();
    }

    /**
     * Opens the reciter and settings dialog built by showReciterDialog.
     */
    private void onSettingClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            showReciterDialog();
        }
    }

    private void onJuzDetailClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            showGotoJuzDialog();
        }
    }

    private void onHezbDetailClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            showGotoHezbDialog();
        }
    }

    /**
     * Toggles the type-5 bookmark for currentPage and updates its icon; unlike the other guarded
     * handlers, this one leaves auto-scroll running.
     */
    private void onBookmarkClick(View view) {
        if (!isPlayingSound()) {
            BookmarkHelper.toggleBookmark(getContext(), 5, views.imgTopMenuBookmark, currentPage);
        }
    }

    private void onPageDetailClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            showGotoPageDialog();
        }
    }

    private void onAyeDetailClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            showGotoAyeDialog();
        }
    }

    /**
     * Stops auto-scroll and shows the deactivation toast; stopAutoScroll ignores the tap when
     * auto-scroll is already off.
     */
    private void onAutoScrollClick(View view) {
        stopAutoScroll(true);
    }

    /**
     * Toggles per-ayah repeat. Turning it on is refused without a message when the play sound
     * composition is 1, the same case in which onSoundSelected forces repeat off; the label then
     * shows the stored count in local digits, or repeat_zero when repeat is off.
     */
    private void onRepeatClick(View view) {
        if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
            AppPreferences.setRepeatAyeSoundStatus(getContext(), false);
            views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));
        } else {
            if (AppPreferences.getPlaySoundComposition(getContext()) != 1) {
                AppPreferences.setRepeatAyeSoundStatus(getContext(), true);
                // repeat_num is a template whose "num" placeholder is replaced with the stored
                // repeat count written in local digits.
                views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(AppPreferences.getRepeatAyeSound(getContext()))));
            }
        }
    }

    private void onNextPageClick(View view) {
        if (!isPlayingSound()) {
            stopAutoScroll(false);
            gotoNextPage();
        }
    }

    /**
     * Routes the toolbar back arrow through onBackPressed so the fullscreen exit and the result
     * handling there apply.
     */
    private void onBackClick9(View view) {
        onBackPressed();
    }

    /**
     * Tooltips are optional: any failure is printed and ignored so that onCreate carries on.
     */
    private void setHelpTooltips() {
        try {
            TooltipCompat.setTooltipText(views.imgTopMenuMoreAction, getString(R.string.help_view_more_options));
            TooltipCompat.setTooltipText(views.imgTopMenuBookmark, getString(R.string.help_view_last_view));
            TooltipCompat.setTooltipText(views.imgBottomMenuSetting, getString(R.string.help_view_setting_quran));
            TooltipCompat.setTooltipText(views.llQuranSureDetail, getString(R.string.help_view_goto));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping the earlier static player first keeps two players from sounding at once when a new
     * instance of this activity starts. The seek bar listener is attached here as well.
     */
    private void initPlayerAndSeekBar() {
        if (player != null) {
            player.stop();
        }
        player = new QuranPlayer(getContext(), new PlaybackCallback() {

            // Any error shows the play icon and stops playback. FileNotFound offers the download
            // screen, a non-empty message is shown as it is, and an empty or null message shows
            // err_unknown.
            @Override
            public void onError(String errorType) {
                DebugLog.print("onPlayError: " + errorType);
                updatePlayButton(true);
                stopPlayback();
                if ("FileNotFound".equals(errorType)) {
                    showDownloadRequiredDialog();
                } else if (!StringUtils.isEmptyOrNull(errorType)) {
                    ToastUtils.showToast(getContext(), errorType);
                } else {
                    ToastUtils.showToastRes(getContext(), R.string.err_unknown);
                }
            }

            // calculateProgress turns position and duration into the value shown on the bar, whose
            // maximum setupMenuHeights set to 100.
            @Override
            public void onProgress(int duration, int position) {
                int percent = ViewUtils.calculateProgress(position, duration);
                views.sbBottomMenuProgressBar.setProgress(percent);
            }

            // A new track means sound is starting, so the pause icon is shown.
            @Override
            public void onTrackChanged(String fileName) {
                DebugLog.print("onInit: " + fileName);
                updatePlayButton(false);
            }

            // For PLAY and PAUSE, the optional notification gets the surah name with the current
            // row's verse number plus the player's title, and the icon shows pause only for PLAY.
            // Any other state shows the play icon.
            @Override
            public void onTitleChanged(String state, String title) {
                DebugLog.print("onStateChange: " + state);
                if ("PLAY".equals(state) || "PAUSE".equals(state)) {
                    if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
                        String title2 = currentSure.getText() + " - " + ayahs.get(currentAyePosition).verse;
                        NotificationPlaySound.showNotification(getActivity(), 1, title2, title);
                    }
                    updatePlayButton(!"PLAY".equals(state));
                } else {
                    updatePlayButton(true);
                }
            }

            // Called with the page and file where recitation continues. When an end point is set,
            // the repository returns the ayah before the new one; if that is endSurAye, the end
            // ayah has just finished, so playback stops and the list stays where it is. Example:
            // with end ayah E, moving onto E continues, while moving from E to the ayah after it
            // stops.
            @Override
            public void onStateChanged(int currentPage2, String fileName) {
                boolean isValidSound = true;

                if (!StringUtils.isEmptyOrNull(endSurAye)) {
                    AyahText previousAye = AyahRepository.getPreviousAyahBefore(getContext(), fileName);
                    if (previousAye != null && endSurAye.equals(previousAye.fileName)) {
                        DebugLog.print("onAyeChange STOP endSurAye : " + fileName);
                        isValidSound = false;
                        stopPlayback();
                    }
                }

                if (isValidSound) {
                    DebugLog.print("onAyeChange: " + ayahs.get(currentAyePosition).fileName
                            + " - suraye: " + fileName
                            + " - page:" + currentPage2
                            + " - currentPositionAye: " + currentAyePosition);
                    // When the new file differs from the current row's and repeat is on, the label
                    // goes back to the full stored count.
                    if (!ayahs.get(currentAyePosition).fileName.equals(fileName) && AppPreferences.getRepeatAyeSoundStatus(getContext())) {
                        views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(AppPreferences.getRepeatAyeSound(getContext()))));
                    }
                    // indexOfAye falls back to row 0 when the file is not among the loaded rows.
                    currentAyePosition = indexOfAye(fileName);
                    currentPage = currentPage2;

                    // highlightCurrentAye colors attached child views relative to the first
                    // visible row, so it runs 200 ms later, after scrollToCurrentAye below has
                    // moved the list.
                    handler.postDelayed(() -> highlightAye(), 200);

                    scrollToCurrentAye();
                }
            }


            // Shows the repeat count the player reports, but only while repeat is switched on.
            @Override
            public void onSeek(int currentRepeatCount) {
                DebugLog.print("onRepeatChange: " + currentRepeatCount);
                if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
                    views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(currentRepeatCount)));
                }
            }

            private void highlightAye() {
                ActivityQuran.this.highlightCurrentAye();
            }

            // Receives the page, surah and ayah file where playback continues, and runs the same
            // endSurAye check as onStateChanged first. The play sound mode then decides: 0 loads
            // the new page and selects the ayah 500 ms later; 1 stops and, 500 ms later, replays
            // from the first row of the list already loaded; any other mode stops and shows the
            // play icon.
            @Override
            public void onStart(int currentPage2, int sureId, String ayeFileName) {
                boolean isValidSound = true;

                if (!StringUtils.isEmptyOrNull(endSurAye)) {
                    AyahText previousAye = AyahRepository.getPreviousAyahBefore(getContext(), ayeFileName);
                    if (previousAye != null && endSurAye.equals(previousAye.fileName)) {
                        DebugLog.print("onPageChange STOP endSurAye : " + ayeFileName);
                        isValidSound = false;
                        stopPlayback();
                    }
                }

                if (isValidSound) {
                    DebugLog.print("onPageChange: " + currentPage2 + " - " + sureId + " - " + ayeFileName);
                    if (AppPreferences.getPlaySoundMode(getContext()) == 0) {
                        currentPage = currentPage2;
                        loadQuran("");
                        // loadAyesFromDb resets currentAyePosition during the reload, so the
                        // selection is set afterwards in a delayed step.
                        handler.postDelayed(() -> selectAyeIndex(ayeFileName), 500);
                    } else if (AppPreferences.getPlaySoundMode(getContext()) == 1) {
                        stopPlayback();
                        handler.postDelayed(() -> restartFromFirstAye(), 500);
                    } else {
                        stopPlayback();
                        updatePlayButton(true);
                    }
                }
            }

            // Same three modes as onStart, except that mode 0 also moves currentSureId so surah
            // view loads the new surah, and no endSurAye check runs here.
            @Override
            public void onPause(int currentPage2, int sureId, String ayeFileName) {
                DebugLog.print("onSureChange: " + currentPage2 + " - " + sureId + " - " + ayeFileName);
                if (AppPreferences.getPlaySoundMode(getContext()) == 0) {
                    currentPage = currentPage2;
                    currentSureId = sureId;
                    loadQuran("");
                    handler.postDelayed(() -> selectAyeIndexAfterSure(ayeFileName), 500);
                } else if (AppPreferences.getPlaySoundMode(getContext()) == 1) {
                    stopPlayback();
                    handler.postDelayed(() -> restartFromFirstAyeAfterSure(), 500);
                } else {
                    stopPlayback();
                    updatePlayButton(true);
                }
            }

            // These helpers run 500 ms after a reload or stop, so they see the refilled ayahs
            // list.
            private void selectAyeIndex(String ayeFileName) {
                currentAyePosition = indexOfAye(ayeFileName);
            }

            // Replays the list from its first row on the page held in currentPage; it needs a
            // non-empty list.
            private void restartFromFirstAye() {
                currentAyePosition = 0;
                player.playAye(ayahs.get(currentAyePosition).fileName, currentPage);
            }

            private void selectAyeIndexAfterSure(String ayeFileName) {
                currentAyePosition = indexOfAye(ayeFileName);
            }

            private void restartFromFirstAyeAfterSure() {
                currentAyePosition = 0;
                player.playAye(ayahs.get(currentAyePosition).fileName, currentPage);
            }

            // Decides whether an entry may play. It is allowed when the player mode is QURAN and
            // the entry is in juz 30 or sure 1, or whenever the ExpireStore is not expired;
            // otherwise the activation dialog opens and false is returned. A null entry returns
            // false without any dialog.
            @Override
            public Boolean canPlay(WordEntry ayahWord) {
                if (ayahWord != null) {
                    if (player.getMode().equals("QURAN") && (ayahWord.juz == 30 || ayahWord.sure == 1)
                            || !ExpireStore.getInstance(getContext()).isExpired()) {
                        return true;
                    }
                    showActivationDialog();
                }
                return false;
            }
        });

        views.sbBottomMenuProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the user lets go, passing the bar's 0 to 100 value; changes while
            // dragging are ignored.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Menu heights come from integer resources in dp converted to pixels; the progress bar starts
     * at 0 with a maximum of 100 to match the percentage sent from onProgress.
     */
    private void setupMenuHeights() {
        views.llTopMenu.getLayoutParams().height = ViewUtils.dpToPx(getContext(), getContext().getResources().getInteger(R.integer.topMenuHeight));
        views.llQuranBottomMenu.getLayoutParams().height = ViewUtils.dpToPx(getContext(), getContext().getResources().getInteger(R.integer.bottomMenuHeight));
        views.sbBottomMenuProgressBar.setProgress(0);
        views.sbBottomMenuProgressBar.setMax(100);
    }

    /**
     * Besides returning the adapter listener, this builds ayeSmoothScroller and attaches the list
     * scroll listener, so it must run after the views are injected.
     */
    private AdEventListener createAyeListListener() {
        ayeSmoothScroller = new AutoScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // -1 is the value of LinearSmoothScroller's SNAP_TO_START, so the target row ends
                // aligned to the top of the list.
                return -1;
            }
        };

        // While nothing plays, the pager buttons are shown or hidden by scroll position, and every
        // scroll event queues a delayed update of the current ayah.
        views.lstAyeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv_2, int dx, int dy) {
                super.onScrolled(rv_2, dx, dy);
                if (player == null || !player.getState().equals("PLAY")) {
                    int lastPosition = ((LinearLayoutManager) rv_2.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // The pager shows when all rows fit (row 0 and the final row both fully
                    // visible) or the final row is not fully visible yet. Example with 10 rows:
                    // last fully visible 8 shows it, last 9 with first 3 hides it. A result of -1,
                    // meaning no fully visible row, also shows it.
                    if ((((LinearLayoutManager) rv_2.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 && lastPosition == ayahs.size() - 1) || lastPosition <= ayahs.size() - 2) {
                        views.clPageing.setVisibility(View.VISIBLE);
                    } else {
                        views.clPageing.setVisibility(View.GONE);
                    }
                }
                // Posted on every scroll callback, even during playback; each post runs its own
                // update 1000 ms later.
                scheduleCurrentAyeUpdate();
            }
        });

        return new AdEventListener() {
            // This adapter event, logged as a left swipe, moves to the previous page or surah.
            @Override
            public void onItemSelected(int position) {
                DebugLog.print("onSwipeLeft: " + position);
                gotoPreviousPage();
            }

            // A negative position, meaning no row, is ignored; otherwise auto-scroll stops and the
            // ayah menu opens, and that menu itself refuses to open while sound plays.
            @Override
            public void onItemLongClick(View view, int position) {
                DebugLog.print("onLongClick: " + position);
                if (position >= 0) {
                    stopAutoScroll(false);
                    AyahText ayahText = ayahs.get(position);
                    showAyeContextMenu(ayahText, position);
                }
            }

            // This adapter event, logged as a right swipe, moves to the next page or surah.
            @Override
            public void onItemDismissed(int position) {
                DebugLog.print("onSwipeRight: " + position);
                gotoNextPage();
            }

            // Acts only when the QuranPen preference is on. Tapping the current row works like the
            // play button; tapping another row makes it current, resets the repeat label and
            // starts that row at once.
            @Override
            public void onItemTouch(View view, int position) {
                DebugLog.print("onSingleClick: " + position);
                if (position >= 0 && AppPreferences.getQuranPenStatus(getContext())) {
                    if (currentAyePosition == position) {
                        if (player != null) {
                            if (player.getState().equals("PLAY")) {
                                player.pause();
                                updatePlayButton(true);
                            } else if (player.getState().equals("PAUSE")) {
                                player.resume();
                                updatePlayButton(false);
                            } else {
                                VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                                player.playAye(ayahs.get(currentAyePosition).fileName, currentPage);
                                updatePlayButton(false);
                            }
                        }
                    } else {
                        currentAyePosition = position;
                        DebugLog.print("onDoubleClick suraye: " + ayahs.get(currentAyePosition).fileName + "  currentPage: " + currentPage);

                        if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
                            views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(AppPreferences.getRepeatAyeSound(getContext()))));
                        }

                        if (player != null) {
                            if (player.getState().equals("PLAY")) {
                                // A playing track is paused before the new file starts; otherwise
                                // the saved loudness is applied first.
                                player.pause();
                            } else {
                                VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                            }
                            player.playAye(ayahs.get(currentAyePosition).fileName, currentPage);
                        }
                    }
                }
            }

            // Previews the ayah's note: when a non-empty note exists, a confirm dialog shows it
            // and its positive button opens the note editor. Rows without a note do nothing.
            @Override
            public void onItemRemoved(int position) {
                if (position >= 0) {
                    stopAutoScroll(false);
                    AyahText ayahText = ayahs.get(position);
                    String noteText = NoteQuery.getNoteText(getContext(), ayahText.fileName);
                    if (!StringUtils.isEmptyOrNull(noteText)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                        confirmDialog.setTitleRes(R.string.notebook)
                                .setMessage(noteText)
                                .setNegativeTextRes(R.string.cancel)
                                .setPositiveTextRes(R.string.edit)
                                .setListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onResult(Boolean isConfirmed) {
                                        if (isConfirmed) {
                                            showNoteDialog(ayahText, position);
                                        }
                                    }
                                }).show();
                    }
                }
            }

            // Logged as a double click; hides or shows the menus and the window fullscreen state.
            @Override
            public void onItemClick(View view, int position) {
                DebugLog.print("onDoubleClick: " + position);
                toggleFullScreen();
            }

            // Stops auto-scroll and shows a bottom-sheet info dialog with the sejde_zekr title and
            // sejde_desc text; no row data is used.
            @Override
            public void onItemExpanded(int position) {
                stopAutoScroll(false);
                InfoDialog infoDialog = new InfoDialog(getActivity());
                infoDialog.setBottomSheet(true)
                        .setTitleRes(R.string.sejde_zekr)
                        .setMessageRes(R.string.sejde_desc)
                        .show();
            }
        };
    }

    /**
     * Sets the repeat label from preferences alone: the stored count when repeat is on,
     * repeat_zero otherwise.
     */
    private void updateRepeatText() {
        if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
            views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(AppPreferences.getRepeatAyeSound(getContext()))));
        } else {
            views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));
        }
    }

    /**
     * Colors the attached child rows so the current one stands out and the others alternate by
     * child index parity. It also sets currentPage from the current row and schedules the detail
     * labels.
     */
    private void highlightCurrentAye() {
        int ayeIndex = currentAyePosition;
        // The position is checked against the list size before conversion, so an out-of-range
        // position does nothing.
        if (ayahs != null && ayeIndex < ayahs.size()) {
            AyahText ayahText = ayahs.get(ayeIndex);
            currentPage = ayahText.page;
            updateSureDetailsDelayed(ayahText.fileName);

            boolean nightMode = AppPreferences.isNightMode(getContext());
            int quranTheme = AppPreferences.getQuranTheme(getContext());

            LinearLayoutManager layoutManager = (LinearLayoutManager) views.lstAyeList.getLayoutManager();
            int firstVisibleItem = (layoutManager != null) ? layoutManager.findFirstVisibleItemPosition() : 0;

            // convert the adapter position into an index among the attached child views
            if (currentAyePosition > 0 && firstVisibleItem > 0) {
                // Example: current row 7 with the first visible row at 5 gives child index 2. With
                // firstVisibleItem or the current row at 0 no shift is needed.
                ayeIndex -= firstVisibleItem;
            }

            // Night mode uses brown for the current row and black or dark grey stripes. Day mode
            // takes row colors from preferences: theme 1 uses slot 3 for the current row and slots
            // 1 and 2 for stripes, other themes use slot 4 for the current row and fixed column
            // colors for stripes.
            for (int i = 0; i < views.lstAyeList.getChildCount(); i++) {
                views.lstAyeList.getChildAt(i).setBackgroundColor(
                        nightMode
                                ? (ayeIndex == i
                                ? getContext().getResources().getColor(R.color.md_brown_400)
                                : getContext().getResources().getColor(i % 2 == 0 ? R.color.md_black_1000 : R.color.md_grey_900))
                                : (ayeIndex == i
                                ? AppPreferences.getRowBackgroundColor(getContext(), quranTheme == 1 ? 3 : 4)
                                : (quranTheme == 1
                                ? AppPreferences.getRowBackgroundColor(getContext(), i % 2 + 1)
                                : getContext().getResources().getColor(i % 2 == 0 ? R.color.column_3 : R.color.column_1)))
                );
            }
        }
    }

    /**
     * Jumps straight to the row, which only makes it visible, then 100 ms later smooth-scrolls to
     * it with the snap-to-start scroller so it ends aligned at the top.
     */
    private void scrollToCurrentAye() {
        DebugLog.print("scrollToPosition " + currentAyePosition);
        RecyclerView.LayoutManager layoutManager = views.lstAyeList.getLayoutManager();
        // Throws when the list has no layout manager; retryScrollToCurrentAye catches that case.
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(currentAyePosition);

        handler.postDelayed(() -> smoothScrollToCurrentAye(), 100);

    }

    /**
     * Any exception from retargeting or starting the scroll is printed and ignored.
     */
    private void smoothScrollToCurrentAye() {
        try {
            ayeSmoothScroller.setTargetPosition(currentAyePosition);
            RecyclerView.LayoutManager layoutManager = views.lstAyeList.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            layoutManager.startSmoothScroll(ayeSmoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs showAyeDetails after 1000 ms; because showAyeDetails also moves currentAyePosition to
     * the given file, both the labels and the current row lag behind scrolling or navigation by
     * that delay.
     */
    @SuppressLint("SetTextI18n")
    private void updateSureDetailsDelayed(String fileName) {
        handler.postDelayed(() -> showAyeDetails(fileName), 1000);
    }

    /**
     * Each call posts a separate update, so many scroll events mean many updates, each reading the
     * list position at the moment it runs.
     */
    private void scheduleCurrentAyeUpdate() {
        handler.postDelayed(() -> updateCurrentAyeFromScroll(), 1000);
    }

    /**
     * Reads the first visible row and, when the player exists and is not in PLAY, makes it the
     * source of currentPage and of the delayed detail update, which then also makes it current.
     * Row 0 is skipped, so scrolling back to the top keeps the earlier selection.
     */
    private void updateCurrentAyeFromScroll() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) views.lstAyeList.getLayoutManager();
        int firstVisibleItem = (layoutManager != null) ? layoutManager.findFirstVisibleItemPosition() : 0;
        // lastVisibleAyePosition is refreshed even while playing. onBackPressed reports it back to
        // the personal telralor screen.
        lastVisibleAyePosition = (layoutManager != null) ? layoutManager.findLastCompletelyVisibleItemPosition() : 0;
        if (player != null && !player.getState().equals("PLAY")) {
            if (ayahs != null && firstVisibleItem > 0 && firstVisibleItem <= ayahs.size()) {
                if (firstVisibleItem < ayahs.size()) {
                    AyahText ayahText = ayahs.get(firstVisibleItem);
                    currentPage = ayahText.page;
                    updateSureDetailsDelayed(ayahText.fileName);
                } else {
                    int lineNumber = ayahs.size();
                    AyahText ayahText = ayahs.get(lineNumber - 1);
                    currentPage = ayahText.page;
                    updateSureDetailsDelayed(ayahText.fileName);
                }
            }
        }
    }

    /**
     * Makes the row for fileName current (row 0 if absent), writes the four detail labels in local
     * digits with verse 0 shown as 1, reloads currentSure only when the row's surah differs, and
     * stores the file under widgetLastAye.
     */
    private void showAyeDetails(String fileName) {
        currentAyePosition = indexOfAye(fileName);
        String juz = ViewUtils.toLocalDigits(ayahs.get(currentAyePosition).ayah);
        String hezb = ViewUtils.toLocalDigits(ayahs.get(currentAyePosition).juz);
        String aye = ViewUtils.toLocalDigits(ayahs.get(currentAyePosition).verse == 0 ? 1 : ayahs.get(currentAyePosition).verse);
        String page = ViewUtils.toLocalDigits(ayahs.get(currentAyePosition).page);
        views.txtQuranSureDetailJuz.setText(getString(R.string.juz) + " " + juz);
        views.txtQuranSureDetailHezb.setText(getString(R.string.hezb) + " " + hezb);
        views.txtQuranSureDetailAye.setText(getString(R.string.aye) + " " + aye);
        views.txtQuranSureDetailPage.setText(getString(R.string.page) + " " + page);
        if (ayahs.get(currentAyePosition).surah != currentSureId) {
            currentSureId = ayahs.get(currentAyePosition).surah;
            currentSure = SurahQuery.getSurah(getContext(), currentSureId);
        }
        views.txtTopMenuSureName.setText(ViewUtils.toLocalDigits(currentSure.surah) + "- " + currentSure.getText() + " (" + ViewUtils.toLocalDigits(currentSure.getPage()) + ")");

        PrefsUtils.putStringPref(getContext(), "widgetLastAye", fileName);
    }

    /**
     * Number picker bounded to 120, whose title's x placeholder becomes the range text; the chosen
     * number goes to gotoHezb.
     */
    private void showGotoHezbDialog() {
        new GotoPageDialog(getActivity())
                .setTitle(getString(R.string.goto_hezb).replace("x", "(120-1)"))
                .setMaxPage(120)
                .setPage(ayahs.get(currentAyePosition).juz)
                .setListener(this::gotoHezb)
                .show();
    }

    /**
     * Number picker bounded to 30, whose title's x placeholder becomes the range text; the chosen
     * number goes to gotoJuz.
     */
    private void showGotoJuzDialog() {
        new GotoPageDialog(getActivity())
                .setTitle(getString(R.string.goto_juz).replace("x", "(30-1)"))
                .setMaxPage(30)
                .setPage(ayahs.get(currentAyePosition).ayah)
                .setListener(this::gotoJuz)
                .show();
    }

    /**
     * Stops playback, then moves to the first ayah the repository returns for the number: its page
     * and surah are set before loadQuran so either view type loads a list holding it, then the
     * labels are scheduled and that verse number selected. A null lookup changes nothing.
     */
    private void gotoJuz(int juz) {
        stopPlayback();
        AyahText firstAyahOfJuz = AyahRepository.getFirstAyahOfJuz(getContext(), juz);
        if (firstAyahOfJuz != null) {
            currentPage = firstAyahOfJuz.page;
            currentSureId = firstAyahOfJuz.surah;
            loadQuran("");
            updateSureDetailsDelayed(firstAyahOfJuz.fileName);
            selectAyeByNumber(firstAyahOfJuz.verse);
        }
    }

    /**
     * Same steps as gotoJuz, except that the detail labels are not scheduled here.
     */
    private void gotoHezb(int hezb) {
        stopPlayback();
        AyahText firstAyahOfHezb = AyahRepository.getFirstAyahOfHizb(getContext(), hezb);
        if (firstAyahOfHezb != null) {
            currentPage = firstAyahOfHezb.page;
            currentSureId = firstAyahOfHezb.surah;
            loadQuran("");
            selectAyeByNumber(firstAyahOfHezb.verse);
        }
    }

    /**
     * Page picker bounded to 604 that starts at currentPage.
     */
    private void showGotoPageDialog() {
        new GotoPageDialog(getActivity())
                .setTitle(getString(R.string.goto_page).replace("x", "(604-1)"))
                .setMaxPage(604)
                .setPage(currentPage)
                .setListener(this::gotoPage)
                .show();
    }

    /**
     * The bound and the title range come from currentSure.getPage(); the start value is the
     * current row's verse, with 0 shown as 1.
     */
    private void showGotoAyeDialog() {
        new GotoPageDialog(getActivity())
                .setTitle(getString(R.string.goto_aye).replace("x", "(" + currentSure.getPage() + "-1)"))
                .setMaxPage(currentSure.getPage())
                .setPage(ayahs.get(currentAyePosition).verse == 0 ? 1 : ayahs.get(currentAyePosition).verse)
                .setListener(this::gotoAyeNumber)
                .show();
    }

    /**
     * Looks the ayah up within currentSureId; only the page changes before loadQuran, so surah
     * view reloads the same surah and page view loads the page holding the ayah.
     */
    private void gotoAyeNumber(int aye) {
        stopPlayback();
        AyahText ayahOfSure = AyahRepository.getAyahByNumber(getContext(), aye, currentSureId);
        if (ayahOfSure != null) {
            currentPage = ayahOfSure.page;
            loadQuran("");
            selectAyeByNumber(aye);
        }
    }

    /**
     * In page view (type 1) the number is used directly; otherwise the first ayah on that page
     * decides the surah to load and the verse to select.
     */
    private void gotoPage(int page) {
        stopPlayback();
        if (AppPreferences.getQuranViewType(getContext()) == 1) {
            currentPage = page;
            loadQuran("");
        } else {
            AyahText ayahOfPage = AyahRepository.getFirstAyahOnPage(getContext(), page);
            if (ayahOfPage != null) {
                currentPage = ayahOfPage.page;
                currentSureId = ayahOfPage.surah;
                loadQuran("");
                updateSureDetailsDelayed(ayahOfPage.fileName);
                selectAyeByNumber(ayahOfPage.verse);
            }
        }
    }

    /**
     * Picks the first row whose verse equals aye; if none matches, currentAyePosition keeps the
     * value loadQuran gave it. In page view a page spanning two surahs can hold the same verse
     * number twice, and the first one wins. The scroll runs 200 ms later, after the refresh
     * loadQuran requested.
     */
    private void selectAyeByNumber(int aye) {
        for (int i = 0; i < ayahs.size(); i++) {
            if (ayahs.get(i).verse == aye) {
                currentAyePosition = i;
                break;
            }
        }
        handler.postDelayed(() -> retryScrollToCurrentAye(), 200);

    }

    /**
     * Wraps scrollToCurrentAye so an exception from a missing layout manager is printed instead of
     * escaping the handler task.
     */
    private void retryScrollToCurrentAye() {
        try {
            scrollToCurrentAye();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by file name; returning 0 on a miss means callers cannot tell a miss from a
     * match on row 0.
     */
    private int indexOfAye(String fileName) {
        for (int i = 0; i < ayahs.size(); i++) {
            if (ayahs.get(i).fileName.equals(fileName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Refills ayahs for the current page or surah and refreshes what depends on them. The posted
     * steps run by delay: scroll to the current row at 200 ms, auto-play at 1000 ms, auto-scroll
     * restart at 2000 ms; the last acts only while autoScroll is true, which keeps auto-scroll
     * going from page to page.
     */
    private void loadQuran(String defaultSurAye) {
        DebugLog.print("loadQuran");
        DebugLog.print("currentPositionAye3 " + currentAyePosition);
        DebugLog.print("defaultSurAye " + defaultSurAye);

        // Cleared before loading so an empty query leaves an empty list instead of the previous
        // rows.
        ayahs.clear();
        loadAyesFromDb(defaultSurAye);
        ayeAdapter.notifyDataSetChanged();
        handler.postDelayed(() -> scrollToCurrentAyeLater(), 200);

        // The bookmark icon depends on currentPage, which loadAyesFromDb may have just changed.
        BookmarkHelper.setBookmarkIcon(getContext(), 5, views.imgTopMenuBookmark, currentPage);

        updatePageButtonVisibility();

        applyTheme();

        handler.postDelayed(() -> startAutoScroll(), 2000);
        handler.postDelayed(() -> autoPlayIfRequested(), 1000);
    }

    private void scrollToCurrentAyeLater() {
        scrollToCurrentAye();
    }

    /**
     * Page view (type 1) or an estekhare launch reads one page; any other view type reads one
     * surah. A leading row with verse 0 is dropped. currentAyePosition is then row 0, or the first
     * row of currentSureId when the list starts with another surah, or the row matching
     * defaultSurAye, which wins when given.
     */
    private void loadAyesFromDb(String defaultSurAye) {
        DebugLog.print("getAyatListFromDb " + defaultSurAye);
        ArrayList<AyahText> ayahsDB;
        if (AppPreferences.getQuranViewType(getContext()) == 1 || fromEstekhare) {
            ayahsDB = AyahRepository.getAyahsOnPage(getContext(), currentPage);
        } else {
            ayahsDB = AyahRepository.getAyahsOfSurah(getContext(), currentSureId);
        }

        if (ayahsDB != null && ayahsDB.size() > 0) {
            if (ayahsDB.get(0).verse == 0) {
                ayahsDB.remove(0);
            }
            ayahs.addAll(ayahsDB);
            //fix currentPositionAye
            currentAyePosition = 0;
            // Example: page rows from surahs 2 and 3 with currentSureId 3 select the first surah-3
            // row; if no row has currentSureId, currentSureId becomes the first row's surah and
            // row 0 stays current.
            if (ayahs.get(0).surah != currentSureId) {
                for (int i = 0; i < ayahs.size(); i++) {
                    if (ayahs.get(i).surah == currentSureId) {
                        currentAyePosition = i;
                        break;
                    } else if (i == ayahs.size() - 1) {
                        currentSureId = ayahs.get(0).surah;
                    }
                }
            }

            //set currentPositionAye
            if (!StringUtils.isEmptyOrNull(defaultSurAye)) {
                for (int i = 0; i < ayahs.size(); i++) {
                    if (defaultSurAye.equals(ayahs.get(i).fileName)) {
                        currentAyePosition = i;
                        break;
                    }
                }
            }

            // After a non-empty load currentPage follows the first row, so in surah view it
            // becomes the page where the loaded list starts.
            currentPage = ayahs.get(0).page;
        }
        DebugLog.print("currentSureId " + currentSureId);
        // currentSure is looked up even when no rows were loaded; a null result shows an error
        // toast and finishes the activity.
        currentSure = SurahQuery.getSurah(getContext(), currentSureId);
        if (currentSure != null) {
            DebugLog.print("currentSure.getName() " + currentSure.getText());
            views.txtTopMenuSureName.setText(ViewUtils.toLocalDigits(currentSure.surah) + "- " + currentSure.getText() + " (" + ViewUtils.toLocalDigits(currentSure.getPage()) + ")");
        } else {
            ToastUtils.showToastRes(getContext(), R.string.err_geting_data);
            finish();
        }
    }

    /**
     * With the bottom menu showing, the list keeps 35 dp clear at the bottom and the pager 60 dp;
     * with it hidden, both margins are 0 whatever the theme or fullScreen value.
     */
    private void applyListMargins() {
        LinearLayout.LayoutParams paramsList = (LinearLayout.LayoutParams) views.lstAyeList.getLayoutParams();
        FrameLayout.LayoutParams paramsActionPlay = (FrameLayout.LayoutParams) views.clPageing.getLayoutParams();
        if (bottomMenuVisible) {
            paramsList.setMargins(0, 0, 0, ViewUtils.dpToPxMargin(getContext(), 35));
            paramsActionPlay.setMargins(0, 0, 0, ViewUtils.dpToPxMargin(getContext(), 60));
        } else {
            if (AppPreferences.getQuranTheme(getContext()) == 1) {
                paramsList.setMargins(0, 0, 0, ViewUtils.dpToPxMargin(getContext(), 0));
            } else {
                if (fullScreen) {
                    paramsList.setMargins(0, 0, 0, ViewUtils.dpToPxMargin(getContext(), 0));
                } else {
                    paramsList.setMargins(0, 0, 0, ViewUtils.dpToPxMargin(getContext(), 0));
                }
            }
            paramsActionPlay.setMargins(0, 0, 0, ViewUtils.dpToPxMargin(getContext(), 0));
        }
        views.lstAyeList.setLayoutParams(paramsList);
        views.clPageing.setLayoutParams(paramsActionPlay);

    }

    /**
     * Next shows only for page view (type 1) below page 604 or surah view (type 2) below surah
     * 114; previous shows only for page view above page 1 or surah view above surah 1. Any other
     * view type hides both. Example: type 2 at surah 114 hides next and shows previous.
     */
    private void updatePageButtonVisibility() {
        if (AppPreferences.getQuranViewType(getContext()) != 1 || currentPage >= 604) {
            if (AppPreferences.getQuranViewType(getContext()) != 2 || currentSureId >= 114) {
                views.imgPageNext.setVisibility(View.GONE);
            } else {
                views.imgPageNext.setVisibility(View.VISIBLE);
            }
        } else {
            views.imgPageNext.setVisibility(View.VISIBLE);
        }
        if (AppPreferences.getQuranViewType(getContext()) != 1 || currentPage <= 1) {
            if (AppPreferences.getQuranViewType(getContext()) != 2 || currentSureId <= 1) {
                views.imgPagePrev.setVisibility(View.GONE);
            } else {
                views.imgPagePrev.setVisibility(View.VISIBLE);
            }
        } else {
            views.imgPagePrev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides or shows both menus and the detail bar, and changes the window fullscreen flag only
     * when the fullscreen preference is off, since onCreate already applied that preference.
     * fullScreen flips after the views move, and the margins are recomputed from the new
     * bottomMenuVisible.
     */
    private void toggleFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullScreen) {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            BookmarkHelper.slideView(getContext(), views.llTopMenu, false, true);
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), views.llQuranBottomMenu, false, false);
            views.llQuranSureDetail.setVisibility(View.VISIBLE);
        } else {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            BookmarkHelper.slideView(getContext(), views.llTopMenu, true, true);
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), views.llQuranBottomMenu, true, false);
            views.llQuranSureDetail.setVisibility(View.GONE);
        }
        fullScreen = !fullScreen;
        applyListMargins();
    }

    /**
     * Builds the recitation path from the sound directory, the selected reciter's folder and the
     * ayah file name with .mp3, then shares that file if it exists or shows err_file_not_found.
     * When no reciter is found nothing happens.
     */
    private void playAyeSound(AyahText ayeText) {
        Reciter reciter = Reciter.getReciter(getContext(), AppPreferences.getReciterId(getContext()));
        if (reciter != null) {
            StoragePaths storage = new StoragePaths();
            String ayePath = storage.getSoundDirectory(getContext()) + reciter.folder + "/" + ayeText.fileName + ".mp3";
            if (FileUtils.fileExists(ayePath)) {
                DialogHelper.shareFile(this, ayePath, null);
            } else {
                ToastUtils.showToastRes(getContext(), R.string.err_file_not_found);
            }
        }
    }

    /**
     * Switches the frame, menus, detail bar and pager icons between night and day resources; theme
     * 1 leaves the content body background as applyContentBackground set it. The adapter is
     * refreshed so the rows are bound again under the current mode.
     */
    private void applyTheme() {
        if (AppPreferences.isNightMode(getContext())) {
            if (AppPreferences.getQuranTheme(getContext()) != 1) {
                views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2_night));
            }
            views.flMain.setBackgroundColor(getContext().getResources().getColor(R.color.md_grey_900));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            views.llQuranSureDetail.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_sub_bg_night));
            views.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            views.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_off));
            views.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_off));
        } else {
            if (AppPreferences.getQuranTheme(getContext()) != 1) {
                views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            }
            views.flMain.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_aye_row1));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            views.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            views.llQuranSureDetail.setBackgroundColor(getContext().getResources().getColor(R.color.brand_secondary));
            views.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_on));
            views.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_on));
        }
        ayeAdapter.notifyDataSetChanged();
    }

    /**
     * Theme 1 shows the list without the framed background or padding; other themes add the frame
     * drawable with 20, 25, 20 and 20 dp padding around the list and 25 dp side padding on the
     * detail bar.
     */
    private void applyContentBackground() {
        if (AppPreferences.getQuranTheme(getContext()) == 1) {
            views.llContentBody.setBackgroundResource(0);
            views.llContentBody.setPadding(0, 0, 0, 0);
            views.llQuranSureDetail.setPadding(0, 0, 0, 0);
        } else {
            views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            views.llContentBody.setPadding(
                    ViewUtils.dpToPx(getContext(), 20), ViewUtils.dpToPx(getContext(), 25),
                    ViewUtils.dpToPx(getContext(), 20), ViewUtils.dpToPx(getContext(), 20)
            );
            views.llQuranSureDetail.setPadding(
                    ViewUtils.dpToPx(getContext(), 25), 0,
                    ViewUtils.dpToPx(getContext(), 25), 0
            );
        }
    }


    /**
     * Item order fixes the case numbers in the switch below: 0 auto-scroll, 1 fullscreen, 2
     * rotation, 3 display settings, 4 sound settings; adding or reordering items means updating
     * those cases.
     */
    private void showOptionsDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.auto_scroll),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_auto_scroll)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_full_screen),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_rotate_screen),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_screen_rotation)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_display),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_app_settings_alt)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_sound),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_setting_sound)));


        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setCancelable(true)
                .setInstantSelect(true)
                .setShowIcons(true)
                .setBottomSheet(true)
                .setIconSize(30)
                .setTextSize(((int) getContext().getResources().getDimension(R.dimen.public_size_14)))
                .setSelectedIndex(0)
                .setCompact(true)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_grey_50))
                .setTextColor(R.color.text_primary)
                .setDialogColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int selected) {
                        switch (selected) {
                            case 0: // Auto Scroll
                                if (!isPlayingSound()) {
                                    autoScroll = true;
                                    startAutoScroll();
                                }
                                break;
                            case 1: // Full Screen
                                toggleFullScreen();
                                break;
                            case 2: // Rotate Screen
                                toggleScreenRotation();
                                break;
                            case 3: // View Settings
                                if (!isPlayingSound()) {
                                    try {
                                        // Both settings screens receive the current surah, page
                                        // and ayah file and use RQ_CONFIG_QURAN_SOUND, so
                                        // onActivityResult reloads after either one.
                                        Intent intent = new Intent(getActivity(), ActivityConfigQuran.class);
                                        intent.putExtra("currentSureId", currentSureId);
                                        intent.putExtra("currentPage", currentPage);
                                        intent.putExtra("currentSurAye", ayahs.get(currentAyePosition).fileName);
                                        startActivityForResult(intent, RQ_CONFIG_QURAN_SOUND);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 4: // Sound Settings
                                if (!isPlayingSound()) {
                                    try {
                                        Intent intent = new Intent(getActivity(), ActivityConfigQuranSound.class);
                                        intent.putExtra("currentSureId", currentSureId);
                                        intent.putExtra("currentPage", currentPage);
                                        intent.putExtra("currentSurAye", ayahs.get(currentAyePosition).fileName);
                                        startActivityForResult(intent, RQ_CONFIG_QURAN_SOUND);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Resets the selection to row 0 and stops playback before moving; at page 604 or surah 114 the
     * bound check skips the reload, but the stop and reset still happen. The slide animation is
     * attached after loadQuran refilled the list.
     */
    private void gotoNextPage() {
        currentAyePosition = 0;
        DebugLog.print("gotoPageNext currentPositionAye1 " + currentAyePosition);
        stopPlayback();
        AyeTextFormatter.reset(getContext());

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        if (AppPreferences.getQuranViewType(getContext()) == 1) {
            DebugLog.print("gotoPageNext currentPositionAye2 " + currentAyePosition);
            if (currentPage < 604) {
                currentPage = currentPage + 1;
                loadQuran("");
                views.lstAyeList.setAnimation(anim);
            }
        } else {
            if (currentSureId < 114) {
                currentSureId = currentSureId + 1;
                loadQuran("");
                views.lstAyeList.setAnimation(anim);
            }
        }
    }

    /**
     * Mirror of gotoNextPage, with the opposite slide animation and a lower bound of 1.
     */
    private void gotoPreviousPage() {
        currentAyePosition = 0;
        stopPlayback();
        AyeTextFormatter.reset(getContext());

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        if (AppPreferences.getQuranViewType(getContext()) == 1) {
            if (currentPage > 1) {
                currentPage = currentPage - 1;
                loadQuran("");
                views.lstAyeList.setAnimation(anim);
            }
        } else {
            if (currentSureId > 1) {
                currentSureId = currentSureId - 1;
                loadQuran("");
                views.lstAyeList.setAnimation(anim);
            }
        }
    }

    /**
     * Requests the opposite of the current orientation: portrait becomes landscape, while
     * landscape, square or undefined become portrait. The request stays in force until it is
     * changed again.
     */
    private void toggleScreenRotation() {
        DebugLog.print("handleRotationScreen()");
        switch (getActivity().getResources().getConfiguration().orientation) {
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

    /**
     * Builds one option per reciter of kind 1, with an asset icon and a lock state, then opens the
     * settings dialog at the stored reciter. Its callbacks stop playback when sound, display or
     * paging settings change and reload or restyle the list as needed.
     */
    private void showReciterDialog() {
        ArrayList<Reciter> reciters = Reciter.getReciters(getContext(), 1);
        ArrayList<QuranSettingsDialog.SoundOption> options = new ArrayList<>();

        if (reciters.size() > 0) {
            for (int i = 0; i < reciters.size(); i++) {
                BitmapDrawable icon = null;
                // An image name is needed for an icon; a missing asset falls back to
                // reciter/a105.png, so only reciters without an image name get no icon.
                if (!StringUtils.isEmptyOrNull(reciters.get(i).image) && reciters.get(i).image != null) {

                    String imagePath = "reciter/" + reciters.get(i).image + ".png"; // مسیر تصویر در پوشه assets
                    Bitmap bitmap = ViewUtils.loadBitmapFromAssets(getContext(), imagePath);
                    if (bitmap == null) {
                        bitmap = ViewUtils.loadBitmapFromAssets(getContext(), "reciter/a105.png");
                    }
                    icon = new BitmapDrawable(getContext().getResources(), bitmap);
                }

                // Reciter id 36 is never locked; every other reciter is locked while the
                // ExpireStore reports expiry.
                boolean isLocked = reciters.get(i).id == 36 ? false : ExpireStore.getInstance(getContext()).isExpired();
                options.add(new QuranSettingsDialog.SoundOption(
                        reciters.get(i).id,
                        reciters.get(i).nameFa,
                        icon,
                        isLocked,
                        false
                ));
            }
        }

        // selectedPos starts as the stored reciter id and is turned into that reciter's list index
        // when a match is found.
        int selectedPos = AppPreferences.getReciterId(getContext());
        for (int i = 0; i < reciters.size(); i++) {
            if (reciters.get(i).id == selectedPos) {
                options.get(i).selected = true;
                selectedPos = i;
                break;
            }
        }

        QuranSettingsDialog dialog = new QuranSettingsDialog(getActivity(), 1)
                .setQariOptions(options)
                .setQariPosition(selectedPos)
                .setListener(new QuranSettingsDialog.SettingsListener() {
                    // Repeat is not allowed with play sound composition 1, the same rule
                    // onRepeatClick keeps, so it is switched off and its label reset before
                    // playback stops.
                    @Override
                    public void onSoundSelected() {
                        if (AppPreferences.getRepeatAyeSoundStatus(getContext()) && AppPreferences.getPlaySoundComposition(getContext()) == 1) {
                            AppPreferences.setRepeatAyeSoundStatus(getContext(), false);
                            views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));
                        }
                        stopPlayback();
                    }

                    @Override
                    public void onDisplayChanged() {
                        stopPlayback();
                        ayeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNightModeChanged() {
                        applyTheme();
                    }

                    @Override
                    public void onSoundSettingsClick() {
                        try {
                            Intent intent = new Intent(getActivity(), ActivityConfigQuranSound.class);
                            intent.putExtra("currentSureId", currentSureId);
                            intent.putExtra("currentPage", currentPage);
                            intent.putExtra("currentSurAye", ayahs.get(currentAyePosition).fileName);
                            startActivityForResult(intent, RQ_CONFIG_QURAN_SOUND);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDisplaySettingsClick() {
                        try {
                            Intent intent = new Intent(getActivity(), ActivityConfigQuran.class);
                            intent.putExtra("currentSureId", currentSureId);
                            intent.putExtra("currentPage", currentPage);
                            intent.putExtra("currentSurAye", ayahs.get(currentAyePosition).fileName);
                            startActivityForResult(intent, RQ_CONFIG_QURAN_SOUND);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The view type may have changed, so the list reloads; currentAyePosition is
                    // then forced to 0, overriding what loadAyesFromDb chose, and the scroll
                    // follows 300 ms later.
                    @Override
                    public void onPagingChanged() {
                        stopPlayback();
                        loadQuran("");
                        currentAyePosition = 0;
                        handler.postDelayed(() -> scrollAfterPagingChange(), 300);
                    }

                    private void scrollAfterPagingChange() {
                        scrollToCurrentAye();
                    }

                });

        dialog.show();
    }

    /**
     * Item order fixes the case numbers below: share text, share sound, copy, bookmark toggle,
     * note, translation, dictionary, tafsir. Nothing opens while sound plays.
     */
    private void showAyeContextMenu(AyahText ayahText, int position) {
        if (!isPlayingSound()) {
            ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_text), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_sound), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.copy), null));
            items.add(ayahText.isFavorite(getContext(), 1) ?
                    new SelectOptionsDialog.OptionItem(getString(R.string.bookmark_remove), null) :
                    new SelectOptionsDialog.OptionItem(getString(R.string.bookmark), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.notebook), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.tarjome), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.dictionary), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.tafsir), null));

            new SelectOptionsDialog(getActivity())
                    .setTitle(getString(R.string.options))
                    .setItems(items)
                    .setSelectedIndex(0)
                    .setTextColor(R.color.text_primary)
                    .setDialogColor(R.color.gray_light)
                    .setInstantSelect(true)
                    .setBottomSheet(true)
                    .setShowRadio(false)
                    .setShowIcons(false)
                    .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                        @Override
                        public void onSelect(int selected) {
                            switch (selected) {
                                case 0: // Share Text
                                    // The shared text is the surah name, the ayah text and its
                                    // translation, separated by blank lines.
                                    DialogHelper.shareText(getContext(), "share", getString(R.string.sure) + " " + currentSure.getText() + "\n\n" + ayahText.text + "\n\n" + ayahText.translator);
                                    break;
                                case 1: // Share Sound
                                    playAyeSound(ayahText);
                                    break;
                                case 2: // Copy
                                    // The translation is copied too only when the translation
                                    // display preference is on.
                                    DialogHelper.copyText(getContext(), "copy", AppPreferences.getTarjomehShowStatus(getContext()) ? ayahText.text + " \n\n" + ayahText.translator : ayahText.text);
                                    ToastUtils.showInfoRes(getContext(), R.string.copy_text_done);
                                    break;
                                case 3: // Favorite
                                    // Type-1 bookmarks are keyed by the ayah file; the adapter is
                                    // refreshed after either change so the list shows the new
                                    // state.
                                    if (ayahText.isFavorite(getContext(), 1)) {
                                        BookmarkStore.removeBookmark(getContext(), 1, ayahText.fileName);
                                        ToastUtils.showInfoRes(getContext(), R.string.bookmark_aye_remove);
                                        ayeAdapter.notifyDataSetChanged();
                                    } else {
                                        BookmarkStore.addBookmark(getContext(), 1, ayahText.fileName, 0);
                                        ToastUtils.showInfoRes(getContext(), R.string.bookmark_aye_add);
                                        ayeAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 4: // Notes
                                    showNoteDialog(ayahText, position);
                                    break;
                                case 5: // Translations
                                    Bundle tarjomehBundle = new Bundle();
                                    tarjomehBundle.putInt("page", ayahText.page);
                                    tarjomehBundle.putInt("sure", ayahText.surah);
                                    tarjomehBundle.putInt("aye", ayahText.verse);
                                    ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTarjomeh.class, tarjomehBundle, false);
                                    break;
                                case 6: // Dictionary
                                    Bundle loghatnameBundle = new Bundle();
                                    loghatnameBundle.putInt("sure", ayahText.surah);
                                    loghatnameBundle.putString("sureAye", ayahText.fileName);
                                    ActivityUtils.startActivityWithExtras(getActivity(), ActivityLoghatname.class, loghatnameBundle, false);
                                    break;
                                case 7: // Tafsir
                                    StoragePaths storage = new StoragePaths();
                                    String pathTafsir = storage.getDatabaseDirectory(getContext());
                                    String dbNameTafsir = AppConfig.getInstance().getDbName(getContext(), false, AppPreferences.getTafsirId(getContext()));
                                    // The tafsir screen opens only when the selected tafsir
                                    // database file with the .neo extension exists in the database
                                    // directory; otherwise the download offer is shown.
                                    if (!FileUtils.fileExists(pathTafsir + dbNameTafsir + ".neo")) {
                                        showTafsirDownloadDialog();
                                    } else {
                                        Bundle tafsirBundle = new Bundle();
                                        tafsirBundle.putInt("page", ayahText.page);
                                        tafsirBundle.putInt("sure", ayahText.surah);
                                        tafsirBundle.putInt("aye", ayahText.verse);
                                        ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTafsir.class, tafsirBundle, false);
                                    }
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Custom note editor at 95% of the screen width. setCancelable(false) blocks closing by
     * touching outside, while the key listener still closes it on Back without saving. Save writes
     * or deletes the note and refreshes the adapter; Clear only empties the field.
     */
    private void showNoteDialog(AyahText ayahText, int position) {
        Dialog dialog = new Dialog(getContext());
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_notbook);
        dialog.setCancelable(false);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtBtnPositive = (TextView) dialog.findViewById(R.id.txtBtnPositive);
        TextView txtBtnNegative = (TextView) dialog.findViewById(R.id.txtBtnNegative);
        TextView txtBtnClear = (TextView) dialog.findViewById(R.id.txtBtnClear);
        EditText edtDialogValue = (EditText) dialog.findViewById(R.id.edtDialogValue);
        txtDialogTitle.setText(getString(R.string.notebook) + " - " + getString(R.string.aye) + ayahText.verse);
        DebugLog.print("haveNote: " + NoteQuery.hasNote(getContext(), ayahText.fileName));
        // An existing note is loaded with the cursor placed at its end.
        if (NoteQuery.hasNote(getContext(), ayahText.fileName)) {
            edtDialogValue.setText(NoteQuery.getNoteText(getContext(), ayahText.fileName));
            edtDialogValue.setSelection(edtDialogValue.getText().length());
        }
        // The font is loaded from assets each time the dialog opens and set on every text view of
        // the dialog.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BShabnam.ttf");
        txtDialogTitle.setTypeface(typeface);
        txtBtnPositive.setTypeface(typeface);
        txtBtnNegative.setTypeface(typeface);
        txtBtnClear.setTypeface(typeface);
        edtDialogValue.setTypeface(typeface);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });
        txtBtnPositive.setOnClickListener(v -> {
            // save a non-empty note, or delete an existing one when the text was cleared
            if (NoteQuery.hasNote(getContext(), ayahText.fileName) || edtDialogValue.getText().toString().length() > 0) {
                if (edtDialogValue.getText().toString().length() > 0) {
                    NoteQuery.addNote(getContext(), ayahText.fileName, edtDialogValue.getText().toString().trim());
                } else {
                    NoteQuery.deleteNote(getContext(), ayahText.fileName);
                }
                ayeAdapter.notifyDataSetChanged();
            }
            dialog.dismiss();
        });
        txtBtnNegative.setOnClickListener(v -> dialog.dismiss());
        txtBtnClear.setOnClickListener(v -> edtDialogValue.setText(""));
        dialog.show();
    }

    /**
     * Null-safe stop used before navigation and reloads; it leaves the play icon to the callers.
     */
    private void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Auto-scroll step that moves to the next page or surah, or stops auto-scroll at page 604 or
     * surah 114. Either way autoScrollNextPending is cleared so the next end of list can schedule
     * again; when it moves, the startAutoScroll posted by loadQuran keeps the loop going.
     */
    private void autoScrollAdvance() {
        currentAyePosition = 0;
        AyeTextFormatter.reset(getContext());
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        if (AppPreferences.getQuranViewType(getContext()) == 1) {
            DebugLog.print("QURAN_VIEW_TYPE_PAGING currentPage " + currentPage);
            if (currentPage < 604) {
                currentPage = currentPage + 1;
                loadQuran("");
                views.lstAyeList.setAnimation(anim);
                autoScrollNextPending = false;
            } else {
                stopAutoScroll(false);
                autoScrollNextPending = false;
            }
        } else {
            DebugLog.print("QURAN_VIEW_TYPE_SURE currentSureId " + currentSureId);
            if (currentSureId < 114) {
                currentSureId = currentSureId + 1;
                loadQuran("");
                views.lstAyeList.setAnimation(anim);
                autoScrollNextPending = false;
            } else {
                stopAutoScroll(false);
                autoScrollNextPending = false;
            }
        }
    }

    /**
     * Shown for FileNotFound errors: the positive button opens the download screen and finishes
     * this one; cancel does nothing.
     */
    private void showDownloadRequiredDialog() {
        InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setPositiveText(getContext().getString(R.string.download))
                .setMessage(getString(R.string.err_galretia_file_dl))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(getActivity(), ActivityDownload.class, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * Shown from canPlay; the positive button opens the payment screen and finishes this activity.
     */
    private void showActivationDialog() {
        InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setBottomSheet(true)
                .setMessage(getString(R.string.msg_active_app_quran))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        DebugLog.print("showDialogActiveApp ");
                        ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * The positive button opens the download details screen with type 2; cancel only closes the
     * dialog.
     */
    private void showTafsirDownloadDialog() {
        InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setBottomSheet(true)
                .setMessage(getString(R.string.err_tafsir_select_db))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        Bundle params = new Bundle();
                        params.putInt("type", 2);
                        ActivityUtils.startActivityWithExtras(getActivity(), ActivityDownloadDetail.class, params, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * Runs 1000 ms after each loadQuran but acts only once, since the flag is cleared first, so
     * later reloads do not restart recitation. The row to play is read before the verse-0 check.
     */
    private void autoPlayIfRequested() {
        if (autoPlay) {
            autoPlay = false;
            if (ayahs.size() > 0) {
                AyahText ayahText = ayahs.get(currentAyePosition);
                DebugLog.print("AutoPlay start " + ayahText.fileName);
                if (ayahText.verse == 0 && ayahText.fileName.contains("000")) {
                    currentAyePosition = 0;
                }
                if (player != null) {
                    updatePlayButton(false);
                    VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                    player.playAye(ayahText.fileName, currentPage);
                }
            }
        }
    }

    /**
     * true shows the play icon and false the pause icon; runOnUiThread runs the change at once
     * when already on the UI thread and posts it there otherwise.
     */
    private void updatePlayButton(Boolean isPlayHidden) {
        runOnUiThread(() -> onPlayStateChanged(isPlayHidden));
    }

    /**
     * Besides the icon, the repeat label shows the stored count only when the play icon is shown,
     * the player is in STOP and repeat is on; in every other case it shows repeat_zero. The pager
     * buttons are visible only together with the play icon.
     */
    private void onPlayStateChanged(Boolean isPlayHidden) {
        Drawable icon = ResourcesCompat.getDrawable(getContext().getResources(),
                isPlayHidden ? R.drawable.ic_player_play : R.drawable.ic_pause_24, null);
        views.imgBottomMenuPlay.setImageDrawable(icon);
        String repeat = getContext().getResources().getString(R.string.repeat_zero);
        if (isPlayHidden && player.getState().equals("STOP")) {
            DebugLog.print("changeBottomMenuPlay");
            if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
                repeat = getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(AppPreferences.getRepeatAyeSound(getContext())));
            }
            views.txtBottomMenuRepeatNum.setText(repeat);
        } else {
            views.txtBottomMenuRepeatNum.setText(repeat);
        }
        views.clPageing.setVisibility(isPlayHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets autoScroll back on, because stopAutoScroll cleared it, then starts again.
     */
    private void resumeAutoScroll() {
        autoScroll = true;
        startAutoScroll();
    }

    /**
     * Guard with a side effect: while playing it shows stop_play_sound and returns true, so it
     * belongs only where that toast is wanted.
     */
    private Boolean isPlayingSound() {
        if (player != null && player.getState().equals("PLAY")) {
            ToastUtils.showToastRes(getContext(), R.string.stop_play_sound);
            return true;
        }
        return false;

    }

    /**
     * A new scroller is built on each start so the current speed preference applies; the first
     * scroll toward the last row begins 1000 ms later.
     */
    private void restartAutoScrollFromCurrentPosition() {
        pageSmoothScroller = new AutoScroller(getContext(), AppPreferences.getAutoScrollSpeed(getContext())) {
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };
        handler.postDelayed(() -> smoothScrollToLastAye(), 1000);
    }

    /**
     * Set while an autoScrollAdvance is posted, so scheduleAutoScrollNext does not post a second
     * one; autoScrollAdvance clears it.
     */
    private boolean autoScrollNextPending = false;
    /**
     * Listener added by startAutoScroll, kept so it can be removed before a new one is added and
     * when auto-scroll stops.
     */
    private RecyclerView.OnScrollListener autoScrollListener;

    /**
     * Waits before turning the page in proportion to the last row's text length: one second per 10
     * characters with integer division, clamped to 5 to 15 seconds. Examples: 87 characters give
     * 8000 ms; 30 give 3000, raised to 5000; 200 give 20000, lowered to 15000. An empty list uses
     * 20 characters, giving 5000 ms.
     */
    private void scheduleAutoScrollNext() {
        if (autoScrollNextPending) return;
        autoScrollNextPending = true;
        int aye_len = 20;
        if (ayahs.size() > 0) {
            aye_len = ayahs.get(ayahs.size() - 1).text.length();
        }
        int page_time = (aye_len / 10) * 1000;
        page_time = Math.max(page_time, 5000);
        page_time = Math.min(page_time, 15000);
        DebugLog.print("autoScrollGotoNext delay " + page_time);
        handler.postDelayed(() -> autoScrollAdvance(), page_time);
    }


    /**
     * Aims the auto-scroll scroller at the last row; with an empty list the target is -1, and any
     * exception is printed.
     */
    private void smoothScrollToLastAye() {
        try {
            pageSmoothScroller.setTargetPosition(ayahs.size() - 1);
            RecyclerView.LayoutManager layoutManager = views.lstAyeList.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            layoutManager.startSmoothScroll(pageSmoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder filled by the ViewInjector set up in onCreate; each field is a view of the
     * activity_quran layout.
     */
    private class ActivityViews {
        FrameLayout flMain;
        LinearLayout llContent;
        LinearLayout llTopMenu;
        LinearLayout llContentBody;
        RecyclerView lstAyeList;
        ImageView imgActionBarBack;
        ImageView imgActionBarGuide;
        ImageView imgTopMenuFullScreenExit;
        ImageView imgTopMenuBookmark;
        TextView txtTopMenuSureName;
        ImageView imgTopMenuAutoScroll;
        ImageView imgTopMenuMoreAction;

        //quran_sure_detail
        ConstraintLayout llQuranSureDetail;
        LinearLayout llTopMenuFullScreenExit;
        TextView txtQuranSureDetailJuz;
        TextView txtQuranSureDetailHezb;
        TextView txtQuranSureDetailAye;
        TextView txtQuranSureDetailPage;

        //quran_bottom_menu
        LinearLayout llQuranBottomMenu;
        LinearLayout llBottomMenuRepeat;
        TextView txtBottomMenuRepeatNum;
        SeekBar sbBottomMenuProgressBar;
        ImageView imgBottomMenuSetting;

        //controller
        ImageView imgPageNext;
        ConstraintLayout clPageing;
        ImageView imgBottomMenuPlay;
        ImageView imgPagePrev;
    }


    /**
     * Back first leaves fullscreen; if auto-scroll was running, it is stopped for the layout
     * change and resumed 200 ms later. Only outside fullscreen does the activity set its result
     * and finish.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen && autoScroll) {
            stopAutoScroll(false);
            toggleFullScreen();
            handler.postDelayed(() -> resumeAutoScroll(), 200);
        } else if (fullScreen) {
            toggleFullScreen();
        } else {
            // For the group telralor archive, the current page is returned. For the personal telralor,
            // the surah and the last visible ayah file are returned. If the list is empty, the
            // exception is swallowed and no result is set.
            if (fromTelralorGroupArchive) {
                Intent intent = new Intent();
                intent.putExtra("telralorId", telralorId);
                intent.putExtra("page", currentPage);
                setResult(RESULT_OK, intent);
            } else if (fromTelralorPersonal) {
                // Clamps -1, the value for no fully visible row, to row 0.
                lastVisibleAyePosition = Math.max(lastVisibleAyePosition, 0);
                try {
                    Intent intent = new Intent();
                    intent.putExtra("telralorId", telralorId);
                    intent.putExtra("sureId", currentSureId);
                    intent.putExtra("suraye", ayahs.get(lastVisibleAyePosition).fileName);
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Missing extras leave the field defaults. Both telralor flags read "telralorId", and the later one
     * wins.
     */
    private String readIntentExtras() {
        String defaultSurAye = "";
        Bundle params = getIntent().getExtras();
        if (params != null) {
            if (params.containsKey("page")) {
                currentPage = params.getInt("page");
            }
            if (params.containsKey("sure")) {
                currentSureId = params.getInt("sure");
            }
            // surAye is only returned, not stored, so just the first loadQuran uses it.
            if (params.containsKey("surAye")) {
                defaultSurAye = params.getString("surAye");
                DebugLog.print("defaultSurAye: " + defaultSurAye);
            }
            if (params.containsKey("endSurAye")) {
                endSurAye = params.getString("endSurAye");
                DebugLog.print("endSurAye: " + endSurAye);
            }
            if (params.containsKey("estekhare1")) {
                fromEstekhare = params.getBoolean("estekhare1");
            }
            if (params.containsKey("fromTelralorGroupArchive")) {
                fromTelralorGroupArchive = params.getBoolean("fromTelralorGroupArchive");
                telralorId = params.getInt("telralorId");
            }
            if (params.containsKey("fromTelralorPersonal")) {
                fromTelralorPersonal = params.getBoolean("fromTelralorPersonal");
                telralorId = params.getInt("telralorId");
            }
        }
        return defaultSurAye;
    }


    /**
     * Starts or restarts auto-scroll when it is enabled and no sound plays; the playing check
     * shows its toast when it blocks. The new listener replaces any earlier one so only one drives
     * the loop.
     */
    private void startAutoScroll() {
        if (autoScroll && !isPlayingSound()) {
            ToastUtils.showInfoRes(getContext(), R.string.auto_scroll_active);
            restartAutoScrollFromCurrentPosition();
            if (autoScrollListener != null) {
                views.lstAyeList.removeOnScrollListener(autoScrollListener);
            }
            autoScrollListener = new RecyclerView.OnScrollListener() {
                private boolean advanceScheduled = false;

                @Override
                public void onScrollStateChanged(RecyclerView rv_2, int i) {
                    super.onScrollStateChanged(rv_2, i);
                    DebugLog.print("onScrollStateChanged newState: " + i);
                    // When scrolling settles (state 0, SCROLL_STATE_IDLE) with the last row
                    // visible, the page turn is scheduled once; settling anywhere else restarts
                    // the smooth scroll toward the end. A new drag (state 1,
                    // SCROLL_STATE_DRAGGING) allows scheduling again.
                    if (i == 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) views.lstAyeList.getLayoutManager();
                        int lastVisibleItem = (layoutManager != null) ? layoutManager.findLastVisibleItemPosition() : 0;
                        if (lastVisibleItem >= (ayeAdapter.getItemCount() - 1)) {
                            if (!advanceScheduled) {
                                scheduleAutoScrollNext();
                                advanceScheduled = true;
                            }
                        } else {
                            try {
                                pageSmoothScroller.setTargetPosition(ayahs.size() - 1);
                                views.lstAyeList.getLayoutManager().startSmoothScroll(pageSmoothScroller);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (i == 1) {
                        advanceScheduled = false;
                    }
                }
            };
            views.lstAyeList.addOnScrollListener(autoScrollListener);
            views.imgTopMenuAutoScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when auto-scroll is off. Otherwise it hides the icon, removes the listener and
     * stops any running smooth scroll, with the toast only when asked.
     */
    private void stopAutoScroll(Boolean isMessageShow) {
        if (autoScroll) {
            views.imgTopMenuAutoScroll.setVisibility(View.GONE);
            autoScroll = false;
            if (autoScrollListener != null) {
                views.lstAyeList.removeOnScrollListener(autoScrollListener);
                autoScrollListener = null;
            }
            views.lstAyeList.stopScroll();
            if (isMessageShow) {
                ToastUtils.showInfoRes(getContext(), R.string.auto_scroll_deactive);
            }
        }
    }

    /**
     * Handles only results from the config screens with RESULT_OK and data; missing extras keep
     * the current surah and page. The ayah is located after loadQuran because the load resets
     * currentAyePosition, and a missing currentSurAye gives row 0. The repeat label, volume,
     * background and theme are then reread from preferences.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_CONFIG_QURAN_SOUND && resultCode == RESULT_OK && data != null) {
            try {
                currentSureId = data.getIntExtra("currentSureId", currentSureId);
                currentPage = data.getIntExtra("currentPage", currentPage);
                String surAye = data.getStringExtra("currentSurAye");
                loadQuran("");
                currentAyePosition = indexOfAye(surAye);
                DebugLog.print("onActivityResult currentPositionAye: " + currentAyePosition);
                handler.postDelayed(() -> scrollAfterResult(), 300);

                if (AppPreferences.getRepeatAyeSoundStatus(getContext())) {
                    views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_num).replace("num", ViewUtils.toLocalDigits(AppPreferences.getRepeatAyeSound(getContext()))));
                } else {
                    views.txtBottomMenuRepeatNum.setText(getContext().getResources().getString(R.string.repeat_zero));
                }

                VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                applyContentBackground();
                applyTheme();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scrollAfterResult() {
        scrollToCurrentAye();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.print("onResume ActivityQuran");
    }

    /**
     * Pending handler tasks are removed first so none touches views afterwards. The current row's
     * file then replaces the type-6 bookmarks, the shared player is stopped and released, and the
     * playback notification is cancelled when notification control is enabled.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        try {
            if (ayahs.size() > 0 && currentAyePosition < ayahs.size()) {
                BookmarkStore.removeBookmarksByType(getContext(), 6);
                BookmarkStore.addBookmark(getContext(), 6, ayahs.get(currentAyePosition).fileName, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.stop();
        player = null;
        if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
            NotificationPlaySound.cancelNotification();
        }
        super.onDestroy();
    }
}
