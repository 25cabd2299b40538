/*
 * Holds one merchandise-for-ticket-type record as Gson fills it from JSON, with each field bound
 * to the JSON key in its @SerializedName, and lets Android pass that record between components as
 * a Parcelable. writeToParcel flattens the fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that sequence, so the two methods form one
 * format and must change together. Nullable numbers carry a presence byte before their value and
 * nullable booleans use one three-state byte. The sales config list carries a flag byte before its
 * elements, which MerchandiseTicketTypeSalesConfig parcels itself.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchandiseTicketType implements Parcelable {
    /**
     * Android looks up this public static field by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, which must read in the same order writeToParcel wrote.
     */
    public static final Creator<MerchandiseTicketType> CREATOR = new Creator<MerchandiseTicketType>() {
        @Override
        public MerchandiseTicketType createFromParcel(Parcel in) {
            return new MerchandiseTicketType(in);
        }

        // Supplies a typed array of the requested size, with every slot null, when a Parcel reads
        // an array of these records.
        @Override
        public MerchandiseTicketType[] newArray(int size) {
            return new MerchandiseTicketType[size];
        }
    };
    /**
     * Gson binds each field below to the JSON key named in its annotation, so a Java field can be
     * renamed without changing the wire name; keys missing from the JSON leave boxed fields null
     * and the float prices at 0.
     */
    @SerializedName("merchandiseId")
    public Integer merchandiseId;
    @SerializedName("sendEmail")
    public Boolean sendEmail;
    @SerializedName("customBarcode")
    public Boolean customBarcode;
    /**
     * The three prices are primitive floats, so they can never be null and are parcelled as raw
     * floats with no presence byte.
     */
    @SerializedName("actualPrice")
    public float actualPrice;
    @SerializedName("purchasePrice")
    public float purchasePrice;
    @SerializedName("salePrice")
    public float salePrice;
    @SerializedName("currencyId")
    public Integer currencyId;
    @SerializedName("stock")
    public Integer stock;
    @SerializedName("minimumAllowed")
    public Integer minimumAllowed;
    @SerializedName("maximumAllowed")
    public Integer maximumAllowed;
    @SerializedName("saleStartFrom")
    public String saleStartFrom;
    @SerializedName("saleEndTo")
    public String saleEndTo;
    @SerializedName("isVisible")
    public Boolean isVisible;
    @SerializedName("showInPdf")
    public Boolean showInPdf;
    @SerializedName("incrementBy")
    public Integer incrementBy;
    @SerializedName("isVatIncluded")
    public Boolean isVatIncluded;
    @SerializedName("isVatPercentage")
    public Boolean isVatPercentage;
    /**
     * Declared as Object, these fields take whatever value Gson produces for the JSON, and they
     * travel through the Parcel with writeValue and readValue, which store a type tag alongside
     * the value.
     */
    @SerializedName("vatValue")
    public Object vatValue;
    @SerializedName("salePriceWithOutVat")
    public Object salePriceWithOutVat;
    @SerializedName("salePriceVatValue")
    public Object salePriceVatValue;
    @SerializedName("ticketStock")
    public Integer ticketStock;
    @SerializedName("salesStatus")
    public Integer salesStatus;
    @SerializedName("currency")
    public Currency currency;
    @SerializedName("merchandise")
    public Object merchandise;
    @SerializedName("ticketType")
    public TicketType ticketType;
    @SerializedName("merchandiseTicketTypeSalesConfig")
    public ArrayList<MerchandiseTicketTypeSalesConfig> merchandiseTicketTypeSalesConfig = null;
    @SerializedName("merchandiseTicketTypeDetail")
    public Object merchandiseTicketTypeDetail;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("transactionFee")
    public Integer transactionFee;
    @SerializedName("isTransactionFeeInPercentage")
    public Object isTransactionFeeInPercentage;
    @SerializedName("sortOrder")
    public Integer sortOrder;
    @SerializedName("isActive")
    public Boolean isActive;
    @SerializedName("ticketTypeId")
    public Integer ticketTypeId;
    @SerializedName("id")
    public Integer id;
    @SerializedName("createdOn")
    public String createdOn;
    @SerializedName("updatedOn")
    public Object updatedOn;

    /**
     * Rebuilds a record by reading the parcel field by field in the exact order writeToParcel
     * writes them; reading one field with the wrong width or out of turn shifts every later read.
     * For a nullable Integer the leading byte says whether an int follows: 0 means null and
     * nothing more is read, while any other value means the next int belongs to the field.
     */
    protected MerchandiseTicketType(Parcel in) {
        if (in.readByte() == 0) {
            merchandiseId = null;
        } else {
            merchandiseId = in.readInt();
        }
        // Nullable booleans are stored as one byte: 2 = null, 1 = true, 0 = false
        byte tmpSendEmail = in.readByte();
        sendEmail = tmpSendEmail == 2 ? null : tmpSendEmail != 0;
        byte tmpCustomBarcode = in.readByte();
        customBarcode = tmpCustomBarcode == 2 ? null : tmpCustomBarcode != 0;
        actualPrice = in.readFloat();
        purchasePrice = in.readFloat();
        salePrice = in.readFloat();
        if (in.readByte() == 0) {
            currencyId = null;
        } else {
            currencyId = in.readInt();
        }
        if (in.readByte() == 0) {
            stock = null;
        } else {
            stock = in.readInt();
        }
        if (in.readByte() == 0) {
            minimumAllowed = null;
        } else {
            minimumAllowed = in.readInt();
        }
        if (in.readByte() == 0) {
            maximumAllowed = null;
        } else {
            maximumAllowed = in.readInt();
        }
        saleStartFrom = in.readString();
        saleEndTo = in.readString();
        byte tmpIsVisible = in.readByte();
        isVisible = tmpIsVisible == 2 ? null : tmpIsVisible != 0;
        byte tmpShowInPdf = in.readByte();
        showInPdf = tmpShowInPdf == 2 ? null : tmpShowInPdf != 0;
        if (in.readByte() == 0) {
            incrementBy = null;
        } else {
            incrementBy = in.readInt();
        }
        byte tmpIsVatIncluded = in.readByte();
        isVatIncluded = tmpIsVatIncluded == 2 ? null : tmpIsVatIncluded != 0;
        byte tmpIsVatPercentage = in.readByte();
        isVatPercentage = tmpIsVatPercentage == 2 ? null : tmpIsVatPercentage != 0;
        // readValue uses the type tag that writeValue stored to decide what kind of object to
        // build, so each of these fields comes back as the same kind of value it held.
        vatValue = in.readValue(Object.class.getClassLoader());
        salePriceWithOutVat = in.readValue(Object.class.getClassLoader());
        salePriceVatValue = in.readValue(Object.class.getClassLoader());
        if (in.readByte() == 0) {
            ticketStock = null;
        } else {
            ticketStock = in.readInt();
        }
        if (in.readByte() == 0) {
            salesStatus = null;
        } else {
            salesStatus = in.readInt();
        }
        // The casts rely on writeValue having stored a Currency and a TicketType in these slots; a
        // stored null passes through the cast unchanged.
        currency = (Currency) in.readValue(Currency.class.getClassLoader());
        merchandise = in.readValue(Object.class.getClassLoader());
        ticketType = (TicketType) in.readValue(TicketType.class.getClassLoader());
        // A leading 0x01 means a list follows; the list is created first because readList fills an
        // existing list. Any other byte leaves the field null, so a null list and an empty list
        // each survive the round trip as themselves.
        if (in.readByte() == 0x01) {
            merchandiseTicketTypeSalesConfig = new ArrayList<MerchandiseTicketTypeSalesConfig>();
            in.readList(merchandiseTicketTypeSalesConfig, MerchandiseTicketTypeSalesConfig.class.getClassLoader());
        } else {
            merchandiseTicketTypeSalesConfig = null;
        }
        merchandiseTicketTypeDetail = in.readValue(Object.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        if (in.readByte() == 0) {
            transactionFee = null;
        } else {
            transactionFee = in.readInt();
        }
        isTransactionFeeInPercentage = in.readValue(Object.class.getClassLoader());
        if (in.readByte() == 0) {
            sortOrder = null;
        } else {
            sortOrder = in.readInt();
        }
        byte tmpIsActive = in.readByte();
        isActive = tmpIsActive == 2 ? null : tmpIsActive != 0;
        if (in.readByte() == 0) {
            ticketTypeId = null;
        } else {
            ticketTypeId = in.readInt();
        }
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        createdOn = in.readString();
        updatedOn = in.readValue(Object.class.getClassLoader());
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in one fixed order that the Parcel constructor mirrors, so a field added,
     * removed or moved here must be changed there too. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: merchandiseId 42 is written as byte 1 followed by int 42, whereas null is
        // written as the single byte 0, and the reader then skips the int.
        if (merchandiseId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(merchandiseId);
        }
        // Using 2 for null lets one byte cover all three states of a Boolean: true writes 1 and
        // false writes 0.
        if (sendEmail == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (sendEmail ? 1 : 0));
        }
        if (customBarcode == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (customBarcode ? 1 : 0));
        }
        // No presence byte is needed because these are primitives and always hold a value.
        dest.writeFloat(actualPrice);
        dest.writeFloat(purchasePrice);
        dest.writeFloat(salePrice);
        if (currencyId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(currencyId);
        }
        if (stock == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(stock);
        }
        if (minimumAllowed == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(minimumAllowed);
        }
        if (maximumAllowed == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(maximumAllowed);
        }
        dest.writeString(saleStartFrom);
        dest.writeString(saleEndTo);
        if (isVisible == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isVisible ? 1 : 0));
        }
        if (showInPdf == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (showInPdf ? 1 : 0));
        }
        if (incrementBy == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(incrementBy);
        }
        if (isVatIncluded == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isVatIncluded ? 1 : 0));
        }
        if (isVatPercentage == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isVatPercentage ? 1 : 0));
        }
        dest.writeValue(vatValue);
        dest.writeValue(salePriceWithOutVat);
        dest.writeValue(salePriceVatValue);
        if (ticketStock == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(ticketStock);
        }
        if (salesStatus == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(salesStatus);
        }
        dest.writeValue(currency);
        dest.writeValue(merchandise);
        dest.writeValue(ticketType);
        // A non-null list writes flag 1 and then calls writeList, which records the element count
        // and each element; a null list writes only the flag 0.
        if (merchandiseTicketTypeSalesConfig == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(merchandiseTicketTypeSalesConfig);
        }
        dest.writeValue(merchandiseTicketTypeDetail);
        dest.writeString(name);
        dest.writeString(description);
        if (transactionFee == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(transactionFee);
        }
        dest.writeValue(isTransactionFeeInPercentage);
        if (sortOrder == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(sortOrder);
        }
        if (isActive == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isActive ? 1 : 0));
        }
        if (ticketTypeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(ticketTypeId);
        }
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        // createdOn is a String, and writeString encodes a null String itself, while updatedOn is
        // an Object and so needs writeValue with its type tag.
        dest.writeString(createdOn);
        dest.writeValue(updatedOn);
    }
}
