/*
 * Shows the video tab screen by reusing the VideoTabFragment already attached to sp_frame_layout,
 * or adding a new one. The floating create button is shown only when the cached ytSmpSuggestion
 * setting is active, and a tap calls setCreateSPlayFAB. The fragment reference is kept so that
 * onResume can refresh it.
 */
package com.lordato.view.salamplay

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.lordato.fragment.bottomtab.VideoTabFragment
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_salam_play.*

class SalamPlayActivity : BaseActivity(){
    var fragment : VideoTabFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salam_play)
        textview.text = getString(R.string.salam_video_tab_title)
        // Looking up the attached fragment first means a recreated activity does not add a second
        // copy on top of the one the manager restored.
        fragment = supportFragmentManager.findFragmentById(R.id.sp_frame_layout) as? VideoTabFragment
        if (fragment == null) {
            fragment = VideoTabFragment.newInstance()
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.sp_frame_layout, fragment!!).commit()
        }
        left_button_header.setOnClickListener { finish() }
        val appSetting = LocalCacheDataHandler.getAppSettings(applicationContext)
        // The create button is only offered when the suggestion widget is enabled in the app settings
        if(appSetting?.ytSmpSuggestion != null && appSetting?.ytSmpSuggestion?.isActive!!) {
            create_floating_button.show()
        } else {
            create_floating_button.hide()
        }

        create_floating_button.setOnClickListener {
            setCreateSPlayFAB()
        }
    }

    override fun onResume() {
        super.onResume()
        // initFragment runs each time the screen returns to the foreground, not only on first
        // creation.
        fragment?.initFragment()
    }
}
