/*
 * Holds one recording session: a muxer wrapper and the window surface that feeds its encoder
 * input. prepareRecord creates, prepares and starts the muxer, then passes this bundle to the
 * render handler. The render side then calls setupSurface with its EGL core, and for each frame
 * calls frameAvailableSoon and swapBuffers. The playback speed rescales each frame's time offset
 * from the recording's base frame time. Methods that reach into the muxer need prepareRecord to
 * have succeeded first.
 */
package com.fenriro.android.sdk.camera;

import android.net.Uri;
import android.util.Size;

import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.RecordingListenerHandler;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.WindowSurface;

import java.util.List;

public class RecordBundle {
    private final String mFileName;
    private final float mSpeed;
    private final RenderHandler mRenderHandler;
    private final RecordingListenerHandler mRecordingListenerHandler;
    private final Size mRenderSize;
    private final List<AudioEncodeSourceParams> mAudioRecordParams;
    private WindowSurface mInputWindowSurface;
    private MediaMuxerWrapper mMuxerWrapper;

    RecordBundle(
            String filename,
            float speed,
            RenderHandler renderHandler,
            RecordingListenerHandler recordingListenerHandler,
            Size renderSize,
            List<AudioEncodeSourceParams> audioRecordsData
    ) {
        mFileName = filename;
        mSpeed = speed;
        mRenderHandler = renderHandler;
        mRecordingListenerHandler = recordingListenerHandler;
        mRenderSize = renderSize;
        mAudioRecordParams = audioRecordsData;
    }

    void prepareRecord() {
        try {
            mMuxerWrapper = new MediaMuxerWrapper(
                    mRenderHandler,
                    mRecordingListenerHandler,
                    mFileName,
                    new AudioEncodeData(mAudioRecordParams, Uri.EMPTY),
                    null,
                    null,
                    mSpeed,
                    null,
                    mRenderSize
            );
            mMuxerWrapper.prepare();
            mMuxerWrapper.startRecording();
            // This line is reached only after startRecording succeeds. If any step throws, the
            // error goes to the listener and the render handler never receives this bundle.
            mRenderHandler.sendRecordBundle(this);
        } catch (Exception e) {
            mRecordingListenerHandler.sendPrepareRecordError(e);
        }
    }

    /**
     * Only the encoder input surface is freed here; the muxer is not touched.
     */
    public void release() {
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
    }

    void frameAvailableSoon() {
        mMuxerWrapper.frameAvailableSoon();
    }

    void stopRecording() {
        mMuxerWrapper.stopRecording();
    }

    /**
     * The offset from the base time is divided by speed. With base 1,000,000,000 and a frame at
     * 1,100,000,000, speed 0.5 gives a delta of 200,000,000 and speed 2 gives 50,000,000. Speed 0
     * yields infinity, which the long cast turns into Long.MAX_VALUE.
     */
    long swapBuffers(long frameTimeChoreographerNanos) {
        long timeBaseNS = mMuxerWrapper.getRecordBaseFrame();
        long slowMoDeltaNanos =
                (long) (1.0 / mSpeed * (frameTimeChoreographerNanos - timeBaseNS));
        mInputWindowSurface.setPresentationTime(timeBaseNS + slowMoDeltaNanos);
        mInputWindowSurface.swapBuffers();
        return slowMoDeltaNanos;
    }

    /**
     * The surface is created once on the first call and reused afterwards. The return value
     * reports whether making it current succeeded.
     */
    boolean setupSurface(final EglCore egl) {
        if (mInputWindowSurface == null) {
            mInputWindowSurface = new WindowSurface(egl, mMuxerWrapper.getInputSurface(), true);
        }
        return mInputWindowSurface.makeCurrentResult();
    }

    /**
     * Returns null before prepareRecord, or when building the muxer threw.
     */
    public IAudioDataSender getAudioSender() {
        return mMuxerWrapper != null ? mMuxerWrapper.getAudioSender() : null;
    }

    /**
     * Returns 0 under the same conditions in which getAudioSender returns null.
     */
    public long getTimeBaseNs() {
        return mMuxerWrapper != null ? mMuxerWrapper.getRecordBaseFrame() : 0L;
    }
}
