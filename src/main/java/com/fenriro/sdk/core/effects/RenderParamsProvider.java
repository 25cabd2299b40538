package com.fenriro.sdk.core.effects;

import androidx.annotation.Nullable;

import java.nio.FloatBuffer;

/**
 * The uniform values a renderer needs for the current frame (null when it needs none).
 */
public interface RenderParamsProvider {
    @Nullable
    FloatBuffer getRenderParams();
}
