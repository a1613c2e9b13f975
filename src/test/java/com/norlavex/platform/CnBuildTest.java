/*
 * Sets EGLS_PUBLISHMENT_AREA to 1 in the meta-data before start, then logs in through WeChat and
 * QQ. It shares with types 1, 2 and 3 through AGPManager.eglsShare and checks that each result
 * reaches a recording SDK action handler. Finally it shares a drawn picture through WeChat with a
 * recording callback.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.beldetix.template.GameHost;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.support.wechat.WeChatHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A CN build, where WeChat and QQ sign in, and WeChat, Weibo and QQ share. */
@RunWith(RobolectricTestRunner.class)
public class CnBuildTest {

    @Test
    public void weChatAndQQLogInThenWeChatWeiboAndQQShare() throws Exception {
        // The meta-data is changed before start() so that the SDK reads the area at init.
        GameHost.meta().putInt("EGLS_PUBLISHMENT_AREA", 1);
        GameHost host = new GameHost().start();
        // a sound share may be the game's first call to WeChat
        WeChatHelper.getInstance().shareSound("Theme", "Our song", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888),
                "http://127.0.0.1/theme.mp3", false, false);
        // Runs the main thread so that the sound share settles before the first login.
        host.pump();
        // 4 WeChat, 5 QQ
        for (String type : new String[] { "4", "5" }) {
            JSONObject answer = host.loginLightly(type);
            assertEquals(answer.toString(), 0, answer.getInt("state"));
            assertEquals(type, answer.getString("accountType"));
        }

        // The recorder replaces the SDK action handler, so each share result lands in calls as
        // "onHandleShare[arguments]" instead of going to Unity.
        List<String> calls = GameHost.recordSdkActions();
        AGPManager.eglsShare(host.game, 1, "Title", "Come and play", "", "http://127.0.0.1/game", true);
        AGPManager.eglsShare(host.game, 2, "Title", "Come and play", "", "", true);
        AGPManager.eglsShare(host.game, 3, "Title", "Come and play", "", "http://127.0.0.1/game", true);
        // The three results may arrive in any order, so the test waits for at least three calls
        // and compares them as sets.
        host.await(() -> calls.size() >= 3);
        assertEquals(new TreeSet<>(Arrays.asList("onHandleShare[0, 1, ]", "onHandleShare[0, 2, ]", "onHandleShare[0, 3, ]")),
                new TreeSet<>(calls));

        // WeChat shares a picture that the game drew
        List<String> shared = new ArrayList<>();
        WeChatHelper.getInstance().shareImage(host.game, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), false,
                GameHost.recorder(WeChatHelper.WeChatShareCallback.class, shared));
        // The callback's onSuccess takes no arguments, so the recorder stores it as plain
        // "onSuccess".
        host.await(() -> shared.size() == 1);
        assertEquals("[onSuccess]", shared.toString());
    }
}
