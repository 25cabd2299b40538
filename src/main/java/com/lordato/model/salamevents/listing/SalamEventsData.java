/*
 * Holds one event listing as Gson fills it from the JSON keys in the @SerializedName annotations,
 * and passes it between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so a field added to one method must be added at the
 * same position in the other. Nullable wrappers and lists each carry a marker byte ahead of their
 * value. Only the currency and price setters notify data-binding observers; every other setter
 * changes its field without notifying.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SalamEventsData  extends BaseObservable implements Parcelable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("salesStatus")
    private Integer salesStatus;


    @SerializedName("seoName")
    private String seoName;

    @SerializedName("eventUrl")
    private String eventUrl;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    /**
     * Kept as a Boolean so that a missing JSON value stays null; the parcel encodes that null as
     * byte 2, apart from false (0) and true (1).
     */
    @SerializedName("isActive")
    private Boolean isActive;




    @SerializedName("isCancel")
    private Boolean isCancel;

    @SerializedName("currency")
    private String currency;

    /**
     * Primitive float, so a listing without a minPrice key keeps the default 0, and an absent
     * price cannot be told apart from a zero price.
     */
    @SerializedName("minPrice")
    private float minPrice;

    @SerializedName("maxPrice")
    private float maxPrice;

    @SerializedName("hasFreeTicket")
    private Boolean hasFreeTicket;

    @SerializedName("timeZone")
    private String timeZone;


    @SerializedName ( "timeZoneShortCode" )
    private String timeZoneShortCode;


    @SerializedName("merchandiseDetail")

    private ArrayList<MerchandiseDetail> merchandiseDetail = null;

    /**
     * Gson fills this list from either the "attachments" key or the "merchandiseImage" key, so
     * both response shapes end up in the same field.
     */
    @SerializedName(
            value = "attachments",
            alternate = {"merchandiseImage"}
    )
    private ArrayList<Attachment> attachments = null;

    @SerializedName("merchandiseEventTiming")

    private ArrayList<MerchandiseEventTiming> merchandiseEventTiming = null;


    @SerializedName("venue")

    private Venue venue;

    private boolean isDetailAvailable;
    @SerializedName("company")

    private Company company;

    @SerializedName ("merchandiseCategory")

    private ArrayList<MerchandiseCategory> merchandiseCategory = null;



    @SerializedName ("merchandiseTicketType")

    public ArrayList<MerchandiseTicketType> merchandiseTicketType = null;


    /**
     * Must consume bytes in the same sequence writeToParcel produced them; reading one field out
     * of order shifts every later read and yields wrong values or a read failure.
     */
    protected SalamEventsData(Parcel in) {
        // Marker 0 means the id was null and no int follows; any other marker means an int
        // follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            salesStatus = null;
        } else {
            salesStatus = in.readInt();
        }
        seoName = in.readString();
        eventUrl = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        byte tmpIsActive = in.readByte();
        // Tri-state decode: 2 becomes null, 0 becomes false, and any other byte becomes true. For
        // example, a written byte of 1 restores true.
        isActive = tmpIsActive == 2 ? null : tmpIsActive != 0;
        byte tmpIsCancel = in.readByte();
        isCancel = tmpIsCancel == 2 ? null : tmpIsCancel != 0;
        currency = in.readString();
        minPrice = in.readFloat();
        maxPrice = in.readFloat();
        byte tmpHasFreeTicket = in.readByte();
        hasFreeTicket = tmpHasFreeTicket == 2 ? null : tmpHasFreeTicket != 0;
        timeZone = in.readString();
        timeZoneShortCode=in.readString();
        // Presence byte 1 means a list follows and is read into a fresh ArrayList using the
        // element class's loader; any other byte leaves the field null, so an empty list
        // round-trips as empty and a null list as null.
        if (in.readByte() == 1) {
            merchandiseDetail = new ArrayList<MerchandiseDetail>();
            in.readList(merchandiseDetail, MerchandiseDetail.class.getClassLoader());
        } else {
            merchandiseDetail = null;
        }
        if (in.readByte() == 1) {
            attachments = new ArrayList<Attachment>();
            in.readList(attachments, Attachment.class.getClassLoader());
        } else {
            attachments = null;
        }
        if (in.readByte() == 1) {
            merchandiseEventTiming = new ArrayList<MerchandiseEventTiming>();
            in.readList(merchandiseEventTiming, MerchandiseEventTiming.class.getClassLoader());
        } else {
            merchandiseEventTiming = null;
        }
        // readValue reads the type tag that writeValue stored, so a null venue or company comes
        // back as null with no separate marker byte.
        venue = (Venue) in.readValue(Venue.class.getClassLoader());
        company = (Company) in.readValue(Company.class.getClassLoader());
        if (in.readByte() == 1) {
            merchandiseCategory = new ArrayList<MerchandiseCategory>();
            in.readList(merchandiseCategory, MerchandiseCategory.class.getClassLoader());
        } else {
            merchandiseCategory = null;
        }
        if (in.readByte() == 1) {
            merchandiseTicketType = new ArrayList<MerchandiseTicketType>();
            in.readList(merchandiseTicketType, MerchandiseTicketType.class.getClassLoader());
        } else {
            merchandiseTicketType = null;
        }

        // Read last because writeToParcel writes this flag last; 0 restores false and any other
        // byte restores true.
        isDetailAvailable = in.readByte() != 0;
    }

    public String getTimeZoneShortCode() {
        return timeZoneShortCode;
    }

    public void setTimeZoneShortCode(String timeZoneShortCode) {
        this.timeZoneShortCode = timeZoneShortCode;
    }

    public ArrayList<MerchandiseTicketType> getMerchandiseTicketType() {
        return merchandiseTicketType;
    }

    public void setMerchandiseTicketType(ArrayList<MerchandiseTicketType> merchandiseTicketType) {
        this.merchandiseTicketType = merchandiseTicketType;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public Integer getSalesStatus() {
        return salesStatus;
    }

    public void setSalesStatus(Integer salesStatus) {
        this.salesStatus = salesStatus;
    }

    public boolean isDetailAvailable() {
        return isDetailAvailable;
    }

    public void setDetailAvailable(boolean detailAvailable) {
        isDetailAvailable = detailAvailable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public void setCancel(Boolean cancel) {
        isCancel = cancel;
    }

    // 15 is the generated binding id of the currency property
    public void setCurrency(String currency) {
        this.currency = currency;
        notifyPropertyChanged ( 15 );
    }
    // 34 is the generated binding id of the minPrice property
    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
        notifyPropertyChanged ( 34 );
    }
    // 31 is the generated binding id of the maxPrice property
    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
        notifyPropertyChanged ( 31 );
    }

    public void setHasFreeTicket(Boolean hasFreeTicket) {
        this.hasFreeTicket = hasFreeTicket;
    }

    public void setMerchandiseDetail(ArrayList<MerchandiseDetail> merchandiseDetail) {
        this.merchandiseDetail = merchandiseDetail;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setMerchandiseCategory(ArrayList<MerchandiseCategory> merchandiseCategory) {
        this.merchandiseCategory = merchandiseCategory;
    }

    public void setMerchandiseEventTiming(ArrayList<MerchandiseEventTiming> merchandiseEventTiming) {
        this.merchandiseEventTiming = merchandiseEventTiming;
    }



    public Integer getId() {
        return id;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Boolean getActive() {
        return isActive;
    }

    public Boolean getCancel() {
        return isCancel;
    }

    /**
     * Marks the property for the generated binding id that setCurrency passes to
     * notifyPropertyChanged, so bound views re-read this getter when the currency changes.
     */
    @Bindable
    public String getCurrency() {
        return currency;
    }

    /**
     * Bound views re-read this value when setMinPrice notifies its binding id.
     */
    @Bindable
    public float getMinPrice() {
        return minPrice;
    }

    /**
     * Bound views re-read this value when setMaxPrice notifies its binding id.
     */
    @Bindable
    public float getMaxPrice() {
        return maxPrice;
    }

    public Boolean getHasFreeTicket() {
        return hasFreeTicket;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public ArrayList<MerchandiseDetail> getMerchandiseDetail() {
        return merchandiseDetail;
    }


    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<MerchandiseEventTiming> getMerchandiseEventTiming() {
        return merchandiseEventTiming;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }

    public Company getCompany() {
        return company;
    }



    public ArrayList<MerchandiseCategory> getMerchandiseCategory() {
        return merchandiseCategory;
    }

    /**
     * Parcelable requires this static CREATOR; Android calls it to rebuild instances through the
     * protected Parcel constructor and to size arrays of this type.
     */
    public static final Creator<SalamEventsData> CREATOR = new Creator<SalamEventsData>() {
        @Override
        public SalamEventsData createFromParcel(Parcel in) {
            return new SalamEventsData ( in );
        }

        @Override
        public SalamEventsData[] newArray(int size) {
            return new SalamEventsData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the wire layout the Parcel constructor reads. A null
        // Integer writes only marker 0; a set one writes 1 and then the int.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        if (salesStatus == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(salesStatus);
        }
        dest.writeString(seoName);
        dest.writeString(eventUrl);
        dest.writeString(startDate);
        dest.writeString(endDate);
        // A null Boolean is written as 2 and true or false as 1 or 0, matching the tri-state
        // decode in the constructor.
        if (isActive == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isActive ? 1 : 0));
        }
        if (isCancel == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isCancel ? 1 : 0));
        }
        dest.writeString(currency);
        dest.writeFloat(minPrice);
        dest.writeFloat(maxPrice);
        if (hasFreeTicket == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (hasFreeTicket ? 1 : 0));
        }
        dest.writeString(timeZone);
        dest.writeString(timeZoneShortCode);

        // Byte 0 means a null list; byte 1 is followed by writeList, which writes each element
        // through writeValue. Elements therefore must be of a type Parcel can write, or writing
        // fails at runtime.
        if (merchandiseDetail == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(merchandiseDetail);
        }
        if (attachments == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(attachments);
        }
        if (merchandiseEventTiming== null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(merchandiseEventTiming);
        }
        // writeValue stores a type tag before the object, which lets the constructor cast the
        // value back and restore null without an extra presence byte.
        dest.writeValue(venue);
        dest.writeValue(company);
        if (merchandiseCategory == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(merchandiseCategory);
        }

        // The ticket-type list uses the same 0/1 presence byte as the other lists and is read back
        // in the same position.
        if (merchandiseTicketType == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(merchandiseTicketType);
        }


        // Written after all list fields to match the constructor's final readByte.
        dest.writeByte((byte) (isDetailAvailable ? 1 : 0));
    }
}
