/*
 * Gathers the app's shared constants in one class: preference and cache key strings, intent extra
 * keys, request and refresh codes, service, feed and post type numbers, page sizes and limits. The
 * class has no methods, and every member is static and read directly through the class name.
 * Nearly every field is static final with a constant initializer, so javac copies its value into
 * each class that reads it, and a changed value only reaches callers that are recompiled. The two
 * exceptions are fields without final, which act as process-wide mutable state that any code can
 * overwrite.
 */
package com.lordato.constant;

/**
 * No constructor is declared, so Java supplies a public default one; an instance would carry no
 * state, since every field is static.
 */
public class AppConstants {
    /**
     * Without final this is not a compile-time constant: readers fetch the current value each
     * time, any code may assign a new limit at runtime, and it starts again at 2 on every process
     * start.
     */
    public static int Creation_Friend_Tag_Limit = 2;
    public static final int OPEN_LOCATION_SETTING_RESULT_CODE = 1;
    public static final int EDIT_PHONE_NUMBER_REQUEST_CODE = 22;
    public static final int EDIT_PHOTO_REQUEST_CODE = 12;
    /**
     * USER_LOCATION_SELECTION_INTENT shares the value 10 with INTENT_VIEW_USER_PROFILE and
     * Refresh_Feeds, so an equality check against one also matches the others, and javac rejects
     * two of them as case labels in one switch.
     */
    public static final int USER_LOCATION_SELECTION_INTENT = 10;

    public static final int All_Endorse = 17;
    public static final int Generic_Feed_Refresh = 29;
    public static final int Update_trusted_status = 101;
    public static final int INTENT_VIEW_USER_PROFILE = 10;
    /**
     * Without final, this can be reassigned at runtime and is read fresh each time. The action
     * string on the next line is its own literal, so changing this value does not change that
     * string's prefix.
     */
    public static String PACKAGE_NAME = "com.garlaren.lordato.view";
    /**
     * Any code that sends or matches this action must use the identical text; going through this
     * constant keeps both sides in step once recompiled.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.garlaren.lordato.view.Broadbast_Play_New_Ayah";
    //preferences Key
    public static final String AppIntroPrefs = "AppIntroPrefs";
    /**
     * For these keys the string value, not the field name, is what gets stored and looked up.
     * Renaming a field is harmless, but editing a string no longer finds data saved under the old
     * text.
     */
    public static final String COMPLETED_REGISTRATION = "COMPLETED_REGISTRATION";
    public static final String PERSON_FOLLOWINGS_CACHE_KEY_REQUEST = "PERSON_FOLLOWINGS_CACHE_KEY_REQUEST";
    public static final String PLACES_FOLLOWINGS_CACHE_KEY_REQUEST = "PLACES_FOLLOWINGS_CACHE_KEY_REQUEST";
    public static final String WIDGET_FOLLOWINGS_CACHE_KEY_REQUEST = "WIDGET_FOLLOWINGS_CACHE_KEY_REQUEST";

    public static final String DUA_CACHE_KEY_REQUEST = "DUA_CACHE_KEY_REQUEST";
    public static final String NAMAZ_CALCULATION_METHOD = "NAMAZ_CALCULATION_METHOD";
    public static final String NAMAZ_JURISTIC_METHOD = "NAMAZ_JURISTIC_METHOD";
    public static final String NAMAZ_TIME_FORMAT = "NAMAZ_TIME_FORMAT";
    public static final String NAMAZ_SETTING_ADDED = "NAMAZ_SETTING_ADDED";
    public static final String NAMAZ_ANGLE_BASE_METHOD = "NAMAZ_ANGLE_BASE_METHOD";
    public static final String HOME_WIDGET_CACHE_KEY_REQUEST = "HOME_WIDGET_CACHE_KEY_REQUEST";
    public static final String ISLAMIC_WIDGET_CACHE_KEY_REQUEST = "ISLAMIC_WIDGET_CACHE_KEY_REQUEST";
    /**
     * The stored key text contains TAB, which the field name lacks, so lookups must use this
     * constant rather than a string rebuilt from the name.
     */
    public static final String SPIRITUALITY_CACHE_KEY_REQUEST = "SPIRITUALITY_TAB_CACHE_KEY_REQUEST";
    /**
     * Keys are compared case-sensitively, so this mixed-case value must be matched exactly as
     * written.
     */
    public static final String COUNTRY_LIST = "CountryList";
    public static final String BOOKS_CACHE_KEY_REQUEST = "BOOKS_CACHE_KEY_REQUEST";
    public static final String WAllPAPERS_CACHE_KEY_REQUEST = "WAllPAPERS_CACHE_KEY_REQUEST";
    public static final String EVENT_CACHE_KEY_REQUEST = "EVENT_CACHE_KEY_REQUEST";
    public static final String GREETINGS_CACHE_KEY_REQUEST = "GREETINGS_CACHE_KEY_REQUEST";
    public static final String NEWS_CACHE_KEY_REQUEST = "NEWS_CACHE_KEY_REQUEST";
    public static final String OFFERS_CACHE_KEY_REQUEST = "OFFERS_CACHE_KEY_REQUEST";
    /**
     * The value carries a USER_ prefix that the field name does not, another case where name and
     * stored text differ.
     */
    public static final String PROFILE_DATA = "USER_PROFILE_DATA";
    public static final String LOCATION_PREF_INTENT = "LOCATION_PREF_INTENT";

    public static final String NAMAZ_WIDGET_ALARM = "NAMAZ_WIDGET_ALARM";
    public static final String PRAYER_ALERT_CONSTANT = "PRAYER_ALERT_NOTIFICATION";
    /**
     * Each prayer constant below has a distinct string, so they stay distinguishable as keys or
     * action names; a new entry needs its own unique text.
     */
    public static final String DHUHR_CONSTANT = "DHUHR_CONSTANT";
    public static final String ASER_CONSTANT = "ASER_CONSTANT";
    public static final String MAGRIB_CONSTANT = "MAGRIB_CONSTANT";
    public static final String ISHA_CONSTANT = "ISHA_CONSTANT";
    public static final String FAJR_CONSTANT = "FAJR_CONSTANT";
    public static final String SUNRISE_CONSTANT = "SUNRISE_CONSTANT";
    public static final String IFTAR_CONSTANT = "IFTAR_CONSTANT";
    public static final String SEHAR_CONSTANT = "SEHAR_CONSTANT";

    public static final String HIDE_NAMAZ_WIDGET_ALARM = "HIDE_NAMAZ_WIDGET_ALARM";
    public static final String HIDE_SEHAR_AFTAR_WIDGET = "HIDE_SEHAR_AFTAR_WIDGET";

    public static final String USER_CHECKIN_LOCATION = "USER_CHECKIN_LOCATION";
    public static final String UPDATE_PHONE_BOOK_LIST = "UPDATE_PHONE_BOOK_LIST";
    public static final String FEED = "SVF Feed";
    public static final String blocked = "blockUser";
    public static final String following = "following";
    /**
     * These four strings match place-type names of the Google Places API, and the field names do
     * not always match their text: the HOTEL constant holds lodging and the RES constant holds
     * restaurant.
     */
    public static final String CAFE_GOOGLE_REQUEST_TYPE = "cafe";
    public static final String HOTEL_GOOGLE_REQUEST_TYPE = "lodging";
    public static final String RES_GOOGLE_REQUEST_TYPE = "restaurant";
    public static final String MOSQUE_GOOGLE_REQUEST_TYPE = "mosque";
    /**
     * -1 is the only negative number in this class, so it cannot equal any other code defined
     * here.
     */
    public static final int MOSQUE_GOOGLE_REQUEST_ID = -1;

    public static final String Pref_Subscribe_to_ad_revenue = "Pref_Subscribe_to_ad_revenue";
    public static final String Pref_Background_playback = "Pref_Background_playback";
    /**
     * From here the Pref_ prefix of the field name does not always appear in the stored text, e.g.
     * this key is stored as User_Current_Country.
     */
    public static final String Pref_User_Current_Country = "User_Current_Country";
    public static final String Pref_Post_Creation_Reward_Timeout = "Post_Creation_Reward_Timeout";
    public static final String Pref_Review_Creation_Reward_Timeout = "Review_Creation_Reward_Timeout";
    public static final String Pref_Quran_Continuous_Playing = "Pref_Quran_Continuous_Playing";
    public static final String Pref_Quran_Surah_Repeating = "Pref_Quran_Surah_Repeating";
    public static final String Pref_Quran_Chronological_Order = "Pref_Quran_Chronological_Order";
    public static final String Pref_Book_Chapter_Repeating = "Pref_Book_Chapter_Repeating";
    public static final String Pref_User_Session_Count = "Pref_User_Session_Count";
    public static final String NetworkConnectivityBroadcastReceiver = "NetworkConnectivityBroadcastReceiver";
    public static final String MP_CITY_SEARCH = "mpCitySearch";
    public static final String MP_LOCATION_SEARCH = "mpLocationSearch";
    public static final String MP_FILTER = "MP_FILTER";
    public static final String MP_FILTER_SEARCH = "mpFilterSearch";
    public static final String MP_FILTER_COUNT = "mpFilterCount";
    public static final String MP_ADS_LIST = "MpAdsList";
    public static final String CONTACT_SUGGESTION_CACHE_LIST = "CONTACT_SUGGESTION_CACHE_LIST";
    /**
     * The stored text ends with an extra r that the field name lacks; code reading or writing this
     * list must use the constant, not a copy of the name.
     */
    public static final String PAGES_SUGGESTION_CACHE_LIST = "PAGES_SUGGESTION_CACHE_LISTr";
    public static final String PHONE_BOOK_SYNCING_DATE = "PHONE_BOOK_SYNCING_DATE";
    public static final String CONTACT_SUGGESTION_LIST_DATE = "CONTACT_SUGGESTION_LIST_DATE";
    /**
     * Events are paged four at a time, a separate value from the general PAGE_SIZE of 30 and the
     * comment and discover sizes of 10.
     */
    public static final int SALAM_EVENTS_LIST_PAGE_SIZE = 4;
    public static final String preUpdateDatabase = "preUpdateDatabase";
    public static final String PRE_FRIEND_BADGE_COUNT = "PRE_FRIEND_BADGE_COUNT";

    public static final String USER_TOKEN = "Endorsement_Token";
    public static final String FACEBOOK_DATA = "FACEBOOK_PROFILE_DATA";
    public static final String PREFS_CATEGORY_LIST = "CATEGORY_LIST_SHARED_PREFERENCE";
    public static final String PREF_CATEGORY_UPDATE = "PREF_CATEGORY_UPDATE";
    public static final String FOOTER_STRING_TYPE = "FOOTER_STRING_TYPE";
    public static final int FOOTER_TYPE = 10;

    public static final String SALAM_PLANET_USERS_LIST = "SALAM_PLANET_USERS";
    /**
     * The two mention prefixes both start with @ but differ from the second character on, so no
     * string can begin with both, and a prefix check on one never matches the other.
     */
    public static final String MENTION_SP_USER_PLACEHOLDER = "@spUser_";
    public static final String MENTION_PHONEBOOK_CONTACT_PLACEHOLDER = "@phoneContact_";
    //PREF KEY
    public static final String PREF_KEY = "PROFILE";
    public static final String POST_ID = "POST_ID";
    public static final String POST_USER_ID = "POST_USER_ID";
    public static final String VIEW_USER_PROFILE_ID = "VIEW_USER_PROFILE_ID";
    public static final String IS_USER_PROFILE = "IS_USER_PROFILE";
    public static final String IS_FEED = "IS_FEED";
    public static final String IS_MP_USER_PROFILE = "IS_MP_USER_PROFILE";
    public static final String USER_LOCATION = "USER_LOCATION_DATA";
    /**
     * Three families, ENDORSE, SEARCH and MOSQUE, each have the same four suffixes CUSTOM, RADIUS,
     * SAVED and GPS, and every value equals its field name, so all 12 keys are distinct.
     */
    public static final String ENDORSE_LOCATION_PREF_CUSTOM = "ENDORSE_LOCATION_PREF_CUSTOM";
    public static final String ENDORSE_LOCATION_PREF_RADIUS = "ENDORSE_LOCATION_PREF_RADIUS";
    public static final String ENDORSE_LOCATION_PREF_SAVED = "ENDORSE_LOCATION_PREF_SAVED";
    public static final String ENDORSE_LOCATION_PREF_GPS = "ENDORSE_LOCATION_PREF_GPS";
    public static final String SEARCH_LOCATION_PREF_CUSTOM = "SEARCH_LOCATION_PREF_CUSTOM";
    public static final String SEARCH_LOCATION_PREF_RADIUS = "SEARCH_LOCATION_PREF_RADIUS";
    public static final String SEARCH_LOCATION_PREF_SAVED = "SEARCH_LOCATION_PREF_SAVED";
    public static final String SEARCH_LOCATION_PREF_GPS = "SEARCH_LOCATION_PREF_GPS";
    public static final String MOSQUE_LOCATION_PREF_CUSTOM = "MOSQUE_LOCATION_PREF_CUSTOM";
    public static final String MOSQUE_LOCATION_PREF_RADIUS = "MOSQUE_LOCATION_PREF_RADIUS";
    public static final String MOSQUE_LOCATION_PREF_SAVED = "MOSQUE_LOCATION_PREF_SAVED";
    public static final String MOSQUE_LOCATION_PREF_GPS = "MOSQUE_LOCATION_PREF_GPS";
    /**
     * Unlike most keys here, this value is lower camel case and differs from the field name, as
     * does USER_ID_TRUSTED below.
     */
    public static final String TRUSTED_FILTER_INTENT_KEY = "trustedFilter";
    public static final String USER_ID_TRUSTED = "user_trusted";
    public static final String USER_SELECTED_LOCATION_KEY = "USER_SELECTED_LOCATION_KEY";
    public static final String USER_PASSWORD = "profileID_Password";
    public static final String IS_FROM_RATING = "IS_FROM_RATING";
    public static final String IS_TRUSTED = "IS_TRUSTED";

    // Refresh Broadcast Parameters
    public static final int Update_Post = 11;
    public static final int Update_Post_info = 82;
    /**
     * Refresh_Feeds is 10, equal to two request codes near the top, and Show_Feed_Badge is 18,
     * equal to SERVICE_TYPE_MP; equal values in different groups only matter where both are
     * compared in one place.
     */
    public static final int Refresh_Feeds = 10;
    public static final int Update_Ad_info = 83;
    public static final int Sign_Up_AppStartUp = 63;
    public static final int Show_Activity_Badge = 66;
    public static final int Show_Feed_Badge = 18;
    public static final int Show_Tab_Feed_Badge = 19;
    public static final int Show_Downloading_Dialog = 64;
    public static final String Feeds_last_upated_string = "Feeds_last_upated_string";

    public static final String Intent_POST_VIDEO_URL = "Intent_POST_VIDEO_URL";
    public static final String Intent_POST_VIDEO_ID = "Intent_POST_VIDEO_ID";
    public static final String Intent_Guest_User_Sign_Up = "Intent_Guest_User_Sign_Up";
    public static final String VIEW_TAB_REMINDER = "REMINDER_TAB";

    public static final int Change_Tab_Position = 35;
    public static final int Change_Dining_Tab = 73;
    public static final int Change_Menu_Tab = 74;

    public static final int Update_home_screen = 13;
    /**
     * Delete_Post is 12, the same number as EDIT_PHOTO_REQUEST_CODE, while Update_home_screen
     * beside it is 13.
     */
    public static final int Delete_Post = 12;
    public static final int Update_Video_Comments = 62;
    /**
     * The search kinds run 1 to 4 with no gaps, so a valid kind can be range-checked as 1 through
     * 4.
     */
    public static final int USER_SEARCH = 1;
    public static final int HASHTAG_SEARCH = 2;
    public static final int VIDEO_SEARCH = 3;
    public static final int SOUND_SEARCH = 4;
    public static final String LAST_KNOWN_LOCATION = "SP_LAST_KNOWN_LOCATION";
    public static final String FIRST_TIME_CALENDAR = "FIRST_TIME_CALENDAR";
    public static final String TUTORIAL_POPUP_COUNTER = "TUTORIAL_POPUP_COUNTER";
    public static final String CALENDAR_FIRST_CLICK = "CALENDAR_FIRST_CLICK";
    public static final String REWARDS_REF_LIST = "REWARDS_REF_LIST";
    public static final int REWARD_POST_ID = 3006;
    public static final int Deals_Redeemed_Notify = 36;
    public static final int Reward_Refresh = 32;
    public static final int Reward_Redeemed = 33;
    public static final int Refresh_Friends_Badge_Tab = 37;

    // Friend request refresh codes
    public static final int Refresh_Accept_Friends = 38;
    public static final int Refresh_Reject_Friends = 39;
    public static final int Refresh_Add_Friends = 40;
    public static final int Refresh_Cancel_Friends = 41;
    public static final int Refresh_Phonebook_Synced = 42;
    public static final int Allow_Contact_Permission = 43;
    public static final int Refresh_SalamPlay_Feeds = 70;

    //Database Transaction Code
    public static final int Quran_Database_Refresh = 46;
    public static final int Quran_Bookmark_Refresh = 47;
    public static final int Surah_Refresh = 48;
    public static final int Play_Quran_Audio = 49;
    public static final int Quran_Next_Surah = 50;
    public static final int Quran_Prev_Surah = 51;
    public static final int Quran_Audio_Purchased = 52;

    //Feed Filter Codes
    public static final int Reset_Feed_Filter = 53;

    public static final int Refresh_User_Data = 54;
    public static final int Refresh_Categories = 55;
    public static final int Feed_Audience_Filter_Change = 56;


    //Network Brodcast Codes
    public static final int Network_Connected = 20;
    public static final int Network_Disconnect = 21;
    /**
     * New_Comment_Arrival_Refresh is 22, the same number as EDIT_PHONE_NUMBER_REQUEST_CODE, and
     * Like_Related_Data_Refresh on the next line is 80.
     */
    public static final int New_Comment_Arrival_Refresh = 22;
    public static final int Like_Related_Data_Refresh = 80;
    public static final int Comment_Related_Data_Refresh = 31;

    public static final int Widgets_Following_Refresh = 26;
    public static final int Service_Widget_Like_Failed = 27;
    public static final int Update_Widget_Feeds = 28;
    public static final int Switch_Feed_Tab = 16;
    public static final int Update_Logged_User_Profile = 30;
    public static final int Person_Following_Refresh = 24;
    public static final int Places_Following_Refresh = 25;
    public static final int Sync_Namaz_Alerts = 76;
    public static final int SalamPlay_Previous_Item = 78;
    public static final int SalamPlay_Next_Item = 77;
    public static final int SalamPlay_Vm_Disable = 1001;
    public static final int Refresh_Profile = 15;
    public static final int Feed_Navigation_Widget_Id = 75;
    /**
     * search_video_svf and detail_screen_svf are both 80, as is Like_Related_Data_Refresh, so
     * javac rejects any two of them as case labels in one switch.
     */
    public static final int search_video_svf = 80;
    public static final int detail_screen_svf = 80;
    public static final int get_post_userid = 81;
    /**
     * The service sync code is 68 and the plain widget sync code is 67, one apart, in the reverse
     * order of their declaration.
     */
    public static final int Service_Iftar_Widget_Sync = 68;
    public static final int Iftar_Widget_Sync = 67;
    public static final int Set_Dynamic_Tab_Title = 79;
    public static final int Set_Spirituality_Title = 69;
    public static final int Update_SalamPlay_Post = 72;
    public static final int Hide_Activity_Badge = 65;
    public static final int Hide_SalamPlay_Indicator = 71;
    public static final int Place_Opening_Hours = 59;
    public static final int Ticket_Redeem_Refresh = 58;
    public static final int Update_Connect_Suggestions = 60;
    public static final int Update_Feed_Suggestions = 61;
    public static final int INTENT_QUIZ_SUBMITTED = 14;

    /**
     * cancel_export is 101, the same number as Update_trusted_status, so an equality check on
     * either value matches both.
     */
    public static final int cancel_export = 101;
    /**
     * Feed item kinds take the distinct values 0, 1, 2, 5, 13 and 31 to 34; with these gaps they
     * suit switch labels or a map, not an array indexed by kind.
     */
    public static final int FEED_POST_TYPE = 0;
    public static final int FEED_WIDGET_TYPE = 1;
    public static final int FEED_QUIZ_TYPE = 2;
    public static final int FEED_VIDEO_TYPE = 5;
    public static final int FEED_FRIENDS_SUGGESTION_TYPES = 31;
    public static final int FEED_PAGES_SUGGESTION_TYPES = 32;
    public static final int FEED_ADS_TYPE = 13;
    public static final int FEED_INVITE_SUGGESTION_TYPES = 33;
    public static final int FEED_GS_INVITE_BANNER_TYPE = 34;
    //REST SERVICE TYPE
    public static final int SVF_SERVICE_TYPE = 2;
    public static final int DUA_SERVICE_TYPE = 8;
    public static final int QUIZ_SERVICE_TYPE = 9;
    public static final int GREETINGS_TYPE = 7;
    public static final int GREETINGS_CARD_TYPE = 1;
    public static final int BOOKS_TYPE = 5;
    public static final int WALLPAPERS_TYPE = 6;
    public static final int WALLPAPERS_CARD_TYPE = 0;
    public static final int FOOD_TIPS_TYPE = 4;
    public static final int TRENDING_PLACES_TYPE = 4;
    public static final int EVENT_SERVICES_TYPE = 1;
    public static final int NEWS_SERVICES_TYPE = 2;
    public static final int OFFERS_SERVICES_TYPE = 0;
    public static final int CHANNEL_SERVICE_TYPE = 10;
    public static final int DYNAMIC_WIDGET_SERVICE_TYPE = 11;
    public static final int APPLICATION_TAB_SERVICE_TYPE = 14;
    public static final int GENERIC_SERVICE_TYPE = 3;
    public static final int WIN_CALANDAR_SERVICE_TYPE = 12;
    public static final int ENDORSE_SERVICE_TYPE = 13;
    //Endorsement Request Type
    public static final int ENDORSEMENT_TYPE = 0;
    public static final int POST_ENDORSEMENT_TYPE = 1;
    public static final int PRIVATE_ENDORSE_TYPE = 11;
    //Database Parameters
    public static final int DATABASE_VERSION = 15;
    //Endorsement Request Parameter
    public static final int LORDATO_USER = 0;
    public static final int FACEBOOK_USER = 1;
    public static final int YOUTUBE_USER = 3;
    public static final String INTENT_FEEDS = "INTENT_FEEDS";
    public static final String INTENT_FEEDS_REVIEWS = "INTENT_FEEDS_REVIEWS";
    public static final String INTENT_FEED_VIEW_PAGER_POS = "INTENT_FEED_VIEW_PAGER_POS";

    //Comment Post Limit
    public static final int COMMENT_POST_LIMIT = 500;
    public static final String INTENT_PDF_VIEW_URL = "INTENT_PDF_VIEW_URL";
    public static final String INTENT_DUA_DETAIL = "INTENT_DUA_DETAIL";
    public static final String INTENT_BOOK_DETAIL_ID = "INTENT_BOOK_DETAIL_ID";
    public static final String INTENT_BOOK_NAME = "INTENT_BOOK_NAME";
    /**
     * The comment page size and the discover page size are both 10, but they are separate
     * constants and can change independently.
     */
    public static final int COMMENT_PAGE_SIZE = 10;
    public static final int DISCOVER_PAGE_SIZE = 10;
    public static final int COMMENT_PAGE_SLICE_NO = 2;
    //Comment Direction Key
    public static final int Comment_Direction_Upward = 0;
    public static final int Comment_Direction_Downward = 1;
    //Post Categories Key
    public static final int SERVICE_TYPE_MP = 18;
    public static final int SERVICE_TYPE_COMMENT = 110;
    public static final int VIDEO_TYPE_COMMENT = 111;
    public static final int QUIZ_CATEGORY_ENUM = 2;
    public static final int SOCIAL_CATEGORY_ENUM = 3;
    public static final int FOOD_CATEGORY_ENUM = 1;
    public static final int FOLLOWING_PERSON_TYPE = 1;
    public static final int FOLLOWING_WIDGETS_TYPE = 2;
    public static final int FOLLOWING_PLACES_TYPE = 3;
    public static final int FilterRestaurantPageType = 3;
    //Direction Key
    public static final int BOTH = 3;
    public static final int DIRECT = 1;
    public static final int REVERSE = 2;
    public static final String Intent_POST_CREATE = "Intent_POST_CREATE";
    public static final String Pre_Language_Id = "Pre_Language_Id";
    public static final int PAGE_SIZE = 30;
    public static final String DEVICE_UDID = "DEVICE_UDID";
    public static final String BADGE_COUNT_BROADCAST_RECEIVER = "BADGE_COUNT_BROADCAST_RECEIVER";
    /**
     * The wrap text names 99, one below this limit of 100. The two are separate constants, so
     * changing the limit leaves the text unchanged.
     */
    public static final int BADGE_COUNT_LIMIT = 100;
    public static final String BADGE_COUNT_WRAP_TEXT = "99+";
    public static final String SP_SHOW_ACTIVITY_BADGE_BOOL = "SP_SHOW_ACTIVITY_BADGE_BOOL";
    public static final int VIDEO_YOUTUBE_TYPE_KEY = 0;
    public static final int VIDEO_SP_TYPE_KEY = 2;

    /**
     * 960 by 540 is a 16:9 frame, since 960 / 540 = 16 / 9; changing one side alone changes that
     * ratio.
     */
    public static final int VIDEO_HEIGHT = 540;
    public static final int VIDEO_WIDTH = 960;
    /**
     * The media type codes run 1 to 6 without gaps across both blocks, from image through EPUB.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;
    //Media Type Key
    public static final int MEDIA_TYPE_DOCUMENTS = 4;
    public static final int MEDIA_TYPE_PDF = 5;
    public static final int MEDIA_TYPE_EPUB = 6;
    /**
     * Post kinds use 2, 3, 4, 11 and 12; POST_WIDGET_TYPE and POST_QUIZ_TYPE differ from the FEED_
     * type values for widget and quiz defined above.
     */
    public static final int GENERAL_POST_TYPE = 2;
    public static final int POST_PRAYER_TYPE = 3;
    public static final int SVF_POST = 4;
    public static final int POST_WIDGET_TYPE = 11;
    public static final int POST_QUIZ_TYPE = 12;
    public static final int BAROMETER_GREEN = 0;
    public static final int BAROMETER_YELLOW = 1;
    public static final int BAROMETER_RED = 2;

    /**
     * Request filters and deal statuses are separate number spaces: available is 1 in both, but
     * redeem is 2 as a request and 4 as a status, so one set cannot stand in for the other.
     */
    public static final int DealsAllRequest = 0;
    public static final int DealsAailableRequest = 1;
    public static final int DealsRedeemRequest = 2;

    public static final int DealsAvailableStatus = 1;
    public static final int DealsRedeemStatus = 4;
    public static final int DealsExpireStatus = 5;
    /**
     * The contact types run 0 to 2: mention, tag, then phonebook.
     */
    public static final int Contact_Type_Mention_Friends = 0;

    public static final int Contact_Type_Tag_Friends = 1;

    public static final int Contact_Type_Phonebook = 2;
    public static final int Category_Prayer_Request = 49;
    /**
     * Category_General_Svf and Category_General_Post are both 47, so a check against either
     * matches posts of both names.
     */
    public static final int Category_General_Svf = 47;
    public static final int Category_General_Post = 47;
    public static final int Category_User_Receipes = 46;

    /**
     * The deal types run 1 to 3 in the order offer, purchase, ticket, not the order declared.
     */
    public static final int PurchaseDealType = 2;
    public static final int OfferDealType = 1;
    public static final int TicketDealType = 3;

}
