package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import java.util.Stack

/**
 * Used as the positive block of session restoring: puts the fragments of the saved session back
 * into the fragment container
 *
 * @param sessionStack a stack of the saved session fragments
 * @param activity current video creation activity
 *
 */
internal class RestoreSessionPositiveBlock(
    private val sessionStack: Stack<SdkBaseFragment>,
    private val activity: VideoCreationActivity
) : () -> Unit {

    override fun invoke() {
        restoreFragments()
    }

    private fun restoreFragments() {
        var wasBackstackChanged = false

        // Popping is LIFO, so the top of sessionStack is replaced in first and the bottom ends up
        // visible. The stack is left empty, so a second call restores nothing.
        while (sessionStack.isNotEmpty()) {
            // Fragments of any other type are popped and dropped without being restored.
            when (val fragment = sessionStack.pop()) {
                is CameraFragment -> {
                    // restoring the camera alone does not show the fragment container
                    activity.supportFragmentManager.replaceFragment(
                        fragment,
                        "CameraFragment",
                        R.id.videoCreationFragmentContainer,
                        addToBackStack = true
                    )
                }

                is VideoTrimmerFragment -> {
                    activity.supportFragmentManager.replaceFragment(
                        fragment,
                        "VideoTrimmerFragment",
                        R.id.videoCreationFragmentContainer,
                        addToBackStack = true
                    )
                    wasBackstackChanged = true
                }

                is EditorFragment -> {
                    activity.supportFragmentManager.replaceFragment(
                        fragment,
                        "EditorFragment",
                        R.id.videoCreationFragmentContainer,
                        addToBackStack = true
                    )
                    wasBackstackChanged = true
                }
            }
        }

        // The container is shown only if a trimmer or editor was restored.
        if (wasBackstackChanged) activity.showFragmentContainer()

        // Runs the queued transactions now, so tag lookups such as cameraFragment find the
        // restored fragments as soon as this returns.
        activity.supportFragmentManager.executePendingTransactions()
    }
}
