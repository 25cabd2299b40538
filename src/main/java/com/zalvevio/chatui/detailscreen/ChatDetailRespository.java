/*
 * Reads a chat's messages from the local chat content provider into display lists, sends delivery
 * receipts for incoming messages over the XMPP connection, and makes two HTTP calls. Both message
 * loaders walk their cursor from newest to oldest and build rows through ChatDetailUtils. Each row
 * is handed the last element already in the list so that date headers can be inserted between
 * days. A delivery receipt is sent only while the connection is connected and authenticated; the
 * row's incoming_delivery_status is then set to 3 and a MessageBatchCount event is posted. The
 * server calls post form maps through the shared ChatNetworkController, and the last-seen reply is
 * parsed on the io scheduler before its text is posted to a LiveData.
 */
package com.zalvevio.chatui.detailscreen;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.zalvevio.chatui.Messages;
import com.zalvevio.messenger.chat.MessageBatchCount;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatDetailRespository {
    /**
     * Singleton controller shared by the create_session and get_last_status requests.
     */
    ChatNetworkController chatNetworkController = ChatNetworkController.getInstance();
    /**
     * Starts as a Disposable whose dispose does nothing and whose isDisposed reports false;
     * getDateTimeFromServerAgainstUser replaces it with the subscription of its parsing chain each
     * time a string reply arrives.
     */
    Disposable dateAndTimeServerDisposal = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    /**
     * Returns every recent-chat row, newest conversation first by rmessage_timestamp. The caller
     * owns the cursor and must close it, and must handle a null result from the resolver.
     */
    public static Cursor getRecentChatFromDB(Context cc) {
        String[] Cols = new String[]
                {
                        "_id",
                        "rcontact_jid",
                        "rcontact_name",
                        "unread_messages",
                        "rmessage_timestamp",
                        "rlast_message",
                        "rmessage_status",
                        "rcontact_image",
                        "rgroup_chat",
                        "rroom_title"};
        Cursor Cursor = cc.getContentResolver()
                .query(WClanDatabaseProvider.RECENT_CONTENT_URI, Cols,
                        null, null,
                        "rmessage_timestamp DESC");
        return Cursor;
    }


    // Loads the messages of a chat older than the given date from the local database, newest first,
    // with date headers between days and a loader entry at the end.
    public ArrayList<Messages> getAllMessageBeforeGivenDate(boolean isForFirstLoading,String contactJID, String publishedDate, ContentResolver cr,
                                                            String contactName, ObservableField<Boolean> isSendMessageDeliveredStanza,
                                                            boolean showAlsoDateHeader,boolean showFirstDateAsGivenDate) {
        ArrayList<Messages> allMessageList = new ArrayList<Messages>();
        String[] ChatCols = new String[]
                {
                        "_id", "jid",
                        "from_name", "to_name",
                        "message", "date",
                        "date_deliver", "date_seen",
                        "from_me", "msg_type",
                        "local_media_url", "server_media_url",
                        "is_uploading", "is_downloading",
                        "pid", "location_lat",
                        "location_long", "incoming_delivery_status",
                        "read"};

        // The comparison is strict, so the message stored exactly at publishedDate is not returned
        // again on the next page.
        String where = "jid = ? AND date < ?";
        String[] whereArgs = new String[]{contactJID, publishedDate};
        String pathSegment = "";
        // The first load appends the path segment "1" to the chats URI, and later pages append the
        // contact name.
        if (isForFirstLoading) {
            pathSegment = "1";
        } else {
            pathSegment = contactName;
        }

        // Rows are sorted newest first, so the list runs from newest to oldest and each row's
        // predecessor in the list is the next newer message or its date header.
        Cursor MsgCursor = cr.query(
                WClanDatabaseProvider.CHATS_CONTENT_URI.buildUpon().appendEncodedPath(pathSegment).build(),
                ChatCols, where, whereArgs, "date DESC");
        if (MsgCursor != null && (MsgCursor.getCount() > 0)) {
            boolean goToFirst = MsgCursor.moveToFirst();

            while (goToFirst) {
                String isFromMe = MsgCursor.getString(MsgCursor.getColumnIndex("from_me"));
                // A from_me value of "0" marks an incoming row and "1" marks an own row. A row
                // with any other value adds nothing to the list.
                if (isFromMe.equals(MessageTypeDetail.THEIR_MESSAGE.getMessageType())) {
                    // The previous element lets getTheirMessage put a header for the newer day
                    // ahead of this row when the day changes.
                    Messages previousMessage = null;
                    if (allMessageList.size() > 0)
                        previousMessage = allMessageList.get(allMessageList.size() - 1);
                    ArrayList<Messages> theirMessages = ChatDetailUtils.getTheirMessage(MsgCursor, previousMessage,true);
                    // The flag is read for every incoming row, so a receipt is attempted for each
                    // unacknowledged incoming message on the page.
                    if(isSendMessageDeliveredStanza.get())
                        sendMessageDeliveredStanza(cr,MsgCursor);
                    allMessageList.addAll(theirMessages);
                } else if (isFromMe.equals(MessageTypeDetail.MY_MESSAGE.getMessageType())) {
                    Messages previousMessage = null;
                    if (allMessageList.size() > 0)
                        previousMessage = allMessageList.get(allMessageList.size() - 1);
                    ArrayList<Messages> theirMessages = ChatDetailUtils.getMyMessage(MsgCursor, previousMessage,true);
                    allMessageList.addAll(theirMessages);
                }

                // moveToNext returns false once the last row has been read, which ends the loop.
                goToFirst = MsgCursor.moveToNext();
            }
            if(showFirstDateAsGivenDate && MsgCursor.getCount() == 0){
                ChatDetailUtils.addDateHeaderForOldMessages(allMessageList,allMessageList.get(allMessageList.size()-1).getSendDate());
            }



        }


        if(allMessageList.size()!=0){
            for(Messages message: allMessageList)
                if(message.isDateChanger()){

                }
        }

        // The loader entry goes at the oldest end when the query returned rows. It is also added
        // when nothing came back and showFirstDateAsGivenDate is false. For example, an empty
        // result with showFirstDateAsGivenDate set to true gets no loader.
        if((!showFirstDateAsGivenDate && (MsgCursor == null || MsgCursor.getCount() == 0)) || (MsgCursor != null && MsgCursor.getCount() != 0)){
            addLoaderMessage(allMessageList);
        }

        // Because the loader is appended first, the list can only be empty here when
        // showFirstDateAsGivenDate is true and no rows matched. In that case a later page with
        // showAlsoDateHeader false gets a single header for publishedDate.
        if(!isForFirstLoading && allMessageList.size()==0 && !showAlsoDateHeader) {
            ChatDetailUtils.createDateHeaderForOldMessage(publishedDate,allMessageList);

        }


        // Make sure to close the cursor
        if (MsgCursor != null) {
            // The cursor is closed only after every read and receipt update that uses it is done.
            MsgCursor.close();
        }
        return allMessageList;
    }

    /**
     * Loads messages of the chat newer than getSendTime, newest first, in new-message mode. In
     * this mode a date header is placed after a message whose day differs from the previous list
     * element. lastMessage starts as the caller's message and is then replaced by the list's last
     * element.
     */
    public ArrayList<Messages> getAllMessageAfterGivenDate(Messages lastMessage,String contactJID, String getSendTime, ContentResolver cr,
                                                           String contactName, ObservableField<Boolean> isSendMessageDeliveredStanza) {
        ArrayList<Messages> allMessageList = new ArrayList<Messages>();
        String[] ChatCols = new String[]
                {
                        "_id", "jid",
                        "from_name", "to_name",
                        "message", "date",
                        "date_deliver", "date_seen",
                        "from_me", "msg_type",
                        "local_media_url", "server_media_url",
                        "is_uploading", "is_downloading",
                        "pid", "location_lat",
                        "location_long", "incoming_delivery_status",
                        "read"};
        // The comparison is strict, so the message at getSendTime itself is excluded.
        String where = "jid = ? AND date > ?";
        String[] whereArgs = new String[]{contactJID, getSendTime};

        Cursor MsgCursor = cr.query(
                WClanDatabaseProvider.CHATS_CONTENT_URI.buildUpon()
                        .appendEncodedPath(contactName).build(),
                ChatCols, where, whereArgs, "date ASC");
        if (MsgCursor != null && (MsgCursor.getCount() > 0)) {
            // Rows come back oldest first but are walked from the last one backwards, so the
            // returned list also runs from newest to oldest.
            boolean goToFirst = MsgCursor.moveToLast();

            while (goToFirst) {
                String isFromMe = MsgCursor.getString(MsgCursor.getColumnIndex("from_me"));

                // After the first row, the comparison uses the list's tail. That tail may be a
                // header from the previous row; it carries a sendDate, so the day comparison still
                // works.
                if (allMessageList.size() != 0)
                    lastMessage = allMessageList.get(allMessageList.size() - 1);

                if (isFromMe.equals(MessageTypeDetail.THEIR_MESSAGE.getMessageType())) {

                    ArrayList<Messages> theirMessages = ChatDetailUtils.getTheirMessage(MsgCursor, lastMessage,false);
                    allMessageList.addAll(theirMessages);

                    // Here the receipt is sent after the row is added to the list, using the same
                    // cursor position.
                    if(isSendMessageDeliveredStanza.get())
                        sendMessageDeliveredStanza(cr,MsgCursor);
                } else if (isFromMe.equals(MessageTypeDetail.MY_MESSAGE.getMessageType())) {

                    ArrayList<Messages> theirMessages = ChatDetailUtils.getMyMessage(MsgCursor, lastMessage,false);
                    allMessageList.addAll(theirMessages);

                }

                // moveToPrevious returns false once it passes the first row, which ends the loop.
                goToFirst = MsgCursor.moveToPrevious();
            }

        }

        // Make sure to close the cursor
        if (MsgCursor != null) {
            MsgCursor.close();
        }
        return allMessageList;
    }


    /**
     * Appends an otherwise empty Messages with only showLoader set as the final list element.
     */
    private void addLoaderMessage(ArrayList<Messages> allMessageList) {
        Messages messages = new Messages();
        messages.setShowLoader(true);
        allMessageList.add(messages);
    }


    /**
     * Maps the from_me column strings to the sender side: "0" for incoming rows and "1" for own
     * rows.
     */
    private enum MessageTypeDetail {
        THEIR_MESSAGE("0"),
        MY_MESSAGE("1");

        String messageType;

        public String getMessageType() {
            return messageType;
        }

        MessageTypeDetail(String s) {
            messageType = s;
        }
    }


    /**
     * Uses the pid and incoming_delivery_status of the cursor's current row. Rows already at
     * status 3 are skipped. When the connection is missing, not connected or not authenticated,
     * nothing happens and the status stays unchanged, so a later load attempts the receipt again.
     * The receipt goes to ToUserMSISDN from the own msisdn@DOMAIN address.
     */
    private void sendMessageDeliveredStanza(ContentResolver cr, Cursor MsgCursor) {
        if (!MsgCursor.getString(MsgCursor.getColumnIndex("incoming_delivery_status")).equals("3")){
            if (MyXMPP.connection != null && MyXMPP.connection.isConnected() && MyXMPP.connection.isAuthenticated()) {
                MyXMPP.CustomDeliveryStanza(ChatApplicationConstants.ToUserMSISDN,
                        PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@" + SettingsChatApp.DOMAIN,
                        MsgCursor.getString(MsgCursor.getColumnIndex("pid")), false);

                ContentValues values = new ContentValues(); //setting incoming delivery receipt to 3
                values.put("incoming_delivery_status", 3);
                // The update only touches incoming rows (from_me = 0) with this pid that are not
                // yet at 3, so repeating it changes nothing.
                cr.update(WClanDatabaseProvider.CHATS_CONTENT_URI, values,
                        "pid = ? AND " +
                        "incoming_delivery_status != " + 3 + " AND " +
                        "from_me = 0",
                        new String[]{MsgCursor.getString(MsgCursor.getColumnIndex("pid"))});

                // An empty MessageBatchCount is posted on the default EventBus after each
                // successful update call.
                MessageBatchCount messageBatchCount = new MessageBatchCount();
                EventBus.getDefault().post(messageBatchCount);
            }
        }
    }

    /**
     * Works the same way as the cursor variant but takes the status and packet id directly.
     * incoming_delivery_status must not be null, because equals is called on it.
     */
    public void sendMessageDeliveredStanza(ContentResolver cr, String incoming_delivery_status, String packet_id) {
        if (!incoming_delivery_status.equals("3")){
            if (MyXMPP.connection != null && MyXMPP.connection.isConnected() && MyXMPP.connection.isAuthenticated()) {
                MyXMPP.CustomDeliveryStanza(ChatApplicationConstants.ToUserMSISDN,
                        PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@" + SettingsChatApp.DOMAIN,
                        packet_id, false);

                ContentValues values = new ContentValues(); //setting incoming delivery receipt to 3
                values.put("incoming_delivery_status", 3);
                cr.update(WClanDatabaseProvider.CHATS_CONTENT_URI, values,
                        "pid = ? AND " +
                                "incoming_delivery_status != " + 3 + " AND " +
                                "from_me = 0",
                        new String[]{packet_id});

                MessageBatchCount messageBatchCount = new MessageBatchCount();
                EventBus.getDefault().post(messageBatchCount);
            }
        }
    }


    /**
     * Posts a create_session request of type "add" for ToUserMSISDN. It skips the request when
     * that value is null or empty, or when it equals the own msisdn. chatJID is only used for the
     * local query. The reply is logged and errors are ignored.
     */
    public void addToChatHistoryViaApi(String chatJID, ContentResolver cr, Context context) {
        String[] projection = new String[]{"jid"};

        String where = "jid = ?";
        Cursor cursor = cr.query(WClanDatabaseProvider.CHATS_CONTENT_URI, projection,
                where, new String[]{chatJID},
                null);
        if (cursor != null && cursor.getCount() >= 0) {
            if (ChatApplicationConstants.ToUserMSISDN!=null && !ChatApplicationConstants.ToUserMSISDN.isEmpty()
                    && !PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn).equals(ChatApplicationConstants.ToUserMSISDN)) {
                // The bare number from the JID is used both as session_with and as name.
                String sessionWith = XmppUtils.getBareNumberFromJID(ChatApplicationConstants.ToUserMSISDN);
                Map<String, String> map = new HashMap<>();
                map.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
                map.put("session_with", sessionWith);
                map.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
                map.put("name", sessionWith);
                map.put("type", "add");
                map.put("session_type", "User");
                map.put("isMuted", "0");
                Log.d("create_session_req", "session_with=" + sessionWith);
                chatNetworkController.universalPost(map, ChatApplicationConstants.BaseUrl + "groupchat/create_session", new ChatDataListener() {
                    @Override
                    public void onDataReceived(String str) {
                        Log.d("create_session_res", str);
                    }

                    @Override
                    public void OnError(String error) {

                    }

                    @Override
                    public void onDataReceived(JSONObject obj) {

                    }

                    @Override
                    public void onDataReceived(JSONArray obj) {

                    }
                }, context);


            }
        }
        // The cursor is closed whether or not a request was made.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();

        }
    }

    /**
     * Asks the server for the other user's last status. ToUserMSISDN must be non-null, because it
     * is split on "@" and only the part before it is sent; for example "12345@host" becomes
     * "12345".
     */
    public void getDateTimeFromServerAgainstUser(MutableLiveData<String> performActionLiveData, Context context) {

        Map<String, String> map = new HashMap<>();

        map.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
        map.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
        map.put("dial_numbers", ChatApplicationConstants.ToUserMSISDN.split("@")[0]);

        String url = ChatApplicationConstants.BaseUrl + "status/get_last_status";
        chatNetworkController.universalPost(map, url, new ChatDataListener() {
                    @Override
                    public void onDataReceived(String loginResponse) {
                        // Parsing runs on the io scheduler, and the result is delivered on the
                        // Android main thread.
                        dateAndTimeServerDisposal = Observable.fromCallable(() -> {
                            JSONObject obj = null;
                            String dateAndTime = "";
                            try {
                                obj = new JSONObject(loginResponse);
                                ChatLogs.showErrorLog("session", "resp: " + obj.toString());
                                // Only a reply whose status is "successful" and whose description
                                // is "Ok" yields text, taken from the first entry of results. Any
                                // other reply returns "", and nothing is posted.
                                if (obj.has("status") && obj.getString("status").equals("successful")) {
                                    if (obj.has("description") && obj.getString("description").equals("Ok")) {
                                        JSONArray sessionArray = obj.getJSONArray("results");
                                        final JSONObject singleObject = sessionArray.getJSONObject(0);
                                        dateAndTime = singleObject.getString("last_status");
                                        // The text is the translated last-seen label, a space, and
                                        // the date as formatted by lastSeenDateFormat.
                                        dateAndTime = String.format("%s %s", QChatSDKTranslations.getTextLastSeen(), ChatApplicationConstants.lastSeenDateFormat(dateAndTime));
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure, including an empty results array, is printed
                                // and leaves dateAndTime as "".
                                e.printStackTrace();
                            }
                            return dateAndTime;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(presenceAndSeen -> {
                                    // An empty string is filtered out, so the LiveData keeps its
                                    // previous value.
                                    if (!presenceAndSeen.isEmpty())
                                        performActionLiveData.postValue(presenceAndSeen);
                                });
                    }

                    @Override
                    public void onDataReceived(JSONObject object) {

                    }

                    @Override
                    public void onDataReceived(JSONArray object) {

                    }

                    @Override
                    public void OnError(String error) {

                    }

                }
                , context);

    }


    // Returns the message of the chat sent just before the message with the given packet id.
    public Messages loadMessageAgainstPacketID(String packetId,String jid, ContentResolver cr) {

        String contactJID = jid ;
        Messages completeQuotedMessagesAgainstQuoted = null;
        Messages completeQuotedMessage = null;
        String[] ChatCols = new String[]
                {
                        "_id", "jid",
                        "from_name", "to_name",
                        "message", "date",
                        "date_deliver", "date_seen",
                        "from_me", "msg_type",
                        "local_media_url", "server_media_url",
                        "is_uploading", "is_downloading",
                        "pid", "location_lat",
                        "location_long", "incoming_delivery_status",
                        "read"
                };
        // The first query finds the message by pid in any chat. If no row matches, or its from_me
        // is neither value, the method returns null.
        String where = "pid = ?";
        Cursor MsgCursor = cr.query(WClanDatabaseProvider.CHATS_CONTENT_URI, ChatCols,
                where, new String[]{packetId}, null);

        if (MsgCursor != null && (MsgCursor.getCount() > 0)) {
            MsgCursor.moveToFirst();
            String isFromMe = MsgCursor.getString(MsgCursor.getColumnIndex("from_me"));
            if (isFromMe.equals(MessageTypeDetail.THEIR_MESSAGE.getMessageType())) {

                ArrayList<Messages> theirMessages = ChatDetailUtils.getTheirMessage(MsgCursor, null,false);
                // With a null predecessor in new-message mode no header is added, so element 0 is
                // the message itself.
                completeQuotedMessage = theirMessages.get(0);

            } else if (isFromMe.equals(MessageTypeDetail.MY_MESSAGE.getMessageType())) {

                ArrayList<Messages> theirMessages = ChatDetailUtils.getMyMessage(MsgCursor, null,false);
                completeQuotedMessage = theirMessages.get(0);
            }
        }
        // Make sure to close the cursor
        if (MsgCursor != null) {
            MsgCursor.close();
        }

        if (completeQuotedMessage == null) {
            return null;
        }

        // The second query takes the newest message of this jid dated strictly before the found
        // message, using the path segment "1". If there is none, the method returns null.
        String where2 = "jid = ? AND date < ?";
        String[] where2Args = new String[]{contactJID, completeQuotedMessage.getSendDate()};
        Cursor MsgCursor2 = cr.query(
                WClanDatabaseProvider.CHATS_CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(1)).build(),
                ChatCols, where2, where2Args, "date DESC");
        if (MsgCursor2 != null && (MsgCursor2.getCount() > 0)) {
            MsgCursor2.moveToFirst();
            String isFromMe = MsgCursor2.getString(MsgCursor2.getColumnIndex("from_me"));
            if (isFromMe.equals(MessageTypeDetail.THEIR_MESSAGE.getMessageType())) {

                // In old-message mode with a null predecessor no header is added, so element 0 is
                // the row itself.
                ArrayList<Messages> theirMessages = ChatDetailUtils.getTheirMessage(MsgCursor2, null, true);
                completeQuotedMessagesAgainstQuoted = theirMessages.get(0);

            } else if (isFromMe.equals(MessageTypeDetail.MY_MESSAGE.getMessageType())) {

                ArrayList<Messages> theirMessages = ChatDetailUtils.getMyMessage(MsgCursor2, null,true);
                completeQuotedMessagesAgainstQuoted = theirMessages.get(0);
            } else {
                // When the older row's from_me is neither "0" nor "1", the message found by pid is
                // returned instead.
                completeQuotedMessagesAgainstQuoted = completeQuotedMessage;
            }
        }
        if (MsgCursor2 != null) {
            MsgCursor2.close();
        }

        return completeQuotedMessagesAgainstQuoted;
    }
}
