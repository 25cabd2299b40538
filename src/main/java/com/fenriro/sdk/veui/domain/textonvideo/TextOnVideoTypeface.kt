package com.fenriro.sdk.veui.domain.textonvideo

import android.graphics.Typeface

/** A font the text editor offers. */
data class TextOnVideoTypeface(val familyName: String, val typeface: Typeface)
