/*
 * Shows the user's marks as fragment pages from MarkPagerAdapter in a ViewPager with a
 * SmartTabLayout strip, under a titled toolbar with a back button. onCreate sets window flags from
 * preferences, then builds the toolbar and the pager. onDestroy closes the three Quran database
 * helpers before calling super.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.MarkPagerAdapter;
import database.SqliteHelperCloser;
import app.prefs.AppPreferences;
import app.database2.QuranDataDatabaseHelper;
import app.database2.QuranDatabaseHelper;
import app.util2.DebugLog;

import com.negahetazheco.brarano.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/******************************************************************************* Class Declaration *******************************************************************************/
public class ActivityMark extends NFragmentActivity {

    /******************************************************************************* Variable Declaration *******************************************************************************/
    private ViewPager pager;

    private void initToolbar() {
        TextView titleTv = (TextView) findViewById(R.id.txtActionBarTitle);
        titleTv.setText(getString(R.string.marks));
        initToolbarItems();
    }

    private void initToolbarItems() {
        ImageView backImg = (ImageView) findViewById(R.id.imgActionBarBack);

        // The back icon goes through onBackPressed, so it behaves exactly like the system back
        // key.
        backImg.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * The page-change listener has only empty callbacks.
     */
    private void initViewPager() {
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.viewPager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        MarkPagerAdapter adapter = new MarkPagerAdapter(getContext(), getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The pager opens on page 4 before the tab strip is bound, so the strip starts at that
        // page; setViewPager needs the adapter already set.
        pager.setCurrentItem(4);
        viewPagerTab.setViewPager(pager);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);

        if (AppPreferences.getScreenOn(getContext()))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (AppPreferences.getFullScreen(getContext()))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initToolbar();
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        DebugLog.print("onDestroy ActivityMark ");

        // Each shared helper instance is closed through SqliteHelperCloser with a text tag, before
        // super.onDestroy runs.
        SqliteHelperCloser.closeHelper(QuranDatabaseHelper.getInstance(this),
                "ActivityMark- NDataBaseHelperQuran");
        SqliteHelperCloser.closeHelper(QuranDataDatabaseHelper.getInstance(this),
                "ActivityMark- NDataBaseHelperQuranData");
        SqliteHelperCloser.closeHelper(app.quran.QuranDatabaseHelper.getInstance(this),
                "ActivityMark- NDataBaseHelperGalretia");

        super.onDestroy();
    }
}
