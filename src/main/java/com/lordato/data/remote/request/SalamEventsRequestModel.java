/*
 * Holds the query for a paged event listing: page number and size, search text, location, category
 * ids, date and optional coordinates, each with a Gson key fixed by annotation. The same object
 * can back data-bound views through BaseObservable, travel between Android components as a
 * Parcelable, and be duplicated with clone. writeToParcel and the Parcel constructor must handle
 * the fields in exactly the same order, with each nullable number and the list preceded by a
 * presence byte. setSearch restarts paging at page 1 each time the search text is set.
 */
package com.lordato.data.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalamEventsRequestModel extends BaseObservable implements Parcelable, Cloneable {

    /**
     * Paging starts at page 1 with 4 items per page, the string filters start empty, and the
     * category list starts empty but non-null.
     */
    @SerializedName("pageNumber")
    public Integer pageNumber = 1;
    @SerializedName("pageSize")
    public Integer pageSize = 4;
    @SerializedName("search")
    public String search = "";
    @SerializedName("location")
    public String location = "";
    @SerializedName("categories")
    public ArrayList<Integer> categories = new ArrayList<Integer>();
    @SerializedName("date")
    public String date = "";
    /**
     * Latitude and longitude stay null until set.
     */
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;

    public SalamEventsRequestModel() {
    }

    /**
     * Rebuilds an instance from the layout writeToParcel produces. Each boxed number and the
     * category list come after a flag byte, where 0 means null. Strings are read directly because
     * Parcel strings carry their own null marker.
     */
    protected SalamEventsRequestModel(Parcel in) {
        if (in.readByte() == 0) {
            pageNumber = null;
        } else {
            pageNumber = in.readInt();
        }
        if (in.readByte() == 0) {
            pageSize = null;
        } else {
            pageSize = in.readInt();
        }
        search = in.readString();
        location = in.readString();
        // Compared against 0x01 rather than 0; the two are equivalent because writeToParcel only
        // writes 0x00 or 0x01. A list written as null comes back as null, not as an empty list.
        if (in.readByte() == 0x01) {
            categories = new ArrayList<Integer>();
            // readList appends into the fresh list and uses Integer's class loader to resolve each
            // element.
            in.readList(categories, Integer.class.getClassLoader());
        } else {
            categories = null;
        }
        date = in.readString();
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
    }

    @Bindable
    public Integer getPageNumber() {
        return pageNumber;
    }

    /**
     * After storing the value, fires a property-change notification with id 35.
     */
    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
        notifyPropertyChanged(35);
    }

    /**
     * Works like setPageNumber, but fires the id-35 notification only when enabled is true. When
     * enabled is false the value changes without any notification.
     */
    public void setPageNumberAndNotify(Integer pageNumber, boolean enabled) {
        this.pageNumber = pageNumber;
        if (enabled)
            notifyPropertyChanged(35);
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Bindable
    public String getSearch() {
        return search;
    }

    /**
     * Resets pageNumber to 1 on every call, even when the text is unchanged. That reset raises no
     * id-35 notification; only the id-40 notification fires.
     */
    public void setSearch(String search) {
        this.search = search;
        pageNumber = 1;
        notifyPropertyChanged(40);
    }

    @Bindable
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this request.
     */
    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Integer> categories) {
        this.categories = categories;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them: pageNumber, pageSize,
     * search, location, categories, date, latitude, longitude. Changing the order or adding a
     * field on only one side corrupts every later read. Example: pageNumber 2 and pageSize null
     * start the parcel with byte 1, int 2, then byte 0 and no int for pageSize.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (pageNumber == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(pageNumber);
        }
        if (pageSize == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(pageSize);
        }
        dest.writeString(this.search);
        dest.writeString(this.location);
        if (categories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(categories);
        }
        dest.writeString(this.date);
        if (latitude == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(longitude);
        }
    }

    /**
     * The Parcelable contract needs this static field; Android reads it to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SalamEventsRequestModel> CREATOR = new Parcelable.Creator<SalamEventsRequestModel>() {
        @Override
        public SalamEventsRequestModel createFromParcel(Parcel in) {
            return new SalamEventsRequestModel(in);
        }

        @Override
        public SalamEventsRequestModel[] newArray(int size) {
            return new SalamEventsRequestModel[size];
        }
    };

    /**
     * Builds a fresh instance through the setters rather than Object.clone, so setPageNumber and
     * setSearch fire their notifications on the new object. The category list is copied with
     * ArrayList.clone, so adding to or removing from the copy's list leaves the original
     * untouched.
     */
    @Override
    public SalamEventsRequestModel clone() {
        SalamEventsRequestModel salamEventsRequestModel = new SalamEventsRequestModel();
        salamEventsRequestModel.setCategories((ArrayList<Integer>) this.categories.clone());
        salamEventsRequestModel.setDate(this.date);
        salamEventsRequestModel.setLatitude(this.latitude);
        salamEventsRequestModel.setLongitude(this.longitude);
        salamEventsRequestModel.setPageNumber(this.pageNumber);
        salamEventsRequestModel.setPageSize(this.pageSize);
        salamEventsRequestModel.setLocation(this.location);
        salamEventsRequestModel.setSearch(this.search);
        return salamEventsRequestModel;
    }
}
