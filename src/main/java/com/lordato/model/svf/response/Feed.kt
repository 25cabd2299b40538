/*
 * Holds one feed post as Gson decodes it from JSON and lets it pass between Android components as
 * a Parcelable. Gson fills the constructor properties by their serialized names. writeToParcel
 * flattens them into a Parcel in a fixed order, and CREATOR rebuilds a Feed by reading the values
 * back in that same order as positional constructor arguments. The two sides share nothing but
 * that sequence, so any field added, removed or reordered must change both together. The native ad
 * and progress never survive a parcel round trip.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordato.model.CategoryTagModel
import com.lordato.model.FriendTagModel

/**
 * Every property is a constructor parameter, so CREATOR can pass parcel values positionally.
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * use. A key missing from the JSON then keeps its default: id -1, counts 0, hashTags empty.
 */
data class Feed(
@SerializedName("Id")
var id: Int = -1,
@SerializedName("Title")
var title: String? = null,
@SerializedName("Description")
var description: String? = null,
@SerializedName("DescriptionEncoded")
var descriptionEncoded: String? = null,
@SerializedName("IsLiked")
var isLiked: Boolean? = null,
@SerializedName("IsApproved")
var isApproved: Int? = null,
@SerializedName("MediaSource")
var mediaSource: Int? = null,
@SerializedName("LikeCount")
var likeCount: Int = 0,
@SerializedName("CommentsCount")
var commentsCount: Int = 0,
@SerializedName("AccessScope")
var accessScope: Int? = null,
@SerializedName("FeedType")
var feedType: Int? = null,
@SerializedName("CreatedBy")
var createdBy: String? = null,
@SerializedName("VideoType")
var videoType: Any? = null,
@SerializedName("SilentNotification")
var silentNotification: Boolean? = null,
@SerializedName("User")
var user: User? = null,
@SerializedName("Media")
var media: List<Media>? = null,
@SerializedName("Sound")
var sound: Sound? = null,
@SerializedName("Mentions")
var mentions: List<FriendTagModel>? = null,
@SerializedName("HashTags")
var hashTags: List<CategoryTagModel> = mutableListOf(),
@SerializedName("Categories")
var category: ArrayList<Category>? = null,
@SerializedName("Products")
var products: List<Product>? = null,
@SerializedName("Locations")
var locations: List<Location>? = null,
@SerializedName("Rating")
var rating: Rating? = null,
@SerializedName("Views")
var views: Int = 0,
@SerializedName("ShareCount")
var shareCount: Int = 0,
@SerializedName("CreatedUTCDateTime")
var createdUTCDateTime: String? = null,
@SerializedName("UpdatedUTCDateTime")
var updatedUTCDateTime: String? = null,
@SerializedName("IsPinned")
var isPinned: Boolean = false,
@SerializedName("IsFeatured")
var isFeatured: Boolean = false,
@SerializedName("IsHot")
var isHot: Boolean = false,
@SerializedName("TotalLikeCount")
var totalLikeCount: Int? = 0,
@Expose
@SerializedName("EndorsementType")
var endorsementType: Int? = null,
@Transient
var unifiedNativeAd: UnifiedNativeAd? = null,

        @SerializedName("SilentNotifications")
        var silentNotifications: Boolean = false,
        var isLoading: Boolean = false,
        var isBanner: Boolean = false,
        var isCategory: Boolean = false,
        var isTitle: Boolean = false,

        ) : Parcelable {

    // The image load result that the watch screen's list records (1 ready, 0 failed); not parcelled.
    var progress: Int = 0

    // Returns 0 because no value written below is a file descriptor.
    override fun describeContents(): Int = 0

    // Nullable values are preceded by a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The first four values need no presence flag. id is a plain Int, and writeString records
        // a null string itself, which readString returns as null.
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(descriptionEncoded)
        // Copying the property into a local lets the smart cast to non-null hold for a var. For
        // example, true writes 1 then 1, false writes 1 then 0, and null writes only 0. The reader
        // takes the second Int only after a non-zero first.
        val isLiked = this.isLiked
        if (isLiked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLiked) 1 else 0)
        }
        val isApproved = this.isApproved
        if (isApproved == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isApproved)
        }
        val mediaSource = this.mediaSource
        if (mediaSource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mediaSource)
        }
        parcel.writeInt(likeCount)
        parcel.writeInt(commentsCount)
        val accessScope = this.accessScope
        if (accessScope == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(accessScope)
        }
        val feedType = this.feedType
        if (feedType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(feedType)
        }
        parcel.writeString(createdBy)
        // videoType goes through writeValue, which tags the value with its type. The value must
        // be of a type Parcel.writeValue can write, or the call throws. The native ad slot is
        // always written as null, since the ad cannot be parcelled.
        parcel.writeValue(videoType)
        val silentNotification = this.silentNotification
        if (silentNotification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (silentNotification) 1 else 0)
        }
        // User, Sound and Rating are written with their own writeToParcel rather than
        // writeParcelable, so no class name goes into the parcel. CREATOR must read each one back
        // with the matching CREATOR.createFromParcel.
        val user = this.user
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
        // A list writes the flag, then the size, then each item. Two Media items give 1, 2, then
        // both bodies. An empty list writes 1, 0 and reads back as an empty list, not as null.
        val media = this.media
        if (media == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(media.size)
            for (item in media) {
                item.writeToParcel(parcel, flags)
            }
        }
        val sound = this.sound
        if (sound == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sound.writeToParcel(parcel, flags)
        }
        // Mentions use writeParcelable, which prefixes each item with its class name so that
        // readParcelable can find its Creator through the given class loader.
        val mentions = this.mentions
        if (mentions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mentions.size)
            for (item in mentions) {
                parcel.writeParcelable(item, flags)
            }
        }
        // hashTags is non-nullable, so only its size precedes the items, and the reader builds the
        // list without checking a flag.
        parcel.writeInt(hashTags.size)
        for (item in hashTags) {
            parcel.writeParcelable(item, flags)
        }
        val category = this.category
        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(category.size)
            for (item in category) {
                item.writeToParcel(parcel, flags)
            }
        }
        val products = this.products
        if (products == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(products.size)
            for (item in products) {
                item.writeToParcel(parcel, flags)
            }
        }
        val locations = this.locations
        if (locations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(locations.size)
            for (item in locations) {
                item.writeToParcel(parcel, flags)
            }
        }
        val rating = this.rating
        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rating.writeToParcel(parcel, flags)
        }
        parcel.writeInt(views)
        parcel.writeInt(shareCount)
        parcel.writeString(createdUTCDateTime)
        parcel.writeString(updatedUTCDateTime)
        // Non-null Booleans are written as 1 or 0 with no presence flag and read back as readInt()
        // != 0.
        parcel.writeInt(if (isPinned) 1 else 0)
        parcel.writeInt(if (isFeatured) 1 else 0)
        parcel.writeInt(if (isHot) 1 else 0)
        // totalLikeCount defaults to 0 but is nullable, so it still carries a presence flag.
        val totalLikeCount = this.totalLikeCount
        if (totalLikeCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalLikeCount)
        }
        val endorsementType = this.endorsementType
        if (endorsementType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(endorsementType)
        }
        // This null fills the unifiedNativeAd slot so that the reader's readValue stays in step
        // with the stream. The reader passes the null on as the constructor argument, so a rebuilt
        // Feed never carries an ad.
        parcel.writeValue(null)
        // These five booleans are the last constructor parameters and are read back, in this exact
        // order, as the final five arguments.
        parcel.writeInt(if (silentNotifications) 1 else 0)
        parcel.writeInt(if (isLoading) 1 else 0)
        parcel.writeInt(if (isBanner) 1 else 0)
        parcel.writeInt(if (isCategory) 1 else 0)
        parcel.writeInt(if (isTitle) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Feed> {
            // Each parcel read is a constructor argument, and Kotlin evaluates arguments left to
            // right. The reads therefore line up with the writes only while the parameter order
            // matches writeToParcel. progress is declared in the class body, so a rebuilt Feed
            // starts it at 0. Being outside the constructor, progress is also ignored by the data
            // class equals, hashCode, copy and toString.
            override fun createFromParcel(parcel: Parcel) =
                    Feed(parcel.readInt(), parcel.readString(), parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            parcel.readInt(), parcel.readInt(),
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            parcel.readString(), parcel.readValue(Feed::class.java.classLoader),
                            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null else mutableListOf<Media>().apply {
                                // repeat calls readInt() once for the count, then reads that many
                                // Media bodies; a count of 0 yields an empty list.
                                repeat(parcel.readInt()) {
                                    add(Media.CREATOR.createFromParcel(parcel))
                                }
                            },
                            if (parcel.readInt() == 0) null else Sound.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null else mutableListOf<FriendTagModel>().apply {
                                repeat(parcel.readInt()) {
                                    // The !! throws if readParcelable returns null for an item.
                                    add(parcel.readParcelable(Feed::class.java.classLoader)!!)
                                }
                            },
                            mutableListOf<CategoryTagModel>().apply {
                                repeat(parcel.readInt()) {
                                    // No presence flag is read here, which matches the size that
                                    // writeToParcel writes for hashTags with no flag.
                                    add(parcel.readParcelable(Feed::class.java.classLoader)!!)
                                }
                            },
                            if (parcel.readInt() == 0) null else ArrayList<Category>().apply {
                                repeat(parcel.readInt()) {
                                    add(Category.CREATOR.createFromParcel(parcel))
                                }
                            },
                            if (parcel.readInt() == 0) null else mutableListOf<Product>().apply {
                                repeat(parcel.readInt()) {
                                    add(Product.CREATOR.createFromParcel(parcel))
                                }
                            },
                            if (parcel.readInt() == 0) null else mutableListOf<Location>().apply {
                                repeat(parcel.readInt()) {
                                    add(Location.CREATOR.createFromParcel(parcel))
                                }
                            },
                            if (parcel.readInt() == 0) null else Rating.CREATOR.createFromParcel(parcel),
                            parcel.readInt(), parcel.readInt(),
                            parcel.readString(), parcel.readString(),
                            parcel.readInt() != 0, parcel.readInt() != 0,
                            parcel.readInt() != 0,
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            parcel.readValue(Feed::class.java.classLoader) as UnifiedNativeAd?,
                            parcel.readInt() != 0, parcel.readInt() != 0,
                            parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)

            // Gives the framework a typed array of nulls of the requested size, used when a Parcel
            // reads an array of Feed.
            override fun newArray(size: Int) = arrayOfNulls<Feed>(size)
        }
    }
}
