package com.fenriro.sdk.core

import android.graphics.Rect
import android.view.View

import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.core.params.PixelFormatType
import com.fenriro.sdk.core.params.ProcessImageParams
import com.fenriro.sdk.core.params.TextOnMaskInfo

import java.nio.ByteBuffer

/**
 * Implemented by SimpleEffectPlayer, which SimpleEffectPlayerManager hands out for both camera and
 * video use.
 */
interface IEffectPlayer {

    // basic functions
    fun getVersion(): String

    fun setExternalCameraTexture(textureId: Int, width: Int, height: Int)

    fun setUseExtCamTex(use: Boolean)

    fun invokeAction(methodName: String, params: String)

    fun setEffectSize(width: Int, height: Int)

    /**
     * Touch input for the player goes through this manager.
     */
    val inputManager: IInputManager

    /**
     * Loads specified effect from path passed.
     * Loading is performed synchronously.
     */
    fun loadEffect(path: String)

    /**
     * Unloads current effect.
     * Unloading is performed synchronously.
     */
    fun unloadEffect()

    /**
     * Loads specified effect from path passed.
     * Loading is performed asynchronously.
     * If specified [OnEffectActivatedListener] is passed, it will be invoked on effect activation.
     */
    fun loadEffectAsync(path: String, listener: OnEffectActivatedListener?)

    /**
     * Unloads current effect.
     * Unloading is performed asynchronously.
     */
    fun unloadEffectAsync()

    fun draw(): Long

    fun forceEffectReload()

    fun playbackPlay()

    fun playbackPause()

    fun playbackStop()

    fun destroy()

    // push data params
    fun pushFrame(fullImageDataParams: FullImageDataParams)
    fun pushFrameWithNumber(fullImageData: FullImageDataParams, frameNum: Long)
    fun setRenderTransform(srcRect: Rect, dstRect: Rect)
    fun setTextOnMask(textOnMaskInfo: TextOnMaskInfo)
    fun processImage(fullImageData: FullImageDataParams, pixelFormat: PixelFormatType,
                     params: ProcessImageParams): ByteBuffer
    fun startFramedataCapture(path: String, option: String)
    fun stopFramedataCapture()
    fun setRenderConsistencyMode(consistencyMode: ConsistencyMode)

    // Surface callbacks
    fun surfaceCreated(width: Int, height: Int)
    fun surfaceChanged(width: Int, height: Int)
    fun surfaceDestroyed()

    // capture callbacks
    fun readPixels(w: Int, h: Int): ByteBuffer?
    fun captureBlit(width: Int, height: Int)

    fun getOnTouchListener(): View.OnTouchListener

    fun getArEffectInfo(path: String): ArEffectInfo

    /**
     * Nullable, so callers must handle an implementation that offers no file initializer.
     */
    fun getFileNNInitializer(): IFileNNInitializer?
}
