/*
 * Drives the classic login through the game's JSON channel with action 1001 and reads the answers
 * the game receives. The first request is closed on its rules page. A second request agrees to the
 * rules and reaches the sign-in form, where an empty account and a wrong password are both
 * refused. Closing that form returns to the first page, and confirming there logs in a guest.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void classicLoginAsksForTheRulesThenLogsInAGuest() throws Exception {
        GameHost host = new GameHost().start();
        host.send("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}");
        host.click("ib_rules_close"); // closing the first page logs in nobody
        // State 1 is the answer to a login that ended without any account.
        assertEquals(1, host.answer(1001).getInt("state"));

        host.send("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}");
        assertTrue(host.top() instanceof AGPCheckRulesActivity);
        // The test waits until the agreement view shows its text before it agrees.
        host.await(() -> GameHost.textOf(host.view("tv_rules_agreement")).contains("User Agreement"));
        host.click("btn_rules_agree");
        assertTrue(host.top() instanceof AGPSignInActivity);

        // the account form: an empty account gives its tip, a wrong password the passport's message
        host.click("btn_signin_channel");
        host.click("iv_signin_confirm");
        // Confirming with no account typed shows the first system tip as a toast, and no server
        // call is awaited.
        assertEquals(host.top().getString(R.string.egls_agp_sys_tip_1), ShadowToast.getTextOfLatestToast());
        host.type("et_signin_input1", "nobody@example.com");
        host.type("et_signin_input3", "wrong1");
        host.click("iv_signin_confirm");
        // The wrong-password text comes from the passport, so it is awaited, and the form must
        // still be on screen afterwards.
        host.await(() -> "The account or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof AGPSignInActivity);
        assertTrue(host.view("et_signin_input1").isShown());

        host.click("ib_signin_close"); // back to the first page
        // The messages are cleared so that lastMessage(1001) below can match only the guest
        // login's answer, not the earlier state-1 answer.
        UnityPlayer.messages.clear();
        host.click("iv_signin_confirm");
        host.await(() -> GameHost.lastMessage(1001) != null);
        assertEquals(0, host.answer(1001).getInt("state"));
        assertEquals("0", host.answer(1001).getString("accountType"));
        // The token sent to the game must equal the one the native helper holds, and the helper
        // must then report a login.
        assertEquals(AGPNativeHelper.getLoginToken(), host.answer(1001).getString("token"));
        assertTrue(AGPNativeHelper.isLogin());
    }
}
