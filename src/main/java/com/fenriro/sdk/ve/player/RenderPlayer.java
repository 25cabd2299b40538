/*
 * Playback controls and queries a renderer offers: setting effects, viewport, current timeline
 * position, rewind, play and pause.
 */
package com.fenriro.sdk.ve.player;

import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.effects.Effects;

public interface RenderPlayer {

    void setEffects(Effects mEffects);

    GlViewPortSize getViewPort();

    TimeBundle getCurrentPos();

    void rewind();

    void play(boolean loop);

    void pause();
}
