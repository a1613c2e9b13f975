/*
 * Calls AGPManager.eglsShare three times with publishment area 3 and the Facebook app package
 * installed in the shadow package manager. It then checks what the game's handler recorded: each
 * share of type 4, 5 and 6 must give onHandleShare with 0 first and its own type second, in call
 * order.
 */
package com.norlavex.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.beldetix.template.GameHost;
import com.norlavex.platform.components.AGPManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** eglsShare on a KR build, with the Facebook app on the device: Facebook, LINE and Naver report to the game's handler. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void eachShareReachesTheHandler() throws Exception {
        GameHost.meta().putInt("EGLS_PUBLISHMENT_AREA", 3);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The package is installed before start, so it is already present when the SDK starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        GameHost host = new GameHost().start();
        // Recording starts before the shares so that all three callbacks land in calls.
        List<String> calls = GameHost.recordSdkActions();
        AGPManager.eglsShare(host.game, 4, "Title", "Come and play", "", "http://127.0.0.1/game", true);
        // Type 5 is shared with an empty link and must still report the same first value as the
        // others.
        AGPManager.eglsShare(host.game, 5, "Title", "Come and play", "", "", true);
        AGPManager.eglsShare(host.game, 6, "Title", "Come and play", "", "http://127.0.0.1/game", true);
        // The test waits for three entries before comparing, and the list comparison also checks
        // their order.
        host.await(() -> calls.size() >= 3);
        assertEquals(Arrays.asList("onHandleShare[0, 4, ]", "onHandleShare[0, 5, ]", "onHandleShare[0, 6, ]"), calls);
    }
}
