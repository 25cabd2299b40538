// Stand-in for Google Mobile Ads 19.x (com.google.android.gms.ads; the served 19.0.1 lacks members the code uses): shows no ad, the ad service's start-up (does nothing).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
