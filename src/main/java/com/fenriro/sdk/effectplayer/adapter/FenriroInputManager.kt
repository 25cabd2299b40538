/*
 * Bridges touch events from the core IInputManager interface to the native InputManager. Each
 * nullable map of touch params is converted to a map of native touches. When the native manager is
 * null, every callback does nothing.
 */
package com.fenriro.sdk.effectplayer.adapter

import com.fenriro.sdk.core.IInputManager
import com.fenriro.sdk.core.params.TouchParams
import com.fenriro.sdk.effect_player.InputManager
import com.fenriro.sdk.effect_player.Touch

class FenriroInputManager(
    private val inputManager: InputManager?
) : IInputManager {

    /**
     * Each callback converts the touches with asFenriroTouchesMap and forwards them to the matching
     * native method.
     */
    override fun onTouchesBegan(touches: HashMap<Long?, TouchParams?>?) {
        inputManager?.onTouchesBegan(touches.asFenriroTouchesMap())
    }

    override fun onTouchesMoved(touches: HashMap<Long?, TouchParams?>?) {
        inputManager?.onTouchesMoved(touches.asFenriroTouchesMap())
    }

    override fun onTouchesEnded(touches: HashMap<Long?, TouchParams?>?) {
        inputManager?.onTouchesEnded(touches.asFenriroTouchesMap())
    }

    override fun onTouchesCancelled(touches: HashMap<Long?, TouchParams?>?) {
        inputManager?.onTouchesCancelled(touches.asFenriroTouchesMap())
    }

    /**
     * A null map gives an empty result, and entries with a null id or null params are skipped. For
     * example, {1: p, null: q, 2: null} becomes {1: touch(p)}. Each call builds a new HashMap.
     */
    private fun HashMap<Long?, TouchParams?>?.asFenriroTouchesMap(): HashMap<Long, Touch> {
        return HashMap<Long, Touch>().also { result ->
            this?.entries?.forEach { touchParamsEntry ->
                val id = touchParamsEntry.key ?: return@forEach
                val touch = touchParamsEntry.value ?: return@forEach
                result[id] = FenriroClassFactory.createBunubaTouch(touch)
            }
        }
    }
}
