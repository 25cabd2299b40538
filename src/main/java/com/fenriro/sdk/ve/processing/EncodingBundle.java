/*
 * Owns one encoding session: a muxer wrapper writing to the output path, an EGL window surface
 * over the muxer's input surface, and the sync object shared with the export work. The constructor
 * leaves recording started and the surface current. Callers then draw and call encodeFrame for
 * each frame, and call finish once at the end. Encoding failures are forwarded to the registered
 * error listener, whether they arrive as an unsuccessful completion or as an IllegalStateException
 * while signalling a frame.
 */
package com.fenriro.sdk.ve.processing;

import android.media.MediaFormat;

import com.fenriro.sdk.core.IRecordingCompleted;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.sync.EncoderVideoAudioSync;
import com.fenriro.sdk.core.encoding.sync.EncoderVideoSync;
import com.fenriro.sdk.core.encoding.sync.IEncoderSync;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.WindowSurface;

import java.io.IOException;

class EncodingBundle {

    private final WindowSurface mInputSurface;
    private final MediaMuxerWrapper mMedia;
    private final IEncoderSync mEncoderSync;
    private final AudioEncodeData mAudioEncodeData;
    private IRecordingCompleted mRecordingCompletedListener;
    private EncodingErrorListener mErrorListener;

    EncodingBundle(
            final String outputPath,
            final AudioEncodeData audioData,
            final EglCore eglCore,
            final MediaFormat format,
            final ExportManager.Params params) throws Exception {
        // Microphone audio sources are rejected by this bundle.
        if (audioData.getMicAudioSource() != null) {
            throw new RuntimeException("RECORD_MIC_AUDIO not possible here");
        }
        // Uses audio-and-video sync when audio data is present and video-only sync otherwise.
        mEncoderSync = !audioData.isEmpty() ? new EncoderVideoAudioSync() : new EncoderVideoSync();
        mAudioEncodeData = audioData;

        mRecordingCompletedListener =
                (success, freezeFrame) -> {
                    // Only failed completions are forwarded. The listener is read into a local
                    // first so a clear between the null check and the call cannot null it.
                    if (!success) {
                        final EncodingErrorListener listener = mErrorListener;
                        if (null != listener) {
                            listener.onEncodingErrorOccurred();
                        }
                    }
                };

        try {
            mMedia = new MediaMuxerWrapper(
                    mRecordingCompletedListener,
                    null,
                    outputPath,
                    mAudioEncodeData,
                    mEncoderSync,
                    0L,
                    1f,
                    format,
                    params.getSize()
            );
            mMedia.prepare();

        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Releases the shared EGL core before rethrowing.
            eglCore.release();
            throw new IOException();
        }

        // The input surface exists only after prepare, so the window surface is created
        // afterwards.
        mInputSurface = new WindowSurface(eglCore, mMedia.getInputSurface(), true);
        mMedia.startRecording();
        mInputSurface.makeCurrent();
    }

    void setErrorListener(final EncodingErrorListener l) {
        mErrorListener = l;
    }

    IAudioDataSender getAudioSender() {
        return mMedia.getAudioSender();
    }

    AudioEncodeData getAudioEncodeData() {
        return mAudioEncodeData;
    }

    IEncoderSync getEncoderSync() {
        return mEncoderSync;
    }

    void makeSurfaceCurrent() {
        mInputSurface.makeCurrent();
    }

    void encodeFrame(final long timeEncodingNs) {
        mInputSurface.setPresentationTime(timeEncodingNs);
        mInputSurface.swapBuffers();
        try {
            mMedia.frameAvailableSoon();
        } catch (IllegalStateException e) {
            // If the muxer rejects the frame signal, the video step is marked done on the sync and
            // the listener is told of the error.
            mEncoderSync.setVideoEncoded();
            final EncodingErrorListener listener = mErrorListener;
            if (null != listener) {
                listener.onEncodingErrorOccurred();
            }
        }
    }

    public void finish() {
        // The listener is cleared first so failures reported while stopping are not forwarded;
        // waitForFinish blocks until the muxer is done.
        mErrorListener = null;
        mMedia.stopRecording();
        mMedia.waitForFinish();
    }

}
