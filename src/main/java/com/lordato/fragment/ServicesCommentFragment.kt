/*
 * Shows the comment thread of one service item and lets the user add to it. Comments load page by
 * page into a RecyclerView. The user can post a text comment with @-mentions or a single-image
 * comment, and can edit or delete a comment from a menu opened through the adapter's long-click
 * listener. Page loads, posts, edits and deletes go to ServicesCommentController. Page results
 * return through OnDataReceived and OnError, and post, edit and post-error results arrive as
 * EventBus events on the main thread. The requestType string ties these paths together: it records
 * which page request is in flight, blocks scroll paging while anything is pending, and decides how
 * OnDataReceived treats a response.
 */
package com.lordato.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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
import com.lordato.data.managers.AdsManager
import com.lordato.data.remote.request.CreateServicesCommentModel
import com.lordato.data.remote.response.ServicesResponseModel
import com.lordato.dialog.UserInfoDialog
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
import com.lordato.model.PhoneBookContacts
import com.lordato.model.UserProfileModel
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
import java.util.Calendar
import java.util.UUID
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the controller's page and service listeners, the mention editor's query receiver, the
 * adapter's click listener, the edit dialog's callback, local messages, the text-change mapper and
 * the photo picker's selection listener. All of these call back into this one instance, so they
 * share the fields below.
 */
class ServicesCommentFragment : BaseContainerFragment(), CommentReceiverListener, ServiceListener,
        View.OnClickListener, QueryTokenReceiver, MyClickListener, ICommentUpdateCallBack, LocalMessageCallback,
        Function<TextViewAfterTextChangeEvent, Boolean>, OnSelectedListener {

    private lateinit var rootView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var addAttachmentsButton: ImageButton
    private lateinit var postCommentImageButton: ImageButton
    private lateinit var postCommentEditText: RichEditorView
    private lateinit var countTextView: TextView
    private lateinit var servicesController: ServicesCommentController
    private lateinit var footerModel: CommentListingModel
    private lateinit var commentLayout: View

    /**
     * Service id and type come from the arguments and stay 0 when a key is missing. Both go with
     * every page, post and edit request.
     */
    private var serviceId = 0
    private var serviceType = 0
    /**
     * Starts from the argument and is replaced by the server total on each non-empty page. It
     * rises by one per posted comment and falls by one per deleted row. onDetach and
     * onButtonPressed report this value.
     */
    private var commentCount = 0
    private var commentAdapter: CommentsArrayAdapter? = null
    private var progressDialog: MyProgressDialog? = null
    private var materialProgressBar: MaterialProgressBar? = null
    private var userList: FriendTagModel.FriendTagLoader? = null
    private var commentMenuBottomSheetFragment: CommentMenuBottomSheetFragment? = null
    /**
     * With pageSize 10 and pageSlice 2, the next page is asked for once the last visible position
     * reaches itemCount - 10 / 2. With 20 rows loaded, that is position 15.
     */
    private val pageSize = 10
    /**
     * One-based number of the last page requested. nextPage raises it before sending, and OnError
     * lowers it again after a failed lazy load.
     */
    private var pageNo = 1
    /**
     * Empty when idle. Otherwise it holds LOADING, LAZY_LOADING, POST_COMMENT or
     * EDIT_COMMENT_LIST, as set below. Each handler clears only the types it completes.
     */
    private var requestType = ""
    /**
     * Rows the adapter is built from. The code changes this list and then notifies the adapter. A
     * lazy load also adds a temporary footer row to it.
     */
    private var mCommentArrayList: ArrayList<CommentListingModel>? = null
    /**
     * Set when a lazy page comes back short or empty, which stops scroll paging. A first-page load
     * that returns rows sets it back to false.
     */
    private var lastPage = false
    private val pageSlice = 2
    /**
     * Scoped to the host activity. This screen sets its visible flag to true once its view exists,
     * and to false before popping itself off the back stack.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    private var onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Paging runs only while requestType is empty, meaning no load, post or edit has
            // been started and not yet reset, so a fast scroll cannot queue the same page twice.
            if (TextUtils.isEmpty(requestType)) {

                // Paging needs at least one full page in the adapter and a page not yet known to
                // be the last. The last visible row must also be inside the final half page.
                val lastVisibleItemPosition: Int = mLayoutManager.findLastVisibleItemPosition()
                if (commentAdapter != null && commentAdapter!!.getItemCount() > 0 && commentAdapter!!.getItemCount() >= pageSize && !lastPage &&
                        lastVisibleItemPosition >= (commentAdapter!!.getItemCount() - pageSize / pageSlice)) {
                    Log.d("TAG", "Visible item:" + (commentAdapter!!.getItemCount() - pageSize / pageSlice) + ":: " + lastVisibleItemPosition)
                    nextPage()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is read only when its key is present, so a missing argument keeps the field's
        // default of 0.
        if (arguments != null) {
            if (arguments!!.containsKey(ARG_SERVICE_TYPE)) {
                serviceType = requireArguments().getInt(ARG_SERVICE_TYPE)
            }
            if (arguments!!.containsKey(ARG_SERVICE_ID)) {
                serviceId = requireArguments().getInt(ARG_SERVICE_ID)
            }
            if (arguments!!.containsKey(ARG_COMMENT_COUNT)) {
                commentCount = requireArguments().getInt(ARG_COMMENT_COUNT)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // initUI must run before fetchComments, because it creates the controller and layout
        // manager that the request and its result use. The first page is requested while the view
        // is still being built, and it lands in OnDataReceived under LOADING.
        rootView = inflater.inflate(R.layout.fragment_comment_services, container, false)
        initUI()
        fetchComments()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the screen visible in the shared view model once the view hierarchy exists.
        sharedViewModel.setVisible(true)
    }

    /**
     * Initializing controls and triggering events on view
     */
    private fun initUI() {
        val titleTextView = rootView.findViewById<View>(com.garlaren.lordato.view.R.id.textview) as TextView?
        if (titleTextView != null) titleTextView.setText(R.string.comments)
        val headerLeftButton = rootView.findViewById<View>(com.garlaren.lordato.view.R.id.left_button_header) as ImageButton?
        if (headerLeftButton != null) {
            headerLeftButton.setImageResource(R.drawable.back_screen_selector)
            headerLeftButton.setVisibility(View.VISIBLE)
            // With entries on the parent back stack, the screen pops itself. Otherwise the whole
            // host activity is finished.
            headerLeftButton.setOnClickListener { view: View? ->
                if (parentFragmentManager.getBackStackEntryCount() > 0) {
                    sharedViewModel.setVisible(false)
                    parentFragmentManager.popBackStack()
                } else {
                    val activity = activity
                    activity?.finish()
                }
            }
        }
        mRecyclerView = rootView.findViewById<View>(com.garlaren.lordato.view.R.id.recycler_view) as RecyclerView
        materialProgressBar = rootView.findViewById<View>(com.garlaren.lordato.view.R.id.material_progress_bar) as MaterialProgressBar?
        val commentImageButton = rootView.findViewById<ImageButton>(R.id.comment_image_button)
        countTextView = rootView.findViewById(R.id.text_counter)
        addAttachmentsButton = rootView.findViewById<View>(R.id.add_layout) as ImageButton
        postCommentEditText = rootView.findViewById<View>(R.id.send_message) as RichEditorView
        postCommentImageButton = rootView.findViewById<View>(R.id.send_button) as ImageButton
        commentImageButton.setVisibility(View.VISIBLE)
        commentLayout = rootView.findViewById<View>(R.id.main_bottom_layout)
        val user_profile_image_view = rootView.findViewById<View>(com.garlaren.lordato.view.R.id.user_profile_image_view) as CircleImageView
        // A single controller serves page loads, posts, deletes and edits for the life of this
        // view.
        servicesController = ServicesCommentController()
        postCommentEditText.setHint(getString(R.string.type_comment))
        postCommentEditText.setHintColor(ContextCompat.getColor(postCommentEditText.getContext(), R.color.grey4))
        postCommentEditText.setMaxLines(4)
        addAttachmentsButton.setOnClickListener(this)
        // Contacts are sorted by first name, ignoring case, and wrapped as tag models for the
        // mention loader. A null contact list leaves the loader with an empty list.
        val contactsList: MutableList<PhoneBookContacts>? = IMManager.getIMManager().getAppContacts()
        val tagList = ArrayList<FriendTagModel>()
        if (contactsList != null) {
            contactsList.sortWith(Comparator { contacts1: PhoneBookContacts, contacts2: PhoneBookContacts ->
                contacts1.firstName.toString().compareTo(contacts2.firstName.toString(), ignoreCase = true)
            })
            for (contacts in contactsList) {
                tagList.add(FriendTagModel().setFriendTagModel(contacts))
            }
        }
        userList = FriendTagModel.FriendTagLoader(tagList)
        postCommentEditText.setQueryTokenReceiver(this)
        postCommentEditText.setSuggestionsListBuilder(CustomSuggestionsListBuilder())
        postCommentEditText.setEditTextShouldWrapContent(true)
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        mRecyclerView.setLayoutManager(mLayoutManager)
        // Every text change goes through apply, and its answer swaps the send icon and attaches or
        // removes the click listener. A disabled send button therefore never reaches onClick.
        RxTextView.afterTextChangeEvents(postCommentEditText.getEditText()).map(this).subscribe { enable: Boolean ->
            if (enable) {
                postCommentImageButton.setImageResource(R.drawable.ic_send_button)
                postCommentImageButton.setOnClickListener(this)
            } else {
                postCommentImageButton.setImageResource(R.drawable.ic_send_buttom_disabled)
                postCommentImageButton.setOnClickListener(null)
            }
        }
        // Registered here and removed in onDetach or onButtonPressed. While registered,
        // handleMessage can reload the thread.
        LocalMessageManager.getInstance().addListener(this)
        // One progress dialog is shared by posting, uploading, deleting and editing, and
        // dismissDialog closes it for all of them.
        progressDialog = MyProgressDialog(activity as Activity?)
        // The avatar load is wrapped so that any exception only prints its stack trace and leaves
        // the rest of the screen usable.
        try {
            val dimen = resources.getDimension(R.dimen.margin_left_40)
            val imageHeight = Utils.convertDpToPixel(dimen, context).toInt()
            val profile: UserProfileModel? = SessionHandler.getProfile()
            SPImageDownloadHandler.imageOfflineCheck(profile?.fileName, R.drawable.profile_parallax_avatar, user_profile_image_view, imageHeight, imageHeight)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAdapter() {
        // A page has arrived, so the inline spinner is hidden whichever branch runs.
        materialProgressBar?.setVisibility(View.GONE)
        if (commentAdapter == null) {
            // The adapter and scroll listener are attached once per list view. Later calls only
            // refresh the existing adapter, after attaching it to a newly created list view.
            commentAdapter = CommentsArrayAdapter(activity as Activity,
                    mCommentArrayList!!, serviceType, TrackingEventsKey.DYNAMIC_COMMNENT_LIKED, false)
            mRecyclerView.setAdapter(commentAdapter)
            commentAdapter!!.setLongClickListener(this)
            mRecyclerView.addOnScrollListener(onScrollListener)
        } else {
            if (mRecyclerView.adapter !== commentAdapter) {
                mRecyclerView.setAdapter(commentAdapter)
                mRecyclerView.addOnScrollListener(onScrollListener)
            }
            commentAdapter!!.notifyDataSetChanged()
        }
    }

    private fun fetchComments() {
        // Always restarts at page 1. LOADING blocks scroll paging until OnDataReceived or OnError
        // resets it. lastPage is cleared only when this page returns rows.
        pageNo = 1
        requestType = "LOADING"
        servicesController.getComments(activity as Context?, this, serviceType, serviceId, pageNo, pageSize)
    }

    private fun nextPage() {
        // The footer is added before pageNo moves on, for example from 1 to 2. OnDataReceived
        // removes the footer under LAZY_LOADING, and OnError also steps pageNo back.
        requestType = "LAZY_LOADING"
        addFooterView()
        pageNo = pageNo + 1
        servicesController.getComments(activity as Context?, this, serviceType, serviceId, pageNo, pageSize)
    }

    /**
     * Stops local messages and reports the id and current commentCount as message 31 for the
     * listed service types. It then finishes the host activity.
     */
    fun onButtonPressed() {
        LocalMessageManager.getInstance().removeListener(this)
        if (serviceType == 2 || serviceType == 3 || serviceType == 4 || serviceType == 11 || serviceType == 10 || serviceType == 2) {
            val newsModel = NewsModel()
            newsModel.setId(serviceId)
            newsModel.setCommentCount(commentCount)
            LocalMessageManager.getInstance().send(31, newsModel)
        }
        val activity = activity
        activity?.finish()
    }

    /**
     * Leaving the screen also stops local messages and reports the id and current commentCount as
     * message 31 for the listed service types.
     */
    override fun onDetach() {
        super.onDetach()
        LocalMessageManager.getInstance().removeListener(this)
        if (serviceType == 2 || serviceType == 3 || serviceType == 4 || serviceType == 11 || serviceType == 10 || serviceType == 2) {
            val newsModel = NewsModel()
            newsModel.setId(serviceId)
            newsModel.setCommentCount(commentCount)
            LocalMessageManager.getInstance().send(31, newsModel)
        }
    }

    override fun OnDataReceived(model: List<CommentListingModel>, count: Int) {
        try {
            if (progressDialog != null) progressDialog!!.dismiss()
            materialProgressBar?.setVisibility(View.GONE)
            // Each page answer, success or not, shows the bottom input layout again.
            commentLayout!!.setVisibility(View.VISIBLE)
            when (requestType) {
                "LAZY_LOADING" -> {
                    removeFooterView()
                    // A non-empty lazy page takes the server count and appends its rows. For
                    // example, 7 rows with pageSize 10 mark the last page. An empty page also
                    // marks the last page, without changing the list.
                    if (!model.isEmpty()) {
                        commentCount = count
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
                "LOADING" -> {
                    requestType = ""
                    // The list is refilled on every first-page load, dropping rows from earlier
                    // pages. The adapter is only created or refreshed when the page has rows.
                    if (mCommentArrayList == null) mCommentArrayList = ArrayList() else mCommentArrayList!!.clear()
                    if (model != null && !model.isEmpty()) {
                        mCommentArrayList!!.addAll(model)
                        setupAdapter()
                        commentCount = count
                        lastPage = false
                    } else {
                        mCommentArrayList!!.clear()
                        commentAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while applying the result still frees requestType, so scroll paging is not
            // left blocked.
            requestType = ""
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers only when not already registered, since EventBus rejects a second registration
        // of the same subscriber. The matching unregister is in onDestroyView, so events stop once
        // the view is gone.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Cancelable, so the user can close it by hand. A failure to show it is swallowed and does not
     * stop the request that follows.
     */
    private fun showDialog() {
        try {
            progressDialog!!.setCancelable(true)
            progressDialog!!.show(getString(R.string.comment_posting_message))
        } catch (e: Exception) {
        }
    }

    private fun dismissDialog() {
        // Dismisses only a showing dialog, so calling it repeatedly or with nothing showing does
        // nothing.
        if (progressDialog!!.isShowing) progressDialog!!.dismiss()
    }

    /**
     * Called by the controller when a page request fails.
     */
    override fun OnError() {
        dismissDialog()
        commentLayout!!.setVisibility(View.VISIBLE)
        // Only a lazy load adds a footer, so only that request type removes one here and steps
        // pageNo back, so the failed page is asked for again.
        if (requestType == "LAZY_LOADING") {
            removeFooterView()
            pageNo = pageNo - 1
        }
        requestType = ""
    }

    override fun onClick(v: View) {
        // A guest user may open the single-photo picker only when guests are allowed to post
        // comments. The picked image returns through onSelected.
        if (v.id == addAttachmentsButton.id) {
            if (!GuestUserCheckList.getInstance().isGuestUser(activity as Activity?) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, activity as Activity?))
                PhotoSDKCameraHandler.openSinglePhotoPicker(activity as Activity?, this, null)
        } else if (v.id == postCommentImageButton.id) {
            // The keyboard is hidden before any check, so it closes even when the post is refused.
            InputHandler.hideSoftKeyboard(activity as Activity?)
            if (GuestUserCheckList.getInstance().isGuestUser(activity as Activity?) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, activity as Activity?)) {
                return
            }
            // Trimming drops spaces and control characters, so a draft of only blanks or newlines
            // gets the empty-comment toast.
            if (TextUtils.isEmpty(postCommentEditText.getText().toString().trim { it <= ' ' }) || TextUtils.isEmpty(postCommentEditText.getText().toString().trim { it <= ' ' })) {
                Toast.makeText(context, R.string.error_empty_comment, Toast.LENGTH_SHORT).show()
                return
            }
            // Builds a text-only comment with an empty image list. Mentions are encoded later, in
            // sendCommentMessage.
            val createServicesCommentModel = CreateServicesCommentModel()
            createServicesCommentModel.setComments(postCommentEditText.getText().toString())
            createServicesCommentModel.setImages(ArrayList())
            showDialog()
            try {
                // A failure in the ad call is ignored, so posting goes ahead.
                AdsManager.getAdsManager().displayAdOnDynamicWidgetsCommentCount(activity as Activity?)
            } catch (ignored: Exception) {
            }
            sendCommentMessage(createServicesCommentModel)
        }
    }

    override fun onSuccess(jsonObject: ServicesResponseModel) {
        if (requestType == "ENDORSE_LIKE") {
        }
    }

    /**
     * Service-level errors show a dialog titled with the app name, and only when the message has
     * text.
     */
    override fun onError(e_response: String) {
        Log.e("Offers response", e_response)
        if (!TextUtils.isEmpty(e_response)) {
            UserInfoDialog.showResult(activity as Activity?, getString(com.hbb20.R.string.app_name), e_response) { dialog: DialogInterface?, which: Int -> dialog!!.dismiss() }
        }
    }

    override fun markFavorite(jsonObject: ServicesResponseModel, serviceId: Int, isFavorite: Boolean, isLiked: Boolean) {}
    /**
     * The footer row is a plain model with type 10. removeFooterView finds it again by lookup in
     * the list.
     */
    private fun addFooterView() {
        footerModel = CommentListingModel()
        footerModel!!.setType(10)
        mCommentArrayList?.add(footerModel)
        if (commentAdapter != null) {
            // The insert notice is posted to the RecyclerView, so it runs after the onScrolled
            // callback that called nextPage has returned.
            mRecyclerView
                    .post(Runnable {
                        if (commentAdapter != null)
                            commentAdapter!!.notifyItemInserted(mCommentArrayList!!.size - 1)
                    })
        }
    }

    /**
     * footerModel is lateinit, so this may run only after addFooterView has set it. A missing
     * footer (index -1) leaves the list unchanged.
     */
    private fun removeFooterView() {
        val index = mCommentArrayList!!.indexOf(footerModel)
        if (index >= 0) {
            mCommentArrayList!!.removeAt(index)
            commentAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the dialog first. The comment itself is sent only after the upload completes.
     */
    private fun postComment(mCapturedImageURI: Uri) {
        showDialog()
        uploadOnS3(mCapturedImageURI)
    }

    /**
     * Kept as a field so the transfer listener can build the uploaded file's URL when the upload
     * completes.
     */
    private var builder: AWSTransferBuilder? = null
    /**
     * Uploads the picked image and, on completion, posts a comment whose only content is the
     * uploaded image's URL. Any exception while preparing the upload dismisses the dialog and
     * shows a toast.
     */
    private fun uploadOnS3(imageURI: Uri) {
        try {
            builder = AWSTransferBuilder(context)
            var observer: TransferObserver? = null
            val transferUtility = builder!!.getTransferUtility(context)
            // The copy, compression and upload run only for a file URI.
            if (URLUtil.isFileUrl(imageURI.toString())) {
                val uri = File(imageURI.path)
                // The compressed file is what gets uploaded. Its key is a random UUID, an
                // underscore and the current milliseconds plus .png, under
                // Comments/Services/<serviceId>/.
                val compressFile = Compressor(context).compressToFile(uri)
                val imageName = UUID.randomUUID().toString() + "_" + Calendar.getInstance().timeInMillis
                val finalAwsDir = "Comments/Services/$serviceId/"
                // A copy goes into a folder named after the app under public Pictures. A failed
                // mkdirs is only logged.
                val root = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(com.hbb20.R.string.app_name))
                if (!root.exists()) {
                    if (!root.mkdirs()) {
                        Log.e("ImageSaver", "Directory not created")
                    }
                }
                val createFile = File(root, "$imageName.png")
                builder!!.createFile(context, imageURI, createFile)
                // With no transfer utility, observer stays null and no listener is attached.
                if (transferUtility != null) observer = transferUtility.upload(finalAwsDir + imageName + ".png", compressFile)
                if (observer != null) observer.setTransferListener(object : TransferListener {
                    override fun onStateChanged(id: Int, state: TransferState) {
                        // On completion, the URL is built from the same key that was uploaded. The
                        // comment is sent only if that URL is non-empty, and both local files are
                        // deleted either way.
                        if (TransferState.COMPLETED == state) {
                            val profile: String? = if (builder == null) null else builder!!.getUrl(context, finalAwsDir + imageName + ".png")
                            Log.e("ImageSaver", "Directory not created :" + profile)
                            if (!TextUtils.isEmpty(profile)) {
                                val createServicesCommentModel = CreateServicesCommentModel()
                                val imageListingModelList = ArrayList<ImageListingModel>()
                                val imageListingModel = ImageListingModel()
                                imageListingModel.setImageUrl(profile)
                                imageListingModelList.add(imageListingModel)
                                createServicesCommentModel.setImages(imageListingModelList)
                                // The empty text makes sendCommentMessage skip mention encoding
                                // and leave the editor's draft in place.
                                createServicesCommentModel.setComments("")
                                sendCommentMessage(createServicesCommentModel)
                            }
                            createFile.delete()
                            compressFile.delete()
                        } else if (TransferState.FAILED == state) {
                            dismissDialog()
                            createFile.delete()
                            compressFile.delete()
                        }
                    }

                    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                        // For example, 512 of 2048 bytes gives 25. The value is only logged.
                        val percentage = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
                        Log.d("TAG", "Image progress:" + "ID:" + id + "|bytesCurrent: " + bytesCurrent
                                + "|bytesTotal: " + bytesTotal + "|" + percentage + "%")
                    }

                    override fun onError(id: Int, ex: Exception) {
                        ex.printStackTrace()
                    }
                })
            }
        } catch (ignored: Exception) {
            dismissDialog()
            ignored.printStackTrace()
            Toast.makeText(context, R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds mention data for text comments, tags the request with this screen's service, and sends
     * it through the controller.
     */
    private fun sendCommentMessage(createServicesCommentModel: CreateServicesCommentModel) {
        if (!TextUtils.isEmpty(createServicesCommentModel.getComments())) {
            val friendTagModelList = ArrayList<FriendTagModel>()
            var encodedDescription = createServicesCommentModel.getComments()
            Log.d("encodedDescription:", encodedDescription)
            // Only spans typed with '@' become tags. Each one yields a friend tag model carrying
            // the mentioned user's id and name.
            for (mSpan in postCommentEditText.getMentionSpans()) {
                if (mSpan.getExlicitChar() == '@') {
                    Log.d("selected span", mSpan.getDisplayString())
                    val friendTagModel = FriendTagModel()
                    friendTagModel.setUserId(mSpan.mention?.suggestibleId)
                    friendTagModel.setName(mSpan.mention?.suggestiblePrimaryText)
                    friendTagModel.setType(0)
                    friendTagModel.setPlaceHolder()
                    if (encodedDescription != null)
                        // Pattern.quote makes the display text match literally, and only its first
                        // occurrence is swapped for the placeholder. For example, two spans for
                        // the same name replace the first and second occurrences in turn.
                        encodedDescription = encodedDescription.replaceFirst(Pattern.quote(mSpan.getDisplayString()).toRegex(), friendTagModel.getPlaceHolderText())
                    friendTagModelList.add(friendTagModel)
                    Log.d("encodedDescription:", encodedDescription)
                }
            }
            createServicesCommentModel.setCommentEncoded(encodedDescription)
            // The tag list is attached only when at least one mention was found.
            if (friendTagModelList.size > 0) createServicesCommentModel.setCommentTagged(friendTagModelList)
        }
        createServicesCommentModel.setServiceId(serviceId)
        createServicesCommentModel.setServiceType(serviceType)
        // The editor is cleared only after its mention spans have been read above. Clearing it
        // first would drop every tag from the request. Image comments leave the editor's draft.
        if (!TextUtils.isEmpty(createServicesCommentModel.getComments())) postCommentEditText.setText("")
        // OnDataReceived has no branch for this request type. The posted comment is handled in
        // onCommentPostedEvent. A page request still in flight keeps its type, so its page is
        // still shown when it answers.
        if (requestType != "LOADING" && requestType != "LAZY_LOADING") requestType = "POST_COMMENT"
        servicesController.postComment(activity as Context?, createServicesCommentModel, serviceType)
    }

    /**
     * Answers the mention editor's queries. Only an '@' token yields suggestions, in the people
     * bucket. Any other token returns an empty bucket list.
     */
    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        val buckets: MutableList<String> = ArrayList()
        val suggestions: List<FriendTagModel>?
        val receiver = postCommentEditText as SuggestionsResultListener
        when (queryToken.getExplicitChar()) {
            '@' -> {
                buckets.add(PERSON_BUCKET)
                // The loader gets the query together with the editor's current mention spans.
                suggestions = if (userList != null) (userList as FriendTagModel.FriendTagLoader).getSuggestions(queryToken, postCommentEditText.getMentionSpans()) else null
                receiver.onReceiveSuggestionsResult(SuggestionsResult(queryToken, suggestions!!), PERSON_BUCKET)
            }
        }
        return buckets
    }

    /**
     * Message 22 carrying a comment model reloads the first page, but only when its endorsement id
     * parses to this screen's service id.
     */
    override fun handleMessage(localMessage: LocalMessage) {
        when (localMessage.id) {
            22 -> {
                val any = localMessage.`object`
                if (any is CommentListingModel) {
                    val commentListingModel = any
                    if (!TextUtils.isEmpty(commentListingModel.endorsementId)) {
                        if (serviceId == commentListingModel.endorsementId.toInt()) fetchComments()
                    }
                }
            }
        }
    }

    /**
     * Called for every text change through RxTextView's map. The returned value enables or
     * disables the send button.
     */
    override fun apply(textViewAfterTextChangeEvent: TextViewAfterTextChangeEvent): Boolean {
        if (postCommentEditText.getEditText() != null) {
            // The counter text always tracks the length, but it is shown, in red, only above 500.
            // For example, 120 characters sets "120/500" but keeps it hidden.
            val characters = textViewAfterTextChangeEvent.editable()!!.length
            countTextView.setText("$characters/500")
            if (500 < characters) {
                countTextView.setTextColor(Color.RED)
                countTextView.setVisibility(View.VISIBLE)
            } else {
                countTextView.setVisibility(View.GONE)
                countTextView.setTextColor(Color.BLACK)
            }
        }
        // Sending is enabled only for text that is non-blank after trimming and at most 500
        // characters long. For example, 501 characters returns false.
        if (!TextUtils.isEmpty(textViewAfterTextChangeEvent.editable().toString().trim { it <= ' ' })) {
            val editable = textViewAfterTextChangeEvent.editable()
            if (editable!!.isNotEmpty() && editable.length <= 500) {
                return true
            }
        } else countTextView.setVisibility(View.GONE)
        return false
    }

    /**
     * Opens the comment menu for the row at the given position. isMedia tells the menu whether the
     * comment has images.
     */
    override fun onItemClick(position: Int, view: View) {
        val commentListingModel = if (mCommentArrayList == null) null else mCommentArrayList!![position]
        commentMenuBottomSheetFragment = CommentMenuBottomSheetFragment.newInstance()
        if (commentMenuBottomSheetFragment != null)
            // showNow attaches the sheet at once, so setListeners below runs on an attached
            // fragment.
            commentMenuBottomSheetFragment!!.showNow(childFragmentManager, "comment_menu_fragment")
        val isMedia = commentListingModel != null && commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size > 0
        if (commentMenuBottomSheetFragment != null)
            commentMenuBottomSheetFragment!!.setListeners(isMedia, { v: View? ->
                commentMenuBottomSheetFragment?.dismiss()
                deleteComment(commentListingModel!!)
            }, { v: View? ->
                commentMenuBottomSheetFragment?.dismiss()
                editComment(commentListingModel!!)
            })
    }

    /**
     * Delete a comment and notifies the listener.
     *
     */
    private fun deleteComment(commentListingModel: CommentListingModel) {
        // Shows the delete dialog and tags the comment with this screen's service id as its
        // endorsement id before sending.
        progressDialog?.show(getString(R.string.dialog_deleting_comment_message))
        commentListingModel.setEndorsementId(serviceId.toString())
        // The delete answers to its own listener and leaves requestType alone, so a page request
        // still in flight is handled as that page.
        servicesController.deleteComment(context, object : CommentReceiverListener {
            override fun OnDataReceived(model: List<CommentListingModel>, count: Int) {
                try {
                    dismissDialog()
                    // The deleted comment's id comes back as the first model. Its row is removed
                    // and the count lowered only when the adapter still finds that id.
                    val commentId = model[0].commentId
                    val itemPosition = commentAdapter!!.getPositionByCommentId(commentId)
                    Toast.makeText(context, "Comment deleted successfully", Toast.LENGTH_SHORT).show()
                    if (itemPosition >= 0) {
                        mCommentArrayList?.removeAt(itemPosition)
                        commentAdapter?.notifyItemRemoved(itemPosition)
                        --commentCount
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun OnError() {
                dismissDialog()
            }
        }, commentListingModel)
    }

    /**
     * Allow user to edit a comment and notifies the listener.
     *
     */
    private fun editComment(commentListingModel: CommentListingModel) {
        // The dialog gets this fragment as its update callback, the people bucket and the mention
        // loader. Saving calls updateComment.
        val commentUpdateDialog = UserInfoDialog.commentUpdateDialog(activity as Activity?,
                commentListingModel, this, PERSON_BUCKET, userList)
        if (commentUpdateDialog != null) commentUpdateDialog.show()
    }

    /**
     * Called back by the edit dialog. The result arrives later through onCommentUpdateEvent.
     */
    override fun updateComment(commentListingModel: CommentListingModel) {
        postUpdateComment(commentListingModel)
    }

    /**
     * Posts the edited comment to the server.
     *
     */
    private fun postUpdateComment(commentListingModel: CommentListingModel) {
        progressDialog?.setCancelable(true)
        progressDialog?.show(getString(R.string.dialog_edit_comment_message))
        // The edited comment is tagged with this screen's service id and type before sending. A
        // page request still in flight keeps its type, so its page is still shown when it answers.
        commentListingModel.setServiceId(serviceId)
        commentListingModel.setServiceType(serviceType)
        if (requestType != "LOADING" && requestType != "LAZY_LOADING") requestType = "EDIT_COMMENT_LIST"
        servicesController.editComment(context, commentListingModel)
    }

    /**
     * Photo picker result; starts the image upload for the chosen URI.
     */
    override fun onSelected(uri: Uri) {
        postComment(uri)
    }

    /**
     * EventBus matches by event class, so any posted CommentListingModel lands here as a newly
     * posted comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentPostedEvent(commentModel: CommentListingModel) {
        try {
            dismissDialog()
            if (requestType == "POST_COMMENT") requestType = ""
            if (mCommentArrayList == null) {
                mCommentArrayList = ArrayList()
            }
            // The new comment goes at the top, and the list scrolls to it. setupAdapter creates
            // the adapter if the thread was empty before.
            mCommentArrayList!!.add(0, commentModel)
            setupAdapter()
            ++commentCount
            mRecyclerView.scrollToPosition(0)
            ServicesTrackingManager.getInstance(context).logEvent(TrackingEventsKey.DYNAMIC_COMMENTED, serviceId.toString())
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Any posted ArrayList reaches this handler. Its first element is the edited comment, which
     * replaces the row with the same comment id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUpdateEvent(arrayList: ArrayList<CommentListingModel>) {
        try {
            dismissDialog()
            if (requestType == "EDIT_COMMENT_LIST") requestType = ""
            if (mCommentArrayList == null) mCommentArrayList = ArrayList()
            val editedComment = arrayList[0]
            val itemPosition = commentAdapter!!.getPositionByCommentId(editedComment.commentId)
            if (itemPosition >= 0) {
                mCommentArrayList!![itemPosition] = editedComment
                commentAdapter!!.notifyItemChanged(itemPosition)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentErrorEvent(message: String?) {
        dismissDialog()
        // A failed post or edit is over too, so scroll paging can resume.
        if (requestType == "POST_COMMENT" || requestType == "EDIT_COMMENT_LIST") requestType = ""
        if (!TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val ARG_SERVICE_TYPE = "SERVICE_TYPE"
        const val ARG_SERVICE_ID = "SERVICE_ID"
        const val ARG_COMMENT_COUNT = "ARG_COMMENT_COUNT"

        /**
         * Puts the service id, comment count and service type under the keys that onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(serviceId: Int, commentCount: Int, serviceType: Int): ServicesCommentFragment {
            val fragment = ServicesCommentFragment()
            val args = Bundle()
            args.putInt(ARG_SERVICE_TYPE, serviceType)
            args.putInt(ARG_SERVICE_ID, serviceId)
            args.putInt(ARG_COMMENT_COUNT, commentCount)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Bucket name shared by mention queries here and by the edit dialog's mention editor.
         */
        private const val PERSON_BUCKET = "people-database"
    }
}
