package com.fenriro.sdk.ve.player

import androidx.annotation.IntDef
import com.fenriro.sdk.core.effects.DrawType

/** A [DrawType] of the effects the player can put on its timeline. */
@IntDef(DrawType.COLOR, DrawType.VISUAL, DrawType.OBJECT, DrawType.TIME, DrawType.MASK, DrawType.WATERMARK)
@Retention(AnnotationRetention.SOURCE)
annotation class EffectType

/** A [DrawType] of the effects drawn over the picture. */
@IntDef(DrawType.COLOR, DrawType.VISUAL, DrawType.OBJECT, DrawType.MASK, DrawType.WATERMARK)
@Retention(AnnotationRetention.SOURCE)
annotation class VisualEffectType
