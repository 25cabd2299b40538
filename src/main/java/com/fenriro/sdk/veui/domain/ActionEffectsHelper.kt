/*
 * Tracks one editing session over the drawables of the given effects. It keeps the starting
 * drawables as a snapshot and makes a working copy of them. put() grows the working copy and
 * undo() shrinks it. The session then ends in one of two ways: done() hands back the working
 * stack, or cancel() lists the steps that bring the snapshot back.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.IntDef
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.veui.ext.containsUuid
import com.fenriro.sdk.veui.ext.drawablesStack
import java.util.Stack
import kotlin.annotation.AnnotationRetention

class ActionEffectsHelper(
    val currentEffects: Stack<TypedTimedEffect<*>>,
    val recentDrawTypeId: Int,
) {
    /**
     * Common entity to use both calculation results and it's type.
     */
    data class ActionEffect(val effect: IEffectDrawable, @ActionTypes val type: Int)

    companion object {
        const val ACTION_REMOVE = 10
        const val ACTION_RESTORE = 11
    }

    @IntDef(ACTION_REMOVE, ACTION_RESTORE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionTypes

    /**
     * Drops any drawable whose type argument differs from recentDrawTypeId, so only that one draw
     * type can be added to the working stack.
     */
    fun put(e: IEffectDrawable, type: Int) {
        if (type == recentDrawTypeId) {
            newDrawables.push(e)
        }
    }

    private val currentDrawables = currentEffects.drawablesStack()
    /**
     * Starts as a copy of the snapshot, so edits never touch currentDrawables and the two can be
     * compared later.
     */
    private val newDrawables = Stack<IEffectDrawable>().apply { addAll(currentDrawables) }

    fun containsChanges(): Boolean {
        // Stack equality compares the two stacks element by element in order, so a put followed by
        // an undo counts as no change.
        return newDrawables != currentDrawables
    }

    fun containsAppliedEffectsOfType(effectType: Int) = newDrawables.any { it.type == effectType }

    fun containsAppliedEffects() = newDrawables.isNotEmpty()

    fun cancel(): Stack<ActionEffect> {
        // With an empty snapshot, every working drawable was added in this session, so each one is
        // marked for removal.
        return if (currentDrawables.isEmpty()) {
            Stack<ActionEffect>().apply {
                addAll(newDrawables.map { ActionEffect(it, ACTION_REMOVE) })
            }
        } else {
            // For example, snapshot [A, B] and working [A, C] gives C as applied, so C is removed,
            // while B is restored by the branch below.
            val applied: List<ActionEffect> = newDrawables.filterNot { newDrawable ->
                currentDrawables.containsUuid(newDrawable.uuid)
            }.map {
                ActionEffect(it, ACTION_REMOVE)
            }
            val removed = currentDrawables.filter { currentDrawable ->
                !newDrawables.containsUuid(currentDrawable.uuid)
            }.map {
                ActionEffect(it, ACTION_RESTORE)
            }
            // Removals are listed before restorations.
            Stack<ActionEffect>().apply {
                addAll(applied)
                addAll(removed)
            }
        }
    }

    fun done(): Stack<IEffectDrawable> {
        // Returns the working stack itself, so later put or undo calls still change it.
        return newDrawables
    }

    /**
     * Returns null on an empty stack instead of throwing, and it can pop drawables that came from
     * the snapshot.
     */
    fun undo() = if (newDrawables.isEmpty()) null else newDrawables.pop()
}
