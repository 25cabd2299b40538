/*
 * Stamps each incoming push with its receive time and also broadcasts silent pushes to the app. It
 * always returns false, so it never claims a message and later handlers still run.
 */
package com.pushwoosh.notification.handlers.message.system;

import android.content.Intent;
import android.os.Bundle;

import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.internal.platform.utils.TimeUtils;
import com.pushwoosh.internal.specific.DeviceSpecificProvider;
import com.pushwoosh.notification.PushBundleDataProvider;

class SilentPushHandler implements MessageSystemHandler {
    @Override
    public boolean preHandleMessage(Bundle pushBundle) {
        if(PushBundleDataProvider.isSilent(pushBundle)) {
            sendSilentPushBroadcast(pushBundle);
        }

        PushBundleDataProvider.setReceivedTime(pushBundle, TimeUtils.currentTime());
        return false;
    }

    private void sendSilentPushBroadcast(Bundle pushBundle) {
        String packageName = AndroidPlatformModule.getAppInfoProvider().getPackageName();
        Intent intent = new Intent();
        // The action is scoped by the app's package name, and the permission from the
        // device-specific provider limits which receivers get the broadcast.
        intent.setAction(packageName + ".action.SILENT_PUSH_RECEIVE");
        intent.putExtras(pushBundle);
        // Besides the bundle extras, the whole push is also sent as one JSON string.
        intent.putExtra("pw_data_json_string", PushBundleDataProvider.asJson(pushBundle).toString());
        String permission = DeviceSpecificProvider.getInstance().permission(packageName);
        AndroidPlatformModule.getReceiverProvider().sendBroadcast(intent, permission);
    }
}
