/*
 * Wraps a native animation list; every property read calls native code afresh, so the array, count
 * and repeat count come from separate calls and nothing is cached.
 */
package ai.movi.ui.drawing

import ai.movi.internal.utils.NativeObject

class AnimationList(nativehandle: Long) : NativeObject(nativehandle) {

    private external fun getAnimations(handle: Long): Array<Animation>
    private external fun getNumOfAnimations(handle: Long): Int
    private external fun getAnimationsRepeatCount(handle: Long): Float

    val animationArray: Array<Animation>
        get() = getAnimations(handle)

    val count: Int
        get() = getNumOfAnimations(handle)

    val repeatCount: Float
        get() = getAnimationsRepeatCount(handle)
}
