/*
 * Wraps one ServiceBilling backend. startSetup binds to the market's billing service, and
 * purchase, inventory and consume calls are accepted only once the backend reports setup done;
 * otherwise they throw IllegalStateException. Purchase answers come back through
 * handleActivityResult, which the activity has to forward, and dispose unbinds and resets the
 * setup state.
 */
package com.obvaria.brarano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import billing.AdResult;
import callbacks.InventoryCallback;

/**
 * In-app billing through the market app: setup, purchase, inventory query and consume. Each
 * outcome reaches its listener as an AdResult.
 */
public class BillingHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";

    public interface SetupFinishedListener {
        void onSetupFinished(AdResult result);
    }

    public interface QueryInventoryFinishedListener extends InventoryCallback {
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(AdResult result, Purchase info);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, AdResult result);
    }

    Context context;
    String signatureBase64;
    ServiceBilling backend;

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx;
        signatureBase64 = base64PublicKey;
        backend = new ServiceBilling(new IabLogger(), base64PublicKey);
    }

    public void startSetup(SetupFinishedListener listener) {
        if (backend.isSetupDone()) {
            // Setup runs once per binding; dispose clears the backend's done state, so startSetup
            // may be called again afterwards.
            throw new IllegalStateException("IAB helper is already set up.");
        }
        backend.connect(context, listener);
    }

    public void startSetupAsync(SetupFinishedListener listener) {
        // Same as startSetup: the listener hears later, when the service connects, or at once when
        // binding fails.
        startSetup(listener);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
                                   String extraData) {
        checkSetupDone("launchPurchaseFlow");
        backend.launchPurchaseFlow(context, act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        backend.queryPurchases(context, listener);
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        checkSetupDone("consume");
        // The backend reports consumption through this field, so it has to be set before
        // handlePurchase runs; a later consume replaces the listener of an earlier one.
        backend.consumeListener = listener;
        backend.handlePurchase(context, purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return backend.handleActivityResult(requestCode, resultCode, data, signatureBase64);
    }

    public void dispose() {
        backend.disconnect(context);
    }

    /**
     * Called first by every operation that talks to the service, naming that operation in the
     * exception message.
     */
    void checkSetupDone(String operation) {
        if (!backend.isSetupDone()) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Codes of -1000 and below index the helper table by -1000 minus the code, so -1003 gives
     * "-1003:Purchase signature verification failed" and -1009, beyond the table, gives
     * "-1009:Unknown IAB Helper Error". Other codes index the market table directly: 7 gives
     * "7:Item Already Owned", while 9 or -5 give "9:Unknown" or "-5:Unknown".
     */
    public static String getResponseDesc(int code) {
        String[] iab = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            return index >= 0 && index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
        }
        return code < 0 || code >= iab.length ? code + ":Unknown" : iab[code];
    }
}
