/*
 * Holds the string names of chat analytics events as constants.
 */
package com.zalvevio.analytics;

public class ChatAnalyticsEvent
{
    public static final String CHT_DETAIL = "CHT_DETAIL";
    public static final String CHT_CONTACTS = "CHT_CONTACTS";
    /**
     * The value ends in _BTN, not _BUTTON as in the constant's name.
     */
    public static final String CHT_HISTRY_TOP_BUTTON = "CHT_HISTRY_TOP_BTN";
    public static final String CHT_HISTRY_BOTTOM_TAB = "CHT_HISTRY_BOTTOM_TAB";
}
