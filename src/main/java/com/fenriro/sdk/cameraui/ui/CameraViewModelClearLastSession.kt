/*
 * Resets the session: clears the audio track, deletes through the draft manager, makes a fresh
 * draft current, then notifies observers.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.ui.Event

internal fun CameraViewModel.clearLastSession() {
    audioTrackHolder.setAudioTrack(null)
    draftManager.delete()
    draftManager.setCurrentDraft(draftManager.addNewDraft())
    clearSessionData.postValue(Event(Unit))
}
