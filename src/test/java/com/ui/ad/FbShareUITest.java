/*
 * Checks FbShareUI under Robolectric by walking its view tree by position. It covers layout sizes
 * and image scaling in the default portrait and in a 1920x1080 dp landscape, the close button, the
 * share flow against a local HTTP server that receives the report, and that a cancelled or failed
 * share only finishes the screen. Each test gets a fresh activity from the field initializer,
 * while the static com.e.a.G and the share.server property are process-wide state that the tests
 * set.
 */
package com.ui.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.share.widget.ShareDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FbShareUITest {
    /**
     * setup() takes the activity through create, start and resume before any test reads its views.
     */
    private final FbShareUI ui = Robolectric.buildActivity(FbShareUI.class).setup().get();

    /** ivLayout: the share image inside imageLayout, then the close button. */
    private ViewGroup ivLayout() {
        ViewGroup content = ui.findViewById(android.R.id.content);
        // The lookup is positional: content's first child is the root layout, whose first child is
        // ivLayout, so reordering views in FbShareUI breaks every helper here.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private ImageView image() {
        return (ImageView) ((ViewGroup) ivLayout().getChildAt(0)).getChildAt(0);
    }

    private ImageView close() {
        return (ImageView) ivLayout().getChildAt(1);
    }

    private static int bitmapWidth(ImageView view) {
        // Reads the drawable's bitmap, so this measures the decoded, scaled image rather than the
        // view's layout size.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private long stored(String key) {
        // Reads the isSharedToday preferences; 0 means the key was never written, so a value above
        // 0 means a time was stored.
        return ui.getSharedPreferences("isSharedToday", Activity.MODE_PRIVATE).getLong(key, 0);
    }

    @Test
    public void opensInPortraitAndStoresSharetime() {
        // Default portrait screen: ivLayout is 160 wide, and the close button is 320 / 23 wide,
        // which is 13 by integer division.
        assertEquals(160, ivLayout().getLayoutParams().width);
        assertEquals(320 / 23, close().getLayoutParams().width);
        assertEquals(270, bitmapWidth(image()));
        assertEquals(48, bitmapWidth(close()));
        // Opening the screen alone is expected to store a sharetime.
        assertTrue(stored("sharetime") > 0);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void opensInLandscapeWithImagesAtOneAndAHalf() {
        assertEquals(960, ivLayout().getLayoutParams().width);
        assertEquals(540, ivLayout().getChildAt(0).getLayoutParams().height);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) close().getLayoutParams();
        assertEquals(27, margins.topMargin);
        assertEquals(24, margins.rightMargin);
        assertEquals(720, bitmapWidth(image()));
        assertEquals(72, bitmapWidth(close()));
    }

    @Test
    public void closeFinishes() {
        close().performClick();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void tapSharesStoreLinkOnceAndSuccessIsStoredToldAndReported() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port. The handler queues each request body
        // so the test can wait for the report sent from Reporter's thread.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token.
            reports.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Settings reads this property on every call, so this points the share report at the
        // server above.
        System.setProperty("share.server", "http://localhost:" + server.getAddress().getPort() + "/share");
        com.e.a.G = "Game";
        try {
            // The first tap is expected to start the share screen with the app's store link.
            image().performClick();
            ShadowActivity shadow = shadowOf(ui);
            ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
            assertEquals("https://play.google.com/store/apps/details?id=com.ui", share.intent.getStringExtra("link"));
            // A second tap while the share is pending must start nothing.
            image().performClick();
            assertNull(shadow.getNextStartedActivityForResult());

            // RESULT_OK with a post id goes back as the share screen's answer and reaches the
            // callback through onActivityResult and the CallbackManager.
            shadow.receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
            assertTrue(stored("share_suctime") > 0);
            // UnityPlayer logs object.method(message), so this checks that the object "Game"
            // received handleResult with 1.
            assertEquals("Game.handleResult(1)", ShadowLog.getLogsForTag("Unity").get(0).msg);
            // poll waits up to 10 seconds because Reporter posts from its own thread; null here
            // would mean no report arrived.
            assertEquals("{\"share_type\":1}", reports.poll(10, TimeUnit.SECONDS));
            assertTrue(ui.isFinishing());
        } finally {
            // stop(0) closes the server at once, even after a failed assertion.
            server.stop(0);
        }
    }

    @Test
    public void cancelAndErrorOnlyFinish() {
        // RESULT_FIRST_USER is neither OK nor cancelled, so CallbackManager passes it on as an
        // error.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER}) {
            FbShareUI screen = Robolectric.buildActivity(FbShareUI.class).setup().get();
            // Called directly with ShareDialog's request code and no data intent.
            screen.onActivityResult(ShareDialog.REQUEST_CODE, result, null);
            assertTrue(screen.isFinishing());
        }
        // Neither result may store a success time or send anything to Unity.
        assertEquals(0, stored("share_suctime"));
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }
}
