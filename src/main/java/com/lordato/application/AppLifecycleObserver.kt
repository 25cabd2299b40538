/*
 * Treats ON_START and ON_STOP of whatever lifecycle it observes as the app entering the foreground
 * and the background. Each transition logs a tracking event and resumes or suspends Movi. It also
 * flips a shared visibility flag and sends an XMPP presence packet. Entering the foreground starts
 * a worker that leaving it cancels by tag.
 */
package com.lordato.application

import ai.movi.Movi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.work.WorkManager
import com.zalvevio.xmpp.MyXMPP
import com.lordato.analytics.RegTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.handlers.GSManager
import com.lordato.utils.Log
import com.lordato.utils.gpslocations.ConnectionDetector

class AppLifecycleObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Log.d(TAG, "onEnterForeground")
        RegTrackingManager.getInstance().logEvent(TrackingEventsKey.APP_STATE_FOREGROUND, TrackingEventsKey.APP_STATE_FOREGROUND.eventName)
        if (!Movi.isBackgroundPlaybackEnabled()) {
            if (ConnectionDetector.isConnectingToInternet(EndorsementApplication.getInstance().applicationContext)) {
                Movi.resume()
            }
        }
        isApplicationVisible = true
        MyXMPP.SendAvailbelPacket()
        if(SessionHandler.getProfile()!=null)
            GSManager.startReferredWorker()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        RegTrackingManager.getInstance().logEvent(TrackingEventsKey.APP_STATE_BACKGROUND, TrackingEventsKey.APP_STATE_BACKGROUND.eventName)
        Log.d(TAG, "onEnterBackground")
        if (!Movi.isBackgroundPlaybackEnabled()) {
            if (ConnectionDetector.isConnectingToInternet(EndorsementApplication.getInstance().applicationContext)) {
                Movi.suspend()
            }
        }
        isApplicationVisible = false
        MyXMPP.SendUnavailablePacket()
        // The tag string has to match the tag the referred worker is enqueued with, or this call
        // cancels nothing.
        WorkManager.getInstance(EndorsementApplication.getInstance().applicationContext).cancelAllWorkByTag("REFERRED_DATA_WORKER_TAG")
    }

    companion object {
        private val TAG = AppLifecycleObserver::class.java.simpleName
        @JvmField
        var isApplicationVisible = false
    }
}
