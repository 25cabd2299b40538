package com.fenriro.sdk.ve.media

import android.view.Surface

/**
 * Where a video decoder puts its frames: into a surface, or into buffers handed to a listener.
 */
sealed class DecoderOutputConfig(val outputSurface: Surface?)
