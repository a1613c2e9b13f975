/*
 * Calls the passport requests of AGPNativeHelper against a PassportServer and checks each answer
 * as a broadcast receiver sees it. startGame registers a receiver that takes a snapshot on every
 * ACTION_RECEIVER broadcast: the state extra and the helper's current request action, response and
 * message. expect drops snapshots until it finds one for the wanted request, then asserts state 1
 * and the wanted response. The tests cover guest login with token queries, mail registration with
 * a sent code, account login, a refused channel bind and an unreachable profile host.
 */
package com.norlavex.platform.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.beldetix.template.GameHost;
import com.norlavex.passport.PassportServer;
import com.norlavex.support.base.Action.Request;
import com.norlavex.support.base.Action.Response;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests through AGPNativeHelper to the passport stand-in, read from the broadcast as the SDK reads it. */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {

    private GameHost host;
    /** state, request, response and message of each broadcast, read when it is heard */
    private final List<Object[]> heard = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        host = new GameHost().start();
        // The receiver is registered only after start, so it hears no broadcast sent before this
        // point.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The helper's getters are read inside onReceive because a later request replaces
                // their values; -1 marks a broadcast without a state extra.
                heard.add(new Object[] { intent.getIntExtra("state", -1), AGPNativeHelper.getPassportRequestAction(),
                        AGPNativeHelper.getPassportResponse(), AGPNativeHelper.getPassportMessage() });
            }
        }, new IntentFilter(AGPNativeHelper.ACTION_RECEIVER));
    }

    /** Waits for the next answer to that request (the SDK asks for others too) and checks its response. */
    private String expect(Request request, Response response) throws Exception {
        // The test waits first so the removal loop below cannot run out of entries.
        host.await(() -> heard.stream().anyMatch(answer -> answer[1].equals(request.ordinal())));
        Object[] answer;
        // Snapshots of other requests ahead of the match are dropped. For example, with heard
        // holding [REQUEST_POLICY, LOGIN_QUICK] and LOGIN_QUICK wanted, both entries are removed
        // and the second one is checked.
        do {
            answer = heard.remove(0);
        } while (!answer[1].equals(request.ordinal()));
        // State 1 means the passport answered; the stopped-server test waits for state 2 instead.
        assertEquals(1, answer[0]);
        assertEquals(response.ordinal(), answer[2]);
        // The message is returned so a caller can check the passport's text, as the wrong-password
        // case does.
        return (String) answer[3];
    }

    @Test
    public void guestLoginThenAccountQuery() throws Exception {
        AGPNativeHelper.requestEglsGuestLogin("device-guest");
        expect(Request.LOGIN_QUICK, Response.SUCCESS);
        // The token is read only after the LOGIN_QUICK answer has been heard, and it must not be
        // empty.
        String token = AGPNativeHelper.getLoginToken();
        assertFalse(token.isEmpty());
        AGPNativeHelper.requestEglsAccountQuery(token);
        expect(Request.QUERY_ACCOUNT, Response.SUCCESS);
        assertTrue(AGPNativeHelper.isLogin());
        assertFalse(AGPNativeHelper.getLoginPassportAccountId().isEmpty());

        // An unknown token is answered TOKEN_FAIL, and the helper then reports no login even
        // though the query before it had set one.
        AGPNativeHelper.requestEglsAccountQuery("unknown-token");
        expect(Request.QUERY_ACCOUNT, Response.TOKEN_FAIL);
        assertFalse(AGPNativeHelper.isLogin());
    }

    @Test
    public void registerNeedsTheSentCodeAndLoginTheRightPassword() throws Exception {
        // nanoTime keeps the mail different on each run, so repeated registrations on the same
        // server do not collide.
        String mail = "reg" + System.nanoTime() + "@example.com";
        AGPNativeHelper.requestEglsMailVerifyForRegister(mail);
        expect(Request.SEND_MAIL_REGISTER_AUTH_CODE, Response.SUCCESS);
        // codeFor reads the code the server issued for this mail; appending 9 gives a different
        // code, which must be refused with AUTH_CODE_WRONG.
        String code = GameHost.server().codeFor(mail);
        AGPNativeHelper.requestEglsMailRegister(mail, "secret1", code + "9");
        expect(Request.REGISTER_MAIL, Response.AUTH_CODE_WRONG);
        AGPNativeHelper.requestEglsMailRegister(mail, "secret1", code);
        expect(Request.REGISTER_MAIL, Response.SUCCESS);

        AGPNativeHelper.requestEglsAccountLogin(mail, "wrong1");
        // A refused login still carries a non-empty message.
        assertFalse(expect(Request.LOGIN, Response.AUTHENTICATION_FAIL).isEmpty());
        AGPNativeHelper.requestEglsAccountLogin(mail, "secret1");
        expect(Request.LOGIN, Response.SUCCESS);
    }

    @Test
    public void bindingAChannelUidOfAnotherAccountIsRefused() throws Exception {
        String uid = "fb" + System.nanoTime();
        // The channel type is passed as the ordinal of the matching Request, written as a string,
        // and the uid differs on each run.
        AGPNativeHelper.requestChannelAuth(Request.LOGIN_THIRD_FACEBOOK.ordinal() + "", uid, "fb-token", "");
        expect(Request.LOGIN_THIRD_FACEBOOK, Response.SUCCESS);
        // owner holds the first account's token; comparing it below proves the guest login moved
        // to another account before the bind.
        String owner = AGPNativeHelper.getLoginToken();
        AGPNativeHelper.requestEglsGuestLogin("device-binder");
        expect(Request.LOGIN_QUICK, Response.SUCCESS);
        assertNotEquals(owner, AGPNativeHelper.getLoginToken());
        AGPNativeHelper.requestChannelBind(Request.BIND_THIRD_FACEBOOK.ordinal() + "", "fb-token", uid);
        // Binding a uid that already belongs to the first account is answered ACCOUNT_REPEAT.
        expect(Request.BIND_THIRD_FACEBOOK, Response.ACCOUNT_REPEAT);
    }

    @Test
    public void aStoppedServerIsReportedAsNotAsked() throws Exception {
        // The server is started only to get its host, and it is stopped before the profile request
        // is made against that host.
        PassportServer stopped = new PassportServer(0);
        stopped.start();
        GameHost.meta().putString("EGLS_PASSPORT_PROFILE_HOST", stopped.getHost());
        stopped.stop();
        // The await ends only on a REQUEST_POLICY snapshot with state 2, so any earlier state-1
        // snapshot cannot end it.
        AGPNativeHelper.requestEglsSdkProfile("");
        // answers to the profile asked for at the start may still come; this one is not asked
        host.await(() -> heard.stream().anyMatch(answer -> answer[1].equals(Request.REQUEST_POLICY.ordinal()) && answer[0].equals(2)));
    }
}
