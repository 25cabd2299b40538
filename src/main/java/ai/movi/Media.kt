/*
 * Describes a media item by URL, ID, title and optional subtitle style URL, and makes it
 * Parcelable so Android can pass it between components.
 */
package ai.movi

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Media @JvmOverloads constructor(
	override val mediaURL: Uri,
	override val mediaID: String,
	override val mediaTitle: String,
	override val subtitleStyleURL: Uri? = null
): MediaType, Parcelable {
	@Suppress("unused")
	private constructor(mediaURL: String, mediaID: String, mediaTitle: String) : this(Uri.parse(mediaURL), mediaID, mediaTitle)

	/**
	 * No file descriptors are written, so the contents flags are zero.
	 */
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeParcelable(mediaURL, flags)
		parcel.writeString(mediaID)
		parcel.writeString(mediaTitle)
		parcel.writeParcelable(subtitleStyleURL, flags)
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one order without the
	 * other corrupts decoding.
	 */
	companion object CREATOR : Parcelable.Creator<Media> {
		/**
		 * A null URL, ID or title in the parcel makes this throw.
		 */
		override fun createFromParcel(parcel: Parcel) = Media(
			parcel.readParcelable(Media::class.java.classLoader)!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readParcelable(Media::class.java.classLoader),
		)

		override fun newArray(size: Int) = arrayOfNulls<Media>(size)
	}
}
