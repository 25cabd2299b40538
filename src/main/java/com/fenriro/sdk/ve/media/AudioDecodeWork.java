/*
 * Decodes the audio track of a Uri or path into a PCM ByteBuffer wrapped in AudioData, either
 * through native decoders that open a /proc/self/fd path or through an AndroidMovieDecoder driven
 * by an instance of this class. The public decode and decodeReduced methods look up the MIME type,
 * map it to an extension, and send wav and flac straight to the MediaCodec route; other types try
 * the native decoder first and fall back to MediaCodec if it returns anything other than a result
 * or throws. On the MediaCodec route, decode(start, stop) plays the decoder while a listener
 * writes each decoded buffer into one preallocated buffer through an AudioWriter. It then trims
 * the leading part and, in NORMALIZE mode, resamples to the recording sample rate and channel
 * count.
 */
package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.media.AudioDecodeMode;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.ext.TimeUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

/**
 * Wrapper for audio decoding. Decodes either by the native AVCodec layer or, as a fallback,
 * by the MediaCodec based {@link AndroidMovieDecoder}.
 */
public class AudioDecodeWork {

    private static final String TAG = "FenriroAudioDecoding";
    /**
     * Extensions that bypass the native decoder and go straight to MediaCodec; any other
     * extension, including none, tries the native decoder first.
     */
    private static final Set<String> NOT_SUPPORTED_BY_AVCODEC_EXTENSIONS;

    static {
        // The library must be loaded before any native method below is called; doing it in the
        // static initializer guarantees this.
        System.loadLibrary("native-ve-sdk");
        NOT_SUPPORTED_BY_AVCODEC_EXTENSIONS = new HashSet<>(Arrays.asList("wav", "flac"));
    }

    private static final int DEFAULT_REDUCE_RATE = 100; // Sample rate divider used for reduced mono decoding
    /**
     * Appending the number of a descriptor opened by the ContentResolver gives a path in this
     * process that the native decoder can open, even for content Uris that have no file path.
     */
    private static final String FD_PATH = "/proc/self/fd/";
    /**
     * Stop times that are negative or beyond this cap are clamped to it, and then further to the
     * media duration.
     */
    private static final long MAX_DECODE_TIME_NS = TimeUnit.MINUTES.toNanos(10);
    private static final int DEFAULT_SAMPLE_RATE = RecordingParams.getAudioSampleRate();
    private static final int DEFAULT_CHANNELS_COUNT = RecordingParams.getChannelCount();

    private final AudioDecodeMode mDecodeMode;
    private final AndroidMovieDecoder.AudioDecoderListener mDecoderListener;

    private final Context mContext;
    private final Uri mSourceUri;

    /**
     * Kept until decode reads the real rate from the player, so if decoding fails early the reduce
     * callers report 48000 / 100 = 480 Hz.
     */
    private int mSampleRate = 48000;
    private int mChannelCount;

    /**
     * Allocated lazily by the listener on the first decoded buffer; it stays null if no buffer
     * arrives, and decode then returns a fallback buffer.
     */
    private ByteBuffer mAudioData;
    private long mTimeStartNs;
    private long mTimeStopNs;

    private AudioWriter mAudioWriter;
    /**
     * A boxed Long so that null means no buffer has been decoded yet; the listener uses this to
     * allocate only once.
     */
    private Long mRealStartTimeNs;

    private AndroidMovieDecoder mPlayer;

    public AudioDecodeWork(Context context, AudioDecodeMode decodeMode, Uri sourceUri) {
        mDecodeMode = decodeMode;
        mContext = context;
        mSourceUri = sourceUri;
        // The listener both allocates the destination and fills it, so mAudioWriter, mTimeStartNs
        // and mTimeStopNs must be set before play starts the callbacks.
        mDecoderListener = new AndroidMovieDecoder.AudioDecoderListener() {
            private int mPosition;

            @Override
            public void onAudioBufferDecoded(int channelCount, int sampleRate, ByteBuffer buffer, MediaCodec.BufferInfo info) {
                final long timeNSec = CoreTimeUtils.micro2nano(info.presentationTimeUs);
                if (mRealStartTimeNs == null) {
                    // With no requested start the time origin is 0; otherwise it is the
                    // presentation time of the first decoded buffer, which may differ from the
                    // requested start after seeking.
                    mRealStartTimeNs = mTimeStartNs <= 0 ? 0 : timeNSec;
                    mAudioData = mAudioWriter.allocateBuffer(mTimeStopNs - mRealStartTimeNs, channelCount, sampleRate);
                    // Writing begins at the byte offset of the requested start measured from that
                    // origin; a negative offset, when the first buffer lies past the start, is
                    // clamped to 0.
                    mPosition = Math.max(TimeUtils.audioTimeNanoSec2BufferPosition(mTimeStartNs - mRealStartTimeNs, channelCount, sampleRate), 0);
                }

                // Once the buffer is full, further data is dropped and the player is asked to
                // stop, which ends decoding at the stop time.
                if (mPosition < mAudioData.capacity()) {
                    // The writer returns the next write offset, so consecutive buffers are
                    // appended.
                    mPosition = mAudioWriter.writeAudioData(mAudioData, mPosition, buffer, info.offset, info.size);
                } else if (mPlayer != null) {
                    mPlayer.requestStop();
                }
            }
        };
    }

    private long getDurationNs() {
        return mTimeStopNs - mTimeStartNs;
    }

    /**
     * Fills mSampleRate, mChannelCount and mAudioData as side effects, which the static callers
     * read after this returns.
     */
    private ByteBuffer decode(long timeStartNs, long timeStopNs) {
        mTimeStartNs = timeStartNs;
        mTimeStopNs = (timeStopNs < 0) || (timeStopNs > MAX_DECODE_TIME_NS)
                ? MAX_DECODE_TIME_NS
                : timeStopNs;
        try {
            // The factory may throw NoTrackFoundException or IOException; both are caught below
            // and lead to the fallback buffer.
            mPlayer = AndroidMovieDecoder.getAudioDecoder(mContext, mSourceUri, mDecoderListener);
            mPlayer.setStartOffsetNs(mTimeStartNs);
            // REDUCE writes mono data at one hundredth of the sample rate; the other modes copy
            // samples unchanged.
            mAudioWriter = mDecodeMode == AudioDecodeMode.REDUCE ? new ReduceAudioWriter(DEFAULT_REDUCE_RATE)
                                                                 : new DefaultAudioWriter();
            // Clamps the stop time to the media length, converting through seconds: for a 30 s
            // file and a stop of -1, the cap is 600 s, min(30, 600) is 30, and the stop becomes 30
            // s.
            mTimeStopNs = CoreTimeUtils.second2nano(
                    Math.min(mPlayer.getDurationSeconds(), CoreTimeUtils.nano2sec(mTimeStopNs))
            );
            // Playing drives the listener callbacks that fill mAudioData; the format is read from
            // the player only afterwards.
            mPlayer.play();
            mPlayer.clear();
            mSampleRate = mPlayer.getSampleRate();
            mChannelCount = mPlayer.getChannelCount();
            // Skip audio decoded before the requested start time
            if ((mTimeStartNs > 0) && (mTimeStartNs != mRealStartTimeNs)) {
                // Converts the gap between the requested start and the actual origin into a byte
                // offset in the decoded buffer.
                final int position = TimeUtils.audioTimeNanoSec2BufferPosition(mTimeStartNs - mRealStartTimeNs, mChannelCount, mSampleRate);
                if (position > 0) {
                    mAudioData.position(position);
                    // slice yields a buffer whose content begins at that offset, so the leading
                    // audio is removed without copying; rewind then sets its position to 0.
                    mAudioData = mAudioData.slice();
                    mAudioData.rewind();
                }
            }
            if ((mAudioData != null) && (mDecodeMode == AudioDecodeMode.NORMALIZE)) {
                // Resampling happens only when the decoded format differs from the recording
                // format.
                if ((mSampleRate != DEFAULT_SAMPLE_RATE) || (mChannelCount != DEFAULT_CHANNELS_COUNT)) {
                    final double durationS = CoreTimeUtils.nano2sec(mTimeStopNs - mTimeStartNs);
                    // Example: a 2 s span at 44100 Hz gives 88200 samples per channel, and 88200 ×
                    // 48000 / 44100 = 96000 normalized samples if the target rate is 48000.
                    final int samplesPerChannelOriginal = (int) (durationS * mSampleRate);
                    final int samplesPerChannelNormalized = (int) (samplesPerChannelOriginal * ((double) DEFAULT_SAMPLE_RATE / mSampleRate));
                    // The extra 1.025 gives room for one more sample frame; with 96000 samples, 2
                    // format bytes and 2 channels this is (int) 384004.1 = 384004 bytes.
                    ByteBuffer dstBuffer = ByteBuffer.allocateDirect((int) ((samplesPerChannelNormalized + (1.025f)) * RecordingParams.getAudioFormatBytes() * DEFAULT_CHANNELS_COUNT));
                    resample(samplesPerChannelNormalized, mAudioData, dstBuffer, mSampleRate, DEFAULT_SAMPLE_RATE, mChannelCount, DEFAULT_CHANNELS_COUNT);
                    dstBuffer.rewind();
                    mAudioData = dstBuffer;
                }
            }
        } catch (NoTrackFoundException e) {
            // Clearing the data makes the method return the fallback buffer below instead of a
            // partial one.
            mAudioData = null;
            Log.e(TAG, "No audio tracks found");
        } catch (IOException e) {
            mAudioData = null;
            Log.e(TAG, "Error while decoding", e);
        }

        // On failure the caller still gets a buffer sized for the requested span.
        return (mAudioData == null)
                ? TimeUtils.allocateUsualAudioBuffer(mTimeStopNs - mTimeStartNs)
                : mAudioData;
    }

    static AudioData decodeReducedByMediaCodecAPI(Context context, String path) {
        // A stop of -1 is clamped to MAX_DECODE_TIME_NS and then to the media length, so the whole
        // file up to ten minutes is decoded.
        return decodeReducedByMediaCodecAPI(context, path, -1L);
    }

    static AudioData decodeReducedByAVCodec(String path){
        // The native call returns Object: an AudioDecodeWorkResult on success, otherwise a value
        // that is only put into the exception message.
        Object decodeAudioResult = decodeFileReduced(path,DEFAULT_REDUCE_RATE,-1);
        if (decodeAudioResult instanceof AudioDecodeWorkResult) {
            AudioDecodeWorkResult audioDecodeResult = (AudioDecodeWorkResult) decodeAudioResult;
            // Passing true resamples the reduced data to the recording rate and channel count
            // whenever its format differs.
            return getAudioDataFromBuffer(audioDecodeResult, true);
        }else{
            throw new RuntimeException(" Error decode " + decodeAudioResult + " file = " + path);
        }
    }

    static AudioData decodeReducedByMediaCodecAPI(Context context, String path, long endMs) {
        AudioDecodeWork player = new AudioDecodeWork(context, AudioDecodeMode.REDUCE, Uri.parse(path));
        ByteBuffer data = player.decode(0, endMs);
        // The reduced data is reported as mono at the decoder rate divided by 100, for example
        // 44100 → 441 Hz.
        return new AudioData(data, 1, player.mSampleRate / DEFAULT_REDUCE_RATE, player.getDurationNs());
    }

    static AudioData decodeByMediaCodecAPI(Context context, String path, long startMs, long endMs) {
        AudioDecodeWork player = new AudioDecodeWork(context, AudioDecodeMode.AS_IS, Uri.parse(path));
        ByteBuffer data = player.decode(startMs, endMs);
        return new AudioData(data, player.mChannelCount, player.mSampleRate, player.getDurationNs());
    }

    static AudioData decodeByAVCodec(String path, long startMs, long endMs) {
        Object decodeAudioResult = decodeFile(path, startMs, endMs);
        if (decodeAudioResult instanceof AudioDecodeWorkResult) {
            AudioDecodeWorkResult audioDecodeResult = (AudioDecodeWorkResult) decodeAudioResult;
            return getAudioDataFromBuffer(audioDecodeResult, true);
        }else{
            throw new RuntimeException(" Error decode " + decodeAudioResult + " file = " + path);
        }
    }

    /**
     * When isForPlayer is true, the result is converted to the recording format; otherwise the
     * native buffer is returned unchanged. Both cases carry the duration computed from the sample
     * count.
     */
    private static AudioData getAudioDataFromBuffer(AudioDecodeWorkResult audioDecodeResult, boolean isForPlayer) {
        ByteBuffer originAudioData = audioDecodeResult.getAudioBuffer();
        int originChannelCount = audioDecodeResult.getChannels();
        int originSampleRate = audioDecodeResult.getSampleRate();
        int samplesSingleChannel = audioDecodeResult.getSamplesSingleChannel();

        // Example: 88200 samples per channel at 44100 Hz give a duration of 2 s.
        long audioDuration = TimeUtils.samplesToTimeNs(samplesSingleChannel, originSampleRate);

        if (isForPlayer && (originChannelCount != DEFAULT_CHANNELS_COUNT || originSampleRate != DEFAULT_SAMPLE_RATE)) {
            int sampleRateNormalized = DEFAULT_SAMPLE_RATE;
            // Scales the per-channel sample count by the rate ratio, for example 44100 samples at
            // 44100 Hz become 48000 at 48000 Hz.
            int samplesPerChannelNormalized = (int) (samplesSingleChannel * ((double) sampleRateNormalized / originSampleRate));
            ByteBuffer dstBuffer = ByteBuffer.allocateDirect((int) ((samplesPerChannelNormalized + (1.025f)) * RecordingParams.getAudioFormatBytes() * DEFAULT_CHANNELS_COUNT));
            resample(samplesPerChannelNormalized, originAudioData, dstBuffer, originSampleRate, sampleRateNormalized, originChannelCount, DEFAULT_CHANNELS_COUNT);
            dstBuffer.rewind();
            return new AudioData(dstBuffer, DEFAULT_CHANNELS_COUNT, sampleRateNormalized, audioDuration);
        }
        return new AudioData(originAudioData, originChannelCount, originSampleRate, audioDuration);
    }

    public static AudioData decodeReduced(Context context, Uri sourceUri) {
        // A duration of -1 passes no limit to either decoder.
        return decodeReduced(context, sourceUri, -1);
    }

    public static AudioData decodeReduced(Context context, Uri sourceUri, long decodeDurationMs) {
        // The MIME type decides the route; a type that maps to no extension is not in the set, so
        // it tries the native decoder.
        String fileMimeType = getMimeType(context, sourceUri);
        fileMimeType = fileMimeType == null ? null : fileMimeType.toLowerCase(Locale.ENGLISH);

        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType);

        if (NOT_SUPPORTED_BY_AVCODEC_EXTENSIONS.contains(extension)) {
            AudioDecodeWork player = new AudioDecodeWork(context, AudioDecodeMode.REDUCE, sourceUri);
            ByteBuffer data = player.decode(0, decodeDurationMs);
            return new AudioData(data, 1, player.mSampleRate / DEFAULT_REDUCE_RATE, player.getDurationNs());
        }else {
            // Try use ffmpeg
            try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(sourceUri, "r")) {
                // The descriptor stays open for the whole native call because try-with-resources
                // closes it only after the block.
                Object decodeAudioResult = decodeFileReduced(FD_PATH + parcelFileDescriptor.getFd(), DEFAULT_REDUCE_RATE, decodeDurationMs);
                if (decodeAudioResult instanceof AudioDecodeWorkResult) {
                    AudioDecodeWorkResult audioDecodeResult = (AudioDecodeWorkResult) decodeAudioResult;
                    // Reduced data is returned without resampling.
                    return getAudioDataFromBuffer(audioDecodeResult, false);
                }else if (decodeAudioResult instanceof String) {
                    // A String result carries the native error message; after logging it, control
                    // falls through to the MediaCodec fallback.
                    Log.e(TAG, (String) decodeAudioResult);
                }
            } catch (Exception e) {
                // Any exception, including a failure to open the descriptor, also leads to the
                // MediaCodec fallback below.
                e.printStackTrace();
            }
            // Failed to use ffmpeg, use MediaCodec
            AudioDecodeWork player = new AudioDecodeWork(context, AudioDecodeMode.REDUCE, sourceUri);
            ByteBuffer data = player.decode(0, decodeDurationMs);
            return new AudioData(data, 1, player.mSampleRate / DEFAULT_REDUCE_RATE, player.getDurationNs());
        }

    }

    public static AudioData decode(Context context, Uri sourceUri, boolean forPlayer) {
        return decode(context, sourceUri, 0, -1, forPlayer);
    }

    /**
     * Unlike decodeReduced, this route uses NORMALIZE and therefore always reports the default
     * channel count and sample rate on the MediaCodec path.
     */
    public static AudioData decode(Context context, Uri sourceUri, long startMs, long durationMs, boolean forPlayer) {
        String fileMimeType = getMimeType(context, sourceUri);
        fileMimeType = fileMimeType == null ? null : fileMimeType.toLowerCase(Locale.ENGLISH);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType);

        if (NOT_SUPPORTED_BY_AVCODEC_EXTENSIONS.contains(extension)) {
            AudioDecodeWork player = new AudioDecodeWork(context, AudioDecodeMode.NORMALIZE, sourceUri);
            ByteBuffer data = player.decode(startMs, durationMs);
            // The declared format holds because NORMALIZE resamples whenever the decoded format
            // differs from the default.
            return new AudioData(data, DEFAULT_CHANNELS_COUNT, DEFAULT_SAMPLE_RATE, player.getDurationNs());
        }else {
            // Try use ffmpeg
            try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(sourceUri, "r")) {
                Object decodeAudioResult = decodeFile(FD_PATH + parcelFileDescriptor.getFd(), startMs, durationMs);
                if (decodeAudioResult instanceof AudioDecodeWorkResult) {
                    AudioDecodeWorkResult audioDecodeResult = (AudioDecodeWorkResult) decodeAudioResult;
                    // forPlayer decides whether the native result is resampled to the recording
                    // format.
                    return getAudioDataFromBuffer(audioDecodeResult, forPlayer);
                }else if (decodeAudioResult instanceof String) {
                    Log.e(TAG, (String) decodeAudioResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Failed to use ffmpeg, use MediaCodec
            AudioDecodeWork player = new AudioDecodeWork(context, AudioDecodeMode.NORMALIZE, sourceUri);
            ByteBuffer data = player.decode(startMs, durationMs);
            return new AudioData(data, DEFAULT_CHANNELS_COUNT, DEFAULT_SAMPLE_RATE, player.getDurationNs());
        }
    }

    @SneakyThrows
    private static String getMimeType(Context context, Uri sourceUri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, sourceUri);

            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            // Releasing in finally frees the retriever even when setDataSource or extraction
            // throws.
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Strategy for the listener: allocateBuffer sizes the destination for a duration, and
     * writeAudioData copies one decoded chunk and returns the next write offset.
     */
    private interface AudioWriter {
        int writeAudioData(ByteBuffer dst, int offset, ByteBuffer src, int offsetSrc, int size);

        ByteBuffer allocateBuffer(long targetDurationNs, int channels, int sampleRate);
    }

    private static class DefaultAudioWriter implements AudioWriter {

        @Override
        public int writeAudioData(ByteBuffer dst, int offset, ByteBuffer src, int offsetSrc, int size) {
            // No parameter buffer is needed when samples are copied unchanged.
            return writeAudio(null, dst, offset, src, offsetSrc, size);
        }

        @Override
        public ByteBuffer allocateBuffer(long durationNs, int channels, int samplesPerSecond) {
            return TimeUtils.allocateAudioBuffer(durationNs, channels, samplesPerSecond);
        }
    }

    private static class ReduceAudioWriter implements AudioWriter {
        /**
         * Direct buffer in native byte order whose first int is read by the native reducer as its
         * step.
         */
        private final ByteBuffer params;
        private final int mReduceRate;

        ReduceAudioWriter(int reduceRate) {
            this.mReduceRate = reduceRate;
            this.params = ByteBuffer.allocateDirect(16);
            // The initial value is the reduce rate alone; allocateBuffer overwrites it with
            // channels times the rate before any write.
            this.params.order(ByteOrder.nativeOrder()).asIntBuffer().put(reduceRate);
            this.params.rewind();
        }

        @Override
        public int writeAudioData(ByteBuffer dst, int offset, ByteBuffer src, int offsetSrc, int size) {
            return writeAudioReduced(params, dst, offset, src, offsetSrc, size);
        }

        @Override
        public ByteBuffer allocateBuffer(long durationNs, int channels, int samplesPerSecond) {
            params.rewind();
            // Because the listener allocates before its first write, every write sees this value,
            // for example 2 channels × 100 = 200.
            params.order(ByteOrder.nativeOrder())
                    .asIntBuffer()
                    .put(channels * mReduceRate);
            params.rewind();
            // The destination is mono at the reduced rate, for example 48000 / 100 = 480 samples
            // per second.
            return TimeUtils.allocateAudioBuffer(durationNs, 1, (int) (samplesPerSecond / ((float) mReduceRate)));
        }
    }

    private static native int writeAudio(ByteBuffer params, ByteBuffer dst, int offset, ByteBuffer src, int offsetSrc, int size);

    private static native int writeAudioReduced(ByteBuffer params, ByteBuffer dst, int offset, ByteBuffer src, int offsetSrc, int size);

    /**
     * durationMs of -1 is passed through by callers that want no limit.
     */
    private static native Object decodeFile(String filePath, long startMs, long durationMs);

    private static native Object decodeFileReduced(String filePath, int reduceRate, long durationMs);

    /**
     * Converts samplesPerBuffer output sample frames from src to dst, changing both sample rate
     * and channel count; dst must be large enough, which callers ensure with the 1.025 headroom.
     */
    public static native void resample(
            int samplesPerBuffer,
            ByteBuffer src, ByteBuffer dst,
            int incSampleRate, int outSampleRate,
            int incChannelsNum, int outChannels);

    /**
     * Success value returned by the native decoders; samplesSingleChannel is the per-channel
     * sample count used to derive the duration.
     */
    public static final class AudioDecodeWorkResult {
        private final ByteBuffer audioBuffer;
        private final int channels;
        private final int sampleRate;
        private final int samplesSingleChannel;

        public AudioDecodeWorkResult(ByteBuffer audioBuffer, int channels, int sampleRate, int samplesSingleChannel) {
            this.audioBuffer = audioBuffer;
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.samplesSingleChannel = samplesSingleChannel;
        }

        public ByteBuffer getAudioBuffer() {
            return audioBuffer;
        }

        public int getChannels() {
            return channels;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getSamplesSingleChannel() {
            return samplesSingleChannel;
        }

        @Override
        public String toString() {
            return "AudioDecodeWorkResult{" +
                    "audioBuffer=" + audioBuffer +
                    ", channels=" + channels +
                    ", sampleRate=" + sampleRate +
                    ", samplesSingleChannel=" + samplesSingleChannel +
                    '}';
        }
    }
}
