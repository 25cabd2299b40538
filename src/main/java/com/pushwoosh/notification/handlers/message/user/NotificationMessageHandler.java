/*
 * Base for user message handlers that act only when the notification-enabled preference is true.
 * Subclasses do their work in handleNotification, which is skipped otherwise.
 */
package com.pushwoosh.notification.handlers.message.user;

import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.repository.NotificationPrefs;
import com.pushwoosh.repository.RepositoryModule;

/**
 * Base handler that passes messages on for display only when notifications are enabled
 */
public abstract class NotificationMessageHandler implements MessageHandler {
    private final NotificationPrefs notificationPreferences;

    public NotificationMessageHandler() {
        this.notificationPreferences = RepositoryModule.getNotificationPreferences();
    }

    protected abstract void handleNotification(PushMessage pushMessage);

    @Override
    public void handlePushMessage(PushMessage pushMessage) {
        // The flag is read again for every message, so a change applies to the next push.
        if (!notificationPreferences.notificationEnabled().get()) {
            return;
        }

        handleNotification(pushMessage);
    }
}
