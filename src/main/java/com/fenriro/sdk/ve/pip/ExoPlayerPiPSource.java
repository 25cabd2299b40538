package com.fenriro.sdk.ve.pip;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.core.pip.IPictureInPictureSource;
import com.fenriro.sdk.core.pip.PictureInPictureDrawData;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;
import com.fenriro.sdk.ve.player.AudioListenerRendererFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.TeeAudioProcessor;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Objects;

/**
 * Example of IPictureInPictureSource implementation based on ExoPlayer
 *
 * You can create your own implementation with any kind of drawdata.
 *
 * At every render frame execute #update to get drawdata and apply it on your render results
 */
public class ExoPlayerPiPSource implements IPictureInPictureSource {

    public static final String TAG = "ExoPlayerPiPSource";

    private final Context mContext;

    private ExoPlayer mPlayerVideo;

    private GLDrawBundle mGLDrawBundle;

    private final AudioEncodeSourceParams mAudioEncodeSourceParams = new AudioEncodeSourceParams.BufferAudio();
    private IAudioDataSender mIAudioDataSender;
    private long mTimeNs;

    private List<Uri> mInputs;

    private boolean mShouldSendAudio = true;

    public ExoPlayerPiPSource(Context context) {
        mContext = context;
    }

    /**
     * call on PiP Preview created. You must create player and additional objects here
     */
    @Override
    public void init() {
        // On a repeated init the existing texture and surface are kept. Only the first-frame flag
        // is cleared, so update returns null until a new frame arrives.
        if (mGLDrawBundle == null) {
            mGLDrawBundle = new GLDrawBundle();
        } else {
            mGLDrawBundle.reset();
        }

        // The player is built only once and bound to the bundle's surface here. After release both
        // fields are null, so the next init rebuilds both.
        if (mPlayerVideo == null) {
            mPlayerVideo = new SimpleExoPlayer.Builder(mContext, new AudioListenerRendererFactory(mContext, new TeeAudioProcessor.AudioBufferSink() {
                private int mChannelCount = 2;

                @Override
                public void flush(int sampleRateHz, int channelCount, int encoding) {
                    Log.d(TAG, "flush " + sampleRateHz + " " + channelCount + " " + encoding);
                    // Audio is forwarded only for 16-bit PCM at the recording sample rate. Any
                    // other format turns sending off, and getAudioEncodeParams then returns null.
                    mShouldSendAudio = encoding == AudioFormat.ENCODING_PCM_16BIT && sampleRateHz == RecordingParams.getAudioSampleRate();
                    mChannelCount = channelCount;
                }

                @Override
                public void handleBuffer(ByteBuffer buffer) {
                    sendAudioData(buffer, mChannelCount);
                }
            }))
                    .setTrackSelector(new DefaultTrackSelector(mContext,
                            new AdaptiveTrackSelection.Factory()))
                    .build();

            mGLDrawBundle.setupPlayer(mPlayerVideo);
        }

        // Inputs given before the player existed are applied now. They are cleared so that play
        // does not set them a second time.
        if (mInputs != null) {
            mPlayerVideo.setMediaSource(getMediaSource(mInputs));
            mPlayerVideo.prepare();
            mInputs = null;
        }
    }

    /**
     * Call when PiP preview view changed state to visible
     * @param iAudioDataSender is used for audio streaming to the VideoPlayer Audio Consumer
     * @param startTime is synchronization time for starting of player and VE reading audio from buffers
     *
     * @noinspection unused
     */
    @Override
    public void play(IAudioDataSender iAudioDataSender, long startTime) {
        mIAudioDataSender = iAudioDataSender;
        mTimeNs = startTime;

        if (mPlayerVideo != null) {
            if(mInputs != null) {
                mPlayerVideo.setMediaSource(getMediaSource(mInputs));
                mPlayerVideo.prepare();
                mInputs = null;
            }

            mPlayerVideo.setPlayWhenReady(true);
        }
    }

    /**
     * Sets the source inputs. If the player is not created yet, they are applied on init or play.
     *
     * @param inputs - source inputs URI
     *
     * @noinspection unused
     */
    @Override
    public void input(List<Uri> inputs) {
        Objects.requireNonNull(inputs);

        // With a player, the new inputs replace the current media at once. Without one, they are
        // stored, and the last call wins.
        if (mPlayerVideo != null) {
            mPlayerVideo.setMediaSource(getMediaSource(inputs));
            mPlayerVideo.prepare();
        } else {
            mInputs = inputs;
        }
    }

    /**
     * Call when PiP preview view gone into invisible state
     *
     * @noinspection unused
     */
    @Override
    public void stop() {
        if (mPlayerVideo != null) {
            mPlayerVideo.pause();
        }
    }

    /**
     * Call for move player to any position
     * @param value is position in ms
     */
    @Override
    public void seekTo(long value) {
        if (mPlayerVideo != null) {
            // The position wraps around the duration; with a duration of 10000 ms, a value of
            // 23000 seeks to 3000.
            mPlayerVideo.seekTo(value % mPlayerVideo.getDuration());
        }
    }

    private ConcatenatingMediaSource getMediaSource(List<Uri> inputs) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,  Util.getUserAgent(mContext, "fenriro"));
        ProgressiveMediaSource.Factory videoFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);

        // Atomic, so the whole list is handled as one unit for repeat and shuffle.
        ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource(true /*isAtomic*/);
        for (Uri input : inputs) {
            mediaSource.addMediaSource(videoFactory.createMediaSource(MediaItem.fromUri(input)));
        }

        return mediaSource;
    }

    /**
     * call each frame to get data of PiP Draw operation
     * @param timeNs timestamp
     *
     * @return data to draw PIP on BNB or EXTERNAL texture
     */
    @Override
    public PictureInPictureDrawData update(long timeNs) {
        PictureInPictureDrawData drawData = null;
        if (mGLDrawBundle != null) {
            mGLDrawBundle.updateTexImage();
            // Draw data is returned only after a frame has been signalled and the video size is
            // known; before that the result is null.
            if (mGLDrawBundle.mWasFirstFrame && mGLDrawBundle.mVideoSize != null) {
                drawData = new PictureInPictureDrawData(
                        mGLDrawBundle.mTextureID,
                        true,
                        true,
                        mGLDrawBundle.mTextureMatrix,
                        mGLDrawBundle.mVideoSize.getWidth(),
                        mGLDrawBundle.mVideoSize.getHeight()
                );
            }
        }

        return drawData;
    }

    /**
     * Indicated type of source.
     * EXTRA type means that your PiP source isn't from VE MediaReader
     *
     * @return EXTRA
     */
    @Override
    public PiPParamsSourceType getType() {
        return PiPParamsSourceType.EXTRA;
    }

    /**
     * AudioEncodeSourceParams is using to start AudioLoop process
     *
     * @return params or null if audio source should be managed by your class
     */
    @Override
    public AudioEncodeSourceParams getAudioEncodeParams() {
        return mShouldSendAudio ? mAudioEncodeSourceParams : null;
    }

    /**
     * Call when VE no needs in your PiP source object
     * Should delete external texture, release ExoPlayer, etc.
     */
    @Override
    public void release() {
        if (mGLDrawBundle != null) {
            mGLDrawBundle.release();
        }

        if (mPlayerVideo != null) {
            mPlayerVideo.release();
        }

        mGLDrawBundle = null;
        mPlayerVideo = null;
    }

    /**
     * Called from the player's audio sink for every decoded buffer. Buffers are dropped until play
     * has supplied a sender.
     */
    public void sendAudioData(final ByteBuffer buffer, int channelCount) {
        if (mIAudioDataSender != null && mShouldSendAudio) {
            final ByteBuffer audioBuffer = getAudioBuffer(buffer, channelCount);
            mIAudioDataSender.sendAudioData(mAudioEncodeSourceParams.getId(), audioBuffer, mTimeNs);

            final long audioDuration
                    = RecordingParams.audioBufferPosition2TimeNanoSec(audioBuffer.limit());
            // The timestamp advances by the length of the data actually sent, after stereo
            // expansion. Each buffer then starts where the previous one ended, counted from the
            // startTime given to play.
            mTimeNs += audioDuration;
        }
    }

    private ByteBuffer getAudioBuffer(final ByteBuffer buffer, int channelCount) {
        // Rewinding makes the copy start at position 0, whatever the buffer's position was when it
        // was handed in.
        buffer.rewind();
        final ByteBuffer inBuffer;
        if (channelCount == 2) {
            inBuffer = ByteBuffer.allocateDirect(buffer.limit());
            inBuffer.put(buffer);
        } else {
            // duplicate each mono sample into both stereo channels
            inBuffer = ByteBuffer.allocateDirect(buffer.limit() * 2);
            while (buffer.hasRemaining()) {
                final short sample = buffer.getShort();
                inBuffer.putShort(sample);
                inBuffer.putShort(sample);
            }
        }

        inBuffer.order(ByteOrder.nativeOrder());
        // After rewinding, the sender reads from the start. The limit equals the bytes written,
        // and sendAudioData turns that limit into a duration.
        inBuffer.rewind();

        return inBuffer;
    }

    /**
     * Owns the external texture, its SurfaceTexture and the Surface the player renders into.
     * Creating it allocates a GL texture, so it needs a current GL context.
     */
    private static class GLDrawBundle implements GLReleasable {

        private final float[] mTextureMatrix = new float[16];

        private final int mTextureID = BnBGLUtils.createExternalTextureObject();
        private final SurfaceTexture mSurfaceTexture;
        private final Surface mVideoSurface;

        private Size mVideoSize;

        private boolean mWasFirstFrame;

        private GLDrawBundle() {
            Matrix.setIdentityM(mTextureMatrix, 0);

            mSurfaceTexture = new SurfaceTexture(mTextureID);
            mVideoSurface = new Surface(mSurfaceTexture);

            // The listener only sets a flag; the frame is latched later, in updateTexImage.
            mSurfaceTexture.setOnFrameAvailableListener(texture -> mWasFirstFrame = true);

            BnBGLUtils.checkGlError("Create GLDrawBundle");
        }

        /**
         * This must run on the thread whose GL context owns the texture. If the update throws, the
         * matrix keeps its previous value.
         */
        public void updateTexImage() {
            try {
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mTextureMatrix);
            } catch (Exception e) {
            }
        }

        public void reset() {
            mWasFirstFrame = false;
        }

        public void setupPlayer(ExoPlayer player) {
            player.setVideoSurface(mVideoSurface);

            player.addListener(new Player.Listener() {
                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    mVideoSize = new Size(videoSize.width, videoSize.height);
                    // The buffer size follows the video size, so frames are not scaled to a
                    // default size.
                    mSurfaceTexture.setDefaultBufferSize(videoSize.width, videoSize.height);
                }
            });
        }

        @Override
        public void release() {
            if (mVideoSurface != null) {
                mVideoSurface.release();
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }

            // Deleting the texture needs the same GL context that created it.
            GLES20.glDeleteTextures(1, new int[] {mTextureID}, 0);
        }

    }

}
