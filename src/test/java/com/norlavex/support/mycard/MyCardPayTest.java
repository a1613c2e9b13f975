package com.norlavex.support.mycard;

import static org.junit.Assert.assertEquals;

import com.beldetix.template.GameHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyCard pay (pay channel 3): the SDK's pay screen left unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MyCardPayTest {

    @Test
    public void sdkPayEndsUnpaid() throws Exception {
        List<String> notices = Collections.synchronizedList(new ArrayList<>());
        GameHost host = GameHost.pay(3, notices); // the SDK pay, left unpaid
        host.await(() -> notices.size() >= 3);
        assertEquals("[onHandleStart, onHandleResume, onHandleError]", notices.toString());
    }
}
