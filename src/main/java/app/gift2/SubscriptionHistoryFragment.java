/*
 * Shows the user's subscription purchase history in a paged list loaded from PaymentService.
 * onCreateView ties the adapter to the static subscriptions list and requests page 0. An
 * EndlessScrollListener requests further pages; a page-0 result replaces the list and later pages
 * are appended with a range insert. getInstance keeps one fragment until its onDestroy clears the
 * cache.
 */
package app.gift2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.negahetazheco.brarano.R;

import app.billing.PurchaseItem;
import app.gift3.SubscriptionHistoryAdapter;
import app.util2.DebugLog;
import payment.PaymentService;
import payment.callback.HistoryCallback;

import java.util.ArrayList;

import action.EndlessScrollListener;
import action.OnIndexChangeListener;
import app.util2.NetworkUtil;

public class SubscriptionHistoryFragment extends Fragment {

    /**
     * Created on the first getInstance() call and returned on later calls until it is destroyed.
     */
    private static Fragment instance = null;
    /**
     * Static, so the loaded history outlives any one fragment instance; the adapter holds this
     * same list, so it is only changed in place.
     */
    public static ArrayList<PurchaseItem> subscriptions = new ArrayList<>();
    private LinearLayout loadingLayout, contentLayout, errorLayout;
    private Context context;
    private RecyclerView historyRecycler;
    public SubscriptionHistoryAdapter adapter = null;
    private Button errorReloadButton;
    private TextView errorText;
    private EndlessScrollListener scrollListener;

    public SubscriptionHistoryFragment() {
    }

    /**
     * A page of 0 or below replaces the list; higher pages append to it.
     */
    private void loadHistory(final int page) {
        if (context == null)
            return;

        if (NetworkUtil.isNetworkAvailable(context)) {
            showLoading();

            HistoryCallback resultListener = new HistoryCallback() {
                @Override
                public void onSubscriptionsLoaded(final ArrayList<PurchaseItem> cnf) {
                    if (page <= 0)
                        subscriptions.clear();

                    // The size before appending is the first inserted position: with 20 rows shown
                    // and 10 arriving for page 1, rows 20 to 29 are announced as inserted.
                    int lastIndix = subscriptions.size();

                    int itemCount = 0;
                    if (cnf != null)
                        itemCount = cnf.size();

                    // Only a null first page shows the empty message; a null later page keeps the
                    // current rows and shows the content.
                    if(page <= 0 && cnf == null) {
                        showError(context.getString(R.string.is_empty));

                    }else {
                        if (cnf != null)
                            subscriptions.addAll(cnf);
                        // When the list was empty before, a full refresh is used instead of a
                        // range insert.
                        if (lastIndix == 0)
                            adapter.notifyDataSetChanged();
                        else if (itemCount > 0) {
                            adapter.notifyItemRangeInserted(lastIndix, itemCount);
                        }
                        showContent();
                    }
                }

                @Override
                public void onError(String err) {
                    showError(err);
                }
            };

            new PaymentService(context).fetchSubHistory(resultListener, page);
        } else {
            showError( this.context.getString(R.string.err_connect_to_network));
        }
    }

    /**
     * Returns the cached fragment if there is one, otherwise creates and caches a new one.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new SubscriptionHistoryFragment();
        }
        return instance;
    }

    private void onReloadClick(View view) {
        // Reload restarts from page 0, which clears the shared list when the result arrives.
        loadHistory(0);
    }

    private void showError(final String message) {
        ApplicationLoader.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorReloadButton.setVisibility(View.VISIBLE);
                        errorText.setText(message);

                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void showLoading() {
        ApplicationLoader.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showContent() {
        ApplicationLoader.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only when it still points at this fragment, so a newer instance stays
        // cached.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history_subscription, container, false);

        contentLayout = view.findViewById(R.id.llContent);
        loadingLayout = view.findViewById(R.id.llLoading);
        historyRecycler = view.findViewById(R.id.rvHistory);
        errorLayout = view.findViewById(R.id.llError);
        errorText = view.findViewById(R.id.tvError);
        errorReloadButton = view.findViewById(R.id.btnErrorReload);

        // When not attached, returns before the adapter, scroll listener and first load are set
        // up.
        if (context == null)
            return getView();

        OnIndexChangeListener listener = new OnIndexChangeListener() {
            @Override
            public void onIndexChange(final int pos) {
                DebugLog.print("onClick " + pos);
            }
        };
        adapter = new SubscriptionHistoryAdapter(context, subscriptions, listener);
        SpeedyLinearLayoutManager manager = new SpeedyLinearLayoutManager(getContext());
        historyRecycler.setLayoutManager(manager);
        historyRecycler.setAdapter(adapter);
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // More pages are requested only once the list holds over 20 items, so a first page
                // of 20 or fewer never triggers paging.
                if (totalItemsCount > 20)
                    loadHistory(page);
            }
        };
        historyRecycler.addOnScrollListener(scrollListener);
        errorReloadButton.setOnClickListener(v -> onReloadClick(v));
        // The first page is requested after the adapter and scroll listener are in place, so its
        // result has an adapter to notify.
        loadHistory(0);
        return view;
    }


}
