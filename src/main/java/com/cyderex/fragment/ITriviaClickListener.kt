/*
 * Declares the trivia home click actions that TriviaTabFragment implements.
 */
package com.cyderex.fragment

interface ITriviaClickListener {
    fun openMenuActivity()
    fun openLivesActivity()
    fun openCashOutActivity()
    fun onLaunchTriviaShowActivity()
}
