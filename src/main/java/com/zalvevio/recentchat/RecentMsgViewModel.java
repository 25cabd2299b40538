/*
 * Builds the recent-chats list shown to the user and makes two server calls for the current
 * account. chatHistory joins the recent-chats table with the contacts table into RecentChat rows.
 * loadRecentChat runs chatHistory on an IO thread and publishes the result through
 * chatHistoryLiveData, cancelling any load still in flight. getChatsFromDBForJID posts a
 * session-create request for the partner held in ChatApplicationConstants.ToUserMSISDN, and
 * sendRegistrationToServer registers the device for push. Both pass this object to
 * ChatNetworkController as the ChatDataListener, so their replies arrive in the onDataReceived
 * callbacks.
 */
package com.zalvevio.recentchat;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.XmppUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentMsgViewModel extends ViewModel implements ChatDataListener {

    /**
     * Holds the last list produced by loadRecentChat; observers see null until the first load
     * finishes.
     */
    MutableLiveData<ArrayList<RecentChat>> chatHistoryLiveData = new MutableLiveData<>();
    /**
     * Starts as a placeholder that reports itself already disposed, so the first loadRecentChat
     * has nothing to cancel; each later subscription replaces it with the real Disposable.
     */
    Disposable chatHistoryDisposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    private ChatNetworkController chatNetworkController;

    public MutableLiveData<ArrayList<RecentChat>> getChatHistoryLiveData(){
        return chatHistoryLiveData;
    }

    /**
     * Returns recent chats newest first by rmessage_timestamp, with only the listed columns; the
     * caller owns the cursor and must close it.
     */
    public static Cursor getChatsFromDB(Context mContext) {
        String[] projection = new String[]{
                "_id", "rcontact_jid",
                "rcontact_name",
                "unread_messages", "rmessage_timestamp",
                "rlast_message", "rmessage_status",
                "rcontact_image", "rgroup_chat", "rroom_title"};
        Cursor cursor = mContext.getContentResolver().query(WClanDatabaseProvider.RECENT_CONTENT_URI, projection, null, null, "rmessage_timestamp DESC");
        return cursor;
    }

    /**
     * True only when the recent-chats table has at least one row and the "Sync" preference is set.
     * A null cursor or an empty table gives false without reading the preference, and the cursor
     * is closed before the preference is read.
     */
    public static boolean hasRecentChatHistorySynced(Context mContext) {
        Cursor cursor = getChatsFromDB(mContext);
        boolean flag = false;
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                flag = PreferencesHandler.getBooleanPreferences("Sync");
            }
        }

        return flag;
    }

    /**
     * Loads every contact into a map keyed by contact_no, then walks the recent-chat rows newest
     * first and turns each one into a RecentChat. A one-to-one row (rgroup_chat "0") takes its
     * display name and image from the matching contact. A group row uses the bare number as its
     * name and the image stored in the recent row. Lookups apply XmppUtils.getBareNumberOnly to
     * the row's JID, so contact_no must be stored in that same bare form to match.
     */
    public ArrayList<RecentChat> chatHistory(Context mContext) {
        ArrayList<RecentChat> chatses = new ArrayList<>();
        Cursor chatCursor = getChatsFromDB(mContext);
        RecentChat chatConversation;
        Contact contactDetail;
        String nameJid = "";
        String chatFromDateTime;
        Contact contactInfo;
        HashMap<String, Contact> contactDetailList = new HashMap<>();
        String[] selectionArgsContact = new String[]{"contact_name",
                "contact_no", "is_friend", "profile_pic"};
        Cursor contactCursor = mContext.getContentResolver().query(WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, selectionArgsContact, null, null, null);
        if (contactCursor != null) {
            while (contactCursor.moveToNext()) {
                String contactName = contactCursor.getString(contactCursor.getColumnIndex("contact_name"));
                String profilePic = contactCursor.getString(contactCursor.getColumnIndex("profile_pic"));
                String contactNo = contactCursor.getString(contactCursor.getColumnIndex("contact_no"));
                // Friend only when the column text is exactly "1"; null, empty or any other value,
                // such as "0", gives false.
                boolean flag = contactCursor.getString(contactCursor.getColumnIndex("is_friend")) != null &&
                        !contactCursor.getString(contactCursor.getColumnIndex("is_friend")).isEmpty() &&
                        contactCursor.getString(contactCursor.getColumnIndex("is_friend")).equals("1");
                contactInfo = new Contact(contactName, contactNo, flag, profilePic);
                // A repeated contact_no overwrites the earlier entry, so the last row read wins.
                contactDetailList.put(contactNo, contactInfo);
            }
            contactCursor.close();
        }
        while (chatCursor.moveToNext()) {
            String lastMsg = chatCursor.getString(chatCursor.getColumnIndex("rlast_message"));
            String mISDN = chatCursor.getString(chatCursor.getColumnIndex("rcontact_jid"));
            chatFromDateTime = chatCursor.getString(chatCursor.getColumnIndex("rmessage_timestamp"));
            // The stored timestamp is converted to milliseconds and then reformatted for display
            // before it is set on the row.
            chatFromDateTime = ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(chatFromDateTime));
            String unreadCount = chatCursor.getString(chatCursor.getColumnIndex("unread_messages"));
            String rgroupChat = chatCursor.getString(chatCursor.getColumnIndex("rgroup_chat"));
            String rgroupTitle = chatCursor.getString(chatCursor.getColumnIndex("rroom_title"));
            String rmsgStatus = chatCursor.getString(chatCursor.getColumnIndex("rmessage_status"));
            String contactImage = chatCursor.getString(chatCursor.getColumnIndex("rcontact_image"));
            String bareNumber = XmppUtils.getBareNumberOnly(mISDN);
            chatConversation = new RecentChat();
            chatConversation.setLastMsg(lastMsg);
            chatConversation.set_time(chatFromDateTime);
            chatConversation.setMISDIN(mISDN);
            chatConversation.setUnreadCount(unreadCount);
            // Set before the group check, so group rows also carry a Contact when their bare
            // number matches one; otherwise it is null.
            contactDetail = contactDetailList.get(XmppUtils.getBareNumberOnly(mISDN));
            chatConversation.setContact(contactDetail);
            if (rgroupChat.equals("0")) {
                if (contactDetailList.containsKey(XmppUtils.getBareNumberOnly(mISDN))) {
                    Contact details = contactDetailList.get(XmppUtils.getBareNumberOnly(mISDN));
                    nameJid = details.getName();

                } else {
                    // one-to-one chats with numbers not in the contact list are left out
                    chatConversation.setNameJid(bareNumber);
                    continue;
                }
            } else {
                nameJid = bareNumber;
            }
            chatConversation.setNameJid(nameJid);
            chatConversation.setGroupChat(rgroupChat);
            chatConversation.setGroupTitle(rgroupTitle);

            // One-to-one rows that reach this point are known contacts, so their picture comes
            // from the contacts table rather than the rcontact_image column.
            if (rgroupChat.equals("0")) {
                if (contactDetailList.containsKey(XmppUtils.getBareNumberOnly(mISDN))) {
                    contactInfo = contactDetailList.get(XmppUtils.getBareNumberOnly(mISDN));
                    chatConversation.setContactImage(contactInfo.getProfilePic());
                }
            } else {
                chatConversation.setContactImage(contactImage);
            }

            chatConversation.setMsgStatus(rmsgStatus);
            chatses.add(chatConversation);
        }
        chatCursor.close();
        return chatses;
    }

    /**
     * Cancels the previous load if it is still running, so a slow earlier query cannot overwrite a
     * newer result, then recomputes the list.
     */
    public void loadRecentChat(Context mContext){
        if(!chatHistoryDisposable.isDisposed()){
            chatHistoryDisposable.dispose();
        }
        // The empty string only triggers the chain: chatHistory runs on the IO scheduler and its
        // list is delivered on the main thread. An error ends the stream without touching
        // chatHistoryLiveData, so observers keep the previous list.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(s -> chatHistory(mContext))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {

                })
                .subscribe(new Observer<ArrayList<RecentChat>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that the next loadRecentChat call can cancel this subscription.
                        chatHistoryDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<RecentChat> recentChats) {
                        chatHistoryLiveData.postValue(recentChats);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a create_session request for the partner in ChatApplicationConstants.ToUserMSISDN, but
     * only when that value is non-empty and differs from this user's own msisdn preference.
     * isUserChat is sent as session_type. When it equals "User", the session name is the partner's
     * bare number; otherwise it is groupChatName.
     */
    public void getChatsFromDBForJID(Context mContext, String isUserChat, String groupChatName) {
        chatNetworkController = ChatNetworkController.getInstance();
        String[] selectionArgs = new String[]{"jid"};
        String selectionClause = "jid = ?";
        String[] selectionValues = new String[]{String.valueOf(ChatApplicationConstants.ToUserMSISDN)};
        Cursor cursor = mContext.getContentResolver().query(WClanDatabaseProvider.CHATS_CONTENT_URI, selectionArgs, selectionClause, selectionValues, null);
        if (cursor != null && cursor.getCount() >= 0 && ChatApplicationConstants.ToUserMSISDN != null &&
                !ChatApplicationConstants.ToUserMSISDN.isEmpty() &&
                !PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn).equals(ChatApplicationConstants.ToUserMSISDN)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            params.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            // The partner's JID is reduced to its bare number, which serves as session_with and,
            // for user chats, as name.
            String sessionWith = XmppUtils.getBareNumberFromJID(ChatApplicationConstants.ToUserMSISDN);
            params.put("session_with", sessionWith);
            if (isUserChat.equals("User")) {
                params.put("name", sessionWith);

            } else {
                params.put("name", groupChatName);
            }
            params.put("type", "add");
            params.put("session_type", isUserChat);
            params.put("isMuted", "0");
            // The reply comes back asynchronously through this object's ChatDataListener methods;
            // the cursor is closed on both branches.
            chatNetworkController.universalPost(params, ChatApplicationConstants.BaseUrl + "groupchat/create_session", this, mContext);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Registers the device for push, with the user's msisdn as UserId and DisplayName and the
     * stored guid as DeviceId. A JSONObject reply whose Message is "Success" then sets the
     * guidBoolean preference in onDataReceived.
     */
    public void sendRegistrationToServer(Context mContext) {
        chatNetworkController = ChatNetworkController.getInstance();
        JSONObject requestJson = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
        // The created and updated stamps are the same day-only string from getCurrentDateForPush.
        params.put("CreatedDateTime", getCurrentDateForPush());
        params.put("UpdatedDateTime", getCurrentDateForPush());
        params.put("DeviceType", "Android");
        params.put("DeviceId", PreferencesHandler.getStringPreferences(ChatApplicationConstants.guid));
        params.put("DeviceName", "QuantumCPH");
        params.put("DisplayName", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
        params.put("IsDeleted", "false");
        requestJson = new JSONObject(params);
        chatNetworkController.UniversalPost(mContext, requestJson, ChatApplicationConstants.PuchBaseUrl + "registerforpush", this);
    }

    /**
     * Today's date in the device's default time zone, as a four-digit year, month and day joined
     * by hyphens, with no time part.
     */
    private String getCurrentDateForPush() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dayFormat.format(now);

    }

    @Override
    public void OnError(String error) {
    }

    /**
     * Only logs the parsed reply; malformed JSON has its stack trace printed and is otherwise
     * ignored.
     */
    @Override
    public void onDataReceived(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            ChatLogs.showMsgLog("firebaseapisuccess", jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONArray result) {

    }

    /**
     * The match is exact and case-sensitive. A reply without a Message key throws JSONException,
     * which is caught, and guidBoolean stays unchanged.
     */
    @Override
    public void onDataReceived(JSONObject result) {
        try {

            ChatLogs.showMsgLog("firebaseapisuccess", result.toString());
            String status = result.getString("Message");
            if (status.equals("Success")) {
                PreferencesHandler.updatePreferences(ChatApplicationConstants.guidBoolean, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
