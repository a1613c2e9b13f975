/*
 * Walks an account through the classic login screens. The player agrees to the rules, opens
 * registration, reads the agreement, registers with a mail code from the passport server, logs
 * out, resets the password on the retrieve screen and logs in with the new password. watch() runs
 * before start() so that the watcher view sits on the game's window; the last check reads its text
 * for the reset request and makes sure the new password is absent.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.norlavex.passport.PassportServer;
import com.norlavex.platform.account.AGPAgreementActivity;
import com.norlavex.platform.account.AGPRetrieveActivity;
import com.norlavex.platform.account.AGPSignInActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An EGLS account: registered by mail with a code, its password reset after a logout, and logged in again. */
@RunWith(RobolectricTestRunner.class)
public class EglsAccountTest {

    @Test
    public void registerLogOutResetThePasswordAndLogIn() throws Exception {
        String mail = "player@example.com";
        // This must run before start(), so that the prop file exists when the SDK starts.
        GameHost.watch(); // the watcher shows the SDK's requests
        GameHost host = new GameHost().start();
        PassportServer passport = GameHost.server();
        host.send("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}");
        // The rules text may be filled only after the screen opens, so the test waits for it
        // before agreeing.
        host.await(() -> !GameHost.textOf(host.view("tv_rules_agreement")).isEmpty());
        host.click("btn_rules_agree");
        host.click("btn_signin_channel");
        host.click("btn_signin_register");

        host.click("tv_signin_agreement2"); // the player reads the agreement first
        assertTrue(host.top() instanceof AGPAgreementActivity);
        host.await(() -> GameHost.textOf(host.view("tv_agreement_content")).contains("User Agreement"));
        host.click("ib_agreement_close");
        assertTrue(host.top() instanceof AGPSignInActivity);

        host.type("et_signin_input1", mail);
        // The button's idle text is kept so that it can be compared after the click, once a
        // countdown has replaced it.
        String idle = GameHost.textOf(host.view("asmstv_signin_getverifycode"));
        host.click("asmstv_signin_getverifycode");
        host.await(() -> passport.codeFor(mail) != null);
        assertTrue(!idle.equals(GameHost.textOf(host.view("asmstv_signin_getverifycode")))); // the countdown runs
        host.type("et_signin_input2", passport.codeFor(mail));
        host.type("et_signin_input3", "secret1");
        host.click("iv_signin_confirm");
        assertEquals("1", host.answer(1001).getString("accountType"));

        host.send("{\"action\":1002}");
        // Clearing the messages removes the register answer, so answer(1001) below can only return
        // a login that comes after it.
        UnityPlayer.messages.clear();
        host.send("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}");
        // The saved name is shown masked. For "player", the first two and the last two letters
        // stay and the middle two become asterisks, giving "pl**er".
        assertEquals("pl**er@example.com", GameHost.textOf(host.view("tv_signin_nickname"))); // the saved player, masked
        host.click("btn_signin_channel");
        host.click("ib_signin_egls");
        host.click("btn_signin_add");
        host.click("btn_signin_forget");
        assertTrue(host.top() instanceof AGPRetrieveActivity);
        host.type("et_retrieve_account", mail);
        host.click("btn_retrieve_code");
        host.await(() -> passport.codeFor(mail) != null);
        host.type("et_retrieve_code", passport.codeFor(mail));
        host.type("et_retrieve_password", "secret2");
        host.click("btn_retrieve_submit");
        // Once the retrieve screen finishes, pump resumes the sign-in screen under it, which
        // becomes the newest open activity.
        host.await(() -> host.top() instanceof AGPSignInActivity);

        host.type("et_signin_input1", mail);
        host.type("et_signin_input3", "secret2");
        host.click("iv_signin_confirm");
        // Both calls to answer read the same latest 1001 message.
        assertEquals(0, host.answer(1001).getInt("state"));
        assertEquals("1", host.answer(1001).getString("accountType"));
        String watched = host.watched();
        assertTrue(watched, watched.contains("requestEglsPasswordReset") && !watched.contains("secret2")); // no password in the watcher
    }
}
