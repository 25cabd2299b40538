/*
 * Claims a push as fully handled whenever its bundle is not processable, so no further processing
 * follows.
 */
package com.pushwoosh.notification.handlers.message.system;

import android.os.Bundle;

import com.pushwoosh.notification.PushBundleDataProvider;

class InvertedSystemHandler implements MessageSystemHandler {
    @Override
    public boolean preHandleMessage(Bundle pushBundle) {
        return !PushBundleDataProvider.isProcessable(pushBundle);
    }
}
