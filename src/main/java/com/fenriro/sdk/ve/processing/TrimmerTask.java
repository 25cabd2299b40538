/*
 * Re-encodes lists of video ranges into output files, one file per Params entry, on a single EGL
 * core created once and shared by every file. For each entry it sets up a muxer and a window
 * surface, then runs one VideoTrimWork per range with a running time offset so the ranges follow
 * one another in the output. It then stops the muxer, measures the written file and returns it as
 * a new full-length range. cancel sets a flag checked before each file and before each range.
 * Every exit path, whether cancel, failure or success, releases the EGL core.
 */
package com.fenriro.sdk.ve.processing;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.ParcelUuid;
import android.util.Size;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.sync.EncoderVideoAudioSync;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.media.DurationExtractor;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.VETaskException;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.gl.GLSimpleDrawer;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;
import com.fenriro.sdk.ve.player.VideoDrawParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** Simple video trimmer. */
public final class TrimmerTask {

    private final Context context;
    private final VideoDecoderFactory mVideoDecoderFactory;
    /**
     * Volatile so a cancel from another thread is seen by the loops.
     */
    private volatile boolean canceled = false;

    public TrimmerTask(Context context, VideoDecoderFactory videoDecoderFactory) {
        this.context = context;
        mVideoDecoderFactory = videoDecoderFactory;
    }

    public List<VideoRecordRange> execute(List<Params> params) throws VETaskException {
        return trim(params);
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * Results are returned in input order, one per Params.
     */
    private List<VideoRecordRange> trim(List<Params> videos) throws VETaskException {
        final List<VideoRecordRange> trimmedVideos = new ArrayList<>(videos.size());
        final EglCore eglCore = new EglCore(null, 2);
        for (Params params : videos) {
            // A cancel before a file starts only needs the EGL core released, since nothing else
            // is open yet.
            if (canceled) {
                eglCore.release();
                throw new VETaskException("Canceled", null);
            }

            final Size outputSize = params.size;
            final String target = params.targetFile.getAbsolutePath();
            final boolean removeAudio = params.removeAudio;
            final List<VideoRecordRange> videoRange = params.videoRanges;
            // A new sync for each file, shared by its muxer and by every range's work.
            EncoderVideoAudioSync syncTimer = new EncoderVideoAudioSync();

            BnBGLUtils.checkGlError("Prepare GL in Export Thread");
            final MediaMuxerWrapper mediaMuxerWrapper;
            // Removing audio uses empty audio data; otherwise a single buffer source receives the
            // audio of the ranges.
            final AudioEncodeData encodingSource = removeAudio ? AudioEncodeData.getEmpty(Uri.EMPTY) : AudioEncodeData.getSingleBufferSource(Uri.EMPTY);
            try {
                mediaMuxerWrapper = new MediaMuxerWrapper(
                        null,
                        null,
                        target,
                        encodingSource,
                        syncTimer,
                        0L,
                        1f, RecordingParams.prepareVideoFormatForRecording(outputSize, 1.0f), outputSize);
                mediaMuxerWrapper.prepare();
            } catch (Exception e) {
                // A muxer setup failure releases the core and wraps the cause.
                eglCore.release();
                throw new VETaskException("Cannot create video!", e);
            }

            final WindowSurface inputSurface = new WindowSurface(eglCore, mediaMuxerWrapper.getInputSurface(), true);
            mediaMuxerWrapper.startRecording();
            inputSurface.makeCurrent();

            // Runs after the surface is made current: culling, depth test and blending off,
            // viewport set to the output size, clear color transparent black.
            initGLDefaults(outputSize);
            final GLSimpleDrawer videoDrawer = new GLSimpleDrawer();

            // Output start of the next range in nanoseconds, summed from each range's reported
            // length.
            long timeOffset = 0;
            for (final VideoRecordRange range : videoRange) {
                // A cancel partway through a file stops and waits for the muxer before releasing
                // the drawer, surface and core.
                if (canceled) {
                    mediaMuxerWrapper.stopRecording();
                    mediaMuxerWrapper.waitForFinish();
                    videoDrawer.release();
                    inputSurface.release();
                    eglCore.release();
                    throw new VETaskException("Canceled", null);
                }

                final Uri sourceUri = range.getSourceUri();
                // Range bounds are converted from milliseconds to nanoseconds for the work.
                final long from = CoreTimeUtils.milli2nano(range.getPlayFromMs());
                final long to = CoreTimeUtils.milli2nano(range.getPlayToMs());

                final VideoTrimWork task = new VideoTrimWork(
                        context, mVideoDecoderFactory,
                        timeOffset,
                        from, to,
                        encodingSource,
                        sourceUri, mediaMuxerWrapper, inputSurface, syncTimer, videoDrawer, outputSize, range.getRotation(), range.getDrawParams()
                );

                task.process();

                final Long rangeDuration = task.getTimeOffset();
                // A null offset means the range could not be processed; cleanup matches the cancel
                // path and the error names the source.
                if (rangeDuration == null) {
                    mediaMuxerWrapper.stopRecording();
                    mediaMuxerWrapper.waitForFinish();
                    videoDrawer.release();
                    inputSurface.release();
                    eglCore.release();
                    throw new VETaskException("Could not process video = " + sourceUri, null);
                }
                timeOffset += rangeDuration;
            }
            // On normal completion the muxer finishes before the file is read back; the core stays
            // open for the next entry.
            mediaMuxerWrapper.stopRecording();
            mediaMuxerWrapper.waitForFinish();
            inputSurface.release();
            videoDrawer.release();

            final VideoRecordRange trimmedVideo;
            try {
                final Uri uri = Uri.fromFile(new File(target));
                // The duration is read from the written file rather than from the summed offsets.
                // The new range spans 0 to that duration at speed 1, with no rotation and default
                // draw parameters.
                final long duration = new DurationExtractor().extractDurationMilliSec(context, uri, null);
                trimmedVideo = new VideoRecordRange(
                        new ParcelUuid(UUID.randomUUID()),
                        duration,
                        1f,
                        uri,
                        "video/mp4",
                        0,
                        duration,
                        Rotation.ROTATION_0,
                        VideoDrawParams.getDefault()
                );
                trimmedVideos.add(trimmedVideo);
            } catch (IOException | IllegalArgumentException e) {
                // A failure to read the written file is reported the same way as a muxer failure.
                eglCore.release();
                throw new VETaskException("Cannot create video!", e);
            }
        }
        eglCore.release();

        return trimmedVideos;
    }

    private static void initGLDefaults(Size size) {
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, size.getWidth(), size.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    public static final class Params {
        private final Size size;
        private final File targetFile;
        private final boolean removeAudio;
        private final List<VideoRecordRange> videoRanges;

        public Params(final List<VideoRecordRange> videoRanges, File targetFile, boolean removeAudio, final Size size) {
            this.videoRanges = videoRanges;
            this.targetFile = targetFile;
            this.removeAudio = removeAudio;
            this.size = size;
        }

        /**
         * Equality compares all four fields, and hashCode uses the same fields so equal Params
         * hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Params params = (Params) o;
            return removeAudio == params.removeAudio &&
                    videoRanges.equals(params.videoRanges) &&
                    targetFile.equals(params.targetFile) &&
                    size.equals(params.size);
        }

        @Override
        public int hashCode() {
            return Objects.hash(videoRanges, targetFile, removeAudio, size);
        }
    }

}
