package com.fenriro.sdk.veui.ui.widget.timeline

/** Whether the timeline shows one video or all of them. */
enum class TimelineMode { SINGLE, MULTI }
