/*
 * Carries one search response together with the request type, search type and page number it
 * belongs to, so a receiver can tell which request and page the data answers. All four are fixed
 * at construction and returned unchanged by getters.
 */
package com.dradetra.musictok.Discover;

import com.lordato.model.svf.SVFObjectResponse;

public class SVFSearchDataReceived  {
    private String requestType;
    private SVFObjectResponse modelList;
    int searchType ;
    int currentPage ;
    public SVFSearchDataReceived(SVFObjectResponse list, String requestType , int searchType, int currentPage) {
        this.modelList=list;
        this.requestType=requestType;
        this.searchType=searchType;
        this.currentPage=currentPage;
    }

    public String getRequestType() {
        return requestType;
    }

    public SVFObjectResponse getResponseModel() {
        return modelList;
    }

    public int getSearchType() {
        return searchType;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
