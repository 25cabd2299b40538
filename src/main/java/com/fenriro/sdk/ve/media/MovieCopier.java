/*
 * Copies compressed samples from one track of a media Uri without decoding them. The constructor
 * opens a temporary MediaExtractor only to locate the first track whose MIME type starts with the
 * given prefix, and keeps that track's format and index. Every later copy call opens its own
 * extractor on the same Uri and releases it when done. makeAVStreamsCopy streams video samples
 * between two times into a MediaMuxer track. If given a second copier, it first reads that
 * copier's audio over the same span into memory, then interleaves it after each video sample.
 */
package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Pair;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MovieCopier {
    private static final String TAG = "MoviePlayer";
    private final Context mContext;
    private final Uri mSourceUri;
    private final MediaFormat mMediaFormat;
    private final int mTrackIndex;

    public MediaFormat getMediaFormat() {
        return mMediaFormat;
    }

    /**
     * Both factories throw IOException when the Uri has no track of the requested kind.
     */
    public static MovieCopier getVideoDecoder(final Context context, final Uri sourceUri) throws IOException {
        return new MovieCopier(context, sourceUri, "video/");
    }

    public static MovieCopier getAudioDecoder(final Context context, final Uri sourceUri) throws IOException {
        return new MovieCopier(context, sourceUri, "audio/");
    }

    private MovieCopier(final Context context, final Uri sourceUri, String mediaTypePrefix) throws IOException {
        mContext = context;
        mSourceUri = sourceUri;

        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();
            setupDataSource(extractor);

            // The finally block below releases this temporary extractor whether the lookup
            // succeeds or throws.
            mTrackIndex = findTrackByType(extractor, mediaTypePrefix);
            if (mTrackIndex == -1) {
                throw new IOException("Track for " + mediaTypePrefix + " not found");
            }
            extractor.selectTrack(mTrackIndex);
            mMediaFormat = extractor.getTrackFormat(mTrackIndex);
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    private void setupDataSource(MediaExtractor mediaExtractor) throws IOException {
        // The check compares by reference, so only the Uri.EMPTY instance itself is rejected.
        if (mSourceUri == Uri.EMPTY) {
            throw new FileNotFoundException("Unable to read " + mSourceUri);
        }
        mediaExtractor.setDataSource(mContext, mSourceUri, null);
    }

    private int findTrackByType(MediaExtractor extractor, String mediaTypePrefix) {
        int trackIndex = -1;
        final int infoCount = extractor.getTrackCount();

        for (int i = 0; i < infoCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // The first matching track wins, so later tracks of the same kind are never chosen.
            if (mime.startsWith(mediaTypePrefix)) {
                trackIndex = i;
                break;
            }
        }

        return trackIndex;
    }

    /**
     * Times are in microseconds. Samples are copied into separate buffers so they outlive this
     * method's extractor. Any error ends the read early, and the samples collected so far are
     * returned.
     */
    public LinkedList<Pair<MediaCodec.BufferInfo, ByteBuffer>> makeAudioStreamPrepare(long startTime, long endTime) {
        LinkedList<Pair<MediaCodec.BufferInfo, ByteBuffer>> result = new LinkedList<>();
        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();
            setupDataSource(extractor);

            extractor.selectTrack(mTrackIndex);
            try {
                extractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                // step back until the first sample is not after the start time
                long time = extractor.getSampleTime();
                while (time > startTime) {
                    final long previousTime = time;
                    extractor.seekTo(Math.max(0, time - TimeUnit.SECONDS.toMicros(1)),
                            MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    time = extractor.getSampleTime();
                    // Stops when a seek makes no progress, such as at the stream start, so the
                    // loop cannot spin. For example, a start of 5 s that lands at 5.2 s seeks to
                    // 4.2 s; if that lands at 4.0 s, the loop ends.
                    if (time >= previousTime) {
                        break;
                    }
                }

                // doAudioExtract drops samples before startTime, so stepping back only ensures
                // that none after it are missed.
                doAudioExtract(result, extractor, startTime, endTime);
            } catch (Exception e) {
                Log.w(TAG, "Error while extracting", e);
            }

        } catch (Exception e) {
            // the collected samples are returned as is
        } finally {
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    public void makeAVStreamsCopy(
            MediaMuxer mediaMuxer,
            int outputTrack,
            long start,
            long end
    ) {
        // Video-only copy: there is no audio copier, so the audio track index is never used.
        makeAVStreamsCopy(
                mediaMuxer,
                outputTrack,
                start,
                end,
                null,
                0
        );
    }

    public void makeAVStreamsCopy(
            MediaMuxer mediaMuxer,
            int outputTrack,
            long start,
            long end,
            MovieCopier audioCopier,
            int outputAudioTrack
    ) {
        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();
            setupDataSource(extractor);

            extractor.selectTrack(mTrackIndex);
            try {
                // start/end times are in ns, the extractor works in us
                extractor.seekTo(start / 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                doAVProcess(
                        extractor,
                        mediaMuxer,
                        outputTrack,
                        end / 1000L,
                        audioCopier,
                        outputAudioTrack
                );
            } catch (Exception e) {
                Log.w(TAG, "Error while extracting", e);
                // Rethrown so the outer catch wraps it in a RuntimeException after logging.
                throw e;
            }

        } catch (Exception e) {
            // the failure is passed to the caller
            throw new RuntimeException(e);
        } finally {
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void doAVProcess(
            MediaExtractor extractor,
            MediaMuxer mediaMuxer,
            int outputTrack,
            long end,
            MovieCopier audioCopier,
            int outputAudioTrack
    ) {
        boolean isEnded = false;

        // The read buffer is sized at four bytes per pixel of the track, using 2048x2048 when the
        // format has no size.
        final int width = mMediaFormat.containsKey(MediaFormat.KEY_WIDTH)
                ? mMediaFormat.getInteger(MediaFormat.KEY_WIDTH)
                : 2048;
        final int height = mMediaFormat.containsKey(MediaFormat.KEY_HEIGHT)
                ? mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT)
                : 2048;

        final ByteBuffer inputBufferDirect = ByteBuffer.allocateDirect(width * height * 4);
        MediaCodec.BufferInfo outputBufferInfo = new MediaCodec.BufferInfo();

        // After the seek this is the sync sample at or before the requested start, so audio is
        // gathered from that time rather than from the requested one.
        long startTime = extractor.getSampleTime();
        long time;
        final LinkedList<Pair<MediaCodec.BufferInfo, ByteBuffer>> audioStream;
        if (audioCopier != null) {
            audioStream = audioCopier.makeAudioStreamPrepare(startTime, end);
        } else {
            audioStream = null;
        }

        while (!isEnded) {

            time = extractor.getSampleTime();

            final int size = extractor.readSampleData(inputBufferDirect, 0);
            final boolean isKeyFrame = isKeyFrame(extractor);
            final boolean isPartialFrame = isPartialFrame(extractor);

            // advance runs before the write so the last sample can be flagged. A sample at or past
            // end is still written, and it ends the copy with the end-of-stream flag.
            isEnded = !extractor.advance();
            if (time >= end) {
                isEnded = true;
            }

            if (size > 0) {
                outputBufferInfo.set(0, size, time, makeFlags(!isEnded, isKeyFrame, isPartialFrame));
                mediaMuxer.writeSampleData(outputTrack, inputBufferDirect, outputBufferInfo);

                if (audioCopier != null) {
                    // copy audio stream
                    while (true) {
                        // Writes queued audio until a sample at or after the current video time
                        // has been written, which keeps audio at most one sample ahead of video.
                        Pair<MediaCodec.BufferInfo, ByteBuffer> poll = audioStream.pollFirst();

                        if (poll == null) {
                            break;
                        }

                        MediaCodec.BufferInfo audioBuffer = poll.first;
                        ByteBuffer bytes = poll.second;
                        long audioTime = audioBuffer.presentationTimeUs;

                        mediaMuxer.writeSampleData(outputAudioTrack, bytes, audioBuffer);

                        if (audioTime >= time) {
                            break;
                        }
                    }
                }
            }
        }
    }

    private void doAudioExtract(
            final List<Pair<MediaCodec.BufferInfo, ByteBuffer>> result,
            MediaExtractor extractor,
            long start,
            long end
    ) {
        boolean isEnded = false;

        final ByteBuffer inputBufferDirect = ByteBuffer.allocateDirect(1 << 20);
        while (!isEnded) {
            // The limit is shrunk to the sample size below, so it is restored before each read.
            inputBufferDirect.limit(inputBufferDirect.capacity());

            final long time = extractor.getSampleTime();
            final int size = extractor.readSampleData(inputBufferDirect, 0);
            final boolean isKeyFrame = isKeyFrame(extractor);
            final boolean isPartialFrame = isPartialFrame(extractor);

            isEnded = !extractor.advance();
            if (time >= end) {
                isEnded = true;
            }

            // Samples before start are skipped. The sample that reaches end is kept and carries
            // the end-of-stream flag.
            if (size > 0 && time >= start) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                bufferInfo.set(0, size, time, makeFlags(!isEnded, isKeyFrame, isPartialFrame));
                inputBufferDirect.limit(size);

                // Each kept sample gets its own buffer of exactly its size, because the read
                // buffer is reused on the next pass.
                ByteBuffer directAudioBuffer = ByteBuffer.allocateDirect(size);
                directAudioBuffer.put(inputBufferDirect);

                result.add(new Pair<>(bufferInfo, directAudioBuffer));
            }
        }
    }

    private static boolean isKeyFrame(MediaExtractor extractor) {
        return (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0;
    }

    private boolean isPartialFrame(MediaExtractor extractor) {
        // The partial-frame flag exists only on API 26 and newer, so earlier versions report
        // false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME) > 0;
    }

    /**
     * When sync is false the sample is the last one, and the end-of-stream flag is set; sync has
     * no bearing on the key-frame bit.
     */
    private static int makeFlags(boolean sync, boolean keyframe, boolean partial) {
        int result = 0;
        if (keyframe) {
            result |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
        }
        if (!sync) {
            result |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && partial) {
            result |= MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
        }
        return result;
    }
}
