// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): the id of a download, and the file names that the app gives its audio downloads.
package com.downloadersp.utils;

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

    public static String getFileName(Context context, String surahId, String ayahId) {
        return "surah_" + surahId + "_ayah_" + ayahId + ".mp3";
    }
}
