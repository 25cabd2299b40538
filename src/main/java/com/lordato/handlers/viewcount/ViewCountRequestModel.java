package com.lordato.handlers.viewcount;

import java.util.ArrayList;

/**
 * The views (or shares, leads) counted since the last post, sent with the user's id.
 */
public class ViewCountRequestModel {
    private String UserId;
    private ArrayList<View> Views;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public ArrayList<View> getViews() {
        return Views;
    }

    public void setViews(ArrayList<View> views) {
        Views = views;
    }
}
