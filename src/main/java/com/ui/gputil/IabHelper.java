/*
 * Runs one purchase or consume at a time against the billing service. launchPurchaseFlow marks the
 * helper busy, asks the service for a buy intent and starts it for a result, remembering the
 * request code, item type and listener. The activity's result must then go to
 * handleActivityResult, which clears the busy mark and hands the parsed Purchase to the listener.
 * consumeAsync marks the helper busy, consumes on a worker thread and posts its result to the main
 * thread. Starting a second operation before the first ends throws IabAsyncInProgressException.
 */
package com.ui.gputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;

/**
 * Google Play billing: starts the billing service's purchase screen for an item, reads the
 * purchase that it returns and consumes purchases. One async operation runs at a time.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context context;
    private final BillingService service;
    /**
     * Bound to the main looper, so consume results reach the listener on the UI thread, whatever
     * thread called consumeAsync.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Name of the running operation, or null when idle; only flagStartAsync and flagEndAsync touch
     * it, both under the instance lock.
     */
    private String asyncOperation = null;
    /**
     * These three fields hold the pending purchase between launch and handleActivityResult; a
     * non-null purchaseListener marks a purchase as pending.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, BillingService service) {
        // The application context is kept rather than the activity, so the helper holds no
        // activity; only its package name is used.
        this.context = context.getApplicationContext();
        this.service = service;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Marking the helper busy first means a second launch throws before it can overwrite the
        // pending request code, type or listener.
        flagStartAsync("launchPurchaseFlow");
        Intent buyIntent = service.getBuyIntent(context.getPackageName(), sku, itemType, extraData);
        this.requestCode = requestCode;
        purchasingItemType = itemType;
        purchaseListener = listener;
        // The result comes back through the activity's onActivityResult, which must pass it to
        // handleActivityResult to end the operation; until then every new operation is rejected.
        act.startActivityForResult(buyIntent, requestCode);
    }

    /** Takes the purchase screen's result; false when the request code isn't a pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means no purchase is pending, so a repeated result, or one for another
        // request code, returns false and is left to the caller.
        if (purchaseListener == null || requestCode != this.requestCode)
            return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared and the busy mark dropped before any parsing or callback, so the
        // listener may start the next operation.
        purchaseListener = null;
        flagEndAsync();
        // A missing data intent counts as a bad response (-1002). A data intent without
        // RESPONSE_CODE counts as 0, which is success.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, 0);
        // Only a non-OK activity result whose data still says OK becomes a cancel: RESULT_CANCELED
        // with code 0 gives 1, while a code that is already non-zero is kept.
        if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                // Only response 0 is parsed. Anything the Purchase constructor throws, such as for
                // malformed JSON, turns the response into -1002 and leaves purchase null.
                purchase = new Purchase(purchasingItemType, data.getStringExtra("INAPP_PURCHASE_DATA"));
            } catch (Exception e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        // purchase is non-null exactly when the final response is 0. The listener reads the code
        // through result.getResponse, since the message is only "Success" or "Purchase failed".
        listener.onIabPurchaseFinished(new IabResult(response,
                purchase != null ? "Success" : "Purchase failed"), purchase);
        return true;
    }

    /** Consumes the purchase on a background thread and calls the listener on the UI thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // The helper stays busy from here until the worker thread clears the mark, so a purchase
        // launched in the meantime throws.
        flagStartAsync("consume");
        new Thread() {
            public void run() {
                int response = service.consumePurchase(context.getPackageName(), purchase.getToken());
                // The service's code becomes the result as it is: 0 is success, and any other
                // code, such as 8, is a failure.
                final IabResult result = new IabResult(response, "Consume of " + purchase.getSku());
                // The mark is cleared before the post, so the listener may start another operation
                // from its callback.
                flagEndAsync();
                handler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }.start();
    }

    /**
     * synchronized because consumeAsync ends its operation on a worker thread while the UI thread
     * may start the next one.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null)
            throw new IabAsyncInProgressException(operation + ": " + asyncOperation + " is in progress");
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }
}
