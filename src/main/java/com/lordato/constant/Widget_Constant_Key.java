/*
 * Assigns integer keys to widgets and two feed view types, plus the names of four visual options.
 * The widget keys are distinct but declared out of numeric order, so finding a free value means
 * scanning every widget key, not just the last line.
 */
package com.lordato.constant;

public class Widget_Constant_Key {

    /**
     * No widget key is 0. SEHAR_IFTAR_KEY is 1, the same number as WIDGET_FEED_VIEW_TYPE, so
     * widget keys and view types form separate sets that must not be compared with each other.
     */
    public static final int RAMDAN_KEY = 2;
    public static final int SEHAR_IFTAR_KEY = 1;
    public static final int UPCOMING_PRAYER = 3;

    public static final int QUIZ_KEY = 7;
    public static final int RESTAURANTS_KEY = 8;
    public static final int ABOUT_RAMZAN_KEY = 12;
    public static final int GREETINGS_KEY = 14;
    public static final int READ_lISTEN_KEY = 15;
    public static final int FOOD_TIPS_KEY = 16;
    public static final int QIBLA_DIRECTIONS_KEY = 17;
    public static final int ZAKAT_CALCULATOR_KEY = 18;
    public static final int MOQUE_LOCATOR_KEY = 19;
    public static final int DUA_KEY = 20;
    public static final int ISLAMIC_CALENDER_KEY = 11;
    public static final int ENDORSEMENTS_KEY = 10;
    public static final int WALLPAPERS_KEY = 13;
    public static final int FRIENDS_KEY = 34;
    public static final int JEETO_TRIVIA_KEY = 41;
    public static final int LEAD_KEY = 42;

    public static final int DYNAMIC_WIDGET_LEVEL_KEY = 22;

    /**
     * These are case-sensitive option names, such as "ShowTopBar", matched only by the exact
     * string.
     */
    public static final String VISUAL_LANDSCAPE = "Landscape";
    public static final String VISUAL_SHOW_BOTTOMBAR = "ShowBottomBar";
    public static final String VISUAL_SHOW_TOP_BAR = "ShowTopBar";
    public static final String VISUAL_SHOW_URL = "ShowUrl";

    public static final int QURAN_KEY = 25;
    public static final int CASHPOINTS_KEY = 26;
    public static final int BOOKS_KEY = 27;
    public static final int RECEIPTS_KEY = 29;
    public static final int RAMADHAN_CALENDAR_KEY = 28;
    public static final int HALAL_SCANNER_KEY = 30;
    public static final int SALAM_TICKETS_KEY = 32;
    public static final int SALAMPLAY_FEATURE_USER_KEY = 33;

    //Feed views
    public static final int WIDGET_LIST_VIEW_TYPE = 0;
    public static final int WIDGET_FEED_VIEW_TYPE = 1;

    /**
     * The keys 36, 37 and 38 continue after FRIENDS_KEY (34); CHAT_KEY (45) follows LEAD_KEY (42).
     */
    public static final int MADANI_QURAN_KEY = 36;
    public static final int SALAM_EVETNS_KEY = 37;
    public static final int SALAMPLAY_KEY = 38;

    public static final int CHAT_KEY = 45;
}
