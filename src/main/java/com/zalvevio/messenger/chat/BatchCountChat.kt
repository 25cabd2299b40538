package com.zalvevio.messenger.chat

/**
 * EventBus event with the chat badge counts: chats with unread messages, and all chats.
 */
class BatchCountChat(val numberOfPeople: Int, val totalConversation: Int)
