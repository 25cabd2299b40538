/*
 * Connects the XMPP connection to the local chat database and the app's UI listeners, and runs as
 * a single shared instance. Outgoing one-to-one and room messages are sent through Smack and
 * stored through ChatDBManager. The same object is registered as the Smack listener for chats, the
 * roster, delivery receipts, room messages, room invitations and participant status. Each incoming
 * message is stored first and then handed to the first UI listener held by XmppService that fits;
 * if none fits, a local broadcast and a notification are sent instead. When a sender is not in the
 * stored contacts, the message waits while that sender's profile is fetched and is finished in
 * onDataReceived.
 */
package com.elrirex.xmpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrirex.utils.IMUtils;
import com.elrirex.xmpp.db.ChatDBManager;
import com.elrirex.xmpp.listener.IGroupChatListener;
import com.elrirex.xmpp.listener.IGroupMsgTabListener;
import com.elrirex.xmpp.listener.IPresenceListener;
import com.elrirex.xmpp.listener.IXMPPChatListener;
import com.elrirex.xmpp.listener.IXMPPMessageTabListener;
import com.elrirex.xmpp.listener.IXMPPTabCountListener;
import com.elrirex.xmpp.model.OpenChats;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;
import com.j256.ormlite.dao.CloseableIterator;
import com.lordato.application.SmackServerSetting;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.handlers.NotificationHandler;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.xdata.Form;

/**
 * Implements every callback interface itself, so one instance receives chat, roster, receipt,
 * room, invitation and profile callbacks. ConnectTask and the room join methods are what register
 * it with each Smack manager.
 */
public class IMManager implements ChatMessageListener, RosterListener, ReceiptReceivedListener, RegistrationUserListener, MessageListener, ChatStateListener,
		ChatManagerListener, InvitationListener, ParticipantStatusListener {

	/**
	 * The only instance. It is created on the first getIMManager call and keeps the context from
	 * that call.
	 */
	private static IMManager imManager;
	/**
	 * Open one-to-one chats keyed by the bare user id passed to createNewChat, or by the sender
	 * JID's local part when processMessage or onDataReceived caches a chat.
	 */
	private HashMap<String, Chat> openxmppChats;
	/**
	 * Rooms keyed by room JID. Entries are added by createRoom, acceptInvite and joinRoom, and
	 * read by sendGroupMessage, leaveGroup, inviteRoom and the group dispatch checks.
	 */
	private HashMap<String, MultiUserChat> multiUserChat;
	/**
	 * Stays null until ConnectTask has logged in, so loadOpenChatFromDB does nothing before then.
	 */
	ChatManager chatmanager;
	/**
	 * Set by ConnectTask together with chatmanager, and needed by every room method.
	 */
	MultiUserChatManager multiChatManager;
	private Context appContext;
	private ChatDBManager imDBManager;
	private AbstractXMPPConnection xmppConnection;
	MessageListener messageListener;
	private Roster rosterManager;
	private DeliveryReceiptManager deliveryReceiptManager;
	/**
	 * Cached result of getPublicGroups, fetched again only when a caller asks for a refresh.
	 */
	List<HostedRoom> hostedrooms;
	/**
	 * Shared join history request with max stanzas 0, created lazily by the join methods, so
	 * joining a room asks the server for no earlier messages.
	 */
	DiscussionHistory disccussionHistory;
	private OfflineMessageManager offlineMessageManager;
	/**
	 * Starts true and is cleared on the first ConnectTask run, so stored open chats are reloaded
	 * from the database at most once per instance even if login runs again.
	 */
	boolean chatsLoaded;
	/**
	 * Values of requestType that select which branch onDataReceived runs.
	 */
	private final String GROUP_MESSAGE = "GROUP_MESSAGE";
	private final String CHAT_IM_MESSAGE = "CHAT_IM_MESSAGE";
	/**
	 * Empty means no profile request is pending; with it empty, the switch in onDataReceived
	 * matches no case and does nothing.
	 */
	private String requestType = "";
	// the message and chat waiting for the sender's profile (onDataReceived)
	private SingleChat pendingMessage;
	private Chat pendingChat;
	/**
	 * The chat shown on the open chat screen. getAllChatsByJid sets it and unactiveChat clears it,
	 * and processMessage compares its participant with the sender to decide which listener gets a
	 * new message.
	 */
	private Chat activeChat;
	/**
	 * Same role as activeChat for rooms, set by getAllGroupChatsByJid and cleared by
	 * unactiveGroupChat.
	 */
	private MultiUserChat activeGroupChat;

	private IMManager(Context context) {
		appContext = context;
		openxmppChats = new HashMap<String, Chat>();
		multiUserChat = new HashMap<String, MultiUserChat>();
		imDBManager = ChatDBManager.getInstance(context);

		// True so that the first successful login loads the stored open chats.
		chatsLoaded = true;

	}

	/**
	 * Later calls ignore their context argument and return the instance made by the first call.
	 */
	public static IMManager getIMManager(Context context) {
		if (imManager == null) {
			imManager = new IMManager(context);
		}
		return imManager;
	}

	/**
	 * Each listener setter hands the listener to the running XmppService; when
	 * XmppService.instance() is null the call does nothing and the listener is not kept anywhere.
	 */
	public void setChatListener(IXMPPChatListener listener) {

		if (XmppService.instance() != null)
			XmppService.instance().setIxmppChatListener(listener);

	}

	public void setMessageListener(IXMPPMessageTabListener listener) {

		if (XmppService.instance() != null)
			XmppService.instance().setIxmppMessageTabListener(listener);

	}

	public void setTabCountListener(IXMPPTabCountListener listener) {

		if (XmppService.instance() != null)
			XmppService.instance().setIxmppTabCountListener(listener);

	}

	public void setPresenceListener(IPresenceListener listener) {

		if (XmppService.instance() != null)
			XmppService.instance().setIxmppPresenceListener(listener);

	}

	public void setGroupChatListener(IGroupChatListener listener) {

		if (XmppService.instance() != null)
			XmppService.instance().setIxmppGroupChatListener(listener);
	}

	public void setGroupTabListener(IGroupMsgTabListener listener) {

		if (XmppService.instance() != null)
			XmppService.instance().setIxmppTabGroupChatListener(listener);
	}

	/**
	 * Restores the live chat objects for every stored open chat once both managers exist. Rooms
	 * are rejoined using the logged user id as nickname, and one-to-one chats are recreated
	 * without being saved again. A database failure is printed and the restore stops.
	 */
	public void loadOpenChatFromDB() {

		List<OpenChats> openChats = null;
		try {
			openChats = imDBManager.getOpenChatsfromDB();
			if (chatmanager != null && multiChatManager != null) {
				for (int i = 0; i < openChats.size(); i++) {
					// open chats with a group name are group rooms, the rest are one-to-one chats
					if (openChats.get(i).getGroupName() != null && openChats.get(i).getGroupName().length() >= 1) {
						String loggedUserId = SessionHandler.getInstance().getLoggedUserId();
						joinRoom(openChats.get(i).getJid(), loggedUserId);
					}
					else {
						// false because this chat already has a database record.
						createNewChat(openChats.get(i).getJid(), false);
					}
				}

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the full JID by appending "@" and the connection's service name, so userId "sp_42"
	 * becomes "sp_42@" followed by the service name. The chat is cached under the bare id, and
	 * with needToSave an open chat record is written with no message.
	 */
	private Chat createNewChat(String userId, boolean needToSave) throws SQLException {
		String jid = userId + "@" + xmppConnection.getServiceName();
		Log.d("create new chat", "" + jid);
		Chat chat = chatmanager.createChat(jid);
		openxmppChats.put(userId, chat);
		if (needToSave) {
			imDBManager.saveChat(userId, null);
		}
		return chat;

	}

	/**
	 * Returns the stored messages for the JID and marks that chat as active, so that later
	 * messages from it go to the chat screen listener. If the query throws, the result is null and
	 * activeChat keeps its old value.
	 */
	public Vector<SingleChat> getAllChatsByJid(String jid) {
		Vector<SingleChat> allchats = null;
		try {
			allchats = imDBManager.getAllChatsOfId(jid);
			activeChat = openxmppChats.get(jid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allchats;

	}

	/**
	 * Group version of getAllChatsByJid: it also marks the room's MultiUserChat as the active
	 * room.
	 */
	public Vector<SingleChat> getAllGroupChatsByJid(String jid) {
		Vector<SingleChat> allchats = null;
		try {
			allchats = imDBManager.getAllChatsOfId(jid);
			activeGroupChat = multiUserChat.get(jid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allchats;

	}

	/**
	 * Returns 0 when the query fails, so a failure looks the same as having nothing unread.
	 */
	public int getUnreadChatCount() {
		int count = 0;
		try {
			count = imDBManager.getNoOfUnreadChat();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns null both when no record exists and when any exception occurs.
	 */
	public OpenChats getOpenChatByJid(String jid) {
		OpenChats openchat = null;
		try {
			openchat = imDBManager.getOpenChatById(jid);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return openchat;

	}

	/**
	 * Builds a map from participant id to participant record for one room's stored open chat. It
	 * returns an empty map, never null, when the room has no stored open chat or reading fails,
	 * because every exception is caught by the outer block. Callers depend on this when they call
	 * containsKey.
	 */
	public HashMap getOpenChatParticipantsByJid(String jid) {

		HashMap<String, ParticipantsModel> participants = new HashMap();
		try {
			OpenChats openchat = getOpenChatByJid(jid);

			CloseableIterator<ParticipantsModel> iterator = null;
			try {
				// The ORMLite iterator keeps a database cursor open until closed, which is why
				// close is in the finally block.
				iterator = openchat.getParticipants().closeableIterator();
				while (iterator.hasNext()) {
					ParticipantsModel model = iterator.next();
					participants.put(model.getParticipant(), model);
				}
			} finally {
				iterator.close();
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return participants;

	}

	/**
	 * The contact queries below return null when the query throws, so callers must check for null.
	 */
	public List<PhoneBookContacts> getAppContacts() {
		List<PhoneBookContacts> contacts = null;
		try {
			contacts = imDBManager.getAllContacts();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public List<PhoneBookContacts> getAllAppContacts() {
		List<PhoneBookContacts> contacts = null;
		try {
			contacts = imDBManager.getAllAppContacts();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public List<PhoneBookContacts> getChatContacts() {
		List<PhoneBookContacts> contacts = null;
		try {
			contacts = imDBManager.getChatContacts();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public void deleteFriendsList() {
		try {
			imDBManager.deleteAllFriends();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps each stored contact as a friend entry with API type 0 and a profile carrying the
	 * contact. The list is empty when there are no contacts or the query fails.
	 */
	public ArrayList<UserFriendsModel> getFriendsContactList() {
		ArrayList<UserFriendsModel> contacts = new ArrayList<UserFriendsModel>();
		try {
			List<PhoneBookContacts> allContacts = null;
			allContacts = imDBManager.getAllContacts();
			if (allContacts != null && allContacts.size() > 0) {
				for (PhoneBookContacts contact : allContacts) {
					UserFriendsModel userFriends = new UserFriendsModel();
					userFriends.setAPIType(0);
					userFriends.setIsFriend(contact.isFriend());
					UserProfileModel profile = new UserProfileModel();
					profile.setPhoneBookModel(contact);
					userFriends.setFriendUser(profile);
					contacts.add(userFriends);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return contacts;
	}

	/**
	 * Returns null for a null or empty id and on any error, without querying in the first case.
	 */
	public PhoneBookContacts getContactById(String userId) {

		PhoneBookContacts contact = null;
		try {
			if (!TextUtils.isEmpty(userId)) {
				contact = imDBManager.getAppContactOfId(userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	public void saveContactById(PhoneBookContacts contact) {
		try {
			imDBManager.saveContact(contact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<OpenChats> getOpenChat() {
		List<OpenChats> allOpenchats = null;
		try {
			allOpenchats = imDBManager.getOpenChatsfromDB();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allOpenchats;
	}

	/**
	 * Sends unavailable presence as part of the disconnect so other users see the user go offline;
	 * does nothing when not connected.
	 */
	public void disConnect() throws SmackException.NotConnectedException {

		if (xmppConnection != null && xmppConnection.isConnected()) {
			Presence presence = new Presence(Presence.Type.unavailable);
			xmppConnection.disconnect(presence);
		}
	}

	/**
	 * Counts only an authenticated connection as connected, not just an open socket; sendIMMessage
	 * uses this to decide whether to start connecting.
	 */
	public boolean isXmmpConnected() {

		if (xmppConnection == null)
			return false;
		else
			return xmppConnection.isAuthenticated();
	}

	public AbstractXMPPConnection getXmppConnection() {
		return xmppConnection;
	}

	/**
	 * Logs in on the existing connection, announces available presence, then gets each Smack
	 * manager and registers this instance with it. loadOpenChatFromDB runs last because it needs
	 * chatmanager and multiChatManager to be set. An exception stops the remaining steps, so
	 * managers after the failing step stay null.
	 */
	class ConnectTask implements Runnable {

		@Override
		public void run() {
			try {
				xmppConnection.login();
				Presence presence = new Presence(Presence.Type.available);
				xmppConnection.sendStanza(presence);
				chatmanager = ChatManager.getInstanceFor(xmppConnection);
				chatmanager.addChatListener(IMManager.this);
				multiChatManager = MultiUserChatManager.getInstanceFor(xmppConnection);
				multiChatManager.addInvitationListener(IMManager.this);
				rosterManager = Roster.getInstanceFor(xmppConnection);
				rosterManager.addRosterListener(IMManager.this);
				// Called only so the chat state manager is created for this connection; the
				// returned instance is not stored.
				ChatStateManager.getInstance(xmppConnection);
				deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(xmppConnection);
				deliveryReceiptManager.addReceiptReceivedListener(IMManager.this);
				if (chatsLoaded) {
					chatsLoaded = false;
					loadOpenChatFromDB();
				}

			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (SmackException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	class LoginRunnable implements Runnable {

		private final String usrName;
		private final String password;
		private final String serverName;

		LoginRunnable(String usrName, String password, String serverName) {
			this.usrName = usrName;
			this.password = password;
			this.serverName = serverName;
		}

		@Override
		public void run() {

		}

	}

	/**
	 * Starts connecting if not authenticated, then reuses the cached chat or creates and saves a
	 * new one. It sends the message with a delivery receipt request and stores an outgoing record
	 * for the logged user with status 1002 and type 2. Returns the stored record, or null when
	 * sending or saving throws.
	 */
	public SingleChat sendIMMessage(String userId, String message) {

		try {
			if (!imManager.isXmmpConnected()) {
				SmackServerSetting.getInstance(appContext).initilizeConnectivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The catch block tries to start connectivity once more if the first check itself
			// threw.
			if (!imManager.isXmmpConnected()) {
				SmackServerSetting.getInstance(appContext).initilizeConnectivity();
			}
		}

		Chat chat = null;
		try {
			chat = openxmppChats.get(userId);

			Message singleMessage = new Message();
			singleMessage.setBody(message);

			if (chat == null) {
				chat = createNewChat(userId, true);
			}
			SingleChat chatMessage = null;
			try {
				chatMessage = new SingleChat();
				// The receipt request makes the peer answer with this stanza's id, which
				// onReceiptReceived then looks up through getMsgByPacketId.
				DeliveryReceiptRequest.addTo(singleMessage);
				chat.sendMessage(singleMessage);
				String loggedUserId = SessionHandler.getInstance().getLoggedUserId();
				PhoneBookContacts contact = imManager.getContactById(loggedUserId);
				chatMessage.setPhoneBookContacts(contact);
				// The stanza id is stored as the packet id so that receipts and room echoes can
				// find this record later.
				chatMessage.setPacketId(singleMessage.getStanzaId());
				chatMessage.setMessage(message);
				chatMessage.setMsgtime(new Date().toString());
				chatMessage.setMsgStatus(1002);
				// Type 2 is the value the send paths store and the one set again when a receipt
				// arrives; incoming paths store type 1.
				chatMessage.setMessageType(2);
				imDBManager.saveChat(userId, chatMessage);
				return chatMessage;

			} catch (SQLException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Clearing the active chat sends later messages from that user to the tab listener, tab count
	 * or notification instead of the chat screen.
	 */
	public void unactiveChat() {

		try {
			activeChat = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unactiveGroupChat() {

		try {
			activeGroupChat = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles one-to-one messages; stanzas without a body are ignored. The contact lookup uses the
	 * part after the first "_" when there is one, so sender "sp_42" is looked up as "42".
	 */
	@Override
	public void processMessage(Chat chat, Message message) {

		String Jid = IMUtils.getUserFromJID(message.getFrom());
		Log.d("Incoming messsage:" + Jid, ":" + message.getBody() + ": Participant:" + chat.getParticipant().toString());

		if (message.getBody() != null) {
			SingleChat chatMessage = new SingleChat();
			chatMessage.setMessage(message.getBody());
			chatMessage.setMsgStatus(100);
			chatMessage.setMessageType(1);
			chatMessage.setMsgtime(new Date().toString());
			PhoneBookContacts contact = getContactById(Jid.split("_").length > 1 ? Jid.split("_")[1] : Jid);

			// Unknown sender: the message is not stored yet, and the profile of the stripped id is
			// requested first.
			if (contact == null) {

				String onlyUserId = Jid;
				if (Jid.contains("_")) {
					String[] arr = Jid.split("_");
					if (arr.length > 1) {
						onlyUserId = arr[1];
					}
				}

				// unknown sender: fetch the profile first, the message is handled in onDataReceived
				RegistrationController regController = new RegistrationController(appContext);
				// The fields serve the single-argument onDataReceived callback, while the final
				// copies let this anonymous listener finish its own message even if a later
				// message overwrites the fields.
				this.requestType = CHAT_IM_MESSAGE;
				pendingMessage = chatMessage;
				pendingChat = chat;
				final SingleChat waitingMessage = chatMessage;
				final Chat waitingChat = chat;
				regController.getOtherUsersProfile(SessionHandler.INSTANCE.getLoggedUserId(), onlyUserId, new RegistrationUserListener() {
					@Override
					public void onDataReceived(UserProfileModel model) {
						requestType = CHAT_IM_MESSAGE;
						IMManager.this.onDataReceived(model, waitingMessage, waitingChat);
					}

					@Override
					public void onConnectionError(String error) {
					}
				}, false);

			} else {

				// The first message from a sender caches its chat under the JID local part, so a
				// later sendIMMessage with that key reuses the chat instead of creating one.
				if (openxmppChats.get(Jid) == null) {
					openxmppChats.put(Jid, chat);
				}

				chatMessage.setPhoneBookContacts(contact);
				// The message is saved before any listener is told, so it is stored whether or not
				// a UI listener is attached.
				saveMsgToDB(Jid, chatMessage);

				// Only the first matching target is told: the chat screen when it shows this
				// sender, then the message tab, then the unread count, and otherwise a broadcast
				// plus a notification.
				if (XmppService.instance().getIxmppChatListener() != null
						&& activeChat != null && IMUtils.getUserFromJID(activeChat.getParticipant()).equals(Jid)) {
					XmppService.instance().getIxmppChatListener().newMessageArrived(chatMessage);

				} else if (XmppService.instance().getIxmppMessageTabListener() != null) {

					XmppService.instance().getIxmppMessageTabListener().newMessageArrived(chatMessage);

				} else if (XmppService.instance().getIxmppTabCountListener() != null) {

					XmppService.instance().getIxmppTabCountListener().updateUnreadCount(0);
				} else {

					// With no UI listener attached, a local broadcast and a status bar
					// notification are used instead.
					Intent intent = new Intent("com.lordato.tab_chat_message");
					LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
					messageNotification(chatMessage);

				}

			}

		}

	}

	/**
	 * Sends to a room only if it is in multiUserChat and joined, and otherwise returns null; a
	 * room missing from the map also ends as null, because the exception is caught. On success the
	 * message is addressed to the room as groupchat with a receipt request and stored with status
	 * 1002, type 2 and no participant.
	 */
	public SingleChat sendGroupMessage(String message, String userId, String roomName) {
		SingleChat chatMessage = null;
		if (xmppConnection.isAuthenticated() || xmppConnection.isConnected()) {
			try {
				MultiUserChat groupChat = multiUserChat.get(roomName);
				if (groupChat.isJoined()) {
					Message singleMessage = new Message(roomName, Message.Type.groupchat);
					singleMessage.setBody(message);
					DeliveryReceiptRequest.addTo(singleMessage);
					multiUserChat.get(roomName).sendMessage(singleMessage);
					chatMessage = new SingleChat();
					chatMessage.setPacketId(singleMessage.getStanzaId());
					chatMessage.setMessage(message);
					chatMessage.setMsgtime(new Date().toString());
					chatMessage.setMsgStatus(1002);
					chatMessage.setMessageType(2);
					PhoneBookContacts contact = getContactById(userId);
					chatMessage.setPhoneBookContacts(contact);
					imDBManager.saveGroupChat(roomName, chatMessage, null);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return chatMessage;
	}

	/**
	 * Returns the database result, or 0 if deleting throws.
	 */
	public int deleteOpenChat(OpenChats openchat) {

		int status = 0;
		try {
			status = imDBManager.deleteOpenChat(openchat);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Returns 1 after a successful wipe and 0 if it throws.
	 */
	public int deleteAllRecords() {
		int status = 0;
		try {
			imDBManager.deleteAllRecords();
			status = 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Lists rooms on the first MUC service the server reports and caches the list until a refresh
	 * is requested. An empty service list makes get(0) throw IndexOutOfBoundsException to the
	 * caller.
	 */
	public List<HostedRoom> getPublicGroups(boolean isNewRequired)
			throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException {
		if (isNewRequired || hostedrooms == null) {
			List<String> services = multiChatManager.getServiceNames();

			hostedrooms = multiChatManager.getHostedRooms(services.get(0));
		}
		return hostedrooms;
	}

	/**
	 * Leaves the room on the server but keeps its entry in multiUserChat.
	 */
	public void leaveGroup(String roomId) {
		try {
			multiUserChat.get(roomId).leave();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}

	}

	public void addGroupParticipants(String roomName, ParticipantsModel participant) {
		try {
			imDBManager.addGroupParticipant(roomName, participant);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registers the room in multiUserChat. With create set, it creates the room using roomName as
	 * the nickname and submits a configuration making it public and persistent. It then attaches
	 * the message, participant and status listeners and returns true. The map entry stays even
	 * when a later step fails.
	 */
	public boolean createRoom(final String roomName, boolean create, Handler handler) {

		try {
			multiUserChat.put(roomName, multiChatManager.getMultiUserChat(roomName));
			if (create) {
				multiUserChat.get(roomName).create(roomName);
				Form submitForm = multiUserChat.get(roomName).getConfigurationForm().createAnswerForm();
				// Standard MUC room configuration fields: a public room is listed in room
				// discovery, and a persistent room survives after its last occupant leaves.
				submitForm.setAnswer("muc#roomconfig_publicroom", true);
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);
				multiUserChat.get(roomName).sendConfigurationForm(submitForm);
			}
			multiUserChat.get(roomName).addMessageListener(this);
			multiUserChat.get(roomName).addParticipantListener(XmppService.instance());
			multiUserChat.get(roomName).addParticipantStatusListener(this);
			Log.d("Group created : ", roomName);
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// Toasts are posted through the handler so they run on its thread. They appear only
			// for an explicit create with a handler; calls from processMessage pass null and fail
			// without a toast.
			if (create && handler != null)
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(appContext, "Group name already exist, try different name", Toast.LENGTH_SHORT).show();

					}
				});
		} catch (Exception e) {
			e.printStackTrace();
			if (create && handler != null)
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(appContext, "Unable to create group, try later", Toast.LENGTH_SHORT).show();

					}
				});
		}
		return false;

	}

	/**
	 * Sends a room invitation to "sp_" plus the participant id at a fixed chat domain and then
	 * records the participant for the room. Returns true only when both steps succeed.
	 */
	public boolean inviteRoom(String roomId, ParticipantsModel participant) {

		try {
			if (disccussionHistory == null) {
				disccussionHistory = new DiscussionHistory();
				disccussionHistory.setMaxStanzas(0);
			}
			List<Occupant> occupants = new ArrayList<Occupant>();
			List<String> jids = new ArrayList<String>();
			for (int i = 0; i < occupants.size(); i++) {

				jids.add(occupants.get(i).getJid());
			}
			multiUserChat.get(roomId).invite("sp_" + participant.getParticipant() + "@chat-server.example", "Join me in the Group");
			imDBManager.addGroupParticipant(roomId, participant);
			return true;
		} catch (SmackException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Registers the room and its listeners before joining, so messages the room sends right after
	 * the join reach this object. Joins with the given nickname and password, no history and a 500
	 * ms reply timeout. Returns the room, or null if joining fails.
	 */
	public MultiUserChat acceptInvite(String nickName, String password, String roomId) {

		try {
			multiUserChat.put(roomId, multiChatManager.getMultiUserChat(roomId));
			multiUserChat.get(roomId).addMessageListener(this);
			multiUserChat.get(roomId).addParticipantListener(XmppService.instance());
			multiUserChat.get(roomId).addParticipantStatusListener(this);

			if (disccussionHistory == null) {
				disccussionHistory = new DiscussionHistory();
				disccussionHistory.setMaxStanzas(0);
			}
			// Timeout in milliseconds for the server's reply to the join.
			long reply = 500;
			multiUserChat.get(roomId).join(nickName, password, disccussionHistory, reply);
			Log.d("TAG", "The conference room success....");
			return multiUserChat.get(roomId);
		} catch (XMPPException e) {
			e.printStackTrace();
			Log.d("TAG", "The conference room to fail....");
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same steps as acceptInvite but with an empty password and no result. loadOpenChatFromDB
	 * calls it with the logged user id as nickname.
	 */
	public void joinRoom(String roomId, String nickName) {

		try {

			multiUserChat.put(roomId, multiChatManager.getMultiUserChat(roomId));
			multiUserChat.get(roomId).addMessageListener(this);
			multiUserChat.get(roomId).addParticipantListener(XmppService.instance());
			multiUserChat.get(roomId).addParticipantStatusListener(this);

			if (disccussionHistory == null) {
				disccussionHistory = new DiscussionHistory();
				disccussionHistory.setMaxStanzas(0);
			}
			long reply = 500;
			String password = "";
			multiUserChat.get(roomId).join(nickName, password, disccussionHistory, reply);

		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	public void updateMsgToDB(String userId, SingleChat chatMessage) {
		try {
			imDBManager.updateChat(userId, chatMessage);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void updateGroupMsgToDB(String openChatJid, SingleChat chatMessage) {
		try {
			imDBManager.updateGroupChat(openChatJid, chatMessage);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public int getUnreadMessageCount(String userId) {
		return 0;
	}

	/**
	 * Finds a stored message by stanza id; returns null when none matches or the query fails.
	 * Receipt handling and the room echo check both rely on it.
	 */
	public SingleChat getMsgByPacketId(String packetId) {
		SingleChat chatMessage = null;
		try {
			chatMessage = imDBManager.getMsgByPacketId(packetId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chatMessage;
	}

	public List<String> getUnreadMessages() {
		List<String> unreadMsges = null;
		try {
			unreadMsges = imDBManager.getListOfUnreadMsges();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return unreadMsges;
	}

	private void saveMsgToDB(String userId, SingleChat chatMessage) {
		try {
			imDBManager.saveChat(userId, chatMessage);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveGroupMsgToDB(String roomName, SingleChat chatMessage, ParticipantsModel participant) {
		try {

			imDBManager.saveGroupChat(roomName, chatMessage, participant);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs the connection to exist already.
	 */
	public void addConnectionListener(ConnectionListener listener) {
		xmppConnection.addConnectionListener(listener);
	}

	/**
	 * Roster additions, updates and deletions are only logged.
	 */
	@Override
	public void entriesAdded(Collection<String> addresses) {
		Log.d("TAG", "enteries added: " + addresses.size());

	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		Log.d("TAG", "enteries added: " + addresses.size());
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		Log.d("TAG", "entriesDeleted: " + addresses.size());
	}

	/**
	 * Reduces the sender to a bare user id, so "sp_42@server/res" becomes "sp_42" and then "42". A
	 * known contact gets status 1 when available and 0 for any other presence type, is saved, and
	 * the presence is forwarded to the presence listener. Presence from unknown users changes
	 * nothing.
	 */
	@Override
	public void presenceChanged(Presence presence) {
		Log.d("TAG", "presenceChanged: " + presence.getFrom() + ":" + presence.getStatus());

		String userId = presence.getFrom().split("@")[0];
		PhoneBookContacts model = new PhoneBookContacts();
		String[] idParts = userId.split("_");
		if (idParts.length > 1) {
			userId = idParts[1];
		}
		model.setUserId(userId);
		PhoneBookContacts contact = imManager.getContactById(userId);
		if (contact != null) {
			if (presence.getType() == Presence.Type.available)
				contact.setStatus(1);
			else
				contact.setStatus(0);
			imManager.saveContactById(contact);
			if (XmppService.instance().getIxmppPresenceListener() != null) {
				XmppService.instance().getIxmppPresenceListener().processPresence(presence);
			}
		}

	}

	/**
	 * Room message listener. The sender is "room@service/nick", so stanzas without a "/" part are
	 * ignored. Stanzas whose nick equals the room's local part are skipped as well.
	 */
	@Override
	public void processMessage(Message message) {

		Log.d("processMessage:" + message.getStanzaId(), "| Incoming message :" + message.getFrom() + ":" + message.getSubject() + ":"
				+ message.getBody());
		String[] fromParts = message.getFrom().split("/");
		if (fromParts.length < 2) {
			return;
		}
		String Jid = fromParts[1];
		String roomId = fromParts[0];

		if (!Jid.equals(roomId.split("@")[0])) {
			if (message.getBody() != null) {

				// The nick is reduced like a JID and then stripped of its prefix before "_", so
				// "sp_42" is looked up as contact "42".
				Jid = IMUtils.getUserFromJID(Jid);
				if (Jid.contains("_")) {
					String[] arr = Jid.split("_");
					if (arr.length > 1) {
						Jid = arr[1];
					}
				}

				SingleChat chatMessage = null;
				PhoneBookContacts contact = getContactById(Jid);
				String loggedUserId = SessionHandler.getInstance().getLoggedUserId();
				// the room echoes our own messages back; mark them as delivered
				if (contact != null && loggedUserId.equals(contact.getUserId())) {
					// A stored record with this stanza id is marked 1003 and updated. If there is
					// none, the echo is stored as a new type 2 message, and the room is registered
					// through createRoom first if it is missing from the map.
					chatMessage = getMsgByPacketId(message.getStanzaId());
					if (chatMessage != null) {
						chatMessage.setMsgStatus(1003);
						updateGroupMsgToDB(roomId, chatMessage);
					} else {

						if (!multiUserChat.containsKey(roomId)) {
							createRoom(roomId, true, null);
						}
						chatMessage = new SingleChat();
						chatMessage.setMessage(message.getBody());
						chatMessage.setMsgStatus(100);
						chatMessage.setMessageType(2);
						chatMessage.setMsgtime(new Date().toString());
						chatMessage.setPhoneBookContacts(contact);
						ParticipantsModel participant = new ParticipantsModel();
						participant.setParticipant(contact.getUserId());
						saveGroupMsgToDB(roomId, chatMessage, participant);

					}
					Log.d("TAG", "messsage:" + Jid + ":" + message.getBody() + ": Participant:" + message.getTo());

				} else {
					// A message without a stanza id cannot be matched, so it is always treated as
					// new.
					if (message.getStanzaId() != null) {
						chatMessage = getMsgByPacketId(message.getStanzaId());
					}

					if (chatMessage != null) {
						// already stored
						return;
					} else {

						chatMessage = new SingleChat();
						chatMessage.setMessage(message.getBody());
						chatMessage.setMsgStatus(100);
						chatMessage.setMessageType(1);
						chatMessage.setMsgtime(new Date().toString());

						// Unknown sender: the room's open chat, or a new one for the room id, is
						// attached to the message so onDataReceived knows which room to store it
						// under. pendingChat is null because no one-to-one chat applies.
						if (contact == null) {
							String onlyUserId = Jid;
							if (Jid.contains("_")) {
								String[] arr = Jid.split("_");
								if (arr.length > 1) {
									onlyUserId = arr[1];
								}
							}
							RegistrationController regController = new RegistrationController(appContext);
							this.requestType = GROUP_MESSAGE;
							OpenChats openChat = getOpenChatByJid(roomId);
							chatMessage.setOpenchats(openChat != null ? openChat : new OpenChats(roomId));
							pendingMessage = chatMessage;
							pendingChat = null;
							final SingleChat waitingMessage = chatMessage;
							regController.getOtherUsersProfile(SessionHandler.INSTANCE.getLoggedUserId(), onlyUserId, new RegistrationUserListener() {
								@Override
								public void onDataReceived(UserProfileModel model) {
									requestType = GROUP_MESSAGE;
									IMManager.this.onDataReceived(model, waitingMessage, null);
								}

								@Override
								public void onConnectionError(String error) {
								}
							}, false);
						} else {
							chatMessage.setPhoneBookContacts(contact);
							ParticipantsModel participant = new ParticipantsModel();
							participant.setParticipant(contact.getUserId());

							// Adds the sender to the room's stored participants if not yet there,
							// then stores the message with that participant.
							HashMap<String, ParticipantsModel> participants = getOpenChatParticipantsByJid(roomId);
							if (!participants.containsKey(contact.getUserId())) {
								ParticipantsModel groupparticipant = new ParticipantsModel();
								groupparticipant.setParticipant(contact.getUserId());
								addGroupParticipants(roomId, groupparticipant);
							}
							saveGroupMsgToDB(roomId, chatMessage, participant);

							// Dispatch order: the group chat screen only when it shows this room,
							// then the group tab, and otherwise a broadcast plus a notification.
							if (XmppService.instance().ixmppGroupChatListener != null && activeGroupChat != null && activeGroupChat.equals(multiUserChat.get(roomId))) {

								XmppService.instance().ixmppGroupChatListener.newGroupMessageArrived(chatMessage, participant);

							} else if (XmppService.instance().iGroupMsgTabListener != null) {
								XmppService.instance().iGroupMsgTabListener.newGroupMessageArrived(chatMessage, participant);

							} else {

								Intent intent = new Intent("com.lordato.tab_chat_message");
								LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
								messageNotification(chatMessage);

							}
						}
					}
				}
			}

			Log.i("TAG", "GroupMessage---------------->" + message.getBody());

		}
	}

	/**
	 * Every chat, whether created locally or by a remote message, gets this instance as its
	 * message listener, which is how one-to-one messages reach processMessage(Chat, Message).
	 */
	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {

		Log.d("TAG", "chatCreated:" + chat.getParticipant());
		chat.addMessageListener(this);

	}

	@Override
	public void stateChanged(Chat chat, ChatState state) {
		Log.d("TAG", "stateChanged: " + chat.getParticipant() + ":" + state.name());
	}

	/**
	 * receiptId is the stanza id of a message sent with a receipt request. A matching stored
	 * record is set to status 1003 and type 2 and updated under the local part of fromJid. The
	 * chat listener is then told it was delivered, or if none, the unread count is refreshed.
	 */
	@Override
	public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza receipt) {
		Log.i("TAG", "Message Delivered  To= " + fromJid + ", " + "From =  " + toJid + " , ID= " + receiptId + "," + "Ext:"
				+ receipt.getExtensions().get(0));
		Log.d("TAG", "to:" + receipt.getTo() + ":" + receipt.getFrom());

		String userId = fromJid.split("@")[0];
		SingleChat chatMessage = getMsgByPacketId(receiptId);
		if (chatMessage != null) {
			chatMessage.setMsgStatus(1003);
			chatMessage.setMessageType(2);
			updateMsgToDB(userId, chatMessage);
			if (XmppService.instance().getIxmppChatListener() != null) {
				XmppService.instance().getIxmppChatListener().messageDelivered(chatMessage);
			} else {
				if (XmppService.instance().getIxmppTabCountListener() != null) {

					XmppService.instance().getIxmppTabCountListener().updateUnreadCount(0);
				}
			}
		}
	}

	/**
	 * Accepts every invitation without asking, joining with nickname "sp_" plus the logged user
	 * id, the invitation's password, and the invitation sender as the room id.
	 */
	@Override
	public void invitationReceived(XMPPConnection conn, MultiUserChat room, String inviter, String reason, String password, Message message) {
		Log.d("TAG", "invite from:" + message.getFrom());
		Log.d("TAG", "invite msg:" + message.getBody());
		Log.d("TAG", "group name:" + inviter);
		String userId = SessionHandler.getInstance().getLoggedUserId();
		String nickName = "sp_" + userId;
		acceptInvite(nickName, password, message.getFrom());

	}

	/**
	 * The role and affiliation callbacks are left empty; only joined, which logs, and left, which
	 * notifies the group chat listener, do anything.
	 */
	@Override
	public void adminGranted(String participant) {

	}

	@Override
	public void adminRevoked(String participant) {

	}

	@Override
	public void banned(String participant, String actor, String reason) {

	}

	@Override
	public void joined(String participant) {
		Log.d("TAG", "GroupMessage---JOINED--->" + participant);
	}

	@Override
	public void kicked(String participant, String actor, String reason) {

	}

	@Override
	public void left(String participant) {
		// Tells the group chat screen which participant left so it can update.
		if (XmppService.instance().ixmppGroupChatListener != null) {
			XmppService.instance().ixmppGroupChatListener.leavegroup(participant);
		}
		Log.d("TAG", "GroupMessage---LEFT--->" + participant);

	}

	@Override
	public void membershipGranted(String participant) {

	}

	@Override
	public void membershipRevoked(String participant) {

	}

	@Override
	public void moderatorGranted(String participant) {

	}

	@Override
	public void moderatorRevoked(String participant) {

	}

	@Override
	public void nicknameChanged(String oldNickname, String newNickname) {

	}

	@Override
	public void ownershipGranted(String participant) {

	}

	@Override
	public void ownershipRevoked(String participant) {

	}

	@Override
	public void voiceGranted(String participant) {

	}

	@Override
	public void voiceRevoked(String participant) {

	}

	/**
	 * Profile request errors are ignored here.
	 */
	@Override
	public void onConnectionError(String message) {

	}

	/**
	 * Collects offline messages grouped by bare sender JID, deletes them from the server, and only
	 * then sends available presence. Each Smack failure is printed and stops the remaining steps.
	 */
	private void retrieveOfflineMessages() {
		try {
			Iterator<Message> it = offlineMessageManager.getMessages().iterator();
			Log.d("TAG", "" + offlineMessageManager.supportsFlexibleRetrieval());
			Map<String, ArrayList<Message>> offlineMessages = new HashMap();
			while (it.hasNext()) {
				Message message = it.next();
				// Removing the resource groups all of a sender's devices together, so
				// "user@domain/phone" is grouped as "user@domain".
				String fromJID = message.getFrom().split("/")[0];
				if (offlineMessages.containsKey(fromJID)) {
					ArrayList<Message> messages = offlineMessages.get(fromJID);
					messages.add(message);
				} else {
					ArrayList<Message> messages = new ArrayList<Message>();
					messages.add(message);
					offlineMessages.put(fromJID, messages);
				}
			}
			offlineMessageManager.deleteMessages();
			xmppConnection.sendStanza(new Presence(Presence.Type.available));
		} catch (SmackException.NoResponseException e1) {
			e1.printStackTrace();
		} catch (XMPPException.XMPPErrorException e1) {
			e1.printStackTrace();
		} catch (SmackException.NotConnectedException e1) {
			e1.printStackTrace();
		}
	}

	// called with the fetched profile of a sender that was not yet in the contacts
	@Override
	public void onDataReceived(UserProfileModel model) {
		// Uses the shared fields, so it finishes only the most recently parked message; the
		// anonymous listeners call the three-argument form with their own captured message
		// instead.
		onDataReceived(model, pendingMessage, pendingChat);
	}

	/**
	 * Finishes a parked message once the sender's profile arrives; the branch is chosen by
	 * requestType, which each branch resets to empty before doing anything else.
	 */
	public void onDataReceived(UserProfileModel model, SingleChat chatMessage, Chat chat) {

		switch (requestType) {

		case CHAT_IM_MESSAGE:
			requestType = "";
			// Rebuilds the sender key from the profile, so user id "42" becomes "sp_42"; it is
			// used both as the chat cache key and as the key for storing the message.
			String Jid = "sp_" + model.getUserId();

			if (openxmppChats.get(Jid) == null) {
				openxmppChats.put(Jid, chat);
			}

			PhoneBookContacts contact = getContactById(model.getUserId());
			// An unknown sender is saved from the fetched profile, so later messages from the same
			// user take the direct path in processMessage.
			if (contact == null) {
				saveContactById(model.getPhoneBookModel());
				contact = model.getPhoneBookModel();
			}

			chatMessage.setPhoneBookContacts(contact);
			saveMsgToDB(Jid, chatMessage);

			// Tries the message tab first, then the unread count, and otherwise sends a broadcast
			// plus a notification.
			if (XmppService.instance().getIxmppMessageTabListener() != null) {

				XmppService.instance().getIxmppMessageTabListener().newMessageArrived(chatMessage);

			} else if (XmppService.instance().getIxmppTabCountListener() != null) {

				XmppService.instance().getIxmppTabCountListener().updateUnreadCount(0);
			} else {

				Intent intent = new Intent("com.lordato.tab_chat_message");
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
				messageNotification(chatMessage);

			}
			break;

		case GROUP_MESSAGE:
			requestType = "";
			String senderJid = "sp_" + model.getUserId();

			PhoneBookContacts groupSender = getContactById(model.getUserId());
			if (groupSender == null) {
				saveContactById(model.getPhoneBookModel());
				groupSender = model.getPhoneBookModel();
			}
			chatMessage.setPhoneBookContacts(groupSender);
			ParticipantsModel participant = new ParticipantsModel();
			participant.setParticipant(groupSender.getUserId());

			if (chatMessage.getOpenchats() != null) {
				OpenChats openChat = chatMessage.getOpenchats();

				HashMap<String, ParticipantsModel> participants = getOpenChatParticipantsByJid(openChat.getJid());
				if (!participants.containsKey(groupSender.getUserId())) {
					ParticipantsModel groupparticipant = new ParticipantsModel();
					groupparticipant.setParticipant(groupSender.getUserId());
					addGroupParticipants(openChat.getJid(), groupparticipant);

				}
			}
			// Stored under the room JID from the attached open chat, falling back to the sender's
			// "sp_" key only when no open chat is attached.
			saveGroupMsgToDB(chatMessage.getOpenchats() != null ? chatMessage.getOpenchats().getJid() : senderJid, chatMessage, participant);

			// The group screen is told only when it is showing the room this message belongs to.
			if (XmppService.instance().ixmppGroupChatListener != null && activeGroupChat != null && chatMessage.getOpenchats() != null
					&& activeGroupChat.equals(multiUserChat.get(chatMessage.getOpenchats().getJid()))) {

				XmppService.instance().ixmppGroupChatListener.newGroupMessageArrived(chatMessage, participant);

			} else if (XmppService.instance().iGroupMsgTabListener != null) {
				XmppService.instance().iGroupMsgTabListener.newGroupMessageArrived(chatMessage, participant);

			} else {

				Intent intent = new Intent("com.lordato.tab_chat_message");
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
				messageNotification(chatMessage);

			}
			break;
		}

	}


	/** Shows a new chat message in the status bar (channel "chat"). */
	private void messageNotification(SingleChat chatMessage) {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 a notification needs a channel, so the "chat" channel is created first;
			// creating a channel that already exists does not create a second one.
			manager.createNotificationChannel(new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
		}
		PhoneBookContacts sender = chatMessage.getPhoneBookContacts();
		// The notification id is the message id, or 0 when the id is null, so all messages without
		// an id replace each other's notification. The title is the sender's first name, or no
		// title when there is no sender.
		manager.notify(chatMessage.getId() == null ? 0 : chatMessage.getId(), new NotificationCompat.Builder(appContext, "chat")
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(sender == null ? null : sender.getFirstName())
				.setContentText(chatMessage.getMessage())
				.setAutoCancel(true)
				.build());
	}
}
