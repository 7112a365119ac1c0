/*
 * Runs a single in-app purchase or subscription for the product named in the starting Intent,
 * through a helper and result callback that setCallBack stores in static fields before launch.
 * onCreate reports the request to the trackers and launches the purchase flow. The purchase result
 * comes back through onActivityResult into the helper. A successful purchase is consumed on the UI
 * thread and then reported. The callback receives code 1 for success or 2 for failure with the
 * point and payStr values, and the screen finishes in every handled path.
 */
package com.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.b.a.a.LogTracker;
import com.b.a.b.FlurryTracker;
import com.e.a;
import com.facebook.CallbackManager;
import com.ui.gputil.IabHelper;
import com.ui.gputil.IabResult;
import com.ui.gputil.Purchase;

public class PayUI extends Activity {

    public static final String TAG = "PaymentGpPay";
    /**
     * Static and set only by setCallBack, so it must be called before this activity starts; a null
     * helper makes the launch throw, which is caught and reported as failure.
     */
    static IabHelper mHelper;
    private static CallbackManager callbackManager;
    /**
     * Request code for the purchase flow; handleActivityResult uses it to recognise results that
     * belong to the helper.
     */
    private static final int RC_REQUEST = 10001;
    private static com.d.a.a_2 paymentCb;
    private int point = 0;
    private String productId = "";
    private String payStr = "";
    private String price = "";
    private String itemType = "";
    private String payPosition = "";

    public static void setCallBack(IabHelper helper, com.d.a.a_2 cb) {
        mHelper = helper;
        paymentCb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave point at -1 and the strings null; a null ItemType makes equals
            // below throw, which is caught and reported as code 2.
            point = intent.getIntExtra("point", -1);
            productId = intent.getStringExtra("productId");
            payStr = intent.getStringExtra("payStr");
            price = intent.getStringExtra("price");
            itemType = intent.getStringExtra("ItemType");
            payPosition = intent.getStringExtra("payPosition");
            Log.i(TAG, "payment ---->" + point + "<>" + productId + "<>" + payStr + "<>" + price + "<>" + itemType + "<>" + payPosition + "<>" + a.N);
        }
        // When a.N is -1 the request is tracked with this purchase's point and price, otherwise
        // with a.O, a.P and a.N.
        if (a.N == -1) {
            FlurryTracker.payRequest(point, price, a.M);
            LogTracker.chargeRequest(point, price, a.M);
        } else {
            FlurryTracker.payRequest(a.O, a.P, a.N);
            LogTracker.event("charge_rep", a.O, a.P, a.N);
            Log.i(TAG, "Flurry支付请求" + a.O + "<>" + a.P + "<>" + a.N);
        }
        try {

            // Only the exact value "subs" selects a subscription flow; anything else is launched
            // as a one-time purchase.
            if (itemType.equals("subs")) {
                mHelper.launchSubscriptionPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, "");
            } else {
                mHelper.launchPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, "");
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            if (paymentCb != null) {
                paymentCb.a(2,
                        new String[]{String.valueOf(point), payStr});
            }
            PayUI.this.finish();
        } catch (Error er) {

        }
    }

    /*********
     * 谷歌支付 ============
     *********/
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            Log.i(TAG, "result=" + result.getResponse() + "|" + result.getMessage());
            if (mHelper == null) {
                PayUI.this.finish();
                return;
            }
            if (result.isFailure()) {
                Log.i(TAG, " onCreate pay fail ");
                if (paymentCb != null) {
                    // A null or empty payStr is sent as "" so the callback always gets a
                    // two-element array.
                    if (payStr != null && !"".equals(payStr)) {
                        paymentCb.a(2, new String[]{String.valueOf(point), payStr});
                    } else {
                        paymentCb.a(2, new String[]{String.valueOf(point), ""});
                    }
                }
                PayUI.this.finish();
            } else if (result.isSuccess()) {
                try {
                    // Consuming lets the same product be bought again; the success callback is
                    // only sent after consumption succeeds.
                    consumeAsync(purchase);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    PayUI.this.finish();
                }
            }
        }
    };


    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // If consumption fails, no callback is sent and the screen just finishes below.
            if (result.isSuccess()) {
                try {
                    Log.i(TAG, " onCreate pay success ");
                    if (a.N == -1) {
                        Log.i(TAG, " Flurry支付成功 ");
                        FlurryTracker.paySuccess(point, price, a.M);
                    } else {
                        FlurryTracker.paySuccess(a.O, a.P, a.N);
                        LogTracker.event("charge_suc", a.O, a.P, a.N);
                    }
                    LogTracker.chargeSuccess(point, price, String.valueOf(a.P));
                    if (paymentCb != null) {
                        if (payStr != null && !"".equals(payStr)) {
                            paymentCb.a(1, new String[]{String.valueOf(point), payStr});
                        } else {
                            paymentCb.a(1, new String[]{String.valueOf(point),
                                    ""});
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    PayUI.this.finish();
                } catch (Error ee) {

                }
            }
            // Reached after both success and failure, so the screen always closes once consumption
            // reports back.
            PayUI.this.finish();
        }
    };

    private void consumeAsync(final Purchase purchase) {
        // The helper's consume call is made from the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mHelper.consumeAsync(purchase,
                            mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    PayUI.this.finish();
                }
                Log.d(TAG, "Purchase:" + purchase.toString());
            }
        });
    }

    /**
     * 如果是点击第三方支付后的反馈，需要回调传递给支付的类
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, " onActivityResult");
        if (mHelper != null) {
            // handleActivityResult returns false for results it does not own, which are passed to
            // the superclass; with no helper set, the result is ignored.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) { // results not handled by the IABUtil.
                Log.i(TAG, " onActivityResult helper!=null");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i("GpPayActivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

}
