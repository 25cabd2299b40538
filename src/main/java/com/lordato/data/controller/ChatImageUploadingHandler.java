/*
 * Keeps a chat, a listener, a progress bar and a list position for one chat image, and runs its
 * upload routine from the constructor. A private helper turns an input stream into text.
 */
package com.lordato.data.controller;

import android.content.Context;

import com.elrirex.xmpp.model.SingleChat;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.listener.ImageUploadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChatImageUploadingHandler {

    private Context context;
    private SingleChat singleChat;
    private ImageUploadingListener imageUploadingListener;
    private MaterialProgressBar materialProgressBar;

    private byte[] buffer;

    private int bufferSize;

    private int bytesRead, bytesAvailable;

    /**
     * Equals 1,048,576 bytes (1 MiB).
     */
    private int maxBufferSize = 1024 * 1024;

    private int itemPosition = -1;

    public ChatImageUploadingHandler(Context context, SingleChat singleChat, ImageUploadingListener imageUploadingListener, MaterialProgressBar materialProgressBar, int itemposition) {
        this.context = context;
        this.singleChat = singleChat;
        this.imageUploadingListener = imageUploadingListener;
        this.materialProgressBar = materialProgressBar;
        this.itemPosition = itemposition;
        // Runs last so that every field above is already set when the upload routine reads the
        // chat.
        imageUpload();

    }


    private void imageUpload() {
        singleChat.getRemoveUrl();

        singleChat.getBitmap();
    }


    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". On a read error it returns the
     * text read so far, and it closes the stream in every case. Decoding uses the platform default
     * charset.
     */
    private String convertStreamToString(InputStream iStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
        StringBuilder builder = new StringBuilder();
        String line;
        try {

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {

            e.printStackTrace();
        } finally {

            try {
                iStream.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return builder.toString();
    }


}
