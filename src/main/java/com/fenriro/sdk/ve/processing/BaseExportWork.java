/*
 * Turns one source segment into encoder output by mapping each requested local time to a corrected
 * presentation time, sending the matching stretch of audio, then drawing and encoding one video
 * frame. Subclasses supply decode, which calls process once per frame in time order, plus stop and
 * drawFrame. process keeps mLocalAudioPosition between calls, so each call sends only the audio
 * bytes added since the previous one. Audio comes from the shared common buffer at this segment's
 * offset, optionally mixed with the segment's own buffer, and every frame and audio packet is
 * shifted by the segment's time offset.
 */
package com.fenriro.sdk.ve.processing;

import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.core.encoding.AudioEncodeSourceMixer;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.encoding.sync.IEncoderSync;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.ext.TimeUtils;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

abstract class BaseExportWork implements EncodingErrorListener {

    protected static final String TAG = "ExportTask";
    protected final ExportManager.Params mParams;
    protected final VideoRecordRange mVideoRange;
    protected final long mDurationNs;
    protected final GlViewPortSize mViewPort;
    /**
     * Count of frames handed to the encoder; process increments it after each frame.
     */
    protected int mFrameNumber;
    private final int mIndex;
    private final long mTimeOffsetNs;
    /**
     * Corrected local time in nanoseconds, indexed by the whole millisecond of the requested time;
     * process produces nothing for a time past its end.
     */
    private final long[] mTimesDataNs;
    /**
     * Speed per millisecond, with the same index as mTimesDataNs, used to convert the
     * sub-millisecond remainder.
     */
    private final float[] mSpeedData;
    private final GLEffectsDrawer mEffects;
    private final EncodingBundle mEncoding;
    private final IEncoderSync mEncoderSync;
    private final ByteBuffer mBufferVideo;
    private final ByteBuffer mBufferCommonAudio;
    /**
     * Byte offset in the common audio buffer where this segment starts, derived from the time
     * offset.
     */
    private final int mGlobalAudioPosition;
    private final IAudioDataSender mAudioSender;
    private final AudioEncodeSourceParams mAudioEncodeSourceParams;
    private final IAudioMixer mMixer;
    private final float mVolumeVideo;
    /**
     * Chosen when the segment adds no audio of its own: returns only the common-buffer slice at
     * the segment offset plus the local position.
     */
    private final IAudioMixer mMixerAudio = (audioPartSize, localPosition, globalPosition, bufferVideo, volumeVideo, bufferCommon) ->
            getAudioBuffer(audioPartSize, localPosition + globalPosition, bufferCommon);
    /**
     * Reads the same span from the segment's buffer and from the common buffer and mixes them with
     * a gain on a 0 to 256 scale, so volume 0.5 gives 128. The common slice is rewound so the
     * sender reads it from its start.
     */
    private final IAudioMixer mMixerVideoAudio = (audioPartSize, localPosition, globalPosition, bufferVideo, volumeVideo, bufferCommon) -> {
        ByteBuffer localBuffer = getAudioBuffer(audioPartSize, localPosition, bufferVideo);
        ByteBuffer globalBuffer = getAudioBuffer(audioPartSize, localPosition + globalPosition, bufferCommon);
        AudioEncodeSourceMixer.mixSamples(localBuffer, globalBuffer, (int) (256.0f * volumeVideo));
        globalBuffer.rewind();
        return globalBuffer;
    };
    /**
     * Byte position in the segment's local audio reached so far; it only advances when audio is
     * mixed and sent.
     */
    private int mLocalAudioPosition;

    BaseExportWork(ExportManager.Params params, final int index, final long timeOffset,
                   final long duration, final GLEffectsDrawer effects,
                   final EncodingBundle bundle, final ByteBuffer bufferLocal,
                   final long[] timesData,
                   final float[] speedData,
                   final ByteBuffer bufferCommon, final float videoVolume,
                   final VideoRecordRange videoRecordRange
    ) {
        mVideoRange = videoRecordRange;
        mParams = params;
        mIndex = index;
        mTimeOffsetNs = timeOffset;
        mDurationNs = duration;
        mEffects = effects;
        mEncoding = bundle;
        mEncoderSync = bundle.getEncoderSync();
        mBufferVideo = bufferLocal;
        mTimesDataNs = timesData;
        mSpeedData = speedData;
        mBufferCommonAudio = bufferCommon;
        mVolumeVideo = videoVolume;
        mGlobalAudioPosition = TimeUtils.audioTimeSec2BufferPosition(CoreTimeUtils.nano2sec(timeOffset));
        mAudioSender = bundle.getAudioSender();
        // Only the first audio source is used; with no audio data this stays null and process
        // sends no mixed audio.
        mAudioEncodeSourceParams = bundle.getAudioEncodeData().isEmpty() ? null : bundle.getAudioEncodeData().getSources().get(0);
        mMixer = getSuitableMixer(bufferLocal, videoVolume);
        final Size videoSize = params.getSize();
        mViewPort = new GlViewPortSize(0, 0, videoSize.getWidth(), videoSize.getHeight());
        // Construction fails without an audio sender, because process sends all audio through it.
        if (mAudioSender == null) {
            throw new RuntimeException(" Error: No Audio Sender");
        }
        // Registers this work so encoder failures reach onEncodingErrorOccurred.
        bundle.setErrorListener(this);
    }

    private IAudioMixer getSuitableMixer(final ByteBuffer bufferLocal, final float videoVolume) {
        // A volume of zero or less, or no local buffer, selects the common-only mixer.
        return videoVolume <= 0 || bufferLocal == null ? mMixerAudio : mMixerVideoAudio;
    }

    /**
     * Returns at most size bytes starting at offset, with offset clamped to the limit. With limit
     * 1000, offset 1200 and size 300 it returns an empty slice rather than throwing. It moves the
     * source buffer's position.
     */
    private static ByteBuffer getAudioBuffer(final int size, final int offset, final ByteBuffer buffer) {
        buffer.position(Math.min(offset, buffer.limit()));
        ByteBuffer slice = buffer.slice();
        slice.limit(Math.min(size, slice.limit()));
        return slice;
    }

    protected void process(final long timeNs, final boolean lastTimesStamp) {

        final int ms = CoreTimeUtils.nano2milli(timeNs);
        if (ms >= mTimesDataNs.length) {
            return;
        }

        // Nanoseconds past the whole millisecond; they are converted by that millisecond's speed
        // and added to the table value.
        final int remainder = (int) (timeNs % CoreTimeUtils.milli2nano(1));
        final long timeNsCorrected = mTimesDataNs[ms] + TimeUtils.getCorrectedTime(remainder, mSpeedData[ms]);
        // This value is in nanoseconds. It is the output timestamp for both the
        // frame and the fallback audio.
        final long presentNs = timeNsCorrected + mTimeOffsetNs;

        // Blocks until the encoder sync allows another step and marks it started before any audio
        // or video for this time is sent.
        mEncoderSync.waitForEncodingReady();
        mEncoderSync.setEncodingStarted();

        try {
            // The audio end comes from the corrected time for ordinary frames and from the full
            // segment duration on the last one, so the final call sends the rest of the audio. The
            // block argument is 2048 normally and one millisecond's byte size at the end.
            final int endAudioPosition = TimeUtils.audioTimeSec2BufferPositionBlocked(CoreTimeUtils.nano2sec(!lastTimesStamp ? timeNsCorrected : mDurationNs), !lastTimesStamp ? 2048 : RecordingParams.getOneMilliSizeBytes());
            final int localAudioPartSize = endAudioPosition - mLocalAudioPosition;
            // A part size of zero or less means no new audio since the last call.
            if (localAudioPartSize > 0 && mAudioEncodeSourceParams != null) {

                // Timestamp of the first byte being sent, read before the local position advances.
                final long localAudioTimePS = RecordingParams.audioBufferPosition2TimeNanoSec(mLocalAudioPosition);
                final ByteBuffer encodeAudioBuffer = mMixer.mix(localAudioPartSize, mLocalAudioPosition, mGlobalAudioPosition, mBufferVideo, mVolumeVideo, mBufferCommonAudio);

                mLocalAudioPosition = endAudioPosition;

                final int oneSecondByteSize = RecordingParams.getAudioSampleRate() / 2;
                final long audioNanoTime = mTimeOffsetNs + localAudioTimePS;
                // Buffers below half the sample rate in bytes go out in one call. Larger ones are
                // split, and each chunk's time is advanced by the duration of the previous chunk's
                // bytes.
                if (encodeAudioBuffer.limit() < oneSecondByteSize) {
                    mAudioSender.sendAudioData(mAudioEncodeSourceParams.getId(),
                            encodeAudioBuffer,
                            audioNanoTime);
                } else {
                    final List<ByteBuffer> chunks = getChunks(encodeAudioBuffer, oneSecondByteSize);
                    long chunkTimeNs = audioNanoTime;
                    for (ByteBuffer chunk : chunks) {
                        mAudioSender.sendAudioData(mAudioEncodeSourceParams.getId(),
                                chunk,
                                chunkTimeNs);
                        chunkTimeNs += RecordingParams.audioBufferPosition2TimeNanoSec(chunk.limit());
                    }
                }
            } else {
                // Nothing is sent, so the sync is told that the audio part of this step is done.
                mEncoderSync.setAudioEncoded();
            }
        } catch (Exception exc) {
            Log.e(TAG, " AUDIO ERROR = ", exc);
            // If preparing the audio fails, one empty sample frame is sent at the frame's
            // timestamp instead.
            mAudioSender.sendAudioData(mAudioEncodeSourceParams.getId(),
                    ByteBuffer.allocate(RecordingParams.getAudioFormatBytes()),
                    presentNs);
        }

        final TimeBundle timeBundle = new TimeBundle(mIndex, ms);
        final float timeSec = (float) CoreTimeUtils.nano2sec(presentNs);
        // The encoder's surface must be current before drawing, so the frame is rendered into its
        // input.
        mEncoding.makeSurfaceCurrent();
        drawFrame(mEffects, timeSec, timeBundle, mViewPort);
        mEncoding.encodeFrame(presentNs);

        mFrameNumber++;
    }

    /**
     * Splits the buffer into consecutive slices of size bytes, with a shorter last slice. A limit
     * of 2500 and size 1000 give 1000, 1000 and 500. The buffer's position is left at the start of
     * the last chunk.
     */
    private List<ByteBuffer> getChunks(final ByteBuffer buffer, final int size) {
        final List<ByteBuffer> result = new ArrayList<>();
        for (int i = 0; i < buffer.limit(); i += size) {
            buffer.position(i);
            final ByteBuffer slice = buffer.slice();
            final int newSize = Math.min(size, buffer.limit() - i);
            slice.limit(newSize);
            result.add(slice);
        }

        return result;
    }

    /**
     * Drives the work by calling process for each output time.
     */
    protected abstract void decode();

    protected abstract void stop();

    /**
     * Renders one frame into the current surface for the given output time in seconds.
     */
    protected abstract void drawFrame(GLEffectsDrawer effects, float timeSec, TimeBundle timeBundle, GlViewPortSize viewPort);

    /**
     * Produces the audio bytes to send for one step from the part size and the local and global
     * byte positions.
     */
    protected interface IAudioMixer {
        ByteBuffer mix(final int localAudioPartSize, final int localPosition, final int globalPosition, ByteBuffer bufferVideo, final float videoVolume, ByteBuffer bufferCommon);

    }

}
