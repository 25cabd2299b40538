/*
 * Maps one stored chat message for ORMLite in the singlechat table under a generated integer id.
 * The packet id, text, status code, type code and time are plain columns. The conversation and the
 * sender are stored as foreign keys, and foreignAutoRefresh makes ORMLite load the full OpenChats
 * and contact rows each time a message is read, at the cost of extra queries. The transient fields
 * carry screen state only: they are never stored, Java serialization skips them, and a message
 * read from the database has them null or false.
 */
package com.elrirex.xmpp.model;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.PhoneBookContacts;

import java.io.Serializable;

/**
 * One message of a legacy chat: packet id, text, type (1 text, 2 picture), status (IMessageStatus
 * codes), time, its chat and its sender. The picture, upload id and shared post are screen state.
 */
@DatabaseTable(tableName = "singlechat")
public class SingleChat implements Serializable {

    /**
     * generatedId lets the database assign this when the row is created. It is an Integer so that
     * null can mark a message that has not been saved yet.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String packetId;
    @DatabaseField
    private String message;
    @DatabaseField
    private int msgStatus;
    @DatabaseField
    private int messageType;
    /**
     * Stored as text, so any ordering done on this column compares strings rather than numbers.
     */
    @DatabaseField
    private String msgtime;
    /**
     * Foreign key to the conversation's JID, and the far side of OpenChats' singleChat collection.
     * A message must carry its chat here to show up in that collection.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OpenChats openchats;
    /**
     * Foreign key to the sender's contact row, refreshed on read like the chat above.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private PhoneBookContacts phoneBookContacts;

    /**
     * A picture kept in memory only; it is always null after a database read.
     */
    private transient Bitmap bitmap;
    private transient String removeUrl;
    private transient boolean postRemoved;
    private transient boolean endorsementRemoved;
    /**
     * Screen-only state for a shared post; it is null unless set after loading.
     */
    private transient EndorsementListingModel endorsementListingModel;

    public Integer getId() {
        return id;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public OpenChats getOpenchats() {
        return openchats;
    }

    public void setOpenchats(OpenChats openchats) {
        this.openchats = openchats;
    }

    public PhoneBookContacts getPhoneBookContacts() {
        return phoneBookContacts;
    }

    public void setPhoneBookContacts(PhoneBookContacts phoneBookContacts) {
        this.phoneBookContacts = phoneBookContacts;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getRemoveUrl() {
        return removeUrl;
    }

    public void setRemoveUrl(String removeUrl) {
        this.removeUrl = removeUrl;
    }

    public boolean isPostRemoved() {
        return postRemoved;
    }

    public void setPostRemoved(boolean postRemoved) {
        this.postRemoved = postRemoved;
    }

    public boolean isEndorsementRemoved() {
        return endorsementRemoved;
    }

    public void setEndorsementRemoved(boolean endorsementRemoved) {
        this.endorsementRemoved = endorsementRemoved;
    }

    public EndorsementListingModel getEndorsementListingModel() {
        return endorsementListingModel;
    }

    public void setEndorsementListingModel(EndorsementListingModel endorsementListingModel) {
        this.endorsementListingModel = endorsementListingModel;
    }
}
