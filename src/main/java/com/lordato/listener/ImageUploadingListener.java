/*
 * Callback interface that reports whether an image upload for a chat item at a position succeeded
 * or failed.
 */
package com.lordato.listener;

import com.elrirex.xmpp.model.SingleChat;

public interface ImageUploadingListener {
    void uploadSuccessfully(SingleChat chat,int position);
    void uploadingFailed(SingleChat chat,int position);
}
