package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.natives.AGPNativeHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void classicLoginAsksForTheRulesThenLogsInAGuest() throws Exception {
        GameHost host = new GameHost().start();
        host.send("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}");
        assertTrue(host.top() instanceof AGPCheckRulesActivity);
        host.await(() -> GameHost.textOf(host.view("tv_rules_agreement")).contains("User Agreement"));
        host.click("btn_rules_agree");
        assertTrue(host.top() instanceof AGPSignInActivity);
        host.click("iv_signin_confirm");
        host.await(() -> GameHost.lastMessage(1001) != null);
        JSONObject login = new JSONObject(GameHost.lastMessage(1001).replaceFirst("^[^{]*", ""));
        assertEquals(0, login.getInt("state"));
        assertEquals("0", login.getString("accountType"));
        assertEquals(AGPNativeHelper.getLoginToken(), login.getString("token"));
        assertTrue(AGPNativeHelper.isLogin());
    }
}
