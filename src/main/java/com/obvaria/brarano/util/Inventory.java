/*
 * Holds one purchase per SKU, filled by the billing query; adding a second purchase with the same
 * SKU replaces the first.
 */
package com.obvaria.brarano.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the market reports as owned, by SKU.
 */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
