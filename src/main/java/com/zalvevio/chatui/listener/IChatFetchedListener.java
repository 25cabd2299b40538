package com.zalvevio.chatui.listener;

/**
 * Told when chat history fetched from the server is stored, so the screen reloads from the local
 * database.
 */
public interface IChatFetchedListener {
    void onDatabaseReadyToLoadMsg(boolean isAPiRequested);
}
