/*
 * Shows a paged list of users who liked an item and a like-count header above it. onViewCreated
 * binds the views and asks a LikeController for page 1, with this fragment as the listener.
 * onDataReceived then either builds the adapter (page 1) or appends rows (later pages). Reaching
 * the end of the list disables the scroll listener, appends a loading footer row, increments
 * pageNo and fetches again, and the data or error callback removes that footer. Friend-request
 * actions from rows update the matching row in place, and an EventBus event on the main thread
 * rewrites the like-count text.
 */
package com.lordato.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordato.adapters.friends.FriendsRecyclerAdapter
import com.lordato.animation.MaterialProgressBar
import com.lordato.data.controller.LikeController
import com.lordato.data.event.LikeListingEventCount
import com.lordato.fragment.friends.BaseFriendsFragment
import com.lordato.listener.FriendsReceiverListener
import com.lordato.listener.MyClickListener
import com.lordato.model.FriendsRequestModel
import com.lordato.model.UserFriendsModel
import com.lordato.utils.Log
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.SpacesItemDecoration
import com.lordato.view.R
import com.lordato.view.user.UserDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class LikeDetailFragment : BaseFriendsFragment(), FriendsReceiverListener, MyClickListener {

    /**
     * Set in onCreateView. init reads views through it while other methods use requireView, and
     * both refer to the same view once onCreateView has returned.
     */
    private var rootView: View? = null
    private lateinit var mController: LikeController
    /**
     * Item id sent with every listing request; fetchList applies !! to it, so the fragment must be
     * created with a non-null id.
     */
    private var Id: String? = null
    /**
     * APIType and ListingType stay -1 until onCreate reads the arguments; APIType is also handed
     * to the adapter.
     */
    private var APIType = -1
    private var ListingType = -1
    /**
     * A value of 3 selects the prayer wording for the like-count header, and any other value uses
     * the plain like wording.
     */
    private var PostType = 0
    private lateinit var materialProgressBar: MaterialProgressBar
    /**
     * Created only when page 1 arrives; the !! uses in paging, row actions and clicks rely on page
     * 1 having been received first.
     */
    private var adapter: FriendsRecyclerAdapter? = null
    /**
     * Loading row appended by addFooterView and taken out again by removeFooter when the next
     * response or error arrives.
     */
    private var footerModel: UserFriendsModel? = null
    private var friendsList: ArrayList<UserFriendsModel> = ArrayList()

    /**
     * One-based number of the most recently requested page. nextPage increments it before
     * fetching, and onError rolls it back.
     */
    private var pageNo = 1
    private val pageSize = 20
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var likeCountTextView: TextView

    init {
        friendsList = ArrayList()
    }

    /**
     * Compares the whole accumulated list size with pageSize. For example, a first page of 20 rows
     * lets scrolling request page 2, while a first page of 12 rows never triggers another request.
     */
    var scrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            if (friendsList.size >= pageSize) {
                nextPage()
            }
        }
    }


    /**
     * Keys match those written by newInstance; without arguments, Id stays null and the types stay
     * at their defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            Id = requireArguments().getString(ARG_ID)
            APIType = requireArguments().getInt(ARG_API_TYPE)
            ListingType = requireArguments().getInt(ARG_LISTING_TYPE)
            PostType = requireArguments().getInt(ARG_POST_TYPE)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_like_detail, container, false)
        return rootView
    }

    /**
     * init must run first because the lateinit progress bar and count view it binds are used by
     * the controller callbacks that fetchList leads to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        fetchList()
    }

    private fun init() {
        materialProgressBar = rootView!!.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar)
        likeCountTextView = rootView!!.findViewById(R.id.like_count_tv)
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(SpacesItemDecoration(0, 1, 0, 2))
    }

    /**
     * Builds a new LikeController on every call. The request uses the current pageNo and pageSize,
     * and its results come back through onDataReceived or onError on this fragment.
     */
    private fun fetchList() {
        mController = LikeController(requireView().findViewById<RecyclerView>(R.id.recycle_view).context, null)
        mController.postLikeListing(this, Id!!, APIType, ListingType, pageNo, pageSize)

    }

    /**
     * Resets to page 1, so setAdapter replaces the list and adapter instead of appending.
     */
    private fun refreshList() {
        pageNo = 1
        fetchList()
    }

    /**
     * Page 1 replaces friendsList and creates a new adapter over it, then attaches the scroll
     * listener. Later pages addAll into friendsList without reassigning it and notify only the
     * inserted range; for example, 20 shown rows plus 20 received gives
     * notifyItemRangeInserted(20, 20).
     */
    private fun setAdapter(userList: ArrayList<UserFriendsModel>) {
        if (pageNo == 1) {
            friendsList = userList
            adapter = FriendsRecyclerAdapter(activity, friendsList, this, this, this, APIType)
            requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycle_view)
            recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.context, R.color.greylight))
            requireView().findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(scrollListener)
        } else {
            // The footer was already removed by onDataReceived, so this size counts only real rows
            // and is the correct insertion start.
            val data1Size = friendsList.size
            val data2Size = userList.size
            friendsList.addAll(userList)
            adapter!!.notifyItemRangeInserted(data1Size, data2Size)
            // Re-enables the loading that nextPage disabled, now that the page has arrived.
            scrollListener.enableScrollListener()
        }
    }


    override fun onDetach() {
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Registration happens here and unregistration only in onDestroy, so the fragment stays
     * subscribed while stopped. The isRegistered check prevents a second register call when
     * onStart runs again.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Builds "label count", colouring the label black and the count (with its leading space) bold
     * in the primary colour. Counts 0 and 1 use the singular string and larger counts the plural,
     * with PostType 3 choosing the prayer strings; for a count of 5 on a plain post, the likes
     * string is followed by " 5". Registration in onStart comes after onViewCreated, so
     * likeCountTextView is already bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountReceived(listingEventCount: LikeListingEventCount) {
        Log.d("tag", "count: " + listingEventCount.LikeCount)
        var likeText = if (PostType == 3) {
            when {
                listingEventCount.LikeCount == 0 || listingEventCount.LikeCount == 1 -> getString(R.string.prayer_like_text)
                else -> getString(R.string.prayer_likes_text)
            }
        } else {
            when {
                listingEventCount.LikeCount == 0 || listingEventCount.LikeCount == 1 -> getString(R.string.like)
                else -> getString(R.string.likes)
            }
        }
        val text = "$likeText ${listingEventCount.LikeCount}"
        val spannableString = SpannableString(text)
        val foregroundBlack = ForegroundColorSpan(ContextCompat.getColor(likeCountTextView.context, R.color.black1))
        spannableString.setSpan(foregroundBlack, 0, likeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val boldBlue = StyleSpan(Typeface.BOLD)
        val foregroundBlue = ForegroundColorSpan(ContextCompat.getColor(likeCountTextView.context, R.color.colorPrimary))
        spannableString.setSpan(foregroundBlue, likeText.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(boldBlue, likeText.length, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        likeCountTextView.text = spannableString
    }

    override fun onConnectRequestProcess(requestType: String, connectIds: JSONArray) {
    }

    /**
     * Removing the footer before setAdapter keeps the loading row out of the size that setAdapter
     * uses for its insert notification.
     */
    override fun onDataReceived(userList: ArrayList<UserFriendsModel>) {
        materialProgressBar.visibility = View.GONE
        removeFooter()

        setAdapter(userList)
    }

    /**
     * On a later page, pageNo is rolled back and scrolling re-enabled, so the next end-of-scroll
     * retries the same page. A failed page 1 leaves the list empty with no retry.
     */
    override fun onError(errorMessage: String) {
        materialProgressBar.visibility = View.GONE
        removeFooter()
        if (pageNo > 1) {
            pageNo--
            scrollListener.enableScrollListener()
        }
    }

    /**
     * Finds the row whose friend id matches and updates it in place, ignoring ids not in the list.
     * A null model matches no branch, and any exception is only printed. Action 9 attaches a new
     * outgoing request, 1 clears the incoming request, 2 clears both and sets apiType to 0, 0
     * marks the user as a friend and clears the incoming request, and 10 clears the friend flag.
     */
    override fun onRequestProcess(friendsRequestModel: FriendsRequestModel?) {
        try {
            when (friendsRequestModel?.action) {
                9 -> {
                    val position = adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val connectModel = adapter!!.getItem(position)

                        val outgoingRequestModel = UserFriendsModel()
                        outgoingRequestModel.id = friendsRequestModel.id
                        outgoingRequestModel.requestId = friendsRequestModel.requestID
                        outgoingRequestModel.apiType = 1
                        connectModel.outgoingFriendRequest = outgoingRequestModel

                        friendsList[position] = connectModel
                        adapter!!.notifyItemChanged(position)
                    }
                }

                1 -> {
                    val position = adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val connectModel = adapter!!.getItem(position)
                        connectModel.incomingFriendRequest = null
                        friendsList[position] = connectModel
                        adapter!!.notifyItemChanged(position)
                    }

                }
                2 -> {

                    val position = adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val connectModel = adapter!!.getItem(position)
                        connectModel.outgoingFriendRequest = null
                        connectModel.incomingFriendRequest = null
                        connectModel.apiType = 0
                        friendsList[position] = connectModel
                        adapter!!.notifyItemChanged(position)
                    }

                }
                0 -> {

                    val position = adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val connectModel = adapter!!.getItem(position)
                        connectModel.friendUser.isFriend = true
                        connectModel.incomingFriendRequest = null
                        friendsList[position] = connectModel
                        adapter!!.notifyItemChanged(position)
                    }

                }
                10 -> {

                    val position = adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val connectModel = adapter!!.getItem(position)
                        connectModel.friendUser.isFriend = false
                        friendsList[position] = connectModel
                        adapter!!.notifyItemChanged(position)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the clicked row's user profile. Because it starts through the host activity with
     * request code 1, the result goes to that activity's onActivityResult.
     */
    override fun onItemClick(position: Int, v: View) {
        val intent = Intent(activity, UserDetailActivity::class.java)
        intent.putExtra("VIEW_USER_PROFILE_ID", adapter!!.getItem(position).friendUser.userId)
        activity?.startActivityForResult(intent, 1)
    }

    override fun onError(errorMessage: String, requestType: String, connectIds: JSONArray) {
    }

    /**
     * Disabling the listener first stops repeated end-of-scroll events from starting a second
     * request. The footer is then added before pageNo increments, so after a 20-row page 1 the
     * footer sits at position 20 and page 2 is requested.
     */
    fun nextPage() {
        scrollListener.disableScrollListener()
        addFooterView()
        pageNo++
        fetchList()
    }

    /**
     * The footer index is captured before posting, for example 20 rows plus the footer gives
     * position 20. The notification is posted to the RecyclerView so the adapter is not changed
     * while it is still inside its scroll callback.
     */
    private fun addFooterView() {
        footerModel = UserFriendsModel()
        // API type 10 marks the loading footer row
        footerModel?.apiType = 10
        if (friendsList.add(footerModel!!)) {
            val footerPosition = friendsList.size - 1
            view?.findViewById<RecyclerView>(R.id.recycle_view)?.let {
                it.post{
                    adapter?.notifyItemInserted(footerPosition)
                }
            }
        }
    }

    /**
     * The list size after removal is used as the removed position, which equals the footer's index
     * because the footer is always the last row appended.
     */
    private fun removeFooter() {

        if (footerModel != null) {
            friendsList.remove(footerModel)
            adapter?.notifyItemRemoved(friendsList.size)
        }
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_API_TYPE = "ARG_API_TYPE"
        private const val ARG_LISTING_TYPE = "ARG_LISTING_TYPE"
        private const val ARG_POST_TYPE = "ARG_POST_TYPE"

        /**
         * Stores each value under its own key, so the differing order of listingType and apiType
         * here and in the controller call does not mix them up.
         */
        fun newInstance(id: String?, listingType: Int, apiType: Int, postType: Int): LikeDetailFragment {
            val fragment = LikeDetailFragment()
            val args = Bundle()
            args.putString(ARG_ID, id)
            args.putInt(ARG_LISTING_TYPE, listingType)
            args.putInt(ARG_API_TYPE, apiType)
            args.putInt(ARG_POST_TYPE, postType)
            fragment.arguments = args
            return fragment
        }

    }

}
