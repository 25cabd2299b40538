package com.fenriro.sdk.arcloud.provider

import android.content.Context
import android.net.Uri

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.ext.getDrawableResourceByName
import com.fenriro.sdk.arcloud.ext.getUriToResource
import com.fenriro.sdk.arcloud.manager.ArEffectsAssetsManager
import com.fenriro.sdk.arcloud.manager.ArEffectsAssetsManager.Companion.BNB_EFFECTS_RESOURCES_PATH
import com.fenriro.sdk.arcloud.manager.ArEffectsAssetsManager.Companion.BNB_LUTS_RESOURCES_PATH
import com.fenriro.sdk.arcloud.manager.ArEffectsPreviewManager.Companion.PREVIEW_FILE_NAME
import com.fenriro.sdk.arcloud.manager.ArEffectsResourceManager

import java.io.File
import java.util.Locale

import kotlin.io.nameWithoutExtension

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provide methods to build required info about effects
 */
class AssetEffectsProvider(
    private val context: Context,
    private val arEffectsResourceManager: ArEffectsResourceManager,
    private val arEffectsAssetsManager: ArEffectsAssetsManager,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     *  Function to load mask effects from the assets folder and return them as a list of [ArEffect] objects
     *  using io Dispatcher
     */
    suspend fun loadMaskEffects(): List<ArEffect> = withContext(ioDispatcher) {
        // Each top-level asset folder becomes one effect whose id is its name's hashCode; a null
        // listing yields an empty list.
        context.assets.list(BNB_EFFECTS_RESOURCES_PATH)?.toList()?.map { effectFolderName ->
            // init destination dir and preview uri
            val effectUri = Uri.parse(arEffectsResourceManager.storageEffectsDir.absolutePath)
                .buildUpon().appendPath(effectFolderName).build()
            // The preview points into the copied storage folder, so it exists only after
            // prepareEffect has copied preview.png.
            val previewUri = effectUri.buildUpon().appendPath(PREVIEW_FILE_NAME).build()

            // Creating the folder here does not skip the copy, because an empty folder still
            // counts as unprepared.
            File(effectUri.toString()).mkdirs()

            // create effect folder path
            val effectAssetsFolderPath =
                arEffectsAssetsManager.createAssetEffectsDirPath(effectFolderName)

            // if effect is not loaded - load it to storage
            arEffectsResourceManager.prepareEffect(
                assetEffectsPath = effectAssetsFolderPath,
                effectUri = effectUri
            )

            // create [ArEffect] object which represent loaded effect
            ArEffect(
                effectFolderName.hashCode(),
                effectFolderName,
                effectUri.toString(),
                previewUri.toString(),
                null,
                true,
                1001
            )
        } ?: emptyList()
    }


    /**
     *  Function to load LUTs effects from the assets folder and return them as a list of [ArEffect] objects
     *  using io Dispatcher
     */
    suspend fun loadLutsEffects(): List<ArEffect> = withContext(ioDispatcher) {
        // Each lut file becomes one effect named without its extension, e.g. "warm.png" gives
        // "warm", so files differing only by extension share a name and id.
        context.assets.list(BNB_LUTS_RESOURCES_PATH)?.toList()?.map { lutFileName ->
            // extract name without extension for lut
            val lutName = File(lutFileName).nameWithoutExtension
            // create destination path in storage
            val effectUri = Uri.parse(arEffectsResourceManager.storageLutsDir.absolutePath)
                .buildUpon().appendPath(lutFileName).build()

            // try to get res id for preview image and create uri from it
            val previewUri: Uri? = context.getDrawableResourceByName(lutName.lowercase(Locale.getDefault()))
                ?.let {
                    // When no drawable matches the lowercased lut name, previewUri stays null and
                    // the effect below gets no preview path.
                    context.getUriToResource(it)
                }

            // create lut file path
            val lutAssetFilePath = arEffectsAssetsManager.createAssetLutsFilePath(lutFileName)
            // if lut is not loaded - load it to storage
            arEffectsResourceManager.prepareEffect(
                assetEffectsPath = lutAssetFilePath,
                effectUri = effectUri
            )

            // create [ArEffect] object which represent loaded lut
            ArEffect(
                lutName.hashCode(),
                lutName,
                effectUri.toString(),
                previewUri?.toString(),
                null,
                true,
                1000
            )
        } ?: emptyList()
    }
}
