/*
 * Holds fixed names for cached entries, plus a built-in tab layout as a JSON string. The layout
 * lists five tabs, each with Id, TabKey, Name, SortOrder, WidgetId and WidgetTab fields.
 */
package com.lordato.constant;

public class CacheConstants {

    //Use for save data
    public static final String ATTRIBUTION_CACHE_KEY = "ATTRIBUTION_CACHE_KEY";
    public static final String TAB_SETTINGS_CACHE = "TAB_SETTINGS_CACHE";
    public static final String TRIVIA_CACHE_KEY = "TRIVIA_CACHE_KEY";
    public static final String VIDEO_FEEDS_CACHE_KEY = "VIDEO_FEEDS_CACHE_KEY";
    public static final String FEATURED_FOLLOWING_USER_CACHE_KEY = "FEATURED_FOLLOWING_USER_CACHE_KEY";
    /**
     * The stored string ends in a 2 that the field name lacks, so code must use this constant and
     * not build the key from the field's name.
     */
    public static final String POST_LIMIT_CREATION_CACHE = "POST_LIMIT_CREATION_CACHE2";

    public static final String CREATION_POST_CACHE = "CREATION_POST_CACHE";
    public static final String CATEGORY_FILTER_STATE_SAVE = "CATEGORY_FILTER_STATE_SAVE";
    public static final String RES_FILTER_STATE_SAVE = "RES_FILTER_STATE_SAVE";
    public static final String RESTAURANT_FILTER_CACHE_KEY = "RESTAURANT_FILTER_CACHE_KEY";
    /**
     * Unlike the keys around it, this value does not repeat its field name, so the field name
     * cannot be used to find the key.
     */
    public static final String FULL_OPTION_DYNAMIC_TABS = "z";


    /**
     * Entertainment and Chat both have SortOrder 3, so sorting by that field alone leaves the
     * order of those two to how the sort handles ties.
     */
    public static final String DEFAULT_TABS_SETTINGS = "[{\"Id\":17,\"TabKey\":6,\"Name\":\"Short Videos\",\"TabIconUrl\":null,\"SortOrder\":1,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":1},{\"Id\":22,\"TabKey\":9,\"Name\":\"Discover\",\"TabIconUrl\":\"\",\"SortOrder\":2,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":null},{\"Id\":18,\"TabKey\":7,\"Name\":\"Entertainment\",\"TabIconUrl\":\"\",\"SortOrder\":3,\"WidgetId\":290,\"TabMeta\":null,\"WidgetTab\":4},{\"Id\":6,\"TabKey\":5,\"Name\":\"Chat\",\"TabIconUrl\":\"\",\"SortOrder\":3,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":1},{\"Id\":5,\"TabKey\":4,\"Name\":\"Menu\",\"TabIconUrl\":\"\",\"SortOrder\":5,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":1}]";
}
