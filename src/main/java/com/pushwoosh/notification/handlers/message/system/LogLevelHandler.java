/*
 * Handles the setLogLevel command by storing the log level carried in the push into the
 * registration preferences.
 */
package com.pushwoosh.notification.handlers.message.system;

import android.os.Bundle;
import android.text.TextUtils;

import com.pushwoosh.notification.PushBundleDataProvider;
import com.pushwoosh.repository.RegistrationPrefs;
import com.pushwoosh.repository.RepositoryModule;

class LogLevelHandler extends CommandMessageHandler {
    private final RegistrationPrefs repository;

    LogLevelHandler() {
        // The preferences are fetched once at construction, so the repository module must be ready
        // before this handler is created.
        repository = RepositoryModule.getRegistrationPreferences();
    }

    @Override
    protected boolean handleCommand(Bundle pushBundle, String command) {
        if (TextUtils.equals("setLogLevel", command)) {
            String logLevel = PushBundleDataProvider.getLogLevel(pushBundle);
            repository.logLevel().set(logLevel);
            return true;
        }
        return false;
    }
}
