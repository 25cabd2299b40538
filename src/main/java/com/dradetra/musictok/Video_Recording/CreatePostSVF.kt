/*
 * Builds a short-video or photo post and queues it for background sending. onCreate reads the
 * media path, picture flag and sound from the intent, and fills the suggestion loaders from the
 * cached tags and the chat contacts. While the user types, onQueryReceived answers @ and # queries
 * from those loaders. createPost turns the editor's mention spans into friend placeholders and
 * hashtag models and fills the post model. queuePost then saves an upload row, adds the post to
 * the creation queue and chains an upload worker before a post worker.
 */
package com.dradetra.musictok.Video_Recording

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.elrirex.IMManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.lordato.constant.AppConstants
import com.lordato.data.managers.ImageDBManager
import com.lordato.handlers.PostCreationManager
import com.lordato.handlers.PostQueueCreationManager
import com.lordato.layouts.CustomSuggestionsListBuilder
import com.lordato.model.CategoryListingModel
import com.lordato.model.CategoryTagModel
import com.lordato.model.CreationModel
import com.lordato.model.EndorsementListingModel
import com.lordato.model.FriendTagModel
import com.lordato.model.ImageListingModel
import com.lordato.model.svf.response.Media
import com.lordato.model.svf.response.Sound
import com.lordato.service.PostCreationWorker
import com.lordato.service.VideoUploadRxWorker
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.torvivik.RichEditorView
import com.torvivik.SuggestionsResult
import eu.inloop.localmessagemanager.LocalMessageManager
import gun0912.tedimagepicker.builder.TedImagePicker
import java.io.File
import java.util.Random
import java.util.regex.Pattern

/**
 * Composer of a short-video post: the recorded video ("draft_file", with "Intent_Video_Post") or a
 * picked photo ("Intent_Picture_Post"), a description with @friends and #hashtags, and the sound
 * the video was made with ("selectedSound"). Posting queues the post; the upload and post workers
 * send it when the network allows.
 */
class CreatePostSVF : AppCompatActivity(), QueryTokenReceiver {

    private var mediaPath: String? = null
    private var isPicturePost = false
    private var sound: Sound? = null
    private lateinit var editor: RichEditorView
    private lateinit var userList: FriendTagModel.FriendTagLoader
    private lateinit var tagList: CategoryTagModel.CategoryTagLoader
    /**
     * Cached tags by id, so a chosen # suggestion can be mapped back to its full model in
     * createPost.
     */
    private val tagHashMap = HashMap<Int, CategoryTagModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_post_svf)
        // A missing extras bundle is treated as empty, so the values below fall back to null or
        // false.
        val extras = intent.extras ?: Bundle()
        mediaPath = extras.getString("draft_file")
        isPicturePost = extras.getBoolean("Intent_Picture_Post", false)
        sound = extras.getParcelable("selectedSound")

        findViewById<TextView>(R.id.textview).text = getString(R.string.create_feed_title)
        findViewById<ImageButton>(R.id.left_button_header).setOnClickListener { finish() }
        findViewById<TextView>(R.id.post_button).setOnClickListener { createPost() }
        // The label prefers the parcelable sound's title, then a plain "sound_name" extra, and
        // otherwise stays blank.
        findViewById<TextView>(R.id.selected_sound_tv).text = sound?.title ?: extras.getString("sound_name") ?: ""

        editor = findViewById(R.id.review)
        editor.setHint(getString(R.string.post_review_hint_title))
        editor.setHintColor(ContextCompat.getColor(this, R.color.grey4))
        editor.setSuggestionsListBuilder(CustomSuggestionsListBuilder())
        editor.setQueryTokenReceiver(this)

        // A null cache gives an empty list. Tags with the same id overwrite each other in the map,
        // and the last one wins.
        val tags = ArrayList(LocalCacheDataHandler.getTagList(this) ?: emptyList())
        for (tag in tags) tagHashMap[tag.catTagId] = tag
        tagList = CategoryTagModel.CategoryTagLoader(tags)
        val friends = ArrayList<FriendTagModel>()
        // With no contacts the friend loader is empty, so @ queries find nothing.
        IMManager.getIMManager().appContacts?.forEach { friends.add(FriendTagModel().setFriendTagModel(it)) }
        userList = FriendTagModel.FriendTagLoader(friends)

        // The picker answers later and calls showPreview itself. The showPreview call below does
        // nothing until mediaPath is set.
        if (mediaPath == null && isPicturePost) {
            TedImagePicker.with(this).start { uri: Uri ->
                mediaPath = uri.path
                showPreview()
            }
        }
        showPreview()
    }

    private fun showPreview() {
        val path = mediaPath ?: return
        Glide.with(this).load(File(path)).centerCrop().into(findViewById<ImageView>(R.id.preview_image_view))
    }

    /**
     * Pushes suggestions to the editor straight from the in-memory loaders and returns the bucket
     * it filled. Any character other than @ or # returns an empty list.
     */
    override fun onQueryReceived(query: QueryToken): List<String> {
        val buckets = ArrayList<String>()
        if (query.explicitChar == '@') {
            buckets.add(PERSON_BUCKET)
            editor.onReceiveSuggestionsResult(
                SuggestionsResult(query, userList.getSuggestions(query, editor.mentionSpans)), PERSON_BUCKET)
        } else if (query.explicitChar == '#') {
            buckets.add(HASHTAG_BUCKET)
            editor.onReceiveSuggestionsResult(
                SuggestionsResult(query, tagList.getSuggestions(query, editor.mentionSpans)), HASHTAG_BUCKET)
        }
        return buckets
    }

    private fun createPost() {
        val path = mediaPath
        // Checks that the file exists on disk, not just that a path is set, so a draft deleted in
        // the meantime also stops here.
        if (path == null || !File(path).exists()) {
            Toast.makeText(this, R.string.b_no_media_to_post, Toast.LENGTH_SHORT).show()
            return
        }
        val model = EndorsementListingModel()
        model.description = editor.text.toString().trim()
        var encodedDescription = model.description ?: ""
        val mentions = ArrayList<FriendTagModel>()
        val hashTags = ArrayList<CategoryTagModel>()
        // Each span is treated as a hashtag when its explicit character is '#', and as a friend
        // mention for any other character.
        for (span in editor.mentionSpans) {
            val mention = span.mention ?: continue
            if (span.exlicitChar == '#') {
                // An id of "-1" marks a tag typed by the user that is not in the cache; it is kept
                // with its name and id -1. Any other id is looked up in tagHashMap, and an unknown
                // or non-numeric id is dropped.
                val tag = if (mention.getSuggestibleId() == "-1") CategoryTagModel().also {
                    it.name = mention.getSuggestiblePrimaryText()
                    it.catTagId = -1
                } else tagHashMap[mention.getSuggestibleId()?.toIntOrNull()]
                tag?.let { hashTags.add(it) }
            } else {
                val friend = FriendTagModel()
                friend.userId = mention.getSuggestibleId()
                friend.name = mention.getSuggestiblePrimaryText()
                friend.type = 0
                friend.setPlaceHolder()
                // Only the first remaining occurrence of the displayed name is replaced, matched
                // literally. Two mentions with the same name therefore take successive occurrences
                // in order, while model.description keeps the plain names.
                encodedDescription = encodedDescription.replaceFirst(
                    Pattern.quote(span.displayString).toRegex(), friend.getPlaceHolderText())
                mentions.add(friend)
            }
        }
        model.descriptionEncoded = encodedDescription
        // An empty mention list is stored as null, while hashTags keeps an empty list.
        model.endorsement_Mentions = if (mentions.isEmpty()) null else mentions
        model.hashTags = hashTags
        model.endorsementType = 2
        // Category 47 here matches the category id passed to the workers in queuePost.
        model.category = CategoryListingModel().also { it.categoryId = 47 }
        model.sound = sound
        val media = Media()
        media.url = Uri.fromFile(File(path)).toString()
        media.mimetype = if (isPicturePost) "image/png" else "video/mp4"
        model.media = arrayListOf(media)
        // a local id until the server gives the post its own: five random digits
        model.endorsementId = "" + (Random().nextInt(89999) + 10000)
        // media.url was set just above, so the !! cannot fail here.
        queuePost(model, media.url!!)
        // Sent as soon as the post is queued, well before the upload, which runs later under
        // WorkManager.
        LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position)
        Toast.makeText(this, R.string.post_created_successfully, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * The upload worker sends the file and puts its name into the queued post; the post worker then
     * creates the post.
     */
    private fun queuePost(model: EndorsementListingModel, fileUrl: String) {
        // The local five-digit id becomes the int request id shared by the saved upload row, the
        // queue entry and the workers' input.
        val postId = model.endorsementId!!.toInt()
        val upload = ImageListingModel()
        upload.requestType = "SP_POST_CREATION_VIDEO_TYPE"
        upload.requestId = postId
        upload.imageUrl = fileUrl
        // Saved before the workers are enqueued, so the row already exists when the upload worker
        // starts.
        ImageDBManager.getInstance(applicationContext).saveImageList(arrayListOf(upload))
        val creationModel = CreationModel()
        creationModel.post = model
        creationModel.type = 1
        PostCreationManager.addTimeStamp()
        PostQueueCreationManager.add(model.endorsementId!!, creationModel)
        // Both workers get the same input. The two flags are always opposite, so exactly one of
        // image or video is true.
        val data = Data.Builder()
            .putInt("Intent_ID_AWS_Service", postId)
            .putString("Intent_DESCRIPTION_AWS_Service", model.description)
            .putBoolean("Intent_IS_IMAGE_AWS_Service", isPicturePost)
            .putBoolean("Intent_IS_VIDEO_AWS_Service", !isPicturePost)
            .putInt("Intent_CATEGORY_ID_AWS_Service", 47).build()
        // Neither worker runs until a network connection is available. WorkManager keeps the
        // queued work until then.
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val uploadRequest = OneTimeWorkRequest.Builder(VideoUploadRxWorker::class.java)
            .setInputData(data).setConstraints(constraints).addTag("SP_CREATION_VIDEO_UPLOAD_WORKER").build()
        val postRequest = OneTimeWorkRequest.Builder(PostCreationWorker::class.java)
            .setInputData(data).setConstraints(constraints).addTag("SP_CREATION_WORKER_TAGS").build()
        // then makes the post worker wait for the upload worker to succeed; if the upload fails,
        // the post worker does not run.
        WorkManager.getInstance(applicationContext).beginWith(uploadRequest).then(postRequest).enqueue()
    }

    companion object {
        /**
         * The bucket names tie each suggestion list to its query type in onQueryReceived.
         */
        private const val PERSON_BUCKET = "people-network"
        private const val HASHTAG_BUCKET = "hashtag-network"
    }
}
