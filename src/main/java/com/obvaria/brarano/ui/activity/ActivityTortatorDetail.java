/*
 * Shows the rows of one slot, picked by the "itemid" extra, in a RecyclerView and keeps that list
 * in step with a SimpleAudioPlayer held in a static field. onCreate reads the extras, builds the
 * adapter and the scrollers, then calls bindListeners, applyMenuHeights, initPlayer,
 * setupBottomMenu, loadItems, applyTheme and applyListMargins in that order. During playback the
 * player's onProgress callback moves currentPosition forward, scrolling to and marking each row
 * once the playback position reaches the offset stored in that row's thumb. Full screen,
 * auto-scroll and orientation are switched from menus, and the back button leaves full screen
 * before it closes the screen.
 */
package com.obvaria.brarano.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.DownloadRepository;
import data.SlotRepository;
import app.prefs.AppPreferences;
import app.prefs.BookmarkHelper;
import app.tortator.TortatorAdapter;
import app.ui.adapter.AutoScroller;
import app.ui.settings.SettingsDialog;
import app.util2.ActivityUtils;
import app.util2.DialogHelper;
import app.util2.DebugLog;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import download.Download;
import download.Slot;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import player.PlayerListener;
import player.SimpleAudioPlayer;
import player.VolumeHelper;

import storage.prefs.ExpireStore;

public class ActivityTortatorDetail extends NAppCompatActivity {

    //region Properties
    private TortatorViews views;
    /**
     * Static, so the playing instance outlives this object; onDestroy sets it to null only while
     * it still holds this screen's own player (ownPlayer), which leaves a player set by another
     * instance in place.
     */
    public static SimpleAudioPlayer player;
    /**
     * Stays null until onCreate builds it, so any method that calls adapter.notifyDataSetChanged
     * must run after that point.
     */
    private TortatorAdapter adapter = null;
    /**
     * This list object is handed to the adapter in onCreate and is never reassigned; loadItems
     * clears and refills it in place.
     */
    private ArrayList<Download> items = new ArrayList<Download>();
    Slot currentSlot = null;
    /**
     * Defaults to 1 when the "itemid" extra is absent; values of 0 or less make onCreate call
     * finish(). The same id is passed to the repository lookups and to the player.
     */
    private int itemId = 1;
    /**
     * Index of the next row whose offset playback has to reach. onProgress increments it after
     * marking a row, so while playing it points one past the marked row, which is why onItemTouch
     * compares a tap with currentPosition - 1.
     */
    private int currentPosition = 0;
    /**
     * Id taken from the "lineid" extra; when it is above 0, loadItems moves currentPosition to the
     * row with that id, and 0 keeps the start at the top.
     */
    private int lineId = 0;
    private Boolean falseValue = false;
    /**
     * Holds the value returned by BookmarkHelper.slideView for the bottom menu; applyListMargins
     * uses it to choose a 43dp or a 15dp bottom margin.
     */
    private Boolean bottomMenuVisible = true;
    /**
     * Starts false and is flipped only at the end of toggleFullScreen, after the menus have been
     * slid.
     */
    private Boolean fullScreen = falseValue;
    /**
     * Read by the scroll listener on every idle event; while it is false that listener no longer
     * restarts scrolling.
     */
    private Boolean autoScrolling = falseValue;
    /**
     * Built in onCreate before loadItems runs; scrollToPosition reuses this one instance for every
     * smooth scroll.
     */
    private RecyclerView.SmoothScroller scroller;
    /**
     * Replaced on each startAutoScroll call so the speed read from the preferences is current.
     */
    private RecyclerView.SmoothScroller autoScroller; // Auto-scroller
    /**
     * Kept so that the next startAutoScroll can remove the old listener before adding a new one;
     * without that, two listeners would each restart the scroll on every idle event.
     */
    private RecyclerView.OnScrollListener autoScrollListener;
    /**
     * The instance created by initPlayer, kept so onDestroy can tell whether the static player
     * still belongs to this screen.
     */
    private SimpleAudioPlayer ownPlayer;

    //endregion

    //region Private Class
    private class TortatorViews {
        /**
         * The holder is passed as the target of the ViewInjector call in onCreate, and the methods
         * below read these views only after that call.
         */
        FrameLayout flMain;
        LinearLayout llContent, llTopMenu, llContentBody, llQuranTopMenu;
        FrameLayout llQuranBottomMenu;
        RecyclerView lstTortatorDetail;
        ImageView imgTopMenuMoreAction, imgTopMenuAutoScroll, imgBottomMenuSetting,imgBottomMenuPlay;
        ImageView imgActionBarBack;
        TextView txtTopMenuSureName,txtBottomMenuProgressBarTime,txtBottomMenuProgressBarTimeTotal;
        SeekBar sbBottomMenuProgressBar;
    }
    //endregion

    //region Onload Section

    private void applyMenuHeights() {
        // Both menu heights come from integer resources converted with ViewUtils.getHeightPixels.
        // The seek bar gets a 0 to 100 range here, and setupBottomMenu sets it again for enabled
        // slots.
        views.llQuranTopMenu.getLayoutParams().height = ViewUtils.getHeightPixels(getContext(), getContext().getResources().getInteger(R.integer.topMenuHeight));
        views.llQuranBottomMenu.getLayoutParams().height = ViewUtils.getHeightPixels(getContext(), getContext().getResources().getInteger(R.integer.bottomMenuHeight));
        views.sbBottomMenuProgressBar.setProgress(0);
        views.sbBottomMenuProgressBar.setMax(100);

    }

    private void setupBottomMenu()
    {
        // With no slot found, the title, the back-button listener and the play controls are all
        // left as the layout defines them.
        if (currentSlot != null) {
            views.txtTopMenuSureName.setText(currentSlot.getName());
            views.imgActionBarBack.setOnClickListener(this::onBackClick10);
            // Only enabled slots get visible play controls; otherwise they are INVISIBLE, which
            // keeps their space in the bottom menu, unlike GONE.
            if(currentSlot.isEnabled()) {
                views.imgBottomMenuPlay.setVisibility(View.VISIBLE);
                views.txtBottomMenuProgressBarTime.setVisibility(View.VISIBLE);
                views.sbBottomMenuProgressBar.setVisibility(View.VISIBLE);
                views.txtBottomMenuProgressBarTimeTotal.setVisibility(View.VISIBLE);
                views.sbBottomMenuProgressBar.setProgress(0);
                views.sbBottomMenuProgressBar.setMax(100);
                views.sbBottomMenuProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the user lets go of the thumb, passing the 0 to 100
                        // progress with the flag true, whereas row taps pass a row's offset with
                        // false.
                        player.seekTo(seekBar.getProgress(),true);
                    }
                });
            }else
            {
                views.imgBottomMenuPlay.setVisibility(View.INVISIBLE);
                views.txtBottomMenuProgressBarTime.setVisibility(View.INVISIBLE);
                views.sbBottomMenuProgressBar.setVisibility(View.INVISIBLE);
                views.txtBottomMenuProgressBarTimeTotal.setVisibility(View.INVISIBLE);
            }
        }
    }

    //endregion

    private void scrollToPosition(int position) {
        // Jumps straight to the row first, then tries a smooth scroll with the shared scroller;
        // any exception from the smooth scroll is swallowed, so the jump still holds.
        views.lstTortatorDetail.getLayoutManager().scrollToPosition(position);
        try {
            scroller.setTargetPosition(position);
            views.lstTortatorDetail.getLayoutManager().startSmoothScroll(scroller);
        } catch (Exception e) {
        }
    }

    /**
     * The list always keeps a 10dp top margin; its bottom margin is 43dp while the bottom menu is
     * visible and 15dp once it has slid away.
     */
    private void applyListMargins() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.lstTortatorDetail.getLayoutParams();
        if(bottomMenuVisible) {
            params.setMargins(0, ViewUtils.dpToPx(getContext(),10), 0, ViewUtils.dpToPx(getContext(),43)  );
        }else
        {
            params.setMargins(0, ViewUtils.dpToPx(getContext(),10), 0, ViewUtils.dpToPx(getContext(),15)  );
        }
        views.lstTortatorDetail.setLayoutParams(params);
    }
    /**
     * Opens the SettingsDialog, and the screen reacts to its two callbacks: the first stops the
     * player and redraws every row, the second reapplies the theme. It is reached only through
     * onSettingClick, which refuses while audio is playing.
     */
    private void showPlayConfirm() {
        new SettingsDialog(getActivity())
                .setListener(new SettingsDialog.SettingsListener() {
                    @Override
                    public void a() {
                        stopPlayer();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void b() {
                        applyTheme();
                    }

                })
                .show();
    }

    private void startAutoScroll() {
        // The flag is set before any scrolling starts so the listener added below will keep the
        // scroll going.
        autoScrolling = true;
        ToastUtils.showToast(getContext(), R.string.auto_scroll_active);
        autoScroller =

                new AutoScroller(getContext(), AppPreferences.getAutoScrollSpeed(getContext())) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return -1;
                    }
                };
        // The first scroll starts after 1000 ms and always targets the last row; the listener
        // below takes over after that.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start scrolling after a short delay
                try {
                    autoScroller.setTargetPosition(items.size() - 1);
                    views.lstTortatorDetail.getLayoutManager().startSmoothScroll(autoScroller);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        // Drops the listener left from an earlier start, so each call leaves exactly one
        // auto-scroll listener attached.
        if (autoScrollListener != null) {
            views.lstTortatorDetail.removeOnScrollListener(autoScrollListener);
        }
        // Each time scrolling settles while auto-scroll is on, the listener either stops it at the
        // end or starts the same scroller again toward the last row. Example: with 50 rows and row
        // 49 visible, 49 >= 50 - 1, so auto-scroll stops and the "deactive" toast is shown; with
        // row 30 last visible, scrolling resumes.
        autoScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                DebugLog.print("onScrollStateChanged newState: " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (autoScrolling) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) views.lstTortatorDetail.getLayoutManager();
                        // Without a layout manager the index is 0, so auto-scroll only stops there
                        // when the adapter has at most one row.
                        int lastVisibleItemIndex = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : 0;
                        if (lastVisibleItemIndex >= adapter.getItemCount() - 1) {
                            // Reached the last item, stop auto-scrolling
                            stopAutoScroll(true);

                        } else {
                            try {
                                autoScroller.setTargetPosition(items.size() - 1);
                                views.lstTortatorDetail.getLayoutManager().startSmoothScroll(autoScroller);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        views.lstTortatorDetail.addOnScrollListener(autoScrollListener);

        // Shows the top-menu icon; tapping it calls stopAutoScroll(true).
        views.imgTopMenuAutoScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless auto-scroll is on, so repeated calls are harmless. The flag is cleared
     * before stopScroll because stopping produces an idle event, and the listener would otherwise
     * start scrolling again.
     */
    private void stopAutoScroll(Boolean showMessage) {
        if (autoScrolling) {
            views.imgTopMenuAutoScroll.setVisibility(View.GONE);
            autoScrolling = false;
            views.lstTortatorDetail.stopScroll();
            if(showMessage) {
                ToastUtils.showToast(getContext(), R.string.auto_scroll_deactive);
            }
        }
    }

    /**
     * Without a player nothing happens. The time labels and the seek bar are reset through
     * runOnUiThread because this runs from player callbacks as well as from the UI.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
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
     * true shows the play icon (playback not running), false shows the pause icon; the change is
     * always posted to the UI thread.
     */
    private void setPlayIcon(Boolean isPlay)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.imgBottomMenuPlay.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(),
                        (isPlay ? R.drawable.ic_player_play : R.drawable.ic_pause_24),
                        null));
            }
        });
    }

    /**
     * Exactly one row is marked done, the one at position; a position outside the list, for
     * example -1, clears every row. All rows are redrawn afterwards.
     */
    private void markSelectedItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setDone(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The three entries are added in the order auto-scroll, full screen, rotation, and onSelect
     * below maps indexes 0, 1 and 2 to them.
     */
    private void showOptionsMenu() {
        ArrayList<SelectOptionsDialog.OptionItem> itemList = new ArrayList<SelectOptionsDialog.OptionItem>();
        itemList.add(new SelectOptionsDialog.OptionItem(getString(R.string.auto_scroll), ContextCompat.getDrawable(getContext(), R.drawable.ic_auto_scroll)));
        itemList.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_full_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen)));
        itemList.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_rotate_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_screen_rotation)));


        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(itemList)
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
                    public void onSelect(int index) {
                        switch (index) {
                            case 0: {
                                // Auto-scroll is refused while audio plays; isPlaying shows the
                                // toast that explains the refusal.
                                if (!isPlaying()) {
                                    startAutoScroll();
                                }
                                break;
                            }
                            case 1: {
                                toggleFullScreen();
                                break;
                            }
                            case 2:
                                toggleOrientation();
                                break;
                        }
                    }
                })
                .show();
    }


    /**
     * Opened from canPlay and cannot be dismissed by tapping outside. The positive button opens
     * ActivityPayment and finishes this screen; cancelling does nothing.
     */
    private void showPaymentDialog() {
        new InfoDialog(this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setPositiveText(getString(R.string.subscription_buy))
                .setMessage(getString(R.string.msg_active_app_quran_setting))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(ActivityTortatorDetail.this, ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * Does nothing while audio plays. Share and copy build the same text: the slot name and two
     * line breaks when a slot is loaded, then the row name, then the row url when the preference
     * is on. Example: slot "A", row "B" and the preference on give "A\n\nB \n\n" followed by the
     * url.
     */
    private void showItemMenu(final Download item, final int position) {
        if (!isPlaying()) {
            ArrayList<SelectOptionsDialog.OptionItem> itemList = new ArrayList<SelectOptionsDialog.OptionItem>();
            itemList.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_text), null));
            itemList.add(new SelectOptionsDialog.OptionItem(getString(R.string.copy), null));
            new SelectOptionsDialog(getActivity())
                    .setTitle(getString(R.string.options))
                    .setItems(itemList)
                    .setSelectedIndex(0)
                    .setTextColor(R.color.text_primary)
                    .setDialogColor(R.color.gray_light)

                    .setInstantSelect(true)
                    .setBottomSheet(true)
                    .setShowRadio(false)
                    .setShowIcons(false)

                    .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                        @Override
                        public void onSelect(int index) {
                            switch (index) {
                                case 0: {
                                    DialogHelper.shareText(getContext(), "share", (currentSlot != null ? currentSlot.getName() + "\n\n" : "") + item.getName() + (AppPreferences.getTarjomehShowStatus(getContext()) ? " \n\n" + item.getUrl() : ""));
                                    break;
                                }
                                case 1: {
                                    DialogHelper.copyToClipboard(getContext(), "copy", (currentSlot != null ? currentSlot.getName() + "\n\n" : "") + item.getName() + (AppPreferences.getTarjomehShowStatus(getContext()) ? " \n\n" + item.getUrl() : ""));
                                    ToastUtils.showToast(getContext(), R.string.copy_text_done);
                                    break;
                                }
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * The list is cleared first so a reload does not duplicate rows. If no row has the id in
     * lineId, currentPosition keeps its earlier value, which is 0 on the first load. Example:
     * lineId 17 found at index 4 sets currentPosition to 4, the list scrolls there, and the play
     * button later seeks to row 4's offset. A null or empty result shows an error toast and
     * finishes the screen.
     */
    private void loadItems() {
        items.clear();
        ArrayList<Download> _items = DownloadRepository.getDownloads(getContext(), itemId);
        if (_items != null && _items.size() > 0) {
            items.addAll(_items);
            if (lineId > 0) {
                int _pos = 0;
                for (Download item : items) {
                    if (item.getId() == lineId) {
                        currentPosition = _pos;
                        break;
                    }
                    _pos++;
                }
            }
            adapter.notifyDataSetChanged();
            scrollToPosition(currentPosition);
        } else {
            ToastUtils.showErrorToast(this, R.string.err_geting_data);
            this.finish();
        }
    }

    //region Click Listener
    private void toggleFullScreen() {
        // The window's FLAG_FULLSCREEN is changed only while the full-screen preference is off;
        // with it on, the window was already made full screen in onCreate and stays that way. The
        // menus slide either way, and the margins are reapplied after the flag flips so they match
        // the new menu visibility.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (fullScreen) {

            if (!AppPreferences.getFullScreen(getContext())) {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(layoutParams);
            }
            BookmarkHelper.slideView(getContext(), views.llQuranTopMenu, false, true);
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), views.llQuranBottomMenu, false, false);
        } else {
            if (!AppPreferences.getFullScreen(getContext())) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(layoutParams);
            }
            BookmarkHelper.slideView(getContext(), views.llQuranTopMenu, true, true);
            bottomMenuVisible = BookmarkHelper.slideView(getContext(), views.llQuranBottomMenu, true, false);

        }
        fullScreen = !fullScreen;
        applyListMargins();
    }

    /**
     * Night mode gives the root layout a solid grey colour, while day mode gives it a drawable;
     * both branches also set the content background and the colours of both menus, then redraw all
     * rows.
     */
    private void applyTheme() {
        if (AppPreferences.getNightMode(getContext())) {
            views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2_night));
            views.flMain.setBackgroundColor(getContext().getResources().getColor(R.color.md_grey_900));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            views.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));

        } else {
            views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            views.flMain.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_aye_row1));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            views.llQuranBottomMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Landscape switches to portrait and portrait to landscape; undefined and square both switch
     * to portrait. Each call fixes the requested orientation to the chosen value.
     */
    private void toggleOrientation() {
        DebugLog.print("handleRotationScreen()");
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;

        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case Configuration.ORIENTATION_UNDEFINED:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case Configuration.ORIENTATION_SQUARE:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }


    }

    /**
     * When it returns true it also shows the stop-playback toast, so callers only need to skip
     * their action. The state is compared as the string "PLAY".
     */
    private Boolean isPlaying() {
        if (player != null && player.getState().equals("PLAY")) {
            ToastUtils.showErrorToast(this, R.string.stop_play_sound);
            return true;
        }
        return false;
    }

    private void onContentClick(View view) {
        toggleFullScreen();
    }

    private void onAutoScrollClick(View view) {
        stopAutoScroll(true);
    }

    private void onSettingClick(View view) {
        if (!isPlaying()) {
            showPlayConfirm();
        }
    }

    private void onMoreClick(View view) {
        showOptionsMenu();
    }

    private void onBackClick10(View view) {
        onBackPressed();
    }


    //endregion
    private void bindListeners() {
        // A tap on the content area switches full screen on or off.
        views.llContent.setOnClickListener(this::onContentClick);

        // Auto-scroll is stopped without a toast before any playback change. A playing player is
        // paused, a paused one is resumed, and any other state starts playback after the volume is
        // set from the loudness preference.
        views.imgBottomMenuPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAutoScroll(false);
                if(player != null) {
                    if (player.getState().equals("PLAY")) {
                        player.pause();
                        setPlayIcon(true);
                    } else if (player.getState().equals("PAUSE")) {
                        player.resume();
                        setPlayIcon(false);
                    } else {
                        setPlayIcon(false);
                        VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                        player.play();
                        // At 0 playback starts from the beginning; otherwise it resumes from the
                        // tracked item's offset, e.g. the line chosen through "lineid". Past the
                        // last line (the recitation has ended) it starts again from the first.
                        if (currentPosition >= items.size()) currentPosition = 0;
                        // Seeks only past the first row and only when that row has an offset; at
                        // 0, playback keeps the player's own start.
                        if(currentPosition > 0 && items.get(currentPosition).getThumb() != null) {
                            Download currentAye = items.get(currentPosition);
                            player.seekTo(Integer.parseInt(currentAye.getThumb()), false);
                        }

                    }
                }
            }
        });


        // The auto-scroll icon stops auto-scroll, the setting icon opens the settings dialog
        // unless audio plays, and the more icon opens the options menu.
        views.imgTopMenuAutoScroll.setOnClickListener(this::onAutoScrollClick);
        views.imgBottomMenuSetting.setOnClickListener(this::onSettingClick);
        views.imgTopMenuMoreAction.setOnClickListener(this::onMoreClick);
    }


    private void initPlayer() {
        // The static field and ownPlayer get the same instance, which lets onDestroy check which
        // one is still held statically.
        player = ownPlayer = new SimpleAudioPlayer(getContext(), itemId, new PlayerListener() {
            @Override
            public void onError(String errorMessage) {
                DebugLog.print("onPlayError: " + errorMessage);
                stopPlayer();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmptyOrNull(errorMessage)) {
                            ToastUtils.showErrorMessage(getContext(), errorMessage);
                        } else {
                            ToastUtils.showErrorToast(getContext(), R.string.err_unknown);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int duration, int currentPositionAye) {
                // Example: with currentPosition 3, row 3's thumb "12000" and a reported position
                // of 12500, 12000 <= 12500, so row 3 is scrolled to and marked and currentPosition
                // becomes 4. Each callback advances at most one row, so after a jump forward the
                // rows are caught up one per callback. Rows without an offset are passed over
                // without being marked.
                int progressValue = ViewUtils.calculateProgress(currentPositionAye, duration);
                views.sbBottomMenuProgressBar.setProgress(progressValue);
                views.txtBottomMenuProgressBarTime.setText(""+ViewUtils.formatTime(currentPositionAye));
                views.txtBottomMenuProgressBarTimeTotal.setText(""+ViewUtils.formatTime(duration));
                // Once currentPosition reaches the end of the list no more rows are marked; the
                // play button sets it back to 0 on the next start.
                if (currentPosition < items.size()) {
                    Download currentAye = items.get(currentPosition);
                    if (currentAye.getThumb() != null) {
                        if (Integer.parseInt(currentAye.getThumb()) <= currentPositionAye) {
                            scrollToPosition(currentPosition);
                            markSelectedItem(currentPosition);
                            DebugLog.print("onUpdateTime: " + Integer.parseInt(currentAye.getThumb()) + "  - " + currentPositionAye);
                            DebugLog.print("scrollToPosition: " + currentPosition);
                            currentPosition++;
                        }
                    } else {
                        currentPosition++;
                        DebugLog.print("onUpdateTime: " + currentPositionAye + "  currentPositionAye: " + currentPosition);
                    }
                }
            }

            @Override
            public void onStateChanged(int id) {
                DebugLog.print("onStateChange: " + itemId + " - " + player.getState());
                DebugLog.print("currentPositionAye onStateChange " + currentPosition);

                // Only ids 1 and 2 keep playback going; any other id runs stopPlayer, which resets
                // the time labels and the icon.
                if (id != 1 && id != 2) {
                    stopPlayer();

                } else {
                    // The notification shows the slot name and is only posted while the
                    // notification preference is on; onDestroy cancels it under the same
                    // preference.
                    if (AppPreferences.getPlaySoundManagementInNotification(getContext())) {
                        String title = currentSlot.getName();
                        NotificationPlaySound.showNotification(ActivityTortatorDetail.this, 5, title, null);
                    }

                    // The icon follows the player's state string: pause while it reports "PLAY",
                    // play for any other state.
                    if (player.getState().equals("PLAY")) {
                        setPlayIcon(false);
                    } else {
                        setPlayIcon(true);
                    }
                }
            }

            @Override
            public void onStart() {
                DebugLog.print("currentPositionAye onInit " + currentPosition);
                setPlayIcon(false);
            }

            @Override
            public Boolean canPlay(Slot item) {
                // Slots with id 5 or higher are refused once ExpireStore reports expiry, and the
                // payment dialog is shown. Example: id 3 always plays; id 7 plays only while the
                // store is not expired.
                if (item.getId() >= 5 && ExpireStore.getInstance(getContext()).isExpired()) {
                    showPaymentDialog();
                    return false;
                }
                return true;
            }
        });
    }

    //region Overrides
    @Override
    public void onBackPressed() {
        // With full screen and auto-scroll both on, auto-scroll is stopped silently, full screen
        // is left, and auto-scroll starts again 200 ms later, showing its toast again. With only
        // full screen on, it is simply left; otherwise the screen closes as usual.
        if (fullScreen && autoScrolling) {
            stopAutoScroll(false);
            toggleFullScreen();
            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAutoScroll();
                }
            }, 200);
        } else if (fullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new TortatorViews();
        // The layout has to be injected into views before anything below touches a view. The
        // full-screen and keep-screen-on window settings come from the preferences at this point.
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_tortator_detail)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // Get Intent
        Bundle bundle = getIntent().getExtras();
        // Missing extras or keys keep the defaults, itemId 1 and lineId 0.
        if (bundle != null) {
            if (bundle.containsKey("itemid")) {
                itemId = bundle.getInt("itemid");
                DebugLog.print("itemid " + itemId);
            }
            if (bundle.containsKey("lineid")) {
                lineId = bundle.getInt("lineid");
            }
        } else {
            DebugLog.print("extras is null ");
        }
        DebugLog.print("currentPositionAye1 " + currentPosition);

        // A slot that cannot be found only leaves currentSlot null, which setupBottomMenu and the
        // share text already handle.
        if (itemId > 0) {
            currentSlot = SlotRepository.getSlot(getContext(), itemId);
            if (currentSlot != null) {
                DebugLog.print("currentItem not null ");
            } else {
                DebugLog.print("currentItem is null");
            }
        } else {
            finish();
        }

        final TortatorAdapter.TortatorItemListener listener = new TortatorAdapter.TortatorItemListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                DebugLog.print("onLongClick: " + position);
                // A long press opens the share and copy menu for the pressed row; the menu is
                // refused while audio plays.
                showItemMenu(items.get(position), position);
            }

            @Override
            public void onItemTouch(View v, int position) {
                DebugLog.print("onSingleClick: " + position + " " + currentPosition);
                Download currentAye = items.get(position);
                // Taps only act on rows with an offset and only once a player exists.
                if (currentAye != null && currentAye.getThumb() != null && player != null) {

                    scrollToPosition(position);
                    // Because onProgress has already moved past the marked row, currentPosition -
                    // 1 is the row being heard. Example: with row 6 marked, currentPosition is 7,
                    // so tapping row 6 during playback pauses it. Tapping row 2 sets
                    // currentPosition to 2 and seeks to row 2's offset, so the next progress
                    // callback marks row 2 and moves on to 3.
                    if (position == (currentPosition - 1) && player.getState().equals("PLAY")) {
                        player.pause();
                        setPlayIcon(true);
                    } else {
                        currentPosition = position;
                        player.seekTo(Integer.parseInt(currentAye.getThumb()), false);
                        // From the stopped state playback is started and the seek is issued again
                        // after play(), so playback begins at the tapped row's offset; a paused
                        // player is just resumed at the new position.
                        if (player.getState().equals("STOP")) {
                            setPlayIcon(false);
                            player.play();
                            player.seekTo(Integer.parseInt(currentAye.getThumb()), false);
                        } else if (player.getState().equals("PAUSE")) {
                            player.resume();
                            setPlayIcon(false);
                        }
                    }
                }

            }


            @Override
            public void onItemClick(View v, int position) {
                DebugLog.print("onDoubleClick: " + position);
                // A click on a row switches full screen, the same as a tap on the content area.
                toggleFullScreen();
            }

        };
        // Snaps each target row to the top (-1 is SNAP_TO_START); scrollToPosition reuses this
        // scroller for every jump.
        scroller = new AutoScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };


        // The adapter receives the items list that loadItems later fills, so that list must not be
        // replaced by another object.
        adapter = new TortatorAdapter(getContext(), items, listener);
        views.lstTortatorDetail.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.lstTortatorDetail.setAdapter(adapter);

        // initPlayer runs before loadItems and before any seek or tap can reach the player, and
        // applyTheme runs after the adapter exists because it redraws the rows.
        bindListeners();
        applyMenuHeights();
        initPlayer();
        setupBottomMenu();
        loadItems();
        applyTheme();
        applyListMargins();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped before the static field is cleared, and the field is set to null
        // only when it still holds this screen's player.
        player.stop();
        if (player == ownPlayer) {
            player = null;
        }
        if(AppPreferences.getPlaySoundManagementInNotification(getContext())) {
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
