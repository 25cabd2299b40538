/*
 * Describes a category with an optional id, active flag and name, which can be read from JSON and
 * passed through a Parcel. writeToParcel and createFromParcel must keep the same field order: id,
 * isActive, name.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName(value = "CategoryId", alternate = ["Id"])
    var id: Int? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    @SerializedName("Name") var name: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        val id: Int? = this@Category.id
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        val isActive: Boolean? = this@Category.isActive
        if (isActive == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isActive) 1 else 0)
        }
        // name needs no presence flag because Parcel.writeString records null itself and
        // readString returns it.
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category = with(parcel) {
                Category(
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt() != 0,
                    readString()
                )
            }

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
