/*
 * Runs two ONE store payments (pay channel 4) against a faked store app. The test registers the
 * store package and its purchase service with the shadow package manager and routes bindService
 * for that component to a local InAppPurchaseService. It then starts the game host, logs in and
 * records every SDK notice. The first order ends in a cancel notice. A static flag then makes the
 * second order pay, which ends in a finish notice and leaves the OneStore table empty.
 */
package com.norlavex.support.onestore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.beldetix.template.GameHost;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKNotifyHandler;
import com.onestore.extern.iap.InAppPurchaseService;
import com.onestore.extern.iap.PurchaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ONE store pay (pay channel 4) on a device with the ONE store app. */
@RunWith(RobolectricTestRunner.class)
public class OneStorePayTest {

    @Test
    public void unpaidThenPaid() throws Exception {
        // The channel is written to the metadata before the host is started.
        GameHost.meta().putInt("EGLS_PAY_CHANNEL", 4);
        ComponentName service = new ComponentName(InAppPurchaseService.ONE_STORE_PACKAGE, InAppPurchaseService.class.getName());
        PackageInfo oneStore = new PackageInfo();
        oneStore.packageName = service.getPackageName();
        // Installs the package, adds the service with an intent filter for the purchase action,
        // and makes binding to that component return the local service instance.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(oneStore);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.onestore.extern.iap.InAppPurchaseService.ACTION"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new InAppPurchaseService());
        GameHost host = new GameHost().start();
        host.loginLightly("2");
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // Each handler call is recorded as a string in calls, in the form the asserts below
        // expect.
        EglsBase.setSDKNotifyHandler(GameHost.recorder(SDKNotifyHandler.class, calls));

        host.later();
        AGPManager.eglsPay("1200", "gem_100", "100 Gems", "cp-1");
        // Waits for three notices because the pay reports them after eglsPay returns.
        host.await(() -> calls.size() >= 3);
        assertEquals("[onHandleStart, onHandleResume, onHandleCancel]", calls.toString());

        calls.clear();
        // The flag is static and nothing shown here resets it, so it stays true after this order.
        PurchaseActivity.paid = true; // set by this test alone
        host.later();
        AGPManager.eglsPay("1200", "gem_100", "100 Gems", "cp-2");
        host.await(() -> calls.size() >= 3);
        // The finish notice carries the pay result from AGPNativeHelper, the amount 1200, the
        // product id and an empty last field.
        assertEquals("[onHandleStart, onHandleResume, onHandleFinish[" + AGPNativeHelper.getPayResult() + ", 1200, gem_100, ]]",
                calls.toString());
        // Reads the OneStore table through a new DB manager on the game and expects no rows after
        // the paid order.
        Cursor rows = new OneStoreDBManager(host.game).tableSelect("OneStore");
        assertEquals(0, rows.getCount());
        rows.close();
    }
}
