/*
 * Registers four notification channels when constructed: prayer, media, chat, and a general
 * channel whose id comes from a string resource. Each one goes through createChannel. That method
 * acts only on Android 8.0 (API 26) and later, where channels exist, and gives every channel the
 * same low importance, green light and public lockscreen visibility.
 */
package com.lanrozo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.lordato.view.R;

public class CreateNotificationChannel {

    public static final String MESSAGE_CHANNEL = "sp_message_channel";
    public static final String NAMAZ_CHANNEL = "sp_namaz_channel";
    public static final String MEDIA_CHANNEL = "SP_MEDIA_CHANNEL";

    public CreateNotificationChannel(Context context) {
        createChannel(context, NAMAZ_CHANNEL, "Prayer Alerts");
        createChannel(context, MEDIA_CHANNEL, "Media Notifications");
        createChannel(context, context.getString(R.string.default_notification_channel_id), "General Notifications");
        createChannel(context, MESSAGE_CHANNEL, "Chat Notifications");
    }

    /**
     * Any exception is swallowed, so a failure on one channel does not stop the constructor from
     * creating the remaining ones.
     */
    private void createChannel(Context context, String channelId, String channelName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Low importance shows notifications on these channels without sound.
                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Creating a channel whose id already exists does not reset its importance, so
                // constructing this class again does not duplicate channels.
                notificationManager.createNotificationChannel(mChannel);
            }

        } catch (Exception e) {

        }
    }
}
