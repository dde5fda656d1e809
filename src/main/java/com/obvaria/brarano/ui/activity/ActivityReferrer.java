/*
 * Shows the user's referral code, its description and share link, and the list of referred users,
 * with loading and error panels. Loading runs in two steps: loadCode fetches the code info through
 * ReferrerService, and only when that arrives does it call loadReferrers for the list. Because of
 * this chain, the reload button restarts both steps. The fetched InfoResult is kept in info and
 * drives the copy and share buttons and the visibility of the code menu and link button. Request
 * results and panel switches are applied in Runnables posted to the ApplicationLoader handler.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.errors.ErrorMessages;
import app.referrer.ReferrerService;
import referral.InfoResult;
import referral.Referrer;
import app.referrer2.ReferrerAdapter;
import app.prefs.AppPreferences;
import app.util2.DebugLog;
import app.util2.DialogHelper;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import handlers.ItemHandler;
import handlers.ListHandler;
import action.ActionCallback;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityReferrer extends ActivityEnhanced {

  // adapter
  private ReferrerAdapter adapter = null;
  private ArrayList<Referrer> referrers = new ArrayList<>();
  /**
   * Null until loadCode succeeds. While it is null, copy and share do nothing and showError hides
   * the code menu.
   */
  private InfoResult info;
  // views
  private ReferrerViews views;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init views
    views = new ReferrerViews();
    new NAppCompatActivity.ViewInjector(this)
        .setFeatures()
        .setLayoutRes(R.layout.activity_referrer)
        .setFullscreen(AppPreferences.getFullScreen(getContext()))
        .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
        .setTarget(views)
        .inject();
    // setup toolbar
    initToolbar();
    // setup referrer list view
    setupRecycler();
    // setup button listeners
    bindListeners();
    // fetch data
    views.btnMenuRefCode.setText(info != null ? info.getCode() : "");
    // info is still null when the code button's text is set just before this call, so the button
    // starts empty until loadCode fills it.
    loadCode();
  }

  private void loadCode() {
    // Being offline only adds an error toast. The loading panel is still shown and the request is
    // still made, and its outcome decides the final panel.
    if (!NetworkUtil.isOnline(getContext()))
      ToastUtils.showErrorToast(getContext(), R.string.err_connect_to_network);
    showLoading();
    ItemHandler cb = new ItemHandler() {
      @Override
      public void onError(String message) {
        showError(message, false);
      }

      @Override
      public void handle(InfoResult result) {
        ApplicationLoader.getHandler().post(new Runnable() {
          @Override
          public void run() {
            try {
              // A null result shows the generic data error but keeps llReferrers visible, since
              // hideReferrers is false. A non-null result is stored in info before loadReferrers
              // runs, so later panel updates see it.
              if (result != null) {
                info = result;
                DebugLog.print("getCode " + result.getCode());
                DebugLog.print("getDesc " + result.getDesc());
                DebugLog.print("isShowRefCode " + (result.isShowRefCode() ? result.isShowRefCode() : "---"));
                // show info on views
                views.btnMenuRefCode.setText(info.getCode());
                views.tvMenuRefCodeDesc.setText(result.getDesc());
                views.btnMenuRefLink.setVisibility(result.isShowRefCode() ? View.VISIBLE : View.GONE);
                // request referrers
                loadReferrers();
              } else {
                // show error
                showError(getString(R.string.err_geting_data), false);
              }
            } catch (Exception e) {
              ErrorMessages.logException(e);
              // show error
              showError(getString(R.string.err_geting_data), false);
            }
          }
        });
      }
    };
    ReferrerService referrerService = new ReferrerService(getContext());
    referrerService.fetchReferrerInfo(cb);
  }

  private void loadReferrers() {
    if (!NetworkUtil.isOnline(getContext()))
      ToastUtils.showErrorToast(getContext(), R.string.err_connect_to_network);
    showLoading();
    ListHandler cb = new ListHandler() {
      @Override
      public void deliver(final ArrayList<Referrer> result) {
        ApplicationLoader.getHandler().post(new Runnable() {
          @Override
          public void run() {
            try {
              // A null list shows the empty-list message and hides the referrer panel. An empty
              // but non-null list still goes to showContent.
              if (result != null) {
                referrers.clear();
                referrers.addAll(result);
                adapter.notifyDataSetChanged();
                // hide loading layout
                showContent();
              } else {
                showError(getString(R.string.referrer_list_empty), true);
              }
            } catch (Exception e) {
              ErrorMessages.logException(e);
              // show error
              showError(getString(R.string.err_geting_data), false);
            }
          }
        });
      }

      @Override
      public void onError(String message) {
        showError(message, false);
      }
    };
    ReferrerService referrerService = new ReferrerService(getContext());
    referrerService.fetchReferrer(cb);
  }

  private void initToolbar() {
    setActionBarTitle(R.string.referrer_code);
    setupBackButton();
    setupReloadButton(new ActionCallback() {
      @Override
      public void onAction() {
        loadCode();
      }
    });
    setupGuideButton(getActivity(), "AcReferrer");
  }

  private void onCopyCodeClicked(View view) {
    if (info != null) {
      DialogHelper.copyToClipboard(getContext(), "", info.getCode());
      ToastUtils.showSuccessToast(getContext(), R.string.copy_text_ref_code);
    }
  }

  private void onShareClicked(View view) {
    if (info != null) {
      String appText = getString(R.string.share_app);
      // The shared text is the app text, a newline, then the referrer_link string formatted with
      // the code.
      String text = getString(R.string.referrer_link, info.getCode());
      DialogHelper.shareText(getContext(), "", (appText + "\n" + text));
    }
  }

  private void bindListeners() {
    views.btnMenuRefCode.setOnClickListener(this::onCopyCodeClicked);
    views.btnMenuRefLink.setOnClickListener(this::onShareClicked);
  }

  /**
   * The adapter is built over referrers, which loadReferrers clears and refills in place, so the
   * same list object stays attached.
   */
  private void setupRecycler() {
    adapter = new ReferrerAdapter(getContext(), referrers);
    views.rvReferre.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
    views.rvReferre.setAdapter(adapter);
  }

  /**
   * hideReferrers controls only the referrer panel. The code menu depends on whether info is
   * loaded, and the link button also needs isShowRefCode. For example, a failed reload after a
   * successful load keeps the code menu visible.
   */
  private void showError(final String message, final boolean hideReferrers) {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show error page
        views.llLoading.setVisibility(View.GONE);
        views.llError.setVisibility(View.VISIBLE);
        views.llReferrers.setVisibility(hideReferrers ? View.GONE : View.VISIBLE);
        views.llMenuRef.setVisibility(info != null ? View.VISIBLE : View.GONE);
        views.btnMenuRefLink.setVisibility((info != null && info.isShowRefCode()) ? View.VISIBLE : View.GONE);
        // set text
        if (!StringUtils.isEmptyOrNull(message)) {
          // Runs only for a non-empty message; otherwise the earlier error text stays in place.
          views.tvError.setText(message);
        }
      }
    });
  }

  protected void showLoading() {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show loading page
        views.llReferrers.setVisibility(View.GONE);
        // The link button is hidden here. showContent and showError set it again from
        // isShowRefCode.
        views.llMenuRef.setVisibility(View.GONE);
        views.btnMenuRefLink.setVisibility(View.GONE);
        views.llError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * The code menu is shown without any condition, while the link button appears only when info is
   * loaded and isShowRefCode is true.
   */
  protected void showContent() {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show content page
        views.llLoading.setVisibility(View.GONE);
        views.llError.setVisibility(View.GONE);
        // show content views
        views.llReferrers.setVisibility(View.VISIBLE);
        views.llMenuRef.setVisibility(View.VISIBLE);
        views.btnMenuRefLink.setVisibility((info != null && info.isShowRefCode()) ? View.VISIBLE : View.GONE);
      }
    });
  }

  /**
   * Views
   */
  private class ReferrerViews {
    // referrers layout
    RecyclerView rvReferre;
    LinearLayout llReferrers;
    // top menu layout
    LinearLayout llMenuRef;
    Button btnMenuRefCode;
    TextView tvMenuRefCodeDesc;
    Button btnMenuRefLink;
    // error layout
    LinearLayout llError;
    TextView tvError;
    // loading layout
    LinearLayout llLoading;
  }
}
