/*
 * Starts the game twice in one test. The first start shows the permission explanation with the
 * game's added line, answers init with state 0, registers the platform's event receiver and logs
 * in a guest. The second start skips the explanation and loads that guest again from what was
 * saved.
 */
package com.beldetix.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.activities.EglsPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunExplainsPermissionsInTheGamesWordsAndALaterStartLoadsTheSavedAccount() throws Exception {
        // The line is added before start(), because the explanation screen opens during launch.
        AGPManager.addPermissionContent("Your phone state keeps your account safe.");
        GameHost first = new GameHost().start();
        // get() throws when no explanation screen was opened, so this line also checks that one
        // appeared.
        Activity explained = first.activities.stream().filter(activity -> activity instanceof EglsPermissionActivity).findFirst().get();
        assertTrue(GameHost.viewsIn(explained.getWindow().getDecorView()).stream().anyMatch(view -> view instanceof TextView
                && ((TextView) view).getText().toString().contains("Your phone state keeps your account safe.")));
        String init = GameHost.lastMessage(1000);
        assertTrue(init, init.contains("\"state\":0"));
        assertTrue(init, init.contains("eglsAppId"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver.getClass().getName().endsWith("PlatformManager$EventReceiver")));
        // An empty account type logs in a guest; the account loaded below must have type "0" and
        // the same uid.
        first.loginLightly("");
        AccountInfo saved = PlatformManager.getInstance().getSavedAccount();

        GameHost later = new GameHost().start();
        assertFalse(later.activities.stream().anyMatch(activity -> activity instanceof EglsPermissionActivity));
        AccountInfo loaded = PlatformManager.getInstance().getSavedAccount();
        // A different object with the same uid shows that the second start read the account again
        // rather than keeping the first instance.
        assertNotSame(saved, loaded);
        assertEquals("0", loaded.getAccountType());
        assertEquals(saved.getEglsUid(), loaded.getEglsUid());
    }
}
