package com.dradetra.musictok.SimpleClasses;

import android.content.SharedPreferences;
import android.os.Environment;

import com.lordato.model.svf.response.Sound;

/**
 * State shared by the short-video screens: the open screen's name for analytics, the sound picked
 * for a new video, the download folders and the app preferences.
 */
public class Variables {

    public static final String tag = "musictok";

    // Saved videos (visible in the gallery) and working files such as the downloaded sound. Both
    // end with a separator because callers append file names directly.
    public static final String app_showing_folder =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lordato/";
    public static final String app_hided_folder =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Lordato/";

    public static SharedPreferences sharedPreferences;

    public static String sourceScreenName = "";
    public static String lastClickedHashtag = "";

    public static Sound sound;

    public static boolean isExit;

    public static int screen_width;

    public static String fbid = "";
}
