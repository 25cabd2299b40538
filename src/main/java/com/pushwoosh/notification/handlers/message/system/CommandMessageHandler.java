package com.pushwoosh.notification.handlers.message.system;

import android.os.Bundle;

import com.pushwoosh.notification.PushBundleDataProvider;

/**
 * Gate for command pushes. Non-command pushes return false, so subclasses only ever see bundles
 * flagged as commands.
 */
abstract class CommandMessageHandler implements MessageSystemHandler {

    /**
     * Declared final so subclasses cannot bypass the command check.
     */
    @Override
    public final boolean preHandleMessage(Bundle pushBundle) {
        if (PushBundleDataProvider.isCommand(pushBundle)) {
            String command = PushBundleDataProvider.getCommand(pushBundle);
            return handleCommand(pushBundle, command);
        }
        return false;
    }

    /**
     * Handles the processing of the received command.
     * The handleCommand method is not invoked if the push isn't a command request.
     *
     * @param pushBundle - pushBundle
     * @param command - command
     * @return {@code true} if command is completely processed and shouldn't be processed further
     */
    protected abstract boolean handleCommand(Bundle pushBundle, String command);
}
