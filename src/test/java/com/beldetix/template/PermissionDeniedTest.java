/*
 * Checks that denying every runtime permission the game asks for ends the game before the SDK
 * answers init. The test calls launch() rather than start(), because start() grants the
 * permissions and then waits for the init message, which never comes on this path.
 */
package com.beldetix.template;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The player refuses a permission the game must have, for good: the game ends. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDeniedTest {

    @Test
    public void aDeniedNecessaryPermissionEndsTheGame() throws Exception {
        GameHost host = new GameHost().launch();
        // Each request that has been answered is kept here, so it is denied only once. The await
        // condition runs again after every pump, and an activity keeps returning its last request
        // even after it has been answered.
        Set<Object> answered = new HashSet<>();
        host.await(() -> {
            for (Activity activity : host.activities) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && answered.add(request)) {
                    // Every requested permission is answered as denied, with one entry for each
                    // requested name.
                    int[] denied = new int[request.requestedPermissions.length];
                    Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
                }
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) { // the game tells why it must close
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return host.game.isFinishing();
        });
        // No message with action 1000 reached the game, so init was never answered.
        assertTrue(GameHost.lastMessage(1000) == null);
    }
}
