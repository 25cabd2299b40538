/*
 * Callbacks for chat events: message sent, received, read, and a chat reached through a call.
 */
package com.zalvevio.messenger.chat

interface ChatMessageListener {
    fun onChatMessageSent()
    fun onChatMessageReceived()
    fun onChatRead()
    fun onChatThroughCall(from: String)
}
