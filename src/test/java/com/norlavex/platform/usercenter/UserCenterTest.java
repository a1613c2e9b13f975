/*
 * Walks the user center that AGPManager.eglsUserCenter opens after two light logins. With login
 * type "0" the bind screen opens instead. With type "2" the user center opens and refuses a mail
 * submit with no input. The mail helper then binds a first mail and a second one, each with a code
 * taken from the PassportServer. A real-name form refuses one id-card value with its tip, accepts
 * another and returns to the menu.
 */
package com.norlavex.platform.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.norlavex.passport.PassportServer;
import com.norlavex.platform.account.AGPChannelBindActivity;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.R;
import com.norlavex.support.base.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user center: a guest is sent to bind; a Google player binds and rebinds a mail and verifies a real name, with their tips. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Fills and submits the mail form: it asks for a code, waits until the server holds one for
     * this mail, types it and waits for the toast naming the bound mail. The same steps serve both
     * bind and rebind, so the helper's request action checked afterwards tells which one was sent.
     */
    private static void mail(GameHost host, PassportServer passport, String mail) throws Exception {
        host.click("btn_uc_mail");
        host.type("et_uc_input1", mail);
        host.click("btn_uc_code");
        // The code is issued by the server after btn_uc_code, so the form is filled only once
        // codeFor returns one.
        host.await(() -> passport.codeFor(mail) != null);
        host.type("et_uc_input2", passport.codeFor(mail));
        host.click("btn_uc_submit");
        host.await(() -> ShadowToast.getTextOfLatestToast().contains(mail + " is now bound"));
    }

    @Test
    public void guestBindsAndAPlayerManagesTheAccount() throws Exception {
        GameHost host = new GameHost().start();
        PassportServer passport = GameHost.server();
        host.loginLightly("0");
        AGPManager.eglsUserCenter();
        host.pump();
        assertTrue(host.top() instanceof AGPChannelBindActivity);
        // The bind screen is closed before logging in again as type "2".
        host.click("ib_bind_close");

        host.loginLightly("2");
        AGPManager.eglsUserCenter();
        host.pump();
        assertTrue(host.top() instanceof AGPUserCenterActivity);
        host.click("btn_uc_mail");
        // Submitting with the mail field empty gives tip 18 at once, with no await.
        host.click("btn_uc_submit");
        assertEquals(host.top().getString(R.string.egls_agp_sys_tip_18), ShadowToast.getTextOfLatestToast());
        mail(host, passport, "first@example.com");
        // The helper's last request action tells bind from rebind: BIND_MAIL for the first mail
        // and REBIND_MAIL once a mail is bound.
        assertEquals(Action.Request.BIND_MAIL.ordinal(), AGPNativeHelper.getPassportRequestAction());
        mail(host, passport, "second@example.com"); // the mail just bound is changed by a rebind
        assertEquals(Action.Request.REBIND_MAIL.ordinal(), AGPNativeHelper.getPassportRequestAction());

        host.click("btn_uc_realname");
        host.type("et_uc_input1", "1101051949123");
        host.type("et_uc_input2", "Li Lei");
        host.click("btn_uc_submit");
        // The first id-card value is refused on the form with the id-card tip, checked without
        // waiting.
        assertEquals(host.top().getString(R.string.egls_agp_uc_tip_id_card), ShadowToast.getTextOfLatestToast());
        host.type("et_uc_input1", "11010519491231002X");
        host.type("et_uc_input2", "Li Lei");
        host.click("btn_uc_submit");
        // The accepted value's toast is awaited, and afterwards the input field is no longer
        // shown.
        host.await(() -> "Your real name has been verified.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.view("et_uc_input1").isShown()); // back on the menu
    }
}
