/*
 * Feeds RemoteMessage objects straight to a FirebaseMesgService that Robolectric sets up, then
 * inspects the shadow NotificationManager. A data-only message posts nothing. A message with a
 * title and body posts one notification on channel egls_push whose content intent starts an
 * activity. The last message is sent after the meta-data is cleared, and it must still be shown.
 */
package com.norlavex.support.google.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message reaches the app's messaging service: one with a notification part shows it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aNotificationIsShownAndADataOnlyMessageIsNot() {
        FirebaseMesgService service = Robolectric.setupService(FirebaseMesgService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // The two trailing nulls take the places where the later messages pass their title and
        // body, so this message carries data only.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), null, null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Event", "The boss is back"));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Event", shadowOf(notification).getContentTitle().toString());
        assertEquals("The boss is back", shadowOf(notification).getContentText().toString());
        assertEquals("egls_push", notification.getChannelId()); // the channel that the manifest names
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent()); // a tap opens the game

        // an app whose manifest gives no meta-data still shows the message
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = null;
        // Both copies of the meta-data are cleared: the application's ApplicationInfo and the one
        // the shadow package manager holds for this package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Event", "Double gold today"));
        // Index 0 must hold the text of the message sent after the meta-data was cleared.
        assertEquals("Double gold today", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }
}
