/*
 * Handles Firebase Cloud Messaging data messages and token refreshes. A message carrying gs_data
 * is ignored. A NEW_IM message only starts or wakes the shared XMPP chat connection. Any other
 * message is turned into a NotifyPayloadModel and passed to NotificationHandler. A new token
 * clears the sent flag and is registered at once only while the XMPP connection is connected and
 * authenticated.
 */
package com.lanrozo;

import com.zalvevio.session.viewmodel.SessionsRepository;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.xmpp.MyXMPP;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.db.NotifyPayloadModel;
import com.lordato.handlers.NotificationHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            Log.d(TAG, "From: " + message.getFrom());
            Log.d(TAG, "Message: " + message.getData().toString());
            Log.d(TAG, "alert: " + message.getData().get("alert"));

            // This check runs first, so a gs_data message never reaches the chat or notification
            // paths, even if it also has a message_category.
            if (message.getData().containsKey("gs_data")) return;

            if (message.getData() != null && message.getData().containsKey("message_category") && message.getData().get("message_category").equals("NEW_IM")) {
                // When the stored apiPassword is empty, no connection work happens. Either way the
                // method returns below, so a NEW_IM message never produces a notification here.
                if (!PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword).isEmpty()) {
                    if (MyXMPP.connection == null) {
                        EndorsementApplication.initiateChat(EndorsementApplication.getInstance().getApplicationContext());
                    } else if (MyXMPP.connection != null && !MyXMPP.connection.isConnected() && !MyXMPP.connection.isAuthenticated()) {
                        notifyReconnection();
                    }
                }
                return;
            }

            // The data map is converted to JSON and back so that Gson fills the NotifyPayloadModel
            // fields from matching keys.
            final String notifyObject = new Gson().toJson(message.getData());
            NotifyPayloadModel notifyPayload = new Gson().fromJson(notifyObject, NotifyPayloadModel.class);
            NotificationHandler.getInstance(getBaseContext()).processNotification(notifyPayload);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyReconnection() {
        // The reconnect runs on a new thread, so the message callback returns without waiting for
        // it.
        new Thread(() -> MyXMPP.connection.notifyReconnection()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Clearing this flag makes RegistrationIntentService treat the token as unsent the next
        // time it runs, even if the immediate registration below is skipped.
        SharedPreferenceManager.saveFlag(getBaseContext(), false, "sentTokenToServer");
        if (MyXMPP.connection != null && MyXMPP.connection.isConnected() && MyXMPP.connection.isAuthenticated()){
            SessionsRepository.getInstance().registerPushToken(EndorsementApplication.getInstance().getApplicationContext(),token);
        }
    }
}
