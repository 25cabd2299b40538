/*
 * Manages AR masks and color LUTs for a camera screen. It observes the effects repository and
 * feeds each successful load both to the base handler's LUT list and to the mask list kept here.
 * Mask, beautification, text-support, error and action-provider state is exposed through LiveData.
 * prepareData must run first to register the observer and start loading, and release removes that
 * observer. Selection lives in lastMaskEffect, where normalMaskEffect means no mask, and in
 * downloadingData; the two together build the checkable list posted for the bottom sheet.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.ext.isUriEmpty
import com.fenriro.sdk.core.EffectPlayerActionData
import com.fenriro.sdk.core.OnEffectActivatedListener
import com.fenriro.sdk.core.data.BaseArEffectHandler
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.domain.DefaultActionDataProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("MemberVisibilityCanBePrivate")
class CameraAREffectHandler(
    context: Context,
    internal val sdkManager: CameraSdkManager,
    val maskEffectsAssetsPath: String?,
    val maskBeauty: String?,
    private val arEffectsRepository: ArEffectsRepository,
    private val ioDispatcher: CoroutineDispatcher,
    colorFilterOrderProvider: OrderProvider,
    private val maskOrderProvider: OrderProvider,
    private val effectPlayerActionDataManager: EffectPlayerActionDataManager
) : BaseArEffectHandler(context, 1000, colorFilterOrderProvider) {

    /** Masks */
    val beautificationEffectAppliedData =
        MutableLiveData<Event<Boolean>>() // is beautification applied

    val checkableArMasksData =
        MutableLiveData<List<CheckableArEffect>>() // data for mask bottomsheet

    /**
     * Found in submitMasksEffects by a name equal to maskBeauty; if nothing matches it stays null
     * and applyBeautyEffect does nothing.
     */
    private var beautyMaskEffect: ArEffect? = null // effect beautification if it exists

    val maskEffectAppliedData =
        MutableLiveData<Boolean>() // detect mask applied (need for ui update)

    // need to support text editor tools
    val effectErrorData = MutableLiveData<Event<Exception>>()
    val maskSupportTextData = MutableLiveData(Event(false))

    val effectActionProvider = MutableLiveData<EffectPlayerActionDataProvider>()

    /**
     * Sentinel meaning "no mask": lastMaskEffect is compared against it with ==/!=, it is always
     * the first entry of arMasks, and it is passed as the uncheckable entry.
     */
    private val normalMaskEffect by lazy {
        ArEffect(
            typeId = 1001
        )
    }
    private val arMasks = ArrayList<ArEffect>() // ar masks without special corner masks (beauty)
    /**
     * Names of masks whose download is in flight; downloadEffect uses it to skip a second request
     * for the same name.
     */
    private val downloadingData = mutableListOf<String>()
    private var lastMaskEffect = normalMaskEffect
    /**
     * One listener instance is reused for every applyEffect call, and it is created without
     * synchronization on first use.
     */
    private val effectActivatedListener by lazy(LazyThreadSafetyMode.NONE) {
        // publishes the action provider of the effect that has just been activated
        object : OnEffectActivatedListener {
            override fun onEffectActivated(effectPath: String) {
                effectActionProvider.postValue(buildActionProvider(effectPath))
            }
        }
    }

    /**
     * Evaluated on each access, so prepareData and release each call observeEffects.
     */
    private val effectsData: LiveData<EffectsLoadingResult<List<ArEffect>>>
        get() = arEffectsRepository.observeEffects()

    val canApplyAReffects: Boolean
        get() = sdkManager.canApplyAREffects()

    /**
     * Calls the base prepare, then registers the observer before loading so the loaded result
     * reaches it.
     */
    fun prepareData(coroutineScope: CoroutineScope) {
        prepare()
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // release is called.
        effectsData.observeForever(effectsObserver)
        coroutineScope.launch {
            arEffectsRepository.getEffects()
        }
    }

    /**
     * True for any selected mask, including one only chosen through toggleLastMaskEffect and not
     * yet loaded.
     */
    fun isMaskApplied(): Boolean {
        return lastMaskEffect != normalMaskEffect
    }

    /**
     * Targets the last selected mask, which may differ from the effect currently loaded in the
     * player.
     */
    fun applyTextToEffect(text: String, color: Int) {
        val uri = Uri.parse(lastMaskEffect.uri)
        sdkManager.applyTextOnMask(uri, text, color)
    }

    fun applyBeautyEffect() {
        if (!maskBeauty.isNullOrBlank() && !maskEffectsAssetsPath.isNullOrBlank()) {
            beautyMaskEffect?.let {
                sdkManager.applyEffect(it.uri, effectActivatedListener)
            }
        }
    }

    fun cancelBeautyEffect() {
        // Cancels only when beauty or no mask is selected, so a regular mask stays loaded.
        if (lastMaskEffect == beautyMaskEffect || lastMaskEffect == normalMaskEffect) {
            cancelMask()
        }
    }

    /**
     * An empty URI unloads the mask, an available effect is loaded and checked for text support,
     * and an unavailable one resets the selection and unloads.
     */
    fun applyMaskEffect(effect: ArEffect) {
        lastMaskEffect = effect
        if (effect.isUriEmpty()) {
            cancelMask()
        } else if (effectPlayerActionDataManager.isEffectAvailable(effect)) {
            sdkManager.applyEffect(effect.uri, effectActivatedListener)
            handleTextOnMask(effect)
        } else {
            // The reset happens before cancelMask so that the post below reports false for a
            // refused effect.
            lastMaskEffect = normalMaskEffect
            cancelMask()
            Log.w(
                "BaseArEffectHandler",
                "Feature ${effect.name} is not allowed in your plan. Please contact Fenriro sales manager"
            )
        }
        maskEffectAppliedData.postValue(lastMaskEffect != normalMaskEffect)
    }

    private fun handleTextOnMask(effect: ArEffect) {
        val uri = Uri.parse(effect.uri)
        val supportsText = sdkManager.supportsTextOnMask(uri)
        // Posted on every apply; when the mask supports text, its text is cleared to an empty
        // string with color 0.
        maskSupportTextData.postValue(Event(supportsText))
        if (supportsText) {
            resetMaskText()
        }
    }

    /**
     * The result may be null and is posted to effectActionProvider as is.
     */
    private fun buildActionProvider(path: String): EffectPlayerActionDataProvider? {
        val effectInfo = sdkManager.effectPlayer.getArEffectInfo(path)
        return effectPlayerActionDataManager.createProvider(effectInfo)
    }

    /**
     * Runs the actions one after another in list order on ioDispatcher and suspends until all are
     * done.
     */
    suspend fun invokeEffectPlayerMethod(actionDataList: List<EffectPlayerActionData>) =
        withContext(ioDispatcher) {
            actionDataList.forEach { actionData ->
                sdkManager.effectPlayer
                    .invokeAction(actionData.methodName, actionData.params)
            }
        }

    /**
     * Publishes a provider built from an empty ArEffectInfo so observers drop the old actions;
     * lastMaskEffect is left unchanged.
     */
    fun cancelMask() {
        effectActionProvider.postValue(DefaultActionDataProvider(ArEffectInfo()))
        sdkManager.effectPlayer.unloadEffectAsync()
        maskEffectAppliedData.postValue(false)
        maskSupportTextData.postValue(Event(false))
    }

    /**
     * A null or empty URI clears the LUT by passing null to applyLUT.
     */
    fun applyLutEffect(colorEffectUri: String?) {
        if (colorEffectUri.isNullOrEmpty()) {
            cancelLutEffect()
        } else {
            // don't handle state here
            sdkManager.applyLUT(colorEffectUri)
        }
    }

    fun cancelLutEffect() {
        sdkManager.applyLUT(null)
    }

    fun toggleBeautyEffect() {
        // peekContent reads without consuming the event; a missing value counts as off, so the
        // first toggle turns beauty on.
        val currentState = beautificationEffectAppliedData.value?.peekContent() ?: false
        setBeautyEffect(!currentState)
    }

    /**
     * Uses setValue, so it must be called on the main thread; it clears the mask selection but
     * does not unload the loaded effect.
     */
    fun setBeautyEffect(enabled: Boolean) {
        lastMaskEffect = normalMaskEffect
        beautificationEffectAppliedData.value = Event(enabled)
        maskEffectAppliedData.value = false
        postCheckableMasks()
    }

    /**
     * Changes only the selection and the posted list: tapping a checked entry clears it, tapping
     * an unchecked one selects it and turns beautification off.
     */
    fun toggleLastMaskEffect(checkableEffect: CheckableArEffect) {
        if (!checkableEffect.checked) {
            lastMaskEffect = checkableEffect.arEffect
            disableBeautification()
        } else {
            lastMaskEffect = normalMaskEffect
        }
        postCheckableMasks()
    }

    /**
     * Unlike toggleLastMaskEffect, this does not repost the checkable list.
     */
    fun setLastMaskEffect(checkableEffect: CheckableArEffect) {
        lastMaskEffect = checkableEffect.arEffect
    }

    fun downloadEffect(
        checkableArEffect: CheckableArEffect,
        coroutineScope: CoroutineScope
    ) {
        // Keyed by mask name; the list is posted first so the entry can show its downloading
        // state.
        if (!downloadingData.contains(checkableArEffect.arEffect.name)) {
            downloadingData.add(checkableArEffect.arEffect.name)
            postCheckableMasks()
            coroutineScope.launch {
                val result = arEffectsRepository.getEffectData(checkableArEffect.arEffect)
                // Removed before the result is checked, so the name is freed on success and on
                // error alike.
                downloadingData.remove(checkableArEffect.arEffect.name)
                when (result) {
                    is EffectsLoadingResult.Success -> if (lastMaskEffect.name == checkableArEffect.arEffect.name) {
                        disableBeautification()
                        applyMaskEffect(result.data)
                    }
                    is EffectsLoadingResult.Error -> {
                        effectErrorData.postValue(Event(result.exception))
                        postCheckableMasks()
                    }
                    else -> {}
                }
            }
        }
    }

    fun release() {
        effectsData.removeObserver(effectsObserver)
    }

    private fun disableBeautification() {
        // Writes only when beautification is on, so no redundant false event is emitted.
        if (beautificationEffectAppliedData.value?.peekContent() == true) {
            beautificationEffectAppliedData.value = Event(false)
        }
    }

    /**
     * postValue builds the list now and delivers it later on the main thread, so
     * checkableArMasksData.value can briefly lag behind.
     */
    private fun postCheckableMasks() {
        checkableArMasksData.postValue(
            mapToCheckableList(
                list = arMasks,
                last = lastMaskEffect,
                uncheckableEffect = normalMaskEffect,
                downloadingEffects = downloadingData
            )
        )
    }

    private fun resetMaskText() {
        applyTextToEffect("", 0)
    }

    private fun submitMasksEffects(
        items: List<ArEffect>
    ) {
        beautyMaskEffect = items.firstOrNull { x -> x.name == maskBeauty }
        arMasks.clear()
        // The sentinel goes in first, so the bottom sheet always starts with the "no mask" entry.
        arMasks.add(normalMaskEffect)
        arMasks.addAll(
            items.regularMasks().sortWithOrder(
                order = maskOrderProvider.provide(),
                selector = { it.name }
            )
        )
        postCheckableMasks()
    }

    /**
     * The mask named "Background" is kept only when the license supports background separation.
     */
    private fun ArEffect.isNotProhibitedBackgroundMask() =
        this.name != "Background"
                || EditorLicenseManager.license.supportsBgSeparation

    /**
     * Keeps masks with the same typeId as the sentinel, excluding the beauty mask.
     */
    private fun List<ArEffect>.regularMasks() = filter {
        it.typeId == 1001 &&
                it.name != maskBeauty &&
                it.isNotProhibitedBackgroundMask()
    }

    /**
     * The sentinel name and the input names come first, then the rest ordered with selector-true
     * entries before false ones, keeping ties in order; e.g. input ["A"] with B true and C false
     * gives [sentinel, A, B, C]. Returns empty until a list has been set.
     */
    fun getSortedMasksNames(
        inputSortedMasks: List<String>,
        selector: (CheckableArEffect) -> Boolean
    ): List<String> {
        val checkableMasksList = checkableArMasksData.value ?: return emptyList()
        val resultList = ArrayList<String>()
        val checkedMasks = mutableListOf(
            normalMaskEffect.name
        ).apply { addAll(inputSortedMasks) }
        resultList.addAll(checkedMasks)

        val uncheckedMaskSorted = checkableMasksList.filter {
            it.arEffect.name !in checkedMasks
        }.sortedByDescending(selector).map {
            it.arEffect.name
        }

        resultList.addAll(uncheckedMaskSorted)
        return resultList
    }

    /**
     * A success feeds both the LUT and mask lists from the same data; an error posts the exception
     * and reposts the current mask list; any other result is ignored.
     */
    private val effectsObserver = Observer<EffectsLoadingResult<List<ArEffect>>> { result ->
        if (result is EffectsLoadingResult.Success) {
            submitLutsEffects(result.data)
            submitMasksEffects(result.data)
        } else if (result is EffectsLoadingResult.Error) {
            effectErrorData.postValue(Event(result.exception))
            postCheckableMasks()
        }
    }

}
