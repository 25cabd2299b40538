package com.zalvevio.messenger.chat

import android.content.Context

/**
 * EventBus request to recount unread chats; MyXMPP answers with a BatchCountChat.
 */
class MessageBatchCount {
    var context: Context? = null
    var numberOfPeople = 0
    var totalConversation = 0
}
