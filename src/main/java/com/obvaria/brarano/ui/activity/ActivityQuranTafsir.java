/*
 * Shows the tafsir of one surah at a time as a scrolling list of ayah rows. Around the list are a
 * top menu, a detail bar of juz, hezb, verse and page labels, and prev/next arrows that step
 * between surahs. onCreate injects the views and reads the starting surah, verse or page from the
 * intent extras. It stops if the tafsir database file is missing; otherwise it builds the adapter
 * and calls loadQuran, which every later jump reuses after setting currentSureId, currentPage and
 * currentAyeNumber. Scroll callbacks post delayed work on the ApplicationLoader handler, and
 * currentAyePosition, an index into ayahs, is the target of every programmatic scroll.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuranTranslateAdapter;
import app.bookmark.BookmarkStore;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.playSound.NotificationPlaySound;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import config.AppConfig;
import app.database2.TafsirDatabaseHelper;
import app.quran.settings2.GotoPageDialog;
import app.quran.settings2.QuranSettingsDialog;
import listeners.AdEventListener;
import app.text.AyahInfo;
import app.text.AyahText;
import path.StoragePaths;
import player.VolumeHelper;
import app.prefs.AppPreferences;
import app.prefs.AyeTextFormatter;
import app.prefs.BookmarkHelper;
import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import app.ui.adapter.AutoScroller;
import app.util2.DebugLog;
import app.util2.DialogHelper;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityQuranTafsir extends NAppCompatActivity {
    /**
     * Filled by ViewInjector in onCreate; every method here reads widgets through it without null
     * checks, so none of them may run before inject().
     */
    private ActivityQuranTafsir.QuranViews views;
    private QuranTranslateAdapter adapter = null;
    /**
     * The rows on screen, handed to the adapter once; loadQuran clears and refills this same list
     * object, so the adapter only needs notifyDataSetChanged and never a new list.
     */
    private ArrayList<AyahText> ayahs = new ArrayList<>();
    /**
     * Mirrors whether the list is not idle, set by the scroll-state callbacks; gotoNextPage and
     * gotoPreviousPage do nothing while it is true, and stopAutoScroll acts on it.
     */
    private Boolean isScrolling = false;
    /**
     * Read by setupAyeList to show or hide the top menu, and overwritten with whatever slideView
     * returns each time toggleFullScreen runs.
     */
    private Boolean isTopMenuVisible = Boolean.TRUE;
    private Boolean isFullScreen = false;
    /**
     * True from startAutoScroll until stopAutoScroll; the auto-scroll listener restarts scrolling
     * on idle only while it holds.
     */
    private Boolean isAutoScrolling = false;
    /**
     * Kept so startAutoScroll can remove the previous listener before adding a new one; without
     * that each start would stack another listener that restarts the scroll.
     */
    private RecyclerView.OnScrollListener autoScrollListener;
    /**
     * Surah header data for currentSureId, refetched in loadSureAyes and whenever
     * updateSureDetails sees the first visible row belong to another surah.
     */
    private AyahInfo currentSure = null;
    private int currentPage = 0;
    private int currentSureId = 0;
    /**
     * A verse number, not a list index, that loadQuran selects after loading; 0 means none, in
     * which case loadQuran scrolls to currentAyePosition instead.
     */
    private int currentAyeNumber = 0;
    /**
     * Built in createAyeListener and reused by scrollToCurrentAye, so createAyeListener must run
     * before any scroll is scheduled.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Recreated on every startAutoScroll with the current speed preference.
     */
    private RecyclerView.SmoothScroller autoScroller;
    /**
     * An index into ayahs, not a verse number; loadSureAyes resets it to 0, selectAye and
     * findAyeIndex set it, and scrollToCurrentAye reads it when its delayed runnable fires, not
     * when it is scheduled.
     */
    int currentAyePosition = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new ActivityQuranTafsir.QuranViews();
        // The fullscreen and keep-screen-on preferences are applied once here; toggleFullScreen
        // later leaves the window flag alone whenever the fullscreen preference is on.
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setLayoutRes(R.layout.activity_quran_tafsir)
                .setTarget(views)
                .inject();

        // Must run before loadQuran, which loads the surah in currentSureId and selects
        // currentAyeNumber as the extras left them.
        readIntentExtras();

        // Check database file existence
        // Construct database file name and full path
        StoragePaths storagePaths = new StoragePaths();
        String databasePath = storagePaths.getDataDirectory(getContext());
        String databaseFileName = AppConfig.getInstance().getDbName(getContext(), Boolean.FALSE, AppPreferences.getTafsirId(getContext()));
        // The path is the data directory plus the tafsir-specific database name plus ".neo";
        // onDestroy asks TafsirDatabaseHelper for the same name with ".neo" and closes it.
        String fullPath = databasePath + databaseFileName + ".neo";
        boolean res = FileUtils.fileExists(fullPath);

        if (!res) {
            // Without the file the activity finishes before the adapter exists; onDestroy still
            // runs, but ayahs is empty then, so no last-position bookmark is written.
            ToastUtils.showErrorToast(getContext(), R.string.err_tafsir_select_db);
            finish();
            return;
        }

        // The adapter must exist before loadQuran, which notifies it and reapplies theme colours;
        // createAyeListener also builds smoothScroller and installs a first scroll listener on the
        // list.
        adapter = new QuranTranslateAdapter(getContext(), ayahs, createAyeListener());
        views.lstAyeList.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.lstAyeList.setAdapter(adapter);

        loadQuran();

        setTopMenuHeight();
        bindClickListeners();
        // setupAyeList installs its own listener through setOnScrollListener, which holds a single
        // listener, so it takes the place of the one set inside createAyeListener.
        setupAyeList();
        applyContentPadding();
        applyThemeColors();
    }

    /**
     * Each key is optional and only overwrites its field when present, so with no extras the
     * surah, page and verse keep their zero defaults.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("page")) {
                currentPage = bundle.getInt("page");
            }
            if (bundle.containsKey("sure")) {
                currentSureId = bundle.getInt("sure");
            }
            if (bundle.containsKey("aye")) {
                currentAyeNumber = bundle.getInt("aye");
            }
            // An ayah key names the surah and verse; a page alone opens the surah of its first ayah.
            AyahText aye = bundle.containsKey("surAye") ? AyahRepository.getAyahById(getContext(), bundle.getString("surAye"))
                    : bundle.containsKey("sure") ? null : AyahRepository.getFirstAyahOnPage(getContext(), currentPage);
            // With extras {page: 50} alone, the first ayah on page 50 supplies the surah while the
            // verse stays at the "aye" value or 0. With a "surAye" key that ayah supplies both
            // surah and verse. With "sure" and no "surAye" no lookup happens and the given ids
            // stand.
            if (aye != null) {
                currentSureId = aye.surah;
                currentAyeNumber = bundle.containsKey("surAye") ? aye.verse : currentAyeNumber;
            }
        }
    }

    /**
     * Tapping a detail label opens the matching jump dialog. The page arrows first end an active
     * auto-scroll without a toast: stopScroll drives the list to idle, so the scroll-state
     * callback clears isScrolling before gotoNextPage or gotoPreviousPage checks it.
     */
    private void bindClickListeners() {
        views.llContent.setOnClickListener(this::onContentClick);
        views.txtQuranSureDetailAye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAye();
            }
        });
        views.txtQuranSureDetailPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPage();
            }
        });
        views.txtQuranSureDetailJuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoJuz();
            }
        });
        views.txtQuranSureDetailHezb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHezb();
            }
        });
        views.imgPageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAutoScrolling) {
                    stopAutoScroll(false);
                }
                gotoNextPage();
            }
        });
        views.imgPagePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAutoScrolling) {
                    stopAutoScroll(false);
                }
                gotoPreviousPage();
            }
        });
        // The auto-scroll icon is only visible during auto-scroll, and tapping it ends auto-scroll
        // with a toast.
        views.imgTopMenuAutoScroll.setOnClickListener(this::onAutoScrollClick);
        views.imgTopMenuBookmark.setOnClickListener(this::onBookmarkClick);
        views.imgTopMenuMoreAction.setOnClickListener(this::onMoreActionClick);
        views.imgTopMenuSetting.setOnClickListener(this::onSettingClick);
    }

    /**
     * Only resets the margins while not in full screen; in full screen a tap on the content does
     * nothing here.
     */
    private void onContentClick(View view) {
        if (!isFullScreen) {
            updateListMargins();
        }
    }

    private void onAutoScrollClick(View view) {
        stopAutoScroll(true);
    }

    private void onBookmarkClick(View view) {
        // Bookmark type 9 (tafsir page) is keyed by currentPage, as the icon in loadQuran.
        BookmarkHelper.toggleBookmark(getContext(), 9, views.imgTopMenuBookmark, currentPage);
    }

    private void onMoreActionClick(View view) {
        showOptionsMenu();
    }

    private void onSettingClick(View view) {
        showSettingsMenu();
    }

    /**
     * Builds the shared smoothScroller and installs a scroll listener that shows or hides the
     * paging bar and refreshes the labels. It returns the adapter's event callbacks, which map row
     * gestures to surah paging, the row menu, an info dialog and full screen.
     */
    private AdEventListener createAyeListener() {
        //instantiate custom smoothScroller
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START, so a target row ends aligned with the
                // top of the list rather than merely brought into view.
                return -1;
            }
        };
        // setOnScrollListener keeps one listener, separate from those added with
        // addOnScrollListener such as autoScrollListener.
        views.lstAyeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (views.lstAyeList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    isScrolling = true;
                else isScrolling = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPos = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findLastCompletelyVisibleItemPosition();
                // The paging bar shows when every row fits on screen or the last row is not yet
                // fully visible, and hides once the end of a longer list is reached. With 10 rows,
                // first fully visible 3 and last fully visible 9 it hides; with last fully visible
                // 7 it shows.
                if ((((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstCompletelyVisibleItemPosition() == 0
                        && lastItemPos == ayahs.size() - 1) || lastItemPos <= ayahs.size() - 2) {
                    views.clPageing.setVisibility(View.VISIBLE);
                } else {
                    views.clPageing.setVisibility(View.GONE);
                }

                // Each scroll callback posts another delayed update, so a fling queues many; each
                // one reads the first visible row only when it runs.
                scheduleCurrentAyeUpdate();
            }
        });

        return new AdEventListener() {
            @Override
            public void onItemSelected(final int position) {
                gotoPreviousPage();
            }

            @Override
            public void onItemClick(View view, final int position) {
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                DebugLog.print("onLongClick: " + position);
                // position indexes ayahs directly because the adapter was given this same list.
                showAyeMenu(ayahs.get(position), position);
            }

            @Override
            public void onItemRemoved(int position) {
            }

            @Override
            public void onItemDismissed(int position) {

                gotoNextPage();
            }

            @Override
            public void onItemExpanded(int position) {
                new InfoDialog(getActivity())
                        .setTitleRes(R.string.sejde_zekr)
                        .setMessageRes(R.string.sejde_desc)
                        .show();
            }

            @Override
            public void onItemTouch(View v, int position) {
                // A touch on a row switches full screen on or off.
                toggleFullScreen();
            }

        };
    }

    /**
     * Theme 1 drops the frame drawable and all padding from the body and the detail bar. Any other
     * theme uses the framed drawable with 20/25/20/20 dp body padding and 25 dp side padding on
     * the detail bar. applyThemeColors repeats the theme 1 check, so it never puts a drawable back
     * in that theme.
     */
    private void applyContentPadding() {
        //No BG and padding in Simple ui
        if (AppPreferences.getQuranTheme(getContext()) == 1) {
            views.llContentBody.setBackgroundResource(0);
            views.llContentBody.setPadding(0, 0, 0, 0);

            views.llQuranSureDetail.setPadding(0, 0, 0, 0);
        } else {
            views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));
            views.llContentBody.setPadding(ViewUtils.dpToPx(getContext(), 20), ViewUtils.dpToPx(getContext(), 25), ViewUtils.dpToPx(getContext(), 20), ViewUtils.dpToPx(getContext(), 20));
            views.llQuranSureDetail.setPadding(ViewUtils.dpToPx(getContext(), 25), 0, ViewUtils.dpToPx(getContext(), 25), 0);
        }
    }

    private void setupAyeList() {
        if (isTopMenuVisible) {
            views.llQuranTopMenu.setVisibility(View.VISIBLE);
        } else {
            views.llQuranTopMenu.setVisibility(View.GONE);
        }

        updatePagingButtons();
        // Installed after createAyeListener's listener, this one is what the list's single
        // setOnScrollListener slot holds from here on; it tracks isScrolling and schedules label
        // updates.
        views.lstAyeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (views.lstAyeList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    isScrolling = true;
                else isScrolling = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scheduleCurrentAyeUpdate();
            }

        });
    }

    /**
     * After a 1000 ms delay, takes the first row that is even partly visible, records its page in
     * currentPage and passes it to updateSureDetails. That method waits another 1000 ms, so the
     * labels settle about two seconds after a scroll.
     */
    private void scheduleCurrentAyeUpdate() {
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            public void run() {
                int firstVisibleItem = ((LinearLayoutManager) views.lstAyeList.getLayoutManager()).findFirstVisibleItemPosition();
                // Out of range when no row is laid out (NO_POSITION is -1) or when a reload shrank
                // the list before the runnable ran.
                if (firstVisibleItem < 0 || firstVisibleItem >= ayahs.size()) {
                    return;
                }
                AyahText aye = ayahs.get(firstVisibleItem);
                currentPage = aye.page;
                updateSureDetails(aye.fileName);
            }
        }, 1000);
    }

    /**
     * Linear search by fileName that returns the first match; a null name never matches, so it
     * also yields 0.
     */
    private int findAyeIndex(String fileName) {
        for (int i = 0; i < ayahs.size(); i++) {
            if (ayahs.get(i).fileName.equals(fileName)) {
                return i;
            }
        }
        // If fileName is not found, fall back to the first item
        return 0;
    }

    private void updateSureDetails(String ayeFileName) {
        // Looks the row up again by name when the runnable fires, because ayahs may have been
        // reloaded during the delay; an unknown name falls back to row 0.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            public void run() {
                int index = findAyeIndex(ayeFileName);
                // The juz label shows the row's ayah field and the hezb label its juz field;
                // gotoJuz and gotoHezb seed their dialogs from the same two fields.
                views.txtQuranSureDetailJuz.setText(String.format("%s %s", getString(R.string.juz), ViewUtils.toPersianDigits(ayahs.get(index).ayah)));

                views.txtQuranSureDetailHezb.setText(String.format("%s %s", getString(R.string.hezb), ViewUtils.toPersianDigits(ayahs.get(index).juz)));
                // A verse of 0 is displayed as 1.
                views.txtQuranSureDetailAye.setText(String.format("%s %s", getString(R.string.aye), ViewUtils.toPersianDigits(ayahs.get(index).verse == 0 ? 1 : ayahs.get(index).verse)));
                views.txtQuranSureDetailPage.setText(String.format("%s %s", getString(R.string.page), ViewUtils.toPersianDigits(ayahs.get(index).page)));

                // Keeps currentSureId in step with what is on screen, which gotoNextPage and
                // gotoPreviousPage step from; currentSure is refetched only when the surah
                // actually changes.
                if (ayahs.get(index).surah != currentSureId) {
                    currentSureId = ayahs.get(index).surah;
                    currentSure = SurahQuery.getSurah(getContext(), currentSureId);
                }
                views.txtTopMenuSureName.setText(ViewUtils.toPersianDigits(currentSure.surah) + "- " + currentSure.getText() + " (" + ViewUtils.toPersianDigits(currentSure.getPage()) + ")");
            }
        }, 1000);
    }

    /**
     * Callers set currentSureId and currentAyeNumber first. The rows are reloaded in place, then
     * either currentAyeNumber is selected or, when it is 0, the list scrolls to
     * currentAyePosition. Finally the bookmark icon, paging arrows and theme are refreshed for the
     * new state.
     */
    private void loadQuran() {
        DebugLog.print("loadQuran currentSureId " + currentSureId);

        ayahs.clear();
        loadSureAyes();
        adapter.notifyDataSetChanged();

        if (currentAyeNumber > 0) {
            selectAye(currentAyeNumber);
        } else {
            // With the further 100 ms inside scrollToCurrentAye, the scroll starts about 300 ms
            // after the reload.
            ApplicationLoader.getHandler().postDelayed(() -> scrollToCurrentAye(), 200);
        }
        // currentPage here is the value loadSureAyes just took from the first kept row.
        BookmarkHelper.setBookmarkIcon(getContext(), 9, views.imgTopMenuBookmark, currentPage);
        updatePagingButtons();
        applyThemeColors();
    }

    private void loadSureAyes() {
        // If the repository returns null or nothing, ayahs stays empty and currentPage and
        // currentAyePosition keep their previous values.
        ArrayList<AyahText> list = AyahRepository.getAllAyahsOfSurah(getContext(), currentSureId);
        if (list != null && list.size() > 0) {
            ayahs.addAll(list);

            currentAyePosition = 0;
            // SETUP AYE/START LIST
            if (ayahs.get(0).verse == 0) {
                if (StringUtils.isEmptyOrNull(ayahs.get(0).getFilePath(getContext())))
                    ayahs.remove(0);

                int i = 0;
                // i advances only when nothing was removed, because remove shifts the next row
                // into position i.
                while (i < ayahs.size()) {
                    if (!ayahs.get(i).isDownloaded(getContext())) {
                        ayahs.remove(i);
                        continue;
                    }
                    i++;
                }
            }

            if (ayahs.size() > 0) {
                // The surah's first kept row sets currentPage and replaces the single type 10
                // bookmark, so opening a surah records it before onDestroy saves the exact row.
                currentPage = ayahs.get(0).page;
                //save as last bookmark
                BookmarkStore.removeBookmarksByType(getContext(), 10);
                BookmarkStore.addBookmark(getContext(), 10, ayahs.get(0).fileName, 0);
            }
        }

        // Runs even when no rows were loaded, so the header still names currentSureId.
        AyahInfo surahInfo = currentSure = SurahQuery.getSurah(getContext(), currentSureId);
        views.txtTopMenuSureName.setText(String.valueOf(SurahQuery.CHAR_TABLE[surahInfo.surah]));
        // This second setText is the text that stays: surah number, its text and its page, with
        // digits passed through toPersianDigits.
        views.txtTopMenuSureName.setText(ViewUtils.toPersianDigits(currentSure.surah) + "- " + currentSure.getText() + " (" + ViewUtils.toPersianDigits(currentSure.getPage()) + ")");
    }

    private void scrollToCurrentAye() {
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception is swallowed, so a failed scroll leaves the list where it is with
                // no message.
                try {
                    smoothScroller.setTargetPosition(
                            currentAyePosition);
                    views.lstAyeList.getLayoutManager()
                            .startSmoothScroll(smoothScroller);
                } catch (Exception ignored) {
                }
            }
        }, 100);
    }

    /**
     * Night mode switches the main, top menu and detail backgrounds and uses the "off" arrow
     * images; day mode uses the "on" ones. The final notifyDataSetChanged rebinds visible rows
     * after the change.
     */
    private void applyThemeColors() {
        if (AppPreferences.isNightMode(getContext())) {
            if (AppPreferences.getQuranTheme(getContext()) != 1)
                views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2_night));

            views.flMain.setBackgroundColor(getContext().getResources().getColor(R.color.md_grey_900));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg_night));
            views.llQuranSureDetail.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_sub_bg_night));
            views.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_off));
            views.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_off));
        } else {
            if (AppPreferences.getQuranTheme(getContext()) != 1)
                views.llContentBody.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tahzib_hashiye_2));

            views.flMain.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_aye_row1));
            views.llTopMenu.setBackgroundColor(getContext().getResources().getColor(R.color.top_menu_bg));
            views.llQuranSureDetail.setBackgroundColor(getContext().getResources().getColor(R.color.brand_secondary));
            views.imgPageNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.next_on));
            views.imgPagePrev.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.prev_on));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The arrows follow the view type: type 1 bounds by page 1 to 604, type 2 by surah 1 to 114,
     * and any other type hides both. For example, type 2 on surah 114 hides next and shows
     * previous. gotoNextPage and gotoPreviousPage themselves always step by surah.
     */
    private void updatePagingButtons() {
        // -- Next Button --
        if ((AppPreferences.getQuranViewType(getContext())) == 1 && currentPage < 604) {
            views.imgPageNext.setVisibility(View.VISIBLE);
        } else if ((AppPreferences.getQuranViewType(getContext())) == 2 && currentSureId < 114) {
            views.imgPageNext.setVisibility(View.VISIBLE);
        } else {
            views.imgPageNext.setVisibility(View.GONE);
        }
        // -- Previous Button --
        if ((AppPreferences.getQuranViewType(getContext())) == 1 && currentPage > 1) {
            views.imgPagePrev.setVisibility(View.VISIBLE);
        } else if ((AppPreferences.getQuranViewType(getContext())) == 2 && currentSureId > 1) {
            views.imgPagePrev.setVisibility(View.VISIBLE);
        } else {
            views.imgPagePrev.setVisibility(View.GONE);
        }
    }

    /**
     * Both settings screens receive the current surah, page and ayah key and start with request
     * code 2, which onActivityResult handles by reloading at the returned position.
     */
    private void showSettingsMenu() {
        new QuranSettingsDialog(getActivity(), 3).setListener(new QuranSettingsDialog.SettingsListener() {
            @Override
            public void onDisplaySettingsClick() {
                Intent intent = new Intent(ActivityQuranTafsir.this.getActivity(), ActivityConfigQuran.class);
                intent.putExtra("currentSureId", currentSureId);
                intent.putExtra("currentPage", currentPage);
                intent.putExtra("currentSurAye", currentAyeFileName());
                ActivityQuranTafsir.this.startActivityForResult(intent, 2);
            }

            @Override
            public void onSoundSettingsClick() {
                Intent intent = new Intent(ActivityQuranTafsir.this.getActivity(), ActivityConfigQuranSound.class);
                intent.putExtra("currentSureId", currentSureId);
                intent.putExtra("currentPage", currentPage);
                intent.putExtra("currentSurAye", currentAyeFileName());
                ActivityQuranTafsir.this.startActivityForResult(intent, 2);
            }

            @Override
            public void onNightModeChanged() {
                applyThemeColors();
            }

            @Override
            public void onDisplayChanged() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSoundSelected() {
            }

            @Override
            public void onPagingChanged() {
                loadQuran();
                // loadQuran may already have scheduled a scroll; setting currentAyePosition to 0
                // afterwards makes every pending scroll target the first row, since each reads the
                // field when it fires.
                currentAyePosition = 0;
                ApplicationLoader.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        scrollToCurrentAye();
                    }
                }, 300);
            }
        }).show();
    }

    /**
     * The order in which items are added must match the index cases in onSelect below; inserting
     * or reordering an item shifts every later case.
     */
    private void showOptionsMenu() {
        ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.auto_scroll), ContextCompat.getDrawable(getContext(), R.drawable.ic_auto_scroll)));
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_full_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen)));
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_app_rotate_screen), ContextCompat.getDrawable(getContext(), R.drawable.ic_screen_rotation)));
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_display), ContextCompat.getDrawable(getContext(), R.drawable.ic_app_settings_alt)));
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.config_more_sound), ContextCompat.getDrawable(getContext(), R.drawable.ic_setting_sound)));

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(options)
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
                            case 0: // auto scroll
                                startAutoScroll();
                                break;
                            case 1: // fullscreen
                                toggleFullScreen();
                                break;
                            case 2: // rotate screen
                                toggleScreenRotation();
                                break;
                            case 3: // Display Settings
                                Intent intent = new Intent(ActivityQuranTafsir.this.getActivity(), ActivityConfigQuran.class);
                                intent.putExtra("currentSureId", currentSureId);
                                intent.putExtra("currentPage", currentPage);
                                intent.putExtra("currentSurAye", currentAyeFileName());
                                ActivityQuranTafsir.this.startActivityForResult(intent, 2);
                                break;
                            case 4: // Sound Settings
                                Intent intent2 = new Intent(ActivityQuranTafsir.this.getActivity(), ActivityConfigQuranSound.class);
                                intent2.putExtra("currentSureId", currentSureId);
                                intent2.putExtra("currentPage", currentPage);
                                intent2.putExtra("currentSurAye", currentAyeFileName());
                                ActivityQuranTafsir.this.startActivityForResult(intent2, 2);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Sets the flag, then after 1000 ms smooth-scrolls toward the last row at the preference
     * speed. The listener resumes that scroll each time the list goes idle, and stops with a toast
     * once the last row is visible.
     */
    private void startAutoScroll() {
        {
            isAutoScrolling = true;
            ToastUtils.showToast(getContext(), R.string.auto_scroll_active);
            autoScroller =
                    new AutoScroller(getContext(),
                            AppPreferences.getAutoScrollSpeed(getContext())) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            // Same SNAP_TO_START alignment as smoothScroller.
                            return -1;
                        }
                    };

            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        autoScroller.setTargetPosition(
                                ayahs.size() - 1);
                        // requireNonNull turns a missing layout manager into an exception that the
                        // catch below logs.
                        Objects.requireNonNull(
                                views.lstAyeList.getLayoutManager()).startSmoothScroll(autoScroller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

            if (autoScrollListener != null) views.lstAyeList.removeOnScrollListener(autoScrollListener);
            views.lstAyeList.addOnScrollListener(autoScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    DebugLog.print("onScrollStateChanged newState: " + newState);

                    // A user touch or fling interrupts the smooth scroller; when the list settles
                    // again this restarts it, so only stopAutoScroll or reaching the end ends the
                    // mode.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (isAutoScrolling) {
                            LinearLayoutManager linearLayoutManager;
                            linearLayoutManager = (LinearLayoutManager) views.lstAyeList.getLayoutManager();
                            // findLastVisibleItemPosition counts a partly visible row, so
                            // auto-scroll ends as soon as the last row appears at all.
                            int lastCompletedVisiblePosition = linearLayoutManager != null ? linearLayoutManager.findLastVisibleItemPosition() : 0;


                            if (lastCompletedVisiblePosition >= (adapter.getItemCount() - 1)) {
                                stopAutoScroll(Boolean.TRUE);
                            } else {
                                try {
                                    autoScroller.setTargetPosition(
                                            ayahs.size() - 1);
                                    views.lstAyeList.getLayoutManager().startSmoothScroll(autoScroller);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

            // Shows the icon whose click calls stopAutoScroll.
            views.imgTopMenuAutoScroll.setVisibility(View.VISIBLE);
        }
    }

    /** The key of the current ayah for the settings screens, or null when the position is outside the list, as after an empty load. */
    private String currentAyeFileName() {
        return currentAyePosition < ayahs.size() ? ayahs.get(currentAyePosition).fileName : null;
    }

    /**
     * Acts while the list is moving or auto-scroll is on.
     */
    private void stopAutoScroll(Boolean showMessage) {
        if (isScrolling || isAutoScrolling) {
            views.imgTopMenuAutoScroll.setVisibility(View.GONE);
            isAutoScrolling = false;
            // stopScroll ends the current smooth scroll; the auto-scroll listener stays attached
            // but does nothing while isAutoScrolling is false.
            views.lstAyeList.stopScroll();
            if (showMessage) {
                ToastUtils.showToast(getContext(), R.string.auto_scroll_deactive);
            }
        }
    }

    private void toggleScreenRotation() {
        DebugLog.print("handleRotationScreen()");
        // Portrait becomes landscape; landscape, square and undefined all become portrait. The
        // requested orientation then stays fixed until this runs again.
        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case Configuration.ORIENTATION_SQUARE:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT: {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Leaving full screen clears the window's FLAG_FULLSCREEN bit (-1025 is ~1024) and slides the
     * top menu back; entering sets the bit and slides the menu away. The flag is untouched when
     * the fullscreen preference is on, since onCreate already applied it. The detail bar is hidden
     * during full screen.
     */
    private void toggleFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullScreen) {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags &= -1025;
                getWindow().setAttributes(attrs);
            }
            isTopMenuVisible = BookmarkHelper.slideView(getContext(), views.llQuranTopMenu, false, Boolean.TRUE);
            views.llQuranSureDetail.setVisibility(View.VISIBLE);
        } else {
            if (!AppPreferences.getFullScreen(getContext())) {
                attrs.flags |= 1024;
                getWindow().setAttributes(attrs);
            }
            isTopMenuVisible = BookmarkHelper.slideView(getContext(), views.llQuranTopMenu, true, Boolean.TRUE);
            views.llQuranSureDetail.setVisibility(View.GONE);
        }
        // The state flips after the views change, so the branches above test the state being left.
        isFullScreen = !isFullScreen;
        updateListMargins();
    }

    private void setTopMenuHeight() {
        views.llTopMenu.getLayoutParams().height = ViewUtils.dpToPx(getContext(), getContext().getResources().getInteger(R.integer.topMenuHeight));
    }

    /**
     * Both modes get the same margins, 35 through toMarginPx below the list and 0 below the paging
     * bar, so repeated calls give the same layout.
     */
    private void updateListMargins() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) views.lstAyeList.getLayoutParams();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) views.clPageing.getLayoutParams();
        lp.setMargins(0, 0, 0, ViewUtils.toMarginPx(getContext(), 35));
        flp.setMargins(0, 0, 0, ViewUtils.toMarginPx(getContext(), 0));
        views.lstAyeList.setLayoutParams(lp);
        views.clPageing.setLayoutParams(flp);
    }

    /**
     * The dialog is bounded by the row count and opens at currentAyePosition, an index, but
     * selectAye matches the chosen number as a verse number. With 7 rows the "x" in the title
     * becomes "(7-1)".
     */
    private void gotoAye() {
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_aye).replace("x", "(" + ayahs.size() + "-1)"))
                .setMaxPage(ayahs.size())
                .setPage(currentAyePosition)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int page) {
                        selectAye(page);
                    }
                })
                .show();
    }

    private void selectAye(int ayeNumber) {
        // If no row has that verse, currentAyePosition keeps its previous value.
        for (int i = 0; i < ayahs.size(); i++) {
            if (ayahs.get(i).verse == ayeNumber) {
                currentAyePosition = i;
                break;
            }
        }
        // Index 0 becomes 1 when the first row is verse 0, so selectAye skips that row.
        currentAyePosition = currentAyePosition == 0 && ayahs.size() > 1 && ayahs.get(0).verse == 0 ? 1 : currentAyePosition;
        // The scroll begins about 300 ms later, after the extra 100 ms inside scrollToCurrentAye.
        ApplicationLoader.getHandler().postDelayed(() -> scrollToCurrentAye(), 200);
    }

    private void gotoPage() {
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_page).replace("x", "(604-1)"))
                .setMaxPage(604)
                .setPage(currentPage)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int page) {
                        // In view type 1 the surah and verse that start the page are set before
                        // reloading. Other types jump to the surah and verse that start the chosen page.
                        if ((AppPreferences.getQuranViewType(getContext())) == 1) {
                            // loadSureAyes then resets currentPage to the page of the surah's
                            // first kept row, so the chosen page survives only if the surah loads
                            // no rows.
                            currentPage = page;
                            AyahText firstAyah = AyahRepository.getFirstAyahOnPage(getContext(), page);
                            currentSureId = firstAyah.surah;
                            currentAyeNumber = firstAyah.verse;
                            loadQuran();
                        } else {
                            AyahText ayah = AyahRepository.getFirstAyahOnPage(getContext(), page);
                            currentPage = ayah.page;
                            currentSureId = ayah.surah;
                            currentAyeNumber = 0;
                            loadQuran();
                            // loadQuran's own pending scroll reads currentAyePosition when it
                            // fires, so the index selectAye sets here is the target of both
                            // scrolls.
                            selectAye(ayah.verse);
                        }
                    }
                })
                .show();
    }

    /**
     * Seeds the dialog from the current row's juz field, loads the surah of the first ayah in the
     * chosen hezb, then selects its verse; currentAyeNumber is cleared so loadQuran does not first
     * select a stale verse.
     */
    private void gotoHezb() {
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_hezb).replace("x", "(120-1)"))
                .setMaxPage(120)
                .setPage(ayahs.get(currentAyePosition).juz)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int page) {
                        AyahText ayah = AyahRepository.getFirstAyahOfHizb(getContext(), page);
                        currentPage = ayah.page;
                        currentSureId = ayah.surah;
                        currentAyeNumber = 0;
                        loadQuran();
                        selectAye(ayah.verse);
                    }
                })
                .show();
    }

    /**
     * Same flow as gotoHezb, seeded from the current row's ayah field, bounded by 30 and looked up
     * with getFirstAyahOfJuz.
     */
    private void gotoJuz() {
        new GotoPageDialog(this)
                .setTitle(getString(R.string.goto_juz).replace("x", "(30-1)"))
                .setMaxPage(30)
                .setPage(ayahs.get(currentAyePosition).ayah)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int page) {
                        AyahText ayah = AyahRepository.getFirstAyahOfJuz(getContext(), page);
                        currentPage = ayah.page;
                        currentSureId = ayah.surah;
                        currentAyeNumber = 0;
                        loadQuran();
                        selectAye(ayah.verse);
                    }
                })
                .show();
    }

    /**
     * Steps to the next surah and reloads with a slide-in animation. Nothing happens while the
     * list is scrolling, and at surah 114 only currentAyePosition is reset. currentAyeNumber is
     * cleared so the new surah opens at its first row.
     */
    private void gotoNextPage() {
        if (!isScrolling) {
            currentAyePosition = 0;
            DebugLog.print("gotoPageNext currentPositionAye1 "
                    + currentAyePosition);
            AyeTextFormatter.refresh(getContext());
            Animation anim =
                    AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_in_left);
            if (currentSureId < 114) {
                currentSureId++;
                currentAyeNumber = 0;
                loadQuran();
                views.lstAyeList.setAnimation(anim);
            }
        }
    }

    /**
     * Mirror of gotoNextPage with the opposite animation; at surah 1 only currentAyePosition is
     * reset.
     */
    private void gotoPreviousPage() {
        if (!isScrolling) {
            currentAyePosition = 0;

            AyeTextFormatter.refresh(getContext());
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);

            if (currentSureId > 1) {
                currentSureId--;
                currentAyeNumber = 0;
                loadQuran();
                views.lstAyeList.setAnimation(anim);
            }
        }
    }

    /**
     * The bookmark option is added only when the pen preference is on, so index 2 is reachable
     * only then; both its label and its action follow isFavorite for type 3 bookmarks.
     */
    private void showAyeMenu(final AyahText aye, int index) {
        final ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();

        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.share_text), null));
        options.add(new SelectOptionsDialog.OptionItem(getString(R.string.copy), null));
        if (AppPreferences.getQuranPenStatus(getContext())) {
            options.add(aye.isFavorite(getContext(), 3) ? new SelectOptionsDialog.OptionItem(getString(R.string.bookmark_remove), null) : new SelectOptionsDialog.OptionItem(getString(R.string.bookmark), null));
        }

        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(options)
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
                            case 0: // share
                                // The shared and copied text is a header with the surah name and
                                // verse number, a blank line, then the row's note followed by the
                                // verse number in parentheses.
                                DialogHelper.shareText(getContext(), "share", "سوره " + currentSure.getText() + " ( آیه " + aye.verse + ")" + "\n\n" + aye.note + " (" + aye.verse + ")");
                                break;
                            case 1: // copy
                                DialogHelper.copyText(getContext(), "copy", "سوره " + currentSure.getText() + " ( آیه " + aye.verse + ")" + "\n\n" + aye.note + " (" + aye.verse + ")");
                                ToastUtils.showToast(getContext(), R.string.copy_text_done);
                                break;
                            case 2: // pen
                                if (aye.isFavorite(getContext(), 3)) {
                                    BookmarkStore.removeBookmark(getContext(), 3, aye.fileName);
                                    ToastUtils.showToast(getContext(), R.string.bookmark_aye_remove);
                                    // Rebinds rows so the changed type 3 bookmark shows in the
                                    // list.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    BookmarkStore.addBookmark(getContext(), 3, aye.fileName, 0);
                                    ToastUtils.showToast(getContext(), R.string.bookmark_aye_add);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with RESULT_OK and non-null data is handled; a missing extra keeps
        // the current surah or page.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    currentSureId = data.getIntExtra("currentSureId", currentSureId);
                    currentPage = data.getIntExtra("currentPage", currentPage);
                    String ayeFileName = data.getStringExtra("currentSurAye");

                    // loadQuran still uses the old currentAyeNumber; the index from findAyeIndex
                    // below then replaces currentAyePosition before any pending scroll fires, and
                    // an unknown or null key gives row 0.
                    loadQuran();

                    currentAyePosition = findAyeIndex(ayeFileName);
                    DebugLog.print("onActivityResult currentPositionAye: " + currentAyePosition);

                    ApplicationLoader.getHandler().postDelayed(new Runnable() {
                        public void run() {
                            scrollToCurrentAye();
                        }
                    }, 300);

                    // Reapplies loudness, padding and colours from the current preferences.
                    VolumeHelper.setVolume(getContext(), AppPreferences.getLoudness(getContext()));
                    applyContentPadding();
                    applyThemeColors();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen with auto-scroll on, back leaves full screen and restarts auto-scroll 200
        // ms later with a fresh scroller; in full screen alone it only leaves full screen;
        // otherwise the activity handles back as usual.
        if (isFullScreen && isAutoScrolling) {
            stopAutoScroll(Boolean.FALSE);
            toggleFullScreen();
            ApplicationLoader.getHandler().postDelayed(new Runnable() {
                public void run() {
                    startAutoScroll();
                }
            }, 200);
        } else if (isFullScreen) {
            toggleFullScreen();
        } else {
            // Default behavior when not in full screen
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Prefers the first visible row; when none is laid out, the last currentAyePosition is
            // kept, and the bounds check skips the save for an empty list.
            int firstVisibleItem = ((LinearLayoutManager) views.lstAyeList.getLayoutManager()).findFirstVisibleItemPosition();
            if (firstVisibleItem >= 0) {
                currentAyePosition = firstVisibleItem;
            }
            if (ayahs.size() > 0 && currentAyePosition < ayahs.size()) {
                //save as last bookmark
                BookmarkStore.removeBookmarksByType(getContext(), 10);
                BookmarkStore.addBookmark(getContext(), 10, ayahs.get(currentAyePosition).fileName, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes -1 to setVolume, and cancels the playback notification only when that preference
        // is on.
        VolumeHelper.setVolume(getContext(), -1);
        if (AppPreferences.getPlaySoundManagementInNotification(getContext()))
            NotificationPlaySound.cancelNotification();
        // Closes the helper for the database name plus ".neo", the same name onCreate checked
        // without its directory.
        TafsirDatabaseHelper.getInstance(getContext(), AppConfig.getInstance().getDbName(getContext(), Boolean.FALSE, AppPreferences.getTafsirId(getContext())) + ".neo").close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Widget holder passed to setTarget in onCreate; inject() fills it before any field is read.
     */
    private class QuranViews {
        FrameLayout flMain;
        RecyclerView lstAyeList;
        LinearLayout llContent;
        LinearLayout llContentBody;
        LinearLayout llQuranTopMenu;
        LinearLayout llTopMenu;
        ImageView imgPageNext;
        ImageView imgPagePrev;
        ImageView imgTopMenuAutoScroll;
        ImageView imgTopMenuBookmark;
        ImageView imgTopMenuMoreAction;
        ImageView imgTopMenuSetting;
        ConstraintLayout clPageing;
        ConstraintLayout llQuranSureDetail;
        TextView txtQuranSureDetailAye;
        TextView txtQuranSureDetailHezb;
        TextView txtQuranSureDetailJuz;
        TextView txtQuranSureDetailPage;
        TextView txtTopMenuSureName;
    }
}
