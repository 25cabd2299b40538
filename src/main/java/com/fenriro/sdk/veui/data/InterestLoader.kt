package com.fenriro.sdk.veui.data

import com.fenriro.sdk.veui.ui.interaction.InterestResult

/** Finds interests for what the user types into an interest interaction. */
interface InterestLoader {
    fun loadInterests(query: String): InterestResult
}
