/*
 * A visual effect backed by an effect Uri, with a shared mask shader key.
 */
package com.fenriro.sdk.core.effects;

import android.net.Uri;

public interface IVisualMaskEffectDrawable extends IVisualEffectDrawable {

    String MASK_SHADER_KEY = "MASK_SHADER_KEY";

    Uri getEffectUri();
}
