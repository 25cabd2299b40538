/*
 * Shows the trivia tab fragment as the activity's content by placing a new TriviaTabFragment into
 * root_layout.
 */
package com.cyderex.activities

import android.os.Bundle

import com.lordato.view.R

import com.lordato.view.base.BaseActivity
import com.cyderex.fragment.TriviaTabFragment

/**
 * Hosts the trivia tab fragment
 */
class TriviaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trivia)

        val triviaTabFragment = TriviaTabFragment()
        // The four animations are enter, exit, pop-enter and pop-exit; with no back-stack entry
        // only the first two apply.
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom)
                .replace(R.id.root_layout, triviaTabFragment).commit()
    }

}
