/*
 * Sends log messages under one fixed "Q-Chat" tag and puts the caller's tag into the text as "tag:
 * message". logError and log go through ChatLogs.showErrorLog, while the other levels call
 * android.util.Log directly and return its result.
 */
package com.zalvevio.logger

import android.util.Log

import com.zalvevio.utils.apputilities.ChatLogs

object QChatLogger {

    private const val tag: String = "Q-Chat"

    @JvmStatic
    fun logError(tag: String, error: String) {

        // The qualified name picks the object's constant, because the parameter named tag hides it
        // inside these methods.
        ChatLogs.showErrorLog(QChatLogger.tag, "$tag: $error")
    }

    @JvmStatic
    fun logInformation(tag: String, info: String): Int {
        return Log.i(QChatLogger.tag, "$tag: $info")

    }

    @JvmStatic
    fun log(tag: String, log: String) {

        ChatLogs.showErrorLog(QChatLogger.tag, "$tag: $log")
    }


    @JvmStatic
    fun logDebug(tag: String, log: String): Int {
        return Log.d(QChatLogger.tag, "$tag: $log")

    }

    @JvmStatic
    fun logWarning(tag: String, warning: String): Int {
        return Log.w(QChatLogger.tag, "$tag: $warning")

    }

    @JvmStatic
    fun logWtf(tag: String, whatATerribleFailure: String): Int {
        return Log.wtf(QChatLogger.tag, "$tag: $whatATerribleFailure")

    }


}
