package com.norlavex.support.mycard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldetix.template.GameHost;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.net.AGPBrowserAcitivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyCard pay (pay channel 3): the SDK's pay screen left unpaid, and the web pay page. */
@RunWith(RobolectricTestRunner.class)
public class MyCardPayTest {

    @Test
    public void sdkPayEndsUnpaidAndWebPayOpensThePayPage() throws Exception {
        List<String> notices = Collections.synchronizedList(new ArrayList<>());
        GameHost host = GameHost.pay(3, notices); // the SDK pay, left unpaid
        host.await(() -> notices.size() >= 3);
        assertEquals("[onHandleStart, onHandleResume, onHandleError]", notices.toString());
        host.later();
        AGPManager.eglsPay("150", "gem_100", "100 Gems", "cp-2", "TYPE_FLAG_MYCARD_WEB");
        host.await(() -> host.top() instanceof AGPBrowserAcitivity);
        WebView page = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AGPNativeHelper.getPayResult(), shadowOf(page).getLastLoadedUrl());
    }
}
