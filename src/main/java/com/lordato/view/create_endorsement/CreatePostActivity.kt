/*
 * Runs the screen for writing a new post or editing an existing one, then hands the finished post
 * to WorkManager for upload. Text, #tags and @mentions come from a RichEditorView; photos live in
 * the shared EditPhotoViewModel; a local or remote video and a fetched link preview share the
 * single urlPreviewModel slot; check-in, audience and tagged friends arrive through dialogs and
 * activity results. On submit, createPost or updatePost validates the input, fills
 * endorsementListingModel and calls extractImages, which stores image rows through ImageDBManager
 * or moves on to extraVideoData, and every successful path ends in startWorker and refreshFeed,
 * which closes the screen. In edit mode the post is first fetched through PostController, and
 * OnDataReceived fills the form through setPostData. Photos and a video exclude each other: having
 * photos disables the video button, and attaching a video disables both buttons.
 */
package com.lordato.view.create_endorsement

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkManager

import com.elrirex.IMManager
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.lordato.adapters.HorizontalImageAdapter
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.AppConstants
import com.lordato.constant.PinchVideoConstants
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.SessionHandler
import com.lordato.data.controller.PostController
import com.lordato.data.controller.ServicesController
import com.lordato.data.event.PostMessageEvent
import com.lordato.data.managers.AdsManager
import com.lordato.data.managers.ImageDBManager
import com.lordato.data.managers.InitialDataDBManager
import com.lordato.data.remote.response.ServicesResponseModel
import com.lordato.dialog.AlertMessages
import com.lordato.dialog.UserInfoDialog
import com.lordato.fragment.CreatePostVideoFragment
import com.lordato.handlers.PostCreationManager
import com.lordato.handlers.PostQueueCreationManager
import com.lordato.imagecapture.PhotoSDKCameraHandler
import com.lordato.layouts.LinkableTextView
import com.lordato.layouts.MyProgressDialog
import com.lordato.layouts.ParentDialog
import com.lordato.listener.EndorsementReceivedListener
import com.lordato.listener.MyCreateClickListener
import com.lordato.listener.ServiceListener
import com.lordato.model.CategoryListingModel
import com.lordato.model.CategoryTagModel
import com.lordato.model.CheckIn
import com.lordato.model.CreationModel
import com.lordato.model.EndorsementListingModel
import com.lordato.model.FeedsModel
import com.lordato.model.FriendTagModel
import com.lordato.model.ImageListingModel
import com.lordato.model.PhoneBookContacts
import com.lordato.model.URLPreviewModel
import com.lordato.model.UserProfileModel
import com.lordato.service.ImageWrapperWorker
import com.lordato.service.PostCreationWorker
import com.lordato.service.PostImageWorker
import com.lordato.service.VideoUploadRxWorker
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.AWSTransferBuilder
import com.lordato.utils.GuestUserCheckList
import com.lordato.utils.InputHandler
import com.lordato.utils.Log
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.SPVideoStreamingActivity
import com.lordato.view.base.BaseActivity
import com.lordato.viewmodels.EditPhotoViewModel
import com.lordato.viewmodels.ViewModelFactory
import com.torvivik.BasicSuggestionsListBuilder
import com.torvivik.Mentionable
import com.torvivik.MentionsEditText
import com.torvivik.RichEditorView
import com.torvivik.Suggestible
import com.torvivik.SuggestionsResult
import com.torvivik.SuggestionsResultListener

import de.hdodenhof.circleimageview.CircleImageView

import eu.inloop.localmessagemanager.LocalMessageManager

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Random
import java.util.regex.Pattern

import net.ypresto.androidtranscoder.MediaTranscoder
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import rx.Observable
import rx.schedulers.Schedulers

/**
 * One object serves as the receiver for clicks, PostController replies, URL-preview service
 * replies, mention queries, text changes, view-model image updates, adapter item events, picker
 * selections and mention add/delete events, so all of these callbacks read and write the same
 * fields below; a value set in one callback (for example urlPreviewModel) changes what the others
 * do.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener, EndorsementReceivedListener, ServiceListener,
    QueryTokenReceiver, TextWatcher, Observer<ArrayList<ImageListingModel>>, MyCreateClickListener,
    OnMultiSelectedListener, MentionsEditText.MentionWatcher {
    /**
     * Created in init; used only to fetch the post being edited, with the reply arriving in
     * OnDataReceived or OnError.
     */
    private lateinit var controller: PostController
    /**
     * Set by setCategoryProperty and dereferenced with !! right after it in onCreate, so the
     * launching intent must lead to a positive category id. Its categoryId picks the validation
     * rules in createPost and updatePost, the endorsementType and the tracking key in logEvent.
     */
    private var categoryModel: CategoryListingModel? = null
    /**
     * Filled by setSelectedLocation or copied from the loaded post; when it is non-null the saved
     * post is marked as checked in.
     */
    private var checkInModel: CheckIn? = null
    /**
     * Holds either a fetched link preview or an attached video; videoType 2 marks the video case,
     * the value setVideoModel assigns. Null means neither is attached, which the validation in
     * createPost and updatePost and the preview logic in afterTextChanged all test for.
     */
    private var urlPreviewModel: URLPreviewModel? = null
    /**
     * Suggestion source for # queries in onQueryReceived, built in onCreate from the locally
     * cached tag list.
     */
    private lateinit var tagList: CategoryTagModel.CategoryTagLoader

    private var tagFriendsList: ArrayList<FriendTagModel>? = null
    /**
     * Suggestion source for @ queries, built in onCreate from the sorted app contacts.
     */
    private lateinit var userList: FriendTagModel.FriendTagLoader
    /**
     * Rebuilt from the # spans of the editor on every submit and sent as the post's hashTags.
     */
    private var userSelectedTagList: ArrayList<CategoryTagModel>? = null
    /**
     * True only when the intent carries both Intent_Edit_Place and Enorsement_Place_Id. It sends
     * submit to updatePost, keeps the video button disabled, keeps the temporary id from being
     * generated and makes startWorker queue the post with type 2.
     */
    private var updatingEndorsement = false
    /**
     * Committed audience sent as accessScope: 1 shows the public label, any other value (the
     * audience dialog uses 2) shows the contacts label.
     */
    private var endorsementAudience = 1
    /**
     * Scratch value edited inside the audience dialog; it reaches endorsementAudience only when
     * Done is tapped, so Cancel discards it.
     */
    private var audience = 1

    /**
     * Set from Intent_Picture_Post; when true onCreate opens the photo picker once and then clears
     * it.
     */
    private var isPicturePost = false
    /**
     * Permission names passed along with every video camera or gallery request to
     * PhotoSDKCameraHandler.
     */
    private val videoPermissions = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
    private var isVideoSelected = false
    private var progressDialog: MyProgressDialog? = null
    /**
     * Tag that lets OnDataReceived recognise the reply to getEndorseDetail ("GET_ENDORSEMENT"); it
     * is cleared once that reply is handled and in OnError.
     */
    private var requestType = ""
    /**
     * The post under construction: createPost replaces it with a fresh model, edit mode replaces
     * it with the loaded post, and extractImages, extraVideoData and startWorker read it
     * afterwards.
     */
    private var endorsementListingModel = EndorsementListingModel()
    /**
     * Gate for link previews. It becomes false when the server rejects a preview, the preview
     * request fails, or the user removes a preview, after which typing no longer triggers fetches;
     * only edit-mode paths set it back to true.
     */
    private var showUrlPreview = true
    /**
     * Images the edited post had when it was loaded; extractImages compares each one with the
     * current view model and flags the missing ones for deletion.
     */
    private var originalArrayList: ArrayList<ImageListingModel>? = null
    private var videoFileUriCompression: Uri? = null
    private var isVideoButtonClicked = false
    private  var isVideoPost = false
    private lateinit var mPhotoViewModel: EditPhotoViewModel
    private lateinit var imageAdapter: HorizontalImageAdapter
    /**
     * Maps catTagId to tag so a # span can be turned back into a CategoryTagModel on submit;
     * setPostData adds tags found in an edited post that were not cached yet.
     */
    private lateinit var tagHashMap: HashMap<Int?, CategoryTagModel>
    private var isVideoProcessing = false
    var tagLimit = 0

    /**
     * Builds the form. The order matters: the view model must exist before init, the category must
     * be set before its name is shown, and in edit mode the text and mention listeners wait until
     * setPostData has filled the editor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_post)
        // init hands this view model's arrayList to the adapter and observes its liveData, so it
        // has to be created first; clearing both lists drops any photo selection left over from an
        // earlier visit.
        mPhotoViewModel = ViewModelFactory.getInstance().create(
            this,
            EditPhotoViewModel::class.java
        ) as EditPhotoViewModel
        mPhotoViewModel.arrayList.clear()
        mPhotoViewModel.uriList.clear()
        val extras = intent.extras
        init()
        refreshProfileData()
        var categryId = 0
        if (extras != null) {
            //Double Check for Category_Id and Enorsement_Place_Id
            when {
                // Without Intent_Edit_Place this is a new post and Category_Id must be present as
                // an Int, or the cast throws. Edit mode needs both keys; Intent_Edit_Place without
                // a place id leaves categryId at 0, so setCategoryProperty is skipped and
                // categoryModel is still null when its name is read.
                !extras.containsKey("Intent_Edit_Place") -> {
                    categryId = extras["Category_Id"] as Int
                }
                extras.containsKey("Intent_Edit_Place") && extras.containsKey("Enorsement_Place_Id") -> {
                    categryId = extras["Category_Id"] as Int
                    updatingEndorsement = true
                }
            }
            if (extras.containsKey("Intent_Picture_Post")) {
                isPicturePost = extras["Intent_Picture_Post"] as Boolean
            }
            if (extras.containsKey("Intent_Video_Post")) {
                isVideoPost = extras["Intent_Video_Post"] as Boolean
            }
        }

        // init hid the keyboard; here the editor takes focus and the keyboard is shown again for
        // typing.
        findViewById<RichEditorView>(R.id.review).requestFocus()
        InputHandler.showSoftKeyboard(this)
        userSelectedTagList = ArrayList()
        tagFriendsList = ArrayList()
        // Sets categoryModel and the editor hint; a zero id leaves both untouched.
        if (categryId > 0) {
            setCategoryProperty(categryId)
        }
        val tags = ArrayList<CategoryTagModel>()
        tags.addAll(LocalCacheDataHandler.getTagList(this))
        val categoryTextView = findViewById<View>(R.id.textview) as TextView
        categoryTextView.text = categoryModel!!.name
        //Set TagLoader
        tagHashMap = HashMap()
        for (tag in tags) {
            tagHashMap[tag.catTagId] = tag
        }
        tagList = CategoryTagModel.CategoryTagLoader(tags)
        // Contacts are ordered by first name ignoring case, so "anna" comes before "Bob"; a null
        // list leaves userList with no people to suggest.
        val appContacts = IMManager.getIMManager().appContacts
        if (appContacts != null) {
            appContacts.sortWith(Comparator { lhs, rhs ->
                lhs.firstName
                    .toString()
                    .compareTo(rhs.firstName.toString(), ignoreCase = true)
            })
        }
        val friendsTagModels = ArrayList<FriendTagModel>()
        if (appContacts != null) {
            for (phoneBookContact in appContacts) {
                // Each contact becomes a FriendTagModel so it can be offered as an @ suggestion.
                val newFriend = FriendTagModel().setFriendTagModel(phoneBookContact)
                friendsTagModels.add(newFriend)
            }
        }
        userList = FriendTagModel.FriendTagLoader(friendsTagModels)
        // Initialize MentionsEditText
        if (!updatingEndorsement) {
            findViewById<RichEditorView>(R.id.review).setQueryTokenReceiver(this)
        }

        // Rows are recoloured by CustomSuggestionsListBuilder according to the suggestion type.
        findViewById<RichEditorView>(R.id.review).setSuggestionsListBuilder(CustomSuggestionsListBuilder())
        findViewById<RichEditorView>(R.id.review).setEditTextShouldWrapContent(false)
        findViewById<ImageButton>(R.id.right_button_header).setImageResource(R.drawable.endorse_done_button)
        findViewById<ImageButton>(R.id.right_button_header).setVisibility(View.VISIBLE)
        //Listen for mention changes
        findViewById<RichEditorView>(R.id.review).addMentionWatcher(this)
        // Edit mode fetches the post by its place id; the reply fills the form in OnDataReceived.
        if (extras != null && updatingEndorsement) {
            val strTag = extras.getString("Enorsement_Place_Id", "")
            getEndorseDetail(strTag)
        }
        if (!updatingEndorsement) {
            findViewById<RichEditorView>(R.id.review).addTextChangedListener(this)
        }
        // Opens the picker or camera that the intent asked for, at most once per launch.
        openCameraForVideoPicturePost()
    }


    /**
     * Each flag is cleared after use so the chooser does not open again; if both flags are set,
     * the video chooser opens first and then the photo picker.
     */
    private fun openCameraForVideoPicturePost() {
        if (isVideoPost) {
            showVideoChooser()
            isVideoPost = false
        }
        if (isPicturePost) {
            showPhotoChooser()
            isPicturePost = false
        }
    }
    /**
     * Every clickable view shares this activity as its listener, and onClick tells them apart by
     * identity. The two shared location keys are removed so a location picked on an earlier screen
     * is not reused here.
     */
    private fun init() {
        findViewById<CircleImageView>(R.id.user_image_view)!!.setImageResource(R.drawable.profile_parallax_avatar)
        findViewById<ImageButton>(R.id.left_button_header).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.post_soft_footer).setOnClickListener(this)
        findViewById<TextView>(R.id.hori_add_photo).setOnClickListener(this)
        findViewById<TextView>(R.id.vertical_audience).setOnClickListener(this)
        findViewById<TextView>(R.id.hori_checkin).setOnClickListener(this)
        findViewById<TextView>(R.id.hori_tag_friends).setOnClickListener(this)
        findViewById<TextView>(R.id.hori_add_video).setOnClickListener(this)
        findViewById<ImageButton>(R.id.right_button_header).setOnClickListener(this)
        findViewById<ImageView>(R.id.video_cross_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.video_edit_button).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.video_frame_layout).setOnClickListener(this)
        controller = PostController(baseContext, this)
        progressDialog = MyProgressDialog(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = layoutManager
        // The adapter receives the view model's own list, so adapter and view model start from the
        // same data; later changes reach the adapter through onChanged.
        val list: ArrayList<ImageListingModel>? = mPhotoViewModel.arrayList
        imageAdapter = HorizontalImageAdapter(this, list, this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = imageAdapter
        // Each list change posted by the view model is delivered to onChanged, which refreshes the
        // adapter.
        mPhotoViewModel.liveData.observe(this, this)
        SharedInstance.getInstance().sharedHashMap.remove("USER_SELECTED_LOCATION_KEY")
        SharedInstance.getInstance().sharedHashMap.remove("USER_CHECKIN_LOCATION")
        //Hide Keyboard at first launch
        InputHandler.hideSoftKeyboard(this)
    }

    /**
     * The progress dialog stays up until OnDataReceived or OnError dismisses it; requestType is
     * how OnDataReceived recognises this reply.
     */
    private fun getEndorseDetail(strId: String) {
        progressDialog!!.show(getString(R.string.loading_data_message))
        requestType = "GET_ENDORSEMENT"
        controller.getPostById(strId)
    }

    /**
     * Closing needs confirmation; only the confirm action clears the shared location keys,
     * finishes and posts PostMessageEvent(0), whereas refreshFeed posts PostMessageEvent(1) after
     * a successful submit.
     */
    private fun cancelEndorse(context: Activity) {
        val alert = UserInfoDialog.createDialog(context, R.string.cancel_post_text,
                DialogInterface.OnClickListener { dialog, which ->
                    // find the last selected location and removed
                    SharedInstance.getInstance().sharedHashMap.remove("USER_SELECTED_LOCATION_KEY")
                    SharedInstance.getInstance().sharedHashMap.remove("USER_CHECKIN_LOCATION")
                    finish()
                    EventBus.getDefault().post(PostMessageEvent(0))
                })
        alert.show()
    }

    /**
     * Cancel, success and error all close through here, so the shared EditPhotoViewModel is
     * emptied and removed from ViewModelFactory and the mention watcher is detached before the
     * activity goes away.
     */
    override fun finish() {
        mPhotoViewModel.uriList.clear()
        mPhotoViewModel.arrayList.clear()
        ViewModelFactory.getInstance().remove(EditPhotoViewModel::class.java)
        findViewById<RichEditorView>(R.id.review).removeMentionWatcher(this)
        super.finish()
    }

    /**
     * Back uses the same confirmation as the header's left button instead of closing straight
     * away.
     */
    override fun onBackPressed() {
        cancelEndorse(this)
    }

    private fun onHideKeyboard() {
        Log.d("tag", "onHideKeyboard")
        InputHandler.hideSoftKeyboard(this@CreatePostActivity)
    }

    /**
     * Clears isVideoButtonClicked on every click, then finds the clicked view by comparing it by
     * identity with each findViewById lookup.
     */
    override fun onClick(v: View) {
        isVideoButtonClicked = false
        //Hide Keyboard
        if (v === findViewById<ScrollView>(R.id.scrollView1)) {
            onHideKeyboard()
        } else if (v === findViewById<View>(R.id.post_soft_footer)) {
            onHideKeyboard()
        } else if (v === findViewById<View>(R.id.hori_add_photo)) {
            showPhotoChooser()
        } else if (v === findViewById<View>(R.id.hori_checkin)) {

            // Start the autocomplete intent.
            // Set the fields to specify which types of place data to
            // return after the user has made a selection.
            val fields = listOf(
                    Place.Field.ID,
                    Place.Field.NAME,
                    Place.Field.LAT_LNG,
                    Place.Field.ADDRESS,
                    Place.Field.ADDRESS_COMPONENTS)
            // The chosen place comes back in onActivityResult under USER_LOCATION_SELECTION_INTENT
            // and becomes checkInModel through setSelectedLocation.
            openAutocompleteWidget(null, true, fields, AppConstants.USER_LOCATION_SELECTION_INTENT)
        } else if (v === findViewById<View>(R.id.hori_add_video)) {
            showVideoChooser()
        } else if (v === findViewById<View>(R.id.hori_tag_friends)) {
            // The current tagged friends are handed over as PhoneBookContacts through
            // SharedInstance's map, while the intent itself only carries the count;
            // onActivityResult reads the answer back from the same key for request code 11.
            val intent = Intent(this, FriendsTagActivity::class.java)
            if (tagFriendsList != null) {
                if (tagFriendsList!!.size > 0) {
                    val selectedContacts = ArrayList<PhoneBookContacts>()
                    for (tagFriendsModel in tagFriendsList!!) {
                        val phoneBookContacts = PhoneBookContacts()
                        phoneBookContacts.userId = tagFriendsModel.userId
                        phoneBookContacts.firstName = tagFriendsModel.name
                        selectedContacts.add(phoneBookContacts)
                    }
                    SharedInstance.getInstance().sharedHashMap.put("Intent_Friends_Selected_TAG_LIST", selectedContacts)
                }
            }
            // The count passed on is inline mentions plus already tagged friends, for example 2 +
            // 3 = 5, so the friend picker can apply the shared limit.
            intent.putExtra("Intent_Tag_List_Count", tagLimit + tagFriendsList!!.size)
            startActivityForResult(intent, 11)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        } else if (v === findViewById<View>(R.id.vertical_audience)) {
            showEndorsePrivacyDialog()
        } else if (v === findViewById<View>(R.id.left_button_header)) {
            cancelEndorse(this)
        } else if (v === findViewById<View>(R.id.right_button_header)) {
            // While isVideoProcessing is true submit only shows a toast.
            if(isVideoProcessing){
                Toast.makeText(applicationContext, getString(R.string.txt_video_process), Toast.LENGTH_SHORT).cancel()
                Toast.makeText(applicationContext, getString(R.string.txt_video_process), Toast.LENGTH_SHORT).show()
            }else{
                // Disabled so a second tap cannot submit twice; every validation failure in
                // createPost and updatePost enables it again, while success ends in finish. In
                // edit mode setPostData later replaces this button's listener with
                // updateClickListener.
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = false
                if (updatingEndorsement) {
                    updatePost()
                } else {
                    createPost()
                }
            }
        } else if (v === findViewById<View>(R.id.video_cross_button)) {
            videoRemoved()
        } else if (v === findViewById<View>(R.id.video_frame_layout)) {
            if (isVideoProcessing) {
                Toast.makeText(applicationContext, getString(R.string.txt_video_process), Toast.LENGTH_SHORT).cancel()
                Toast.makeText(applicationContext, getString(R.string.txt_video_process), Toast.LENGTH_SHORT).show()
            } else
            if (updatingEndorsement && URLUtil.isNetworkUrl(urlPreviewModel?.url)) {
                urlPreviewModel?.postId = endorsementListingModel.endorsementId
                SharedInstance.getInstance().sharedHashMap.put("INTENT_SP_VIDEO_URL", urlPreviewModel)
                val intent = Intent(baseContext, SPVideoStreamingActivity::class.java)
                startActivity(intent)
            }else{
                urlPreviewModel?.postId = "CreatePost"
                val intent = Intent(this, CreatePostVideoFragment::class.java)
                intent.putExtra("Intent_POST_VIDEO_URL", urlPreviewModel?.imageURL)
                startActivity(intent)
            }
        }
    }

    private fun showPhotoChooser() {
        // Five photos is the ceiling: with 5 selected only an error dialog appears, with 4 the
        // picker opens with those 4 preselected.
        if (mPhotoViewModel.uriList.size == 5) {
            UserInfoDialog.showResult(
                this,
                getString(R.string.app_name),
                getString(R.string.error_select_image_limit)
            )
        } else {
            // Below the limit the picker opens with the current selection; its answer is onSelected.
            PhotoSDKCameraHandler.openPhotoPicker(this, supportFragmentManager, { onSelected(it) }, mPhotoViewModel.uriList)
        }
    }

    private fun showVideoChooser() {
        // With the pinch camera enabled a progress message is shown and the camera opens directly;
        // otherwise a dialog offers item 0 for capture, item 1 for the gallery, and anything else
        // just dismisses. onActivityResult handles the two video request codes declared in the
        // companion object.
        if (PhotoSDKCameraHandler.isPinchEnable()) {
            displayProgress(getString(R.string.display_photo_editor_progress))
            isVideoButtonClicked = true
            PhotoSDKCameraHandler.openPinchVideoCamera(this, videoPermissions)
        } else {
            AlertMessages.showVideoChooser(
                    this, "",
                    DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            0 -> PhotoSDKCameraHandler.captureVideo(this@CreatePostActivity, videoPermissions)
                            1 -> PhotoSDKCameraHandler.openVideoGallery(this@CreatePostActivity, videoPermissions)
                            else -> dialog.dismiss()
                        }
                    })
        }
    }

    /**
     * Detaches the video: hides its frame and buttons, clears urlPreviewModel, restores the
     * placeholder thumbnail and enables both media buttons again, although setVideoButtonAction
     * keeps the video button off in edit mode.
     */
    private fun videoRemoved() {
        findViewById<FrameLayout>(R.id.video_frame_layout).visibility = View.GONE
        findViewById<ImageView>(R.id.video_cross_button).visibility = View.GONE
        findViewById<ImageView>(R.id.video_edit_button).visibility = View.GONE
        urlPreviewModel = null
        findViewById<ImageView>(R.id.video_thumbnail_view).setImageResource(R.drawable.salamplay_placeholder)
        setVideoButtonAction(true)
        setPhotoButtonActions(true)
        this.isVideoSelected = false
    }

    /**
     * Validates a new post, builds a fresh endorsementListingModel from the editor, the selected
     * media, the check-in and the audience, then hands it to extractImages. On any validation
     * failure it shows a toast, enables the submit button again and returns.
     */
    private fun createPost(){
        val feedback = findViewById<RichEditorView>(R.id.review).text.toString()
        val trimmedFeedback = feedback.trim { it <= ' ' }
        // Category 46 needs both text and at least one photo, and with both present the minimum
        // word count applies as well.
        if (categoryModel?.categoryId == 46) {
            if (TextUtils.isEmpty(trimmedFeedback)) {
                Toast.makeText(this, R.string.error_add_description, Toast.LENGTH_SHORT).show()
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                return
            } else if (mPhotoViewModel.arrayList == null) {
                Toast.makeText(this, R.string.error_add_photo, Toast.LENGTH_SHORT).show()
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                return
            } else if (mPhotoViewModel.arrayList.size == 0) {
                Toast.makeText(this, R.string.error_add_photo, Toast.LENGTH_SHORT).show()
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                return
            } else if (mPhotoViewModel.arrayList == null || mPhotoViewModel.arrayList.size == 0) {
                if (TextUtils.isEmpty(trimmedFeedback)) {
                    Toast.makeText(this, R.string.error_add_description, Toast.LENGTH_SHORT).show()
                    findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                    return
                }
            } else {
                // The word count is the number of pieces after splitting on single spaces. With a
                // WordCount of 3, "nice day" gives 2 pieces and is rejected, while "nice  day"
                // with two spaces gives 3 and passes.
                val modelSettings = LocalCacheDataHandler.getAppSettings(baseContext).createPostSettings
                if (modelSettings != null && trimmedFeedback.split(" ").toTypedArray().size < modelSettings.WordCount) {
                    Toast.makeText(this, getString(R.string.error_min_description_message), Toast.LENGTH_SHORT).show()
                    findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                    return
                }
            }
        } else {
            // Other categories accept an empty text only when some media is attached.
            if (TextUtils.isEmpty(trimmedFeedback)) {
                if ((mPhotoViewModel.arrayList == null || mPhotoViewModel.arrayList.size == 0) && urlPreviewModel == null) {
                    Toast.makeText(this, R.string.error_min_description_message, Toast.LENGTH_SHORT).show()
                    findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                    return
                }
                // A link preview, meaning any preview whose videoType is not 2, needs accompanying
                // text; a video may be posted without text.
                if (urlPreviewModel != null && urlPreviewModel?.videoType != 2) {
                    Toast.makeText(this, R.string.error_add_description, Toast.LENGTH_SHORT).show()
                    findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                    return
                }
            } else {
                // The minimum word count applies only to text-only posts, with no photos and no
                // preview.
                if (mPhotoViewModel.arrayList == null || mPhotoViewModel.arrayList.size == 0) {
                    if (urlPreviewModel == null) {
                        val modelSettings = LocalCacheDataHandler.getAppSettings(baseContext).createPostSettings
                        if (modelSettings != null && trimmedFeedback.split(" ").toTypedArray().size < modelSettings.WordCount) {
                            Toast.makeText(this, getString(R.string.error_min_description_message), Toast.LENGTH_SHORT).show()
                            findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                            return
                        }
                    }
                }
            }
        }

        val guestUserCheckList = GuestUserCheckList.getInstance()
        val isGuest = guestUserCheckList.isGuestUser(this)
        // A guest who is not allowed to create posts gets the button back and nothing is sent.
        if (isGuest && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Create_Post, this)) {
            findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
            return
        }
        try {
            progressDialog!!.show(getString(R.string.creatinng_post_text))
            // Tags are collected again from the spans on each attempt, so a previous failed
            // attempt leaves nothing behind.
            userSelectedTagList = ArrayList()
            val mentions = ArrayList<FriendTagModel>()
            // The encoded copy starts from the trimmed text and gets placeholders in place of
            // @mentions.
            var encodedDescription = findViewById<RichEditorView>(R.id.review).text.trim().toString()
            Log.d("encodedDescription:", encodedDescription)
            for (m in findViewById<RichEditorView>(R.id.review).mentionSpans) {
                if (m.exlicitChar == '#') {
                    Log.d("selected span", m.displayString)
                    var tagModel: CategoryTagModel? = null
                    // An id of "-1" marks a tag typed by the user that is not in the cache, so a
                    // new tag with catTagId -1 is sent; other ids are looked up in tagHashMap, and
                    // an id with no entry is left out.
                    if (m.mention?.getSuggestibleId() == "-1") {
                        tagModel = CategoryTagModel()
                        tagModel.name = m.mention?.getSuggestiblePrimaryText()
                        tagModel.catTagId = -1
                    } else {
                        tagModel = tagHashMap.get(m.mention?.getSuggestibleId()?.toInt())
                    }
                    if (tagModel != null) {
                        userSelectedTagList!!.add(tagModel)
                    }
                }
                else if (m.exlicitChar == '@') {
                    // Each @mention replaces the first remaining literal occurrence of its display
                    // text, quoted so that regex characters stay literal. For "Thanks Ann and Ann"
                    // with two Ann spans, the first span replaces the first "Ann" and the second
                    // span the one that is still left.
                    Log.d("selected span", m.displayString)
                    val mention = FriendTagModel()
                    mention.userId = m.mention?.getSuggestibleId()
                    mention.name = m.mention?.getSuggestiblePrimaryText()
                    // Inline mentions get type 0, tagged friends from FriendsTagActivity have type
                    // 1, and setPostData uses the type to put them back in the right place.
                    mention.type = 0
                    mention.setPlaceHolder()
                    encodedDescription = encodedDescription.replaceFirst(Pattern.quote(m.displayString!!).toRegex(), mention.getPlaceHolderText())
                    mentions.add(mention)
                    Log.d("encodedDescription:", encodedDescription)
                }
            }
            //New Endorsement Model Created/Encoded as per the type
            val feedDescription = findViewById<RichEditorView>(R.id.review).text.toString()
            endorsementListingModel = EndorsementListingModel()
            endorsementListingModel.description = feedDescription
            endorsementListingModel.accessScope = endorsementAudience
            // Category 47 gives endorsementType 2, category 49 gives 3, anything else, 46
            // included, gives 1.
            when (categoryModel?.categoryId) {
                47 -> endorsementListingModel.endorsementType = 2
                49 -> endorsementListingModel.endorsementType = 3
                else -> endorsementListingModel.endorsementType = 1
            }
            endorsementListingModel.descriptionEncoded = encodedDescription

            //Set Mentions
           mentions.addAll(tagFriendsList!!)
            if (mentions.size > 0) {
                endorsementListingModel.endorsement_Mentions = mentions
            } else {
                endorsementListingModel.endorsement_Mentions = null
            }
            //Set Hash Tags
            endorsementListingModel.hashTags = userSelectedTagList
            //Set Category
            endorsementListingModel.category = categoryModel
            //Set Checked In
            if (checkInModel != null) {
                endorsementListingModel.checkIn = checkInModel
                endorsementListingModel.isCheckedIn = true
            } else {
                endorsementListingModel.isCheckedIn = false
            }
            // The preview is sent only when previews are still allowed and one is attached.
            if (showUrlPreview && urlPreviewModel != null) {
                val urlPreviewModels = ArrayList<URLPreviewModel>()
                // For a picked video a new model is sent carrying only videoType, isVideoUrl and a
                // title, which is the trimmed text or, for an empty text, the logged-in user's
                // first name; link previews are sent as they are.
                if (isVideoSelected && (urlPreviewModel != null && urlPreviewModel?.videoType == 2)) {
                    val model = URLPreviewModel()
                    model.videoType = urlPreviewModel!!.videoType
                    model.isVideoUrl = urlPreviewModel!!.isVideoUrl
                    if (!TextUtils.isEmpty(trimmedFeedback)) {
                        model.title = trimmedFeedback
                    } else {
                        val loggedProfileModel: UserProfileModel? = SessionHandler.getProfile()
                        model.title = loggedProfileModel?.firstName
                    }
                    urlPreviewModels.add(model)
                } else {
                    urlPreviewModels.add(urlPreviewModel!!)
                }
                endorsementListingModel.urlPreviews = urlPreviewModels

            } else {
                endorsementListingModel.urlPreviews = null
            }
            // Continues with image storage, the video step and the upload workers.
            extractImages()
        } catch (e: Exception) {
            // A failure while building the model enables the button again and closes the progress
            // dialog, leaving the form as it was.
            findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
            try {
                if (progressDialog != null && progressDialog!!.isShowing && !this.isFinishing) {
                    progressDialog!!.dismiss()
                }
            } catch (ignored: Exception) {
            }

            e.printStackTrace()
        }
    }

    /**
     * Sets categoryModel and the editor hint for the given id. Only 46 is loaded from the local
     * cache; 49 and every other id build or reuse a model and attach the cached category
     * properties.
     */
    private fun setCategoryProperty(categoryId: Int) {
        when(categoryId){
            46 -> {
                categoryModel = LocalCacheDataHandler.getCategoryById(this, categoryId)
                findViewById<RichEditorView>(R.id.review).setHintColor(ContextCompat.getColor(this, R.color.grey4))
                findViewById<RichEditorView>(R.id.review).setHint(getString(R.string.receipe_review_hint_title))
                findViewById<RichEditorView>(R.id.review).setHintColor(ContextCompat.getColor(this, R.color.grey4))
            }
            49 -> {
                if (categoryModel == null) {
                    categoryModel = CategoryListingModel()
                }
                categoryModel?.categoryPropertyList = LocalCacheDataHandler.getCategoryProperty(this)
                categoryModel?.categoryId = 49
                categoryModel?.name = getString(R.string.prayer_request_category_title)
                findViewById<RichEditorView>(R.id.review).setHint(getString(R.string.hint_prayer_text))
                findViewById<RichEditorView>(R.id.review).setHintColor(ContextCompat.getColor(this, R.color.grey4))
            }
            else -> {
                if (categoryModel == null) {
                    categoryModel = CategoryListingModel()
                }
                categoryModel?.categoryPropertyList = LocalCacheDataHandler.getCategoryProperty(this)
                categoryModel?.categoryId = 47
                categoryModel?.name = getString(R.string.create_feed_title)
                findViewById<RichEditorView>(R.id.review).setHint(getString(R.string.post_review_hint_title))
                findViewById<RichEditorView>(R.id.review).setHintColor(ContextCompat.getColor(this, R.color.grey4))
            }
        }
    }

    /**
     * Fills the form from a loaded post: category, text, preview or video, audience, images,
     * check-in, hashtags and mentions. It then attaches the text watcher and the query receiver
     * that onCreate held back in edit mode.
     */
    private fun setPostData(model: EndorsementListingModel) {
        //Set Category Property
        setCategoryProperty(model.category!!.categoryId)
        //Set Description
        findViewById<RichEditorView>(R.id.review).setText(model.description)
        // Places the cursor at the end of the trimmed text.
        findViewById<RichEditorView>(R.id.review).setSelection(findViewById<RichEditorView>(R.id.review).text.trim().length)
        //Set link Preview
        if (model.urlPreviews != null && model.urlPreviews!!.size > 0 && model.endorsementImage.isNullOrEmpty()) {
            urlPreviewModel = model.urlPreviews!![0]
            // A video in the loaded post is shown with its cross and edit buttons hidden, so it
            // cannot be removed or replaced while editing.
            if (urlPreviewModel != null && urlPreviewModel!!.videoType == 2) {
                setVideoPreview()
                findViewById<ImageView>(R.id.video_cross_button).visibility = View.GONE
                findViewById<ImageView>(R.id.video_edit_button).visibility =View.GONE
            } else {
                setUrlPreview()
            }
        }
        //Set Audience
        endorsementAudience = model.accessScope //1- All 2- Friends
        // The same icon and label choice as the audience dialog's Done handler.
        if (endorsementAudience == 1) {
            findViewById<TextView>(R.id.selected_audience_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_globe_content_icon), null, null, null)
            findViewById<TextView>(R.id.selected_audience_tv).setText(R.string.pblic_p)
        } else {
            findViewById<TextView>(R.id.selected_audience_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_audiencecontacts_icon), null, null, null)
            findViewById<TextView>(R.id.selected_audience_tv).setText(R.string.contact_endorse_privacy_message)
        }
        // From now on the submit button goes straight to updatePost.
        findViewById<ImageButton>(R.id.right_button_header).setOnClickListener(updateClickListener)
        //Set Images
        mPhotoViewModel.setUpdatePost(true)
        // originalArrayList records the loaded images so extractImages can later detect which of
        // them were removed.
        originalArrayList = ArrayList()
        if (!model.endorsementImage.isNullOrEmpty()) {
            val imageArrayList = model.endorsementImage
            if (imageArrayList?.isNotEmpty()!!) {
                for (i in imageArrayList!!.indices) {
                    // Each image is keyed by its imageUrl parsed as a Uri, the same key
                    // extractImages uses with getItem to check whether an original image is still
                    // present.
                    mPhotoViewModel.addItem(imageArrayList[i], Uri.parse(imageArrayList[i].imageUrl))
                }
                originalArrayList!!.addAll(imageArrayList)
            }
            //Show the RecyclerView
            findViewById<RecyclerView>(R.id.recycle_view).visibility =View. VISIBLE
            //Hide the Video Option
            urlPreviewModel = null
            model.urlPreviews = null
            setVideoButtonAction(false)
        }
        //Set Location
        if (model.checkIn != null) {
            val checkIn = model.checkIn
            val checkInSpan = String.format("%s %s", getString(R.string.at_text), checkIn?.address)
            val main = SpannableString(checkInSpan)
            // The spans use fixed offsets: characters 0 to 2 are grey, and from index 3 to the end
            // the text is bold in the primary colour, whatever the length of the prefix.
            main.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val bulletSpan = StyleSpan(Typeface.BOLD)
            main.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 3, checkInSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            main.setSpan(bulletSpan, 3, checkInSpan.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.selected_location_tv).text = main
            findViewById<TextView>(R.id.selected_location_tv).visibility =View. VISIBLE
            checkInModel = checkIn
        }
        val tags: List<CategoryTagModel>? = model.hashTags?.toMutableList()
        // Restores the # spans of the loaded post.
        tags?.let { findViewById<RichEditorView>(R.id.review).setHashTags(ArrayList(it)) }

        if (model.endorsement_Mentions != null) {
            val mentions = ArrayList<Suggestible>()
            for (mentionModel in model.endorsement_Mentions!!) {
                when {
                    // Type 1 mentions go back to tagFriendsList, all others are restored as inline
                    // spans in the editor.
                    mentionModel.type == 1 -> {
                        tagFriendsList!!.add(mentionModel)
                    }
                    else -> {
                        mentions.add(mentionModel)
                    }
                }
            }

            if (mentions.size > 0) {
                findViewById<RichEditorView>(R.id.review).setMentions(mentions)
            }
        }
        findViewById<RichEditorView>(R.id.review).setSelection(findViewById<RichEditorView>(R.id.review).text.trim().length)

        model.hashTags?.forEach {
            // Tags not known locally, except new ones with id -1, are added to tagHashMap and
            // saved, so the lookup in a later submit finds them.
            if (!tagHashMap.containsKey(it.catTagId) && it.catTagId != -1) {
                tagHashMap[it.catTagId] = it
                InitialDataDBManager.getInstance(this).saveTag(it)
            }
        }

        // Shows the tagged-friends line only when the loaded post had type 1 mentions.
        if (tagFriendsList!!.size > 0) {
            val tagFriendsColor = ContextCompat.getColor(baseContext, R.color.colorPrimary)
            findViewById<LinkableTextView>(R.id.tag_friends_text_view).isClickable = false
            findViewById<LinkableTextView>(R.id.tag_friends_text_view).makeTagSpannableString(this, model, tagFriendsList, tagFriendsColor)
            findViewById<ImageView>(R.id.tag_friend_image_view).visibility = View.VISIBLE
        }
        // Keeps the video button off for edited posts regardless of the media they carry.
        setVideoButtonAction(false)
        findViewById<RichEditorView>(R.id.review).addTextChangedListener(this)
        findViewById<RichEditorView>(R.id.review).setQueryTokenReceiver(this)
    }

    /**
     * Validates and rebuilds the loaded post in place, keeping its id and other loaded fields. It
     * differs from createPost in a few ways: category 46 has no minimum word count, the emptiness
     * test for other categories uses the untrimmed text, and inline mentions are not given a type.
     */
    private fun updatePost() {
        val feedback = findViewById<RichEditorView>(R.id.review).text.toString()
        // Category 46 still needs both text and at least one photo.
        if (categoryModel!!.categoryId == 46) {
            if (TextUtils.isEmpty(feedback.trim { it <= ' ' })) {
                Toast.makeText(this, R.string.error_add_description, Toast.LENGTH_SHORT).show()
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                return
            } else if (mPhotoViewModel.arrayList == null) {
                Toast.makeText(this, R.string.error_add_photo, Toast.LENGTH_SHORT).show()
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                return
            } else if (mPhotoViewModel.arrayList.size == 0) {
                Toast.makeText(this, R.string.error_add_photo, Toast.LENGTH_SHORT).show()
                findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                return
            }
        } else {
            // Only a truly empty text counts as empty here; "   " goes to the word-count branch.
            if (TextUtils.isEmpty(feedback)) {
                if ((mPhotoViewModel.arrayList == null || mPhotoViewModel.arrayList.size == 0) && urlPreviewModel == null) {
                    Toast.makeText(this, R.string.error_add_description, Toast.LENGTH_SHORT).show()
                    findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                    return
                }
                if (urlPreviewModel != null && urlPreviewModel?.videoType != 2) {
                    Toast.makeText(this, R.string.error_add_description, Toast.LENGTH_SHORT).show()
                    findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                    return
                }
            }else{
                if (mPhotoViewModel.arrayList == null || mPhotoViewModel.arrayList.size == 0) {
                    if (urlPreviewModel == null) {
                        val modelSettings = LocalCacheDataHandler.getAppSettings(baseContext).createPostSettings
                        if (modelSettings != null && feedback.split(" ").toTypedArray().size < modelSettings.WordCount) {
                            Toast.makeText(this, getString(R.string.error_min_description_message), Toast.LENGTH_SHORT).show()
                            findViewById<ImageButton>(R.id.right_button_header).isEnabled = true
                            return
                        }
                    }
                }
            }
        }
        // The trimmed text becomes description, while the encoded copy below starts from the
        // untrimmed text.
        val descriptionText = findViewById<RichEditorView>(R.id.review).text.trim().toString()
        userSelectedTagList = ArrayList()
        val mentions = ArrayList<FriendTagModel>()
        var encodedDescription= findViewById<RichEditorView>(R.id.review).text.toString()
        for (m in findViewById<RichEditorView>(R.id.review).mentionSpans) {
            if (m.exlicitChar == '#') {
                Log.d("selected span", m.displayString)
                var tagModel: CategoryTagModel? = null
                if (m.mention?.getSuggestibleId() == "-1") {
                    tagModel = CategoryTagModel()
                    tagModel.name = m.mention?.getSuggestiblePrimaryText()
                    tagModel.catTagId = -1
                } else {
                    tagModel = tagHashMap.get(m.mention?.getSuggestibleId()?.toInt())
                }
                if (tagModel != null) {
                    userSelectedTagList!!.add(tagModel)
                }
            }
            else if (m.exlicitChar == '@') {
                Log.d("selected span", m.displayString)
                val mention = FriendTagModel()
                mention.userId = m.mention?.getSuggestibleId()
                mention.name = m.mention?.getSuggestiblePrimaryText()
                mention.setPlaceHolder()
                encodedDescription = encodedDescription.replaceFirst(Pattern.quote(m.displayString!!).toRegex(), mention.getPlaceHolderText())
                mentions.add(mention)
                Log.d("encodedDescription:", encodedDescription)
            }
        }
        //New Endorsement Model Created/Encoded as per the type
        endorsementListingModel.description = descriptionText
        endorsementListingModel.accessScope = endorsementAudience
        // Cleared before the media step; extractImages sets it again from the view model when any
        // photos remain.
        endorsementListingModel.endorsementImage = null
        when (categoryModel?.categoryId) {
            47 -> endorsementListingModel.endorsementType = 2
            49 -> endorsementListingModel.endorsementType = 3
            else -> endorsementListingModel.endorsementType = 1
        }
        endorsementListingModel.descriptionEncoded = encodedDescription
        //Set Mentions
        mentions.addAll(tagFriendsList!!)
        if (mentions.isNotEmpty()) {
            endorsementListingModel.endorsement_Mentions = mentions //Mentions
        } else {
            endorsementListingModel.endorsement_Mentions = null //Mentions
        }
        //Set Hash Tags
        endorsementListingModel.hashTags = userSelectedTagList
        //Set Checked In
        if (checkInModel != null) {
            endorsementListingModel.checkIn = checkInModel
            endorsementListingModel.isCheckedIn = true
        } else {
            endorsementListingModel.checkIn = null
            endorsementListingModel.isCheckedIn = false
        }
        // endorsementImage was just cleared, so this test reduces to whether urlPreviewModel is
        // set.
        val imageArrayList = endorsementListingModel.endorsementImage
        if (urlPreviewModel != null && imageArrayList.isNullOrEmpty()) {
            val urlPreviewModels = ArrayList<URLPreviewModel>()
            if (isVideoSelected && (urlPreviewModel != null && urlPreviewModel!!.videoType == 2)) {
                val model = URLPreviewModel()
                // When the loaded post already had previews, the current urlPreviewModel is sent
                // as it is; otherwise a new video entry with only videoType, isVideoUrl and a
                // title is built, as in createPost.
                if (endorsementListingModel.urlPreviews == null) {
                    model.videoType = urlPreviewModel!!.videoType
                    model.isVideoUrl = urlPreviewModel!!.isVideoUrl
                    if (!TextUtils.isEmpty(feedback)) {
                        model.title = feedback
                    } else {
                        val loggedProfileModel: UserProfileModel? = SessionHandler.getProfile()
                        model.title = loggedProfileModel?.firstName
                    }
                    urlPreviewModels.add(model)
                } else {
                    urlPreviewModels.add(urlPreviewModel!!)
                }
            } else {
                urlPreviewModels.add(urlPreviewModel!!)
            }
            endorsementListingModel.urlPreviews = urlPreviewModels

        } else {
            endorsementListingModel.urlPreviews = null
        }

        // Only "GET_ENDORSEMENT" is checked in OnDataReceived, so this value is not acted on
        // there.
        requestType = "CreateEndorsement"
        progressDialog?.show(getString(R.string.updating_post_text))
        extractImages()
    }

    // Click listener used while editing an existing post
    private val updateClickListener: View.OnClickListener = View.OnClickListener { updatePost() }

    // Displays audience selector dialogue list
    private fun showEndorsePrivacyDialog() {
        // Builds a full-screen dialog with two audience choices. Radio buttons and their labels
        // update the scratch audience value, and only Done copies it into endorsementAudience and
        // refreshes the label on the form.
        val context: Context = this@CreatePostActivity
        val dialog: Dialog = ParentDialog(this@CreatePostActivity)
        // custom dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.endorse_privacy_layout)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val cancelTxtView = dialog.findViewById<TextView>(R.id.cancel)
        val doneTxtView = dialog.findViewById<TextView>(R.id.done)
        val titleTxtView = dialog.findViewById<TextView>(R.id.text1)
        titleTxtView.setText(R.string.audience_title)
        // Handling radio button
        audience = endorsementAudience // Get existing audience
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group_audience)
        val contatcRadioButton = radioGroup.findViewById<RadioButton>(R.id.contacts_radio_button)
        val everyRadioButton = radioGroup.findViewById<RadioButton>(R.id.all_radio_button)
        val contactTextView = radioGroup.findViewById<TextView>(R.id.contacts_audience_text_view)
        val everyoneTextView = radioGroup.findViewById<TextView>(R.id.all_audience_text_view)
        // Checks and unchecks based on old audience value
        if (audience == 1) {
            // The option matching the committed audience starts checked, and its button gets the
            // selector drawable.
            everyRadioButton.isChecked = true
            everyRadioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.audience_radio_button_selector)
            contatcRadioButton.isChecked = false
        } else {
            everyRadioButton.isChecked = false
            contatcRadioButton.isChecked = true
            contatcRadioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.audience_radio_button_selector)
        }

        // Radio button state change listener
        contatcRadioButton.setOnCheckedChangeListener() { buttonView, isChecked ->
            if (isChecked) {
                // Each checked-change handler unchecks the other button, so only one option stays
                // checked.
                audience = 2
                contatcRadioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.audience_radio_button_selector)
                everyRadioButton.isChecked = false
            }
        }
        contactTextView.setOnClickListener(View.OnClickListener {
            // Tapping the label behaves like tapping its radio button.
            audience = 2
            contatcRadioButton.isChecked = true
            contatcRadioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.audience_radio_button_selector)
            everyRadioButton.isChecked = false
        })
        // Radio button state change listener
        everyRadioButton.setOnCheckedChangeListener() { buttonView, isChecked ->
            if (isChecked) {
                audience = 1
                everyRadioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.audience_radio_button_selector)
                contatcRadioButton.isChecked = false
            }
        }
        everyoneTextView.setOnClickListener(View.OnClickListener {
            audience = 1
            contatcRadioButton.isChecked = false
            everyRadioButton.isChecked = true
            everyRadioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.audience_radio_button_selector)
        })

        // Cancel click listener
        cancelTxtView.setOnClickListener {
            // Cancel leaves endorsementAudience as it was.
            Log.d("", "Radio button field:$audience")
            dialog.dismiss()
        }

        // Done click listener
        doneTxtView.setOnClickListener {
            Log.d("", "Radio button field:$audience")
            // The choice takes effect only here.
            endorsementAudience = audience
            if (endorsementAudience == 1) {
                findViewById<TextView>(R.id.selected_audience_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_globe_content_icon), null, null, null)
                findViewById<TextView>(R.id.selected_audience_tv).setText(R.string.pblic_p)
            } else {
                findViewById<TextView>(R.id.selected_audience_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_audiencecontacts_icon), null, null, null)
                findViewById<TextView>(R.id.selected_audience_tv).setText(R.string.contact_endorse_privacy_message)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Handles the results of location search, the friend picker (11), video capture, video gallery
     * and photo editing. Results other than RESULT_OK are ignored apart from the super call and
     * callbackManager.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to callbackManager before this screen's own handling.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                AppConstants.USER_LOCATION_SELECTION_INTENT -> try {
                    // A failure to read the place is printed and leaves the earlier check-in as it
                    // was.
                    val place = Autocomplete.getPlaceFromIntent(data!!)
                    setSelectedLocation(place)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                11 -> try {
                    onShowKeyboard()
                    // The list is reset first, so if the shared list is missing the cast throws,
                    // the catch prints it, and tagFriendsList stays empty.
                    tagFriendsList = ArrayList()
                    val selectedTagFriendsList: ArrayList<PhoneBookContacts>? = SharedInstance.getInstance().sharedHashMap.get("Intent_Friends_Selected_TAG_LIST") as java.util.ArrayList<PhoneBookContacts>
                    for (phoneBookContacts in selectedTagFriendsList!!) {
                        val tagFriendsModel = FriendTagModel()
                        tagFriendsModel.userId = phoneBookContacts.userId
                        tagFriendsModel.name = phoneBookContacts.firstName
                        tagFriendsModel.setPlaceHolder(tagFriendsModel.name)
                        // Type 1 marks a tagged friend, as opposed to an inline mention, which
                        // setPostData relies on when it splits mentions.
                        tagFriendsModel.type = 1
                        tagFriendsList?.add(tagFriendsModel)
                    }
                    val tagFriendsColor = ContextCompat.getColor(baseContext, R.color.colorPrimary)
                    // Either way the shared key is removed, so the next opening of the picker
                    // starts from tagFriendsList.
                    if (tagFriendsList?.size!!> 0) {
                        findViewById<LinkableTextView>(R.id.tag_friends_text_view).isClickable = false
                        findViewById<LinkableTextView>(R.id.tag_friends_text_view).makeTagSpannableString(this, endorsementListingModel, tagFriendsList, tagFriendsColor)
                        findViewById<ImageView>(R.id.tag_friend_image_view).visibility = View.VISIBLE
                        SharedInstance.getInstance().sharedHashMap.remove("Intent_Friends_Selected_TAG_LIST")
                    } else {
                        findViewById<LinkableTextView>(R.id.tag_friends_text_view).setText("")
                        findViewById<LinkableTextView>(R.id.tag_friends_text_view).visibility = View.GONE
                        findViewById<ImageView>(R.id.tag_friend_image_view).visibility = View.GONE
                        tagFriendsList = ArrayList()
                        SharedInstance.getInstance().sharedHashMap.remove("Intent_Friends_Selected_TAG_LIST")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                VIDEO_CAPTURE_REQUEST_CODE -> try {
                    val selectedImage = data?.data
                    // Camera captures skip the size and duration limits and the transcoding
                    // (isGallery false).
                    videoFileUriCompression = data?.data
                    setVideoModel(selectedImage, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                VIDEO_GALLERY_REQUEST_CODE -> try {
                    val selectedImage = data?.data
                    videoFileUriCompression = data?.data
                    // Gallery videos are checked against the limits and transcoded; any failure
                    // here shows a toast asking for another video.
                    setVideoModel(selectedImage, true)
                } catch (ignored: Exception) {
                    try {
                        ignored.printStackTrace()
                        Toast.makeText(baseContext, "Unable to attach this video, please select another", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                AppConstants.EDIT_PHOTO_REQUEST_CODE -> try {
                    // EditPhotoActivity works on the shared view model, so the adapter simply
                    // reloads that list; clearing the recycled view pool makes every row bind
                    // again.
                    imageAdapter.updateArrayList(mPhotoViewModel.arrayList)
                    findViewById<RecyclerView>(R.id.recycle_view).recycledViewPool.clear()
                    imageAdapter.notifyDataSetChanged()
                    // Photos present keep the video button disabled; none left enables it again.
                    if (mPhotoViewModel.arrayList.size > 0) {
                        setVideoButtonAction(false)
                    } else {
                        setVideoButtonAction(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Called after the friend picker returns, so the user can keep typing.
     */
    fun onShowKeyboard() {
        InputHandler.showSoftKeyboard(this)
    }

    /**
     * Reads a picked or captured video's path, size in whole megabytes and duration in whole
     * seconds, applies the gallery limits, stores the video in urlPreviewModel as videoType 2 and
     * passes it to compressVideo. A null uri does nothing.
     */
    private fun setVideoModel(uri: Uri?,isGallery: Boolean) {
        if (uri != null) {
            var filePath: String? = null
            var videoSize: Long = 0
            val duration: Long
            var cursorPath: String? = null
            // For content uris the path and byte size come from MediaStore columns and the
            // duration from MediaMetadataRetriever; the retriever is released even when reading
            // fails.
            if (uri.scheme != null && (uri.scheme == "content")) {
                val proj = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)
                val cursor: Cursor? = contentResolver.query(uri, proj, null, null, null)
                if (cursor != null) {
                    try {
                    cursor.moveToFirst()
                    val column_index = cursor.getColumnIndex(proj[0])
                    // Integer division to megabytes rounds down: 15,000,000 bytes / 1,048,576
                    // gives 14.
                    videoSize = cursor.getLong(cursor.getColumnIndex(proj[1])) / (1024 * 1024)
                    cursorPath = cursor.getString(column_index)
                    // filePath is the file uri string of the MediaStore path, while cursorPath
                    // keeps the plain path used as transcoding input.
                    filePath = Uri.fromFile(File(cursorPath)).toString()
                    } finally {
                    cursor.close()
                    }
                }
                val retriever = MediaMetadataRetriever()
                val time = try {
                    retriever.setDataSource(baseContext, uri)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                } finally {
                    retriever.release()
                }
                // Milliseconds to whole seconds, rounded down: 65,432 ms gives 65.
                duration = time / 1000
            } else if (uri.scheme.equals("file", ignoreCase = true)) {
                // File uris are measured through VideoFile; filePath stays the uri string and
                // cursorPath is the plain path.
                val mediaObj = VideoFile(uri, this).build()
                duration = mediaObj.duration
                videoSize = mediaObj.size // in MB
                filePath = uri.toString()
                cursorPath = mediaObj.filePath
            }else{
                // Any other scheme also goes through VideoFile, and both paths become the plain
                // file path.
                val mediaObj = VideoFile(uri, this).build()
                duration = mediaObj.duration
                videoSize = mediaObj.size // in MB
                filePath = mediaObj.filePath
                cursorPath = mediaObj.filePath
            }

            // Limits apply only to gallery videos, and only when the cached app settings contain
            // postVideoSettings; the values compared come from PinchVideoConstants, not from those
            // settings.
            if (isGallery && LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)?.postVideoSettings != null) {
                if (duration > PinchVideoConstants.CREATE_VIDEO_DURATION_LIMIT) {
                    val error = getString(R.string.post_error_video_duration)
                    // The "%s" in the message is replaced with the limit number.
                    val newErrorMessage = error.replace("%s", "" + PinchVideoConstants.CREATE_VIDEO_DURATION_LIMIT)
                    UserInfoDialog.showResult(this, getString(R.string.app_name), newErrorMessage)
                    return
                }
                if (videoSize > PinchVideoConstants.CREATE_VIDEO_SIZE_LIMIT) {
                    val error = getString(R.string.post_error_video_size)
                    val newErrorMessage = error.replace("%s", "" + PinchVideoConstants.CREATE_VIDEO_SIZE_LIMIT)
                    UserInfoDialog.showResult(this, getString(R.string.app_name), newErrorMessage)
                    return
                }
            }
            // url, imageURL and videoStreamUrl all point to the local file until transcoding
            // replaces url and imageURL.
            urlPreviewModel = URLPreviewModel()
            urlPreviewModel!!.videoType = 2
            urlPreviewModel!!.url =  filePath
            urlPreviewModel!!.isVideoUrl = true
            urlPreviewModel!!.imageURL = filePath
            urlPreviewModel!!.videoStreamUrl = filePath
            compressVideo(isGallery, filePath, cursorPath)
        }
    }


    /**
     * Gallery videos are transcoded to the 960x540 export preset in the app's cache folder and the
     * preview is pointed at the result; captured videos are shown from inputPath directly. The
     * transcoder reports progress and the outcome through the listener, not through a return
     * value.
     */
    private fun compressVideo(
            isGallery: Boolean,
            outputPath: String?,
            inputPath: String?) {
        if (isGallery) {
            try {
                // The output keeps the last path segment of the source uri, so picking the same
                // file twice writes to the same cache file.
                val outPath = getAlbumStorageDir().absolutePath + "/" + Uri.parse(outputPath).lastPathSegment
                MediaTranscoder.getInstance().transcodeVideo(inputPath, outPath, MediaFormatStrategyPresets.createExportPreset960x540Strategy(), object : MediaTranscoder.Listener {
                    override fun onTranscodeProgress(progress: Double) {
                        // Transcoding in progress.
                        var progressString = getString(R.string.dialog_compress_video_message)
                        // Progress is a fraction: 0.375 becomes 37 and the dialog shows "
                        // <message> 37%".
                        progressString = String.format(" %s %s%%", progressString, (progress * 100).toInt())
                        Log.e("onTranscodeProgress: ", progressString)
                        progressDialog?.show(progressString)
                    }

                    override fun onTranscodeCompleted() {
                        // Transcoding finished.
                        try {
                            if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                                progressDialog!!.dismiss()
                            }
                        } catch (ignored: Exception) {
                        }

                        // On success url and imageURL move to the compressed file; videoStreamUrl
                        // keeps the original path.
                        urlPreviewModel?.url = Uri.fromFile(File(outPath)).toString()
                        urlPreviewModel?.isVideoUrl = true
                        urlPreviewModel?.imageURL = Uri.fromFile(File(outPath)).toString()
                        setVideoData(outPath)

                    }

                    // Cancelling only closes the dialog: urlPreviewModel keeps the original path
                    // and no thumbnail is shown.
                    override fun onTranscodeCanceled() {
                        // Transcoding canceled.
                        try {
                            if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                                progressDialog!!.dismiss()
                            }
                        } catch (ignored: Exception) {
                        }

                    }

                    // On failure the original file is attached instead of the compressed one.
                    override fun onTranscodeFailed(exception: Exception) {
                        try {
                            if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                                progressDialog!!.dismiss()
                            }
                        } catch (ignored: Exception) {
                        }

                        exception.printStackTrace()
                        urlPreviewModel?.url = Uri.fromFile(File(inputPath)).toString()
                        urlPreviewModel?.isVideoUrl = true
                        urlPreviewModel?.imageURL = Uri.fromFile(File(inputPath)).toString()
                        setVideoData(inputPath)

                    }
                })
            } catch (ignored: Exception) {
                // Errors raised while starting the transcoder show a toast; urlPreviewModel stays
                // set to the original path without a thumbnail.
                ignored.printStackTrace()
                Toast.makeText(baseContext, "Unable to attach this video, please select another", Toast.LENGTH_SHORT).show()
            }

        } else {
            setVideoData(inputPath)
        }
    }

    /**
     * Shows the attached video: closes any progress dialog, draws a thumbnail of the file, shows
     * the frame with its cross button, marks isVideoSelected and disables both media buttons.
     */
    private fun setVideoData(outPath: String?) {
        try {
            if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                progressDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }
        // A null path throws here; the video's first frame becomes the thumbnail.
        val bitmap = ThumbnailUtils.createVideoThumbnail(outPath!!, MediaStore.Video.Thumbnails.MINI_KIND)
        findViewById<ImageView>(R.id.video_thumbnail_view).setImageBitmap(bitmap)
        findViewById<FrameLayout>(R.id.video_frame_layout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.video_cross_button).visibility = View.VISIBLE
        // The edit button ends up hidden, since the second assignment wins.
        findViewById<ImageView>(R.id.video_edit_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.video_edit_button).visibility = View.GONE
        this@CreatePostActivity.isVideoSelected = true
        setVideoButtonAction(false)
        setPhotoButtonActions(false)
    }

    /**
     * Returns a folder named after the app inside the cache directory; a failure to create it is
     * only logged and the File is returned anyway.
     */
    private fun getAlbumStorageDir(): File {
        // Get the directory for the app's cached videos.
        val file = File(cacheDir, getString(R.string.app_name))
        if (!file.exists() && !file.mkdirs()) {
            Log.e("ImageSaver", "Directory not created")
        }
        return file
    }

    /**
     * Used in edit mode for a video that already exists on the server: shows the frame and
     * buttons, sets isVideoSelected, disables both media buttons and loads the thumbnail from the
     * preview's imageURL.
     */
    private fun setVideoPreview() {
        findViewById<FrameLayout>(R.id.video_frame_layout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.video_cross_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.video_edit_button).visibility = View.VISIBLE
        this.isVideoSelected = true
        setVideoButtonAction(false)
        setPhotoButtonActions(false)
        val imageViewWidth = resources.getDimension(R.dimen._200sdp).toInt()
        if (!TextUtils.isEmpty(urlPreviewModel?.imageURL)) {
            SPImageDownloadHandler.imageOfflineCheck(
                    urlPreviewModel?.imageURL,
                    R.drawable.small_generic_placeholder,
                    findViewById<ImageView>(R.id.video_thumbnail_view),
                    resources.displayMetrics.widthPixels,
                    imageViewWidth
            )
        }
    }

    /**
     * The video button can only be enabled on new posts; in edit mode it always stays at half
     * opacity and cannot be clicked.
     */
    private fun setVideoButtonAction(isEnable: Boolean) {
        if (isEnable && !updatingEndorsement) {
            findViewById<TextView>(R.id.hori_add_video).isClickable = true
            findViewById<TextView>(R.id.hori_add_video).setAlpha(1.0f)
        } else {
            findViewById<TextView>(R.id.hori_add_video).isClickable = false
            findViewById<TextView>(R.id.hori_add_video).setAlpha(0.5f)
        }
    }

    /**
     * Disabled whenever a video is attached, so photos and video are never combined.
     */
    private fun setPhotoButtonActions(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.hori_add_photo).isClickable = true
            findViewById<TextView>(R.id.hori_add_photo).setAlpha(1.0f)
        } else {
            findViewById<TextView>(R.id.hori_add_photo).isClickable = false
            findViewById<TextView>(R.id.hori_add_photo).setAlpha(0.5f)
        }
    }

    /**
     * Copies the place's coordinates as strings, address, id and country into a new CheckIn and
     * shows it under the editor. Country name and code come from the address component whose types
     * include "country".
     */
    private fun setSelectedLocation(place: Place) {
        checkInModel = CheckIn()
        if (place.latLng != null) {
            checkInModel?.longitude = place.latLng?.longitude.toString()
            checkInModel?.latitude = place.latLng?.latitude.toString()
        }
        checkInModel?.address = place.address
        checkInModel?.identificationKey = place.id
        if (place.addressComponents != null) {
            for (addressComponent in place.addressComponents!!.asList()) {
                for (addressType in addressComponent.types) {
                    if (addressType == "country") {
                        checkInModel?.country = addressComponent.name
                        checkInModel?.countryCode = addressComponent.shortName.toString()
                    }
                }
            }
        }
        // The prefix is followed by two spaces, and the spans below use the same fixed offsets as
        // setPostData.
        val locationText = StringBuilder().append(getString(R.string.at_text)).append("  ").append(checkInModel?.address).toString()
        val span = SpannableString(locationText)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val bulletSpan = StyleSpan(Typeface.BOLD)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 3, locationText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(bulletSpan, 3, locationText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.selected_location_tv).text = span
        findViewById<TextView>(R.id.selected_location_tv).visibility = View.VISIBLE
    }

    override fun OnFeedsReceived(model: ArrayList<FeedsModel>, endorsementId: Int, bookmark: Boolean) {

    }

    /**
     * Closes the progress dialog and, for the reply to getEndorseDetail, takes the first post of
     * the list and fills the form; an empty list throws at model[0].
     */
    override fun OnDataReceived(model: List<EndorsementListingModel>, enodorsementId: Int, bookmark: Boolean) {
        try {
            if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                progressDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }

        if ("GET_ENDORSEMENT" == requestType) {
            requestType = ""
            endorsementListingModel = model[0]
            setPostData(endorsementListingModel)
        }
    }

    override fun onRefreshData(list: ArrayList<FeedsModel>) {}

    override fun markFavorite(jsonObject: ServicesResponseModel, serviceId: Int, isFavorite: Boolean, isLiked: Boolean) {}

    /**
     * Logs a created or updated event for categories 47, 46 and 49; other ids log nothing.
     */
    private fun logEvent(categoryListingModel: CategoryListingModel) {
        val key: TrackingEventsKey?
        when (categoryListingModel.categoryId) {
            47 -> {
                key = if (updatingEndorsement) {
                    TrackingEventsKey.CREATE_POST_UPDATED
                } else
                    TrackingEventsKey.CREATE_POST_COMPLETED
            }
            46 -> {
                key = if (updatingEndorsement) {
                    TrackingEventsKey.CREATE_RECEIPE_UPDATED
                } else
                    TrackingEventsKey.CREATE_RECEIPE_COMPLETED
            }
            49 -> {
                key = if (updatingEndorsement) {
                    TrackingEventsKey.CREATE_PRAYER_UPDATE
                } else
                    TrackingEventsKey.CREATE_PRAYER_COMPLETED
            }
            else -> return
        }
        ServicesTrackingManager.getInstance(applicationContext).logEvent(key, key?.eventName)

    }

    /**
     * Any PostController error closes the dialog, resets requestType and closes the screen; the
     * toast appears only when no message came back.
     */
    override fun OnError(message: String) {
        try {
            if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                progressDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }

        requestType = ""
        // Only a generic failure message is shown, when none was given
        if (TextUtils.isEmpty(message)) {
            val errorMessage = getString(R.string.failed_update_endorsment)
            Toast.makeText(this@CreatePostActivity, errorMessage, Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    /**
     * First step of saving: logs the event, gives a new post a temporary numeric id and creation
     * time, and then either stores the image rows and starts the image upload chain, or moves on
     * to extraVideoData.
     */
    private fun extractImages() {
        try {
            logEvent(categoryModel!!)
            if (!updatingEndorsement) {
                // nextInt(89999) gives 0 to 89998, so the id falls between 10000 and 99998, for
                // example 4321 becomes "14321"; startWorker parses it back to an Int.
                val random = Random()
                val rNumber = random.nextInt(89999) + 10000
                endorsementListingModel.createdUTCDateTime = Utils.getUTCDate()
                endorsementListingModel.endorsementId = "" + rNumber
            }
            // Entered when photos are selected now or the edited post had photos before.
            if (mPhotoViewModel.arrayList.size > 0 || originalArrayList != null && originalArrayList!!.size > 0) {
                // A copy, so the emissions below are not affected by later changes to the view
                // model list.
                val arrayList: ArrayList<ImageListingModel> = ArrayList(mPhotoViewModel.arrayList)
                if (arrayList.size > 0) {
                    // Emissions run on an io thread, and Schedulers.immediate keeps the callbacks
                    // on that thread, so refreshFeed posts its toast through runOnUiThread.
                    Observable.from(arrayList)
                            .observeOn(Schedulers.immediate()).subscribeOn(Schedulers.io())
                            .subscribe(
                                object : rx.Observer<ImageListingModel> {
                                override fun onCompleted() {
                                    // Original images no longer in the list are marked for deletion.
                                    if (updatingEndorsement && originalArrayList != null) {
                                        for (imageListingModelOriginal in originalArrayList!!) {
                                            val index = mPhotoViewModel.getItem(Uri.parse(imageListingModelOriginal.imageUrl))
                                            if (index < 0) {
                                                imageListingModelOriginal.isDelete = true
                                                imageListingModelOriginal.requestType = "SP_POST_CREATION_IMAGE_TYPE"
                                                imageListingModelOriginal.requestId = endorsementListingModel.endorsementId!!.toInt()
                                                ImageDBManager.getInstance(this@CreatePostActivity.applicationContext).updateImageById(imageListingModelOriginal)
                                            }
                                        }
                                    }
                                    // After the loop the prepared images become the post's images
                                    // and are saved for the upload workers.
                                    endorsementListingModel.endorsementImage = arrayList
                                    ImageDBManager.getInstance(this@CreatePostActivity.applicationContext).saveImageList(endorsementListingModel.endorsementImage)

                                    try {
                                        if (progressDialog != null && progressDialog!!.isShowing && !this@CreatePostActivity.isFinishing) {
                                            progressDialog!!.dismiss()
                                        }
                                    } catch (ignored: Exception) {
                                    }

                                    // Deleting Images From AWS Server
                                    AWSTransferBuilder(baseContext).startDeleteServer(baseContext)
                                    // uploadImage true makes the worker input ask for image
                                    // upload; endorsementImage is non-empty here, so startWorker
                                    // builds the image chain.
                                    startWorker(
                                        isVideo = false,
                                        uploadImage = true
                                    )
                                    refreshFeed(true)
                                }

                                override fun onError(e: Throwable) {
                                }

                                // Each image is prepared for the workers: the bitmap is dropped,
                                // it is tagged with the post id, and images that already have a
                                // network URL are marked as uploaded.
                                override fun onNext(imageListingModel: ImageListingModel) {
                                    try {
                                        imageListingModel.bitmap = null
                                        imageListingModel.requestType = "SP_POST_CREATION_IMAGE_TYPE"
                                        imageListingModel.requestId = endorsementListingModel.endorsementId!!.toInt()
                                        if (URLUtil.isNetworkUrl(imageListingModel.imageUrl)) {
                                            imageListingModel.isUploadedOnS3 = true
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            })
                } else {
                    // deleting available image url's from server.
                    if (updatingEndorsement && originalArrayList != null) {
                        // All current photos were removed while editing, so every original image
                        // not found in the view model is flagged for deletion before the server
                        // delete runs.
                        for (i in originalArrayList!!.indices) {
                            val index = mPhotoViewModel.getItem(Uri.parse(originalArrayList!![i].imageUrl))
                            if (index < 0) {
                                originalArrayList!![i].isDelete = true
                                originalArrayList!![i].requestType = "SP_POST_CREATION_IMAGE_TYPE"
                                originalArrayList!![i].requestId = endorsementListingModel.endorsementId!!.toInt()
                                ImageDBManager.getInstance(applicationContext).updateImageById(originalArrayList!![i])
                            }
                        }
                        AWSTransferBuilder(baseContext).startDeleteServer(baseContext)
                    }
                    // With no photos left the post may still carry a video or a link preview.
                    extraVideoData()
                }
            } else {
                // No photos before or now: the dialog is closed and the flow goes to the video and
                // preview step.
                if (progressDialog != null && progressDialog!!.isShowing && !this.isFinishing) {
                    progressDialog!!.dismiss()
                }
                extraVideoData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For an attached video with a local file URL, saves a video row for the post and starts the
     * video upload chain; remote videos, link previews and plain posts only queue the post
     * creation work. Each branch also calls refreshFeed, which shows the toast and closes the
     * screen.
     */
    private fun extraVideoData() {
        if (urlPreviewModel != null && urlPreviewModel!!.videoType == 2) {
            var videoURL = ""
            // Only file URLs count as a new upload, so an edited post's remote video is not
            // uploaded again.
            if (URLUtil.isFileUrl(urlPreviewModel?.url)) {
                videoURL = urlPreviewModel?.url.toString()
            }
            if (videoURL.isNotEmpty() && endorsementListingModel.endorsementId != null) {
                val videoList = java.util.ArrayList<ImageListingModel>()
                // The video row uses the image model with its own request type and the post id.
                val video = ImageListingModel()
                video.requestType = "SP_POST_CREATION_VIDEO_TYPE"
                video.requestId = endorsementListingModel.endorsementId!!.toInt()
                video.imageUrl =  videoURL
                videoList.add(video)
                ImageDBManager.getInstance(applicationContext).saveImageList(videoList)
                startWorker(
                        isVideo = true,
                        uploadImage = false
                )
                refreshFeed(false)
            } else {
                startWorker(
                    isVideo = false,
                    uploadImage = false
                )
                refreshFeed(false)
            }
        } else {
            refreshFeed(false)
            startWorker(
                isVideo = false,
                uploadImage = false
            )
        }
    }

    /**
     * Queues the post in PostQueueCreationManager under its id and enqueues WorkManager requests
     * that run once the network is connected. New posts are queued as type 1 and also trigger the
     * post-created ad; edits are queued as type 2.
     */
    private fun startWorker(isVideo: Boolean, uploadImage: Boolean) {
        val creationModel = CreationModel()
        creationModel.post =endorsementListingModel
        if (updatingEndorsement) {
            creationModel.type = 2
        } else {
            creationModel.type = 1
            //Endorsement Ad
            this.runOnUiThread(Runnable {
                //displays create endorsment add.
                AdsManager.getAdsManager().displayAdOnPostCreated(this@CreatePostActivity)
            })
        }
        //Adding Timestamp to Create Queue
        PostCreationManager.addTimeStamp()
        //Adding model to the post queue.
        if (endorsementListingModel.endorsementId != null) {
            val key = endorsementListingModel.endorsementId!!
            PostQueueCreationManager.add(key, creationModel)
        }
        // Every worker gets the same input; the video flag comes from isVideoSelected rather than
        // the isVideo parameter, and the id must parse as an Int.
        val data: Data = Data.Builder()
                .put("Intent_ID_AWS_Service", endorsementListingModel.endorsementId!!.toInt())
                .put("Intent_DESCRIPTION_AWS_Service", endorsementListingModel.description)
                .put("Intent_IS_IMAGE_AWS_Service", uploadImage)
               .put("Intent_IS_VIDEO_AWS_Service", isVideoSelected)
                .put("Intent_CATEGORY_ID_AWS_Service", categoryModel!!.categoryId).build()
        val c: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        val workManager = WorkManager.getInstance(applicationContext)
        val imageWorkRequest= OneTimeWorkRequest.Builder(PostCreationWorker::class.java)
                .setInputData(data)
                .setConstraints(c)
                .addTag("SP_CREATION_WORKER_TAGS")
                .build()

        val imageArrayList = endorsementListingModel.endorsementImage

        // Without images, a video post runs the video upload first and then PostCreationWorker,
        // while other posts run PostCreationWorker alone.
        if (imageArrayList.isNullOrEmpty()) {
            if (isVideo) {
                val workRequest = OneTimeWorkRequest.Builder(VideoUploadRxWorker::class.java)
                        .setInputData(data)
                        .setConstraints(c)
                        .addTag("SP_CREATION_VIDEO_UPLOAD_WORKER")
                        .build()

                // A chained request starts only after the previous one succeeds.
                val continuation: WorkContinuation = workManager
                        .beginWith(workRequest)
                        .then(imageWorkRequest)
                continuation.enqueue()
            }else{

                workManager.enqueue(imageWorkRequest)
            }
        }else {
            val imageWorkUploader = OneTimeWorkRequest.Builder(PostImageWorker::class.java)
                    .setInputData(data)
                    .setConstraints(c)
                    .addTag("SP_POST_IMAGE_UPLOADER_WORKER_TAGS")
                    .build()

            val imageWrapperWorker= OneTimeWorkRequest.Builder(ImageWrapperWorker::class.java)
                    .setInputData(data)
                    .setConstraints(c)
                    .addTag("SP_POST_IMAGE_WRAPPER_WORKER_TAGS")
                    .build()

            // Image posts run upload, then wrapper, then post creation, each only after the one
            // before it succeeds.
            val continuation: WorkContinuation = workManager
                    .beginWith(imageWorkUploader)
                    .then(imageWrapperWorker)
                    .then(imageWorkRequest)
            continuation.enqueue()

        }
    }

    /**
     * Ends a successful submit: sends the tab-change message, shows the created or updated toast
     * on the UI thread, clears the shared location keys, closes the screen and posts
     * PostMessageEvent(1).
     */
    private fun refreshFeed(uploadingImages: Boolean) {
        var message: String = getString(R.string.post_created_successfully)
        if (updatingEndorsement) message = getString(R.string.post_upated_successfully)
        LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position)
        val toastText = message
        this@CreatePostActivity.runOnUiThread { Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show() }

        // find the last selected location and removed
        SharedInstance.getInstance().sharedHashMap.remove("USER_SELECTED_LOCATION_KEY")
        SharedInstance.getInstance().sharedHashMap.remove("USER_CHECKIN_LOCATION")
        finish()
        EventBus.getDefault().post(PostMessageEvent(1))
    }

    /**
     * Answers the editor's suggestion queries: @ searches friends and # searches cached tags, and
     * results are pushed synchronously to the editor through SuggestionsResultListener. The
     * returned list names the buckets that were answered; a query that gets no answer returns an
     * empty list.
     */
    override fun onQueryReceived(query: QueryToken): List<String> {
        Log.d("query getTokenString", query.tokenString)
        Log.d("query getKeywords", query.keywords)
        Log.d("query getExplicitChar", "" + query.explicitChar)
        val buckets = ArrayList<String>()
        val delegate = findViewById<View>(R.id.review) as SuggestionsResultListener

        if (query.explicitChar == '@') {
            // People are suggested only while inline mentions plus tagged friends stay below
            // Creation_Friend_Tag_Limit; at the limit the query gets no suggestions.
            if (tagLimit + tagFriendsList!!.size < AppConstants.Creation_Friend_Tag_Limit) {
                buckets.add(PERSON_BUCKET)
                val suggestions = userList.getSuggestions(query, findViewById<RichEditorView>(R.id.review).mentionSpans)
                val result = SuggestionsResult(query, suggestions)
                delegate.onReceiveSuggestionsResult(result, PERSON_BUCKET)
            }
        } else if (query.explicitChar == '#') {
            buckets.add(CITY_BUCKET)
            val suggestions = tagList.getSuggestions(query, findViewById<RichEditorView>(R.id.review).mentionSpans)
            val result = SuggestionsResult(query, suggestions)
            delegate.onReceiveSuggestionsResult(result, CITY_BUCKET)
        }
        return buckets
    }

    /**
     * Manages link previews while typing, only outside category 46 and only while no photos are
     * attached. The first URL in the text triggers a preview request when none is attached yet,
     * and emptying the text clears the preview views; errors are printed and ignored.
     */
    override fun afterTextChanged(s: Editable?) {
        try {
            if (categoryModel!!.categoryId != 46) {
                if (mPhotoViewModel.arrayList.size <= 0) {
                    if (!TextUtils.isEmpty(findViewById<RichEditorView>(R.id.review).text) && showUrlPreview) {
                        val list = Utils.extractUrls(this, findViewById<RichEditorView>(R.id.review).text.toString())
                        if (list.isNotEmpty()) {
                            val url = list[0]
                            Log.d("String contains URL", "" + url)
                            // A preview request is sent only while no preview or video is
                            // attached, so a second URL does not replace an existing preview.
                            if (mPhotoViewModel.arrayList.size == 0 && urlPreviewModel == null) {
                                findViewById<LinearLayout>(R.id.preview_linear_layout).visibility = View.VISIBLE
                                findViewById<MaterialProgressBar>(R.id.preview_loading).visibility = View.VISIBLE
                                val controller = ServicesController()
                                val jsonObject = JSONObject()
                                jsonObject.put("ImageUrl", url)
                                // The reply comes back through onSuccess or onError of this
                                // activity as ServiceListener.
                                controller.postData(this, this, "api/Utils/URLPreviewDetails", jsonObject)
                            }
                        }

                    } else if (TextUtils.isEmpty(findViewById<RichEditorView>(R.id.review).text) && urlPreviewModel == null) {
                        // An empty text with no preview attached resets the preview views; in edit
                        // mode previews are allowed again.
                        findViewById<LinearLayout>(R.id.preview_linear_layout).visibility = View.GONE
                        urlPreviewModel = null
                        if (updatingEndorsement) {
                            showUrlPreview = true
                        }
                        findViewById<TextView>(R.id.description_text_view).text = ""
                        findViewById<TextView>(R.id.title_text_view).text = ""
                        findViewById<ImageView>(R.id.preview_image_view).setImageResource(R.drawable.small_generic_placeholder)
                        findViewById<TextView>(R.id.url_text_view).text = ""
                    } else if (TextUtils.isEmpty(findViewById<RichEditorView>(R.id.review).text) && updatingEndorsement) {
                        // With a preview still attached, clearing the text in edit mode only
                        // allows previews again.
                        showUrlPreview = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * A successful reply becomes urlPreviewModel and is shown; a failed one turns off previews
     * until an edit-mode path turns them on again.
     */
    override fun onSuccess(response: ServicesResponseModel) {

        try {
            if (response.isSuccess) {
                urlPreviewModel = response.getURLPreview()
                if (urlPreviewModel != null) {
                    setUrlPreview()
                }
            } else {
                showUrlPreview = false
                urlPreviewModel = null
                findViewById<RelativeLayout>(R.id.preview_relative_layout).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the preview card for urlPreviewModel, loading its image at margin_100 size, and
     * disables the video button. Tapping the card offers to remove the preview, which also turns
     * previews off so the same URL is not fetched again.
     */
    private fun setUrlPreview() {
        findViewById<LinearLayout>(R.id.preview_linear_layout).visibility = View.VISIBLE
        findViewById<MaterialProgressBar>(R.id.preview_loading).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.preview_relative_layout).visibility = View.VISIBLE
        if (urlPreviewModel != null) {

            findViewById<TextView>(R.id.title_text_view).text = urlPreviewModel?.title
            if (!TextUtils.isEmpty(urlPreviewModel?.description)) {
                findViewById<TextView>(R.id.description_text_view).text = urlPreviewModel?.description
                findViewById<TextView>(R.id.description_text_view).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.description_text_view).visibility = View.GONE
            }
            findViewById<TextView>(R.id.url_text_view).text = urlPreviewModel?.url
            val margin100 = resources.getDimension(R.dimen.margin_100).toInt()
            if (!TextUtils.isEmpty(urlPreviewModel?.imageURL)) {
                SPImageDownloadHandler.imageOfflineCheck(urlPreviewModel?.imageURL,
                        R.drawable.small_generic_placeholder,
                        findViewById<ImageView>(R.id.preview_image_view),
                        margin100,
                        margin100)
            }
            val layout = findViewById<LinearLayout>(R.id.preview_linear_layout)
            layout?.setOnClickListener {
                UserInfoDialog.showResult(this@CreatePostActivity,
                        getString(R.string.dialog_alert_title),
                        getString(R.string.dialog_text_remove_preview),
                        R.string.remove_btn_title,
                        DialogInterface.OnClickListener { dialog, which ->
                            showUrlPreview = false
                            findViewById<LinearLayout>(R.id.preview_linear_layout).visibility = View.GONE
                            urlPreviewModel = null
                        })
            }
            setVideoButtonAction(false)
        }
    }

    /**
     * A failed preview request hides the card and turns previews off, so typing does not retry.
     */
    override fun onError(e_response: String) {
        val layout = findViewById<LinearLayout>(R.id.preview_linear_layout)
        layout?.visibility = View.GONE
        showUrlPreview = false
        urlPreviewModel = null
    }

    /**
     * The picker returns the complete selection, so both view-model lists are cleared first and
     * setImage rebuilds them; the preview is dropped because photos replace it.
     */
    override fun onSelected(uriList: List<Uri>) {
        try {
            findViewById<LinearLayout>(R.id.preview_linear_layout).visibility = View.GONE
            urlPreviewModel = null
            mPhotoViewModel.uriList.clear()
            mPhotoViewModel.arrayList.clear()
            setImage(uriList, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Adds a model for each uri not yet in the view model, removes entries that are no longer
     * selected (except for pinch results), clears any link preview and sets the video button for
     * the new count.
     */
    private fun setImage(uriList: List<Uri>, isPinch: Boolean) {
        try {
            // Snapshot of the uris before this call; onSelected clears the list first, so on that
            // path it is empty and the removal loop below does nothing.
            val untouchedUriList = java.util.ArrayList(mPhotoViewModel.uriList)
            for (uri in uriList) {
                val index = mPhotoViewModel.getItem(uri)
                if (index < 0) {
                    val imageListingModel = ImageListingModel()
                    imageListingModel.resultUri = uri
                    if (URLUtil.isFileUrl(uri.toString())) {
                        // inJustDecodeBounds is false, so the whole file is decoded just to read
                        // its width and height, which are stored as strings.
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = false
                        val path = uri.path
                        var image = BitmapFactory.decodeFile(File(path!!).absolutePath, options)
                        val imageHeight = options.outHeight
                        val imageWidth = options.outWidth
                        imageListingModel.setWidth("" + imageWidth)
                        imageListingModel.setHeight("" + imageHeight)
                        imageListingModel.compressUri = uri
                        // The decoded bitmap is replaced by the one getCorrectlyOrientedImage
                        // returns for the same uri.
                        image = getCorrectlyOrientedImage(this, imageListingModel.compressUri)
                        imageListingModel.bitmap = image
                    } else {
                        // Non-file uris, such as an edited post's remote images, are kept only by
                        // URL.
                        imageListingModel.imageUrl = uri.toString()
                    }
                    mPhotoViewModel.addItem(imageListingModel, uri)
                }
                findViewById<RecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
            }
            // Non-pinch results are a full selection, so uris missing from it are deleted from the
            // view model.
            if (!isPinch) {
                for (untouchedUri in untouchedUriList) {
                    if (!uriList.contains(untouchedUri)) {
                        val index = mPhotoViewModel.getItem(untouchedUri)
                        if (index >= 0) {
                            mPhotoViewModel.deleteItem(index)
                        }
                    }
                }
            }
            findViewById<LinearLayout>(R.id.preview_linear_layout).visibility = View.GONE
            urlPreviewModel = null
            if (updatingEndorsement) {
                showUrlPreview = true
            }
            findViewById<TextView>(R.id.description_text_view).text = ""
            findViewById<TextView>(R.id.title_text_view).text = ""
            findViewById<ImageView>(R.id.preview_image_view).setImageResource(R.drawable.small_generic_placeholder)
            findViewById<TextView>(R.id.url_text_view).text = ""
            // Any photo keeps the video button disabled.
            if (mPhotoViewModel.uriList.size > 0) {
                setVideoButtonAction(false)
            } else {
                setVideoButtonAction(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Receives every list change from the view model; an empty or null list clears the adapter,
     * and clearing the recycled view pool forces all rows to bind again.
     */
    override fun onChanged(createEndorsementImageModels: ArrayList<ImageListingModel>?) {
        if (createEndorsementImageModels != null && createEndorsementImageModels.size > 0) {
            imageAdapter.updateArrayList(createEndorsementImageModels)
        } else {
            imageAdapter.clear()
        }
        findViewById<RecyclerView>(R.id.recycle_view).recycledViewPool.clear()
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * Deleting through the view model triggers onChanged, which refreshes the adapter; the video
     * button returns once no uris are left.
     */
    override fun onItemRemoved(position: Int) {
        mPhotoViewModel.deleteItem(position)
        if (mPhotoViewModel.uriList.size > 0) {
            setVideoButtonAction(false)
        } else {
            setVideoButtonAction(true)
        }
    }

    override fun onItemEdit(position: Int) {}
    /**
     * EditPhotoActivity works on the shared view model; its result under EDIT_PHOTO_REQUEST_CODE
     * makes onActivityResult reload the adapter.
     */
    override fun onItemClick(position: Int, view: View) {
        startActivityForResult(Intent(this@CreatePostActivity, EditPhotoActivity::class.java), AppConstants.EDIT_PHOTO_REQUEST_CODE)
    }

    /**
     * Shows the logged-in user's first name and avatar, found through IMManager's contact for the
     * session user id.
     */
    private fun refreshProfileData() {
        val model = IMManager.getIMManager().getContactById(SessionHandler.getLoggedUserId())
        findViewById<TextView>(R.id.user_name_text_view).text = model.firstName
        SPImageDownloadHandler.profileImageDownload(model.fileName,
                R.drawable.profile_parallax_avatar, findViewById<CircleImageView>(R.id.user_image_view),
                resources.getDimension(R.dimen.margin_left_50).toInt(),
                resources.getDimension(R.dimen.margin_left_50).toInt())
    }

    /**
     * Shows the video frame with the processing overlay and spinner.
     */
    private fun showViewProcessingView() {
        findViewById<FrameLayout>(R.id.video_frame_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.video_processing_background).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.video_processing_progressbar).visibility = View.VISIBLE
    }



    /**
     * Reads the duration and size of a video given by a file-path uri; size comes from
     * File(resultURI.path), so uris that are not backed by a file path give a length of 0.
     */
    private inner class VideoFile(private val resultURI: Uri, private val activity: Activity) {
        var duration: Long = 0
            private set
        var size: Long = 0
            private set
        var filePath: String? = null
            private set

        /**
         * Fills duration in whole seconds and size in whole megabytes, rounding down, and returns
         * itself so callers can chain build(); exceptions pass through unchanged to the caller,
         * where onActivityResult catches them.
         */
        fun build(): VideoFile {
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(activity, resultURI)
                duration = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()) / 1000
                retriever.release()
                val file = File(resultURI.path!!)
                // 5,500,000 bytes / 1,048,576 gives 5 MB.
                size = (file.length()) / (1024 * 1024)
                filePath = file.path
            } catch (e: Exception) {
                throw e
            }

            return this
        }
    }

    /**
     * Partial deletions do not change tagLimit; only a full deletion counts.
     */
    override fun onMentionPartiallyDeleted(mention: Mentionable, text: String, start: Int, end: Int) {
    }

    override fun onMentionDeleted(mentionType: Char, mention: Mentionable, text: String, start: Int, end: Int) {
        Log.e("onMentionDeleted", "First Name:$mentionType")
        Log.e("onMentionDeleted", "First Name:" + mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL))
        if (mentionType == '@') {
            tagLimit = tagLimit - 1
        }
    }

    override fun onMentionAdded(mentionType: Char, mention: Mentionable, text: String, start: Int, end: Int) {
        Log.e("onMentionAdded", "First Name:" + mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL))
        Log.e("onMentionAdded", "First Name:$mentionType")
        Log.e("onMentionAdded", "First Name:" + mention.getSuggestibleId())
        if (mentionType == '@') {
            tagLimit = tagLimit + 1
        }
    }

    /**
     * Colours suggestion rows by type: PhoneBookContacts in the primary colour, CategoryTagModel
     * in blue_500; rows that are not a TextView are returned unchanged.
     */
    private inner class CustomSuggestionsListBuilder : BasicSuggestionsListBuilder() {
        override fun getView(suggestion: Suggestible, convertView: View?, parent: ViewGroup?, context: Context, inflater: LayoutInflater, resources: Resources): View {
            val view = super.getView(suggestion, convertView, parent, context, inflater, resources)
            if (view !is TextView) {
                return view
            }
            if (suggestion is PhoneBookContacts) {
                view.setTextColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            } else if (suggestion is CategoryTagModel) {
                view.setTextColor(ContextCompat.getColor(baseContext, R.color.blue_500))
            }
            return view
        }
    }

    companion object {

        /**
         * Request codes matched in onActivityResult for camera capture and gallery selection of a
         * video.
         */
        const val VIDEO_CAPTURE_REQUEST_CODE = 122
        const val VIDEO_GALLERY_REQUEST_CODE = 123

        /**
         * Bucket names passed to the editor with # and @ suggestion results.
         */
        private val CITY_BUCKET = "hashtag-listing"
        private val PERSON_BUCKET = "people-database"


        /**
         * Copies src into dst, creating dst and its parent folders first, and returns dst; any
         * exception is rethrown unchanged, and both streams are closed by use.
         */
        @JvmStatic
        fun copy(src: File?, dst: File): File {
            try {
                if (!dst.exists()) {
                    dst.parentFile!!.mkdirs()
                    dst.createNewFile()
                }
                val inStream = FileInputStream(src)
                inStream.use {
                val outStream = FileOutputStream(dst)
                outStream.use {
                // Copies in 1024-byte chunks: a 2,500-byte file is read as 1024, 1024 and 452
                // bytes, and the next read returns -1 and ends the loop.
                val buffer = ByteArray(1024)
                var read: Int
                while (true) {
                    read = inStream.read(buffer)
                    if (read <= 0) break
                    outStream.write(buffer, 0, read)
                }
                outStream.flush()
                }
                }
            } catch (e: Exception) {
                throw e
            }

            return dst
        }
    }

}
