/*
 * Runs the trivia menu screen. Its buttons lead to navigation, sharing, the rules and FAQ pages
 * and full-screen ads, and it submits a typed referral code through TriviaMenuViewModel. The
 * activity is its own TextWatcher, so the referral apply icon is dimmed and disabled while the
 * code field is empty. onCreate sets things up in a fixed order: click listeners, then view
 * models, then LiveData observers, which need the view models to exist. Results come back through
 * those observers: a referral response opens a success dialog and clears the field, the loading
 * flag shows or hides progress, and non-empty error messages go to showErrors.
 */
package com.cyderex.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.lordato.analytics.TriviaTrackingManager
import com.lordato.application.EndorsementApplication
import com.lordato.data.remote.response.trivia.TriviaReferralResponse
import com.lordato.data.repo.AdsRepository
import com.lordato.dialog.SnackbarUtils
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.TriviaDialogClickListener
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.base.BaseActivity
import com.lordato.view.services.reward.RewardViewModel
import com.lordato.viewmodels.AdsViewModel
import com.cyderex.helpers.Constants
import com.cyderex.helpers.Misc
import com.cyderex.viewmodel.TriviaMenuViewModel

class TriviaMenuActivity : BaseActivity(), TextWatcher {
    private var mViewModel: TriviaMenuViewModel? = null

    private var adsViewModel: AdsViewModel? = null
    /**
     * Set only in createViewModel; the ad request methods dereference it with !!, so they would
     * throw if a click handler ran before onCreate finished.
     */
    var rewardViewModel: RewardViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trivia_menu)
        configureView()
    }

    private fun configureView() {
        findViewById<AppCompatEditText>(R.id.tvReferralCode).addTextChangedListener(this)
        setListner()
        // Must stay before addObserver: the observers use safe calls on mViewModel, so with a null
        // view model they would silently register nothing.
        createViewModel()
        addObserver()
    }

    private fun createViewModel() {
        mViewModel = ViewModelProvider(this).get(
                TriviaMenuViewModel::class.java
        )
        rewardViewModel = ViewModelProvider(this).get(RewardViewModel::class.java)
        adsViewModel = ViewModelProvider(this).get(AdsViewModel::class.java)
    }


    private fun addObserver() {
        // Each emitted referral response goes to handleReferral, which shows the result dialog and
        // resets the input field.
        mViewModel?.referralResponse?.observe(this,
            { triviaReferralResponse -> handleReferral(triviaReferralResponse) })

        mViewModel?.loadingObservable?.observe(
           this
        ) { aBoolean: Boolean? ->
            if (aBoolean != null && aBoolean) {
                displayProgress(getString(R.string.txt_please_wait))
            } else {
                dismissProgress()
            }
        }
        mViewModel?.errorResponse?.observe(
            this
        ) { errorMessage: String? ->
            if (!TextUtils.isEmpty(errorMessage)) showErrors(
                errorMessage,
                this
            )
        }
    }

    /**
     * The dialog has a single OK action that dismisses it, and the cancel callback does nothing.
     * The message text comes from the response and may be null.
     */
    fun handleReferral(triviaReferralResponse: TriviaReferralResponse?) {
        UserInfoDialog.showResult(this,
            R.drawable.ic_smile,
            getString(R.string.tr_successful),
            ContextCompat.getColor(this, R.color.answer_correct),
            triviaReferralResponse?.Message,
            "",
            getString(R.string.ok_),
            object : TriviaDialogClickListener {
                override fun onButtonYes(dialog: Dialog?, v: View?) {
                    dialog?.dismiss()
                }

                override fun onButtonCancel(dialog: Dialog?, v: View?) {}
            })
        // Setting the text to empty fires afterTextChanged, which disables and dims the apply icon
        // again.
        findViewById<AppCompatEditText>(R.id.tvReferralCode).setText("")
        findViewById<AppCompatEditText>(R.id.tvReferralCode).clearFocus()
    }

    private fun setListner() {
        findViewById<LinearLayoutCompat>(R.id.llBack).setOnClickListener { view: View? -> finish() }
        // The ad request runs first, and SuggestActivity is then started at once whether or not an
        // ad was loaded; the cash-out button below follows the same pattern.
        findViewById<AppCompatTextView>(R.id.tvSuggestTrivia).setOnClickListener { view: View? ->
            requestGoogleFullScreenSuggestAd()
            startActivity(
                Intent(this, SuggestActivity::class.java))
        }
        findViewById<AppCompatTextView>(R.id.tvCashOut).setOnClickListener { view: View? ->
            requestGoogleFullScreenCashoutAd()
            startActivity(
               Intent(this, CashOutActivity::class.java)
            )
        }
        findViewById<AppCompatImageView>(R.id.ivReferralCode).setOnClickListener { view: View? ->
            if (ConnectionDetector.isConnectingToInternet(this)) {
                applyReferralCode(findViewById<AppCompatEditText>(R.id.tvReferralCode).text.toString())
            } else {
                SnackbarUtils.setSnackBar(
                    findViewById<AppCompatImageView>(R.id.ivReferralCode) as View,
                    getString(R.string.internet_connection_error))
            }
        }
        findViewById<AppCompatTextView>(R.id.tvInvite).setOnClickListener { view: View? -> showMenuShare() }
        findViewById<AppCompatTextView>(R.id.tvRules).setOnClickListener { openLegal(Constants.RULES) }
        findViewById<AppCompatTextView>(R.id.tvFaq).setOnClickListener { openLegal(Constants.FAQ) }
    }

    override fun onNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The language comes from the R.bool.danish resource, which picks the da or en link set in the
     * cached app settings. For example, FAQ on a Danish build opens links.da.triviaFAQ with the
     * tr_faq title. A type other than FAQ or RULES keeps both values at their initial assignments.
     */
    private fun openLegal(type: String) {
        var url = ""
        var title = ""
        if (type == Constants.FAQ) {
            title = getString(R.string.tr_faq)
            url = if (resources.getBoolean(R.bool.danish)) LocalCacheDataHandler.getAppSettings(this).links.da.triviaFAQ else LocalCacheDataHandler.getAppSettings(this).links.en.triviaFAQ
        } else if (type == Constants.RULES) {
            title = getString(R.string.tr_rules)
            url = if (resources.getBoolean(R.bool.danish)) LocalCacheDataHandler.getAppSettings(this).links.da.triviaRulesTerms else LocalCacheDataHandler.getAppSettings(this).links.en.triviaRulesTerms
        }
        startActivity(WebViewActivity.getWebActivityIntent(title, url, this))
    }

    private fun showMenuShare() {
        var link: String?
        link = if (resources.getBoolean(R.bool.danish)) {
            LocalCacheDataHandler.getAppSettings(this).links.da.jeetoTriviaInvite
        } else {
            LocalCacheDataHandler.getAppSettings(this).links.en.jeetoTriviaInvite
        }
        // tr_share_text is filled with four arguments in order: slogan, app name, the current
        // player's referral value and the language-specific invite link.
        val link_ = getString(R.string.tr_share_text,
            getString(R.string.tr_slogan),
            getString(R.string.app_name),
            Misc.getCurrentPlayer().referral,
            link)
        // This is an implicit ACTION_SEND with plain text, passed straight to startActivity
        // without a chooser.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, link_)
        intent.type = "text/plain"
        startActivity(intent)
    }

    private fun applyReferralCode(referralCode: String) {
        // A blank code sends no tracking event and no request. The apply icon is normally disabled
        // in that case anyway.
        if (!TextUtils.isEmpty(referralCode)) {
            val triviaTrackingManager = TriviaTrackingManager.getInstance()
            triviaTrackingManager?.logTriviaRefCodeBtnOpenEvent()
            mViewModel?.referral(referralCode)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    /**
     * The check reads the field itself rather than the editable argument. Typing "A" sets alpha to
     * 1 and enables the icon, and deleting back to empty sets alpha to .5 and disables it.
     */
    override fun afterTextChanged(editable: Editable) {
        if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.tvReferralCode).text.toString())) {
            findViewById<AppCompatImageView>(R.id.ivReferralCode).alpha = 1F
            findViewById<AppCompatImageView>(R.id.ivReferralCode).isEnabled = true
        } else {
            findViewById<AppCompatImageView>(R.id.ivReferralCode).alpha = .5F
            findViewById<AppCompatImageView>(R.id.ivReferralCode).isEnabled = false
        }
    }

    private fun requestGoogleFullScreenCashoutAd() {
        // The ad only loads when the app settings flag for cash-out ads is set. The same ad type
        // is written to rewardViewModel and to adsViewModel before loadFullScreenAds runs.
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.isShowTriviaCashoutAds) {

            rewardViewModel!!.adsType = AdsRepository.LordaToAdsType.TriviaCashoutFullScreenAds
            adsViewModel!!.setAdType(AdsRepository.LordaToAdsType.TriviaCashoutFullScreenAds.value)
            adsViewModel!!.loadFullScreenAds(this)
        }
    }

    private fun requestGoogleFullScreenSuggestAd() {
        // This mirrors the cash-out path but is gated by the suggest-ads flag and uses the suggest
        // ad type.
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.isShowTriviaSuggestsAds) {

            rewardViewModel!!.adsType = AdsRepository.LordaToAdsType.TriviaSuggestFullScreenAds
            adsViewModel!!.setAdType(AdsRepository.LordaToAdsType.TriviaSuggestFullScreenAds.value)
            adsViewModel!!.loadFullScreenAds(this)
        }
    }


}
