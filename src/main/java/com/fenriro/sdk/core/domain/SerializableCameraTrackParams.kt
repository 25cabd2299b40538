/*
 * Data holder for a camera track; consumed starts false unless set.
 */
package com.fenriro.sdk.core.domain

import android.net.Uri
import java.util.UUID

data class SerializableCameraTrackParams(
    val id: UUID,
    val localUri: Uri,
    val title: String,
    val consumed: Boolean = false,
)
