/*
 * Shows a vertical list of users under a styled like count and keeps each row in step with
 * friend-request changes. newInstance stores the arguments, and onCreate reads them back.
 * onViewCreated then sets up the list and creates a LikeController. Rows arrive through
 * onDataReceived, which hides the progress bar and installs a FriendsRecyclerAdapter over
 * friendsList. onRequestProcess later edits the matching row and redraws only that position. The
 * count arrives as a String event on the default EventBus, which is registered from onStart and
 * unregistered in onDestroy.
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
import com.lordato.fragment.friends.BaseFriendsFragment
import com.lordato.listener.FriendsReceiverListener
import com.lordato.listener.MyClickListener
import com.lordato.model.FriendsRequestModel
import com.lordato.model.UserFriendsModel
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.view.user.UserDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class LikeReviewDetailFragment : BaseFriendsFragment(),
    FriendsReceiverListener, MyClickListener {

    private lateinit var rootView: View
    private var materialProgressBar: MaterialProgressBar? = null
    private lateinit var likeCountTextView: TextView
    private lateinit var layoutManager: LinearLayoutManager

    private var mController: LikeController? = null
    private var mId: String? = null
    /**
     * These stay at -1 only when the fragment has no arguments bundle; if a bundle lacks a key,
     * getInt returns 0 instead.
     */
    private var mListingType = -1
    private var mAPIType = -1
    private var adapter: FriendsRecyclerAdapter? = null

    /**
     * setAdapter replaces this list as a whole. onRequestProcess uses the adapter's position as an
     * index into it, so both must hold rows in the same order.
     */
    var friendsList: ArrayList<UserFriendsModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mId = it.getString(ARG_ID)
            mAPIType = it.getInt(ARG_API_TYPE)
            mListingType = it.getInt(ARG_LISTING_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        rootView = inflater.inflate(R.layout.fragment_like_detail, container, false)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        fetchList()

    }

    /**
     * This must run from onViewCreated or later, because requireView throws while the fragment has
     * no view.
     */
    private fun init() {
        materialProgressBar = rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar)
        likeCountTextView = rootView.findViewById(R.id.like_count_tv)
        // The list is vertical and not reversed, so the first row sits at the top.
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            com.lordato.utils.SpacesItemDecoration(
                0,
                1,
                0,
                2
            )
        )
    }

    private fun fetchList() {
        // The controller gets the RecyclerView's context and null as its second argument.
        mController = LikeController(requireView().findViewById<RecyclerView>(R.id.recycle_view).context, null)
    }

    override fun onResume() {
        super.onResume()


    }

    override fun onPause() {
        super.onPause()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }


    /**
     * Each call builds a new adapter over the given list and attaches it. This fragment is passed
     * for all three listener parameters, and mAPIType is passed alongside.
     */
    private fun setAdapter(userList: ArrayList<UserFriendsModel>) {
        friendsList = userList
        adapter = FriendsRecyclerAdapter(
            activity,
            friendsList, this, this, this, mAPIType
        )
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycle_view).setBackgroundColor(
            ContextCompat.getColor(
                requireView().findViewById<RecyclerView>(R.id.recycle_view).context,
                R.color.greylight
            )
        )
    }


    override fun onStart() {
        super.onStart()
        // The check stops a repeated onStart, after a stop and restart, from registering a second
        // time, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts from the first onStart until onDestroy, so count events still arrive
        // while the fragment is stopped.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any String posted to the default bus lands here on the main thread, which is needed because
     * the method writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountReceived(count: String) {
        Log.d("tag", "count: $count")
        val sizeText: String
        // The test compares text, not numbers: "0" and "1" take the singular string, while "5" or
        // "01" take the plural one.
        sizeText = if (count == "0" || count == "1") {
            getString(R.string.like)
        } else {
            getString(R.string.likes)
        }
        // For count "5", allText is the plural word, a space, then "5". The word is coloured
        // black1, and everything from the space to the end is coloured colorPrimary.
        val allText = "$sizeText $count"
        val spannableString = SpannableString(allText)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    likeCountTextView.context,
                    R.color.black1
                )
            ), 0, sizeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val boldSpan = StyleSpan(Typeface.BOLD)

        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    likeCountTextView.context,
                    R.color.colorPrimary
                )
            ), sizeText.length, allText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The bold span covers the same range as the primary colour, the space and the digits. It
        // is inclusive at its start, so text inserted exactly at the word boundary would also be
        // bold.
        spannableString.setSpan(
            boldSpan, sizeText.length, allText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        likeCountTextView.text = spannableString
    }

    override fun onDataReceived(userList: ArrayList<UserFriendsModel>) {
        materialProgressBar ?.visibility = View.GONE
        // Each data delivery swaps in a fresh adapter rather than adding to the current rows.
        setAdapter(userList)
    }

    override fun onConnectRequestProcess(requestType: String, connectIds: JSONArray) {

    }

    /**
     * A null model, or an action with no branch, changes nothing. Any exception thrown here is
     * printed and not rethrown, including the one raised when no data has arrived yet and adapter
     * is still null.
     */
    override fun onRequestProcess(friendsRequestModel: FriendsRequestModel?) {
        try {
            when (friendsRequestModel?.action) {

                // request sent: attach an outgoing request to the item
                9 -> {
                    // A negative position means the friend is not in the list, and the update is
                    // then skipped. The same check guards every branch below.
                    val position =
                        adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val item = adapter!!.getItem(position)
                        // Only id and requestId are copied from the row into the attached request,
                        // and its apiType is set to 1.
                        val outGoingFriendRequest =
                            UserFriendsModel()
                        outGoingFriendRequest.id = item.id
                        outGoingFriendRequest.requestId = item.requestId
                        outGoingFriendRequest.apiType = 1
                        item.outgoingFriendRequest = outGoingFriendRequest
                        friendsList[position] = item
                        adapter!!.notifyItemChanged(position)
                    }
                }

                // request cancelled: clear both requests
                2 -> {
                    val position =
                        adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val item = adapter!!.getItem(position)
                        item.outgoingFriendRequest = null
                        item.incomingFriendRequest = null
                        // The row's own apiType goes back to 0 along with clearing both requests.
                        item.apiType = 0
                        friendsList[position] = item
                        adapter!!.notifyItemChanged(position)
                    }
                }



                // request accepted: mark as friend
                0 -> {
                    val position =
                        adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val item = adapter!!.getItem(position)
                        // Only the friend flag and the incoming request change here; any outgoing
                        // request on the row is left as it is.
                        item.friendUser.isFriend = true
                        item.incomingFriendRequest = null
                        friendsList[position] = item
                        adapter!!.notifyItemChanged(position)
                    }
                }

                // disconnected: no longer a friend
                10 -> {
                    val position =
                        adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val item = adapter!!.getItem(position)
                        // The pending requests are left untouched; only the friend flag flips.
                        item.friendUser.isFriend = false
                        friendsList[position] = item
                        adapter!!.notifyItemChanged(position)
                    }
                }

                // request declined: clear the incoming request
                1 -> {
                    val position =
                        adapter!!.getItemPosition(friendsRequestModel.friendID)
                    if (position >= 0) {
                        val item = adapter!!.getItem(position)
                        item.incomingFriendRequest = null
                        friendsList[position] = item

                        // notifyItemChanged redraws just this row instead of rebinding the whole
                        // list.
                        adapter!!.notifyItemChanged(position)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(errorMessage: String, requestType: String, connectIds: JSONArray) {

    }

    override fun onError(errorMessage: String) {
        materialProgressBar!!.visibility = View.GONE

    }

    override fun onItemClick(position: Int, v: View) {
        val intent = Intent(
            activity,
            UserDetailActivity::class.java
        )
        // The user id comes from the adapter's row at the clicked position, so a click is only
        // meaningful once data has been received.
        intent.putExtra(
            "VIEW_USER_PROFILE_ID",
            adapter!!.getItem(position).friendUser.userId
        )

        // The launch goes through the host activity with request code 1, so the result is
        // delivered to that activity's onActivityResult rather than this fragment's.
        activity?.startActivityForResult(intent, 1)

    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_LISTING_TYPE = "ARG_LISTING_TYPE"
        private const val ARG_API_TYPE = "ARG_API_TYPE"

        /**
         * Arguments go into a Bundle under the companion keys, so onCreate can read them back
         * after the fragment is recreated; id may be null.
         */
        fun newInstance(
            id: String?,
            listingType: Int,
            apiType: Int
        ) = LikeReviewDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ID, id)
                putInt(ARG_LISTING_TYPE, listingType)
                putInt(ARG_API_TYPE, apiType)
            }
        }
    }
}
