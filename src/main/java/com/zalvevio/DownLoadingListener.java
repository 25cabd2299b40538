/*
 * Receives a download's outcome for a Smack message: the saved path on success or an error text on
 * failure.
 */
package com.zalvevio;

import com.zalvevio.chatui.Messages;

import org.jivesoftware.smack.packet.Message;

public interface DownLoadingListener {

    void onDownloadComplete(Message message, Messages messages, String path);
    void onDownloadFailed(Message message, Messages messages, String msg);
}
