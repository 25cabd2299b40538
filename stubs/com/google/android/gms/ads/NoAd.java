// Stand-in for Google Mobile Ads 19.x (com.google.android.gms.ads; the served 19.0.1 lacks members the code uses): shows no ad, every load answers "no fill" on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoAd {
    private NoAd() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void failTo(final AdListener listener) {
        if (listener != null) post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }
}
