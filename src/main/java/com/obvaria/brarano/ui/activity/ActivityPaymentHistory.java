/*
 * Lists the user's past purchases in a RecyclerView and switches among loading, content and error
 * panels. onCreate injects the views into PaymentHistoryViews, sets up the adapter over the shared
 * payments list and calls loadHistory. When the device is online, loadHistory asks PaymentService
 * for the history. The callback either refills payments and shows the content panel, or sends the
 * message to the error panel, whose reload button runs loadHistory again. Every panel switch is
 * posted to the ApplicationLoader handler, so switches run in the order they were requested.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.PurchaseDetails;
import paymentadapter.PaymentHistoryAdapter;
import payment.callback.PaymentHistoryCallback;
import app.prefs.AppPreferences;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import action.OnIndexChangeListener;
import payment.PaymentService;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityPaymentHistory extends ActivityEnhanced {

  // adapter
  private PaymentHistoryAdapter adapter = null;
  /**
   * Backing list given to the adapter. It is cleared and refilled in place rather than replaced,
   * so the list object handed to the adapter stays the one that changes.
   */
  private ArrayList<PurchaseDetails> payments = new ArrayList<>();
  // views
  private PaymentHistoryViews views;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DebugLog.print("onCreate ActivityPayment");
    // init views
    views = new PaymentHistoryViews();
    // Sets the layout, the fullscreen and keep-screen-on flags, and fills the fields of views. Any
    // use of views before inject() returns would find null fields.
    new NAppCompatActivity.ViewInjector(this)
        .setFeatures()
        .setLayoutRes(R.layout.activity_payment_history)
        .setFullscreen(AppPreferences.getFullScreen(getContext()))
        .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
        .setTarget(views)
        .inject();
    // init actionbar
    views.txtActionBarTitle.setText(getString(R.string.transaction_myself));
    views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    // init list
    adapter = new PaymentHistoryAdapter(getContext(), payments, new OnIndexChangeListener() {
      @Override
      public void onIndexChange(int position) {
        // A tap flips that item's acknowledged flag locally and redraws only that row. Positions
        // outside 0..size-1 are ignored: with three payments, position 3 does nothing.
        if (position >= 0 && payments != null && payments.size() > position) {
          PurchaseDetails pd = payments.get(position);
          pd.setAcknowledged(!pd.isAcknowledged());
          adapter.notifyItemChanged(position);
        }
      }
    });
    views.rvPayHistory.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
    views.rvPayHistory.setAdapter(adapter);
    // init error reload button
    views.btnErrorReload.setOnClickListener(this::onReloadClicked);
    // request
    loadHistory();
  }

  private void loadHistory() {
    // When offline, no request is made and the error panel shows the network message with the
    // reload button.
    if (NetworkUtil.isOnline(getContext())) {
      showLoading();
      // create callback
      PaymentHistoryCallback callback = new PaymentHistoryCallback() {
        @Override
        public void onHistoryLoaded(ArrayList<PurchaseDetails> data) {
          showContent();
          // A null result still clears the list, so the screen shows an empty list rather than the
          // previous entries.
          payments.clear();
          if (data != null) payments.addAll(data);
          adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String message) {
          ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
              showError(message);
            }
          });
        }
      };
      // fetch history
      PaymentService paymentService = new PaymentService(getContext());
      paymentService.fetchHistory(callback);
    } else {
      showError(getContext().getString(R.string.err_connect_to_network));
    }
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  private void onReloadClicked(View view) {
    loadHistory();
  }

  private void showError(final String message) {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show error page
        views.llLoading.setVisibility(View.GONE);
        views.llContent.setVisibility(View.GONE);
        views.llError.setVisibility(View.VISIBLE);
        views.btnErrorReload.setVisibility(View.VISIBLE);
        // set text
        if (!StringUtils.isEmptyOrNull(message)) {
          // Runs only for a non-empty message; otherwise tvError keeps whatever text it showed
          // before.
          views.tvError.setText(message);
        }
      }
    });
  }

  /**
   * Shows only the loading panel and hides content and error. The change happens when the posted
   * Runnable runs, not when this method returns.
   */
  protected void showLoading() {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show loading page
        views.llContent.setVisibility(View.GONE);
        views.llError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.VISIBLE);
      }
    });
  }

  protected void showContent() {
    ApplicationLoader.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // show content page
        views.llLoading.setVisibility(View.GONE);
        views.llError.setVisibility(View.GONE);
        views.llContent.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Views
   */
  private class PaymentHistoryViews {
    // action bar views
    TextView txtActionBarTitle;
    ImageView imgActionBarBack;
    // main views
    LinearLayout llContent;
    LinearLayout llLoading;
    LinearLayout llError;
    TextView tvError;
    RecyclerView rvPayHistory;
    Button btnErrorReload;
  }
}
