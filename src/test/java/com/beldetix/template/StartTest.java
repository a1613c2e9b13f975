package com.beldetix.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    public void firstRunExplainsPermissionsAndALaterStartLoadsTheSavedAccount() throws Exception {
        GameHost first = new GameHost().start();
        assertTrue(first.activities.stream().anyMatch(activity -> activity instanceof EglsPermissionActivity));
        String init = GameHost.lastMessage(1000);
        assertTrue(init, init.contains("\"state\":0"));
        assertTrue(init, init.contains("eglsAppId"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver.getClass().getName().endsWith("PlatformManager$EventReceiver")));
        first.loginLightly("");
        AccountInfo saved = PlatformManager.getInstance().getSavedAccount();

        GameHost later = new GameHost().start();
        assertFalse(later.activities.stream().anyMatch(activity -> activity instanceof EglsPermissionActivity));
        AccountInfo loaded = PlatformManager.getInstance().getSavedAccount();
        assertNotSame(saved, loaded);
        assertEquals("0", loaded.getAccountType());
        assertEquals(saved.getEglsUid(), loaded.getEglsUid());
    }
}
