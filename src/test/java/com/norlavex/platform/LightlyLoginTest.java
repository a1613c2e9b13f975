package com.norlavex.platform;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.beldetix.template.GameHost;
import com.norlavex.platform.database.AccountDatabase;
import com.norlavex.support.google.signin.GoogleSignInHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lightly login: the game names the account type and each sign-in helper runs on to the passport, or is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LightlyLoginTest {

    @Test
    public void anEmptyTypeLogsInAGuestAndEachGlobalChannelLogsInAndIsKept() throws Exception {
        GameHost host = new GameHost().start();
        JSONObject answer = host.loginLightly("");
        assertEquals(0, answer.getInt("state"));
        assertEquals("0", answer.getString("accountType"));
        List<String> google = new ArrayList<>();
        GoogleSignInHelper.getInstance().requestLogin(host.game, false, GameHost.recorder(GoogleSignInHelper.GoogleSignInCallback.class, google));
        host.pump();
        host.top().onBackPressed(); // the player closes Google's chooser
        host.pump();
        assertEquals("[onCancel]", google.toString());
        // 2 Google, 3 Facebook, 6 CR
        for (String type : new String[] { "2", "3", "6" }) {
            answer = host.loginLightly(type);
            assertEquals(answer.toString(), 0, answer.getInt("state"));
            assertEquals(type, answer.getString("accountType"));
        }

        // with a saved account an empty type logs it in again; each account is kept once, the last one first
        assertEquals("6", host.loginLightly("").getString("accountType"));
        Cursor accounts = new AccountDatabase(host.game).queryAccounts();
        List<String> types = new ArrayList<>();
        while (accounts.moveToNext()) {
            types.add(accounts.getString(accounts.getColumnIndex("account_type")));
        }
        accounts.close();
        assertEquals(Arrays.asList("6", "3", "2", "0"), types);
    }
}
