/*
 * Maps a legacy conversation for ORMLite. It is keyed by its JID string, so saving a second object
 * with the same JID addresses the same row. Messages and participants live in their own tables and
 * are reached through the rows that point back here, such as SingleChat's openchats field. The
 * transient fields hold list state the screen computes: they have no database column, Java
 * serialization skips them, and they start empty, null or zero whenever a row is loaded.
 */
package com.elrirex.xmpp.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordato.model.PhoneBookContacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the legacy chat, one row per JID (a user or a group room): its messages and
 * participants; the last message, unread count and participants' contacts are filled in when
 * listed.
 */
@DatabaseTable(tableName = "openchats")
public class OpenChats implements Serializable {

    /**
     * id = true makes the JID itself the primary key. The caller supplies it and nothing is
     * generated, so it must be set before the row is saved.
     */
    @DatabaseField(id = true)
    private String jid;
    @DatabaseField
    private String groupName;
    @DatabaseField
    private boolean isGroupChat;
    /**
     * Lazy collection: iterating it queries the table on demand instead of loading every message
     * with the chat. An object built with the public constructor has null here until it is read
     * back through the DAO.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<SingleChat> singleChat;
    @ForeignCollectionField(eager = false)
    private ForeignCollection<ParticipantsModel> participants;

    private transient SingleChat lastMessage;
    private transient int numOfUnreadMsgs;
    /**
     * Starts empty. addPhoneBookContact appends without checking for duplicates, so adding the
     * same contact twice lists it twice.
     */
    private transient ArrayList<PhoneBookContacts> groupContactList = new ArrayList<>();
    private transient boolean swipeOpened;

    /**
     * ORMLite calls this no-argument constructor to build each object it reads, then fills in the
     * annotated fields.
     */
    OpenChats() {
    }

    public OpenChats(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    public ForeignCollection<SingleChat> getSingleChat() {
        return singleChat;
    }

    public ForeignCollection<ParticipantsModel> getParticipants() {
        return participants;
    }

    public void setParticipants(ForeignCollection<ParticipantsModel> participants) {
        this.participants = participants;
    }

    public SingleChat getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(SingleChat lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getNumOfUnreadMsgs() {
        return numOfUnreadMsgs;
    }

    /**
     * Keeps only the list's size, never the list. For example, three unread ids give 3 and a null
     * list gives 0.
     */
    public void setNumOfUnreadMsgs(List<String> unreadMessages) {
        numOfUnreadMsgs = unreadMessages == null ? 0 : unreadMessages.size();
    }

    public void addPhoneBookContact(PhoneBookContacts contact) {
        groupContactList.add(contact);
    }

    public ArrayList<PhoneBookContacts> getGroupContactList() {
        return groupContactList;
    }

    public boolean isSwipeOpened() {
        return swipeOpened;
    }

    public void setSwipeOpened(boolean swipeOpened) {
        this.swipeOpened = swipeOpened;
    }
}
