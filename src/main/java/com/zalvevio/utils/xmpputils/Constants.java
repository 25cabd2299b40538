/*
 * Holds the names that the app's components must agree on: action and message-type strings for
 * broadcasts and service messages, intent extra keys, SharedPreferences key names, YouTube search
 * URL pieces, and the media folders under the app's private files directory. Most strings act only
 * as identifiers, so two parties match only when both read the same field. The value is compared,
 * not the field name. Next to these, many non-final static fields hold process-wide mutable state,
 * such as call flags, counters, navigation flags and profile lists. Any class can read or
 * overwrite them, and they go back to their declared values when the process restarts. The File
 * fields and the path strings taken from them are computed once, in declaration order, when the
 * class is first initialized.
 */
package com.zalvevio.utils.xmpputils;

import com.lordato.application.EndorsementApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Has only static members, so each value exists once per process and lives as long as the loaded
 * class.
 */
public class Constants {

    public static final String EMPTY_STRING = "";

    public static final String SPACE = " ";

    public static final int ZERO_INT_VALUE = 0;

    public static final long ZERO_LONG_VALUE = 0L;

    /**
     * This field is not final, so it keeps the value declared here until some code assigns
     * another, and every later reader then sees the new one.
     */
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String YOUTUBE_API_KEY = ""; //Your youtube api key

    /**
     * Receivers match actions by exact string comparison. The registering side and the
     * broadcasting side must share this value; renaming the field alone changes nothing at
     * runtime.
     */
    public static final String XMPP_CONNECTION_STATUS_ACTION = "xmppStatus";

    /**
     * Goes with DOWNLOAD_MEDIA_TRUE_VALUE and DOWNLOAD_MEDIA_FALSE_VALUE below. The flag travels
     * as one of two strings rather than as a boolean, so any other value, including a missing one,
     * matches neither constant.
     */
    public static final String DOWNLOAD_MEDIA_KEY = "download_media_key";

    public static final String XMPP_CHAT_STATUS_ACTION = "chatstatus";

    public static final String XMPP_CHAT_RECEIVED_MESSAGE = "receiveMsg";

    public static final String XMPP_CHAT_HISTORY = "chatHistory";

    public static final String DOWNLOAD_MEDIA_TRUE_VALUE = "yes_download_it";

    public static final String DOWNLOAD_MEDIA_FALSE_VALUE = "dont_download_it";

    // Notification types for GCM and XMPP

    public static final String XMPP_CHAT_DELIVERED_MESSAGE = "deliverMsg";


    /**
     * Notification type strings are compared exactly. What must match is the value, for example
     * CALL_INCOMMING for the incoming-call type, whatever the field name suggests.
     */
    public static final String GCM_TYPE_IM_NEW = "NEW_IM";

    public static final String GCM_TYPE_MEETING_REQUEST = "MEETING_REQUEST";

    public static final String GCM_TYPE_CALL_INCOMING = "CALL_INCOMMING";

    public static final String GCM_TYPE_CALL_MISSED = "CALL_MISSED";

    public static final String BALANCE_INTENT = "BALANCEINTENT";

    public static final String CheckBalance = "CHECK_BAL";

    /**
     * These extra keys carry call details between components. The writer and the reader must use
     * the same field, because a lookup under a different key returns the default (null for a
     * string) instead of failing.
     */
    public static final String EXTRA_CALL_TYPE_INCOMING = "CalledTypeIncoming";

    public static final String EXTRA_CALLED_NUMBER = "CalledNumber";

    public static final String EXTRA_CALLED_NAME = "CalledName";

    public static final String EXTRA_CALLED_IMAGE = "CalledImage";

    public static final String EXTRA_SIP_SESSION_ID = "SipSession";


    public static final int NOTIFY_CALL_ID = 333333;



    /*
    *
    *  Cohere Directory Paths
    *
    =========================================================
    |                                                        |
    ==========================================================
    |           |           |          |        |            |
    | Audios    | Videoes   | Images   |Profiles|  Thubnails |
    |           |           |          |Pictures|            |
    |___________|___________|__________|________|____________|
    */

    public static File Image_folder = new File(EndorsementApplication.getInstance().getFilesDir().getPath(),
            "APPNAME/Media/Images");

    /**
     * Constructing a File creates nothing on disk. Each of these folders exists only after
     * something calls mkdirs() on it. All five sit under getFilesDir(), the app-private internal
     * storage.
     */
    public static File Profile_Picture = new File(EndorsementApplication.getInstance().getFilesDir().getPath(),
            "APPNAME/Media/ProfilePictures");


    /**
     * These initializers run when the class is first initialized, so getInstance() must already
     * return the application by then. An exception thrown here becomes an
     * ExceptionInInitializerError, and every later use of Constants then fails with
     * NoClassDefFoundError.
     */
    public static File Audio_folder = new File(EndorsementApplication.getInstance().getFilesDir().getPath(),
            "APPNAME/Media/Audios");

    public static File Video_folder = new File(EndorsementApplication.getInstance().getFilesDir().getPath(),
            "APPNAME/Media/Videos");

    public static File Video_Thumbnail_folder = new File(EndorsementApplication.getInstance().getFilesDir().getPath(),
            "APPNAME/Media/Thumbnail");


    /**
     * Static initializers run from top to bottom, so the folder must stay declared above this
     * string. This is a one-time snapshot: reassigning Image_folder later leaves this path at its
     * old value.
     */
    public static String Cohere_Image_path = Image_folder.getAbsolutePath();

    public static String Profile_Image_path = Profile_Picture.getAbsolutePath();

    public static String Cohere_Video_path = Video_folder.getAbsolutePath();

    public static String Cohere_Audio_path = Audio_folder.getAbsolutePath();

    /**
     * The same snapshot rule holds for the three paths above. For example, if the files dir is
     * <files>, this string becomes <files>/APPNAME/Media/Thumbnail in absolute form.
     */
    public static String Cohere_Thumbnail_path = Video_Thumbnail_folder.getAbsolutePath();



    /**
     * This field is not final, so any assignment changes the value that every later comparison
     * against it uses.
     */
    public static int CONTACT_SHARING_RESULT = 555;

    /**
     * The two profile-picture keys differ only in their prefix and spelling. Each must be read
     * back through the same field that wrote it.
     */
    public static final String profile_pictures_key = "myprofilepicsss";

    public static final String msisdn_profile_pictures_key = "msisdnprofilepicturess";


    /**
     * These plain static int counters start at zero. They reset on every process start because
     * nothing here persists them, and this class does not coordinate updates made from several
     * threads.
     */
    public static int Total_Text_Messages_Count = 0;

    public static int Total_Text_Messages_Count_Sent = 0;

    public static int notificationNumbers = 0;

    public static String UNIQUE_GROUP_ID = "";

    public static String XMPP_LOG_LEVEL_NAME = "xmppcheckthis";


    /**
     * The stored key is the value shown, "group_memes" for the members field below. Data written
     * under it can be read back only through this field or that same literal.
     */
    public static String Group_Name_Text = "group_name";


    public static String Group_Members_Text = "group_memes";

    /**
     * These two alarm identifiers have distinct values. That keeps the XMPP and device
     * reconnection alarms from being taken for each other when they are matched by string.
     */
    public static String ALARAM_XMPP_CONNECTION = "alaram_connection_xmpp";

    public static String ALARAM_RC_DEVICE_CONNECTION = "alaram_connection_rc_device";

    //////////////////////////////////////////////////////////
    // RC Connection Attributes
    //////////////////////////////////////////////////////////

    public static String ACTION_TYPE_RCC_CALL = "call_rcc_status";

    // actions
    public static String ACTION_TYPE_SERVICE_STATUS = "service_status";

    // types
    public static String MESSAGE_TYPE_SERVICE_CONNECTED = "service_connected";

    /**
     * A receiver switching on these service message types can tell events apart only if the values
     * are distinct. All seven service values here are different, including the lower-case
     * "onstoplistning".
     */
    public static String MESSAGE_TYPE_SERVICE_DIS_CONNECTED = "service_discoconnected";

    public static String MESSAGE_TYPE_SERVICE_ON_INITIALIZED = "onInitialized";

    public static String MESSAGE_TYPE_SERVICE_ON_INITIALZIATION_ERROR = "onInitializationError";

    public static String MESSAGE_TYPE_SERVICE_ON_START_LISTENING = "onStartListening";

    public static String MESSAGE_TYPE_SERVICE_ON_STOP_LISTENING = "onstoplistning";

    public static String MESSAGE_TYPE_SERVICE_ON_RELEASED = "onReleased";


    /**
     * Unlike its neighbours, this value is mixed-case. equals() is case-sensitive, so
     * "MESSAGE_TYPE_ON_connecting" would not match it.
     */
    public static String MESSAGE_TYPE_ON_CONNECTING = "MESSAGE_TYPE_ON_Connecting";

    public static String MESSAGE_TYPE_ON_CONNECTED = "on_connected";

    public static String MESSAGE_TYPE_ON_DIGIT_SENT = "on_digit_sent";

    public static String MESSAGE_TYPE_ON_CANCELLED = "on_cancelled";

    public static String MESSAGE_TYPE_ON_DISCONNECTED = "on_disconnected";

    public static String MESSAGE_TYPE_ON_DECLINED = "on_decclined";

    public static String MESSAGE_TYPE_ON_LOCAL_VIDEO = "on_local_video";

    public static String MESSAGE_TYPE_ON_REMOTE_VIDEO = "on_remote_video";

    /**
     * The value is just "with_params", and no other constant in this class uses it. Keep it unique
     * if new types are added.
     */
    public static String MESSAGE_TYPE_ON_DISCONNECTED_WITH_PARAMS = "with_params";

    public static String MESSAGE_TYPE_ON_ERROR = "on_error";

    /**
     * Compared as written, with the doubled letters in "call_dialledd".
     */
    public static String MESSAGE_TYPE_ON_CALL_DIALEDD = "call_dialledd";

    // enables the disconnect call button
    public static String ENABLE_DISCONNECT_BUTTON = "enable";

    //////////////////////////////////////////////////////////
    // RC Connection Attributes (Ends)
    //////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////
    ///////////////YouTube Constants//////////////////////////
    /////////////////////////////////////////////////////////


    public static String YouTubeSearch = "https://www.googleapis.com/youtube/v3/search?";

    /**
     * The search URL is built by joining these pieces. The base ends in '?', so the key piece must
     * come right after it, and every later piece starts with '&'. For example, base + YouTubeKey +
     * k + YouTubeResults + YouTubePart + YouTubeQuery + q + YouTubeType gives
     * ...search?key=k&maxResults=30&part=snippet&q=q&type=video.
     */
    public static String YouTubeKey = "key=";

    /**
     * This fixes each search request at 30 results. Changing the number changes the page size for
     * every caller.
     */
    public static String YouTubeResults = "&maxResults=30";

    /**
     * The page token value is appended right after this piece. Without it, the request starts from
     * the first page.
     */
    public static String YouTubePageToken = "&nextPageToken=";

    public static String YouTubePart = "&part=snippet";

    /**
     * The search text follows this piece directly. Spaces or '&' in it must be URL-encoded, or
     * they split the query.
     */
    public static String YouTubeQuery = "&q=";

    public static String YouTubeType = "&type=video";


    ///////////////////////////////////////////////////////////////
    ///////////////////////call rates/////////////////////////////


    public static String Call_Rates_Country_Key = "country";


    /**
     * Keys for a call-rate entry: country, mobile cost and landline cost. Matching is
     * case-sensitive, so "landLine" must keep its capital L.
     */
    public static String Call_Rates_Cost_Mobile_Key = "mobile";


    public static String Call_Rates_Cost_Lan_Line_Key = "landLine";

    ///////////////////////////////////////////////////////////////
    ///////////////////////call rates (Ends)/////////////////////////////


    //////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////SharedPreferences Constants//////////////////////////
    /////////////////////////////////////////////////////////


    public static String prefs_name = "cloud_connect";


    /**
     * These flags are shared mutable state that start false. Whatever one screen sets, every other
     * component sees until it is set again.
     */
    public static boolean IS_COTACT_SHARING = false;

    public static boolean IS_Moving_Forward = false;

    public static String MY_SYNCED_CONTACTS = "my_synced_contacts";

    public static String IS_CONTACTS_SYNCED_SUCCESS = "is_contacts_synced_success";

    /**
     * Unlike most flags here, this one starts true.
     */
    public static boolean CALL_LISTING_DELET_CONTACT = true;


    /**
     * These are keys into the SharedPreferences file named by prefs_name. Changing a value strands
     * data already saved under the old key, and it then reads back as the default.
     */
    public static String prefCustomerFirstName = "customerfirstname";

    public static String prefCustomerLastName = "customerlastname";

    public static String prefCustomerFirstAddress = "customerfirstaddress";

    public static String prefCustomerSecondAddress = "customersecondaddress";

    public static String prefCustomerState = "customerstate";

    public static String prefCustomerCity = "customercity";

    public static String prefCustomerCountry = "customercountry";

    public static String prefCustomerParentID = "customerparentid";

    /**
     * Three distinct int codes, 0, 1 and 2, for the registration progress as the names give it.
     * They are not final, so comparisons against them rely on no one reassigning them.
     */
    public static int appLaunchFirst = 0;

    public static int userRegistered = 1;

    public static int userVerified = 2;

    /**
     * The paired actions below differ only by a "_messages" suffix, which keeps receivers of the
     * two variants apart even though they share the base name.
     */
    public static String ACTION_PLAY_TONE = "play_this_tune";

    public static String ACTION_REFRESH_POSTS = "refreshnow";

    public static String ACTION_CHANGE_STATES_CHECKBOX = "changeData";

    public static String ACTION_CHANGE_STATES_CHECKBOX_MESSAGES = "changeData_messages";

    public static String ACTION_HIDE_CHECKBOX = "hideData";

    public static String ACTION_HIDE_CHECKBOX_Messages = "hideData_messages";

    public static String ACTION_DELETE_PRESSED = "deletethemnow";

    public static String ACTION_DELETE_PRESSED_MESSAGES = "deletethemnow_messages";

    public static String ACTION_CANCEL_CALL_HISTORY_PRESSED = "cancel_call_history";

    public static String ACTION_CANCEL_MESSAGES_HISTORY_PRESSED = "cancel_messages_history";

    public static String ACTION_SHOW_DELETED_THINGS = "show_deleted";

    public static String ACTION_SHOW_DELETED_THINGS_MESSAGES = "show_deleted_messages";

    /**
     * Holds a process-wide connection flag that starts false. Nothing here updates it, so it is
     * only as current as the last assignment elsewhere.
     */
    public static boolean isConnected = false;


    public static String prefUserName = "username";


    public static String LASTDIALEDNUMBER = "lastNumber";


    public static String prefFirstName = "firstName";


    public static String prefLastName = "lastName";


    public static String prefCustomerMsisdn = "customermsisdn";


    public static String prefCustomerEmail = "customeremail";


    public static String prefUserKeyId = "user_key_id";


    public static String prefUserDisplayName = "displayname";


    /**
     * These are key names only. The values themselves live in the preferences file under these
     * keys.
     */
    public static String prefUserPAssword = "userpassword";


    public static String prefUserServicePassword = "userservicepassword";


    public static String prefUserApiPassword = "userapipassword";


    public static String prefUserChatPassword = "userchatpassword";


    public static String prefUserChatJID = "userchatjid";


    public static String prefUserSmsToken = "userSmsToken";


    public static String prefUserCountryCode = "userCountryCode";


    public static String prefUserUiPass = "userUiPass";


    public static String prefSyncedContacts = "contacts_synced";


    public static String prefWifi = "iswifi";


    public static String prefIsData = "isdata";


    public static String prefIsFirst = "isfirst";


    /**
     * The server and port keys are separate entries, so a reader must fetch both to build an
     * address.
     */
    public static String prefServer = "server";


    public static String prefPort = "port";


    public static String prefRegAppVersion = "reg_app_version";


    public static String prefGcmRegId = "gcm_reg_id";


    public static String prefIsContactsSynced = "pref_contact_synced";


    public static String prefUserRegistrationStatus = "customer_reg_status";


    public static String prefUserStunServer = "customer_stun_server";


    public static String prefUserStunPort = "customer_stun_port";


    public static String prefServerTime = "pref_server_time";


    public static String prefLocalTime = "pref_local_time";


    public static String prefShowChatNotification = "show_chat_notification";


    public static String prefShowLastSeen = "show_last_seen";

    public static String prefShowUserStatus = "show_user_status";

    /**
     * The value contains a doubled underscore, "show_user__xmpp_status", and lookups must use
     * exactly that spelling. The same goes for the Twitter key below.
     */
    public static String prefUserXmppStatus = "show_user__xmpp_status";

    public static String prefShowUserPreview = "show_user_preview";

    public static String prefShowUserName = "show_user_name";

    public static String prefUserProfilePicture = "show_user_profile_pic";

    public static String prefUserFacebookProfile = "show_user_facebook_profile";

    public static String prefUserTwitterProfile = "show_user__twitter_profile";

    public static String prefUserInstagramProfile = "show_user_instagram_profile";

    public static String prefUserProfileMediaType = "user_profile_media_type";

    public static String prefShowLastSeenNewUi = "show_last_seen_new_ui";

    public static String prefProfilePicture = "show_profile_picture_new_ui";

    public static String prefShowStatus = "show_status_new_ui";


    //////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////SharedPreferences Constants (Ends)////////////////////////
    /////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////
    // Intent extra keys
    /////////////////////////////////////////////////////////////////////////////////
    public static String EXTRA_CONNDETAIL_PHONES = "EXTRA_CONNDETAIL_PHONES";

    /**
     * These extra keys are used by name on both ends of an intent. Each value here equals its
     * field name, except EXTRA_SIGNUP_TYPE below.
     */
    public static String EXTRA_CONNDETAIL_NAME = "EXTRA_CONNDETAIL_NAME";

    public static String EXTRA_CONNDETAIL_IMAGE = "EXTRA_CONNDETAIL_IMAGE";

    /**
     * The stored key is "EXTRA_SIGNUPTYPE", without the underscore in the field name. Look it up
     * through this field, not with a literal copied from the name.
     */
    public static String EXTRA_SIGNUP_TYPE = "EXTRA_SIGNUPTYPE";

    public static String EXTRA_SIGNUP_YES = "EXTRA_SIGNUP_YES";

    public static String EXTRA_SIGNUP_NO = "EXTRA_SIGNUP_NO";

    //////////////////////////////////////////////////////////////////////////////////
    // Intent extra keys (EndsHere)
    /////////////////////////////////////////////////////////////////////////////////


    // NEW CONSTANTS STARTS
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// FOR SERVICE USES/////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////
    // SERVICE MESSAGE TYPES
    //////////////////////////////////////////

    public static String MESSAGE_TYPE_SIP_REGISTER = "message_type_sip_register";


    /**
     * The register and unregister messages are told apart only by these values. All the service
     * message types in this group hold distinct strings.
     */
    public static String MESSAGE_TYPE_SIP_UNREGISTER = "message_type_sip_unregister";


    public static String MESSAGE_TYPE_SYNC_SUCCESSFULL = "message_type_SYNC_SUCCESSFULL";

    public static String MESSAGE_TYPE_SYNC_UNSUCCESSFULL = "message_SYNC_UNSUCCESSFULL";

    public static String MESSAGE_TYPE_SIP_STATUS = "message_type_sip_status";


    public static String MESSAGE_TYPE_SIP_CLEAR_SETTING = "message_type_sip_clear_settings";


    public static String MESSAGE_TYPE_SIP_REGISTER_REFRESH = "message_type_sip_register_refresh";


    public static String MESSAGE_TYPE_LIB_STARTED = "message_type_lib_started";


    public static String MESSAGE_TYPE_CALL_STATUS = "message_type_call_status";


    public static String MESSAGE_TYPE_CALL_MAKE = "message_type_call_make";

    public static String MESSAGE_TYPE_RETURN_ACTIVE_CALL = "return_in_call";


    /**
     * These two call-making types use a different style of value from the "message_type_" ones
     * around them. A receiver must compare against these exact strings.
     */
    public static String MESSAGE_TYPE_CALL_MAKE_SIP = "KCALL_MAKE_CALL_SIP";


    public static String MESSAGE_TYPE_CALL_MAKE_GSM = "KCALL_MAKE_CALL_GSM";


    public static String MESSAGE_TYPE_CALL_REJECT = "message_type_call_reject";


    public static String MESSAGE_TYPE_CALL_ACCEPT = "message_type_call_accept";


    public static String MESSAGE_TYPE_CALL_END = "message_type_call_end";


    public static String MESSAGE_TYPE_CALL_HOLD = "message_type_call_hold";


    public static String MESSAGE_TYPE_CALL_UNHOLD = "message_type_call_unhold";


    public static String MESSAGE_TYPE_CALL_MUTE = "message_type_call_mute";


    public static String MESSAGE_TYPE_CALL_UNMUTE = "message_type_call_unmute";


    public static String MESSAGE_TYPE_CALL_ON_SPEKER = "message_type_call_on_speaker";


    public static String MESSAGE_TYPE_CALL_OFF_SPEKER = "message_type_call_off_speaker";


    public static String MESSAGE_TYPE_CALL_DTMF = "message_type_call_dtmf";


    public static String MESSAGE_TYPE_MISC_CONTACT_SYNCED = "message_type_misc_contact_synced";

    public static String ACTION_TYPE_SHOW_THE_VIEW = "show_view";

    public static String BLOCKEDCONTACTS = "blockedontacts";


    public static String ACTION_TYPE_HIDE_THE_VIEW = "hide_view";

    public static String ACTION_TYPE_CONTACTS_VIEW = "contacts_view";


    //////////////////////////////////////////////////////////////////////////
    // SERVICE MESSAGE TYPES (EndsHere)
    //////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////
    // SERVICE REG/CALL STATUS TYPES
    ////////////////////////////////////////////////////////

    public static String MESSAGE_TYPE_SIP_CONNECTED = "message_type_sip_connected";

    /**
     * This answered status uses the value "KINVITE_ANSWERED", not the "message_type_call_status_"
     * pattern of the other statuses.
     */
    public static String MESSAGE_TYPE_CALL_STATUS_ANSWERED = "KINVITE_ANSWERED";

    public static String MESSAGE_TYPE_SIP_DISCONNECTED = "message_type_sip_disconnected";


    public static String MESSAGE_TYPE_SIP_CONNECTING = "message_type_sip_connecting";


    public static String MESSAGE_TYPE_SIP_DISCONNECTING = "message_type_sip_disconnecting";


    public static String MESSAGE_TYPE_SIP_FAILED = "message_type_sip_failed";


    public static String MESSAGE_TYPE_CALL_STATUS_INCOMING = "message_type_call_status_incoming";


    public static String MESSAGE_TYPE_CALL_STATUS_TRYING = "message_type_call_status_trying";


    public static String MESSAGE_TYPE_CALL_STATUS_FAILED = "message_type_call_status_failed";


    public static String MESSAGE_TYPE_CALL_STATUS_RINGING = "message_type_call_status_ringing";


    public static String MESSAGE_TYPE_CALL_STATUS_CONNECTED = "message_type_call_status_connected";


    public static String MESSAGE_TYPE_CALL_STATUS_DISCONNECTED = "message_type_call_status_disconnected";


    public static String MESSAGE_TYPE_CALL_STATUS_DIALING = "message_type_call_status_dialing";


    public static String MESSAGE_TYPE_CALL_STATUS_MUTED = "message_type_call_status_muted";

    public static String MESSAGE_TYPE_CALL_STATUS_UNMUTED = "message_type_call_status_unmuted";


    public static String MESSAGE_TYPE_CALL_STATUS_HELD = "message_type_call_status_held";


    public static String MESSAGE_TYPE_CALL_STATUS_UNHELD = "message_type_call_status_unheld";


    public static String MESSAGE_TYPE_CALL_STATUS_SPEAKER_ON = "message_type_call_status_speaker_on";


    public static String MESSAGE_TYPE_CALL_STATUS_SPEAKER_OFF = "message_type_call_status_speaker_off";


    public static String MESSAGE_TYPE_CALL_STATUS_TIMER = "message_type_call_status_timer";


    //////////////////////////////////////////////////////////
    // SERVICE REG/CALL STATUS TYPES (EndsHere)
    ////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////
    // PICK MEDIA STATICS
    ////////////////////////////////////////////////////////

    public static int MEDIA_PICK_LIMIT = 8;


    //////////////////////////////////////////////////////////
    //    INTENT KEYS
    //////////////////////////////////////////////////////////

    public static String MESSAGE_VALUE = "message_value";

    /**
     * Intent keys for the main value and its details. A sender filling MESSAGE_VALUE_DETAIL_2
     * should be matched by a reader that uses the same key.
     */
    public static String MESSAGE_VALUE_DETAIL = "message_value_detail";


    public static String MESSAGE_VALUE_DETAIL_2 = "message_value_detail_2";

    public static String MESSAGE_VALUE_CALL_MEDIA = "message_value_call_media";


    /**
     * The SIP server address and port travel under separate keys, so both must be put into the
     * intent for the receiver to have a full endpoint.
     */
    public static String MESSAGE_VALUE_SIP_SERVER_ADDRESS = "message_value_server_address";
    public static String MESSAGE_VALUE_SIP_SERVER_PORT = "message_value_server_port";


    /**
     * The user name and password travel under separate keys in the same intent.
     */
    public static String MESSAGE_VALUE_USER_NAME = "message_value_user_name";
    public static String MESSAGE_VALUE_USER_PASSWORD = "message_value_user_password";
    //////////////////////////////////////////////////////////
    //    INTENT KEYS
    //////////////////////////////////////////////////////////


    // used to check if call is going on or not.
    public static boolean CALL_GOING_ON = false;

    // number to dial
    public static String DIAL_TO = "";


    /**
     * A shared long that starts at 0 and holds whatever session id was last stored here.
     */
    public static long Session_Id_cons = 0;


    /**
     * A shared flag that starts false, readable and writable from any component.
     */
    public static boolean Incom = false;


    /**
     * A shared flag that starts false. It reflects only the last value some code assigned.
     */
    public static boolean IS_APPLICATION_UP = false;


    /**
     * Starts at 1 and is not final, so any reassignment changes the limit for every later reader.
     */
    public static int RECONECT_TRIES_MAX_VALUE = 1;

    /**
     * Starts at 3. The unit is whatever the code that schedules with it applies.
     */
    public static int ALARAM_TIME_INTERVAL = 3;


    /**
     * The intent key under which an array is passed. Sender and receiver must both use this field.
     */
    public static String ARRAY_INTENT_KEY = "please_take_this_array";

    /**
     * These navigation flags are boxed Boolean objects. If one is ever assigned null, using it in
     * a condition throws NullPointerException on unboxing.
     */
    public static Boolean GCM_TYPE_NAVIGATION_PAGE = false;

    public static Boolean CHAT_TYPE_NAVIGATION_PAGE = false;

    public static Boolean Is_Video_call = false;

    public static Boolean FromContactDetail = false;

    public static Boolean IS_INCOMMING = false;


    public static Boolean CONTACTS_TYPE_NAVIGATION_PAGE = false;

    // NEW CONSTANTS ENDS
    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// FOR SERVICE USES (EndsHere)//////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static ArrayList<String> msisdnSOfProfile = new ArrayList<>();


    /**
     * A shared java.util.ArrayList, which has no internal synchronization, so changes from several
     * threads need outside locking. The field is not final, so assigning a new list leaves older
     * references pointing at the old one.
     */
    public static ArrayList<String> urlLinksOfProfile = new ArrayList<>();

    // tone ids
    public static int[] Tones = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Starts true, unlike most of the flags above, and stays so until some code assigns false.
     */
    public static boolean FROM_CHAT = true;



}
