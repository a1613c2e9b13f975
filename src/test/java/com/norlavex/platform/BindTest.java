/*
 * Drives the bind action 1008 for a guest in three steps. First, a classic bind to a Facebook
 * identity that another account already holds fails with state 2 and a toast. Next, a classic mail
 * bind is completed with the code the passport server issued. Last come the lightly binds: an
 * empty type opens nothing, and type "2" binds through Google's chooser.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.norlavex.passport.PassportServer;
import com.norlavex.platform.account.AGPChannelBindActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A guest binds the account: a channel taken by another account fails, a mail binds, then a lightly channel bind. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void takenChannelFailsThenMailAndLightlyChannelBind() throws Exception {
        GameHost host = new GameHost().start();
        PassportServer passport = GameHost.server();
        // After this login and the logout (action 1002), the Facebook identity belongs to another
        // account, and the guest that logs in next cannot take it.
        host.loginLightly("3"); // this Facebook user now has an account
        host.send("{\"action\":1002}");
        assertEquals("0", host.loginLightly("0").getString("accountType"));

        host.send("{\"action\":1008,\"bindType\":\"classic\"}");
        assertTrue(host.top() instanceof AGPChannelBindActivity);
        host.click("ib_bind_facebook");
        assertEquals(2, host.answer(1008).getInt("state"));
        assertEquals(host.game.getString(R.string.egls_agp_sys_tip_32), ShadowToast.getTextOfLatestToast());
        // The messages are cleared so that answer(1008) below cannot return the failed bind's
        // answer.
        UnityPlayer.messages.clear();

        String mail = "guest@example.com";
        host.send("{\"action\":1008,\"bindType\":\"classic\"}");
        host.type("et_bind_account", mail);
        host.click("btn_bind_code");
        // codeFor stays null until the passport server has sent a code for that mail.
        host.await(() -> passport.codeFor(mail) != null);
        host.type("et_bind_code", passport.codeFor(mail));
        host.type("et_bind_password", "secret1");
        host.click("btn_bind_submit");
        assertEquals("1", host.answer(1008).getString("accountType"));

        UnityPlayer.messages.clear();
        host.send("{\"action\":1008,\"bindType\":\"lightly\",\"accountType\":\"\"}"); // no type: nothing to do
        // No screen opened, so the game is still the newest open activity.
        assertTrue(host.top() == host.game);
        host.send("{\"action\":1008,\"bindType\":\"lightly\",\"accountType\":\"2\"}");
        host.click("button1"); // the Google account, in Google's chooser
        assertEquals("2", host.answer(1008).getString("accountType"));
    }
}
