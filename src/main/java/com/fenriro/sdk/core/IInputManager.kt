/*
 * Receives four touch phases, each as a nullable map from nullable Long keys to nullable
 * TouchParams.
 */
package com.fenriro.sdk.core

import com.fenriro.sdk.core.params.TouchParams

import java.util.HashMap

interface IInputManager {
    // touch events
    fun onTouchesBegan(touches: HashMap<Long?, TouchParams?>?)
    fun onTouchesMoved(touches: HashMap<Long?, TouchParams?>?)
    fun onTouchesEnded(touches: HashMap<Long?, TouchParams?>?)
    fun onTouchesCancelled(touches: HashMap<Long?, TouchParams?>?)
}
