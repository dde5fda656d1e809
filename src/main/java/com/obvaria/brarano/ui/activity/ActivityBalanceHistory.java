/*
 * Shows a paged, filterable balance history list, switching between loading, error and content
 * panels. loadHistory is the single entry point for every load. It calls PaymentService with the
 * current filterType and an offset, and its callback either replaces the shared historyItems list
 * (offset 0 or less) or appends to it, then notifies the adapter. The reload button, the error
 * panel's button, a filter change and onCreate all load from offset 0. The endless scroll listener
 * asks for later pages. Views must be injected in onCreate before any load runs.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import app.billing.PurchaseRecord;
import app.prefs.AppPreferences;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import payment.PaymentService;
import action.EndlessScrollListener;
import adapter.BalanceHistoryAdapter;
import payment.callback.BalanceHistoryCallback;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityBalanceHistory extends ActivityEnhanced {

    /**
     * Handed to ViewInjector as its target in onCreate; every helper below reads its fields, so
     * none of them may run before injection.
     */
    private BalanceHistoryViews views;
    private EndlessScrollListener scrollListener;
    private BalanceHistoryAdapter adapter = null;
    /**
     * Passed to the adapter in onCreate; the load callback clears and appends to this same
     * instance before notifying the adapter.
     */
    private ArrayList<PurchaseRecord> historyItems = new ArrayList<>();
    /**
     * Index of the option picked in the filter dialog, in the order the dialog lists them (all,
     * decrease, increase), and sent with every history request.
     */
    private int filterType = 0;

    /**
     * Leaves only the error panel visible; a null or empty str keeps whatever text tvError already
     * holds.
     */
    private void showError(final String str) {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ActivityBalanceHistory.this.views.llLoading.setVisibility(View.GONE);
                ActivityBalanceHistory.this.views.llContent.setVisibility(View.GONE);
                ActivityBalanceHistory.this.views.llError.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyOrNull(str)) {
                    ActivityBalanceHistory.this.views.tvError.setText(str);
                }
            }
        });
    }

    /**
     * Each state helper hides the other two panels and shows one, posting the change to
     * ApplicationLoader's handler, so the last posted helper decides which panel stays visible.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ActivityBalanceHistory.this.views.llContent.setVisibility(View.GONE);
                ActivityBalanceHistory.this.views.llError.setVisibility(View.GONE);
                ActivityBalanceHistory.this.views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void showContent() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ActivityBalanceHistory.this.views.llLoading.setVisibility(View.GONE);
                ActivityBalanceHistory.this.views.llError.setVisibility(View.GONE);
                ActivityBalanceHistory.this.views.llContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Without a network connection no request is sent and the connection error string goes to
     * onStatusReceived. Otherwise the loading panel shows until the callback switches to content
     * or error.
     */
    private void loadHistory(final int offset) {
        if (NetworkUtil.isConnected(getContext())) {
            showLoading();
            BalanceHistoryCallback apiRequestListener = new BalanceHistoryCallback() {
                @Override
                public void onError(String errorMessage) {
                    onStatusReceived(errorMessage);
                }

                @Override
                public void onBalanceHistoryLoaded(ArrayList<PurchaseRecord> list) {
                    // A first page replaces the list, so old_size below becomes 0 and the whole
                    // adapter is refreshed instead of a range.
                    if (offset <= 0) {
                        ActivityBalanceHistory.this.historyItems.clear();
                    }
                    int old_size = ActivityBalanceHistory.this.historyItems.size();
                    int new_size = list != null ? list.size() : 0;
                    // A null list on the first page shows the is_empty message; a null list on a
                    // later page keeps the current items and just shows content again.
                    if (offset <= 0 && list == null) {
                        ActivityBalanceHistory.this.showError(ActivityBalanceHistory.this.getString(com.negahetazheco.brarano.R.string.is_empty));
                    } else {
                        if (list != null) {
                            ActivityBalanceHistory.this.historyItems.addAll(list);
                        }
                        // Example: with 20 items held and 10 arriving, this calls
                        // notifyItemRangeInserted(20, 10); a later page with no items triggers no
                        // notify at all.
                        if (old_size == 0) {
                            ActivityBalanceHistory.this.adapter.notifyDataSetChanged();
                        } else if (new_size > 0) {
                            ActivityBalanceHistory.this.adapter.notifyItemRangeInserted(old_size, new_size);
                        }
                        ActivityBalanceHistory.this.showContent();
                    }
                }
            };
            new PaymentService(getContext()).fetchBalanceHistory(apiRequestListener, this.filterType, offset);
            return;
        }
        onStatusReceived(getString(com.negahetazheco.brarano.R.string.err_connect_to_network));
    }

    private void loadFirstPage() {
        loadHistory(0);
    }

    private void onErrorReloadClick(View view) {
        loadHistory(0);
    }

    /**
     * Changing the filter reloads from offset 0, so items fetched under the old filter are
     * cleared.
     */
    private void onFilterSelected(int which) {
        filterType = which;
        loadHistory(0);
    }

    private void showFilterDialog() {
        ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        items.add(new SelectOptionsDialog.OptionItem(getString(com.negahetazheco.brarano.R.string.all), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(com.negahetazheco.brarano.R.string.balance_filter_dec), null));
        items.add(new SelectOptionsDialog.OptionItem(getString(com.negahetazheco.brarano.R.string.balance_filter_inc), null));
        // The picked index goes to onFilterSelected; the dialog always opens with index 0 marked,
        // whatever filterType currently is.
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(com.negahetazheco.brarano.R.string.filter_by))
                .setItems(items)
                .setSelectedIndex(0)
                .setCancelable(true)
                .setInstantSelect(true)
                .setTextColor(com.negahetazheco.brarano.R.color.text_primary)
                .setTextSize(ViewUtils.dpToPx(getContext(), 16.0f))
                .setOnSelectListener(which -> onFilterSelected(which))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.print("onCreate ActivityPayment");
        this.views = new BalanceHistoryViews();
        new NAppCompatActivity.ViewInjector(this).setFeatures().setLayoutRes(com.negahetazheco.brarano.R.layout.activity_balance_history).setFullscreen(AppPreferences.getFullScreen(getContext())).setKeepScreenOn(AppPreferences.getScreenOn(getContext())).setTarget(this.views).inject();
        setActionBarTitle(com.negahetazheco.brarano.R.string.balance_history);
        setupBackButton();
        // Both the reload button here and the error panel's button restart from offset 0.
        setupReloadButton(() -> loadFirstPage());
        setupFilterButton(() -> showFilterDialog());
        adapter = new BalanceHistoryAdapter(getContext(), historyItems);
        SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(getContext());
        this.views.rvHistory.setLayoutManager(layoutManager);
        this.views.rvHistory.setAdapter(adapter);
        Objects.requireNonNull(this.views.rvHistory.getLayoutManager()).scrollToPosition(historyItems.size() - 1);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // only page further once the list holds more than 20 items
                if (totalItemsCount > 20) {
                    // page from EndlessScrollListener is passed straight through as the offset, so
                    // any page above 0 appends rather than replaces.
                    loadHistory(page);
                }
            }
        };
        this.views.rvHistory.addOnScrollListener(scrollListener);
        views.btnErrorReload.setOnClickListener(view -> onErrorReloadClick(view));
        loadHistory(0);
    }

    /**
     * Holder filled by ViewInjector; the three LinearLayouts are the loading, error and content
     * panels that the state helpers toggle.
     */
    private class BalanceHistoryViews {
        LinearLayout llContent;
        LinearLayout llError;
        LinearLayout llLoading;
        RecyclerView rvHistory;
        TextView tvError;
        Button btnErrorReload;
    }
}
