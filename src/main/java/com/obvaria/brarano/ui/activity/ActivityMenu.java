/*
 * Runs the account menu screen: a list of menu rows, plus a subscription panel that swaps between
 * loading, content and error states. onCreate fills MenuViews through the injector, builds the
 * adapter from AccountMenuItem.getAccountMenu and wires the account, balance and reload taps.
 * onResume and the reload icon call loadSubscriptionInfo, which checks network and stored token
 * before asking UserApi for subscription data and filling the panel in its callback. Row taps go
 * through onMenuItemClick, which maps each item id to a screen, dialog or background task. Logout
 * passes through a confirmation dialog and refreshAfterLogout, which clears the session, rebuilds
 * the list and reloads the panel.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import action.SuccessCallback;
import app.account.UserApi;
import app.telralor.callback.TelralorSelectCallback;
import app.model.DownloadInfo;
import app.model4.AccountMenuItem;
import app.prefs.AppPreferences;
import app.ui.adapter.MenuAdapter;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.DialogHelper;
import app.util2.NetworkUtil;
import app.util2.NumberUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import config.AppConfig;
import config.BackgroundExecutor;
import market.MarketHelper;
import storage.prefs.AccountInfoStore;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

/**
 * getContext, getActivity, setupGuideButton, showRatingDialog, setActionBarTitle and CheckAppTask
 * are not declared here and are reached through the superclass chain.
 */
public class ActivityMenu extends ActivityEnhanced {
    /**
     * Assigned and injected in onCreate, so every method that touches these widgets relies on
     * onCreate having run first.
     */
    private MenuViews views;
    /**
     * onCreate replaces this initial empty list with the one handed to the adapter. Later
     * refreshes clear and refill it in place instead of reassigning, so the field keeps pointing
     * at that same list object.
     */
    private ArrayList<AccountMenuItem> menuItems = new ArrayList<>();
    private MenuAdapter adapter = null;

    /**
     * Filled only from a subscription response whose local-path value is non-empty, and forwarded
     * to the referrer screen by menu id 12; until then they stay empty and false.
     */
    private String refCode = "";
    private boolean showRefCode = false;

    /**
     * Plain holder whose fields are set by the ViewInjector through setTarget in onCreate; nothing
     * in this class assigns them directly.
     */
    private class MenuViews {
        TextView txtActionBarTitle;
        TextView tvMenuUserName;
        TextView tvMenuExpireDate;
        TextView tvMenuError;
        TextView tvMenuBalance;
        LinearLayout llMenuSubscription;
        LinearLayout llMenuError;
        LinearLayout llLoading;
        RecyclerView rcvMenu;
        Button btnMenuAccount;
        ImageView imgMenuReload;
    }

    /**
     * The dialog cannot be dismissed by tapping outside and shows both buttons; only the positive
     * button leads to refreshAfterLogout, while cancelling leaves the session untouched.
     */
    private void showLogoutDialog() {
        InfoDialog dialog = new InfoDialog(getActivity())
                .setTitle(getContext().getString(R.string.logout))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(getString(R.string.logout_desc))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        refreshAfterLogout();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    /**
     * Logs out in three cases: offline (toast, keep session), no stored token (clear locally
     * only), or token present (ask the server first, clear only on success).
     */
    private void refreshAfterLogout() {
        showLoading();
        // Without network the token and session are left as they are, and the panel is restored so
        // the loading state does not stay on screen.
        if (!app.util2.NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), R.string.err_connect_to_network);
            showContent();
            return;
        }

        // With no token there is nothing for the server to revoke, so the local session is cleared
        // and the list rebuilt without calling UserApi.logout.
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
            DebugLog.print("getUserToken empty");
            showContent();
            AppConfig.getInstance().clearSession(getContext());
            menuItems.clear();
            final ArrayList<AccountMenuItem> list = AccountMenuItem.getAccountMenu(getContext());
            menuItems.addAll(list);
            adapter.notifyDataChanged();
            // Runs after the session is cleared, so it takes its own no-token branch and shows the
            // login prompt.
            loadSubscriptionInfo();
            return;
        }

        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void onError(String message) {
                // Falls back to the generic data error when the server sends an empty or null
                // message; the session is kept on any error.
                ToastUtils.showToast(getContext(), StringUtils.isEmptyOrNull(message) ? getString(R.string.err_geting_data) : message);
                showContent();
            }

            @Override
            public void onSuccess() {
                AppConfig.getInstance().clearSession(getContext());
                menuItems.clear();
                final ArrayList<AccountMenuItem> list = AccountMenuItem.getAccountMenu(getContext());
                menuItems.addAll(list);
                adapter.notifyDataChanged();

                showContent();
                loadSubscriptionInfo();
            }
        };

        new UserApi(getContext()).logout(successCallback);
    }

    /**
     * Ids with no case here fall through the switch and do nothing.
     */
    private void onMenuItemClick(int menuId) {
        // menuId is the id of the selected AccountMenuItem
        switch (menuId) {
            case 1:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, false);
                break;

            case 2:
                Bundle bundleGift = new Bundle();
                // Same extra and value that onAccountClick sends when opening ActivityPayment.
                bundleGift.putInt("currentItem", 1);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityPaymentGift.class, bundleGift, false);
                break;

            case 3:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityDownload.class, false);
                break;

            case 4:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityConfig.class, false);
                break;

            case 5:
                String shareBodyText = getString(R.string.share_app);
                // For two specific market names the share link uses that market app's own scheme
                // when its package is installed, and otherwise that market's web page; any other
                // market name gets a web store link.
                String marketName = MarketHelper.getMarketName(getContext());
                String urlApp;
                if ("Cafebazaar".equals(marketName)) {
                    urlApp = ActivityUtils.isPackageInstalled(getContext(), MarketHelper.getMarketPackage(getContext())) ? shareBodyText + "bazaar://details?id=" + getContext().getPackageName() : shareBodyText + "http://cafebazaar.ir/app/?id=" + getContext().getPackageName();
                } else if ("Myket".equals(marketName)) {
                    urlApp = ActivityUtils.isPackageInstalled(getContext(), MarketHelper.getMarketPackage(getContext())) ? shareBodyText + "myket://details?id=" + getContext().getPackageName() : shareBodyText + "https://myket.ir/app/" + getContext().getPackageName();
                } else {
                    // The package name has one substring replaced before it is appended, so the id
                    // in this link can differ from getPackageName.
                    urlApp = shareBodyText + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName().replace("samplecompany", "samplecompanyapp");
                }
                DialogHelper.shareText(getContext(), "share", urlApp);
                break;

            case 6:
                if (app.util2.NetworkUtil.isNetworkAvailable(getContext())) {
                    // The check task runs off the main thread, and its Boolean result is only
                    // written to the debug log by logTaskResult.
                    new BackgroundExecutor().execute(new ActivityEnhanced.CheckAppTask(), API -> logTaskResult(API));
                } else
                    app.util2.ToastUtils.showToast(getContext(), R.string.err_connect_to_network);
                break;

            case 7:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityTicket.class, false);
                break;

            case 8:
                // The title bar is removed and the window background made transparent, so only the
                // dialog_about_us layout is visible.
                final Dialog dialogAbout = new Dialog(getContext());
                dialogAbout.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogAbout.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogAbout.setContentView(R.layout.dialog_about_us);
                dialogAbout.setCancelable(true);

                final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // Width is 95% of the screen in pixels, truncated by the int cast: a 720 px wide
                // screen gives a 684 px dialog. Height wraps the content.
                dialogAbout.getWindow().setLayout((int) (0.95 * metrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView txtAboutUSVersion = dialogAbout.findViewById(R.id.txtDialogVersion);
                TextView tvAboutUsSiteLink = dialogAbout.findViewById(R.id.tvDialogSiteLink);
                // The version shown is a fixed literal passed into the version_app format string,
                // not a value read from the installed package.
                txtAboutUSVersion.setText(getString(R.string.version_app, "2.1.0"));
                tvAboutUsSiteLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtils.openUrl(getContext(), "https://app-site.example/");
                    }
                });

                dialogAbout.show();
                break;

            case 9:
                showRatingDialog(false);
                break;

            case 10:
                Bundle bundleSetting = new Bundle();
                bundleSetting.putString("URL", "https://faq.app-site.example/question/info/37");
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityLive.class, bundleSetting, false);
                break;

            case 13:
                Bundle bundleSupport = new Bundle();
                // The stored token is appended to the support page address, so the page receives
                // the current session.
                bundleSupport.putString("URL", "https://voc.app-site.example/?t=" + TokenStore.getInstance(getContext()).getToken());
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityLive.class, bundleSupport, false);
                break;

            case 12:
                Bundle bundleRefer = new Bundle();
                bundleRefer.putString("refCode", refCode);
                bundleRefer.putBoolean("showRefCode", showRefCode);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityReferrer.class, bundleRefer, false);
                break;

            case 15:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
                break;

            case 16:
                // Logout is offered only when a token is stored; without one the tap has no
                // effect.
                if (!StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
                    showLogoutDialog();
                }
                break;

            case 17:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivitySubscriptionStatus.class, false);
                break;

            case 18:
                Bundle bundleBuy = new Bundle();
                bundleBuy.putString("type", "balance");
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityPayment.class, bundleBuy, false);
                break;

            case 19:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityBalanceHistory.class, false);
                break;

            case 14:
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityPaymentHistory.class, false);
                break;

        }
    }

    /**
     * Overrides the superclass hook and is also called directly on network or request errors; the
     * message replaces the subscription panel.
     */
    @Override
    protected void onStatusReceived(String err) {
        views.llMenuSubscription.setVisibility(View.GONE);
        views.llMenuError.setVisibility(View.VISIBLE);
        views.tvMenuError.setText(err);
        views.llLoading.setVisibility(View.GONE);
    }

    /**
     * Hides both the subscription and error panels while a request is running.
     */
    protected void showLoading() {
        views.llMenuSubscription.setVisibility(View.GONE);
        views.llMenuError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the subscription panel and clears any error left by onStatusReceived.
     */
    protected void showContent() {
        views.llMenuSubscription.setVisibility(View.VISIBLE);
        views.llMenuError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.GONE);
    }

    /**
     * Requests subscription data and fills the header. The order is show loading, check network,
     * check token, then call UserApi, and each exit path ends in showContent or onStatusReceived
     * so the loading state is always left.
     */
    private void loadSubscriptionInfo() {
        showLoading();
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            onStatusReceived(getString(R.string.err_connect_to_network_subscrib));
            return;
        }

        // Guest state: the expire line stays INVISIBLE, keeping its layout space, while the
        // balance is GONE, and the account button becomes a login button.
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
            showContent();
            views.tvMenuExpireDate.setVisibility(View.INVISIBLE);
            views.tvMenuBalance.setVisibility(View.GONE);
            views.btnMenuAccount.setVisibility(View.VISIBLE);
            views.btnMenuAccount.setText(getString(R.string.login_account));
            views.tvMenuUserName.setText(getString(R.string.login_not_yet));
            return;

        }

        // Set before the request and reset to the login text in onError, so a failed request never
        // leaves the subscription label on the button.
        views.btnMenuAccount.setText(getString(R.string.subscription_get));

        TelralorSelectCallback checkCallback = new TelralorSelectCallback() {
            @Override
            public void onError(String message) {
                views.btnMenuAccount.setText(getString(R.string.login_account));
                ActivityMenu.this.onStatusReceived(message);
            }

            @Override
            public void onTelralorSelected(DownloadInfo downloadInfo) {
                if (downloadInfo != null) {
                    if (!StringUtils.isEmptyOrNull(downloadInfo.getLocalPath())) {
                        refCode = downloadInfo.getLocalPath();
                        showRefCode = downloadInfo.isCompleted();
                    }
                    // containsId guards against adding a second logout row when this callback runs
                    // again.
                    if (!AccountMenuItem.containsId(menuItems, 16)) {
                        menuItems.add(new AccountMenuItem(16, getContext().getString(R.string.logout), ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_logout, null)));
                    }
                    if (!StringUtils.isEmptyOrNull(downloadInfo.getUrl2())) {
                        // The two values fill the user_account_info template, and only the second
                        // is highlighted in the success color; the same pair is saved to
                        // AccountInfoStore.
                        final String message = getString(R.string.user_account_info, downloadInfo.getUrl2(), downloadInfo.getTitle());
                        final SpannableString spannableString = StringUtils.highlightText(message, downloadInfo.getTitle(), ContextCompat.getColor(getContext(), R.color.text_success));
                        views.tvMenuUserName.setText(spannableString);

                        AccountInfoStore.getInstance(getContext()).saveAccount(downloadInfo.getUrl2(), downloadInfo.getTitle());
                    } else
                        views.tvMenuUserName.setText(getString(R.string.guest));

                    views.tvMenuBalance.setVisibility(View.VISIBLE);
                    // The amount is formatted by NumberUtils, joined to the currency label by a
                    // space, placed into the wallet template, and only the amount part is
                    // highlighted.
                    final String balance = NumberUtils.formatLong(downloadInfo.getDownloadedBytes()) + " " + getString(R.string.toman);
                    final String balanceText = getString(R.string.user_balance_wallet, balance);
                    final SpannableString balanceSpannable = StringUtils.highlightText(balanceText, balance, ContextCompat.getColor(getContext(), R.color.text_success));
                    views.tvMenuBalance.setText(balanceSpannable);

                    // Status below 0 hides the expiry line and the button. Status 0 shows
                    // unlimited. Above 0, ExpireStore decides between an ended message and a day
                    // count; for example, a max progress of 12 becomes "12 " plus the day label.
                    if (downloadInfo.getStatusCode() >= 0) {
                        views.tvMenuExpireDate.setVisibility(View.VISIBLE);
                        if (downloadInfo.getStatusCode() == 0) {
                            views.tvMenuExpireDate.setText(getString(R.string.unlimited));
                            views.tvMenuExpireDate.setTextColor(getContext().getResources().getColor(R.color.text_success));
                            views.btnMenuAccount.setVisibility(View.GONE);
                        } else if (ExpireStore.getInstance(getContext()).isExpired()) {
                            views.tvMenuExpireDate.setText(getString(R.string.expire_date_end));
                            views.tvMenuExpireDate.setTextColor(getContext().getResources().getColor(R.color.text_red));
                        } else {
                            final String date = downloadInfo.getMaxProgress() + " " + getString(R.string.day);
                            final String message = getString(R.string.untile_expire_date, date);
                            final SpannableString spannableString = StringUtils.highlightText(message, date, ContextCompat.getColor(getContext(), R.color.text_success));
                            views.tvMenuExpireDate.setText(spannableString);
                            views.btnMenuAccount.setVisibility(View.GONE);
                        }
                    } else {
                        views.btnMenuAccount.setVisibility(View.GONE);
                        views.tvMenuExpireDate.setVisibility(View.INVISIBLE);
                    }
                } else {
                    views.tvMenuUserName.setText(getString(R.string.guest));
                    views.tvMenuExpireDate.setVisibility(View.INVISIBLE);
                }
                // The list is rebuilt from getAccountMenu each time a response arrives, but only
                // once onCreate has created the adapter.
                if (adapter != null) {
                    menuItems.clear();
                    final ArrayList<AccountMenuItem> list = AccountMenuItem.getAccountMenu(getContext());
                    menuItems.addAll(list);
                    adapter.notifyDataChanged();
                }
                // Runs after every field has been set, so the panel appears fully filled.
                showContent();
            }
        };

        new UserApi(getContext()).getSubscription(checkCallback);
    }

    @Override
    public void onBackPressed() {
        // When this screen is embedded in a parent activity, back is handed to the parent instead
        // of closing only this screen.
        if (getParent() != null) getParent().onBackPressed();
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.print("onCreate ActivityMenu");

        // Must exist before inject, because setTarget fills these fields from the activity_menu
        // layout.
        views = new MenuViews();

        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_menu)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setActionBarTitle(R.string.tab_main_menu);

        setupGuideButton(getActivity(), "AcMenu");

        // The bounds check skips clicks on positions past the current end of the list, since the
        // list is cleared and refilled in place.
        final MenuAdapter.OnItemClickListener listener = position -> {
            if (position < menuItems.size()) {
                AccountMenuItem item = menuItems.get(position);
                onMenuItemClick(item.getId());
            }
        };

        menuItems = AccountMenuItem.getAccountMenu(getContext());

        adapter = new MenuAdapter(getContext(), menuItems, listener);
        views.rcvMenu.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rcvMenu.setAdapter(adapter);

        // Placeholder balance of "0" until the first subscription response replaces it.
        views.tvMenuBalance.setText(getString(R.string.user_balance_wallet, "0"));
        views.btnMenuAccount.setOnClickListener(view -> onAccountClick(view));
        views.tvMenuBalance.setOnClickListener(view -> onBalanceClick(view));
        views.imgMenuReload.setOnClickListener(view -> onReloadClick(view));
    }

    private static void logTaskResult(Boolean result) {
        DebugLog.print("TaskRunner " + result);
    }

    private void onAccountClick(View view) {
        // Without a token the button leads to login; with one it opens payment with the same extra
        // as menu id 2.
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
            ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("currentItem", 1);
            ActivityUtils.startActivityWithExtras(getActivity(), ActivityPayment.class, bundle, false);
        }
    }

    private void onBalanceClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "balance");
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityPayment.class, bundle, false);
    }

    private void onReloadClick(View view) {
        loadSubscriptionInfo();
    }

    /**
     * Reloads on every return to the screen, including right after onCreate, so account changes
     * made elsewhere show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSubscriptionInfo();
    }
}
