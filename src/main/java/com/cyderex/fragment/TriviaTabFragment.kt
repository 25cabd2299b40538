/*
 * Runs the trivia home tab, which shows the player's balance, lives and weekly rank, a weekly or
 * total leaderboard, and the next show as a countdown, a date or a play button. configureView sets
 * up the views, creates the TriviaViewModel, requests player and leaderboard data and observes the
 * view model's LiveData. The player observer then asks for the show, and setShow builds a Show
 * that updateShow turns into one of three layouts through handleViews. The countdown is started in
 * onResume and cancelled in onPause. Child activities report back through onActivityResult.
 */
package com.cyderex.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.lordato.analytics.TriviaTrackingManager
import com.lordato.animation.AppAnimator
import com.lordato.application.EndorsementApplication
import com.lordato.data.remote.response.trivia.LeaderboardUserResponse
import com.lordato.data.remote.response.trivia.PlayerResponse
import com.lordato.data.remote.response.trivia.PlayerSettingResponse
import com.lordato.data.remote.response.trivia.TriviaLbResponse
import com.lordato.data.remote.response.trivia.TriviaPlayerResponse
import com.lordato.data.remote.response.trivia.TriviaShowResponse
import com.lordato.data.repo.AdsRepository
import com.lordato.dialog.SnackbarUtils
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.databinding.FragmentTriviaTabBinding
import com.lordato.viewmodels.AdsViewModel
import com.cyderex.activities.CashOutActivity
import com.cyderex.activities.LivesActivity
import com.cyderex.activities.ShowActivity
import com.cyderex.activities.TriviaMenuActivity
import com.cyderex.helpers.Constants
import com.cyderex.helpers.LbAdapter
import com.cyderex.helpers.Misc
import com.cyderex.models.Player
import com.cyderex.models.Show
import com.cyderex.viewmodel.TriviaViewModel
import java.util.Date
import java.util.Locale

/**
 * Argument keys read in onCreate; newInstance sets no arguments, so param1 and param2 stay null
 * when the fragment is created through it.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class TriviaTabFragment : Fragment(), ITriviaClickListener {
    lateinit var binding: FragmentTriviaTabBinding
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Built by setShow and null when there is no show or it failed to parse; updateShow treats
     * live == 0 as scheduled and live == 1 as playable.
     */
    var show: Show? = null
    /**
     * Both leaderboard lists are kept, so switching the radio group swaps the adapter's data
     * without a new request.
     */
    private var lbWeekly: ArrayList<LeaderboardUserResponse>? = null
    private var lbTotal: ArrayList<LeaderboardUserResponse>? = null
    /**
     * The one active countdown: startTimer cancels any earlier timer before making a new one, and
     * onPause cancels it.
     */
    private var timer: CountDownTimer? = null
    private var lbAdapter: LbAdapter? = null
    /**
     * The schedule the countdown area was last set up for; updateShow rebuilds that area only when
     * the show's schedule differs, and pullToRefresh clears this to force a rebuild.
     */
    private var schedule: Date? = null
    private var mViewModel: TriviaViewModel? = null
    private var playerData: PlayerResponse? = null
    /**
     * Stays empty until a show response carries a URL; launchShow opens ShowActivity only when
     * this is non-empty.
     */
    private var signalrUrl = ""
    /**
     * CashOutActivity and ShowActivity are both started with this code, so onActivityResult
     * handles their results the same way.
     */
    private val TRIVIA_SHOW_REQUEST_CODE = 1
    private var mAdsViewModel: AdsViewModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container and binds the result; binding must exist
        // before configureView, which uses it throughout.
        binding = FragmentTriviaTabBinding.bind(
            inflater.inflate(
                R.layout.fragment_trivia_tab,
                container,
                false
            )
        )
        configureView()
        return binding.root
    }

    private fun showLoading() {
        binding.incLoading.visibility = View.VISIBLE
    }

    /**
     * Waits 1000 ms, fades to alpha 0 over 300 ms and only then sets GONE, so the loader stays up
     * about 1.3 s after the first player response.
     */
    private fun hideLoading() {

        // Hide the loading view after a delay with a fade-out animation
        binding.incLoading.postDelayed({
            binding.incLoading.animate()
                ?.alpha(0f)
                ?.setDuration(300)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.incLoading.visibility = View.GONE
                    }
                })
        }, 1000)

    }

    /**
     * Order matters: the adapter and listeners exist before any data arrives, and the view model
     * is created before fetchData, addObserver and loadAd use it; those calls use ?., so without
     * it they would silently do nothing.
     */
    private fun configureView() {
        showLoading()
        initLb()
        setListener()
        // Starts in the no-event state until a show response arrives.
        handleViews(false, false)
        binding.swipeRefresh.setOnRefreshListener(pullToRefreshListener)
        createViewModel()
        fetchData()
        addObserver()
        // tracking
        TriviaTrackingManager.getInstance()?.logTriviaHomeScrnEvent()
        loadAd()
    }

    private fun setListener() {
        binding.listener = this
        // lbChanged reads checkedRadioButtonId itself, so the index only filters out other
        // children; a cleared group gives id -1, findViewById returns null and indexOfChild gives
        // -1, which matches neither branch.
        binding.rg.setOnCheckedChangeListener { group, radioButtonId ->
            val radioButton: View? = binding.rg.findViewById(radioButtonId)
            val idx: Int = binding.rg.indexOfChild(radioButton)
            when (idx) {
                0 -> {
                    lbChanged()
                }
                1 -> {
                    lbChanged()
                }
            }
        }
    }

    private fun createViewModel() {
        mViewModel = ViewModelProvider(this).get(TriviaViewModel::class.java)
    }

    private val pullToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        pullToRefresh()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so observers stop when the view is destroyed
     * and are added again for a new view.
     */
    private fun addObserver() {
        mViewModel?.getPlayerResponse()?.observe(
            viewLifecycleOwner
        ) { response: TriviaPlayerResponse? ->
            if (response != null) {
                setPlayerData(response);
            }
            // The show request and the end of loading run for every player emission, null or not,
            // so they do not depend on the player call succeeding.
            loadShow()
            hideLoading()
        }
        mViewModel?.getLBResponse()
            ?.observe(viewLifecycleOwner) { response: TriviaLbResponse? ->
                setLeaderBoard(
                    response
                )
            }
        mViewModel?.getShowResponse()
            ?.observe(viewLifecycleOwner) { response: TriviaShowResponse? ->
                setShow(
                    response
                )
            }
        mViewModel?.getLoadingObservable()
            ?.observe(viewLifecycleOwner) { b: Boolean? ->
                if (b != null && !b) {
                    binding.swipeRefresh.isRefreshing = b
                }
            }
        mViewModel?.getErrorResponse()
            ?.observe(viewLifecycleOwner) { errorResponse ->
            }
    }

    /**
     * Requires rank_weekly, id and each setting read with !! to be non-null, otherwise a
     * NullPointerException is thrown; the values end up in a Player handed to
     * Misc.setCurrentPlayer.
     */
    private fun setPlayerData(triviaPlayerResponse: TriviaPlayerResponse) {
        playerData = triviaPlayerResponse.Data;
        val response: PlayerSettingResponse? = triviaPlayerResponse.Data?.settings;
        val id = playerData?.id
        val username = playerData?.username
        val avatar = playerData?.avatar
        val referral = playerData?.referral
        val payoutMin = response?.payoutMin
        val suggestDescription = response?.suggestDescription
        val inviteDescription = response?.inviteDescription
        val maxStreamingUser = response?.maxStreamingUser
        val maxStreamingUserMsg = response?.maxStreamingUserMsg
        val disableChat = response?.disableChat
        val chatMesssgeLimit = response?.chatMesssgeLimit
        val maxChatCount = response?.maxChatCount
        val chatDelay = response?.chatDelay
        val totalQuestions = response?.totalQuestions
        val disableStreamRefresh = response?.disableStreamRefresh
        val keepAlive = response?.keepAlive
        val serverTimeout = response?.serverTimeout
        val lifelineQuestionsLimit = response?.lifelineQuestionsLimit
        val red5proAudio=response?.red5proAudio
        val payoutMultiple=response?.payoutMultiple
        //***save user profile
        playerData?.balance.let { it?.let { balance ->
            SharedPreferenceUserProfile.saveBalance(
                EndorsementApplication.getInstance(),
                balance
            )
        } }
        val userName = SharedPreferenceUserProfile.getSpUserName(
            EndorsementApplication.getInstance()
        )
        // A stored username is never replaced; the response's username is written only when none
        // is stored yet and the new one is not empty.
        if (userName.isNullOrEmpty()) {
            if (!username.isNullOrEmpty()) {
                SharedPreferenceUserProfile.saveSpUserName(
                    EndorsementApplication.getInstance(),
                    username
                )
            }
        }
        // A rank of 0 or below hides the line; a rank_weekly of 7, for example, fills "7" into the
        // tr_rank_this_week text.
        if ((playerData?.rank_weekly)!! > 0) {
            binding.rankTexView.visibility = View.VISIBLE
            binding.rankTexView.text = binding.root.context?.getString(
                R.string.tr_rank_this_week,playerData?.rank_weekly.toString()
            )
        } else {
            binding.rankTexView.visibility = View.GONE
        }
        binding.tvTotalBalance.text= playerData?.balance?.let { Misc.amountFormatted(it) };
        binding.tvTotalLive.text= String.format("%d", playerData?.lives)
        val player = Player(
            id!!, username, avatar, referral,
            payoutMin, suggestDescription, inviteDescription,
            maxStreamingUser!!.toInt(), maxStreamingUserMsg,
            disableChat!!, chatMesssgeLimit!!,
            maxChatCount!!,
            chatDelay!!, totalQuestions!!,
            disableStreamRefresh!!, keepAlive!!,
            serverTimeout!!,lifelineQuestionsLimit,red5proAudio,payoutMultiple
        );
        Misc.setCurrentPlayer(player)
    }

    /**
     * A null response clears both lists, so lbChanged then passes null to the adapter.
     */
    private fun setLeaderBoard(triviaLbResponse: TriviaLbResponse?) {
        val data = triviaLbResponse?.Data
        lbWeekly = data?.weekly
        lbTotal = data?.total
        lbChanged()
    }

    /**
     * Offline, the spinner stops at once and a snackbar is shown, with nothing fetched. Online,
     * clearing schedule makes the next updateShow rebuild the countdown area even when the
     * schedule has not changed, and the player observer also reloads the show.
     */
    private fun pullToRefresh() {
        val connectingToInternet = ConnectionDetector.isConnectingToInternet(
            requireActivity()
        )
        if (connectingToInternet) {
            schedule = null
            fetchData()
        } else {
            binding.swipeRefresh.isRefreshing = false
            SnackbarUtils.setSnackBar(
                binding.swipeRefresh,
                binding.root.context?.getString(R.string.internet_connection_error)
            )

        }
    }

    /**
     * The show is not requested here; the player observer requests it once the player response
     * arrives.
     */
    private fun fetchData() {
        mViewModel?.getPlayer()
        mViewModel?.getLeaderBoard()
    }

    private fun initLb() {
        lbAdapter = LbAdapter(ArrayList(), requireActivity())
        binding.lbList.layoutManager = LinearLayoutManager(
            requireActivity()
        )
        binding.lbList.itemAnimator = DefaultItemAnimator()
        binding.lbList.adapter = lbAdapter
    }

    /**
     * Any checked id other than rbWeek, including none, shows the total list.
     */
    private fun lbChanged() {
        val lb: ArrayList<LeaderboardUserResponse>? =
            if (binding.rg.checkedRadioButtonId == R.id.rbWeek) lbWeekly else lbTotal
        lbAdapter?.update(lb)
    }

    /**
     * Starts a new timer from show.scheduleTimeInMillis() each time the fragment resumes, because
     * onPause cancelled the old one.
     */
    override fun onResume() {
        super.onResume()
        startCountDown()
    }

    override fun onPause() {
        super.onPause()
        stopCountDown()
    }

    /**
     * The three open actions share one guard: until a player response has set playerData, they
     * show a snackbar anchored on tvInvite instead of starting an activity.
     */
    override fun openMenuActivity() {
        if (playerData != null) {
            startActivity(Intent(requireActivity(), TriviaMenuActivity::class.java))
        } else {
            SnackbarUtils.setSnackBar(
                binding.tvInvite,
                binding.root.context?.getString(R.string.error_unable_perform_action)
            )

        }
    }

    override fun openLivesActivity() {
        if (playerData != null) {
            TriviaTrackingManager.getInstance()?.logTriviaGetMoreLivesBtnOpenEvent()
            startActivity(Intent(requireActivity(), LivesActivity::class.java))
        } else {
            SnackbarUtils.setSnackBar(
                binding.tvInvite,
                binding.root.context?.getString(R.string.error_unable_perform_action)
            )
        }
    }

    override fun openCashOutActivity() {
        if (playerData != null) {
            val intent = Intent(requireActivity(), CashOutActivity::class.java)
            // The balance goes under Constants.BALANCE, and the result comes back through
            // onActivityResult with the shared request code.
            intent.putExtra(Constants.BALANCE, playerData?.balance)
            startActivityForResult(intent, TRIVIA_SHOW_REQUEST_CODE)
        } else {
            SnackbarUtils.setSnackBar(
                binding.tvInvite,
                binding.root.context?.getString(R.string.error_unable_perform_action)
            )
        }
    }

    override fun onLaunchTriviaShowActivity() {
        // tracking
        TriviaTrackingManager.getInstance()?.logTriviaWatchLiveBtnOpenEvent()
        launchShow()
    }

    /**
     * A null show response leaves signalrUrl as it was. Any exception while building the Show
     * leaves show null, so updateShow shows the no-event state, but by then signalrUrl may already
     * hold the new value.
     */
    fun setShow(showResponse: TriviaShowResponse?) {
        val showData = showResponse?.show
        if (showData == null) {
            show = null
        } else {
            try {
                signalrUrl = showData.signalrUrl ?: ""
                show = Show(
                    showData.id, showData.schedule, showData.amount,
                    showData.live
                )
                // Only a live show keeps its streaming data, turned into a JSON string so
                // launchShow can pass it as an Intent extra.
                if (show!!.live == 1) {
                    val gson = Gson()
                    show!!.streaming = gson.toJson(showData.streaming)
                }
            } catch (e: Exception) {
                show = null
                e.printStackTrace()
            }
        }
        updateShow()
    }

    private fun startCountDown() {
        // Does nothing without a show; otherwise startTimer returns early when the time is below
        // 1.
        show?.let { startTimer(it.scheduleTimeInMillis()) }
    }

    private fun stopCountDown() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    private fun loadShow() {
        mViewModel?.getShow()
    }

    /**
     * Three cases: no show gives the no-event state; live == 0 gives the prize plus the timer
     * area; live == 1 gives the prize plus the play button. Any other live value changes nothing.
     */
    private fun updateShow() {
        if (show == null) {
            handleViews(false, false)
        } else if (show!!.live == 0) {
            handleViews(true, false)
            val stringBuilder = SpannableStringBuilder()
            var nextGameLabel: Spannable = SpannableString(
                binding.root.context
                    .getString(R.string.tr_next_game).uppercase(Locale.getDefault())
            )
            var scheduleText: Spannable = SpannableString(
                show?.scheduleFormatted() ?: ""
            )
            // Schedule text shorter than 10 characters is scaled 1.7x, longer text 1.5x; a
            // 9-character string, for example, gets 1.7.
            val scheduleTextScale = if (scheduleText.length < 10) 1.7f else 1.5f
            scheduleText.setSpan(
                RelativeSizeSpan(scheduleTextScale), 0, scheduleText.length,
                0
            )
            scheduleText.setSpan(StyleSpan(Typeface.BOLD), 0, scheduleText.length, 0)
            var prizeLabel: Spannable = SpannableString(
                binding.root.context
                    ?.getString(R.string.tr_prize)?.uppercase(Locale.getDefault())
            )
            var price: Spannable = SpannableString(show?.amountFormatted())
            price.setSpan(RelativeSizeSpan(1.7f), 0, price.length, 0)
            price.setSpan(StyleSpan(Typeface.BOLD), 0, price.length, 0)
            stringBuilder.append(nextGameLabel).append("\n")
                .append(scheduleText).append("\n").append(prizeLabel)
                .append("\n").append(price)
            binding.tvPrice.text = show!!.amountFormatted()
            //countdown
            if (schedule != show!!.schedule) {
                schedule = show!!.schedule
                // A show due today gets the ticking clock; a show on another day shows its
                // formatted schedule in tvOtherTime instead, and no timer is started here.
                if (DateUtils.isToday(schedule!!.time)) {
                    binding.tvOtherTime.visibility = View.GONE
                    binding.clCLock.visibility = View.VISIBLE
                    startTimer(show!!.scheduleTimeInMillis())
                    binding.tvTimeTitle.text=binding.root.context?.getString(R.string.tr_next_game_starting)
                } else {
                    binding.tvOtherTime.visibility = View.VISIBLE
                    binding.clCLock.visibility = View.GONE
                    binding.tvOtherTime.text = show!!.scheduleFormatted()
                    binding.tvTimeTitle.text=binding.root.context?.getString(R.string.tr_next_game)

                }
            }
        } else if (show != null && show!!.live == 1) {
            handleViews(true, true)
            binding.tvPrice.text = show!!.amountFormatted()
        }
    }

    /**
     * The value named days is whole hours modulo 24. For example, 3,725,000 ms gives 3,725,000 /
     * 3,600,000 % 24 = 1, then 62 % 60 = 2 minutes and 3,725 % 60 = 5 seconds. Anything 24 hours
     * or more wraps, so 25 hours shows 1 in tvHour.
     */
    private fun setTime(timer: Long) {
        val days = timer / (60 * 60 * 1000) % 24
        val minutes = timer / (60 * 1000) % 60
        val seconds = (timer / 1000 % 60).toInt()
        binding.tvHour.text=show?.twoDigitTimeformat(java.lang.String.valueOf(days))
        binding.tvMin.text=show?.twoDigitTimeformat(java.lang.String.valueOf(minutes))
        binding.tvSec.text=show?.twoDigitTimeformat(java.lang.String.valueOf(seconds))
    }

    /**
     * Only one timer runs at a time, because any running timer is cancelled first. A time below 1
     * ms leaves no timer at all. The timer ticks every 1000 ms, and when it finishes it shows zero
     * and swaps the timer for the play button.
     */
    private fun startTimer(timeInMilliSec: Long) {
        if (timer != null) {
            stopCountDown()
        }
        if (timeInMilliSec < 1) {
            return
        }
        timer = object : CountDownTimer(timeInMilliSec, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                setTime(millisUntilFinished)
            }

            override fun onFinish() {
                setTime(0)
                handleViews(true, true)
            }
        }.start()
    }

    /**
     * When no show is available, only tvNoEvent and clPrize change; btnPlay and clTimer keep
     * whatever visibility they had.
     */
    private fun handleViews(isShowAvailable: Boolean, isShowLive: Boolean) {
        if (isShowAvailable) {
            binding.tvNoEvent.visibility = View.GONE
            binding.clPrize.visibility = View.VISIBLE
            if (isShowLive) {
                binding.btnPlay.visibility = View.VISIBLE
                binding.clTimer.visibility = View.GONE
            } else {
                binding.btnPlay.visibility = View.GONE
                binding.clTimer.visibility = View.VISIBLE
            }
        } else {
            binding.tvNoEvent.visibility = View.VISIBLE
            binding.clPrize.visibility = View.GONE
        }
    }

    /**
     * The lives, streaming JSON, audio setting, connection URL and show id go to ShowActivity as
     * extras under the Constants keys; any of them except the URL may be null.
     */
    private fun launchShow() {
        if (signalrUrl.length > 0) {
            val intent = Intent(requireActivity(), ShowActivity::class.java)
            intent.putExtra(Constants.LIVES, playerData?.lives)
            intent.putExtra(Constants.STREAMING, show?.streaming)
            val red5proAudio=playerData?.settings?.red5proAudio
            intent.putExtra(Constants.STREAMING_AUDIO, red5proAudio)
            intent.putExtra(Constants.SIGNALR_URL, signalrUrl)
            intent.putExtra(Constants.GAME_ID, show?.id)
            startActivityForResult(intent, TRIVIA_SHOW_REQUEST_CODE)
        } else {
            // no connection url yet, request the show again
            loadShow()
        }
    }

    /**
     * Only RESULT_OK with data counts. Type API_CALL reloads the show, and RESET_VIEW shows the
     * no-event state without clearing show or the timer. Any other type, including the default 0
     * for a missing extra, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == TRIVIA_SHOW_REQUEST_CODE) {
            if (data != null) {
                val resultType = data.getIntExtra(Constants.TRIVIA_ACTIVITY_RESULT_TYPE, 0)
                if (resultType == Constants.TRIVIA_ACTIVITY_RESULT_API_CALL) {
                    loadShow()
                } else if (resultType == Constants.TRIVIA_ACTIVITY_RESULT_RESET_VIEW) {
                    handleViews(false, false)
                }
            }
        }
    }

    private fun loadAd() {
        // When the view model rules out ads, both ad views are hidden; otherwise each AdView the
        // ads view model emits replaces the container's contents.
        if (mViewModel?.shouldShowAds() == true) {
            mAdsViewModel =
                ViewModelProvider(this).get(AdsViewModel::class.java)
            mAdsViewModel?.setAdType(AdsRepository.LordaToAdsType.TriviaHomeScreenAds.value)
            mAdsViewModel?.getBannerAdLiveData()
                ?.observe(viewLifecycleOwner) { adView: AdView ->
                    val adsContainerViewParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
                    adsContainerViewParams.gravity = Gravity.BOTTOM
                    binding.adView.layoutParams = adsContainerViewParams
                    binding.adsContainerView.removeAllViews()
                    // A view can have only one parent, so an AdView still held by another
                    // LinearLayoutCompat is detached by clearing that parent first; one held by
                    // any other kind of parent is not added.
                    if (adView.parent == null) {
                        binding.adsContainerView.addView(adView)
                        animateAdView()
                    } else if (adView.parent is LinearLayoutCompat) {
                        (adView.parent as LinearLayoutCompat).removeAllViews()
                        binding.adsContainerView.addView(adView)
                        animateAdView()
                    }
                }
            mAdsViewModel?.loadAdaptiveBannerAd(
                requireContext(),
                false,
                0
            )
        } else {
            binding.adsContainerView.visibility = View.GONE
            binding.adView.visibility = View.GONE
        }
    }

    private fun animateAdView() {
        // The 1000 and false are passed straight to AppAnimator with the container and the ad
        // view.
        val animationDuration = 1000
        val layout = binding.adsContainerView
        AppAnimator.animateAndDisplayAdTriviaHome(
            animationDuration,
            layout,
            binding.adView,
            false
        )
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Creates a new instance of this fragment.
         */
        @JvmStatic
        fun newInstance(): TriviaTabFragment {
            return TriviaTabFragment()
        }
    }
}
