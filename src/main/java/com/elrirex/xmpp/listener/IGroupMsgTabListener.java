package com.elrirex.xmpp.listener;

import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;

/**
 * Told about group messages and membership while the chat list shows.
 */
public interface IGroupMsgTabListener {
    void newGroupMessageArrived(SingleChat singleChat, ParticipantsModel participant);
    void leavegroup(String groupJid);
    void groupJoined(String groupJid);
}
