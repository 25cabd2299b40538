/*
 * Binds a Google Mobile Ads native ad to a row of the feed. The constructor registers the row's
 * headline, body and action views with the ad view once. adsPopulateData then fills their text
 * from the ad and hands the ad over.
 */
package com.dradetra.musictok.Home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.lordato.view.R

/**
 * A native ad row of the short-video feed: headline, text and action button of the ad.
 */
class AdsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val adView: UnifiedNativeAdView = view.findViewById(R.id.ad_view)

    init {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
    }

    /**
     * The casts rely on the asset views having been set on the given ad view, as init does for
     * adView; an ad view without them throws.
     */
    fun adsPopulateData(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as TextView).text = nativeAd.callToAction
        // Called after the asset views are registered and filled, so the SDK ties the ad's clicks
        // and impressions to those views.
        adView.setNativeAd(nativeAd)
    }
}
