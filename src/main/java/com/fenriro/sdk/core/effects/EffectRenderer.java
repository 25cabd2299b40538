package com.fenriro.sdk.core.effects;

import com.fenriro.sdk.core.gl.GLReleasable;

import java.nio.FloatBuffer;

/**
 * Internal interface for rendering of the effect.
 */
public interface EffectRenderer extends GLReleasable {
  /**
   * Renders the effect.
   */
  void render(int inputTexture, int surfaceOrientation, FloatBuffer surfaceMatrix, float leftX, float rightX);
}
