package com.fenriro.sdk.cameraui.domain

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.pip.params.PiPParamsComposition

/** A gallery thumb of the background picker; [isEmpty] marks the "no background" item. */
data class CheckableSimpleGalleryResource(
    val data: SimpleGalleryResource,
    val checked: Boolean,
    val isEmpty: Boolean = false
)

/** Whether the microphone starts muted: in picture-in-picture mode, normally, or when a track is chosen. */
data class CameraMuteMicConfig(
    val muteInPipMode: Boolean = true,
    val muteInNormalMode: Boolean = false,
    val muteWithAudioTrack: Boolean = false
)

/** A photo cannot be taken: no free space on the device. */
class TakePhotoNoSpaceException : Exception("Not enough space to take a photo")

/** A photo cannot be taken: the recording time left is shorter than a slide. */
class TakePhotoNoTimeException : Exception("Not enough time left to take a photo")

/** An action on a picture-in-picture layout (switch, shape). */
interface PipLayoutAction {
    @get:DrawableRes val iconRes: Int
    @get:StringRes val stringRes: Int
}

/** A picture-in-picture layout: its icon, name, the actions it offers and how it composes the two sources. */
interface PipLayoutSettings {
    @get:DrawableRes val iconRes: Int
    @get:StringRes val stringRes: Int
    fun getAvailableActions(): Set<PipLayoutAction>
    fun handleAction(action: PipLayoutAction): PipLayoutSettings
    fun getComposition(): PiPParamsComposition
}
