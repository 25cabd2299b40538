/*
 * Parcelable, Gson-mapped category holding an id and a list of CategoryDetail entries. Each
 * nullable field is written behind a presence byte, so null and non-null values both survive a
 * Parcel round trip.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseCategory implements Parcelable {
    @SerializedName("categoryId")
    public Integer categoryId;
    @SerializedName("categoryDetail")
    public List<CategoryDetail> categoryDetail = null;

    public Integer getCategoryId() {
        return categoryId;
    }

    public List<CategoryDetail> getCategoryDetail() {
        return categoryDetail;
    }


    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryDetail(List<CategoryDetail> categoryDetail) {
        this.categoryDetail = categoryDetail;
    }

    public MerchandiseCategory() {
    }

    /**
     * Read order must mirror writeToParcel exactly: id flag, optional id, list flag, optional
     * list; changing one side alone misreads every later value.
     */
    protected MerchandiseCategory(Parcel in) {
        if (in.readByte() == 0) {
            categoryId = null;
        } else {
            categoryId = in.readInt();
        }
        // 0x01 equals the 1 written below; the list is rebuilt into a new ArrayList using
        // CategoryDetail's class loader so its Parcelable entries can be recreated.
        if (in.readByte() == 0x01) {
            categoryDetail = new ArrayList<CategoryDetail>();
            in.readList(categoryDetail, CategoryDetail.class.getClassLoader());
        } else {
            categoryDetail = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (categoryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(categoryId);
        }
        // An empty list still writes flag 1 and comes back as an empty list; only null comes back
        // as null.
        if (categoryDetail == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(categoryDetail);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MerchandiseCategory> CREATOR = new Parcelable.Creator<MerchandiseCategory>() {
        @Override
        public MerchandiseCategory createFromParcel(Parcel in) {
            return new MerchandiseCategory(in);
        }

        @Override
        public MerchandiseCategory[] newArray(int size) {
            return new MerchandiseCategory[size];
        }
    };
}
