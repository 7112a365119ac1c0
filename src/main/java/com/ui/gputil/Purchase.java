/*
 * Parses the purchase JSON once, at construction, keeping the product id as sku and the purchase
 * token, plus the item type and raw JSON for toString.
 */
package com.ui.gputil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play's purchase screen reports it.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // optString gives an empty string, not null, when productId or purchaseToken is absent.
        // Malformed JSON makes the constructor throw JSONException instead.
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
