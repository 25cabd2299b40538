/*
 * Writes debug and error logs through android.util.Log under the tag "D2 :" plus the caller's
 * name. SHOW_LOGS is read from the SDK once at class load, and when it is false nothing is logged.
 * Any exception thrown while logging is swallowed.
 */
package com.zalvevio.utils.apputilities;

import com.zalvevio.sdk.QChatSDK;

public class ChatLogs {
    private static boolean SHOW_LOGS = QChatSDK.getShowLogs();
    private static String APP_NAME = "D2 :";

    public static void showMsgLog(String classNameString, String message) {
        if (SHOW_LOGS) {
            try {
                android.util.Log.d(APP_NAME + classNameString, message);
            } catch (Exception ignored) {

            }
        }
    }

    public static void showErrorLog(String classNameString, String message) {
        if (SHOW_LOGS) {
            try {
                if (message == null) {
                    android.util.Log.e(APP_NAME + classNameString, "");
                } else {
                    android.util.Log.e(APP_NAME + classNameString, message);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * A non-null message is appended to the tag and the exception's text becomes the log message.
     * A null message logs an empty line and drops the exception.
     */
    public static void showErrorLog(String classNameString, String message, Exception e) {
        if (SHOW_LOGS) {
            try {
                if (message == null) {
                    android.util.Log.e(APP_NAME + classNameString, "");
                } else {
                    android.util.Log.e(APP_NAME + classNameString + message, e.toString());
                }
            } catch (Exception ignored) {

            }
        }
    }

}
