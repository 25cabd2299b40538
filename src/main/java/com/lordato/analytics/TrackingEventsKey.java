/*
 * Defines a fixed set of tracking event keys. Each enum constant pairs the event name string it
 * carries with four flags, logFirebase, logGetSocial, logAppCenter and logAdjust, all set from its
 * constructor arguments. The static String constants after the constant list are plain keys and
 * values stored in the same type; they are not enum constants and play no part in lookup.
 * fromValue maps text back to a constant, first by the carried event name and then by the Java
 * identifier, and returns null when neither matches. Several constants carry the same event name,
 * so declaration order decides which one a given text resolves to.
 */
package com.lordato.analytics;

/**
 * Declaration order matters here. fromValue walks values() in this order and returns the first
 * hit, so moving a constant above another with the same event name changes which one a lookup
 * returns. The identifier and the event name are separate strings: only the event name is stored
 * in eventName, while name() gives the identifier.
 */
public enum TrackingEventsKey {

    //Enum Values
    ALREADY_REGISTERED_POPUP_PHONE("ALREADY_REGISTERED_POPUP_PHONE",true,false,true,false),
    /**
     * Arguments are read as event name, then logFirebase, logGetSocial, logAppCenter and
     * logAdjust, which is constructor order rather than field order. Here true,false,true,false
     * sets logFirebase and logAppCenter to true and leaves the other two false.
     */
    ALREADY_REGISTERED_POPUP_PHONE_BTN_CLICK("ALREADY_REGISTERED_POPUP_PHONE_BTN_CLICK",true,false,true,false),
    ALREADY_REGISTERED_LOGIN_DIALOG_GOOGLE("ALREADY_REGISTERED_LOGIN_DIALOG_GOOGLE",true,false,true,false),
    ALREADY_REGISTERED_LOGIN_DIALOG_FB("ALREADY_REGISTERED_LOGIN_DIALOG_FB",true,false,true,false),
    /**
     * The event name is lower case while the identifier is upper case, and matching is
     * case-sensitive. fromValue("sp_fb_registration") hits in the first loop.
     * fromValue("SP_FB_REGISTRATION") misses there and is found by the identifier loop.
     * fromValue("Sp_Fb_Registration") returns null.
     */
    SP_FB_REGISTRATION("sp_fb_registration", true,false,true,false),
    /**
     * Carries Success_Registration, which is spelled nothing like the identifier. The flags
     * true,true,true,false set logFirebase, logGetSocial and logAppCenter, so logAdjust is the
     * only one left false.
     */
    SP_REGISTRATION("Success_Registration", true,true,true,false),
    /**
     * The sent text FIRSTOPEN and the identifier SPLSH_PGE differ, so either string resolves to
     * this constant through fromValue. FIRSTOPEN is found by the event-name loop and SPLSH_PGE by
     * the identifier loop.
     */
    SPLSH_PGE("FIRSTOPEN",true,true,true,false),
    SGN_UP_PGE("SGN_UP_PGE", true,false,true,false),
    SINCH_VERIF("SINCH_VERIF",true,false,true,false),
    JOIN_FB_BTN("JOIN_FB_BTN",true,false,true,false),
    JOIN_FB_SUCCESS("JOIN_FB_SUCCESS", true,false,true,false),
    JOIN_FB_FAILED("JOIN_FB_FAILED", true,false,true,false),
    /**
     * From here the sent texts shorten GOOGLE to GOOGL, so JOIN_GOOGLE_BTN and JOIN_GOOGL_BTN are
     * different strings. Only the second is stored in eventName, and the first resolves only
     * through the identifier loop of fromValue.
     */
    JOIN_GOOGLE_BTN("JOIN_GOOGL_BTN", true,false,true,false),
    JOIN_GOOGLE_SUCCESS("JOIN_GOOGL_SUCCESS", true,false,true,false),
    JOIN_GOOGLE_FAILED("JOIN_GOOGL_FAILED", true,false,true,false),
    JOIN_PH_NUM_BTN("JOIN_PH_NUM_BTN", true,false,true,false),
    REGISTRATION_SUCCESS("REGIS_SUCCESS", true,false,true,false),
    REGISTRATION_FAILED("REGIS_FAILED", true,false,true,false),
    //Signup
    CHOOSE_PASS_SCRN("CHOOSE_PASS_SCRN", true,false,true,false),
    CHOOSE_PASS_SCRN_PASS_ENTR("CHOOSE_PASS_SCRN_PASS_ENTR", true,false,true,false),
    CHOOSE_PASS_SCRN_PASS_RE_ENTR("CHOOSE_PASS_SCRN_PASS_RE_ENTR",true,false,true,false),
    CHOOSE_PASS_SCRN_CONT_BTN("CHOOSE_PASS_SCRN_CONT_BTN",true,false,true,false),
    CHOOSE_PASS_SCRN_BAK_BTN("CHOOSE_PASS_SCRN_BAK_BTN",true,false,true,false),
    /**
     * Unlike its neighbours, this constant passes false as its fourth argument, so logAppCenter is
     * false while logFirebase stays true. The matching Google constant on the next line has
     * logAppCenter true.
     */
    ENTR_PH_NUM_SCRN_JOIN_FB_BTN("ENTR_PH_NUM_SCRN_JOIN_FB_BTN",true,false,false,false),
    ENTR_PH_NUM_SCRN_JOIN_GOOGL_BTN("ENTR_PH_NUM_SCRN_JOIN_GOOGL_BTN",true,false,true,false),

    LOGIN_SCRN_GOOGL_BTN("LOGIN_SCRN_GOOGL_BTN",true,false,true,false),
    LOGIN_SCRN_FB_BTN("LOGIN_SCRN_FB_BTN",true,false,true,false),
    /**
     * The identifier LOGIN and the sent text LOGIN_SCRN differ. fromValue("LOGIN_SCRN") returns
     * this constant from the first loop. fromValue("LOGIN") also returns it, from the second loop,
     * because no constant sends the text LOGIN.
     */
    LOGIN("LOGIN_SCRN",true,false,true,false),
    LOGIN_SUCCESS("LOGIN_SUCCESS",true,false,true,false),
    LOGIN_FAILED("LOGIN_FAILED",true,false,true,false),
    LOGIN_SCRN_PASSWORD_BTN("LOGIN_SCRN_PASS_BTN", true,false,true,false),
    LOGIN_SCRN_SIGNUP_BTN("LOGIN_SCRN_SIGNUP_BTN", true,false,true,false),

    /**
     * The sent texts in this group drop the LOGIN_ prefix that the identifiers have; for example,
     * LOGIN_ENTR_PASS_SCRN_LOGIN_BTN sends ENTR_PASS_SCRN_LOGIN_BTN. Both spellings resolve to the
     * same constant, but only the shorter one is stored in eventName.
     */
    LOGIN_ENTR_PASS_SCRN_LOGIN_BTN("ENTR_PASS_SCRN_LOGIN_BTN",true,false,true,false),
    LOGIN_ENTR_PASS_SCRN_FORGT_PASS_BTN("ENTR_PASS_SCRN_FORGT_PASS_BTN",true,false,true,false),
    LOGIN_GOOGLE_SUCCESS("LOGIN_GOOGL_SUCCESS", true,false,true,false),
    LOGIN_GOOGLE_FAILED("LOGIN_GOOGL_FAILED", true,false,true,false),
    LOGIN_FB_SUCCESS("LOGIN_FB_SUCCESS", true,false,true,false),
    LOGIN_FB_FAILED("LOGIN_FB_FAILED", true,false,true,false),
    ADD_PH_NUM_EDIT_PRFL("ADD_PH_NUM_EDIT_PRFL",true,false,true,false),

    //Verify PopUP
    RESEND_CODE_VERIF_P_UP("RESEND_VERIF_P_UP", true,false,true,false),
    RESEND_CODE_VERIF_P_UP_CONT_BTN("RESEND_VERIF_P_UP_CONT_BTN", true,false,true,false),
    /**
     * Sends WRNG_VERIF_P_UP, which is not the identifier text, so a search by the full word WRONG
     * matches only through the identifier loop.
     */
    WRONG_CODE_VERIF_P_UP("WRNG_VERIF_P_UP", true,false,true,false),
    WRONG_CODE_VERIF_P_UP_OK_BTN("WRNG_VERIF_P_UP_OK_BTN", true,false,true,false),

    /**
     * The sent texts here end in _LOGIN_SCRN and _SGN_SCRN and are longer than the identifiers. A
     * lookup by identifier and a lookup by sent text therefore go through different loops of
     * fromValue.
     */
    ENTR_PH_NUM_SCRN_CONT_BTN_LOGIN("ENTR_PH_NUM_SCRN_CONT_BTN_LOGIN_SCRN",true,false,true,false),
    ENTR_PH_NUM_SCRN_CONT_BTN_SIGN_UP("ENTR_PH_NUM_SCRN_CONT_BTN_SGN_SCRN",true,false,true,false),
    ENTR_PH_NUM_SCRN_CALL_BTN("ENTR_PH_NUM_SCRN_CALL_BTN",true,false,true,false),
    ENTR_PH_NUM_SCRN_BACK_BTN("ENTR_PH_NUM_SCRN_BACK_BTN",true,false,true,false),
    ENTR_PH_NUM_SCRN_SOURCE_SGN_UP("ENTR_PH_NUM_SCRN_ENTR_NUM_SOURCE_SGN_UP",true,false,true,false),
    ENTR_PH_NUM_SCRN_SOURCE_LOGIN("ENTR_PH_NUM_SCRN_ENTR_NUM_SOURCE_LOGIN",true,false,true,false),


    ENTR_NUM_SOURCE_SGN_UP("ENTR_NUM_SOURCE_SGN_UP", true,false,true,false),
    SND_VERIF_CODE_P_UP("SND_VERIF_CODE_P_UP",true,false,true,false),
    SND_VERIF_CODE_P_UP_CXL_BTN("SND_VERIF_CODE_P_UP_CXL_BTN",true,false,true,false),
    SND_VERIF_CODE_P_UP_CONT_BTN("SND_VERIF_CODE_P_UP_CONT_BTN",true,false,true,false),

    VERIF_SCRN_SOURCE_UPDTE_PHN("VERIF_SCRN_SOURCE_UPDTE_PHN",true,false,true,false),
    VERIF_SCRN_SOURCE_SGN_UP("VERIF_SCRN_SOURCE_SGN_UP", true,false,true,false),
    VERIF_SCRN_ENTR_CODE("VERIF_SCRN_ENTR_CODE",true,false,true,false),
    VERIF_SCRN_RE_SND_CODE_BTN("VERIF_SCRN_RE_SND_CODE_BTN",true,false,true,false),
    VERIF_SCRN_CALL_BTN("VERIF_SCRN_CALL_BTN",true,false,true,false),
    VERIF_CALL_P_UP("VERIF_CALL_P_UP",true,false,true,false),
    VERIF_CALL_P_UP_OK_BTN("VERIF_CALL_P_UP_OK_BTN",true,false,true,false),
    VERIF_SCRN_BACK_BTN("VERIF_SCRN_BACK_BTN",true,false,true,false),
    /**
     * These _FORGET_PASS and _UPDTE_PHN variants pass the same flags as the base verification
     * constants above, true,false,true,false, so they differ from them only in their sent text.
     */
    VERIF_SCRN_SOURCE_FORGET_PASS("VERIF_SCRN_SOURCE_FORGET_PASS",true,false,true,false),
    VERIF_SCRN_ENTR_CODE_FORGET_PASS("VERIF_SCRN_ENTR_CODE_FORGET_PASS",true,false,true,false),
    VERIF_SCRN_ENTR_CODE_UPDTE_PHN("VERIF_SCRN_ENTR_CODE_UPDTE_PHN",true,false,true,false),
    VERIF_SCRN_RE_SND_CODE_BTN_FORGET_PASS("VERIF_SCRN_RE_SND_CODE_BTN_FORGET_PASS",true,false,true,false),
    VERIF_SCRN_RE_SND_CODE_BTN_UPDTE_PHN("VERIF_SCRN_RE_SND_CODE_BTN_UPDTE_PHN",true,false,true,false),


    PROF_SCRN("PROF_SCRN",true,false,true,false),
    PROF_SCRN_IMG_BTN("PROF_SCRN_IMG_BTN",true,false,true,false),
    PROF_SCRN_IMG_P_UP("PROF_SCRN_IMG_P_UP",true,false,true,false),
    PROF_SCRN_IMG_P_UP_SAV_BTN("PROF_SCRN_IMG_P_UP_SAV_BTN",true,false,true,false),
    PROF_SCRN_F_NAME("PROF_SCRN_F_NAME",true,false,true,false),
    PROF_SCRN_L_NAME("PROF_SCRN_L_NAME",true,false,true,false),
    PROF_SCRN_EMAIL("PROF_SCRN_EMAIL",true,false,true,false),
    PROF_SCRN_NXT_BTN("PROF_SCRN_NXT_BTN",true,false,true,false),
    //Reset Password
    RESET_PASSWORD_SCRN("RESET_PASS_SCRN",true,false,true,false),
    RESET_PASSWORD_SCRN_PASSWORD("RESET_PASS_SCRN_PASS",true,false,true,false),
    RESET_PASSWORD_SCRN_REPEAT_PASSWORD("RESET_PASS_SCRN_PASS_RE_ENTR",true,false,true,false),
    /**
     * Sends RESET_PASS_SCRN_CONT_BTN. The identifier's word LOGIN does not appear in the sent
     * text, so a search by sent text must use CONT_BTN.
     */
    RESET_PASSWORD_LOGIN_BTN("RESET_PASS_SCRN_CONT_BTN",true,false,true,false),
    /**
     * Sends the bare text FEED, which is also the value of the String constant
     * VALUE_RST_CLICKED_FEED further down. fromValue(VALUE_RST_CLICKED_FEED) therefore returns
     * TAB_FEED; the String constants themselves are never searched.
     */
    TAB_FEED("FEED",true,false,true,false),
    CHAT_STARTED("CHAT_STARTED",true,false,true,false),
    CHAT_COMPLETED("CHAT_COMPLETED",true,false,true,false),
    /**
     * CHAT is also the sent text of USER_DETAIL_CHAT_CLICKED, which is declared later. Because
     * this constant comes first, fromValue("CHAT") returns TAB_CHAT, with logGetSocial false. The
     * later constant has logGetSocial true.
     */
    TAB_CHAT("CHAT",true,false,true,false),
    TAB_TRIVIA("TRIVIA",true,false,true,false),
    /**
     * BAZAAR here and BAZAR on TAB_MP_BAZAR are distinct strings. fromValue("BAZAAR") returns this
     * constant, which sets only logFirebase and logAppCenter. fromValue("BAZAR") returns
     * TAB_MP_BAZAR, which sets all four flags.
     */
    TAB_BAZAAR("BAZAAR",true,false,true,false),
    TAB_DYNAMIC("DYNAMIC",true,false,true,false),
    TAB_SALAMPLAY("SPLY",true,false,true,false),
    /**
     * Sends DISOVER. fromValue("DISCOVER") matches neither loop and returns null, while
     * fromValue("TAB_DISCOVER") returns this constant through the identifier loop.
     */
    TAB_DISCOVER("DISOVER",true,false,true,false),
    PRCHSE_HIST_BCK_BTN("PRCHSE_HIST_BCK_BTN",true,false,true,false),
    PROF_EDIT_BCK_BTN("PROF_EDIT_BCK_BTN",true,false,true,false),

    GEN_USR_SRCH("GEN_USR_SRCH",true,false,true,false),
    NOTIF("NOTIF",true,false,true,false),
    ACOUNT_PROF_BTN("ACOUNT_PROF_BTN",true,false,true,false),
    MENU_TAB_PRCHSE_HIST("MENU_TAB_PRCHSE_HIST",true,false,true,false),
    MENU_TAB_STNGS("MENU_TAB_STNGS",true,false,true,false),
    MENU_TAB_ABT("MENU_TAB_ABT",true,false,true,false),
    MENU_TAB_HLP_SUPRT("MENU_TAB_HLP_SUPRT",true,false,true,false),
    SPIRITULTY_ISLCALENDR("SPIRITULTY_ISLCALENDR",true,false,true,false),

    SPIRITULTY_WALLPAPER("SPIRITULTY_ISLWLPPR",true,false,true,false),
    /**
     * Each constant in this run of MENU_TAB_LEADS_ and BAZAR_ constants passes true as its last
     * argument, so logAdjust is set alongside logFirebase and logAppCenter; logGetSocial stays
     * false.
     */
    MENU_TAB_LEADS_BTN("MENU_TAB_LEADS_BTN",true,false,true,true),
    MENU_TAB_LEADS_SCRN("MENU_TAB_LEADS_SCRN",true,false,true,true),
    MENU_TAB_LEADS_SCRN_CHAT_BTN("MENU_TAB_LEADS_SCRN_CHAT_BTN",true,false,true,true),
    MENU_TAB_LEADS_SCRN_PROFILE_CLICK("MENU_TAB_LEADS_SCRN_PROFILE_CLICK",true,false,true,true),
    MENU_TAB_LEADS_SCRN_EXPLORE_BTN("MENU_TAB_LEADS_SCRN_EXPLORE_BTN",true,false,true,true),
    BAZAR_AD_DETAIL_SCRN("BAZAR_AD_DETAIL_SCRN",true,false,true,true),
    BAZAR_CREATE_AD_SCRN("BAZAR_CREATE_AD_SCRN",true,false,true,true),
    SPIRITULTY_GREETINGS("SPIRITULTY_GRTNGS",true,false,true,false),
    SPIRITULTY_MOS_LOCATR("SPIRITULTY_MOS_LOCATR",true,false,true,false),
    SPIRITULTY_DUA("SPIRITULTY_DUA",true,false,true,false),
    /**
     * DYN_WIDGET passes true for all four flags. The next two constants share its first three
     * flags but leave logAdjust false.
     */
    DYN_WIDGET("DYN_WIDGET",true,true,true,true),
    DYN_SHARD("DYN_SHARD",true,true,true,false),
    DYN_LIKED("DYN_LIKED",true,true,true,false),

    /**
     * Sends DYN_COMENT, the same text as DYN_COMMENT declared later. fromValue("DYN_COMENT")
     * returns this constant, which has logAppCenter true, whereas DYN_COMMENT has it false.
     * fromValue("DYN_COMMENT") still reaches the later constant through the identifier loop.
     */
    DYN_TURN_ON_NOTIF("DYN_COMENT",true,false,true,false),
    DYN_TURN_OFF_NOTIF("DYN_TURN_OFF_NOTIF",true,false,true,false),
    TAB_QURAN("TAB_QURAN",true,false,true,false),
    NOTIFY_TAB_APPNOTIF("APPNOTIF",true,false,true,false),
    MENU_PUR_HSTRY_ALL_CLICKED("PURCH_HIST_ALL",true,false,true,false),
    MENU_PUR_HSTRY_AVLB_CLICKED("PURCH_HIST_AVLB",true,false,true,false),
    MENU_PUR_HSTRY_REDMD_CLICKED("PURCH_HIST_REDMD",true,false,true,false),
    MENU_BLOCK_CLICKED("STNGS_BLCK_USRS",true,false,true,false),
    MENU_TAB_TERMS("MENU_TAB_TERMS",true,false,true,false),
    MENU_TAB_PRIVACY("MENU_TAB_PRIVACY",true,false,true,false),
    /**
     * Sends MENU_TAB_CSH_PNTS. The String constant CASHPOINTS_WIDGET below holds a different text,
     * MRKT_PLC_CSH_PNTS, so the two are not interchangeable as strings.
     */
    MENU_TAB_CASHPOINTS_WIDGET("MENU_TAB_CSH_PNTS",true,false,true,false),
    MENU_TAB_FRNDS("MENU_TAB_FRNDS",true,false,true,false),
    MENU_TAB_TKTS("MENU_TAB_TKTS",true,false,true,false),
    SPIRITULTY_QIB_DIR("SPIRITULTY_QIB_DIR",true,false,true,false),
    EDIT_PROFILE_NAME("PROF_PICT_DP_NAME",true,false,true,false),
    EDIT_PROFILE_DOB("PROF_PICT_DOB",true,false,true,false),
    EDIT_PROFILE_LOCATION("PROF_PICT_LOCT",true,false,true,false),
    EDIT_PROFILE_GENDER("PROF_PICT_GNDR",true,false,true,false),
    EDIT_PROFILE_UPDATE("PROF_PICT_PROF_UPDATE",true,false,true,false),
    CREATE_PLUS_SIGN("PST_PLUS_SIGN",true,false,true,false),
    CREATE_QUICK_POST_CLICKED("PST_QUK",true,false,true,false),
    /**
     * Unlike the other post-creation constants near it, this one passes true,true,true,false, so
     * logGetSocial is set as well.
     */
    CREATE_POST_COMPLETED("PST_QUK_COMPLT",true,true,true,false),
    /**
     * ADD_VID passes false as its fourth argument, so logAppCenter is false here, while ADD_PIC on
     * the next line has it true.
     */
    ADD_VID("ADD_VID",true,false,false,false),
    ADD_PIC("ADD_PIC",true,false,true,false),
    CREATE_PRAYER_COMPLETED("PRY_RQST_COMPLT",true,false,true,false),
    CREATE_POST_UPDATED("PST_QUK_UPD",true,false,true,false),
    REQUEST_TAB_SEARCH("RQSTS_SRCH",true,false,true,false),
    REQUEST_TAB_FRIENDS_REQUEST("RQSTS_RQSTS",true,false,true,false),
    REQUEST_TAB_PHONEBOOK("RQSTS_PHBOOK",true,false,true,false),
    REQUEST_TAB_FRIENDS("RQSTS_FRNDS",true,false,true,false),
    REQUEST_TAB_OUTGOING("RQSTS_OUTGNG",true,false,true,false),

    MENU_TAB_ACOUNT("MENU_TAB_ACOUNT",true,false,true,false),
    MENU_TAB_LG_OUT("MENU_TAB_LG_OUT",true,false,true,false),
    MENU_TAB_PROF_VIEW("MENU_TAB_PROF_VIEW",true,false,true,false),
    TAB_SPIRITUALITY("SPIRITULTY",true,false,true,false),
    TAB_MENU("MENU",true,false,true,false),
    /**
     * This constant and the cashpoint constants right after it also set logGetSocial,
     * true,true,true,false, so logAdjust is the only flag left off.
     */
    CASHPOINT_INFO_TAB("PNTS_INFO", true,true,true,false),
    CASHPOINT_SHOP_TAB("PNTS_SHOP",true,true,true,false),
    CASHPOINT_AWARD_REDEEMED("PNTS_SHOP_REDMD",true,true,true,false),

    CASHPOINT_HISTORY_TAB("CSH_PNTS_HSTRY",true,true,true,false),

    SALAMPLAY_FEATURE_USER_CLICKED("SPLY_WTCHLST_CHN",true,false,true,false),
    SALAMPLAY_VIEW_ALL_CLICKED("WTCHLST_CHN_VUAL",true,false,true,false),
    FEATURE_USER_UNFOLLOW("VUAL_UNFOLW",true,false,true,false),
    SALAMPLAY_FEED_CLICKED("VID_FEED",true,false,true,false),
    SALAMPLAY_FEED_LIKED("VID_FEED_LIKED",true,false,true,false),
    SALAMPLAY_FEED_SHARED("VID_FEED_SHARD",true,true,true,false),
    /**
     * Sends VID_CLK, which is both the identifier and the sent text of the VID_CLK constant
     * declared later. Because this constant is met first, fromValue("VID_CLK") returns
     * SALAMPLAY_VIDEO_TIME_LOG.
     */
    SALAMPLAY_VIDEO_TIME_LOG("VID_CLK",true,false,true,false),

    FEED_CATEGORY_TAB_CLICKED("FEED_CATEGORY", true,true,true,false),
    FEED_PROFILE_PIC_CLICKED("PROF_VIEW", true,false,true,false),
    USER_DETAIL_FOLLOWERS_CLICKED("FOLWRS", true,false,true,false),
    USER_DETAIL_FOLLOWING_CLICKED("FOLWNG", true,false,true,false),
    /**
     * Shares the sent text CHAT with TAB_CHAT, so a lookup by that text returns TAB_CHAT. This
     * constant comes back from fromValue("USER_DETAIL_CHAT_CLICKED") or by direct reference, and
     * it is the CHAT variant with logGetSocial true.
     */
    USER_DETAIL_CHAT_CLICKED("CHAT", true,true,true,false),
    USER_DETAIL_DROP_DOWN_BTN("PROF_ICON_CLK", true,false,true,false),
    USER_DETAIL_ADD_FRIENDS_BTN("ADD_FRND", true,true,true,false),
    USER_DETAIL_FOLLOW_BTN("FOLW", true,false,true,false),
    /**
     * FEED_LIKED is also sent by SVF_FEED_LIKED further down. fromValue("FEED_LIKED") returns this
     * earlier constant, which has true,false,true,false, not the later one, which has all four
     * flags true.
     */
    FEED_LIKED_CLICKED("FEED_LIKED", true,false,true,false),
    /**
     * Among the FEED_ and user-detail constants around it, only this one passes true for
     * logAdjust; its neighbours leave it false.
     */
    FEED_SHARED_CLICKED("FEED_SHARD", true,false,true,true),
    FEED_REPORT_ABUSE_CLICKED("FEED_REPRT_ABUSE", true,false,true,false),
    FEED_BLOCKED_USER("FEED_BLOKD_USR", true,false,true,false),
    FEED_NOTIFICATION_CLICKED("FEED_NOTIF_OFF", true,false,true,false),
    LOCATE_ME("LOCATE_ME_SCRN_1", true,false,true,false),
    LOCATE_ME_BTN("LOCATE_ME_SCRN_1_OK_BTN", true,false,true,false),
    LOCATE_ME_SKIP_BTN("LOCATE_ME_SCRN_1_SKIP_BTN", true,false,true,false),
    MANUAL_LOCATION_SCREEN("LOCATE_ME_SCRN_2", true,false,true,false),
    MANUAL_LOCATION_SCREEN_GOOGLE("LOCATE_ME_SCRN_3", true,false,true,false),
    MANUAL_LOCATION_SCREEN_CITY_GOOGLE("LOCATE_ME_SCRN_3_LOC", true,false,true,false),
    MANUAL_LOCATION_BTN("LOCATE_ME_SCRN_2_CONT_BTN", true,false,true,false),
    /**
     * This constant and the next one pass false for logAppCenter, unlike the LOCATE_ME constants
     * before them. The other NAMAZ_SCRN_ constants further down also have it false.
     */
    MANUAL_LOCATION_COUNTRY_INPUT("LOCATE_ME_SCRN_2_CNTRY", true,false,false,false),
    NAMAZ_SCRN_FAJR_BTN("NAMAZ_NOTIF_FAJR_BTN", true,false,false,false),
    DYNAMIC_COMMENTED("DYN_COMENTD", true,true,true,false),
    FEED_COMMENTED("FEED_COMENTD", true,true,true,false),
    SALAMPLAY_COMMENTED("VID_FEED_COMENTD", true,false,true,false),
    SALAMPLAY_VID_DETAIL_LIKED("VID_DTL_PAGE_LIKED", true,false,true,false),
    SALAMPLAY_VID_DETAIL_SHARE("VID_DTL_PAGE_SHARE_BTN", true,false,true,false),
    POST_CREATION_REWARD_DELAY("PST_CRT_RWRD", true,true,true,false),
    SALAMPLAY_FEED_COMMENT_LIKED("VIDEO_FEED_COMENT_LIKED", true,false,true,false),
    FEED_COMMENT_LIKED("FEED_COMENT_LIKED", true,false,true,false),
    DYNAMIC_COMMNENT_LIKED("DYN_COMENT_LIKED", true,false,true,false),
    /**
     * The first constant with logFirebase false. Its flags false,false,true,false set only
     * logAppCenter.
     */
    API_CALL_RFSH_TKN("API_CALL_RFSH_TKN", false,false,true,false),
    EXPLORE_TRIVIA("EXPLORE_TRIVIA", true,true,true,false),
    /**
     * TRIVIA_WATCH_LIVE_BTN through TRIVIA_HOME_SCRN set logAdjust true, and
     * TRIVIA_WATCH_LIVE_SCRN also sets logGetSocial. TRIVIA_REF_SCRN right after them leaves
     * logAdjust false.
     */
    TRIVIA_WATCH_LIVE_BTN("TRIVIA_WATCH_LIVE_BTN", true,false,true,true),
    TRIVIA_GET_MORE_LIVES_BTN("TRIVIA_GET_MORE_LIVES_BTN", true,false,true,true),
    TRIVIA_REF_CODE_BTN("TRIVIA_REF_CODE_BTN", true,false,true,true),
    TRIVIA_WATCH_LIVE_SCRN("TRIVIA_WATCH_LIVE_SCRN", true,true,true,true),
    TRIVIA_HOME_SCRN("TRIVIA_HOME_SCRN", true,false,true,true),
    TRIVIA_REF_SCRN("TRIVIA_REF_SCRN", true,true,true,false),
    APP_STATE_FOREGROUND("APP_STATE_FOREGROUND", true,false,true,false),
    APP_STATE_BACKGROUND("APP_STATE_BACKGROUND", true,false,true,false),
    SVF_VID_SWIPE_UP("SVF_VID_SWIPE_UP", true,false,true,true),
    SVF_VIDEO_WATCH("SVF_VIDEO_WATCH", true,false,true,true),
    SVF_HOME_VIDEO_GIFT_CLICK("SVF_HOME_VIDEO_GIFT_CLICK", true,true,true,false),
    SVF_WATCH_VIDEO_GIFT_CLICK("SVF_WATCH_VIDEO_GIFT_CLICK", true,true,true,false),
    /**
     * Every TSR_ constant from here down to TSR_ALLOW_FORCE_PLAY passes false,false,true,false, so
     * logAppCenter is the only flag set for this group.
     */
    TSR_SIGNALR_CONNECTION_REQUEST("TSR_SIGNALR_CONNECTION_REQUEST", false,false,true,false),
    TSR_SIGNALR_CONNECTION_SUCCESS("TSR_SIGNALR_CONNECTION_SUCCESS", false,false,true,false),
    TSR_SIGNALR_CONNECTION_FAILURE("TSR_SIGNALR_CONNECTION_FAILURE", false,false,true,false),
    TSR_PLAYER_LOGIN_SUCCESS("TSR_PLAYER_LOGIN_SUCCESS", false,false,true,false),
    TSR_PLAYER_LOGIN_FAILURE("TSR_PLAYER_LOGIN_FAILURE", false,false,true,false),
    TSR_QUESTION_RECEIVED("TSR_QUESTION_RECEIVED", false,false,true,false),
    TSR_SEND_ANSWER_CLICK("TSR_SEND_ANSWER_CLICK", false,false,true,false),
    TSR_SEND_ANSWER_SUCCESS("TSR_SEND_ANSWER_SUCCESS", false,false,true,false),
    TSR_SEND_ANSWER_FAILURE("TSR_SEND_ANSWER_FAILURE", false,false,true,false),
    TSR_SEND_ANSWER_ACKNOWLEDGE("TSR_SEND_ANSWER_ACKNOWLEDGE", false,false,true,false),
    TSR_USE_LIFE_CLICK("TSR_USE_LIFE_CLICK", false,false,true,false),
    TSR_USE_LIFE_SUCCESS("TSR_USE_LIFE_SUCCESS", false,false,true,false),
    TSR_USE_LIFE_FAILURE("TSR_USE_LIFE_FAILURE", false,false,true,false),
    TSR_USE_LIFE_ACKNOWLEDGE("TSR_USE_LIFE_ACKNOWLEDGE", false,false,true,false),
    TSR_LIFE_FAILURE("TSR_LIFE_FAILURE", false,false,true,false),
    TSR_QUESTION_STATS_RECEIVED("TSR_QUESTION_STATS_RECEIVED", false,false,true,false),
    TSR_WINNER_RECEIVED("TSR_WINNER_RECEIVED", false,false,true,false),
    TSR_WINNER_IAM("TSR_WINNER_IAM", false,false,true,false),
    TSR_SHOW_LOST("TSR_SHOW_LOST", false,false,true,false),
    TSR_DISCONNECT_PLAYER("TSR_DISCONNECT_PLAYER", false,false,true,false),
    TSR_WATCH("TSR_WATCH", false,false,true,false),
    TSR_END("TSR_END", false,false,true,false),

    TSR_SIGNALR_CLOSED("TSR_SIGNALR_CLOSED", false,false,true,false),
    TSR_SIGNALR_CLOSED_EXCEPTION("TSR_SIGNALR_CLOSED_EXCEPTION", false,false,true,false),
    TSR_LEAVE_SHOW_END_BTN("TSR_LEAVE_SHOW_END_BTN", false,false,true,false),
    TSR_ALLOW_FORCE_PLAY("TSR_ALLOW_FORCE_PLAY", false,false,true,false),

    /**
     * These two constants set only logAppCenter and logAdjust; logFirebase and logGetSocial are
     * false.
     */
    BAZAR_VIDEO_LEAD_CHAT_SUBMITTED("BAZAR_VIDEO_LEAD_CHAT_SUBMITTED", false,false,true,true),
    USER_PROFILE_CHAT_BUTTON("USER_PROFILE_CHAT_BUTTON", false,false,true,true),

    /**
     * Most SVF_FEED_ constants pass true,false,true,false. The exceptions that also set logAdjust
     * are SEARCH_VIDEOS, SVF_FEED_LIKED, SVF_FEED_COMMENTED and POST_COMPLETED.
     */
    SVF_FEED_SCRN("SVF_FEED_SCRN", true,false,true,false),
    SVF_FEED_SCRN_FOLLOWING("SVF_FEED_SCRN_FOLLOWING", true,false,true,false),
    SVF_FEED_SCRN_FOR_YOU("SVF_FEED_SCRN_FOR_YOU", true,false,true,false),
    SVF_FEED_SCRN_SEARCH_ICON_CLK("SVF_FEED_SCRN_SEARCH_ICON_CLK", true,false,true,false),
    SVF_FEED_SCRN_SEARCH_USERS("SVF_FEED_SCRN_SEARCH_USERS", true,false,true,false),
    SVF_FEED_SCRN_SEARCH_HASHTAGS("SVF_FEED_SCRN_SEARCH_HASHTAGS", true,false,true,false),
    SVF_FEED_SCRN_SEARCH_VIDEOS("SVF_FEED_SCRN_SEARCH_VIDEOS", true,false,true,true),
    SVF_FEED_SCRN_SEARCH_SOUNDS("SVF_FEED_SCRN_SEARCH_SOUNDS", true,false,true,false),
    SVF_FEED_SCRN_SEARCH_TYPED("SVF_FEED_SCRN_SEARCH_TYPED", true,false,true,false),
    /**
     * Sends FEED_LIKED, which FEED_LIKED_CLICKED already carries earlier, so
     * fromValue("FEED_LIKED") never yields this constant. fromValue("SVF_FEED_LIKED") does yield
     * it, through the identifier loop; it is the FEED_LIKED variant with all four flags true.
     */
    SVF_FEED_LIKED("FEED_LIKED", true,true,true,true),
    /**
     * Sends FEED_COMMENTED, which is also the identifier of a different constant, one that sends
     * FEED_COMENTD. Because the event-name loop runs first, fromValue("FEED_COMMENTED") returns
     * this SVF constant, not the constant named FEED_COMMENTED.
     */
    SVF_FEED_COMMENTED("FEED_COMMENTED", true,false,true,true),
    FEED_SHARE_BTN("FEED_SHARE_BTN", true,false,true,false),
    FEED_USER_FOLLOWED("FEED_USER_FOLLOWED", true,false,true,false),
    SVF_FEED_SCRN_HASHTAG_TXT("SVF_FEED_SCRN_HASHTAG_TXT", true,false,true,false),
    SVF_FEED_SCRN_MUSIC_BTN("SVF_FEED_SCRN_MUSIC_BTN", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN("SVF_FEED_SCRN_PLUS_BTN", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_VIDEO("SVF_FEED_SCRN_PLUS_BTN_VIDEO", true,false,true,false),
    SVF_HASHTAG_SCRN_PLUS_BTN_VIDEO("SVF_HASHTAG_SCRN_PLUS_BTN_VIDEO", true,false,true,false),
    SVF_SOUND_DETAIL_SCRN_PLUS_BTN_VIDEO("SVF_SOUND_DETAIL_SCRN_PLUS_BTN_VIDEO", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_PIC("SVF_FEED_SCRN_PLUS_BTN_PIC", true,false,true,false),
    SVF_FEED_SCRN_POST_COMPLETED("SVF_FEED_SCRN_POST_COMPLETED", true,false,true,true),
    SVF_FEED_SCRN_PLUS_BTN_ADDED_SOUND("SVF_FEED_SCRN_PLUS_BTN_ADDED_SOUND", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_ADDED_FRAME("SVF_FEED_SCRN_PLUS_BTN_ADDED_FRAME", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_VIDEO_ADDED("SVF_FEED_SCRN_PLUS_BTN_VIDEO_ADDED", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED_STICKER("SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED_STICKER", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED_FRAME("SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED_FRAME", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED_TXT("SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED_TXT", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_PIC_EXPORTED("SVF_FEED_SCRN_PLUS_BTN_PIC_EXPORTED", true,false,true,false),
    SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED("SVF_FEED_SCRN_PLUS_BTN_PIC_ADDED", true,false,true,false),
    SVF_FEED_SCRN_PROFILE_PIC_BTN("SVF_FEED_SCRN_PROFILE_PIC_BTN", true,false,true,false),

    SVF_FEED_SCRN_PROFILE_SCRN("SVF_FEED_SCRN_PROFILE_SCRN", true,false,true,false),
    /**
     * Both the identifier and the sent text are VID_CLK, which the earlier
     * SALAMPLAY_VIDEO_TIME_LOG also sends. fromValue("VID_CLK") therefore returns that earlier
     * constant by either spelling, so this one is reached only by direct reference.
     */
    VID_CLK("VID_CLK", true,false,true,false),
    VID_TAB("VID_TAB", true,false,true,false),
    PIC_TAB("PIC_TAB", true,false,true,false),
    PIC_CLK("PIC_CLK", true,false,true,false),
    FOLLOWERS_CLK("FOLLOWERS_CLK", true,false,true,false),
    FOLLOWING_CLK("FOLLOWING_CLK", true,false,true,false),
    SFRNDS_CLK("SFRNDS_CLK", true,false,true,false),
    INVITE_ICON_CLK("INVITE_ICON_CLK", true,false,true,false),
    MENU_PROFILE_SCRN("MENU_PROFILE_SCRN", true,false,true,false),
    SVF_FEED_SCRN_PROFILE_SCRN_EDIT_ICON_CLK("SVF_FEED_SCRN_PROFILE_SCRN_EDIT_ICON_CLK", true,false,true,false),
    MENU_PROFILE_SCRN_EDIT_ICON_CLK("MENU_PROFILE_SCRN_EDIT_ICON_CLK", true,false,true,false),
    SEARCH_SCRN_HASHTAG_CLICK("SEARCH_SCRN_HASHTAG_CLICK", true,false,true,false),
    SVF_FEED_HASH_TAG_DTL("SVF_FEED_HASH_TAG_DTL", true,false,true,false),
    SVF_FEED_SOUND_DTL("SVF_FEED_SOUND_DTL", true,false,true,false),
    /**
     * Sets only logAppCenter, like the TSR_ group, with logFirebase false.
     */
    GS_TAG_FAILURE("GS_TAG_FAILURE",false,false,true,false),

    /**
     * From here down to SP_SCREEN_NAME, every constant passes false for both logAppCenter and
     * logAdjust. Most set only logFirebase; QUIZ_SUBMT, DYN_BCK_BTN and TAB_KEY also set
     * logGetSocial.
     */
    SP_SMS_REGISTRATION("sp_sms_registration", true, false,false,false),
    SP_GOOGLE_REGISTRATION("sp_googl_registration", true,false,false,false),
    SP_FLASH_REGISTRATION("sp_flash_registration", true, false,false,false),
    SP_REGISTRATION_ANDROID("Registration_Android", true, false,false,false),
    FB_PARAM_VALUE_TRACKING_REGISTRATION_COMPLETED("COMPLETED_REGISTRATION", true,false,false,false),
    SP_FIRST_OPEN("app_first_open_android", true,false, false,false),
    SP_INVITE_SENT("inviteSent_Android", true,false,false,false),
    REG_TC_RADIO_BTN("TC_RADIO_BTN", true,false,false,false),
    LOGIN_ENTR_PASS_SCRN_LOGIN_GOOGL_BTN("ENTR_PASS_SCRN_LOGIN_GOOGL_BTN",true,false,false,false),
    LOGIN_ENTR_PASS_SCRN_LOGIN_FB_BTN("ENTR_PASS_SCRN_LOGIN_FB_BTN",true,false,false,false),

    ADD_PH_NUM_TICKET("ADD_PH_NUM_TICKET",true,false,false,false),
    P_POLICY_RADIO_BTN("P_POLICY_RADIO_BTN", true,false,false,false),
    ENTR_NUM_SOURCE_LOGIN("ENTR_NUM_SOURCE_LOGIN", true,false,false,false),

    ENTR_PASS_SCRN("ENTR_PASS_SCRN",true,false,false,false),
    REG_THIRD_PARTY("THRID_PARTY", true,false,false,false),
    REG_FACEBOOK("FACEBOOK", true,false,false,false),
    TAB_MRKT_PLC("MRKT_PLC", true,false,false,false),
    FAQ_BCK_BTN("FAQ_BCK_BTN",true,false,false,false),
    PRIVACY_BCK_BTN("PRIVACY_BCK_BTN",true,false,false,false),
    TERMS_BCK_BTN("TERMS_BCK_BTN",true,false,false,false),
    PROF_SCRN_1_BCK_BTN("PROF_SCRN_1_BCK_BTN",true,false,false,false),
    PROF_SCRN_1_EDT_BTN("PROF_SCRN_1_EDT_BTN",true,false,false,false),
    QUIZ_BCK_BTN("QUIZ_BCK_BTN",true,false,false,false),
    MENU_TAB_RTS_PLSTR("MENU_TAB_RTS_PLSTR",true,false,false,false),
    MENU_TAB_LIKE_US_FB("MENU_TAB_LIKUS_FB",true,false,false,false),
    MENU_TAB_UPDATE("MENU_TAB_UPDATE",true,false,false,false),
    SPIRITULTY_PRTMNG("SPIRITULTY_PRTMNG",true,false,false,false),
    MRKT_PLC_PRAYER_ALERT("MRKT_PLC_PRYALRT",true,false,false,false),
    MENU_TAB_TUT("MENU_TAB_TUT",true,false,false,false),
    /**
     * Sends DYN_COMENT, which DYN_TURN_ON_NOTIF above already carries, so a lookup by that text
     * returns the earlier constant. This one, with logAppCenter false, comes back only from
     * fromValue("DYN_COMMENT") or by direct use.
     */
    DYN_COMMENT("DYN_COMENT",true,false,false,false),
    QUIZ_SUBMT("QUIZ_SUBMT",true,true,false,false),
    BOOK_DETAL("BOOK_DETAL",true,false,false,false),
    MRKT_PLC_RMDN_CALNDR("MRKT_PLC_RMDN_CALNDR",true,false,false,false),
    RMDN_CALNDR_DAY("RMDN_CALNDR_DAY",true,false,false,false),
    MRKT_PLC_QURAN("MRKT_PLC_QURAN",true,false,false,false),
    MENU_CASHPOINT_BARCODE_CLICKED("PROF_CSH_PNTS",true,false,false,false),
    MENU_SETTINGS_NOTIFY_CLICKED("STNGS_PUSH_NOTIF",true,false,false,false),
    MENU_TUTORIAL_SKIP_CLICKED("TUT_SKP_INTRO",true,false,false,false),
    MENU_TUTORIAL_GET_STARTED_CLICKED("TUT_GET_STRTD",true,false,false,false),
    MENU_TAB_FAQ("MENU_TAB_FAQ",true,false,false,false),
    MENU_TAB_REVUS("MENU_TAB_REVUS",true,false,false,false),
    MENU_TAB_DPLCS("MENU_TAB_DPLCS",true,false,false,false),
    MENU_TAB_QUIZ("MENU_TAB_QUIZ",true,false,false,false),
    MENU_TAB_SPSE("MENU_TAB_SPSE",true,false,false,false),
    MENU_TAB_BOOKS("MENU_TAB_BOOKS",true,false,false,false),
    MENU_TAB_RECIPTS("MENU_TAB_RECIPTS",true,false,false,false),
    SPIRITULTY_FEATURE_USER_WIDGET("SPIRITULTY_F_USR",true,false,false,false),
    SPSE_DETAIL("SPSE_DETAIL",true,false,false,false),
    SPSE_DIRECTIONS("SPSE_DIRECTIONS",true,false,false,false),
    SPSE_BUY("SPSE_BUY",true,false,false,false),
    SPSE_CALENDAR("SPSE_CALENDAR",true,false,false,false),
    /**
     * The identifiers speak of logout, but the sent texts are TUT_YES and TUT_CXL, so a search by
     * sent text must use those strings.
     */
    MENU_LOGOUT_YES_CLICKED("TUT_YES",true,false,false,false),
    MENU_LOGOUT_CANCEL_CLICKED("TUT_CXL",true,false,false,false),
    EDIT_PROFILE_EMAIL("PROF_PICT_EMAIL",true,false,false,false),
    EDIT_PROFILE_SYNC_FB("PROF_PICT_UPDT_FRM_FB",true,false,false,false),
    CREATE_PRAYER_CLICKED("PRY_RQST",true,false,false,false),
    CREATE_RECEIPE_COMPLETED("USR_RECIP_COMPLT",true,false,false,false),
    CREATE_RECEIPE_UPDATED("USR_RECIP_UPD",true,false,false,false),
    CREATE_PRAYER_UPDATE("PRY_RQST_UPD",true,false,false,false),
    CREATE_ENDORSE_CLICKED("ENDRE",true,false,false,false),
    CREATE_ENDORSE_COMPLETED("ENDRE_COMPLT",true,false,false,false),
    CREATE_ENDORSE_UPDATE("ENDRE_UPD",true,false,false,false),
    PHONEBOOK_INVITED("PHBOOK_INVITED",true,false,false,false),
    DYN_BCK_BTN("DYN_BCK_BTN",true,true,false,false),
    EVNT_DTL_CLOSE("EVNT_DTL_CLOSE",true,false,false,false),
    TKTS_EVNT("TKTS_EVNT",true,false,false,false),

    TAB_DINING("DINING",true,false,false,false),

    /**
     * Sends TAB_. fromValue compares whole strings with equals, so only the exact text TAB_
     * returns this constant. fromValue("TAB_FEED") misses the first loop and returns TAB_FEED from
     * the identifier loop, not TAB_KEY.
     */
    TAB_KEY("TAB_",true,true,false,false),
    FEATURE_USER_FOLLOW("VUAL_FOLW",true,false,false,false),
    SALAMPLAY_FEED_COMMENT("VID_FEED_COMENT",true,false,false,false),
    FEED_FILTER_SELECTED("FEED_FLTR",true,false,false,false),
    USER_DETAIL_FRIENDS_CLICKED("FRNDS",true,false,false,false),
    USER_DETAIL_HIDE_BTN("HIDE",true,false,false,false),
    FEED_COMMENT_CLICKED("FEED_COMENT",true,false,false,false),
    FEED_MENU_CLICKED("FEED_THT_RVEU",true,false,false,false),

    MANUAL_LOCATION_CITY_INPUT("LOCATE_ME_SCRN_2_CITY",true,false,false,false),


    PRAYER_NOTIFY_SCREEN("PRY_NOTIF_SCRN",true,false,false,false),
    NAMAZ_SCRN_DUHR_BTN("NAMAZ_NOTIF_DUHR_BTN",true,false,false,false),
    NAMAZ_SCRN_ASR_BTN("NAMAZ_NOTIF_ASR_BTN",true,false,false,false),
    NAMAZ_SCRN_MAGHRIB_BTN("NAMAZ_NOTIF_MAGHRIB_BTN",true,false,false,false),
    NAMAZ_SCRN_ISHA_BTN("NAMAZ_NOTIF_ISHA_BTN",true,false,false,false),
    PRAYER_SAVING_BTN("NAMAZ_NOTIF_BTN",true,false,false,false),
    NAMAZ_SCRN_CONT_BTN("NAMAZ_SCRN_CONT_BTN",true,false,false,false),

    TUTORIAL_SCREEN_1("TUT_SCRN_1",true,false,false,false),
    TUTORIAL_SCREEN_2("TUT_SCRN_2",true,false,false,false),
    TUTORIAL_SCREEN_3("TUT_SCRN_3",true,false,false,false),
    DYNAMIC_CREATE_BTN("DYN_BTN_CLK",true,false,false,false),
    SALAMPLAY_VIDEO_FEED_CLICKED("VID_DTL_PAGE",true,false,false,false),
    SALAMPLAY_VID_DETAIL_COMMENT("VID_DTL_PAGE_COMENT",true,false,false,false),
    SALAMPLAY_VID_DETAIL_BACK_CLICKED("VID_DTL_PAGE_TOP_BCK_BTN",true,false,false,false),
    REST_PROMOTION_BANNER_CLICKED("DPLCS_AD_BANR_CLK",true,false,false,false),
    REVIEW_CREATION_REWARD_DELAY("ENDR_CRT_RWRD",true,false,false,false),
    /**
     * SUCCESS and ERROR have an identifier equal to their sent text, so either loop could match
     * them; the first loop returns them.
     */
    SUCCESS("SUCCESS",true,false,false,false),
    ERROR("ERROR",true,false,false,false),

    SP_SCREEN_NAME("SP_SCREEN_NAME",true,false,false,false),

    /**
     * The second of this pair sends D2_FIRST_AUTH_AFTER_INSTALL, a shorter text than its
     * identifier. It also sets logGetSocial, which the first of the pair does not.
     */
    D2_FIRST_OPEN_AFTER_INSTALL("D2_FIRST_OPEN_AFTER_INSTALL", true, false, true, false),
    D2_FIRST_AUTHENTICATION_AFTER_INSTALL("D2_FIRST_AUTH_AFTER_INSTALL", true,true, true,false),

    MARKETPLACE("MARKETPLACE",true,false,true,false),
    MRKT_PLC_CRT_AD("MRKT_PLC_CRT_AD",true,false,true,false),
    MRKT_PLC_BANR_CLICK("MRKT_PLC_BANR_CLICK",true,false,true,false),

    /**
     * TAB_MP_BAZAR, BAZAR_BANNER and BAZAR_CATEGORY set all four flags. The BAZAR_ constants that
     * follow vary in whether logGetSocial is set.
     */
    TAB_MP_BAZAR("BAZAR",true,true,true,true),
    BAZAR_BANNER("BAZAR_BANNER",true,true,true,true),
    BAZAR_CATEGORY("BAZAR_CATEGORY",true,true,true,true),
    BAZAR_CATEGORY_VIEWALL_BTN("BAZAR_CATEGORY_VIEWALL_BTN",true,false,true,true),
    BAZAR_CATEGORY_SCRN("BAZAR_CATEGORY_SCRN",true,false,true,true),

    BAZAR_CATEGORY_SCRN_CAT_SELECT("BAZAR_CATEGORY_SCRN_CAT_SELECT",true,false,true,true),

    BAZAR_CATEGORY_DETAIL_PAGE("BAZAR_CATEGORY_DETAIL_PAGE",true,true,true,true),
    BAZAR_VIDEO_COMPLETED("BAZAR_VIDEO_COMPLETED",true,true,true,true),

    BAZAR_SEARCH_BTN("BAZAR_SEARCH_BTN",true,false,true,true),

    BAZAR_CATEGORY_SEARCH_BTN("BAZAR_CATEGORY_SEARCH_BTN",true,true,true,true),

    BAZAR_SEARCH_TEXT_SEARCHED("BAZAR_SEARCH_TEXT_SEARCHED",true,true,true,true),
    BAZAR_SEARCH_TEXT_SEARCHED_SCRN("BAZAR_SEARCH_TEXT_SEARCHED_SCRN",true,false,true,true),

    BAZAR_SWIPE_UP("BAZAR_SWIPE_UP",true,false,true,true),
    BAZAR_VIDEO_CLICK("BAZAR_VIDEO_CLICK",true,false,true,true),
    /**
     * From BAZAR_SEARCH_RESULTS_CLICK through BAZAR_SUB_LOC_DETAIL_PAGE, every constant passes
     * false,true,true,true: logFirebase is off and the other three flags are on.
     */
    BAZAR_SEARCH_RESULTS_CLICK("BAZAR_SEARCH_RESULTS_CLICK",false,true,true,true),
    BAZAR_SEARCHED_PAGE_DETAIL("BAZAR_SEARCHED_PAGE_DETAIL",false,true,true,true),
    BAZAR_SEARCH_APPLY_BTN_CLICK("BAZAR_SEARCH_APPLY_BTN_CLICK",false,true,true,true),
    BAZAR_SEARCH_CLEAR_ALL_BTN_CLICK("BAZAR_SEARCH_CLEAR_ALL_BTN_CLICK",false,true,true,true),
    BAZAR_SEARCH_BACK_BTN_CLICK("BAZAR_SEARCH_BACK_BTN_CLICK",false,true,true,true),
    BAZAR_FILTER_CLICK("BAZAR_FILTER_CLICK",false,true,true,true),
    BAZAR_FILTER_PAGE("BAZAR_FILTER_PAGE",false,true,true,true),
    BAZAR_FILTER_LOW_PRICE_SORT_SELECT("BAZAR_FILTER_LOW_PRICE_SORT_SELECT",false,true,true,true),
    BAZAR_FILTER_LOW_PRICE_SORT_UNSELECT("BAZAR_FILTER_LOW_PRICE_SORT_UNSELECT",false,true,true,true),
    BAZAR_FILTER_HIGH_PRICE_SORT_SELECT("BAZAR_FILTER_HIGH_PRICE_SORT_SELECT",false,true,true,true),
    BAZAR_FILTER_HIGH_PRICE_SORT_UNSELECT("BAZAR_FILTER_HIGH_PRICE_SORT_UNSELECT",false,true,true,true),
    BAZAR_FILTER_OTHER_VERIFIED_SELECT("BAZAR_FILTER_OTHER_VERIFIED_SELECT",false,true,true,true),
    BAZAR_FILTER_OTHER_VERIFIED_UNSELECT("BAZAR_FILTER_OTHER_VERIFIED_UNSELECT",false,true,true,true),
    BAZAR_FILTER_OTHER_FEATURED_SELECT("BAZAR_FILTER_OTHER_FEATURED_SELECT",false,true,true,true),
    BAZAR_FILTER_OTHER_FEATURED_UNSELECT("BAZAR_FILTER_OTHER_FEATURED_UNSELECT",false,true,true,true),
    BAZAR_FILTER_OTHER_DISCOUNT_SELECT("BAZAR_FILTER_OTHER_DISCOUNT_SELECT",false,true,true,true),
    BAZAR_FILTER_OTHER_DISCOUNT_UNSELECT("BAZAR_FILTER_OTHER_DISCOUNT_UNSELECT",false,true,true,true),
    BAZAR_FILTER_LOC_CLICK("BAZAR_FILTER_LOC_CLICK",false,true,true,true),
    BAZAR_FILTER_APPLY_CLICK("BAZAR_FILTER_APPLY_CLICK",false,true,true,true),
    BAZAR_FILTER_RESET_CLICK("BAZAR_FILTER_RESET_CLICK",false,true,true,true),
    BAZAR_FILTER_RATING_SELECT("BAZAR_FILTER_RATING_SELECT",false,true,true,true),
    BAZAR_FILTER_MIN_PRICE_ADDED("BAZAR_FILTER_MIN_PRICE_ADDED",false,true,true,true),
    BAZAR_FILTER_MAX_PRICE_ADDED("BAZAR_FILTER_MAX_PRICE_ADDED",false,true,true,true),
    BAZAR_FILTERED_PAGE("BAZAR_FILTERED_PAGE",false,true,true,true),
    BAZAR_FILTERED_PAGE_BACK_BTN_CLICK("BAZAR_FILTERED_PAGE_BACK_BTN_CLICK",false,true,true,true),

    BAZAR_LOC_CLICK("BAZAR_LOC_CLICK",false,true,true,true),
    BAZAR_LOC_CITY_PAGE("BAZAR_LOC_CITY_PAGE",false,true,true,true),
    BAZAR_LOC_CITY_CLICK("BAZAR_LOC_CITY_CLICK",false,true,true,true),
    BAZAR_LOC_CITY_SUB_LOC_CLICK("BAZAR_LOC_CITY_SUB_LOC_CLICK",false,true,true,true),
    BAZAR_SUB_LOC_DETAIL_PAGE("BAZAR_SUB_LOC_DETAIL_PAGE",false,true,true,true),

    BAZAR_VIDEO_LIKED("BAZAR_VIDEO_LIKED",true,true,true,true),
    BAZAR_VIDEO_COMMENTED("BAZAR_VIDEO_COMMENTED",true,true,true,true),
    BAZAR_VIDEO_SHARED("BAZAR_VIDEO_SHARED",true,true,true,true),
    BAZAR_VIDEO_LEAD("BAZAR_VIDEO_LEAD",true,false,true,true),
    BAZAR_VIDEO_LEAD_CHAT("BAZAR_VIDEO_LEAD_CHAT",true,false,true,true),
    BAZAR_FOLLOWED("BAZAR_FOLLOWED",true,false,true,true),
    BAZAR_PROFILE_BTN("BAZAR_PROFILE_BTN",true,false,true,true),
    BAZAR_ADD_FRIEND_BTN("BAZAR_ADD_FRIEND_BTN",true,false,true,true),

    BAZAR_SWIPE_DOWN("BAZAR_SWIPE_DOWN",true,false,true,true),
    BAZAR_SWIPE_UP_LIST("BAZAR_SWIPE_UP_LIST",true,false,true,true),
    BAZAR_SWIPE_DOWN_LIST("BAZAR_SWIPE_DOWN_LIST",true,false,true,true),
    BAZAR_VIDEO_CLICK_CATEGORY_LIST("BAZAR_VIDEO_CLICK_CATEGORY_LIST",true,false,true,true),
    BAZAR_VIDEO_LIST_PAGE_LOAD("BAZAR_VIDEO_LIST_PAGE_LOAD",true,false,true,true),

    BAZAR_TRY_ON_BTN("BAZAR_TRY_ON_BTN",true,true,true,true),
    /**
     * This run, through LOCATION_DETAIL_PAGE_VID_CLICK, sets only logAppCenter and logAdjust.
     */
    BAZAR_VID_LOC_CLICK("BAZAR_VID_LOC_CLICK",false,false,true,true),
    BAZAR_VID_RATING_CLICK("BAZAR_VID_RATING_CLICK",false,false,true,true),
    LOCATION_DETAIL_PAGE("LOCATION_DETAIL_PAGE",false,false,true,true),
    RATING_DETAIL_PAGE("RATING_DETAIL_PAGE",false,false,true,true),
    VID_DETAIL_LOC_CLICK("VID_DETAIL_LOC_CLICK",false,false,true,true),
    VID_DETAIL_RATING_CLICK("VID_DETAIL_RATING_CLICK",false,false,true,true),
    RATING_DETAIL_PAGE_PROFILE_CLICK("RATING_DETAIL_PAGE_PROFILE_CLICK",false,false,true,true),
    LOCATION_DETAIL_PAGE_VID_CLICK("LOCATION_DETAIL_PAGE_VID_CLICK",false,false,true,true),

    /**
     * The two SUCCESSFUL_ constants and the two SUCCESS_REGISTRATION_ constants below set
     * logAdjust with logFirebase and logAppCenter. The AUTH_ constants between them leave
     * logAdjust false.
     */
    LETS_GET_STARTED_BTN("LETS_GET_STARTED_BTN",true,false,true,true),
    AUTH_SUCCESS("AUTH_SUCCESS",true,false,true,false),
    AUTH_FAILED("AUTH_FAILED",true,false,true,false),
    AUTH_NOT_AUTHORIZED("AUTH_NOT_AUTHORIZED",true,false,true,false),

    SUCCESSFUL_SIGNUP_ALL("SUCCESSFUL_SIGNUP_ALL",true,false,true,true),
    SUCCESSFUL_SIGNIN_ALL("SUCCESSFUL_SIGNIN_ALL",true,false,true,true),

    SUCCESS_REGISTRATION_GOOGLE("SUCCESS_REGISTRATION_GOOGLE",true,false,true,true),
    SUCCESS_REGISTRATION_FACEBOOK("SUCCESS_REGISTRATION_FACEBOOK",true,false,true,true),


    /**
     * Each onboarding screen and skip constant sets only logAppCenter and logAdjust.
     */
    ONBOARDING_SCREEN_1("ONBOARDING_SCREEN_1",false,false,true,true),
    ONBOARDING_SCREEN_2("ONBOARDING_SCREEN_2",false,false,true,true),
    ONBOARDING_SCREEN_3("ONBOARDING_SCREEN_3",false,false,true,true),
    ONBOARDING_SCREEN_1_SKIP_BTN("ONBOARDING_SCREEN_1_SKIP_BTN",false,false,true,true),
    ONBOARDING_SCREEN_2_SKIP_BTN("ONBOARDING_SCREEN_2_SKIP_BTN",false,false,true,true),
    ONBOARDING_SCREEN_3_SKIP_BTN("ONBOARDING_SCREEN_3_SKIP_BTN",false,false,true,true),

    /**
     * Each AUTH_ constant in this group passes true,false,true,false, so logFirebase and
     * logAppCenter are set.
     */
    AUTH_EXCHANGE_AUTHORIZATION_CODE("AUTH_EXCHANGE_AUTHORIZATION_CODE",true,false,true,false),
    AUTH_PERFORM_TOKEN_REQUEST("AUTH_PERFORM_TOKEN_REQUEST",true,false,true,false),
    AUTH_PERFORM_TOKEN_REQUEST_EXCEPTION("AUTH_PERFORM_TOKEN_REQUEST_EXCEPTION",true,false,true,false),
    AUTH_HANDLE_CODE_EXCHANGE_RESPONSE("AUTH_HANDLE_CODE_EXCHANGE_RESPONSE",true,false,true,false),
    AUTH_AUTHORIZATION_RESPONSE("AUTH_AUTHORIZATION_RESPONSE",true,false,true,false),
    AUTH_AUTHORIZATION_EXCEPTION("AUTH_AUTHORIZATION_EXCEPTION",true,false,true,false),



    /**
     * The SVF_DISCOVER_ constants each pass true,false,true,true, setting every flag except
     * logGetSocial.
     */
    SVF_DISCOVER_SCREEN("SVF_DISCOVER_SCREEN",true,false,true,true),

    SVF_DISCOVER_BANNER_CLICK("SVF_DISCOVER_BANNER_CLICK",true,false,true,true),
    SVF_DISCOVER_TRENDING_HASHTAG_CLICK("SVF_DISCOVER_TRENDING_HASHTAG_CLICK",true,false,true,true),
    SVF_DISCOVER_CATEGORY_CLICK("SVF_DISCOVER_CATEGORY_CLICK",true,false,true,true),

    SVF_DISCOVER_TRENDING_HASHTAG_DETAIL_SCREEN("SVF_DISCOVER_TRENDING_HASHTAG_DETAIL_SCREEN",true,false,true,true),
    SVF_DISCOVER_CATEGORY_DETAIL_SCREEN("SVF_DISCOVER_CATEGORY_DETAIL_SCREEN",true,false,true,true),


    /**
     * Each of these popup constants passes false,false,true,true, like the onboarding group.
     */
    BAZAR_VIDEO_LEAD_AF_POPUP("BAZAR_VIDEO_LEAD_AF_POPUP",false,false,true,true),
    BAZAR_VIDEO_LEAD_AF_POPUP_SIGNUP_BTN("BAZAR_VIDEO_LEAD_AF_POPUP_SIGNUP_BTN",false,false,true,true),
    BAZAR_VIDEO_LIKE_AF_POPUP("BAZAR_VIDEO_LIKE_AF_POPUP",false,false,true,true),
    BAZAR_VIDEO_LIKE_AF_POPUP_SIGNUP_BTN("BAZAR_VIDEO_LIKE_AF_POPUP_SIGNUP_BTN",false,false,true,true),
    AF_POPUP("AF_POPUP",false,false,true,true),
    AF_POPUP_SIGNUP_BTN("AF_POPUP_SIGNUP_BTN",false,false,true,true),
    WIDGET_CLICK_AF_POPUP("WIDGET_CLICK_AF_POPUP",false,false,true,true),
    WIDGET_CLICK_AF_POPUP_SIGNUP_BTN("WIDGET_CLICK_AF_POPUP_SIGNUP_BTN",false,false,true,true),
    //Bazar Lead Notification
    BUYER_FIRST_LEAD_NOTIF_READ("BUYER_FIRST_LEAD_NOTIF_READ",true,false,true,false),
    /**
     * The BUYER_ and SELLER_ lead notification constants each pass true,false,true,false.
     */
    BUYER_SECOND_LEAD_NOTIFICATION_YES("BUYER_SECOND_LEAD_NOTIFICATION_YES",true,false,true,false),
    BUYER_SECOND_LEAD_NOTIFICATION_NO("BUYER_SECOND_LEAD_NOTIFICATION_NO",true,false,true,false),
    BUYER_THIRD_LEAD_NOTIFICATION_YES("BUYER_THIRD_LEAD_NOTIFICATION_YES",true,false,true,false),
    BUYER_THIRD_LEAD_NOTIFICATION_NO("BUYER_THIRD_LEAD_NOTIFICATION_NO",true,false,true,false),
    SELLER_FIRST_LEAD_NOTIF_READ("SELLER_FIRST_LEAD_NOTIF_READ",true,false,true,false),
    SELLER_SECOND_LEAD_NOTIFICATION_YES("SELLER_SECOND_LEAD_NOTIFICATION_YES",true,false,true,false),
    SELLER_SECOND_LEAD_NOTIFICATION_NO("SELLER_SECOND_LEAD_NOTIFICATION_NO",true,false,true,false),
    SELLER_THIRD_LEAD_NOTIFICATION_YES("SELLER_THIRD_LEAD_NOTIFICATION_YES",true,false,true,false),
    SELLER_THIRD_LEAD_NOTIFICATION_NO("SELLER_THIRD_LEAD_NOTIFICATION_NO",true,false,true,false),


    /**
     * The semicolon closes the constant list; fields, the constructor and methods must come after
     * it. The constants above, in their written order, are what values() returns.
     */
    ;
    /**
     * The String constants from here on are static members, not enum constants, so values() and
     * fromValue never see them. Several of them hold the same text as one another or as an event
     * name.
     */
    public static final String SP_USER_NAME = "SP_USER_NAME";
    public static final String CITY_SELECTED = "CITY_SELECTED";
    public static final String LOC_NAME = "LOC_NAME";
    public static final String SUB_LOC_NAME = "SUB_LOC_NAME";
    public static final String LOCATION_NAME = "LOCATION_NAME";
    public static final String PRICE_ENTERED = "PRICE_ENTERED";
    public static final String RATING_SELECTED = "RATING_SELECTED";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String SELLER_ID = "SELLER_ID";
    public static final String SELLER_NAME = "SELLER_NAME";
    /**
     * CATEGORY holds the same text as MP_CATEGORY_LIST further down, so code that compares strings
     * cannot tell which of the two constants produced a value.
     */
    public static final String CATEGORY = "CATEGORY";
    /**
     * CATEGORY_ID, PARAM_FEED_CATEGORY_ID and DINING_PARAM_CATEGORY_ID all hold CATEGORY_ID, so
     * they are interchangeable as strings.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String AD_ID = "AD_ID";
    public static final String CATEGORY_POSITION = "CATEGORY_POSITION";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String LOCATION_POSITION = "LOCATION_POSITION";
    public static final String SERVICE_CATEGORY_NAME = "SERVICE_CATEGORY_NAME";
    public static final String BANNER_NAME = "BANNER_NAME";
    public static final String BANNER_LOCATION = "BANNER_LOCATION";
    public static final String CTA = "CTA";
    public static final String TEXT = "TEXT";
    public static final String TAB_NAME = "TAB_NAME";
    /**
     * WIDGET_ID, PARAM_FEED_WIDGET_ID and PARAM_LIKED all hold WIDGET_ID.
     */
    public static final String WIDGET_ID = "WIDGET_ID";
    public static final String VIDEO_AD_CHAT_USER_NAME = "VIDEO_AD_CHAT_USER_NAME";
    /**
     * BANNER_NUMBER and BANNER_NO hold distinct texts, so they are not interchangeable even though
     * the names are close.
     */
    public static final String BANNER_NUMBER = "BANNER_NUMBER";
    public static final String BANNER_NO = "BANNER_NO";
    public static final String BANNER_ID = "BANNER_ID";
    public static final String IS_VIDEO_UPLOADED = "IS_VIDEO_UPLOADED";
    public static final String LEAD_CHAT_USER_NAME = "LEAD_CHAT_USER_NAME";
    public static final String LEAD_CHAT_BANNER_URL = "LEAD_CHAT_BANNER_URL";
    public static final String LEAD_CHAT_USER_ID = "LEAD_CHAT_USER_ID";
    public static final String VIDEO_TITLE = "VIDEO_TITLE";
    public static final String BANNER_TITLE = "BANNER_TITLE";
    public static final String VIDEO_ADS_COUNT = "VIDEO_ADS_COUNT";
    public static final String MARKETPLACE_VIDEOAD_ID = "MARKETPLACE_VIDEOAD_ID";
    public static final String TEXT_TYPED = "TEXT_TYPED";
    /**
     * This text contains spaces rather than underscores, unlike the other keys in this block.
     */
    public static final String SEARCH_QUERY_STRING = "SEARCH QUERY STRING";
    /**
     * Holds MRKT_PLC_CSH_PNTS. No enum constant carries this text or has it as an identifier, so
     * fromValue(CASHPOINTS_WIDGET) returns null.
     */
    public static final String CASHPOINTS_WIDGET = "MRKT_PLC_CSH_PNTS";
    public static final String POST_ID = "POST_ID";
    public static final String SVF_VIDEO_ID = "SVF_VIDEO_ID";
    public static final String SVF_USER_ID = "SVF_USER_ID";
    /**
     * The held text is DATA; the ADB2C prefix of the identifier is not part of the string.
     */
    public static final String ADB2C_DATA = "DATA";

    /**
     * MP_PAGE is a key, and the three constants after it hold the values HOME, CATEGORY and
     * DETAIL. CATEGORY here repeats the text of the CATEGORY key above.
     */
    public static final String MP_PAGE = "MP_PAGE";
    public static final String MP_HOME_LIST = "HOME";
    public static final String MP_CATEGORY_LIST = "CATEGORY";
    public static final String MP_AD_DETAIL = "DETAIL";
    public static final String PARAM_WIDGET_NAME = "WIDGET_NAME";
    public static final String PREVIOUS_SCREEN_NAME = "PREVIOUS_SCREEN_NAME";
    public static final String PARENT_NAME_ID = "PARENT_NAME_ID";
    public static final String MENU_TAB = "MENU_TAB";
    public static final String RAMZAN_CAL_DAY_PARAM = "DAY_CLICKED";
    /**
     * These keys use mixed or lower case text such as Phone, user_country and SP_UserID, unlike
     * the upper-case keys elsewhere. String equality in Java is case-sensitive, so the case must
     * be kept as written.
     */
    public static final String KEY_GET_SOCIAL_PHONE = "Phone";
    public static final String KEY_GET_SOCIAL_NAME = "Name";
    public static final String KEY_GET_SOCIAL_EMAIL = "Email";
    public static final String KEY_GET_SOCIAL_GENDER = "Gender";
    public static final String KEY_GET_SOCIAL_AGE = "Age";
    public static final String KEY_GET_SOCIAL_USER_COUNTRY = "user_country";
    public static final String KEY_GET_SOCIAL_SP_USER_ID = "SP_UserID";
    public static final String KEY_GET_SOCIAL_SP_USER_NAME = "SP_UserName";
    public static final String KEY_GET_SOCIAL_CASH_POINTS = "CashPoints";
    public static final String KEY_GET_SOCIAL_IS_SUB_EARN_CP = "IsSubEarnCP";
    public static final String KEY_GET_SOCIAL_IS_ANDROID = "isAndroid";
    /**
     * VALUE_RST_CLICKED_FEED holds FEED, the same text TAB_FEED sends; VALUE_RST_CLICKED_SEARCH
     * holds SEARCH.
     */
    public static final String VALUE_RST_CLICKED_FEED = "FEED";
    public static final String VALUE_WIDGET_TYPE = "WIDGET";
    public static final String VALUE_NEWS_TYPE = "NEWS";
    public static final String PARAM_NEWS_NAME = "NEWS_NAME";
    public static final String VALUE_RST_CLICKED_SEARCH = "SEARCH";
    /**
     * A pair of values, ON and OFF, rather than keys.
     */
    public static final String VALUE_PRAYER_SAVE_ALL_ON = "ON";
    public static final String VALUE_PRAYER_SAVE_ALL_OFF = "OFF";
    /**
     * PARAM_SALAMPLAY_ID and PARAM_WIDGET_ID both hold ID, so they produce the same string.
     */
    public static final String PARAM_SALAMPLAY_ID = "ID";
    public static final String PARAM_WIDGET_ID = "ID";
    public static final String PARAM_FEED_WIDGET_ID = "WIDGET_ID";
    public static final String PARAM_REDEEM_ID = "REDEEM_ID";
    /**
     * The parent and grandparent keys hold PARENT_ID and GRAND_PARENT_ID, and PARAM_FEED_WIDGET_ID
     * above holds WIDGET_ID, so the three are distinct strings.
     */
    public static final String PARAM_WIDGET_PARENT_ID = "PARENT_ID";
    public static final String PARAM_WIDGET_GRAND_PARENT_ID = "GRAND_PARENT_ID";
    public static final String PARAM_VIDEO_TIME_LOG = "VIDEO_TIME_LOG";
    /**
     * The chat parameter keys hold short texts without the PARAM_CHAT_ prefix, for example
     * RECEIVER_ID and STANZA_ID.
     */
    public static final String PARAM_CHAT_MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String PARAM_CHAT_RECEIVER_ID = "RECEIVER_ID";
    public static final String PARAM_CHAT_SENDER_ID = "SENDER_ID";
    public static final String PARAM_CHAT_STANZA_ID = "STANZA_ID";
    public static final String PARAM_FEED_CATEGORY_ID = "CATEGORY_ID";
    public static final String PARAM_FEED_PROFILE_ID = "PROFILE_ID";
    public static final String PARAM_FEED_POST_ID = "POST_ID";
    public static final String PARAM_FEED_FILTER_SELECTED = "SELECTION";
    /**
     * PARAM_LIKED holds WIDGET_ID, not LIKED; LIKED is the text of PARAM_COMMENT_LIKED on the next
     * line.
     */
    public static final String PARAM_LIKED = "WIDGET_ID";
    public static final String PARAM_COMMENT_LIKED = "LIKED";

    /**
     * The texts in this group are dot-separated rather than underscore-separated, and the first
     * three share the SP.GS. prefix.
     */
    public static final String SP_GET_SOCIAL_TIME_STAMP_UNKNOWN_HOST = "SP.GS.UNKNOWN.HOST";
    public static final String SP_GET_SOCIAL_TIME_STAMP_IO_EXCEPTION = "SP.GS.IO.EXCEPTION";
    public static final String SP_GET_SOCIAL_TIME_STAMP_NOT_UPDATED = "SP.GS.TIME_STAMP_FAIL";
    public static final String SP_VERIFY_OTP_FAILURE = "SP.VERIFY_OTP.FAILURE";
    public static final String SP_LOGIN_FAILURE = "SP.LOGIN.FAILURE";
    public static final String SP_REGISTER_FAILURE = "SP.REGISTER.FAILURE";

    /**
     * Every text in this group starts with SP.TRIVIA. The text itself is what gets compared, not
     * the identifier: SP_TRIVIA_SIGNALR_PLAYER_CHAT_FAILED holds SEND.CHAT.FAILED, for instance.
     */
    public static final String SP_TRIVIA_STREAM_TYPE = "SP.TRIVIA.STREAM.TYPE";
    public static final String SP_TRIVIA_SHOW_API_FAILURE = "SP.TRIVIA.SHOW.API.FAILURE";
    public static final String SP_TRIVIA_BANK_API_FAILURE = "SP.TRIVIA.BANK.API.FAILURE";
    public static final String SP_TRIVIA_SUGGEST_API_FAILURE = "SP.TRIVIA.SUGGEST.API.FAILURE";
    public static final String SP_TRIVIA_LEADER_BOARD_API_FAILURE = "SP.TRIVIA.LEADER.BOARD.API.FAILURE";
    public static final String SP_TRIVIA_REFERRAL_API_FAILURE = "SP.TRIVIA.REFERRAL.API.FAILURE";
    public static final String SP_TRIVIA_CASHOUT_API_FAILURE = "SP.TRIVIA.CASHOUT.API.FAILURE";
    public static final String SP_TRIVIA_PLAYER_API_FAILURE = "SP.TRIVIA.PLAYER.API.FAILURE";
    public static final String SP_TRIVIA_RX_EXCEPTION = "SP.TRIVIA.RX.EXCEPTION";
    public static final String SP_TRIVIA_SIGNALR_CONNECTION_FAILED = "SP.TRIVIA.SIGNALR.CONNECTION.FAILED";
    public static final String SP_TRIVIA_SIGNALR_CLOSED = "SP.TRIVIA.SIGNALR.CLOSED";
    public static final String SP_TRIVIA_SIGNALR_URL_NOT_FOUND = "SP.TRIVIA.SIGNALR.URL.NOT.FOUND";
    public static final String SP_TRIVIA_SIGNALR_SEND_LIFE_FAILED = "SP.TRIVIA.SIGNALR.SEND.LIFE.FAILED";
    public static final String SP_TRIVIA_SIGNALR_SEND_ANSWER_FAILED = "SP.TRIVIA.SIGNALR.SEND.ANSWER.FAILED";
    public static final String SP_TRIVIA_SIGNALR_PLAYER_LOGIN_FAILED = "SP.TRIVIA.SIGNALR.PLAYER.LOGIN.FAILED";
    public static final String SP_TRIVIA_SIGNALR_PLAYER_CHAT_FAILED = "SP.TRIVIA.SIGNALR.SEND.CHAT.FAILED";
    public static final String SP_TRIVIA_SIGNALR_RECEIVE_QUESTION = "SP.TRIVIA.SIGNALR.RECEIVE.QUESTION";
    public static final String SP_TRIVIA_SIGNALR_RECEIVE_WINNERS = "SP.TRIVIA.SIGNALR.RECEIVE.WINNERS";
    public static final String SP_TRIVIA_SIGNALR_LIFE_ACKNOWLEDGE = "SP.TRIVIA.SIGNALR.LIFE.ACKNOWLEDGE";
    public static final String SP_TRIVIA_SIGNALR_ANSWER_ACKNOWLEDGE = "SP.TRIVIA.SIGNALR.ANSWER.ACKNOWLEDGE";
    public static final String SP_TRIVIA_SIGNALR_RECEIVE_CORRECT = "SP.TRIVIA.SIGNALR.RECEIVE.CORRECT";

    /**
     * Each TR_ key holds exactly its own identifier as text.
     */
    public static final String TR_ANSWER_CORRECT = "TR_ANSWER_CORRECT";
    public static final String TR_CLOSED_EXCEPTION = "TR_CLOSED_EXCEPTION";
    public static final String TR_GAME_ID = "TR_GAME_ID";
    public static final String TR_PLAYER_ID = "TR_PLAYER_ID";
    public static final String TR_PREV_BALANCE = "TR_PREV_BALANCE";
    public static final String TR_QUESTION_ID = "TR_QUESTION_ID";
    public static final String TR_QUESTION_NO = "TR_QUESTION_NO";
    public static final String TR_SELECTED_OPTION = "TR_SELECTED_OPTION";
    public static final String TR_WINNER_AMOUNT = "TR_WINNER_AMOUNT";

    /**
     * These identifiers differ from their texts, which are NOTIFICATION_ID, QUIZ_ID and INVITE_ID.
     */
    public static final String NOTIFY_CLICKED_PARAM_ID = "NOTIFICATION_ID";
    public static final String QUIZ_SUBMIT_PARAM_ID = "QUIZ_ID";
    public static final String INVITE_USER_PARAM_ID = "INVITE_ID";
    /**
     * The DEFAULT_PRM_ keys hold USER_ID and USER_LOCATION.
     */
    public static final String DEFAULT_PRM_USER_ID = "USER_ID";
    public static final String DEFAULT_PRM_USER_LOCATION = "USER_LOCATION";
    public static final String DINING_PARAM_CATEGORY_ID = "CATEGORY_ID";

    /**
     * LEAD_USER_ID holds USERID without an underscore, so it differs from the USER_ID held by
     * DEFAULT_PRM_USER_ID.
     */
    public static final String LEAD_ID = "LEAD_ID";
    public static final String LEAD_NOTIFICATION_ID = "LEAD_NOTIFICATION_ID";
    public static final String LEAD_USER_ID = "USERID";

    /**
     * DISCOVER_HASHTAG_NO and DISCOVER_HASHTAG_NAME drop the DISCOVER_ prefix in their texts,
     * while the two category keys keep it.
     */
    public static final String DISCOVER_CATEGORY_NO = "DISCOVER_CATEGORY_NO";
    public static final String DISCOVER_CATEGORY_ID = "DISCOVER_CATEGORY_ID";
    public static final String DISCOVER_HASHTAG_NO = "HASHTAG_NO";
    public static final String DISCOVER_CATEGORY_NAME = "DISCOVER_CATEGORY_NAME";
    public static final String DISCOVER_HASHTAG_NAME = "HASHTAG_NAME";

    // Event name sent to the trackers, and which analytics backends receive it
    public String eventName;
    /**
     * The flags are declared in a different order from the constructor's parameters, which take
     * logFirebase second and logGetSocial third. For example,
     * BAZAR_SEARCH_RESULTS_CLICK(false,true,true,true) ends with logFirebase false and
     * logGetSocial true. These fields are public and not final, so any code can reassign them.
     * Each constant is a single shared instance, so such a change is seen wherever the constant is
     * used.
     */
    public boolean logGetSocial;
    public boolean logFirebase;
    public boolean logAppCenter;
    public boolean logAdjust;

    /**
     * Runs once per constant when the enum class is initialised, and copies its arguments into the
     * fields by name without any checks. The name must not be null, because fromValue calls
     * eventName.equals on every constant; each constant above passes a literal.
     */
    TrackingEventsKey(String name,boolean isLogFirebase,boolean isLogGetSocial,boolean isLogAppCenter,boolean isLogAdjust){
        this.eventName = name;
        this.logFirebase = isLogFirebase;
        this.logGetSocial = isLogGetSocial;
        this.logAppCenter = isLogAppCenter;
        this.logAdjust = isLogAdjust;
    }

    /**
     * The constant for an event named by text, as many screens pass it: the first constant whose
     * sent name is value, else the constant named value, else null.
     */
    public static TrackingEventsKey fromValue(String value) {
        // The first pass compares the requested text with each constant's sent name, in
        // declaration order. values() returns a new copy of the constant array on every call, so
        // each lookup allocates up to two arrays and scans linearly.
        for (TrackingEventsKey key : values()) {
            // eventName is the receiver of equals, so a null value compares false instead of
            // throwing. With null input, both loops fall through and the method returns null.
            if (key.eventName.equals(value)) {
                // Returning at the first match is what lets declaration order decide among
                // constants that share a sent name; for CHAT, TAB_CHAT wins over
                // USER_DETAIL_CHAT_CLICKED.
                return key;
            }
        }
        // The second pass runs only when no sent name matched. It compares against the identifier
        // from name(), so texts such as LOGIN or SPLSH_PGE, which no constant sends, still
        // resolve.
        for (TrackingEventsKey key : values()) {
            // Unlike valueOf, this comparison does not throw on unknown or null text; the text
            // simply fails to match.
            if (key.name().equals(value)) {
                return key;
            }
        }
        // Null means neither pass matched, and no default constant is given, so callers must
        // handle it. Differences in case, extra spaces, or a String constant from this type such
        // as CTA all end here.
        return null;
    }


}
