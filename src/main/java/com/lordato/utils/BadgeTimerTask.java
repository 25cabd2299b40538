/*
 * Timer job that, while a user token is stored and the app is visible, requests a feeds badge
 * update.
 */
package com.lordato.utils;

import android.text.TextUtils;

import com.lordato.application.AppLifecycleObserver;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.controller.ReviewController;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import java.util.TimerTask;

public class BadgeTimerTask extends TimerTask {
    /**
     * Set on each run and cleared on cancel; it is only logged.
     */
    private boolean isStarted = false;

    @Override
    public void run() {
        isStarted = true;
        String token = SharedPreferenceUserProfile.getUserToken(EndorsementApplication.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(token)) {
            if (AppLifecycleObserver.isApplicationVisible) {
                // A fresh controller with no listener is made for every tick.
                ReviewController controller = new ReviewController(EndorsementApplication.getInstance().getApplicationContext(), null);
                controller.getFeedsBadgeUpdate();
            }
        }

    }

    @Override
    public boolean cancel() {
        isStarted = false;
        Log.e("TAG", "timer task cancel: " + isStarted);
        return super.cancel();
    }
}
