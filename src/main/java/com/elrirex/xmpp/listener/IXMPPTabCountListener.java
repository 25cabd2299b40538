package com.elrirex.xmpp.listener;

/**
 * Told how many chats have unread messages.
 */
public interface IXMPPTabCountListener {
    void updateUnreadCount(int count);
}
