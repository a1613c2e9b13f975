package com.norlavex.platform;

import static org.junit.Assert.assertEquals;

import com.beldetix.template.GameHost;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lightly login: the game names the account type and each sign-in helper runs on to the passport. */
@RunWith(RobolectricTestRunner.class)
public class LightlyLoginTest {

    static JSONObject login(GameHost host, String accountType) throws Exception {
        UnityPlayer.messages.clear();
        host.send("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"" + accountType + "\"}");
        if (host.top() instanceof AGPCheckRulesActivity) { // the first login asks to agree to the rules
            host.await(() -> !GameHost.textOf(host.view("tv_rules_agreement")).isEmpty());
            host.click("btn_rules_agree");
        }
        host.await(() -> GameHost.lastMessage(1001) != null);
        return new JSONObject(GameHost.lastMessage(1001).replaceFirst("^[^{]*", ""));
    }

    @Test
    public void anEmptyTypeLogsInAGuestAndEachGlobalChannelLogsIn() throws Exception {
        GameHost host = new GameHost().start();
        JSONObject answer = login(host, "");
        assertEquals(0, answer.getInt("state"));
        assertEquals("0", answer.getString("accountType"));
        // 2 Google, 3 Facebook, 6 CR
        for (String type : new String[] { "2", "3", "6" }) {
            answer = login(host, type);
            assertEquals(answer.toString(), 0, answer.getInt("state"));
            assertEquals(type, answer.getString("accountType"));
        }
    }
}
