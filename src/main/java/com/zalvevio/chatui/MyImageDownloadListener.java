/*
 * Download callback made by MyImageMsg's download button for XmppUtils.DownloadAndReadImage.
 * Completion clears the transfer flags on the passed entry, failure stores the path on the entry
 * it was built with, and both refresh every row.
 */
package com.zalvevio.chatui;

import com.zalvevio.DownLoadingListener;

import org.jivesoftware.smack.packet.Message;

class MyImageDownloadListener implements DownLoadingListener {
    final Messages message;
    final MainChatAdapter adapter;

    MyImageDownloadListener(MainChatAdapter adapter, Messages message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onDownloadComplete(Message messageNotification, Messages message, String path) {
        // Clearing both flags makes the next bind load the picture sharp and hide the download
        // icon.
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
