/*
 * Shared base for object drawables. It returns the uuid and render parameters supplied at
 * construction and reports type 2, leaving the cache key, renderer and copying to subclasses.
 */
package com.fenriro.sdk.ve.effects.`object`

import com.fenriro.sdk.core.Copyable
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.effects.RenderParamsProvider

import java.util.UUID

abstract class BaseObjectDrawable<T>(
    protected val customUuid: UUID,
    protected val params: RenderParamsProvider,
) : IVisualEffectDrawable, Copyable<T> {
    override fun getUuid(): UUID {
        return customUuid
    }

    override fun getType(): Int {
        return 2
    }

    override fun getRenderParamsProvider(): RenderParamsProvider {
        return params
    }
}
