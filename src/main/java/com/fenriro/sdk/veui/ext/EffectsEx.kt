/*
 * Looks up effects and drawables by UUID, and copies an effect stack's drawables into a new stack
 * in the same bottom-to-top order.
 */
package com.fenriro.sdk.veui.ext

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import java.util.Stack
import java.util.UUID

internal fun List<IEffectDrawable>.containsUuid(uuid: UUID) = any { it.uuid == uuid }

internal fun Stack<TypedTimedEffect<*>>.drawablesStack() = Stack<IEffectDrawable>().also { stack ->
    forEach {
        stack.push(it.drawable)
    }
}

internal fun Stack<out TypedTimedEffect<*>>.findEffectByUuid(uuid: UUID) =
    find { it.provideUuid() == uuid }
