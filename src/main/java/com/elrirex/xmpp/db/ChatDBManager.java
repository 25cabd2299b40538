/*
 * Keeps one shared set of ORMLite DAOs, taken from DatabaseHelper, for open chats, their messages,
 * their participants, app contacts and contact-sync rows, and wraps queries and writes on them.
 * Open chats are keyed by JID, and each message or participant is tied to its OpenChats row
 * through setOpenchats before it is written. Reading all open chats builds each chat's last
 * message, unread message texts and participant contacts. Reading one chat's messages also marks
 * its unread ones (status 100) as read. Contact lookups reduce an id to its second "_"-separated
 * segment, then to the part before "@". getInstance must have loaded the DAOs first, because the
 * other methods use the DAO fields directly.
 */
package com.elrirex.xmpp.db;

import android.content.Context;
import android.text.TextUtils;

import com.elrirex.db.DatabaseHelper;
import com.elrirex.utils.IMessageStatus;
import com.elrirex.xmpp.model.OpenChats;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChatDBManager {
    /**
     * Set only after every DAO has loaded, so it stays null while loading keeps failing.
     */
    private static ChatDBManager instance;
    /**
     * Stays null if DatabaseHelper.getDBHelper threw, because that exception is only printed.
     */
    private DatabaseHelper databaseHelper;
    private Context appContext;

    /**
     * Each DAO is filled once by loadDaos; OpenChats rows are keyed by their JID string and
     * SingleChat rows by an integer id.
     */
    private Dao<OpenChats, String> openchatsDao = null;
    private Dao<SingleChat, Integer> singlechatDao = null;
    private Dao<PhoneBookContacts, String> appcontactDao = null;
    private Dao<ParticipantsModel, String> participantDao = null;
    private Dao<ContactSyncModel, String> contactSyncDao =null;

    /**
     * Lazily creates one shared instance; the context from the first call is kept for later calls.
     * A failure while loading the DAOs is only printed; the instance is not stored and a later call retries.
     */
    public static ChatDBManager getInstance(Context context) {
        if (instance == null) {
            ChatDBManager manager = new ChatDBManager(context);
            try {
                manager.loadDaos();
                instance = manager;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    private ChatDBManager(Context context) {
        appContext = context;
        try {
            databaseHelper = DatabaseHelper.getDBHelper();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only the DAOs that are still null, so a repeated call keeps the ones it already has;
     * an SQLException stops at the failing DAO and leaves the later ones null.
     */
    private void loadDaos() throws SQLException {
        if (openchatsDao == null) {
            openchatsDao = this.databaseHelper.getOpenchatsDao();
        }
        if (singlechatDao == null) {
            singlechatDao = this.databaseHelper.getSinglechatDao();
        }
        if (appcontactDao == null) {
            appcontactDao = this.databaseHelper.getContactsDao();
        }
        if (participantDao == null) {
            participantDao = this.databaseHelper.getParticipantsDao();
        }
        if (contactSyncDao == null) {
            contactSyncDao =  this.databaseHelper.getContactSyncDAO();
        }
    }

    /**
     * Returns ORMLite's count of deleted rows, which is 0 when the chat was not stored.
     */
    public int deleteOpenChat(OpenChats chat) throws SQLException {
        int result = openchatsDao.delete(chat);
        return result;
    }

    /**
     * Empties the five tables in this order; an exception stops the sequence and leaves the later
     * tables untouched.
     */
    public void deleteAllRecords() throws SQLException {
        openchatsDao.deleteBuilder().delete();
        singlechatDao.deleteBuilder().delete();
        appcontactDao.deleteBuilder().delete();
        participantDao.deleteBuilder().delete();
        contactSyncDao.deleteBuilder().delete();
    }

    /**
     * Clears only the contact-sync table; app contacts and chats stay.
     */
    public void deletePhonebookList() throws SQLException {
        contactSyncDao.deleteBuilder().delete();
    }

    /**
     * Every chat costs several queries: its messages are read twice (here and in
     * readOpenChatMessages), its participants once, and one contact lookup runs per participant.
     */
    public List<OpenChats> getOpenChatsfromDB() throws SQLException {
        List<OpenChats> openChats = openchatsDao.queryForAll();
        for (int i = 0; i < openChats.size(); i++) {
            ForeignCollection<com.elrirex.xmpp.model.SingleChat> singleChats = openChats.get(i).getSingleChat();
            ForeignCollection<ParticipantsModel> participantses = openChats.get(i).getParticipants();
            openChats.get(i).setParticipants(participantses);
            // The message reached by moveRelative(size) becomes the chat's last message; the
            // iterator is closed right after to release its cursor.
            CloseableIterator<com.elrirex.xmpp.model.SingleChat> iterator = singleChats.closeableIterator();
            SingleChat lastchat = (SingleChat) iterator.moveRelative(singleChats.size());
            openChats.get(i).setLastMessage(lastchat);
            try {
                iterator.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Re-reads the chat by JID and collects the texts of its status-100 messages;
            // getNoOfUnreadChat later reads a count back from this list.
            List<String> unreadMsgs = readOpenChatMessages(openChats.get(i).getJid());
            openChats.get(i).setNumOfUnreadMsgs(unreadMsgs);
            CloseableIterator<ParticipantsModel> participantsModelCloseableIterator = participantses.closeableIterator();
            try {
                while (participantsModelCloseableIterator.hasNext()) {
                    ParticipantsModel currentParticipants = participantsModelCloseableIterator.next();
                    String participantId = currentParticipants.getParticipant();
                    // The lookup returns null when no contact matches, and that null is still
                    // added to the chat.
                    PhoneBookContacts appContacts = getAppContactOfId(participantId);
                    openChats.get(i).addPhoneBookContact(appContacts);
                }
            } finally {
                try {
                    participantsModelCloseableIterator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return openChats;
    }

    /**
     * Counts chats, not messages. For example, chats with 2, 0 and 1 unread messages give 2. Each
     * call reloads every open chat from the database.
     */
    public int getNoOfUnreadChat() throws SQLException {
        int noOfUnreadChats = 0;
        List<OpenChats> openChats = getOpenChatsfromDB();
        for (OpenChats chats : openChats) {
            int unread = chats.getNumOfUnreadMsgs();
            if (unread > 0) {
                noOfUnreadChats++;
            }
        }
        return noOfUnreadChats;
    }

    /**
     * Looks only at each chat's last message, so a chat whose earlier messages are unread but
     * whose last one is read adds nothing. Each entry is the contact's first name, a space, and
     * the message text.
     */
    public List<String> getListOfUnreadMsges() throws SQLException {
        List<OpenChats> openChats = getOpenChatsfromDB();
        List<String> stringList = new ArrayList<>();
        for (OpenChats chats : openChats) {
            if (chats.getLastMessage() != null && chats.getLastMessage().getMsgStatus() == IMessageStatus.MESSAGEUNREAD) {
                String unreadMsge = chats.getLastMessage().getPhoneBookContacts().getFirstName() + " " + chats.getLastMessage().getMessage();
                Log.d("unread message:", "" + unreadMsge);
                stringList.add(unreadMsge);
            }
        }
        return stringList;
    }

    /**
     * Marks each unread message read and writes it back one row at a time, so later reads,
     * including the unread counts, no longer see it as unread. An unknown JID gives an empty
     * Vector.
     */
    public Vector<SingleChat> getAllChatsOfId(String jid) throws SQLException {
        List<SingleChat> singleChats = new Vector<>();
        OpenChats openChats = openchatsDao.queryForId(jid);
        if (openChats != null) {
            CloseableIterator<SingleChat> singleChatCloseableIterator = openChats.getSingleChat().closeableIterator();

            try {
                while (singleChatCloseableIterator.hasNext()) {
                    SingleChat chat = singleChatCloseableIterator.next();
                    // 100 is IMessageStatus.MESSAGEUNREAD.
                    if (chat.getMsgStatus() == 100) {
                        chat.setMsgStatus(IMessageStatus.MESSAGEREAD);
                        singlechatDao.update(chat);
                    }
                    singleChats.add(chat);
                }
            } finally {
                try {
                    singleChatCloseableIterator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast holds because the list was created as a Vector.
        return (Vector) singleChats;
    }

    /**
     * Returns null when no open chat has this JID.
     */
    public OpenChats getOpenChatById(String jid) throws SQLException {
        OpenChats openChats = openchatsDao.queryForId(jid);
        return openChats;
    }

    /**
     * Returns false when no open chat exists for the JID. It returns true even when sChats is
     * null, and in that case nothing is written. The message is rebound to the stored chat before
     * its row is updated.
     */
    public boolean updateChat(String jid, SingleChat sChats) throws SQLException {
        OpenChats oChats = openchatsDao.queryForId(jid);
        if (oChats == null) {
            return false;
        } else {
            if (sChats != null) {
                sChats.setOpenchats(oChats);
                singlechatDao.update(sChats);
            }
            return true;
        }
    }

    /**
     * Same steps and results as updateChat.
     */
    public boolean updateGroupChat(String jid, SingleChat sChats) throws SQLException {
        OpenChats oChats = openchatsDao.queryForId(jid);
        if (oChats == null) {
            return false;
        } else {
            if (sChats != null) {
                sChats.setOpenchats(oChats);
                singlechatDao.update(sChats);
            }
            return true;
        }
    }

    public SingleChat getMsgByPacketId(String packetId) throws SQLException {
        QueryBuilder<OpenChats, String> openchatBuilder = openchatsDao.queryBuilder();

        QueryBuilder<SingleChat, Integer> chatBuilder = singlechatDao.queryBuilder();
        // Matches the packetId column; with several matches only the first row is returned, and
        // with none it returns null.
        chatBuilder.where().eq("packetId", packetId);
        PreparedQuery<SingleChat> chatPreparedQuery = chatBuilder.prepare();
        SingleChat chat = singlechatDao.queryForFirst(chatPreparedQuery);
        return chat;
    }

    /**
     * On the first message for a new JID, this creates the OpenChats row and one participant taken
     * from the stored contact that matches the JID, so that contact must exist. The message is
     * then tied to the chat and inserted, or replaced by its id.
     */
    public void saveChat(String jid, SingleChat sChats) throws SQLException {
        OpenChats oChats = openchatsDao.queryForId(jid);
        if (oChats == null) {
            oChats = new OpenChats(jid);
            Log.d("saving chat", "saved chat jid:" + jid);
            PhoneBookContacts contact = getAppContactOfId(jid);
            ParticipantsModel participantsModel = new ParticipantsModel();
            participantsModel.setParticipant(contact.getUserId());
            participantsModel.setOpenchats(oChats);
            participantDao.createOrUpdate(participantsModel);
            openchatsDao.createOrUpdate(oChats);
        }
        if (sChats != null) {
            sChats.setOpenchats(oChats);
            singlechatDao.createOrUpdate(sChats);
        }
    }

    public void saveGroupChat(String jid, SingleChat sChats, ParticipantsModel participantsModel) throws SQLException {
        OpenChats oChats = openchatsDao.queryForId(jid);
        if (oChats == null) {
            oChats = new OpenChats(jid);
            Log.d("creating group chat", "creating jid:" + jid);
            oChats.setGroupChat(true);
            oChats.setGroupName(jid.split("@")[0]);
            openchatsDao.createOrUpdate(oChats);
        }
        if (sChats != null) {
            sChats.setOpenchats(oChats);
            singlechatDao.createOrUpdate(sChats);
        }
    }

    /**
     * Does nothing when the group is not stored yet, so saveGroupChat must have created it first.
     */
    public void addGroupParticipant(String groupjid, ParticipantsModel participantsModel) throws SQLException {
        OpenChats oChats = openchatsDao.queryForId(groupjid);
        if (oChats != null) {
            participantsModel.setOpenchats(oChats);
            participantDao.createOrUpdate(participantsModel);
            Log.d("group :" + groupjid, "saving participants :" + participantsModel.getParticipant());
        }
    }

    /**
     * A new contact is written by createOrUpdate and then again by update, while a stored one is
     * written only by update.
     */
    public void saveContact(PhoneBookContacts contact) throws SQLException {
        PhoneBookContacts appcontact = appcontactDao.queryForId(contact.getUserId());

        if (appcontact == null) {
            Log.d("saving chat", "saving new contact:" + contact.getUserId());
            appcontactDao.createOrUpdate(contact);
        }

        if (contact != null) {
            Log.d("updating chat", "updating contact:" + contact.getUserId());
            appcontactDao.update(contact);
        }
    }

    /**
     * Returns only rows whose IsFriend column is true.
     */
    public List<PhoneBookContacts> getAllContacts() throws SQLException {

        QueryBuilder<PhoneBookContacts, String> contactBuilder = appcontactDao.queryBuilder();
        contactBuilder.where().eq("IsFriend", true);
        PreparedQuery<PhoneBookContacts> contactPreparedQuery = contactBuilder.prepare();
        List<PhoneBookContacts> contacts = (List<PhoneBookContacts>) appcontactDao.query(contactPreparedQuery);
        return contacts;
    }

    /**
     * Returns every stored contact, whether friend or not.
     */
    public List<PhoneBookContacts> getAllAppContacts() throws SQLException {

        List<PhoneBookContacts> contacts = appcontactDao.queryForAll();
        return contacts;
    }

    public List<PhoneBookContacts> getChatContacts() throws SQLException {

        QueryBuilder<PhoneBookContacts, String> contactBuilder = appcontactDao.queryBuilder();
        Where wheres = contactBuilder.where();
        wheres.eq("IsFriend", true);
        // The and() joins the clauses before and after it into IsFriend = true AND IsBlocked =
        // false.
        wheres.and();
        wheres.eq("IsBlocked", false);
        PreparedQuery<PhoneBookContacts> contactPreparedQuery = contactBuilder.prepare();
        List<PhoneBookContacts> contacts = (List<PhoneBookContacts>) appcontactDao.query(contactPreparedQuery);
        return contacts;
    }

    /**
     * Deletes only rows whose IsFriend column is true; other contacts remain.
     */
    public void deleteAllFriends() throws SQLException {
        QueryBuilder<PhoneBookContacts, String> contactBuilder = appcontactDao.queryBuilder();
        contactBuilder.where().eq("IsFriend", true);
        PreparedQuery<PhoneBookContacts> contactPreparedQuery = contactBuilder.prepare();
        List<PhoneBookContacts> contacts = (List<PhoneBookContacts>) appcontactDao.query(contactPreparedQuery);
        appcontactDao.delete(contacts);
    }

    /**
     * Reduces the id before the lookup: "abc_12345@host" splits on "_" to "12345@host", then on
     * "@" to "12345". A null or empty id is queried unchanged. A query failure is printed and
     * gives null, the same result as no match.
     */
    public PhoneBookContacts getAppContactOfId(String id) {

        if (!TextUtils.isEmpty(id)) {
            if (id.contains("_")) {
                id = id.split("_")[1];
            }

            if (id.contains("@")) {
                id = id.split("@")[0];
            }
        }

        PhoneBookContacts contact = null;
        try {
            contact = appcontactDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Uses the same id reduction as getAppContactOfId but has no empty check. It returns the
     * number of deleted rows, 0 when no contact had that id.
     */
    public int removeContactsById(String id) throws SQLException {
        if (id.contains("_")) {
            id = id.split("_")[1];
        }

        if (id.contains("@")) {
            id = id.split("@")[0];
        }

        int success = appcontactDao.deleteById(id);
        return success;
    }

    /**
     * Returns only the message texts and leaves their status unchanged, unlike getAllChatsOfId. A
     * chat that is not stored gives an empty list.
     */
    private List<String> readOpenChatMessages(String jid) throws SQLException {
        List<String> messageList = new Vector();
        OpenChats openChats = openchatsDao.queryForId(jid);
        if (openChats != null) {
            CloseableIterator<com.elrirex.xmpp.model.SingleChat> singleChatCloseableIterator = openChats.getSingleChat().closeableIterator();
            try {
                while (singleChatCloseableIterator.hasNext()) {
                    SingleChat chat = singleChatCloseableIterator.next();
                    if (chat.getMsgStatus() == 100) {
                        messageList.add(chat.getMessage());
                    }
                }
            } finally {
                try {
                    singleChatCloseableIterator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return messageList;
    }

    /**
     * Returns a new list holding all rows; a query failure is printed and gives an empty list.
     */
    public ArrayList<ContactSyncModel> getContactSyncList() throws SQLException {
        ArrayList<ContactSyncModel> contactSyncModels = new ArrayList<>();

        try {
            contactSyncModels = new ArrayList<>();
            contactSyncModels.addAll(contactSyncDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return contactSyncModels;
    }

    /**
     * Filters on the ID column and returns the first match; no match or a query failure gives
     * null.
     */
    public ContactSyncModel getContactSyncById(String id) throws SQLException {
        QueryBuilder<ContactSyncModel, String> contactSyncBuilder = contactSyncDao.queryBuilder();
        ContactSyncModel contact=null;
        try {
            contactSyncBuilder.where().eq("ID", id);
            contact=contactSyncDao.queryForFirst(contactSyncBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Returns false unless a row with the same ID is already stored, so this never inserts.
     */
    public boolean updateContactSync(ContactSyncModel contactSync) throws SQLException {
        ContactSyncModel storedContactSync = contactSyncDao.queryForId(contactSync.getID());
        if (storedContactSync == null) {
            return false;
        } else {
          contactSyncDao.update(contactSync);
            return true;
        }
    }

    /**
     * Each entry is inserted or replaced by its own createOrUpdate call; an exception stops the
     * loop after the earlier entries have been written.
     */
    public void saveContactSynList(List<ContactSyncModel> contactSyncModel) throws SQLException {
        List<ContactSyncModel> ContactSync = new ArrayList<>();
        for (ContactSyncModel entry : contactSyncModel) {
            contactSyncDao.createOrUpdate(entry);
        }
    }
}
