/*
 * Shows the rows of one item in a scrolling list and lets the user page between items,
 * auto-scroll, go full screen, rotate, switch theme and play the item's audio. onCreate reads the
 * launch extras, looks up the Chapter with ItemDao, wires the adapter, then builds the UI in a
 * fixed order, and loadItems fills the row list from LineDao. Paging swaps itemId and chapter,
 * reloads the rows and refreshes the header. One static AudioPlayer reports back through callbacks
 * that drive the seek bar, play icon and notification, and while it is in the "PLAY" state paging
 * and settings are refused.
 */
package com.obvaria.brarano.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import app.prefs.AppPreferences;
import app.prefs.AyeTextFormatter;
import app.prefs.BookmarkHelper;
import app.bookmark.BookmarkStore;
import app.galretia.adapter.GalretiaDetailAdapter;
import app.model3.Chapter;
import app.model3.Chapter2;
import app.model3.Translation;
import app.quran.settings.QuranSettingsDialog;
import app.store.ItemDao;
import app.store.LineDao;
import app.store.MadahDao;
import app.ui.adapter.AutoScroller;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.DialogHelper;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import player.AudioPlayer;
import player.PlayerCallback;
import player.VolumeHelper;
import storage.prefs.ExpireStore;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Holds the state of the item being shown: itemId, its chapter and the rows list shared with the
 * adapter. Every method below reads the views holder, so it must be filled first, which onCreate
 * does through the ViewInjector.
 */
public class ActivityGalretiaDetail extends NAppCompatActivity {
    /**
     * Created once in onCreate around the same items list. Every change to that list is followed
     * by notifyDataSetChanged on this adapter.
     */
    private GalretiaDetailAdapter adapter = null;

    /**
     * The same list instance is handed to the adapter, so loadItems clears and refills it in place
     * and never assigns a new list; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<Translation> items = new ArrayList<Translation>();
    /**
     * Built in onCreate and not cancelable by the user. Only the player's onFileMissing and
     * onError callbacks show or dismiss it.
     */
    private ProgressDialog downloadDialog;
    /**
     * Metadata of the current item, replaced on each page change. It stays null when ItemDao.find
     * returns nothing, and several handlers read it without a null check.
     */
    Chapter chapter = null;

    /**
     * position is the row scrolled to after a load. It comes from the "position" extra and is
     * reset to 0 whenever the page changes or settings are reset.
     */
    private int itemId = 1, position = 0;
    /**
     * Set from the "paging" extra. When false, updateSurahHeader keeps the next and previous
     * buttons GONE.
     */
    private boolean pagingEnabled = true;
    /**
     * This flag and searchText are read only once, when the adapter is built in onCreate.
     */
    private boolean searchArabic = false;
    private String searchText = "";
    /**
     * Boxed Booleans, so they are compared by value only through unboxing in if tests. fullScreen
     * and menuVisible change together in toggleFullScreen, and autoScrolling gates the scroll
     * listener.
     */
    private Boolean autoScrolling = false, fullScreen = false, lockNavigation = false, menuVisible = true;
    /**
     * smoothScroller is built once with the default speed and serves scrollToPosition.
     * autoScroller is rebuilt on each startAutoScroll with the speed preference.
     */
    private RecyclerView.SmoothScroller autoScroller, smoothScroller;
    /**
     * Kept so that the previous listener can be removed before a new one is added. Without this,
     * repeated auto-scroll starts would stack listeners that each restart the scroll.
     */
    private RecyclerView.OnScrollListener autoScrollListener;
    /**
     * Static, so the player outlives this instance. Every initPlayer call replaces it with a new
     * player bound to the newest activity's callbacks.
     */
    public static AudioPlayer soundPlayer;
    private GalretiaDetailViews views;
    /**
     * Filled by the ViewInjector through setTarget in onCreate. No field here is assigned anywhere
     * else in the class.
     */
    private class GalretiaDetailViews {
        LinearLayout llTopMenu;
        ConstraintLayout clPageing;
        FrameLayout llQuranBottomMenu;
        FrameLayout flMain;
        ImageView imgActionBarBack, imgActionBarGuide;
        ImageView imgTopMenuBookmark, imgTopMenuAutoScroll, imgTopMenuMoreAction;
        ImageView imgPageNext, imgPagePrev;
        ImageView imgBottomMenuSetting, imgBottomMenuPlay;
        SeekBar sbBottomMenuProgressBar;
        TextView txtBottomMenuProgressBarTime, txtBottomMenuProgressBarTimeTotal;
        LinearLayout llQuranTopMenu, llContent;
        LinearLayout llContentBody;
        TextView txtTopMenuSureName;
        RecyclerView lstGalretiaDetail;
    }

    //region BindViews
    private void bindListeners() {
        // A tap on the content area toggles full screen, the same as tapping a row.
        views.llContent.setOnClickListener(this::onLayoutClick);
        // The play button cycles through three cases using the player's string state. "PLAY"
        // pauses, "PAUSE" resumes, and any other state starts playback from the beginning.
        views.imgBottomMenuPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is static and is set by initPlayer, which runs after this listener is
                // bound. The check covers the case where no player exists yet.
                if (soundPlayer != null) {
                    if (soundPlayer.getState().equals("PLAY")) {
                        soundPlayer.pause();
                        // true means show the play glyph, since audio is now paused; false shows
                        // the pause glyph.
                        setPlayIcon(true);
                    } else if (soundPlayer.getState().equals("PAUSE")) {
                        soundPlayer.resume();
                        setPlayIcon(false);
                    } else {
                        setPlayIcon(false);
                        // The loudness preference is applied before each fresh start only; resume
                        // keeps the current volume.
                        VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                        soundPlayer.play(chapter.getNumber());
                    }
                }
            }
        });

        views.imgTopMenuBookmark.setOnClickListener(this::onBookmarkClick);
        views.imgTopMenuAutoScroll.setOnClickListener(this::onAutoScrollClick);
        views.imgBottomMenuSetting.setOnClickListener(this::onSettingClick);

        views.imgTopMenuMoreAction.setOnClickListener(this::onMoreActionClick);

        views.imgPageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paging is refused with a toast while audio is playing. Auto-scroll is stopped
                // quietly first, so its idle listener does not keep driving the list of the newly
                // loaded page.
                if (!isPlayingBlocked()) {
                    if (autoScrolling) stopAutoScroll(false);
                    goNextPage();
                }
            }
        });
        views.imgPagePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingBlocked()) {
                    if (autoScrolling) stopAutoScroll(false);
                    goPrevPage();
                }
            }
        });
    }
    /**
     * Tooltips for three menu buttons. Any failure is only printed, so the header still refreshes.
     */
    private void setHelpTooltips() {
        try {
            TooltipCompat.setTooltipText(views.imgTopMenuMoreAction, getString(R.string.help_view_more_options));
            TooltipCompat.setTooltipText(views.imgTopMenuBookmark, getString(R.string.help_view_last_view));
            TooltipCompat.setTooltipText(views.imgBottomMenuSetting, getString(R.string.help_view_setting_quran));
        } catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Creates a new player whose callbacks update this screen. Callbacks may arrive off the UI
     * thread, which is why the toast, stopPlayback and setPlayIcon all post their view work
     * through runOnUiThread.
     */
    private void initPlayer() {
        soundPlayer = new AudioPlayer(getContext(), new PlayerCallback() {
            @Override
            public void onError(final String message) {
                DebugLog.print("onPlayError: " + message);
                // The download dialog is dismissed before the UI is reset, so an error during a
                // fetch does not leave it on screen.
                if (downloadDialog != null) downloadDialog.dismiss();
                stopPlayback();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmptyOrNull(message))
                            ToastUtils.showToast(getContext(), message);
                        else
                            ToastUtils.showToastResource(getContext(), R.string.err_unknown);
                    }
                });
            }

            @Override
            public void onProgress(int duration, int currentPosition) {
                // The seek bar range is 0 to 100 (setMenuSizes), so this value is treated as a
                // percentage of the duration. Both times are reformatted on every tick.
                int perecent = ViewUtils.calculateProgress(currentPosition, duration);
                views.sbBottomMenuProgressBar.setProgress(perecent);
                views.txtBottomMenuProgressBarTime.setText(ViewUtils.formatTime(currentPosition) + "");
                views.txtBottomMenuProgressBarTimeTotal.setText(ViewUtils.formatTime(duration) + "");
            }

            @Override
            public void onSeek(int duration) {
                DebugLog.print("onInit: " + String.valueOf(duration));
                setPlayIcon(false);
            }

            @Override
            public void onFileMissing(boolean show) {
                DebugLog.print("onDownloadState: " + show);
                if (downloadDialog != null) {
                    if (show) {
                        downloadDialog.show();
                    } else {
                        downloadDialog.dismiss();
                        stopPlayback();
                        new InfoDialog(getActivity())
                                .setTitle(getString(R.string.err))
                                .setCancelable(true)
                                .setShowNegative(true)
                                .setShowPositive(true)
                                .setListener(new InfoDialog.InfoListener() {
                                    @Override
                                    public void onSuccess() {
                                        DebugLog.print("" + chapter.getPosition());
                                        DebugLog.print("" + chapter.getWordOffsets()[chapter.getPosition()]);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("itemid", itemId);
                                        // Uses the same "itemid" key that onCreate reads, passing
                                        // the current itemId.
                                        ActivityUtils.startActivityWithExtras(getActivity(), ActivityDownloadDetailGalretiaSound.class, bundle, false);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .setMessage(getString(R.string.err_galretia_file_dl))
                                .show();
                    }
                }
            }

            @Override
            public void onStateChanged(int state, String message) {
                DebugLog.print("onStateChange: " + itemId + " - " + soundPlayer.getState());
                if (state == 1 || state == 2) {
                    if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
                        String title = chapter.getName();
                        // The notification is posted only when the preference allows it. It uses
                        // the chapter name as title and the callback's message as text.
                        NotificationPlaySound.showNotification(ActivityGalretiaDetail.this, 4, title, message);
                    }
                    // The icon follows the player's string state, not the numeric state, so both
                    // states 1 and 2 can show either glyph.
                    if (soundPlayer.getState().equals("PLAY")) {
                        setPlayIcon(false);
                    } else {
                        setPlayIcon(true);
                    }
                } else {
                    stopPlayback();
                }
            }

            @Override
            public Boolean canPlay(Chapter chapter) {
                if ((chapter.getNumber() >= 10 && chapter.getNumber() <= 16) || !ExpireStore.getInstance(getContext()).isExpired()) {
                    return true;
                } else {
                    showSubscriptionDialog();
                    return false;
                }
            }
        });
    }
    //endregion

    private void setMenuSizes() {
        // Heights are stored as dp integers in resources and converted to pixels here, so the
        // menus scale with screen density.
        views.llQuranTopMenu.getLayoutParams().height = ViewUtils.dpToPixels(getContext(), getContext().getResources().getInteger(R.integer.topMenuHeight));
        views.llQuranBottomMenu.getLayoutParams().height = ViewUtils.dpToPixels(getContext(), getContext().getResources().getInteger(R.integer.bottomMenuHeight));
        // Fixes the seek bar range at 0 to 100, which matches the percentage from onProgress and
        // the value passed to seekTo.
        views.sbBottomMenuProgressBar.setProgress(0);
        views.sbBottomMenuProgressBar.setMax(100);
    }
    /**
     * Runs at creation and after each page change. It refreshes the title, back and guide handlers
     * and the bookmark icon, and shows the audio controls only for chapters whose getFavorite is
     * true.
     */
    private void updateSurahHeader() {
        if (chapter != null) {
            views.txtTopMenuSureName.setText(chapter.getName());

            views.imgActionBarBack.setOnClickListener(this::onBackClick5);
            views.imgActionBarGuide.setOnClickListener(this::onGuideClick);
            BookmarkHelper.setBookmarkIcon(getContext(), 4, views.imgTopMenuBookmark, chapter.getNumber());

            // INVISIBLE rather than GONE in the else branch keeps the bottom menu's layout the
            // same for both kinds of item.
            if (chapter.getFavorite()) {
                views.imgBottomMenuPlay.setVisibility(View.VISIBLE);
                views.txtBottomMenuProgressBarTime.setVisibility(View.VISIBLE);
                views.sbBottomMenuProgressBar.setVisibility(View.VISIBLE);
                views.txtBottomMenuProgressBarTimeTotal.setVisibility(View.VISIBLE);
                views.sbBottomMenuProgressBar.setProgress(0);
                views.sbBottomMenuProgressBar.setMax(100);
                DebugLog.logInfo(AppPreferences.getGalretiaConfigSelection(getContext(), chapter.getNumber()) + " -- " + chapter.getPosition() + " -- " + chapter.getWordOffsets()[chapter.getPosition()]);
                // Seeks only when the finger is lifted, passing the 0 to 100 progress straight to
                // the player; dragging alone does nothing.
                views.sbBottomMenuProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {soundPlayer.seekTo(seekBar.getProgress()); }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
                });
            } else {
                views.imgBottomMenuPlay.setVisibility(View.INVISIBLE);
                views.txtBottomMenuProgressBarTime.setVisibility(View.INVISIBLE);
                views.sbBottomMenuProgressBar.setVisibility(View.INVISIBLE);
                views.txtBottomMenuProgressBarTimeTotal.setVisibility(View.INVISIBLE);
            }
        }

        // The page buttons show only while paging is enabled.
        views.imgPagePrev.setVisibility(pagingEnabled ? View.VISIBLE : View.GONE);
        views.imgPageNext.setVisibility(pagingEnabled ? View.VISIBLE : View.GONE);
        // Tooltips are set again on every header refresh.
        setHelpTooltips();
    }
    /**
     * First jumps instantly to the row, then 100 ms later starts a smooth scroll to the same row.
     * The delay gives the list time to lay out; a snap preference of -1 equals
     * LinearSmoothScroller.SNAP_TO_START, so the target row settles at the top.
     */
    private void scrollToPosition() {
        views.lstGalretiaDetail.getLayoutManager().scrollToPosition(this.position);
        ApplicationLoader
                .getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Failures here are ignored, so a missing layout manager only skips the
                        // final alignment.
                        try {
                            smoothScroller.setTargetPosition(position);
                            views.lstGalretiaDetail.getLayoutManager().startSmoothScroll(smoothScroller);
                        } catch (Exception ignored) {}
                    }
                }, 100);
    }
    /**
     * With the menus shown, the list keeps 43 dp at the bottom and the paging buttons sit 55 dp
     * up, above the bottom menu. With the menus hidden, these become 15 dp and 0. The params are
     * set back so the views lay out again.
     */
    private void applyListMargins() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.lstGalretiaDetail.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) views.clPageing.getLayoutParams();
        if (menuVisible) {
            params.setMargins(0, ViewUtils.floatDpToPixels(getContext(), 10.0F), 0, ViewUtils.floatDpToPixels(getContext(), 43.0F));
            layoutParams.setMargins(0, 0, 0, ViewUtils.floatDpToPixels(getContext(), 55.0F));
        } else {
            params.setMargins(0, ViewUtils.floatDpToPixels(getContext(), 10.0F), 0, ViewUtils.floatDpToPixels(getContext(), 15.0F));
            layoutParams.setMargins(0, 0, 0, ViewUtils.floatDpToPixels(getContext(), 0.0F));
        }
        views.lstGalretiaDetail.setLayoutParams(params);
        views.clPageing.setLayoutParams(layoutParams);
    }
    /**
     * Toggles the bookmark for this chapter number under type 4, the same type updateSurahHeader
     * uses to draw the icon.
     */
    private void onBookmarkClick(View v) {
        BookmarkHelper.toggleBookmark(getContext(), 4, views.imgTopMenuBookmark, chapter.getNumber());
    }
    /**
     * The auto-scroll icon is visible only while scrolling, so tapping it stops the scroll with a
     * toast.
     */
    private void onAutoScrollClick(View v) { stopAutoScroll(true); }
    private void onSettingClick(View v) { if (!isPlayingBlocked()) showSoundOptions(); }
    private void onMoreActionClick(View v) { showMoreOptions(); }
    private void onBackClick5(View v) { onBackPressed(); }
    /**
     * Opens the video player with a fixed key for this screen under "url".
     */
    private void onGuideClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "AcGalretiaDetail");
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityVideoPlayer.class, bundle, false);
    }

    /**
     * Builds one option per Chapter2 that MadahDao lists for itemId. Each option has an image
     * loaded from assets as "reciter/a" plus the id plus ".png", and falls back to a105.png when
     * that asset is missing.
     */
    private void showSoundOptions() {
        ArrayList<Chapter2> items = MadahDao.listChapters(getContext(), itemId, false);
        ArrayList<QuranSettingsDialog.OptionItem> qaris = new ArrayList<>();
        int index = 0;
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Bitmap bitmap = ViewUtils.loadBitmapFromAssets(getContext(), "reciter/a" + items.get(i).getId() + ".png");
                if (bitmap == null) {
                    bitmap = ViewUtils.loadBitmapFromAssets(getContext(), "reciter/a105.png");
                }
                BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                boolean lock = false;
                // The lock uses the same rule as canPlay. Numbers 10 to 16 are never locked;
                // others are locked once ExpireStore reports expired.
                if (chapter.getNumber() < 10 || chapter.getNumber() > 16) {
                    lock = ExpireStore.getInstance(getContext()).isExpired();
                }
                qaris.add(new QuranSettingsDialog.OptionItem(items.get(i).getId(), items.get(i).getTitle(), drawable, lock, false));
            }
            // The stored selection is clamped: values above 14 become 0. For example, stored 3
            // with five options marks option 3, while stored 20 becomes 0 and marks the first. A
            // value at or beyond the option count marks nothing.
            index = AppPreferences.getGalretiaConfigSelection(getContext(), itemId);
            if (index > 14) index = 0;
            if (index != 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == index) {
                        qaris.get(i).selected = true;
                        break;
                    }
                }
            } else {
                qaris.get(0).selected = true;
            }
        }

        new QuranSettingsDialog(getActivity(), itemId)
                .setQariOptions(qaris)
                .setQariSelected(index)
                .setListener(new QuranSettingsDialog.SettingsListener() {
                    @Override
                    public void onQariSelected(int index) {
                        // An index is accepted only if it is within wordOffsets. Playback is then
                        // stopped so the next play starts with the new position.
                        if (chapter != null && index < chapter.getWordOffsets().length) {
                            chapter.setPosition(index);
                            stopPlayback();
                        }
                    }

                    @Override
                    public void onSettingsChanged() {
                        // Stops audio and redraws every row so changed settings take effect at
                        // once.
                        stopPlayback();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNightModeChanged() {
                        applyTheme();
                    }

                    @Override
                    public void onReset() {
                        stopPlayback();
                        loadItems();
                        ApplicationLoader
                                .getHandler()
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        position = 0;
                                        scrollToPosition();
                                    }
                                }, 300);
                    }

                    @Override
                    public void onDisplaySettingsClick() {
                        Intent intent = new Intent(getActivity(), ActivityConfigGalretia.class);
                        intent.putExtra("itemid", itemId);
                        // Request code 2 is the only code that onActivityResult handles. Both
                        // settings screens use it so their results reload the rows.
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onSoundSettingsClick() {
                        Intent intent = new Intent(getActivity(), ActivityConfigGalretiaSound.class);
                        intent.putExtra("itemid", itemId);
                        startActivityForResult(intent, 2);
                    }
                })
                .show();
    }
    /**
     * Sets the flag, then starts a smooth scroll toward the last row after one second, using the
     * speed preference. Each time the list goes idle the listener restarts the scroll, until the
     * last row is visible.
     */
    private void startAutoScroll() {
        autoScrolling = true;
        ToastUtils.showInfoToast(getContext(), R.string.auto_scroll_active);
        autoScroller = new AutoScroller(getContext(), AppPreferences.getAutoScrollSpeed(getContext())) {
            @Override
            protected int getVerticalSnapPreference() { return -1; }
        };
        ApplicationLoader
                .getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            autoScroller.setTargetPosition(items.size() - 1);
                            views.lstGalretiaDetail.getLayoutManager().startSmoothScroll(autoScroller);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
        // Removes any listener left from an earlier start. stopAutoScroll never removes it, but
        // clearing the flag makes the old listener do nothing.
        if (autoScrollListener != null) views.lstGalretiaDetail.removeOnScrollListener(autoScrollListener);
        views.lstGalretiaDetail.addOnScrollListener(autoScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                DebugLog.print("onScrollStateChanged newState: " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && autoScrolling) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) views.lstGalretiaDetail.getLayoutManager();
                    int visbleItems = mLayoutManager != null ? mLayoutManager.findLastVisibleItemPosition() : 0;
                    // Example: with 30 rows, a last visible index of 29 is at least 29, so
                    // auto-scroll ends with a toast; index 20 restarts the scroller toward row 29.
                    if (visbleItems >= adapter.getItemCount() - 1) {
                        stopAutoScroll(true);
                    } else {
                        try {
                            autoScroller.setTargetPosition(items.size() - 1);
                            views.lstGalretiaDetail.getLayoutManager().startSmoothScroll(autoScroller);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The visible icon doubles as the stop button (onAutoScrollClick).
        views.imgTopMenuAutoScroll.setVisibility(View.VISIBLE);
    }
    /**
     * Clears the flag before stopScroll. The idle state that follows the stop then finds
     * autoScrolling false, and the listener does not restart the scroll.
     */
    private void stopAutoScroll(Boolean toast) {
        views.imgTopMenuAutoScroll.setVisibility(View.GONE);
        autoScrolling = false;
        views.lstGalretiaDetail.stopScroll();
        if (toast) {
            ToastUtils.showInfoToast(getContext(), R.string.auto_scroll_deactive);
        }
    }
    /**
     * Does nothing when no player exists. Otherwise it stops the player, resets both times to
     * 00:00 and the bar to 0 on the UI thread, and shows the play glyph.
     */
    private void stopPlayback() {
        if (soundPlayer != null) {
            soundPlayer.stop();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    views.txtBottomMenuProgressBarTime.setText("00:00");
                    views.txtBottomMenuProgressBarTimeTotal.setText("00:00");
                    views.sbBottomMenuProgressBar.setProgress(0);
                }
            });
            setPlayIcon(true);
        }
    }
    /**
     * true shows the play glyph, used when audio is paused or stopped; false shows the pause
     * glyph. The change is posted to the UI thread because player callbacks also call this method.
     */
    private void setPlayIcon(Boolean showPlay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.imgBottomMenuPlay.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), showPlay ? R.drawable.ic_player_play : R.drawable.ic_pause_24, null));
            }
        });
    }
    /**
     * Five options whose list positions are the ids handled in onSelect: 0 auto-scroll, 1 full
     * screen, 2 rotate, 3 display settings, 4 sound settings.
     */
    private void showMoreOptions() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.auto_scroll), ContextCompat.getDrawable(getContext(), R.drawable.ic_auto_scroll)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_full_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_rotate_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_screen_rotation)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_display), ContextCompat.getDrawable(getContext(), R.drawable.ic_app_settings_alt)));
        items.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_sound), ContextCompat.getDrawable(getContext(), R.drawable.ic_setting_sound)));
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(items)
                .setCancelable(true)
                .setInstantSelect(true)
                .setShowIcons(true)
                .setIconSize(30)
                .setBottomSheet(true)
                .setSelectedIndex(0)
                .setCompact(true)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_grey_50))
                .setTextColor(R.color.text_primary)
                .setDialogColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int id) {
                        switch (id) {
                            case 0:
                                startAutoScroll();
                                break;
                            case 1:
                                toggleFullScreen();
                                break;
                            case 2:
                                toggleRotation();
                                break;
                            case 3:
                                // Both settings screens are refused while audio plays, as the
                                // bottom settings button is.
                                if (!isPlayingBlocked()) {
                                    Intent intent = new Intent(getActivity(), ActivityConfigGalretia.class);
                                    intent.putExtra("itemid", itemId);
                                    startActivityForResult(intent, 2);
                                }
                                break;
                            case 4:
                                if (!isPlayingBlocked()) {
                                    Intent intent = new Intent(getActivity(), ActivityConfigGalretiaSound.class);
                                    intent.putExtra("itemid", itemId);
                                    startActivityForResult(intent, 2);
                                }
                                break;
                        }
                    }
                })
                .show();
    }
    /**
     * Not cancelable. The positive button opens the payment screen and finishes this activity; the
     * negative button only closes the dialog.
     */
    private void showSubscriptionDialog() {
        new InfoDialog(this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setPositiveText(getString(R.string.subscription_buy))
                .setMessage(getString(R.string.msg_active_app_galretia))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(ActivityGalretiaDetail.this, ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }
    /**
     * Opens share and copy options for a long-pressed row, unless audio is playing.
     */
    private void showItemOptions(final Translation item, final int position) {
        if (!isPlayingBlocked()) {
            ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_text), null));
            items.add(new SelectOptionsDialog.OptionItem(getString(R.string.copy), null));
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
                        public void onSelect(int id) {
                            switch (id) {
                                case 0:
                                    // The text is the chapter name, a blank line and the row name.
                                    // When the preference is on, a blank line and the row's
                                    // language are added too. Copy builds the same text.
                                    String share = AppPreferences.getGalretiaTarjomehShowStatus(getContext()) ? chapter.getName() + "\n\n" + item.getName() + " \n\n" + item.getLanguage() : chapter.getName() + "\n\n" + item.getName();
                                    DialogHelper.shareText(getContext(), "share", share);
                                    break;
                                case 1:
                                    String copy = AppPreferences.getGalretiaTarjomehShowStatus(getContext()) ? chapter.getName() + "\n\n" + item.getName() + " \n\n" + item.getLanguage() : chapter.getName() + "\n\n" + item.getName();
                                    DialogHelper.copyText(getContext(), "copy", copy);
                                    ToastUtils.showInfoToast(getContext(), R.string.copy_text_done);
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }
    /**
     * Clears first, so a failed load leaves the list empty. A null or empty result shows an error
     * toast and finishes the activity. On success the adapter is notified and the list scrolls to
     * the current position.
     */
    private void loadItems() {
        this.items.clear();
        ArrayList<Translation> items = LineDao.listLines(getContext(), this.itemId);
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            this.adapter.notifyDataSetChanged();
            scrollToPosition();
        } else {
            ToastUtils.showToastResource(this, R.string.err_geting_data);
            finish();
        }
    }
    /**
     * While navigation is locked, the call only stops auto-scroll. Otherwise playback stops and
     * ItemDao finds the next id from the chapter's verse count and number; a result of 0 or less
     * means there is no next item and nothing changes.
     */
    private void goNextPage() {
        if (!lockNavigation) {
            stopPlayback();
            // A null chapter gives 0, so paging does nothing.
            int nextId = chapter == null ? 0 : new ItemDao().findNextId(getContext(), chapter.getVerseCount(), chapter.getNumber());
            if (nextId > 0) {
                // Formatting is reset before the new rows load, then itemId, chapter, rows and
                // header are updated in that order. The header reads the new chapter.
                AyeTextFormatter.resetFormatting(getContext());
                this.itemId = nextId;
                this.chapter = ItemDao.find(getContext(), this.itemId);
                this.loadItems();
                this.updateSurahHeader();
                // Next slides in from the left and previous from the right. The delayed task then
                // scrolls the new page to its first row.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                views.lstGalretiaDetail.setAnimation(animation);
                ApplicationLoader
                        .getHandler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                position = 0;
                                scrollToPosition();
                            }
                        }, 200);
            }
        } else {
            stopAutoScroll(true);
        }
    }
    /**
     * Mirrors goNextPage using findPreviousId and the opposite slide animation.
     */
    private void goPrevPage() {
        if (!lockNavigation) {
            stopPlayback();
            int prevId = 0;
            if (chapter != null) {
                prevId = new ItemDao().findPreviousId(getContext(), chapter.getVerseCount(), chapter.getNumber());
            }
            if (prevId > 0) {
                AyeTextFormatter.resetFormatting(getContext());
                this.itemId = prevId;
                this.chapter = ItemDao.find(getContext(), this.itemId);
                this.loadItems();
                this.updateSurahHeader();
                ApplicationLoader
                        .getHandler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.print(chapter.getName() + " - " + itemId);
                            }
                        }, 100);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
                views.lstGalretiaDetail.setAnimation(animation);
                ApplicationLoader
                        .getHandler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                position = 0;
                                scrollToPosition();
                            }
                        }, 200);
            }
        } else {
            stopAutoScroll(true);
        }
    }
    /**
     * The window flag is toggled only when the full-screen preference is off. When the preference
     * is on, the window is already full screen from onCreate and stays so. The top and bottom
     * menus slide in or out, and the list margins follow.
     */
    private void toggleFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (this.fullScreen) {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            BookmarkHelper.slideView(getContext(), views.llQuranTopMenu, false, true);
            // menuVisible takes whatever slideView returns for the bottom menu, and
            // applyListMargins then reads it.
            this.menuVisible = BookmarkHelper.slideView(getContext(), views.llQuranBottomMenu, false, false);
        } else {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            BookmarkHelper.slideView(getContext(), views.llQuranTopMenu, true, true);
            this.menuVisible = BookmarkHelper.slideView(getContext(), views.llQuranBottomMenu, true, false);
        }
        // The flag flips only after both branches run, so each branch sees the state before the
        // toggle.
        this.fullScreen = !this.fullScreen;
        applyListMargins();
    }
    /**
     * The night-mode preference picks the backgrounds, menu colours and arrow icons. Notifying the
     * adapter lets the rows redraw in the new theme.
     */
    private void applyTheme() {
        if (AppPreferences.getNightMode(getContext())) {
            views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2_night));
            views.flMain.setBackgroundColor(getContext().getResources().getColor(R.color.md_grey_900));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            views.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            views.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_off));
            views.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_off));
        } else {
            views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            views.flMain.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_aye_row1));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            views.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            views.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_on));
            views.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_on));
        }
        this.adapter.notifyDataSetChanged();
    }
    /**
     * Portrait requests landscape. Landscape, square and undefined all request portrait. The
     * request fixes the orientation instead of following the sensor.
     */
    private void toggleRotation() {
        DebugLog.print("handleRotationScreen()");
        int orientation = this.getActivity().getResources().getConfiguration().orientation;
        try {
            switch (orientation) {
                case Configuration.ORIENTATION_UNDEFINED:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_SQUARE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only the "PLAY" state blocks, showing a toast; a paused or stopped player lets the action
     * proceed.
     */
    private Boolean isPlayingBlocked() {
        if (soundPlayer != null && soundPlayer.getState().equals("PLAY")) {
            ToastUtils.showToastResource(getContext(), R.string.stop_play_sound);
            return true;
        } else {
            return false;
        }
    }

    //region Events
    private void onDataRefreshed() {
    }
    /**
     * Same effect as a single tap on a row.
     */
    private void onLayoutClick(View v) { toggleFullScreen(); }
    //endregion

    //region Activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 2 with RESULT_OK and non-null data. The returned "itemid"
        // defaults to the current one, then the rows reload and the loudness preference is applied
        // again.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        this.itemId = data.getIntExtra("itemid", this.itemId);
                        loadItems();
                        VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                        onDataRefreshed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // In full screen with auto-scroll running, Back leaves full screen and restarts
        // auto-scroll 200 ms later, once the margins have changed. In full screen alone it only
        // leaves full screen; otherwise the activity closes.
        if (this.fullScreen && this.autoScrolling) {
            stopAutoScroll(false);
            toggleFullScreen();
            ApplicationLoader
                    .getHandler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAutoScroll();
                        }
                    }, 200);
        } else if (this.fullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are injected first, so every later step can use the views holder. Full screen and
        // keep-screen-on come from preferences.
        super.onCreate(savedInstanceState);
        views = new GalretiaDetailViews();
        new NAppCompatActivity.ViewInjector(this)
                .setNoTitle()
                .setLayoutRes(R.layout.activity_galretia_detail)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // Each extra is optional, and missing keys keep the field defaults: itemId 1, position 0,
        // paging on, empty search.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("itemid")) {
                itemId = extras.getInt("itemid");
                DebugLog.print("itemid " + itemId);
            }
            if (extras.containsKey("position")) {
                position = extras.getInt("position");
            }
            if (extras.containsKey("paging")) {
                this.pagingEnabled = extras.getBoolean("paging");
                if (!this.pagingEnabled) {
                    // Hidden at once; updateSurahHeader applies the same rule again.
                    views.imgPageNext.setVisibility(View.GONE);
                    views.imgPagePrev.setVisibility(View.GONE);
                }
            }
            if (extras.containsKey("searchArabic")) {
                this.searchArabic = extras.getBoolean("searchArabic");
            }
            if (extras.containsKey("search")) {
                this.searchText = extras.getString("search");
            }
        } else {
            DebugLog.print("extras is null ");
        }

        // An itemId of 0 or less calls finish. finish does not return from onCreate, so the rest
        // still runs with chapter null.
        if (itemId > 0) {
            chapter = ItemDao.find(getContext(), itemId);
            if (chapter != null)
                DebugLog.print("currentItem not null ");
            else
                DebugLog.print("currentItem is null");
        } else finish();

        // Single and double taps both toggle full screen. A long press opens share and copy
        // options for the row at that position.
        final GalretiaDetailAdapter.DetailListener listener = new GalretiaDetailAdapter.DetailListener() {
            @Override
            public void onItemTouch(View view, int position) {
                DebugLog.print("onSingleClick: " + position);
                toggleFullScreen();
            }

            @Override
            public void onItemClick(View view, int position) {
                DebugLog.print("onDoubleClick: " + position);
                toggleFullScreen();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                DebugLog.print("onLongClick: " + position);
                showItemOptions(items.get(position), position);
            }
        };
        // Default-speed scroller reused by every scrollToPosition call.
        this.smoothScroller = new AutoScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };
        // The search text and flag reach the adapter only here; later loads keep them.
        this.adapter = new GalretiaDetailAdapter(getContext(), items, listener, this.searchText, this.searchArabic);
        views.lstGalretiaDetail.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.lstGalretiaDetail.setAdapter(this.adapter);
        // The message is set once here; onFileMissing only shows and dismisses the dialog.
        downloadDialog = new ProgressDialog(ActivityGalretiaDetail.this);
        downloadDialog.setMessage(getString(R.string.downloading_file));
        downloadDialog.setIndeterminate(false);
        downloadDialog.setCancelable(false);

        // bindListeners may run before initPlayer because the handlers read soundPlayer only when
        // tapped. The adapter must exist before loadItems and applyTheme notify it, and
        // applyListMargins runs last, once menuVisible is set.
        bindListeners();
        setMenuSizes();
        initPlayer();
        updateSurahHeader();
        loadItems();
        onDataRefreshed();
        applyTheme();
        applyListMargins();
    }
    @Override
    protected void onDestroy() {
        try {
            BookmarkStore.removeBookmarksByType(getContext(), 11);
            BookmarkStore.addBookmark(getContext(), 11, String.valueOf(itemId), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundPlayer.stop();
        if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
            NotificationPlaySound.cancelNotification();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    //endregion

}
