/*
 * Collects the preference keys, direction flags, request modes and action identifier strings used
 * around notifications. Each action field is a static final String set from a literal, so it is a
 * compile-time constant and can serve as a switch case label. All the action values are distinct,
 * so a switch over them has no duplicate labels. Many values are also prefixes of others, so an
 * action must be matched by full equality. Many values also differ from their field names, so
 * always go through the constant rather than spelling a string from the name.
 */
package com.lordato.constant;

public class NotifyActionConstants {


    /**
     * These three values start with "Pre_", not "Pref_". Anything stored under them stays tied to
     * these exact strings, so editing a value loses what was saved under the old one, while
     * renaming the field does not.
     */
    public static final String Pref_Local_Notify_Badge = "Pre_Local_Notify_Badge";
    public static final String Pref_Server_Notify_Badge = "Pre_Server_Notify_Badge";
    public static final String Pref_Label_Notify_Badge = "Pre_Label_Notify_Badge";

    /**
     * The stored key carries a "Notify_" prefix that the field name does not show.
     */
    public static final String Last_Time_Stamp = "Notify_Last_Time_Stamp";

    /**
     * Direction is an int flag where 0 means upward and 1 means downward, so any other value
     * matches neither.
     */
    public static final int Notify_Direction_Upward = 0;
    public static final int Notify_Direction_Downward = 1;

    public static final String REQUEST_PULL_TO_REFRESH = "REQUEST_PULL_TO_REFRESH";
    public static final String REQUEST_FROM_CACHE = "REQUEST_FROM_CACHE";
    public static final String REQUEST_FETCH_LATEST = "REQUEST_FETCH_LATEST";

    /**
     * "POST" is a prefix of POSTCOMMENTED, POSTLIKED, POSTCOMMENTLIKED and POSTCREATE, so
     * startsWith("POST") would match all of them, while equals matches only this action.
     */
    public static final String ACTION_POST_CREATED = "POST";
    public static final String ACTION_SVF_VIDEO_AD_GS = "SVFVIDEOAD";

    public static final String INTENT_PUSH_PAYLOAD = "INTENT_PUSH_PAYLOAD";

    public static final String ACTION_USER_FOLLOWED = "USERFOLLOWED";

    public static final String ACTION_ENDORSE_CREATED = "ENDORSEMENT";


    public static final String ACTION_TAGGED_POST = "TAGGEDINPOST";


    public static final String ACTION_TAGGED_ENDORSEMENT = "TAGGEDINENDORSEMENT";


    /**
     * The value SPEVENTDETAIL shares nothing with the field name, so a search for SALAM does not
     * find it.
     */
    public static final String ACTION_SALAM_DETAIL = "SPEVENTDETAIL";
    public static final String ACTION_BOOK = "BOOK";
    public static final String ACTION_DEN_KLARE_KORAN = "DENKLAREKORAN";
    public static final String ACTION_RECEIPTS = "RECEIPTS";
    public static final String ACTION_QUIZ = "QUIZ";
    public static final String ACTION_GREETING_CARDS = "GREETINGCARDS";
    public static final String ACTION_QURAN = "QURAN";
    public static final String ACTION_TRIVIA_SHOW_FIFTEEN_MIN_BEFORE = "TRIVIASHOWFIFTEENMINBEFORE";
    public static final String ACTION_TRIVIA_SHOW_START = "TRIVIASHOWSTART";
    public static final String ACTION_TRIVIA_REFERRAL_AVAILED = "TRIVIAREFERRALAVAILED";
    /**
     * ACTION_CASHPOINTS holds "REWARDS" and ACTION_CASHPOINT holds "CASHPOINT", so these
     * near-identical names stand for two different actions.
     */
    public static final String ACTION_CASHPOINTS = "REWARDS";
    public static final String ACTION_CASHPOINT = "CASHPOINT";


    public static final String ACTION_ENDORSE_COMMENT = "ENDORSEMENTCOMMENTED";

    public static final String ACTION_SALAM_EVENTS_LISTING = "SPEVENTLISTING";
    public static final String ACTION_SPIRITUALITY_TAB = "SPIRTUALITYTAB";


    /**
     * "DYNAMIC" is a prefix of the commented and liked variants below, so equality is needed here
     * too.
     */
    public static final String ACTION_DYNAMIC_CREATED = "DYNAMIC";
    public static final String ACTION_DYNAMIC_COMMENTED = "DYNAMICCOMMENTED";
    public static final String ACTION_DYNAMIC_LIKED = "DYNAMICLIKED";

    public static final String ACTION_ENDORSE_LIKED = "ENDORSEMENTLIKED";
    public static final String ACTION_ENDORSE_COMMENT_LIKED = "ENDORSEMENTCOMMENTLIKED";

    /**
     * "PRAYERREQUEST" begins each of the PRAYERREQUESTCOMMENTLIKED, PRAYERREQUESTCOMMENTED and
     * PRAYERREQUESTLIKED values, so it needs the same full-string match.
     */
    public static final String ACTION_PRAYER_REQUEST_CREATED = "PRAYERREQUEST";
    public static final String ACTION_TRUSTED_PRAYER_CREATED = "TRUSTEDPRAYERREQUEST";
    public static final String ACTION_MENTION_PRAYER = "MENTIONEDINPRAYERREQUEST";
    public static final String ACTION_TAGGED_PRAYER = "TAGGEDINPRAYERREQUEST";
    public static final String ACTION_PRAYER_COMMENT_LIKED = "PRAYERREQUESTCOMMENTLIKED";
    public static final String ACTION_COMMENTED_PRAYER = "PRAYERREQUESTCOMMENTED";
    public static final String ACTION_PRAYER_LIKED = "PRAYERREQUESTLIKED";


    public static final String ACTION_ENDORSE_TRUSTED_CREATED = "TRUSTEDENDORSEMENT";
    public static final String ACTION_MENTION_ENDORSEMENT = "MENTIONEDINENDORSEMENT";


    public static final String ACTION_MENTION_POST = "MENTIONEDINPOST";
    public static final String ACTION_POST_TRUSTED_CREATED = "TRUSTEDPOST";

    public static final String ACTION_POST_COMMENTED = "POSTCOMMENTED";
    public static final String ACTION_POST_LIKED = "POSTLIKED";
    public static final String ACTION_POST_COMMENT_LIKED = "POSTCOMMENTLIKED";

    /**
     * Three related fields hold three different strings: ACTION_POST_CREATED is "POST", this one
     * is "CREATESVFPOST", and ACTION_POST_CREATE below is "POSTCREATE". The names do not show
     * which string each holds.
     */
    public static final String ACTION_CREATE_POST = "CREATESVFPOST";


    public static final String ACTION_POST_CREATE = "POSTCREATE";


    public static final String ACTION_SPVIDEO_COMMENTED = "SPVIDEOCOMMENTED";
    public static final String ACTION_SPVIDEO_DETAIL = "SPVIDEODETAIL";
    public static final String ACTION_SPVIDEO_POST_COMMENT_LIKED = "SPVIDEOPOSTCOMMENTLIKED";

    public static final String ACTION_SPVIDEO_MENTION_POST_COMMENT = "MENTIONEDINSPVIDEOPOSTCOMMENT";


    public static final String ACTION_NOTIFICATION_INBOX = "NOTIFICATIONINBOX";
    public static final String ACTION_NOTIFICATION_INBOX_REMINDER = "NOTIFICATIONINBOXREMINDER";
    /**
     * The value matches only the exact character sequence "REGISTRAIONCREEN", as written.
     */
    public static final String ACTION_REGISTRAION_GS = "REGISTRAIONCREEN";
    public static final String ACTION_WALLPAPER = "WALLPAPERS";

    //Trusted Place
    public static final String ACTION_TRUSTED_PLACE = "TRUSTEDPLACE";

    //Feed User Profile Opening
    public static final String ACTION_USER_SPPROFILE = "SPPROFILE";
    public static final String ACTION_USER_FBPROFILE = "FBPROFILE";
    public static final String ACTION_USER_PROFILE = "USERPROFILE";

    public static final String ACTION_USER_INFO_DETAIL = "USERINFODETAIL";
    public static final String ACTION_FEATURED_USER_DETAIL = "FEATUREDUSERDETAIL";

    //Geofence place
    public static final String ACTION_GeoFence_Place = "SEARCHDININGPLACE";


    //Friends requests
    public static final String ACTION_FRIENDS_REQUEST = "FRIENDREQUEST";
    public static final String ACTION_FRIENDS_REQUEST_ACCEPTED = "FRIENDREQUESTACCEPTED";
    public static final String ACTION_FRIENDS_REQUEST_LIST = "FRIENDREQUESTLIST";
    public static final String ACTION_SALAM_TICKET_PURCHASE="SALAMTICKETPURCHASE";

    /**
     * The purchase and redeem actions differ only in their last word, so both sit under the
     * SALAMTICKET prefix.
     */
    public static final String ACTION_SALAM_TICKET_REDEEM="SALAMTICKETREDEEM";

    //salamplay detail
    public static final String ACTION_SALAMPLAY_DETAIL_PUSH = "SALAMPLAYDETAIL";
    //salamplay comment like
    public static final String ACTION_SALAMPLAY_COMMENT_LIKE = "SALAMPLAYPOSTCOMMENTLIKED";
    //salamplay commented
    public static final String ACTION_SALAMPLAY_COMMENTED = "SALAMPLAYCOMMENTED";
    //salamplay comment mentioned
    public static final String ACTION_SALAMPLAY_COMMENT_MENTIONED = "MENTIONEDINSALAMPLAYPOSTCOMMENT";
    //Leads Screen GS
    public static final String ACTION_MP_LEAD_SCREEN_GS = "MPLEADSCREEN";

    //Category List Screen GS
    public static final String ACTION_MP_CATEGORY_LIST_SCREEN_GS = "MPCATEGORYLISTSCREEN";

    public static final String ACTION_MP_VIDEO_AD_GS = "MPVIDEOAD";
    public static final String ACTION_SVF_BAZAR_TAB = "MPSVFTAB";

    //Bazar tab Push Notification
    public static final String ACTION_MP_BAZAR_TAB = "MPBAZARTAB";
    //Bazar Ad Push Nofication
    public static final String ACTION_MP_BAZAR_AD_CREATE = "MPBAZARADCREATE";

    //mp ad experience
    public static final String ACTION_MP_AD = "MPAD";
    /**
     * The field name reads A_TRUSTEDD while the value is MPADTRUSTED, so go by the value.
     */
    public static final String ACTION_MP_A_TRUSTEDD = "MPADTRUSTED";
    /**
     * The value ends in "COMMENTE", and only that exact spelling matches.
     */
    public static final String ACTION_MP_AD_COMMENT = "MPADCOMMENTE";
    public static final String ACTION_MP_AD_LIKE = "MPADLIKE";
    public static final String ACTION_MP_NEW_AD = "MPNEWAD";
    /**
     * MPNEWAD and CREATEMPAD are separate actions, even though both names concern a new ad.
     */
    public static final String ACTION_MP_CREATE_AD = "CREATEMPAD";
    public static final String ACTION_MP_AD_MENTION = "MPADCOMMENTMENTION";
    public static final String ACTION_SVF_TAB_GS = "SVFTABSCREEN";
    public static final String ACTION_SVF_DISCOVER = "SVFDISCOVER";

    public static final String ACTION_MP_TAB_GS = "BAZARTABSCREEN";
    public static final String ACTION_SVF_POST = "SVFPOST";

    // Mentioned Action
    public static final String ACTION_MENTIONED_COMMENT_POST = "MENTIONEDINPOSTCOMMENT";
    public static final String ACTION_MENTIONED_COMMENT_PRAYER = "MENTIONEDINPRAYERREQUESTCOMMENT";
    public static final String ACTION_MENTIONED_COMMENT_ENDORSEMENT = "MENTIONEDINENDORSEMENTCOMMENT";
    public static final String ACTION_DYNAMIC_MENTIONED_COMMENT = "MENTIONEDINDYNAMICCOMMENT";


}
