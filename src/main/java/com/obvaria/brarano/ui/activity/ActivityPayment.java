/*
 * Shows a list of purchasable products in "balance" mode or in the default "items" mode, chosen by
 * the "type" extra, and forwards the chosen product to ActivityPaymentBasket. onCreate injects
 * views into PaymentViews, sizes the banner image, wires the adapter to the items list and calls
 * loadProducts. loadProducts asks PaymentService.fetchCost for products, a status and an image.
 * Its callback fills the status area, banner and list, then notifies the adapter. Three show
 * methods switch between the loading, error and content panels.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import ir.meltefen.CustomViewImageLoader;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import app.prefs.AppPreferences;
import app.prefs.ImageLoader;

import storage.prefs.TokenStore;

import app.model.DownloadInfo;

import payment.PaymentService;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.NumberUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import app.billing.ProductInfo;

import qb.ProductAdapter;
import payment.callback.DownloadCallback;

import action.OnIndexChangeListener;

import java.util.ArrayList;

public class ActivityPayment extends ActivityEnhanced {

    /**
     * Holder that ViewInjector.inject fills. llImage and imgPardakht are also looked up directly
     * by id in onCreate.
     */
    private class PaymentViews {
        LinearLayout llLoading;
        LinearLayout llError;
        CoordinatorLayout clContent;
        RecyclerView rvProduct;
        Button btnErrorReload;
        TextView tvSubscriptionStatus;
        TextView tvSubscriptionStatusTitle;
        TextView tvError;
        TextView tvProductTitle;
        TextView tvBalance;
        LinearLayout llSubscriptionStatus;
        CustomViewImageLoader imgPardakht;
        LinearLayout llImage;
    }


    private PaymentViews views;
    private ProductAdapter adapter = null;
    /**
     * Handed to ProductAdapter at creation and refilled in place by the fetch callback, after
     * which the adapter is notified. The selection listener reads products from this list by
     * index.
     */
    private ArrayList<ProductInfo> items = new ArrayList<>();
    private int requestCount = 0;
    /**
     * "items" unless the "type" extra overrides it. The value "balance" switches the titles and
     * the status layout. The value is passed both to fetchCost and to the basket screen.
     */
    private String paymentType = "items";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.print("onCreate ActivityPayment");

        views = new PaymentViews();
        new NAppCompatActivity.ViewInjector(this).setFeatures().setLayoutRes(R.layout.activity_payment).setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views).inject();

        views.llImage = (LinearLayout) findViewById(R.id.llImage);
        views.imgPardakht = (CustomViewImageLoader) findViewById(R.id.imgPardakht);
        views.llImage.setVisibility(View.GONE);

        setupBackButton();

        initViews();

        // The banner is sized from the display width. On a display 1080 pixels wide it becomes
        // 1070 by 530, that is 1080 - 10 by 1080 / 2 - 10. initViews has already applied the same
        // sizes.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        views.imgPardakht.getLayoutParams().width = display.getWidth() - 10;
        views.imgPardakht.getLayoutParams().height = display.getWidth() / 2 - 10;

        // Ignores out-of-range indexes. When no stored token exists, it sends the user to
        // ActivityLogin and finishes this screen. Otherwise it opens the basket with the product's
        // JSON and the payment type.
        OnIndexChangeListener listener = new OnIndexChangeListener() {
            @Override
            public void onIndexChange(int index) {
                if (index < 0 || index >= items.size())
                    return;
                ProductInfo selectedMsg = items.get(index);
                //Check Token
                if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
                    ToastUtils.showToast(getContext(), R.string.user_token_err);
                    ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
                    return;
                }
                Bundle extras = new Bundle();
                extras.putString("pay", selectedMsg.toJson());
                extras.putString("type", paymentType);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityPaymentBasket.class, extras, false);
            }
        };

        adapter = new ProductAdapter(getContext(), items, listener);

        final RecyclerView.LayoutManager layoutManager = new SpeedyLinearLayoutManager(getContext());
        views.rvProduct.setLayoutManager(layoutManager);
        views.rvProduct.setAdapter(adapter);

        // Replaces the onReloadClick listener set in initViews; both handlers only call
        // loadProducts.
        views.btnErrorReload.setOnClickListener(this::onRetryClick);

        loadProducts();
    }

    /**
     * Must run after view injection because it uses the views. It reads the type extra before
     * choosing the action-bar and list titles.
     */
    private void initViews() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type"))
                paymentType = extras.getString("type");
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        views.imgPardakht.getLayoutParams().width = display.getWidth() - 10;
        views.imgPardakht.getLayoutParams().height = display.getWidth() / 2 - 10;

        views.btnErrorReload.setOnClickListener(this::onReloadClick);

        if ("balance".equals(paymentType)){
            setActionBarTitle(getString(R.string.balance_buy));
            views.tvProductTitle.setText(getString(R.string.balance_select));
        }
        else {
            setActionBarTitle(getString(R.string.subscription_buy));
            views.tvProductTitle.setText(getString(R.string.subscription_select));
        }
    }




    private void onReloadClick(final View v) {
        loadProducts();
    }
    private void onRetryClick(final View v) {
        loadProducts();
    }

    /**
     * Without network, this shows the error panel and never calls the service. Otherwise it shows
     * the loading panel, and fetchCost answers through either onCostLoaded or onError.
     */
    private void loadProducts() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showError(getContext().getString(R.string.err_connect_to_network));
            return;
        }

        showLoading();

        DownloadCallback callbackSelf = new DownloadCallback() {
            @Override
            public void onCostLoaded(DownloadInfo downloadInfo, ArrayList<ProductInfo> products, String image) {
                showContent();
                // A null downloadInfo or a negative status code hides the whole status block. In
                // balance mode the remaining balance comes from getDownloadedBytes and goes into
                // tvSubscriptionStatus. Otherwise the balance goes into tvBalance. Status 0 then
                // shows the ultimate text, and any positive code shows the remaining text filled
                // with getMaxProgress.
                if (downloadInfo != null && downloadInfo.getStatusCode() >= 0) {
                    if ("balance".equals(paymentType)){
                        views.tvBalance.setVisibility(View.GONE);
                        views.tvSubscriptionStatusTitle.setVisibility(View.GONE);
                        views.tvSubscriptionStatus.setText(getString(R.string.balance_remine,
                                NumberUtils.formatLong(downloadInfo.getDownloadedBytes())));
                    }
                    else {
                        views.llSubscriptionStatus.setVisibility(View.VISIBLE);
                        views.tvSubscriptionStatusTitle.setVisibility(View.VISIBLE);
                        views.tvBalance.setVisibility(View.VISIBLE);
                        views.tvBalance.setText(getString(R.string.balance_remine,
                                NumberUtils.formatLong(downloadInfo.getDownloadedBytes())));
                        if (downloadInfo.getStatusCode() == 0){
                            views.tvSubscriptionStatus.setText(getString(R.string.subscription_dey_ultimate));
                        }
                        else {
                            views.tvSubscriptionStatus.setText(getString(R.string.subscription_dey_remine,
                                    String.valueOf(downloadInfo.getMaxProgress())));
                        }

                    }

                } else
                    views.llSubscriptionStatus.setVisibility(View.GONE);

                // A null or empty image string hides the banner; otherwise ImageLoader loads it
                // into imgPardakht.
                if (!TextUtils.isEmpty(image)){
                    views.llImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(getActivity(), image, views.imgPardakht);
                }
                else {
                    views.llImage.setVisibility(View.GONE);
                }

                // A null product list leaves the list empty rather than keeping the old entries.
                items.clear();
                if (products != null)
                    items.addAll(products);
                adapter.notifyDataChanged();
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
        PaymentService paymentService = new PaymentService(getContext());
        paymentService.fetchCost(callbackSelf, paymentType);

    }

    /**
     * Hides the loading and content panels and shows the error panel with its reload button. An
     * empty or null message keeps whatever text tvError already holds.
     */
    private void showError(String message) {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);
                views.clContent.setVisibility(View.GONE);
                views.llError.setVisibility(View.VISIBLE);
                views.btnErrorReload.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyOrNull(message))
                    views.tvError.setText(message);
            }
        });
    }

    /**
     * The three panel methods post their changes to ApplicationLoader's handler, so the changes
     * run after the caller returns. Each leaves exactly one of the loading, error and content
     * panels visible.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.clContent.setVisibility(View.GONE);
                views.llError.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void showContent() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);
                views.llError.setVisibility(View.GONE);
                views.clContent.setVisibility(View.VISIBLE);
            }
        });
    }
}
