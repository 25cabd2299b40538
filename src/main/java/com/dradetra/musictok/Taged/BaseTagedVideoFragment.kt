/*
 * Opens the camera-based video creation flow with a chosen track and, once export succeeds, passes
 * the first exported video to CreatePostSVF with any globally selected sound and the subclass's
 * tag. Subclasses supply hasTags, and openVideoCreationActivity starts the flow through the result
 * launcher registered when the fragment is built.
 */
package com.dradetra.musictok.Taged

import android.content.Intent
import android.os.Parcelable

import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.lordato.model.CategoryTagModel
import com.lordato.view.R

abstract class BaseTagedVideoFragment : RootFragment() {
    /**
     * Registered as a property initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires; a null or non-Success result clears the shared sound
     * selection.
     */
    private val createVideoRequest = registerForActivityResult(
        IntegrationAppExportVideoContract()
    ) { result: ExportResult? ->
        if (result is ExportResult.Success) {
            val intent = Intent(requireContext(), CreatePostSVF::class.java)
            // Only the first exported video is forwarded, as the path of its source URI.
            intent.putExtra("draft_file", result.videoList[0].sourceUri.path)
            intent.putExtra("Category_Id", 47)
            if (Variables.sound != null) {
                intent.putExtra("selectedSound", Variables.sound as Parcelable)
                intent.putExtra("isSelected", "yes")
                intent.putExtra("sound_name", Variables.sound!!.title)
                intent.putExtra("sound_id", Variables.sound!!.id)
            }
            // The tag extra is added only when the subclass supplies one.
            if (hasTags != null) {
                intent.putExtra("hashTagId", hasTags as Parcelable?)
            }
            intent.putExtra("Intent_Video_Post", true)
            startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        } else {
            Variables.sound = null
        }
    }

    abstract val hasTags: CategoryTagModel?

    fun openVideoCreationActivity(trackData: TrackData) {
        val intent = VideoCreationActivity.startFromCamera(requireContext(), null, null, trackData)
        createVideoRequest.launch(intent)
        requireActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top)
    }
}
