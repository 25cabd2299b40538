/*
 * Turns a chosen background resource into effect player calls for the background effect. A video
 * or picture is first looked up in a cache folder by its display name, copied there from its
 * source Uri if absent, and then passed to the effect as a file path; videos also get a rotation
 * call. A failure to get a cached file, or an empty resource, falls back to a default texture
 * inside the effect's folder. Recording start and stop play and pause a video background.
 */
package com.fenriro.sdk.core.domain

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.fenriro.sdk.core.EffectPlayerActionData
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.domain.ArEffectActionParams.BackgroundFile
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.Video
import org.json.JSONObject

class BackgroundSeparationActionDataProvider(
        private val context: Context,
        override val effectInfo: ArEffectInfo,
        private val storageEffectsDir: String,
        private val cacheManager: FileCacheManager
) : EffectPlayerActionDataProvider() {

    companion object {
        private const val METHOD_SET_VIDEO = "setBgVideo"
        private const val METHOD_SET_PICTURE = "setBgTexture"
        private const val METHOD_ROTATE = "rotateBg"

        //methods to control bg video
        private const val METHOD_PLAY_VIDEO = "playVideo"
        private const val METHOD_PAUSE_VIDEO = "pauseVideo"

        const val DEFAULT_BG_TEXTURE = "default_tex.png"
        const val CACHE_DIR_NAME = "bg_sources"
        const val EFFECT_NAME = "Background"
    }

    /**
     * Params other than BackgroundFile yield no calls.
     */
    override fun doAction(params: ArEffectActionParams): List<EffectPlayerActionData> {

        return when (params) {
            is BackgroundFile -> {
                when (params.resource) {
                    is Video -> {
                        // The cache key is the display name, so two resources with the same name
                        // share one cached file.
                        val uri = cacheManager.getFromCache(CACHE_DIR_NAME, params.resource.displayName)?.toUri()
                                ?: cacheManager.saveVideoIntoCache(CACHE_DIR_NAME, params.resource.sourceUri, params.resource.displayName)

                        // Uri.EMPTY marks a missing file, so the default texture is used instead
                        // of a path.
                        if (uri != Uri.EMPTY) {
                            val metadata = FileMetadataRetriever.getForUri(context, uri)
                            // Rotation degrees come from the cached file's metadata, and are 0
                            // when no metadata is found.
                            val rotate = metadata?.getVideoRotationDegrees() ?: 0
                            listOf(
                                    EffectPlayerActionData(METHOD_SET_VIDEO, uri.toFile().path),
                                    EffectPlayerActionData(METHOD_ROTATE, rotate.toString())
                            )
                        } else getDefaultBackgroundActionData()
                    }
                    is Picture -> {
                        val uri = cacheManager.getFromCache(CACHE_DIR_NAME, params.resource.displayName)?.toUri()
                                ?: cacheManager.savePictureIntoCache(CACHE_DIR_NAME, params.resource.sourceUri, params.resource.displayName)

                        if (uri != Uri.EMPTY) {
                            listOf(
                                    EffectPlayerActionData(METHOD_SET_PICTURE, uri.toFile().path)
                            )
                        } else getDefaultBackgroundActionData()
                    }
                    is Empty -> getDefaultBackgroundActionData()
                }
            }
            else -> emptyList()
        }
    }

    override fun doOnStartRecording(params: ArEffectActionParams): List<EffectPlayerActionData> {
        return when (params) {
            is BackgroundFile -> {
                if (params.resource is Video) {
                    // The play and pause calls take an empty JSON object, "{}", as their argument;
                    // picture and empty backgrounds need no call.
                    listOf(EffectPlayerActionData(METHOD_PLAY_VIDEO, JSONObject().toString()))
                } else {
                    emptyList()
                }
            }
            else ->
                emptyList()
        }
    }

    override fun doOnStopRecording(params: ArEffectActionParams): List<EffectPlayerActionData> {
        return when (params) {
            is BackgroundFile -> {
                if (params.resource is Video) {
                    listOf(EffectPlayerActionData(METHOD_PAUSE_VIDEO, JSONObject().toString()))
                } else {
                    emptyList()
                }
            }
            else ->
                emptyList()
        }
    }

    private fun getDefaultBackgroundActionData(): List<EffectPlayerActionData> {
        // With storageEffectsDir /sdcard/effects this gives
        // /sdcard/effects/Background/default_tex.png.
        return listOf(EffectPlayerActionData(METHOD_SET_PICTURE, "$storageEffectsDir/$EFFECT_NAME/$DEFAULT_BG_TEXTURE"))
    }
}
