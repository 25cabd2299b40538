/*
 * A background worker that takes an integer id from its input data, fetches the queued post stored
 * under that id as a string, and loads the image rows linked to the post's endorsement id. Each
 * image is re-read as a post-creation image, turned into a Media entry with its url, size and a
 * MIME type guessed from the url, and its row is deleted. The finished list replaces the post's
 * media, and the post is stored again under its endorsement id. A missing post, no images, or any
 * exception ends the work as failure.
 */
package com.lordato.service.svf

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lordato.data.managers.ImageDBManager
import com.lordato.handlers.PostQueueCreationManager
import com.lordato.model.ImageListingModel
import com.lordato.model.svf.response.Media

class SvfImageWrapperWorker(
    private val mContext: Context,
    workerParams: WorkerParameters
) : Worker(mContext, workerParams)
{
    fun getMimeType(url: String?): String?
    {
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(url)
        // When the url has no extension MimeTypeMap knows, this returns null, so media.mimetype
        // may be null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    override fun doWork(): Result
    {
        return try
        {
            // A missing key yields 0, so the lookup below uses "0".
            val userId = inputData.getInt("Intent_ID_AWS_Service", 0)
            val postModel = PostQueueCreationManager.get("" + userId)
            if (postModel != null)
            {

                val imageModels =
                    ImageDBManager.getInstance(mContext).getListByRequestId(
                        (postModel.post.endorsementId).toInt(),
                        true, false
                    )
                if (imageModels != null && imageModels.isNotEmpty())
                {
                    val mediaList: ArrayList<Media> = ArrayList()
                    for (imageModel: ImageListingModel in imageModels)
                    {
                        val storedImgModel: ImageListingModel =
                            ImageDBManager.getInstance(mContext).getImageById(
                                imageModel.id,
                                "SP_POST_CREATION_IMAGE_TYPE", true, false
                            ) ?: continue
                        val media = Media()
                        media.url = storedImgModel.imageUrl
                        media.height = storedImgModel.height.toInt()
                        media.width = storedImgModel.width.toInt()
                        media.mimetype = getMimeType(storedImgModel.imageUrl)
                        mediaList.add(media)
                        // Each row is removed right after its Media is built, so a later run will
                        // not find it again.
                        ImageDBManager.getInstance(mContext).deleteById(storedImgModel.id)
                    }
                    postModel.post.media = mediaList
                    PostQueueCreationManager.add(postModel.post.endorsementId, postModel)
                    // Success is returned even if every image was skipped, leaving an empty media
                    // list.
                    Result.success()
                }
                else
                {
                    Result.failure()
                }
            }
            else
            {
                Result.failure()
            }
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
            // Exceptions end in failure, not a retry.
            Result.failure()
        }
    }
}
