/*
 * Callback that receives a group chat's total message count and decides whether loading goes on.
 * When the count is below 200 and an index is known, it asks the repository for chat history at
 * that index minus one. Otherwise, unless the current page equals pageLimit, it fetches the next
 * page of that group.
 */
package com.zalvevio.session.viewmodel

import android.content.Context
import com.zalvevio.logger.QChatLogger

internal class SessionGroupMessageCountHandler(
    private val sessionsArrayIndex: Int?,
    private val repository: SessionsRepository,
    private val context: Context,
    private val pageLimit: Int?,
    private val page: Int,
    private val jid: String,
    private val name: String,
    private val dp: String
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        QChatLogger.logDebug("Total Message Count", count.toString())

        val sessionsSize = sessionsArrayIndex
        // Example: count 150, index 5 → getChatHistory(context, 4, 1). Count 250, page 2,
        // pageLimit 3 → page 3 is fetched. Page 3 with pageLimit 3 → nothing happens. With a null
        // pageLimit, the next page is always fetched.
        if (count < 200 && sessionsSize != null) {
            repository.getChatHistory(context, sessionsSize - 1, 1)
        } else if (!(pageLimit != null && pageLimit == page)) {
            repository.fetchSessionGroupForJID(
                context,
                jid,
                name,
                page + 1,
                sessionsSize,
                dp, pageLimit
            )
        }

    }
}
