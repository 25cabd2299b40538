/*
 * Static helpers for the chat client's local storage, media transfer and clock handling. Chat
 * rows, recent-conversation rows, contacts and presence are read and written through the
 * ContentResolver with WClanDatabaseProvider URIs. Media rows get upload/download flags on insert,
 * and the two executePending methods later use those flags to resume sends. Outgoing media goes to
 * S3 through TransferUtility or is posted to upload.php, depending on QChatSDK.getUploadOnS3();
 * the XMPP stanza is sent only after the server URL is known, inside a customInfo extension.
 * Incoming media is fetched by the matching DownloadAndRead methods, which mark the row and notify
 * the UI by a local "receiveMsg" broadcast or a DownLoadingListener. setServerTime must run on a
 * live connection before getGMTTime can apply the stored server offset; until then getGMTTime uses
 * the device clock.
 */
package com.zalvevio.xmpp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.zalvevio.DownLoadingListener;
import com.zalvevio.apimodel.GroupDetails;
import com.zalvevio.chatui.Messages;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.network.DpUploadListener;
import com.zalvevio.network.InputStreamVolleyRequest;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.utils.Aws.ChatAWSTransferUtility;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.compression.VideoCompressionListener;
import com.zalvevio.utils.compression.VideoCompressionUtilityKt;
import com.zalvevio.utils.xmpputils.Constants;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.volleysp.Response;
import com.zalvevio.volleysp.error.VolleyError;
import com.zalvevio.volleysp.request.SimpleMultiPartRequest;
import com.google.gson.Gson;
import com.hbb20.R;

import id.zelory.compressor.Compressor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.time.EntityTimeManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XmppUtils {
    /**
     * Upper bound in pixels on either side of the bitmap that getCorrectlyOrientedImage decodes;
     * larger sources are subsampled toward it.
     */
    private static final int MAX_IMAGE_DIMENSION = 300;
    public static String TAG = "XmppUtils";
    /**
     * Set by DownloadAndReadAudio to the audio file it has just prepared. It is shared by all
     * calls, so when downloads overlap it holds the one that ran last.
     */
    public static File path;
    /**
     * Send time of the media message most recently handled on a non-S3 download path. It holds the
     * customInfo sendTime value, or the current millisecond clock as a string when that value is
     * absent. Each such download clears it to empty first.
     */
    public static String timeExtension = "";
    /**
     * Stanza ids of video messages whose S3 upload is under way, each mapped to its local path.
     * Every access synchronizes on the map itself, because the pending-upload thread and the
     * transfer callbacks reach it from different threads. executePendingVideoUploadings skips any
     * id found here.
     */
    private static HashMap<String, String> videoUploadingList = new HashMap<>();
    /**
     * Same role as videoUploadingList, but for audio uploads; executePendingAudioUploadings checks
     * it.
     */
    private static HashMap<String, String> audioUploadingList = new HashMap<>();
    /**
     * Shared request queue used by every multipart upload and every HTTP download in this class.
     */
    private static ChatNetworkController chatNetworkController = ChatNetworkController.getInstance();

    /**
     * Keeps one recent-conversation row per JID. It first updates the row whose rcontact_jid
     * equals fromJID, and inserts a new row only when that update changes zero rows. The update
     * path leaves the name, image, checkbox state and unread fields as they were; those are
     * written only on insert.
     */
    public static void updateChatMessageInRecentDB(final Context context, String adminJId, String groupName, final int isGroup, final String fromJID, final String message, final String date, final String pid, String checkBoxHistroy, String url) {

        // Updating the last message and its date in the recent entry
        if (isGroup == 1) {
            Log.d("Recents TimeEntery", "UPDATING : " + date);
        }

        ContentValues args = new ContentValues();
        args.put("rlast_message", message);
        args.put("rmessage_timestamp", date);
        args.put("rlast_pid", pid);
        args.put("rgroup_chat", "" + isGroup);
        args.put("rroom_admin", adminJId);
        args.put("rroom_title", groupName);


        // update returns the number of rows changed, so 0 means this JID has no recent row yet.
        int status = context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, args,
                "rcontact_jid = ?", new String[]{fromJID});
        ChatLogs.showErrorLog(TAG, "STATUS> " + status);
        if (status == 0) {
            // For a one-to-one chat the name comes from the contact table, falling back to the
            // number part of the JID ("123@host" gives "123"). For a group the group name is kept
            // unless it is empty, in which case the same lookup applies.
            String contactName = groupName;
            if (isGroup != 1) {
                contactName = getBareName(context, fromJID);
                if (contactName == null || contactName.equalsIgnoreCase("") || contactName.equalsIgnoreCase(null)) {
                    contactName = XmppUtils.getBareNumberFromJID(fromJID);
                }
            } else {
                if (groupName == null || TextUtils.isEmpty(groupName)) {
                    contactName = getBareName(context, fromJID);
                    if (contactName == null || contactName.equalsIgnoreCase("") || contactName.equalsIgnoreCase(null)) {
                        contactName = XmppUtils.getBareNumberFromJID(fromJID);
                    }
                }
            }
            // A new row starts with contact status 0, message status 1, an empty unread count and
            // group_left "0". The checkbox state and the image URL are stored only on this path.
            ContentValues values = new ContentValues();
            values.put("rcontact_name", contactName);
            values.put("rcontact_jid", fromJID);
            values.put("rlast_message", message);
            values.put("rlast_pid", pid);
            values.put("rmessage_timestamp", date);
            values.put("rcontact_status", 0);
            values.put("rgroup_chat", "" + isGroup);
            values.put("rroom_admin", adminJId);
            values.put("rroom_title", groupName);
            values.put("rmessage_status", 1);
            values.put("rcontact_image", url);
            values.put("check_box_state_message_history", checkBoxHistroy);
            values.put("unread_messages", "");
            values.put("group_left", "0");
            ChatLogs.showErrorLog(TAG, "0 BEFORE INSERT " + contactName);
            context.getContentResolver().insert(WClanDatabaseProvider.RECENT_CONTENT_URI,
                    values);
        }
    }

    /**
     * No selection is given, so every row of the contacts table is removed.
     */
    public static void deleteContacts(Context context) {
        context.getContentResolver().delete(
                WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, null, null);
    }

    /**
     * Deletes through the provider's clear-database URI; the provider decides which tables that
     * affects.
     */
    public static void clearDataBase(Context context) {
        context.getContentResolver().delete(
                WClanDatabaseProvider.CLEAR_DB_CONTENT_URI, null, null);
    }

    /**
     * Removes only the recent-conversation row for one JID; chat rows for that JID are left in
     * place.
     */
    public static void deleteSession(Context context, String session_id) {
        String selectionClause = "rcontact_jid = ?";
        context.getContentResolver().delete(WClanDatabaseProvider.RECENT_CONTENT_URI,
                selectionClause, new String[]{String.valueOf(session_id)});
    }

    /**
     * Resumes video uploads for one conversation on a new background thread, keeping the query and
     * the upload calls off the caller's thread. Rows are matched by jid, video type "20" and
     * is_uploading '0', newest first. addChatMessageToDatabase sets is_uploading to '0' on a media
     * row that had a local path but no server URL.
     */
    public static void executePendingVideoUploadings(String jId, ContentResolver contentResolver, Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver cv = contentResolver;
                    String[] mProjection = {"_id", "jid", "message",
                            "from_name", "date",
                            "date_deliver", "date_seen",
                            "from_me", "msg_type", "local_media_url",
                            "is_uploading", "pid", "location_lat", "location_long",
                            "incoming_delivery_status", "read"};

                    // The type and flag values are written into the clause; only the jid is passed
                    // as a bound argument.
                    String mSelectionClause = "jid = ?"
                            + " AND msg_type='20' AND  is_uploading='0'";

                    // Does a query against the table and returns a Cursor object
                    Cursor mCursor = cv.query(WClanDatabaseProvider.CHATS_CONTENT_URI, mProjection,
                            mSelectionClause, new String[]{String.valueOf(jId)}, "date DESC");

                    // Each row is checked against videoUploadingList under its lock, so a video
                    // already being compressed or uploaded is not started a second time.
                    if (mCursor.getCount() > 0) {
                        for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
                            boolean uploading;
                            synchronized (videoUploadingList) {
                                uploading = videoUploadingList.containsKey(mCursor.getString(mCursor.getColumnIndex("pid")));
                            }
                            if (!uploading) {
                                String jid = mCursor.getString(mCursor.getColumnIndex("jid"));
                                // The stanza is rebuilt from the row. It is addressed to the
                                // stored jid, typed groupchat when MyXMPP.isGroupJid says so, and
                                // given the row's pid as stanza id, so the later status update
                                // finds the same row. The stored message text becomes the body.
                                Message message = new Message(jid, MyXMPP.isGroupJid(jid) ? Message.Type.groupchat : Message.Type.chat);
                                message.setStanzaId(mCursor.getString(mCursor.getColumnIndex("pid")));
                                message.setBody(mCursor.getString(mCursor.getColumnIndex("message")));
                                // The S3 folder pairs the row's sender number with this user's
                                // number through createFileDirectoryForUsers. The send time is
                                // taken fresh from getGMTTime rather than from the row's date.
                                // Without S3 the file goes to uploadFile with messageType "Video".
                                if (QChatSDK.getUploadOnS3()) {
                                    uploadVideoOnS3(mCursor.getString(mCursor.getColumnIndex("local_media_url")),
                                            Uri.parse(mCursor.getString(mCursor.getColumnIndex("local_media_url"))), context, message,
                                            createFileDirectoryForUsers(mCursor.getString(mCursor.getColumnIndex("from_name"))),
                                            mCursor.getString(mCursor.getColumnIndex("msg_type")), getGMTTime());
                                } else
                                    uploadFile(mCursor.getString(mCursor.getColumnIndex("local_media_url"))
                                            , "Video", context, message, getGMTTime());
                            }
                        }
                        // The cursor is closed here when it has rows, and by the check below when
                        // it is empty or still open.
                        mCursor.close();
                    }
                    if (mCursor != null && !mCursor.isClosed()) {
                        mCursor.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Audio counterpart of executePendingVideoUploadings: the same query with type "18", the same
     * in-flight check against audioUploadingList, and then uploadAudioOnS3 or uploadFile with
     * "Audio".
     */
    public static void executePendingAudioUploadings(String jId, ContentResolver contentResolver, Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver cv = contentResolver;
                    String[] mProjection = {"_id", "jid", "message",
                            "from_name", "date",
                            "date_deliver", "date_seen",
                            "from_me", "msg_type", "local_media_url",
                            "is_uploading", "pid", "location_lat", "location_long",
                            "incoming_delivery_status", "read"};

                    String mSelectionClause = "jid = ?"
                            + " AND msg_type='18' AND  is_uploading='0'";

                    // Does a query against the table and returns a Cursor object
                    Cursor mCursor = cv.query(WClanDatabaseProvider.CHATS_CONTENT_URI, mProjection,
                            mSelectionClause, new String[]{String.valueOf(jId)}, "date DESC");

                    if (mCursor.getCount() > 0) {
                        for (boolean hasItem = mCursor.moveToFirst(); hasItem; hasItem = mCursor.moveToNext()) {
                            boolean uploading;
                            // The lock covers the race with uploadAudioOnS3 adding this id, or a
                            // transfer callback removing it, on another thread.
                            synchronized (audioUploadingList) {
                                uploading = audioUploadingList.containsKey(mCursor.getString(mCursor.getColumnIndex("pid")));
                            }
                            if (!uploading) {
                                String jid = mCursor.getString(mCursor.getColumnIndex("jid"));
                                Message message = new Message(jid, MyXMPP.isGroupJid(jid) ? Message.Type.groupchat : Message.Type.chat);
                                message.setStanzaId(mCursor.getString(mCursor.getColumnIndex("pid")));
                                message.setBody(mCursor.getString(mCursor.getColumnIndex("message")));
                                // uploadFile sends any messageType other than exactly "Image" with
                                // ftype video, so audio taking this non-S3 route is posted with
                                // ftype video.
                                if (QChatSDK.getUploadOnS3()) {
                                    uploadAudioOnS3(mCursor.getString(mCursor.getColumnIndex("local_media_url")),
                                            Uri.parse(mCursor.getString(mCursor.getColumnIndex("local_media_url"))), context, message,
                                            createFileDirectoryForUsers(mCursor.getString(mCursor.getColumnIndex("from_name"))),
                                            mCursor.getString(mCursor.getColumnIndex("msg_type")), getGMTTime());
                                } else
                                    uploadFile(mCursor.getString(mCursor.getColumnIndex("local_media_url"))
                                            , "Audio", context, message, getGMTTime());
                            }
                        }
                        mCursor.close();
                    }
                    if (mCursor != null && !mCursor.isClosed()) {
                        mCursor.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds the shared folder name for a one-to-one pair by sorting the other id and this user's
     * number, so both sides of a chat get the same name. Sorting is by String order, not numeric
     * order: "9" and "10" give "10_9".
     */
    public static String createFileDirectoryForUsers(String userId) {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(userId);
        mList.add(SettingsChatApp.UserMSISDN);

        Collections.sort(mList);

        return mList.get(0) + "_" + mList.get(1);
    }

    /**
     * Same naming for two given ids. The download methods call it with the sender and receiver
     * numbers to rebuild the sorted-pair folder used in S3 keys.
     */
    public static String createFileDirectoryForUsers(String firstUserId, String secondUserId) {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(firstUserId);
        mList.add(secondUserId);
        Collections.sort(mList);
        return mList.get(0) + "_" + mList.get(1);
    }

    /**
     * Inserts one chat row. When isSelfMessage is 1, the row is marked read and the conversation's
     * last-message status is set to "1" before the insert. For any other value, that status is set
     * to "0" after the insert.
     */
    public static void addChatMessageToDatabase(Context context, String uri, String jid,
                                                String message, int isSelfMessage,
                                                String timestamp, String pid, String type,
                                                String mediaPath, String downloadPath, String duration,
                                                String filename, String longi, String lati,
                                                String toUser, String vCardName, String vCardDetails) {

        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("from_me", isSelfMessage);
        if (isSelfMessage == 1) {
            values.put("read", 1);
            Utilities.updateLastMessageStatus(context, jid, "1");
        }
        values.put("message", message);
        values.put("pid", pid);
        values.put("date", timestamp);
        // The sent, delivered and seen dates all start equal to the given timestamp.
        values.put("date_deliver", timestamp);
        values.put("date_seen", timestamp);
        // from_name keeps only the part of uri before '@', so "123@host/res" is stored as "123".
        values.put("from_name", getBareNumberFromJID(uri));
        values.put("to_name", toUser);
        values.put("location_lat", longi);
        values.put("location_long", lati);
        values.put("file_name", filename);
        values.put("msg_type", type);
        values.put("v_card_name", vCardName);
        values.put("v_card_detail", vCardDetails);
        values.put("server_media_url", downloadPath);
        values.put("local_media_url", mediaPath);
        values.put("duration", duration);
        // This overload always starts the incoming delivery status at "0".
        values.put("incoming_delivery_status", "0");
        // Media messages get upload/download flags at insertion so that
        // pending transfers can be identified in the table later.
        if (isAudioMessage(type) || isVideoMessage(type) || isImageMessage(type)) {
            // A server URL takes precedence: a row with downloadPath gets is_uploading "1", and a
            // row with only a local path gets is_uploading "0", which the pending-upload scans
            // select. A media row with neither path gets no flags.
            if (downloadPath != null && !downloadPath.isEmpty()) {
                values.put("is_uploading", "1");
                values.put("is_downloading", "0");
            } else if (mediaPath != null && !mediaPath.isEmpty()) {
                values.put("is_uploading", "0");
                values.put("is_downloading", "1");
            }
        }
        context.getContentResolver().insert(WClanDatabaseProvider.CHATS_CONTENT_URI,
                values);
        if (isSelfMessage != 1) {
            Utilities.updateLastMessageStatus(context, jid, "0");
        }
    }

    /**
     * Variant with an explicit state that does not touch the last-message status. incoming_state
     * is stored as read when isSelfMessage is 1 and as incoming_delivery_status when it is 0; for
     * any other value neither column is set.
     */
    public static void addChatMessageToDatabase(Context context, String uri, String jid,
                                                String message, int isSelfMessage,
                                                String timestamp, String pid, String type,
                                                String mediaPath, String downloadPath, String duration,
                                                String filename, String longi, String lati,
                                                String toUser, String vCardName, String vCardDetails,
                                                String incoming_state) {

        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("from_me", isSelfMessage);
        if (isSelfMessage == 1) {
            values.put("read", incoming_state);
        }
        values.put("message", message);
        values.put("pid", pid);
        values.put("date", timestamp);
        values.put("date_deliver", timestamp);
        values.put("date_seen", timestamp);
        values.put("from_name", getBareNumberFromJID(uri));
        values.put("to_name", toUser);
        values.put("location_lat", longi);
        values.put("location_long", lati);
        values.put("file_name", filename);
        values.put("msg_type", type);
        values.put("v_card_name", vCardName);
        values.put("v_card_detail", vCardDetails);
        values.put("server_media_url", downloadPath);
        values.put("local_media_url", mediaPath);
        values.put("duration", duration);
        if (isSelfMessage == 0) {
            values.put("incoming_delivery_status", incoming_state);
        }
        // Media messages get upload/download flags at insertion so that
        // pending transfers can be identified in the table later.
        if (isAudioMessage(type) || isVideoMessage(type) || isImageMessage(type)) {
            if (downloadPath != null && !downloadPath.isEmpty()) {
                values.put("is_uploading", "1");
                values.put("is_downloading", "0");
            } else if (mediaPath != null && !mediaPath.isEmpty()) {
                values.put("is_uploading", "0");
                values.put("is_downloading", "1");
            }
        }
        context.getContentResolver().insert(WClanDatabaseProvider.CHATS_CONTENT_URI, values);
    }

    /**
     * Inserts one presence row on every call, with no check for an existing row for the same
     * number. Any exception is swallowed.
     */
    public static void addPresenceToDatabase(Context context, String userType, String userMsisdn, String userStatus, String userMode, String updateDate) {
        try {
            ContentValues values = new ContentValues();
            values.put("user_type", userType);
            values.put("user_msisdn", userMsisdn);
            values.put("user_status", userStatus);
            values.put("user_mode", userMode);
            values.put("update_date", updateDate);
            context.getContentResolver().insert(WClanDatabaseProvider.USERS_PRESENCE_CONTENT_URI,
                    values);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Counts contact rows with this number. Any exception, including a failed query, yields 0,
     * which makes addContactToDatabase insert a row instead of updating one.
     */
    private static int getContactAll(Context context, String contactNumber) {
        try {
            String mProjection[] = {"contact_no"};
            String mSelectionClause = "contact_no = ?";

            Cursor cursor = context.getContentResolver().query(
                    WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, mProjection,
                    mSelectionClause, new String[]{String.valueOf(contactNumber)}, null);

            int status = cursor.getCount();
            cursor.close();
            if (status > 0) {
                return status;
            }
        }catch (Exception e){
        }
        return 0;
    }

    /**
     * Returns only contacts whose is_friend column reads as the string "1"; other rows are
     * skipped. A null cursor gives an empty list.
     */
    public static ArrayList<Contact> getAllContacts(Context context) {


        String contact_name;
        String contact_number;
        final String[] PROJECTION = new String[]{
                "contact_name",
                "contact_no",
                "is_friend",
                "profile_pic",
        };
        Cursor cursor = context.getContentResolver().query(
                WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, PROJECTION, null, null, null);
        ArrayList<Contact> contacts = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
                String src = cursor.getString(cursor.getColumnIndex("profile_pic"));
                contact_number = cursor.getString(cursor.getColumnIndex("contact_no"));
                String is_friend = cursor.getString(cursor.getColumnIndex("is_friend"));
                if (is_friend.equals("1")) {
                    contacts.add(new Contact(contact_name, contact_number, is_friend.equals("1"), src));
                }
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Returns the first contact row that matches the number, or null when none does. The cursor is
     * closed on both paths.
     */
    public static Contact getContact(Context context, String contactNumber) {

        String contact_name;
        String contact_number;
        final String[] PROJECTION = new String[]{
                "contact_name",
                "profile_pic",
                "contact_no",
                "is_friend",
        };
        String mSelectionClause = "contact_no = ?";
        Cursor cursor = context.getContentResolver().query(
                WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, PROJECTION,
                mSelectionClause, new String[]{String.valueOf(contactNumber)}, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
            String src = cursor.getString(cursor.getColumnIndex("profile_pic"));

            contact_number = cursor.getString(cursor.getColumnIndex("contact_no"));
            String is_friend = cursor.getString(cursor.getColumnIndex("is_friend"));
            cursor.close();
            return new Contact(contact_name, contact_number, is_friend.equals("1"), src);
        }
        cursor.close();
        return null;
    }

    /**
     * Drops the resource and lowercases: "User@Host/Res" gives "user@host". A JID without a slash
     * is only lowercased.
     */
    public static String getBareJID(String partialOrFullJID) {
        if (partialOrFullJID.contains("/")) {
            partialOrFullJID = partialOrFullJID.split("/")[0].toLowerCase();
        }
        return partialOrFullJID.toLowerCase();
    }

    /**
     * Returns the lowercased segment after the first slash, which in a group JID is the
     * participant part: "room@conf/Alice" gives "alice". Without a slash, the whole input is
     * lowercased and returned.
     */
    public static String getGroupParticipantBareJID(String partialOrFullJID) {
        if (partialOrFullJID.contains("/")) {
            partialOrFullJID = partialOrFullJID.split("/")[1].toLowerCase();
            return partialOrFullJID;
        }
        return partialOrFullJID.toLowerCase();
    }

    /**
     * These type checks compare the stored string case-insensitively and never match null or empty
     * input. Text is "1", image "2", audio "18" and video "20"; location and contact use the words
     * "Location" and "Contact".
     */
    public static boolean isTextMessage(String messageType) {
        if (messageType == null || TextUtils.isEmpty(messageType))
            return false;
        if (messageType.equalsIgnoreCase("1"))
            return true;
        else
            return false;

    }

    public static boolean isImageMessage(String messageType) {
        if (messageType == null || TextUtils.isEmpty(messageType))
            return false;
        if (messageType.equalsIgnoreCase("2"))
            return true;
        else
            return false;

    }

    public static boolean isAudioMessage(String messageType) {
        if (messageType == null || TextUtils.isEmpty(messageType))
            return false;
        if (messageType.equalsIgnoreCase("18"))
            return true;
        else
            return false;

    }

    public static boolean isLocationMessage(String messageType) {
        if (messageType == null || TextUtils.isEmpty(messageType))
            return false;
        if (messageType.equalsIgnoreCase("Location"))
            return true;
        else
            return false;

    }

    public static boolean isContactMessage(String messageType) {
        if (messageType == null || TextUtils.isEmpty(messageType))
            return false;
        if (messageType.equalsIgnoreCase("Contact"))
            return true;
        else
            return false;

    }

    public static boolean isVideoMessage(String messageType) {
        if (messageType == null || TextUtils.isEmpty(messageType))
            return false;
        if (messageType.equalsIgnoreCase("20"))
            return true;
        else
            return false;

    }


    /**
     * Returns the lowercased text before the first '@': "123@host" gives "123". Input without '@'
     * is returned unchanged and is not lowercased.
     */
    public static String getBareNumberFromJID(String partialOrFullJID) {
        String number = "";
        if (partialOrFullJID.contains("@")) {
            number = partialOrFullJID.split("@")[0].toLowerCase();
        } else {
            number = partialOrFullJID;
        }
        return number;
    }

    /**
     * The number of a JID, without domain or resource: "123@host/res" gives "123".
     */
    public static String getBareNumberOnly(String jid) {
        return getBareNumberFromJID(getBareJID(jid));
    }

    /**
     * Strips the resource like getBareJID, but lowercases only when a slash was present, so "A@B"
     * stays "A@B".
     */
    public static String getNumberFromJID(String partialOrFullJID) {
        if (partialOrFullJID.contains("/")) {
            partialOrFullJID = partialOrFullJID.split("/")[0].toLowerCase();
        }
        return partialOrFullJID;
    }


    /**
     * Looks up the contact name for the lowercased part before '@', or for the whole lowercased
     * value when there is no '@'. The result is whatever Utilities.getContactName returns, and
     * callers check it for null or empty.
     */
    public static String getBareName(Context context, String jid) {
        String name;
        if (jid.contains("@")) {
            name = jid.split("@")[0].toLowerCase();
            name = Utilities.getContactName(context, name);
        } else {
            name = Utilities.getContactName(context, jid.toLowerCase());
        }
        return name;
    }

    /**
     * Zeroes the time-of-day fields in place and returns the same Calendar, now set to midnight of
     * its day in its own time zone.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Passes only status, timestamp and context on to MyXMPP.UpdateGroupMessageStatus.
     */
    public static void updateGroupMessageDeliveryStatus(final Context context, final String messageId,
                                                        final String msg, final String jid,
                                                        final String status, final String timestamp) {

        MyXMPP.UpdateGroupMessageStatus(status, timestamp, context);
    }

    /**
     * No selection is given, so is_friend becomes false on every contact row.
     */
    public static void unfriendExistingContacts(final Context context) {
        ContentValues values = new ContentValues();
        values.put("is_friend", false);
        context.getContentResolver().update(WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI,
                values, null, null);
    }

    /**
     * Inserts or updates one contact keyed by number, using getContactAll to decide which. An
     * empty name is left out of the values, so an update keeps the stored name. A null photo is
     * stored as an empty string. Exceptions are printed and swallowed.
     */
    public static void addContactToDatabase(Context context, String fName, String contactNumber,
                                            boolean isFriend, String photo, CallLogViewModel callLogViewModel) {
        try {
            ContentValues values = new ContentValues();
            if (!fName.isEmpty()) {
                values.put("contact_name", fName);
            }
            values.put("contact_no", contactNumber);
            values.put("is_friend",
                    isFriend);
            values.put("profile_pic",
                    photo == null ? "" : photo);

            int getAllContacts = getContactAll(context,contactNumber);
            if (getAllContacts > 0){
                Log.d("contactadded","allready Exist");
                context.getContentResolver().update(
                        WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, values,
                        "contact_no = ?",
                        new String[]{String.valueOf(contactNumber)});
            }else {
                context.getContentResolver().insert(
                        WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercased segment after the first slash. A JID without a slash throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getBareNumberGroup(String jid) {
        String no = jid.split("/")[1].toLowerCase();
        return no;
    }

    /**
     * Resolves name inside dir and rejects any result whose canonical path lies outside it. With
     * dir /data/x, the name "../y.png" resolves to /data/y.png, which lacks the prefix "/data/x/",
     * so an IOException is thrown. The trailing separator in the prefix stops a sibling such as
     * /data/x2 from passing the test.
     */
    private static File fileInDirectory(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Starts downloading an image message and returns the local path it will be written to, before
     * the transfer finishes; null comes back only when setup throws. On success,
     * setStatusToUploaded records the path on the row, and then either a "receiveMsg" broadcast
     * (downloadInBackground) or the listener reports it. Failures go to listener.onDownloadFailed.
     */
    public static String DownloadAndReadImage(final boolean downloadInBackground, final String iGrouped, final Message message, final Context context, String imageUrl, final String messageType, final int removeOldIfExist, final String fromJId, final DownLoadingListener listener, final Messages messagesData, String serverImageUrl) {

        try {
            if (QChatSDK.getUploadOnS3()) {
                final ChatAWSTransferUtility chatAWSTransferUtility = new ChatAWSTransferUtility(context);
                final TransferUtility transferUtility = chatAWSTransferUtility.getTransferUtility(context);
                // The local name is the URL's last segment with every ".png" removed and a single
                // ".png" appended, so "abc.png" and "abc" both become "abc.png".
                String fileWithExtDefined = Uri.parse(imageUrl).getLastPathSegment().replace(".png", "");
                fileWithExtDefined = fileWithExtDefined + ".png";
                File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + context.getString(R.string.app_name));
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The file name is taken from a remote URL, so fileInDirectory is used to keep the
                // result inside the app folder.
                final File pathToDownloadFile = fileInDirectory(appDir, fileWithExtDefined);
                try {
                    pathToDownloadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Rebuilds the key "Chat/<pair>/<segment>". The pair is the sorted sender and
                // fromJId numbers, the same sorted-pair form createFileDirectoryForUsers produces
                // for uploads.
                String uniqueDir = XmppUtils.createFileDirectoryForUsers(message.getFrom().split("@")[0], fromJId.split("@")[0]);
                uniqueDir = "Chat/" + uniqueDir + "/" + Uri.parse(imageUrl).getLastPathSegment();
                transferUtility.download(chatAWSTransferUtility.getBucketName(context), uniqueDir, pathToDownloadFile).setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // In background mode only the broadcast is sent, so the listener hears of
                        // success only in foreground mode. Failures reach the listener in both
                        // modes.
                        if (TransferState.COMPLETED == state) {
                            Utilities.setStatusToUploaded(context, message.getStanzaId(), pathToDownloadFile.getAbsolutePath());
                            if (downloadInBackground) {
                                Intent intent = new Intent("receiveMsg");
                                intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
                                intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else if (listener != null) {
                                listener.onDownloadComplete(message, messagesData, serverImageUrl);
                            }
                        } else if (TransferState.FAILED == state) {
                            if (listener != null) {
                                listener.onDownloadFailed(message, messagesData, serverImageUrl);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        // The percentage is computed in float and only feeds the log line: 512 of
                        // 2048 bytes gives 25.
                        int done = (int) ((float) current / total * 100.0F);
                        String percentage = "ID:" + id + "|bytesCurrent: " + current
                                + "|bytesTotal: " + total + "|" + done + "%";
                        Log.d("TAG", "Image progress:" + percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onDownloadFailed(message, messagesData, serverImageUrl);
                        }
                    }
                });
                return pathToDownloadFile.getAbsolutePath();
            } else {
                // timeExtension is a static shared by every download. Each call resets it, then
                // fills it with the customInfo sendTime or, when that is absent or empty, the
                // current millis.
                XmppUtils.timeExtension = "";
                String msgFrom = getBareJID(message.getFrom());
                if (iGrouped.equalsIgnoreCase("1")) {

                    msgFrom = getBareJID(message.getFrom());
                }
                DefaultExtensionElement extension = (DefaultExtensionElement) message.getExtension("urn:xmpp:customInfo");
                String caption = "";
                if (extension != null) {
                    XmppUtils.timeExtension = extension.getValue("sendTime");
                    caption = extension.getValue("messageCaption");
                }
                if (XmppUtils.timeExtension == null || TextUtils.isEmpty(XmppUtils.timeExtension)) {
                    XmppUtils.timeExtension = System.currentTimeMillis() + "";
                }

                File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "Qtchat");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The local file is named after the stanza id, so a second download of the same
                // message replaces the first. Any existing file is deleted and an empty one
                // created before the request is queued.
                String fileWithExtDefined = message.getStanzaId() + ".jpg";
                final File f = fileInDirectory(appDir, fileWithExtDefined);
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                try {
                    if (iGrouped.equalsIgnoreCase("1")) {

                        msgFrom = getGroupParticipantBareJID(message.getFrom());
                    }
                    // method 0 is GET
                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(0, imageUrl,
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    try {
                                        // convert byte array into bitmap
                                        Bitmap loadedImage = BitmapFactory.decodeByteArray(response, 0,
                                                response.length);

                                        // The bytes are decoded to a Bitmap and re-encoded as JPEG
                                        // at quality 90 by saveImage, so the stored file is not a
                                        // byte copy of the download. A body that does not decode
                                        // gives a null bitmap; saveImage then returns "", and the
                                        // listener is told of failure.
                                        String savedPath = saveImage(loadedImage, context, message, downloadInBackground, f);
                                        if (listener != null) {
                                            if (TextUtils.isEmpty(savedPath)) {
                                                listener.onDownloadFailed(message, messagesData, serverImageUrl);
                                            } else if (!downloadInBackground) {
                                                listener.onDownloadComplete(message, messagesData, serverImageUrl);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    if (listener != null) {
                                        listener.onDownloadFailed(message, messagesData, serverImageUrl);
                                    }
                                }
                            }, null);
                    // Only queues the request; this method returns before any bytes arrive.
                    chatNetworkController.addToRequestQueue(context, request,
                            "image download");
                } catch (Exception e) {
                    ChatLogs.showErrorLog("Exception", "DownloadAndReadImage" + e.toString());
                    if (listener != null) {
                        listener.onDownloadFailed(message, messagesData, serverImageUrl);
                    }
                }
                return f.getAbsolutePath();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onDownloadFailed(message, messagesData, serverImageUrl);
            }
            return null;
        }

    }

    /**
     * Stores a profile or group picture as JPEG 90 in the .Dps folder under the app's private
     * files dir, named by fimeId and replacing any older file. It then points the session row at
     * the file and broadcasts "receiveMsg" with the id as sender, messageType, and the path as
     * message. Returns the path, or "" on any failure.
     */
    public static String saveSessionDp(final Bitmap finalBitmap, Context context, final String fimeId, String messageType) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Part of code to save the image on the phone
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            String root = context.getFilesDir() + "/.Dps";
            File myDir = new File(root);
            myDir.mkdirs();
            File file = new File(myDir, "" + fimeId);
            if (file.exists())
                file.delete();
            file.createNewFile();


            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);
            fos.close();

            Utilities.updateSessionImage(context, fimeId, file.getAbsolutePath());
            Intent intent = new Intent("receiveMsg");
            intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, fimeId);
            intent.putExtra(ChatApplicationConstants.receiveTypeBroadCast, messageType);
            intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, file.getAbsolutePath());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Writes finalBitmap as JPEG 90 into appDirr, which is the target file itself, not a folder.
     * It records that path on the chat row via setStatusToUploaded and broadcasts only in
     * background mode. Returns "" on any failure, including a null bitmap, and
     * DownloadAndReadImage treats "" as failure.
     */
    public static String saveImage(final Bitmap finalBitmap, Context context, Message message, boolean downloadInBackground, File appDirr) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Part of code to save the image on the phone
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            FileOutputStream fos = new FileOutputStream(appDirr);
            fos.write(baos.toByteArray());
            MediaScannerConnection.scanFile(context,
                    new String[]{appDirr.getPath()},
                    new String[]{"image/jpeg"}, null);
            fos.close();

            Utilities.setStatusToUploaded(context, message.getStanzaId(), appDirr.getAbsolutePath());
            if (downloadInBackground) {
                Intent intent = new Intent("receiveMsg");
                intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
                intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            return appDirr.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Video counterpart of DownloadAndReadImage. S3 keys and local names use ".mp4" under the
     * app's Movies folder. The non-S3 path stores the downloaded bytes unchanged instead of
     * re-encoding them.
     */
    public static String DownloadAndReadVideo(final boolean downloadInBackground, final String iGrouped, final Message message, final Context context, String imageUrl, final String messageType, final int removeOldIfExist, final String fromJId, final DownLoadingListener listener, final Messages messagesData, String serverVideoUrl) {
        try {
            if (QChatSDK.getUploadOnS3()) {
                final ChatAWSTransferUtility chatAWSTransferUtility = new ChatAWSTransferUtility(context);
                final TransferUtility transferUtility = chatAWSTransferUtility.getTransferUtility(context);
                // Same naming rule as for images, with ".mp4": "v.mp4" and "v" both become
                // "v.mp4".
                String fileWithExtDefined = Uri.parse(imageUrl).getLastPathSegment().replace(".mp4", "");
                fileWithExtDefined = fileWithExtDefined + ".mp4";
                File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + context.getString(R.string.app_name));
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                final File pathToDownloadFile = fileInDirectory(appDir, fileWithExtDefined);
                try {
                    pathToDownloadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String uniqueDir = XmppUtils.createFileDirectoryForUsers(message.getFrom().split("@")[0], fromJId.split("@")[0]);
                uniqueDir = "Chat/" + uniqueDir + "/" + Uri.parse(imageUrl).getLastPathSegment();
                transferUtility.download(chatAWSTransferUtility.getBucketName(context), uniqueDir, pathToDownloadFile).setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Same reporting as the image download: in background mode a broadcast on
                        // success, in foreground mode the listener; failures always go to the
                        // listener.
                        if (TransferState.COMPLETED == state) {
                            Utilities.setStatusToUploaded(context, message.getStanzaId(), pathToDownloadFile.getAbsolutePath());
                            if (downloadInBackground) {
                                Intent intent = new Intent("receiveMsg");
                                intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
                                intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else if (listener != null) {
                                listener.onDownloadComplete(message, messagesData, serverVideoUrl);
                            }
                        } else if (TransferState.FAILED == state) {
                            if (listener != null) {
                                listener.onDownloadFailed(message, messagesData, serverVideoUrl);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        int done = (int) ((float) current / total * 100.0F);
                        String percentage = "ID:" + id + "|bytesCurrent: " + current
                                + "|bytesTotal: " + total + "|" + done + "%";
                        Log.d("TAG", "Image progress:" + percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onDownloadFailed(message, messagesData, serverVideoUrl);
                        }
                    }
                });
                return pathToDownloadFile.getAbsolutePath();
            } else {
                XmppUtils.timeExtension = "";

                String msgFrom = getBareJID(message.getFrom());
                if (iGrouped.equalsIgnoreCase("1")) {

                    msgFrom = getBareJID(message.getFrom());
                }

                DefaultExtensionElement extension = (DefaultExtensionElement) message.getExtension("urn:xmpp:customInfo");

                if (extension != null) {
                    XmppUtils.timeExtension = extension.getValue("sendTime");
                }
                if (XmppUtils.timeExtension == null || TextUtils.isEmpty(XmppUtils.timeExtension)) {
                    XmppUtils.timeExtension = System.currentTimeMillis() + "";
                }
                File videoFile = new File("");
                try {
                    if (iGrouped.equalsIgnoreCase("1")) {
                        msgFrom = getGroupParticipantBareJID(message.getFrom());
                    }
                    if (!Constants.Video_folder.exists()) {
                        Constants.Video_folder.mkdirs();
                    }
                    // The file is named after the stanza id inside the app's Movies folder. Unlike
                    // the image path, no empty file is created first; the FileOutputStream below
                    // overwrites any existing file.
                    String fileWithExtDefined = message.getStanzaId() + ".mp4";
                    File videoDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "Qtchat");
                    if (!videoDir.exists()) {
                        videoDir.mkdirs();
                    }
                    videoFile = fileInDirectory(videoDir, fileWithExtDefined);

                    final String paths = videoFile.getAbsolutePath();
                    final File finalPathss = videoFile;
                    // method 0 is GET
                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(0, imageUrl,
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    try {
                                        // The whole body is already in memory and is copied to
                                        // disk in 1024-byte chunks.
                                        InputStream imageStream = new ByteArrayInputStream(response);
                                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(finalPathss));
                                        byte[] readData = new byte[1024];
                                        int bufferLength = 0;
                                        while ((bufferLength = imageStream.read(readData)) != -1) {
                                            bos.write(readData, 0, bufferLength);
                                        }
                                        // An IOException while writing, flushing or closing
                                        // reports failure to the listener instead of success.
                                        Utilities.setStatusToUploaded(context, message.getStanzaId(), paths);
                                        bos.flush();
                                        bos.close();
                                        imageStream.close();

                                        if (downloadInBackground) {
                                            Intent intent = new Intent("receiveMsg");
                                            intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                            intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
                                            intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } else if (listener != null) {
                                            listener.onDownloadComplete(message, messagesData, serverVideoUrl);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if (listener != null) {
                                            listener.onDownloadFailed(message, messagesData, serverVideoUrl);
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    if (listener != null) {
                                        listener.onDownloadFailed(message, messagesData, serverVideoUrl);
                                    }
                                }
                            }, null);
                    // Queued under the tag "video download"; the method returns the planned path
                    // at once.
                    chatNetworkController.addToRequestQueue(context, request,
                            "video download");
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(message, messagesData, serverVideoUrl);
                    }
                    ChatLogs.showErrorLog("DownloadAndReadVideo", e.toString());
                }
                return videoFile.getAbsolutePath();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onDownloadFailed(message, messagesData, serverVideoUrl);
            }
            return null;
        }
    }


    /**
     * Unwraps a PubSub event into an ordinary groupchat Message so it can go through the normal
     * receive path. The stanza is converted to JSON with org.json's XML converter and walked
     * through message, event, items, item and the inner message. Any missing step throws
     * JSONException, and the method then returns null.
     */
    public static Message getMessagefromPubSub(Message message) {
        Message messageToProcess = null;
        ChatLogs.showMsgLog(TAG, "getMessagefromPubSub :" + message.toString());
        try {

            JSONObject json = XML.toJSONObject(message.toXML().toString());
            JSONObject jmessage = json.getJSONObject("message");
            JSONObject jevent = jmessage.getJSONObject("event");
            JSONObject jitems = jevent.getJSONObject("items");
            JSONObject jitem = jitems.getJSONObject("item");
            JSONObject jMesss = jitem.getJSONObject("message");
            String messageId = "";
            if (jMesss.has("id")) {
                messageId = jMesss.getString("id");
            }
            // type, from and to are required on the inner message; id is optional and is applied
            // only when present.
            String type = jMesss.getString("type");
            String from = jMesss.getString("from");
            String to = jMesss.getString("to");

            // The checks run in order: composing wins over displayed, which wins over received,
            // and anything else is treated as a content message. Each receipt or state branch also
            // requires a lang value.
            if (jMesss.has("composing")) {

                Log.d("PUBSUBEVENT", " composingMessage");

                String lang = jMesss.getString("lang");

                Message m = new Message();
                m.setFrom(from);
                m.setTo(to);
                if (jMesss.has("id")) {
                    m.setStanzaId(messageId);
                }
                m.setType(Message.Type.groupchat);
                m.setLanguage(lang);
                m.addExtension(new ChatStateExtension(ChatState.composing));

                messageToProcess = m;
            } else if (jMesss.has("displayed")) {

                ChatLogs.showMsgLog("PUBSUBEVENT", " displayed");

                String lang = jMesss.getString("lang");

                Message m = new Message();
                m.setFrom(from);
                m.setTo(to);
                if (jMesss.has("id")) {
                    m.setStanzaId(messageId);
                }
                JSONObject displayed = jMesss.getJSONObject("displayed");
                String disID = displayed.getString("id");
                m.setType(Message.Type.groupchat);
                m.setLanguage(lang);
                // The receipt carries the id inside the displayed element, not the id of this
                // stanza.
                m.addExtension(new DisplayReceipt(disID));

                messageToProcess = m;
            } else if (jMesss.has("received")) {

                ChatLogs.showMsgLog("PUBSUBEVENT", " received");

                String lang = jMesss.getString("lang");

                Message m = new Message();
                m.setFrom(from);
                m.setTo(to);
                if (jMesss.has("id")) {
                    m.setStanzaId(messageId);
                }
                JSONObject received = jMesss.getJSONObject("received");
                String rcvID = received.getString("id");
                m.setType(Message.Type.groupchat);
                m.setLanguage(lang);
                m.addExtension(new DeliveryReceipt(rcvID));

                messageToProcess = m;
            } else {
                // A content message needs body, customInfo, and the messageType, mediaURL and
                // sendTime children as JSON objects. org.json puts an element's text under
                // "content" when the element also has attributes, so each value is read from there
                // and defaults to "" when absent.
                JSONObject jbody = jMesss.getJSONObject("body");
                JSONObject jcminfo = jMesss.getJSONObject("customInfo");
                JSONObject jmType = jcminfo.getJSONObject("messageType");


                Log.d("PUBSUBEVENT", " Real message");

                String body = (jbody.has("content")) ? jbody.getString("content") : "";
                String messageType = (jmType.has("content")) ? jmType.getString("content") : "";


                JSONObject jmediaURL = jcminfo.getJSONObject("mediaURL");
                String mediaUrl = (jmediaURL.has("content")) ? jmediaURL.getString("content") : "";

                // youtubeVideoID is optional and read with optJSONObject; latitude, longitude,
                // contactJson and messageCaption are optional through has checks.
                JSONObject jyoutubeVideoId = jcminfo.optJSONObject("youtubeVideoID");
                String youtubeVideoId = (jyoutubeVideoId != null && jyoutubeVideoId.has("content")) ? jyoutubeVideoId.getString("content") : "";

                JSONObject jsendTime = jcminfo.getJSONObject("sendTime");
                String sendTime = (jsendTime.has("content")) ? jsendTime.getString("content") : "";

                String latitude = "";
                String longitude = "";
                if (jcminfo.has("latitude")) {
                    JSONObject jlatitude = jcminfo.getJSONObject("latitude");
                    if (jlatitude.has("content")) {
                        latitude = jlatitude.getString("content");
                    }
                }
                if (jcminfo.has("longitude")) {
                    JSONObject jlongitude = jcminfo.getJSONObject("longitude");
                    if (jlongitude.has("content")) {
                        longitude = jlongitude.getString("content");
                    }
                }
                String vcard = "";
                if (jcminfo.has("contactJson")) {
                    JSONObject jvcard = jcminfo.getJSONObject("contactJson");
                    if (jvcard.has("content")) {
                        vcard = jvcard.getString("content");
                    }
                }
                String caption = "";
                if (jcminfo.has("messageCaption")) {
                    JSONObject jvcaption = jcminfo.getJSONObject("messageCaption");
                    if (jvcaption.has("content")) {
                        caption = jvcaption.getString("content");
                    }
                }

                Message m = new Message();
                m.setBody(body);
                m.setType(Message.Type.groupchat);
                m.setTo(to);
                if (jMesss.has("id")) {
                    m.setStanzaId(messageId);
                }
                m.setFrom(from);
                // All values are copied into a fresh customInfo extension under
                // urn:xmpp:customInfo, the namespace the download methods read sendTime from.
                // Missing optional fields are written as "".
                DefaultExtensionElement defaultExtensionElement = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
                defaultExtensionElement.setValue("messageType", "" + messageType);
                defaultExtensionElement.setValue("mediaURL", "" + mediaUrl);
                defaultExtensionElement.setValue("youtubeVideoID", "" + youtubeVideoId);
                defaultExtensionElement.setValue("sendTime", "" + sendTime);
                defaultExtensionElement.setValue("latitude", "" + latitude);
                defaultExtensionElement.setValue("longitude", "" + longitude);
                defaultExtensionElement.setValue("contactJson", vcard);
                defaultExtensionElement.setValue("messageCaption", caption);
                m.addExtension(defaultExtensionElement);

                messageToProcess = m;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageToProcess;
    }


    /**
     * First saves the picture locally and synchronously through saveSessionDp under ToUserMSISDN,
     * then posts that file as the multipart field uploadedfile with ftype image to
     * group_upload.php. On a JSON reply, the listener gets the parsed object and a message
     * carrying fimeId and messageType is sent over XMPP. A reply that is not JSON shows a toast
     * and sends nothing; a network error shows its message.
     */
    public static void uploadGroupDp(final Bitmap image, final Context context, final String fimeId, String messageType, final String toUser, final DpUploadListener listener) {

        // method 1 is POST
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(1, ChatApplicationConstants.FileUpload + "group_upload.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String rslt) {
                ChatLogs.showErrorLog("Response grp dp", rslt);
                try {
                    JSONObject response = new JSONObject(rslt);
                    if (listener != null) {
                        listener.onDpUpdated(response);
                    }
                    String streamId = "1";
                    MyXMPP.sendMessage(streamId, context, ChatApplicationConstants.ToUserMSISDN, toUser, "", messageType, fimeId, "", "", "", "", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        smr.addStringParam("ftype", "image");
        smr.addFile("uploadedfile", saveSessionDp(image, context, ChatApplicationConstants.ToUserMSISDN, messageType));
        chatNetworkController.addToRequestQueue(context, smr, ChatApplicationConstants.FileUpload + "group_upload.php");
    }

    /**
     * Fetches a group's details by POST with this user's MSISDN, the API password and the group
     * id; only the string callback does anything. The session image is set from the first group
     * entry before the status is checked. Only a status of "successful" refreshes the recent row's
     * title and image, stamped with the current GMT time.
     */
    public static void getGroupDetails(final Context context, String Jid) {

        Map postParam = new HashMap<>();
        postParam.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
        postParam.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
        postParam.put("unique_group_id", Jid);
         chatNetworkController.universalPost(postParam, ChatApplicationConstants.BaseUrl + "groupchat/get_group_and_participants", new ChatDataListener() {
            @Override
            public void onDataReceived(JSONObject resultObject) {

            }

            @Override
            public void onDataReceived(JSONArray resultArray) {

            }

            @Override
            public void onDataReceived(String resultObject) {
                try {
                    JSONObject responseJson = new JSONObject(resultObject);
                    GroupDetails details = new Gson().fromJson(responseJson.toString(), GroupDetails.class);
                    Utilities.updateSessionImage(context, Jid, details.getGroup_data()[0].getDp());
                    // An empty group_data array makes the [0] access throw; the catch below prints
                    // the error and nothing more happens.
                    if (details.getStatus().equals("successful"))
                        XmppUtils.updateChatMessageInRecentDB(context, "", details.getGroup_data()[0].getDetail(), 1, Jid, "", XmppUtils.getGMTTime(), "", "f", details.getGroup_data()[0].getDp());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String errorCode) {

            }
        }, context);
    }




    /**
     * Returns first_name from a vCard JSON string. It falls back to last_name only when first_name
     * is present but empty: {"first_name":"","last_name":"B"} gives "B". Empty input, invalid JSON
     * or a missing first_name give "".
     */
    public static String GetVCardName(String vCard) {
        String vCardName = "";

        if (!TextUtils.isEmpty(vCard)) {
            try {

                JSONObject vCardObject = new JSONObject(vCard);
                if (vCardObject.has("first_name")) {
                    vCardName = vCardObject.getString("first_name");

                    if (TextUtils.isEmpty(vCardName)) {
                        if (vCardObject.has("last_name")) {
                            vCardName = vCardObject.getString("last_name");
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        return vCardName;
    }

    public static void DownloadGroupDp(Context context, String url, String jid, String messageType) {
    }


    public static String GetVCardChatNumber(String vCard, boolean isNumberNeeded) {
        return null;
    }

    public static boolean isVCardAlreadyExist(String vCard) {
        return false;
    }

    public static String getFormattedDateFromTimestamp(Context context, Long timestamp) {
        return null;
    }


    public static int getOrientation(Context context, Uri selectedImage) {
        return 0;
    }

    /**
     * Divides by 10^n and rounds half up: x = 1234567 and n = 3 give 1234.567, so 1235. The
     * division goes through double, so very large x can lose low digits.
     */
    long removeLastNDigits(long x, long n) {
        Log.d("TimeCCHECK", " ==  removeLastNDigits before , x = " + x + " n = " + n);
        long rounded = Math.round(x / Math.pow(10.0, n));
        Log.d("TimeCCHECK", " ==  removeLastNDigits after X1 = " + rounded);
        return rounded;
    }

    /**
     * Decodes an image from a URI at a size near MAX_IMAGE_DIMENSION and rotates it upright. The
     * stream is opened twice, because the first pass, with inJustDecodeBounds, reads only the size
     * and consumes the stream.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri) throws IOException {
        // read only the bounds first
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // For 90 or 270 degrees the stored width and height swap, so the size limit is checked
        // against the upright shape.
        if (orientation != 90 && orientation != 270) {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        } else {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        if (rotatedWidth <= MAX_IMAGE_DIMENSION && rotatedHeight <= MAX_IMAGE_DIMENSION) {
            srcBitmap = BitmapFactory.decodeStream(is);
        } else {
            // The sample size is the larger side ratio, truncated: a 1200x900 image gives ratios 4
            // and 3, so inSampleSize 4 and a 300x225 bitmap. BitmapFactory rounds the sample size
            // down to a power of two, so 1000x700 (ratio 3.33, size 3) decodes at half size,
            // 500x350, which is above the limit.
            float maxRatio = Math.max(rotatedWidth / (float) MAX_IMAGE_DIMENSION, rotatedHeight / (float) MAX_IMAGE_DIMENSION);

            // subsample the image to fit the maximum dimension
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        }
        is.close();

        // Any positive orientation is applied through a Matrix into a new bitmap; passing true
        // enables filtering of the rotated pixels.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }

        return srcBitmap;
    }

    /**
     * Encodes as PNG, which ignores the quality value of 100, then as Base64 with the DEFAULT
     * flags, which insert line breaks into the output.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }



    /**
     * Sets a ListView's height to the total height of all its rows plus the dividers between them.
     * Each row is built through the adapter and measured with an unspecified height, with the
     * previous view passed back as convertView. Three 100 px rows with a 2 px divider give 100*3 +
     * 2*2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params;
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            // Only the first view built gets these explicit layout params.
            if (i == 0) {
                params = new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(params);
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }



    /**
     * Uploads a picture message to S3 and sends its stanza only once the URL exists. The file is
     * compressed with Compressor, a copy of the original goes to the public Pictures folder, and
     * the compressed file is uploaded as "Chat/<toBareJid>/<uuid>_<millis>.png". On completion,
     * the customInfo extension carries messageType, sendTime, the body as caption, and the URL,
     * and the row is marked uploaded with localPath. Both local files are deleted on completion
     * and on failure.
     */
    public static void uploadImageOnS3(final String localPath, Uri uri, Context context, Message message, final String toBareJid, final String messageType, final String timeExtension) {
        try {
            final ChatAWSTransferUtility chatAWSTransferUtility = new ChatAWSTransferUtility(context);
            final TransferUtility transferUtility = chatAWSTransferUtility.getTransferUtility(context);
            final File finalCompressFile = new Compressor(context).compressToFile(new File(uri.getPath()));
            if (uri != null) {
                // The random UUID plus the millisecond suffix gives a distinct key even when the
                // same picture is sent twice.
                String fileName = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis();
                final String finalAwsDir = "Chat/" + toBareJid + "/";
                // saving image in local for persistency

                File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));
                if (!dst.exists()) {
                    if (!dst.mkdirs()) {
                        Log.e("ImageSaver", "Directory not created");
                    }
                }
                File file = new File(dst, fileName + ".png");
                chatAWSTransferUtility.createFile(context, uri, file);


                transferUtility.upload(finalAwsDir + fileName + ".png", finalCompressFile).setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (TransferState.COMPLETED == state) {
                            String serverImageUrl = chatAWSTransferUtility.getUrl(context, finalAwsDir + fileName + ".png");
                            Log.e("ImageSaver", "Directory not created :" + serverImageUrl);
                            if (!TextUtils.isEmpty(serverImageUrl)) {
                                try {
                                    DefaultExtensionElement defaultExtensionElement = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
                                    defaultExtensionElement.setValue("messageType", messageType);
                                    defaultExtensionElement.setValue("sendTime", "" + timeExtension);
                                    defaultExtensionElement.setValue("messageCaption", "" + message.getBody());
                                    defaultExtensionElement.setValue("mediaURL", serverImageUrl);
                                    message.addExtension(defaultExtensionElement);
                                    // If the connection is down, the stanza is not sent, the row
                                    // is not marked, and the exception is printed; the files are
                                    // still deleted below.
                                    MyXMPP.connection.sendStanza(message);
                                    Utilities.setStatusToUploaded(context, message.getStanzaId(), localPath);
                                    Intent intent = new Intent("receiveMsg");
                                    intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                    intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, ChatApplicationConstants.ToUserMSISDN+"/app");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                }
                            }
                            file.delete();
                            finalCompressFile.delete();
                        } else if (TransferState.FAILED == state) {
                            file.delete();
                            finalCompressFile.delete();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        int done = (int) ((float) current / total * 100.0F);
                        String percentage = "ID:" + id + "|bytesCurrent: " + current
                                + "|bytesTotal: " + total + "|" + done + "%";
                        Log.d("TAG", "Image progress:" + percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        ex.printStackTrace();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Video upload to S3 with compression. The stanza id stays in videoUploadingList from before
     * compression until the transfer finishes, fails or errors, so executePendingVideoUploadings
     * does not start the same video again.
     */
    public static void uploadVideoOnS3(final String localPath, Uri uri, Context context, Message message, final String toBareJid, final String messageType, final String timeExtension) {
        try {

            // The row first points at the source video. After compression it is repointed to the
            // copy in the public Movies folder when that copy is complete.
            Utilities.updateLocalMediaUri(context, message.getStanzaId(), uri.getPath());
            // Registered before compression starts, so the pending scan sees the id through both
            // compression and upload.
            synchronized (videoUploadingList) {
                videoUploadingList.put(message.getStanzaId(), localPath);
            }
            // Compressing file
            VideoCompressionUtilityKt.compressFile(context, uri, new VideoCompressionListener() {

                @Override
                public void onCompressionComplete(File compressFile) {
                    final ChatAWSTransferUtility chatAWSTransferUtility = new ChatAWSTransferUtility(context);
                    final TransferUtility transferUtility = chatAWSTransferUtility.getTransferUtility(context);

                    if (uri != null) {
                        String fileName = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis();
                        final String finalAwsDir = "Chat/" + toBareJid + "/";
                        // saving video in local for persistency
                        File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getResources().getString(R.string.app_name));
                        if (!dst.exists()) {
                            if (!dst.mkdirs()) {
                                Log.e("ImageSaver", "Directory not created");
                            }
                        }

                        File dstcomp = new File(dst, fileName + ".mp4");

                        try {
                            // copy swallows its own errors, so success is judged below by
                            // comparing file sizes.
                            copy(compressFile, dstcomp);
                        } catch (Exception e) {
                        }

                        // The row is repointed to the public copy only if that file exists and has
                        // the same length as the compressed file; otherwise it keeps the source
                        // path.
                        final String savedPath = dstcomp.exists() && dstcomp.length() == compressFile.length()
                                ? dstcomp.getAbsolutePath() : uri.getPath();
                        Utilities.updateLocalMediaUri(context, message.getStanzaId(), savedPath);
                        // This broadcast goes out before the upload starts, right after the row's
                        // local path changes.
                        Intent intent = new Intent("receiveMsg");
                        intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                        intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, ChatApplicationConstants.ToUserMSISDN+"/app");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // The compressed file is uploaded, not the public copy, and it is deleted
                        // when the transfer completes or fails.
                        transferUtility.upload(finalAwsDir + fileName + ".mp4", compressFile).setTransferListener(new TransferListener() {

                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (TransferState.COMPLETED == state) {
                                    String serverVideoUrl = chatAWSTransferUtility.getUrl(context, finalAwsDir + fileName + ".mp4");
                                    Log.e("ImageSaver", "Directory not created :" + serverVideoUrl);
                                    if (!TextUtils.isEmpty(serverVideoUrl)) {
                                        try {
                                            DefaultExtensionElement defaultExtensionElement = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
                                            defaultExtensionElement.setValue("messageType", messageType);
                                            defaultExtensionElement.setValue("sendTime", "" + timeExtension);
                                            defaultExtensionElement.setValue("messageCaption", "" + message.getBody());
                                            defaultExtensionElement.setValue("mediaURL", serverVideoUrl);
                                            message.addExtension(defaultExtensionElement);
                                            MyXMPP.connection.sendStanza(message);
                                            Utilities.setStatusToUploaded(context, message.getStanzaId(), savedPath);
                                            Intent intent = new Intent("receiveMsg");
                                            intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                            intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, ChatApplicationConstants.ToUserMSISDN+"/app");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            // The id is removed here after a successful send, and
                                            // also on FAILED and in onError below.
                                            synchronized (videoUploadingList) {
                                                videoUploadingList.remove(message.getStanzaId());
                                            }

                                        } catch (SmackException.NotConnectedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    compressFile.delete();
                                } else if (TransferState.FAILED == state) {
                                    synchronized (videoUploadingList) {
                                        videoUploadingList.remove(message.getStanzaId());
                                    }
                                    compressFile.delete();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long current, long total) {
                                int done = (int) ((float) current / total * 100.0F);
                                String percentage = "ID:" + id + "|bytesCurrent: " + current
                                        + "|bytesTotal: " + total + "|" + done + "%";
                                Log.d("TAG", "Image progress:" + percentage);
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                ex.printStackTrace();
                                synchronized (videoUploadingList) {
                                    videoUploadingList.remove(message.getStanzaId());
                                }
                            }
                        });
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies src to dst byte for byte in 1024-byte chunks, creating dst and its parent folders
     * when missing. Every exception is swallowed, so callers compare file lengths to learn whether
     * the copy worked.
     */
    public static void copy(File src, File dst) {
        try {
            if (!dst.exists()) {
                dst.getParentFile().mkdirs();
                dst.createNewFile();
            }
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {

        }
    }

    /**
     * Audio is uploaded uncompressed from uri.getPath. The copy under the app's Pictures/Qtchat
     * folder becomes the row's local path once the upload completes, when that copy is complete.
     */
    public static void uploadAudioOnS3(final String localPath, Uri uri, Context context, Message message, final String toBareJid, final String messageType, final String timeExtension) {
        // Registered in audioUploadingList before the transfer, so executePendingAudioUploadings
        // skips this stanza id.
        try {
            synchronized (audioUploadingList) {
                audioUploadingList.put(message.getStanzaId(), localPath);
            }
            final ChatAWSTransferUtility chatAWSTransferUtility = new ChatAWSTransferUtility(context);
            final TransferUtility transferUtility = chatAWSTransferUtility.getTransferUtility(context);
            // There is no compression step: the source file itself is uploaded.
            final File finalCompressFile = new File(uri.getPath());
            if (uri != null) {
                // Unlike the image and video keys, the .3gp extension is part of fileName itself,
                // so the key is "Chat/<toBareJid>/<uuid>_<millis>.3gp".
                String fileName = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis() + ".3gp";
                final String finalAwsDir = "Chat/" + toBareJid + "/";

                File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Qtchat");
                if (!appDir.exists()) {
                    if (!appDir.mkdirs()) {
                        Log.e("ImageSaver", "Directory not created");
                    }
                }
                File file = new File(appDir, fileName);
                try {
                    copy(finalCompressFile, file);
                } catch (Exception e) {
                }
                chatAWSTransferUtility.createFile(context, uri, file);
                final String savedPath = file.exists() && file.length() == finalCompressFile.length()
                        ? file.getAbsolutePath() : uri.getPath();

                transferUtility.upload(finalAwsDir + fileName, finalCompressFile).setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (TransferState.COMPLETED == state) {
                            String serverImageUrl = chatAWSTransferUtility.getUrl(context, finalAwsDir + fileName);
                            Log.e("ImageSaver", "Directory not created :" + serverImageUrl);
                            if (!TextUtils.isEmpty(serverImageUrl)) {
                                try {
                                    DefaultExtensionElement defaultExtensionElement = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
                                    defaultExtensionElement.setValue("messageType", messageType);
                                    defaultExtensionElement.setValue("sendTime", "" + timeExtension);
                                    defaultExtensionElement.setValue("messageCaption", "" + message.getBody());
                                    defaultExtensionElement.setValue("mediaURL", serverImageUrl);
                                    message.addExtension(defaultExtensionElement);
                                    MyXMPP.connection.sendStanza(message);
                                    Utilities.setStatusToUploaded(context, message.getStanzaId(), savedPath);
                                    Intent intent = new Intent("receiveMsg");
                                    intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                    intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, ChatApplicationConstants.ToUserMSISDN+"/app");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    synchronized (audioUploadingList) {
                                        audioUploadingList.remove(message.getStanzaId());
                                    }
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (TransferState.FAILED == state) {
                            // On failure only the copy in the app folder is removed; the source
                            // file is kept.
                            file.delete();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        int done = (int) ((float) current / total * 100.0F);
                        String percentage = "ID:" + id + "|bytesCurrent: " + current
                                + "|bytesTotal: " + total + "|" + done + "%";
                        Log.d("TAG", "Image progress:" + percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-S3 upload: posts localPath as the multipart field uploadedfile to upload.php, with ftype
     * image only when messageType is exactly "Image" and video otherwise. The reply's
     * download_path becomes the customInfo mediaURL; then the stanza is sent, the row marked
     * uploaded with localPath, and "receiveMsg" broadcast with the stanza id. A reply that is not
     * JSON, or lacks status or download_path, only shows a toast; a network error shows the error
     * text.
     */
    public static void uploadFile(final String localPath, final String messageType, Context context, Message message, final String timeExtension) {
        // method 1 is POST
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(1, ChatApplicationConstants.FileUpload + "upload.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String rslt) {
                ChatLogs.showErrorLog("Response", rslt);
                try {
                    JSONObject response = new JSONObject(rslt);
                    String status = response.getString("status");
                    try {
                        DefaultExtensionElement defaultExtensionElement = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
                        defaultExtensionElement.setValue("messageType", messageType);
                        defaultExtensionElement.setValue("sendTime", "" + timeExtension);
                        defaultExtensionElement.setValue("messageCaption", "" + message.getBody());
                        defaultExtensionElement.setValue("mediaURL", response.getString("download_path"));
                        message.addExtension(defaultExtensionElement);
                        MyXMPP.connection.sendStanza(message);
                        Utilities.setStatusToUploaded(context, message.getStanzaId(), localPath);
                        Intent intent = new Intent("receiveMsg");
                        intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                        intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                        intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, ChatApplicationConstants.ToUserMSISDN+"/app");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        if (messageType.equals("Image")) {

            smr.addStringParam("ftype", "image");
        } else {

            smr.addStringParam("ftype", "video");
        }

        smr.addFile("uploadedfile", localPath);
        chatNetworkController.addToRequestQueue(context, smr, ChatApplicationConstants.FileUpload + "upload.php");
    }

    /**
     * Measures the offset between the server and device clocks with an XMPP entity-time query to
     * the configured domain. The offset is kept as a string in SettingsChatApp.GetServerTime, and
     * the device time of the measurement in GetLocalTime. Nothing happens without a connected
     * wrapper, and any failure leaves the previous values in place.
     */
    public static void setServerTime(XMPPTCPConnectionWrapper mController) {
        if (mController != null) {
            if (mController.isConnected()) {
                try {
                    EntityTimeManager mEntityTimeManager = EntityTimeManager.getInstanceFor(mController);

                    String utcTimeStamp = mEntityTimeManager.getTime("" + SettingsChatApp.DOMAIN).getUtc();

                    String serverTimeString = getTime(utcTimeStamp);

                    // getTime yields a UTC wall-clock string, but it is parsed in the device zone;
                    // getGMTTime formats in that same zone, so the zone difference cancels. With
                    // UTC 10:00:00 on a device two hours ahead and clocks in step, the offset is
                    // -2 h and getGMTTime later prints 10:00:00.
                    Date timeStampServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverTimeString);
                    long tstSermver = timeStampServer.getTime();
                    long tstLocal = System.currentTimeMillis();

                    // Stored as server millis minus local millis, so a server 5000 ms ahead gives
                    // "5000".
                    SettingsChatApp.GetServerTime = "" + (tstSermver - tstLocal);
                    SettingsChatApp.GetLocalTime = "" + tstLocal;
                } catch (Exception e) {
                }
            }
        }
    }


    public void getGmtTimeTOSend() {
    }

    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss GMT" by adding the stored offset to the
     * device clock. Without a stored offset, or when it is not a number, it falls back to
     * getCurrentDate, whose suffix is the device zone's short name instead of GMT.
     */
    public static String getGMTTime() {
        try {
            String dateWithGmt;
            Log.d("TimeCCHECK", " ==  in getGMTTime Main ==  Server time string = " + SettingsChatApp.GetServerTime + " Local = " + SettingsChatApp.GetLocalTime);

            if (!TextUtils.isEmpty(SettingsChatApp.GetServerTime) && !TextUtils.isEmpty(SettingsChatApp.GetLocalTime)) {
                long tst;
                long tstLocal = System.currentTimeMillis();
                long tstSermver = Long.valueOf(SettingsChatApp.GetServerTime);

                tst = tstLocal + tstSermver;

                Log.d("TimeCCHECK", " ==  in getGMTTime Nothing is null so Current time  = " + tstLocal + " Server Difference  = " + tstSermver);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                System.out.println(sdf.format(new Date(tst)));
                dateWithGmt = sdf.format(new Date(tst)) + " GMT";

                Log.d("TimeCCHECK", " ==  in getGMTTime Everything done ");
            } else {

                dateWithGmt = getCurrentDate(new Date());
                Log.d("TimeCCHECK", " ==  in getGMTTime Else part and date is = " + dateWithGmt);
            }
            return dateWithGmt;
        } catch (Exception exception) {
            String dateWithGmt = getCurrentDate(new Date());

            Log.d("TimeCCHECK", " ==  in getGMTTime Exception = " + dateWithGmt);
            return dateWithGmt;
        }
    }

    /**
     * Formats in the device's default time zone and appends that zone's short name.
     */
    static String getCurrentDate(Date currentDate) {
        String date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

        date = sdf.format(currentDate);

        return date;
    }

    /**
     * Returns getTime's normalized string for the stamp; a parse failure is only logged, never
     * thrown.
     */
    public static String getGMTTime(String utcTimeStamp) {

        String serverTimeString = "";
        try {
            serverTimeString = getTime(utcTimeStamp);

            Date timeStampServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").parse(serverTimeString);
        } catch (Exception e) {
            ChatLogs.showErrorLog("", "" + e);
        }

        return serverTimeString;
    }

    /**
     * Normalizes a time stamp to "yyyy-MM-dd HH:mm:ss". An ISO form such as
     * yyyy-MM-ddT10:20:30.123Z has T and Z turned into spaces and is cut at the first dot, leaving
     * the date, a space and 10:20:30. Other input goes through the Date(String) parser and is
     * reformatted. If that fails, the input is returned as is, and null stays null.
     */
    public static String getTime(String utcTimeStamp) {


        if (utcTimeStamp != null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (utcTimeStamp.toUpperCase().contains("T") && utcTimeStamp.toUpperCase().contains("Z")) {
                // Uppercasing first means any t or z, in either case, anywhere in the string is
                // replaced. A stamp without fractional seconds keeps the trailing space left by Z.
                utcTimeStamp = utcTimeStamp.toUpperCase().replace("T", " ").toUpperCase().replace("Z", " ");
                String arr[] = utcTimeStamp.split("\\.");
                if (arr != null) {
                    if (arr.length != 0) {
                        return arr[0];
                    }
                }

            }


            try {
                utcTimeStamp = sdf.format(new Date(utcTimeStamp));

            } catch (Exception e) {

            }
        }
        return utcTimeStamp;
    }

    /**
     * Audio counterpart of the image and video downloads: .3gp names, the Music folder for S3 and
     * the app Pictures folder otherwise, with the raw bytes written unchanged. Unlike the video
     * method, a setup failure on the non-S3 path returns null.
     */
    public static String DownloadAndReadAudio(final boolean downloadInBackground, final String iGrouped, final Message message, final Context context, final String imageUrl, String messageType, int removeOldIfExist, String fromJId, final DownLoadingListener listener, final Messages messagesData, String serverImageUrl) {
        try {
            if (QChatSDK.getUploadOnS3()) {
                final ChatAWSTransferUtility chatAWSTransferUtility = new ChatAWSTransferUtility(context);
                final TransferUtility transferUtility = chatAWSTransferUtility.getTransferUtility(context);
                // Same naming rule as the other downloads, with ".3gp": "a.3gp" and "a" both
                // become "a.3gp".
                String fileWithExtDefined = Uri.parse(imageUrl).getLastPathSegment().replace(".3gp", "");
                fileWithExtDefined = fileWithExtDefined + ".3gp";
                File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + context.getString(R.string.app_name));
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                final File pathToDownloadFile = fileInDirectory(appDir, fileWithExtDefined);
                try {
                    pathToDownloadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String uniqueDir = XmppUtils.createFileDirectoryForUsers(message.getFrom().split("@")[0], fromJId.split("@")[0]);
                uniqueDir = "Chat/" + uniqueDir + "/" + Uri.parse(imageUrl).getLastPathSegment();
                transferUtility.download(chatAWSTransferUtility.getBucketName(context), uniqueDir, pathToDownloadFile).setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (TransferState.COMPLETED == state) {
                            Utilities.setStatusToUploaded(context, message.getStanzaId(), pathToDownloadFile.getAbsolutePath());
                            if (downloadInBackground) {
                                Intent intent = new Intent("receiveMsg");
                                intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
                                intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else if (listener != null) {
                                listener.onDownloadComplete(message, messagesData, serverImageUrl);
                            }
                        } else if (TransferState.FAILED == state) {
                            if (listener != null) {
                                listener.onDownloadFailed(message, messagesData, serverImageUrl);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        int done = (int) ((float) current / total * 100.0F);
                        String percentage = "ID:" + id + "|bytesCurrent: " + current
                                + "|bytesTotal: " + total + "|" + done + "%";
                        Log.d("TAG", "Image progress:" + percentage);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onDownloadFailed(message, messagesData, serverImageUrl);
                        }
                    }
                });
                return pathToDownloadFile.getAbsolutePath();
            } else {
                XmppUtils.timeExtension = "";
                DefaultExtensionElement extension = (DefaultExtensionElement) message.getExtension("urn:xmpp:customInfo");

                if (extension != null) {
                    XmppUtils.timeExtension = extension.getValue("sendTime");
                }
                if (XmppUtils.timeExtension == null || TextUtils.isEmpty(XmppUtils.timeExtension)) {
                    XmppUtils.timeExtension = System.currentTimeMillis() + "";
                }
                File audioPath = new File("");
                try {
                    if (!Constants.Audio_folder.exists()) {
                        Constants.Audio_folder.mkdirs();
                    }
                    final String paths = message.getStanzaId() + ".3gp";
                    File audioDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "Qtchat");
                    if (!audioDir.exists()) {
                        audioDir.mkdirs();
                    }
                    audioPath = fileInDirectory(audioDir, paths);
                    path = audioPath;
                    // the callback writes to this request's own file
                    final File audioFile = audioPath;
                    // method 0 is GET
                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(0, imageUrl,
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    try {
                                        InputStream imageStream = new ByteArrayInputStream(response);
                                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(audioFile));
                                        byte[] readData = new byte[1024];
                                        int bufferLength = 0;
                                        while ((bufferLength = imageStream.read(readData)) != -1) {
                                            bos.write(readData, 0, bufferLength);
                                        }

                                        Utilities.setStatusToUploaded(context, message.getStanzaId(), audioFile.getAbsolutePath());
                                        bos.flush();
                                        bos.close();
                                        imageStream.close();

                                        if (downloadInBackground) {
                                            Intent intent = new Intent("receiveMsg");
                                            intent.putExtra(ChatApplicationConstants.receiveMsgBroadCast, message.getBody());
                                            intent.putExtra(ChatApplicationConstants.receiveFromBroadCast, message.getFrom());
                                            intent.putExtra(ChatApplicationConstants.receiveStenzaBroadCast, message.getStanzaId());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } else if (listener != null) {
                                            listener.onDownloadComplete(message, messagesData, serverImageUrl);
                                        }
                                        Log.e("Audio Success", imageUrl);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if (listener != null) {
                                            listener.onDownloadFailed(message, messagesData, serverImageUrl);
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("Audio Failed", imageUrl);
                                    error.printStackTrace();
                                    if (listener != null) {
                                        listener.onDownloadFailed(message, messagesData, serverImageUrl);
                                    }
                                }
                            }, null);
                    // Queued under the tag "video download", the same tag the video requests use.
                    chatNetworkController.addToRequestQueue(context, request,
                            "video download");
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(message, messagesData, serverImageUrl);
                    }
                    ChatLogs.showErrorLog("DownloadAndReadVideo", e.toString());
                    return null;
                }
                return audioPath.getAbsolutePath();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onDownloadFailed(message, messagesData, serverImageUrl);
            }
            return null;
        }
    }


}
