/*
 * Download callback made by TheirImageMsg's download button for XmppUtils.DownloadAndReadImage.
 * Completion clears the passed entry's transfer flags, failure stores the reported path on the
 * construction-time entry, and both rebind all rows.
 */
package com.zalvevio.chatui;

import com.zalvevio.DownLoadingListener;

import org.jivesoftware.smack.packet.Message;

class TheirImageDownloadListener implements DownLoadingListener {
    final Messages message;
    final MainChatAdapter adapter;

    TheirImageDownloadListener(MainChatAdapter adapter, Messages message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onDownloadComplete(Message messageNotification, Messages message, String path) {
        // Once both flags are false, the next bind loads the received picture sharp and hides the
        // download icon.
        message.isToDownload = false;
        message.setUploading(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadFailed(Message messageNotification, Messages message1, String path) {
        this.message.setPath(path);
        adapter.notifyDataSetChanged();
    }
}
