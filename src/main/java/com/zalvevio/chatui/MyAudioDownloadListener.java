/*
 * Download callback made by MyAudioMsg's download button and passed to
 * XmppUtils.DownloadAndReadAudio. On completion it clears the transfer flags on the entry it is
 * handed. On failure it stores the reported path on the entry it was built with.
 */
package com.zalvevio.chatui;

import com.zalvevio.DownLoadingListener;

import org.jivesoftware.smack.packet.Message;

class MyAudioDownloadListener implements DownLoadingListener {
    final Messages message;
    final MainChatAdapter adapter;

    MyAudioDownloadListener(MainChatAdapter adapter, Messages message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onDownloadComplete(Message messageNotification, Messages message, String path) {
        // With both flags false, the next bind shows the sent clip as ready: play is enabled and
        // download is hidden.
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
