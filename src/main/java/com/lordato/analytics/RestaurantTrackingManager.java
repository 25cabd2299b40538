/*
 * Lazily created single instance that turns restaurant, category, filter, banner and error actions
 * into a Bundle of string values. It passes the event name and Bundle to the inherited
 * baseLogEvent through logOnFirebase. Each public method builds a fresh Bundle, so no parameters
 * carry over between events.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

import com.lordato.model.CategoryListingModel;
import com.lordato.model.PlaceObjectModel;

public class RestaurantTrackingManager extends TrackingManager {

    private static RestaurantTrackingManager mInstance;
    private Context mContext;

    /**
     * Later calls ignore their context argument and return the instance built with the first
     * caller's context.
     */
    public static RestaurantTrackingManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RestaurantTrackingManager(context);
        }
        return mInstance;
    }

    private RestaurantTrackingManager(Context context) {
        mContext = context;
    }

    private void logOnFirebase(String tab, Bundle bundle) {
        baseLogEvent(tab, bundle);
    }

    /**
     * The event name doubles as the Bundle key. For example, logEvent("X", "y") logs event X
     * carrying X = "y".
     */
    public void logEvent(String event, String params) {
        Bundle bundle = new Bundle();
        bundle.putString(event, params);
        logOnFirebase(event, bundle);
    }

    public void logCatClickEvent(String event, CategoryListingModel catItem) {
        Bundle bundle = new Bundle();
        // The numeric category id is sent as text, so 12 becomes "12".
        bundle.putString("CATEGORY_ID", String.valueOf(catItem.getCategoryId()));
        bundle.putString("CATEGORY_NAME", catItem.getName());
        logOnFirebase(event, bundle);
    }

    /**
     * The navigatedFromName argument is logged as the NAVIGATED_FROM_NAME value. The event name is always
     * DPLCS_RSTs_CLK.
     */
    public void logResClickEvent(String navigatedFromName,String navigatedFromId, PlaceObjectModel placeItem) {
        Bundle bundle = new Bundle();
        bundle.putString("NAVIGATED_FROM_ID", navigatedFromId);
        bundle.putString("NAVIGATED_FROM_NAME", navigatedFromName);
        // The place's object id and name are sent under the restaurant keys, which
        // logResDetailClickEvents also uses.
        bundle.putString("RESTAURANT_ID", placeItem.getObjectId());
        bundle.putString("RESTAURANT_NAME", placeItem.getName());
        logOnFirebase("DPLCS_RSTs_CLK", bundle);
    }

    public void logResDetailClickEvents(String event, PlaceObjectModel placeObjModel) {
        Bundle bundle = new Bundle();
        bundle.putString("RESTAURANT_ID", placeObjModel.getObjectId());
        bundle.putString("RESTAURANT_NAME", placeObjModel.getName());
        logOnFirebase(event, bundle);
    }

    public void logFilterClickEvent(String event, String filterName, int filterId) {
        Bundle bundle = new Bundle();
        // The numeric filterId is sent as text under FILTER_ID, and the filterName goes under FILTER_NAME.
        bundle.putString("FILTER_ID", String.valueOf(filterId));
        bundle.putString("FILTER_NAME", filterName);
        logOnFirebase(event, bundle);
    }

    public void logBannerClickEvent(String event, String key, String nid) {
        Bundle bundle = new Bundle();
        // The caller picks the key, so this event carries a single entry, key = nid.
        bundle.putString(key, nid);
        logOnFirebase(event, bundle);
    }

    public void logErrorEvent(String event, String errorType, String msgBundle) {
        Bundle bundle = new Bundle();
        // The event name is also the key for errorType, and msgBundle goes under ERROR_MESSAGE.
        // The Bundle therefore has two entries unless the event name is itself "ERROR_MESSAGE".
        bundle.putString(event, errorType);
        bundle.putString("ERROR_MESSAGE", msgBundle);
        logOnFirebase(event, bundle);
    }
}
