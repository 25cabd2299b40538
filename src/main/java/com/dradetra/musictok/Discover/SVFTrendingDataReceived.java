/*
 * Pairs one trending list response with the page number it belongs to. Both are fixed at
 * construction and read back through getters.
 */
package com.dradetra.musictok.Discover;

import com.lordato.model.svf.response.SVFListResponse;

public class SVFTrendingDataReceived  {
    private SVFListResponse model;
    int currentPage ;
    public SVFTrendingDataReceived(SVFListResponse model, int currentPage) {
        this.model=model;
        this.currentPage=currentPage;
    }

    public SVFListResponse getResponseModel() {
        return model;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
