package com.zalvevio.utils.xmpputils;

import com.zalvevio.chatui.Messages;
import com.zalvevio.sdk.QChatSDK;

/**
 * Chat session state shared by the chat screens: the signed-in user's chat id and password, the
 * chat domain, the open group, the server clock offset and the message opened in the detail screen.
 */
public class SettingsChatApp {
    /** The XMPP domain; MyXMPP.init sets it again from QChatSDK.getChatDomain(). */
    public static String DOMAIN = QChatSDK.getChatDomain();
    public static String UserMSISDN = "", UserChatPassword = "", UserFriendJIDGroup = "";
    /** Server minus local clock in ms, and the local time it was taken at (see XmppUtils.setServerTime). */
    public static String GetServerTime = "", GetLocalTime = "";
    public static Messages messagesOBJ;
}
