/*
 * Builds analytics payloads for marketplace screens: locations, ratings, prices, cities, banners,
 * search, categories, ads, comments, uploads and lead chats. A single lazily created instance is
 * shared, and each method fills a new Bundle and passes it through addToManager to the inherited
 * baseLogEvent. Methods that take a Feed read the seller from its user and the category ids from
 * its first product through getCatgories, which joins them with getCategoriesWithComma. Every
 * value is stored as a String, so numbers and flags are converted first.
 */
package com.lordato.analytics;

import android.os.Bundle;

import com.lordato.model.svf.response.Category;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.Product;

import java.util.List;

public class MpBazarTrackingManager extends TrackingManager {

    private static MpBazarTrackingManager mInstance = null;

    /**
     * The instance is created on the first call and reused by later calls.
     */
    public static MpBazarTrackingManager getInstance() {
        if (mInstance == null)
            mInstance = new MpBazarTrackingManager();
        return mInstance;
    }
    /**
     * The event name is added as both key and value. The location, rating, price, city,
     * sub-location and ad count variants below add the same entry before their own fields.
     */
    public void logEvent(TrackingEventsKey event) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        addToManager(event, extras);
    }

    /**
     * LOC_NAME holds the location name, and the rating, price, city and ad count methods store it
     * next to their own field.
     */
    public void logEventWithLocation(TrackingEventsKey event, String locationName) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LOC_NAME", locationName);
        addToManager(event, extras);
    }

    public void logEventWithRating(TrackingEventsKey event, String locationName, int rating) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LOC_NAME", locationName);
        // The int rating is stored as its decimal text, so 4 becomes "4".
        extras.putString("RATING_SELECTED", String.valueOf(rating));
        addToManager(event, extras);
    }

    /**
     * The price is stored as the caller's text, without parsing.
     */
    public void logEventWithPrice(TrackingEventsKey event, String locationName, String price) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LOC_NAME", locationName);
        extras.putString("PRICE_ENTERED", price);
        addToManager(event, extras);
    }

    public void logEventWithCity(TrackingEventsKey event, String locationName, String city) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LOC_NAME", locationName);
        extras.putString("CITY_SELECTED", city);
        addToManager(event, extras);
    }

    /**
     * Adds the sub-location name under SUB_LOC_NAME on top of the fields that logEventWithCity
     * stores.
     */
    public void logEventWithSubLocation(TrackingEventsKey event, String locationName, String city, String subLocationName) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LOC_NAME", locationName);
        extras.putString("CITY_SELECTED", city);
        extras.putString("SUB_LOC_NAME", subLocationName);
        addToManager(event, extras);
    }

    public void logEventWithAdCount(TrackingEventsKey event, String locationName, int videoAdsCount) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LOC_NAME", locationName);
        // The count is stored as text, so 3 ads gives "3".
        extras.putString("VIDEO_ADS_COUNT", String.valueOf(videoAdsCount));
        addToManager(event, extras);
    }
    public void logProfileChatEvent(TrackingEventsKey event, String userName) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("VIDEO_AD_CHAT_USER_NAME", userName);
        addToManager(event, extras);
    }

    /**
     * The banner, search, category, location, rating and profile events carry no event-name entry,
     * only their own fields.
     */
    public void logBannerEvent(TrackingEventsKey event, String pScreen, String bannerId, String bannerNo, String bannerTittle) {
        Bundle extras = new Bundle();
        extras.putString("PREVIOUS_SCREEN_NAME", pScreen);
        extras.putString("BANNER_ID", bannerId);
        extras.putString("BANNER_NUMBER", bannerNo);
        // The location is always "TOP", whichever banner was passed in.
        extras.putString("BANNER_LOCATION", "TOP");
        extras.putString("BANNER_TITLE", bannerTittle);
        addToManager(event, extras);
    }

    /**
     * Records the raw typed text together with the location name.
     */
    public void logSearchedEvent(TrackingEventsKey event, String textTyped, String loc) {
        Bundle extras = new Bundle();
        extras.putString("TEXT_TYPED", textTyped);
        extras.putString("LOC_NAME", loc);
        addToManager(event, extras);
    }

    /**
     * The position arrives as text from the caller, and no conversion happens here.
     */
    public void logCategoryEvent(TrackingEventsKey event, String position, String categoryName) {
        Bundle extras = new Bundle();
        extras.putString("CATEGORY_POSITION", position);
        extras.putString("CATEGORY_NAME", categoryName);
        addToManager(event, extras);
    }

    public void logLocationEvent(TrackingEventsKey event, String position, String locationName) {
        Bundle extras = new Bundle();
        extras.putString("LOCATION_POSITION", position);
        extras.putString("LOCATION_NAME", locationName);
        addToManager(event, extras);
    }

    public void logRatingEvent(TrackingEventsKey event, String postId) {
        Bundle extras = new Bundle();
        extras.putString("POST_ID", postId);
        addToManager(event, extras);
    }

    /**
     * Pairs a post id with a user id, while logRatingEvent sends the post id alone.
     */
    public void logProfileEvent(TrackingEventsKey event, String postId, String userId) {
        Bundle extras = new Bundle();
        extras.putString("POST_ID", postId);
        extras.putString("USER_ID", userId);
        addToManager(event, extras);
    }

    /**
     * The feed needs at least one product and a non-null user. Otherwise get(0) or the user
     * lookup throws before anything is logged.
     */
    public void logCTAEvent(TrackingEventsKey event, Feed feed) {
        Bundle extras = new Bundle();
        extras.putString("CTA", String.valueOf(feed.getProducts().get(0).getCtaPreference()));
        extras.putString("SELLER_ID", feed.getUser().getUserId());
        extras.putString("SELLER_NAME", feed.getUser().getFirstName());
        extras.putString("AD_ID", String.valueOf(feed.getId()));
        extras.putString("VIDEO_TITLE", feed.getTitle());
        // AD_ID is the feed id passed through String.valueOf, and CATEGORY is the first product's
        // joined category ids, such as "5,9".
        extras.putString("CATEGORY", getCatgories(feed.getProducts()));
        addToManager(event, extras);
    }

    public void logCTAEventChat(TrackingEventsKey event, Feed feed) {
        Bundle extras = new Bundle();
        // Preferences 1 and 2 are both reported as "4". Any other value passes through as its own
        // text, so 3 gives "3".
        if (((feed.getProducts().get(0).getCtaPreference()==1)||((feed.getProducts().get(0).getCtaPreference()==2))))
            extras.putString("CTA", "4");
        else
            extras.putString("CTA", String.valueOf(feed.getProducts().get(0).getCtaPreference()));
        // Every field after CTA matches logCTAEvent, so the two events differ only in how CTA is
        // encoded.
        extras.putString("SELLER_ID", feed.getUser().getUserId());
        extras.putString("SELLER_NAME", feed.getUser().getFirstName());
        extras.putString("AD_ID", String.valueOf(feed.getId()));
        extras.putString("VIDEO_TITLE", feed.getTitle());
        extras.putString("CATEGORY", getCatgories(feed.getProducts()));
        addToManager(event, extras);
    }
    /**
     * Stores the joined category ids under CATEGORY_ID rather than CATEGORY, and needs a non-null
     * feed user.
     */
    public void logTryOnEvent(TrackingEventsKey event, Feed feed, String pageType) {
        Bundle extras = new Bundle();
        extras.putString("MP_PAGE", pageType);
        extras.putString("CATEGORY_ID", getCatgories(feed.getProducts()));
        extras.putString("SELLER_ID", feed.getUser().getUserId());
        extras.putString("AD_ID", String.valueOf(feed.getId()));
        addToManager(event, extras);
    }

    /**
     * showAd is a Boolean, so it must be non-null, because unboxing null in the if throws before
     * anything is logged. When it is false, AD_ID is left out and the event carries only the
     * seller, title and categories.
     */
    public void logMpDetailEvent(TrackingEventsKey event, Feed feed, Boolean showAd) {
        Bundle extras = new Bundle();
        extras.putString("SELLER_ID", feed.getUser().getUserId());
        extras.putString("SELLER_NAME", feed.getUser().getFirstName());
        extras.putString("VIDEO_TITLE", feed.getTitle());

        if (showAd)
            extras.putString("AD_ID", String.valueOf(feed.getId()));
        // CATEGORY is "" when the feed's product list is null or empty.
        extras.putString("CATEGORY", getCatgories(feed.getProducts()));
        addToManager(event, extras);
    }

    /**
     * Carries the same fields as logMpDetailEvent, without any ad id.
     */
    public void logMpChatEvent(TrackingEventsKey event, Feed feed) {
        Bundle extras = new Bundle();
        extras.putString("SELLER_ID", feed.getUser().getUserId());
        extras.putString("SELLER_NAME", feed.getUser().getFirstName());
        extras.putString("VIDEO_TITLE", feed.getTitle());
        extras.putString("CATEGORY", getCatgories(feed.getProducts()));
        addToManager(event, extras);
    }

    /**
     * extra is stored unchanged under CATEGORY_ID.
     */
    public void logMpCategoryListing(TrackingEventsKey event, String pageType, String extra,String categoryName) {
        Bundle extras = new Bundle();
        extras.putString("MP_PAGE", pageType);
        extras.putString("CATEGORY_ID", extra);
        extras.putString("CATEGORY_NAME", categoryName);
        addToManager(event, extras);
    }
    /**
     * Carries only the page type.
     */
    public void logMpHomeListing(TrackingEventsKey event, String pageType) {
        Bundle extras = new Bundle();
        extras.putString("MP_PAGE", pageType);
        addToManager(event, extras);
    }
    /**
     * Adds the typed comment text to the seller, title, ad and category fields that logCTAEvent
     * uses, but without the CTA.
     */
    public void logMpAddCommentEvent(TrackingEventsKey event, Feed feed, String text) {
        Bundle extras = new Bundle();
        extras.putString("SELLER_ID", feed.getUser().getUserId());
        extras.putString("SELLER_NAME", feed.getUser().getFirstName());
        extras.putString("VIDEO_TITLE", feed.getTitle());
        extras.putString("AD_ID", String.valueOf(feed.getId()));
        extras.putString("CATEGORY", getCatgories(feed.getProducts()));
        extras.putString("TEXT", text);
        addToManager(event, extras);
    }

    /**
     * This overload takes the categories directly, so the list must be non-null.
     * isVideoUploaded+"" stores "true" or "false".
     */
    public void logMpDetailEvent(TrackingEventsKey event,List<Category> categories, boolean isVideoUploaded, String filePath, String title) {
        Bundle extras = new Bundle();
        extras.putString("CATEGORY", getCategoriesWithComma(categories));
        extras.putString("IS_VIDEO_UPLOADED", isVideoUploaded+"");
        extras.putString("FILE_NAME", filePath);
        extras.putString("VIDEO_TITLE", title);
        addToManager(event, extras);
    }

    /**
     * Both lead chat methods tag the bundle with the event name, but only this one adds the user
     * name.
     */
    public void logLeadChatEvent(TrackingEventsKey event, String leadChatUserId,String leadChatUserName) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LEAD_CHAT_USER_ID", leadChatUserId);
        extras.putString("LEAD_CHAT_USER_NAME", leadChatUserName);
        addToManager(event, extras);
    }

    public void logLeadBannerEvent(TrackingEventsKey event, String leadChatUserId) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("LEAD_CHAT_USER_ID", leadChatUserId);
        addToManager(event, extras);
    }

    /**
     * A null or empty product list gives "". Otherwise only the first product's categories are
     * joined, and later products are ignored.
     */
    private String getCatgories(List<Product> products) {
        String categories = "";
        if (products != null && !products.isEmpty()) {
            categories = getCategoriesWithComma(products.get(0).getCategories());
        }
        return categories;
    }

    /**
     * Joins category ids with commas and no spaces: ids 5, 9 and 12 give "5,9,12", a single id
     * gives "5", and an empty list gives "". A null list throws at isEmpty.
     */
    String getCategoriesWithComma(List<Category> categories) {
        if (categories.isEmpty())
            return "";

        String categoryIds = "";
        for (Category  category: categories) {
            // The first id starts the string, so no leading comma appears.
            if (categoryIds.isEmpty())
                categoryIds = String.valueOf(category.getId());
            else
                categoryIds = categoryIds + "," + category.getId();
        }
        return categoryIds;
    }

    /**
     * Every logging method in this class passes through here to baseLogEvent.
     */
    private void addToManager(TrackingEventsKey event, Bundle bundle) {
        baseLogEvent(event, bundle);
    }
}
