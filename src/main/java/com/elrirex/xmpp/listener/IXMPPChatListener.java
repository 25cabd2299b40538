package com.elrirex.xmpp.listener;

import com.elrirex.xmpp.model.SingleChat;

/**
 * Told about messages of the open one-to-one chat.
 */
public interface IXMPPChatListener {
    void newMessageArrived(SingleChat singleChat);
    void messageDelivered(SingleChat singleChat);
}
