/*
 * Turns the repository's stream of AR effect loading results into a sorted list of mask Effects
 * for the editor plus a stream of errors, and tracks which masks are being downloaded. arMasksData
 * rebuilds the whole list whenever a successful result arrives or the set of downloading names
 * changes, so each Effect's isDownloading flag follows the set. prepareData registers a permanent
 * observer that passes results to the base handler, and release removes it, so the two calls pair
 * up. downloadEffect marks a name as downloading, fetches it on IO, then always clears the mark
 * and reports any failure through effectErrorData.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.BaseArEffectHandler
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.effects.ve.visual.mask.MaskDrawable
import com.fenriro.sdk.veui.domain.ColorGenerator
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorAREffectHandler(
    context: Context,
    colorEffectTypeId: Int,
    val maskBeauty: String?,
    private val arEffectsRepository: ArEffectsRepository,
    colorFilterOrderProvider: OrderProvider,
    private val maskOrderProvider: OrderProvider,
    private val colorGenerator: ColorGenerator
) :
    BaseArEffectHandler(context, colorEffectTypeId, colorFilterOrderProvider) {

    private val effectsData: LiveData<EffectsLoadingResult<List<ArEffect>>> = arEffectsRepository.observeEffects()
    /**
     * Names of masks with a download in flight; stays null until the first download, and
     * getDownloadingMasks reads null as empty.
     */
    private val currentDownloadingEffects = MutableLiveData<Set<String>>()

    val arMasksData: LiveData<List<Effect>> = MediatorLiveData<List<Effect>>().apply {
        this.addSource(effectsData) {
            if (it is EffectsLoadingResult.Success) {
                // Error and loading results leave the last published list unchanged.
                this.value = it.data.toEffects()
            }
        }
        this.addSource(currentDownloadingEffects) {
            // The set itself is ignored; the list is rebuilt from the last successful data, so
            // adding "A" to the set republishes the masks with A marked as downloading.
            this.value = getLocalEffectsData().toEffects()
        }
    }

    private val downloadingError = MutableLiveData<Event<Exception>>()
    /**
     * Merges repository load errors with per-mask download failures, each wrapped in an Event.
     */
    val effectErrorData: LiveData<Event<Exception>> = MediatorLiveData<Event<Exception>>().apply {
        this.addSource(effectsData) {
            if (it is EffectsLoadingResult.Error) {
                this.value = Event(it.exception)
            }
        }
        this.addSource(downloadingError) {
            this.value = it
        }
    }

    private val effectsObserver = Observer<EffectsLoadingResult<List<ArEffect>>> {
        when (it) {
            is EffectsLoadingResult.Success -> {
                submitLutsEffects(it.data)
            }
            is EffectsLoadingResult.Error -> {
                postCheckableLuts()
            }
        }
    }

    suspend fun prepareData() {
        // observeForever has to run on the main thread; immediate skips the redispatch when the
        // caller is already there.
        withContext(Dispatchers.Main.immediate) { effectsData.observeForever(effectsObserver) }
    }

    suspend fun downloadEffect(effectName: String, coroutineScope: CoroutineScope) {
        // This check and the update of the set both run on the main thread, so every change
        // to the set starts from its current value.
        val added = withContext(Dispatchers.Main.immediate) {
            val current = getDownloadingMasks()
            if (!current.contains(effectName)) currentDownloadingEffects.value = current + effectName
            // True only when this call added the name, so a repeated request for a mask that is
            // already downloading launches no second job.
            !current.contains(effectName)
        }
        if (added) {
            coroutineScope.launch(CoroutineDispatcherProvider.IO) {
                val result = try {
                    // The lookup uses the last successful list; an unknown name throws after the
                    // finally block has cleared it from the set.
                    val effectToDownload =
                        getLocalEffectsData().firstOrNull { it.name == effectName }
                            ?: throw IllegalArgumentException("Mask with $effectName name is not present in list")
                    arEffectsRepository.getEffectData(effectToDownload)
                } finally {
                    // NonCancellable lets the removal run even when the scope is cancelled, so a
                    // cancelled download does not leave its name in the set.
                    withContext(NonCancellable + Dispatchers.Main.immediate) {
                        currentDownloadingEffects.value = getDownloadingMasks() - effectName
                    }
                }
                // postValue is used because this line runs on the IO dispatcher.
                if (result is EffectsLoadingResult.Error) downloadingError.postValue(Event(result.exception))
            }
        }
    }

    private fun List<ArEffect>.toEffects(): List<Effect> {
        return this.regularMasks()
            .sortWithOrder(maskOrderProvider.provide()) { it.name }.map { effect ->
                Effect(
                    name = effect.name,
                    typeId = 1001,
                    uri = Uri.parse(effect.uri),
                    previewUri = effect.preview.let {
                        when {
                            // A network URL is parsed as it is, any other preview is taken as a
                            // local file path, and a null preview becomes Uri.EMPTY.
                            URLUtil.isNetworkUrl(it) -> it?.let { Uri.parse(it) } ?: Uri.EMPTY
                            else -> it?.let { Uri.fromFile(File(it)) } ?: Uri.EMPTY
                        }
                    },
                    effectProvider = object : EffectProvider<MaskDrawable> {
                        override fun provide(): MaskDrawable {
                            // Each call builds a new MaskDrawable from the effect's uri.
                            return MaskDrawable(Uri.parse(effect.uri))
                        }
                    },
                    color = colorGenerator.generateColor(effect.name),
                    isDownloading = getDownloadingMasks().contains(effect.name)
                )
            }
    }

    fun release() {
        // Must follow prepareData; LiveData requires this call on the main thread.
        effectsData.removeObserver(effectsObserver)
    }

    private fun List<ArEffect>.regularMasks(): List<ArEffect> {
        return filter {
            // Keeps only effects with the same typeId given to the built Effects, minus the beauty
            // mask and the two named special masks.
            it.typeId == 1001
                && it.name != maskBeauty
                && it.name != SCREEN_SCANNER_MASK
                && it.name != BACKGROUND_SEGMENTATION
        }
    }


    // Masks matching the selector come first
    fun getSortedMasks(selector: (Effect) -> Boolean): List<Effect> {
        // With the arguments swapped, true sorts before false, and because the sort is stable each
        // group keeps its order, e.g. [A false, B true, C false] becomes [B, A, C]; with no list
        // yet the result is empty.
        return arMasksData.value?.sortedWith { o1, o2 -> compareValues(selector(o2), selector(o1)) }?.toList() ?: emptyList()
    }

    private fun getLocalEffectsData(): List<ArEffect> {
        // Any null, loading or error value yields an empty list.
        return (effectsData.value as? EffectsLoadingResult.Success)?.data ?: emptyList()
    }

    private fun getDownloadingMasks(): Set<String> = currentDownloadingEffects.value ?: emptySet()

    companion object {
        private const val SCREEN_SCANNER_MASK = "XYScanner"
        private const val BACKGROUND_SEGMENTATION = "Background"
    }
}
