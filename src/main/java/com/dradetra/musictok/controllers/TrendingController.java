/*
 * Cancels an in-flight discover search request by passing its endpoint path to the shared
 * callback's cancel method; any exception is printed and swallowed.
 */
package com.dradetra.musictok.controllers;

import com.lordato.data.remote.RetrofitApiCallback;

class TrendingController {
    public TrendingController() {}

    public void cancelRequest() {
        try {
            RetrofitApiCallback.cancel("api/Discover/GenericSearch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
