/*
 * Checks PayUI's paths through one IabHelper. BillingService answers every purchase as cancelled,
 * so the callback gets 2 with point and payStr, while PaidBillingService makes a purchase that is
 * consumed and gives 1. Each callback is recorded in calls as "code:values". The helper is built
 * on the first start of a test, so a pending purchase carries over to the next start.
 */
package com.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.ui.gputil.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayUITest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Can be replaced before the first start to change the answers; the helper keeps whichever
     * service is set at that moment.
     */
    private BillingService service = new BillingService();
    private IabHelper helper;

    /** A paid answer, in the tests alone: the purchase is made and can be consumed. */
    static class PaidBillingService extends BillingService {
        @Override
        public Intent purchase(Intent buyIntent) {
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                    "{\"productId\":\"" + buyIntent.getStringExtra("sku") + "\",\"purchaseToken\":\"t1\"}");
        }

        @Override
        public int consumePurchase(String packageName, String purchaseToken) {
            // Only t1, the token that purchase returns, consumes with 0; any other token gives 8.
            return "t1".equals(purchaseToken) ? 0 : 8;
        }
    }

    private PayUI start(String itemType, String payStr) {
        // One helper per test, so a purchase left pending by an earlier start is still pending at
        // the next.
        if (helper == null)
            helper = new IabHelper(RuntimeEnvironment.getApplication(), service);
        // Each start registers the callback again through the static setCallBack, and every call
        // appends to calls.
        PayUI.setCallBack(helper,
                (code, values) -> calls.add(code + ":" + String.join(",", values)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayUI.class).putExtra("point", 5)
                .putExtra("productId", "gem5").putExtra("price", "0.99").putExtra("payStr", payStr)
                .putExtra("ItemType", itemType);
        // Runs create() alone, so PayUI has been through onCreate but has not been resumed.
        return Robolectric.buildActivity(PayUI.class, intent).create().get();
    }

    /** Plays Google Play's purchase screen: its answer comes back to PayUI. */
    private Intent purchaseScreen(PayUI ui) {
        ShadowActivity shadow = shadowOf(ui);
        Intent buy = shadow.getNextStartedActivityForResult().intent;
        // The service's purchase answer goes back with RESULT_OK, as the purchase screen's data.
        shadow.receiveResult(buy, Activity.RESULT_OK, service.purchase(buy));
        return buy;
    }

    @Test
    public void unpaidGivesTwoWithPointAndPayStrOrEmpty() {
        PayUI ui = start("inapp", "order7");
        // getBuyIntent puts the item type into the intent, so "inapp" shows that the in-app flow
        // was taken.
        assertEquals("inapp", purchaseScreen(ui).getStringExtra("type"));
        // A null payStr comes back as an empty value, giving "2:5," below.
        ui = start("inapp", null);
        purchaseScreen(ui);
        assertEquals(List.of("2:5,order7", "2:5,"), calls);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void subsTakesTheSubscriptionFlow() {
        PayUI ui = start("subs", "order7");
        assertEquals("subs", purchaseScreen(ui).getStringExtra("type"));
        assertEquals(List.of("2:5,order7"), calls);
    }

    @Test
    public void missingItemTypeOrAPendingPurchaseGivesTwo() {
        // With no ItemType, PayUI is expected to finish at once and report 2.
        assertTrue(start(null, "order7").isFinishing());
        PayUI pending = start("inapp", "order7");
        // The first purchase is still pending, so this launch finds the helper busy; PayUI still
        // reports 2 and finishes.
        assertTrue(start("inapp", "order8").isFinishing());
        assertEquals(List.of("2:5,order7", "2:5,order8"), calls);
        assertFalse(pending.isFinishing());
        // The pending screen stays open, and request code 1 isn't the pending purchase's, so the
        // helper returns false.
        assertFalse(helper.handleActivityResult(1, Activity.RESULT_OK, null));
    }

    @Test
    public void paidIsConsumedAndGivesOne() throws Exception {
        // Set before start, so the helper built there uses the paid service.
        service = new PaidBillingService();
        PayUI ui = start("inapp", "order7");
        purchaseScreen(ui);
        // Consume runs on a worker thread and posts to the main looper. The loop waits up to 250 ×
        // 20 ms = 5 s, idling the looper so the posted callback runs.
        for (int i = 0; i < 250 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("1:5,order7"), calls);
        assertTrue(ui.isFinishing());
    }
}
