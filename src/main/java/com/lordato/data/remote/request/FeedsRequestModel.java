/*
 * Holds a feed request's type, paging, category and user id. The category setter turns "0" into
 * null, so "no category" is sent as an absent value.
 */
package com.lordato.data.remote.request;

/**
 * Here define all the request models fields here
 */

public class FeedsRequestModel {
    private String RequestType ;
    private int PageNo ;
    private int PageSize ;
    private String CategoryID ;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    private String UserId ;

    public String getRequestType() {
        return RequestType;
    }

    public void setRequestType(String requestType) {
        RequestType = requestType;
    }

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
    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        // "0" is stored as null and any other string is kept as is, so "5" stays "5". Passing null
        // throws NullPointerException because equals is called on the argument.
        this.CategoryID = categoryID.equals("0") ? null : categoryID;
    }

}
