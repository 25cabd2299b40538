package com.fenriro.sdk.cameraui.session

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.session.SessionProvider

/**
 * The camera keeps its recordings in the session's video records, so it has no data of its own in
 * the session file.
 */
class CameraSessionProvider(sessionParamsProvider: SessionParamsProvider) :
    SessionProvider<Unit>(sessionParamsProvider) {
    override val currentSession = Unit
    override fun clearSession() = Unit
    override fun updateCurrentSessionData() = Unit
}
