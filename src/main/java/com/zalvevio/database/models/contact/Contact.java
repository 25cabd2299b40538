/*
 * Room entity and Parcelable for a chat contact. The number is the primary key, so an insert with
 * an existing number replaces that contact. Only name, number, isFriend and prodilePicture are
 * stored or parcelled; selected and available live in memory only, so after a parcel round trip
 * they are false and 0.
 */
package com.zalvevio.database.models.contact;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A chat contact: display name, chat number (the local part of its JID), whether it is a friend
 * and its picture. selected and available are screen state (picker selection, presence 1/0).
 */
@Entity(tableName = "contacts")
public class Contact implements Parcelable {

    private String name;
    @PrimaryKey
    @NonNull
    private String number;
    private boolean isFriend;
    private String prodilePicture;
    @Ignore
    private boolean selected;
    @Ignore
    private int available;

    /**
     * Sets the four stored fields; selected and available start as false and 0.
     */
    public Contact(String name, @NonNull String number, boolean isFriend, String prodilePicture) {
        this.name = name;
        this.number = number;
        this.isFriend = isFriend;
        this.prodilePicture = prodilePicture;
    }

    /**
     * Reads the fields back in the exact order writeToParcel writes them: name, number, the friend
     * byte, then the picture. Changing one order without the other shifts every value.
     */
    protected Contact(Parcel in) {
        this(in.readString(), in.readString(), in.readByte() != 0, in.readString());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getNumber() {
        return number;
    }

    public void setNumber(@NonNull String number) {
        this.number = number;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getProdilePicture() {
        return prodilePicture;
    }

    public void setProdilePicture(String prodilePicture) {
        this.prodilePicture = prodilePicture;
    }

    /**
     * Returns the same value as getProdilePicture, under a second name.
     */
    public String getProfilePic() {
        return prodilePicture;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        // The boolean travels as a byte: true is written as 1, and the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeString(prodilePicture);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild contacts from a Parcel and to size arrays of them.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
