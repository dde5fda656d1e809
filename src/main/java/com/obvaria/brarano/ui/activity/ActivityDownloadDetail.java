/*
 * Lists downloadable databases, either translations or tafsir, chosen by the int "type" extra.
 * Type 1 sets the translation title and loads with true, and type 2 sets the tafsir title and
 * loads with false. With no extra the default of 1 applies, and any other value sets neither title
 * nor adapter. A SoundPlayer is created in onCreate and released on back press.
 */
package com.obvaria.brarano.ui.activity;

import app.ui.adapter.TafsirDownloadAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import database.DatabaseEntry;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import player.SoundPlayer;

import app.prefs.AppPreferences;

public class ActivityDownloadDetail extends NAppCompatActivity {
    private class DownloadDetailViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        ListView lstDownloadDetailSoundList;

    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// views
//----------------------------------------------------------------------------------------------------------
    private DownloadDetailViews  views;

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //----------------------------------------------------------------------------------------------------------
    private SoundPlayer player = null;
//----------------------------------------------------------------------------------------------------------
    private int downloadType = 1;

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The flag goes both to listDatabases and to the adapter, so the list and its rows agree on
     * the kind shown. This activity is passed as the adapter's second argument.
     */
    private void loadSoundList(boolean is_tarjome) {
        ArrayList<DatabaseEntry> databases = DatabaseEntry.listDatabases(getContext(), is_tarjome);
        TafsirDownloadAdapter adapter = new TafsirDownloadAdapter(getContext(), this, databases, is_tarjome);
        views.lstDownloadDetailSoundList.setAdapter(adapter);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// listeners
//----------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Released after the superclass handles back, and only on this path.
        if (player != null) {
            player.release();
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// life cycle
//----------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new DownloadDetailViews();
        new ViewInjector(this)
				.setFeatures()
				.setLayoutRes(R.layout.activity_download_detail)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
				.setTarget(views)
				.inject();

        // getExtras returns null when the screen was started without extras, hence the check.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                downloadType = extras.getInt("type");
            }
        }
        //-------------------------------------------
        player = new SoundPlayer(this.getContext());
        // There is no default case, so an unknown type leaves the list without an adapter.
        switch (downloadType) {
            case 1:
                String tarjome = getString(R.string.tarjome);
                views.txtActionBarTitle.setText(tarjome);
                loadSoundList(true);
                break;
            case 2:
                String tafsir = getString(R.string.tafsir);
                views.txtActionBarTitle.setText(tafsir);
                loadSoundList(false);
                break;
        }
        //-------------------------------------------
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }
//----------------------------------------------------------------------------------------------------------
    @Override
    public void onResume(){
        // Only delegates to the superclass.
        super.onResume();
    }
}
