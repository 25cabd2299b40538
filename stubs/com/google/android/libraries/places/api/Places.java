// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): the start-up and the client, which asks
// Google's web API with the key given here.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        initialized = true;
        apiKey = key;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(apiKey);
    }
}
