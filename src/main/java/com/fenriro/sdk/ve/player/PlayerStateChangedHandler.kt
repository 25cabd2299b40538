/*
 * Moves player position and window updates onto the Looper of the thread that created this
 * handler, then calls the consumer there. The send methods pack values into Messages: the window
 * goes in arg1 and the position is boxed in obj. handleMessage unpacks them by their what code.
 * The consumer is held weakly, so any message that arrives after the consumer has been collected
 * is dropped.
 */
package com.fenriro.sdk.ve.player

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class PlayerStateChangedHandler(consumer: PlayerStateChangedConsumer) : Handler(),
    PlayerStateChangedSender {

    /**
     * A weak reference, so queued messages don't keep the consumer alive.
     */
    private val weakConsumer: WeakReference<PlayerStateChangedConsumer> = WeakReference(consumer)

    override fun sendPositionChanged(position: Long) {
        // The Long goes in obj because arg1 and arg2 are Int and would cut off large positions.
        sendMessage(obtainMessage(MSG_PLAYER_POSITION_CHANGED, 0, 0 , position))
    }

    override fun sendWindowChanged(window: Int) {
        sendMessage(obtainMessage(MSG_PLAYER_WINDOW_CHANGED, window, 0))
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        val consumer = weakConsumer.get()
        // If the consumer is gone, the message is dropped, and even unknown codes are not thrown.
        consumer?.run {
            when (msg.what) {
                MSG_PLAYER_WINDOW_CHANGED -> handlePlayerWindowChanged(msg.arg1)
                // The cast matches the boxed Long that sendPositionChanged puts in obj.
                MSG_PLAYER_POSITION_CHANGED -> handlePlayerPositionChanged(msg.obj as Long)
                else -> throw IllegalArgumentException("Unknown Message $msg")
            }
        }
    }

    companion object {
        private const val MSG_PLAYER_POSITION_CHANGED = 0
        private const val MSG_PLAYER_WINDOW_CHANGED = 1
    }

}
