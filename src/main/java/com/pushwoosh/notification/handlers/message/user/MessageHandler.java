package com.pushwoosh.notification.handlers.message.user;

import com.pushwoosh.notification.PushMessage;

/**
 * A common interface for different types of user messages
 *
 * @see com.pushwoosh.notification.PushMessage
 */
@FunctionalInterface
public interface MessageHandler {
    /**
     * Unlike the system handler, this returns no result that could mark a message as fully
     * processed.
     */
    void handlePushMessage(PushMessage pushMessage);
}
