/*
 * Builds a help screen made of a ViewPager with a SmartTabLayout tab strip, where
 * SupportPagerAdapter supplies the pages. onCreate sets the layout and applies the keep-screen-on
 * and full-screen preferences to the window. It then fills in the title and builds the tabs.
 * setContentView must run first because both setup methods look up their views in that layout.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.negahetazheco.brarano.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.ui.adapter.SupportPagerAdapter;
import app.prefs.AppPreferences;
import app.util2.NetworkUtil;
import app.util2.ViewUtils;

public class ActivityTicket extends NFragmentActivity {
    private ViewPager viewPager;

    private void setupTitle() {
        TextView txtActionBarTitle = findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setText(getString(R.string.help));
        ViewUtils.setTextSize(txtActionBarTitle, getContext().getResources().getDimension(R.dimen.actionBarTitleSize));
    }

    private void setupTabs() {
        SmartTabLayout smartTabLayout = findViewById(R.id.tabs);

        viewPager = findViewById(R.id.viewPager);
        SupportPagerAdapter adapter = new SupportPagerAdapter(getContext(), getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The starting page depends on connectivity when the screen is created: page 0 when a
        // network is available, page 1 otherwise.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        // The tab strip is bound only after the adapter and starting page are set, so it shows
        // that selection.
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket);

        if (AppPreferences.getScreenOn(getContext()))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (AppPreferences.getFullScreen(getContext()))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupTitle();
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
