/*
 * Robolectric tests that drive the SDK through AGPManager and a GameHost helper as a game would,
 * then check what reached the game: UnityPlayer messages, recorded SDKActionHandler calls, visible
 * views, the top activity and the URLs loaded into the portal WebView. Each test starts its own
 * host, and host.pump and host.await let queued work run before the assertions. Dialog buttons are
 * clicked through ShadowAlertDialog, so each test reads the latest dialog right after the call
 * that shows it.
 */
package com.beldetix.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlavex.platform.account.AGPChannelBindActivity;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the game asks of the app besides login and pay. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    @Test
    public void aRewardVideoAdTellsTheGameItsEvents() throws Exception {
        GameHost host = new GameHost().start();
        // adData is a JSON string nested inside the request, hence the doubled escapes.
        host.send("{\"action\":1012,\"adChannel\":\"csj\",\"adType\":\"csj_tt_reward_video_ad\","
                + "\"adData\":\"{\\\"rewardName\\\":\\\"gold\\\",\\\"rewardAmount\\\":10,\\\"uid\\\":\\\"1\\\"}\"}");
        // Waits for a 1012 message that reports ad_close; the earlier ad_show is then checked in
        // the full message log.
        host.await(() -> GameHost.lastMessage(1012) != null && GameHost.lastMessage(1012).contains("ad_close"));
        // Each ad event arrives as its own 1012 message with state 0, with the event as JSON
        // inside message.
        assertTrue(UnityPlayer.messages.toString().contains("{\"action\":1012,\"state\":0,\"message\":\"{\\\"adEvent\\\":\\\"ad_show\\\"}\"}"));
    }

    @Test
    public void theExitDialogTellsThePlayersChoice() throws Exception {
        GameHost host = new GameHost().start();
        List<String> calls = GameHost.recordSdkActions();
        AGPManager.eglsExit();
        // The positive button confirms the exit, and pump lets the choice reach the recorded
        // handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        AGPManager.eglsExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.pump();
        // One handler call per dialog, in order: the confirm first, then the cancel.
        assertEquals(Arrays.asList("onHandleExit[true]", "onHandleExit[false]"), calls);
    }

    /** The view over the game that shows that text, or null. */
    private static TextView shown(View screen, String text) {
        // The isShown check keeps a view that is still attached but hidden from counting.
        return (TextView) GameHost.viewsIn(screen).stream().filter(view -> view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().equals(text)).findFirst().orElse(null);
    }

    @Test
    public void afterLoginTheBannerWelcomesAndTheFloatMenuOpensTheUserCenter() throws Exception {
        GameHost host = new GameHost().start();
        host.loginLightly("");
        View screen = host.game.getWindow().getDecorView();
        assertNotNull(shown(screen, "Welcome back, Guest"));
        // Idling the main looper for 5 seconds lets the banner's timed removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shown(screen, "Welcome back, Guest"));

        AGPManager.hideFloateMenu();
        assertNull(shown(screen, "EGLS"));
        AGPManager.showFloateMenu();
        shown(screen, "EGLS").performClick();
        host.pump();
        assertTrue(host.top() instanceof AGPChannelBindActivity); // a guest's user center is the bind screen
        host.click("ib_bind_close");

        // Once showing is disabled, showFloateMenu has no visible effect.
        AGPManager.setEnableShowFloateMenu(false);
        AGPManager.showFloateMenu();
        assertNull(shown(screen, "EGLS"));
    }

    @Test
    public void operationPagesRunTheGamesCallbacks() throws Exception {
        GameHost host = new GameHost().start();
        List<String> calls = new ArrayList<>();
        AGPManager.openFacebookOperation(host.game, true, false, () -> calls.add("joined"), () -> calls.add("skipped"));
        host.pump();
        // Skip runs only the second callback, so "joined" never appears in calls.
        host.click("btn_operation_skip");
        AGPManager.openLINEPromotion(host.game, () -> calls.add("line"));
        host.pump();
        host.click("btn_operation_join");
        AGPManager.openFiveStarReview(host.game, () -> calls.add("rated"));
        host.pump();
        host.click("btn_operation_join");
        assertEquals(Arrays.asList("skipped", "line", "rated"), calls);
        // Once every page is closed, the game is the top activity again.
        assertSame(host.game, host.top());
    }

    @Test
    public void thePortalPageLoadsAndTakesJavaScriptCalls() throws Exception {
        GameHost host = new GameHost().start();
        AGPManager.initSDK(host.game, "1.0.0", true, GameHost.recorder(SDKActionHandler.class, new ArrayList<>()));
        // Waits until the WebView exists and has loaded the portal URL, because initSDK sets it up
        // in later steps.
        host.await(() -> PlatformManager.getInstance().getWebView() != null
                && AGPNativeHelper.getPortalURL().equals(shadowOf(PlatformManager.getInstance().getWebView()).getLastLoadedUrl()));
        AGPManager.callJSMethodWithParams("notice", new String[] { "a", "b" });
        // Each param is wrapped in single quotes, and the params are joined with commas.
        assertEquals("javascript:notice('a','b')", shadowOf(PlatformManager.getInstance().getWebView()).getLastLoadedUrl());
        AGPManager.callJSMethodWithJsonStr("notice", "{\"k\":1}");
        // The JSON string becomes one quoted argument, and its double quotes need no escaping
        // inside single quotes.
        assertEquals("javascript:notice('{\"k\":1}')", shadowOf(PlatformManager.getInstance().getWebView()).getLastLoadedUrl());
        // an apostrophe in a value, as in a player's name, stays inside the quoted argument
        AGPManager.callJSMethodWithParams("notice", new String[] { "O'Neil" });
        // In the Java source, "O\\'Neil" is O\'Neil in the page, so the apostrophe does not end
        // the argument.
        assertEquals("javascript:notice('O\\'Neil')", shadowOf(PlatformManager.getInstance().getWebView()).getLastLoadedUrl());
        AGPManager.callJSMethodWithJsonStr("notice", "{\"name\":\"O'Neil\"}");
        assertEquals("javascript:notice('{\"name\":\"O\\'Neil\"}')", shadowOf(PlatformManager.getInstance().getWebView()).getLastLoadedUrl());

        // the page's alert waits for the player's OK, then the page goes on
        WebView webView = PlatformManager.getInstance().getWebView();
        List<JsResult> answered = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "Welcome back", new JsResult(answered::add));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        // getResult is true only when the dialog's OK confirmed the alert, not when it was
        // cancelled.
        assertTrue(answered.size() == 1 && answered.get(0).getResult());
    }
}
