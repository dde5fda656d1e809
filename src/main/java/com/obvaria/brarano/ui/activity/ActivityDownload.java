/*
 * Shows the download categories as cards, each labelled with how many items are available. Tapping
 * a card opens a detail screen and passes an int "type" extra that tells it which list to show.
 * onCreate injects the views, fills the counts from reciter, chapter and database lists, and wires
 * the card clicks. It then requests banners only for users with no token or an expired one.
 * onResume refreshes the queue count, and onDestroy closes the two Quran database helpers before
 * calling super.
 */
package com.obvaria.brarano.ui.activity;

import app.ads.AdListener;
import app.ads.AdManager;
import app.ads.BannerItem;
import app.ads.MeltefenListAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.negahetazheco.brarano.R;

import app.store.MadahDao;

import database.DatabaseEntry;
import database.SqliteHelperCloser;

import app.database2.QuranDataDatabaseHelper;
import app.database2.QuranDatabaseHelper;

import app.device.DeviceIdProvider;

import info.bramevik.framework.activity.NAppCompatActivity;

import ir.meltefen.RecyclerViewHorizonalBanner;

import java.util.ArrayList;

import app.model3.Chapter2;

import app.model4.IntTriple;

import app.prefs.AppPreferences;

import download.DownloadHelper;

import app.quran.data.Reciter;

import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.StringUtils;

public class ActivityDownload extends NAppCompatActivity {
    /**
     * Holder whose fields ViewInjector fills in onCreate. They can be used only after inject().
     */
    private class DownloadViews {
        MaterialCardView cvDownloadQuran;
        MaterialCardView cvDownloadTarjomeSound;
        MaterialCardView cvDownloadTafsirSound;
        MaterialCardView cvDownloadTarjome;
        MaterialCardView cvDownloadTafsir;
        MaterialCardView cvDownloadGalretia;
        MaterialCardView cvDownloadQueue;
        TextView tvDownloadQuran;
        TextView tvDownloadTarjomeSound;
        TextView tvDownloadTafsirSound;
        TextView tvDownloadTarjome;
        TextView tvDownloadTafsir;
        TextView tvDownloadQuranFrom;
        TextView tvDownloadTarjomeSoundFrom;
        TextView tvDownloadTafsirSoundFrom;
        TextView tvDownloadTarjomeFrom;
        TextView tvDownloadTafsirFrom;
        TextView tvDownloadGalretia;
        TextView tvDownloadGalretiaFrom;
        TextView tvDownloadQueue;
        TextView tvDownloadQueueFrom;

        LinearLayout llMeltefen;
        RecyclerView rcvMeltefen;
        RecyclerViewHorizonalBanner rcvMeltefenTypeB;
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// views
//----------------------------------------------------------------------------------------------------------
    private DownloadViews  views;

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// data members
//----------------------------------------------------------------------------------------------------------
    private MeltefenListAdapter adapter = null;
    private ArrayList<BannerItem> banners = new ArrayList<>();
//----------------------------------------------------------------------------------------------------------
    private void initViews() {
        // Sets the title and adds a guide button keyed "AcDownload" plus a support button.
        setActionBarTitle(R.string.download_managment);
        setupGuideButton(getActivity(), "AcDownload");
        setupSupportButton(getActivity());
    }
//----------------------------------------------------------------------------------------------------------
    private void loadMeltefenBanners(){

        // Hidden first so the strip appears only once banners arrive. When the user is not free it
        // stays hidden.
        views.rcvMeltefenTypeB.setVisibility(View.GONE);

        TokenStore token = TokenStore.getInstance(getContext());
        // Free means there is no stored token, or the expiry store reports it expired.
        boolean isFree = (StringUtils.isEmptyOrNull(token.getToken()) || ExpireStore.getInstance(getContext()).isExpired());
        if(isFree) {
            // The banner flag follows DebugLog.debugEnabled. The listener below decides visibility
            // from what comes back.
            new AdManager(getContext(), new DeviceIdProvider(getContext()).getDeviceId(false))
                    .setBannerEnabled(DebugLog.debugEnabled)
                    .setListener(new AdListener() {
                        @Override
                        @SuppressLint("NotifyDataSetChanged")
                        public void onAdsLoaded(ArrayList<BannerItem> data) {
                            // A null or empty result hides the strip, the same as a failure.
                            if (data != null && !data.isEmpty()) {
                                views.rcvMeltefenTypeB.setBanners(data);
                                views.rcvMeltefenTypeB.setVisibility(View.VISIBLE);
                            } else {
                                views.rcvMeltefenTypeB.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAdsFailed(String error) {
                            views.rcvMeltefenTypeB.setVisibility(View.GONE);
                        }
                    })
                    .loadBanners(
                            2,
                            3
                    );
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// listeners
//----------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed(){
        // Only delegates to the superclass.
        super.onBackPressed();
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// life cycle
//----------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new DownloadViews();
        new ViewInjector(this)
				.setFeatures()
				.setLayoutRes(R.layout.activity_download)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
				.setTarget(views)
				.inject();

        initViews();
    //-------------------------------------------
        ArrayList<Reciter> ReciterList = Reciter.getReciters(getContext(), 1);
        ArrayList<Reciter> motarjemList = Reciter.getReciters(getContext(), 2);
        ArrayList<Chapter2> maddahList = MadahDao.listChapters(getContext(), -1, true);

        // true lists translation databases and false lists tafsir. This matches
        // ActivityDownloadDetail, which loads with true for type 1 and false for type 2.
        ArrayList<DatabaseEntry> tarjomeDbList = DatabaseEntry.listDatabases(getContext(), true);
        // Each label replaces the literal "num" in its string resource with the list size. For
        // example, 12 reciters turn "num" into "12".
        views.tvDownloadQuranFrom.setText(getString(R.string.from_qari).replace("num", String.valueOf(ReciterList.size())));
        views.tvDownloadTarjomeSoundFrom.setText(getString(R.string.from_motarjem).replace("num", String.valueOf(motarjemList.size())));
        // Uses the same resource as the translation-sound line but counts databases instead of
        // reciters.
        views.tvDownloadTarjomeFrom.setText(getString(R.string.from_motarjem).replace("num", String.valueOf(tarjomeDbList.size())));
        views.tvDownloadGalretiaFrom.setText(getString(R.string.from_maddah).replace("num", String.valueOf(maddahList.size())));

        ArrayList<Reciter> moffaserRIecterList = Reciter.getReciters(getContext(), 3);
        ArrayList<DatabaseEntry> tafsirDbList = DatabaseEntry.listDatabases(getContext(), false);
        views.tvDownloadTafsirSoundFrom.setText(getString(R.string.from_mofasser).replace("num", String.valueOf(moffaserRIecterList.size())));
        views.tvDownloadTafsirFrom.setText(getString(R.string.from_mofasser).replace("num", String.valueOf(tafsirDbList.size())));

        // The tafsir-sound card is hidden. Its click listener below only matters if the card is
        // made visible again.
        views.cvDownloadTafsirSound.setVisibility(View.GONE);

    //-------------------------------------------
        views.cvDownloadQuran.setOnClickListener(view -> {
            // Each click builds a fresh Bundle carrying just the type.
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            ActivityUtils.startActivityWithExtras(ActivityDownload.this, ActivityDownloadDetailSound.class, bundle, false);
        });

        views.cvDownloadTarjomeSound.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type",2);
            ActivityUtils.startActivityWithExtras(ActivityDownload.this, ActivityDownloadDetailSound.class, bundle,false);
        });

        views.cvDownloadTafsirSound.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type",3);
            ActivityUtils.startActivityWithExtras(ActivityDownload.this, ActivityDownloadDetailSound.class, bundle,false);
        });

        views.cvDownloadGalretia.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The gallery card uses its own detail screen with type 6.
            bundle.putInt("type",6);
            ActivityUtils.startActivityWithExtras(ActivityDownload.this, ActivityDownloadDetailGalretia.class, bundle,false);
        });

        views.cvDownloadQueue.setOnClickListener(view -> {
            // The queue screen gets no extras and is opened through startActivityAndFinish instead
            // of startActivityWithExtras.
            ActivityUtils.startActivityAndFinish(ActivityDownload.this, ActivityDownloadQueue.class, false);
        });

        views.cvDownloadTarjome.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            // ActivityDownloadDetail reads type 1 as the translation list and type 2, below, as
            // the tafsir list.
            ActivityUtils.startActivityWithExtras(ActivityDownload.this, ActivityDownloadDetail.class, bundle,false);
        });

        views.cvDownloadTafsir.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type",2);
            ActivityUtils.startActivityWithExtras(ActivityDownload.this, ActivityDownloadDetail.class, bundle,false);
        });

        //-------------------------------------------
        loadMeltefenBanners();
    }
//----------------------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        DebugLog.print("onDestroy ActivityDownload ");
        // Each helper is fetched through getInstance and handed to SqliteHelperCloser with a label
        // naming this screen. Both are closed before super.onDestroy runs.
        QuranDatabaseHelper quranDB = QuranDatabaseHelper.getInstance(this);
        SqliteHelperCloser.closeHelper(quranDB, "ActivityDownload- NDataBaseHelperQuran");
        QuranDataDatabaseHelper quranDataDB = QuranDataDatabaseHelper.getInstance(this);
        SqliteHelperCloser.closeHelper(quranDataDB, "ActivityDownload- NDataBaseHelperQuranData");
        super.onDestroy();
    }
//----------------------------------------------------------------------------------------------------------
    @Override
    public void onResume(){
        super.onResume();

        // Counted on every resume rather than in onCreate, so coming back to this screen shows the
        // queue size at that moment.
        ArrayList<IntTriple> queueList = DownloadHelper.getQueue(getContext());
        views.tvDownloadQueueFrom.setText(getString(R.string.from_queue).replace("num", String.valueOf(queueList.size())));

    }
}
