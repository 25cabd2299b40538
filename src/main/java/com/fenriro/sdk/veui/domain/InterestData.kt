package com.fenriro.sdk.veui.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Some interest item of template
 *
 * @param interest Short text line describing interests,
 * e.g. Let's make beauty and fitness world entertaining.
 */
@Parcelize
data class InterestData(val interest: String) : Parcelable
