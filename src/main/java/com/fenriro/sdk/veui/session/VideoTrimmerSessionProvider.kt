/*
 * Keeps a VideoTrimmerSession's aspect in step with the session params file. Setting an aspect
 * writes it through SessionJsonSerializer and reads it back into the flow. When the file holds no
 * aspect, the provider's default is used. The session starts at that default and is reloaded from
 * the file at construction and after clearing.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.veui.data.SessionJsonSerializer

class VideoTrimmerSessionProvider(
    sessionParamsProvider: SessionParamsProvider,
    private val aspectsProvider: AspectsProvider
) : SessionProvider<VideoTrimmerSession>(sessionParamsProvider) {

    override val currentSession = VideoTrimmerSession(aspectsProvider.provide().default)

    init {
        updateCurrentSessionData()
    }

    override fun clearSession() {
        // Writing null removes the stored aspect, so the reload falls back to the default.
        setAspectSettings(null)
        updateCurrentSessionData()
    }

    fun setAspectSettings(aspect: AspectSettings?) {
        SessionJsonSerializer.serialize(sessionParamsFile, aspect)
        updateAspectSettings()
    }

    private fun updateAspectSettings() {
        // Falls back to the provider's default whenever deserializeAspect returns null.
        currentSession.aspect.value =
            SessionJsonSerializer.deserializeAspect(sessionParamsFile)
                ?: aspectsProvider.provide().default
    }

    override fun updateCurrentSessionData() {
        currentSession.aspect.value =
            SessionJsonSerializer.deserializeAspect(sessionParamsFile)
                ?: aspectsProvider.provide().default
    }
}
