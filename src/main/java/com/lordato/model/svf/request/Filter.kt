/*
 * Holds optional search criteria (a sort code, a rating, price bounds, three yes/no flags and a
 * list of locations) that Gson maps to and from capitalised JSON keys, and that can also travel
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel are a matched pair: they
 * write and read every field in constructor order, so adding, removing or reordering a field means
 * changing both methods together. The location entries reuse Location's own parcel methods, so
 * Location's code decides how each entry is laid out.
 */
package com.lordato.model.svf.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lordato.model.svf.response.Location

data class Filter(
    @SerializedName("Sorting") var sorting: Int? = null,
    @SerializedName("Rating") var rating: Float? = null,
    @SerializedName("LowestPrice") var lowestPrice: Float? = null,
    @SerializedName("HighestPrice") var highestPrice: Float? = null,
    @SerializedName("IsVerified") var isVerified: Boolean? = null,
    @SerializedName("IsFeatured") var isFeatured: Boolean? = null,
    @SerializedName("HasDiscount") var hasDiscount: Boolean? = null,
    @SerializedName("Locations") var locations: MutableList<Location>? = null
) : Parcelable {
    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is written as a presence int (0 for null, 1 for set), followed by its value only
     * when set. Filter(sorting = 2) writes 1, 2 and then seven 0 flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        val Sorting: Int? = this@Filter.sorting
        if (Sorting == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(Sorting)
        }
        val Rating: Float? = this@Filter.rating
        if (Rating == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeFloat(Rating)
        }
        val LowestPrice: Float? = this@Filter.lowestPrice
        if (LowestPrice == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeFloat(LowestPrice)
        }
        val HighestPrice: Float? = this@Filter.highestPrice
        if (HighestPrice == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeFloat(HighestPrice)
        }
        val IsVerified: Boolean? = this@Filter.isVerified
        if (IsVerified == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Each boolean is written as an int after its presence flag, 1 for true and 0 for
            // false, and createFromParcel turns it back with != 0.
            writeInt(if (IsVerified) 1 else 0)
        }
        val IsFeatured: Boolean? = this@Filter.isFeatured
        if (IsFeatured == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (IsFeatured) 1 else 0)
        }
        val HasDiscount: Boolean? = this@Filter.hasDiscount
        if (HasDiscount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (HasDiscount) 1 else 0)
        }
        val Locations: List<Location>? = this@Filter.locations
        if (Locations == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The element count comes before the elements so the reader knows how many Location
            // records to read; an empty list writes 1, then 0, and nothing else.
            writeInt(Locations.size)
            Locations.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter = with(parcel) {
                // Kotlin evaluates these arguments left to right, so each readInt() flag is read
                // just before its value, in the same order as the writes. For a Filter with only
                // sorting = 2, the reads give 1 and 2, then seven 0s, and every other field stays
                // null.
                Filter(
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readFloat(),
                    if (readInt() == 0) null else readFloat(),
                    if (readInt() == 0) null else readFloat(),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else ArrayList<Location>().apply {
                        val tmpLocations: Int = readInt()
                        repeat(tmpLocations) { add(Location.CREATOR.createFromParcel(parcel)) }
                    }
                )
            }

            // Supplies empty typed arrays when the framework unparcels arrays of Filter.
            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }
    }
}
