/*
 * Starts a pay on channel 5 through GameHost.pay and expects the recorded notices to be a start
 * followed by an error when the screen is left unpaid.
 */
package com.norlavex.support.gash;

import static org.junit.Assert.assertEquals;

import com.beldetix.template.GameHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gash pay (pay channel 5): the player leaves the pay screen unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GashPayTest {

    @Test
    public void unpaid() throws Exception {
        List<String> notices = Collections.synchronizedList(new ArrayList<>());
        GameHost host = GameHost.pay(5, notices);
        // Waiting for two notices and then comparing the whole list also catches an extra or
        // reordered notice.
        host.await(() -> notices.size() >= 2);
        assertEquals("[onHandleStart, onHandleError]", notices.toString());
    }
}
