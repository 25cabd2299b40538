/*
 * Resolves this module's layout resource IDs and view tags to the matching ViewDataBinding
 * subclasses, and maps binding-variable IDs back to their names. A layout resource ID is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local constant from 1 to 28. That
 * constant selects a switch branch, which checks the root view's tag before constructing the
 * binding. InnerLayoutIdLookup holds the reverse direction, from tag string to resource ID, for
 * getLayoutId, and InnerBrLookup maps numeric variable IDs to names for convertBrIdToString. All
 * three tables are static and filled once in static initializers, so every instance of the mapper
 * shares them.
 */
package com.lordato.view;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.databinding.ActivityOnBoardingBindingImpl;
import com.lordato.view.databinding.ActivitySalamEventsBindingImpl;
import com.lordato.view.databinding.ActivitySalamEventsDetailBindingImpl;
import com.lordato.view.databinding.ActivitySalamEventsFilterBindingImpl;
import com.lordato.view.databinding.ActivitySalamEventsListingBindingImpl;
import com.lordato.view.databinding.AppBarHeaderBindingImpl;
import com.lordato.view.databinding.BottomSheetDialogBindingImpl;
import com.lordato.view.databinding.ChatListRecentItemsBindingImpl;
import com.lordato.view.databinding.DyanmicBannerViewBindingImpl;
import com.lordato.view.databinding.DyanmicTabBannerViewBindingImpl;
import com.lordato.view.databinding.FeedHeaderLayoutBindingImpl;
import com.lordato.view.databinding.FragmentDiscoverBindingImpl;
import com.lordato.view.databinding.FragmentTriviaTabBindingImpl;
import com.lordato.view.databinding.ItemDiscoverCatListBindingImpl;
import com.lordato.view.databinding.ItemDiscoverCategoryLayoutBindingImpl;
import com.lordato.view.databinding.ItemDiscoverHorizontalLayoutBindingImpl;
import com.lordato.view.databinding.ItemDiscoverLayoutBindingImpl;
import com.lordato.view.databinding.ItemSalamEventsRowBindingBindingImpl;
import com.lordato.view.databinding.ItemTitleLayoutBindingImpl;
import com.lordato.view.databinding.LayoutFilterViewBindingImpl;
import com.lordato.view.databinding.LayoutSalamEventsDetailBindingImpl;
import com.lordato.view.databinding.LoaderLayoutBindingImpl;
import com.lordato.view.databinding.NotificationItemRowGsLayoutBindingImpl;
import com.lordato.view.databinding.NotificationItemRowLayoutBindingImpl;
import com.lordato.view.databinding.SalamEventCategoryRowBindingImpl;
import com.lordato.view.databinding.SalamEventsCategoryBindingImpl;
import com.lordato.view.databinding.ToolbarHeaderCustomLayoutBindingImpl;
import com.lordato.view.databinding.ToolbarHeaderLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local IDs for the 28 layouts start at 1 because SparseIntArray.get returns 0 for a missing
   * key, and getDataBinder treats any value not above 0 as unknown. A new layout only reaches its
   * binding if it has an unused positive constant, a put in the static block below, a switch case,
   * and an entry in InnerLayoutIdLookup whose tag matches the literal in that case.
   */
  private static final int LAYOUT_ACTIVITYONBOARDING = 1;

  private static final int LAYOUT_ACTIVITYSALAMEVENTS = 2;

  private static final int LAYOUT_ACTIVITYSALAMEVENTSDETAIL = 3;

  private static final int LAYOUT_ACTIVITYSALAMEVENTSFILTER = 4;

  private static final int LAYOUT_ACTIVITYSALAMEVENTSLISTING = 5;

  private static final int LAYOUT_APPBARHEADER = 6;

  private static final int LAYOUT_BOTTOMSHEETDIALOG = 7;

  private static final int LAYOUT_CHATLISTRECENTITEMS = 8;

  private static final int LAYOUT_DYANMICBANNERVIEW = 9;

  private static final int LAYOUT_DYANMICTABBANNERVIEW = 10;

  private static final int LAYOUT_FEEDHEADERLAYOUT = 11;

  private static final int LAYOUT_FRAGMENTDISCOVER = 12;

  private static final int LAYOUT_FRAGMENTTRIVIATAB = 13;

  private static final int LAYOUT_ITEMDISCOVERCATLIST = 14;

  private static final int LAYOUT_ITEMDISCOVERCATEGORYLAYOUT = 15;

  private static final int LAYOUT_ITEMDISCOVERHORIZONTALLAYOUT = 16;

  private static final int LAYOUT_ITEMDISCOVERLAYOUT = 17;

  private static final int LAYOUT_ITEMSALAMEVENTSROWBINDING = 18;

  private static final int LAYOUT_ITEMTITLELAYOUT = 19;

  private static final int LAYOUT_LAYOUTFILTERVIEW = 20;

  private static final int LAYOUT_LAYOUTSALAMEVENTSDETAIL = 21;

  private static final int LAYOUT_LOADERLAYOUT = 22;

  private static final int LAYOUT_NOTIFICATIONITEMROWGSLAYOUT = 23;

  private static final int LAYOUT_NOTIFICATIONITEMROWLAYOUT = 24;

  private static final int LAYOUT_SALAMEVENTCATEGORYROW = 25;

  private static final int LAYOUT_SALAMEVENTSCATEGORY = 26;

  private static final int LAYOUT_TOOLBARHEADERCUSTOMLAYOUT = 27;

  private static final int LAYOUT_TOOLBARHEADERLAYOUT = 28;

  /**
   * Maps R.layout resource IDs, whose numeric values come from the module's R class, to the local
   * constants above. The 28 is only the initial capacity, and the array grows if more entries are
   * put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // Runs once when the class is initialised. A layout ID missing here makes getDataBinder return
    // null for that layout without ever reading the view's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.activity_salam_events, LAYOUT_ACTIVITYSALAMEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.activity_salam_events_detail, LAYOUT_ACTIVITYSALAMEVENTSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.activity_salam_events_filter, LAYOUT_ACTIVITYSALAMEVENTSFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.activity_salam_events_listing, LAYOUT_ACTIVITYSALAMEVENTSLISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.app_bar_header, LAYOUT_APPBARHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.bottom_sheet_dialog, LAYOUT_BOTTOMSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.chat_list_recent_items, LAYOUT_CHATLISTRECENTITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.dyanmic_banner_view, LAYOUT_DYANMICBANNERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.dyanmic_tab_banner_view, LAYOUT_DYANMICTABBANNERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.feed_header_layout, LAYOUT_FEEDHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.fragment_discover, LAYOUT_FRAGMENTDISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.fragment_trivia_tab, LAYOUT_FRAGMENTTRIVIATAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.item_discover_cat_list, LAYOUT_ITEMDISCOVERCATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.item_discover_category_layout, LAYOUT_ITEMDISCOVERCATEGORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.item_discover_horizontal_layout, LAYOUT_ITEMDISCOVERHORIZONTALLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.item_discover_layout, LAYOUT_ITEMDISCOVERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.item_salam_events_row_binding, LAYOUT_ITEMSALAMEVENTSROWBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.item_title_layout, LAYOUT_ITEMTITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.layout_filter_view, LAYOUT_LAYOUTFILTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.layout_salam_events_detail, LAYOUT_LAYOUTSALAMEVENTSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.loader_layout, LAYOUT_LOADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.notification_item_row_gs_layout, LAYOUT_NOTIFICATIONITEMROWGSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.notification_item_row_layout, LAYOUT_NOTIFICATIONITEMROWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.salam_event_category_row, LAYOUT_SALAMEVENTCATEGORYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.salam_events_category, LAYOUT_SALAMEVENTSCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.toolbar_header_custom_layout, LAYOUT_TOOLBARHEADERCUSTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordato.view.R.layout.toolbar_header_layout, LAYOUT_TOOLBARHEADERLAYOUT);
  }

  /**
   * Builds the binding for a single root view. It looks up the local constant for layoutId,
   * requires a non-null tag, and constructs the binding only if the tag equals the expected string
   * for that layout. For example, with layoutId R.layout.loader_layout the lookup gives 22 and the
   * switch reaches LAYOUT_LOADERLAYOUT. A tag of "layout/loader_layout_0" then yields a new
   * LoaderLayoutBindingImpl, while any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layoutId not registered above yields 0 here, so the tag is never read and control falls
    // through to the final return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout, a missing tag is a hard failure with RuntimeException rather than a
      // null result. Callers therefore must only pass views that carry the tag of their layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, and all 28 local constants have a case, so
      // the switch never completes normally. Each case calls equals on the string literal, so a
      // tag that is not a String simply compares false and ends in the exception.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_on_boarding_0".equals(tag)) {
            return new ActivityOnBoardingBindingImpl(component, view);
          }
          // A tag from a different layout, or one with a suffix other than _0, ends here. The
          // message includes the received tag so the mismatch can be seen.
          throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSALAMEVENTS: {
          if ("layout/activity_salam_events_0".equals(tag)) {
            return new ActivitySalamEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_salam_events is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSALAMEVENTSDETAIL: {
          if ("layout/activity_salam_events_detail_0".equals(tag)) {
            return new ActivitySalamEventsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_salam_events_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSALAMEVENTSFILTER: {
          if ("layout/activity_salam_events_filter_0".equals(tag)) {
            return new ActivitySalamEventsFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_salam_events_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSALAMEVENTSLISTING: {
          if ("layout/activity_salam_events_listing_0".equals(tag)) {
            return new ActivitySalamEventsListingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_salam_events_listing is invalid. Received: " + tag);
        }
        case  LAYOUT_APPBARHEADER: {
          if ("layout/app_bar_header_0".equals(tag)) {
            return new AppBarHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_bar_header is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETDIALOG: {
          if ("layout/bottom_sheet_dialog_0".equals(tag)) {
            return new BottomSheetDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATLISTRECENTITEMS: {
          if ("layout/chat_list_recent_items_0".equals(tag)) {
            return new ChatListRecentItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_list_recent_items is invalid. Received: " + tag);
        }
        case  LAYOUT_DYANMICBANNERVIEW: {
          if ("layout/dyanmic_banner_view_0".equals(tag)) {
            return new DyanmicBannerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dyanmic_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DYANMICTABBANNERVIEW: {
          if ("layout/dyanmic_tab_banner_view_0".equals(tag)) {
            return new DyanmicTabBannerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dyanmic_tab_banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDHEADERLAYOUT: {
          if ("layout/feed_header_layout_0".equals(tag)) {
            return new FeedHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feed_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVER: {
          if ("layout/fragment_discover_0".equals(tag)) {
            return new FragmentDiscoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIVIATAB: {
          if ("layout/fragment_trivia_tab_0".equals(tag)) {
            return new FragmentTriviaTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trivia_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERCATLIST: {
          if ("layout/item_discover_cat_list_0".equals(tag)) {
            return new ItemDiscoverCatListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discover_cat_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERCATEGORYLAYOUT: {
          if ("layout/item_discover_category_layout_0".equals(tag)) {
            return new ItemDiscoverCategoryLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discover_category_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERHORIZONTALLAYOUT: {
          if ("layout/item_discover_horizontal_layout_0".equals(tag)) {
            return new ItemDiscoverHorizontalLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discover_horizontal_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERLAYOUT: {
          if ("layout/item_discover_layout_0".equals(tag)) {
            return new ItemDiscoverLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discover_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSALAMEVENTSROWBINDING: {
          if ("layout/item_salam_events_row_binding_0".equals(tag)) {
            return new ItemSalamEventsRowBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_salam_events_row_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTITLELAYOUT: {
          if ("layout/item_title_layout_0".equals(tag)) {
            return new ItemTitleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_title_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFILTERVIEW: {
          if ("layout/layout_filter_view_0".equals(tag)) {
            return new LayoutFilterViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_filter_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSALAMEVENTSDETAIL: {
          if ("layout/layout_salam_events_detail_0".equals(tag)) {
            return new LayoutSalamEventsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_salam_events_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADERLAYOUT: {
          if ("layout/loader_layout_0".equals(tag)) {
            return new LoaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loader_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONITEMROWGSLAYOUT: {
          if ("layout/notification_item_row_gs_layout_0".equals(tag)) {
            return new NotificationItemRowGsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_item_row_gs_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONITEMROWLAYOUT: {
          if ("layout/notification_item_row_layout_0".equals(tag)) {
            return new NotificationItemRowLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_item_row_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SALAMEVENTCATEGORYROW: {
          if ("layout/salam_event_category_row_0".equals(tag)) {
            return new SalamEventCategoryRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for salam_event_category_row is invalid. Received: " + tag);
        }
        case  LAYOUT_SALAMEVENTSCATEGORY: {
          if ("layout/salam_events_category_0".equals(tag)) {
            return new SalamEventsCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for salam_events_category is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARHEADERCUSTOMLAYOUT: {
          if ("layout/toolbar_header_custom_layout_0".equals(tag)) {
            return new ToolbarHeaderCustomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_header_custom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARHEADERLAYOUT: {
          if ("layout/toolbar_header_layout_0".equals(tag)) {
            return new ToolbarHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_header_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId had no entry in INTERNAL_LAYOUT_ID_LOOKUP, because every switch
    // case returns or throws.
    return null;
  }

  /**
   * Variant for a binding whose root is several views. A null or empty array returns null at once.
   * Otherwise a known layoutId requires the first view to carry a tag, but no layout in this
   * mapper has a branch here, so the result is null whenever no exception is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view method, so an unknown layoutId skips the tag check
    // entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked, and the tags of the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a view tag to its R.layout resource ID through InnerLayoutIdLookup. Both a
   * null tag and an unknown tag give 0, the same sentinel the local lookup uses for "not found".
   * For example, "layout/fragment_discover_0" returns R.layout.fragment_discover, which
   * INTERNAL_LAYOUT_ID_LOOKUP then maps to 12.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first and must stay, so that a null tag yields 0 without reaching the
    // table lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Guards the unboxing, because HashMap.get returns null for a missing key. Returning that null
    // directly as an int would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a binding-variable ID in InnerBrLookup. Any ID outside 0 to 49
   * gives null, since SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of two other packages, the androidx base adapters package and the
   * tedimagepicker package, alongside this one. Each call builds a fresh list with new mapper
   * instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below, so the list never resizes.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new gun0912.tedimagepicker.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder for the variable-ID-to-name table. Being a nested class, its static block runs
   * only the first time convertBrIdToString reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Keys run from 0 to 49 with one name each, and the 50 is only an initial capacity.
     * SparseArray keeps its keys sorted, so the order of the puts below, such as 1 before 0, does
     * not affect lookups.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(50);

    static {
      // Names are returned exactly as written here, with case and leading underscores kept, so
      // edits change what convertBrIdToString reports.
      sKeys.put(1, "RecentChat");
      sKeys.put(0, "_all");
      sKeys.put(2, "_time");
      sKeys.put(3, "album");
      sKeys.put(4, "appBarObservableModel");
      sKeys.put(5, "background");
      sKeys.put(6, "bottomSheetObservable");
      sKeys.put(7, "buttonBackground");
      sKeys.put(8, "buttonDrawableOnly");
      sKeys.put(9, "buttonGravity");
      sKeys.put(10, "buttonText");
      sKeys.put(11, "buttonTextColor");
      sKeys.put(12, "category");
      sKeys.put(13, "categoryList");
      sKeys.put(14, "categoryType");
      sKeys.put(15, "currency");
      sKeys.put(16, "displayMetric");
      sKeys.put(17, "duration");
      sKeys.put(18, "groupTitle");
      sKeys.put(19, "imageCountFormat");
      sKeys.put(20, "isAlbumOpened");
      sKeys.put(21, "isOpened");
      sKeys.put(22, "isPullToRefresh");
      sKeys.put(23, "isReminder");
      sKeys.put(24, "isSelected");
      sKeys.put(25, "isSingleSelection");
      sKeys.put(26, "items");
      sKeys.put(27, "lastMsg");
      sKeys.put(28, "listener");
      sKeys.put(29, "location");
      sKeys.put(30, "mISDIN");
      sKeys.put(31, "maxPrice");
      sKeys.put(32, "media");
      sKeys.put(33, "mediaCountText");
      sKeys.put(34, "minPrice");
      sKeys.put(35, "pageNumber");
      sKeys.put(36, "salamEventData");
      sKeys.put(37, "salamEventsAapter");
      sKeys.put(38, "salamEventsData");
      sKeys.put(39, "salamEventsRequestModel");
      sKeys.put(40, "search");
      sKeys.put(41, "selectType");
      sKeys.put(42, "selectedAlbum");
      sKeys.put(43, "selectedNumber");
      sKeys.put(44, "showButton");
      sKeys.put(45, "showZoom");
      sKeys.put(46, "text");
      sKeys.put(47, "textColor");
      sKeys.put(48, "unreadCount");
      sKeys.put(49, "uri");
    }
  }

  /**
   * Tag-to-resource table for getLayoutId, initialised lazily the first time sKeys is read. Its
   * keys must match the tag literals checked in getDataBinder exactly, including the layout/
   * prefix and the _0 suffix.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 28 is an initial capacity hint, not a limit on how many entries the map can hold.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

    static {
      // Each value here must be the same R.layout ID registered in INTERNAL_LAYOUT_ID_LOOKUP. Only
      // then does a tag round-trip through getLayoutId to the intended switch case.
      sKeys.put("layout/activity_on_boarding_0", com.lordato.view.R.layout.activity_on_boarding);
      sKeys.put("layout/activity_salam_events_0", com.lordato.view.R.layout.activity_salam_events);
      sKeys.put("layout/activity_salam_events_detail_0", com.lordato.view.R.layout.activity_salam_events_detail);
      sKeys.put("layout/activity_salam_events_filter_0", com.lordato.view.R.layout.activity_salam_events_filter);
      sKeys.put("layout/activity_salam_events_listing_0", com.lordato.view.R.layout.activity_salam_events_listing);
      sKeys.put("layout/app_bar_header_0", com.lordato.view.R.layout.app_bar_header);
      sKeys.put("layout/bottom_sheet_dialog_0", com.lordato.view.R.layout.bottom_sheet_dialog);
      sKeys.put("layout/chat_list_recent_items_0", com.lordato.view.R.layout.chat_list_recent_items);
      sKeys.put("layout/dyanmic_banner_view_0", com.lordato.view.R.layout.dyanmic_banner_view);
      sKeys.put("layout/dyanmic_tab_banner_view_0", com.lordato.view.R.layout.dyanmic_tab_banner_view);
      sKeys.put("layout/feed_header_layout_0", com.lordato.view.R.layout.feed_header_layout);
      sKeys.put("layout/fragment_discover_0", com.lordato.view.R.layout.fragment_discover);
      sKeys.put("layout/fragment_trivia_tab_0", com.lordato.view.R.layout.fragment_trivia_tab);
      sKeys.put("layout/item_discover_cat_list_0", com.lordato.view.R.layout.item_discover_cat_list);
      sKeys.put("layout/item_discover_category_layout_0", com.lordato.view.R.layout.item_discover_category_layout);
      sKeys.put("layout/item_discover_horizontal_layout_0", com.lordato.view.R.layout.item_discover_horizontal_layout);
      sKeys.put("layout/item_discover_layout_0", com.lordato.view.R.layout.item_discover_layout);
      sKeys.put("layout/item_salam_events_row_binding_0", com.lordato.view.R.layout.item_salam_events_row_binding);
      sKeys.put("layout/item_title_layout_0", com.lordato.view.R.layout.item_title_layout);
      sKeys.put("layout/layout_filter_view_0", com.lordato.view.R.layout.layout_filter_view);
      sKeys.put("layout/layout_salam_events_detail_0", com.lordato.view.R.layout.layout_salam_events_detail);
      sKeys.put("layout/loader_layout_0", com.lordato.view.R.layout.loader_layout);
      sKeys.put("layout/notification_item_row_gs_layout_0", com.lordato.view.R.layout.notification_item_row_gs_layout);
      sKeys.put("layout/notification_item_row_layout_0", com.lordato.view.R.layout.notification_item_row_layout);
      sKeys.put("layout/salam_event_category_row_0", com.lordato.view.R.layout.salam_event_category_row);
      sKeys.put("layout/salam_events_category_0", com.lordato.view.R.layout.salam_events_category);
      sKeys.put("layout/toolbar_header_custom_layout_0", com.lordato.view.R.layout.toolbar_header_custom_layout);
      sKeys.put("layout/toolbar_header_layout_0", com.lordato.view.R.layout.toolbar_header_layout);
    }
  }
}
