/*
 * Data-binding model for one recent-chat row. The last message, MISDIN, unread count and time are
 * bindable, and their setters fire property-change notifications with fixed numeric ids so bound
 * views refresh. The other fields are plain getters and setters that fire nothing, so a view bound
 * to them won't update when they change.
 */
package com.zalvevio.recentchat;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.zalvevio.database.models.contact.Contact;

public class RecentChat extends BaseObservable {
    private String MISDIN;
    private String nameJid;
    private String groupChat;
    private String groupTitle;
    private String contactImage;
    private String _time;
    private String LastMsg;
    private String UnreadCount;
    private String msgStatus;
    Contact contact;

    /**
     * Public and unobserved, so toggling it fires no property-change notification.
     */
    public boolean isSelected;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Bindable
    public String getLastMsg() {
        return LastMsg;
    }

    public void setLastMsg(String lastMsg) {
        LastMsg = lastMsg;
        // Fires the fixed id 27. Each bindable setter uses its own id, and bound views refresh
        // only for the id that is fired.
        notifyPropertyChanged(27);
    }

    @Bindable
    public String getMISDIN() {
        return MISDIN;
    }

    public void setMISDIN(String MISDIN) {
        this.MISDIN = MISDIN;
        notifyPropertyChanged(30);
    }

    @Bindable
    public String getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        UnreadCount = unreadCount;
        notifyPropertyChanged(48);
    }

    @Bindable
    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
        notifyPropertyChanged(2);
    }

    /**
     * From here down, the setters fire no notifications.
     */
    public String getNameJid() {
        return nameJid;
    }

    public void setNameJid(String nameJid) {
        this.nameJid = nameJid;
    }

    public String getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(String groupChat) {
        this.groupChat = groupChat;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getContactImage() {
        return contactImage;
    }

    public void setContactImage(String contactImage) {
        this.contactImage = contactImage;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }
}
