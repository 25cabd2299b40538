package com.dradetra.musictok.VideoAction

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradetra.musictok.SimpleClasses.Fragment_Callback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordato.data.SessionHandler
import com.lordato.service.MpAdViewCountHandler
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R

/**
 * Share sheet of a short video (or, with isMarketplace, a marketplace video ad): "Share" hands the
 * video's link to the apps that can send text, counts the share on the server and tells the caller
 * through the callback (bundle "isShared" = true).
 */
class VideoAction_F(
    private val videoId: String,
    private val callback: Fragment_Callback?,
    private val isMarketplace: Boolean
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_action, container, false)
        view.findViewById<TextView>(R.id.share_tv).setOnClickListener { shareVideo() }
        view.findViewById<TextView>(R.id.cancel_button).setOnClickListener { dismiss() }
        return view
    }

    private fun shareVideo() {
        val context = requireContext()
        val links = LocalCacheDataHandler.getAppSettings(context)?.links
        val template = (if (resources.getBoolean(R.bool.danish)) links?.da else links?.en)?.endorsementShareUrl
        val link = template?.replace("{id}", videoId) ?: videoId
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        // USERNAME in the text is the sharing user's first name, as the app's other share texts put it.
        val text = getString(R.string.share_post_description_text).replace("USERNAME", SessionHandler.getProfile()?.firstName.orEmpty())
        send.putExtra(Intent.EXTRA_TEXT, "$text\n\n$link")
        startActivity(Intent.createChooser(send, getString(R.string.share)))
        videoId.toIntOrNull()?.let { MpAdViewCountHandler.sharedInstance().updateShareCountRequest(it) }
        val result = Bundle()
        result.putBoolean("isShared", true)
        result.putBoolean("isMarketplace", isMarketplace)
        callback?.Responce(result)
        dismiss()
    }
}
