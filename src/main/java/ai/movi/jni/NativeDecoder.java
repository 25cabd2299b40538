/*
 * Wraps a single MediaCodec decoder in a pull-style interface. configure creates, configures and
 * starts the codec from a MediaFormat. Callers then repeat two loops: inputBufferAvailable,
 * dequeueInputBuffer, fill the buffer, queueInputBuffer; and outputBufferAvailable,
 * getOutputBuffer with the getCurrent* getters, releaseOutputBuffer. The held input and output
 * indices and the shared bufferInfo carry state between these calls, and flush and formatChange
 * reset the indices. Below API 21 the buffer arrays are cached and indexed; from API 21 each
 * buffer is fetched by index. Most codec failures are reported to ErrorCollector instead of being
 * thrown.
 */
package ai.movi.jni;

import static ai.movi.MoviError.Destination.DEVELOPER;
import static ai.movi.MoviError.Destination.INTERNAL;
import static ai.movi.MoviError.ErrorType.FAILED;
import static ai.movi.MoviError.ErrorType.INVALID;
import static ai.movi.MoviError.Severity.BLOCKER;
import static ai.movi.MoviError.Source.DECODER;

import ai.movi.internal.ErrorCollector;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Wrapper class on top of MediaCodec with some convenience functions
 */

class NativeDecoder {

    /**
     * Null until configure creates a codec; release sets it back to null, and configure refuses to
     * run while it is non-null.
     */
    private MediaCodec codec;
    private MediaFormat format;
    private MediaFormat outputFormat;
    /**
     * Filled only below API 21, where buffers are reached by indexing these arrays with the
     * codec's buffer index.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodecInfo codecInfo;
    /**
     * Reused by every dequeueOutputBuffer call, so isEOS and the getCurrent* getters describe
     * whatever the most recent outputBufferAvailable stored here.
     */
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * -1 means no input buffer is held. inputBufferAvailable sets it; queueInputBuffer, flush and
     * formatChange reset it.
     */
    private int inputBufferIndex = -1;
    /**
     * Holds the raw result of the last dequeueOutputBuffer, which may be a negative INFO_ code
     * rather than a buffer index.
     */
    private int outputBufferIndex = -1;

    public NativeDecoder() {
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Creates a decoder for the format's MIME type and configures it with no surface, no crypto
     * and no flags, so decoded output is delivered in ByteBuffers. Creation and configure failures
     * are reported and the method returns with codec null.
     */
    public void configure(MediaFormat fmt) {

        if (codec != null) {
            throw new RuntimeException("Decoder already configured. Should use FormatChange for reconfiguration.");
        }

        format = fmt;

        if (format == null) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, INVALID, "NativeDecoder.configure",
                    "Decoder already configured. Should use FormatChange for reconfiguration.");
        }

        String mimeType = format.getString(MediaFormat.KEY_MIME);
        try {
            codec = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.configure",
                    "Failed to create Decoder for " + mimeType);
            return;
        } catch (IllegalArgumentException e) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, INVALID, "NativeDecoder.configure",
                    "Invalid mimetype: " + mimeType);
            return;
        }

        try {
            codec.configure(format, null, null, 0);
        } catch (IllegalArgumentException e) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, INVALID, "NativeDecoder.configure",
                    "Invalid arguments when configuring Decoder");
            // Releasing and nulling the codec keeps the already-configured check from blocking a
            // later configure call.
            codec.release();
            codec = null;
            return;
        }

        codec.start();

        // Before Lollipop, buffers can only be reached through the arrays fetched after start, so
        // they are cached here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
        }

        outputBufferIndex = -1;
        codecInfo = codec.getCodecInfo();
    }

    /**
     * Returns the input buffer for the currently dequeued input buffer index
     *
     * @return ByteBuffer when an input buffer is available, null if not
     */

    public ByteBuffer dequeueInputBuffer() {
        // Does not dequeue anything. It only looks up the buffer for the index held by a prior
        // successful inputBufferAvailable, and returns null when no index is held.
        ByteBuffer buffer = null;

        if (inputBufferIndex >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    buffer = codec.getInputBuffer(inputBufferIndex);
                } catch (IllegalStateException e) {
                    ErrorCollector.report(BLOCKER, DEVELOPER, DECODER, FAILED, "NativeDecoder.getInputBuffer",
                            "Failed to obtain inputbuffer.");
                    return null;
                }
            } else {
                // get the default Buffer for API < 21
                buffer = inputBuffers[inputBufferIndex];
                // queueInputBuffer narrowed this buffer's limit on its last use; clear restores
                // position 0 and limit to capacity before the caller refills it.
                buffer.clear();
            }
        }

        return buffer;
    }

    /**
     * A flush returns every buffer to the codec, so any held input or output index is no longer valid.
     */
    public void flush() {
        codec.flush();
        inputBufferIndex = -1;
        outputBufferIndex = -1;
    }

    public void formatChange(MediaFormat newFormat) {

        // An equal format first tries a flush, which keeps the running codec. A different format,
        // or a flush that fails, stops the codec, configures it with the new format and starts it
        // again. Because of short-circuit evaluation, TryFlush runs only when the formats are
        // equal.
        if (!newFormat.equals(format) || !TryFlush()) {
            codec.stop();
            format = newFormat;
            codec.configure(format, null, null, 0);
            codec.start();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // A fresh configure can hand out new input buffers, so the cached array is fetched
            // again.
            inputBuffers = codec.getInputBuffers();
        }

        inputBufferIndex = -1;
        outputBufferIndex = -1;
    }

    /**
     * Returns false instead of throwing when the codec is in a state that cannot be flushed, which
     * makes formatChange fall back to a full reconfigure.
     */
    private boolean TryFlush() {
        try {
            codec.flush();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public String getCodecName() {
        return codecInfo.getName();
    }

    /**
     * Each getCurrent* getter reads one field of bufferInfo as left by the last
     * outputBufferAvailable call.
     */
    public int getCurrentFlags() {
        if (bufferInfo == null) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.getCurrentFlags",
                    "Flags not available. Get at least one outputbuffer before getting flags");
        }
        return bufferInfo.flags;
    }

    public long getCurrentFrameTime() {
        if (bufferInfo == null) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.getCurrentFrameTime",
                    "Frametime not available. Get at least one outputbuffer before getting frametime");
            // -1 is returned as the marker for "no frame time available".
            return -1;
        }
        return bufferInfo.presentationTimeUs;
    }

    public int getCurrentOffset() {
        if (bufferInfo == null) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.getCurrentFlags",
                    "Offset not available. Get at least one outputbuffer before getting offset");
        }
        return bufferInfo.offset;
    }

    public int getCurrentSize() {
        if (bufferInfo == null) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.getCurrentFlags",
                    "Size not available. Get at least one outputbuffer before getting size");
        }
        return bufferInfo.size;
    }

    public int getInputBufferIndex() {
        return inputBufferIndex;
    }

    /**
     * Uses the stored output index without checking it. It is a valid buffer index only after
     * outputBufferAvailable returned 3 or 4, and only until releaseOutputBuffer resets it.
     */
    public ByteBuffer getOutputBuffer() {
        ByteBuffer outputBuffer;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            outputBuffer = outputBuffers[outputBufferIndex];
        } else {
            outputBuffer = codec.getOutputBuffer(outputBufferIndex);
        }

        return outputBuffer;
    }

    public MediaCodec.BufferInfo getOutputBufferInfo() {
        return bufferInfo;
    }

    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * Dequeues only when no index is held, so repeated calls before queueInputBuffer keep the same
     * buffer instead of taking more from the codec. A timeout yields INFO_TRY_AGAIN_LATER, which
     * equals -1, so the next call tries again.
     */
    public boolean inputBufferAvailable(long timeoutUS) {
        if (inputBufferIndex == -1) {
            try {
                inputBufferIndex = codec.dequeueInputBuffer(timeoutUS);
            } catch (IllegalStateException e) {
                ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.inputBufferAvailable",
                        "Failed to dequeue InputBuffer.");
            }

        }
        return (inputBufferIndex >= 0);
    }

    public boolean isEOS() {
        return ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
    }

    /*
     * Return values:
     * 0 -> No output buffer or outputformat available
     * 1 -> New output format received
     * 2 -> End of stream reached without receiving data
     * 3 -> Output buffer available
     * 4 -> End of stream reached, the last buffer still holds data
     */

    public int outputBufferAvailable(long timeoutUS) {
        int index;
        try {
            index = codec.dequeueOutputBuffer(bufferInfo, timeoutUS);
            outputBufferIndex = index;
        } catch (IllegalStateException e) {
            ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.outputBufferAvailable",
                    "Failed to dequeue OutputBuffer.");
            return 0;
        }

        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            try {
                // A buffers-changed result invalidates the cached output array. The array is
                // refetched, and 0 is returned because no buffer came with this result.
                outputBuffers = codec.getOutputBuffers();
            } catch (IllegalStateException e) {
                ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.outputBufferAvailable",
                        "Failed to obtain OutputBuffers.");
            }
            return 0;
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            try {
                outputFormat = codec.getOutputFormat();
            } catch (IllegalStateException e) {
                ErrorCollector.report(BLOCKER, INTERNAL, DECODER, FAILED, "NativeDecoder.outputBufferAvailable",
                        "Failed to obtain OutputFormat.");
                return 0;
            }
            return 1;
        } else if (outputBufferIndex < 0) {
            return 0;
        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            if (bufferInfo.size > 0) {
                return 4;
            } else {
                return 2;
            }
        }
        return 3;
    }

    /**
     * A count above 0 queues that many bytes from offset 0 with the given timestamp. A count of 0
     * or less queues an empty buffer flagged as end of stream. Both paths need an input index held
     * from inputBufferAvailable.
     */
    public void queueInputBuffer(int count, long timeStamp) {

        if (count > 0) {

            // Set buffer limit to the number of bytes in buffer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Limits the buffer to the filled byte count before it is handed back to the
                // codec.
                codec.getInputBuffer(inputBufferIndex).limit(count);
            } else {
                inputBuffers[inputBufferIndex].limit(count);
            }

            try {
                codec.queueInputBuffer(inputBufferIndex, 0, count, timeStamp, 0);
            } catch (IllegalStateException e) {
                ErrorCollector.report(BLOCKER, DEVELOPER, DECODER, FAILED, "NativeDecoder.queueInputBuffer",
                        "Failed to queue inputbuffer.");
            }
        } else {
            try {
                codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } catch (IllegalStateException e) {
                ErrorCollector.report(BLOCKER, DEVELOPER, DECODER, FAILED, "NativeDecoder.queueInputBuffer",
                        "Failed to queue inputbuffer.");
            }
        }

        // The index is cleared even when queueing failed, so the next inputBufferAvailable
        // dequeues a fresh buffer.
        inputBufferIndex = -1;
    }

    public void release() {
        if (codec != null)
            codec.release();
        // Setting codec to null stops configure's already-configured check from throwing.
        codec = null;
        inputBuffers = null;
        bufferInfo = null;
    }

    public void releaseOutputBuffer() {
        // Passing false returns the buffer without rendering it, since no output surface is
        // configured.
        codec.releaseOutputBuffer(outputBufferIndex, false);
        outputBufferIndex = -1;
    }
}
