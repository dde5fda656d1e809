/*
 * Turns server JSON responses into billing model objects: lists of purchase records, products,
 * transaction details and subscription items, plus one account result and two plain strings. Each
 * public list method reads one array key and hands every object element to a private mapper. The
 * mappers fill model setters from fixed JSON keys through opt getters with defaults, so a missing
 * key never throws. The list methods return null rather than an empty list when the input, the key
 * or the parsed result is absent or empty, so callers must check for null. The parser keeps no
 * fields of its own.
 */
package app.billing2;

import android.content.Context;

import java.util.ArrayList;

import app.base.BaseHelper;
import app.billing.BillingResult;
import app.billing.ProductInfo;
import app.billing.PurchaseDetails;
import app.billing.PurchaseItem;
import app.billing.PurchaseRecord;
import app.jsonutil.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseParser extends BaseHelper {

    public PurchaseParser(Context context) {
        super(context);
    }

    private void logError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Maps one "items" element to a PurchaseRecord using the keys as written: "title" goes to the
     * purchase token, "dateStart" to the state, "type" to the quantity and "price" to the time. A
     * missing key gives "" or 0, so an empty object still yields a record holding only defaults.
     */
    private PurchaseRecord parseItem(JSONObject item) {
        if (item == null) {
            return null;
        } else {
            PurchaseRecord purchase = new PurchaseRecord();
            purchase.setPurchaseToken(item.optString("title", ""));
            purchase.setPurchaseState(item.optInt("dateStart", 0));
            purchase.setQuantity(item.optInt("type", 0));
            purchase.setPurchaseTime(item.optLong("price", 0));
            return purchase;
        }
    }

    /**
     * Builds a ProductInfo from one "pays" element. Each flag is true only when its key holds
     * exactly 1, so {"special":2} and a missing key both give false. optInt("deviceCount") has no
     * explicit default and falls back to 0.
     */
    private ProductInfo parseProduct(JSONObject product) {
        if (product == null) {
            return null;
        } else {
            ProductInfo productInfo = new ProductInfo();
            productInfo.setTitle(product.optString("title", ""));
            productInfo.setPriceMain(product.optString("priceMain", ""));
            productInfo.setDeviceCount(product.optInt("deviceCount"));
            productInfo.setSku(product.optString("sku", ""));
            productInfo.setPrice(product.optInt("price", 0));
            productInfo.setPriceMonth(product.optInt("priceMonth", 0));
            productInfo.setReminDate(product.optInt("reminDate", 0));
            productInfo.setDiscount(product.optString("discount", ""));
            productInfo.setConsumed(product.optInt("consumptionState", 0) == 1);
            productInfo.setSpecial(product.optInt("special", 0) == 1);
            return productInfo;
        }
    }

    /**
     * Fills PurchaseDetails from the "title", "dateStart", "price", "token" and "mrt" keys.
     * Auto-renewing is set only when "status" is 1.
     */
    private PurchaseDetails parseTransaction(JSONObject detail) {
        if (detail == null) {
            return null;
        } else {
            PurchaseDetails details = new PurchaseDetails();
            details.setPackageName(detail.optString("title", ""));
            details.setStatusCode(detail.optInt("dateStart", 0));
            details.setVersionCode(detail.optInt("price", 0));
            details.setAutoRenewing(detail.optInt("status", 0) == 1);
            details.setDeveloperPayload(detail.optString("token", ""));
            details.setOriginalJson(detail.optString("mrt", ""));
            return details;
        }
    }

    /**
     * The multiplier defaults to 1 rather than 0 when "deviceCount" is missing, so a bare {} gives
     * count 0, duration 0 and multiplier 1.
     */
    private PurchaseItem parseSubscription(JSONObject subscriptionJson) {
        if (subscriptionJson == null) {
            return null;
        } else {
            PurchaseItem subscription = new PurchaseItem();
            subscription.setProductId(subscriptionJson.optString("title", ""));
            subscription.setCount(subscriptionJson.optInt("dateStart", 0));
            subscription.setDuration(subscriptionJson.optInt("dateEnd", 0));
            subscription.setMultiplier(subscriptionJson.optInt("deviceCount", 1));
            subscription.setOrderToken(subscriptionJson.optString("days", ""));
            return subscription;
        }
    }

    /**
     * Elements that are not JSON objects are skipped. An array like [5, "x"] therefore yields no
     * records, and the method returns null, the same as when the key is missing.
     */
    public ArrayList<PurchaseRecord> parseItems(JSONObject obj) {
        if (obj == null || !obj.has("items")) {
            return null;
        } else {
            final JSONArray arr = obj.optJSONArray("items");
            if (isEmpty2(arr)) {
                return null;
            } else {
                ArrayList<PurchaseRecord> items = new ArrayList<>();

                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        PurchaseRecord r = parseItem(item);
                        if (r != null) {
                            items.add(r);
                        }
                    }
                }

                return items.isEmpty() ? null : items;
            }
        }
    }

    /**
     * Returns null only when both "token" and "expireTimestamp" are absent. If either is present,
     * a result is built and every other field takes its default. For example, {"token":"abc"}
     * gives token "abc", code 0, success false, time 0 and message "".
     */
    public BillingResult parseAccount(JSONObject accObj) {
        if (accObj == null) {
            return null;
        } else {

            if (!accObj.has("token") && !accObj.has("expireTimestamp")) {
                return null;
            }

            BillingResult result = new BillingResult();
            result.setToken(accObj.optString("token", ""));
            result.setCode(accObj.optInt("expireTimestamp", 0));
            result.setSuccess(accObj.optInt("directpay", 0) == 1);
            result.setTime(accObj.optLong("balance", 0));
            result.setMessage(accObj.optString("msg", ""));

            return result;
        }
    }

    /**
     * parseTransactions and parseSubscriptions read the same "pays" key, so which model the data
     * becomes depends on the method the caller picks.
     */
    public ArrayList<ProductInfo> parseProducts(JSONObject accObj) {
        if (accObj == null || !accObj.has("pays")) {
            return null;
        } else {
            final JSONArray arr = accObj.optJSONArray("pays");
            if (isEmpty2(arr)) {
                return null;
            } else {
                ArrayList<ProductInfo> items = new ArrayList<>();

                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        ProductInfo r = parseProduct(item);
                        if (r != null) {
                            items.add(r);
                        }
                    }
                }

                return items.isEmpty() ? null : items;
            }
        }
    }

    /**
     * Both getters read one top-level string through JsonHelper.getString: "img" here and "desc"
     * below.
     */
    public String getImage(JSONObject response) {
        return JsonHelper.getString(response, "img");
    }

    public String getDescription(JSONObject response) {
        return JsonHelper.getString(response, "desc");
    }

    /**
     * Unlike the other list methods, this one uses the throwing getters. If "pays" is not an array
     * or any element is not an object, the exception is logged and the whole call returns null
     * instead of skipping that element. Every index is mapped, so the list has one entry per
     * element, and a zero-length array falls through to the final null.
     */
    public ArrayList<PurchaseDetails> parseTransactions(JSONObject obj) {
        try {
            if (obj != null && obj.has("pays")) {

                final JSONObject resObj = obj;
                final JSONArray purchaseDetailsList = resObj.getJSONArray("pays");
                final int count = purchaseDetailsList.length();
                if (count > 0) {
                    final ArrayList<PurchaseDetails> set = new ArrayList<>();
                    for (int i = 0; i < count; ++i) {
                        final JSONObject detailsItem = purchaseDetailsList.getJSONObject(i);
                        final PurchaseDetails details = parseTransaction(detailsItem);
                        set.add(details);
                    }
                    return set;
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * Uses the same loop as parseProducts over "pays", but produces PurchaseItem objects; elements
     * that are not objects are skipped.
     */
    public ArrayList<PurchaseItem> parseSubscriptions(JSONObject obj) {
        if (obj == null || !obj.has("pays")) {
            return null;
        } else {
            final JSONArray arr = obj.optJSONArray("pays");
            if (isEmpty2(arr)) {
                return null;
            } else {
                ArrayList<PurchaseItem> items = new ArrayList<>();

                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        PurchaseItem r = parseSubscription(item);
                        if (r != null) {
                            items.add(r);
                        }
                    }
                }

                return items.isEmpty() ? null : items;
            }
        }
    }

}
