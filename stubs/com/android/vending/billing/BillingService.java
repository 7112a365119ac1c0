package com.android.vending.billing;

import android.content.Intent;

/**
 * Stand-in for Google Play's billing service and its purchase screen, which can't be had here.
 * It answers unpaid: the purchase screen makes no purchase, and there is nothing to consume.
 */
public class BillingService {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    /** The intent that starts the purchase screen for the item. */
    public Intent getBuyIntent(String packageName, String sku, String type, String developerPayload) {
        return new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("type", type);
    }

    /** What the purchase screen started by buyIntent gives back: 1, the user cancelled. */
    public Intent purchase(Intent buyIntent) {
        return new Intent().putExtra("RESPONSE_CODE", 1);
    }

    /** 8: the item is not owned. */
    public int consumePurchase(String packageName, String purchaseToken) {
        // This stub gives 8 for any token; Google Play gives 0 when the token's purchase is owned.
        return 8;
    }
}
