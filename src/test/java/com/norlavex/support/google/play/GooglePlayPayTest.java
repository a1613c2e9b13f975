/*
 * Runs four pay cases after a light login of type "2", recording the SDK notices through a handler
 * proxy. An unpaid store answer gives a start then a cancel. A purchase row written into the
 * GooglePlay table under the unpaid order is finished by checkUnFinishedPurchase, and the row is
 * then removed. A paid purchase set through BillingClient.purchaseFlow ends with a finish notice
 * and an empty table. With the web pay flag, AGPBrowserAcitivity loads the order URL, and that
 * page must show amount 150 as not paid.
 */
package com.norlavex.support.google.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.beldetix.template.GameHost;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKNotifyHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google Play pay (the manifest's pay channel 2) for a Google account, and MyCard's web pay beside it. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {

    /**
     * rows opens a new GooglePlayDBManager on each call and closes its cursor, so the awaits below
     * can poll it as often as they need.
     */
    private static int rows(GameHost host) {
        Cursor cursor = new GooglePlayDBManager(host.game).tableSelectAll("GooglePlay");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void unpaidThenAStoredPendingPurchaseThenAPaidOneThenMyCardOnTheWeb() throws Exception {
        GameHost host = new GameHost().start();
        host.loginLightly("2");
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        EglsBase.setSDKNotifyHandler(GameHost.recorder(SDKNotifyHandler.class, calls));

        // the store answers unpaid: the player closes the sheet
        host.later();
        AGPManager.eglsPay("0.99", "gem_100", "100 Gems", "cp-1");
        host.await(() -> calls.size() >= 2);
        assertEquals("[onHandleStart, onHandleCancel]", calls.toString());
        // getPayResult holds the order of the last pay; it is reused as the stored row's extra_1
        // so the finish notice names that order.
        String unpaidOrder = AGPNativeHelper.getPayResult();

        // a purchase kept from before, whose notice did not reach the passport, is finished
        calls.clear();
        // extra_1 to extra_3 hold the order, amount and product id that the finish notice below
        // must repeat.
        ContentValues pending = new ContentValues();
        pending.put("appId", host.game.getPackageName());
        pending.put("orderId", "GPA.0001");
        pending.put("signature", "sig");
        pending.put("data", "{}");
        pending.put("purchaseTime", "1");
        pending.put("extra_1", unpaidOrder);
        pending.put("extra_2", "0.99");
        pending.put("extra_3", "gem_100");
        pending.put("extra_4", "token-1");
        new GooglePlayDBManager(host.game).tableReplace("GooglePlay", null, pending);
        GooglePlayHelper.getInstance().checkUnFinishedPurchase();
        host.await(() -> calls.size() >= 2);
        // The finish notice carries the order, amount and product id from the row, with an empty
        // last field.
        assertEquals("[onHandleStart, onHandleFinish[" + unpaidOrder + ", 0.99, gem_100, ]]", calls.toString());
        // The count is polled until it reaches zero, which shows the row is removed after the
        // purchase is finished.
        host.await(() -> rows(host) == 0);

        // paid (set by this test alone): acknowledged, consumed, kept until the passport has it
        calls.clear();
        Purchase paid = new Purchase("{\"orderId\":\"GPA.0002\",\"productId\":\"gem_100\",\"purchaseToken\":\"token-2\","
                + "\"purchaseTime\":2,\"purchaseState\":1}", "sig");
        // purchaseFlow is replaced so that any sku returns this one purchase, which makes the
        // store answer paid.
        BillingClient.purchaseFlow = sku -> Collections.singletonList(paid);
        host.later();
        AGPManager.eglsPay("0.99", "gem_100", "100 Gems", "cp-2");
        // Other notices such as a resume can come before the finish, so only the presence of each
        // notice is checked, not the full list.
        host.await(() -> calls.toString().contains("onHandleFinish"));
        String paidOrder = AGPNativeHelper.getPayResult();
        assertTrue(calls.toString(), calls.containsAll(java.util.Arrays.asList("onHandleStart", "onHandleResume")));
        assertTrue(calls.toString(), calls.contains("onHandleFinish[" + paidOrder + ", 0.99, gem_100, ]"));
        // Polling down to zero shows that the row kept for the paid purchase was cleared after the
        // finish.
        host.await(() -> rows(host) == 0);

        // MyCard on the web: the in-app browser opens the order's pay page, which names its amount
        host.later();
        AGPManager.eglsPay("150", "gem_100", "100 Gems", "cp-3", "TYPE_FLAG_MYCARD_WEB");
        host.await(() -> host.top() instanceof AGPBrowserAcitivity);
        // The WebView is taken as the first child of the browser activity's content view.
        WebView page = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // For this pay, getPayResult holds the pay page URL, and it must be the URL the WebView
        // last loaded.
        assertEquals(AGPNativeHelper.getPayResult(), url);
        // The page is fetched directly over HTTP; it must answer 200, and its text must show the
        // amount 150 as not paid.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Amount: 150") && text.contains("Not paid"));
    }
}
