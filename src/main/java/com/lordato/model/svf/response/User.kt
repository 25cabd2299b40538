/*
 * Carries a user profile received as JSON and lets it be passed between Android components as a
 * Parcelable. Gson fills the annotated fields by key, and the two public constructors build
 * instances directly. writeToParcel and the private Parcel constructor form a pair that writes and
 * reads the fields in one fixed order. Every nullable value other than strings and the two untyped
 * fields is preceded by an int presence flag, so both methods must be changed together. Nested
 * Rating values reuse Rating's own parcel format.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class User : Parcelable {
    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("Username")
    var username: String? = null

    @SerializedName("SPUserName")
    var spUserName: String? = null

    @SerializedName("Password")
    var password: String? = null

    @SerializedName("AuthToken")
    var authToken: String? = null

    @SerializedName("ContactId")
    var contactId: String? = null

    @SerializedName("FileName")
    var fileName: String? = null

    @SerializedName("EndorsementsCount")
    var endorsementsCount = 0

    @SerializedName("IsTrusted")
    var isTrusted = false

    @SerializedName("TrustedCount")
    var trustedCount = 0

    @SerializedName("TrustedByCount")
    var trustedByCount = 0

    /**
     * Nullable Booleans start false, but a JSON null or the full constructor can set them to null,
     * and parceling keeps that third state.
     */
    @SerializedName("IsContact")
    var isContact: Boolean? = false

    @SerializedName("NotificationStatus")
    var notificationStatus: Boolean? = false

    @SerializedName("IsBlocked")
    var isBlocked: Boolean? = false

    /**
     * Declared as Any?, so any JSON shape is accepted; parceling it with writeValue works only if
     * the runtime value is a type Parcel can write.
     */
    @SerializedName("SubscribedDevices")
    var subscribedDevices: Any? = null

    @SerializedName("FriendsCount")
    var friendsCount = 0

    @SerializedName("IsFriend")
    var isFriend: Boolean? = false

    @SerializedName("IsRejected")
    var isRejected: Boolean? = false

    @SerializedName("IsVerified")
    var isVerified: Boolean? = false

    @SerializedName("LoggedIn")
    var loggedIn: Boolean? = false

    @SerializedName("Views")
    var views = 0

    @SerializedName("UserType")
    var userType = 0

    @SerializedName("Rating")
    var rating: Rating? = null

    @SerializedName("SocialMediaAttribution")
    var socialMediaAttribution: Any? = null

    @SerializedName("SocialMediaType")
    var socialMediaType: Int? = null

    /**
     * Leaves every field at its declared default, so Gson can create an instance with it and then
     * set fields by key.
     */
    constructor()
    /**
     * Copies each argument straight into the matching field, with no checks or defaults applied.
     */
    constructor(
        userId: String?,
        firstName: String?,
        lastName: String?,
        username: String?,
        spUserName: String?,
        password: String?,
        authToken: String?,
        contactId: String?,
        fileName: String?,
        endorsementsCount: Int,
        isTrusted: Boolean,
        trustedCount: Int,
        trustedByCount: Int,
        isContact: Boolean?,
        notificationStatus: Boolean?,
        isBlocked: Boolean?,
        subscribedDevices: Any?,
        friendsCount: Int,
        isFriend: Boolean?,
        isRejected: Boolean?,
        isVerified: Boolean?,
        loggedIn: Boolean?,
        views: Int,
        userType: Int,
        rating: Rating?,
        socialMediaAttribution: Any?,
        socialMediaType: Int?
    ) {
        this.userId = userId
        this.firstName = firstName
        this.lastName = lastName
        this.username = username
        this.spUserName = spUserName
        this.password = password
        this.authToken = authToken
        this.contactId = contactId
        this.fileName = fileName
        this.endorsementsCount = endorsementsCount
        this.isTrusted = isTrusted
        this.trustedCount = trustedCount
        this.trustedByCount = trustedByCount
        this.isContact = isContact
        this.notificationStatus = notificationStatus
        this.isBlocked = isBlocked
        this.subscribedDevices = subscribedDevices
        this.friendsCount = friendsCount
        this.isFriend = isFriend
        this.isRejected = isRejected
        this.isVerified = isVerified
        this.loggedIn = loggedIn
        this.views = views
        this.userType = userType
        this.rating = rating
        this.socialMediaAttribution = socialMediaAttribution
        this.socialMediaType = socialMediaType
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read onto the wrong data.
     */
    private constructor(`in`: Parcel) {
        userId = `in`.readString()
        firstName = `in`.readString()
        lastName = `in`.readString()
        username = `in`.readString()
        spUserName = `in`.readString()
        password = `in`.readString()
        authToken = `in`.readString()
        contactId = `in`.readString()
        fileName = `in`.readString()
        endorsementsCount = `in`.readInt()
        isTrusted = `in`.readInt() != 0
        trustedCount = `in`.readInt()
        trustedByCount = `in`.readInt()
        // A leading 0 means null, and no value int follows; otherwise the next int is the value.
        // For example, isContact = false is written as 1, 0 and reads back as false, while null is
        // written as a single 0.
        isContact = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        notificationStatus = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        isBlocked = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        // readValue needs a class loader to rebuild parcelable or serializable values, and this
        // class's loader is used.
        subscribedDevices = `in`.readValue(User::class.java.classLoader)
        friendsCount = `in`.readInt()
        isFriend = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        isRejected = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        isVerified = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        loggedIn = if (`in`.readInt() == 0) null else (`in`.readInt() != 0)
        views = `in`.readInt()
        userType = `in`.readInt()
        // When the flag is 1, Rating's creator consumes exactly what Rating.writeToParcel wrote,
        // leaving the stream at socialMediaAttribution.
        rating = if (`in`.readInt() == 0) null else Rating.CREATOR.createFromParcel(`in`)
        socialMediaAttribution = `in`.readValue(User::class.java.classLoader)
        socialMediaType = if (`in`.readInt() == 0) null else `in`.readInt()
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes strings, then counts, presence-flagged Booleans, generic values and the nested
     * Rating, in the order the Parcel constructor reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(username)
        dest.writeString(spUserName)
        dest.writeString(password)
        dest.writeString(authToken)
        dest.writeString(contactId)
        dest.writeString(fileName)
        dest.writeInt(endorsementsCount)
        // isTrusted is non-null, so it needs no presence flag: one int, 1 for true and 0 for
        // false.
        dest.writeInt(if (isTrusted) 1 else 0)
        dest.writeInt(trustedCount)
        dest.writeInt(trustedByCount)
        // Writes the flag 0 alone for null, or the flag 1 plus 1 or 0 for true or false; the !! is
        // reached only after the null check.
        if (isContact == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isContact!!) 1 else 0)
        }
        if (notificationStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (notificationStatus!!) 1 else 0)
        }
        if (isBlocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isBlocked!!) 1 else 0)
        }
        // writeValue tags the value with its type so readValue can rebuild it; an unsupported
        // runtime type makes this call throw.
        dest.writeValue(subscribedDevices)
        dest.writeInt(friendsCount)
        if (isFriend == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isFriend!!) 1 else 0)
        }
        if (isRejected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isRejected!!) 1 else 0)
        }
        if (isVerified == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isVerified!!) 1 else 0)
        }
        if (loggedIn == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (loggedIn!!) 1 else 0)
        }
        dest.writeInt(views)
        dest.writeInt(userType)
        if (rating == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Rating writes its own fields inline here, right after the flag, passing the same
            // flags argument.
            rating!!.writeToParcel(dest, flags)
        }
        dest.writeValue(socialMediaAttribution)
        if (socialMediaType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For example, socialMediaType = 3 is written as 1, 3, while null is written as a
            // single 0.
            dest.writeInt(socialMediaType!!)
        }
    }

    /**
     * Named CREATOR so that Android finds it as the class's static creator field when rebuilding
     * User values from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
