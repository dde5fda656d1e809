/*
 * Shows the search screen: a tabbed ViewPager fed by SearchPagerAdapter sits under a titled action
 * bar whose back arrow acts like the system back. onCreate inflates the layout and applies the
 * keep-screen-on and fullscreen preferences to the window. It then builds the action bar and tabs,
 * which must come after setContentView because both look up views in the inflated layout. On
 * destroy it closes the shared Quran database helper and the translation/tafsir helper before the
 * superclass teardown runs.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.negahetazheco.brarano.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import config.AppConfig;
import database.SqliteHelperCloser;
import app.prefs.AppPreferences;
import app.database2.QuranDatabaseHelper;
import app.database2.TranslateTafsirDatabaseHelper;
import app.ui.adapter.SearchPagerAdapter;
import app.util2.DebugLog;
import app.util2.ViewUtils;

public class ActivitySearch extends NFragmentActivity {

    private ViewPager pager;

    // Setup action bar
    private void setupActionBar() {
        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        ImageView imgActionBarBack = (ImageView) findViewById(R.id.imgActionBarBack);

        // Title and back
        txtActionBarTitle.setText(getString(R.string.search));
        // The title size is read from the actionBarTitleSize dimension resource, so it follows
        // whatever value the resources give for the current configuration.
        ViewUtils.setTextSize(txtActionBarTitle, getContext().getResources().getDimension(R.dimen.actionBarTitleSize));
        imgActionBarBack.setOnClickListener(this::onBackClicked);
    }
    
    // Setup screen tabs
    private void setupTabs() {
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.viewPager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }
        });
        SearchPagerAdapter adapter = new SearchPagerAdapter(getContext(), getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Opens on page index 4, the fifth tab, instead of the first; ViewPager clamps the index
        // to the last page if the adapter has fewer pages.
        pager.setCurrentItem(4);
        // The tab strip is bound only after the adapter and start page are set, so it can read the
        // pages and mark the selected one.
        viewPagerTab.setViewPager(pager);


    }

    
    private void onBackClicked(View view) {
        onBackPressed();
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (AppPreferences.getScreenOn(getContext())){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (AppPreferences.getFullScreen(getContext())){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setupActionBar();
        setupTabs();

    }

    @Override
    protected void onDestroy() {
        DebugLog.print("onDestroy ActivityMark ");

        SqliteHelperCloser.closeHelper(
                QuranDatabaseHelper.getInstance(ActivitySearch.this),
                "ActivitySearch- NDataBaseHelperQuran");

        // The translation helper is looked up by a database name built from the currently selected
        // translation id plus ".neo", so the helper closed is the one for the translation chosen
        // right now.
        SqliteHelperCloser.closeHelper(
                TranslateTafsirDatabaseHelper.getInstance(
                        getContext(),
                        AppConfig.getInstance().getDbName(
                                getContext(),
                                true,
                                AppPreferences.getTarjomehId(getContext())
                        ) + ".neo"
                ),
                "ActivitySearch- NDataBaseHelperQuranTranslate");

        super.onDestroy();
    }
}
