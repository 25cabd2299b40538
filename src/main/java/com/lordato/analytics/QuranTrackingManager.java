/*
 * Logs Quran screen events by plain event name, using one lazily made shared instance that loads
 * the user profile when it is built.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

public class QuranTrackingManager extends TrackingManager {
    public static QuranTrackingManager quranTrackingManager;
    Context context;

    public static synchronized QuranTrackingManager getInstance() {
        if (quranTrackingManager == null) {
            quranTrackingManager = new QuranTrackingManager();

        }
        return quranTrackingManager;
    }

    public QuranTrackingManager() {
        fetchUserProfile();
    }

    public void logEvent(String tabEvent, String tabName, Bundle bundle) {

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(tabEvent, tabName);

        // A bundle passed in by the caller is changed in place. The true argument fills the slot
        // that other managers fill from a key's logAppCenter flag.
        customBaseLogEvent(tabEvent, bundle, true);
    }
}
