/*
 * Single callback that delivers one MpProfileStatsData object.
 */
package com.lordato.listener;

import com.lordato.model.marketplace.responses.MpProfileStatsData;

public interface MpAdsProfileListener {
    public void onStatsDataReceived(MpProfileStatsData mpProfileStatsData);
}
