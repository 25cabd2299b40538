/*
 * Rating is a rating record that Gson fills from JSON and that Android can pass through a Parcel.
 * The score is nullable, so it is written behind a presence flag, and createFromParcel reads it
 * back the same way.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Rating(
        @SerializedName("RatingId") var ratingId: String? = null,
        @SerializedName("UserId") var userId: String? = null,
        @SerializedName("ServiceId") var serviceId: String? = null,
        @SerializedName("Rating") var rating: Double? = 0.0,
        @SerializedName("Remarks") var remarks: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ratingId)
        parcel.writeString(userId)
        parcel.writeString(serviceId)
        // Nullable rating is written as a presence flag followed by the value
        val rating = this.rating
        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(rating)
        }
        parcel.writeString(remarks)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Rating> {
        /**
         * Example: a null rating writes only 0, and the reader skips the double; a rating of 4.5
         * writes 1 and then 4.5, and the reader takes 4.5.
         */
        override fun createFromParcel(parcel: Parcel): Rating {
            return Rating(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Rating?> {
            return arrayOfNulls(size)
        }
    }

}
