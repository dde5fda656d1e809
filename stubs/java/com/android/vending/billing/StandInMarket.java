/*
 * Stand-in for a market app's billing service (Cafebazaar or Myket), which can't be had: it answers unpaid. A buy
 * is cancelled by the user, nothing is owned and nothing can be consumed, unless a test's own call owns a purchase.
 * A test binds it with ShadowApplication.setComponentNameAndServiceForBindService.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class StandInMarket extends IInAppBillingService.Stub {
    final ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();

    /** A test's own call: the market reports this purchase as owned. */
    public void own(String sku, String purchaseJson, String signature) {
        skus.add(sku);
        data.add(purchaseJson);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", skus.contains(sku) ? 7 : 1); // already owned, else cancelled: unpaid
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(data));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).contains("\"" + purchaseToken + "\"")) {
                skus.remove(i);
                data.remove(i);
                signatures.remove(i);
                return 0;
            }
        }
        return 8; // not owned
    }
}
