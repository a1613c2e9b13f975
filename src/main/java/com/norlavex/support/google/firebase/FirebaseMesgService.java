/*
 * Turns Firebase Cloud Messaging callbacks into local behaviour. A refreshed token is logged,
 * stored in the FirebaseHelper singleton and handed to sendRegistrationToServer. A received
 * message that carries a notification block becomes a system notification. The notification takes
 * its accent color and its Android O channel from the application's manifest meta-data, with
 * bundled resources as the color fallback. It gets a tap action only when that meta-data exists.
 * Every notification is posted under id 0, so a new one replaces one still on screen.
 */
package com.norlavex.support.google.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.ResUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMesgService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        LogUtil.debug("FirebaseMesgService -> onNewToken():token = " + s);
        // The token is stored in the singleton before it is passed on for registration.
        FirebaseHelper.getInstance().setToken(s);
        sendRegistrationToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.debug("FirebaseMesgService -> onMessageReceived():from = " + remoteMessage.getFrom());
        // Data-only payloads are logged and nothing more; without a notification block below, no
        // notification is shown.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.debug("FirebaseMesgService -> onMessageReceived():data = " + remoteMessage.getData());
        }

        // getNotification() is null when the message has no notification block, so data messages
        // stop here.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String text = remoteMessage.getNotification().getBody();

            LogUtil.debug("FirebaseMesgService -> onMessageReceived():title = " + title);
            LogUtil.debug("FirebaseMesgService -> onMessageReceived():text = " + text);

            sendNotification(title, text);
        }
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String title, String msgBody) {
        // An icon of 0 makes the three-argument overload fall back to the bundled push icon.
        sendNotification(title, msgBody, 0);
    }

    private void sendNotification(String title, String msgBody, int icon) {
        // The application's meta-data, read once; an empty bundle when the manifest gives none.
        Bundle metaData = AppUtil.getAppMeta(this);
        // Without application meta-data, the notification is posted with no tap action (see the
        // check before the content intent is set).
        boolean empty = metaData.isEmpty();

        Intent activityIntent = AppUtil.getLaunchIntent(this, getPackageName());
        // FLAG_ONE_SHOT lets the pending intent fire once; it opens the app's launch activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_ONE_SHOT);

        String channelId;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A title or body that FormatUtil.isEmpty rejects is replaced by "", so the builder never
        // gets null text.
        title = FormatUtil.isEmpty(title) ? "" : title;
        msgBody = FormatUtil.isEmpty(msgBody) ? "" : msgBody;
        // Any icon id of 0 or below is replaced by the drawable resource named egls_push_icon,
        // looked up by name at runtime.
        icon = icon > 0 ? icon : ResUtil.getDrawableId(this, "egls_push_icon");
        // The meta-data int is used as a color resource id, because it is resolved through
        // getColor below; 0 means the key is absent and selects the bundled support_egls color.
        int iconColor = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);
        iconColor = iconColor == 0 ? ResUtil.getColorId(this, "support_egls") : iconColor;

        // getColor turns the resource id into a packed ARGB int.
        int color = getResources().getColor(iconColor);
        // setColor splits that int into its alpha, red, green and blue bytes and rebuilds the same
        // color, e.g. 0xFF3366CC gives 255, 0x33, 0x66, 0xCC.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msgBody)
                .setColor(Color.argb((color & 0xFF000000) >>> 24, (color & 0x00FF0000) >> 16, (color & 0x0000FF00) >> 8, (color & 0x000000FF)))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        if (!empty)
            notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Older versions post without one, and the channel
        // meta-data is then never read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = metaData.getString("com.google.firebase.messaging.default_notification_channel_id", "");
            // A channel is created, and the notification posted on it, only if meta-data names
            // one. The id doubles as the user-visible channel name.
            if (!FormatUtil.isEmpty(channelId)) {
                NotificationChannel channelEgls = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channelEgls);
                notificationBuilder.setChannelId(channelId);
            }
        }
        // The fixed id 0 makes each call replace the previous notification instead of stacking
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
