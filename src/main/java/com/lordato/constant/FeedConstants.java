/*
 * Holds string tags and filter values for feeds, all matched as case-sensitive strings.
 */
package com.lordato.constant;

public class FeedConstants {
    /**
     * This is the string "1", not the int 1, so it only equals another String.
     */
    public static final String ENDORSEMENT_CLICK_TYPE = "1";
    public static final String ADD_PLACE_TYPE = "ADD_PLACE_TYPE";

    public static final String SEARCH_PLACE_TYPE = "SEARCH_PLACE_TYPE";
    public static final String SEARCH_INTENT = "SEARCH_INTENT";

    public static final String AUDIENCE_FILTER_FEED = "AUDIENCE_FILTER_FEED";
    /**
     * The values mix case ("my", "All", "Trusted", "FRIENDS"), so "ALL" does not equal
     * AUDIENCE_FILTER_ALL.
     */
    public static final String AUDIENCE_FILTER_USER_FEEDS = "my";
    public static final String AUDIENCE_FILTER_ALL = "All";
    public static final String AUDIENCE_FILTER_TRUSTED = "Trusted";
    public static final String AUDIENCE_FILTER_FRIENDS = "FRIENDS";
}
