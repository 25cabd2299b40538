/*
 * Shared string labels, preference and extra keys, and a handful of tunable numbers for the
 * trimming and editing flow. Most fields are final strings. The int and Boolean fields without
 * final are static and writable, so a change made anywhere is seen by every reader in the process.
 */
package com.zalvevio.videotrimmer;

public class Const {
    /**
     * ADD_IMAGE's value is "GIF", so matching must use the value, not the name.
     */
    public static final String ADD_IMAGE="GIF";
    public static final String ADD_TEXT="Text";
    public static final String ADD_FRAME="Frames";
    public static final String ADD_STICKER="Stickers";
    public static final String TRIM="Trim";
    public static final String RESET="Reset";
    public static final String SPEEDUP="Speed";
    public static final String MUTE="Mute";
    public static final String EXPORT="Export";
    public static final String BOOMERANG="Boomerang";
    public static final String FAILURE="Failure";
    public static final String SETTINGS="Settings";


    /**
     * Not final, so it may be changed at runtime; 720 is only the starting value.
     */
    public static int PICTURE_MAX_WIDTH  = 720;


    public static final int OPEN_LOCATION_SETTING_RESULT_CODE=1;

    public static final String PREF_KEY  = "Preferences";
    public static Boolean BOOMERANG_AUDIO = true;


    public static final String IS_BOOMERANG = "isBoomerang";
    public static final String IS_IMPORTED = "isImported";


    /**
     * Three per-item limits, each starting at 3 and writable like PICTURE_MAX_WIDTH.
     */
    public static int STICKER_LIMIT = 3;
    public static int GIF_LIMIT  = 3;
    public static int TEXT_LIMIT  = 3;

    public static String ASSETS_APIKEY = "secret";
    public static String BASE_URL  = "";
    public static final String IS_TRIMMED = "isTrimmed";
    public static final String DOWNLOADED_ASSETS = "downloladed assets";
    public static final String BOOMTYPE = "boom type";
    /**
     * TRIM_START and TRIM_END are paired keys for the two ends of one trimmed range.
     */
    public static final String TRIM_START  = "trim_start";
    public static final String TRIM_END  = "trim_end";
    public static final String VIDEO_PATH  = "video_path";
    public static final String IMAGE_PATH  = "image_path";
    public static final String IS_VIDEO  = "video_flag";

    public static final String IS_VIDEO_ACTION = "video_action";


    /**
     * Input and output path keys come as a pair for the same worker job.
     */
    public static final String WORKER_INPUT_PATH  = "worker_input_path";
    public static final String WORKER_OUTPUT_PATH  = "worker_output_path";

    /**
     * Starting lengths of 60, 5 and 30, all writable statics.
     */
    public static int MAX_LENGTH = 60;
    public static int BOOMERANG_LENGTH = 5;
    public static int REVERSE_BOOMERANG_LENGTH = 30;

}
