/*
 * Defines five fixed tab keys, 0 through 4, plus five matching writable tab ids.
 */
package com.lordato.constant;

/**
 * Stores constant related to Main Tabs
 */

public class TabConstants {

    public static final int FEED_TAB_KEY = 0;
    public static final int SALAM_PLAY_TAB_KEY = 1;
    public static final int DINING_PLACE_TAB_KEY = 2;
    public static final int SPIRITUALITY_TAB_KEY = 3;
    public static final int SERVICE_TAB_KEY = 4;

    /**
     * These are non-final statics that start at -1, so any assignment is seen by all code that
     * reads these fields.
     */
    public static int feedTabId = -1;
    public static int salamPlayTabId = -1;
    public static int diningPlaceTabId = -1;
    public static int spiritualityTabId = -1;
    public static int serviceTabId = -1;

}
