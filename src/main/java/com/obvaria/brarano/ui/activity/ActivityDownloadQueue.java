/*
 * Shows the stored download queue and drives a bound DownloadService through it one entry at a
 * time, with controls to start, stop, delete one entry or clear all. onCreate loads the queue from
 * DownloadHelper into queueItems and a list adapter. A Start press, or the autoStart extra, goes
 * through requestNotificationPermission to permissionRequester.onWarning, which starts and binds
 * the service. Once connected, refreshView installs a DownloadCallback and startDownload hands the
 * head entry to the service as a DownloadTask. Each onComplete removes the finished entry from
 * storage, list and adapter, then starts the next, so index 0 is always the active entry.
 */
package com.obvaria.brarano.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdListener;
import app.ads.AdManager;
import app.ads.BannerItem;
import app.device.DeviceIdProvider;
import download.DownloadHelper;
import app.model3.Chapter;
import app.model3.Chapter2;
import app.model4.IntTriple;
import app.prefs.AppPreferences;
import app.quran.data.Reciter;
import app.quran.data.SurahQuery;
import app.store.ItemDao;
import app.store.MadahDao;
import app.text.AyahInfo;
import adapter.OptionPickerDialog;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import action.WarningCallback;
import config.AppConfig;
import path.StoragePaths;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;
import downloader.DownloadBinder;
import downloader.DownloadCallback;
import downloader.DownloadTask;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.service.DownloadService;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;

import info.bramevik.framework.activity.NAppCompatActivity;
import info.bramevik.framework.lib.NBlib;

import ir.meltefen.RecyclerViewHorizonalBanner;

import java.util.ArrayList;

public class ActivityDownloadQueue extends NAppCompatActivity {

    /**
     * Static, so it is shared by every instance: true between onResume and onPause, and read
     * through isQueueResumed.
     */
    private static boolean resumed;
    /**
     * Tags the notification permission request so onRequestPermissionsResult can recognise its own
     * answer.
     */
    private final int requestCode = 23;
    private ActivityViews views;
    /**
     * False until onWarning runs. While false, Start goes through the permission flow; once true,
     * Start toggles between start and stop. onDestroy also uses it to decide whether a bind was
     * ever issued.
     */
    private Boolean startRequested = false;
    /**
     * Null until onServiceConnected. refreshView dereferences it without a check, so it may run
     * only after the connection is made.
     */
    private DownloadService downloadService = null;
    /**
     * Each triple holds the type, compared with DownloadHelper's TYPE_ constants, then a reciter
     * or chapter id, then a surah or item id. onCreate replaces it with DownloadHelper.getQueue,
     * which the code treats as possibly null.
     */
    private ArrayList<IntTriple> queueItems = new ArrayList<>();
    /**
     * Every removal is applied both to queueItems and to this adapter at the same index, so the
     * two must stay in the same order.
     */
    private OptionPickerDialog queueAdapter = null;
    private boolean serviceBound = false;
    /**
     * Set from the intent extra "autoStart". When true, onCreate starts the permission and start
     * flow without a button press.
     */
    private boolean autoStart = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName className, IBinder service) {
            DebugLog.print("onServiceConnected");
            downloadService = ((DownloadBinder) service).service;
            serviceBound = true;
            // With an empty queue the service stays bound, but no callback is installed and no
            // download starts; the empty state was already set in onCreate.
            if (queueItems != null && queueItems.size() > 0) {
                refreshView();
                // startRequested becomes true in onWarning, just before bindService, whether the
                // flow ran from onCreate (autoStart) or from a press of Start.
                if (startRequested)
                    startDownload();
            }
        }

        public final void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;

            DebugLog.print("onServiceDisconnected");
        }
    };
    /**
     * Assigned in onCreate before the autoStart call, and button clicks can only come after
     * onCreate, so requestNotificationPermission never sees it null.
     */
    private WarningCallback permissionRequester = null;

    private void setupActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.download_queue_title));
        views.imgActionBarBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Below API 33, or when POST_NOTIFICATIONS is already granted, this goes straight to
     * onWarning. Otherwise shouldShowRequestPermissionRationale decides the path. It returns false
     * both before the first request and after a permanent denial, so both cases show the settings
     * dialog; true sends the system prompt, answered in onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    // This path never starts the download. After granting in settings, the user
                    // must press Start again to reach onWarning. Cancel does nothing.
                    new InfoDialog(getActivity())
                            .setTitle(getString(R.string.app_name))
                            .setCancelable(false)
                            .setShowNegative(true)
                            .setShowPositive(true)
                            .setPositiveText(getString(R.string.goto_setting))
                            .setMessage(getString(R.string.err_primition_notify_desc))
                            .setListener(new InfoDialog.InfoListener() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package:" URI tells ACTION_APPLICATION_DETAILS_SETTINGS
                                    // to open this app's own details page.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            requestCode);
                }
            } else {
                permissionRequester.onWarning("OK");
            }
        } else {
            permissionRequester.onWarning("OK");
        }
    }

    /**
     * Always describes queueItems.get(0). Every caller runs it only when the list is non-empty,
     * since an empty list would throw. It returns an empty string when the lookups fail.
     * reciter.type picks the prefix: 1 gives "sure X - name", 2 gives "tarjome sure X - name", and
     * any other value gives "tafsir sure X - name", built from the string resources.
     */
    private String buildCurrentItemTitle() {
        StringBuilder title = new StringBuilder();
        if (queueItems != null) {
            IntTriple queueItem = queueItems.get(0);
            if (!queueItem.getFirst().equals(DownloadHelper.TYPE_GALRETIA)) {
                Reciter reciter = Reciter.getReciter(getContext(),
                        queueItem.getSecond());
                AyahInfo sura = SurahQuery.getSurah(getContext(),
                        queueItem.getThird());
                // reciter is dereferenced only inside this check, and without its own null check,
                // so a missing surah yields an empty title rather than a reciter lookup failure.
                if (sura != null) {
                    if (reciter.type == 1) {
                        title.append(getString(R.string.sure));
                        title.append(" ");
                        title.append(sura.getTranslation());
                        title.append(" - ");
                        title.append(reciter.nameFa);
                    } else if (reciter.type == 2) {
                        title.append(getString(R.string.tarjome));
                        title.append(" ");
                        title.append(getString(R.string.sure));
                        title.append(" ");
                        title.append(sura.getTranslation());
                        title.append(" - ");
                        title.append(reciter.nameFa);
                    } else {
                        title.append(getString(R.string.tafsir));
                        title.append(" ");
                        title.append(getString(R.string.sure));
                        title.append(" ");
                        title.append(sura.getTranslation());
                        title.append(" - ");
                        title.append(reciter.nameFa);
                    }
                }
            } else {
                // For galretia entries, getSecond is the chapter id and getThird the item id. This
                // title lookup uses ItemDao.find with the item id alone, whereas startDownload
                // uses findByMember with both ids.
                Chapter2 chapter = MadahDao.findChapter(getContext(),
                        queueItem.getSecond());
                Chapter item = ItemDao.find(getContext(),
                        queueItem.getThird());

                // Both the chapter and the item must be found, or the title stays empty.
                if (item != null && chapter != null) {
                    title.append(getString(R.string.galretia));
                    title.append(" ");
                    title.append(item.getName());
                    title.append(" - ");
                    title.append(chapter.getTitle());
                }
            }
        }
        return title.toString();
    }

    /**
     * The banner is hidden first and becomes visible only when onAdsLoaded delivers at least one
     * item. Ads are requested only when TokenStore has no token or ExpireStore reports expiry, and
     * banners themselves are enabled only when DebugLog.debugEnabled is set.
     */
    private void loadBanner() {
        views.rcvMeltefenTypeA.setVisibility(View.GONE);
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())
                || ExpireStore.getInstance(getContext()).isExpired()) {
            AdManager adManager = new AdManager(getContext(),
                    new DeviceIdProvider(getContext()).getDeviceId(false))
                    .setBannerEnabled(DebugLog.debugEnabled)
                    .setPopupEnabled(true)
                    .setListener(new AdListener() {
                        @SuppressLint("NotifyDataSetChanged")
                        public void onAdsLoaded(ArrayList<BannerItem> items) {
                            if (items == null || items.isEmpty()) {
                                views.rcvMeltefenTypeA.setVisibility(View.GONE);
                            } else {
                                views.rcvMeltefenTypeA.setBanners(items);
                                views.rcvMeltefenTypeA.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdsFailed(String error) {
                            views.rcvMeltefenTypeA.setVisibility(View.GONE);
                        }
                    });
            adManager.loadBanners(1, 2);
        }
    }

    /**
     * Reflects the most recent onResume or onPause of any instance, because the flag is static.
     */
    public static boolean isQueueResumed() {
        return resumed;
    }

    /**
     * Shows exactly one of the two containers: llEmpty when isEmpty is true, llContent otherwise.
     */
    private void setEmptyState(Boolean isEmpty) {
        DebugLog.print("setEmpty()");
        if (isEmpty) {
            views.llEmpty.setVisibility(View.VISIBLE);
            views.llContent.setVisibility(View.GONE);
        } else {
            views.llEmpty.setVisibility(View.GONE);
            views.llContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only from onServiceConnected. It syncs the screen with whatever state the service
     * already holds, so reopening the screen mid-download shows live progress. The percentage uses
     * integer division: 3 downloaded of 12 total gives 3*100/12 = 25. A total of 0 shows 0 instead
     * of dividing by zero.
     */
    private void refreshView() {
        DebugLog.print("setView()");
        if (queueItems == null || queueItems.size() == 0) {
            setEmptyState(true);

        } else {
            views.tvDownloadQueueNum.setText(getString(R.string.download_queue,
                    String.valueOf(queueItems.size())));
            views.tvDownloadQueueProgressCurrent.setText((ViewUtils.formatNumber(downloadService.downloadQueue.getDownloaded())
                    + "/" + ViewUtils.formatNumber(downloadService.downloadQueue.getTotal())));
            views.tvDownloadQueueProgressPercent.setText((downloadService.downloadQueue.getTotal() > 0
                    ? downloadService.downloadQueue.getDownloaded() * 100 / downloadService.downloadQueue.getTotal()
                    : 0) + "%");
            views.pbDownloadQueue.setProgress(downloadService.downloadQueue.getTotal() > 0
                    ? downloadService.downloadQueue.getDownloaded() * 100 / downloadService.downloadQueue.getTotal()
                    : 0);
            views.pbDownloadQueue.setIndeterminate(false);
            views.tvDownloadQueueCurrentItem.setText(buildCurrentItemTitle());

            // The labels follow the service's stopped flag rather than local state, because the
            // service can outlive this activity.
            if (downloadService.isStopped()) {
                views.btnDownloadQueueStart.setText(getString(R.string.start));
                views.tvDownloadQueueStatus.setText(getString(R.string.download_ready));
                views.llDownloadQueueProgress.setVisibility(View.INVISIBLE);
            } else {
                views.btnDownloadQueueStart.setText(getString(R.string.stop));
                views.tvDownloadQueueStatus.setText(getString(R.string.downloading));
                views.llDownloadQueueProgress.setVisibility(View.VISIBLE);
            }
            // Every callback body is posted through ApplicationLoader.getHandler() before it
            // touches views.
            downloadService.setCallback(new DownloadCallback() {
                @Override
                public void onFail(String error) {
                    DebugLog.print("onFail " + error);
                    ApplicationLoader.getHandler().post(new Runnable() {
                        public void run() {
                            downloadService.setStopped(true);
                            downloadService.stopForeground(true);
                            views.btnDownloadQueueStart.setText(getString(R.string.try_again));
                            views.tvDownloadQueueStatus.setText(getString(R.string.download_error));
                            views.llDownloadQueueProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String name) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        public void run() {
                            views.pbDownloadQueue.setIndeterminate(false);
                            views.pbDownloadQueue.setProgress(progress);
                            StringBuilder info = new StringBuilder();

                            info.append(ViewUtils.formatNumber(downloadService.downloadQueue.getDownloaded()));
                            info.append(" / ");
                            info.append(ViewUtils.formatNumber(downloadService.downloadQueue.getTotal()));

                            if (!StringUtils.isEmptyOrNull(name)) {
                                info.append(" | ");
                                info.append(ViewUtils.toPersianDigits(name));
                            }

                            views.tvDownloadQueueProgressCurrent.setText(info.toString());
                            views.tvDownloadQueueProgressPercent.setText(progress + "%");
                        }
                    });
                }

                @Override
                public void onComplete(int index) {
                    DebugLog.print("onComplate " + index);
                    ApplicationLoader.getHandler().post(new Runnable() {
                        public void run() {
                            if (index >= 0 && queueItems != null && index
                                    < queueItems.size()) {
                                IntTriple queueItem = queueItems.get(index);
                                DownloadHelper.removeFromQueue(getContext(),
                                        queueItem.getFirst(),
                                        queueItem.getSecond(),
                                        queueItem.getThird());
                                queueItems.remove(index);
                                queueAdapter.removeItem(index);
                                if (queueItems.size() > 0)
                                    startDownload();
                                else setEmptyState(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Needs a connected service and a non-empty queue; otherwise it only shows the empty state. It
     * builds a DownloadTask for queueItems.get(0), listing only files missing on disk. An entry
     * with nothing missing is dropped and the method recurses to the next one.
     */
    private void startDownload() {
        if (downloadService != null && queueItems != null
                && queueItems.size() > 0) {
            views.tvDownloadQueueNum.setText(getString(R.string.download_queue,
                    String.valueOf(queueItems.size())));
            views.btnDownloadQueueStart.setText(getString(R.string.stop));
            views.tvDownloadQueueStatus.setText(getString(R.string.downloading));
            views.llDownloadQueueProgress.setVisibility(View.VISIBLE);
            views.tvDownloadQueueCurrentItem.setText(buildCurrentItemTitle());

            if (queueItems.size() == 0) {
                downloadService.setStopped(true);
                downloadService.stopForeground(true);
                return;
            }

            // 1: Get Current Item to Download
            IntTriple queuItem = queueItems.get(0);
            downloadService.setStopped(false);
            DownloadTask downloadStructure = new DownloadTask();
            // 2: Set Download Structure
            downloadStructure.setIndex(0);
            // Quran, tarjomeh and tafsir entries each map to their own storage root, joined with
            // reciter.folder. Any other non-galretia type leaves folder empty.
            if (!queuItem.getFirst().equals(DownloadHelper.TYPE_GALRETIA)) {
                Reciter reciter = Reciter.getReciter(getContext(),
                        queuItem.getSecond());
                String folder = "";
                if (queuItem.getFirst().equals(DownloadHelper.TYPE_QURAN)) {
                    folder = new StoragePaths().getQuranFolder1(getContext())
                            + reciter.folder;
                } else if (queuItem.getFirst().equals(DownloadHelper.TYPE_TARJOMEH)) {
                    folder = new StoragePaths().getQuranFolder2(getContext())
                            + reciter.folder;
                } else if (queuItem.getFirst().equals(DownloadHelper.TYPE_TAFSIR)) {
                    folder = new StoragePaths().getQuranFolder3(getContext())
                            + reciter.folder;
                }
                FileUtils.ensureDirectory(folder);
                AyahInfo sura = SurahQuery.getSurah(getContext(),
                        queuItem.getThird());
                ArrayList<String> fileList = new ArrayList<>();
                int alreadyDownloaded = 0;
                // File names are formatNumber(surah) followed by formatNumber(i) and the
                // extension, for i from 1 to getPage(). For example, getPage() = 7 with pages 1–3
                // on disk gives existingCount 3 and four names in fileList.
                for (int i = 1; i <= sura.getPage(); i++) {
                    String filePath = folder + "/"
                            + AppConfig.formatNumber(sura.surah)
                            + AppConfig.formatNumber(i)
                            + AppConfig.getInstance().Extension;
                    if (!FileUtils.fileExists(filePath)) {
                        DebugLog.print("filePath " + filePath);
                        // Only the bare file name is listed. The task gets the folder and
                        // reciter.url separately, and the full path is used only for the existence
                        // check.
                        fileList.add(AppConfig.formatNumber(sura.surah)
                                + AppConfig.formatNumber(i)
                                + AppConfig.getInstance().Extension);
                    } else {
                        alreadyDownloaded++;
                    }
                }

                downloadStructure.setVerseCount(sura.getPage());
                downloadStructure.setExistingCount(alreadyDownloaded);
                downloadStructure.setFilePaths(fileList);
                downloadStructure.setBaseUrl(reciter.url);
                downloadStructure.setFolder(folder);
                downloadStructure.setGalretiaMode(false);
            } else {
                // A galretia entry is a single file, named by item.getWordTexts() at
                // item.getPosition() plus the extension. If the file exists or the chapter is
                // missing, no file list is set, and the entry falls into the skip branch below.
                Chapter2 chapter = MadahDao.findChapter(getContext(),
                        queuItem.getSecond());
                if (chapter != null) {
                    String folder = new StoragePaths().getGalretiaFolder(getContext()) + chapter.getFolder();
                    Chapter item = ItemDao.findByMember(getContext(),
                            queuItem.getThird(), queuItem.getSecond());
                    FileUtils.ensureDirectory(folder);
                    ArrayList<String> fileList = new ArrayList<>();
                    String texts = item.getWordTexts()[item.getPosition()];
                    String filePath = folder + "/" + texts
                            + AppConfig.getInstance().Extension;
                    DebugLog.print("filePath " + filePath);
                    if (!FileUtils.fileExists(filePath)) {
                        fileList.add(item.getWordTexts()[item.getPosition()]
                                + AppConfig.getInstance().Extension);

                        downloadStructure.setVerseCount(1);
                        downloadStructure.setExistingCount(0);
                        downloadStructure.setFilePaths(fileList);
                        // The base URL is the string returned by NBlib.de with "galretia/"
                        // appended.
                        downloadStructure.setBaseUrl(NBlib.de("KhB0MdyVl2BSlwrsLgvTLs5zMs9uIHBrlW==")
                                + "galretia/");
                        downloadStructure.setFolder(folder);
                        downloadStructure.setGalretiaMode(true);
                    }
                }
            }

            // An empty or unset list means this item has nothing to fetch. It is removed only from
            // the in-memory list and the adapter here, not from DownloadHelper. The recursion
            // uses one call per such item.
            if (downloadStructure.getFilePaths() == null
                    || downloadStructure.getFilePaths().size() <= 0) {
                DebugLog.print("structureDownloadService is empty");
                // Go to next
                queueItems.remove(0);
                queueAdapter.removeItem(0);
                if (queueItems.size() == 0) {
                    setEmptyState(true);
                } else
                    startDownload();
            } else {
                // 3: Assign download service
                downloadService.downloadQueue = downloadStructure;
                downloadService.setTitle(buildCurrentItemTitle());
                downloadService.startDownload();
            }
        } else setEmptyState(true);
    }

    /**
     * Resets the screen to the ready state even when no service is connected. It is used by the
     * Stop press, by deleting the head entry, and by Delete All.
     */
    private void stopDownload2() {
        DebugLog.print("stopDownload()");
        if (downloadService != null) {
            // 1: Cancel Download Service
            downloadService.setStopped(true);
            downloadService.stopForeground(true);
        }
        views.btnDownloadQueueStart.setText(getString(R.string.start));
        views.tvDownloadQueueStatus.setText(getString(R.string.download_ready));
        views.llDownloadQueueProgress.setVisibility(View.INVISIBLE);
        if (queueItems != null)
            views.tvDownloadQueueNum.setText(getString(R.string.download_queue,
                    String.valueOf(queueItems.size())));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new ActivityViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_download_queue)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views).inject();
        setupActionBar();

        if (ExpireStore.getInstance(getContext()).isExpired())
            AppConfig.getInstance().handleExpiration(getContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("autoStart"))
                autoStart = bundle.getBoolean("autoStart");
        }
        setEmptyState(false);
        queueItems = DownloadHelper.getQueue(getContext());
        if (queueItems != null)
            views.tvDownloadQueueNum.setText(getString(R.string.download_queue,
                    String.valueOf(queueItems.size())));

        OptionPickerDialog.ItemListener adapterListener = new OptionPickerDialog.ItemListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDelete(int position) {
                int delay = 100;
                if (position == 0) {
                    delay = 800;
                    stopDownload2();
                }
                ApplicationLoader.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (position >= 0 && queueItems != null && position
                                < queueItems.size()) {
                            IntTriple queueItem = queueItems.get(position);
                            DownloadHelper.removeFromQueue(getContext(),
                                    queueItem.getFirst(),
                                    queueItem.getSecond(),
                                    queueItem.getThird());
                            queueItems.remove(position);
                            queueAdapter.removeItem(position);

                            if (queueItems.size() == 0)
                                setEmptyState(true);
                            else
                                views.tvDownloadQueueNum.setText(getString(R.string.download_queue,
                                        String.valueOf(queueItems.size())));
                        }
                    }
                }, delay);

            }
        };
        queueAdapter = new OptionPickerDialog(this, queueItems, adapterListener);
        views.rcvDownloadQueue.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rcvDownloadQueue.setAdapter(queueAdapter);

        views.btnDownloadQueueStart.setText(getString(R.string.start));
        views.tvDownloadQueueStatus.setText(getString(R.string.download_ready));
        views.llDownloadQueueProgress.setVisibility(View.INVISIBLE);
        // If the service has not connected yet after onWarning, a press only logs and changes
        // nothing.
        views.btnDownloadQueueStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (startRequested) {
                    if (downloadService != null) {
                        if (downloadService.isStopped()) {
                            startDownload();
                        } else {
                            stopDownload2();
                        }
                    } else DebugLog.print("downloadService is Null");
                } else {
                    requestNotificationPermission();
                }
            }
        });
        // The screen switches to empty at once, but the stored queue, the list and the adapter are
        // cleared only when the delayed runnable runs.
        views.btnDownloadQueueDeleteAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                stopDownload2();
                setEmptyState(true);
                // Clearing waits 500 ms after stopping. clearQueue is called for each item's type.
                ApplicationLoader.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (queueItems != null) {
                            for (IntTriple queueItem : queueItems)
                                DownloadHelper.clearQueue(getContext(), queueItem.getFirst());
                            queueItems.clear();
                            queueAdapter.clearItems();
                        }
                    }
                }, 500);
            }
        });

        // onWarning ignores its message. It starts the service, using startForegroundService on
        // API 26 and above, then binds with BIND_AUTO_CREATE so onServiceConnected continues the
        // flow.
        permissionRequester = new WarningCallback() {
            public void onError(String message) {
                ToastUtils.showToast(getActivity(), R.string.err_primition);
            }

            public void onWarning(String message) {
                startRequested = true;
                Intent intent = new Intent(getActivity(), DownloadService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DebugLog.print("startForegroundService");
                    getActivity().startForegroundService(intent);
                } else {
                    DebugLog.print("startService");
                    getActivity().startService(intent);
                }
                bindService(intent, serviceConnection,
                        BIND_AUTO_CREATE);

            }
        };

        // Banners are requested only when there is something in the queue.
        if (queueItems != null && !queueItems.isEmpty())
            loadBanner();
        // autoStart takes the same permission path as a Start press. With permission already
        // granted, it binds and downloads with no user action.
        if (autoStart)
            requestNotificationPermission();

        setEmptyState(queueItems == null || queueItems.isEmpty());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (serviceConnection != null && startRequested)
                unbindService(serviceConnection);
            if (serviceBound && downloadService != null && downloadService.isStopped()) {
                stopService(new Intent(this, DownloadService.class));
                serviceBound = false;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionRequester.onWarning("OK");
            } else {
                ToastUtils.showToast(getContext(), R.string.err_primition_notify);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Holder for the layout's views, filled by ViewInjector.inject through setTarget(views) in
     * onCreate before any other code uses them.
     */
    private class ActivityViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        TextView tvDownloadQueueNum;
        RecyclerView rcvDownloadQueue;
        Button btnDownloadQueueStart;
        Button btnDownloadQueueDeleteAll;
        LinearLayout llDownloadQueueProgress;
        TextView tvDownloadQueueProgressCurrent;
        TextView tvDownloadQueueProgressPercent;
        ProgressBar pbDownloadQueue;
        TextView tvDownloadQueueStatus;
        TextView tvDownloadQueueCurrentItem;
        LinearLayout llEmpty;
        LinearLayout llContent;
        RecyclerViewHorizonalBanner rcvMeltefenTypeA;
    }
}
