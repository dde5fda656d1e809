/*
 * Shared logic for an in-app billing helper; subclasses supply the store-specific parts: launching
 * and querying purchases, SKU details, buy intents and purchase bundles. The class tracks setup
 * state, reads RESPONSE_CODE values from bundles and intents, and turns a purchase activity's
 * result into an AdResult for the stored PurchaseFinishedListener. handleActivityResult reads
 * expectedItemType and listener, so both must be set before it runs. The caller supplies the
 * signature key.
 */
package com.obvaria.brarano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

import callbacks.InventoryCallback;
import callbacks.ResultCallback;
import billing.AdResult;
import billing.SignatureVerifier;

public abstract class BillingHelperBase {

    int apiVersion = 3;

    protected static String bazaarPackage = "com.farsitel.bazaar";

    boolean subscriptionsSupported = false;

    /**
     * Cleared by finishSetup, together with the setting of setupDone, which is what isSetupDone
     * reports.
     */
    boolean running = false;

    /**
     * Passed to the Purchase constructor in handleActivityResult, so it must match the item type
     * of the flow that produced the result.
     */
    String expectedItemType;

    boolean setupDone = false;

    /**
     * Receives every outcome of handleActivityResult. When it is null, each outcome is computed
     * and logged, but nobody is notified.
     */
    BillingHelper.PurchaseFinishedListener listener;

    IabLogger logger;

    public BillingHelperBase(IabLogger logger) {
        this.logger = logger;
    }

    abstract void launchPurchaseFlow(Context ctx, Activity act, String sku, String itemType,
                                     int requestCode, BillingHelper.PurchaseFinishedListener listener,
                                     String extraData);

    abstract boolean queryPurchases(Context ctx, InventoryCallback icb);

    abstract void getSkuDetails(int apiVersion, String itemType, ResultCallback rcb);

    abstract void handlePurchase(Context ctx, Purchase purchase);

    /**
     * The context is not used here; this only marks setup as finished and no longer running.
     */
    void finishSetup(Context ctx) {
        running = false;
        setupDone = true;
    }

    protected boolean isSetupDone() {
        return setupDone;
    }

    /**
     * A missing code is treated as 0, which means OK. Integer and Long values are accepted, and a
     * Long is narrowed with a cast, so 5L becomes 5. Any other type is logged and then raises a
     * RuntimeException.
     */
    int getResponseCodeFromBundle(Bundle extras) {
        Object obj = extras.get("RESPONSE_CODE");
        if (obj == null) {
            logger.logDebug("Bundle with null response code, assuming OK (known issue)");
            return 0;
        }

        if (obj instanceof Integer) {
            return ((Integer)obj).intValue();
        } else if (obj instanceof Long) {
            return (int)((Long)obj).longValue();
        }

        logger.logError("Unexpected type for bundle response code.");
        logger.logError(obj.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + obj.getClass().getName());
    }

    /**
     * Reads the code from the intent's extras, so the intent must carry extras. The rules match
     * the bundle version, except that a missing code is logged as an error rather than as a debug
     * message.
     */
    int getResponseCodeFromIntent(Intent i) {
        Object obj = i.getExtras().get("RESPONSE_CODE");

        if (obj == null) {
            logger.logError("Intent with no response code, assuming OK (known issue)");
            return 0;
        }

        if (obj instanceof Integer) {
            return ((Integer)obj).intValue();
        } else if (obj instanceof Long) {
            return (int)((Long)obj).longValue();
        }

        logger.logError("Unexpected type for intent response code.");
        logger.logError(obj.getClass().getName());
        throw new RuntimeException("Unexpected type for intent response code: " + obj.getClass().getName());
    }

    /**
     * Always returns true. A null intent gives -1002. RESULT_OK with code 0 leads to parsing and
     * signature checks, and code 0 on success. RESULT_OK with a nonzero code passes that code
     * through. RESULT_CANCELED gives -1005, and any other result code gives -1006.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data, String key) {
        // Runs the subclass hook before anything is inspected, including in the null-data case.
        prepareResult();

        if (data == null) {
            logger.logError("Null data in IAB activity result.");
            AdResult result = new AdResult(-1002, "Null data in IAB result");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
            return true;
        }

        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            logger.logDebug("Successful resultcode from purchase activity.");
            logger.logDebug("Purchase data: " + purchaseData);
            logger.logDebug("Data signature: " + dataSignature);
            logger.logDebug("Extras: " + data.getExtras());
            logger.logDebug("Expected item type: " + expectedItemType);

            // A success result without both purchase data and signature cannot be verified, so it
            // is reported as -1008 and no Purchase is built.
            if (purchaseData == null || dataSignature == null) {
                logger.logError("BUG: either purchaseData or dataSignature is null.");
                logger.logDebug("Extras: " + data.getExtras().toString());
                AdResult result = new AdResult(-1008,
                        "IAB returned null purchaseData or dataSignature");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return true;
            }

            Purchase purchase = null;
            try {
                // The constructor parses the purchase data as JSON; when it throws JSONException,
                // the catch below reports -1002.
                purchase = new Purchase(expectedItemType, purchaseData, dataSignature);
                String sku = purchase.getSku();

                // The signature is checked against the caller's key after parsing. A failure is
                // reported as -1003 together with the parsed purchase, so the listener can still
                // see the SKU.
                if (!SignatureVerifier.verifyPurchase(key, purchaseData, dataSignature)) {
                    logger.logError("Purchase signature verification FAILED for sku " + sku);
                    AdResult result = new AdResult(-1003,
                            "Signature verification failed for sku " + sku);
                    if (listener != null) {
                        listener.onPurchaseFinished(result, purchase);
                    }
                    return true;
                }
                logger.logDebug("Purchase signature successfully verified.");
            }
            catch (JSONException e) {
                logger.logError("Failed to parse purchase data.");
                e.printStackTrace();
                AdResult result = new AdResult(-1002, "Failed to parse purchase data.");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return true;
            }

            if (listener != null) {
                listener.onPurchaseFinished(new AdResult(0, "Success"), purchase);
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            // result code was OK, but in-app billing response was not OK.
            logger.logDebug("Result code was OK but in-app billing response was not OK: " + BillingHelper.getResponseDesc(responseCode));
            // The listener receives the billing response code itself as the AdResult code, not a
            // fixed local code.
            if (listener != null) {
                AdResult result = new AdResult(responseCode, "Problem purchashing item.");
                listener.onPurchaseFinished(result, null);
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            logger.logDebug("Purchase canceled - Response: " + BillingHelper.getResponseDesc(responseCode));
            AdResult result = new AdResult(-1005, "User canceled.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        }
        else {
            logger.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
                    + ". Response: " + BillingHelper.getResponseDesc(responseCode));
            AdResult result = new AdResult(-1006, "Unknown purchase response.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        }
        return true;
    }

    /**
     * No-op hook that subclasses may override; handleActivityResult calls it first on every
     * result.
     */
    public void prepareResult() {}

    public abstract Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                        String itemType);

    public abstract Bundle getPurchaseBundle(int apiVersion, String packageName, String itemType,
                                             Bundle extras);

    /**
     * No-op hook for subclasses, taking the item type of the purchase being started.
     */
    public void onPurchaseStarted(String itemType) {}

}
