/*
 * Central table of column names, type codes and status codes for a chat store built on Android's
 * BaseColumns, plus a small per-key page counter. The string constants serve as column keys and
 * stored values, and the int constants as direction, presence and delivery states. The
 * getRequiredColumnsFor… methods each bundle one table's related column names into a fresh list.
 * The only mutable state is the static pagination map, which getPagination reads,
 * increasePagination advances and clear empties, all sharing one process-wide instance.
 */
package com.zalvevio.utils.xmpputils;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements BaseColumns to inherit its _ID name, so the "_id" used in DEFAULT_SORT_ORDER lines up
 * with BaseColumns._ID.
 */
public class WClanDatabaseConstants implements BaseColumns
{
    //Pagination related Variables

    public static HashMap<String, Integer> mAdapterPagination = new HashMap<String, Integer>();

    /**
     * Empties every counter at once, after which getPagination returns 1 for all keys again.
     */
    public static void clear() { mAdapterPagination.clear(); }

    /**
     * Returns the stored page for the key, or 1 when the key has never been advanced or was
     * cleared; nothing is written, so reading never creates an entry.
     */
    public static int getPagination(String from)
    {
        if(mAdapterPagination.containsKey(from)) return mAdapterPagination.get(from);
        else return 1;
    }

    /**
     * Moves the key one page forward; an unseen key jumps straight to 2 because it was implicitly
     * on page 1. Example: for "a" with no entry, getPagination gives 1, one call stores 2, and a
     * second call reads 2 and stores 3.
     */
    public static void increasePagination(String from)
    {
        int current;
        if(mAdapterPagination.containsKey(from)) current = mAdapterPagination.get(from) + 1;
        else current = 2;
        // put overwrites the old count, so each key holds a single entry.
        mAdapterPagination.put(from, current);
    }

    /**
     * Orders rows by the BaseColumns id, lowest _id first.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    public static final String PRESENCE_INTENT_FILTER = "Presence";

    public static final String TYPING_INTENT_FILTER = "Typing";

    public static final String IS_FROM_ME = "isfrom_me";

    public static final String IS_FRIEND = "is_friend";

    public static final String LAST_UPDATE_DATE = "update_date";

    public static final String USERS_PRESENCE_TYPE = "user_type";

    public static final String USERS_PRESENCE_MSISDN = "user_msisdn";

    public static final String USERS_PRESENCE_STATUS = "user_status";

    public static final String USERS_PRESENCE_MODE = "user_mode";

    public static final String CHAT_CONTACT_JID = "jid";

    public static final String CHAT_MESSAGE = "message";

    public static final String CHAT_PACKET_ID = "pid";

    /**
     * Values are plain strings and repeat across sets: "1" is used by TXT_MESSAGE, MUC_MESSAGE,
     * READ and FINISHED. A stored value therefore only distinguishes cases within the one field it
     * belongs to.
     */
    public static final String TXT_MESSAGE = "1";

    public static final String IMAGE_MESSAGE = "2";


    /**
     * ONE_TO_ONE_MESSAGE and MUC_MESSAGE form a separate two-value code, "0" versus "1".
     */
    public static final String ONE_TO_ONE_MESSAGE = "0";

    public static final String MUC_MESSAGE = "1";

    public static final String MUC_IMAGE_MESSAGE = "10";

    public static final String MUC_TXT_MESSAGE = "9";

    /**
     * Each _ME code is its base code with "-1" appended, e.g. "9" becomes "9-1", so codes with and
     * without the suffix never compare equal.
     */
    public static final String MUC_TXT_MESSAGE_ME = "9-1";

    public static final String MUC_IMAGE_MESSAGE_ME = "10-1";

    public static final String MUC_INVITATION = "4";

    public static final String MUC_INVITATION_ME = "4-1";

    public static final String MUC_OTHER_JOINED = "5";

    public static final String MUC_OTHER_JOINED_ME = "5-1";

    public static final String MUC_LEFT = "6";

    public static final String MUC_LEFT_ME = "6-1";

    public static final String MUC_KICKED = "7";

    public static final String MUC_KICKED_ME = "7-1";

    public static final String MUC_ADMIN_CHANGED = "8";

    public static final String MUC_ADMIN_CHANGED_ME = "8-1";

    public static final String MUC_ICON_CHANGED = "11";

    public static final String MUC_ICON_CHANGED_ME = "11-1";

    public static final String MUC_ICON_REMOVED = "12";

    public static final String MUC_ICON_REMOVED_ME = "12-1";

    public static final String MUC_SUBJECT_CHANGED = "13";

    public static final String MUC_SUBJECT_CHANGED_ME = "13-1";

    /**
     * These mixed-case words form a vocabulary separate from the numeric codes above, and
     * String.equals compares them case-sensitively.
     */
    public static final String AUDIO_MESSAGE_TYPE = "Audio";

    public static final String IMAGE_MESSAGE_TYPE = "Image";

    public static final String LOCATION_MESSAGE_TYPE = "Location";

    public static final String VIDEO_MESSAGE_TYPE = "Video";

    public static final String TXT_MESSAGE_TYPE = "Text";

    public static final String YOUTUBE_MESSAGE_TYPE = "Youtube";

    public static final String CONTACT_MESSAGE_TYPE = "Contact";

    /**
     * These two values break the capitalized pattern of the labels above, so checks must use the
     * exact strings.
     */
    public static final String MENTION_MESSAGE_TYPE = "mentionedText";

    public static final String GROUP_CREATED_MESSAGE_TYPE = "group_created";

    /**
     * Media codes run from 18 to 24 and do not collide with the 0 to 13 message codes above.
     */
    public static final String AUDIO_FILE = "18";

    public static final String AUDIO_REC = "19";

    public static final String VIDEO_FILE = "20";

    public static final String MUC_AUDIO_FILE = "21";

    public static final String MUC_AUDIO_REC = "22";

    public static final String MUC_VIDEO_FILE = "23";

    public static final String IS_AUDIO_RECORDING = "24";

    /**
     * Column name "read", used as the key for the delivery state.
     */
    public static final String CHAT_DELIVERY_STATUS = "read";

    public static final String CHAT_INCOMING_DELIVERY_STATUS = "incoming_delivery_status";

    /**
     * Delivery states run 0 to 3 in declaration order.
     */
    public static final int DS_NEW = 0;

    public static final int DS_SENT_OR_READ = 1;

    public static final int DS_ACKED = 2;

    public static final int DS_READ = 3;

    public static final String LOCATION_LATITUDE = "location_lat";

    public static final String LOCATION_LONGITUDE = "location_long";

    public static final String CONTACT_NAME = "contact_name";

    public static final String CONTACT_NO = "contact_no";

    public static final String SERVER_MEDIA_URL = "server_media_url";

    public static final String MESSAGE_TYPE = "msg_type";

    public static final String LOCAL_MEDIA_URL = "local_media_url";

    public static final String VIDEO_THUMBNAIL = "video_thumbnail";

    public static final String IS_UPLOADING = "is_uploading";

    public static final String IS_DOWNLOADING = "is_downloading";

    /**
     * Column name "from_me" differs from IS_FROM_ME's "isfrom_me", so the two constants address
     * different columns.
     */
    public static final String CHAT_DIRECTION = "from_me";

    public static final String CHAT_DATETIME = "date";

    public static final String DELIVER_DATETIME = "date_deliver";

    public static final String SEEN_DATETIME = "date_seen";

    /**
     * INCOMING and OUTGOING are ints, while most flags here are strings. Their values 0 and 1
     * equal onlinePresence and offlinePresence numerically but belong to a separate set.
     */
    public static final int INCOMING = 0;

    public static final int OUTGOING = 1;

    public static final String PROFILE_PICTURE = "profile_pic";

    public static final int onlinePresence = 0;

    public static final int offlinePresence = 1;

    /**
     * Recents columns carry an "r" prefix, so they never clash with chat column names of the same
     * meaning, e.g. "rcontact_jid" versus "jid".
     */
    public static final String RECENT_CONTACT_JID = "rcontact_jid";

    public static final String RECENT_CONTACT_NAME  = "rcontact_name";

    public static final String RECENT_LAST_MESSAGE  = "rlast_message";

    public static final String RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = "check_box_state_message_history";

    public static final String RECENT_MESSAGE_TIMESTAMP = "rmessage_timestamp";

    public static final String RECENT_CONTACT_IMAGE  = "rcontact_image";

    public static final String RECENT_CONTACT_STATUS = "rcontact_status";

    public static final String RECENT_MESSAGE_STATUS = "rmessage_status";

    public static final String RECENT_LAST_MESSAGE_PACKETID = "rlast_pid";

    public static final String RECENT_GROUP_CHAT = "rgroup_chat";

    public static final String ROOM_ADMIN = "room_admin";

    public static final String ROOM_TITLE = "room_title";

    public static final String ROOM_JID = "room_jid";

    public static final String ROOM_PARTICIPANTS = "room_participants";

    public static final String ROOM_JOINED = "room_joined";

    public static final String ROOM_DATE = "room_date";

    public static final String FROM_NAME = "from_name";

    public static final String TO_NAME = "to_name";

    public static final String PARTICIPANT_JID = "partcipant_jid";

    public static final String GROUP_CHAT = "group_chat";

    public static final String RECENT_ROOM_ADMIN = "rroom_admin";

    public static final String RECENT_ROOM_TITLE = "rroom_title";

    public static final String V_CARD_NAME = "v_card_name";

    public static final String V_CARD_DETAIL = "v_card_detail";

    public static final String ROOM_LAST_MSG_TIME = "room_last_msg_time";

    public static final String RECENT_UNREAD_MESSAGES = "unread_messages";

    /**
     * Group event names are spelled exactly as their constants, so the value can be read straight
     * from the identifier.
     */
    public static final String GroupIconChanged = "GroupIconChanged";

    public static final String GroupTitleChanged = "GroupTitleChanged";

    public static final String ParticipantAdded = "ParticipantAdded";

    public static final String ParticipantRemoved = "ParticipantRemoved";

    public static final String ParticipantRoleChanged = "ParticipantRoleChanged";

    public static final String GroupLeft = "GroupLeft";

    public static final String ROOM_CREATOR = "room_creator";

    public static final String RECENT_IS_GROUP_LEFT = "group_left";

    public static final String ROOM_ICON_LINK = "room_icon_link";

    public static final String CHAT_PRESENCE_REFRESH = "Presence_Refresh";

    public static final String MESSAGE_DELIVERY_TIME = "message_delivery_time";

    public static final String MESSAGE_SEEN_TIME = "message_seen_time";

    public static final String GROUP_MESSAGE_PACKET_ID = "message_packet_id";

    public static final String GROUP_MESSAGE_STATUS = "message_status_id";

    /**
     * UPLOADING, DOWNLOADING and PENDING all equal "0", so a stored "0" matches any of them, and
     * the field it came from decides which.
     */
    public static final String READ = "1";

    public static final String UPLOADING = "0";

    public static final String DOWNLOADING = "0";

    public static final String FILE_SIZE = "file_size";

    public static final String FILE_NAME = "file_name";

    public static final String THUMBNAIL = "thumbnail";

    public static final String FINISHED = "1";

    public static final String PENDING = "0";

    /**
     * At "100", FAILED stays distinct from the "0" and "1" status values.
     */
    public static final String FAILED = "100";

    public static final String FILE_WIDTH = "file_width";

    public static final String FILE_HEIGHT = "file_height";

    public static final String FILE_DURATION = "duration";



    /**
     * Private and empty so the class is never instantiated; everything is reached statically.
     */
    private WClanDatabaseConstants(){

    }

    /**
     * Each builder returns a new ArrayList, so callers may add or remove entries without affecting
     * later calls. Order is the insertion order below, and none of the lists include the
     * BaseColumns _id.
     */
    public static ArrayList<String> getRequiredColumnsForUserPresence(){

        ArrayList<String> columnsList = new ArrayList<String>();

        columnsList.add(USERS_PRESENCE_TYPE);
        columnsList.add(USERS_PRESENCE_MSISDN);
        columnsList.add(USERS_PRESENCE_STATUS);
        columnsList.add(USERS_PRESENCE_MODE);
        columnsList.add(LAST_UPDATE_DATE);

        return columnsList;
    }

    public static ArrayList<String> getRequiredColumnsForRoomDetailsTable(){

        ArrayList<String> columnsList = new ArrayList<String>();

        columnsList.add(ROOM_JID);
        columnsList.add(ROOM_ADMIN);
        columnsList.add(ROOM_TITLE);
        columnsList.add(ROOM_PARTICIPANTS);
        columnsList.add(ROOM_JOINED);
        columnsList.add(ROOM_DATE);

        return columnsList;
    }

    /**
     * Eleven recents columns; RECENT_CONTACT_IMAGE, RECENT_MESSAGE_STATUS and
     * RECENT_LAST_MESSAGE_PACKETID are declared above but not part of this list.
     */
    public static ArrayList<String> getRequiredColumnsForRecentsTable(){

        ArrayList<String> columnsList = new ArrayList<String>();

        columnsList.add(RECENT_CONTACT_NAME);
        columnsList.add(RECENT_CONTACT_JID);
        columnsList.add(RECENT_LAST_MESSAGE);
        columnsList.add(RECENT_MESSAGE_TIMESTAMP);
        columnsList.add(RECENT_CONTACT_STATUS);
        columnsList.add(RECENT_GROUP_CHAT);
        columnsList.add(RECENT_ROOM_ADMIN);
        columnsList.add(RECENT_ROOM_TITLE);
        columnsList.add(RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE);
        columnsList.add(RECENT_UNREAD_MESSAGES);
        columnsList.add(RECENT_IS_GROUP_LEFT);


        return columnsList;
    }

    /**
     * Only the four base chat columns; the media, location and delivery columns declared above are
     * not included.
     */
    public static ArrayList<String> getRequiredColumnsForChatsTable(){

        ArrayList<String> columnsList = new ArrayList<String>();

        columnsList.add(CHAT_DATETIME);
        columnsList.add(CHAT_DIRECTION);
        columnsList.add(CHAT_CONTACT_JID);
        columnsList.add(CHAT_MESSAGE);

        return columnsList;
    }

    public static ArrayList<String> getRequiredColumnsForContactsTable(){

        ArrayList<String> columnsList = new ArrayList<String>();

        columnsList.add(CONTACT_NAME);
        columnsList.add(CONTACT_NO);

        return columnsList;
    }


    /**
     * Per-participant status columns for group messages, keyed by participant and packet id.
     */
    public static ArrayList<String> getRequiredColumnsForGroupMessagesTable(){

        ArrayList<String> columnsList = new ArrayList<String>();

        columnsList.add(PARTICIPANT_JID);
        columnsList.add(GROUP_MESSAGE_PACKET_ID);
        columnsList.add(GROUP_MESSAGE_STATUS);
        columnsList.add(MESSAGE_DELIVERY_TIME);
        columnsList.add(MESSAGE_SEEN_TIME);

        return columnsList;
    }

    /**
     * Labels for item lists: text messages offer Copy and Forward, while the second array offers
     * Forward alone.
     */
    public static final CharSequence[] textMessageItem = new CharSequence[] { "Copy", "Forward" };

    public static final CharSequence[] messageMessageItem = new CharSequence[] { "Forward" };
}
