/*
 * Renders a video frame through a chain of timed GL effects and draws the result to a target
 * framebuffer. Each public draw method first puts the frame into render buffer 0, from a plain
 * texture, an external texture or YUV data. It can route the frame through the newest active type
 * 4 effect via the mask renderer before calling drawInternal. drawInternal runs the newest active
 * type 0 and type 1 effects as a ping-pong chain over buffers created on demand, blends type 2 and
 * type 5 effects on top, and copies the last buffer to the target. release frees every renderer,
 * buffer and drawer.
 */
package com.fenriro.sdk.ve.render;

import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.IVisualEffectDrawable;
import com.fenriro.sdk.core.effects.IVisualMaskEffectDrawable;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureYUV;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.effects.BaseTimedEffect;
import com.fenriro.sdk.ve.effects.VisualTimedEffect;
import com.fenriro.sdk.ve.gl.GLTimedEffect;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.player.ITotalPosCalculation;
import com.fenriro.sdk.ve.player.PlaybackError;
import com.fenriro.sdk.ve.player.PlaybackErrorListener;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rendered all effects in queue.
 */
public class GLEffectsDrawer implements GLReleasable {
	
	private static final String TAG = "GLEffectsDrawer";
	/**
	 * Renderers keyed by the drawable's cache key, so effects sharing a key share one renderer;
	 * the mask renderer sits here under a fixed key so release frees it too.
	 */
	private final Map<String, EffectRenderer> mShaderCache = new HashMap<>();
	/**
	 * Index 0 holds the base frame; getBufferByPos adds higher indices on demand as chain outputs.
	 */
	private final List<RenderBuffer> mBuffers = new ArrayList<>();
	
	/**
	 * Reused lists, cleared and refilled by each drawInternal call: effects active at the time
	 * position, and the subset run as a chain.
	 */
	private final List<GLTimedEffect> mCurrentTimeEffects = new ArrayList<>();
	private final List<GLTimedEffect> mCurrentDrawEffects = new ArrayList<>();
	private final int mWidth, mHeight;
	
	private final GLDrawTextureRGB mExternalDrawer;
	private final GLDrawTextureRGB mDefaultDrawer;
	private final GLDrawTextureYUV mYUVDrawer;
	private final ITotalPosCalculation mPositionHelper;
	private final IMaskRenderer mSDKRenderer;
	/**
	 * Output buffers for the mask renderer, one per draw size it reports.
	 */
	private final Map<Size, RenderBuffer> mSDKBuffers;
	/**
	 * Effects built by setEffects, in the given order; later entries win when several of one type
	 * are active.
	 */
	private final List<GLTimedEffect> mDrawEffects;
	private PlaybackErrorListener mErrorListener;
	private boolean mDrawObjects;
	
	/**
	 * mErrorListener is still null here, so a renderer creation failure in setEffects throws; the
	 * buffers and drawers already made are released before the exception is rethrown.
	 */
	private GLEffectsDrawer(ITotalPosCalculation control, List<VisualTimedEffect> effects, int w, int h, IMaskRenderer maskRenderer, boolean drawObjects) {
		mPositionHelper = control;
		mDrawEffects = new ArrayList<>();
		mWidth = w;
		mHeight = h;
		mBuffers.add(RenderBuffer.prepareFrameBuffer(w, h));
		mSDKBuffers = new HashMap<>();
		
		mExternalDrawer = new GLDrawTextureRGB(true);
		mDefaultDrawer = new GLDrawTextureRGB(false);
		mYUVDrawer = new GLDrawTextureYUV();
		
		mSDKRenderer = maskRenderer;
		mShaderCache.put("MASK_SHADER_KEY", maskRenderer);
		mDrawObjects = drawObjects;
		if (effects != null) {
			try {
				setEffects(effects);
			} catch (IllegalArgumentException ex) {
				release();
				throw ex;
			}
		}
	}
	
	public static GLEffectsDrawer getEffectsDrawer(IMaskRendererFactory maskRendererFactory,
												   final ConsistencyMode consistencyMode,
												   ITotalPosCalculation control,
												   List<VisualTimedEffect> effects,
												   int w, int h, boolean drawObjects) {
		return new GLEffectsDrawer(control, effects, w, h,
				maskRendererFactory.createMaskRenderer(w, h, consistencyMode), drawObjects);
	}

	public static GLEffectsDrawer getEffectsDrawerForSlideShow(List<VisualTimedEffect> effects, int w, int h) {
		// Accepts only window 0 and returns the position unchanged, so (0, 1200) gives 1200; there
		// is no mask renderer and no object drawing.
		return new GLEffectsDrawer((window, position) -> {
			if (window == 0) {
				return position;
			}
			throw new InvalidParameterException("window should be equal 0");
		}, effects, w, h, null, false);
	}

	
	public void setErrorListener(PlaybackErrorListener mErrorListener) {
		this.mErrorListener = mErrorListener;
	}

	public void setEnableDrawObjects(boolean isEnable) {
		mDrawObjects = isEnable;
	}
	
	/**
	 * Set the array of effects to render.
	 *
	 * @param currentDrawEffectQueue List of effects
	 */
	public void setEffects(List<VisualTimedEffect> currentDrawEffectQueue) {
		// Replaces the whole list on each call. A renderer is created only for a cache key not
		// seen before. If creation throws and no listener is set, the error is logged and
		// rethrown; otherwise it is reported, shader stays null and that effect is skipped.
		mDrawEffects.clear();
		for (VisualTimedEffect t : currentDrawEffectQueue) {
			IVisualEffectDrawable drawable = t.getDrawable();
			String key = drawable.getCacheKey();
			EffectRenderer shader = mShaderCache.get(key);
			if (shader == null) {
				try {
					shader = drawable.createEffectRenderer(new Size(mWidth, mHeight));
					mShaderCache.put(key, shader);
				} catch (IllegalArgumentException ex) {
					if (mErrorListener == null) {
						Log.e(TAG, "Error while create effect renderer", ex);
						throw ex;
					}
					mErrorListener.onError(new PlaybackError.Effects("Error while create effect renderer"));
				}
            }
            if (shader != null) {
				mDrawEffects.add(new GLTimedEffect(drawable, shader, t, drawable.getRenderParamsProvider()));
            }
		}
	}
	
	public void unloadEffect() {
		mSDKRenderer.unloadEffect();
	}

	public void drawTexture(float timeSec, int texture,
							TimeBundle timePos,
							GlViewPortSize screenSize,
							float[] vertexMatrix,
							float[] textureMatrix,
							int targetFb,
							boolean yDrop) {
		// Copies the input texture into buffer 0 at the drawer's size, where the effect chain
		// reads it.
		RenderBuffer buff = mBuffers.get(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buff.getFrameBufferId());
		GLES20.glViewport(0, 0, mWidth, mHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		mDefaultDrawer.draw(true, texture, vertexMatrix, textureMatrix);
		drawInternal(timeSec, timePos, screenSize, buff, targetFb, yDrop);
	}

    public void drawExternalTexture(float timeSec, int texture,
                                    TimeBundle timePos,
                                    GlViewPortSize screenSize,
                                    DecodeParams params,
                                    int targetFb,
                                    boolean yDrop) {
        // find the latest active mask effect
        GLTimedEffect effect = null;
        // Scanning from the end picks the last entry in the list that is active and of type 4;
        // with two such effects active, the later one wins.
        for (int i = mDrawEffects.size() - 1; i >=0 ; i--) {
            GLTimedEffect ef = mDrawEffects.get(i);
            if (ef.isIncludesIn(timePos) && ef.getType() == 4) {
                effect = ef;
                break;
            }
        }
        RenderBuffer buff = mBuffers.get(0);
        if (effect != null) {
            mSDKRenderer.applyEffect((IVisualMaskEffectDrawable) effect.getDrawable());
            // True means the mask renderer took the texture and its output is drawn into buffer 0;
            // false means the raw texture is drawn instead.
            boolean isExternalTextureNotSet = !mSDKRenderer.setExtTexturePicture(texture, params);
            RenderBuffer output = getSdkBufferForCurrentFrame();
            // Elapsed time since the effect's start divided by 1000, so 1500 becomes 1.5.
            float eTime = getTimeFromStart(effect, timePos) / 1000.0f;
            effect.render(0, //not used here
                    output.getFrameBufferId(),
                    eTime,  timeSec);
            BnBGLUtils.checkGlErrorNoException("DRAW");
            // Buffer 0 has to be rebound because the effect rendered into the mask renderer's
            // buffer, whose size comes from that renderer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buff.getFrameBufferId());
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!isExternalTextureNotSet) {
                mDefaultDrawer.draw(output.getTextureId(), params.getVertexMatrix(), params.getTextureMatrix());
			} else {
                mExternalDrawer.draw(true, texture, params.getVertexMatrix(), params.getTextureMatrix());
            }
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buff.getFrameBufferId());
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mExternalDrawer.draw(true, texture, params.getVertexMatrix(), params.getTextureMatrix());
        }
        drawInternal(timeSec, timePos, screenSize, buff, targetFb, yDrop);
	}
	
	/**
	 * YUV form of drawExternalTexture: the mask renderer gets the raw YUV bytes, and without a
	 * type 4 effect the plane textures are drawn directly. The result always goes to framebuffer 0
	 * with no Y flip.
	 */
	public void drawOnBuffers(float timeSec,
							  DecodeParams params,
							  int[] textures,
							  ByteBuffer yuvBuffer,
							  TimeBundle timePos,
							  GlViewPortSize screenSize) {
        // find the latest active mask effect
        GLTimedEffect effect = null;
		for (int i = mDrawEffects.size() - 1; i >=0 ; i--) {
            GLTimedEffect ef = mDrawEffects.get(i);
            if (ef.isIncludesIn(timePos) && ef.getType() == 4) {
            	effect = ef;
            	break;
			}
        }
        RenderBuffer buff = mBuffers.get(0);
        if (effect != null) {
           mSDKRenderer.applyEffect((IVisualMaskEffectDrawable) effect.getDrawable());
           mSDKRenderer.setYUVPicture(yuvBuffer, params);
           RenderBuffer inputForEffect = getSdkBufferForCurrentFrame();
           float eTime = getTimeFromStart(effect, timePos) / 1000.0f;
           effect.render(0, //not used here
                    inputForEffect.getFrameBufferId(),
                    eTime,  timeSec);
           GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buff.getFrameBufferId());
           GLES20.glViewport(0, 0, mWidth, mHeight);
           GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
           mDefaultDrawer.draw(inputForEffect.getTextureId(), params.getVertexMatrix(), params.getTextureMatrix());
        } else {
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buff.getFrameBufferId());
			GLES20.glViewport(0, 0, mWidth, mHeight);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			mYUVDrawer.draw(params.getColorFormat(), false, textures, params.getVertexMatrix(), params.getTextureMatrix());
		}
        drawInternal(timeSec, timePos, screenSize, buff, 0, false);
	}
	
	public void drawOnBuffersNoEffect(DecodeParams params, int[] textures) {
		// Skips buffer 0 and all effects and draws the YUV textures straight into framebuffer 0.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, mWidth, mHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		mYUVDrawer.draw(params.getColorFormat(),
				true,
				textures,
				params.getVertexMatrix(),
				params.getTextureMatrix());
	}
	
    private void drawInternal(float timeSec,
                              TimeBundle timePos,
                              GlViewPortSize targetViewPort,
                              RenderBuffer input, int target, boolean isYFlip) {
		mCurrentTimeEffects.clear();
		mCurrentDrawEffects.clear();
        for (int p = 0; p < mDrawEffects.size(); p++) {
        	GLTimedEffect ef = mDrawEffects.get(p);
            if (ef.isIncludesIn(timePos)) {
				mCurrentTimeEffects.add(ef);
            }
        }
        if (mCurrentTimeEffects.size() > 0) {
			// take only the latest effect of type 1 and of type 0
			boolean foundInterface = false;
			boolean foundShader = false;
			// Walking backwards and inserting at index 0 keeps the newest type 1 and newest type 0
			// effects in list order; active [A:0, B:1, C:0] yields [B, C], so B runs first.
			for (int p = mCurrentTimeEffects.size() - 1; p >= 0; p--) {
				GLTimedEffect ef = mCurrentTimeEffects.get(p);
				if (ef.getType() == 1 && !foundInterface) {
					mCurrentDrawEffects.add(0, ef);
					foundInterface = true;
				}
				if (ef.getType() == 0 && !foundShader) {
					mCurrentDrawEffects.add(0, ef);
					foundShader = true;
				}
				if (foundShader && foundInterface) break;
			}
			// Effect p reads the previous output and writes into buffer p+1, so buffer 0 feeds
			// buffer 1 and buffer 1 feeds buffer 2. input ends as the last buffer written, or
			// stays buffer 0 when nothing runs.
			for (int p = 0; p < mCurrentDrawEffects.size(); ) {
				GLTimedEffect ef = mCurrentDrawEffects.get(p);
				p++;
				RenderBuffer nextInput = getBufferByPos(p);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, nextInput.getFrameBufferId());
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				
				int eTime = getTimeFromStart(ef, timePos);
				ef.render(input.getTextureId(),
						nextInput.getFrameBufferId(),
						eTime / 1000.0f, timeSec);
				input = nextInput;
			}
			// Type 5 effects, and type 2 only when object drawing is on, render after the chain
			// with blending enabled and get zero for texture, framebuffer and effect time.
			GLES20.glEnable(GLES20.GL_BLEND);
			for (int p = 0; p < mCurrentTimeEffects.size(); p++) {
                GLTimedEffect ef = mCurrentTimeEffects.get(p);
				if ((mDrawObjects && ef.getType() == 2) || ef.getType() == 5) {
					ef.render(0, 0, 0.0f, timeSec);
				}
			}
			GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The final copy always runs, so the frame reaches the target even with no active effects.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target);
        targetViewPort.setGLViewport();
        
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        BnBGLUtils.checkGlErrorNoException("DRAW INTERNAL CLEAR");
        mDefaultDrawer.draw(isYFlip, input.getTextureId());
    }
    
    /**
     * Maps the effect start and the current position to totals, then clamps at zero. With start
     * 2000 and current 3500 the result is 1500; with current 1800 it is 0.
     */
    private int getTimeFromStart(BaseTimedEffect effect, TimeBundle timePos) {
		int efStartTime = mPositionHelper.getTotalPositionFromWindowPosition(effect.getStartWindow(), effect.getStartTime());
		int currentTime = mPositionHelper.getTotalPositionFromWindowPosition(timePos.getWindow(), timePos.getTime());
		return Math.max(currentTime - efStartTime, 0);
	}
    
    private RenderBuffer getBufferByPos(int p) {
		// Grows the list until index p exists, so the buffers never outnumber the chain length
		// plus one.
		while (mBuffers.size() <= p) {
			mBuffers.add(RenderBuffer.prepareFrameBuffer(mWidth, mHeight));
		}
    	return mBuffers.get(p);
	}

	private RenderBuffer getSdkBufferForCurrentFrame() {
    	Size size = mSDKRenderer.getDrawSize();
    	// Buffers are cached per Size value, so a new draw size adds a buffer and the old one
    	// stays until release.
    	if (!mSDKBuffers.containsKey(size)) {
    		mSDKBuffers.put(size, RenderBuffer.prepareFrameBuffer(size));
		}
    	return mSDKBuffers.get(size);
	}

	/**
	 * Frees every effect renderer, including the mask renderer through its mShaderCache entry,
	 * then the chain buffers, the three drawers and each mask output buffer.
	 */
	@Override
	public void release() {
    	//release all shaders
		for (Map.Entry<String, EffectRenderer> value : mShaderCache.entrySet()) {
			// the mask renderer is null for slide show drawers
			if (value.getValue() != null) {
				value.getValue().release();
			}
		}
    	// release all buffers
		for (RenderBuffer buff : mBuffers) {
			buff.release();
		}
    	mExternalDrawer.release();
    	mYUVDrawer.release();
    	mDefaultDrawer.release();
		for (RenderBuffer buffer : mSDKBuffers.values()) {
			buffer.release();
		}
    }
}
