package com.pushwoosh.notification.handlers.message.system;

import android.os.Bundle;

/**
 * A common interface for different types of system messages
 *
 * @see com.pushwoosh.notification.PushMessage
 */
@FunctionalInterface
public interface MessageSystemHandler {
    /**
     * Is called right after receiving the message, allowing to process data in the pushMessage
     *
     * @param bundle content of received message
     * @return {@code true} if message is completely processed and shouldn't be processed further
     */
    boolean preHandleMessage(Bundle bundle);
}
