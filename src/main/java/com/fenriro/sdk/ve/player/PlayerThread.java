/*
 * Runs a worker thread that owns an EGL context, receives decoded video frames in an external
 * texture through a SurfaceTexture, and draws each frame with effects onto the current window
 * surface. Surface lifecycle events and UI commands are turned into handler messages that call the
 * handle methods on this thread. preRunInit builds the GL state and the drawer. Every
 * frame-available callback then posts a draw message, and handleDrawFrame latches the image.
 * processUpdatedPosition maps the player's position through the edit decision list, applies speed
 * effects, draws and swaps. Playback starts once both the decoder surface and a range list exist.
 */
package com.fenriro.sdk.ve.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.lifecycle.LifecycleObserver;

import com.fenriro.sdk.core.effects.IEffectDrawable;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.core.threads.BaseWorkThread;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.effects.BaseTimedEffect;
import com.fenriro.sdk.ve.effects.Effects;
import com.fenriro.sdk.ve.effects.SpeedTimedEffect;
import com.fenriro.sdk.ve.effects.TypedTimedEffect;
import com.fenriro.sdk.ve.ext.DurationHelper;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;
import com.fenriro.sdk.ve.render.IMaskRendererFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerThread extends BaseWorkThread<PlayerHandler>
    implements LifecycleObserver, GLReleasable, RenderPlayer{

  /**
   * Speed stack copied from the last setEffects call and scanned on every drawn frame by
   * applySpeed.
   */
  private final List<SpeedTimedEffect> mSpeedEffects = new ArrayList<>();
  /**
   * 9/16 = 0.5625. Any video with a larger width-to-height ratio (for example 1920x1080, about
   * 1.78) is fitted inside the surface even when the scale type is CENTER.
   */
  private static final double MAX_CENTER_SCALE_ASPECT = 9.0 / 16.0;
  /**
   * Surface size from the latest surfaceChanged; both stay zero until that first message arrives.
   */
  private int mSurfaceHeight;
  private int mSurfaceWidth;

  // Java UI handler
  private PlayerMessageSender mPlayerMessageSender;

  // Values that need for update viewport of image
  private final IMaskRendererFactory mMaskFactory;
  private final Size mVideoSize;
  /**
   * One instance mutated in place by updateViewPort, passed to the drawer every frame and returned
   * as is by getViewPort.
   */
  private final GlViewPortSize mScreenViewPort;

  /**
   * Latest list from handleVideoRanges; null until the first one arrives, which keeps preRunInit
   * from starting playback.
   */
  private List<VideoRecordRange> mVideoRanges;

  private final PlayerWrapper mPlayerWrapper;
  private Surface mVideoSurface;
  private SurfaceTexture mSurfaceTexture;
  /**
   * External texture the SurfaceTexture writes decoded frames into; deleted in release.
   */
  private int mTextureID;
  private WindowSurface mWindowSurface;
  /**
   * Small 32x32 surface that keeps a context current while no window surface exists.
   */
  private OffscreenSurface mOffscreenSurface;
  private EglCore mEglCore;
  private EditDecisionList mEditor;
  /**
   * Speed last sent to the wrapper. A negative value is a marker that turns speed effects off (set
   * by handleUIHandler when editType is 1).
   */
  private float mPlayerSpeed = 1.0f;

  private GLEffectsDrawer mGLEffectsDrawer;

  // If the change of position from user or media player
  private volatile boolean changeFromUser = false;

  // Defines how the video fills the screen
  private PlayerScaleType mScaleType = PlayerScaleType.CENTER;

  /**
   * Forwarded as the last argument when the effects drawer is created; taken from the
   * constructor's screenSurface flag.
   */
  private final boolean mDrawObjects;

  // SurfaceHolder Callback to forward surface lifecycle events to the handler thread
  private final SurfaceHolder.Callback mRecentSurfaceHolderCallback = new SurfaceHolder.Callback() {
    // Each callback only posts a message, so the surface work itself runs on this player thread.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      mHandler.sendSurfaceCreated(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      mHandler.sendSurfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      mHandler.sendSurfaceDestroyed();
    }
  };

  static {
    // Runs once when the class is initialized, before any instance is built.
    System.loadLibrary("native-ve-sdk");
  }

  /**
   * Only wires the wrapper (error listener, extra position callback, draw size); GL objects are
   * created later in preRunInit on the worker thread.
   */
  public PlayerThread(
      IMaskRendererFactory maskFactory,
      Size videoSize,
      PlayerWrapper playerWrapper,
      boolean screenSurface,
      PlaybackErrorListener playbackErrorListener
  ) {
    super("PlayerThread");

    // Save values
    mMaskFactory = maskFactory;
    mVideoSize = videoSize;
    mScreenViewPort = new GlViewPortSize(videoSize);
    mPlayerWrapper = playerWrapper;

    playerWrapper.setErrorListener(playbackErrorListener);
    // Lets the wrapper ask for a position update and redraw outside the frame-available path.
    playerWrapper.setNeedExtraPositionUpdate(this::processUpdatedPosition);
    playerWrapper.setDrawSize(videoSize);

    mDrawObjects = screenSurface;
  }

  public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
    Log.d(getName(), "setSurfaceHolder");
    surfaceHolder.addCallback(mRecentSurfaceHolderCallback);
  }

  public void clearSurfaceHolder(SurfaceHolder surfaceHolder) {
    surfaceHolder.removeCallback(mRecentSurfaceHolderCallback);
  }

  @Override
  protected PlayerHandler constructHandler() {
    return new PlayerHandler(this);
  }

  /**
   * The editor is built first because the drawer needs its duration control. A context must be
   * current before the texture is created.
   */
  @Override
  protected void preRunInit() {
    // Create new instance of editor (document in this case)
    mEditor = new EditDecisionList(this);
    Log.d(getName(), "preRunInit, optimal video size = " + mVideoSize);

    // Get OpenGL core
    mEglCore = new EglCore(null, 2);

    // Create offscreen surface so that a GL context is current
    mOffscreenSurface = new OffscreenSurface(mEglCore, /* width */ 32, /* height */ 32);
    // Every GL call below needs a current context; nothing else is current at this point.
    mOffscreenSurface.makeCurrent();

    // Disable flags
    GLES20.glDisable(GLES20.GL_CULL_FACE);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glDisable(GLES20.GL_BLEND);
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

    // Create gl texture
    BnBGLUtils.setupBlend();
    BnBGLUtils.checkGlErrorNoException("prepareGl");
    mTextureID = BnBGLUtils.createExternalTextureObject();
    mSurfaceTexture = new SurfaceTexture(mTextureID);
    // Decoder output buffers match the video size, not the screen size.
    mSurfaceTexture.setDefaultBufferSize(mVideoSize.getWidth(), mVideoSize.getHeight());
    mVideoSurface = new Surface(mSurfaceTexture);
    // updateTexImage needs this thread's GL context, so the callback only posts a draw message.
    mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> mHandler.sendDrawFrame());

    // Create effects drawer
    mGLEffectsDrawer = GLEffectsDrawer.getEffectsDrawer(
        mMaskFactory,
        ConsistencyMode.SYNCHRONOUS,
        mEditor.getDurationControl(),
        null,
        mVideoSize.getWidth(),
        mVideoSize.getHeight(),
        mDrawObjects);

    // Start playing
    startPlayerWithRanges(mVideoSurface, mVideoRanges);
  }

  @Override
  protected void postRunClear() {
    Log.d(getName(), "postRunClear");
    // All GL objects are freed while the context still exists; only then is it detached and
    // released.
    release();

    if (null != mEglCore) {
      mEglCore.makeNothingCurrent();
      mEglCore.release();
      mEglCore = null;
    }
  }

  void handleSurfaceCreated(Surface surface) {
    Log.d(getName(), "handleSurfaceCreated");
    if (mWindowSurface != null) {
      mWindowSurface.release();
    }

    // Replaces any previous window surface and makes the new one current, so later draws and swaps
    // go to it.
    mWindowSurface = new WindowSurface(mEglCore, surface, false);
    mWindowSurface.makeCurrent();
  }

  void handleSurfaceChanged(int width, int height) {
    mSurfaceHeight = height;
    mSurfaceWidth = width;
    // A new surface size needs a new viewport, which is also reported to the UI sender.
    updateViewPort();
  }

  void handleSurfaceDestroyed() {
    Log.d(getName(), "handleSurfaceDestroyed");
    if (null != mWindowSurface) {
      mWindowSurface.release();
    }

    // From here on handleDrawFrame and processUpdatedPosition skip drawing until a surface is
    // created again.
    mWindowSurface = null;
  }

  @Override
  public void release() {
    Log.d(getName(), "Release");
    BnBGLUtils.checkGlErrorNoException("releaseGl start");
    // Release player wrapper
    mPlayerWrapper.release();

    // Release texture
    GLES20.glDeleteTextures(1, new int[]{mTextureID}, 0);

    // Release surface
    if (null != mWindowSurface) {
      mWindowSurface.release();
      mWindowSurface = null;
    }
    if (null != mSurfaceTexture) {
      Log.d(getName(), "Release SurfaceTexture");
      // The listener is cleared first so a late frame callback cannot post another draw message
      // for a released texture.
      mSurfaceTexture.setOnFrameAvailableListener(null);
      mSurfaceTexture.release();
      mSurfaceTexture = null;
    }
    if (null != mVideoSurface) {
      mVideoSurface.release();
      mVideoSurface = null;
    }

    // Release offscreen surface
    if (null != mOffscreenSurface) {
      mOffscreenSurface.release();
      mOffscreenSurface = null;
    }

    // Release effects drawer
    if (null != mGLEffectsDrawer) {
      mGLEffectsDrawer.release();
    }
  }

  void handleDrawFrame() {
    // Before API 26 isReleased is unavailable, so a non-null SurfaceTexture counts as live.
    boolean stateOk = false;
    if (mSurfaceTexture != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        stateOk = !mSurfaceTexture.isReleased();
      } else {
        stateOk = true;
      }
    }
    if ((mWindowSurface != null) && stateOk) {
      // Latches the newest decoded frame into mTextureID before it is drawn.
      mSurfaceTexture.updateTexImage();
      // Process and update position of player
      processUpdatedPosition();
    }
  }

  /**
   * Runs for each drawn frame and when the wrapper asks for an extra update. The field is read
   * once so the null check and the swap use the same surface.
   */
  private void processUpdatedPosition() {
    TimeBundle timeBundle = processPlayerPosition();
    final WindowSurface winSurface = mWindowSurface;

    // If time bundle is correct and the window surface still exists
    if (timeBundle != null && null != winSurface) {
      // Apply speed (if needed)
      applySpeed(timeBundle);

      // Convert position to seconds and draw frame to screen
      float normalizedTime = (float) CoreTimeUtils.milli2sec(
          mEditor.getDurationControl().getPositionMsFromTimeBundle(timeBundle));
      // The timestamp passed to the drawer is the effect-adjusted position in seconds; for example
      // 2500 ms becomes 2.5.
      mGLEffectsDrawer.drawExternalTexture(
          normalizedTime,
          mTextureID,
          timeBundle,
          mScreenViewPort,
          mPlayerWrapper.getDecodeParams(),
          0,
          false
      );
      // Update buffers
      winSurface.swapBuffers();
    }
  }

  /**
   * Find the speed effect at the current position and apply its speed if it changed
   *
   * @param timeBundle current position in timeline
   */
  private void applySpeed(TimeBundle timeBundle) {
    // If no need to apply speed
    if (mPlayerSpeed < 0.) {
      // Speed effects are disabled by the negative marker.
      return;
    }

    float targetSpeed = 1.0f;

    // With overlapping effects the last matching one in the list wins; with none, speed falls back
    // to 1.0.
    for (int iStack = 0; iStack < mSpeedEffects.size(); iStack++) {
      SpeedTimedEffect effect = mSpeedEffects.get(iStack);
      if (effect.isIncludesIn(timeBundle)) {
        targetSpeed = effect.getSpeedValue();
      }
    }

    // Changes under 0.1 are ignored. For example, at 1.0 a target of 1.05 is skipped, while a
    // target of 2.0 calls setSpeed(2.0).
    if (Math.abs(targetSpeed - mPlayerSpeed) > 0.1f) {
      mPlayerSpeed = targetSpeed;
      mPlayerWrapper.setSpeed(mPlayerSpeed);
    }
  }

  /**
   * Takes the raw player bundle and passes it through the editor's time effects, flagged as
   * playback-driven unless a user seek set changeFromUser. It reports the effect position and the
   * overall timeline position to the wrapper, clears the flag, and returns the effect bundle; it
   * returns null without an editor or a position.
   */
  private TimeBundle processPlayerPosition() {
    if (null != mEditor) {
      // Get current position in timeline
      TimeBundle origTimeBundle = mPlayerWrapper.getCurrentTimeBundle();
      if (null != origTimeBundle) {
        // Apply time effects
        TimeBundle effectTimeBundle = mEditor.onPositionChange(origTimeBundle, !changeFromUser);
        // Calculate position of seek
        DurationHelper dc = mEditor.getDurationControl();
        long currentPosition = dc.getPositionMsFromTimeBundle(effectTimeBundle);
        int overallMsTime = dc.getTotalPositionFromWindowPosition(
            origTimeBundle.getWindow(),
            origTimeBundle.getTime());
        mPlayerWrapper.updatePlayerPosition((int) currentPosition, overallMsTime);

        // Disable flag and return needed value
        changeFromUser = false;
        return effectTimeBundle;
      }
    }

    return null;
  }

  // Handle changes of editor
  void handleVideoRanges(List<VideoRecordRange> videoRanges) {
    Log.d(getName(), "Try to start player with video ranges = " + videoRanges.toString());
    // Save video ranges
    mVideoRanges = videoRanges;
    // Does nothing while the decoder surface is not yet created; preRunInit then starts playback
    // with the saved list.
    startPlayerWithRanges(mVideoSurface, videoRanges);
  }

  /**
   * Add music effect to the player
   */
  void handlePutMusicEffect(MusicEffect musicEffect) {
    mPlayerWrapper.putMusicEffect(musicEffect);
  }

  /**
   * Remove music effect from the player
   */
  void handleRemoveMusicEffect(ParcelUuid musicEffect) {
    mPlayerWrapper.removeMusicEffect(musicEffect);
  }

  void handleSeekTo(int overallTime, boolean changeFromUser) {
    // Stored before seeking so the next position update knows the seek came from the user.
    this.changeFromUser = changeFromUser;
    if (mEditor != null) {
      // Recalculate position and update
      final int[] windowAndTime = mEditor.getDurationControl()
          .getWindowPositionFromTotalPosition(overallTime);
      // The overall time is converted into a window index and a time within that window, which are
      // passed with the original overall time.
      mPlayerWrapper.seekTo(windowAndTime[0], windowAndTime[1], overallTime);
    }
  }

  void handleSetSeekStrategy(PlayerSeekStrategy seekStrategy) {
    mPlayerWrapper.setSeekStrategy(seekStrategy);
  }

  void handleSetMusicEffects(List<MusicEffect> musicEffects) {
    mPlayerWrapper.setMusicEffects(musicEffects);
  }

  void handlePlay(boolean loop) {
    Log.d(getName(), "handlePlay repeat = " + loop);
    if (mEditor.isCurrentPositionInTheEnd()) {
      // Playing from the end rewinds first, so playback restarts from the beginning instead of
      // stopping at once.
      mPlayerWrapper.rewind();
    }
    mPlayerWrapper.play(loop);
  }

  void handlePause() {
    Log.d(getName(), "handlePause");
    mPlayerWrapper.pause();
  }

  private void startPlayerWithRanges(Surface surface, List<VideoRecordRange> videoRanges) {
    Log.d(getName(), "Start player with video ranges " + videoRanges);
    // If video list is not valid
    if ((null == surface) || (null == videoRanges)) {
      Log.w(getName(), "Player cannot be started - either surface null or video list");
      return;
    }

    // Update those ranges in editor
    if (null != mEditor) {
      mEditor.setVideoRanges(videoRanges);
    }

    // Reset all values, keeping the negative marker that disables speed effects
    if (mPlayerSpeed >= 0.f) {
      mPlayerSpeed = 1.0f;
    }

    // Init and start decoding
    mPlayerWrapper.init(surface);
    mPlayerWrapper.putVideoRanges(videoRanges);
  }

  @Override
  public void setEffects(Effects effects) {
    mSpeedEffects.clear();
    mSpeedEffects.addAll(effects.getSpeedStack());

    // Visual effects go to the drawer; a draw message then shows them on the current frame without
    // waiting for the next decoded one.
    mGLEffectsDrawer.setEffects(effects.getVisualStack());
    // Redraw the current frame with the new effects
    mHandler.sendDrawFrame();
  }

  @Override
  public GlViewPortSize getViewPort() {
    return mScreenViewPort;
  }

  @Override
  public TimeBundle getCurrentPos() {
    return mPlayerWrapper.getCurrentTimeBundle();
  }

  @Override
  public void rewind() {
    mPlayerWrapper.rewind();
  }

  @Override
  public void play(boolean loop) {
    handlePlay(loop);
  }

  @Override
  public void pause() {
    handlePause();
  }

  /**
   * Unlike handleStopVisualEffect, this also unloads the effect loaded in the drawer.
   */
  void handleStopMaskEffect() {
    if (null != mEditor) {
      mEditor.stopVisualEffect();
    }
    if (null != mGLEffectsDrawer) {
      mGLEffectsDrawer.unloadEffect();
    }
  }

  void handleStopVisualEffect() {
    if (null != mEditor) {
      mEditor.stopVisualEffect();
    }
  }

  void handleStopTimeEffect() {
    if (null != mEditor) {
      mEditor.stopTimeEffect();
    }
  }

  void handleUIHandler(PlayerMessageSender playerMessageSender, int editType) {
    Log.d(getName(), "handleUIHandler");
    if (null != mEditor) {
      mEditor.setPlayerMessageSender(playerMessageSender);
    }

    mPlayerMessageSender = playerMessageSender;
    // A negative speed disables applying speed effects
    mPlayerSpeed = (editType == 1) ? -1.0f : 1.0f;
    // The wrapper is set back to normal speed for either edit type.
    mPlayerWrapper.setSpeed(1.0f);
  }

  void handleResetUIHandler() {
    if (null != mEditor) {
      mEditor.setPlayerMessageSender(null);
    }
  }

  void handlePutDrawable(int type, IEffectDrawable effectContainer) {
    if (null != mEditor) {
      mEditor.putDrawable(type, effectContainer);
    }
  }

  void handlePutEffect(int type, BaseTimedEffect effect) {
    if (null != mEditor) {
      mEditor.putEffect(type, effect, true);
    }
  }

  void handlePutEffects(List<? extends TypedTimedEffect<? extends IEffectDrawable>> effects) {
    if (null != mEditor) {
      mEditor.putEffects(effects);
    }
  }

  void handleRemoveLutEffect() {
    if (null != mEditor) {
      mEditor.removeLutEffect();
    }
  }

  void handleRemoveEffect(final int type, final UUID effectUuid, boolean removeEffectFromMask) {
    if (null == mEditor) {
      return;
    }

    // Type 3 removes a time effect, 1 and 2 remove visual effects, 4 also unloads the drawer's
    // effect first, and 0 removes the LUT. Any other type throws.
    switch (type) {
      case 3:
        mEditor.removeTimeEffectByUuid(effectUuid, removeEffectFromMask);
        break;
      case 1:
      case 2:
        mEditor.removeVisualEffectByUuid(effectUuid, removeEffectFromMask);
        break;
      case 4:
        if (null != mGLEffectsDrawer) {
          mGLEffectsDrawer.unloadEffect();
        }
        mEditor.removeVisualEffectByUuid(effectUuid, removeEffectFromMask);
        break;
      case 0:
        mEditor.removeLutEffect();
        break;
      default:
        throw new IllegalArgumentException("Cannot remove effect with type = " + type);
    }
  }

  void handleGetDuration() {
    mEditor.requestTotalDuration();
  }

  void handleGetPosition() {
    // Pushes the current position to the wrapper without drawing; this also clears changeFromUser.
    processPlayerPosition();
  }

  /**
   * Modify volume of the music effect
   *
   * @param volume new volume
   */
  void handleMusicEffectVolume(ParcelUuid musicEffectId, float volume) {
    mPlayerWrapper.setMusicEffectVolume(musicEffectId, volume);
  }

  /**
   * Modify volume of external video
   *
   * @param volume new volume
   */
  void handleVideoVolume(float volume) {
    mPlayerWrapper.setVideoVolume(volume);
  }

  void handleClearMusicEffects() {
    mPlayerWrapper.clearMusicEffects();
  }

  void handleClearVisualEffects() {
    if (null != mEditor) {
      mEditor.clearEffects();
    }
  }

  void handleMuteAudio(boolean mute) {
    if (mute) {
      mPlayerWrapper.muteAudio();
    } else {
      mPlayerWrapper.unmuteAudio();
    }
  }

  void handleScaleType(final PlayerScaleType scaleType) {
    mScaleType = scaleType;
    updateViewPort();
  }

  private void updateViewPort() {
    // For example, 1080x1920 gives 0.5625, not above the limit, so CENTER aligns by height;
    // 1920x1080 gives 1.78 and is always fitted inside.
    final double aspect = (double) mVideoSize.getWidth() / (double) mVideoSize.getHeight();
    if (mScaleType == PlayerScaleType.FIT || aspect > PlayerThread.MAX_CENTER_SCALE_ASPECT) {
      GlViewPortSize.setViewPortZoomInside(
          mScreenViewPort,
          mSurfaceWidth,
          mSurfaceHeight,
          mVideoSize.getWidth(),
          mVideoSize.getHeight()
      );
    } else {
      GlViewPortSize.setViewPortHeightAlign(
          mScreenViewPort,
          mSurfaceWidth,
          mSurfaceHeight,
          mVideoSize.getWidth(),
          mVideoSize.getHeight()
      );
    }
    // The sender stays null until handleUIHandler, so viewport changes before that are not
    // reported.
    if (null != mPlayerMessageSender) {
      mPlayerMessageSender.sendViewportChanged(mScreenViewPort);
    }
  }
}
