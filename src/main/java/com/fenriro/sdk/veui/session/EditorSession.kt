/*
 * Holds the editor's object, music and timed effect lists as observable state flows, each empty
 * until a provider loads it from storage.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams

import kotlinx.coroutines.flow.MutableStateFlow

class EditorSession {
    val objectEffects = MutableStateFlow<List<SerializableObjectEffectParams>>(emptyList())
    val musicEffects = MutableStateFlow<List<SerializableMusicEffectParams>>(emptyList())
    val timedEffects = MutableStateFlow<List<SerializableTimedEffectParams>>(emptyList())
}
