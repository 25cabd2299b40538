/*
 * Reports the end state as completed, failed or cancelled, each with a Context and the server's
 * response code or message strings.
 */
package com.lordato.listener;

import android.content.Context;

public interface UploadStatusListener {
    public void onCompleted(Context ctx, String serverResponseCode, String serverResponseMessage);
    public void onError(Context ctx, String msg,String serverResponseMessage);
    public void onCancelled(Context ctx, String serverResponseCode);
}
