/*
 * Runs the library end to end under Robolectric without assertions. It wires PayUI to an IabHelper
 * on BillingService with a printing callback, then opens PayUI for an in-app item and then a
 * subscription, answering each purchase screen with the service's reply. Next it sets the Unity
 * object name, opens FbShareUI, prints its view tree, taps the share image and answers the share
 * screen with a post id.
 */
package com.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;
import com.ui.ad.FbShareUI;
import com.ui.gputil.IabHelper;
import com.ui.pay.PayUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The start: does the game's part under Robolectric and prints what comes back. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        // Routes android.util.Log output, including UiLog and the UnityPlayer messages, to the
        // console.
        ShadowLog.stream = System.out;
        BillingService billing = new BillingService();
        PayUI.setCallBack(new IabHelper(RuntimeEnvironment.getApplication(), billing), (code, values) ->
                System.out.println("payment callback: code " + code + " " + Arrays.toString(values)));
        // Both loops share one IabHelper, so the second launch succeeds only if the first result
        // cleared the helper's busy mark.
        for (String itemType : new String[]{"inapp", "subs"}) {
            PayUI pay = Robolectric.buildActivity(PayUI.class, new Intent().putExtra("point", 100)
                    .putExtra("productId", "gems_100").putExtra("payStr", "order-1").putExtra("price", "0.99")
                    .putExtra("ItemType", itemType).putExtra("payPosition", "shop")).create().get();
            // The purchase screen's answer goes back to PayUI, as Android would hand it on.
            Intent buy = shadowOf(pay).getNextStartedActivityForResult().intent;
            System.out.println("PayUI opened the purchase screen: " + buy.getExtras());
            shadowOf(pay).receiveResult(buy, Activity.RESULT_OK, billing.purchase(buy));
        }

        // Set before FbShareUI opens, so UnityPlayer logs its message as
        // GameManager.handleResult(...).
        com.e.a.G = "GameManager";
        FbShareUI share = Robolectric.buildActivity(FbShareUI.class).setup().get();
        System.out.println("FbShareUI opened with:");
        print(share.findViewById(android.R.id.content), "");
        // The path runs from content to the root layout to ivLayout, whose first child holds the
        // share image; FbShareUITest's helpers walk the same path.
        ViewGroup ivLayout = (ViewGroup) ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        ((ViewGroup) ivLayout.getChildAt(0)).getChildAt(0).performClick(); // the share image
        ShadowActivity shadow = shadowOf(share);
        Intent shareIntent = shadow.getNextStartedActivityForResult().intent;
        System.out.println("FbShareUI opened the share screen: " + shareIntent.getExtras());
        shadow.receiveResult(shareIntent, Activity.RESULT_OK, new Intent().putExtra("postId", "post-1"));
        // Reporter posts on its own thread, so the run waits a second for it before ending;
        // nothing checks that the report arrived.
        Thread.sleep(1000); // the share report goes to the server off the UI thread
    }

    /**
     * Prints each view's class and laid-out size, indenting two spaces per level of depth.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
