/*
 * Holds the full and cropped profile image URIs and makes them Parcelable by hand, writing and
 * reading the two URIs in the same order.
 */
package com.fenriro.sdk.cameraui.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Profile pictures data.
 */
data class ProfilePicturesData(
    val fullImageUri: Uri,
    val croppedImageUri: Uri
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads back in this order, so full then cropped must stay matched on
        // both sides.
        parcel.writeParcelable(fullImageUri, flags)
        parcel.writeParcelable(croppedImageUri, flags)
    }

    companion object CREATOR : Parcelable.Creator<ProfilePicturesData> {
        override fun createFromParcel(parcel: Parcel): ProfilePicturesData {
            // Each !! throws if the URI read back is null; the class loader lets the Uri be
            // rebuilt.
            return ProfilePicturesData(
                parcel.readParcelable<Uri>(ProfilePicturesData::class.java.classLoader)!!,
                parcel.readParcelable<Uri>(ProfilePicturesData::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<ProfilePicturesData?> {
            return arrayOfNulls(size)
        }
    }
}
