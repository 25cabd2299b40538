package com.dradetra.musictok.Discover

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordato.view.R

/**
 * The discover screen on its own (from a deep link, a push or the short-video feed's search).
 * Back first closes the search or detail page opened inside it.
 */
class DiscoverActivity : AppCompatActivity() {

    private lateinit var discoverFragment: DiscoverFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        if (savedInstanceState == null) {
            discoverFragment = DiscoverFragment.newInstance()
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, discoverFragment).commit()
        } else {
            discoverFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as DiscoverFragment
        }
    }

    override fun onBackPressed() {
        if (discoverFragment.isAdded && discoverFragment.childFragmentManager.backStackEntryCount > 0) {
            discoverFragment.childFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
