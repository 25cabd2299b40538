/*
 * Runs the screen for a live trivia show. It reads lives, a stream description, an audio stream, a
 * SignalR hub URL and a game id from the launching intent, builds the UI, and while resumed holds
 * a hub connection whose server events drive the question card, answer statistics, winners card,
 * chat replay and the player's in-game or watch-only state. Hub callbacks move onto the UI thread
 * with runOnUiThread and call show methods, which post their hide steps on the shared handler
 * using durations read from string resources. The paths share inTheGame, selectedOption,
 * questionNo, lives and the hub connection; onPause stops the hub and sets stopReconnecting so its
 * close callback does not reconnect, and onResume builds a fresh connection unless a question
 * countdown is still running. Outgoing login, answer, life and chat calls go to the hub only while
 * it reports CONNECTED, and received chat lines are queued, then replayed one per chatDelay by a
 * runnable that reposts itself.
 */
package com.cyderex.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import com.lordato.KeyBoard.KeyboardHeightProvider
import com.lordato.analytics.TrackingEventsKey
import com.lordato.analytics.TriviaTrackingManager
import com.lordato.animation.AppAnimator
import com.lordato.application.EndorsementApplication
import com.lordato.constant.GSConstants
import com.lordato.data.remote.response.trivia.StreamingResponse
import com.lordato.data.repo.AdsRepository
import com.lordato.dialog.SnackbarUtils
import com.lordato.dialog.UserInfoDialog
import com.lordato.handlers.GSManager
import com.lordato.listener.TriviaDialogClickListener
import com.lordato.listener.TriviaShowEndClickListener
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.gpslocations.ConnectionDetector.isConnectingToInternet
import com.lordato.view.R
import com.lordato.view.application.AppStartUp
import com.lordato.view.base.BaseActivity
import com.lordato.viewmodels.AdsViewModel
import com.cyderex.fragment.EndShowMenuFragment
import com.cyderex.helpers.ChatAdapter
import com.cyderex.helpers.Constants
import com.cyderex.helpers.Misc
import com.cyderex.helpers.NetworkReceiver
import com.cyderex.helpers.Sounds
import com.cyderex.models.ChatMessage
import com.cyderex.models.signalr.GameAnswer
import com.cyderex.models.signalr.GameQuestion
import com.cyderex.models.signalr.PlayerLogin
import com.cyderex.views.AnswerOption
import com.cyderex.views.AnswerOptionListener

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_show.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements TriviaShowEndClickListener so the end-show menu fragment created in openShowEndMenu
 * can report its result back through onEndShow.
 */
class ShowActivity : BaseActivity(), TriviaShowEndClickListener {
    /**
     * Lives left to spend on a wrong answer; 0 when the intent has no extra. Only a positive
     * LIFE_ACKNOWLEDGE lowers it, and showCorrect offers a life only while it is above zero.
     */
    var lives = 0
    /**
     * Null after onResume until signalrInit builds a connection, and set back to null by the
     * connection's onClosed callback; signalrOK checks both null and state before any invoke.
     */
    var hubConnection: HubConnection? = null
    var signalrUrl: String? = null
    /**
     * Non-null while a question countdown runs. onResume skips signalrInit while it is set, and
     * the timer's onFinish clears it and reconnects instead.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Posted by showQuestion to run tooLate once the answer window ends; optionSelected removes it
     * when the player answers in time.
     */
    var questionRunnable: Runnable? = null
    var questionSoundRunnable: Runnable? = null
    /**
     * When true, the hub's onClosed callback does not start a reconnection. signalrStop and a
     * failed player login set it; onResume clears it.
     */
    private var stopReconnecting = false
    /**
     * True while the player may answer; kickOut and kickIn switch it and the watch-only badge
     * together.
     */
    var inTheGame = true
    /**
     * Id of the answer chosen for the current question, or -1 for none. canSelectOption accepts a
     * tap only at -1, so each question takes one answer.
     */
    var selectedOption = -1
    var isLastQuestion = false
    /**
     * The gameOrder of the current question, compared with the lifeline limit in showCorrect and
     * sent with tracking events.
     */
    var questionNo = -1
    /**
     * Shared handler for every delayed card, warning and timer step; it is created with the
     * activity, so its posts run on the main thread.
     */
    var handler = Handler()
    var streamingResponse: StreamingResponse? = null
    var gameId = 0
    /**
     * Built in chatInit; chatTouchListener dereferences it with !!, so the touch listeners must be
     * attached after it exists, as chatInit does.
     */
    var gestureDetector: GestureDetector? = null
    /**
     * Chooses the active or inactive video icon; switchStream flips it.
     */
    private var isVideoStreaming = true
    /**
     * Consecutive failed hub starts; cleared on a successful start and when it reaches
     * Constants.RECONNECT_MAX_TRY and the reconnect dialog is shown.
     */
    var reconnectCount = 0
    /**
     * onResume sets it to the current connectivity. If the device was online then, the next
     * connected broadcast is ignored because onResume already started a connection; if it was
     * offline, that broadcast triggers a reconnection. The listener clears it after every
     * broadcast.
     */
    private var isFirstTime = true
    var audioStream: String? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps reporting connectivity
     * while the activity is paused.
     */
    var networkReceiver = NetworkReceiver()
    var chatAdapter: ChatAdapter? = null
    private var contentLayout: ViewGroup? = null
    /**
     * Index in chatListMsg of the next message chatRunnable will show; clearChat resets it with
     * the list.
     */
    var chatCounter = 0
    /**
     * Buffer of chat messages received from the hub, capped at chatCount entries before it is
     * emptied and refilled.
     */
    var chatListMsg = ArrayList<ChatMessage>()
    /**
     * Kept apart from handler because chatRunnable calls removeCallbacksAndMessages(null) on it;
     * doing that on the shared handler would also cancel the question and warning timers.
     */
    var chatHandler = Handler()
    /**
     * Cap on buffered chat messages: the player's maxChatCount when positive, else
     * Constants.MAX_CHAT_LIMIT.
     */
    var chatCount = 0
    /**
     * Milliseconds between replayed chat messages: the player's chatDelay when positive, else
     * Constants.CHAT_DELAY.
     */
    var chatDelay : Long = 0
    /**
     * True while the end-show menu fragment is shown, so onBackPressed dismisses it instead of
     * opening the quit popup.
     */
    var isBottomSheetOpen = false
    var endShowMenuFragment: EndShowMenuFragment? = null
    private var adsContainerView : RelativeLayout? = null
    var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Last keyboard height received, so repeated reports of the same height leave the padding and
     * scroll alone.
     */
    private var heightPrev = 0
    private var mAdsViewModel: AdsViewModel? = null
    /**
     * Called by the end-show menu when it closes. The menu flag is cleared every time, and the
     * quit confirmation opens only when the menu asks to end the show.
     */
    override fun onEndShow(isShowEnd: Boolean) {
        isBottomSheetOpen = false
        if (!isShowEnd) return
        showEndPopup()
    }

    /**
     * Order matters: the layout must be set before the keyboard provider attaches to content_view,
     * and the intent extras must be read before configureView, whose setLive shows lives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on during the show, and FLAG_SECURE marks the window content as secure,
        // so screenshots and non-secure displays do not show it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_show)
        // When the keyboard height changes, the chat container gets bottom padding of the height
        // plus 10 px (0 when the keyboard hides), so 800 becomes 810. After 500 ms the scroll view
        // scrolls to its bottom, giving the new padding time to lay out.
        keyboardHeightProvider = KeyboardHeightProvider(this).init(content_view).setHeightListener(
            object : KeyboardHeightProvider.HeightListener {
                override fun onHeightChanged(height: Int) {
                    if (heightPrev == height) return
                    heightPrev = height
                    if (height == 0) {
                        clView.setPadding(0, 0, 0, height+0)
                    }
                    else {
                        clView.setPadding(0, 0, 0, height + 10)
                    }
                    parentScollView.postDelayed(
                        {
                            parentScollView.smoothScrollTo(
                                0,
                                parentScollView.bottom
                            )
                        }, 500
                    )
                }
            }
        )
        // Intent extras carry the session; missing int extras fall back to 0.
        lives = intent.getIntExtra(Constants.LIVES, 0)
        val gson = Gson()
        streamingResponse = gson.fromJson(intent.getStringExtra(Constants.STREAMING), StreamingResponse::class.java)
        audioStream = intent.getStringExtra(Constants.STREAMING_AUDIO)
        signalrUrl = intent.getStringExtra(Constants.SIGNALR_URL)
        gameId = intent.getIntExtra(Constants.GAME_ID, 0)
        Sounds.init()
        configureView()
        // The connectivity receiver is registered before networkListner gives it a listener; both
        // outlive onPause until onDestroy.
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        networkListner()
        TriviaTrackingManager.getInstance()?.logTriviaWatchLiveScrnOpenEvent("wowza")
        AppStartUp.changeInvocationEvent(false)
        // Installs the process-wide RxJava error handler before any hub Completable is subscribed
        // in onResume.
        initRxErrorHandler()
        loadAd()
    }

    /**
     * Adds the menu fragment over content_view on the back stack with slide animations and marks
     * the menu open, which changes what onBackPressed does.
     */
    fun openShowEndMenu() {
        endShowMenuFragment = EndShowMenuFragment.newInstance(this)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top,R.anim.in_from_top,R.anim.out_from_bottom)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.add(com.garlaren.lordato.view.R.id.content_view, endShowMenuFragment!!).commit()
        isBottomSheetOpen = true
    }

    /**
     * Sets the starting state: the question card, overlay and winners card are hidden, and the
     * chat field stays collapsed behind the open button. The warning has empty text and alpha 0,
     * which signalrReconnecting reads as no warning shown. The question runnables are created
     * here, before onResume can build a hub that delivers questions.
     */
    private fun configureView() {
        contentLayout = findViewById(com.garlaren.lordato.view.R.id.content_view)
        adsContainerView = findViewById(R.id.adsContainerView)
        progressBar.visibility = View.GONE
        tvWarning.text = ""
        tvWarning.alpha = 0F
        chatEditText.visibility = View.GONE
        sendButton.visibility = View.INVISIBLE
        chatEditText.visibility = View.GONE
        swipeInfoTextView.visibility = View.INVISIBLE
        clQuestionCard.visibility = View.GONE
        ivMenu.visibility = View.VISIBLE
        winnersView.visibility = View.INVISIBLE
        overlay.visibility = View.GONE
        tvWatchOnly.visibility = View.INVISIBLE
        checkChatAvailability()
        setLive()
        chatInit()
        winnersShareButtonTap()
        setListner()
        questionRunnable = Runnable { tooLate() }
        questionSoundRunnable = Runnable { Sounds.play(Sounds.SOUND_TIMER) }
        // The progress bar counts questions out of totalQuestions when that is positive; without a
        // positive total it is hidden.
        if((Misc.getPlayer()?.totalQuestions ?: 0) > 0) {
            seekBar.max = Misc.getPlayer()!!.totalQuestions
        }else{
            seekBar.visibility = View.GONE

        }
        if(Misc.getPlayer()?.disableStreamRefresh == true) {
            ivRefresh.visibility = View.GONE
        }else{
            ivRefresh.visibility = View.VISIBLE
        }
        // Consuming every touch makes the seek bar display-only; only updateQuestionProgress moves
        // it.
        seekBar.setOnTouchListener { _, _ -> true }
    }

    /**
     * Renders the seek bar thumb as an image: the thumb layout is inflated with the text "Q" plus
     * the number (question 3 shows "Q3"), measured with no limits, laid out at that size and drawn
     * into an ARGB bitmap of the same size.
     */
    fun getThumb(progress: Int): Drawable? {
        val inflater = LayoutInflater.from(this)
        val customView = inflater.inflate(R.layout.layout_seekbar_thumb, null, false)
        val textView =
                customView.findViewById<View>(R.id.tvProgress) as TextView
        textView.text = "Q$progress"
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val bitmap = Bitmap.createBitmap(
                customView.measuredWidth,
                customView.measuredHeight,
                Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        customView.layout(0, 0, customView.measuredWidth, customView.measuredHeight)
        customView.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * With disableChat set, the send and open buttons and the chat list are removed. Otherwise it
     * restores the collapsed state, with the open button shown and send invisible. The swipe
     * handlers call it again so a swipe cannot bring chat back when it is disabled.
     */
    private fun checkChatAvailability(){
        if(Misc.getPlayer() != null && Misc.getPlayer()!!.disableChat){
            sendButton.visibility = View.GONE
            openButton.visibility = View.GONE
            chatList.visibility = View.GONE

        }else {
            sendButton.visibility = View.INVISIBLE
            openButton.visibility = View.VISIBLE
            chatList.visibility = View.VISIBLE
        }
    }

    /**
     * True between onResume and onPause; the countdown's onFinish reconnects only while it is
     * true.
     */
    var isScreenActive = true

    /**
     * The stream buttons act only while the device reports a connection; otherwise a snackbar
     * shows the connection error.
     */
    private fun setListner() {
        ivCloseWinner.setOnClickListener { winnersView.visibility=View.GONE }
        ivVideoStream.setOnClickListener {
            if (isConnectingToInternet(this@ShowActivity)) {
                switchStream()
            } else {
                SnackbarUtils.setSnackBar(
                        ivVideoStream,
                        getString(R.string.internet_connection_error)
                )
            }
        }
        ivRefresh.setOnClickListener {
            if (isConnectingToInternet(this@ShowActivity)) {
                refreshStream()
            } else {
                SnackbarUtils.setSnackBar(
                        ivRefresh,
                        getString(R.string.internet_connection_error)
                )
            }
        }
        ivMenu.setOnClickListener {
            openShowEndMenu()
        }
        llBack.setOnClickListener {
            showClose()
        }
    }

    /**
     * Both stream buttons are dimmed to half alpha and made unclickable before the flag and icon
     * are switched.
     */
    private fun switchStream() {
        ivVideoStream.isClickable = false
        ivVideoStream.alpha = 0.5f
        ivRefresh.isClickable = false
        ivRefresh.alpha = 0.5f
        isVideoStreaming = !isVideoStreaming
        if (isVideoStreaming)
            ivVideoStream.setImageResource(R.drawable.ic_video_active)
        else
            ivVideoStream.setImageResource(R.drawable.ic_video_inactive)
    }

    /**
     * Dims both stream buttons and makes them unclickable, as switchStream does.
     */
    private fun refreshStream() {
        ivVideoStream.isClickable = false
        ivVideoStream.alpha = 0.5f
        ivRefresh.isClickable = false
        ivRefresh.alpha = 0.5f

    }

    /**
     * The old connection reference is dropped. A new one is built only when no question countdown
     * survived the pause; otherwise that timer's onFinish rebuilds it, and only while
     * isScreenActive is true. Chat replay restarts with the usual delay.
     */
    override fun onResume() {
        super.onResume()
        isFirstTime = isConnectingToInternet(this@ShowActivity)
        stopReconnecting = false
        stopReconnecting = false
        isScreenActive = true
        hubConnection = null
        if (countDownTimer == null) {
            signalrInit()
        }
        startChatRunnable()
    }


    /**
     * The hub is stopped before isScreenActive is cleared; signalrStop sets stopReconnecting
     * first, so the close this causes does not start a reconnection.
     */
    override fun onPause() {
        signalrStop()
        isScreenActive = false
        stopChatRunnable()
        super.onPause()
    }


    /**
     * Schedules the next chat step chatDelay milliseconds from now on chatHandler.
     */
    private fun startChatRunnable(){
        chatHandler.postDelayed(chatRunnable, chatDelay)
    }

    private fun stopChatRunnable(){
        chatHandler.removeCallbacks(chatRunnable)
    }

    /**
     * Pending chat posts are removed first, so a post from onResume and this runnable's own repost
     * cannot leave two chains running. Each run shows at most one unseen message, then reposts, so
     * with chatDelay 2000 three queued messages appear about 2 s apart and the chain keeps polling
     * afterwards.
     */
    private val chatRunnable:Runnable = Runnable{
        chatHandler.removeCallbacksAndMessages(null)
        runOnUiThread {
            if(chatListMsg.isNotEmpty() && chatCounter < chatListMsg.size){
                chatReceived(chatListMsg[chatCounter])
                chatCounter++
            }
        }
        startChatRunnable()
    }

    /**
     * The list and the replay index are reset together so chatCounter never points past the list.
     */
    private fun clearChat(){
        chatListMsg.clear()
        chatCounter = 0
    }

    /**
     * The keyboard provider and the network receiver are released, and the invocation event
     * switched off in onCreate is switched back on.
     */
    override fun onDestroy() {
        keyboardHeightProvider?.dismiss()
        countDownTimer = null
        unregisterReceiver(networkReceiver)
        AppStartUp.changeInvocationEvent(true)
        super.onDestroy()
    }

    /**
     * setListener(null) removes the end listener hideOverlay may have left on the same animator;
     * without it, a fade-in right after a fade-out would end with the overlay set to GONE.
     */
    private fun showOverlay() {
        overlay.alpha = 0f
        overlay.visibility = View.VISIBLE
        overlay.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null)
    }

    /**
     * The overlay becomes GONE only when the 300 ms fade has ended.
     */
    private fun hideOverlay() {
        overlay.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        overlay.visibility = View.GONE
                    }
                })
    }

    /**
     * selectedOption goes back to -1 so the new question can be answered. With a time setting of
     * 10 s and a warning time of w seconds: tooLate runs at 10 300 ms (posted only while
     * inTheGame), the timer sound at (10 − w) × 1000 ms, and the card hides at 11 000 ms. A
     * non-numeric time setting throws, and the hub handler catches it.
     */
    private fun showQuestion(question: GameQuestion) {
        selectedOption = -1
        questionNo = question.gameOrder
        updateQuestionProgress(question)
        val questionText = question.question
        val ans = question.answers
        isLastQuestion = question.isLast
        val tvQuestion = findViewById<TextView>(R.id.tvQuestion)
        if (tvQuestion != null) {
            tvQuestion.text = questionText
        }
        genAnswers(ans)
        showQuestionCard()
        val timeLimit = getString(R.string.settings_answer_time).toInt()
        if (inTheGame) {
            handler.postDelayed(questionRunnable!!, (timeLimit * 1000 + 300).toLong())
        }
        handler.postDelayed(
                questionSoundRunnable!!,
                ((timeLimit - Constants.QUESTION_WARNING_TIME) * 1000).toLong()
        )
        showQuestionCountdown()
        handler.postDelayed({ hideQuestionCard() }, ((timeLimit + 1) * 1000).toLong())
    }

    /**
     * The last question, or one whose gameOrder equals totalQuestions, sets the bar to 96 of 100
     * so the thumb sits near the end. Any other question sets progress to its gameOrder, against
     * the max that configureView set, so question 5 of 12 is drawn at 5/12.
     */
    private fun updateQuestionProgress(question: GameQuestion) {
        val max = if (Misc.getPlayer()!=null) Misc.getPlayer()!!.totalQuestions else 0
        if (question.isLast) {
            seekBar.max = 100
            seekBar.progress = 96
        } else if (Misc.getPlayer()!=null && question.gameOrder == Misc.getPlayer()!!.totalQuestions) {
            seekBar.max = 100
            seekBar.progress = 96
        } else {
            seekBar!!.progress = question.gameOrder
        }
        seekBar!!.thumb = getThumb(question.gameOrder)
    }

    /**
     * The card fades in over 300 ms while each option starts invisible with 16 dp more top margin.
     * When the fade ends, each option fades in and moves up 16 dp, 200 ms after the one before, so
     * four options start at 0, 200, 400 and 600 ms. showCorrect calls this again to show the
     * stats, and the margin increase and the upward move cancel out each time.
     */
    private fun showQuestionCard() {
        Sounds.play(Sounds.SOUND_QUESTION)
        clQuestionCard!!.alpha = 0f
        clQuestionCard!!.visibility = View.VISIBLE
        ivMenu!!.visibility = View.INVISIBLE
        val options = findViewById<ConstraintLayout>(R.id.clQuestionOptions)
        val num = options.childCount
        if (num > 0) {
            for (i in 0 until num) {
                val v = options.getChildAt(i)
                v.alpha = 0f
                val params = v.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin += Misc.dpToPx(16)
                v.layoutParams = params
            }
        }
        showOverlay()
        clQuestionCard.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        val num = clQuestionOptions.childCount
                        if (num > 0) {
                            for (i in 0 until num) {
                                val v = clQuestionOptions.getChildAt(i)
                                val delay = i * 200
                                v.animate().alpha(1f).setDuration(500).setStartDelay(delay.toLong())
                                        .setListener(null)
                                v.animate().translationYBy(-Misc.dpToPx(16).toFloat()).setDuration(
                                        500
                                ).setStartDelay(delay.toLong()).setListener(null)
                            }
                        }
                    }
                })
    }

    /**
     * optionSelected records the choice, sends it and cancels the too-late runnable, returning
     * true to accept the tap. A watch-only player gets a warning and false.
     */
    private val answerOptionListener = object : AnswerOptionListener() {

        override fun optionSelected(id: Int): Boolean {
            if (inTheGame) {
                selectedOption = id
                sendAnswer()
                handler.removeCallbacks(questionRunnable!!)
                return true
            }
            showWarning(getString(R.string.tr_watching_only), true)
            return false

        }

        // A tap counts only when nothing is chosen yet and the card is fully shown: alpha reaches
        // exactly 1 only after the fade-in, and drops below 1 as soon as hideQuestionCard starts,
        // so taps during either fade are refused.
        override fun canSelectOption(): Boolean {

            return selectedOption == -1 && clQuestionCard.visibility == View.VISIBLE && clQuestionCard.alpha == 1f

        }

    }

    /**
     * Rebuilds the option views for a question. optionMargin is 54 divided by the answer count,
     * rounded, so 4 answers give round(13.5) = 14. Option i gets a top margin of i × (_45sdp in px
     * + 14), and every option is pinned to the parent's top, so the margins alone stack them. An
     * empty list leaves no options, and showCorrect then returns early.
     */
    private fun genAnswers(ans: List<GameAnswer>) {
        val options = findViewById<ConstraintLayout>(R.id.clQuestionOptions)
        options.removeAllViews()
        val optionMargin = Math.round(54f / ans.size)
        if (ans.isNotEmpty()) {
            for (i in ans.indices) {
                val answerText = ans[i].answer
                val answerId = ans[i].id
                val v = AnswerOption(this)
                val id = View.generateViewId()
                v.id = id
                val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (i > 0) {
                    params.setMargins(0, (resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt() + optionMargin) * i, 0, 0)
                }
                v.layoutParams = params
                v.reset(answerText, answerId, answerOptionListener, Misc.dpToPx(0))
                // The view is added before the ConstraintSet is cloned, so the clone holds the new
                // id and applyTo keeps the constraints of earlier options.
                options.addView(v)
                val laySet = ConstraintSet()
                laySet.clone(findViewById<ConstraintLayout>(R.id.clQuestionOptions))
                laySet.connect(
                        id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START
                )
                laySet.connect(
                        id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END
                )
                laySet.connect(
                        id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                )
                laySet.applyTo(findViewById<ConstraintLayout>(R.id.clQuestionOptions))
            }
        }
    }

    /**
     * The tick interval is 1 ms and each tick shows the remaining whole seconds rounded up: 9 400
     * ms shows 10, and 9 000 ms shows 9. When it finishes, the time-up badge bounces in. If the
     * hub is not connected and the screen is active, a connection is built here, because onResume
     * defers that while a countdown runs. The timer is then cleared.
     */
    private fun showQuestionCountdown() {
        questionCountdownTimer.alpha = 0f
        questionCountdownTimer.visibility = View.VISIBLE
        clTimeUp.visibility = View.INVISIBLE
        countDownTimer?.let {
            countDownTimer = null
        }
        val millisInFuture = (getString(R.string.settings_answer_time).toInt() * 1000).toLong()
        countDownTimer = object : CountDownTimer(millisInFuture, 1L) {
            override fun onTick(millisUntilFinished: Long) {
                questionCountdownTimer.text = String.format(
                        "%d",
                        Math.round(
                                Math.ceil(
                                        millisUntilFinished / 1000.0
                                )
                        )
                )
            }

            override fun onFinish() {
                questionCountdownTimer.visibility = View.INVISIBLE
                val bounce = clTimeUp
                AppAnimator.bounce(bounce)
                clTimeUp.visibility = View.VISIBLE
                tvTimeup.text = getString(R.string.tr_time_up)
                tvTimeup.setTextColor(ContextCompat.getColor(this@ShowActivity, R.color.answer_wrong))
                ivTimeup.setImageResource(R.drawable.ic_tr_timer)
                if (!signalrOK() && isScreenActive) {
                    signalrInit()
                }
                countDownTimer = null
            }
        }
        countDownTimer?.start()
        questionCountdownTimer.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
    }

    /**
     * The time-up badge is reset to empty text, the primary colour and no image before the card
     * fades out; the menu button returns only after the fade ends.
     */
    private fun hideQuestionCard() {
        tvTimeup.text = ""
        tvTimeup.setTextColor(ContextCompat.getColor(this@ShowActivity, R.color.primary))
        ivTimeup.setImageResource(0)
        hideOverlay()
        clQuestionCard!!.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        clQuestionCard!!.visibility = View.GONE
                        ivMenu!!.visibility = View.VISIBLE
                    }
                })
    }

    /**
     * stats maps answer ids, as strings, to answer counts, and sum is their total. For
     * {"11":30,"12":10}, option 11 shows 30 of 40. An option id missing from stats makes getInt
     * throw, and the RECEIVE_CORRECT handler catches it, so the remaining options get no stats.
     * The correct option is marked "correct", a chosen wrong option "wrong", and all others
     * "neutral"; the badge reacts only for players still in the game.
     */
    private fun showCorrect(correct: Int, stats: JSONObject) {
        val nodes = findViewById<ConstraintLayout>(R.id.clQuestionOptions)
        if (nodes.childCount == 0) {
            return
        }
        var sum = 0
        val itt = stats.keys()
        while (itt.hasNext()) {
            val key = itt.next()
            sum += stats.getInt(key)
        }
        var isCorrectAnswer = "neutral"
        val users = stats
        val num = nodes.childCount
        if (num > 0) {
            for (i in 0 until num) {
                val option = nodes.getChildAt(i) as AnswerOption
                val id = option.answerId
                val count = users.getInt(id.toString())
                var textColour = "neutral"
                if (id == correct) {
                    textColour = "correct"
                    isCorrectAnswer = "correct"
                    if (id == selectedOption && inTheGame) {
                        val bounce = clTimeUp
                        AppAnimator.bounce(bounce)
                        tvTimeup.text = getString(R.string.tr_correct)
                        tvTimeup.setTextColor(ContextCompat.getColor(this@ShowActivity,R.color.colorPrimary))
                        ivTimeup.setImageResource(R.drawable.ic_smile)
                    }
                    // Watch-only players still see the correct option highlighted, but the
                    // tracking label for the correct option is set to neutral.
                    if (!inTheGame) {
                        isCorrectAnswer = "neutral"
                        textColour = "correct"
                    }
                } else if (id == selectedOption) {
                    textColour = "wrong"
                    isCorrectAnswer = "wrong"
                    if (inTheGame) {
                        val bounce = clTimeUp
                        AppAnimator.bounce(bounce)
                        tvTimeup.text = getString(R.string.tr_incorrect)
                        tvTimeup.setTextColor(ContextCompat.getColor(this@ShowActivity, R.color.answer_wrong))
                        ivTimeup.setImageResource(R.drawable.ic_incorrect)
                    }
                    // A wrong pick always moves the player to watch-only. A life is offered only
                    // when lives is positive and the lifeline limit parses to a positive number no
                    // smaller than questionNo: with limit "5", question 3 gets the offer and
                    // question 6 does not.
                    kickOut()
                    if(lives > 0 && Misc.getPlayer()!=null) {
                        val lifeLineQuestionsCount = Misc.getPlayer()!!.lifelineQuestionsLimit
                        if (!lifeLineQuestionsCount.isNullOrEmpty()) {
                            if (lifeLineQuestionsCount.toInt() > 0 && questionNo <= lifeLineQuestionsCount.toInt()) {
                                suggestLife()
                            }
                        }
                    }
                }
                option.stats(count, sum, textColour)
            }
        }

        TriviaTrackingManager.getInstance()?.logTriviaSignalrStatsEvents(
            TrackingEventsKey.TSR_QUESTION_STATS_RECEIVED,
            Misc.getCurrentPlayer().id,
            gameId,
            selectedOption,
            questionNo,
            isCorrectAnswer
        )

        // The card is shown again with the stats and hidden after the settings_show_correct
        // seconds.
        showQuestionCard()
        val timeLimit = getString(R.string.settings_show_correct).toInt()
        handler.postDelayed({ hideQuestionCard() }, (timeLimit * 1000).toLong())
    }

    /**
     * Accepting sends the life request; the result arrives later through the LIFE_ACKNOWLEDGE or
     * LIFE_FAILURE hub events.
     */
    private fun suggestLife() {
        UserInfoDialog.showResultLifeLine(
            this@ShowActivity,
            R.drawable.ic_heart,
            getString(R.string.tr_suggest_life_title),
            ContextCompat.getColor(this, R.color.answer_correct),
            getString(R.string.tr_suggest_life),
            getString(R.string.no_),
            getString(R.string.yes_),
            object : TriviaDialogClickListener {
                override fun onButtonCancel(dialog: Dialog?, view: View?) {
                    dialog?.dismiss()
                }

                override fun onButtonYes(dialog: Dialog?, view: View?) {
                    sendLife()
                    dialog?.dismiss()
                }

            })
    }

    /**
     * Every winner gets a "prize" field equal to amount. If the current player's id appears, only
     * that entry is shown, the share button appears and the method returns, so later entries are
     * not read. Otherwise all winners are shown and a lost event is logged. An empty array does
     * nothing, and a missing "id" throws to the RECEIVE_WINNERS handler's catch.
     */
    @Throws(JSONException::class)
    private fun showWinners(amount: Int, winners: JSONArray) {
        if (winners.length() > 0) {
            Sounds.play(Sounds.SOUND_WINNER)
            val otherWinners = ArrayList<JSONObject>()
            for (i in 0 until winners.length()) {
                val winner = winners.getJSONObject(i)
                winner.put("prize", amount)
                if (winner.getInt("id") == Misc.getCurrentPlayer().id) {
                    val meWin = ArrayList<JSONObject>()
                    meWin.add(winner)
                    showWinnersCard(meWin)
                    btnWinnersShare.visibility = View.VISIBLE
                    tvWinnersTitle.setText(R.string.tr_you_win)
                    GSManager.setCustomEvent(GSConstants.Events.winTriviaAmount.toString(), null)

                    TriviaTrackingManager.getInstance()?.logTriviaSignalrWinnerEvents(
                        TrackingEventsKey.TSR_WINNER_IAM,
                        Misc.getCurrentPlayer().id,
                        gameId,
                        amount,
                        SharedPreferenceUserProfile.getBalance(EndorsementApplication.getInstance())
                    )

                    return
                }
                otherWinners.add(winner)
            }
            showWinnersCard(otherWinners)

            TriviaTrackingManager.getInstance()?.logTriviaSignalrWinnerEvents(
                TrackingEventsKey.TSR_SHOW_LOST,
                Misc.getCurrentPlayer().id,
                gameId,
                0,
                SharedPreferenceUserProfile.getBalance(EndorsementApplication.getInstance())
            )

        }
    }

    /**
     * The view tag holds the index of the winner being shown and is reset to 0 here.
     * showWinnerInfo starts cycling once the card has faded in, and the card hides 2 s before the
     * winners time setting, so a 10 s setting hides it at 8 000 ms.
     */
    private fun showWinnersCard(winners: ArrayList<JSONObject>) {
        winnersView.alpha = 0f
        winnersView.visibility = View.VISIBLE
        winnersUserView.tag = 0
        winnersUserView.alpha = 0f
        winnersUserView.visibility = View.VISIBLE
        showOverlay()
        val celebration = ivCelebration
        AppAnimator.slideTopDown(3000, celebration)
        winnersView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        showWinnerInfo(winners)
                    }
                })
        val timeLimit = getString(R.string.settings_winners_time).toInt()
        handler.postDelayed({ hideWinnersCard() }, ((timeLimit - 2) * 1000).toLong())
    }

    private fun hideWinnersCard() {
        hideOverlay()
        winnersView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        winnersView.visibility = View.INVISIBLE
                    }
                })
    }

    /**
     * Shows winners[tag] and then calls itself from the fade-out end with the next index, stopping
     * once the index reaches the list size. Each winner gets (winnersTime × 1000 − 2000) / count
     * ms, held for that minus 200 but never under 200. With 10 s and 4 winners, 8000 / 4 = 2000
     * gives a hold of 1800; with 40 winners, 200 − 200 = 0 becomes 200.
     */
    internal fun showWinnerInfo(winners: ArrayList<JSONObject>) {
        val index = winnersUserView.tag as Int
        if (index < winners.size) {
            val winner = winners[index]
            val username = Misc.jsonNull(winner, "username")
            val avatar = Misc.jsonNull(winner, "avatar")
            winnerUsername.text = username
            Misc.setAvatar(ivAvatar, avatar)
            val appSettingsData = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
            // Prizes above the configured maximum, or above 10000 when settings carry no trivia
            // block, show dashes instead of an amount.
            val maxWinAmount = if (appSettingsData?.triviaSettings == null) {
              10000
            } else {
               appSettingsData.triviaSettings.maxwinnerpopamount
            }
             if (winner.optInt("prize", 0) > maxWinAmount) {
                tvWinnerPrize.text = "------"
            } else {
                tvWinnerPrize.text = Misc.moneyFormat(winner.optInt("prize", 0))
            }
            val duration = ((1000f * getString(R.string.settings_winners_time).toInt() -
                    2 * 1000f) / winners.size * 1f).roundToInt()
            val theDuration = if (duration.toLong() - 200L < 200L) 200L else duration.toLong() - 200L
            winnersUserView.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            winnersUserView.animate()
                                    .alpha(0f)
                                    .setDuration(200)
                                    .setStartDelay(theDuration)
                                    .setInterpolator(DecelerateInterpolator())
                                    .setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            // move on to the next winner
                                            winnersUserView.tag = index + 1
                                            showWinnerInfo(winners)
                                        }
                                    })
                        }
                    })
        }
    }

    /**
     * The share text takes the prize as shown on screen, the slogan and the invite link for the
     * language chosen by the danish bool resource, and goes straight to ACTION_SEND as plain text.
     */
    private fun winnersShareButtonTap() {
        val shareButton = btnWinnersShare
        shareButton.setOnClickListener {
            val msg = getString(
                    R.string.tr_share_win_text,
                    tvWinnerPrize.text.toString(),
                    getString(R.string.tr_slogan),
                    if (resources.getBoolean(R.bool.danish))
                        LocalCacheDataHandler.getAppSettings(this).links.da.jeetoTriviaInvite
                    else
                        LocalCacheDataHandler.getAppSettings(this).links.en.jeetoTriviaInvite
            )
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        }
    }

    /**
     * Any type other than "success" gets the warning background. After the fade-in ends, a
     * removable warning posts its hide 3 s later. Alpha is left at 1 while the warning shows, and
     * signalrConnected and signalrReconnecting read it to decide whether a warning is visible.
     */
    private fun showWarning(message: String, remove: Boolean, type: String = "warning") {
        tvWarning.text = message
        tvWarning.alpha = 0f
        if (type == "success") {
            tvWarning.background = ContextCompat.getDrawable(this, R.drawable.background_success_label)
        } else {
            tvWarning.background = ContextCompat.getDrawable(this, R.drawable.background_warning_label)
        }
        tvWarning.animate()
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (remove) {
                            handler.postDelayed(hideWarningRunnable, 3000)
                        }
                    }
                })
    }

    /**
     * A single runnable instance is kept so the same object is posted each time.
     */
    internal val hideWarningRunnable = Runnable { hideWarning() }
    /**
     * setListener(null) clears the fade-in listener, so finishing the fade-out does not post
     * another hide.
     */
    private fun hideWarning() {
        tvWarning.animate()
                .alpha(0f)
                .setListener(null)
    }

    /**
     * Called when the answer window ends without an answer and when the server acknowledges an
     * answer with false.
     */
    private fun tooLate() {
        kickOut()
        showWarning(getString(R.string.tr_too_late), true)
    }

    /**
     * Called on the server's WATCH event: the player only watches and gets the already-started
     * message through showErrors.
     */
    private fun watchOnly() {
        kickOut()
        showErrors(getString(R.string.tr_already_started),this)
    }

    /**
     * kickOut and kickIn keep inTheGame and the watch-only badge in step.
     */
    private fun kickOut() {
        inTheGame = false
        tvWatchOnly.visibility = View.VISIBLE
    }

    private fun kickIn() {
        inTheGame = true
        tvWatchOnly.visibility = View.INVISIBLE
    }

    /**
     * Only finishes the activity; callers that need a result set it before calling this.
     */
    internal fun showClose() {
        finish()
    }

    /**
     * Chat length, buffer size and replay delay come from the player settings when positive, else
     * from constants. stackFromEnd and the insert observer keep the newest line in view: the list
     * jumps to the last item only when it cannot scroll further down, so a user reading older
     * lines is not pulled away. The gesture detector is created before the touch listeners that
     * use it.
     */
    private fun chatInit() {
        if(Misc.getPlayer()!= null && Misc.getPlayer()!!.chatLimit > 0) {
            chatEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Misc.getPlayer()!!.chatLimit))
        }else{
            chatEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Constants.DEFAULT_CHAT_LIMIT))
        }

        chatCount = if (Misc.getPlayer()!= null && Misc.getPlayer()!!.maxChatCount > 0) {
            Misc.getPlayer()!!.maxChatCount
        } else {
            Constants.MAX_CHAT_LIMIT
        }

        chatDelay = if (Misc.getPlayer()!= null && Misc.getPlayer()!!.chatDelay > 0) {
            Misc.getPlayer()!!.chatDelay.toLong()
        } else {
            Constants.CHAT_DELAY
        }

        chatAdapter = ChatAdapter(ArrayList())
        val layoutManager = LinearLayoutManager(applicationContext)
        layoutManager.stackFromEnd = true
        chatList.layoutManager = layoutManager
        chatList.itemAnimator = DefaultItemAnimator()
        chatAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (!chatList.canScrollVertically(1)) {
                    layoutManager.scrollToPosition(chatAdapter!!.itemCount - 1)
                }
            }
        })
        chatList?.adapter = chatAdapter
        gestureDetector = GestureDetector(this, ChatGestureListener())
        chatList.setOnTouchListener(chatTouchListener)
        swipeArea.setOnTouchListener(chatTouchListener)

        // Focus shows the soft keyboard; losing focus hides it and collapses the input field.
        chatEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showChat()
            } else {
                hideChat()
            }
        }

        // The content is lifted by the bottom system inset, so an inset of 700 px sets
        // translationY to −700.
        contentLayout?.setOnApplyWindowInsetsListener { _, insets ->
            contentLayout?.translationY = -insets.systemWindowInsetBottom.toFloat()
            insets
        }
        openButtonTap()
        sendButtonTap()
    }

    /**
     * Called only by chatRunnable, one message per delay.
     */
    private fun chatReceived(message: ChatMessage) {
        chatAdapter?.add(message)

    }

    /**
     * Returns whatever the gesture detector reports, so a touch it does not claim goes on to the
     * view as usual.
     */
    private val chatTouchListener = View.OnTouchListener { _, event -> gestureDetector!!.onTouchEvent(event) }

    /**
     * The open button expands the input field and focuses it, which also shows the keyboard.
     */
    private fun openButtonTap() {
        openButton.setOnClickListener { chatShowField() }
    }

    /**
     * The field is cleared right after sending, whether or not the hub accepted the message.
     */
    private fun sendButtonTap() {
        sendButton.setOnClickListener {
            sendChat(chatEditText.text.toString())
            chatEditText.setText("")
        }
    }

    private fun chatShowField() {
        openButton.visibility = View.INVISIBLE
        sendButton.visibility = View.VISIBLE
        chatEditText.visibility = View.VISIBLE
        chatEditText.requestFocus()
    }

    private fun chatHideField() {
        openButton.visibility = View.VISIBLE
        sendButton.visibility = View.INVISIBLE
        chatEditText.visibility = View.GONE
    }

    /**
     * Animates for 300 ms: the message view's start is attached to the parent's end and its end to
     * outsideGuideline, a half-transparent swipe hint fades in, and the keyboard and input field
     * close. checkChatAvailability runs last so the chat controls follow the disableChat setting.
     */
    fun onSwipeRight() {
        val transition = ChangeBounds()
        transition.interpolator = AccelerateInterpolator()
        transition.duration = 300
        TransitionManager.beginDelayedTransition(chat as ViewGroup, transition)
        val set = ConstraintSet()
        set.clone(chat)
        set.connect(
                com.hbb20.R.id.message,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
        )
        set.connect(
                com.hbb20.R.id.message,
                ConstraintSet.END,
                R.id.outsideGuideline,
                ConstraintSet.END
        )
        set.applyTo(chat)
        swipeInfoTextView.alpha = 0f
        swipeInfoTextView.visibility = View.VISIBLE
        swipeInfoTextView.animate()
                .alpha(0.5f)
                .setDuration(300)
                .setListener(null)
        hideChat()
        checkChatAvailability()
    }

    /**
     * Hides the soft keyboard from the chat field's window, then collapses the field.
     */
    private fun hideChat() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(chatEditText.windowToken, 0)
        chatHideField()
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as an implicit request, without forcing it.
     */
    private fun showChat() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.showSoftInput(chatEditText, InputMethodManager.SHOW_IMPLICIT)

    }

    /**
     * Reverses onSwipeRight: the message view is pinned to both parent edges again, and the swipe
     * hint fades out and becomes INVISIBLE once the fade ends.
     */
    fun onSwipeLeft() {
        checkChatAvailability()
        TransitionManager.beginDelayedTransition(chat as ViewGroup)
        val set = ConstraintSet()
        set.clone(chat)
        set.connect(
                com.hbb20.R.id.message,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
        )
        set.connect(
                com.hbb20.R.id.message,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
        )
        set.applyTo(chat)
        swipeInfoTextView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        swipeInfoTextView.visibility = View.INVISIBLE
                    }
                })
    }

    /**
     * A fling counts as a horizontal swipe when it moves more sideways than vertically, more than
     * 120 px, faster than 200 px/s. For example dx = +150, dy = 20 and vx = 800 is a right swipe,
     * while dx = 100 is ignored.
     */
    inner class ChatGestureListener : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_THRESHOLD = 120
        private val SWIPE_VELOCITY_THRESHOLD = 200

        /**
         * While the chat field has focus, onDown returns false, so this detector does not claim
         * the gesture and typing is not taken as a swipe.
         */
        override fun onDown(event: MotionEvent): Boolean {
            return !chatEditText.hasFocus()
        }

        override fun onFling(
                event1: MotionEvent,
                event2: MotionEvent,
                velocityX: Float,
                velocityY: Float
        ): Boolean {
            try {
                val diffY = event2.y - event1.y
                val diffX = event2.x - event1.x
                if (abs(diffX) > abs(diffY) &&
                        abs(diffX) > SWIPE_THRESHOLD &&
                        abs(velocityX) > SWIPE_VELOCITY_THRESHOLD
                ) {
                    if (diffX > 0) {
                        onSwipeRight()
                    } else {
                        onSwipeLeft()
                    }
                    return true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return false
        }
    }

    /**
     * Shows the current lives count; the life acknowledgement calls it again after lowering lives.
     */
    private fun setLive() {
        tvLiveCount.text = lives.toString()

    }

    /**
     * Below 1000 the number is shown as is. Below 100000 it is shown in thousands with one
     * decimal, so 1500 gives "1.5K" and 99999 gives "100.0K". Larger numbers are shown in whole
     * thousands, so 250000 gives "250K". String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    private fun formatCounter(number: Int): String {
        var result = ""
        result = if (number < 1000) String.format("%d", number) else if (number < 100000) String.format(
            "%.1fK",
            number / 1000f
        ) else String.format("%.0fK", number / 1000f)
        return result
    }

    /**
     * Set after the first STATS event that parses, so the viewer limit is checked once per
     * activity instance.
     */
    var isOverflowChecked = false

    /**
     * Above maxStreamingUser viewers, the hub is stopped without reconnection and the screen is
     * left through backFromTriviaShow with the server-provided message.
     */
    private fun checkUserOverflow(viewerCount: Int) {
        if (viewerCount > Misc.getPlayer()!!.maxStreamingUser) {
            signalrStop()
            backFromTriviaShow(this, Misc.getPlayer()!!.maxStreamingUserMsg, getString(R.string.tr_awesomeness_overloaded), ContextCompat.getColor(this, R.color.answer_correct))


        }
    }

    /**
     * Back never finishes the activity directly: it closes the open end menu, or else asks for
     * confirmation with the quit popup.
     */
    override fun onBackPressed() {
        if (isBottomSheetOpen) {
            endShowMenuFragment?.let {
                it.dismiss()
            }
            isBottomSheetOpen = false

        }else showEndPopup()
    }

    /**
     * On connect, a reconnection starts unless onResume already started one (see isFirstTime). On
     * disconnect, the connection-lost warning is shown and the hub stopped, which also suppresses
     * the close-triggered reconnect. An IllegalStateException from these calls is only printed.
     */
    private fun networkListner() {
        networkReceiver.setNetListener { connected ->
            if (connected) {
                if (!isFirstTime) signalrStartReconnection()
            } else {
                try {
                    signalrReconnecting()
                    signalrStop()
                } catch (i: IllegalStateException) {
                    i.printStackTrace()
                }
            }
            isFirstTime = false
        }
    }

    /**
     * Does nothing when the hub URL is null or empty. Otherwise a new connection is built each
     * call, with keep-alive and server timeout from the player settings when positive and from
     * constants otherwise, then started, and its event handlers are registered.
     */
    private fun signalrInit() {
        if (!signalrUrl.isNullOrEmpty()) {
            hubConnection = HubConnectionBuilder.create(signalrUrl!!).build()
            if(Misc.getPlayer() != null && Misc.getPlayer()!!.keepAlive > 0) {
                hubConnection?.keepAliveInterval = Misc.getPlayer()!!.keepAlive.toLong()
            }else{
                hubConnection?.keepAliveInterval = Constants.TSR_KEEP_ALIVE
            }
            if(Misc.getPlayer() != null && Misc.getPlayer()!!.serverTimeout > 0) {
                hubConnection?.serverTimeout = Misc.getPlayer()!!.serverTimeout.toLong()
            }else{
                hubConnection?.serverTimeout = Constants.TSR_SERVER_TIMEOUT
            }
            signalrStart()
            signalrListner()
        }
    }

    /**
     * Runs after a successful start and sends the player's id, username and avatar. A failed login
     * sets stopReconnecting so the following close does not reconnect, and shows a dialog whose OK
     * closes the screen.
     */
    private fun sendLoginPlayer() {
        if (signalrOK()) {
            try {
                hubConnection?.let {
                    val playerLogin = PlayerLogin(
                            Misc.getCurrentPlayer().id,
                    Misc.getCurrentPlayer().username,
                            Misc.getCurrentPlayer().avatar,
                    )
                    val subscription = it.invoke(
                        Constants.PLAYER_LOGIN,
                        playerLogin
                    )
                    subscription?.subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                            TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                                TrackingEventsKey.TSR_PLAYER_LOGIN_SUCCESS,
                                Misc.getCurrentPlayer().id,
                                gameId
                            )
                        }

                        override fun onError(e: Throwable) {
                            runOnUiThread {
                                stopReconnecting = true
                                connectionFailed() }
                            TriviaTrackingManager.getInstance()?.logTriviaSignalrExceptionEvents(
                                TrackingEventsKey.TSR_PLAYER_LOGIN_FAILURE,
                                Misc.getCurrentPlayer().id,
                                gameId,
                                e.toString()
                            )
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the chosen option id with the player id; the server answers through
     * ANSWER_ACKNOWLEDGE, where false leads to tooLate. If the hub is not connected, nothing is
     * sent and no message appears, while optionSelected has already recorded the choice.
     */
    private fun sendAnswer() {
        if (signalrOK()) {
            try {

                TriviaTrackingManager.getInstance()?.logTriviaSignalrAnswerEvents(
                    TrackingEventsKey.TSR_SEND_ANSWER_CLICK,
                    Misc.getCurrentPlayer().id,
                    gameId,
                    selectedOption,
                    questionNo,
                    ""
                )

                hubConnection?.let {
                    val subscription = it.invoke(
                            Constants.SEND_ANSWER,
                            selectedOption,
                            Misc.getCurrentPlayer().id
                    )
                    subscription?.subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                            TriviaTrackingManager.getInstance()?.logTriviaSignalrAnswerEvents(
                                TrackingEventsKey.TSR_SEND_ANSWER_SUCCESS,
                                Misc.getCurrentPlayer().id,
                                gameId,
                                selectedOption,
                                questionNo,
                                ""
                            )
                        }

                        override fun onError(e: Throwable) {
                            TriviaTrackingManager.getInstance()?.logTriviaSignalrAnswerEvents(
                                TrackingEventsKey.TSR_SEND_ANSWER_FAILURE,
                                Misc.getCurrentPlayer().id,
                                gameId,
                                selectedOption,
                                questionNo,
                                e.toString()
                            )
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the life request for the current player; success or failure is reported by tracking
     * here and applied by the LIFE_ACKNOWLEDGE or LIFE_FAILURE handlers.
     */
    private fun sendLife() {
        if (signalrOK()) {
            try {
                TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                    TrackingEventsKey.TSR_USE_LIFE_CLICK,
                    Misc.getCurrentPlayer().id,
                    gameId
                )
                hubConnection?.let {
                    val subscription = it.invoke(
                            Constants.LIFE,
                            Misc.getCurrentPlayer().id
                    )
                    subscription?.subscribe(object : CompletableObserver {

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                            TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                                TrackingEventsKey.TSR_USE_LIFE_SUCCESS,
                                Misc.getCurrentPlayer().id,
                                gameId
                            )
                        }

                        override fun onError(e: Throwable) {
                            TriviaTrackingManager.getInstance()?.logTriviaSignalrExceptionEvents(
                                TrackingEventsKey.TSR_USE_LIFE_FAILURE,
                                Misc.getCurrentPlayer().id,
                                gameId,
                                e.toString()
                            )
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Blank text is dropped and the send result is ignored. This method does not touch the local
     * chat list; lines appear only through the CHAT_ACKNOWLEDGE handler.
     */
    private fun sendChat(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            if (signalrOK()) {
                try {

                    hubConnection?.let {
                        val subscription = it.invoke(
                                Constants.PLAYER_CHAT,
                                msg,
                                Misc.getCurrentPlayer().id
                        )
                        subscription?.subscribe(object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Offline, only a snackbar is shown and no retry is scheduled here; the network receiver
     * restarts the connection later. A successful start resets the failure count, logs in and may
     * show the connected banner. Each failure is counted: with RECONNECT_MAX_TRY of 3, the first
     * two failures retry after RECONNECT_DELAY, and the third shows the reconnect dialog and
     * resets the count.
     */
    private fun signalrStart() {
        if (isConnectingToInternet(this@ShowActivity)) {
            TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                TrackingEventsKey.TSR_SIGNALR_CONNECTION_REQUEST,
                Misc.getCurrentPlayer().id,
                gameId
            )
            hubConnection?.let {
                val subscription = it.start()
                subscription?.subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        reconnectCount = 0
                        sendLoginPlayer()
                        runOnUiThread { signalrConnected() }
                        TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                            TrackingEventsKey.TSR_SIGNALR_CONNECTION_SUCCESS,
                            Misc.getCurrentPlayer().id,
                            gameId
                        )
                    }

                    override fun onError(e: Throwable) {
                        // Handler() inside runOnUiThread binds to the main looper, so the retry
                        // runs on the UI thread.
                        runOnUiThread {
                            reconnectCount++
                            if (reconnectCount == Constants.RECONNECT_MAX_TRY) {
                                reconnectCount = 0
                                showReconnectAlert()
                            } else {
                                Handler().postDelayed({
                                    signalrStartReconnection()
                                }, Constants.RECONNECT_DELAY)
                            }
                        }

                        TriviaTrackingManager.getInstance()?.logTriviaSignalrExceptionEvents(
                            TrackingEventsKey.TSR_SIGNALR_CONNECTION_FAILURE,
                            Misc.getCurrentPlayer().id,
                            gameId,
                            e.toString()
                        )

                    }
                })
            }
        } else {
            SnackbarUtils.setSnackBar(
                    ivVideoStream,
                    getString(R.string.internet_connection_error)
            )
        }
    }

    /**
     * Exit sets the result type to the API-call value before finishing; Reconnect starts a fresh
     * connection attempt.
     */
    private fun showReconnectAlert() {
        UserInfoDialog.showResult(
                this@ShowActivity,
                0,
                getString(R.string.tr_opps),
                ContextCompat.getColor(this@ShowActivity, R.color.answer_correct),
                getString(R.string.tr_reconnect_to_join),
                getString(R.string.tr_exit),
                getString(R.string.tr_reconnect),
                object : TriviaDialogClickListener {
                    override fun onButtonCancel(dialog: Dialog?, view: View?) {
                        dialog?.dismiss()
                        val returnIntent = Intent()
                        setResult(
                                RESULT_OK,
                                returnIntent.putExtra(
                                        Constants.TRIVIA_ACTIVITY_RESULT_TYPE,
                                        Constants.TRIVIA_ACTIVITY_RESULT_API_CALL
                                )
                        )
                        showClose()
                    }

                    override fun onButtonYes(dialog: Dialog?, view: View?) {
                        dialog?.dismiss()
                        signalrStartReconnection()
                    }

                })
    }

    /**
     * Only when online: the connection-lost warning is shown if none is visible, then a new
     * connection is built.
     */
    private fun signalrStartReconnection() {
        if (isConnectingToInternet(this@ShowActivity)) {
            signalrReconnecting()
            signalrInit()
        }
    }

    /**
     * Registers the close callback and every server event on the current connection; each new
     * connection from signalrInit gets its own registration. Handlers that touch views go through
     * runOnUiThread, and a few log tracking events directly on the callback thread.
     */
    private fun signalrListner() {
        // The field is cleared on every close. Reconnection follows only when the close was not
        // asked for by signalrStop or a login failure.
        hubConnection?.onClosed { e ->
            hubConnection = null
            if (!stopReconnecting) {
                signalrStartReconnection()
                TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                    TrackingEventsKey.TSR_SIGNALR_CLOSED,
                    Misc.getCurrentPlayer().id,
                    gameId
                )
            }
            e?.let {
                TriviaTrackingManager.getInstance()?.logTriviaSignalrExceptionEvents(
                    TrackingEventsKey.TSR_SIGNALR_CLOSED_EXCEPTION,
                    Misc.getCurrentPlayer().id,
                    gameId,
                    e.toString()
                )
            }
        }
        hubConnection?.on(Constants.RECEIVE_QUESTION, { question: GameQuestion ->
            runOnUiThread {
                try {
                    showQuestion(question)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                TriviaTrackingManager.getInstance()?.logTriviaSignalrQuestionEvents(
                    TrackingEventsKey.TSR_QUESTION_RECEIVED,
                    Misc.getCurrentPlayer().id,
                    gameId,
                    question.id,
                    question.gameOrder
                )
            }
        }, GameQuestion::class.java)

        // The correct id arrives untyped and is cast to Double and then to Int. The stats are
        // turned into a JSON tree with Gson and re-parsed as an org.json JSONObject for
        // showCorrect, and any cast or parse error is caught and printed.
        hubConnection?.on(Constants.RECEIVE_CORRECT, { correct: Any?, stats: Any? ->
            runOnUiThread {
                try {
                    val gson = Gson()
                    val correctAnswer = (correct as Double).toInt()
                    val jsonElement = gson.toJsonTree(stats).asJsonObject
                    showCorrect(correctAnswer, JSONObject(gson.toJson(jsonElement)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, Any::class.java, Any::class.java)

        // The prize amount is converted from Double as for the correct answer; the winners are
        // round-tripped through Gson into a JSONArray, and the winner event is logged even if
        // showing them failed.
        hubConnection?.on(Constants.RECEIVE_WINNERS, { amount: Any?, winners: Any? ->
            runOnUiThread {
                try {
                    val gson = Gson()
                    val prizeAmount = (amount as Double).toInt()
                    val jsonElement = gson.toJsonTree(winners).asJsonArray
                    showWinners(prizeAmount, JSONArray(gson.toJson(jsonElement)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                    TrackingEventsKey.TSR_WINNER_RECEIVED,
                    Misc.getCurrentPlayer().id,
                    gameId
                )
            }
        }, Any::class.java, Any::class.java)

        // Only a false acknowledgement has an effect: the answer came too late and the player
        // becomes watch-only. The second argument is not read.
        hubConnection?.on(Constants.ANSWER_ACKNOWLEDGE, { isReceived: Any?, key: String? ->
            runOnUiThread {
                try {
                    val ok = (isReceived as Boolean)
                    if (!ok) {
                        tooLate()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                TriviaTrackingManager.getInstance()?.logTriviaSignalrAnswerEvents(
                    TrackingEventsKey.TSR_SEND_ANSWER_ACKNOWLEDGE,
                    Misc.getCurrentPlayer().id,
                    gameId,
                    selectedOption,
                    questionNo,
                    ""
                )
            }
        }, Any::class.java, String::class.java)

        // A positive reply puts the player back in the game, spends one life, updates the counter
        // and shows a success banner; a negative one only warns.
        hubConnection?.on(Constants.LIFE_ACKNOWLEDGE,
                { isReceived: Any? ->
                    runOnUiThread {
                        try {
                            val ok = (isReceived as Boolean)
                            if (ok) {
                                kickIn()
                                lives -= 1
                                setLive()
                                showWarning(
                                    getString(R.string.tr_life_used_success),
                                    true, "success"
                                )
                            } else {
                                showWarning(getString(R.string.tr_life_used_failure), true)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                            TrackingEventsKey.TSR_USE_LIFE_ACKNOWLEDGE,
                            Misc.getCurrentPlayer().id,
                            gameId
                        )
                    }
                }, Any::class.java
        )

        // This handler does not run on the UI thread, so it queues each message on the UI thread,
        // and chatRunnable shows them one at a time. When the queue already holds chatCount messages,
        // it is emptied and the replay position goes back to zero before the new one is added.
        hubConnection?.on(
                Constants.CHAT_ACKNOWLEDGE,
                { message: String, login: PlayerLogin ->
                    runOnUiThread {
                        // With chatCount 3, the fourth message arrives with three buffered, so the
                        // list is cleared and holds one message at index 0.
                        if(chatListMsg.size < chatCount) {
                            chatListMsg.add(ChatMessage(message, login))
                        }else{
                            clearChat()
                            chatListMsg.add(ChatMessage(message, login))
                        }
                    }
                },
                String::class.java, PlayerLogin::class.java
        )

        // The server's message is shown; OK closes the screen, while cancel only dismisses the
        // dialog.
        hubConnection?.on(Constants.DISCONNECT, { message: String ->
            runOnUiThread {
                UserInfoDialog.showResult(
                        this@ShowActivity,
                        0,
                        getString(R.string.tr_opps),
                        ContextCompat.getColor(this@ShowActivity, R.color.answer_correct),
                        message,
                        "",
                        getString(R.string.ok_),
                        object : TriviaDialogClickListener {
                            override fun onButtonCancel(dialog: Dialog?, view: View?) {
                                dialog?.dismiss()
                            }

                            override fun onButtonYes(dialog: Dialog?, view: View?) {
                                dialog?.dismiss()
                                showClose()
                            }
                        }
                )
                TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                    TrackingEventsKey.TSR_DISCONNECT_PLAYER,
                    Misc.getCurrentPlayer().id,
                    gameId
                )
            }
        }, String::class.java)

        // The UI change goes to the main thread, and the tracking call runs on the hub callback
        // thread.
        hubConnection?.on(Constants.WATCH, {
            runOnUiThread { watchOnly() }
            TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                TrackingEventsKey.TSR_WATCH,
                Misc.getCurrentPlayer().id,
                gameId
            )
        })

        // The result type is set to reset-view before the screen finishes.
        hubConnection?.on(Constants.END, {
            runOnUiThread {
                val returnIntent = Intent()
                setResult(
                        RESULT_OK,
                        returnIntent.putExtra(
                                Constants.TRIVIA_ACTIVITY_RESULT_TYPE,
                                Constants.TRIVIA_ACTIVITY_RESULT_RESET_VIEW
                        )
                )
                showClose()
            }
            TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                TrackingEventsKey.TSR_END,
                Misc.getCurrentPlayer().id,
                gameId
            )

        })
        // The viewer count is cast from Double, formatted with formatCounter and, once per
        // activity, checked against the streaming limit.
        hubConnection?.on(Constants.STATS, { viewers: Any? ->
            runOnUiThread {
                try {
                    val viewerCount = (viewers as Double).toInt()
                    tvViewersCount.text = formatCounter(viewerCount)
                    if (!isOverflowChecked) {
                        checkUserOverflow(viewerCount)
                    }
                    isOverflowChecked = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, Any::class.java)
        // The server refused the life: the player stays or becomes watch-only and sees the failure
        // warning.
        hubConnection?.on(Constants.LIFE_FAILURE) {
            runOnUiThread {
                kickOut()
                showWarning(getString(R.string.tr_life_used_failure), true)
            }
            TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                TrackingEventsKey.TSR_LIFE_FAILURE,
                Misc.getCurrentPlayer().id,
                gameId
            )
        }
        // A true value brings a watch-only player back into the game; players already in the game
        // are left as they are.
        hubConnection?.on(Constants.ALLOW_FORCE_PLAY, { isAllowed: Any? ->
            runOnUiThread {
                try {
                    val ok = (isAllowed as Boolean)
                    if (ok && !inTheGame) {
                        kickIn()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                    TrackingEventsKey.TSR_ALLOW_FORCE_PLAY,
                    Misc.getCurrentPlayer().id,
                    gameId
                )
            }
        }, Any::class.java)
    }

    /**
     * stopReconnecting is set before stop so the close this causes does not reconnect. The stop
     * result is ignored, and the field is cleared later by the onClosed callback, not here.
     */
    private fun signalrStop() {
        stopReconnecting = true
        hubConnection?.let {
            val subscription = it.stop()
            subscription?.subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {}
            })
        }
    }

    /**
     * True only for a non-null connection in CONNECTED state; every outgoing invoke checks it
     * first.
     */
    private fun signalrOK(): Boolean {
        return hubConnection != null && hubConnection?.connectionState === HubConnectionState.CONNECTED
    }

    /**
     * The connected banner appears only over a warning that is still visible, such as connection
     * lost, and it hides itself after 3 s; with no warning showing, nothing changes.
     */
    private fun signalrConnected() {
        runOnUiThread {
            if ((tvWarning.alpha > 0 && tvWarning.visibility == View.VISIBLE)) {
                showWarning(
                    getString(R.string.tr_connected),
                    true, "success"
                )
            }
        }
    }

    /**
     * The connection-lost warning is shown only when no warning is visible and stays up, because
     * remove is false, until the connected banner replaces it.
     */
    private fun signalrReconnecting() {
        runOnUiThread {
            if ((tvWarning.alpha == 0f || tvWarning.visibility != View.VISIBLE)) {
                showWarning(getString(R.string.tr_connection_lost), false)
            }
        }
    }

    /**
     * Shown after a failed player login; OK closes the screen, and cancel only dismisses the
     * dialog.
     */
    private fun connectionFailed() {
        UserInfoDialog.showResult(
                this@ShowActivity,
                0,
                getString(R.string.tr_opps),
                ContextCompat.getColor(this@ShowActivity, R.color.answer_correct),
                getString(R.string.tr_login_failed),
                "",
                getString(R.string.ok_),
                object : TriviaDialogClickListener {
                    override fun onButtonCancel(dialog: Dialog?, view: View?) {

                        dialog?.dismiss()
                    }

                    override fun onButtonYes(dialog: Dialog?, view: View?) {
                        dialog?.dismiss()
                        showClose()
                    }

                })
    }


    /**
     * RxJavaPlugins is process-wide, so this handler also serves code outside this screen. An
     * UndeliverableException with a cause is unwrapped and the cause goes to the current thread's
     * uncaught-exception handler, even when that cause is an IOException. Bare IO, socket and
     * interrupt errors are dropped, and NullPointerException, IllegalArgumentException and
     * IllegalStateException are forwarded to that handler. Any other type matches no branch and is
     * dropped without a trace.
     */
    private fun initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler { e ->
            var undeliverableError = e
            if (undeliverableError is UndeliverableException && undeliverableError.cause != null) {
                undeliverableError = undeliverableError.cause!!
                val currentThread = Thread.currentThread()
                val uncaughtExceptionHandler = currentThread.uncaughtExceptionHandler
                uncaughtExceptionHandler?.uncaughtException(currentThread, undeliverableError)
            } else if (e is IOException || e is SocketException) {
                // network errors are ignored
            } else if (e is InterruptedException) {
                // interruptions are ignored
            } else if (e is NullPointerException || e is IllegalArgumentException) {
                val currentThread = Thread.currentThread()
                val uncaughtExceptionHandler = currentThread.uncaughtExceptionHandler
                uncaughtExceptionHandler?.uncaughtException(currentThread, e)
            } else if (e is IllegalStateException) {
                val currentThread = Thread.currentThread()
                val uncaughtExceptionHandler = currentThread.uncaughtExceptionHandler
                uncaughtExceptionHandler?.uncaughtException(currentThread, e)
            }
        }
    }

    /**
     * Quit logs the leave event and finishes the activity; keep watching only closes the dialog.
     */
    fun showEndPopup() {

        UserInfoDialog.showResult(
            this@ShowActivity,
            R.drawable.ic_diamond,
            getString(R.string.tr_stay_with_us),
            ContextCompat.getColor(this@ShowActivity, R.color.answer_correct),
            getString(R.string.tr_miss_something_precious),
            getString(R.string.tr_quit),
            getString(R.string.tr_keep_watching2),
            object : TriviaDialogClickListener {
                override fun onButtonCancel(dialog: Dialog?, view: View?) {

                    TriviaTrackingManager.getInstance()?.logTriviaSignalrEvents(
                        TrackingEventsKey.TSR_LEAVE_SHOW_END_BTN,
                        Misc.getCurrentPlayer().id, gameId
                    )

                    dialog?.dismiss()
                    showClose()
                }

                override fun onButtonYes(dialog: Dialog?, view: View?) {
                    dialog?.dismiss()
                }

            })
    }

    /**
     * Ads load only when the cached settings allow them; otherwise the container is hidden. Each
     * banner from the view model is bottom-aligned in the cleared container. A banner still inside
     * this container has no parent once the container is cleared and takes the first branch; one
     * in another RelativeLayout is removed from it first; one under any other parent is not added.
     */
    private fun loadAd() {
        if (shouldShowAds()) {
            mAdsViewModel =
                ViewModelProvider(this).get(AdsViewModel::class.java)
            mAdsViewModel?.setAdType(AdsRepository.LordaToAdsType.TriviaShowAds.value)
            mAdsViewModel?.bannerAdLiveData?.observe(this@ShowActivity) { adView ->
                val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                adView.layoutParams = params
                adsContainerView!!.removeAllViews()
                if (adView.parent == null) {
                    adsContainerView!!.addView(adView)
                    animateAdView()
                } else if (adView.parent is RelativeLayout) {
                    (adView.parent as RelativeLayout).removeAllViews()
                    adsContainerView!!.addView(adView)
                    animateAdView()
                }
            }
            mAdsViewModel?.loadAdaptiveBannerAd(this, false ,0)
        } else {
            adsContainerView?.visibility = View.GONE
        }
    }

    /**
     * Animates the ad container into view over 1000 ms through AppAnimator.
     */
    private fun animateAdView() {
        AppAnimator.animateAndDisplayAdTriviaHome(1000, adsContainerView!!, null, true)
    }

    /**
     * Reads the trivia-show ads flag from the cached app settings on each call.
     */
    private fun shouldShowAds(): Boolean {
        return LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.isShowTriviaShowAds
    }

}
