/*
 * Holds the trimmer's current aspect settings as an observable flow, seeded by the caller.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.ve.data.aspect.AspectSettings

import kotlinx.coroutines.flow.MutableStateFlow

class VideoTrimmerSession(initialAspectSettings: AspectSettings) {

    val aspect = MutableStateFlow(initialAspectSettings)
}
