/*
 * Checks that AGPManager.eglsPay refuses bad input while the game's own activity stays on top.
 * With nobody logged in, nothing opens. After a light login, each payment with one empty argument
 * shows tip 45 and leaves the game on top. A complete payment from that account opens
 * AGPChannelBindActivity instead of a pay screen.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldetix.template.GameHost;
import com.norlavex.platform.R;
import com.norlavex.platform.account.AGPChannelBindActivity;
import com.norlavex.platform.components.AGPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** eglsPay checks its input before any screen opens, and a guest binds the account before paying. */
@RunWith(RobolectricTestRunner.class)
public class PayChecksTest {

    @Test
    public void eachMissingValueIsRefusedAndAGuestIsSentToBind() throws Exception {
        GameHost host = new GameHost().start();
        AGPManager.eglsPay("0.99", "gem_100", "100 Gems", "cp-1"); // nobody logged in: nothing happens
        host.pump();
        assertSame(host.game, host.top());

        host.loginLightly("");
        String warning = host.game.getString(R.string.egls_agp_sys_tip_45);
        // Each row blanks one of the four arguments in turn, from the first to the fourth.
        String[][] payments = { { "", "gem_100", "100 Gems", "cp-1" }, { "0.99", "", "100 Gems", "cp-1" },
                { "0.99", "gem_100", "", "cp-1" }, { "0.99", "gem_100", "100 Gems", "" } };
        for (String[] pay : payments) {
            ShadowToast.reset();
            host.later();
            AGPManager.eglsPay(pay[0], pay[1], pay[2], pay[3]);
            host.pump();
            // The joined row serves as the assertion message, so a failure names the blank
            // argument.
            assertEquals(String.join(",", pay), warning, ShadowToast.getTextOfLatestToast());
            assertSame(host.game, host.top());
        }

        host.later();
        AGPManager.eglsPay("0.99", "gem_100", "100 Gems", "cp-1");
        host.pump();
        Activity top = host.top();
        // The top activity is printed in the message to show which screen opened when it is not
        // the bind screen.
        assertTrue(String.valueOf(top), top instanceof AGPChannelBindActivity);
    }
}
