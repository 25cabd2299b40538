/*
 * Describes one image both as a row stored through ORMLite and as an object that Gson maps from
 * JSON, together with upload flags and values used only in memory. Only the fields marked as
 * database fields are table columns. Width and Height are stored as text and read back as doubles,
 * and the result URI is stored as text and rebuilt on each read. Java serialization writes the
 * default fields and then compressUri as a string, and readObject reads them back in the same
 * order.
 */
package com.lordato.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordato.utils.GetCurrentDate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import java.util.Date;

@DatabaseTable(tableName = "ImageListingModel")
public class ImageListingModel implements Serializable {

    /**
     * Not a column, so it lives only in memory and in serialized copies.
     */
    private double heigtRatio;
    /**
     * ORMLite assigns this value on insert; it is separate from ImageId.
     */
    @DatabaseField(generatedId = true, unique = true)
    private int Id;
    private String Description;
    /**
     * Gson reads this from CreatedUTCDateTime, or from CreatedDateTime when only that key is
     * present, and always writes it under CreatedUTCDateTime.
     */
    @SerializedName(value = "CreatedUTCDateTime", alternate = {"CreatedDateTime"})
    @DatabaseField
    private String CreatedUTCDateTime;
    /**
     * Filled from whichever of the three JSON keys is present; getImageUrl, getOfferImageUrl and
     * getEventImageUrl all return this same field.
     */
    @SerializedName(value = "ImageUrl", alternate = {"OfferImageUrl", "EventImageUrl"})
    @DatabaseField
    private String ImageUrl;
    @DatabaseField
    private String LastUpdatedUTCDateTime;
    @DatabaseField
    private String UserId;
    private String Image_Base64;
    @DatabaseField
    private String Width;
    @DatabaseField
    private String Height;
    @DatabaseField
    private String Extension;
    @DatabaseField
    private int requestId;
    @DatabaseField
    private boolean isDelete;
    @DatabaseField
    private String requestType;
    /**
     * Both upload flags start false on a new object.
     */
    @DatabaseField
    private boolean isUploadedOnS3 = false;
    @DatabaseField
    private boolean isUploadedOnServer = false;
    @DatabaseField
    private int ImageId = 0;
    @DatabaseField
    private String resultUriString;
    /**
     * android.net.Uri is not Serializable, so the field is transient and writeObject saves it as a
     * string instead.
     */
    private transient Uri compressUri;
    /**
     * Transient and not written by writeObject, so it is null after deserialization.
     */
    private transient Bitmap Bitmap;
    private UserProfileModel User;
    private String url;
    private int type;

    public ImageListingModel(String imageUrl) {
        setImageUrl(imageUrl);
    }

    public ImageListingModel() {
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public double getHeigtRatio() {
        return heigtRatio;
    }

    public void setHeigtRatio(double heigtRatio) {
        this.heigtRatio = heigtRatio;
    }

    /**
     * Returns 0 for null or empty text and otherwise parses it; for example "1080" gives 1080.0,
     * while text that is not a number throws NumberFormatException.
     */
    public double getWidth() {
        if (!TextUtils.isEmpty(Width))
            return Double.parseDouble(this.Width);
        else
            return 0;
    }

    /**
     * Returns null when no string is stored or it is empty, and otherwise parses a fresh Uri on
     * every call.
     */
    public Uri getResultUri() {
        if (!TextUtils.isEmpty(resultUriString)) {
            return Uri.parse(resultUriString);
        } else {
            return null;
        }
    }

    /**
     * Stores only the Uri's string form; a null argument throws NullPointerException at toString.
     */
    public void setResultUri(Uri resultUri) {
        setResultUriString(resultUri.toString());
    }

    public void setWidth(String width) {
        Width = width;
    }

    /**
     * Same rule as getWidth: null or empty gives 0, "720" gives 720.0, and text that is not a
     * number throws.
     */
    public double getHeight() {

        if (!TextUtils.isEmpty(Height))
            return Double.parseDouble(this.Height);
        else
            return 0;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getExtension() {
        return Extension;
    }

    /**
     * Removes every dot and adds the "image/" prefix, so ".png" and "png" both become "image/png".
     * Pass the bare extension: a value taken from getExtension already carries the prefix and
     * would come out as "image/image/png". A null argument throws NullPointerException.
     */
    public void setExtension(String extension) {
        Extension = "image/" + extension.replace(".", "");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return Bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        Bitmap = bitmap;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getOfferImageUrl() {
        return ImageUrl;
    }

    public String getEventImageUrl() {
        return ImageUrl;
    }

    public String getLastUpdatedUTCDateTime() {
        return LastUpdatedUTCDateTime;
    }

    public void setLastUpdatedUTCDateTime(String lastUpdatedUTCDateTime) {
        LastUpdatedUTCDateTime = lastUpdatedUTCDateTime;
    }

    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public UserProfileModel getUser() {
        return User;
    }

    public void setUser(UserProfileModel user) {
        User = user;
    }

    public String getImageBase64String() {
        return Image_Base64;
    }

    public void setImageBase64String(String imageBase64) {
        this.Image_Base64 = imageBase64;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        CreatedUTCDateTime = createdUTCDateTime;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Passes the stored creation text and a year-month-day hours:minutes:seconds pattern to
     * GetCurrentDate, so the text must follow that pattern to be read.
     */
    public Date getLocalDate() {
        return GetCurrentDate.getLocalDate(getCreatedUTCDateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int iRequestId) {
        this.requestId = iRequestId;
    }

    public boolean isUploadedOnS3() {
        return isUploadedOnS3;
    }

    public void setUploadedOnS3(boolean uploadedOnS3) {
        isUploadedOnS3 = uploadedOnS3;
    }

    public boolean isUploadedOnServer() {
        return isUploadedOnServer;
    }

    public void setUploadedOnServer(boolean uploadedOnServer) {
        isUploadedOnServer = uploadedOnServer;
    }

    public Uri getCompressUri() {
        return compressUri;
    }

    public void setCompressUri(Uri compressUri) {
        this.compressUri = compressUri;
    }

    /**
     * Writes the normal fields first and then compressUri as a string or null; Bitmap and
     * settingsList are not written, so they are null in a deserialized copy.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(compressUri != null ? compressUri.toString() : null);
    }

    /**
     * Must read in the same order writeObject wrote: default fields, then the URI string, which
     * becomes a Uri again unless it was null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String compressUriString = (String) in.readObject();
        compressUri = compressUriString != null ? Uri.parse(compressUriString) : null;
    }

    public String getResultUriString() {
        return resultUriString;
    }

    public void setResultUriString(String resultUriString) {
        this.resultUriString = resultUriString;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // the photo editor's settings of this photo (kept in memory, not in the table)
    private transient SettingsList settingsList;

    public SettingsList getSettingsList() {
        return settingsList;
    }

    public void setSettingsList(SettingsList settingsList) {
        this.settingsList = settingsList;
    }
}
