/*
 * Displays the user's subscription end date, remaining days and wallet balance fetched from the
 * server, switching between loading, error and content panels. onCreate injects the views, sends
 * the user to ActivityConfig when no token is stored, and wires the buttons. Each onResume runs
 * loadSubscription, which checks the network, then asks UserApi and routes the callback's
 * DownloadInfo into showSubscription. DownloadInfo fields are reused here: statusCode is read as
 * an end time in seconds (0 unlimited, negative none), maxProgress as remaining days and
 * downloadedBytes as the balance.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.account.UserApi;
import app.telralor.callback.TelralorSelectCallback;
import app.model.DownloadInfo;
import app.prefs.AppPreferences;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.NumberUtils;
import app.util2.StringUtils;
import com.obvaria.brarano.core.ApplicationLoader;
import persiancalendar.PersianDate;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

public class ActivitySubscriptionStatus extends ActivityEnhanced {

    /**
     * Holder whose fields are filled by the ViewInjector in onCreate via setTarget; every field is
     * null until inject() runs.
     */
    private class Views {
        LinearLayout llContent;
        LinearLayout llError;
        TextView tvError;
        Button btnErrorReload;
        LinearLayout llLoading;
        TextView tvSubscriptionDateEnd;
        TextView tvSubscriptionRemine;
        TextView tvUserBalance;

        Button btnBuySubscription;
        Button btnBuyBalance;
        Button btnSubscriptionHistory;
        Button btnManageDevice;
    }

    private Views views;


    private void showSubscription(DownloadInfo downloadInfo) {
        // A negative statusCode means there is no subscription; zero and positive values go on to
        // showSubscriptionState, which splits unlimited from dated.
        if (downloadInfo.getStatusCode() >= 0) {
            showSubscriptionState(downloadInfo);
        } else {
            showEmptySubscription();
        }
        // Runs after either branch, so the loading panel is always replaced once data arrives.
        showContent();
    }

    private void loadSubscription() {
        // Shown before the network check; if the check fails, the error post is queued after this
        // one and replaces it.
        showLoading();
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showError(getString(R.string.err_connect_to_network_subscrib));
            return;
        }
        TelralorSelectCallback callback = new TelralorSelectCallback() {
            @Override
            public void onError(String error) {
                showError(error);
            }

            @Override
            public void onTelralorSelected(DownloadInfo info) {
                // A null result is treated as a failure and shows the generic data error instead
                // of the content.
                if (info != null) {
                    showSubscription(info);
                } else {
                    showError(getString(R.string.err_geting_data));
                }
            }
        };
        new UserApi(getContext()).getSubscription(callback);
    }

    private void onBuySubscriptionClick(View view) {
        Bundle bundle = new Bundle();
        // The "type" extra tells ActivityPayment which purchase to offer: "items" here, "balance"
        // in the balance handler.
        bundle.putString("type", "items");
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityPayment.class, bundle, false);
    }

    private void onBuyBalanceClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "balance");
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityPayment.class, bundle, false);
    }

    private void onSubscriptionHistoryClick(View view) {
        // Uses the finishing variant, unlike the payment buttons, which leave this screen in
        // place.
        ActivityUtils.startActivityAndFinish(getActivity(), ActivitySubscriptionHistory.class, false);
    }

    private void onManageDeviceClick(View view) {
        ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfigDevices.class, false);
    }

    private void onErrorReloadClick(View view) {
        loadSubscription();
    }

    private void showSubscriptionDate(DownloadInfo downloadInfo) {
        // The 1000L makes the product a long: 1700000000 seconds becomes 1700000000000
        // milliseconds, which an int multiplication would overflow.
        PersianDate subscriptionDate = new PersianDate(downloadInfo.getStatusCode() * 1000L);
        // Colours only the date part of the formatted sentence, so the same date string is passed
        // as both argument and highlight target.
        SpannableString highlightedText = StringUtils.highlightText(
                getString(R.string.subscription_date_end, subscriptionDate.getFullDateString()),
                subscriptionDate.getFullDateString(),
                ContextCompat.getColor(getContext(), R.color.text_success));
        views.tvSubscriptionDateEnd.setText(highlightedText);

        // The expired state comes from ExpireStore, not from the fetched date, so colours and
        // wording follow the locally stored flag.
        if (ExpireStore.getInstance(getContext()).isExpired()) {
            views.tvSubscriptionRemine.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
            views.tvSubscriptionDateEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));

            views.tvSubscriptionRemine.setText(getString(R.string.expire_date_end));
        } else {
            views.tvSubscriptionRemine.setText(getString(R.string.subscription_dey_remine, String.valueOf(downloadInfo.getMaxProgress())));
            views.tvSubscriptionRemine.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
            views.tvSubscriptionDateEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
        }

        // The balance is formatted once and reused as the highlight target, so the number and
        // currency unit are coloured together.
        String currentBalance = NumberUtils.formatLong(downloadInfo.getDownloadedBytes()) + " " + getString(R.string.toman);

        SpannableString userBalance = StringUtils.highlightText(
                getString(R.string.user_balance_wallet, currentBalance),
                currentBalance,
                ContextCompat.getColor(getContext(), R.color.text_success));
        views.tvUserBalance.setText(userBalance);
    }

    private void showEmptySubscription() {
        views.tvSubscriptionRemine.setText(getString(R.string.subscription_empty));
        views.tvSubscriptionRemine.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
        // Only this path hides the date line.
        views.tvSubscriptionDateEnd.setVisibility(View.GONE);
    }

    private void showSubscriptionState(DownloadInfo downloadInfo) {
        // Zero marks an unlimited subscription; any positive value is an end timestamp.
        if (downloadInfo.getStatusCode() == 0) {
            showUnlimitedSubscription(downloadInfo);
        } else {
            showSubscriptionDate(downloadInfo);
        }
    }

    private void showUnlimitedSubscription(DownloadInfo downloadInfo) {
        views.tvSubscriptionRemine.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
        views.tvSubscriptionRemine.setText(getString(R.string.subscription_dey_ultimate));
        // The balance line is not updated on this path and keeps its previous text.
        views.tvSubscriptionDateEnd.setText(getString(R.string.subscription_date_end, getString(R.string.unlimited)));
    }

    private void showError(final String error) {
        // Posted to the application handler so it can be called from API callbacks; posts run in
        // order, so the last posted panel state wins.
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);
                views.llContent.setVisibility(View.GONE);
                views.llError.setVisibility(View.VISIBLE);
                views.btnErrorReload.setVisibility(View.VISIBLE);
                // An empty or null message leaves the previous tvError text in place.
                if (!StringUtils.isEmptyOrNull(error)) {
                    views.tvError.setText(error);
                }
            }
        });
    }

    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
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
                views.llLoading.setVisibility(View.GONE);
                views.llError.setVisibility(View.GONE);
                views.llContent.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log tag names ActivityPayment although this is the subscription status screen.
        DebugLog.print("onCreate ActivityPayment");

        views = new Views();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_subscription_status)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(this.views)
                .inject();
        // With no stored token the user is sent to ActivityConfig; onCreate has no return here, so
        // the rest of the setup still runs.
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
            ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfig.class, true);
        }

        setActionBarTitle(R.string.subscription_status);
        setupBackButton();

        // Placeholder shown until loadSubscription fills in the real balance.
        views.tvUserBalance.setText(getString(R.string.user_balance_wallet, "0"));
        views.btnBuySubscription.setOnClickListener(this::onBuySubscriptionClick);
        views.btnBuyBalance.setOnClickListener(this::onBuyBalanceClick);
        views.btnSubscriptionHistory.setOnClickListener(this::onSubscriptionHistoryClick);
        views.btnManageDevice.setOnClickListener(this::onManageDeviceClick);
        views.btnErrorReload.setOnClickListener(this::onErrorReloadClick);
   }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the date and balance when the user returns from the
        // payment or other screens.
        loadSubscription();
    }

}
