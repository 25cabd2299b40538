/*
 * Turns calls from the player side into Android Messages that handleMessage takes one at a time in
 * queue order, mapping each message code to one handle method on PlayerThread. Small arguments
 * travel in arg1 and arg2 and objects in obj, while booleans and floats are either encoded as ints
 * or boxed. Some senders first remove queued messages with the same code, so repeated seeks or
 * redraws collapse into one. Shutdown clears the whole queue before it queues release and then
 * thread shutdown. The effect and drawable senders share one code each and tell the kind apart by
 * an int in arg1.
 */
package com.fenriro.sdk.ve.player;

import android.os.Message;
import android.os.ParcelUuid;
import android.view.Surface;

import com.fenriro.sdk.core.effects.IEffectDrawable;
import com.fenriro.sdk.core.threads.WeakHandler;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.effects.BaseTimedEffect;
import com.fenriro.sdk.ve.effects.TypedTimedEffect;

import java.util.List;
import java.util.UUID;

/**
 * Handy class that collects all messages which Player sends to PlayerThread internally. These
 * messages control the preview of result video, such as putting effects, starting/stopping
 * playback, etc.
 */
public class PlayerHandler extends WeakHandler<PlayerThread> {
    /**
     * Message codes stored in Message.what; each must be distinct and must have a matching case in
     * handleMessage, or the default branch throws.
     */
    private static final int MSG_SHUTDOWN_THREAD = 0;
    private static final int MSG_RELEASE_RESOURCES = 1;
    private static final int MSG_SURFACE_CREATED = 2;
    private static final int MSG_SURFACE_CHANGED = 3;
    private static final int MSG_SURFACE_DESTROYED = 4;
    private static final int MSG_DRAW_FRAME = 5;
    private static final int MSG_VIDEO_RANGES = 6;
    private static final int MSG_PUT_MUSIC_EFFECT = 7;
    private static final int MSG_SEEK_TO = 8;
    private static final int MSG_PLAY = 9;
    private static final int MSG_PAUSE = 10;
    private static final int MSG_PUT_DRAWABLE = 11;
    private static final int MSG_STOP_VISUAL_EFFECT = 12;
    private static final int MSG_STOP_TIME_EFFECT = 13;
    private static final int MSG_UI_HANDLER_AND_TYPE = 14;
    private static final int MSG_REMOVE_LUT_EFFECT = 15;
    private static final int MSG_REMOVE_EFFECT = 16;
    private static final int MSG_RESET_UI_HANDLER = 17;
    private static final int MSG_GET_DURATION = 18;
    private static final int MSG_PUT_EFFECT = 19;
    private static final int MSG_SET_AUDIO_VOLUME = 20;
    private static final int MSG_GET_POSITION = 21;
    private static final int MSG_SET_VIDEO_VOLUME = 23;
    private static final int MSG_REMOVE_MUSIC_EFFECT = 24;
    private static final int MSG_SET_SEEK_STRATEGY = 25;
    private static final int MSG_CLEAR_MUSIC_EFFECTS = 26;
    private static final int MSG_SET_MUSIC_EFFECTS = 27;
    private static final int MSG_MUTE_AUDIO = 29;
    private static final int MSG_STOP_MASK_EFFECT = 30;
    private static final int MSG_SET_SCALE_TYPE = 31;
    private static final int MSG_PUT_EFFECTS = 32;

    private static final int MSG_CLEAR_VISUAL_EFFECTS = 33;

    /**
     * Package-private, so only classes in this package can create a handler for a PlayerThread.
     */
    PlayerHandler(PlayerThread renderThread) {
        super(renderThread);
    }

    public void sendSurfaceCreated(Surface surface) {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED, surface));
    }

    public void sendSurfaceChanged(int width, int height) {
        // Drops draw requests still waiting in the queue, since they would run before the resize
        // below; every draw queued from here on comes after the new size is applied.
        removeMessages(MSG_DRAW_FRAME);
        // change size, then request two frame redraws
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
        sendMessage(obtainMessage(MSG_DRAW_FRAME));
        sendMessage(obtainMessage(MSG_DRAW_FRAME));
    }

    public void sendSurfaceDestroyed() {
        sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
    }

    public void sendVideoRanges(List<VideoRecordRange> videoRanges) {
        sendMessage(obtainMessage(MSG_VIDEO_RANGES, videoRanges));
    }

    public void sendSeekTo(int totalPosition, boolean fromUser) {
        // Remove any previous message and post a new one
        // in order to prevent multiple seeks at once!
        removeMessages(MSG_SEEK_TO);
        // fromUser is autoboxed into obj and read back with a Boolean cast, and arg2 is unused and
        // set to 0. A seek to 5000 followed quickly by a seek to 6000 leaves only the 6000 seek
        // queued if the first had not yet run.
        sendMessage(obtainMessage(MSG_SEEK_TO, totalPosition, 0, fromUser));
    }

    public void sendSetSeekStrategy(PlayerSeekStrategy seekStrategy) {
        sendMessage(obtainMessage(MSG_SET_SEEK_STRATEGY, seekStrategy));
    }

    public void sendShutdown() {
        // Passing null removes every pending callback and message of this handler, so queued
        // draws, seeks or effect changes do not run after shutdown is requested.
        removeCallbacksAndMessages(null);
        // Queued in this order so that resources are released before the thread is shut down,
        // because the queue runs messages first in, first out.
        sendMessage(obtainMessage(MSG_RELEASE_RESOURCES));
        sendMessage(obtainMessage(MSG_SHUTDOWN_THREAD));
    }


    public void sendDrawFrame() {
        // Collapses all queued draw requests, including the two from sendSurfaceChanged, into a
        // single one.
        removeMessages(MSG_DRAW_FRAME);
        sendMessage(obtainMessage(MSG_DRAW_FRAME));
    }

    public void sendPlay(boolean repeat) {
        // The repeat flag is encoded as an int in arg1 by getIntForBoolean and decoded by
        // getBooleanFromInt in handleMessage, so the two must stay inverses.
        sendMessage(obtainMessage(MSG_PLAY, getIntForBoolean(repeat), 0));
    }

    public void sendPause() {
        sendMessage(obtainMessage(MSG_PAUSE));
    }

    public void setMusicEffects(List<MusicEffect> newEffects) {
        // The list goes into obj by reference and is read later, when the message is handled, so
        // changes the caller makes before then are seen there.
        sendMessage(obtainMessage(MSG_SET_MUSIC_EFFECTS, newEffects));
    }

    public void putMusicEffect(MusicEffect newEffect) {
        sendMessage(obtainMessage(MSG_PUT_MUSIC_EFFECT, newEffect));
    }


    public void removeMusicEffectById(ParcelUuid newEffect) {
        sendMessage(obtainMessage(MSG_REMOVE_MUSIC_EFFECT, newEffect));
    }

    public void putColorEffect(TypedTimedEffect newColorEffect) {
        // Color, visual, time and mask effects share MSG_PUT_EFFECT and differ only by the kind
        // code in arg1: 0 for color, 1 for visual, 3 for time and 4 for mask. handlePutEffect
        // receives that code unchanged.
        sendMessage(obtainMessage(MSG_PUT_EFFECT, 0, 0, newColorEffect));
    }

    public void putVisualEffect(TypedTimedEffect newVisualEffect) {
        sendMessage(obtainMessage(MSG_PUT_EFFECT, 1, 0, newVisualEffect));
    }

    public void putMaskEffect(TypedTimedEffect newMaskEffect) {
        sendMessage(obtainMessage(MSG_PUT_EFFECT, 4, 0, newMaskEffect));
    }

    public void putTimeEffect(TypedTimedEffect newTimeEffect) {
        sendMessage(obtainMessage(MSG_PUT_EFFECT, 3, 0, newTimeEffect));
    }

    public void putTypedEffects(final List<TypedTimedEffect> newEffects) {
        sendMessage(obtainMessage(MSG_PUT_EFFECTS, newEffects));
    }

    public void putColorDrawable(IEffectDrawable newColorDrawable) {
        // Drawables use the same kind codes as effects in arg1, plus 2 for object drawables, which
        // have no effect sender here.
        sendMessage(obtainMessage(MSG_PUT_DRAWABLE, 0, 0, newColorDrawable));
    }

    public void putVisualDrawable(IEffectDrawable newVisualEffect) {
        sendMessage(obtainMessage(MSG_PUT_DRAWABLE, 1, 0, newVisualEffect));
    }

    public void putTimeDrawable(IEffectDrawable newTimeDrawable) {
        sendMessage(obtainMessage(MSG_PUT_DRAWABLE, 3, 0, newTimeDrawable));
    }

    public void putObjectDrawable(IEffectDrawable newObjectEffect) {
        sendMessage(obtainMessage(MSG_PUT_DRAWABLE, 2, 0, newObjectEffect));
    }

    public void putMaskDrawable(IEffectDrawable newMaskDrawable) {
        sendMessage(obtainMessage(MSG_PUT_DRAWABLE, 4, 0, newMaskDrawable));
    }

    public void removeEffectByUuid(final int effectType, final UUID effectId, final boolean notifyWhenDone) {
        // effectType goes unchanged into arg1, and notifyWhenDone is encoded as 1 or 0 in arg2;
        // handleMessage decodes it by comparing arg2 with 1.
        sendMessage(obtainMessage(MSG_REMOVE_EFFECT, effectType, notifyWhenDone ? 1 : 0, effectId));
    }

    public void stopVisualEffect() {
        sendMessage(obtainMessage(MSG_STOP_VISUAL_EFFECT));
    }

    public void stopMaskEffect() {
        sendMessage(obtainMessage(MSG_STOP_MASK_EFFECT));
    }

    public void stopTimeEffect() {
        sendMessage(obtainMessage(MSG_STOP_TIME_EFFECT));
    }

    public void sendUIHandler(PlayerMessageSender uiHandler, int editType) {
        // Passes a PlayerMessageSender, for example a PlayerMessageHandler, to the player thread,
        // with editType in arg1.
        sendMessage(obtainMessage(MSG_UI_HANDLER_AND_TYPE, editType, 0, uiHandler));
    }

    public void sendResetUIHandler() {
        sendMessage(obtainMessage(MSG_RESET_UI_HANDLER));
    }

    public void removeLutEffect() {
        sendMessage(obtainMessage(MSG_REMOVE_LUT_EFFECT));
    }

    public void sendGetDuration() {
        // Returns nothing; the request is only queued and is handled later by handleGetDuration.
        sendMessage(obtainMessage(MSG_GET_DURATION));
    }

    public void sendGetPosition() {
        sendMessage(obtainMessage(MSG_GET_POSITION));
    }

    public void sendSetMusicEffectVolume(final ParcelUuid newEffectId, final float volumePercent) {
        // The float volume is carried in arg1 as an int scaled by 10000 and divided back in
        // handleMessage, which keeps four decimal places: 0.75 becomes 7500 and returns as 0.75,
        // while 0.33337 truncates to 3333 and returns as 0.3333. The int cast clamps values beyond
        // the int range.
        sendMessage(obtainMessage(MSG_SET_AUDIO_VOLUME, (int) (volumePercent * 10000),
                0, newEffectId));
    }

    public void sendSetVideoVolume(final float newVolume) {
        // Unlike the music volume, this float is boxed as a Float in obj and so keeps full
        // precision.
        sendMessage(obtainMessage(MSG_SET_VIDEO_VOLUME, newVolume));
    }

    public void sendClearMusicEffects() {
        sendMessage(obtainMessage(MSG_CLEAR_MUSIC_EFFECTS));
    }

    public void sendMuteAudio(final boolean isAudioMuted) {
        // The flag is autoboxed into obj and read back with a Boolean cast in handleMessage.
        sendMessage(obtainMessage(MSG_MUTE_AUDIO, isAudioMuted));
    }

    public void sendScaleType(final PlayerScaleType scaleType) {
        sendMessage(obtainMessage(MSG_SET_SCALE_TYPE, scaleType));
    }
    public void sendClearVisualEffect() {
        sendMessage(obtainMessage(MSG_CLEAR_VISUAL_EFFECTS));
    }

    @Override
    public void handleMessage(final Message msg) {
        PlayerThread playerThread = getThread();
        // When getThread() returns null, the message is dropped without any handling.
        if (playerThread == null) {
            return;
        }
        // Each case casts obj or reads arg1 and arg2 exactly as the matching sender packed them;
        // changing one side without the other gives a ClassCastException or wrong values.
        switch (msg.what) {
            case MSG_RELEASE_RESOURCES:
                playerThread.release();
                break;
            case MSG_SHUTDOWN_THREAD:
                playerThread.shutdown();
                break;
            case MSG_SURFACE_CREATED:
                playerThread.handleSurfaceCreated((Surface) msg.obj);
                break;
            case MSG_SURFACE_CHANGED:
                playerThread.handleSurfaceChanged(msg.arg1, msg.arg2);
                break;
            case MSG_SURFACE_DESTROYED:
                playerThread.handleSurfaceDestroyed();
                break;
            case MSG_DRAW_FRAME:
                playerThread.handleDrawFrame();
                break;
            case MSG_VIDEO_RANGES:
                playerThread.handleVideoRanges((List<VideoRecordRange>) msg.obj);
                break;
            case MSG_PUT_MUSIC_EFFECT:
                playerThread.handlePutMusicEffect((MusicEffect) msg.obj);
                break;
            case MSG_SEEK_TO:
                playerThread.handleSeekTo(msg.arg1, (Boolean) msg.obj);
                break;
            case MSG_PLAY:
                playerThread.handlePlay(getBooleanFromInt(msg.arg1));
                break;
            case MSG_PAUSE:
                playerThread.handlePause();
                break;
            case MSG_PUT_EFFECT:
                playerThread.handlePutEffect(msg.arg1, (BaseTimedEffect) msg.obj);
                break;
            case MSG_PUT_DRAWABLE:
                playerThread.handlePutDrawable(msg.arg1, (IEffectDrawable) msg.obj);
                break;
            case MSG_STOP_VISUAL_EFFECT:
                playerThread.handleStopVisualEffect();
                break;
            case MSG_STOP_TIME_EFFECT:
                playerThread.handleStopTimeEffect();
                break;
            case MSG_UI_HANDLER_AND_TYPE:
                playerThread.handleUIHandler((PlayerMessageSender) msg.obj, msg.arg1);
                break;
            case MSG_RESET_UI_HANDLER:
                playerThread.handleResetUIHandler();
                break;
            case MSG_REMOVE_LUT_EFFECT:
                playerThread.handleRemoveLutEffect();
                break;
            case MSG_REMOVE_EFFECT:
                playerThread.handleRemoveEffect(msg.arg1, (UUID) msg.obj, msg.arg2 == 1);
                break;
            case MSG_GET_DURATION:
                playerThread.handleGetDuration();
                break;
            case MSG_SET_AUDIO_VOLUME:
                playerThread.handleMusicEffectVolume((ParcelUuid) msg.obj, msg.arg1 / 10000f);
                break;
            case MSG_GET_POSITION:
                playerThread.handleGetPosition();
                break;
            case MSG_SET_VIDEO_VOLUME:
                playerThread.handleVideoVolume((Float) msg.obj);
                break;
            case MSG_SET_MUSIC_EFFECTS:
                playerThread.handleSetMusicEffects((List<MusicEffect>) msg.obj);
                break;
            case MSG_REMOVE_MUSIC_EFFECT:
                playerThread.handleRemoveMusicEffect((ParcelUuid) msg.obj);
                break;
            case MSG_CLEAR_MUSIC_EFFECTS:
                playerThread.handleClearMusicEffects();
                break;
            case MSG_MUTE_AUDIO:
                playerThread.handleMuteAudio((Boolean) msg.obj);
                break;
            case MSG_SET_SEEK_STRATEGY:
                playerThread.handleSetSeekStrategy((PlayerSeekStrategy) msg.obj);
                break;
            case MSG_STOP_MASK_EFFECT:
                playerThread.handleStopMaskEffect();
                break;
            case MSG_SET_SCALE_TYPE:
                playerThread.handleScaleType((PlayerScaleType) msg.obj);
                break;
            case MSG_PUT_EFFECTS:
                // Raw List cast; element types are not checked here, so a wrong element type only
                // shows up when PlayerThread reads the list.
                playerThread.handlePutEffects((List) msg.obj);
                break;
            case MSG_CLEAR_VISUAL_EFFECTS:
                playerThread.handleClearVisualEffects();
                break;
            default:
                // Any what value without a case fails loudly here, including one sent through this
                // handler by other code.
                throw new RuntimeException("Unknown message " + msg.what);
        }
    }
}
