package com.fenriro.sdk.veui.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Some typed answer on branching template to next slide
 *
 * @param id ID of answer
 * @param text Short text line of answer
 * @param isSelected Flag for selection "QuizData" item
 */
@Parcelize
data class QuizData(
    val id: Long,
    val text: String,
    val isSelected: Boolean
) : Parcelable
