/*
 * Decodes one track of a media Uri, either the first video track or the first audio track, by
 * pairing a MediaExtractor with a MediaCodec. The constructor opens a short-lived extractor to
 * find the track and read its duration, frame rate or sample rate and channel count, and builds
 * DecodeParams. play() then opens a fresh extractor, starts a codec, optionally seeks, and runs a
 * feed-and-drain loop until end of stream or requestStop(). Each output buffer goes to a Surface,
 * a video frame listener or an audio listener. Callers build through a factory, optionally call
 * setStartOffsetNs, call play, and then call clear to release the codec.
 */
package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.media.RecordingParams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class AndroidMovieDecoder implements VideoDecoder {

    private static final String TAG = "MoviePlayer";
    private static final boolean VERBOSE = false;
    private final Uri mSourceUri;
    private final Context mContext;

    /**
     * Reused by every dequeueOutputBuffer call, so handleOutputData reads the size, flags and
     * timestamp of the latest dequeue only, and the audio listener must not keep this object past
     * its callback.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Found once in the constructor and reused by play on a second extractor opened on the same
     * Uri.
     */
    private final int mTrackIndex;
    private final DecodeParams mDecodeParams;
    /**
     * The factories pass "video/" or "audio/", so this is true only for the video factory.
     */
    private final boolean mVideo;
    /**
     * At most one output mode is set: a Surface with its lock, or a frame callback. Audio decoders
     * get neither.
     */
    private final DecoderOutputSurface.SurfaceOutputLock mOutputSurfaceLock;
    private final AudioDecoderListener mDecoderAudioListener;
    private final long mDuration;
    private final FormatListener mVideoDecoderFormatListener;
    private final DecoderOutputBuffer.FrameListener mVideoDecoderFrameListener;
    private final Surface mOutputSurface;
    /**
     * Defaults from RecordingParams until the track format or a later output-format change
     * supplies values. The channel count works the same way.
     */
    private int mSampleRate = RecordingParams.getAudioSampleRate();
    private int mAudioChannelCount = RecordingParams.getChannelCount();
    /**
     * Stays 0 when the video track has no frame rate key; never set for audio.
     */
    private int mFrameRate;
    private MediaCodec mDecoder = null;
    /**
     * Volatile so a requestStop() from another thread is seen by the decode loop, which checks it
     * once per iteration.
     */
    private volatile boolean mIsStopRequested;
    /**
     * Boxed so that null means "no seek", which is distinct from an offset of 0.
     */
    private Long mStartOffsetMicroSec;

    private AndroidMovieDecoder(Context context, Uri uri, DecoderOutputConfig config, FormatListener videoDecoderFormatListener, AudioDecoderListener audioDecoderListener, String trackPrefix) throws IOException {

        mContext = context;
        mSourceUri = uri;

        mVideoDecoderFormatListener = videoDecoderFormatListener;

        // The config's runtime type picks the output path; any other type, including null from the
        // audio factory, leaves all three output fields null.
        if (config instanceof DecoderOutputSurface) {
            DecoderOutputSurface decoderOutputSurface = (DecoderOutputSurface) config;
            mOutputSurface = decoderOutputSurface.getSurface();
            mOutputSurfaceLock = decoderOutputSurface.getLock();
            mVideoDecoderFrameListener = null;
        } else if (config instanceof DecoderOutputBuffer) {
            mOutputSurface = null;
            mOutputSurfaceLock = null;
            mVideoDecoderFrameListener = ((DecoderOutputBuffer) config).getCallback();
        } else {
            mOutputSurface = null;
            mOutputSurfaceLock = null;
            mVideoDecoderFrameListener = null;
        }

        mDecoderAudioListener = audioDecoderListener;

        mVideo = trackPrefix.toLowerCase(Locale.ENGLISH).contains("video");

        // Set up the extractor and figure out which track has the data we want.
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            setupDataSource(extractor);
            // Throws before any decoding setup; the finally block still releases the extractor.
            mTrackIndex = findTrackByType(extractor, trackPrefix);
            if (mTrackIndex == -1) {
                throw new NoTrackFoundException(trackPrefix);
            }
            extractor.selectTrack(mTrackIndex);

            MediaFormat trackFormat = extractor.getTrackFormat(mTrackIndex);

            // The format listener supplies the draw parameters and is told about the initial
            // format before any frame is decoded.
            if (videoDecoderFormatListener != null) {
                FormatListener.FormatDrawParams formatParams = mVideoDecoderFormatListener.requestDrawParams();
                mDecodeParams = new DecodeParams(trackFormat, formatParams.getDrawParams(), formatParams.getDrawSize());
                videoDecoderFormatListener.onVideoFormatLoaded(mDecodeParams);
            } else {
                mDecodeParams = new DecodeParams(trackFormat, null, null);
            }

            // Track duration in microseconds, converted by the duration getters below.
            mDuration = trackFormat.getLong(MediaFormat.KEY_DURATION);

            if (mVideo) {
                if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    mFrameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            } else {
                if (trackFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    mSampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (trackFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    mAudioChannelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
        } finally {

            // This extractor only probes the file; play opens its own, so probing leaves nothing
            // held open.
            if (extractor != null) {
                extractor.release();
            }

        }
    }

    @Override
    public Size getVideoSize() {
        return new Size(mDecodeParams.getDisplayWidth(), mDecodeParams.getDisplayHeight());
    }

    public static AndroidMovieDecoder getVideoDecoder(Context context, Uri uri, DecoderOutputConfig config, FormatListener videoDecoderFormatListener) throws IOException {
        return new AndroidMovieDecoder(context, uri, config, videoDecoderFormatListener, null, "video/");
    }

    public static AndroidMovieDecoder getAudioDecoder(Context context, Uri uri, AudioDecoderListener audioDecoderListener) throws IOException {
        return new AndroidMovieDecoder(context, uri, null, null, audioDecoderListener, "audio/");
    }

    private void setupDataSource(MediaExtractor extractor) throws IOException {
        // Compares by reference, so only the Uri.EMPTY constant itself is rejected here, and it is
        // reported as a missing file.
        if (mSourceUri == Uri.EMPTY) {
            throw new FileNotFoundException("Unable to read " + mSourceUri);
        }
        extractor.setDataSource(mContext, mSourceUri, null);
    }

    /**
     * Searches for a track of the given type.
     *
     * @return the track index found or -1 otherwise
     */
    private int findTrackByType(MediaExtractor extractor, String trackPrefix) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // The first match wins: for a file with audio at tracks 1 and 2, "audio/" selects
            // index 1.
            if (mime.startsWith(trackPrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks the player to stop.  Returns without waiting for playback to halt.
     */
    @Override
    public void requestStop() {
        mIsStopRequested = true;
    }

    @Override
    public void clear() {
        // stop runs first and release runs in finally, even if stop throws. Errors are logged, not
        // rethrown, and the field is nulled so a second clear does nothing.
        try {
            if (mDecoder != null) {
                try {
                    mDecoder.stop();
                } finally {
                    mDecoder.release();
                    mDecoder = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Error while releasing decoder", e);
        }
    }

    @Override
    public void setStartOffsetNs(long startOffsetNs) {
        // Integer division truncates: 1,500,999 ns becomes 1,500 µs.
        mStartOffsetMicroSec = startOffsetNs / 1000;
    }

    @Override
    public void releaseBuffer(int index) {
        // Copied to a local so the null check and the call use the same reference, even if clear()
        // nulls the field in between.
        MediaCodec codec = mDecoder;
        if (codec != null) {
            // Returns a buffer that the frame listener kept, rendering it; callers pass the index
            // they received in onVideoBufferDecoded.
            codec.releaseOutputBuffer(index, true);
        }
    }

    /**
     * Decodes the selected track.
     */
    @Override
    public void play() throws IOException {
        // Each play call uses its own extractor, positioned at the start of the track unless a
        // seek follows.
        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();
            setupDataSource(extractor);

            // Create decoder
            mDecoder = createDecoder(extractor, mTrackIndex);

            try {
                // Seeks to the sync sample at or before the offset, so output can start earlier
                // than asked: an offset of 2.5 s with a sync frame at 2.0 s begins decoding at 2.0
                // s.
                if (null != mStartOffsetMicroSec) {
                    extractor.seekTo(mStartOffsetMicroSec, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
                doExtract(extractor, mTrackIndex, mDecoder);
            } catch (Exception e) {
                Log.w(TAG, "Error while extracting", e);
                throw new IOException(e);
            }
        } finally {
            // Release errors are printed and swallowed so they cannot replace an exception already
            // leaving the try.
            try {
                if (extractor != null) {
                    extractor.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates, configures and starts a codec for decoding data from a given track.
     *
     * @param extractor the {@link MediaExtractor} for the source
     * @param trackIndex the index of the track to decode
     * @return started {@link MediaCodec}
     * @throws IOException if the decoder cannot be created
     */
    private MediaCodec createDecoder(MediaExtractor extractor, int trackIndex) throws IOException {

        // Select the desired track.
        extractor.selectTrack(trackIndex);

        // Read the format from the extractor, and choose a codec that likes it.
        MediaFormat format = extractor.getTrackFormat(trackIndex);

        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // Stored before configure and start, so clear() can release the codec even if either of
        // them throws.
        mDecoder = decoder;

        // Without a Surface, decoded frames come back as byte buffers, so a YUV 4:2:0 semi-planar
        // layout is requested for the buffer consumer.
        if (mOutputSurface == null) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        }
        decoder.configure(format, mOutputSurface, null, 0);

        decoder.start();

        return decoder;
    }

    /**
     * Work loop: get a piece of encoded data, feed it to the decoder, and check if there are decoded frames.
     *
     * @param extractor   the {@link MediaExtractor} for the source
     * @param trackIndex  the index of the track to decode
     * @param decoder     the configured {@link MediaCodec}
     */
    private void doExtract(MediaExtractor extractor, int trackIndex, MediaCodec decoder) {

        // 10,000 µs = 10 ms per dequeue wait, so one iteration can block for about 20 ms when both
        // queues are idle.
        final int TIMEOUT_USEC = 10000;

        boolean inputDone = false;
        boolean outputDone = false;
        // Ends only when an output buffer carries the end-of-stream flag. A stop request returns
        // at once without draining, and the codec stays started until clear().
        while (!outputDone) {

            if (mIsStopRequested) {
                return;
            }

            // Feed more data to the decoder.
            if (!inputDone) {
                // A negative index means no input buffer freed up within the timeout; feeding is
                // skipped this round and output is still drained.
                int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = decoder.getInputBuffer(inputBufIndex);
                    if (inputBuf != null) {
                        int chunkSize = extractor.readSampleData(inputBuf, 0);
                        // readSampleData returns a negative value once the track is exhausted. End
                        // of stream is queued once, and inputDone stops further feeding while
                        // output keeps draining.
                        if (chunkSize < 0) {
                            // End of stream -- send empty frame with EOS flag set.
                            decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // Only one track is selected, so a mismatch is just logged and the
                            // sample is still queued.
                            if (extractor.getSampleTrackIndex() != trackIndex) {
                                Log.d(TAG, "WTF?! got sample from track " + extractor.getSampleTrackIndex() + ", expected " + trackIndex);
                            }
                            long presentationTimeUs = extractor.getSampleTime();
                            decoder.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, 0 /*flags*/);
                            // Moves to the next sample only after the current one is queued, so no
                            // sample is skipped.
                            extractor.advance();
                        }
                    }
                }
            }

            // Drain decoder output.
            int decoderStatus = decoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            switch (decoderStatus) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // No output available yet
                    break;

                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Log.d(TAG, "decoder output buffers changed");
                    break;

                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                    // Refresh the parameters from the new output format.
                    MediaFormat newFormat = decoder.getOutputFormat();

                    // For video, DecodeParams is refreshed in place and the listener is told
                    // again, so later frames use the new dimensions and layout.
                    if (mVideo) {
                        mDecodeParams.loadMediaFormat(newFormat);
                        if (mVideoDecoderFormatListener != null) {
                            mVideoDecoderFormatListener.onVideoFormatLoaded(mDecodeParams);
                        }
                    } else {
                        if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            mSampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        }

                        if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            mAudioChannelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        }
                    }

                }
                break;

                default:
                    // The cases above cover the negative status codes this loop expects; any other
                    // is thrown and reaches the caller wrapped by play.
                    if (decoderStatus < 0) {
                        throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                    }

                    // The end-of-stream buffer still goes through handleOutputData so it is
                    // released; the loop exits afterwards.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }

                    handleOutputData(decoder, decoderStatus);
            }

        }
    }

    /**
     * Handles a decoded frame.
     */
    private void handleOutputData(final MediaCodec decoder, final int decoderStatus) {
        // Zero-size buffers, such as a bare end-of-stream marker, are released without rendering
        // or reaching a listener.
        boolean doRender = (mBufferInfo.size != 0);

        if (mOutputSurface != null) {
            if (doRender) {
                // The lock is taken before each rendered frame and is not released anywhere in
                // this class.
                mOutputSurfaceLock.lock();
                decoder.releaseOutputBuffer(decoderStatus, true);
            } else {
                decoder.releaseOutputBuffer(decoderStatus, false);
            }
        } else {
            try {
                ByteBuffer outputBuffer = decoder.getOutputBuffer(decoderStatus);

                if (doRender && outputBuffer != null) {
                    if (mVideo) {
                        // The listener gets the buffer only when it holds at least a full frame as
                        // sized by DecodeParams. It then owns the index until it calls
                        // releaseBuffer; otherwise the buffer is dropped unrendered.
                        if (mVideoDecoderFrameListener != null && outputBuffer.remaining() >= mDecodeParams.getNormalDataSize()) {
                            mVideoDecoderFrameListener.onVideoBufferDecoded(mDecodeParams, decoderStatus, outputBuffer, mBufferInfo.presentationTimeUs, mBufferInfo.flags);
                        } else {
                            decoder.releaseOutputBuffer(decoderStatus, false);
                        }
                    } else {
                        if (mDecoderAudioListener != null) {
                            // The audio listener must finish with the buffer before returning,
                            // because the buffer goes back to the codec right after the call.
                            mDecoderAudioListener.onAudioBufferDecoded(mAudioChannelCount, mSampleRate, outputBuffer, mBufferInfo);
                            decoder.releaseOutputBuffer(decoderStatus, true);
                        }
                    }
                } else {
                    // A null buffer or empty data goes straight back to the codec.
                    decoder.releaseOutputBuffer(decoderStatus, doRender);
                }
            } catch (Exception e) {
                Log.e(TAG, " MOVIE.PLAYER onBufferDecoded VIDEO = " + mVideo + " ERROR = " + e.getMessage());
            }
        }
    }

    /**
     * @return The number of audio output channels.
     */
    public int getChannelCount() {
        return mAudioChannelCount;
    }

    /**
     * @return The audio sample rate in Hz.
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * @return The video frame rate in fps.
     */
    @Override
    public int getFrameRate() {
        return mFrameRate;
    }

    /**
     * @return The duration of the track in seconds.
     */
    public double getDurationSeconds() {
        return CoreTimeUtils.micro2sec(mDuration);
    }

    @Override
    public long getDurationMilliSeconds() {
        // Converts the stored microsecond duration; getDurationSeconds does the same to seconds.
        return CoreTimeUtils.micro2milli(mDuration);
    }

    /**
     * Returns a string that identifies the nature of color format constant defined with
     * COLOR_Format... in MediaCodecInfo.CodecCapabilities
     */
    private static String decodeColorFormat(int color) {
        // Known constants map to names first; anything else falls through to the range check and
        // then to a generic label.
        switch (color) {
            case 0x00000010:
                return "ImageFormat.NV16";
            case 0x7fa30c04:
                return "QOMX_VIDEO_CodingVp";
            case 0x7fa30c05:
                return "QOMX_VIDEO_CodingVp8";
            case 0x7fa30c06:
                return "QOMX_VIDEO_CodingHevc";
            case 19:
                return "COLOR_FormatYUV420Planar";
            case 21:
                return "COLOR_FormatYUV420SemiPlanar";
            case 2135033992:
                return "COLOR_FormatYUV420Flexible";
        }

        // Values in this range are labelled by their offset from 0x7F000000: 0x7F000005 gives
        // "OMX_COLOR_FormatVendorStartUnused[5]".
        if (color >= 0x7F000000 && color < 2130708361) {
            return "OMX_COLOR_FormatVendorStartUnused[" + (color - 0x7F000000) + "]";
        }

        // Shows the value in both decimal and hex: 42 gives "UNKNOWN_FORMAT = 42 0x2a".
        return "UNKNOWN_FORMAT = " + color + " 0x" + Integer.toHexString(color);
    }

    /**
     * Called on the decoding thread once per non-empty audio output buffer, with the channel count
     * and sample rate in force at that moment.
     */
    interface AudioDecoderListener {
        void onAudioBufferDecoded(int channelCount, int sampleRate, ByteBuffer decodedAudio, MediaCodec.BufferInfo bufferInfo);
    }
}
