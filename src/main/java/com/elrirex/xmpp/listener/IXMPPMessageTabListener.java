package com.elrirex.xmpp.listener;

import com.elrirex.xmpp.model.SingleChat;

/**
 * Told about messages of chats while the chat list shows.
 */
public interface IXMPPMessageTabListener {
    void newMessageArrived(SingleChat singleChat);
    void messageDelivered(SingleChat singleChat);
}
