/*
 * Defines fixed tab type keys numbered 0 to 12, plus mutable tab ids that start at -1.
 */
package com.lordato.constant

object TabConstants {
    const val FEED_TAB_KEY = 0
    const val SALAM_PLAY_TAB_KEY = 1
    const val DINING_PLACE_TAB_KEY = 2
    const val SPIRITUALITY_TAB_KEY = 3
    const val SERVICE_TAB_KEY = 4
    const val CHAT_TAB_KEY = 5
    const val SVF_TAB_KEY = 6
    const val DYNAMIC_TAB_KEY = 7  // 5 widget tab
    const val FULL_OPTION_DYNAMIC_TAB_KEY = 8 //All widget tab
    const val SVF_DISCOVER_TAB_KEY = 9
    const val TRIVIA_TAB_KEY = 10
    const val BAZAAR_TAB_KEY = 11
    const val MARKETPLACE_TAB_KEY = 12

    @JvmField var serviceTabId = -1
    @JvmField var feedTabId = -1
    @JvmField var chatTabId = -1
    @JvmField var salamPlayTabId = -1
    @JvmField var spiritualityTabId = -1
    @JvmField var diningPlaceTabId = -1
    @JvmField var svfTabId = -1
    @JvmField var triviaTabId = -1
    @JvmField var discoverTabId = -1
    @JvmField var dynamicWidgetTabId = -1
    @JvmField var mpBazarTabId = -1
}
