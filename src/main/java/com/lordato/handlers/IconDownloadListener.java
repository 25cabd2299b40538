/*
 * Callback interface through which a downloaded Drawable is handed back with an int position.
 */
package com.lordato.handlers;

import android.graphics.drawable.Drawable;

public interface IconDownloadListener {
    void onIconDownloaded(Drawable image, int position);
}
