/*
 * A predicate that is true for effects already downloaded; each read returns a new lambda.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.downloaded

internal val cameraViewModelInitialMasksOrder: (CheckableArEffect) -> Boolean
    get() {
        return { it.downloaded() }
    }
