/*
 * String constants that serve as keys for user, search, sound, category, hashtag, paging, discover
 * and request-type values. Each key is a fixed literal, so code that writes a value and code that
 * reads it must use the same constant for the lookup to match.
 */
package com.dradetra.musictok;

public class Constants {
    public static final String USERID = "UserId";
    public static final String SEARCH_TYPE = "search type";
    public static final String SEARCH_QUERY = "search query";

    public static final String SOUND_ID = "soundID";
    public static final String CATEGORY_ID = "categoryID";
    public static final String CATEGORY_NAME = "categoryName";
    /**
     * Unlike most keys here, this literal contains a space. Keep the text exactly as it is,
     * because changing any literal breaks matching with code that still uses the old text.
     */
    public static final String HASHTAG_ID = "hashtag id";
    public static final String HASHTAG_NAME = "hashtagName";
    public static final String PAGE_NO = "page_no";

    public static final String DISCOVER_TYPE = "discoverType";
    public static final String DISCOVER_CATEGORY = "discoverCategory";
    public static final String DISCOVER_HASHTAG = "discoverHashtag";
    public static final String DISCOVER_SELECTED_POSITION = "discoverSelectedPosition";
    public static final String REQUEST_TYPE = "RequestType";
}
