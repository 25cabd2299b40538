/*
 * Central source of encoder settings for recording and export. A video format is built by trying
 * codec types in order against the device's encoder list and keeping the first one an encoder
 * accepts, with an H.264 baseline fallback. Its bitrate comes from resolution, codec and speed.
 * Audio is fixed at 48 kHz stereo 16-bit PCM encoded as AAC-LC, and helpers convert between time
 * and byte positions in that PCM stream, aligned to 4-byte stereo samples.
 */
package com.fenriro.sdk.core.media;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.core.VideoResolution;
import com.fenriro.sdk.core.ext.CoreTimeUtils;

import java.util.concurrent.TimeUnit;

public final class RecordingParams {

    private static final String TAG                     = "RecordingParams";
    private static final int    VIDEO_FRAME_RATE        = 30;
    private static final float  VIDEO_EXPORT_I_FRAME_INTERVAL = 2.0f;
    /**
     * Export puts a key frame every 2 s; recording every 1/6 s, which is every fifth frame at 30
     * fps.
     */
    private static final float  VIDEO_RECORDING_I_FRAME_INTERVAL = 0.16666667f;

    private static final int AUDIO_CHANNEL_CONFIG   = AudioFormat.CHANNEL_IN_STEREO;
    private static final int AUDIO_FORMAT_ENCODING  = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_SAMPLE_RATE      = 48000;
    private static final int AUDIO_CHANNEL_COUNT    = 2;
    private static final int AUDIO_BIT_RATE         = 128 * 1024;  // 128 kbps
    private static final int AUDIO_MAX_INPUT_SIZE   = 48000;
    private static final String AUDIO_MIME_TYPE     = "audio/mp4a-latm";

    private static final int AUDIO_FORMAT_BYTES = 2;
    private static final int AUDIO_SAMPLE_SIZE = 4; /* 2 bytes for one channel and 2 channels*/

    private RecordingParams() {
    }

    public static MediaFormat prepareVideoFormatForExport(final Size size, final float speed, final boolean keepSrcResolution) {
        return prepareVideoFormat(size, speed, keepSrcResolution, true);
    }

    public static MediaFormat prepareVideoFormatForRecording(final Size size, final float speed) {
        return prepareVideoFormat(size, speed, false, false);
    }

    public static MediaFormat getAudioFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
                AUDIO_SAMPLE_RATE, AUDIO_CHANNEL_COUNT);
        format.setString(MediaFormat.KEY_MIME,          AUDIO_MIME_TYPE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,  MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AUDIO_CHANNEL_CONFIG);
        format.setInteger(MediaFormat.KEY_BIT_RATE,     AUDIO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT,AUDIO_CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_MAX_INPUT_SIZE);
        return format;
    }

    /**
     * Video bitrate for a square frame of side minSize on H.264 baseline, speed-adjusted, plus
     * 131072 bps of audio.
     */
    public static int getCommonBitRate(final int minSize, final float speed) {
        return getBitrateBps(minSize, minSize, CodecType.H264_BASELINE, speed, false) + AUDIO_BIT_RATE;
    }

    public static int getAudioSampleRate() {
        return AUDIO_SAMPLE_RATE;
    }

    public static int getChannelCount() {
        return AUDIO_CHANNEL_COUNT;
    }

    public static int getChannelConfig() {
        return AUDIO_CHANNEL_CONFIG;
    }

    public static int getAudioFormatEncoding() {
        return AUDIO_FORMAT_ENCODING;
    }

    public static int getAudioSampleSize() {
        return AUDIO_SAMPLE_SIZE;
    }

    public static int getAudioFormatBytes() {
        return AUDIO_FORMAT_BYTES;
    }

    /**
     * 48 samples per millisecond at 48 kHz, times 4 bytes per stereo sample; equals
     * getOneSecondsBytes() / 1000, i.e. 192000 / 1000.
     */
    public static int getOneMilliSizeBytes() { /* 96 * 2*/
        return 96 * 2;
    }

    public static int getOneSecondsBytes() { /* 48 KHz * 2 channels * 2 */
        return getAudioSampleRate() * getChannelCount() * getAudioFormatBytes();
    }

    public static String getAudioMIME() {
        return AUDIO_MIME_TYPE;
    }

    public static int getVideoFrameRate() {
        return VIDEO_FRAME_RATE;
    }

    /**
     * Multiplies CoreTimeUtils.nano2sec(nanoSec) by 192000 bytes per second, rounds, then
     * truncates to a 4-byte boundary so a position never splits a stereo sample; e.g. 0.5 gives
     * 96000. Positions past about 11184 s do not fit the int cast.
     */
    public static int audioTimeNanoSec2BufferPosition(long nanoSec) {
        int bufferPosition = (int) Math.round(CoreTimeUtils.nano2sec(nanoSec) * RecordingParams.getAudioFormatBytes() *
                RecordingParams.getChannelCount() * RecordingParams.getAudioSampleRate());
        return (int)alignSampleSize(bufferPosition);
    }

    /**
     * Integer division drops any partial sample; e.g. 192000 bytes is 48000 samples, which is
     * 1,000,000,000 ns. The result is then also rounded down to a multiple of 4.
     */
    public static long audioBufferPosition2TimeNanoSec(int bufferPosition) {
        final long numSamples = bufferPosition / (RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount());
        long skipTimeNanoSec = numSamples * TimeUnit.SECONDS.toNanos(1) / RecordingParams.getAudioSampleRate();
        return RecordingParams.alignSampleSize(skipTimeNanoSec);
    }

    /**
     * Rounds down to a multiple of 4, e.g. 96003 to 96000; for negative input Java's % keeps the
     * sign, so -5 becomes -4.
     */
    private static long alignSampleSize(long position) {
        return position - position % getAudioSampleSize();
    }

    /**
     * Export takes codec types from CodecConfiguration.getConfiguration() and recording from
     * BASELINE. The first type whose complete format, including bitrate, profile and level,
     * findEncoderForFormat accepts wins.
     */
    private static MediaFormat prepareVideoFormat(final Size size, final float speed,
                                                  final boolean keepSrcResolution, final boolean isForExport) {
        final CodecConfiguration codecConfig = (isForExport) ? CodecConfiguration.getConfiguration() : CodecConfiguration.BASELINE;
        final CodecType[] availableTypes = codecConfig.getAvailableTypes();
        final MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaFormat mediaFormat;
        // If none matches, the H264_BASELINE_FALLBACK format is returned without being checked
        // against the list.
        for (CodecType codecType:availableTypes) {
            mediaFormat = createVideoFormat(size, codecType, speed, keepSrcResolution, isForExport);
            if (codecList.findEncoderForFormat(mediaFormat) != null) {
                Log.d(TAG, "Choose codec " + codecType.name());
                return mediaFormat;
            }
        }
        // Take baseline as fallback
        return createVideoFormat(size, CodecType.H264_BASELINE_FALLBACK, speed, keepSrcResolution, isForExport);
    }

    public static MediaFormat createVideoFormat(final Size size, final CodecType codecType, final float speed,
                                                final boolean keepSrcResolution, final boolean isForExport) {
        final MediaFormat format = MediaFormat.createVideoFormat(codecType.getMimeType(),
                size.getWidth(), size.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_FRAME_RATE,
                VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_CAPTURE_RATE,
                VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_BIT_RATE,
                getBitrateBps(size.getHeight(), size.getWidth(), codecType, speed, keepSrcResolution));

        if (codecType.getProfile() != null) {
            format.setInteger(MediaFormat.KEY_PROFILE, codecType.getProfile());
        }

        // KEY_LEVEL is only set on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && codecType.getLevel() != null) {
            format.setInteger(MediaFormat.KEY_LEVEL, codecType.getLevel());
        }

        float iFrameIntervalInSec;
        if (isForExport) {
            iFrameIntervalInSec = VIDEO_EXPORT_I_FRAME_INTERVAL;
        } else {
            iFrameIntervalInSec = VIDEO_RECORDING_I_FRAME_INTERVAL;
        }

        // Float intervals need API 25; older ones take whole seconds, so the recording value
        // 0.1667 rounds to 0 and is raised to 1, while export stays 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // API >= 25
            format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalInSec);
        } else {
            // integer interval in seconds, at least one second
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                    Math.max(1, Math.round(iFrameIntervalInSec)));
        }

        return format;
    }

    /**
     * The final value is bitrateBps*(1+speed)/2, so speed 2 gives 1.5x, speed 0.5 gives 0.75x and
     * speed 1 leaves it unchanged.
     */
    private static int getBitrateBps(final int height, final int width, final CodecType codecType,
                                     final float speed, final boolean keepSrcResolution) {
        int bitrateBps;
        // E.g. 1280x720 gives 921600*16/9/175*1024, about 9,586,981 bps.
        if (keepSrcResolution) {
            // 16/9 - is screens width to height ratio
            bitrateBps = Math.round((float) height * width * 16.0f / 9.0f / 175.0f * 1024.0f);
        } else {
            // The smaller side picks a VideoResolution bitrate or, failing that, is estimated as
            // side*side with the same factors; H265_MAIN then keeps two thirds, e.g. 3,000,000
            // becomes 2,000,000.
            final int resolution = Math.min(height, width);
            bitrateBps = VideoResolution.findBitrate(resolution);
            if (bitrateBps == -1) {
                // no predefined bitrate for this resolution, estimate it
                bitrateBps = Math.round((float) resolution * resolution * 16.0f / 9.0f / 175.0f * 1024.0f);
            }

            if (codecType == CodecType.H265_MAIN) {
                // reduce a bitrate for H265 codec by 1.5 times
                bitrateBps = (int) (bitrateBps / 1.5);
            }
        }

        // increase video bitrate for speedup effects
        return Math.round(bitrateBps + (1 - speed) * bitrateBps / -2);
    }
}
