package com.fenriro.sdk.veui.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param link URL that will be associated with recorded video
 */
@Parcelize
data class LinkOnVideo(val link: String) : Parcelable
