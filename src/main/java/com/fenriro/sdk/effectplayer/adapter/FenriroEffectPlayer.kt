/*
 * Adapts the native EffectPlayer to the IEffectPlayer interface. Most calls are forwarded
 * unchanged, while parameter types are converted through FenriroClassFactory first. Loading and
 * unloading go through the EffectManager, which is fetched from the player on every call. The
 * class tracks at most one activation listener. Each async load and each unload removes the
 * previous listener first, so old callbacks stop. Construction mutes effect audio, and the touch
 * listener feeds the same inputManager wrapper that is exposed to callers.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.graphics.Rect
import android.net.Uri
import android.view.View
import com.fenriro.sdk.core.EffectConfigParser
import com.fenriro.sdk.core.IEffectPlayer
import com.fenriro.sdk.core.OnEffectActivatedListener
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.core.params.PixelFormatType
import com.fenriro.sdk.core.params.ProcessImageParams
import com.fenriro.sdk.core.params.TextOnMaskInfo
import com.fenriro.sdk.core.params.effectPlayerMessage
import com.fenriro.sdk.effect_player.EffectActivatedListener
import com.fenriro.sdk.effect_player.EffectManager
import com.fenriro.sdk.effect_player.EffectPlayer
import java.nio.ByteBuffer
import kotlin.LazyThreadSafetyMode

class FenriroEffectPlayer(
    private val effectPlayer: EffectPlayer,
    private val effectConfigParser: EffectConfigParser,
) : IEffectPlayer {

    /**
     * Wraps the native player's input manager once. The lazily built touch listener uses this same
     * instance, so view touches reach the native input.
     */
    override val inputManager = FenriroInputManager(
        inputManager = effectPlayer.inputManager
    )
    private val fileNNInitializer = FenriroFileNNInitializer()
    /**
     * Built on the first getOnTouchListener call. NONE mode does no locking, so first calls made
     * from different threads at the same time could build separate instances.
     */
    private val maskTouchListener: View.OnTouchListener by lazy(LazyThreadSafetyMode.NONE) {
        FenriroSdkTouchListener(inputManager)
    }
    /**
     * Holds the wrapper from the latest loadEffectAsync that had a listener, so later loads and
     * unloads can remove it from the manager.
     */
    private var effectActivatedListener: EffectActivatedListener? = null


    init {
        // Effect audio is muted as soon as the adapter is built.
        effectPlayer.setEffectVolume(VOLUME_OFF)
    }

    override fun readPixels(w: Int, h: Int): ByteBuffer? {
        return null
    }


    override fun getVersion(): String {
        // A major version of 1 and a minor version of 2 give "1.2". No further component is added.
        return "${EffectPlayer.versionMajor()}.${EffectPlayer.versionMinor()}"
    }

    override fun setEffectSize(width: Int, height: Int) {
        // Goes through getEffectManager, so this throws IllegalStateException when the player has
        // no effect manager.
        getEffectManager().setEffectSize(width, height)
    }

    override fun playbackPlay() {
        effectPlayer.playbackPlay()
    }

    override fun playbackStop() {
        effectPlayer.playbackStop()
    }

    override fun playbackPause() {
        effectPlayer.playbackPause()
    }

    override fun startFramedataCapture(path: String, option: String) {
        effectPlayer.startFramedataCapture(path, option)
    }

    override fun stopFramedataCapture() {
        effectPlayer.stopFramedataCapture()
    }

    override fun loadEffect(path: String) {
        getEffectManager().load(path)
    }

    override fun setRenderTransform(srcRect: Rect, dstRect: Rect) {
        // Both Android rects are converted to the native pixel rect type. The two flags are passed
        // as false.
        effectPlayer.setRenderTransform(
            FenriroClassFactory.createPixelRect(srcRect),
            FenriroClassFactory.createPixelRect(dstRect),
            false,
            false
        )
    }

    override fun setExternalCameraTexture(textureId: Int, width: Int, height: Int) {
        effectPlayer.setExternalCameraTexture(textureId, width, height)
    }

    override fun setRenderConsistencyMode(consistencyMode: ConsistencyMode) {
        effectPlayer.setRenderConsistencyMode(FenriroClassFactory.createConsistencyMode(consistencyMode))
    }

    override fun setUseExtCamTex(use: Boolean) {
        effectPlayer.setUseExtCamTex(use)
    }

    override fun loadEffectAsync(path: String, listener: OnEffectActivatedListener?) {
        // The old listener is removed before a new one is registered, so only this load reports
        // activation.
        removeEffectActivatedListener()
        // A null listener registers nothing and leaves the field as it was.
        val wrappedListener = listener?.let {
            EffectActivatedListener { effectName: String -> listener.onEffectActivated(effectName) }
                .also { effectActivatedListener = it }
        }
        if (wrappedListener != null) {
            getEffectManager().addEffectActivatedListener(wrappedListener)
        }
        // Loading starts only after the wrapper is registered, so the wrapper is already in place
        // when this effect activates.
        getEffectManager().loadAsync(path)
    }

    override fun unloadEffect() {
        removeEffectActivatedListener()
        // Unloading loads an empty path. unloadEffectAsync does the same through loadAsync.
        getEffectManager().load("")
    }

    override fun unloadEffectAsync() {
        removeEffectActivatedListener()
        getEffectManager().loadAsync("")
    }

    override fun pushFrame(fullImageDataParams: FullImageDataParams) {
        effectPlayer.pushFrame(FenriroClassFactory.createFullImageData(fullImageDataParams))
    }

    override fun pushFrameWithNumber(fullImageDataParams: FullImageDataParams, frameNum: Long) {
        effectPlayer.pushFrameWithNumber(
            FenriroClassFactory.createFullImageData(fullImageDataParams),
            frameNum
        )
    }

    override fun destroy() {
        // Only the native proxy holds resources that need explicit release
        (effectPlayer as? EffectPlayer.CppProxy)?._djinni_private_destroy()
    }

    override fun forceEffectReload() {
        getEffectManager().forceCacheReload()
    }

    override fun surfaceCreated(width: Int, height: Int) {
        effectPlayer.surfaceCreated(width, height)
    }

    override fun surfaceChanged(width: Int, height: Int) {
        effectPlayer.surfaceChanged(width, height)
    }

    override fun surfaceDestroyed() {
        effectPlayer.surfaceDestroyed()
    }

    override fun draw(): Long {
        return effectPlayer.draw()
    }

    override fun captureBlit(width: Int, height: Int) {
        effectPlayer.captureBlit(width, height)
    }

    override fun processImage(
        fullImageDataParams: FullImageDataParams,
        pixelFormatType: PixelFormatType,
        processImageParams: ProcessImageParams
    ): ByteBuffer {
        // Only the data buffer of the native result is returned.
        return effectPlayer.processImage(
            FenriroClassFactory.createFullImageData(fullImageDataParams),
            FenriroClassFactory.createPixelFormat(pixelFormatType),
            FenriroClassFactory.createProcessImageParams(processImageParams)
        ).data
    }

    override fun getArEffectInfo(path: String): ArEffectInfo {
        // usesBgSeparation and usesTouches come from the native effect info. The duration comes
        // from the config parser, which reads the same path as a Uri.
        val effectInfo = EffectManager.getEffectInfo(path)
        return ArEffectInfo(
            path = path,
            usesBgSeparation = effectInfo.usesBgSeparation,
            usesTouches = effectInfo.usesTouches,
            effectDuration = effectConfigParser.getEffectDuration(Uri.parse(path))
        )
    }

    override fun invokeAction(methodName: String, params: String) {
        // This does nothing when no effect is current.
        getEffectManager().current()?.callJsMethod(methodName, params)
    }

    override fun setTextOnMask(textOnMaskInfo: TextOnMaskInfo) {
        // The info's effectPlayerMessage is sent to the effect's "setTextOnMask" JS method.
        // Nothing happens if no effect is loaded.
        getEffectManager().current()
            ?.callJsMethod(
                "setTextOnMask",
                textOnMaskInfo.effectPlayerMessage,
            )
    }

    override fun getFileNNInitializer(): FenriroFileNNInitializer {
        return fileNNInitializer
    }

    override fun getOnTouchListener(): View.OnTouchListener {
        return maskTouchListener
    }

    private fun getEffectManager(): EffectManager {
        // A null manager raises IllegalStateException with this message rather than being skipped.
        return effectPlayer.effectManager() ?: error("Effect manager must not be null")
    }

    private fun removeEffectActivatedListener() {
        // This does nothing if no wrapper was ever registered.
        effectActivatedListener?.let {
            getEffectManager().removeEffectActivatedListener(it)
        }
    }

    companion object {
        private const val VOLUME_OFF = 0f
    }
}
