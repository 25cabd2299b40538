/*
 * Decodes one source clip between a start and an end crop time and draws each kept frame through
 * GL onto the encoder's input window surface. It also feeds matching slices of pre-decoded audio
 * to the muxer's audio sender. process() decodes the audio first, then builds a video decoder
 * whose format listener prepares three YUV textures and whose frame listener uploads, draws and
 * timestamps frames. Timestamps are relative to the first kept frame plus a global offset.
 * EncoderVideoAudioSync gates each frame so video and audio encoding take turns. After process(),
 * getTimeOffset() reports the span the kept frames covered.
 */
package com.fenriro.sdk.ve.processing;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES30;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.sync.EncoderVideoAudioSync;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.ext.TimeUtils;
import com.fenriro.sdk.ve.gl.GLSimpleDrawer;
import com.fenriro.sdk.ve.media.AudioDecodeWork;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.DecoderOutputBuffer;
import com.fenriro.sdk.ve.media.MediaGLUtils;
import com.fenriro.sdk.ve.media.VideoDecoder;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;
import com.fenriro.sdk.ve.player.VideoDrawParams;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Render one trim work
 */
public class VideoTrimWork {
    static final String TAG = "VideoTrimWork";
    /**
     * Audio chunks larger than this many bytes are split; for example 50 KiB goes out as two 20
     * KiB parts and a 10 KiB remainder.
     */
    private static final int MAX_BUFFER_SIZE = 20 * 1024;
    /**
     * One texture per YUV plane; created in the format listener and deleted at the end of
     * process().
     */
    private final int[] mTextures = new int[3];
    private final GlViewPortSize mViewPort;
    private final VideoDrawParams mDrawParams;
    private final Context mContext;
    private final Uri mSourceUri;
    private final VideoDecoderFactory mVideoDecoderFactory;
    /**
     * Added to every video presentation time and every audio timestamp, shifting this clip's
     * output time.
     */
    private final long mGlobalOffset;
    private final long mStartCropNs;
    private final long mEndCropNs;
    private final GLSimpleDrawer mDrawer;
    private final EncoderVideoAudioSync mEncoderSync;
    private final AudioEncodeSourceParams mAudioEncodeSourceParams;
    private final IAudioDataSender mAudioSender;
    private final VideoDecoder.FormatListener mVideoDecoderFormatListener;
    private final DecoderOutputBuffer.FrameListener mVideoDecoderFrameListener;
    /**
     * Stays null until a frame at or after the start crop arrives. It is reset to null when
     * decoding throws, which makes getTimeOffset() return null.
     */
    private Long mFirstFrameTimeNs;
    private long mLastFrameTimeNs;
    private ByteBuffer mAudioBuffer;
    private VideoDecoder mPlayerVideo;

    public VideoTrimWork(
            @NonNull Context context,
            @NonNull final VideoDecoderFactory decoderFactory,
            final long globalOffset,
            final long startCropNs,
            final long endCropNs,
            @NonNull final AudioEncodeData audioEncodeData,
            @NonNull final Uri sourceUri,
            @NonNull final MediaMuxerWrapper muxer,
            @NonNull final WindowSurface inputWindowSurface,
            @NonNull final EncoderVideoAudioSync encoderSync,
            @NonNull final GLSimpleDrawer drawer,
            @NonNull final Size viewPort,
            @NonNull final Rotation rotation,
            @NonNull final VideoDrawParams drawParams) {

        mVideoDecoderFactory = decoderFactory;
        mGlobalOffset = globalOffset;
        mStartCropNs = startCropNs;
        mEndCropNs = endCropNs;
        mContext = context;
        mSourceUri = sourceUri;
        mDrawer = drawer;
        mEncoderSync = encoderSync;
        // Only the first audio source is used. A null value skips audio decoding in process() and
        // turns sendAudioData into a no-op.
        mAudioEncodeSourceParams = audioEncodeData.isEmpty() ? null : audioEncodeData.getSources().get(0);
        mViewPort = new GlViewPortSize(0, 0, viewPort.getWidth(), viewPort.getHeight());
        mDrawParams = drawParams;
        mAudioSender = !audioEncodeData.isEmpty() ? muxer.getAudioSender() : null;
        mVideoDecoderFormatListener = new VideoDecoder.FormatListener() {
            @Override
            public VideoDecoder.FormatListener.FormatDrawParams requestDrawParams() {
                return new VideoDecoder.FormatListener.FormatDrawParams(
                        mDrawParams,
                        new Size(mViewPort.getWidth(), mViewPort.getHeight()));
            }

            @Override
            public void onVideoFormatLoaded(@NonNull DecodeParams inputParams) {
                // The external rotation is applied before texture storage is created, so the
                // storage matches the rotated parameters.
                inputParams.applyExternalRotate(rotation.getAngle());


                // Textures from an earlier format are dropped before new ones are made; on the
                // first call the array holds zeros, which glDeleteTextures ignores.
                GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
                BnBGLUtils.makeYUVTextures(mTextures);
                MediaGLUtils.createTextureStorage(
                        inputParams,
                        mTextures);
            }
        };
        mVideoDecoderFrameListener = new DecoderOutputBuffer.FrameListener() {
            // Byte offset into mAudioBuffer already sent, so each call sends only the new range.
            private int mLocalAudioPosition;

            @Override
            public void onVideoBufferDecoded(@NonNull DecodeParams inputParams, final int bufferId,
                                             @NonNull final ByteBuffer buffer, final long timeStamp, final int flags) {
                // Decoder timestamps are in microseconds; all crop times here are nanoseconds.
                final long currentTime = CoreTimeUtils.micro2nano(timeStamp);
                // The first frame reaching the start crop becomes the time origin; earlier frames
                // are released without drawing.
                if ((currentTime >= mStartCropNs) && (mFirstFrameTimeNs == null)) {
                    mFirstFrameTimeNs = currentTime;
                }

                if (mFirstFrameTimeNs == null) {
                    mPlayerVideo.releaseBuffer(bufferId);
                    return;
                }

                // A frame past the end crop is not drawn. Audio is flushed up to the end crop
                // before the decoder is asked to stop.
                if (currentTime > mEndCropNs) {
                    // Send rest of audio data
                    processAudio(mEndCropNs, false);
                    // stop play here
                    mPlayerVideo.requestStop();
                    return;
                }

                MediaGLUtils.updateTexturesData(inputParams, mTextures, buffer);

                mPlayerVideo.releaseBuffer(bufferId);

                // synchronization between video and audio
                mEncoderSync.waitForEncodingReady();
                mEncoderSync.setEncodingStarted();
                if (audioEncodeData.isEmpty()) {
                    mEncoderSync.setAudioEncoded();
                } else {
                    processAudio(currentTime, true);
                }

                // Read by getTimeOffset() to measure the clip's covered span.
                mLastFrameTimeNs = currentTime;
                // Draws into the default framebuffer, which is the encoder's window surface.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
                mViewPort.setGLViewport();
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                mDrawer.draw(inputParams, mTextures);
                // For example, first frame 2,000,000,000 ns, current 2,500,000,000 ns and global
                // offset 10,000,000,000 ns give 10,500,000,000 ns.
                inputWindowSurface.setPresentationTime(currentTime - mFirstFrameTimeNs + globalOffset);
                inputWindowSurface.swapBuffers();
                muxer.frameAvailableSoon();
            }

            private void processAudio(final long currentTime, final boolean audioTimeCorrect) {
                // During playback the block size is channelCount × 2 × 1024 bytes. The final flush
                // uses one sample frame (format bytes × channels), so audio up to the exact end
                // crop is reached.
                final int size = audioTimeCorrect
                        ? RecordingParams.getChannelCount() * 2 * 1024
                        : RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount();
                try {
                    final int to = TimeUtils.audioTimeNanoSec2BufferPositionBlocked(currentTime - mFirstFrameTimeNs, size);
                    final int audioSize = to - mLocalAudioPosition;
                    // When there is nothing new to send, audio is still marked encoded so the sync
                    // can proceed.
                    if (audioSize > 0) {
                        sendAudioData(mAudioBuffer, mLocalAudioPosition, audioSize);
                        mLocalAudioPosition = to;
                    } else {
                        mEncoderSync.setAudioEncoded();
                    }
                } catch (final Exception ex) {
                    // On failure, one zero-filled sample frame is sent at the current output time
                    // through the timestamped overload.
                    Log.e(TAG, " Audio Error = " + ex.getMessage());
                    // send a single empty audio frame instead
                    sendAudioData(
                            ByteBuffer.allocate(
                                    RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount()),
                            currentTime - mFirstFrameTimeNs + mGlobalOffset);
                }
            }
        };
    }

    /**
     * Splits the byte range into parts of at most MAX_BUFFER_SIZE. Each part's timestamp comes
     * from its byte position converted to nanoseconds plus the global offset. A null buffer only
     * marks audio encoded.
     */
    private void sendAudioData(
            @Nullable final ByteBuffer buffer,
            final int position, int size) {
        if (buffer != null) {
            int audioPosition = position;
            // Send the audio as batches less than MAX_BUFFER_SIZE bytes
            while (size > MAX_BUFFER_SIZE) {
                long time = mGlobalOffset + RecordingParams.audioBufferPosition2TimeNanoSec(
                        audioPosition);
                ByteBuffer bufferPart = getNewBufferFromPosition(
                        buffer,
                        audioPosition,
                        MAX_BUFFER_SIZE);
                size -= MAX_BUFFER_SIZE;
                audioPosition += MAX_BUFFER_SIZE;
                sendAudioData(bufferPart, time);
            }
            long time = mGlobalOffset + RecordingParams.audioBufferPosition2TimeNanoSec(
                    audioPosition);
            ByteBuffer bufferPart = getNewBufferFromPosition(buffer, audioPosition, size);
            sendAudioData(bufferPart, time);
        } else {
            mEncoderSync.setAudioEncoded();
        }
    }

    /**
     * Moves the source buffer's position as a side effect. The slice starts at that position, and
     * its limit is clamped to the remaining capacity when size runs past the end.
     */
    public static ByteBuffer getNewBufferFromPosition(
            @NonNull final ByteBuffer buffer,
            final int position,
            final int size) {
        ((Buffer) buffer).position(position);
        ByteBuffer slice = buffer.slice();
        ((Buffer) slice).limit(Math.min(size, slice.capacity()));
        return slice;
    }

    /**
     * Silently drops data when no audio sender or source is configured.
     */
    private void sendAudioData(@NonNull final ByteBuffer bufferPart, final long time) {
        if (mAudioSender != null && mAudioEncodeSourceParams != null) {
            mAudioSender.sendAudioData(mAudioEncodeSourceParams.getId(), bufferPart, time);
        }
    }

    public void process() {
        try {
            if (mAudioEncodeSourceParams != null) {
                // Audio for the crop range is decoded up front. A failure is only printed, and the
                // fallback below is used instead.
                mAudioBuffer = AudioDecodeWork.decode(mContext, mSourceUri, mStartCropNs, mEndCropNs, true).getByteBuffer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAudioBuffer == null) {
            // Without decoded audio, a buffer sized from the crop duration is used so the audio
            // path still has data to send.
            mAudioBuffer = TimeUtils.allocateUsualAudioBuffer(mEndCropNs - mStartCropNs);
        }

        try {

            mPlayerVideo = mVideoDecoderFactory.getVideoDecoder(
                    mContext,
                    mSourceUri,
                    new DecoderOutputBuffer(mVideoDecoderFrameListener),
                    mVideoDecoderFormatListener
            );

            try {
                // Decoding starts at the start crop; the frame listener still filters frames
                // earlier than it.
                mPlayerVideo.setStartOffsetNs(mStartCropNs);
                mPlayerVideo.play();
            } finally {
                // The decoder is cleared even when play() throws.
                mPlayerVideo.clear();
            }
        } catch (Throwable e) {
            Log.e(TAG, "Cannot decode video = " + e.getMessage());
            // Clearing the origin makes getTimeOffset() report no output for a failed decode.
            mFirstFrameTimeNs = null;
        }
        // Textures are deleted whether decoding succeeded or failed.
        GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
        BnBGLUtils.checkGlErrorNoException("Clear YUV Textures");
    }

    @Nullable
    public Long getTimeOffset() {
        // Returns the span from the first to the last drawn frame plus one frame interval. For
        // example, first 0, last 9,966,666,667 ns at 30 fps: 1,000,000,000 / 30 = 33,333,333,
        // giving 9,999,999,999 ns.
        if (mFirstFrameTimeNs == null) {
            return null;
        }
        int frameRate = 0;
        if (mPlayerVideo != null) {
            frameRate = mPlayerVideo.getFrameRate();
        }
        //if framerate wasn't fetched -> set default
        if (frameRate == 0) {
            frameRate = 30;
        }

        return mLastFrameTimeNs - mFirstFrameTimeNs + (TimeUnit.SECONDS.toNanos(1) / frameRate);
    }
}
