package com.zalvevio.utils.xmpputils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class StaticMethod {

    /**
     * File path of a picked media uri: the MediaStore DATA column for content uris, else the uri's
     * own path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) return path;
                }
            } catch (Exception ignored) {
            }
        }
        return uri.getPath();
    }
}
