/*
 * Models each outcome a decoding step can hand on, so consumers branch on the subtype. The
 * outcomes are a byte buffer with its index, timestamp and flags; a texture frame with its output
 * lock; a finish marker; or a wrapped exception.
 */
package com.fenriro.sdk.ve.processing

import android.graphics.SurfaceTexture
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import java.nio.ByteBuffer

internal sealed class DecodedData {
    class Buffer(
        val params: DecodeParams,
        val dataIndex: Int,
        val data: ByteBuffer,
        val presentationTimeUs: Long,
        val flags: Int
    ) : DecodedData()

    class Texture(
        val texName: Int,
        val surface: SurfaceTexture,
        val lock: DecoderOutputSurface.SurfaceOutputLock,
        val params: DecodeParams
    ) : DecodedData()

    object Finish : DecodedData()
    data class Error(val exception: Exception) : DecodedData()
}
