package ai.movi.ui.drawing

import ai.movi.internal.utils.NativeObject

/**
 * Data Class used to pass Animation data for a specific Header
 * @param nativeHandle Pointer inside C pointing to an Animation container
 */
class Animation(nativeHandle: Long = 0L) : NativeObject(nativeHandle) {


    /**
     * Every property below calls into native code on each read; nothing is cached on this side.
     */
    private external fun getStartTimeSeconds(handle: Long): Float
    private external fun getDurationSeconds(handle: Long): Float
    private external fun getNewValue(handle: Long): Float
    /**
     * AnimationType.fromValue turns any unknown raw value into Opacity rather than failing.
     */
    private external fun getAnimationType(handle: Long): Int
    private external fun getTimingFunction(handle: Long): Int

    /**
     * The type of Animation this class represents
     */
    val type: AnimationType
        get() = AnimationType.fromValue(getAnimationType(handle))

    /**
     * A float representing seconds of how long this animation will take
     */
    val duration: Float
        get() = getDurationSeconds(handle)

    /**
     * Float to represent the value this will animate towards
     */
    val newValue: Float
        get() = getNewValue(handle)

    /**
     * A float representing seconds of what time this animation will play from
     */
    val startTime: Float
        get() = getStartTimeSeconds(handle)

    /**
     * The time/acceleration graph this Animation will use
     */
    val easing: Easing
        get() = Easing.fromInt(getTimingFunction(handle))

}
