/*
 * Fetches the current FCM token and sends it to the server through BaseController when it has not
 * been sent or has changed. The token arrives in an asynchronous completion listener, so
 * onHandleIntent returns before the check runs. A failed fetch or a thrown exception clears the
 * sent flag, so a later run tries again. The token that was sent is saved under DEVICE_TOKEN and
 * becomes the reference for the next comparison.
 */
package com.lanrozo;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lordato.data.controller.BaseController;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};


    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                SharedPreferenceManager.saveFlag(getBaseContext(), false, QuickstartPreferences.SENT_TOKEN_TO_SERVER);
                                Log.w(TAG, "Fetching FCM registration token failed: " + task.getException());
                                return;
                            }
                            final String token = task.getResult();
                            Log.i(TAG, "FCM Registration Token: " + token);

                            // A null or empty token is ignored without touching the sent flag.
                            if (token != null && !TextUtils.isEmpty(token)) {

                                // An empty stored token counts as no change. For example, with the
                                // flag set and stored token A, a fetched token B is sent. With the
                                // flag set and nothing stored, nothing is sent.
                                final String defaultToken = SharedPreferenceManager.getString(getBaseContext(), QuickstartPreferences.DEVICE_TOKEN);

                                // Send when not yet sent, or when the stored token has changed
                                if (!SharedPreferenceManager.getFlag(getBaseContext(), QuickstartPreferences.SENT_TOKEN_TO_SERVER)
                                        || !TextUtils.isEmpty(defaultToken) && !token.equals(defaultToken)) {
                                    sendRegistrationToServer(token);
                                }
                            }
                        }
                    }).addOnFailureListener(e -> e.printStackTrace());
        } catch (Exception e) {
            // Only errors thrown while starting the fetch land here. Failures of the task itself
            // go through the listeners above.
            com.lordato.utils.Log.d(TAG, "Failed to complete token refresh" + e);
            SharedPreferenceManager.saveFlag(getBaseContext(), false, QuickstartPreferences.SENT_TOKEN_TO_SERVER);
        }
    }

    private void sendRegistrationToServer(String token) {

        new BaseController().sendRegistrationToServer(getApplicationContext(), token);

        // The token is saved only after the controller call returns, so an exception there leaves
        // the previous stored token in place.
        SharedPreferenceManager.saveString(getBaseContext(), QuickstartPreferences.DEVICE_TOKEN, token);
    }
}
