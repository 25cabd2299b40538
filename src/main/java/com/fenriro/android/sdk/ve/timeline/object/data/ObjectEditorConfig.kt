/*
 * Holds the object timeline editor settings as an immutable data class. Each field defaults to one
 * of the private constants, so a no-argument instance shows up to four timelines, starts with two,
 * gives new effects 3000 ms and allows effects as short as 100 ms.
 */
package com.fenriro.android.sdk.ve.timeline.`object`.data

private const val OBJECT_MAX_VISIBLE_TIMELINE_COUNT = 4
private const val OBJECT_INITIAL_TIMELINE_COUNT = 2
private const val OBJECT_EFFECT_DEFAULT_DURATION_MS = 3000L
private const val MIN_OBJECT_EFFECT_DURATION_MS = 100L
private const val SHOW_OBJECT_EFFECTS_TOGETHER = false
private const val OBJECT_EDITOR_VIBRATE_ACTION_DURATION_MS = 0L

data class ObjectEditorConfig(
    val objectMaxVisibleTimelineCount: Int = OBJECT_MAX_VISIBLE_TIMELINE_COUNT,
    val objectInitialTimelineCount: Int = OBJECT_INITIAL_TIMELINE_COUNT,
    val objectEffectDefaultDuration: Long = OBJECT_EFFECT_DEFAULT_DURATION_MS,
    val objectEffectMinDurationMs: Long = MIN_OBJECT_EFFECT_DURATION_MS,
    val showObjectEffectsTogether: Boolean = SHOW_OBJECT_EFFECTS_TOGETHER,
    val objectEditorVibrateActionDurationMs: Long = OBJECT_EDITOR_VIBRATE_ACTION_DURATION_MS,
)
