/*
 * Hosts the gift subscription screen: a tabbed ViewPager whose pages come from GiftPagerAdapter,
 * under a custom action bar with back and guide icons. onCreate applies the keep-screen-on and
 * fullscreen preferences, reads an optional starting page from the intent, wires the action bar
 * and then builds the pager. The starting page is held in currentItem until initViewPager applies
 * it, so the intent must be read before the pager is built.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.AppPreferences;
import app.ui.adapter.GiftPagerAdapter;
import app.util2.ActivityUtils;
import app.util2.DebugLog;

import com.negahetazheco.brarano.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Shows the gift subscription pages in tabs.
 */
public class ActivityPaymentGift extends NFragmentActivity {

  /**
   * Index of the page shown first, 1 (the second page) by default; an intent extra currentItem of
   * 0, for example, opens the first tab instead.
   */
  private int currentItem = 1;
  private ViewPager pager;

  /**
   * Initiates the view pager functionality
   */
  private void initViewPager() {
    SmartTabLayout tabs = findViewById(R.id.tabs);
    pager = findViewById(R.id.viewPager);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // If building the adapter or binding the pager throws, the error is only printed, and the
    // pager is left without an adapter and the tabs unbound.
    try {
      GiftPagerAdapter adapter = new GiftPagerAdapter(getContext(), getActivity(), getSupportFragmentManager());
      pager.setAdapter(adapter);
      // Applies the start page that onCreate read from the extras; this depends on onCreate
      // reading the extras before it calls initViewPager.
      pager.setCurrentItem(currentItem);
      tabs.setViewPager(pager);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    // When this activity runs inside a parent activity, the back press goes to the parent instead
    // of closing this one.
    if (getParent() != null) {
      getParent().onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  private void onGuideClicked(View view) {
    Bundle bundle = new Bundle();
    bundle.putString("url", "AcPaymentGift");
    ActivityUtils.startActivityWithExtras(getActivity(), ActivityVideoPlayer.class, bundle, Boolean.FALSE);
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  /**
   * On create callback
   *
   * @param savedInstanceState - Bundle instance for saved values
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DebugLog.print("onCreate ActivityPayment");
    setContentView(R.layout.activity_payment_gift);
    if (AppPreferences.getScreenOn(getContext()))
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (AppPreferences.getFullScreen(getContext()))
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Bundle extras = getIntent().getExtras();
    // The default is replaced only when the key is present, so a null extras bundle or a missing
    // key keeps index 1.
    if (extras != null && extras.containsKey("currentItem"))
      currentItem = extras.getInt("currentItem");

    TextView txtActionBarTitle = findViewById(R.id.txtActionBarTitle);
    ImageView imgActionBarBack = findViewById(R.id.imgActionBarBack);
    ImageView imgActionBarGuide = findViewById(R.id.imgActionBarGuide);
    imgActionBarGuide.setVisibility(View.VISIBLE);
    txtActionBarTitle.setText(getString(R.string.subscription_gift));
    imgActionBarBack.setOnClickListener((view) -> onBackClicked(view));
    imgActionBarGuide.setOnClickListener((view) -> onGuideClicked(view));

    initViewPager();
  }

  /**
   * On resume callback
   */
  @Override
  public void onResume() {
    super.onResume();
    DebugLog.print("onResume ActivityPayment");
  }
}
