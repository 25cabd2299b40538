/*
 * Shows the paged comment list for one service item, chosen by the service type and id passed in
 * as arguments, and lets the user post, edit and delete comments. A comment can be text with
 * @-mentions, or a single picked image that is first compressed and uploaded to S3. Requests go
 * through ServicesCommentController. Their results come back either through the
 * OnDataReceived/OnError callbacks or through EventBus events for posted, updated and failed
 * comments. The shared requestType string tells OnDataReceived how to treat each result, and any
 * non-empty value stops the scroll listener from paging. Local message 31 broadcasts the current
 * comment count for some service types, and local message 22 triggers a reload.
 */
package com.dradetra.musictok.Comments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.elrirex.IMManager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.lordato.adapters.likecomments.CommentsArrayAdapter
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.SessionHandler
import com.lordato.data.controller.ServicesCommentController
import com.lordato.data.remote.request.CreateServicesCommentModel
import com.lordato.data.remote.response.ServicesResponseModel
import com.lordato.dialog.UserInfoDialog
import com.lordato.fragment.BaseContainerFragment
import com.lordato.fragment.CommentMenuBottomSheetFragment
import com.lordato.imagecapture.PhotoSDKCameraHandler
import com.lordato.layouts.CustomSuggestionsListBuilder
import com.lordato.layouts.MyProgressDialog
import com.lordato.listener.CommentReceiverListener
import com.lordato.listener.ICommentUpdateCallBack
import com.lordato.listener.MyClickListener
import com.lordato.listener.ServiceListener
import com.lordato.model.CommentListingModel
import com.lordato.model.FriendTagModel
import com.lordato.model.ImageListingModel
import com.lordato.model.NewsModel
import com.lordato.utils.AWSTransferBuilder
import com.lordato.utils.GuestUserCheckList
import com.lordato.utils.InputHandler
import com.lordato.utils.Log
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.viewmodels.SharedViewModel
import com.torvivik.RichEditorView
import com.torvivik.SuggestionsResult
import com.torvivik.SuggestionsResultListener
import de.hdodenhof.circleimageview.CircleImageView
import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager
import gun0912.tedimagepicker.builder.listener.OnSelectedListener
import id.zelory.compressor.Compressor
import io.reactivex.functions.Function
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is itself the callback target for many collaborators: the comment controller, the
 * text-change mapper (apply), the image picker (onSelected), the adapter's long click
 * (onItemClick), the edit dialog (updateComment) and local messages (handleMessage).
 */
class SVFCommentFragment: BaseContainerFragment(), CommentReceiverListener, ServiceListener, View.OnClickListener,
    QueryTokenReceiver, MyClickListener, ICommentUpdateCallBack, LocalMessageCallback,
    Function<TextViewAfterTextChangeEvent, Boolean>, OnSelectedListener {
    private lateinit var rootView: View
    /**
     * serviceType, serviceId and commentCount stay 0 when the matching argument is missing;
     * commentCount is later overwritten by server counts and incremented on each posted comment.
     */
    private var serviceType = 0
    private var serviceId = 0
    private var commentCount = 0
    /**
     * Paging works on pages of pageSize items; with pageSlice 2, a new page is requested once the
     * last visible row is within pageSize / pageSlice = 5 rows of the end.
     */
    private val pageSize: Int = 10
    private var pageNo: Int = 1
    /**
     * An empty string means no request is pending; other values are "LOADING", "LAZY_LOADING",
     * "DELETE_COMMENT_LIST", "POST_COMMENT" and "EDIT_COMMENT_LIST", each set just before the
     * matching controller call.
     */
    private var requestType: String = ""
    private var pageSlice: Int = 2
    /**
     * Set once a lazy page comes back short or empty, so no further pages are requested.
     */
    private var lastPage: Boolean = false
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var servicesController: ServicesCommentController
    private var commentAdapter: CommentsArrayAdapter? = null
    /**
     * Created on the first loaded page or on the first posted comment and handed to the adapter in
     * setupAdapter; later changes are made to this list and followed by adapter notify calls.
     */
    private var mCommentArrayList: ArrayList<CommentListingModel>? = null
    /**
     * A placeholder row of type 10 appended while the next page loads. removeFooterView runs only
     * in the "LAZY_LOADING" branches, which nextPage sets only after addFooterView has initialised
     * this field.
     */
    private lateinit var footerModel: CommentListingModel
    private var materialProgressBar: MaterialProgressBar? = null
    private lateinit var commentLayout: View
    private lateinit var postCommentImageButton : ImageButton
    private lateinit var countTextView : TextView
    private lateinit var addAttachmentsButton: ImageButton
    private var progressDialog: MyProgressDialog? = null
    private lateinit var postCommentEditText: RichEditorView
    /**
     * Recreated for every upload; the transfer listener reads it again to build the uploaded file
     * URL.
     */
    private var builder: AWSTransferBuilder? = null
    /**
     * Mention suggestion source, built in initUI from the app contacts; onQueryReceived and
     * editComment depend on it being set.
     */
    private var userList: FriendTagModel.FriendTagLoader? = null
    /**
     * Activity-scoped shared state: it is set visible when the view is created and hidden when the
     * back button pops this fragment.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private var commentMenuBottomSheetFragment: CommentMenuBottomSheetFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is read only when its key is present, so a partial bundle keeps the defaults
        // for the rest.
        if (arguments != null) {
            if (requireArguments().containsKey(ARG_SERVICE_TYPE))
                serviceType = requireArguments().getInt(ARG_SERVICE_TYPE)

            if (requireArguments().containsKey(ARG_SERVICE_ID))
                serviceId = requireArguments().getInt(ARG_SERVICE_ID)

            if (requireArguments().containsKey(ARG_COMMENT_COUNT))
                commentCount = requireArguments().getInt(ARG_COMMENT_COUNT)

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_comment_services, container, false)
        // initUI must run before fetchComments, because it creates servicesController, which
        // fetchComments uses.
        initUI()
        fetchComments()

        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.setVisible(true)
    }


    private fun initUI() {


        val textView = rootView.findViewById<TextView>(R.id.textview)
        textView?.setText(R.string.comments)

        val backButton = rootView.findViewById<ImageButton>(R.id.left_button_header)
        backButton?.let {
            it.setImageResource(R.drawable.back_screen_selector)
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                // Pops this fragment when it sits on a back stack; otherwise the whole activity is
                // closed.
                if (parentFragmentManager.backStackEntryCount > 0) {
                    sharedViewModel.setVisible(false)
                    parentFragmentManager.popBackStack()

                } else {
                    activity?.finish()

                }
            }
        }
        mRecyclerView =  rootView.findViewById(R.id.recycler_view)
        materialProgressBar = rootView.findViewById(R.id.material_progress_bar)
        val postCommentImageButton = rootView.findViewById<ImageButton>(R.id.comment_image_button)
        countTextView = rootView.findViewById(R.id.text_counter)
        addAttachmentsButton = rootView.findViewById(R.id.add_layout)

        postCommentEditText = rootView.findViewById(R.id.send_message)

        // This assigns the field that handleTextChange and onClick use; the send button starts
        // with no click listener until the first text change enables it.
        this.postCommentImageButton = rootView.findViewById(R.id.send_button)
        postCommentImageButton.visibility = View.VISIBLE

        commentLayout = rootView.findViewById(R.id.main_bottom_layout)
        // The cast throws if the view is not a CircleImageView; the view is used only for the
        // avatar below.
        val userProfileImageView = rootView.findViewById<View>(R.id.user_profile_image_view) as CircleImageView

        servicesController = ServicesCommentController()

        postCommentEditText.setHint(getString(R.string.type_comment))
        postCommentEditText.setHintColor(ContextCompat.getColor(postCommentEditText.context, R.color.grey4))
        postCommentEditText.setMaxLines(4)
        addAttachmentsButton.setOnClickListener(this)

        var contacts = ArrayList<FriendTagModel>()

        // Contacts are ordered by first name, ignoring case, so suggestions appear alphabetically.
        // A null contact list leaves the loader with an empty list.
        val usersList = IMManager.getIMManager().appContacts
        usersList?.sortWith { contacts1, contacts2 ->
            contacts1.firstName.toString().compareTo(contacts2.firstName.toString(), ignoreCase = true)

        }
        if (usersList != null) {
            for (contact in usersList) {
                contacts.add(FriendTagModel().setFriendTagModel(contact))
            }
        }

        userList = FriendTagModel.FriendTagLoader(contacts)

        // The editor sends each typed query token to onQueryReceived, and
        // CustomSuggestionsListBuilder renders the suggestions.
        postCommentEditText.setQueryTokenReceiver(this)
        postCommentEditText.setSuggestionsListBuilder(CustomSuggestionsListBuilder())
        postCommentEditText.setEditTextShouldWrapContent(true)

        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mLayoutManager

        // Every after-text-change event is mapped by apply (this fragment) to a Boolean that
        // enables or disables the send button.
        RxTextView.afterTextChangeEvents(postCommentEditText.editText).map(this@SVFCommentFragment).subscribe {
            handleTextChange(it)
        }
        // Registered here and removed in onButtonPressed and onDetach; it delivers message 22 to
        // handleMessage.
        LocalMessageManager.getInstance().addListener(this)

        progressDialog = MyProgressDialog(activity)
        try {

            // The avatar is requested at the margin_left_40 dimension converted to pixels, in both
            // width and height.
            val drawPix = Utils.convertDpToPixel(resources.getDimension(R.dimen.margin_left_40), context)
                .toInt()

            SPImageDownloadHandler.INSTANCE.imageOfflineCheck(
                SessionHandler.INSTANCE.profile?.fileName, R.drawable.profile_parallax_avatar,
                userProfileImageView, drawPix, drawPix
            )

        } catch (e: Exception) {
            // An avatar failure is only printed, so the rest of the screen still works.
            e.printStackTrace()
        }
    }

    /**
     * Enabling sets this fragment as the send button's click listener; disabling removes the
     * listener, so taps on a disabled button do nothing.
     */
    private fun handleTextChange(it: Boolean) {
        if (it) {
            this.postCommentImageButton.setImageResource(R.drawable.ic_send_button)
            this.postCommentImageButton.setOnClickListener(this)
        } else {
            this.postCommentImageButton.setImageResource(R.drawable.ic_send_buttom_disabled)
            this.postCommentImageButton.setOnClickListener(null)
        }
    }

    /**
     * Callers must fill mCommentArrayList before calling this, because the cast to ArrayList
     * throws on null. The first call creates the adapter and attaches the scroll listener.
     */
    private fun setupAdapter() {
        materialProgressBar?.visibility = View.GONE
        if (commentAdapter == null) {
            commentAdapter = CommentsArrayAdapter(
                activity as Activity,
                mCommentArrayList as ArrayList<CommentListingModel>, serviceType,
                TrackingEventsKey.DYNAMIC_COMMNENT_LIKED, false
            )
            mRecyclerView.adapter = commentAdapter
            commentAdapter?.setLongClickListener(this)
            mRecyclerView.addOnScrollListener(onScrollListener)

        } else {
            // After the view is recreated, the new RecyclerView has no adapter, so the kept
            // adapter and the scroll listener are attached to it again.
            if (mRecyclerView.adapter !== commentAdapter) {
                mRecyclerView.adapter = commentAdapter
                mRecyclerView.addOnScrollListener(onScrollListener)
            }
            commentAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Always restarts from page 1; OnDataReceived's "LOADING" branch then replaces the whole list.
     */
    private fun fetchComments() {
        pageNo = 1
        this.requestType = "LOADING"
        servicesController.getComments(
            (activity as Context?),
            this@SVFCommentFragment, serviceType, serviceId, pageNo, pageSize
        )
    }

    /**
     * The footer goes in before the request, and pageNo advances by one (1 becomes 2) before it is
     * sent.
     */
    private fun nextPage() {
        this.requestType = "LAZY_LOADING"
        addFooterView()
        pageNo = pageNo + 1
        servicesController.getComments(
            (activity as Context?),
            this@SVFCommentFragment, serviceType, serviceId, pageNo, pageSize
        )
    }

    /**
     * Pages only when idle (empty requestType), when at least one full page is shown, when
     * lastPage is false, and when the last visible row has reached itemCount minus 5. With 10
     * items, reaching position 5 triggers loading. nextPage sets requestType at once, so further
     * scroll events do not request the same page again.
     */
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (TextUtils.isEmpty(this@SVFCommentFragment.requestType)) {
                val lastVisibleItemPosition = this@SVFCommentFragment.mLayoutManager.findLastVisibleItemPosition()
                if (this@SVFCommentFragment.commentAdapter != null && this@SVFCommentFragment.commentAdapter!!.itemCount > 0 && this@SVFCommentFragment.commentAdapter!!.itemCount >= this@SVFCommentFragment.pageSize && !this@SVFCommentFragment.lastPage && lastVisibleItemPosition >= this@SVFCommentFragment.commentAdapter!!.itemCount - this@SVFCommentFragment.pageSize / this@SVFCommentFragment.pageSlice ) {
                    Log.d("TAG", "Visible item:" + (this@SVFCommentFragment.commentAdapter!!.itemCount - this@SVFCommentFragment.pageSize / this@SVFCommentFragment.pageSlice)
                            .toString() + ":: " + lastVisibleItemPosition)
                    this@SVFCommentFragment.nextPage()
                }
            }
        }
    }

    /**
     * Stops local messages, then for service types 2, 3, 4, 10 and 11 broadcasts message 31
     * carrying the service id and the current comment count, so other screens can update the
     * count. It then finishes the activity.
     */
    fun onButtonPressed() {
        LocalMessageManager.getInstance().removeListener(this@SVFCommentFragment)
        if (serviceType == 2
            || serviceType == 3
            || serviceType == 4
            || serviceType == 11
            || serviceType == 10
            || serviceType == 2
        ) {
            val newsModel = NewsModel()
            newsModel.id = serviceId
            newsModel.commentCount = commentCount
            LocalMessageManager.getInstance().send(31, newsModel)
        }
        activity?.finish()
    }

    /**
     * Sends the same count broadcast as onButtonPressed when the fragment detaches by any other
     * route.
     */
    override fun onDetach() {
        super.onDetach()
        LocalMessageManager.getInstance().removeListener(this@SVFCommentFragment)
        if (serviceType == 2 || serviceType == 3 || serviceType == 4 || serviceType == 11 || serviceType == 10 || serviceType == 2
        ) {
            val newsModel = NewsModel()
            newsModel.id = serviceId
            newsModel.commentCount = commentCount
            LocalMessageManager.getInstance().send(31, newsModel)
        }
    }

    /**
     * Handles list, lazy-page and delete results according to requestType; any other value falls
     * through unchanged. Any exception clears requestType, so paging is not blocked.
     */
    override fun OnDataReceived(model: List<CommentListingModel>, count: Int) {
        try {
            progressDialog?.dismiss()
            materialProgressBar?.visibility = View.GONE
            commentLayout.visibility = View.VISIBLE

            when (requestType) {

                "LOADING" -> {
                    requestType = ""
                    // The list is refilled from scratch, because fetchComments always restarts
                    // from page 1.
                    if (mCommentArrayList == null) mCommentArrayList = ArrayList() else mCommentArrayList?.clear()
                    // An empty first page leaves no adapter behind, so the first posted comment
                    // later creates one in setupAdapter.
                    if (model.isNotEmpty()) {
                        mCommentArrayList?.addAll(model)
                        setupAdapter()
                        commentCount = count
                        lastPage = false

                    } else {
                        mCommentArrayList?.clear()
                        commentAdapter?.notifyDataSetChanged()

                    }
                }

                "LAZY_LOADING" -> {
                    // The footer row is removed before the new items are appended, so new comments
                    // land after the existing ones and not after the placeholder.
                    removeFooterView()
                    if (model.isNotEmpty()) {
                        commentCount = count
                        // A short page ends paging: with pageSize 10, a page of 7 sets lastPage. A
                        // full page of 10 allows one more request, and an empty reply then sets
                        // lastPage.
                        if (model.size < pageSize) {
                            lastPage = true
                        }
                        mCommentArrayList?.addAll(model)
                        commentAdapter?.notifyDataSetChanged()
                    } else {
                        lastPage = true
                    }
                    requestType = ""
                }

                "DELETE_COMMENT_LIST" -> {
                    progressDialog?.dismiss()
                    requestType = ""
                    // The first item of the reply identifies the deleted comment; an empty reply
                    // throws here and ends in the catch block.
                    val deleteCommentId = model[0].commentId
                    val position: Int = commentAdapter?.getPositionByCommentId(deleteCommentId)!!
                    Toast.makeText(context, "Comment deleted successfully", Toast.LENGTH_SHORT).show()
                    // Only a non-negative position is removed from the list and the adapter.
                    if (position >= 0) {
                        mCommentArrayList?.removeAt(position)
                        commentAdapter?.notifyItemRemoved(position)

                    }
                }
            }

        } catch (e: Exception) {
            requestType = ""
            e.printStackTrace()
        }
    }

    /**
     * The isRegistered check avoids registering twice across repeated resumes; onDestroyView
     * unregisters.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this@SVFCommentFragment)) {
            EventBus.getDefault().register(this@SVFCommentFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this@SVFCommentFragment)
    }
    /**
     * The dialog can be cancelled by the user, and any failure to show it is ignored.
     */
    private fun showDialog(){
        try {
            progressDialog?.setCancelable(true)
            progressDialog?.show(getString(R.string.comment_posting_message))
        }catch (e: Exception){

        }
    }
    /**
     * The cast requires progressDialog to be set, which initUI does.
     */
    private fun dismissDialog(){
        if (progressDialog?.isShowing as Boolean){
            progressDialog?.dismiss()
        }
    }

    /**
     * Controller failure: the lazy-load footer is removed and requestType is cleared, so scrolling
     * can request a page again.
     */
    override fun OnError() {
        dismissDialog()
        commentLayout.visibility = View.VISIBLE
        when (requestType) {
            "LAZY_LOADING" -> {
                removeFooterView()
            }
        }
        requestType = ""
    }

    /**
     * Both buttons run the same guest check: a logged-in user passes, and a guest passes only if
     * Post_Comment is allowed for guests.
     */
    override fun onClick(view: View) {
        when {
            view.id == addAttachmentsButton.id -> {
                // checking for guest user
                if (!GuestUserCheckList.getInstance().isGuestUser(activity as Activity?) ||
                    GuestUserCheckList.getInstance()
                        .isGuestAllowed(
                            GuestUserCheckList.getInstance().Post_Comment,
                            activity as Activity?
                        )
                ) {

                    // The picked image comes back through onSelected, which starts the upload.
                    PhotoSDKCameraHandler.openSinglePhotoPicker(
                        activity as Activity?,
                        this@SVFCommentFragment, null
                    )
                }
            }

            view.id == postCommentImageButton.id -> {
                InputHandler.hideSoftKeyboard(activity as Activity?)
                // checking for guest user
                if (!GuestUserCheckList.getInstance().isGuestUser(activity as Activity?) ||
                    GuestUserCheckList.getInstance()
                        .isGuestAllowed(
                            GuestUserCheckList.getInstance().Post_Comment,
                            activity as Activity?
                        )
                ) {

                    // Characters up to a space are trimmed only for this emptiness check; the
                    // untrimmed text is what gets sent.
                    if (!TextUtils.isEmpty(postCommentEditText.text.toString().trim { it <= ' ' })) {
                        val model = CreateServicesCommentModel()
                        model.setComments(postCommentEditText.text.toString())
                        // A text comment is sent with an empty image list.
                        model.images = ArrayList()
                       showDialog()
                        sendCommentMessage(model)

                    } else {
                        Toast.makeText(context, R.string.error_empty_comment, Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }


    /*Services Favorite Callback*/
    override fun onSuccess(jsonObject: ServicesResponseModel) {
        if (requestType == "ENDORSE_LIKE") {

        }
    }

    override fun markFavorite(jsonObject: ServicesResponseModel, serviceId: Int, isFavorite: Boolean, isLiked: Boolean) {
    }


    /**
     * Logs the message and shows it in a dialog only when it is not empty.
     */
    override fun onError(e_response: String) {
        Log.e("Offers response", e_response)
        if (!TextUtils.isEmpty(e_response)) {
            UserInfoDialog.showResult(
                activity as Activity?, getString(R.string.app_name), e_response
            ) { dialog, which -> dialog.dismiss() }
        }
    }

    /**
     * The footer is appended even before an adapter exists. The notify call is posted because
     * nextPage runs inside onScrolled, and RecyclerView rejects adapter changes made during a
     * scroll callback.
     */
    private fun addFooterView() {
        footerModel = CommentListingModel()
        footerModel.type = 10
        mCommentArrayList?.add(footerModel)
        if(commentAdapter != null) {
            mRecyclerView.post {
                commentAdapter?.let {
                    // The index is read when the posted runnable runs, which is the footer's
                    // position if nothing else was appended in between.
                    it.notifyItemInserted(mCommentArrayList!!.size - 1)
                }
            }
        }
    }

    /**
     * indexOf returns -1 when the footer is no longer in the list, and then nothing is removed.
     */
    private fun removeFooterView() {
        val position = mCommentArrayList?.indexOf(footerModel)
        if (position!! >= 0) {
            mCommentArrayList?.removeAt(position)
            commentAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The progress dialog stays up until the comment is posted, the upload fails, or an exception
     * occurs.
     */
    private fun postComment(uri: Uri) {
        showDialog()
        uploadOnS3(uri)
    }

    private fun uploadOnS3(uri: Uri) {
        try {
            builder = AWSTransferBuilder(context)
            val transferUtility = builder?.getTransferUtility(context)
            // Only file-scheme URIs are uploaded; any other scheme leads to no upload and no
            // comment.
            if (URLUtil.isFileUrl(uri.toString())) {
                val compressFile = Compressor(context).compressToFile(File(uri.path))
                // A random UUID plus the current milliseconds gives a unique name; with serviceId
                // 42 the S3 key becomes "Comments/Services/42/<uuid>_<millis>.png".
                val fileName = UUID.randomUUID().toString() + "_" + Calendar.getInstance().timeInMillis

                // aws directory for the upload
                val finalAwsDir = "Comments/Services/$serviceId/"

                // making the temp file for the aws
                val myDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getString(R.string.app_name)
                )
                if (!myDir.exists())
                    if (!myDir.mkdirs()) {
                        Log.e("ImageSaver", "Directory not created")
                    }

                // builder.createFile receives the picked URI and this target in the public
                // Pictures app folder; the S3 upload itself sends compressFile.
                val file = File(myDir, "$fileName.png")

                builder?.createFile(context, uri, file)

                var transferObserver: TransferObserver? = null;
                if (transferUtility != null) {
                    // A null transfer utility leaves transferObserver null, so no listener is
                    // attached and nothing is uploaded.
                    transferObserver = transferUtility.upload(finalAwsDir + fileName + ".png", compressFile)
                }

                if (transferObserver != null) {
                    transferObserver!!.setTransferListener(object : TransferListener {

                        override fun onStateChanged(id: Int, state: TransferState) {
                            // Once the upload completes, the file URL is fetched, and if it is not
                            // empty an image-only comment with empty text is posted.
                            if (TransferState.COMPLETED == state) {

                                //Getting the uploaded file url from amazon
                                val fileLocation = builder?.getUrl(context, finalAwsDir + fileName + ".png")
                                Log.e("ImageSaver", "Directory not created :$fileLocation")
                                if (!TextUtils.isEmpty(fileLocation)) {
                                    val model = CreateServicesCommentModel()
                                    val imagesList = ArrayList<ImageListingModel>()
                                    val imageListingModel = ImageListingModel()
                                    imageListingModel.imageUrl = fileLocation
                                    imagesList.add(imageListingModel)
                                    model.setImages(imagesList)
                                    // The empty text makes sendCommentMessage skip mention
                                    // encoding.
                                    model.setComments("")
                                    sendCommentMessage(model)
                                }

                                // delete the local files after the upload
                                file.delete()
                                compressFile.delete()


                            } else if (TransferState.FAILED == state) {
                                dismissDialog()
                                // delete the local files after the failed upload
                                file.delete()
                                compressFile.delete()

                            }

                        }

                        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                            // For example, 512 of 2048 bytes logs 25%. A zero total gives NaN or
                            // infinity, which toInt turns into 0 or Int.MAX_VALUE; the value is
                            // only logged.
                            val progress = ((bytesCurrent.toFloat() / bytesTotal) * 100).toInt()
                            Log.d(
                                "TAG",
                                "Image progress:" + "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + progress + "%"
                            )
                        }

                        override fun onError(id: Int, ex: Exception) {
                            ex.printStackTrace()

                        }

                    })
                }
            }

        } catch (e: Exception) {
            // Any failure while preparing the upload closes the progress dialog.
            dismissDialog()
            e.printStackTrace()
        }
    }

    /**
     * Builds the encoded text by replacing each '@' mention's display string with its placeholder.
     * replaceFirst replaces the first remaining literal match, so two mentions of "Ann" replace
     * the first and then the second occurrence, in span order.
     */
    private fun sendCommentMessage(model: CreateServicesCommentModel) {
        if (!TextUtils.isEmpty(model.comments)) {
            val friendTagList = ArrayList<FriendTagModel>()
            var encodedDescription = model.comments
            Log.d("encodedDescription:", encodedDescription)
            val mentionSpans = postCommentEditText.mentionSpans
            for (mentionSpan in mentionSpans) {
                if (mentionSpan.getExlicitChar() == '@') {
                    Log.d("selected span", mentionSpan.displayString)
                    val friendTagModel = FriendTagModel()
                    friendTagModel.userId = (mentionSpan.mention?.suggestibleId)
                    friendTagModel.name = (mentionSpan.mention?.suggestiblePrimaryText)
                    friendTagModel.type = 0
                    friendTagModel.setPlaceHolder()
                    encodedDescription = encodedDescription?.replaceFirst(
                        mentionSpan.displayString,
                        friendTagModel.placeHolderText
                    )
                    friendTagList.add(friendTagModel)
                    Log.d("encodedDescription:", encodedDescription)
                }
            }
            model.setCommentEncoded(encodedDescription)
            // The tagged list is set only when at least one '@' mention was found.
            if (friendTagList.size > 0) {
                model.setCommentTagged(friendTagList)
            }
        }
        model.serviceId = serviceId
        model.serviceType = serviceType
        // Clearing the editor fires a text change that disables the send button again.
        postCommentEditText.setText("")
        // OnDataReceived has no branch for this value. Until the posted-comment event resets it, the
        // scroll listener does not page.
        requestType = "POST_COMMENT"
        servicesController.postComment((activity as Context?), model, serviceType)

    }

    /**
     * Handles only '@' tokens. Suggestions are pushed to the editor at once under PERSON_BUCKET,
     * and the returned list names the buckets to expect; other tokens return an empty list. This
     * needs userList, which initUI sets.
     */
    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        val buckets: MutableList<String> = ArrayList()
        val listener = postCommentEditText as SuggestionsResultListener
        if (queryToken.explicitChar == '@') {
            buckets.add(PERSON_BUCKET)
            val friends: List<FriendTagModel>? =
                userList?.getSuggestions(queryToken, postCommentEditText.mentionSpans)
            listener.onReceiveSuggestionsResult(
                SuggestionsResult(queryToken, friends!!),
                PERSON_BUCKET
            )
        }
        return buckets
    }

    override fun handleMessage(localMessage: LocalMessage) {
        // Message 22 with a comment whose endorsementId equals this serviceId reloads the list
        // from page 1.
        if (localMessage.getId() == 22) {
            val obj = localMessage.`object`
            if (obj is CommentListingModel) {
                val model = obj

                if (!TextUtils.isEmpty(model.endorsementId) && serviceId == model.endorsementId.toInt())
                    fetchComments()
            }
        }
    }

    /**
     * Counts characters against a 500 limit; the counter is shown in red only above the limit.
     * Returns true only when the trimmed text is not empty and the raw length is 1 to 500: 501
     * characters shows "501/500" and disables send, and blank text hides the counter and returns
     * false.
     */
    override fun apply(t: TextViewAfterTextChangeEvent): Boolean {
        if (postCommentEditText.editText != null) {
            val myLength = t.editable()?.length as Int
            val maxLength = 500
            countTextView.text = "$myLength/$maxLength"
            if (maxLength < myLength) {
                countTextView.setTextColor(Color.RED)
                countTextView.visibility = View.VISIBLE
            } else {
                countTextView.visibility = View.GONE
                countTextView.setTextColor(Color.BLACK)
            }
        }

        val editText = t.editable().toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(editText)) {
            val postEditLength = t.editable()?.length
            if (postEditLength!! > 0 && postEditLength <= 500) {
                return true
            }
        } else {
            countTextView.visibility = View.GONE
        }

        return false

    }

    /**
     * Called by the adapter on a long click. showNow adds the sheet right away, before its
     * listeners are set. The first lambda deletes the comment and the second edits it; hasImage
     * tells the sheet whether the comment has images.
     */
    override fun onItemClick(position: Int, view: View) {
        val comment = mCommentArrayList?.get(position)
        commentMenuBottomSheetFragment = CommentMenuBottomSheetFragment.newInstance()
        commentMenuBottomSheetFragment?.showNow(childFragmentManager, "comment_menu_fragment")
        val hasImage = comment?.commentImage != null && comment.commentImage.size > 0
        commentMenuBottomSheetFragment?.setListeners(hasImage,{
            commentMenuBottomSheetFragment?.dismiss()
            deleteComment(comment!!)
        }){
            commentMenuBottomSheetFragment?.dismiss()
            editComment(comment!!)
        }
    }
    /**
     * The comment carries the service id as its endorsementId for the request; the reply is
     * handled by the "DELETE_COMMENT_LIST" branch of OnDataReceived.
     */
    private fun deleteComment(serviceCommentListingModel: CommentListingModel) {
        requestType = "DELETE_COMMENT_LIST"
        progressDialog?.show(getString(R.string.dialog_deleting_comment_message))
        serviceCommentListingModel.setEndorsementId(serviceId.toString())
        servicesController.deleteComment(context, this@SVFCommentFragment, serviceCommentListingModel)
    }

    /**
     * The dialog gets the mention bucket and the contact loader so edits can tag friends; saving
     * calls back into updateComment.
     */
    private fun editComment(position: CommentListingModel) {
        val builder: Dialog? = UserInfoDialog.commentUpdateDialog(
            activity as Activity?, position,
            this, PERSON_BUCKET, userList
        )
        builder?.show()

    }

    override fun updateComment(commentListingModel: CommentListingModel) {
        postUpdateComment(commentListingModel)
    }

    private fun postUpdateComment(model: CommentListingModel) {
        progressDialog?.setCancelable(true)
        progressDialog?.show(getString(R.string.dialog_edit_comment_message))
        model.serviceId = serviceId
        model.serviceType = serviceType
        // OnDataReceived has no branch for this value, so paging stays paused until
        // onCommentUpdateEvent, OnError or another handler clears requestType.
        requestType = "EDIT_COMMENT_LIST"
        servicesController.editComment(context, model)
    }

    /**
     * Called by the image picker with the chosen image.
     */
    override fun onSelected(uri: Uri) {
        postComment(uri)
    }

    /**
     * Adds a newly posted comment to the top of the list.
     *
     * @param commentModel the posted comment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentPostedEvent(commentModel: CommentListingModel) {
        try {
            dismissDialog()
            requestType = ""
            if (mCommentArrayList == null) {
                mCommentArrayList = ArrayList()
            }

            // Newest comments go at index 0. When the first page was empty, no adapter exists yet,
            // and setupAdapter creates it here.
            mCommentArrayList?.add(0,commentModel)
            setupAdapter()
            // Keeps the count in step for the message 31 broadcast.
            commentCount++
            mRecyclerView.scrollToPosition(0)
            ServicesTrackingManager.getInstance(context).logEvent(
                TrackingEventsKey.DYNAMIC_COMMENTED,
                serviceId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces an edited comment in the list.
     *
     * @param updatedList list whose first item is the updated comment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUpdateEvent(updatedList: java.util.ArrayList<CommentListingModel>) {
        try {
            dismissDialog()
            requestType = ""

            if (mCommentArrayList == null) {
                mCommentArrayList = java.util.ArrayList()
            }
            // Only the first item is used; an empty list throws and is caught below.
            val currentItem = updatedList[0]

            val position = commentAdapter?.getPositionByCommentId(currentItem.commentId)

            // A null adapter makes this throw, and the exception is caught; a negative position
            // means the comment is not shown and nothing changes.
            if (position!! >= 0) {
                mCommentArrayList?.set(position, currentItem)
                commentAdapter?.notifyItemChanged(position)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a comment error message.
     *
     * @param error the error message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentErrorEvent(error: String) {
        // EventBus delivers events by type, so any String posted on the default bus reaches this
        // handler.
        dismissDialog()
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val ARG_SERVICE_TYPE = "SERVICE_TYPE"
        const val ARG_SERVICE_ID = "SERVICE_ID"
        const val ARG_COMMENT_COUNT = "ARG_COMMENT_COUNT"
        /**
         * The bucket name shared by onQueryReceived and the edit dialog for mention suggestions.
         */
        private const val PERSON_BUCKET = "people-database"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param serviceId
         * @param commentCount
         * @param serviceType
         * @return A new instance of fragment SVFCommentFragment.
         */
        @JvmStatic
        fun newInstance(serviceId: Int, commentCount: Int, serviceType: Int): SVFCommentFragment {
            val fragment = SVFCommentFragment()
            val args = Bundle()
            // Each value goes under the key that onCreate reads back.
            args.putInt(ARG_SERVICE_TYPE, serviceType)
            args.putInt(ARG_SERVICE_ID, serviceId)
            args.putInt(ARG_COMMENT_COUNT, commentCount)
            fragment.arguments = args
            return fragment
        }
    }
}
