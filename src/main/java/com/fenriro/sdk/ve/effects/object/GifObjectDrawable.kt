/*
 * Object drawable whose renderer is a GifRenderer built from a Uri. The cache key is the Uri
 * string, so drawables with the same Uri share a key.
 */
package com.fenriro.sdk.ve.effects.`object`

import android.net.Uri
import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.ve.effects.RectParams

import java.util.UUID

class GifObjectDrawable(
    customUuid: UUID,
    private val uri: Uri,
    params: RenderParamsProvider,
) : BaseObjectDrawable<GifObjectDrawable>(customUuid, params) {
    override fun getCacheKey(): String {
        return uri.toString()
    }

    @Throws(IllegalArgumentException::class)
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return GifRenderer(uri, drawSize)
    }

    /**
     * The copy keeps the uuid and uri. A RectParams gets its own copy, while any other provider is
     * shared.
     */
    override fun createCopy(): GifObjectDrawable {
        return GifObjectDrawable(
            customUuid,
            uri,
            if (params is RectParams) params.createCopy() else params
        )
    }
}
