package com.cyderex.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyderex.helpers.Misc
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R

/**
 * "Get more lives": a player earns lives when friends join with the player's referral code, so the
 * screen shows the code and the invite description, and shares the invite.
 */
class LivesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lives)
        val player = Misc.getCurrentPlayer()
        findViewById<TextView>(R.id.e_lives_code).text = player?.referral ?: ""
        findViewById<TextView>(R.id.e_lives_description).text = player?.inviteDescription ?: ""
        findViewById<TextView>(R.id.e_lives_invite).setOnClickListener {
            val links = LocalCacheDataHandler.getAppSettings(this)?.links
            val link = if (resources.getBoolean(R.bool.danish)) links?.da?.jeetoTriviaInvite else links?.en?.jeetoTriviaInvite
            val text = getString(R.string.tr_share_text, getString(R.string.tr_slogan), getString(R.string.app_name),
                player?.referral ?: "", link ?: "")
            startActivity(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text).setType("text/plain"))
        }
        findViewById<TextView>(R.id.e_lives_close).setOnClickListener { finish() }
    }
}
