/*
 * connect binds with an intent chosen by the installed market, and marks setup done when the bound
 * service reports billing support. The other calls then go straight to the service on the calling
 * thread and report through listeners. Remote errors become code -1001; the bundle-returning calls
 * put that code under RESPONSE_CODE so callers read failures one way. The purchase payload and the
 * consume listener sit in fields between calls and must be set before the service call that reads
 * them.
 */
package com.obvaria.brarano.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import billing.AdResult;
import billing.SignatureVerifier;
import callbacks.InventoryCallback;
import callbacks.ResultCallback;
import market.MarketHelper;

/**
 * The billing backend: binds to the market app's in-app billing service and runs the purchase,
 * query and consume calls through it.
 */
class ServiceBilling extends BillingHelperBase {

    /**
     * Set when the connection arrives; cleared on disconnect or when the service is lost.
     */
    IInAppBillingService service;
    ServiceConnection connection;
    String packageName;
    String signatureBase64;
    /**
     * Extra data of the current purchase, sent to the service by getBuyIntent.
     */
    String payload;
    BillingHelper.ConsumeFinishedListener consumeListener;

    ServiceBilling(IabLogger logger, String signatureBase64) {
        super(logger);
        this.signatureBase64 = signatureBase64;
    }

    /** Binds to the market's billing service; the listener hears whether billing is supported. */
    void connect(final Context context, final BillingHelper.SetupFinishedListener listener) {
        packageName = context.getPackageName();
        // running stays true only while the bind is pending; the connection callback or a failed
        // bind clears it.
        running = true;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starts at 3 (billing unavailable), so a null binder reports that; a remote error
                // becomes -1001.
                int response = 3;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(apiVersion, packageName, BillingHelper.ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = -1001;
                }
                running = false;
                if (response == 0) {
                    // Setup is marked done only on 0, and before the listener hears, so the
                    // listener can start queries straight away.
                    finishSetup(context);
                }
                listener.onSetupFinished(new AdResult(response, response == 0 ? "Setup successful." : "Error checking for billing support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The bind action and the package follow the market the app is set up for; if bindService
        // returns false, code 3 is reported at once.
        String action = MarketHelper.IS_MYKET.equals(MarketHelper.getMarketName(context))
                ? "ir.mservices.market.InAppBillingService.BIND" : "ir.cafebazaar.pardakht.InAppBillingService.BIND";
        Intent intent = new Intent(action).setPackage(MarketHelper.getMarketPackage(context));
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            running = false;
            connection = null;
            listener.onSetupFinished(new AdResult(3, "Billing service unavailable on device."));
        }
    }

    void disconnect(Context context) {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        // Clearing setupDone lets BillingHelper.startSetup run again after dispose.
        setupDone = false;
    }

    @Override
    void launchPurchaseFlow(Context ctx, Activity act, String sku, String itemType, int requestCode,
                            BillingHelper.PurchaseFinishedListener listener, String extraData) {
        this.listener = listener;
        expectedItemType = itemType;
        // Stored before getBuyIntent, which sends it with the buy request.
        payload = extraData;
        onPurchaseStarted(itemType);
        Bundle buyIntent = getBuyIntent(apiVersion, packageName, sku, itemType);
        int response = getResponseCodeFromBundle(buyIntent);
        // A nonzero code, including -1001 from a remote error, ends the flow with a null purchase.
        if (response != 0) {
            listener.onPurchaseFinished(new AdResult(response, "Unable to buy item"), null);
            return;
        }
        try {
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // The purchase screen answers the activity under requestCode; a missing or unsendable
            // PendingIntent is reported as -1004.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onPurchaseFinished(new AdResult(-1004, "Failed to send intent."), null);
        }
    }

    @Override
    boolean queryPurchases(Context ctx, InventoryCallback icb) {
        Inventory inventory = new Inventory();
        // Only the first page is requested, because no continuation token is passed.
        Bundle owned = getPurchaseBundle(apiVersion, packageName, BillingHelper.ITEM_TYPE_INAPP, null);
        int response = getResponseCodeFromBundle(owned);
        if (response != 0) {
            icb.onQueryInventoryFinished(new AdResult(response, "Error refreshing inventory (querying owned items)."), null);
            return false;
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Stops at the first item whose signature fails (-1003) or whose JSON cannot be parsed
        // (-1002) and reports a null inventory. With three items and a bad second signature, the
        // first item is lost too. A missing data list gives an empty inventory and success.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (!SignatureVerifier.verifyPurchase(signatureBase64, data.get(i), signatures.get(i))) {
                icb.onQueryInventoryFinished(new AdResult(-1003, "Purchase signature verification failed."), null);
                return false;
            }
            try {
                inventory.addPurchase(new Purchase(BillingHelper.ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            } catch (Exception e) {
                icb.onQueryInventoryFinished(new AdResult(-1002, "Error parsing JSON response while refreshing inventory."), null);
                return false;
            }
        }
        icb.onQueryInventoryFinished(new AdResult(0, "Inventory refresh successful."), inventory);
        return true;
    }

    @Override
    void getSkuDetails(int apiVersion, String itemType, ResultCallback rcb) {
        try {
            int response = service.isBillingSupported(apiVersion, packageName, itemType);
            if (response == 0) {
                rcb.onResult(new AdResult(response, null));
            } else {
                rcb.onError(response);
            }
        } catch (RemoteException e) {
            rcb.onError(-1001);
        }
    }

    @Override
    void handlePurchase(Context ctx, Purchase purchase) {
        int response;
        try {
            // Consumes by the purchase token and reports to consumeListener on the calling thread,
            // with 0 meaning success.
            response = service.consumePurchase(apiVersion, packageName, purchase.getToken());
        } catch (RemoteException e) {
            response = -1001;
        }
        consumeListener.onConsumeFinished(purchase, new AdResult(response,
                response == 0 ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku()));
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String itemType) {
        try {
            return service.getBuyIntent(apiVersion, packageName, sku, itemType, payload);
        } catch (RemoteException e) {
            // A remote error becomes a bundle holding only RESPONSE_CODE -1001, which callers see
            // as an ordinary failure code.
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", -1001);
            return b;
        }
    }

    @Override
    public Bundle getPurchaseBundle(int apiVersion, String packageName, String itemType, Bundle extras) {
        try {
            // A continuation token taken from extras asks for the next page; without extras none
            // is sent.
            return service.getPurchases(apiVersion, packageName, itemType,
                    extras == null ? null : extras.getString("INAPP_CONTINUATION_TOKEN"));
        } catch (RemoteException e) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", -1001);
            return b;
        }
    }
}
