/*
 * Callback that receives a one-to-one chat's total message count and chooses the next step. When
 * the count is below 200 and an index is known, it loads chat history at that index minus one and
 * sends a local "chatHistory" broadcast. Otherwise it fetches the next page for sessionWith,
 * unless page has reached pageLimit.
 */
package com.zalvevio.session.viewmodel

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalvevio.logger.QChatLogger

internal class SessionOneToOneMessageCountHandler(
    private val sessionsArrayIndex: Int?,
    private val repository: SessionsRepository,
    private val context: Context,
    private val pageLimit: Int?,
    private val page: Int,
    private val sessionWith: String,
    private val name: String,
    private val dp: String
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        QChatLogger.logDebug("Total Message Count", count.toString())
        val sessionsSize = sessionsArrayIndex
        // Example: count 120, index 3 → getChatHistory(context, 2, 1) plus the broadcast. A count
        // below 200 with a null index falls through to the paging branch below.
        if (count < 200 && sessionsSize != null) {
            repository.getChatHistory(context, sessionsSize - 1, 1)
            val chatHistoryIntent = Intent("chatHistory")
            LocalBroadcastManager.getInstance(context).sendBroadcast(chatHistoryIntent)
        } else if (!(pageLimit != null && pageLimit == page)) {
            repository.fetchSessionOneToOneChatForJID(
                context,
                sessionWith,
                name,
                page + 1,
                sessionsSize,
                dp,
                pageLimit
            )
        }
    }
}
