package com.norlavex.platform;

import static org.junit.Assert.assertEquals;

import com.beldetix.template.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lightly login in a CN build, where WeChat and QQ sign in. */
@RunWith(RobolectricTestRunner.class)
public class CnLightlyLoginTest {

    @Test
    public void weChatAndQQLogIn() throws Exception {
        GameHost.meta().putInt("EGLS_PUBLISHMENT_AREA", 1);
        GameHost host = new GameHost().start();
        // 4 WeChat, 5 QQ
        for (String type : new String[] { "4", "5" }) {
            JSONObject answer = LightlyLoginTest.login(host, type);
            assertEquals(answer.toString(), 0, answer.getInt("state"));
            assertEquals(type, answer.getString("accountType"));
        }
    }
}
