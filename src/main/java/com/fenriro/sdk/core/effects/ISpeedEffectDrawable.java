/*
 * An effect drawable that also reports a float speed value.
 */
package com.fenriro.sdk.core.effects;

public interface ISpeedEffectDrawable extends IEffectDrawable{

    float getSpeed();

}
