/*
 * Builds a notification for each non-silent push with a factory chosen from preferences, then
 * posts it under a tag and id with a broadcast PendingIntent. Afterwards it records the tag, may
 * reset the badge, appends the push to history and sends a NotificationCreatedEvent. Ids come from
 * a stored counter that all instances update under one static lock, and the base class checks that
 * notifications are enabled first.
 */
package com.pushwoosh.notification.handlers.message.user;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pushwoosh.internal.event.EventBus;
import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.internal.utils.BadgeUtils;
import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.notification.NotificationFactory;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.PushwooshNotificationFactory;
import com.pushwoosh.repository.NotificationPrefs;
import com.pushwoosh.repository.NotificationTagsStorage;
import com.pushwoosh.repository.RepositoryModule;

class NotificationDisplayHandler extends NotificationMessageHandler {
    /**
     * Static, so every instance serializes the read, increment and write of the stored message id.
     */
    private static final Object lock = new Object();
    private final NotificationPrefs preferences;
    private final NotificationFactory notificationFactory;

    NotificationDisplayHandler() {
        preferences = RepositoryModule.getNotificationPreferences();
        notificationFactory = createNotificationFactory();
    }

    /**
     * Tagged pushes always get id 0, because the tag plus id already tells them apart. Untagged
     * pushes get the stored id; in multi mode it is incremented and saved first, so a stored 4
     * yields 5 and 5 is stored. Outside multi mode the id repeats, so each new untagged
     * notification replaces the last.
     */
    private int nextNotificationId(String tag) {
        int notificationId = 0;
        //No need to increment notification id for notification with specified tag.
        // They already will be uniq. Only default tag with null should have unique id
        if (TextUtils.isEmpty(tag)) {
            synchronized (lock) {
                notificationId = preferences.messageId().get();

                if (preferences.multiMode().get()) {
                    notificationId++;

                    preferences.messageId().set(notificationId);
                }

            }
        }
        return notificationId;
    }

    private void resetBadgeIfNeeded() {
        if (RepositoryModule.getNotificationPreferences().resetBadgeOnNotification().get()) {
            BadgeUtils.resetBadge();
        }
    }

    private void showNotification(Notification notification, Intent intent, PushMessage message) {
        Context context = AndroidPlatformModule.getApplicationContext();
        if (context == null) {
            PWLog.error("Incorrect state of app. Context is null");
            return;
        }

        String tag = message.getTag();
        int id = nextNotificationId(tag);

        // The id doubles as the request code, and FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent with that code, so a tap delivers this message's intent.
        notification.contentIntent = PendingIntent.getBroadcast(
                context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The tag is saved before posting, so it stays recorded even when no notification manager
        // is available and nothing is shown.
        saveNotificationTag(intent, tag, id);

        NotificationManager nm = AndroidPlatformModule.getManagerProvider().getNotificationManager();
        if (nm == null) {
            return;
        }

        nm.notify(tag, id, notification);

        resetBadgeIfNeeded();

        addToHistory(message);

        EventBus.sendEvent(new NotificationCreatedEvent(id, tag, message));
    }

    private void saveNotificationTag(Intent intent, String tag, int id) {
        NotificationTagsStorage notificationTags = RepositoryModule.getNotificationTags();
        notificationTags.putTag(id, tag);

        if (intent.hasExtra("local_push_id")) {
            // For a local push, its local id is also mapped to the posted id and tag.
            notificationTags.putLocalTag(intent.getIntExtra("local_push_id", 0), id, tag);
        }
    }

    private void addToHistory(PushMessage message) {
        String jsonString = message.toJson().toString();
        preferences.pushHistory().add(jsonString);
    }

    /**
     * If the configured class can't be instantiated, the error is logged and the default factory
     * is used.
     */
    private NotificationFactory createNotificationFactory() {
        try {
            Class<?> factoryClass = preferences.notificationFactory().get();
            if (factoryClass != null) {
                return (NotificationFactory) factoryClass.newInstance();
            }
        } catch (Exception ignored) {
            PWLog.exception(ignored);
        }
        return new PushwooshNotificationFactory();
    }

    @Override
    protected void handleNotification(PushMessage message) {
        if (message.isSilent()) {
            return;
        }
        
        Notification notification = notificationFactory.onGenerateNotification(message);
        if (notification == null) {
            return;
        }

        Intent intent = notificationFactory.getNotificationIntent(message);
        showNotification(notification, intent, message);
    }
}
