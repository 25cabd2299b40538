/*
 * Shows an image decoded from the file path passed in the launching intent on a full-screen
 * window, with a done button that closes the screen.
 */
package com.zalvevio

import android.graphics.BitmapFactory
import android.os.Bundle
import com.zalvevio.base.BaseActivity
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.lordato.view.R
import kotlinx.android.synthetic.main.activity_view_image_activty.*
import java.io.IOException

class ViewImageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Requests the full-screen window before inflating the layout and before the base onCreate
        // injects its dependencies; this path applies no qChatUI theme.
        setContentViewFullScreen(R.layout.activity_view_image_activty)
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val url = intent.getStringExtra(ChatApplicationConstants.view_image_url)
        try {
            view_image.setImageBitmap(
                BitmapFactory.decodeFile(url)
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        done_btn.setOnClickListener { finish() }
    }
}
