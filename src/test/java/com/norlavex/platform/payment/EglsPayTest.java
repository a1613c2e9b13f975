package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.beldetix.template.GameHost;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKNotifyHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** EGLS pay (pay channel 1) in a CN build: the pay screen offers Alipay, WeChat Pay and phone cards. */
@RunWith(RobolectricTestRunner.class)
public class EglsPayTest {

    @Test
    public void alipayAndWeChatPayEndUnpaidAndAPhoneCardIsTaken() throws Exception {
        GameHost.meta().putInt("EGLS_PUBLISHMENT_AREA", 1);
        GameHost.meta().putInt("EGLS_PAY_CHANNEL", 1);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone"; // the Alipay app is on the device
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        GameHost host = new GameHost().start();
        host.loginLightly("5");
        AGPManager.setEnableAliPay(true);
        AGPManager.setEnableWeChatPay(true);
        List<String> notices = Collections.synchronizedList(new ArrayList<>());
        EglsBase.setSDKNotifyHandler(GameHost.recorder(SDKNotifyHandler.class, notices));

        // Alipay's cancel (6001) is not a paid answer (9000): an error; WeChat Pay tells a cancel
        for (String[] button : new String[][] { { "ib_pay_alipay", "onHandleError" }, { "ib_pay_wechat", "onHandleCancel" } }) {
            notices.clear();
            host.later();
            AGPManager.eglsPay("30", "gem_100", "100 Gems", "cp-1");
            host.pump();
            host.click(button[0]);
            host.await(() -> notices.size() >= 2);
            assertEquals("[onHandleStart, " + button[1] + "]", notices.toString());
        }

        // a phone card of a face value the operator sells: the passport takes the card
        host.later();
        AGPManager.eglsPay("30", "gem_100", "100 Gems", "cp-2");
        host.pump();
        host.click("ib_pay_mobile");
        host.click("btn_pay_submit");
        assertEquals(host.top().getString(com.norlavex.platform.R.string.egls_agp_sys_tip_46), ShadowToast.getTextOfLatestToast());
        host.type("et_pay_number", "1234567890");
        host.type("et_pay_password", "0987654321");
        host.click("btn_pay_submit");
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your card was accepted"));

        // the login has expired at the passport: a WeChat Pay order, and one for Alipay's web
        // cashier (no Alipay app), is refused, and the pay screen says why and can be used again
        GameHost.restartServer();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(alipay.packageName);
        for (String button : new String[] { "ib_pay_wechat", "ib_pay_alipay" }) {
            host.later();
            AGPManager.eglsPay("30", "gem_100", "100 Gems", "cp-3");
            host.pump();
            ShadowToast.reset();
            host.click(button);
            host.await(() -> "Your login has expired.".equals(ShadowToast.getTextOfLatestToast()));
            View progress = GameHost.viewsIn(host.top().getWindow().getDecorView()).stream()
                    .filter(view -> view instanceof ProgressBar).findFirst().get();
            assertFalse(button, progress.isShown());
        }
    }
}
