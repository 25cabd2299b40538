package com.zalvevio.session.viewmodel.contracts

import org.json.JSONArray

/**
 * Screen side of the session sync: progress, the fetched session list, and the move on to the
 * messenger.
 */
interface OnSessionNavigationListener {
    fun navigateToMessengerActivity(finishAffinity: Boolean)
    fun parseArrayForChatHistory(dataArray: JSONArray)
    fun showProgress()
    fun dismissProgress()
}
