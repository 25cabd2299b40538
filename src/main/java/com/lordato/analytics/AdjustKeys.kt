/*
 * Defines a fixed set of analytics event constants, each holding a short opaque token string
 * exposed as value. The constants are grouped loosely by name prefix, with related click, screen
 * and popup events placed side by side. Nothing here maps a token back to its constant. Kotlin's
 * valueOf matches the constant name, not value, so a lookup by token has to scan entries.
 */
package com.lordato.analytics

/**
 * Reordering constants changes ordinal and enum comparison order, but each constant keeps its own
 * value string.
 */
enum class AdjustKeys(val value:String) {
    /**
     * Events under the BAZAR prefix for category, search, swipe, video and follow actions, plus
     * the try-on button.
     */
    BAZAR("462tlo"),
    BAZAR_BANNER("yhc6kn"),
    BAZAR_CATEGORY("n98a9e"),
    BAZAR_CATEGORY_VIEWALL_BTN("9h1g1q"),
    BAZAR_CATEGORY_SCRN("29rwr3"),
    BAZAR_CATEGORY_SCRN_CAT_SELECT("fqg6lp"),
    BAZAR_CATEGORY_DETAIL_PAGE("j26hym"),
    BAZAR_SEARCH_BTN("3z6qq8"),
    BAZAR_SEARCH_TEXT_SEARCHED("yb27io"),
    BAZAR_SEARCH_TEXT_SEARCHED_SCRN("kcd8xy"),
    BAZAR_SWIPE_UP("40bazy"),
    BAZAR_VIDEO_CLICK("j49io0"),
    BAZAR_VIDEO_LIKED("dsxvdp"),
    BAZAR_VIDEO_COMMENTED("rcuuld"),
    BAZAR_VIDEO_SHARED("v1ozr4"),
    BAZAR_VIDEO_LEAD("1zn9w1"),
    BAZAR_FOLLOWED("k7f8id"),
    BAZAR_CATEGORY_SEARCH_BTN("o30oso"),
    BAZAR_VIDEO_COMPLETED("523hnc"),
    BAZAR_TRY_ON_BTN("r6q0p7"),

    /**
     * Feed events; FEED_SHARD is spelled as it stands, and renaming it changes what name and
     * valueOf use.
     */
    FEED_LIKED("wvmay2"),
    FEED_COMMENTED("k8u4vm"),
    SVF_FEED_SCRN_POST_COMPLETED("tetefb"),
    FEED_SHARD("gv3tfw"),

    SVF_VID_SWIPE_UP("ru4bf0"),
    SVF_VIDEO_WATCH("jyxqnd"),

    SVF_FEED_SCRN_SEARCH_VIDEOS("6km9bh"),

    /**
     * Discover events, with click constants paired with detail-screen constants for hashtags and
     * categories.
     */
    SVF_DISCOVER_SCREEN("bvho42"),
    SVF_DISCOVER_BANNER_CLICK("6bgj7j"),
    SVF_DISCOVER_TRENDING_HASHTAG_CLICK("vrnnz2"),
    SVF_DISCOVER_TRENDING_HASHTAG_DETAIL_SCREEN("r4q338"),
    SVF_DISCOVER_CATEGORY_CLICK("xn5h68"),
    SVF_DISCOVER_CATEGORY_DETAIL_SCREEN("d1cf8d"),

    TRIVIA_HOME_SCRN("84z7of"),
    TRIVIA_WATCH_LIVE_BTN("jmj10t"),
    TRIVIA_WATCH_LIVE_SCRN("suf656"),
    TRIVIA_GET_MORE_LIVES_BTN("t7wiom"),
    TRIVIA_REF_CODE_BTN("rf4ogu"),

    DYN_WIDGET("nym0sd"),

    /**
     * Start, sign-up, sign-in and onboarding events; the two chat constants at the end sit here
     * although their prefixes differ.
     */
    LETS_GET_STARTED_BTN("jg0wm3"),
    SUCCESSFUL_SIGNUP_ALL("le2hij"),
    SUCCESSFUL_SIGNIN_ALL("25d070"),
    SUCCESS_REGISTRATION_GOOGLE("30zj8o"),
    SUCCESS_REGISTRATION_FACEBOOK("vqt2kp"),
    ONBOARDING_SCREEN_1("vxjp80"),
    ONBOARDING_SCREEN_2("yg8tsw"),
    ONBOARDING_SCREEN_3("ae4lk2"),
    ONBOARDING_SCREEN_1_SKIP_BTN("z1yba4"),
    ONBOARDING_SCREEN_2_SKIP_BTN("wj2fxr"),
    ONBOARDING_SCREEN_3_SKIP_BTN("nntau6"),
    BAZAR_VIDEO_LEAD_CHAT_SUBMITTED("6k8blq"),
    USER_PROFILE_CHAT_BUTTON("6u47d6"),

    /**
     * Leads tab events, from the tab button through actions on its screen.
     */
    MENU_TAB_LEADS_BTN("3bp9p9"),
    MENU_TAB_LEADS_SCRN("2j6c1e"),
    MENU_TAB_LEADS_SCRN_CHAT_BTN("e47lvs"),
    MENU_TAB_LEADS_SCRN_PROFILE_CLICK("gvnj5v"),
    MENU_TAB_LEADS_SCRN_EXPLORE_BTN("t3rouf"),

    BAZAR_AD_DETAIL_SCRN("bjydmh"),
    BAZAR_CREATE_AD_SCRN("gd45tc"),

    /**
     * Location and rating events, then the AF_POPUP family, where each popup constant has a
     * matching _SIGNUP_BTN constant.
     */
    BAZAR_VID_LOC_CLICK("fof3fn"),
    BAZAR_VID_RATING_CLICK("33q4g8"),
    LOCATION_DETAIL_PAGE("1vrogf"),
    RATING_DETAIL_PAGE("tpemja"),
    VID_DETAIL_LOC_CLICK("td7xq8"),
    VID_DETAIL_RATING_CLICK("1o6pwd"),
    RATING_DETAIL_PAGE_PROFILE_CLICK("3br18g"),
    LOCATION_DETAIL_PAGE_VID_CLICK("oaf9yr"),
    BAZAR_VIDEO_LEAD_CHAT("2waqbw"),
    BAZAR_VIDEO_LEAD_AF_POPUP("dhq4bw"),
    BAZAR_VIDEO_LEAD_AF_POPUP_SIGNUP_BTN("hmxhgj"),
    BAZAR_VIDEO_LIKE_AF_POPUP("mcxxgs"),
    BAZAR_VIDEO_LIKE_AF_POPUP_SIGNUP_BTN("w054jd"),
    AF_POPUP("y6ljp2"),
    AF_POPUP_SIGNUP_BTN("cn3sfl"),
    WIDGET_CLICK_AF_POPUP("tbwm9c"),
    WIDGET_CLICK_AF_POPUP_SIGNUP_BTN("r8mfmn"),

    /**
     * Search and filter events; the two price sorts and the three OTHER toggles each come as
     * SELECT and UNSELECT pairs, while rating, price entry, location, apply and reset have one
     * constant each.
     */
    BAZAR_SEARCH_RESULTS_CLICK("svjfsc"),
    BAZAR_SEARCHED_PAGE_DETAIL("20gz7t"),
    BAZAR_SEARCH_APPLY_BTN_CLICK("it06jm"),
    BAZAR_SEARCH_CLEAR_ALL_BTN_CLICK("ss96h1"),
    BAZAR_SEARCH_BACK_BTN_CLICK("1ksnzm"),
    BAZAR_FILTER_CLICK("rr6tl0"),
    BAZAR_FILTER_PAGE("98bzl2"),
    BAZAR_FILTER_LOW_PRICE_SORT_SELECT("qziom4"),
    BAZAR_FILTER_LOW_PRICE_SORT_UNSELECT("22x3zx"),
    BAZAR_FILTER_HIGH_PRICE_SORT_SELECT("8g6s4t"),
    BAZAR_FILTER_HIGH_PRICE_SORT_UNSELECT("j4aqpp"),
    BAZAR_FILTER_RATING_SELECT("xcdvpz"),
    BAZAR_FILTER_MIN_PRICE_ADDED("o2iztb"),
    BAZAR_FILTER_MAX_PRICE_ADDED("dv0faa"),
    BAZAR_FILTER_OTHER_VERIFIED_SELECT("8xp8nf"),
    BAZAR_FILTER_OTHER_VERIFIED_UNSELECT("2vj3v3"),
    BAZAR_FILTER_OTHER_FEATURED_SELECT("22w81b"),
    BAZAR_FILTER_OTHER_FEATURED_UNSELECT("o4lkd0"),
    BAZAR_FILTER_OTHER_DISCOUNT_SELECT("7fort5"),
    BAZAR_FILTER_OTHER_DISCOUNT_UNSELECT("t5cfw7"),
    BAZAR_FILTER_LOC_CLICK("fmv9ae"),
    BAZAR_FILTER_APPLY_CLICK("8hm624"),
    BAZAR_FILTER_RESET_CLICK("1je1b8"),
    BAZAR_FILTERED_PAGE("1u6onu"),
    BAZAR_FILTERED_PAGE_BACK_BTN_CLICK("pig3s9"),


    /**
     * Location drill-down events, from the location click through city and sub-location pages; a
     * constant added after the last one needs a comma before it.
     */
    BAZAR_LOC_CLICK("3gxghg"),
    BAZAR_LOC_CITY_PAGE("n3cbrj"),
    BAZAR_LOC_CITY_CLICK("9qt2yt"),
    BAZAR_LOC_CITY_SUB_LOC_CLICK("ilenvi"),
    BAZAR_SUB_LOC_DETAIL_PAGE("r9a7ky")
}
