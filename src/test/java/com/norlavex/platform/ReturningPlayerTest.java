/*
 * Logs in lightly with Google to save an account. It then checks that classic login modes 1 and 2
 * answer with that uid while the game stays on top, and that eglsSwitch opens the sign-in screen
 * showing the saved player. From that screen a guest login answers with type "0".
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.components.AGPManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A returning player: auto and one-click login need no screen; after a switch the screen offers the choice. */
@RunWith(RobolectricTestRunner.class)
public class ReturningPlayerTest {

    /**
     * Clearing first means answer(1001) returns only this login's answer. send() also lets two
     * seconds pass, which is past the SDK's login lock.
     */
    private static JSONObject login(GameHost host, int mode) throws Exception {
        UnityPlayer.messages.clear();
        host.send("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":" + mode + "}");
        return host.answer(1001);
    }

    @Test
    public void autoAndOneClickLogInTheSavedAccountAndASwitchOffersTheChoice() throws Exception {
        GameHost host = new GameHost().start();
        String uid = host.loginLightly("2").getString("uid");
        for (int mode : new int[] { 1, 2 }) { // auto, one-click
            JSONObject answer = login(host, mode);
            assertEquals(uid, answer.getString("uid"));
            assertSame(host.game, host.top());
        }

        // eglsSwitch is called directly rather than through send(), so later() supplies the two
        // seconds past the lock itself.
        host.later();
        AGPManager.eglsSwitch();
        host.pump();
        assertTrue(host.top() instanceof AGPSignInActivity);
        assertTrue(host.view("tv_signin_nickname").isShown()); // the saved player, to play on or change
        host.click("btn_signin_channel");
        host.click("ib_signin_guest"); // another account: a guest
        // The last 1001 message still held is the one-click answer with type "2", so waiting for
        // type "0" waits for the new guest login.
        host.await(() -> GameHost.lastMessage(1001) != null && GameHost.lastMessage(1001).contains("\"accountType\":\"0\""));
    }
}
