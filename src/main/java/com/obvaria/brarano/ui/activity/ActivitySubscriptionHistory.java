/*
 * Shows the subscription history screen: a titled action bar whose back arrow behaves like the
 * system back, above a ViewPager of GiftPagerAdapter pages with a SmartTabLayout strip. onCreate
 * inflates the layout and applies the keep-screen-on and fullscreen preferences. It then wires the
 * action bar and tabs, which depend on the inflated views.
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

import app.gift3.GiftPagerAdapter;
import app.prefs.AppPreferences;

public class ActivitySubscriptionHistory extends NFragmentActivity {

    private ViewPager pager;

    // Setup action bar and title
    private void setupActionBar() {
        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);

        // Title and back
        txtActionBarTitle.setText(getString(R.string.subscription_history));

        ImageView imgActionBarBack = (ImageView) findViewById(R.id.imgActionBarBack);
        imgActionBarBack.setOnClickListener(this::onBackClicked);

    }

    // Setup screen tabs
    private void setupTabs() {
        SmartTabLayout smartTabLayout = findViewById(R.id.tabs);
        pager = findViewById(R.id.viewPager);

        GiftPagerAdapter adapter = new GiftPagerAdapter(getContext(), getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Opens on page index 1, the second tab, instead of the first. The tab strip is attached
        // afterwards so it reflects the adapter's pages and the selected one.
        pager.setCurrentItem(1);
        smartTabLayout.setViewPager(pager);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription_history);

        if (AppPreferences.getScreenOn(getContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (AppPreferences.getFullScreen(getContext())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setupActionBar();
        setupTabs();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
