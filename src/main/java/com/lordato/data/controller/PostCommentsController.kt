/*
 * Sends a post's comment requests (loading pages, liking, adding, editing and deleting) and
 * reports each result on the UI thread. Every request subscribes on SchedulerProvider.io() and
 * observes on SchedulerProvider.ui(), so Toasts and callbacks run there. Page loads and likes
 * report to the CommentReceiverListener passed in. Add, edit and delete instead post to the
 * default EventBus: a PostCommentsEvent carrying the comment, an Integer change of 1 or -1, or a
 * plain String error message. Subscribers must therefore tell results apart by the type of what
 * they receive.
 */
package com.lordato.data.controller

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.lordato.data.SessionHandler
import com.lordato.data.event.PostCommentsEvent
import com.lordato.data.managers.ImageDBManager
import com.lordato.data.remote.APIClient
import com.lordato.data.remote.FeedApiClient
import com.lordato.data.remote.request.CommentRequestModel
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.CommentReceiverListener
import com.lordato.model.CommentListingModel
import com.lordato.model.ImageListingModel
import com.lordato.utils.AWSTransferBuilder
import com.lordato.view.R

import io.reactivex.disposables.CompositeDisposable

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class PostCommentsController(private val context: Context, private val listener: CommentReceiverListener) {

    private val TAG = PostCommentsController::class.java.simpleName
    private var requestType: String? = null
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val commentLoads = CompositeDisposable()

    /**
     * endorseId is parsed with toInt() before any request is built, so a non-numeric id throws on
     * the caller's thread and nothing is sent. The other arguments go into CommentRequestModel
     * unchanged, and a null lastTimeStamp is sent as null.
     */
    fun getComments(endorseId: String, direction: Int, pageSize: Int, lastTimeStamp: String?) {
        val userId = SessionHandler.getLoggedUserId()
        val model = CommentRequestModel(endorseId.toInt(), userId, pageSize, direction, lastTimeStamp)
        val disposable = FeedApiClient.getApiClient(context).apiService.getPostCommentList(model)
                .subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui())
                .subscribe({
                    // Any exception thrown inside this block, including one thrown by the
                    // listener, is printed and dropped.
                    try {
                        // Success needs all three checks to pass: an HTTP 2xx response, a non-null
                        // body, and the body's own isSuccess flag. Anything else falls to the
                        // error branch.
                        if (it.isSuccessful && it.body() != null && it.body()!!.isSuccess) {
                            val data = it.body()?.commentList
                            // The list may still be null if the body has no commentList; count
                            // comes from the same body.
                            listener.OnDataReceived(data, it.body()!!.count)
                        } else {
                            // The Toast appears only when the server supplied a message, but
                            // OnError is called in either case.
                            if (it.body()?.message != null) {
                                Toast.makeText(context, it.body()?.message, Toast.LENGTH_SHORT).show()
                            }
                            listener.OnError()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    // A transport failure calls OnError without showing any Toast.
                    it.printStackTrace()
                    listener.OnError()
                })
        // Each load is held in commentLoads, which clear() disposes when the screen goes; every
        // other request is held in compositeDisposable and runs to its end.
        commentLoads.add(disposable)
    }

    /**
     * Deletion goes through APIClient rather than FeedApiClient, sending the comment id together
     * with the logged-in user id.
     */
    fun deleteComment(commentListingModel: CommentListingModel) {
        val disposable = APIClient.getApiClient().apiService.commentDeleteApi(commentListingModel.id, SessionHandler.getLoggedUserId())
                .subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe({
                    if (it.isSuccessful && it.body() != null && it.body()!!.isSuccess) {
                        // The removed model is posted first, then the Integer -1, which mirrors
                        // the 1 that postComment posts.
                        EventBus.getDefault().post(PostCommentsEvent("POST_DELETE_COMMENT", commentListingModel))
                        EventBus.getDefault().post(-1)
                        // Only the first attached image is queued for cleanup. A null or empty
                        // image list skips this step.
                        if (commentListingModel.commentImage != null && commentListingModel.commentImage.size > 0) {
                            // A local image record is flagged as already uploaded and marked for
                            // deletion. It is keyed by the comment's endorsementId parsed as Int,
                            // saved through ImageDBManager with the application context, and then
                            // AWSTransferBuilder.startDeleteServer is started.
                            val imageListingModel = ImageListingModel()
                            imageListingModel.imageUrl = commentListingModel.commentImage[0].imageUrl
                            imageListingModel.requestType = "COMMENT_POST_IMAGE_TYPE"
                            imageListingModel.isUploadedOnS3 = true
                            imageListingModel.isDelete = true
                            imageListingModel.requestId = commentListingModel.endorsementId.toInt()
                            ImageDBManager.getInstance(context.applicationContext).createImage(imageListingModel)
                            AWSTransferBuilder(context).startDeleteServer(context)
                        }
                    } else {
                        // The generic message is replaced by the server message when that is
                        // non-empty, and only then is a Toast shown. The String is posted on the
                        // EventBus in either case.
                        var msg = context.getString(R.string.error_unable_perform_action)
                        if (it.body() != null && !TextUtils.isEmpty(it.body()!!.message)) {
                            msg = it.body()!!.message!!
                            Toast.makeText(context, it.body()!!.message, Toast.LENGTH_SHORT).show()
                        }
                        EventBus.getDefault().post(msg)
                    }
                }, {
                    it.printStackTrace()
                    // A transport failure posts only the generic message and shows no Toast.
                    val errorMsg = context.getString(R.string.error_unable_perform_action)
                    EventBus.getDefault().post(errorMsg)
                })
        compositeDisposable.add(disposable)
    }

    /**
     * The request body is a CommentListingModel with just id, the like flag and the user id set.
     * On success the listener gets OnDataReceived(null, 0), so OnDataReceived must accept a null
     * list from this path as well as from page loads.
     */
    fun commentLike(id: String, isLiked: Boolean) {
        try {
            val likeRequest = CommentListingModel()
            likeRequest.id = id
            likeRequest.setIsLiked(isLiked)
            likeRequest.userId = SessionHandler.getLoggedUserId()
            val disposable = FeedApiClient.getApiClient(context).apiService.commentLikeAPI(likeRequest)
                    .subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe({
                        try {
                            if (it.isSuccessful && it.body() != null && it.body()!!.isSuccess) {
                                listener.OnDataReceived(null, 0)
                            } else {
                                var msg: String? = null
                                if (it.body() != null && !TextUtils.isEmpty(it.body()!!.message)) {
                                    msg = it.body()!!.message
                                }
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                }
                                listener.OnError()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, {
                        listener.OnError()
                        it.printStackTrace()
                    })
            compositeDisposable.add(disposable)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The caller's model is changed in place: userId is overwritten and a new random UUID becomes
     * its id. Posting the same model twice therefore sends two different ids.
     */
    fun postComment(model: CommentListingModel, postType: Int, postUserId: String?) {
        model.userId = SessionHandler.getLoggedUserId()
        model.id = UUID.randomUUID().toString()
        val disposable = APIClient.getApiClient().apiService.postCommentAddAPI(model)
                .subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui())
                .subscribe({
                    try {
                        if (it.isSuccessful && it.body() != null && it.body()!!.isSuccess) {
                            // A response that passes all the checks is still treated as a failure
                            // when its data string is empty.
                            if (!TextUtils.isEmpty(it.body()?.data)) {
                                // The same model instance is marked local and given the current
                                // profile before it is posted with POST_COMMENT, followed by the
                                // Integer 1.
                                model.isLocalComment = true
                                model.user = SessionHandler.getProfile()
                                EventBus.getDefault().post(PostCommentsEvent("POST_COMMENT", model))
                                EventBus.getDefault().post(1)
                            } else {
                                var msg = context.getString(R.string.error_unable_perform_action)
                                if (it.body() != null && !TextUtils.isEmpty(it.body()!!.message)) {
                                    msg = it.body()!!.message!!
                                    Toast.makeText(context, it.body()!!.message, Toast.LENGTH_SHORT).show()
                                }
                                EventBus.getDefault().post(msg)
                            }
                        } else {
                            // In this branch the server message is posted but no Toast is shown,
                            // unlike the empty-data branch above.
                            var msg = context.getString(R.string.error_unable_perform_action)
                            if (it.body() != null && !TextUtils.isEmpty(it.body()!!.message)) {
                                msg = it.body()!!.message!!
                            }
                            EventBus.getDefault().post(msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    // A transport failure posts only the generic message.
                    var msg = context.getString(R.string.error_unable_perform_action)
                    EventBus.getDefault().post(msg)
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * The model is sent as given, and id and userId are not touched, so the caller must have set
     * them already.
     */
    fun editComment(model: CommentListingModel) {
        val disposable = APIClient.getApiClient().apiService.postCommentEditApi(model)
                .subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui())
                .subscribe({
                    try {
                        if (it.isSuccessful && it.body() != null && it.body()!!.isSuccess) {
                            if (!TextUtils.isEmpty(it.body()?.data)) {
                                // On success the same model is posted with POST_EDITED_COMMENT and
                                // no Integer follows, because an edit does not change the comment
                                // count.
                                EventBus.getDefault().post(PostCommentsEvent("POST_EDITED_COMMENT", model))
                            } else {
                                var msg = context.getString(R.string.error_unable_perform_action)
                                if (it.body() != null && !TextUtils.isEmpty(it.body()!!.message)) {
                                    msg = it.body()!!.message!!
                                    Toast.makeText(context, it.body()!!.message, Toast.LENGTH_SHORT).show()
                                }
                                EventBus.getDefault().post(msg)
                            }
                        } else {
                            var msg = context.getString(R.string.error_unable_perform_action)
                            if (it.body() != null && !TextUtils.isEmpty(it.body()!!.message)) {
                                msg = it.body()!!.message!!
                            }
                            EventBus.getDefault().post(msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    var msg = context.getString(R.string.error_unable_perform_action)
                    EventBus.getDefault().post(msg)
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)
    }

    /**
     * CompositeDisposable.clear() disposes the pending loads but leaves the container usable, so
     * later getComments calls still work. Requests held in compositeDisposable are not affected.
     */
    fun clear() {
        commentLoads.clear()
    }
}
