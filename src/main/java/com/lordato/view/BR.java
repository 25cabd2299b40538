/*
 * Named integer constants, one per property name, with no other members. Each of the 50 names gets
 * a distinct value from 0 to 49, so a number can identify a property.
 */
package com.lordato.view;

public class BR {
  /**
   * Names are listed in character-code order, so the capitalised RecentChat sorts ahead of the
   * underscore names and all the lowercase ones.
   */
  public static final int RecentChat = 1;

  /**
   * Only _all takes 0, out of step with its place in the list; every other name is numbered from 1
   * upward in listed order.
   */
  public static final int _all = 0;

  /**
   * From here the values rise by one per line up to 49.
   */
  public static final int _time = 2;

  public static final int album = 3;

  public static final int appBarObservableModel = 4;

  public static final int background = 5;

  public static final int bottomSheetObservable = 6;

  public static final int buttonBackground = 7;

  public static final int buttonDrawableOnly = 8;

  public static final int buttonGravity = 9;

  public static final int buttonText = 10;

  public static final int buttonTextColor = 11;

  public static final int category = 12;

  public static final int categoryList = 13;

  public static final int categoryType = 14;

  public static final int currency = 15;

  public static final int displayMetric = 16;

  public static final int duration = 17;

  public static final int groupTitle = 18;

  public static final int imageCountFormat = 19;

  public static final int isAlbumOpened = 20;

  public static final int isOpened = 21;

  public static final int isPullToRefresh = 22;

  public static final int isReminder = 23;

  public static final int isSelected = 24;

  public static final int isSingleSelection = 25;

  public static final int items = 26;

  public static final int lastMsg = 27;

  public static final int listener = 28;

  public static final int location = 29;

  /**
   * The name is kept exactly as written, mixed case included, because lookups go by exact
   * spelling.
   */
  public static final int mISDIN = 30;

  public static final int maxPrice = 31;

  public static final int media = 32;

  public static final int mediaCountText = 33;

  public static final int minPrice = 34;

  public static final int pageNumber = 35;

  public static final int salamEventData = 36;

  public static final int salamEventsAapter = 37;

  public static final int salamEventsData = 38;

  public static final int salamEventsRequestModel = 39;

  public static final int search = 40;

  public static final int selectType = 41;

  public static final int selectedAlbum = 42;

  public static final int selectedNumber = 43;

  public static final int showButton = 44;

  public static final int showZoom = 45;

  public static final int text = 46;

  public static final int textColor = 47;

  public static final int unreadCount = 48;

  /**
   * The highest id is 49, so a new name needs an unused number to keep every value distinct.
   */
  public static final int uri = 49;
}
