/*
 * Declares how timeline effect views are built from a TimedEffect at a pixels-per-millisecond
 * scale, refreshed when the effect changes, and given background and outline styling.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.view.View
import com.fenriro.sdk.veui.domain.effects.TimedEffect

interface TimelineViewProvider {
    fun provideView(context: Context, info: TimedEffect, pixelsPerMs: Double): View
    fun updateViewIfNeeded(view: View, newEffect: TimedEffect, previousEffect: TimedEffect)
    fun provideBackgroundColor(view: View, alpha: Int): Int
    fun provideBackgroundOutlineResource(view: View): Int
}
