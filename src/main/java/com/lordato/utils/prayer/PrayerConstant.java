package com.lordato.utils.prayer;

/**
 * Integer option codes for prayer time calculation. Values are unique only within a group, since
 * groups reuse 0 and 1, so a value means something only alongside its setting.
 */
public class PrayerConstant {
	  /** Asr method to use **/
    public static final int JURISTIC_SHAFII = 0; // Also used for Maliki, Hanbali
    public static final int JURISTIC_HANAFI = 1;

    /** Time format to use **/
    public static final int TIME_12 = 0;
    public static final int TIME_24 = 1;
    public static final int TIME_12_NAN = 2;
    public static final int TIME_FLOATING = 3;

    /** Calculating methods possible values **/
    public static final int CAL_JAFARI = 0; // Ithna Ashari
    public static final int CAL_KARACHI = 1; // University of Islamic Sciences, Karachi
    public static final int CAL_ISNA = 2; // Islamic Society of North America (also used for Canada)
    public static final int CAL_MWL = 3; // Muslim World League
    public static final int CAL_MAKKAH = 4; // Umm al-Qura, Makkah
    public static final int CAL_EGYPT = 5; // Egyptian General Authority of Survey
    public static final int CAL_TEHRAN = 6; // Institute of Geophysics, University of Tehran
    public static final int CAL_CUSTOM = 7; // Custom Setting

    /** Adjusting method when adjusting times **/
    public static final int ONE_SEVENTH = 1; // Base on 1/7 of the night
    public static final int MIDDLE_OF_NIGHT = 2; // Midnight (Time between sunset and sunrise)

    /** Adjusting method for higher latitudes **/
    public static final int ANGLE_BASE = 0;
    public static final int ANGLE_NONE = 3;
}
