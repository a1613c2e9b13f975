package com.norlavex.platform;

import static org.junit.Assert.assertEquals;

import com.beldetix.template.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lightly login: the game names the account type and each sign-in helper runs on to the passport. */
@RunWith(RobolectricTestRunner.class)
public class LightlyLoginTest {

    @Test
    public void anEmptyTypeLogsInAGuestAndEachGlobalChannelLogsIn() throws Exception {
        GameHost host = new GameHost().start();
        JSONObject answer = host.loginLightly("");
        assertEquals(0, answer.getInt("state"));
        assertEquals("0", answer.getString("accountType"));
        // 2 Google, 3 Facebook, 6 CR
        for (String type : new String[] { "2", "3", "6" }) {
            answer = host.loginLightly(type);
            assertEquals(answer.toString(), 0, answer.getInt("state"));
            assertEquals(type, answer.getString("accountType"));
        }
    }
}
