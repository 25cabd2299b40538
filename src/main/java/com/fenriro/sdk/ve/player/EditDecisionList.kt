/*
 * Keeps stacks of visual and speed effects for a render player, passes each change to the player
 * and, when asked, to a message sender, and converts between window-relative and total timeline
 * positions through a DurationHelper. Effects come in either as finished timed effects through
 * putEffect or putEffects, or as drawables. The started kinds of drawable take the player's
 * current position as their start and begin playback. A later stopVisualEffect or stopTimeEffect
 * pauses the player and closes the top effect at the current position.
 */
package com.fenriro.sdk.ve.player

import android.annotation.SuppressLint

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.core.effects.ISpeedEffectDrawable
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.BaseTimedEffect
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper

import java.util.Stack
import java.util.UUID

/**
 * Represents data structure, which contains info about effects. Allows to save
 * effect created in past. E.g. effect 1 was added at 0, 1500 ms. Then, effect 2 was added at 2000, 3000 ms;
 *
 * @param renderPlayer player with ability to set TimeBundle, play, pause and call other player-related methods.
 */
@SuppressLint("UnsafeOptInUsageError")
internal class EditDecisionList(
        private val renderPlayer: RenderPlayer
) {

    /**
     * Null until setPlayerMessageSender is called, and every send is skipped while it is unset.
     */
    private var playerMessageSender: PlayerMessageSender? = null
    private val effects: Effects = Effects()
    val durationControl: DurationHelper = DurationHelper()

    /**
     * Type codes not listed are ignored. The effect must be the class that matches its type, or
     * the cast throws ClassCastException. notifyWhenDone only controls whether the sender gets the
     * effect list, because the render player is always updated.
     */
    fun putEffect(
        type: Int,
        effect: BaseTimedEffect,
        notifyWhenDone: Boolean
    ) {
        // types 0, 1, 2 and 4 are visual effects, type 3 is a speed effect
        when(type) {
            0, 1, 2, 4 -> putColorOrVisualEffect(effect as VisualTimedEffect, notifyWhenDone)

            3 -> putSpeedEffect(
                effect as SpeedTimedEffect,
                notifyWhenDone
            )
        }
    }

    /**
     * Types 0 and 2 cover the whole timeline. Types 1, 4 and 3 start at the current position and
     * start playback. Other types are ignored.
     */
    fun putDrawable(type: Int, effect: IEffectDrawable) {
        when (type) {
            0, 2 -> putFullRangeDrawable(effect as IVisualEffectDrawable)

            1, 4 -> putStartedDrawable(effect as IVisualEffectDrawable)

            3 -> putSpeedDrawable(effect as ISpeedEffectDrawable)
        }
    }

    private fun putFullRangeDrawable(drawable: IVisualEffectDrawable) {
        pushVisualEffect(VisualTimedEffect(drawable))
        notifyEffectsChanged(true)
    }

    private fun putColorOrVisualEffect(effect: VisualTimedEffect, shouldSendEffectsMessage: Boolean) {
        pushVisualEffect(effect)
        notifyEffectsChanged(shouldSendEffectsMessage)
    }

    private fun putStartedDrawable(drawable: IVisualEffectDrawable) {
        // With no current position, nothing is added and playback does not start.
        renderPlayer.currentPos?.run {
            // The start is stored both as the TimeBundle and as that position converted to total
            // milliseconds.
            val left = durationControl.getPositionMsFromTimeBundle(this)
            pushVisualEffect(VisualTimedEffect(drawable, this, left))
            notifyEffectsChanged(true)
            playInternal()
        }
    }

    private fun putSpeedDrawable(drawable: ISpeedEffectDrawable) {
        renderPlayer.currentPos?.run {
            val left = durationControl.getPositionMsFromTimeBundle(this)
            pushSpeedEffect(SpeedTimedEffect(drawable, this, left))
            notifyEffectsChanged(true)
            playInternal()
        }
    }

    private fun putSpeedEffect(effect: SpeedTimedEffect, shouldSendEffectsMessage: Boolean) {
        pushSpeedEffect(effect)
        notifyEffectsChanged(shouldSendEffectsMessage)
    }

    fun stopVisualEffect() {
        // A false result means there was no open visual effect to close, so the sender is told the
        // effect was not added.
        if (!stopEffectInternal(effects.visualStack)) {
            playerMessageSender?.sendVisualEffectNotAdded()
        }
    }

    fun stopTimeEffect() {
        if (!stopEffectInternal(effects.speedStack)) {
            playerMessageSender?.sendTimeEffectNotAdded()
        }
    }

    fun isCurrentPositionInTheEnd(): Boolean {
        return renderPlayer.currentPos?.run {
            // Counts as the end once the total-millisecond position reaches or passes the total
            // duration. It is false when there is no position.
            durationControl.getPositionMsFromTimeBundle(this) >= durationControl.getTotalDuration()
        } ?: false
    }

    /**
     * Always pauses and sends the effects and last position, even when nothing was closed. It
     * returns true only when a current position exists and the top of the stack is still open.
     */
    private fun <T : TypedTimedEffect<*>> stopEffectInternal(effectStack: Stack<T>): Boolean {
        pauseInternal()
        var result = false
        renderPlayer.currentPos?.run {
            if (!effectStack.isEmpty() && effectStack.lastElement().isNotFinished()) { //last effect is in progress
                val endMs = durationControl.getPositionMsFromTimeBundle(this)
                // Only the newest effect is closed, and unfinished effects lower on the stack are
                // left alone.
                effectStack.peek().setEnd(this, endMs)
                result = true
            }
        }
        notifyEffectsChanged(true)
        sendLastPosition()
        return result
    }

    private fun sendLastPosition() {
        renderPlayer.currentPos?.run {
            val playerPositionMs = durationControl.getPositionMsFromTimeBundle(this)
            playerMessageSender?.sendPlayerStoppedAtPosition(playerPositionMs)
        }
    }

    /**
     * Rewinds player and plays
     */
    private fun rewindAndPlayRepeat() {
        // Rewinds before calling play(true), while playInternal passes false.
        renderPlayer.rewind()
        renderPlayer.play(true)
    }

    private fun playInternal() {
        renderPlayer.play(false)
    }

    private fun pauseInternal() {
        renderPlayer.pause()
    }

    private fun notifyEffectsChanged(notifyCallback : Boolean) {
        // The render player always gets the current effects, and the sender gets them only on
        // request.
        renderPlayer.setEffects(effects)
        if (notifyCallback) {
            playerMessageSender?.sendEffects(effects)
        }
    }

    fun setPlayerMessageSender(mainMsgSender: PlayerMessageSender?) {
        playerMessageSender = mainMsgSender
        // Brings the render player up to date without notifying the new sender.
        notifyEffectsChanged(false)
    }

    fun absolutePosition2WindowPosition(totalPositionMs: Int): IntArray {
        // The layout of the returned array is set by DurationHelper.
        return durationControl.getWindowPositionFromTotalPosition(totalPositionMs)
    }

    fun onPositionChange(windowPositionDuration: TimeBundle,
                         sendPositionUpdate: Boolean): TimeBundle {
        val window = windowPositionDuration.window
        val time = windowPositionDuration.time
        if (sendPositionUpdate) {
            // The total is computed only when an update is sent. The returned bundle is a new copy
            // with the same window and time.
            val totalMs = durationControl.getTotalPositionFromWindowPosition(
                    window, time
            )
            playerMessageSender?.sendPositionUpdate(totalMs)
        }
        return TimeBundle(window, time)
    }

    fun setVideoRanges(videoRanges: List<VideoRecordRange>?) {
        // A null list is treated as an empty list of ranges.
        durationControl.setVideoRanges(videoRanges.orEmpty())
    }

    /**
     * Puts all given effects and notifies about the changes once
     *
     * @param effects effects to put
     */
    fun putEffects(effects: List<TypedTimedEffect<out IEffectDrawable>>, ) {
        // Each effect goes through putEffect with notifications off, so the sender gets one
        // sendEffects call after the loop instead of one per effect.
        effects.forEach {
            (it as BaseTimedEffect)
            putEffect(it.drawable.type, it, false)
        }
        notifyEffectsChanged(true)
    }

    fun clearEffects() {
        // Clearing notifies only the render player, not the sender.
        effects.clear()
        notifyEffectsChanged(false)
    }

    fun requestTotalDuration() {
        playerMessageSender?.sendTotalDuration(durationControl.totalDuration)
    }

    fun removeLutEffect() {
        // Nothing is sent when no type 0 effect was present.
        if (effects.visualStack.removeAll { it.drawable.type == 0 }) {
            notifyEffectsChanged(true)
        }
    }

    fun removeVisualEffectByUuid(uuid: UUID, notifyWhenDone: Boolean) {
        // Every effect with a matching UUID is removed. If none matched, nothing is sent.
        if (effects.visualStack.removeAll { it.provideUuid() == uuid }) {
            notifyEffectsChanged(notifyWhenDone)
        }
    }

    fun removeTimeEffectByUuid(uuid: UUID, notifyWhenDone: Boolean) {
        if (effects.speedStack.removeAll {  it.provideUuid() == uuid }) {
            notifyEffectsChanged(notifyWhenDone)
        }
    }

    private fun pushVisualEffect(e: VisualTimedEffect) {
        // only one effect of type 0 is kept on the stack
        if (e.drawable.type == 0) {
            // A new type 0 effect replaces every earlier one, so at most one stays on the stack,
            // while other types pile up.
            effects.visualStack.removeAll { it.drawable.type == 0 }
        }
        effects.visualStack.push(e)
    }

    private fun pushSpeedEffect(effect: SpeedTimedEffect) {
        // Speed effects are pushed without removing duplicates.
        effects.speedStack.push(effect)
    }
}
