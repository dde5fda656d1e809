/*
 * Shows a checkout screen for the product passed in the launching intent, lets the user apply a
 * discount code, and carries the purchase through PaymentService callbacks. onCreate reads the
 * extras into payInfo and the gift and discount fields, fills the summary from them, and then
 * binds listeners. The pay button goes to a free-item submission when the price is zero, to a
 * discount check when an unchecked code is typed, or to an online purchase otherwise. A purchase
 * result either starts the market purchase through logPurchase or, when the server reports a
 * balance, opens a dialog that chooses between paying by balance and paying directly. The
 * panel-swapping methods show one of llContent, llLoading and llResult and hide the other two, and
 * the result panels read the sumPrice and payNum values stored earlier.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.CViewPriceUnit;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.NButtonWithLoading;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import app.billing.BillingResult;
import app.billing.ProductInfo;
import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.NumberUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import action.SuccessCallback;
import action.WarningCallback;
import payment.callback.PurchaseCallback;
import market.MarketHelper;
import payment.PaymentService;
import storage.prefs.ExpireStore;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityPaymentBasket extends ActivityEnhanced {
    /**
     * Filled by the ViewInjector in onCreate before any other method touches a widget; every
     * handler below dereferences it without checks.
     */
    private PaymentBasketViews views;

    // ===========================================================
    // Fields (2. Private Fields)
    // ===========================================================
    private int payRequestCode = 1001;
    /**
     * Built from the "pay" extra; if that extra is missing it stays null and readIntentExtras
     * closes the screen, because the price, sku, title and device count used everywhere below come
     * from it.
     */
    private ProductInfo payInfo = null;
    /**
     * Defaults to "items"; only "gift" and "balance" select the special branches, and any other
     * value is treated as a plain subscription purchase.
     */
    private String paymentType = "items";
    /**
     * Token of the latest purchase result, set on the direct-payment paths and shown as the pay
     * number on the error panel; it stays empty until a purchase result arrives.
     */
    private String payNum = "";

    /**
     * Gift fields come from extras, are sent with the purchase request, and are shown in the gift
     * box; giftPass also decides whether the gift success dialog includes a password line.
     */
    private String giftTitle = "";
    private String giftDesc = "";
    private String giftPass = "";

    /**
     * Total shown in the summary and in both result panels; for a gift it is device count times
     * unit price, e.g. 3 devices at 50000 gives 150000, otherwise it is the price itself.
     */
    private int sumPrice = 0;

    /**
     * Non-empty only after a code is accepted by the server or passed in through the "dicountCode"
     * extra; onPayClick treats a non-empty value as already checked, and a rejected or cleared
     * code resets it to empty.
     */
    private String discountCode = "";

    // ===========================================================
    // Methods (5. Methods)
    // ===========================================================

    private boolean isBalancePayment() {
        // The literal is the receiver, so a null type from the extras simply returns false here.
        return "balance".equals(paymentType);
    }

    private boolean isGiftPayment() {
        return "gift".equals(paymentType);
    }

    /**
     * The start icon of the discount field applies the typed code and the end icon clears it; the
     * text watcher keeps the pay button label in step with the field.
     */
    private void bindListeners() {
        views.btnResultReload.setOnClickListener(this::onResultReloadClick);
        views.btnResultHome.setOnClickListener(this::onResultHomeClick);
        views.btnPardakht.setOnClickListener(this::onPayClick);

        views.tlDiscountCode.setEndIconOnClickListener(this::onClearDiscountClick);
        views.tlDiscountCode.setStartIconOnClickListener(this::onApplyDiscountClick);

        views.edtDiscountCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString().trim();
                // Any non-blank text relabels the button as a discount check, even while an
                // accepted code is kept; onWarning sets the label back to pay after acceptance.
                views.btnPardakht.setText(getString(!code.isEmpty() ? R.string.check_discount_code : R.string.pardakht));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onApplyDiscountClick(View view) {
        // Input is trimmed and blank input is ignored, so pressing the apply icon on an empty
        // field sends no request.
        String discount = views.edtDiscountCode.getText().toString().trim();
        if (!discount.isEmpty()) applyDiscountCode(discount);
    }

    private void onClearDiscountClick(View view) {
        // Resets both the accepted code and the field; emptying the field also fires the text
        // watcher, which restores the pay label.
        discountCode = "";
        views.edtDiscountCode.setText("");
        views.tvDiscountCode.setVisibility(View.GONE);
    }

    /**
     * Chooses the route: a zero price skips discounts and online payment entirely. Otherwise an
     * already accepted code or a blank field pays online at once, and only a typed but unaccepted
     * code is checked first. Example: field "ABC" with discountCode empty triggers a check; after
     * acceptance discountCode is "ABC" and the next press pays. Once discountCode is set the
     * field's text is not consulted.
     */
    private void onPayClick(View view) {
        // if payment price is equal with zero
        if (payInfo.getPrice() == 0) {
            submitPayment();
        } else {
            // first check entered discount
            String discount = views.edtDiscountCode.getText().toString().trim();
            if (!StringUtils.isEmptyOrNull(discountCode) || StringUtils.isEmptyOrNull(discount))
                payOnline();
            else
                applyDiscountCode(discount);
        }
    }

    private void onResultHomeClick(View view) {
        // Closes the screen whether the result shown was a success or a failure.
        finish();
    }

    private void onResultReloadClick(View view) {
        // Returns to the summary for another attempt without resetting discountCode or payNum.
        views.llContent.setVisibility(View.VISIBLE);
        views.llLoading.setVisibility(View.GONE);
        views.llResult.setVisibility(View.GONE);
    }

    /**
     * Each extra is read only when its key is present, so absent keys keep the field defaults; a
     * missing "pay" extra shows an error toast and closes the screen.
     */
    private void readIntentExtras() {
        final Intent myIntent = getIntent();
        Bundle data = myIntent.getExtras();
        if (data != null) {
            if (data.containsKey("pay")) {
                String pay = data.getString("pay");
                payInfo = new ProductInfo(pay);
            }

            if (data.containsKey("type"))
                paymentType = data.getString("type");

            if (data.containsKey("dicountCode"))
                discountCode = data.getString("dicountCode");

            if (data.containsKey("giftTitle"))
                giftTitle = data.getString("giftTitle");
            if (data.containsKey("giftDesc"))
                giftDesc = data.getString("giftDesc");
            if (data.containsKey("giftPass"))
                giftPass = data.getString("giftPass");
        }
        if (payInfo == null) {
            ToastUtils.showErrorToast(getContext(), R.string.err_geting_data);
            finish();
        }

    }

    /**
     * Fills the summary from payInfo and paymentType; each branch sets the heading, the type
     * label, sumPrice and which rows appear, then the common product title and total are written
     * at the end.
     */
    private void bindSubscriptionInfo() {
        setActionBarTitle("");
        setupBackButton();

        views.llContent.setVisibility(View.VISIBLE);
        views.llResult.setVisibility(View.GONE);

        views.tvDiscountCode.setVisibility(View.GONE);
        // Both the discount message and the gift box start hidden; the gift branch below may show
        // the gift box again.
        views.llGiftInfo.setVisibility(View.GONE);

        if (isGiftPayment()) {
            views.tvSubscriptionModel.setText(getString(R.string.subscription_gift));
            views.tvSubscriptionTypeTitle.setText(getString(R.string.subscription_type));

            // Only gifts multiply by device count; the balance and subscription branches take the
            // price unchanged.
            sumPrice = payInfo.getDeviceCount() * payInfo.getPrice();

            views.tvSubscriptionCountDesc.setText(getString(R.string.subscription_count));
            views.tvSubscriptionCount.setText(payInfo.getDeviceCount() + " " + getString(R.string.count));

            views.llSubscriptionPriceMonth.setVisibility(View.GONE);

            // set gift info
            if (!StringUtils.isEmptyOrNull(giftTitle) && !StringUtils.isEmptyOrNull(giftDesc)) {
                views.llGiftInfo.setVisibility(View.VISIBLE);

                views.tvGiftTitle.setText(giftTitle);
                views.tvGiftDesc.setText(giftDesc);
                views.tvGiftPass.setText(!StringUtils.isEmptyOrNull(giftPass) ? giftPass : getString(R.string.gift_public));
                views.tvGiftPassDesc.setVisibility(StringUtils.isEmptyOrNull(giftPass) ? View.GONE : View.VISIBLE);
            }
        } else if (isBalancePayment()) {
            views.tvSubscriptionModel.setText(getString(R.string.balance_buy));
            views.tvSubscriptionTypeTitle.setText(getString(R.string.balance_type));

            sumPrice = payInfo.getPrice();

            views.llSubscriptionPriceMonth.setVisibility(View.GONE);

            // A balance purchase hides both the monthly price and the count rows, since neither
            // applies to it.
            views.llSubscriptionCount.setVisibility(View.GONE);
        } else {
            views.tvSubscriptionModel.setText(getString(R.string.subscription_buy));
            views.tvSubscriptionTypeTitle.setText(getString(R.string.subscription_type));

            sumPrice = payInfo.getPrice();

            views.tvSubscriptionCountDesc.setText(getString(R.string.device_count));
            views.tvSubscriptionCount.setText(payInfo.getDeviceCount() + " " + getString(R.string.count));
            // Only the plain subscription branch fills the monthly price row; the other two
            // branches hide it.
            views.vpuSubscriptionPriceMonth.setText(payInfo.getPriceMonth());
        }

        views.tvSubscriptionType.setText(payInfo.getTitle());
        views.vpuSubscriptionSumPrice.setText(sumPrice);
    }

    /**
     * Switches to the result panel in red with reload enabled and the home button reading cancel;
     * it shows the product title, the stored payNum and the formatted sumPrice, and the device
     * count row only for gifts.
     */
    private void showErrorResult(String errNum) {
        views.llLoading.setVisibility(View.GONE);
        views.llContent.setVisibility(View.GONE);
        views.llResult.setVisibility(View.VISIBLE);

        views.btnResultReload.setVisibility(View.VISIBLE);
        views.btnResultHome.setText(getString(R.string.cancel));
        views.tvResult.setText(getString(R.string.subscription_pay_error));
        views.tvResult.setTextColor(getContext().getResources().getColor(R.color.md_red_800));

        views.tvResultSubscriptionType.setText(payInfo.getTitle());
        views.tvResultSubscriptionPayNum.setText(payNum);
        views.tvResultSubscriptionPayTitle.setText(getString(R.string.subscription_pay_num));
        views.tvResultSubscriptionSumPrice.setText(NumberUtils.formatInteger(sumPrice) + " " + getString(R.string.toman));

        if (isGiftPayment()) {
            views.llResultSubscriptionCount.setVisibility(View.VISIBLE);
            views.tvResultSubscriptionCount.setText(payInfo.getDeviceCount() + " " + getString(R.string.count));
        } else
            views.llResultSubscriptionCount.setVisibility(View.GONE);
    }

    protected void showContent() {
        views.llContent.setVisibility(View.VISIBLE);
        views.llLoading.setVisibility(View.GONE);
        views.llResult.setVisibility(View.GONE);
    }

    /**
     * Switches to the result panel in green; reload is made INVISIBLE, which keeps its layout
     * space, and the home button reads ok. The result token is shown under the token caption, and
     * the heading differs for balance purchases.
     */
    private void showSuccessResult(final BillingResult result) {
        views.llLoading.setVisibility(View.GONE);
        views.llContent.setVisibility(View.GONE);
        views.llResult.setVisibility(View.VISIBLE);

        views.btnResultReload.setVisibility(View.INVISIBLE); // can't reload
        views.btnResultHome.setText(getString(R.string.ok));
        if (isBalancePayment())
            views.tvResult.setText(getString(R.string.balance_buy_success));
        else
            views.tvResult.setText(getString(R.string.subscription_pay_success));
        views.tvResult.setTextColor(getContext().getResources().getColor(R.color.md_green_800));

        views.tvResultSubscriptionType.setText(payInfo.getTitle());
        views.tvResultSubscriptionPayNum.setText(result.getToken());
        views.tvResultSubscriptionPayTitle.setText(getString(R.string.subscription_pay_token));
        views.tvResultSubscriptionSumPrice.setText(NumberUtils.formatInteger(sumPrice) + " " + getString(R.string.toman));

        if (isGiftPayment()) {
            views.llResultSubscriptionCount.setVisibility(View.VISIBLE);
            views.tvResultSubscriptionCount.setText(payInfo.getDeviceCount() + " " + getString(R.string.count));

            // For gifts an info dialog is posted to the application handler rather than shown
            // inline. A password longer than two characters appends a second line with its "pass"
            // placeholder replaced, e.g. "abc" is inserted while "ab" adds nothing.
            ApplicationLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.print("data: " + result);
                    String message = getString(R.string.gift_give_submit_success);
                    if (giftPass.length() > 2)
                        message += "\n" + getString(R.string.gift_give_submit_success_pass).replace("pass", giftPass);

                    new InfoDialog(getActivity())
                            .setTitleRes(R.string.attention)
                            .setMessage(message)
                            .show();
                }
            });
        } else
            views.llResultSubscriptionCount.setVisibility(View.GONE);
    }

    /**
     * Shows loading on both the screen and the pay button, then sends the cached purchase request
     * with sku, market name, device count, gift fields and the accepted discount code to
     * PaymentService.
     */
    private void payOnline() {
        showLoading();
        views.btnPardakht.showLoading();
        PurchaseCallback callBack = new PurchaseCallback() {
            @Override
            public void onError(String message) {
                new InfoDialog(getActivity())
                        .setTitleRes(R.string.attention)
                        .setMessage(StringUtils.isEmptyOrNull(message) ? getString(R.string.err_geting_data) : message)
                        .setShowPositive(true)
                        .setPositiveText(getString(R.string.undrestand))
                        .show();
            }

            @Override
            public void onPurchaseResult(final BillingResult result) {
                // A result without a token only shows an error toast; no result panel is shown and
                // nothing else changes.
                if (result == null || StringUtils.isEmptyOrNull(result.getToken())) {
                    ToastUtils.showErrorToast(getContext(), getString(R.string.err_geting_data));
                    return;
                }
                // A sku containing "balance" or a result with no positive time goes straight to
                // the market purchase; otherwise the user picks a payment source. Example: time 0
                // pays directly, while time 20000 on a subscription sku opens the options dialog.
                if (payInfo.getSku().contains("balance") || result.getTime() <= 0)
                    payNum = result.getToken();
                else {
                    // show payment type option dialog
                    showPaymentOptions(result);
                    return;
                }

                // A server message is shown in a confirm dialog and the market purchase starts
                // only if the user confirms; without a message it starts at once.
                if (!StringUtils.isEmptyOrNull(result.getMessage()))
                    new ConfirmDialog(getActivity())
                            .setTitleRes(R.string.attention)
                            .setMessage(result.getMessage())
                            .setTextSize(ViewUtils.dpToPx(getContext(), 15))
                            .setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onResult(Boolean result2) {
                                    if (result2) logPurchase(result.getToken(), result.isSuccess());
                                }
                            })
                            .show();
                else
                    logPurchase(result.getToken(), result.isSuccess());
            }
        };

        try {
            PaymentService paymentService = new PaymentService(getContext());
            paymentService.addCache(callBack, payInfo.getSku(), MarketHelper.getMarketName(getContext()), payInfo.getDeviceCount(), giftTitle, giftDesc, giftPass, discountCode);
        } finally {
            views.btnPardakht.hideLoading();
            showContent();
        }
    }

    /**
     * Finishes a purchase that came back from the market with resultForBack set. Without a network
     * it only shows a toast; otherwise a failure shows the error panel with a fallback message.
     */
    private void completePaymentWithToken(String cacheToken, String payToken, String consumeStatus) {
        DebugLog.print("complateToServer start ");
        if (NetworkUtil.isNetworkConnected(getContext())) {
            showLoading();
            PurchaseCallback callBack = new PurchaseCallback() {
                @Override
                public void onError(String message) {
                    showErrorResult(StringUtils.isEmptyOrNull(message) ? getString(R.string.err_geting_data) : message);
                }

                @Override
                public void onPurchaseResult(BillingResult result) {
                    // On success the returned code is stored as the new expiry time before the
                    // success toast and panel are shown.
                    ExpireStore.getInstance(getContext()).setExpireTime(result.getCode());
                    ToastUtils.showSuccessToast(getContext(), R.string.premiumActive);

                    showSuccessResult(result);
                }
            };

            PaymentService paymentService = new PaymentService(getContext());
            paymentService.completeCache(callBack, cacheToken, payToken, consumeStatus);

        } else
            ToastUtils.showErrorToast(getContext(), R.string.err_connect_to_network);
    }

    /**
     * Path for zero-price items: it sends only the sku and market name, with no discount or gift
     * data, and needs a network connection.
     */
    private void submitPayment() {
        DebugLog.print("complateToServer start ");
        if (NetworkUtil.isNetworkConnected(getContext())) {
            showLoading();
            PurchaseCallback callBack = new PurchaseCallback() {
                @Override
                public void onError(String message) {
                    showErrorResult(StringUtils.isEmptyOrNull(message) ? getString(R.string.err_geting_data) : message);
                }

                @Override
                public void onPurchaseResult(BillingResult data) {
                    ToastUtils.showSuccessToast(getContext(), R.string.premiumActive);

                    showSuccessResult(data);
                }
            };

            PaymentService paymentService = new PaymentService(getContext());
            paymentService.addFreeItem(callBack, payInfo.getSku(), MarketHelper.getMarketName(getContext()));

        } else
            ToastUtils.showErrorToast(getContext(), R.string.err_connect_to_network);
    }

    /**
     * Hides the old discount message and shows loading on the pay button while PaymentService
     * checks the code for this sku and market.
     */
    private void applyDiscountCode(String code) {
        views.tvDiscountCode.setVisibility(View.GONE);
        views.btnPardakht.showLoading();

        WarningCallback callBack = new WarningCallback() {
            @Override
            public void onError(String message) {
                // A rejected code clears discountCode, shows the server message or a default one
                // in red, and stops the button loading.
                discountCode = "";
                views.tvDiscountCode.setVisibility(View.VISIBLE);
                views.tvDiscountCode.setText(StringUtils.isEmptyOrNull(message) ? getString(R.string.discount_code_desc) : message);
                views.tvDiscountCode.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
                views.btnPardakht.hideLoading();
            }

            @Override
            public void onWarning(String message) {
                // An accepted code is stored, shown in green, and the button is relabeled;
                // payOnline then runs after 1000 ms, and its finally block is what stops the
                // button loading on this path.
                discountCode = code;
                views.tvDiscountCode.setVisibility(View.VISIBLE);
                views.tvDiscountCode.setText(StringUtils.isEmptyOrNull(message) ? getString(R.string.discount_code_desc) : message);
                views.tvDiscountCode.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green));
                views.btnPardakht.setText(getString(R.string.pardakht));

                ApplicationLoader.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payOnline();
                    }
                }, 1000);
            }
        };

        PaymentService paymentService = new PaymentService(getContext());
        paymentService.checkDiscount(callBack, code, payInfo.getSku(), MarketHelper.getMarketName(getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be injected before bindSubscriptionInfo writes to them,
        // readIntentExtras must set payInfo before the summary reads it, and listeners are bound
        // last.
        super.onCreate(savedInstanceState);
        DebugLog.print("onCreate ActivityPayment");

        views = new PaymentBasketViews();
        // The injector sets the layout, applies the saved full-screen and keep-screen-on
        // preferences, and fills the views holder.
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_payment_basket)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        readIntentExtras();
        bindSubscriptionInfo();
        bindListeners();
    }

    /**
     * Hides the summary and result panels and shows only the loading panel.
     */
    protected void showLoading() {
        views.llContent.setVisibility(View.GONE);
        views.llResult.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.print("requestCode: " + requestCode);
        DebugLog.print("resultCode: " + resultCode);
        // Request code 1000 simply closes this screen; only payRequestCode results are processed
        // further, and a null data intent does nothing in either branch.
        if (requestCode == 1000) {
            finish();
        } else if (requestCode == payRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean isGiveConsume = data.getBooleanExtra("isCheck", false);
                    String cacheToken = data.getStringExtra("cacheToken");
                    String payToken = data.getStringExtra("payToken");
                    String consumeStatus = data.getStringExtra("consumeStatus");
                    String errNum = data.getStringExtra("errNum");
                    boolean resultForBack = data.getBooleanExtra("resultForBack", false);
                    DebugLog.print("payToken " + payToken);
                    DebugLog.print("cacheToken " + cacheToken);
                    DebugLog.print("errNum " + errNum);
                    // With RESULT_OK, resultForBack decides between completing the purchase with
                    // the returned tokens and showing the error panel.
                    if (resultForBack)
                        completePaymentWithToken(cacheToken, payToken, consumeStatus);
                    else
                        showErrorResult(errNum);
                }
            } else {
                if (data != null) {
                    String cacheToken = data.getStringExtra("cacheToken");
                    String errNum = data.getStringExtra("errNum");
                    DebugLog.print("cacheToken " + cacheToken);
                    DebugLog.print("errNum " + errNum);
                    // For any other result code the error number is reported to the server first,
                    // then the error panel is shown.
                    verifyDiscountCode(errNum);
                    showErrorResult(errNum);
                }
            }
        }
    }

    /**
     * Sends errNum with sku and market to PaymentService.reportError; only a failed report changes
     * the screen, redrawing the error panel with its message, and success does nothing.
     */
    private void verifyDiscountCode(String errNum) {
        SuccessCallback callBack = new SuccessCallback() {
            @Override
            public void onError(String message) {
                showErrorResult(StringUtils.isEmptyOrNull(message) ? getString(R.string.err_geting_data) : message);
            }

            @Override
            public void onSuccess() {
            }
        };

        PaymentService paymentService = new PaymentService(getContext());
        paymentService.reportError(callBack, errNum, payInfo.getSku(), MarketHelper.getMarketName(getContext()));
    }

    /**
     * Spends the user's balance using the purchase token; it needs a network connection and shows
     * the success or error panel from the callback.
     */
    private void payByBalance(String payToken) {
        DebugLog.print("payByBalance start ");
        if (NetworkUtil.isNetworkConnected(getContext())) {
            showLoading();
            PurchaseCallback callBack = new PurchaseCallback() {
                @Override
                public void onError(String message) {
                    showErrorResult(StringUtils.isEmptyOrNull(message) ? getString(R.string.err_geting_data) : message);
                }

                @Override
                public void onPurchaseResult(BillingResult result) {
                    ToastUtils.showSuccessToast(getContext(), R.string.premiumActive);

                    showSuccessResult(result);
                }
            };

            PaymentService paymentService = new PaymentService(getContext());
            paymentService.payBalance(callBack, payToken);

        } else
            ToastUtils.showErrorToast(getContext(), R.string.err_connect_to_network);
    }

    final void logPurchase(final String token, boolean isVerified) {
        // The consumable flag picks the purchase type string passed to the market helper along
        // with sku, token and the result's success flag; this method does not update the screen
        // itself.
        String payType = payInfo.isConsumed() ? "Consumable" : "NonConsumable";
        MarketHelper.startPurchase(getActivity(), payType, payInfo.getSku(), token, isVerified);
    }

    /**
     * Builds two choices, index 0 for balance with the formatted balance and index 1 for direct
     * payment, preselects balance, and labels the confirm button by whether the balance covers the
     * price. Example: balance 30000 against price 50000 gives the balance purchase label.
     */
    private void showPaymentOptions(final BillingResult result) {
        final ArrayList<SelectOptionsDialog.OptionItem> items = new ArrayList<>();
        SelectOptionsDialog.OptionItem balanceItem = new SelectOptionsDialog.OptionItem(getString(R.string.pay_balance, NumberUtils.formatLong(result.getTime())), null);
        items.add(balanceItem);
        SelectOptionsDialog.OptionItem directItem = new SelectOptionsDialog.OptionItem(getString(R.string.pay_directly), null);
        items.add(directItem);

        // if we haven't enough time, change the positive text
        int positiveText = result.getTime() >= payInfo.getPrice() ? R.string.payment : R.string.balance_buy;
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.payment))
                .setItems(items)
                .setSelectedIndex(0)
                .setShowRadio(true)
                .setBottomSheet(true)
                .setPositiveText(positiveText)
                .setTextColor(R.color.text_primary)
                .setTextSize(ViewUtils.dpToPx(getContext(), 16))
                .setOnSelectListener(selectedIndex -> onBalanceChoiceSelected(result, selectedIndex))
                .show();
    }

    /**
     * Index 0 pays by balance when it covers the price, otherwise opens ActivityPayment with type
     * "balance"; index 1 stores payNum and follows the same confirm-then-purchase path as
     * onPurchaseResult. Other indexes are ignored.
     */
    private void onBalanceChoiceSelected(BillingResult result, int selectedIndex) {
        switch (selectedIndex) {
            case 0: {//balance
                if (result.getTime() >= payInfo.getPrice()) {
                    payByBalance(result.getToken());
                } else {
                    Bundle b = new Bundle();
                    b.putString("type", "balance");
                    ActivityUtils.startActivityWithExtras(getActivity(), ActivityPayment.class, b, true);
                }
                break;
            }
            case 1: {//directly
                payNum = result.getToken();
                if (!StringUtils.isEmptyOrNull(result.getMessage()))
                    new ConfirmDialog(getActivity())
                            .setTitleRes(R.string.attention)
                            .setMessage(result.getMessage())
                            .setTextSize(ViewUtils.dpToPx(getContext(), 15))
                            .setListener(result2 -> {
                                if (result2) logPurchase(result.getToken(), result.isSuccess());
                            })
                            .show();
                else
                    logPurchase(result.getToken(), result.isSuccess());
                break;
            }
        }
    }

    // ===========================================================
    // Inner and Anonymous Classes (6. Classes)
    // ===========================================================

    private class PaymentBasketViews {
        /**
         * Holder filled by the ViewInjector from activity_payment_basket; llContent, llResult and
         * llLoading are the three panels swapped by the show methods.
         */
        LinearLayout llContent;
        LinearLayout llResult;
        LinearLayout llLoading;
        Button btnResultReload;
        Button btnResultHome;
        NButtonWithLoading btnPardakht;

        TextView tvResult;

        TextView tvSubscriptionModel;
        TextView tvSubscriptionType;
        TextView tvSubscriptionTypeTitle;

        TextView tvSubscriptionCountDesc;
        TextView tvSubscriptionCount;
        LinearLayout llSubscriptionCount;

        CViewPriceUnit vpuSubscriptionPriceMonth;
        LinearLayout llSubscriptionPriceMonth;

        CViewPriceUnit vpuSubscriptionSumPrice;

        TextInputLayout tlDiscountCode;
        EditText edtDiscountCode;
        TextView tvDiscountCode;

        LinearLayout llGiftInfo;
        TextView tvGiftTitle;
        TextView tvGiftDesc;
        TextView tvGiftPassDesc;
        TextView tvGiftPass;

        TextView tvResultSubscriptionType;
        TextView tvResultSubscriptionPayNum;
        TextView tvResultSubscriptionPayTitle;
        TextView tvResultSubscriptionCount;
        LinearLayout llResultSubscriptionCount;
        TextView tvResultSubscriptionSumPrice;
    }
}
