/*
 * Starts a pay on channel 99 through GameHost.pay, which records the pay notices, and expects a
 * start followed by a cancel.
 */
package com.norlavex.support.adyen;

import static org.junit.Assert.assertEquals;

import com.beldetix.template.GameHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adyen pay (pay channel 99): the player closes the card page unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AdyenPayTest {

    @Test
    public void unpaid() throws Exception {
        List<String> notices = Collections.synchronizedList(new ArrayList<>());
        GameHost host = GameHost.pay(99, notices);
        // The await ends at two notices; the full list comparison then also fails on a third
        // notice or a different order.
        host.await(() -> notices.size() >= 2);
        assertEquals("[onHandleStart, onHandleCancel]", notices.toString());
    }
}
