/*
 * Decides how many ads to request from the ratio of a count to the ad trigger frequency.
 */
package com.lordato.utils;

public class AdMobUtility {
    public static final int ThreshHold = 4;

    private static final int Trigger = 1;

    /**
     * With 20, 4 and 3 the ratio is 5, giving 5-3+4=6; below 3 posts it returns the floor of 4. A
     * zero frequency throws ArithmeticException.
     */
    public static int numberOfAdsToLoad(int epnts, int epAdTrigFreq, int postsWithAds) {
        int epadRatio = epnts / epAdTrigFreq;
        if(epadRatio >= postsWithAds) {
            return ((epadRatio - postsWithAds) + ThreshHold);
        } else {
            return (ThreshHold);
        }
    }

    public static boolean isToLoadAds(int epnts, int epAdTrigFreq, int postsWithAds) {
        if(postsWithAds == 0)
            return true;

        int epadRatio = epnts / epAdTrigFreq;
        if((epadRatio - postsWithAds) >= ThreshHold)
            return true;

        return false;
    }
}
