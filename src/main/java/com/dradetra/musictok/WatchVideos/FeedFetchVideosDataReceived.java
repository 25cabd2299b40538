/*
 * Carries one feed-fetch result between components: the response model, the request type string
 * and the page number. The constructor sets all three and the getters read them back.
 */
package com.dradetra.musictok.WatchVideos;

import com.lordato.model.svf.response.ResponseData;

public class FeedFetchVideosDataReceived {
      private ResponseData model;
      private String requestType;
      int currentPage;
      int searchType;

    public FeedFetchVideosDataReceived(ResponseData model, String requestType, int currentPage) {
        this.model = model;
        this.requestType = requestType;
        this.currentPage = currentPage;
    }

    public String getRequestType(){
        return requestType;
    }

    public ResponseData getResponseModel(){
        return model;
    }

    public int getCurrentPage(){
        return currentPage;
    }
}
