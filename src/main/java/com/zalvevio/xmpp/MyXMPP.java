/*
 * Keeps one process-wide XMPP client for the signed-in user and routes all chat traffic through
 * it. init builds the Smack connection and registers its listeners; connectConnection then
 * connects and logs in on a worker thread, and the authenticated callback rejoins the stored
 * groups and runs the waiting onConnected callback. The outgoing-stanza methods are static and act
 * on the shared static connection, and sendMessage writes each message to the chat and recent
 * tables before anything goes out. Incoming message and presence stanzas arrive on Smack's async
 * listeners, update the same tables and are announced through local broadcasts. Notification lines
 * per chat live in a map that the constructor loads from preferences and saveNotificationsMap
 * writes back, while badge counts are recounted from the recent table and posted on EventBus.
 */
package com.zalvevio.xmpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.messenger.chat.BatchCountChat;
import com.zalvevio.messenger.chat.MessageBatchCount;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.Constants;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xdata.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat SDK's XMPP client (Smack 4.1): one connection for the signed-in user. It sends one-to-one
 * and group (MUC) messages with their customInfo extension, stores sent and received messages in the
 * chat database (WClanDatabaseProvider), keeps delivery/read receipts, typing and presence, posts the
 * local broadcasts the chat screens listen to ("receiveMsg", "deliverMsg", "Typing", "Presence",
 * "chatstatus"), shows message notifications and answers MessageBatchCount with the badge counts.
 */
public class MyXMPP {

    private static final String TAG = "MyXMPP";
    /**
     * Element name and namespace of the extension that carries the message type, send time, media
     * URL, caption, group title and coordinates beside the body; storeReceivedMessage looks it up
     * by the same pair, so both sides must use these exact strings.
     */
    private static final String CUSTOM_INFO = "customInfo", CUSTOM_INFO_NS = "urn:xmpp:customInfo";
    /**
     * NOTIFICATIONS_KEY is the preference holding the notification lines as JSON; CHANNEL_ID is
     * the notification channel created from API 26 on.
     */
    private static final String NOTIFICATIONS_KEY = "notificationsMap", CHANNEL_ID = "chat_messages";

    /**
     * Static so the static send helpers can use it without an instance; every init call replaces
     * it with a new object, and connectConnection works on the object current at the moment it is
     * called.
     */
    public static XMPPTCPConnectionWrapper connection;
    private static MyXMPP instance;

    public Context context;
    public boolean isInitialized;
    /**
     * Connection phase, written by the connect and disconnect methods and by
     * ChatConnectionListener callbacks on Smack threads; the network receiver reads it so it does
     * not start a second connect while one is CONNECTING.
     */
    public ChatConnectionState mRequestedState = ChatConnectionState.OFFLINE;
    public ConnectionListener connectionListener;
    private String userName, passWord;
    /**
     * Callback waiting for the next successful login; both the connect thread and the
     * authenticated callback read it and set it to null before running it.
     */
    private Runnable onConnected;
    /**
     * Lines shown in each chat's inbox notification, keyed by the bare number of the chat's JID;
     * after construction every access goes through a synchronized block on the map, because stanza
     * threads and UI calls both touch it.
     */
    private final HashMap<String, ArrayList<String>> notificationsMap = new HashMap<>();

    /**
     * Reconnects when the device reports a connected network, but only after init has run, when no
     * authenticated connection exists and no connect is already in progress; it takes effect only
     * once a caller registers it, using getNetworkListener.
     */
    private final BroadcastReceiver networkListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or no active network gives null, which counts as
            // offline and does nothing.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && isInitialized
                    && (connection == null || !connection.isAuthenticated())
                    && mRequestedState != ChatConnectionState.CONNECTING) {
                connectConnection();
            }
        }
    };

    private MyXMPP(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity; the
        // given context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PreferencesHandler.buildInstance(this.context);
        // Restores the lines saved by saveNotificationsMap, so a notification rebuilt after a
        // process restart still lists the earlier messages; an empty string or JSON that parses to
        // null leaves the map empty.
        String saved = PreferencesHandler.getStringPreferences(NOTIFICATIONS_KEY);
        if (!TextUtils.isEmpty(saved)) {
            HashMap<String, ArrayList<String>> map = new Gson().fromJson(saved,
                    new TypeToken<HashMap<String, ArrayList<String>>>() {
                    }.getType());
            if (map != null) notificationsMap.putAll(map);
        }
        // Registers the parser for the read-receipt extension, so incoming stanzas carrying it
        // yield the DisplayReceipt that processMessage finds with DisplayReceipt.from.
        ProviderManager.addExtensionProvider(DisplayReceipt.ELEMENT, DisplayReceipt.NAMESPACE, new DisplayReceipt.Provider());
    }

    public static synchronized MyXMPP getInstance(Context context) {
        // Created on the first call; later calls ignore their context here, and init is what
        // replaces the stored context.
        if (instance == null) instance = new MyXMPP(context);
        return instance;
    }

    public BroadcastReceiver getNetworkListener() {
        return networkListener;
    }

    /**
     * Builds the connection for user/password at QChatSDK's chat server, port and domain (plain
     * TCP, as the chat settings give it). Connecting is left to connectConnection.
     */
    public synchronized void init(Context context, String user, String password) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userName = user;
        this.passWord = password;
        SettingsChatApp.DOMAIN = QChatSDK.getChatDomain();
        // A still-connected previous connection is shut first, with this object's listener removed
        // before disconnect so that connection's close callbacks no longer change mRequestedState.
        if (connection != null && connection.isConnected()) {
            if (connectionListener != null) connection.removeConnectionListener(connectionListener);
            connection.disconnect();
        }
        // The port falls back to 5222 when QChatSDK gives none; connecting times out after 30 s,
        // and setSendPresence makes the login announce the user as available.
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password)
                .setServiceName(QChatSDK.getChatDomain())
                .setHost(QChatSDK.getChatServer())
                .setPort(QChatSDK.getPortNumber() == null ? 5222 : QChatSDK.getPortNumber())
                .setResource("app")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(30000)
                .setSendPresence(true)
                .build();
        connection = new XMPPTCPConnectionWrapper(config);
        // Blocking request/reply calls on this connection, such as the room joins in joinRoom and
        // the blocking IQs, wait up to 20 s.
        connection.setPacketReplyTimeout(20000);
        connectionListener = new ChatConnectionListener();
        connection.addConnectionListener(connectionListener);
        // Both stanza listeners run on Smack's async executor, so processMessage and
        // processPresence do their content-provider writes and broadcasts off the main thread.
        connection.addAsyncStanzaListener(this::processMessage, StanzaTypeFilter.MESSAGE);
        connection.addAsyncStanzaListener(this::processPresence, StanzaTypeFilter.PRESENCE);
        // Every subscription request is accepted without asking, which lets contacts exchange
        // presence for getOnlineStatus and processPresence.
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        DeliveryReceiptManager receipts = DeliveryReceiptManager.getInstanceFor(connection);
        // Answers every receipt request automatically; receipts for the user's own messages raise
        // them to status 2 (delivered) through updateOwnMessageStatus.
        receipts.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        receipts.addReceiptReceivedListener((fromJid, toJid, receiptId, receipt) ->
                updateOwnMessageStatus(fromJid, receiptId, 2));
        // An invitation joins the room at once and records it in the recent table (see
        // onGroupInvitation).
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener(
                (conn, room, inviter, reason, roomPassword, message) -> onGroupInvitation(room, inviter, reason));
        // Smack reconnects by itself after a connection drops with an error; its countdown shows
        // up as RECONNECT_DELAYED through reconnectingIn.
        ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
        // The fresh connection starts as OFFLINE, and isInitialized lets the network receiver
        // start connecting from now on.
        mRequestedState = ChatConnectionState.OFFLINE;
        isInitialized = true;
    }

    public void connectConnection() {
        connectConnection(null);
    }

    /**
     * Connects and logs in on a new thread; onConnected runs once the login succeeded.
     */
    public void connectConnection(Runnable onConnected) {
        // Kept on the instance rather than only in the thread, because the authenticated callback
        // fires inside conn.login and is the one that runs it after a fresh login.
        this.onConnected = onConnected;
        // Captured once, so a later init that swaps the static connection does not change which
        // object this thread connects.
        final XMPPTCPConnectionWrapper conn = connection;
        if (conn == null) return;
        mRequestedState = ChatConnectionState.CONNECTING;
        new Thread(() -> {
            try {
                // After a fresh connect, login triggers authenticated, which sets ONLINE and runs
                // the callback; the else branch only covers a connection already authenticated,
                // e.g. a second connectConnection after login, where no callback would fire.
                if (!conn.isConnected()) conn.connect();
                if (!conn.isAuthenticated()) {
                    conn.login();
                } else {
                    mRequestedState = ChatConnectionState.ONLINE;
                    Runnable runnable = this.onConnected;
                    this.onConnected = null;
                    if (runnable != null) runnable.run();
                }
            } catch (SASLErrorException e) {
                mRequestedState = ChatConnectionState.DISCONNECTED;
                EventBus.getDefault().post(e);
            } catch (Exception e) {
                ChatLogs.showErrorLog(TAG, "connect failed", e);
                mRequestedState = ChatConnectionState.DISCONNECTED;
            }
        }, "xmpp-connect").start();
    }

    /**
     * The listener is removed first so this close reaches none of its callbacks; disconnect runs
     * on a new thread so the caller does not wait for the socket to close, and the state becomes
     * DISCONNECTED only once it returns.
     */
    public void disconnectConnection(final XMPPTCPConnectionWrapper conn, ConnectionListener listener) {
        mRequestedState = ChatConnectionState.DISCONNECTING;
        if (listener != null) conn.removeConnectionListener(listener);
        new Thread(() -> {
            conn.disconnect();
            mRequestedState = ChatConnectionState.DISCONNECTED;
        }).start();
    }

    /**
     * Static variant for callers without the instance; it keeps the listeners attached, so
     * connectionClosed also reports the close.
     */
    public static void disconnectConnection() {
        if (connection != null && connection.isConnected()) {
            if (instance != null) instance.mRequestedState = ChatConnectionState.DISCONNECTED;
            connection.disconnect();
        }
    }

    /**
     * Every static send helper checks this first and returns quietly when it is false, so while
     * offline nothing is queued by these methods.
     */
    private static boolean isOnline() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Mirrors Smack's connection lifecycle into mRequestedState; authenticated is where all
     * post-login work is done.
     */
    private class ChatConnectionListener extends AbstractConnectionListener {
        @Override
        public void connected(XMPPConnection conn) {
            mRequestedState = ChatConnectionState.CONNECTED;
        }

        @Override
        public void authenticated(XMPPConnection conn, boolean resumed) {
            mRequestedState = ChatConnectionState.ONLINE;
            // Order matters: server time is taken first, then every stored group is joined, each
            // join waiting for the room's reply, so the chatstatus broadcast (status 0) and the
            // onConnected callback come only after all joins have finished or failed.
            XmppUtils.setServerTime(connection);
            joinGroups();
            Intent status = new Intent(Constants.XMPP_CHAT_STATUS_ACTION);
            status.putExtra("status", 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(status);
            Runnable runnable = onConnected;
            onConnected = null;
            if (runnable != null) runnable.run();
        }

        @Override
        public void connectionClosed() {
            mRequestedState = ChatConnectionState.DISCONNECTED;
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            mRequestedState = ChatConnectionState.DISCONNECTED;
        }

        @Override
        public void reconnectingIn(int seconds) {
            mRequestedState = ChatConnectionState.RECONNECT_DELAYED;
        }
    }

    static boolean isGroupJid(String jid) {
        String groupDomain = QChatSDK.getChatGroupDomain();
        return jid != null && groupDomain != null && XmppUtils.getBareJID(jid).endsWith("@" + groupDomain.toLowerCase());
    }

    /** The value of the chat database's msg_type column for a customInfo messageType. */
    private static String storedType(String messageType) {
        // "image" or "IMAGE" also become "2"; any other type, such as "Text", "Location" or
        // "group_created", is stored as given.
        if ("Image".equalsIgnoreCase(messageType)) return "2";
        if ("Audio".equalsIgnoreCase(messageType)) return "18";
        if ("Video".equalsIgnoreCase(messageType)) return "20";
        return messageType;
    }

    /**
     * Sends a message of messageType ("Text", "Image", "Video", "Audio", "Location" or a group
     * notice such as "group_created") to a user or a group JID, and stores it as the user's own
     * message. A picture, video or audio at localPath is uploaded first (S3 or upload.php, as
     * QChatSDK.getUploadOnS3 says) and the stanza goes out with its URL once uploaded. Returns the
     * message's packet id.
     */
    public static String sendMessage(String streamId, Context context, String to, String body, String mediaUrl,
                                   String messageType, String title, String caption, String localPath,
                                   String latitude, String longitude, String extra) {
        String toJid = XmppUtils.getBareJID(to);
        boolean group = isGroupJid(toJid);
        String sendTime = XmppUtils.getGMTTime();
        Message message = new Message(toJid, group ? Message.Type.groupchat : Message.Type.chat);
        // A fresh UUID serves as the stanza id and as the pid of the stored row; it is returned so
        // receipts carrying this id can later be matched to the row.
        message.setStanzaId(UUID.randomUUID().toString());
        message.setBody(body == null ? "" : body);
        String type = storedType(messageType);
        // Media handling needs both a local path and an image, video or audio type; an "Image"
        // with an empty localPath goes out as an ordinary stanza carrying the given mediaUrl.
        boolean media = !TextUtils.isEmpty(localPath) && (XmppUtils.isImageMessage(type)
                || XmppUtils.isVideoMessage(type) || XmppUtils.isAudioMessage(type));
        // Only one-to-one messages ask for a delivery receipt; a group message counts as delivered
        // when the room echoes it back (see processMessage) and as read through DisplayReceipt.
        if (!group) DeliveryReceiptRequest.addTo(message);
        String self = SettingsChatApp.UserMSISDN + "@" + SettingsChatApp.DOMAIN;
        // Stored as the user's own message (from_me 1) before any network step, so it shows in the
        // chat even offline; for media the local path is stored and the remote URL stays empty
        // until the upload.
        XmppUtils.addChatMessageToDatabase(context, self, toJid, message.getBody(), 1, sendTime,
                message.getStanzaId(), type, media ? localPath : "", media ? "" : mediaUrl, "", "",
                longitude, latitude, toJid, "", "");
        // Group chats record the user as sender, the title and the group flag 1 in the recent row;
        // one-to-one chats leave those blank with flag 0.
        XmppUtils.updateChatMessageInRecentDB(context, group ? self : "", group ? title : "", group ? 1 : 0,
                toJid, message.getBody(), sendTime, message.getStanzaId(), "f", "");
        if (media) {
            // Offline, a media message stops here once it is stored: nothing is uploaded or sent
            // by this call.
            if (!isOnline()) return message.getStanzaId();
            // Uploads go into a folder named after the recipient's bare number.
            String directory = XmppUtils.createFileDirectoryForUsers(XmppUtils.getBareNumberFromJID(toJid));
            if (QChatSDK.getUploadOnS3()) {
                if (XmppUtils.isImageMessage(type)) {
                    XmppUtils.uploadImageOnS3(localPath, Uri.parse(localPath), context, message, directory, messageType, sendTime);
                } else if (XmppUtils.isVideoMessage(type)) {
                    XmppUtils.uploadVideoOnS3(localPath, Uri.parse(localPath), context, message, directory, messageType, sendTime);
                } else {
                    XmppUtils.uploadAudioOnS3(localPath, Uri.parse(localPath), context, message, directory, messageType, sendTime);
                }
            } else {
                XmppUtils.uploadFile(localPath, messageType, context, message, sendTime);
            }
            return message.getStanzaId();
        }
        // Non-media path: the customInfo extension always has type, send time, media URL and
        // caption (empty when null); title and coordinates are added only when non-empty, and the
        // receiver treats missing ones as "".
        DefaultExtensionElement info = new DefaultExtensionElement(CUSTOM_INFO, CUSTOM_INFO_NS);
        info.setValue("messageType", messageType);
        info.setValue("sendTime", sendTime);
        info.setValue("mediaURL", mediaUrl == null ? "" : mediaUrl);
        info.setValue("messageCaption", caption == null ? "" : caption);
        if (!TextUtils.isEmpty(title)) info.setValue("groupTitle", title);
        if (!TextUtils.isEmpty(latitude)) info.setValue("latitude", latitude);
        if (!TextUtils.isEmpty(longitude)) info.setValue("longitude", longitude);
        message.addExtension(info);
        try {
            // Offline, the message is only stored; the id is returned either way.
            if (isOnline()) connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            ChatLogs.showErrorLog(TAG, "not sent", e);
        }
        return message.getStanzaId();
    }

    /** Tells `to` that the message packetId was read (for a group, through the room). */
    public static void CustomDeliveryStanza(String to, String from, String packetId, boolean isGroup) {
        if (!isOnline()) return;
        // The read receipt has no body and carries only the acknowledged packetId; for a group it
        // goes to the room as groupchat, so the room relays it to the members.
        Message message = new Message(XmppUtils.getBareJID(to), isGroup ? Message.Type.groupchat : Message.Type.chat);
        message.setFrom(from);
        message.addExtension(new DisplayReceipt(packetId));
        try {
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            ChatLogs.showErrorLog(TAG, "receipt not sent", e);
        }
    }

    /** Tells jid that the user is typing. */
    public static void sendChatStateChange(String jid, String state) {
        if (!isOnline()) return;
        // Carries only a composing chat state and no body, which is what processMessage on the
        // receiving side turns into a "Typing" broadcast.
        Message message = new Message(XmppUtils.getBareJID(jid), Message.Type.chat);
        message.addExtension(new ChatStateExtension(ChatState.composing));
        try {
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            ChatLogs.showErrorLog(TAG, "state not sent", e);
        }
    }

    private static void sendPresence(Presence.Type type) {
        if (!isOnline()) return;
        try {
            // A presence without a recipient goes to the server, which passes it on to the user's
            // subscribers.
            connection.sendStanza(new Presence(type));
        } catch (SmackException.NotConnectedException e) {
            ChatLogs.showErrorLog(TAG, "presence not sent", e);
        }
    }

    public static void SendAvailbelPacket() {
        sendPresence(Presence.Type.available);
    }

    public static void SendUnavailablePacket() {
        sendPresence(Presence.Type.unavailable);
    }

    /** "available" while the contact's presence is available, else "unavailable". */
    public static String getOnlineStatus(String jid) {
        if (!isOnline() || TextUtils.isEmpty(jid)) return "unavailable";
        // Reads the roster's cached presence, so no request is sent; offline or with an empty JID
        // the answer is "unavailable".
        Presence presence = Roster.getInstanceFor(connection).getPresence(XmppUtils.getBareJID(jid));
        return presence != null && presence.isAvailable() ? "available" : "unavailable";
    }

    // ---- incoming stanzas ----

    private void processMessage(Stanza stanza) {
        Message message = (Message) stanza;
        // PubSub event messages are replaced by the message they carry; when none can be extracted
        // the stanza is dropped.
        if (message.getExtension("event", "http://jabber.org/protocol/pubsub#event") != null) {
            message = XmppUtils.getMessagefromPubSub(message);
            if (message == null) return;
        }
        if (message.getFrom() == null || message.getType() == Message.Type.error) return;
        boolean group = message.getType() == Message.Type.groupchat;
        String fromBare = XmppUtils.getBareJID(message.getFrom());
        String self = SettingsChatApp.UserMSISDN.toLowerCase();
        // In a group the sender is taken from the occupant part after "/", and the user's own
        // number, which joinRoom uses as nickname, marks own echoes; a room message without "/"
        // gives "". One-to-one senders are the bare number of the from JID.
        String sender = group ? (message.getFrom().contains("/") ? XmppUtils.getGroupParticipantBareJID(message.getFrom()) : "")
                : XmppUtils.getBareNumberFromJID(message.getFrom());

        // Read receipts are checked first since they have no body; a receipt from the user's own
        // nickname is ignored, and in a group each reader also gets its own row with status "3".
        DisplayReceipt displayed = DisplayReceipt.from(message);
        if (displayed != null) {
            if (!sender.equals(self)) {
                if (group) addGroupReceipt(displayed.getId(), sender, "3");
                updateOwnMessageStatus(message.getFrom(), displayed.getId(), 3);
            }
            return;
        }
        // Delivery receipts are already handled by the listener registered in init; dropping them
        // here keeps them out of the chat table.
        if (message.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE) != null) return;
        ChatStateExtension chatState = (ChatStateExtension) message.getExtension(ChatStateExtension.NAMESPACE);
        // A chat state counts only on a message without body; anything except composing, and the
        // user's own typing, is dropped without a broadcast.
        if (chatState != null && TextUtils.isEmpty(message.getBody())) {
            if (chatState.getChatState() == ChatState.composing && !sender.equals(self)) {
                Intent typing = new Intent("Typing");
                typing.putExtra("rcontact_jid", fromBare);
                typing.putExtra("isTypingStatus", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(typing);
            }
            return;
        }
        if (message.getBody() == null) return;
        if (group && (sender.isEmpty() || sender.equals(self))) {
            // The room echoes the user's own group message: it reached the group.
            if (!sender.isEmpty()) updateOwnMessageStatus(message.getFrom(), message.getStanzaId(), 2);
            return;
        }
        storeReceivedMessage(message, group, fromBare, sender);
    }

    private void storeReceivedMessage(Message message, boolean group, String fromBare, String sender) {
        DefaultExtensionElement info = (DefaultExtensionElement) message.getExtension(CUSTOM_INFO, CUSTOM_INFO_NS);
        // A message without customInfo is stored as "Text" with no media, title or coordinates,
        // and with the current GMT time as its send time.
        String messageType = info != null && info.getValue("messageType") != null ? info.getValue("messageType") : "Text";
        String mediaUrl = info != null && info.getValue("mediaURL") != null ? info.getValue("mediaURL") : "";
        String sendTime = info != null && !TextUtils.isEmpty(info.getValue("sendTime")) ? info.getValue("sendTime") : XmppUtils.getGMTTime();
        String groupTitle = info != null && info.getValue("groupTitle") != null ? info.getValue("groupTitle") : "";
        String latitude = info != null && info.getValue("latitude") != null ? info.getValue("latitude") : "";
        String longitude = info != null && info.getValue("longitude") != null ? info.getValue("longitude") : "";
        String type = storedType(messageType);
        // Without a stanza id the row gets a random pid, so no later receipt can refer to it.
        String pid = message.getStanzaId() != null ? message.getStanzaId() : UUID.randomUUID().toString();
        String self = SettingsChatApp.UserMSISDN + "@" + SettingsChatApp.DOMAIN;

        // Stored as received (from_me 0); in a group the row's sender is the participant and the
        // chat is the room, in one-to-one both are the contact.
        XmppUtils.addChatMessageToDatabase(context, group ? sender : fromBare, fromBare, message.getBody(), 0, sendTime, pid,
                type, "", mediaUrl, "", "", longitude, latitude, self, "", "");
        // The recent list and notification show "Photo", "Video" or "Audio" for media, e.g. type
        // "20" shows "Video", and the body for everything else.
        String label = XmppUtils.isImageMessage(type) ? "Photo" : XmppUtils.isVideoMessage(type) ? "Video"
                : XmppUtils.isAudioMessage(type) ? "Audio" : message.getBody();
        XmppUtils.updateChatMessageInRecentDB(context, "", group ? groupTitle : "", group ? 1 : 0, fromBare, label,
                sendTime, pid, "f", "");
        // A GroupTitleChanged notice renames the group's recent row, both its room title and its
        // shown name.
        if ("GroupTitleChanged".equals(messageType) && !TextUtils.isEmpty(groupTitle)) {
            ContentValues title = new ContentValues();
            title.put("rroom_title", groupTitle);
            title.put("rcontact_name", groupTitle);
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, title, "rcontact_jid = ?", new String[]{fromBare});
        }
        // When this chat is the one currently open, no unread count is added and no notification
        // is shown; the broadcast below is sent either way.
        boolean open = XmppUtils.getBareJID(ChatApplicationConstants.ToUserMSISDN).equalsIgnoreCase(fromBare);
        if (!open) {
            Utilities.updateCounterValue(context, fromBare);
            if (QChatSDK.getNotificationsEnabled()) {
                sendNotification(context, fromBare, label, group, false, groupTitle);
            }
        }
        Intent received = new Intent(Constants.XMPP_CHAT_RECEIVED_MESSAGE);
        received.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
        received.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
        received.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, pid);
        received.putExtra(ChatApplicationConstants.receiveTypeBroadCast, messageType);
        received.putExtra(ChatApplicationConstants.receiveMsgSendTimeBroadCast, sendTime);
        LocalBroadcastManager.getInstance(context).sendBroadcast(received);
        // Every stored message triggers a badge recount.
        processBatchCountViaEventBust();
    }

    /**
     * Raises the status of the user's own message packetId to status (2 delivered, 3 read; never
     * down) and tells the screens.
     */
    private void updateOwnMessageStatus(String from, String packetId, int status) {
        if (TextUtils.isEmpty(packetId)) return;
        ContentValues values = new ContentValues();
        values.put("read", status);
        values.put(status == 3 ? "date_seen" : "date_deliver", XmppUtils.getGMTTime());
        // The WHERE clause only ever raises a status: for a row already at read 3, a late delivery
        // receipt with status 2 fails read < 2, changes 0 rows and returns before any broadcast.
        int changed = context.getContentResolver().update(WClanDatabaseProvider.CHATS_CONTENT_URI, values,
                "pid = ? AND from_me = 1 AND (read IS NULL OR read < ?)", new String[]{packetId, String.valueOf(status)});
        // Nothing changed also covers receipts for ids that are not the user's own messages.
        if (changed == 0) return;
        ContentValues recent = new ContentValues();
        recent.put("rmessage_status", String.valueOf(status));
        // The recent row shows the new status only if this message is still its last one.
        context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, recent, "rlast_pid = ?", new String[]{packetId});
        Intent delivered = new Intent(Constants.XMPP_CHAT_DELIVERED_MESSAGE);
        delivered.putExtra(ChatApplicationConstants.deliverFromBroadCast, from);
        delivered.putExtra(ChatApplicationConstants.deliverToBroadCast, SettingsChatApp.UserMSISDN + "@" + SettingsChatApp.DOMAIN);
        delivered.putExtra(ChatApplicationConstants.deliverStanzaBroadCast, packetId);
        delivered.putExtra(ChatApplicationConstants.deliverStanzaStatusBroadCast, String.valueOf(status));
        LocalBroadcastManager.getInstance(context).sendBroadcast(delivered);
    }

    /**
     * Adds one row per group receipt with both times set to now; status is the text value given,
     * "3" from processMessage.
     */
    private void addGroupReceipt(String packetId, String participant, String status) {
        ContentValues values = new ContentValues();
        values.put("message_packet_id", packetId);
        values.put("partcipant_jid", participant);
        values.put("message_delivery_time", XmppUtils.getGMTTime());
        values.put("message_seen_time", XmppUtils.getGMTTime());
        values.put("message_status_id", status);
        context.getContentResolver().insert(WClanDatabaseProvider.TABLE_GROUPMESSAGES_CONTENT_URI, values);
    }

    private void processPresence(Stanza stanza) {
        Presence presence = (Presence) stanza;
        // Presences from rooms are skipped, as are types other than available and unavailable,
        // such as subscription requests.
        if (presence.getFrom() == null || isGroupJid(presence.getFrom())) return;
        if (presence.getType() != Presence.Type.available && presence.getType() != Presence.Type.unavailable) return;
        String number = XmppUtils.getBareNumberFromJID(presence.getFrom());
        // The user's own presence, reflected back by the server, is not stored.
        if (number.equalsIgnoreCase(SettingsChatApp.UserMSISDN)) return;
        XmppUtils.addPresenceToDatabase(context, presence.getType().name(), number,
                presence.getStatus() == null ? "" : presence.getStatus(),
                presence.getMode() == null ? "" : presence.getMode().name(), XmppUtils.getGMTTime());
        Intent intent = new Intent("Presence");
        intent.putExtra("rcontact_jid", number);
        // rcontact_status is 0 for available and 1 otherwise.
        intent.putExtra("rcontact_status", presence.isAvailable() ? 0 : 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // ---- groups (XEP-0045) ----

    private static MultiUserChat room(String groupJid) {
        // Goes through the bare JID, so a full occupant JID maps to the room itself.
        return MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(XmppUtils.getBareJID(groupJid));
    }

    private static String userJid(String number) {
        // "5551234" becomes "5551234@" plus the chat domain; a value already containing "@" is
        // used unchanged.
        return number.contains("@") ? number : number + "@" + SettingsChatApp.DOMAIN;
    }

    private void joinGroups() {
        // Selects the group rows of the recent table that are not marked as left; the JIDs are
        // read and the cursor closed before joining, since each join blocks on the network.
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.RECENT_CONTENT_URI,
                new String[]{"rcontact_jid"}, "rgroup_chat = ? AND (group_left IS NULL OR group_left != ?)",
                new String[]{"1", "1"}, null);
        if (cursor == null) return;
        List<String> rooms = new ArrayList<>();
        while (cursor.moveToNext()) rooms.add(cursor.getString(0));
        cursor.close();
        for (String jid : rooms) joinRoom(room(jid));
    }

    private static void joinRoom(MultiUserChat muc) {
        if (muc.isJoined()) return;
        DiscussionHistory history = new DiscussionHistory();
        // Asking for no history keeps a rejoin from replaying earlier room messages, which would
        // otherwise pass through processMessage and be stored again.
        history.setMaxStanzas(0);
        try {
            // The nickname is the user's number, which processMessage compares against to
            // recognise the user's own messages echoed by the room.
            muc.join(SettingsChatApp.UserMSISDN, null, history, connection.getPacketReplyTimeout());
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, "join failed " + muc.getRoom(), e);
        }
    }

    private void onGroupInvitation(MultiUserChat muc, String inviter, String title) {
        joinRoom(muc);
        // The invitation's reason is used as the group title, and the inviter is recorded as the
        // row's sender.
        XmppUtils.updateChatMessageInRecentDB(context, XmppUtils.getBareJID(inviter), title, 1, muc.getRoom(), "",
                XmppUtils.getGMTTime(), "", "f", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.XMPP_CHAT_HISTORY));
    }

    public static Boolean CreateChatGroup(Context context, Map<String, Boolean> members, String title) {
        return CreateChatGroup(context, members, title, UUID.randomUUID().toString());
    }

    /**
     * Creates the persistent room groupJid (at the chat group domain), names it title, makes the
     * members its members and invites them. The room's JID is then the open chat and
     * Constants.UNIQUE_GROUP_ID.
     */
    public static Boolean CreateChatGroup(Context context, Map<String, Boolean> members, String title, String groupJid) {
        if (!isOnline()) return false;
        // A bare name such as a UUID gets the chat group domain appended; a full JID is used as
        // given.
        String roomJid = groupJid.contains("@") ? groupJid : groupJid + "@" + QChatSDK.getChatGroupDomain();
        MultiUserChat muc = room(roomJid);
        try {
            muc.createOrJoin(SettingsChatApp.UserMSISDN);
            // The room is configured as persistent, which under XEP-0045 keeps it after its last
            // occupant leaves.
            Form form = muc.getConfigurationForm().createAnswerForm();
            form.setAnswer("muc#roomconfig_roomname", title);
            form.setAnswer("muc#roomconfig_persistentroom", true);
            muc.sendConfigurationForm(form);
            // Each member is granted membership before the invite; an exception stops the loop and
            // returns false, and members already handled keep their membership.
            for (String member : members.keySet()) {
                muc.grantMembership(userJid(member));
                muc.invite(userJid(member), title);
            }
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, "group not created", e);
            return false;
        }
        // On success the new room becomes the open chat, so the messenger shows it under the given
        // title.
        Constants.UNIQUE_GROUP_ID = roomJid;
        ChatApplicationConstants.ToUserMSISDN = roomJid;
        ChatApplicationConstants.ToUserName = title;
        XmppUtils.updateChatMessageInRecentDB(context, SettingsChatApp.UserMSISDN + "@" + SettingsChatApp.DOMAIN,
                title, 1, roomJid, "", XmppUtils.getGMTTime(), "", "f", "");
        return true;
    }

    public static void AddParticipantsToGroup(String groupJid, List<String> numbers, String title) {
        if (!isOnline()) return;
        MultiUserChat muc = room(groupJid);
        try {
            // An exception stops the loop, so numbers after the failing one are neither added nor
            // invited.
            for (String number : numbers) {
                muc.grantMembership(userJid(number));
                muc.invite(userJid(number), title);
            }
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, "participants not added", e);
        }
    }

    public static void RemoveParticipantsFromGroup(String groupJid, String adminNumber, String number) {
        if (!isOnline()) return;
        try {
            // Only revokes membership; no message or notice is sent to the group from here.
            room(groupJid).revokeMembership(userJid(number));
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, "participant not removed", e);
        }
    }

    public static void MakeOtherAdmin(Context context, Map<String, Boolean> members, String title, String groupJid) {
        if (!isOnline()) return;
        try {
            // Each key of members is made an admin; the first failure ends the loop.
            for (String member : members.keySet()) room(groupJid).grantAdmin(userJid(member));
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, "admin not granted", e);
        }
    }

    /** The user leaves the group and gives up its membership. */
    public static void UnSubscribeStanza(String number, String groupJid, String userJid) {
        if (!isOnline()) return;
        MultiUserChat muc = room(groupJid);
        try {
            // Leaves the room only if joined, then sends an unsubscribe presence to the group's
            // bare JID.
            if (muc.isJoined()) muc.leave();
            Presence unsubscribe = new Presence(Presence.Type.unsubscribe);
            unsubscribe.setTo(XmppUtils.getBareJID(groupJid));
            connection.sendStanza(unsubscribe);
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, "group not left", e);
        }
    }

    /**
     * Marks the user's own messages in the open group, sent up to timestamp, with status (2 or 3).
     */
    public static void UpdateGroupMessageStatus(String status, String timestamp, Context context) {
        ContentValues values = new ContentValues();
        values.put("read", status);
        // Applies to the group in SettingsChatApp.UserFriendJIDGroup and, like
        // updateOwnMessageStatus, only raises a status, never lowers it.
        context.getContentResolver().update(WClanDatabaseProvider.CHATS_CONTENT_URI, values,
                "jid = ? AND from_me = 1 AND date <= ? AND (read IS NULL OR read < ?)",
                new String[]{XmppUtils.getBareJID(SettingsChatApp.UserFriendJIDGroup), timestamp, status});
    }

    // ---- blocking (XEP-0191) ----

    private static class BlockingIQ extends IQ {
        private final String jid;

        /**
         * element is "block" or "unblock", producing a set IQ whose child holds one item with the
         * given JID.
         */
        BlockingIQ(String element, String jid) {
            super(element, "urn:xmpp:blocking");
            this.jid = jid;
            setType(Type.set);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.rightAngleBracket();
            xml.halfOpenElement("item").attribute("jid", jid).closeEmptyElement();
            return xml;
        }
    }

    private static void sendBlocking(String element, String jid) {
        if (!isOnline()) return;
        try {
            // Waits for the server's result and throws on an error reply or timeout, which is
            // logged; BlockUser and UnBlockUser call this on a new thread, so the caller does not
            // wait.
            connection.createPacketCollectorAndSend(new BlockingIQ(element, XmppUtils.getBareJID(jid))).nextResultOrThrow();
        } catch (Exception e) {
            ChatLogs.showErrorLog(TAG, element + " failed", e);
        }
    }

    public static void BlockUser(String jid) {
        new Thread(() -> sendBlocking("block", jid)).start();
    }

    public static void UnBlockUser(String jid) {
        new Thread(() -> sendBlocking("unblock", jid)).start();
    }

    // ---- notifications and badge counts ----

    private static int notificationId(String jid) {
        // One notification per chat, keyed by the hash of its bare number; the delete and reply
        // intents use this id plus 1 and plus 2 as request codes.
        return XmppUtils.getBareNumberFromJID(jid).hashCode();
    }

    /**
     * Shows (or, with isReply, refreshes) the notification of the chat with jid, listing the
     * messages not seen yet, with an inline reply for one-to-one chats.
     */
    public void sendNotification(Context context, String jid, String message, boolean isGroup, boolean isReply, String title) {
        String key = XmppUtils.getBareNumberFromJID(jid);
        synchronized (notificationsMap) {
            // With isReply the list is shown as it stands, since addReplyToNotification has
            // already added the user's line.
            if (!isReply) {
                ArrayList<String> lines = notificationsMap.get(key);
                if (lines == null) notificationsMap.put(key, lines = new ArrayList<>());
                lines.add(message);
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again leaves it unchanged, so calling this on every
            // notification is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_HIGH));
        }
        // Groups, or calls given a title, show the title; otherwise the contact name is looked up,
        // and an empty name falls back to the bare number.
        String name = isGroup || !TextUtils.isEmpty(title) ? title : Utilities.getContactName(context, key);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        synchronized (notificationsMap) {
            ArrayList<String> lines = notificationsMap.get(key);
            if (lines != null) for (String line : lines) style.addLine(line);
        }
        Intent open = new Intent(context, MessengerActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_MUTABLE from API 31 lets the system fill the inline reply text into the reply
        // intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // Swiping the notification away starts ConnectXmpp with dismiss set and the chat's number.
        Intent dismiss = new Intent(context, ConnectXmpp.class).putExtra("dismiss", true).putExtra("userId", key);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(name) ? key : name)
                .setContentText(message)
                .setStyle(style)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId(key), open, flags))
                .setDeleteIntent(PendingIntent.getService(context, notificationId(key) + 1, dismiss, flags));
        // Only one-to-one chats get an inline reply, read back under the RemoteInput key
        // "key_reply".
        if (!isGroup) {
            Intent reply = new Intent(context, ConnectXmpp.class).putExtra("userId", key);
            builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_send, "Reply",
                    PendingIntent.getService(context, notificationId(key) + 2, reply, flags))
                    .addRemoteInput(new RemoteInput.Builder("key_reply").setLabel("Reply").build()).build());
        }
        manager.notify(notificationId(key), builder.build());
    }

    public void addReplyToNotification(String toJid, String message) {
        String key = XmppUtils.getBareNumberFromJID(toJid);
        synchronized (notificationsMap) {
            ArrayList<String> lines = notificationsMap.get(key);
            if (lines == null) notificationsMap.put(key, lines = new ArrayList<>());
            // Prefixed with "You: "; the notification shows it once sendNotification is called
            // with isReply set.
            lines.add("You: " + message);
        }
    }

    public void clearNotification(String userId) {
        // A null userId is treated as "" before the number is taken.
        String key = XmppUtils.getBareNumberFromJID(userId == null ? "" : userId);
        synchronized (notificationsMap) {
            notificationsMap.remove(key);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(notificationId(key));
    }

    public void saveNotificationsMap() {
        synchronized (notificationsMap) {
            // Written under the map's lock so no thread changes the lists while they are
            // serialized; the constructor reads this value back.
            PreferencesHandler.updatePreferences(NOTIFICATIONS_KEY, new Gson().toJson(notificationsMap));
        }
    }

    public void processBatchCountViaEventBust() {
        processBatchCountViaEventBust(false, "");
    }

    /**
     * Posts a BatchCountChat: how many chats have unread messages, and how many chats there are
     * (only the chat with contactNo when one is given).
     */
    public void processBatchCountViaEventBust(boolean forContact, String contactNo) {
        // With contactNo "5551234" only rows whose JID starts with "5551234@" are counted; an
        // empty contactNo counts every row.
        String selection = TextUtils.isEmpty(contactNo) ? null : "rcontact_jid LIKE ?";
        String[] args = TextUtils.isEmpty(contactNo) ? null : new String[]{contactNo + "@%"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.RECENT_CONTENT_URI,
                new String[]{"unread_messages"}, selection, args, null);
        int unread = 0, total = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                total++;
                String count = cursor.getString(0);
                // Rows with unread_messages "3", "0" and null give total 3 and unread 1; any
                // non-empty value other than "0" counts as unread.
                if (!TextUtils.isEmpty(count) && !"0".equals(count)) unread++;
            }
            cursor.close();
        }
        EventBus.getDefault().post(new BatchCountChat(unread, total));
    }

    /**
     * EventBus runs this on a background thread when the event is posted from the main thread, so
     * the database query stays off the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageBatchCount(MessageBatchCount event) {
        processBatchCountViaEventBust();
    }
}
