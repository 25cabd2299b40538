// Stand-in for the PRDownloader library (com.downloader, not served): the id of a download, and the file names that the app gives its audio downloads.
package com.downloader.utils;

import android.content.Context;

import java.io.File;

public final class Utils {

    private Utils() {
    }

    public static int getUniqueId(String url, String dirPath, String fileName) {
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public static String getBookFileName(Context context, Object id, String extension) {
        return "book_" + id + (extension == null || extension.isEmpty() ? "" : (extension.startsWith(".") ? extension : "." + extension));
    }
}
