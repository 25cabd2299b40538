/*
 * Keeps a timeline's visual and speed effects in two stacks and parcels them between Android
 * components. replaceVisualEffectsByType and clear mutate those stacks; removeByType and filter
 * build new stacks that share the same effect objects; only copyVisualEffectsByType copies the
 * effects themselves.
 */
package com.fenriro.sdk.ve.effects

import android.os.Parcel
import android.os.Parcelable

import com.fenriro.sdk.core.effects.IEffectDrawable

import java.util.Stack

data class Effects(
    val visualStack: Stack<VisualTimedEffect> = Stack(),
    val speedStack: Stack<SpeedTimedEffect> = Stack()
) : Parcelable {

    @Suppress("LocalVariableName")
    fun removeByType(drawType: Int): Effects {
        val _visualStack = Stack<VisualTimedEffect>().apply {
            addAll(visualStack)
        }
        val _speedStack = Stack<SpeedTimedEffect>().apply {
            addAll(speedStack)
        }
        return Effects(_visualStack, _speedStack).apply {
            visualStack.removeAll { it.drawable.type == drawType }
            speedStack.removeAll { it.drawable.type == drawType }
        }
    }

    /**
     * Each result is a createCopy, so editing it does not alter the effects held in this stack.
     */
    fun copyVisualEffectsByType(drawType: Int): List<VisualTimedEffect> =
        visualStack.filter {
            it.drawable.type == drawType
        }.map {
            it.createCopy()
        }


    /**
     * Mutates this instance: every visual effect of the type is dropped and the given list is
     * appended after the remaining ones.
     */
    fun replaceVisualEffectsByType(drawType: Int, effects: List<VisualTimedEffect>) {
        visualStack.apply {
            removeAll { it.drawable.type == drawType }
            addAll(effects)
        }
    }

    fun clear() {
        visualStack.clear()
        speedStack.clear()
    }

    fun toList(): List<TypedTimedEffect<out IEffectDrawable>> = (visualStack + speedStack).toList()

    fun filter(predicate: TypedTimedEffect<*>.() -> Boolean): Effects {
        val resultVisualStack = Stack<VisualTimedEffect>()
        visualStack.forEach {
            if (predicate(it)) {
                resultVisualStack.add(it)
            }
        }
        val resultSpeedStack = Stack<SpeedTimedEffect>()
        speedStack.forEach {
            if (predicate(it)) {
                resultSpeedStack.add(it)
            }
        }

        return Effects(resultVisualStack, resultSpeedStack)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads the stacks back in this same order, visual first, so the two must
     * change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(visualStack)
        out.writeSerializable(speedStack)
    }

    companion object CREATOR : Parcelable.Creator<Effects> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Effects {
            return Effects(
                visualStack = parcel.readSerializable() as Stack<VisualTimedEffect>,
                speedStack = parcel.readSerializable() as Stack<SpeedTimedEffect>,
            )
        }

        override fun newArray(size: Int): Array<Effects?> {
            return arrayOfNulls(size)
        }
    }
}
