package com.obvaria.brarano.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the market reports it: its item type, the signed purchase JSON and the signature.
 */
public class Purchase {
    String itemType;
    String sku;
    String token;
    String jsonData;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.jsonData = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    /** The token the server confirms the payment with: the purchase token. */
    public String getPayToken() {
        return token;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getPurchaseData() {
        return jsonData;
    }

    public String getSignature() {
        return signature;
    }

    /** True when the purchase carries a token and a signature. */
    public boolean verify() {
        return token != null && token.length() > 0 && signature != null && signature.length() > 0;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + jsonData;
    }
}
