/*
 * Android service that owns the lifetime of the shared MyXMPP chat connection and turns start
 * intents into connect, disconnect and notification actions. onCreate picks the MyXMPP instance,
 * preferring the static one set by forceStartComand, and registers its network listener for
 * connectivity broadcasts. onDestroy unregisters that listener, sends an unavailable presence and
 * disconnects. onStartCommand acts only when a stored MSISDN and chat password exist. It then
 * dispatches on the intent: credential intents connect or disconnect, dismiss intents clear a
 * user's notification, and inline-reply intents send the typed reply, connecting first when there
 * is no live connection. forceStartComand repeats the credential branch statically, for callers
 * that have no service instance.
 */
package com.zalvevio.xmpp;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;

public class ConnectXmpp extends Service {

    /**
     * Instance this service works on; it is replaced by staticXmpp whenever forceStartComand has
     * set one, so both paths drive the same object.
     */
    private MyXMPP xmpp;
    /**
     * Set only by forceStartComand; lets the static path and later service callbacks share one
     * MyXMPP.
     */
    private static MyXMPP staticXmpp;
    /**
     * Credentials from the last credential intent; the connect-if-needed branch reuses them, and
     * the inline-reply branch overwrites them from preferences.
     */
    private String userName, passWord;
    /**
     * Set true in onDestroy and back to false whenever a connect branch runs; it is static, so it
     * can be read without a service instance.
     */
    public static boolean isServiceDestroyed = false;

    @Override
    public void onCreate() {
        // Prefers the instance forceStartComand already created, so a later service start works on
        // that same object.
        if (staticXmpp == null)
            xmpp = MyXMPP.getInstance(this);
        else
            xmpp = staticXmpp;
        // Built here because onStartCommand, which always runs after onCreate, reads preferences
        // immediately.
        PreferencesHandler.buildInstance(getApplicationContext());

        // onDestroy passes xmpp.getNetworkListener() to unregisterReceiver; if that is not the
        // receiver registered here, the unregister call throws.
        registerReceiver(xmpp.getNetworkListener(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The LocalBinder holds this service only weakly, so a bound client's getService returns
        // null once the service has been collected.
        ChatLogs.showErrorLog("XmppConnectionsCheck", "IN OnBind of connect Xmpp !!!!");
        return new LocalBinder<ConnectXmpp>(this);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        // Without both a stored MSISDN and a chat password nothing happens, although the service
        // still returns START_STICKY.
        if (!PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn).isEmpty() && !PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.chatPassword).isEmpty()) {
            // Adopts the static instance if forceStartComand created one after onCreate ran.
            if (staticXmpp != null) {
                xmpp = staticXmpp;
            }
            // If the API password is empty, a credential intent skips this branch and is tested
            // against the dismiss and reply branches instead.
            if (i != null && i.hasExtra("SelfJID") && i.hasExtra("SelfPassword") && !PreferencesHandler
                    .getStringPreferences(ChatApplicationConstants.apiPassword).isEmpty()) {

                // A missing or empty action value ends handling of the credential intent without
                // any action.
                if (!TextUtils.isEmpty(i.getStringExtra(""))) {
                    String type = i.getStringExtra("");
                    userName = i.getStringExtra("SelfJID");
                    passWord = i.getStringExtra("SelfPassword");

                    // Disconnect: saves the notifications map before closing the connection, then
                    // stops the service; stopSelf runs even with no live connection, but only when
                    // xmpp is non-null.
                    if (type.equalsIgnoreCase("d")) {
                        if (xmpp != null) {
                            if (MyXMPP.connection != null && xmpp.connectionListener != null) {

                                MyXMPP.getInstance(getApplicationContext()).saveNotificationsMap();
                                xmpp.disconnectConnection(MyXMPP.connection, xmpp.connectionListener);
                                // Only a hint to the runtime; a collection is not guaranteed.
                                System.gc();
                            }
                            stopSelf();
                        }
                    } else if (type.equalsIgnoreCase("t")) {
                        // Forced connect: initializes with the intent's credentials and connects
                        // whatever the current requested state is.
                        isServiceDestroyed = false;
                        if (xmpp == null) {
                            xmpp = MyXMPP.getInstance(this);
                        }
                        xmpp.init(ConnectXmpp.this, userName, passWord);
                        xmpp.connectConnection();
                    } else {
                        // Any other action connects only when the requested state is DISCONNECTED
                        // or OFFLINE, so repeated starts while connected change nothing.
                        isServiceDestroyed = false;
                        ChatLogs.showErrorLog("XmppConnectionsCheck", "On start Service Connect Xmpp Intent Not Null");
                        if (xmpp != null) {
                            ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP object is not null");
                            ChatLogs.showErrorLog("XmppConnectionsCheck", "" + xmpp.mRequestedState);

                            if (xmpp.mRequestedState == ChatConnectionState.DISCONNECTED || xmpp.mRequestedState
                                    == ChatConnectionState.OFFLINE) {

                                ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP is Disconeected or offline");
                                // An initialized instance just reconnects; otherwise init with the
                                // intent's credentials has to come first.
                                if (xmpp.isInitialized) {
                                    ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP is Initialized and now connecting");
                                    if (xmpp.mRequestedState == ChatConnectionState.CONNECTING)
                                        ChatLogs.showErrorLog("XmppConnectionsCheck", "Connecting State");
                                    else {
                                        ChatLogs.showErrorLog("XmppConnectionsCheck", "Connect Connection Called");
                                        xmpp.connectConnection();
                                    }
                                } else {
                                    // init precedes connectConnection here, as in every other
                                    // connect branch.
                                    xmpp.init(ConnectXmpp.this, userName, passWord);
                                    xmpp.connectConnection();
                                }
                            }
                        } else {
                            ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP is Initializing again from server");
                            xmpp.init(ConnectXmpp.this, userName, passWord);
                            xmpp.connectConnection();

                        }
                    }
                }
            } else if (i != null && i.hasExtra("dismiss") && i.getBooleanExtra("dismiss", false) && RemoteInput.getResultsFromIntent(i) == null) {

                // Reached only when the dismiss flag is true and the intent carries no RemoteInput
                // results; clears the notification for the user id in the extras.
                String userId = i.getStringExtra("userId");
                MyXMPP.getInstance(xmpp.context).clearNotification(userId);

            } else if (i != null && RemoteInput.getResultsFromIntent(i) != null && RemoteInput.getResultsFromIntent(i).containsKey("key_reply")) {

                // Inline reply: the typed text comes from the RemoteInput results under key_reply.
                if (xmpp != null) {

                    // If connection already exists, send reply directly
                    if (MyXMPP.connection != null && MyXMPP.connection.isConnected()) {
                        String toJid = i.getStringExtra("userId") + "@" + QChatSDK.getChatDomain();

                        String message = RemoteInput.getResultsFromIntent(i).getString("key_reply");
                        // Sends immediately over the live connection, then hands the same JID and
                        // text to addReplyToNotification and sendNotification.
                        MyXMPP.sendMessage("0", getApplicationContext(), toJid, RemoteInput.getResultsFromIntent(i).getString("key_reply"), "", "Text", "", "", "", "", "", null);

                        xmpp.addReplyToNotification(toJid, message);
                        xmpp.sendNotification(getApplicationContext(), toJid, message, false, true, "");

                    } else {
                        // No live connection, so the reply has to wait until a new connection is
                        // established.
                        isServiceDestroyed = false;
                        if (xmpp == null) {
                            xmpp = MyXMPP.getInstance(this);
                        }

                        // The outer check already ensures a non-empty MSISDN, so this branch
                        // always refreshes the credentials from preferences and mirrors them into
                        // SettingsChatApp.
                        if (!PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn).isEmpty()) {
                            userName = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn);
                            passWord = PreferencesHandler.getStringPreferences(ChatApplicationConstants.chatPassword);
                            SettingsChatApp.UserMSISDN = userName;
                            SettingsChatApp.UserChatPassword = passWord;
                        }

                        // init runs before connecting; toJid and message are captured now because
                        // the callback runs later.
                        xmpp.init(ConnectXmpp.this, userName, passWord);
                        String toJid = i.getStringExtra("userId") + "@" + QChatSDK.getChatDomain();
                        String message = RemoteInput.getResultsFromIntent(i).getString("key_reply");
                        // Send the reply once the connection is established
                        xmpp.connectConnection(() -> new Thread(() -> {
                            // The callback passed to connectConnection starts its own thread for
                            // the network work; any exception is only logged, and the reply is not
                            // retried.
                            try {
                                // Runs before sendMessage; if it throws, the reply is not sent.
                                XmppUtils.setServerTime(MyXMPP.connection);

                                MyXMPP.sendMessage("0", getApplicationContext(), toJid, message, "", "Text", "", "", "", "", "", null);

                                xmpp.addReplyToNotification(toJid, message);
                                xmpp.sendNotification(getApplicationContext(), toJid, message, false, true, "");

                            } catch (Exception e) {
                                ChatLogs.showErrorLog("XmppConnectionsCheck", "Inline reply send failed: " + e);
                            }
                        }).start());
                    }


                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart may
        // deliver a null intent, which skips every intent branch above.
        return START_STICKY;
    }

    /**
     * Replaces the notification with the given id by a small chat notification, but only when the
     * intent carries a non-null key_reply result; otherwise it does nothing.
     */
    private void processInlineReply(Intent intent, int notificationId) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            CharSequence replyText = remoteInput.getCharSequence("key_reply");
            if (replyText != null) {
                String textMessage = replyText.toString();

                NotificationCompat.Builder updatedNotification = new
                        NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentText("Inline Reply received");

                // Optionally update the Notification after the response
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, updatedNotification.build());
            }
        }
    }

    /**
     * Static version of the credential branch of onStartCommand, working on staticXmpp with the
     * given context. Unlike onStartCommand, the disconnect action stops no service, and dismiss
     * and reply intents are ignored.
     */
    public static void forceStartComand(Intent i, Context context) {
        // Creating staticXmpp here also makes a later onCreate or onStartCommand adopt it.
        if (staticXmpp == null) {
            staticXmpp = MyXMPP.getInstance(context);
        }

        if (!PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn).isEmpty() && !PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.chatPassword).isEmpty()) {

            if (i != null && i.hasExtra("SelfJID") && i.hasExtra("SelfPassword") && !PreferencesHandler
                    .getStringPreferences(ChatApplicationConstants.apiPassword).isEmpty()) {

                if (!TextUtils.isEmpty(i.getStringExtra(""))) {
                    String type = i.getStringExtra("");
                    // Locals instead of the instance fields, which a static method cannot reach.
                    final String userName = i.getStringExtra("SelfJID");
                    final String passWord = i.getStringExtra("SelfPassword");

                    // As in onStartCommand, notifications are saved before the connection is
                    // closed.
                    if (type.equalsIgnoreCase("d")) {
                        if (staticXmpp != null) {
                            if (MyXMPP.connection != null && staticXmpp.connectionListener != null) {

                                MyXMPP.getInstance(context).saveNotificationsMap();
                                staticXmpp.disconnectConnection(MyXMPP.connection, staticXmpp.connectionListener);
                                System.gc();
                            }
                        }
                    } else if (type.equalsIgnoreCase("t")) {
                        isServiceDestroyed = false;
                        if (staticXmpp == null) {
                            staticXmpp = MyXMPP.getInstance(context);
                        }
                        staticXmpp.init(context, userName, passWord);
                        staticXmpp.connectConnection();
                    } else {
                        isServiceDestroyed = false;
                        ChatLogs.showErrorLog("XmppConnectionsCheck", "On start Service Connect Xmpp Intent Not Null");
                        if (staticXmpp != null) {
                            ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP object is not null");
                            ChatLogs.showErrorLog("XmppConnectionsCheck", "" + staticXmpp.mRequestedState);

                            // Connects only from DISCONNECTED or OFFLINE, so repeated calls do not
                            // restart a connection that is already up.
                            if (staticXmpp.mRequestedState == ChatConnectionState.DISCONNECTED
                                    || staticXmpp.mRequestedState == ChatConnectionState.OFFLINE) {

                                ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP is Disconeected or offline");
                                if (staticXmpp.isInitialized) {
                                    ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP is Initialized and now connecting");
                                    if (staticXmpp.mRequestedState == ChatConnectionState.CONNECTING)
                                        ChatLogs.showErrorLog("XmppConnectionsCheck", "Connecting State");
                                    else {
                                        ChatLogs.showErrorLog("XmppConnectionsCheck", "Connect Connection Called");
                                        staticXmpp.connectConnection();
                                    }
                                } else {
                                    staticXmpp.init(context, userName, passWord);
                                    staticXmpp.connectConnection();
                                }
                            }
                        } else {
                            ChatLogs.showErrorLog("XmppConnectionsCheck", "XMPP is Initializing again from server");
                            staticXmpp.init(context, userName, passWord);
                            staticXmpp.connectConnection();

                        }
                    }
                }
            }
        }
    }



    @Override
    public void onDestroy() {
        // Notifications are saved before the flag is set and the connection is closed.
        MyXMPP.getInstance(getApplicationContext()).saveNotificationsMap();
        // Set before disconnecting, so it already reads true while the connection closes.
        isServiceDestroyed = true;
        if (xmpp != null) {
            // Holds this instance's monitor during the unregister and disconnect, so they do not
            // interleave with other code synchronized on the same MyXMPP.
            synchronized (xmpp) {
                // Undoes the registerReceiver call in onCreate.
                unregisterReceiver(xmpp.getNetworkListener());
                if (xmpp != null) {
                    // The unavailable presence goes out before the disconnect, while the
                    // connection may still be open.
                    MyXMPP.SendUnavailablePacket();
                    if (MyXMPP.connection != null && xmpp.connectionListener != null) {
                        xmpp.disconnectConnection(MyXMPP.connection, xmpp.connectionListener);
                        System.gc();
                    }
                }
                ChatLogs.showErrorLog("destroyed", "destroyed");
            }
        }
        super.onDestroy();
    }
}
