/*
 * Opens a media source with MediaExtractor and selects a single track: the first audio track, or
 * the first H.264 track, depending on the requested media type. The constructor stores the path
 * and calls configureExtractor, which dispatches on the type string to a configure method that
 * opens the source and then loads the track format. That format and its max input size are shared
 * state that the getters read. The caller then reads samples with readSampleData or getByteBuffer
 * and moves on with advance; CurrentDecodeTime, getFlags and isKeyFrame describe the current
 * sample, and reset seeks back to the start.
 */
package ai.movi.jni;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Simple Wrapper class around MediaExtractor for convenient checking of
 * channels and sample information
 * <p>
 * Usage: pass a path or URL of the media and a media type containing
 * "audio" or "video" to select the track of interest.
 *
 */

class NativeMediaProvider {

    private static final String TAG = NativeMediaProvider.class.getSimpleName();
    private MediaExtractor mExtractor = null;
    private MediaFormat mFormat;
    private String mPath;
    private int maxInputSize;

    public NativeMediaProvider(String uri, String mimeType) {
        mPath = uri;
        configureExtractor(mimeType);
    }

    /**
     * Locations starting with http or ftp go straight to setDataSource. Any other location must
     * exist as a file, or a RuntimeException is thrown. On any failure the extractor is released
     * before the exception is rethrown.
     */
    private MediaExtractor createExtractor(String location) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (location.startsWith("http") || location.startsWith("https")
                    || location.startsWith("ftp")) {
                extractor.setDataSource(location);
            } else {
                File file = new File(location);
                if (file.exists()) {
                    extractor.setDataSource(location);
                } else {
                    throw new RuntimeException("[NativeMediaProvider] Failed to find a file @ " + location);
                }
            }
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    private boolean isAudioFormat(MediaFormat format) {
        return (getMimeTypeFor(format)).startsWith("audio");
    }

    private boolean isVideoFormat(MediaFormat format) {
        return (getMimeTypeFor(format)).startsWith("video");
    }

    public long CurrentDecodeTime() {
        return mExtractor.getSampleTime();
    }

    public boolean advance() {
        return mExtractor.advance();
    }

    /**
     * The IOException is wrapped in a RuntimeException with its cause, so the constructor does not
     * have to declare checked exceptions.
     */
    void configureAudioExtractor() {
        try {
            mExtractor = createExtractor(mPath);
        } catch (IOException err) {
            // The stack trace is printed and the error is passed on unchecked to the caller.
            err.printStackTrace();
            throw new RuntimeException("[NativeMediaProvider] Failed to open " + mPath, err);
        }

        loadAudioFormat();
    }

    public void configureExtractor(String mimeType) {
        // Matching is a case-insensitive substring test, and video is checked first, so a type
        // string containing both words selects video.
        if (mimeType.toLowerCase().contains("video")) {
            configureVideoExtractor();
        } else if (mimeType.toLowerCase().contains("audio")) {
            configureAudioExtractor();
        } else {
            throw new IllegalArgumentException("Unsupported MediaType selected for MediaExtractor");
        }
    }

    void configureVideoExtractor() {
        try {
            mExtractor = createExtractor(mPath);
        } catch (IOException err) {
            err.printStackTrace();
            throw new RuntimeException("[NativeMediaProvider] Failed to open " + mPath, err);
        }

        loadVideoFormat();
    }

    /**
     * Release errors are logged rather than thrown, which lets the load methods call dispose on
     * their failure path before throwing.
     */
    public void dispose() {
        try {
            if (mExtractor != null) {
                mExtractor.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing Extractor", e);
        }
    }

    public ByteBuffer getByteBuffer() {
        // Allocates a new direct buffer of the track's max input size on each call and reads the
        // current sample into it without advancing.
        ByteBuffer ret = ByteBuffer.allocateDirect(maxInputSize);
        mExtractor.readSampleData(ret, 0);
        return ret;
    }

    public int getByteBuffer(ByteBuffer buffer) {
        return (mExtractor.readSampleData(buffer, 0));
    }

    public int getChannelCount() {
        return mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public byte[] getCsd0() {
        // Returns the whole backing array of the codec-specific data buffer; the matching Length
        // getter reports that buffer's capacity.
        return mFormat.getByteBuffer("csd-0").array();
    }

    public long getCsd0Length() {
        return mFormat.getByteBuffer("csd-0").capacity();
    }

    public byte[] getCsd1() {
        return mFormat.getByteBuffer("csd-1").array();
    }

    public long getCsd1Length() {
        return mFormat.getByteBuffer("csd-1").capacity();
    }

    public byte[] getCsd2() {
        return mFormat.getByteBuffer("csd-2").array();
    }

    public long getCsd2Length() {
        return mFormat.getByteBuffer("csd-2").capacity();
    }

    public int getFlags() {
        return (mExtractor.getSampleFlags());
    }

    public int getHeight() {
        return mFormat.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public int getMaxChannelCount() {
        return mFormat.getInteger("aac-max-output-channel_count");
    }

    public int getMaxSampleSize() {
        return maxInputSize;
    }

    public MediaFormat getMediaFormat() {
        Log.v(TAG, "mFormat.hashCode: " + mFormat.hashCode());
        return mFormat;
    }

    public String getMimeType() {
        return getMimeTypeFor(mFormat);
    }

    public String getMimeTypeFor(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public int getOrientation() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public int getSampleRate() {
        return mFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public int getSampleSize() {
        // Reads the current sample into a scratch buffer only to measure it; the extractor is not
        // advanced, so the next read returns the same sample.
        ByteBuffer tmp = ByteBuffer.allocateDirect(maxInputSize);
        return (mExtractor.readSampleData(tmp, 0));
    }


    public int TryDrop(int timescale) {
        return (0);
    }

    public int getWidth() {
        return mFormat.getInteger(MediaFormat.KEY_WIDTH);
    }

    public boolean isKeyFrame() {
        // True when the current sample carries the sync-frame flag.
        return ((mExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
    }

    public void loadAudioFormat() {
        // Selects the first track whose MIME type starts with "audio". If none matches, mFormat
        // stays null, so the extractor is disposed and an exception is thrown.
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            if (mExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                mExtractor.selectTrack(i);
                mFormat = mExtractor.getTrackFormat(i);
                break;
            }
        }
        if (mFormat == null) {
            dispose();
            throw new IllegalArgumentException("[NativeMediaProvider] No audio track found in " + mPath);
        }

        // Cached for sizing the buffers allocated in getByteBuffer and getSampleSize.
        maxInputSize = mFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
    }

    public void loadVideoFormat() {
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            // The "video/avc" prefix matches only H.264, so a file with only other video codecs
            // ends in the exception below.
            if (mExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video/avc")) {
                mExtractor.selectTrack(i);
                mFormat = mExtractor.getTrackFormat(i);
                break;
            }
        }
        if (mFormat == null) {
            dispose();
            throw new IllegalArgumentException("[NativeMediaProvider] No H.264 video track found in " + mPath);
        }

        maxInputSize = mFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
    }

    public int readSampleData(ByteBuffer sample) {
        return mExtractor.readSampleData(sample, 0);
    }

    public void reset() {
        Log.d(TAG, "Reset!");
        // Seeking to time 0 with SEEK_TO_CLOSEST_SYNC lands on the first sync sample.
        mExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

}
