/*
 * Holds a list of ad feed items with the page number it belongs to. Both are set once in the
 * constructor, and the getter returns the list by reference.
 */
package com.dradetra.musictok.WatchVideos;

import com.lordato.model.svf.response.Feed;

import java.util.ArrayList;

public class MpFetchAdsDataReceived {
      private ArrayList<Feed> model;
      int currentPage;

    public ArrayList<Feed> getResponseModel(){
        return model;
    }

    public int getCurrentPage(){
        return currentPage;
    }
    public MpFetchAdsDataReceived(ArrayList<Feed> model, int currentPage) {
        this.model = model;
        this.currentPage = currentPage;
    }
}
