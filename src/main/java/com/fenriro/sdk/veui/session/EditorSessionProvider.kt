/*
 * Keeps an EditorSession in step with the session params file. Each setter writes its effect list
 * to the file through SessionJsonSerializer, then reads the file back to refresh the matching
 * flow, so observers see the data as stored. Object and timed effects come from one typed-effects
 * list split by type, while music effects have a read of their own. All three flows are loaded
 * from the file at construction and again after clearing.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams

class EditorSessionProvider(sessionParamsProvider: SessionParamsProvider) :
    SessionProvider<EditorSession>(sessionParamsProvider) {

    /**
     * Initialized before the init block runs, so the first load in init has flows to write into.
     */
    override val currentSession: EditorSession = EditorSession()

    init {
        updateCurrentSessionData()
    }

    /** Clear/reset session data to default. Clear all saved layers in session */
    override fun clearSession() {
        setObjectEffects(emptyList())
        setMusicEffects(emptyList())
        setTimedEffects(emptyList())
        // Each setter has already refreshed its own flow; this reloads all three together from the
        // file.
        updateCurrentSessionData()
    }

    fun setObjectEffects(objectEffects: Iterable<SerializableObjectEffectParams>) {
        SessionJsonSerializer.serializeObjectEffects(sessionParamsFile, objectEffects)
        updateObjectEffects()
    }

    fun setMusicEffects(musicEffects: Iterable<SerializableMusicEffectParams>) {
        SessionJsonSerializer.serializeMusicEffects(sessionParamsFile, musicEffects)
        updateMusicEffects()
    }


    /**
     * Reads the file on every call rather than returning the flow's current value.
     */
    fun getMusicEffects(): List<SerializableMusicEffectParams> =
        SessionJsonSerializer.deserializeMusicEffects(sessionParamsFile)

    fun setTimedEffects(timedEffects: Iterable<SerializableTimedEffectParams>) {
        SessionJsonSerializer.serializeTimedEffects(sessionParamsFile, timedEffects)
        updateTimedEffects()
    }

    private fun updateObjectEffects() {
        // The typed list holds more than one effect type; filterIsInstance keeps only object
        // effects here.
        currentSession.objectEffects.value =
            SessionJsonSerializer.deserializeTypedEffects(sessionParamsFile)
                .filterIsInstance<SerializableObjectEffectParams>()
    }

    private fun updateMusicEffects() {
        currentSession.musicEffects.value = getMusicEffects()
    }

    private fun updateTimedEffects() {
        currentSession.timedEffects.value =
            SessionJsonSerializer.deserializeTypedEffects(sessionParamsFile)
                .filterIsInstance<SerializableTimedEffectParams>()
    }

    /**
     * Performs the same reads as the three private updaters together, so the typed list is
     * deserialized twice.
     */
    override fun updateCurrentSessionData() {
        currentSession.objectEffects.value =
            SessionJsonSerializer.deserializeTypedEffects(sessionParamsFile)
                .filterIsInstance<SerializableObjectEffectParams>()
        currentSession.musicEffects.value = getMusicEffects()
        currentSession.timedEffects.value =
            SessionJsonSerializer.deserializeTypedEffects(sessionParamsFile)
                .filterIsInstance<SerializableTimedEffectParams>()
    }

}
