package com.fenriro.sdk.veui.ui.interaction

import com.fenriro.sdk.veui.domain.InterestData

/** Told whether the interaction being edited is complete enough to be added. */
interface OnInteractionReadyListener {
    fun onInteractionReady(isReady: Boolean)
}

/** Receives what the user types into an interest interaction (to suggest interests). */
interface InterestQueryListener {
    fun sendQuery(query: String?)
}

/** Interests found for a query. */
sealed class InterestResult {
    data class Success(val interests: List<InterestData>) : InterestResult()
    data class Error(val error: Throwable) : InterestResult()
}

/** An answer row of the quiz editor; the placeholder is the empty row to type a new answer into. */
data class QuizParams(
    var text: String = "",
    var isSelected: Boolean = false,
    var isPlaceholder: Boolean = true
)
