/*
 * Product is a product record that Gson fills from JSON using the SerializedName keys and that
 * Android can pass through a Parcel. writeToParcel and CREATOR.createFromParcel form one protocol:
 * every field is written and read back in the same fixed order. Media and Category lists are
 * written inline by each item's own writeToParcel and read back by that type's CREATOR. The three
 * is* helpers read the call-to-action choice from ctaPreference.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lordato.view.marketplace.helper.CTAPreference

/**
 * The constructor parameter order matters: createFromParcel passes its values by position, so
 * reordering parameters without changing both Parcel methods would put values into the wrong
 * fields.
 */
data class Product(
        @SerializedName("ProductId") var productId:Int = -1,
        @SerializedName("Title") var title:String? = null,
        @SerializedName("Description") var description:String? = null,
        @SerializedName("DescriptionEncoded") var descriptionEncoded:String? = null,
        @SerializedName("Currency") var currency:String? = null,
        @SerializedName("DiscountedPrice") var discountedPrice:Double = 0.0,
        @SerializedName("ActualPrice") var actualPrice:Double = 0.0,
        @SerializedName("IsVisible") var isVisible :Boolean = false,
        @SerializedName("PhoneNo") var phoneNo:String? = null,
        @SerializedName("Whatsapp") var whatsapp:String? = null,
        @SerializedName("Url") var url:String? = null,
        @SerializedName("DemoUrl") var demoUrl:String? = null,
        @SerializedName("HasDemo") var hasDemo:Boolean = false,
        @SerializedName("CtaPreference")  var ctaPreference:Int = -1,
        @SerializedName("Media")  var media:List<Media>? = null,
        @SerializedName("Categories")  var categories:List<com.lordato.model.svf.response.Category>? = null):Parcelable {

    /**
     * Each helper compares the raw int from CtaPreference with the value of one CTAPreference
     * entry, so a code that matches no entry, including the -1 default, makes a helper false
     * unless an entry uses that code.
     */
    fun isWhatsapp(): Boolean {
        return this.ctaPreference == CTAPreference.WHATSAPP.value;
    }
    fun isPhone(): Boolean {
        return this.ctaPreference == CTAPreference.PHONE.value;
    }
    fun isUrl(): Boolean {
        return this.ctaPreference == CTAPreference.URL.value;
    }

    /**
     * Each write here must match a read in createFromParcel, in the same position and of the same
     * type, or every later field is read from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(descriptionEncoded)
        parcel.writeString(currency)
        parcel.writeDouble(discountedPrice)
        parcel.writeDouble(actualPrice)
        // A Boolean is stored as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isVisible) 1 else 0)
        parcel.writeString(phoneNo)
        parcel.writeString(whatsapp)
        parcel.writeString(url)
        parcel.writeString(demoUrl)
        parcel.writeInt(if (hasDemo) 1 else 0)
        parcel.writeInt(ctaPreference)
        // Nullable lists are written as a presence flag, then the size and the items
        val media = this.media
        if (media == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size follows the presence flag, so a null list writes only 0, while an empty
            // list writes 1 and then 0, and the reader can tell the two apart.
            parcel.writeInt(media.size)
            for (item in media) {
                // Nested items share this Parcel, so Media.CREATOR must read exactly what Media
                // wrote before the Categories flag is reached.
                item.writeToParcel(parcel, flags)
            }
        }
        val categories = this.categories
        if (categories == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(categories.size)
            for (item in categories) {
                item.writeToParcel(parcel, flags)
            }
        }
    }
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Product> {
        /**
         * Arguments are positional and read in the same order that writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<Media>(size).apply {
                        repeat(size) { add(Media.CREATOR.createFromParcel(parcel)) }
                    }
                },
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<com.lordato.model.svf.response.Category>(size).apply {
                        repeat(size) { add(com.lordato.model.svf.response.Category.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }

}
