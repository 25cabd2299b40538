package com.fenriro.sdk.ve.media

import java.nio.ByteBuffer

/**
 * Decoded frames are handed as buffers to [callback], which releases each through the decoder when done.
 */
class DecoderOutputBuffer(val callback: FrameListener) : DecoderOutputConfig(null) {

    interface FrameListener {
        fun onVideoBufferDecoded(params: DecodeParams, index: Int, buffer: ByteBuffer, presentationTimeUs: Long, flags: Int)
    }
}
