/*
 * Holds one lazily created, process-wide object with a refresh flag, a search filter and a
 * string-keyed map of arbitrary values. Callers read and write these values directly. Only
 * getInstance is synchronized, and the fields themselves have no locking.
 */
package com.lordato.application;

import android.content.Context;

import com.lordato.model.SearchFilterRequestModel;
import com.lordato.utils.Log;

import java.util.HashMap;

public class SharedInstance {

    private static final String TAG = "SharedInstance";

    private static SharedInstance instance = null;

    private boolean isRefresh = false;
    private HashMap<String, Object> sharedHashMap;
    private SearchFilterRequestModel searchFilterRequestModel;

    private SharedInstance() {
        sharedHashMap = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SharedInstance getInstance() {
        if (null == instance) {
            instance = new SharedInstance();
        }
        return instance;
    }


 /*    =========================================
         Public Methods
           =========================================
     */

    public void setIsRefresh(boolean isRefresh) {
        Log.d("setIsRefresh:", "" + isRefresh);
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Returns the live map, not a copy, so every caller sees every other caller's changes.
     */
    public HashMap getSharedHashMap() {
        return sharedHashMap;
    }


    /**
     * Values stored under these keys must be Strings or the casts throw. A missing key yields
     * null.
     */
    public void saveToken(Context context) {

        String profileId = (String) getSharedHashMap().get("profileID");
        String securityToken = (String) getSharedHashMap().get("securityToken");
    }

    private void removeToken() {

        getSharedHashMap().remove("profileID");
        getSharedHashMap().remove("securityToken");
    }

    public SearchFilterRequestModel getSearchFilter() {
        return searchFilterRequestModel;
    }

    public void setSearchFilterRequestModel(SearchFilterRequestModel searchFilterRequestModel) {
        this.searchFilterRequestModel = searchFilterRequestModel;
    }
}
