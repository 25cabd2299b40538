// Stand-in for Google Mobile Ads 19.x (com.google.android.gms.ads; the served 19.0.1 lacks members the code uses): shows no ad, a rewarded ad that never loads.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NoAd;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        if (callback != null) NoAd.post(() -> callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return false;
    }

    public RewardItem getRewardItem() {
        return null;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (callback != null) callback.onRewardedAdFailedToShow(AdRequest.ERROR_CODE_NO_FILL);
    }
}
