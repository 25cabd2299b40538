/*
 * Keeps two camera UI flags in a private shared preferences file: the last camera facing, stored
 * as true for front, and whether the drafts hint popup has been shown.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import com.fenriro.sdk.core.ext.get
import com.fenriro.sdk.core.ext.put

class CameraPreference(context: Context) {

    private val sp = context.getSharedPreferences(CAMERA_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE)

    /**
     * defValue is the fallback passed to the read for when no facing has been saved yet.
     */
    fun isFacingFront(defValue: Boolean = false): Boolean =
        sp.get(PREFERENCE_FACING, defValue)

    fun setFacingFront(value: Boolean) {
        sp.put(PREFERENCE_FACING, value)
    }

    var draftsHintPopupShown: Boolean
        get() = sp.get(PREFERENCE_DRAFTS_HINT_POPUP_SHOWN, false)
        set(value) {
            sp.put(PREFERENCE_DRAFTS_HINT_POPUP_SHOWN, value)
        }

    companion object {
        private const val CAMERA_PREFERENCE_FILE_KEY = "CAMERA_PREFERENCE"
        private const val PREFERENCE_FACING = "PREFERENCE_FACING"
        private const val PREFERENCE_DRAFTS_HINT_POPUP_SHOWN = "PREFERENCE_DRAFTS_HINT_POPUP_SHOWN"
    }
}
