package com.elrirex.xmpp.listener;

import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;

/**
 * Told about messages and membership of the open group.
 */
public interface IGroupChatListener {
    void newGroupMessageArrived(SingleChat singleChat, ParticipantsModel participant);
    void leavegroup(String groupJid);
    void groupJoined(String groupJid);
}
