/*
 * Mutable holder for an article list request: paging, category, type, widget id, user id and a
 * favourites flag. Values are stored as set, with no checks.
 */
package com.lordato.data.remote.request;

/**
 * Here define all the request models fields
 */

public class ArticleRequestModel {
    private String CategoryId;
    /**
     * PageSize, PageNo, Type and WidgetID default to 0 and CategoryId and UserId to null until
     * set, so an unset field is sent as those defaults.
     */
    private int PageSize;
    private int PageNo;
    private int Type;
    private int WidgetID;
    private String UserId;
    /**
     * Defaults to false, so favourites are requested only when a caller sets the flag explicitly.
     */
    private boolean GetFavourite = false;

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        PageNo = pageNo;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The getter is named getGetFavourite rather than isGetFavourite. Any code locating it by name
     * must use that exact spelling.
     */
    public boolean getGetFavourite() {
        return GetFavourite;
    }

    public void setGetFavourite(boolean getFavourite) {
        GetFavourite = getFavourite;
    }

    public int getWidgetID() {
        return WidgetID;
    }

    public void setWidgetID(int widgetID) {
        WidgetID = widgetID;
    }
}
