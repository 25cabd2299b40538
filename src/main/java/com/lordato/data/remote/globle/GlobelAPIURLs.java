/*
 * Collects the request addresses the app uses as static String fields: relative endpoint paths, a
 * few absolute URLs, settings-file paths, and three base URLs read from the cached app settings.
 * Those three base URLs are fetched through LocalCacheDataHandler.getAppSettings with the
 * application context once, when the class is initialized, and two further URLs are built by
 * prefixing URL_KEY. Fields set from literals are compile-time constants, while the
 * settings-backed ones are not, so the two groups behave differently on load and on change.
 * Brace-delimited segments, a bare #, and format specifiers appear in several paths as slots for
 * values.
 */
package com.lordato.data.remote.globle;

import com.lordato.application.EndorsementApplication;
import com.lordato.sharedpreference.LocalCacheDataHandler;

/**
 * Holds only static fields. Reading a compile-time constant field does not initialize the class,
 * because javac copies the literal into the caller. The first read of a settings-backed field does
 * initialize it, and the three settings lookups and the URL_KEY concatenations then run in
 * declaration order. Editing a literal here only takes effect in classes that are recompiled.
 */
public class GlobelAPIURLs {


    /**
     * Both banner paths hold the same text, so choosing the staging or the production field gives
     * the same path.
     */
    public static final String STAGING_BANNER_SETTING_BASE_URL = "AppBanners/promo.json";
    public static final String PRODUCTION_BANNER_SETTING_BASE_URL = "AppBanners/promo.json";

    public static final String BAZAR_BANNER_SETTING_BASE_URL = "AppBanners/MP_banner.json";


    /**
     * Unlike the banner pair, the staging and production settings paths differ, naming different
     * JSON files.
     */
    public static final String STAGING_APP_SETTING_BASE_URL = "Settings/AppSettingsV1.json";
    public static final String PRODUCTION_APP_SETTING_BASE_URL = "Settings/AppSettingsV3.json";
    /**
     * Evaluated once during class initialization and fixed for the life of the process, so later
     * changes to the cached settings are not seen here. EndorsementApplication.getInstance() must
     * already return an instance at that moment. Any exception thrown here surfaces as
     * ExceptionInInitializerError, and every later use of the class then fails with
     * NoClassDefFoundError.
     */
    public static final String URL_KEY = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getBackendURL();


    /**
     * Each settings-backed field calls getAppSettings separately, so the three values come from
     * three lookups made in a row during initialization.
     */
    public static final String REWARD_BASE_URL = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getRewardBackendURL();
    public static final String SERVICES_COMMENT_BASE_URL = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getEngagementURL();


    public static final String GET_PROVIDER_LIST_URL_KEY = "Settings/Providers.json";
    public static final String GET_SALAM_EVENTS_LISTING_SEARCH = "api/merchandise/ESMerchandiseEventsApp";
    public static final String GET_BOOK_STREAM_API_URL = URL_KEY+"/api/resource/FileStream";

    public static final String QURAN_DOWNLOAD_API_URL = URL_KEY+"/api/HolyQuran/KuranAudio";

    public static final String REWARD_HISTORY_URL = "userrewardtransactions";
    /**
     * Ends with a slash, so an id is appended directly: "api/Merchandise/Detail/" plus "15" gives
     * "api/Merchandise/Detail/15".
     */
    public static final String GET_SALAM_EVENT_DETAILS = "api/Merchandise/Detail/";

    //REGISTER AND LOGIN
    public static final String THIRD_PARTY_USER = "api/registrations/RegisterSocialMediaUser";
    public static final String LOGIN_API = "api/users/login";
    public static final String REFRESH_TOKEN_API = "api/registrations/RefreshToken";
    public static final String VERIFY_PHONE_NUMBER_API = "api/registrations/Otp";
    public static final String RESEND_OTP_API = "api/resendOtp";
    public static final String VERIFY_OTP_API = "api/VerifyOTP";
    public static final String VERIFY_PHONE_NUMBER_UPATE_API = "api/AddPhoneNumberOTP";
    public static final String REGISTER_NEW_USER = "api/registrations/RegisterNewUser";
    public static final String UPDATE_USER_INFO_ON_OAUTH = "api/UpdateInfoRegisterUser";
    public static final String GET_LOGOUT_API = "api/users/logout";
    public static final String FORGET_PASSWORD_API = "api/users/ForgotPassword";

    //ENDORSEMENT(SPPOST ) ENDPOINTS
    public static final String ENDORSEMENT_ENDPOINT = "api/Endorsements";
    public static final String GET_FEEDS_API = "api/Endorsements/FeedWithWidgets";
    public static final String GET_USER_FEED_API = "api/endorsements/GetAppFeed";
    public static final String POST_LIKE_API = "api/Endorsements/Like";
    public static final String POST_MUTE_NOTIFY_API = "api/Endorsements/SilentNotification";
    /**
     * The {cId} and {userId} segments are brace-delimited slots. Code that fills them must use
     * these exact names and spellings.
     */
    public static final String POST_DELETE_COMMENT_API = "api/Queue/Post/Comments/{cId}/{userId}";
    public static final String POST_API = "api/Queue/Post";
    public static final String POST_ADD_COMMENT_API = "api/Queue/Post/Comments";
    public static final String POST_IMAGE_UPLOADING = "api/Endorsements/ImagesURL";
    public static final String POST_IMAGE_DELETE_API = "api/Queue/Post/DeletePostImages";
    public static final String POST_VIDEO_POST_API = "api/Endorsements/AddSpSourceVideo";
    public static final String DELETE_POST_API = "api/Queue/Post/{id}";
    public static final String ADD_TRACKING_API = "api/activitystats/addtracking";
    public static final String GET_TAGS_API = "api/tags";
    public static final String GET_TAG_FRIENDS_API = "api/Friends/Tagged";
    public static final String GET_URL_PREVIEW_DETAILS = "api/Utils/URLPreviewDetails";
    public static final String GET_YOUTUBE_STREAM_URL_API = "api/Utils/YoutubeStreamUrl";


    //LOCATION
    public static final String GET_ALL_LOCATION = "api/Location/AllLocations";
    public static final String UPDATE_USER_LOCATION_API = "api/UserLocation";
    public static final String GET_CITIES_LOCATION = "api/Location/CitiesLocations";
    public static final String POPULAR_LOCATION_API = "api/Endorsements/popular/{userId}";

    //USER ENDPOINTS
    public static final String USER_PREFERENCE_API = "api/preferences/object/setuserpreferences";
    /**
     * Has no brace-delimited slots. Every segment, including dId, latd, lng and langId, is plain
     * text exactly as written.
     */
    public static final String REGISTER_UNIQUE_GUEST_USER_API = "api/account/UniqueGuestUser/deviceid/dId/Latitude/latd/Longitude/lng/LanguageId/langId";
    /**
     * Ends with "?", so text appended after it becomes the query part. Appending a second "?"
     * would put that character inside the query value.
     */
    public static final String GET_USER_DETAIL_API = "api/SelfUserDetail?";
    public static final String GET_NEW_USER_DETAIL_API ="api/ADUserDetail?";
    public static final String GET_OTHERS_USER_DETAIL_API =  "api/OtherUserDetail";
    public static final String UPDATE_USER_DETAIL_API = "api/UpdateUserDetail";
    public static final String UPDATE_USER_PROFILE_PIC_API = "api/UserProfileImage";
    public static final String DELETE_USER_ACCOUNT = "api/User/Delete";
    public static final String MARK_TRUSTED_USER_API = "api/ContactTrusted";
    public static final String GET_TRUSTED_CONTACT_API = "api/ContactTrusted/Paginated";
    public static final String REPORT_USER_API = "api/User/Report";
    public static final String BLOCK_USER_API = "api/User/Block";
    public static final String GET_PURCHASE_FEATURE_API_URL = "api/dibs/GetPurchasedFeatures";
    public static final String GET_FEATURED_USERS_LIST_API = "api/endorsements/FeaturedUsers";
    public static final String GET_FOLLOWING_FEATURE_USER_API = "api/endorsements/FollowedFeaturedUsers";
    public static final String GET_SALAM_PLAY_FEEDS_API = "api/endorsements/SalamPlayFeeds";

    //ENDORSEMENT
    public static final String WIDGET_FOLLOWED_API = "api/widgets/Followed";
    public static final String FOR_YOU_FEED = "api/Endorsements/FeedsForYou";
    public static final String FOLLOWING_FEED = "api/Endorsements/FeedsFollowing";
    public static final String MARK_WIDGET_FOLLOWING = "api/Follow/Widget";
    public static final String GET_FILTER_API = "api/Endorsements/Filters";
    public static final String GET_RESTAURANT_FILTER_API = "api/Objects/RestaurantGroupFilters";
    /**
     * Shares the Settings/ prefix with the settings-file paths above, not the api/ prefix of the
     * surrounding routes.
     */
    public static final String GET_MUSLIM_COUNTRIES_API = "Settings/Countries.json";
    public static final String GET_TRANSLATIONS_API = "translations.json";  /*GET SECTION TRANSLATIONS API URL*/
    public static final String GET_PROMOTION_BANNER_API = "api/advertisements";
    public static final String GET_SALAMPLAY_USER_PROFILE_URL_KEY = "api/Account/Get/userId";
    public static final String SHARE_COUNT_API = "api/Queue/ShareStats";
    public static final String GET_LIKES_USER_LIST_API = "api/Endorsements/Stats";

    /**
     * Two slots, {endorseId} then {userId}. Their order in the path is fixed by this text.
     */
    public static final String GET_SINGLE_POST_API = "api/Endorsements/{endorseId}/User/{userId}";
    public static final String CUSTOM_CALENDAR_API = "api/Calendar";
    public static final String GET_BAROMETER_API = "api/Endorsements/GetBarometers/LanguageId/{lanId}";
    public static final String GET_TAB_SETTINGS_API = "api/tabs";
    /**
     * The segment "null" is literal text in the path, not a Java null.
     */
    public static final String GET_CATEGORIES_URL = "api/categories/null/User/{userId}";
    /**
     * A long path of alternating names and plain-word values with no brace slots. Any value
     * swapped in must match its segment text exactly, such as pSize or filterId.
     */
    public static final String GET_BOOKMARK_API = "api/Objects/objectId/User/userId/PageNo/pageNo/PageSize/pSize/Category/catId/Search/searchString/Latitude/lat/Longitude/long/Radius/radi/Bookmarked/bookmark/Filter/filterId";

    //FRIENDSHIP
    public static final String SEND_FRIENDS_REQUEST_API = "api/Queue/FriendCycle/Friendship";
    public static final String FRIENDS_REQUEST_PROCESS_API = "api/Queue/FriendCycle/ProcessRequest";
    public static final String GET_FRIENDS_LIST_API = "api/FriendRequests/GetList";
    public static final String FETCH_FRIEND_BADGE_API = "api/Account/GetPendingRequestCount/{userId}";
    public static final String ADD_GS_FRIENDS_API = "api/FriendRequests/ReferralProcess";

    //CONTACTS
    public static final String GET_SUGGESTION_LIST_API = "api/Contacts/ConnectSuggestions";
    public static final String SEND_CONNECT_REQUEST_API = "api/Contacts/UpdateSuggestion";
    public static final String GET_PAGES_SUGGESTION_LIST_API = "api/Contacts/SocialMediaPageSuggestions";
    public static final String GET_PHONE_CONTACT_LIST_API = "api/Contacts/Phonebook";
    public static final String INVITE_CONTACT_REQUEST_API = "api/Contacts/InviteFromPhonebook";
    public static final String CONTACTS_SYNCING_API = "api/Contacts/SyncPhonebook";

    //SEARCH
    public static final String SEARCH_FRIENDS_API = "api/Friends/Search";
    public static final String HASHTAG_SEARCH_API = "api/Discover/GenericSearch";
    public static final String GENERIC_SEARCH_API = "api/Friends/GenericSearch";
    public static final String EXTENDED_SEARCH_API = "search";


    //GENERAL
    public static final String RESET_PASSWORD_API = "api/settings/changepassword";
    public static final String DEVICE_REGISTRATION_API = "api/Device/Register";
    public static final String REMOVE_DEVICE_REGISTRATION_API = "api/Device/Remove";
    public static final String VIEW_COUNT_API = "api/Queue/ViewStats";
    public static final String SOUND_DETAIL_API = "api/discover/SoundFeeds";
    public static final String COMMENT_LIKE_API = "api/Endorsements/Comments/Like";
    public static final String GET_NOTIFICATION_API = "api/Notification/GetUserNotifications";
    public static final String GET_NOTIFICATION_BADGE_COUNT_API = "api/Notification/Badge";
    public static final String CLEAR_NOTIFICATION_BADGE_API = "api/Notification/ClearBadge/{userId}";
    public static final String MARK_NOTIFICATION_READ_BY_ID_API = "api/Notification/UpdateReadStatus";
    public static final String HASHTAG_DETAIL_API = "api/Discover/HashTagFeeds";
    public static final String CATEGORY_DETAIL_API = "api/Discover/CategoryFeeds";
    public static final String DISCOVER_TRENDINGS_HASHTAGS = "api/Discover/TrendingHashtags";
    public static final String MUSLIM_HOLIDAYS_API = "api/holidays/get";
    public static final String GET_VIDEO_COOKIES_API = "api/settings/CloudFront";
    /**
     * This URL and the two storage URLs below are absolute and end with "/", so a relative key
     * appended to them gives a single separator.
     */
    public static final String SP_VIDEO_COOKIES_URL = "https://video.example/";
    public static final String AWS_PRODUCTION_URL = "https://files.example/production/";
    public static final String AWS_STAGING_URL = "https://files.example/staging/";

    //BOOKS
    public static final String GET_BOOKS_API = "api/books";
    public static final String GET_BOOK_DETAILS_API_URL = "api/Books/Detail";
    public static final String GET_BOOK_SECTIONS_API_URL = "api/books/sections";
    public static final String REGISTER_BOOK_PURCHASED_API_URL = "api/dibs/InAppPurchase";
    public static final String REGISTER_KORAN_PURCHASED_API_URL = "api/dibs/KoranPurchased";

    //NEWS APIS
    public static final String NEWS_LIST_API = "api/news";
    /**
     * The slot names {ID} and {uId} differ in case and spelling from the {userId} slots elsewhere
     * in this class.
     */
    public static final String GET_NEWS_DETAIL_API = "api/news/id/{ID}/UserId/{uId}";
    /**
     * An absolute URL over https. It does not depend on URL_KEY or on any settings value.
     */
    public static final String CHAT_PHOTO_SHARING_API = "https://203.0.113.10/qchat/upload_file.php";

    //EVENTS
    public static final String eventsUrl = "api/events";                             // events url
    public static final String EVENTS_DETAIL = "api/merchandise/detail/{eventId}";


    //OFFERS
    public static final String offersUrl = "api/offers";
    /**
     * If "#" is left in place, URI parsing treats it and everything after it as a fragment, so it
     * is not sent as part of the path. The same holds for GET_EVENT_DETAIL_API.
     */
    public static final String GET_OFFER_DETAIL_API = "api/offers/Id/#";

    //EVENT DETAIL
    public static final String GET_EVENT_DETAIL_API = "api/events/Id/#";


    //QUIZ APIS
    public static final String GET_QUIZ_API = "api/quiz/userid/{uId}/pageno/{pNo}/pagesize/{pSize}";
    public static final String QUIZ_DETAIL_API = "api/quiz/detail/quizid/{qId}/userid/{uId}";
    public static final String QUIZ_SUBMIT_API = "api/quiz/submit/userid/{uId}/quizid/{qId}/optionid/{oId}";

    //REWARDS APIS
    public static final String GET_USER_REWARDS_POINTS ="UserRewardPoints/3/userId";
    public static final String ADD_REWARD_POINTS_API ="AddRewardPointsQueue";
    public static final String ADD_REFERRAL_REWARD_POINTS_API ="ReferralUserRewardpoints";
    public static final String REDEEM_USER_POINTS_API ="RedeemUserPoints";
    public static final String GET_RECEIPT_HISTORY_API ="api/receipt/get/userid/uId";
    public static final String RECEIPT_SUBMIT_API ="api/receipt/submit/";

    public static final String SP_CHAT_SERVER_URL = "chat.example";
    /**
     * Both operands are compile-time constants, so the value is the constant
     * "conference.chat.example" and is inlined like the literals.
     */
    public static final String SP_GROUP_CHAT_API = "conference." + SP_CHAT_SERVER_URL;
    public static final String SP_USER = "sp_";


    public static final String MARK_FAVORITE_SERVICES_API = "api/Services/Favourite";
    public static final String FETCH_REWARD_PROGRAMS_ACTIVITIES = "programactivities/";
    public static final String FETCH_REWARD_PROGRAMS_ITEMS = "programs/";


    //Salam DIBS Deals History
    public static final String GET_DEALS_HISTORY = "api/DIBS/PurchasesHistory";


    /*WIDGETS API*/
    public static final String GET_HOME_WIDGET_API = "api/widgets/Sorted";
    public static final String ADD_WIDGET_CLICK_API = "api/widgets/AddClick";
    public static final String GET_ATTRIBUTION_API = "api/thirdparty/get";
    public static final String GET_RATINGS_DATA = "api/Marketplace/Ratings";
    public static final String GET_LEADS_DATA = "api/LeadTransaction/GetAdLeads";
    public static final String LEAD_TRANSACTION = "api/LeadTransaction/QueueUpdateTransaction";
    public static final String FEEDBACK_API = "api/Notification/Feedback";


    public static final String GET_SUB_WIDGET_API = "api/widgets/SubWidgets";


    /*DASHBOARD | Bazar MP*/
    public static final String PRODUCTION_APP_SETTINGS_URL = "https://settings.example/";
    public static final String STAGING_APP_SETTINGS_URL = "https://staging-settings.example/";
    public static final String MP_GET_CATEGORIES = "api/Category/Marketplace";
    public static final String MP_POST_AD = "api/Queue/Ad";
    public static final String MP_SUGGEST_TEXT = "api/Marketplace/SuggestText";
    public static final String MP_AD_DETAIL = "api/Marketplace/MarketplaceAd";
    public static final String MP_LEADS_VIEW_COUNT = "api/Queue/LeadStats";
    public static final String MP_PROFILE_STATS = "api/User/ProfileStats";
    /**
     * MP_DELETE_AD has the same text as MP_POST_AD, and MP_ADS_LIKE below matches POST_LIKE_API.
     * The path alone cannot tell these pairs apart.
     */
    public static final String MP_DELETE_AD = "api/Queue/Ad";
    public static final String MP_ADS_LIKE = "api/Endorsements/Like";
    public static final String TRIVIA_SHOW = "api/home";
    public static final String TRIVIA_SUGGEST = "api/suggest/userId";
    public static final String TRIVIA_CASHOUT = "api/cashout/userId";
    public static final String TRIVIA_PLAYER = "api/player/";
    public static final String TRIVIA_REFERRAL = "api/referral/userId";
    public static final String TRIVIA_LEADER_BOARD = "api/leaderboard";
    public static final String TRIVIA_GET_BANKS = "api/banks";


    public static final String MP_PROFILE_AD = "api/Marketplace/ProfileAds";
    public static final String MP_POST_BAZAR_ADS = "api/Marketplace/BazarAds";
    public static final String MP_POST_BAZAR_SEARCH_ADS = "api/Marketplace/SearchBazarAds";
    public static final String MP_POST_BAZAR_CATEGORY_ADS = "api/Marketplace/CategoryAds";
    public static final String MP_POST_BAZAR_LOCATION_ADS = "api/Marketplace/LocationAds";

    public static final String GENERATE_SPUSERNAME = "api/MigrateSpUserName";
    /**
     * Starts with "/", unlike most entries. Under standard URI resolution, a leading slash
     * replaces the base URL's path instead of adding to it. GET_PLACE_DETAILS_BY_GOOGLE_ID_API has
     * the same form.
     */
    public static final String RAMZAN_CALENDAR_CLICK_API = "/api/RamadanCalendar/Activity";
    public static final String DUA_SERVICES_API = "api/Duas";
    public static final String WALLPAPERS_SERVICES_API = "api/wallpapers";
    public static final String SERVICES_MUTE_NOTIFY_API = "api/Services/SilentNotification";
    public static final String SERVICES_EDIT_COMMENT_API = "comment/editComment";
    /**
     * Uses the plain words cId and userId as segments, not the brace slots of
     * POST_DELETE_COMMENT_API.
     */
    public static final String SERVICES_DELETE_COMMENT_API = "comment/deleteComment/cId/userId";
    public static final String GET_SERVICES_COMMENT_API = "comment/get";
    public static final String LIKE_SERVICES_API = "service/like";

    // Format arguments: event id, user id
    public static final String PURCHASE_EVENT_TICKET = "%d?iframe=true&userid=%s";
    public static final String GET_TICKET_LIST_API = "api/order/UserOrders";
    public static final String GET_ORDER_DETAILS = "api/order/details/";

    public static final String FEED_BADGE_UPDATES_API = "api/Endorsements/GetBadge";
    /**
     * Starts with b2b/v1 rather than api, so against a shared base it resolves under a different
     * path prefix from its neighbours.
     */
    public static final String GET_EVENTS_FILTERS_CATEGORY = "b2b/v1/api/Category/GetAll";

    public static final String POST_GET_COMMENTS_LIST = "api/Endorsements/Comments";
    public static final String POST_SERVICES_COMMENT_LIKE_API = "comment/like";
    public static final String POST_COMMENT_SERVICES_API =  "comment";
    public static final String GET_PLACE_ENDORSEMENTS_API = "restaurants/spreview-list";

    // Restaurant
    public static final String MARK_PLACE_FOLLOWING =  "collections/favorite";
    /**
     * Already carries a query string with platform and path fixed. Further parameters must be
     * joined with "&", not "?".
     */
    public static final String GET_PLACE_DETAIL_API =  "restaurants/{pId}/user/{uId}?platform=android&path=direct";
    public static final String GET_PLACE_DETAILS_BY_GOOGLE_ID_API = "/restaurants/googleId/{rgId}/user/{uId}";
    public static final String GET_COUNTRIES = "api/Countries/AllCountries";
    /**
     * Stored as the String "3", not a number, so it joins paths without conversion.
     */
    public static final String REWARD_PROGRAM_ID = "3";
    public static final String REWARD_APPLICATION_KEY = "REWARD_APPLICATION_KEY_PLACEHOLDER";

    /**
     * Has no api/ prefix, unlike the api/Contacts entries above, though it also concerns contacts.
     */
    public static final String ADD_CONTACTS = "contacts/add_contacts";

    public static final String USER_SUGGESTION = "api/user/Trendings";
}
