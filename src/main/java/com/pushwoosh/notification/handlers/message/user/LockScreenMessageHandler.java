/*
 * Prefetches rich media for any push that names it and refreshes in-apps. Then, if notifications
 * are enabled, it handles lock-screen pushes: with the screen locked, the rich media is shown on a
 * background thread; otherwise its code and sound go to the lock-screen media storage.
 */
package com.pushwoosh.notification.handlers.message.user;

import android.os.AsyncTask;

import com.pushwoosh.SdkPlatform;
import com.pushwoosh.inapp.InAppModule;
import com.pushwoosh.inapp.view.resource.model.ResourceWrapper;
import com.pushwoosh.internal.utils.LockScreenUtils;
import com.pushwoosh.notification.PushBundleDataProvider;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.repository.RepositoryModule;
import com.pushwoosh.richmedia.RichMediaController;

class LockScreenMessageHandler extends NotificationMessageHandler {
    private void processPushHash(String pushHash) {
        InAppModule.getInAppRepository().prefetchRichMedia(pushHash);
        SdkPlatform.getInstance().getPushManager().updateInApps();
    }

    @Override
    protected void handleNotification(PushMessage pushMessage) {
        if (pushMessage.isLockScreen()) {
            String pushHash = PushBundleDataProvider.getRichMedia(pushMessage.toBundle());
            String sound = pushMessage.getSound();
            if (LockScreenUtils.isScreenLocked()) {
                ResourceWrapper richMedia = new ResourceWrapper.Builder()
                        .setCode(pushHash)
                        .setSound(sound)
                        .setLockScreen(true)
                        .build();
                // Guards against the builder returning null, in which case nothing is shown.
                if (richMedia == null) {
                    return;
                }
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting on the default serial queue.
                new ShowRichMediaTask(richMedia).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                RepositoryModule.getLockScreenMediaStorage().save(pushHash, sound);
            }
        }
    }

    @Override
    public void handlePushMessage(PushMessage pushMessage) {
        // The prefetch runs before the superclass checks whether notifications are enabled, so
        // rich media is fetched even when they are disabled.
        String pushHash = PushBundleDataProvider.getRichMedia(pushMessage.toBundle());
        if (pushHash != null) {
            processPushHash(pushHash);
        }

        super.handlePushMessage(pushMessage);
    }

    private static class ShowRichMediaTask extends AsyncTask<Void, Void, Void> {
        private final ResourceWrapper richMedia;

        public ShowRichMediaTask(ResourceWrapper richMedia) {
            this.richMedia = richMedia;
        }

        @Override
        protected Void doInBackground(Void... params) {
            RichMediaController richMediaManager = SdkPlatform.getInstance().getRichMediaController();
            // With no rich media controller, the task does nothing.
            if (richMediaManager != null) {
                richMediaManager.showResource(richMedia);
            }
            return null;
        }
    }
}
