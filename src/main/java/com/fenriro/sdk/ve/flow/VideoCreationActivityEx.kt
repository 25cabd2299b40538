package com.fenriro.sdk.ve.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment

/**
 * Extension that finds CameraFragment
 *
 * @return CameraFragment instance or null if it cannot be found
 * @see [VideoCreationActivity.getSupportFragmentManager]
 */
val VideoCreationActivity?.cameraFragment: CameraFragment?
    get() = this?.fragmentByTag<CameraFragment>("CameraFragment")

/**
 * Extension that finds EditorFragment
 *
 * @return EditorFragment instance or null if it cannot be found
 * @see [VideoCreationActivity.getSupportFragmentManager]
 */
val VideoCreationActivity?.editorFragment: EditorFragment?
    get() = this?.fragmentByTag<EditorFragment>("EditorFragment")

/**
 * Extension that finds VideoTrimmerFragment
 *
 * @return VideoTrimmerFragment instance or null if it cannot be found
 * @see [VideoCreationActivity.getSupportFragmentManager]
 */
val VideoCreationActivity?.trimmerFragment: VideoTrimmerFragment?
    get() = this?.fragmentByTag<VideoTrimmerFragment>("VideoTrimmerFragment")

/**
 * The reified type lets callers write fragmentByTag<CameraFragment>(tag) without passing a Class.
 */
inline fun <reified T : Fragment> AppCompatActivity.fragmentByTag(tag: String): T? =
    findFragmentBy(tag, T::class.java)

fun <T : Fragment> AppCompatActivity.findFragmentBy(tag: String, clazz: Class<T>): T? =
    supportFragmentManager.findFragmentByTag(tag)?.let {
        // A fragment found under the tag but of another type throws ClassCastException instead of
        // returning null.
        clazz.cast(it)
    }

/**
 * Extension that finds display current fragment
 *
 * Returns a tagged fragment or null
 */
val AppCompatActivity?.currentFragment: Fragment?
    get() = this?.supportFragmentManager?.let { supportFragmentManager ->
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Expects back stack entries to be named with their fragment's tag. For example, with
            // 3 entries the entry at index 2 is read.
            supportFragmentManager.findFragmentByTag(
                supportFragmentManager.getBackStackEntryAt(
                    supportFragmentManager.backStackEntryCount - 1
                ).name
            )
        } else {
            null
        }
    }

/**
 * Extension that finds display previous fragment
 *
 * Returns a tagged fragment or null
 */
val AppCompatActivity?.previousFragment: Fragment?
    get() = this?.supportFragmentManager?.let { supportFragmentManager ->
        if (supportFragmentManager.backStackEntryCount > 1) {
            // With 3 entries the entry at index 1 is read; with fewer than 2 the result is null.
            supportFragmentManager.findFragmentByTag(
                supportFragmentManager.getBackStackEntryAt(
                    supportFragmentManager.backStackEntryCount - 2
                ).name
            )
        } else {
            null
        }
    }
