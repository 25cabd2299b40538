/*
 * Turns the cached tab settings into two parallel lists, navigation items and the fragments shown
 * for them, so entry i of one belongs with entry i of the other. createBottomTabs fills both
 * lists, records each tab's position in the settings into TabConstants, and notes the icon URL of
 * dynamic tabs that have no bundled icon. All state lives in this object and is shared across the
 * process. A rebuild therefore needs clearData first and then createBottomTabs, because
 * createBottomTabs does nothing while any navigation items remain.
 */
package com.lordato.handlers

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.zalvevio.messenger.chat.ChatsFragment
import com.dradetra.musictok.Discover.DiscoverFragment
import com.dradetra.musictok.Home.Home_F
import com.lordato.application.EndorsementApplication
import com.lordato.constant.TabConstants
import com.lordato.fragment.bottomtab.DynamicTabFragment
import com.lordato.fragment.bottomtab.FeedsTabFragment
import com.lordato.fragment.bottomtab.FullOptionDynamicTabFragment
import com.lordato.fragment.bottomtab.MarketPlaceTabFragment
import com.lordato.fragment.bottomtab.MpBazarTabFragment
import com.lordato.fragment.bottomtab.SpiritualityTabFragment
import com.lordato.fragment.bottomtab.VideoTabFragment
import com.lordato.model.BottomTabModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.cyderex.fragment.TriviaTabFragment

import java.util.ArrayList
import java.util.HashMap

object BottomTabHandler {

    /**
     * Set to true when a chat tab is built; only clearData sets it back to false.
     */
    var isChatTab: Boolean = false
    var isTriviaTab: Boolean = false
    /**
     * Settings as last read, once at first use and again at each build.
     */
    var arrayList: ArrayList<BottomTabModel>
        private set
    val bottomNavigationItems: ArrayList<AHBottomNavigationItem>
    val fragments: ArrayList<Fragment>
    lateinit var iconDownloadListener: IconDownloadListener
    /**
     * Holds whichever icon a branch loaded last, and each branch passes it straight into its own
     * navigation item.
     */
    var drawable: Drawable? = null
    /**
     * Settings positions of every dynamic tab, in list order, whereas
     * TabConstants.dynamicWidgetTabId keeps only the last one.
     */
    var listOfDynamicTabPosition: ArrayList<Int>
    /**
     * Maps the settings position of a dynamic tab shown with the placeholder icon to that tab's
     * tabIconUrl.
     */
    val hashMap: HashMap<Int, String>
    /**
     * A single Drawable instance, passed to every dynamic tab item that has no bundled icon.
     */
    var dynamicIcon: Drawable?

    init {
        arrayList = LocalCacheDataHandler.getTabSettings()
        bottomNavigationItems = ArrayList()
        fragments = ArrayList()
        listOfDynamicTabPosition = ArrayList()
        hashMap = HashMap()
        // Loaded from the application's context, so it does not depend on the context later passed
        // to createBottomTabs.
        dynamicIcon = ContextCompat.getDrawable(
            EndorsementApplication.getInstance().baseContext,
            R.drawable.dynamic_tab_state_drawable
        )

    }


    /**
     * Tabs are built only while bottomNavigationItems is empty, so repeated calls add no
     * duplicates; call clearData first to rebuild from fresh settings. hashMap is cleared only
     * when the tabs are rebuilt.
     */
    fun createBottomTabs(context: Context) {
        if (bottomNavigationItems.isEmpty()) {
            hashMap.clear()
            arrayList = LocalCacheDataHandler.getTabSettings()
            // Iterates a snapshot taken while holding the list's lock rather than the list itself.
            synchronized(arrayList) {
                val list = ArrayList<BottomTabModel>(arrayList)
                // Only tabKeys 0, 1, 3, 4, 5, 6, 7, 9, 10 and 12 produce a tab, and any other key
                // adds nothing to either list. After such an item, a settings position no longer
                // equals the navigation index. For example, keys [0, 2, 5] give feedTabId 0 and
                // chatTabId 2, but the chat item sits at navigation index 1.
                for (item in list) {
                    // Tab ids are the item's position in the tab settings list
                    when (item.tabKey) {
                        0 -> { // feeds
                            // indexOf relies on BottomTabModel equality, so two equal items both
                            // receive the position of the first one.
                            TabConstants.feedTabId = arrayList.indexOf(item)
                            fragments.add(FeedsTabFragment.newInstance())
                            bottomNavigationItems.add(
                                AHBottomNavigationItem(
                                    item.name,
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.ic_feeds_screenicon
                                    )
                                )
                            )
                        }
                        1 -> { // salam play
                            TabConstants.salamPlayTabId = arrayList.indexOf(item)
                            fragments.add(VideoTabFragment.newInstance())
                            bottomNavigationItems.add(
                                AHBottomNavigationItem(
                                    item.name, ContextCompat.getDrawable(
                                        context,
                                        R.drawable.ic_tab_salam_play
                                    )
                                )
                            )
                        }
                        3 -> { // spirituality
                            TabConstants.spiritualityTabId = arrayList.indexOf(item)
                            fragments.add(SpiritualityTabFragment.newInstance())
                            bottomNavigationItems.add(
                                AHBottomNavigationItem(
                                    item.name,
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.spirituality_state_drawable
                                    )
                                )
                            )

                        }
                        4 -> { // service
                            TabConstants.serviceTabId = arrayList.indexOf(item)
                            fragments.add(MarketPlaceTabFragment.newInstance())
                            drawable = ContextCompat.getDrawable(
                                context,
                                R.drawable.menu_state_drawable
                            )
                            bottomNavigationItems.add(AHBottomNavigationItem(item.name, drawable))
                        }
                        5 -> { // chat

                            // Only clearData resets this flag, so it outlives a settings change
                            // until the tabs are cleared.
                            isChatTab = true

                            TabConstants.chatTabId = arrayList.indexOf(item)
                            fragments.add(ChatsFragment())
                            drawable = ContextCompat.getDrawable(
                                context,
                                R.drawable.chat_state_drawable
                            )
                            bottomNavigationItems.add(AHBottomNavigationItem(item.name, drawable))
                        }
                        6 -> { // svf
                            TabConstants.svfTabId = arrayList.indexOf(item)
                            fragments.add(Home_F.newInstance())
                            drawable = ContextCompat.getDrawable(
                                context,
                                R.drawable.svf_state_drawable
                            )
                            bottomNavigationItems.add(AHBottomNavigationItem(item.name, drawable))
                        }
                        7 -> { // dynamic tab

                            // Each dynamic tab overwrites this value, so after the loop it holds
                            // the position of the last dynamic tab.
                            TabConstants.dynamicWidgetTabId = arrayList.indexOf(item)

                            listOfDynamicTabPosition.add(arrayList.indexOf(item))

                            // widgetTab 0 and 1 get the widget-based DynamicTabFragment, and every
                            // other value gets FullOptionDynamicTabFragment built from the whole
                            // item.
                            if (item.widgetTab != 1 && item.widgetTab != 0) {
                                fragments.add(FullOptionDynamicTabFragment.newInstance(item))

                                // widgetTab 3, 4 and 5 have bundled icons, and any other value
                                // falls back to the placeholder icon plus a URL entry.
                                when {
                                    item.widgetTab == 3 -> { // explore
                                        drawable = ContextCompat.getDrawable(
                                            context,
                                            R.drawable.explore_state_drawable
                                        )

                                        bottomNavigationItems.add(
                                            AHBottomNavigationItem(
                                                item.name,
                                                drawable
                                            )
                                        )

                                    }
                                    item.widgetTab == 4 -> { // playlist
                                        drawable = ContextCompat.getDrawable(
                                            context,
                                            R.drawable.play_state_drawable
                                        )

                                        bottomNavigationItems.add(
                                            AHBottomNavigationItem(
                                                item.name,
                                                drawable
                                            )
                                        )

                                    }
                                    item.widgetTab == 5 -> { // market place
                                        drawable = ContextCompat.getDrawable(
                                            context,
                                            R.drawable.market_place_state_drawable
                                        )
                                        bottomNavigationItems.add(
                                            AHBottomNavigationItem(
                                                item.name,
                                                drawable
                                            )
                                        )
                                    }
                                    else -> {

                                        bottomNavigationItems.add(
                                            AHBottomNavigationItem(
                                                item.name,
                                                dynamicIcon
                                            )
                                        )
                                        // Keyed by dynamicWidgetTabId, which this item has just
                                        // set to its own position. For example, a dynamic tab at
                                        // position 2 with widgetTab 2 maps 2 to its tabIconUrl.
                                        hashMap[TabConstants.dynamicWidgetTabId] = item.tabIconUrl
                                    }
                                }
                            } else {
                                // tabMeta is read without a null check, so items with widgetTab 0
                                // or 1 must carry it.
                                fragments.add(
                                    DynamicTabFragment.newInstance(
                                        item.widgetId,
                                        item.tabMeta.subWidgetList,
                                        item.tabMeta.widgetName
                                    )
                                )
                                bottomNavigationItems.add(
                                    AHBottomNavigationItem(
                                        item.name,
                                        dynamicIcon
                                    )
                                )
                                // This key is again the item's own position, as in the branch
                                // above.
                                hashMap[TabConstants.dynamicWidgetTabId] = item.tabIconUrl
                            }

                        }
                        9 -> { // discover
                            TabConstants.discoverTabId = arrayList.indexOf(item)
                            fragments.add(DiscoverFragment.newInstance())
                            drawable = ContextCompat.getDrawable(
                                context,
                                R.drawable.discover_state_drawable
                            )
                            bottomNavigationItems.add(AHBottomNavigationItem(item.name, drawable))
                        }
                        10 -> { // trivia
                            // Like isChatTab, this flag stays true until clearData.
                            isTriviaTab = true
                            TabConstants.triviaTabId = arrayList.indexOf(item)
                            fragments.add(TriviaTabFragment.newInstance())
                            drawable = ContextCompat.getDrawable(
                                context,
                                R.drawable.trivia_state_drawable
                            )
                            bottomNavigationItems.add(AHBottomNavigationItem(item.name, drawable))
                        }
                        12 -> { // mp bazar
                            TabConstants.mpBazarTabId = arrayList.indexOf(item)
                            // MpBazarTabFragment receives the whole settings item and shares its
                            // icon with the market place widget tab.
                            fragments.add(MpBazarTabFragment.newInstance(item))
                            drawable =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.market_place_state_drawable
                                )
                            bottomNavigationItems.add(AHBottomNavigationItem(item.name, drawable))
                        }

                    }
                }

            }


        }
    }


    /**
     * Resets state so the next createBottomTabs rebuilds. Ids not listed here keep their last
     * values.
     */
    fun clearData() {

        // Clears, in place, the list object last returned by getTabSettings.
        arrayList.clear()
        hashMap.clear()
        // An empty bottomNavigationItems is the condition that lets the next createBottomTabs
        // build again.
        bottomNavigationItems.clear()
        fragments.clear()
        listOfDynamicTabPosition.clear()
        isChatTab = false
        isTriviaTab = false
        // Every id that createBottomTabs assigns is reset to -1. diningPlaceTabId is reset as
        // well, although nothing here sets it, while drawable and dynamicIcon keep their values.
        TabConstants.serviceTabId = -1
        TabConstants.feedTabId = -1
        TabConstants.chatTabId = -1
        TabConstants.salamPlayTabId = -1
        TabConstants.spiritualityTabId = -1
        TabConstants.diningPlaceTabId = -1
        TabConstants.dynamicWidgetTabId = -1
        TabConstants.svfTabId = -1
        TabConstants.discoverTabId = -1
        TabConstants.triviaTabId = -1
        TabConstants.mpBazarTabId = -1

    }
}
