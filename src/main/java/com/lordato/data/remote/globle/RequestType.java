/*
 * Shared constant codes for network requests and screen states, grouped by purpose. The int
 * constants reuse the same numbers across groups: Get_PhonebookList and Get_Tag_Friends_List are
 * both 11, and Blocked_User and FriendshipGS are both 2. An int is therefore only meaningful
 * within its own group, and a switch or comparison must never mix codes from two groups. Most
 * String constants have a value equal to their name. Callers that match on strings compare against
 * the value, so a rename of the field alone does not change what is sent or matched.
 */
package com.lordato.data.remote.globle;

/**
 * This is request type for network
 */

public class RequestType {
    /**
     * User list kinds numbered 0 to 3. The same numbers appear again in
     * Get_FriendsList..Get_Users_Friends_List and in other groups, so keep these apart from those
     * codes.
     */
    public static final int Followers_User = 0;
    public static final int Following_User = 1;
    public static final int Blocked_User = 2;
    public static final int Feature_User = 3;
    /**
     * Request name strings for comment and endorsement calls. Each value equals its field name, so
     * string matching works on either spelling.
     */
    public static final String GET_COMMENTS = "GET_COMMENTS";
    public static final String POST_COMMENT = "POST_COMMENT";
    public static final String POST_EDITED_COMMENT = "POST_EDITED_COMMENT";
    public static final String POST_DELETE_COMMENT = "POST_DELETE_COMMENT";
    public static final String ENDORSE_LIKE = "ENDORSE_LIKE";
    public static final String COMMENT_LIKE = "COMMENT_LIKE";
    public static final String CREATE_ENDORSEMENT = "CREATE_ENDORSEMENT";
    public static final String EDIT_ENDORSEMENT = "EDIT_ENDORSEMENT";
    public static final String DELETE_ENDORSEMENT = "DELETE_ENDORSEMENT";
    public static final String EDIT_COMMENT_LIST = "EDIT_COMMENT_LIST";
    public static final String DELETE_COMMENT_LIST = "DELETE_COMMENT_LIST";
    public static final String REFRESH_COMMENT_LIST = "REFRESH_COMMENT_LIST";
    public static final String REPORT_USER = "REPORT_USER";
    public static final String GET_TRUSTED_CONTACTS = "GET_TRUSTED_CONTACTS";
    public static final String GET_BLOCK_USERS = "GET_BLOCK_USERS";
    public static final String MARK_TRUSTED_USER = "MARK_TRUSTED_USER";
    public static final String MARK_USER_BLOCK = "MARK_USER_BLOCK";
    public static final String GET_USER_LIST = "GET_USER_LIST";
    public static final String GET_ENDORSEMENT = "GET_ENDORSEMENT";
    public static final String REFRESH_ENDORSEMENT = "REFRESH_ENDORSEMENT";
    /**
     * State values such as LOADING, REFRESHING, COMPLETED, ERROR and CANCELLED sit alongside the
     * request names in one flat namespace. A value used as a state must not also be reused as a
     * request name, or the two could not be told apart.
     */
    public static final String LOADING = "LOADING";
    public static final String LOADING_ENDORSEMENT = "LOADING_ENDORSEMENT";
    public static final String LAZY_LOADING = "LAZY_LOADING";
    public static final String REFRESHING = "REFRESHING";
    public static final String IMAGE_UPLOADING = "IMAGE_UPLOADING";
    public static final String COMPLETED = "COMPLETED";
    public static final String ERROR = "ERROR";
    public static final String FAVORITE_CATEGORY = "FAVORITE_CATEGORY";
    public static final String CANCELLED = "CANCELLED";
    public static final String GET_FEEDS_BADGE = "GET_FEEDS_BADGE";
    public static final String GET_BOOKMARK_PLACES = "GET_BOOKMARK_PLACES";
    public static final String SEARCH_PLACE = "SEARCH_PLACE";
    public static final String PLACE_FILTER_REQUEST = "PLACE_FILTER_REQUEST";
    public static final String PLACE_DELIVER_DATA = "PLACE_DELIVER_DATA";
    public static final String PLACE_DETAILS = "PLACE_DETAILS";
    public static final String BOOKMARK = "BOOKMARK";
    public static final String GET_PLACE_IMAGES = "GET_PLACE_IMAGES";
    /**
     * The value "CountriesList" differs from the field name. Code matching on the string must use
     * the value, not the name.
     */
    public static final String MuslimCountries = "CountriesList";
    public static final String BarometerRequest = "BarometerRequest";
    public static final String ConnectAllRequest = "ConnectAllRequest";
    public static final String RejectConnectRequest = "RejectConnectRequest";
    public static final String RejectFollowPageRequest = "RejectFollowPageRequest";
    public static final String RejectFriendsRequestProcess = "RejectFriendsRequestProcess";
    /**
     * This field name starts with a lowercase letter, unlike the rest, but its value is the same
     * text as its name.
     */
    public static final String getRequestCount = "getRequestCount";
    public static final String RestaurantFilter = "RestaurantFilter";
    public static final String LanguageRequest = "LanguageRequest";
    /**
     * The value ends in "SP" while the field name does not. Matching on the string uses the longer
     * value.
     */
    public static final String UserPreferenceSettings = "UserPreferenceSettingsSP";
    public static final String RewardActivityRequest = "RewardActivityRequest";
    public static final String UploadImages = "UploadImages";
    public static final String TAGRequest = "TAGRequest";
    public static final String AcceptFriendsRequestProcess = "AcceptFriendsRequestProcess";
    public static final String CancelFriendsRequestProcess = "CancelFriendsRequestProcess";
    public static final String SendConnectRequest = "SendConnectRequest";
    public static final String CreateEndorsement = "CreateEndorsement";
    public static final String TranslationRequest = "TranslationRequest";
    public static final String Tab_Settings = "Tab_Settings";
    public static final String FollowPageRequest = "FollowPageRequest";
    /**
     * FriendshipGS equals Blocked_User and Get_IncomingRequests (all 2), so it is only distinct
     * within its own context.
     */
    public static final int FriendshipGS = 2;
    public static final String InvitePhoneContactRequest = "InvitePhoneContactRequest";
    /**
     * Friend list kinds numbered 0 to 3. These overlap the Followers_User group numerically.
     */
    public static final int Get_FriendsList = 0;
    public static final int Get_OutgoingRequests = 1;
    public static final int Get_IncomingRequests = 2;
    public static final int Get_Users_Friends_List = 3;
    /**
     * These four Strings are static but not final. Any code can reassign them, and every later
     * reader then sees the new value.
     */
    public static String DELETE_ACCOUNT = "DELETE_ACCOUNT";
    public static String UPDATE_USER_PROFILE = "UPDATE_USER_PROFILE";
    public static String GET_USER_PROFILE = "GET_USER_PROFILE";
    public static String LOGOUT_USER = "LOGOUT_USER";
    public static final String GET_USER_REWARDS_POINTS = "GET_USER_REWARDS_POINTS";
    public static final String GET_IN_APP_PURCHASED_ITEMS = "GET_IN_APP_PURCHASED_ITEMS";
    public static final String REGISTERED_IN_APP_PURCHASE = "REGISTERED_IN_APP_PURCHASE";
    /**
     * The value "REDEEM_USER_REWARD_POINTS" is longer than the field name suggests.
     */
    public static final String REDEEM_USER_POINTS = "REDEEM_USER_REWARD_POINTS";
    public static final String GET_PROMOTION_BANNERS = "GET_PROMOTION_BANNERS";
    public static final String ADD_REWARD_POINTS_POST_OWNER = "ADD_REWARD_POINTS_POST_OWNER";
    public static final String REWARDS_HISTORY = "REWARDS_HISTORY";
    public static final String REWARDS_PROGRAMS = "REWARDS_PROGRAMS";
    public static final String REDEEM_REWARDS = "REDEEM_REWARDS";
    public static final String GET_WIDGETS_LIST = "GET_WIDGETS_LIST";
    public static final int ADD_MOSQUE_REQUEST_CODE = 14;
    /**
     * Friend request actions. The numbers are not contiguous: Accept 0, Reject 1, Cancel 2,
     * Connect 4, Suggest 5, and Add 9 and Unfriends 10 further down.
     */
    public static final int Friends_Request_Accept = 0;
    public static final int Friends_Request_Reject = 1;
    public static final int Friends_Request_Cancel = 2;
    public static final int Connect_Friends_Request = 4;
    public static final int Suggest_Friends_Request = 5;
    /**
     * A separate two-value action pair (0 and 1) that overlaps Friends_Request_Accept and
     * Friends_Request_Reject numerically.
     */
    public static final int Add_Friends_Action = 0;
    public static final int UnFriend_Action = 1;
    /**
     * Get_PhonebookList and Get_Tag_Friends_List share 11, and Get_Search_FriendsList shares 10
     * with Friends_Request_Unfriends. A switch over these cannot hold both labels of a pair.
     */
    public static final int Get_PhonebookList = 11;
    public static final int Get_Tag_Friends_List = 11;
    public static final int Get_Search_FriendsList = 10;
    public static final int Friends_Request_Add = 9;
    public static final int Friends_Request_Unfriends = 10;
    public static final int FRIENDS_SEE_MORE_VIEW = 21;
    /**
     * Connect_* holds two groups. PhoneBook_Type 0, SP_User_Type 2 and Social_Pages 3 are kinds,
     * while Invite_Status 1 and Reject_Status 2 are statuses, so SP_User_Type and Reject_Status
     * are equal.
     */
    public static final int Connect_PhoneBook_Type= 0;
    public static final int Connect_Social_Pages= 3;
    public static final int Connect_SP_User_Type=2;
    public static final int Connect_Invite_Status=1;
    public static final int Connect_Reject_Status=2;
    /**
     * LIKE_TYPE_REQUEST (0) pairs with COMMENT_TYPE_REQUEST (1) at the end of the class.
     */
    public static final int LIKE_TYPE_REQUEST=0;
    /**
     * Like detail kinds: 0, 3, 4, 5, 6, 7, 8 and 12. The gaps are not filled by any constant here,
     * and 0 equals LIKE_TYPE_REQUEST.
     */
    public static final int LIKE_DETAIL_ENDORSE_TYPE=0;
    public static final int LIKE_DETAIL_NEWS_TYPE=3;
    public static final int LIKE_DETAIL__FOOD_TIP_TYPE=5;
    public static final int LIKE_DETAIL_GENERIC_TYPE=4;
    public static final int LIKE_DETAIL_BOOKS_TYPE=6;
    public static final int LIKE_DETAIL_WALLPAPERS_TYPE=7;
    public static final int LIKE_DETAIL_GREETINGS_CARD_TYPE=8;
    public static final int LIKE_DETAIL_DYNAMIC_CARD_TYPE=12;
    /**
     * Tracking step codes, declared out of numeric order with gaps (1, 2, 3, 4, 5, 7, 8, 15, 16,
     * 20 to 23). Add new steps by checking that the number is not already taken.
     */
    public static final int TRACKING_REG_PHONE_NUMBER=3;
    public static final int TRACKING_REGISTRATION_1=1;
    public static final int TRACKING_REG_NAME = 2;
    public static final int TRACKING_REG_EMAIl = 4;
    public static final int TRACKING_REG_COUNTRY = 5;
    public static final int TRACKING_REG_2=7;
    public static final int TRACKING_REG_CODE=8;
    public static final int TRACKING_TUTORIAL_SKIP=15;
    public static final int TRACKING_TUTORIAL_DONE=16;
    public static final int TRACKING_CALL_VERI_BTN_PRESSED = 20;
    public static final int TRACKING_CALL_VERI_REG_2 = 21;
    public static final int TRACKING_CALL_VERI_REG_2_SUCCESS = 22;
    public static final int TRACKING_CALL_VERI_REG_2_FAILED = 23;
    public static final int COMMENT_TYPE_REQUEST=1;







}
