/*
 * Runs one in-app billing exchange with the market app and hands the outcome back to the launching
 * activity as a result Intent. onCreate reads the mode, sku and cacheToken extras and checks that
 * the network is up and the market package is installed. It then builds the shared static
 * BillingHelper and calls startSetup. Once setup succeeds, the mode picks either a purchase flow
 * or an inventory query. Their listeners either return the token at once or go through
 * consumeItem, whose callback ends in returnBack. Failures finish through returnBack with an
 * errNum code that is distinct for each site.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.util.BillingHelper;
import com.obvaria.brarano.util.Inventory;
import com.obvaria.brarano.util.Purchase;
import com.negahetazheco.brarano.R;

import app.prefs.AppPreferences;

import app.device.DeviceIdProvider;

import info.bramevik.framework.lib.NBlib;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import market.MarketHelper;

import billing.AdResult;

public class ActivityPardakhtMyket extends Activity {

    private Context appContext;
    /**
     * Mode of the flow, "Consumable" unless the consumableType extra overrides it. The code
     * compares it with "Consumable", "NonConsumable" and "CheckNonConsumable", and any other value
     * ends setup with error 006.
     */
    private String consumableType = "Consumable";
    private String sku = null;
    /**
     * Copied from the incoming extra and echoed back unchanged in every result built by
     * returnBack, whether it succeeds or fails.
     */
    private String cacheToken = null;
    private String purchaseToken = null;
    /**
     * Device id from DeviceIdProvider, passed as the last argument of launchPurchaseFlow.
     */
    private String userToken;
    /**
     * Static, so all instances of this activity share one helper. onCreate replaces it, onDestroy
     * disposes and clears it, and onActivityResult checks it for null before use.
     */
    static BillingHelper billingHelper;

    /**
     * Receives the outcome of the purchase flow. A failure returns error 013. On success the
     * purchase is verified first. A NonConsumable then returns its token right away with
     * consumeStatus 1, while a Consumable goes on to consumeItem and is reported only after the
     * consume finishes.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {

        public void onPurchaseFinished(AdResult result, Purchase purchase) {

            Log.d("ActivityMyket", "com.obvaria.brarano.Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {

                Log.d("ActivityMyket", "Error purchasing: " + result);
                returnBack(false, "mPurchaseFinishedListener-013", null, -1);
                return;
            } else {
                DebugLog.print("com.obvaria.brarano.Purchase successful.");

                DebugLog.print("back of myket ok.");

                purchase.verify();

                if ("NonConsumable".equals(consumableType)) {
                    returnBack(true, "", purchase.getToken(), 1);
                } else if ("Consumable".equals(consumableType)) {
                    consumeItem(purchase.getToken(), purchase.getItemType(), purchase.getJsonData(), purchase.getSignature());
                }

            }
        }

    };

    /**
     * Handles the inventory query that startSetup starts in CheckNonConsumable mode.
     */
    BillingHelper.QueryInventoryFinishedListener mGotInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {

        @Override

        public void onQueryInventoryFinished(AdResult result, Inventory inventory) {
            Log.d("ActivityMyket", "Query inventory finished.");
            if (result.isFailure()) {
                Log.d("ActivityMyket", "Failed to query inventory: " + result);
                returnBack(false, "mGotInventoryListener-010", null, -1);
                return;
            } else {
                try {

                    // The purchase for sku must exist and have a non-empty token, item type, JSON
                    // data and signature. If getPurchase returns null, the chained calls throw and
                    // the catch below reports error 012 instead of 011.
                    if (inventory != null
                            && !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getToken())
                            && !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getItemType())
                            && !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getJsonData())
                            && !StringUtils.isEmptyOrNull(inventory.getPurchase(sku).getSignature())
                            ) {
                        //for nonconsumable
                        if ("NonConsumable".equals(consumableType)) {
                            returnBack(true, "", inventory.getPurchase(sku).getToken(), 1);
                        } else if ("Consumable".equals(consumableType)) {
                            consumeItem(inventory.getPurchase(sku).getToken()
                                    , inventory.getPurchase(sku).getItemType()
                                    , inventory.getPurchase(sku).getJsonData()
                                    , inventory.getPurchase(sku).getSignature()
                            );
                        }

                    } else {
                        Log.d("ActivityMyket", "Failed to query inventory is null: " + result);
                        returnBack(false, "mGotInventoryListener-011", null, -1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    returnBack(false, "mGotInventoryListener-012", null, -1);
                }
            }

        }

    };

    /**
     * Rebuilds a Purchase from the item type, JSON and signature and asks the helper to consume it
     * asynchronously. MyketConsumeCallback carries this activity and the token, so that
     * ConsumeFinishedRunnable can call returnBack when the consume ends. If building or starting
     * the consume throws, the result is error 009.
     */
    private void consumeItem(String mToken, String mItemType, String mJsonData, String mSignature) {
        purchaseToken = mToken;

        try {

            Purchase purchaseTemp = new Purchase(mItemType, mJsonData, mSignature);
            billingHelper.consumeAsync(purchaseTemp, new MyketConsumeCallback(this, mToken));

        } catch (Exception e) {
            e.printStackTrace();
            returnBack(false, "consumeItem-009", null, -1);
        }
    }

    // sign == 1  last token for check
    // sign == 2  consume and complet payment
    final void returnBack(Boolean myketStatus, String errNum, String token, int sign) {
        // Builds the result Intent and finishes. resultForBack, cacheToken and errNum are always
        // set. payToken, isCheck and consumeStatus are added only on success, which also logs a
        // Firebase "purchase" event. isCheck is true only in CheckNonConsumable mode, and
        // consumeStatus is the sign as a string, such as "2". The result code is RESULT_OK on
        // success and RESULT_CANCELED otherwise.
        DebugLog.print("returnBack errNum: " + errNum);
        Intent intentBack = new Intent();
        intentBack.putExtra("resultForBack", myketStatus);
        if (myketStatus) {
            FirebaseAnalytics.getInstance(this).logEvent("purchase", new Bundle());
            intentBack.putExtra("isCheck", consumableType.equals("CheckNonConsumable"));
            intentBack.putExtra("payToken", token);
            intentBack.putExtra("consumeStatus", String.valueOf(sign));
        }
        intentBack.putExtra("cacheToken", cacheToken);
        intentBack.putExtra("errNum", errNum);
        setResult(myketStatus ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intentBack);
        finish();
    }

    /**
     * Routes results coming back from the purchase screen. A resultCode of 0, the value of
     * RESULT_CANCELED, finishes with an empty cancel Intent that carries no errNum. Otherwise the
     * helper gets the first chance to handle the result. Exceptions become error 014 for runtime
     * exceptions or 015 for others, posted through ApplicationLoader's handler so that returnBack
     * runs after this callback returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 0) {
                Intent intentBack = new Intent();
                setResult(RESULT_CANCELED, intentBack);
                finish();
            } else if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (RuntimeException e) {
            ApplicationLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    returnBack(false, "onActivityResult-014", null, -1);
                }
            });

        } catch (Exception e) {
            ApplicationLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    returnBack(false, "onActivityResult-015", null, -1);
                }
            });
        }
    }

    /**
     * Starts the helper's asynchronous setup, and all later work happens in the listener. If
     * startSetupAsync itself throws, a SecurityException maps to error 007 and anything else to
     * 008.
     */
    private void startSetup() {

        Log.d("ActivityMyket", "Starting setup.");
        try {
            billingHelper.startSetupAsync(new BillingHelper.SetupFinishedListener() {
                public void onSetupFinished(AdResult result) {
                    Log.d("ActivityMyket", "Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        ToastUtils.showToast(ActivityPardakhtMyket.this, R.string.premiumSetupError);
                        Log.d("ActivityMyket", "Problem setting up In-app Billing: " + result);
                        returnBack(false, "startSetupIabHelper-003", null, -1);
                        return;
                    } else {
                        Log.d("ActivityMyket", "Start For Billing ");

                        // Consumable mode also needs a non-empty sku. Without one, none of the
                        // branches match and the flow ends with error 006.
                        if ("Consumable".equals(consumableType) && !StringUtils.isEmptyOrNull(sku)) {
                            try {
                                userToken = new DeviceIdProvider(appContext).getDeviceId(false);
                                billingHelper.launchPurchaseFlow(ActivityPardakhtMyket.this, sku, 0, purchaseListener, userToken);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityMyket", "Start For Consumable  Billing Failed");
                                returnBack(false, "startSetupIabHelper-004", null, -1);
                            }
                        } else if ("NonConsumable".equals(consumableType)) {
                            try {
                                userToken = new DeviceIdProvider(appContext).getDeviceId(false);
                                billingHelper.launchPurchaseFlow(ActivityPardakhtMyket.this, sku, 0, purchaseListener, userToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityMyket", "Start For NonConsumable Billing Failed");
                                returnBack(false, "startSetupIabHelper-005", null, -1);
                            }
                        } else if ("CheckNonConsumable".equals(consumableType)) {

                            // create user token
                            userToken = new DeviceIdProvider(appContext).getDeviceId(false);
                            // No purchase flow is launched here. The existing purchase is read
                            // from the inventory, and mGotInventoryListener decides the result.
                            billingHelper.queryInventoryAsync(mGotInventoryListener);

                        } else {
                            returnBack(false, "startSetupIabHelper-006", null, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SecurityException) {
                returnBack(false, "startSetupIabHelper-007", null, -1);
            } else {
                returnBack(false, "startSetupIabHelper-008", null, -1);
            }
        }
    }

    /**
     * Applies the keep-screen-on and full-screen preferences and reads the extras. It sets up
     * billing only when the network is available and the market package is installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market);

        appContext = this;

        if (AppPreferences.getScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (AppPreferences.getFullScreen(appContext)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The key string passed to the BillingHelper constructor is assembled here from
        // ViewUtils.getKeyPart and NBlib.nl.
        String theFragmentToInsert = ViewUtils.getKeyPart(15, 17);
        String base64EncodedPublicKey4 = NBlib.nl(theFragmentToInsert);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("consumableType"))
                consumableType = extras.getString("consumableType");
            if (extras.containsKey("sku"))
                sku = extras.getString("sku");
            if (extras.containsKey("cacheToken"))
                cacheToken = extras.getString("cacheToken");
        }

        if (NetworkUtil.isNetworkAvailable(appContext) && ActivityUtils.isPackageInstalled(appContext, MarketHelper.getMarketPackage(appContext))) {
            billingHelper = new BillingHelper(this, base64EncodedPublicKey4);
            startSetup();
        } else if (!ActivityUtils.isPackageInstalled(appContext, MarketHelper.getMarketPackage(appContext))) {
            ToastUtils.showToast(this, R.string.myketInstall);
            returnBack(false, "onCreate-myketNotInstall-001", null, -1);
            return;
        } else {
            ToastUtils.showToast(this, R.string.err_connect_to_network);
            returnBack(false, "onCreate-checkNetworkConnectivity-002", null, -1);
            return;
        }

    }

    /**
     * Back is ignored, so the user cannot leave while a billing exchange is pending. The activity
     * ends only through returnBack or finish.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onDestroy() {
        // Disposes the static helper and sets it to null. A later instance then builds its own,
        // and the null check in onActivityResult skips the disposed one.
        super.onDestroy();

        Log.d("ActivityMyket", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
        }

        billingHelper = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the popup enter and exit animations each time the activity pauses.
        overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
    }
}
