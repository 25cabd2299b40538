/*
 * Carries one feed or widget item received as JSON, where Gson annotations let several key
 * spellings fill the same field, and lets it pass between Android components as a Parcelable. Most
 * members are plain accessors. getUrl builds a link on each call, adding the logged-in user's
 * details from SessionHandler when PassParams is set, and getLocalDate parses the creation
 * timestamp. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and both skip seven object fields, such as Images and NewsText, so those come back null
 * after parceling.
 */
package com.lordato.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.annotations.SerializedName;
import com.lordato.data.SessionHandler;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;

import java.util.ArrayList;
import java.util.Date;

public class NewsModel implements Parcelable {


    /**
     * Gson uses a no-argument constructor when one exists, so IsInternalBrowser starts false here
     * and keeps that value when the JSON has no InternalBrowser key; the Parcel constructor does
     * not run this one.
     */
    public NewsModel() {
        IsInternalBrowser = false;
    }

    private int LikeCount;
    private int ServiceType;
    private boolean IsFavourite;
    private ArrayList<ImageListingModel> Images;
    private com.lordato.model.EventText NewsText;
    /**
     * Gson fills this field from any of the keys url, URL or Url, and it is written out under url.
     */
    @SerializedName(alternate = {"URL", "Url"}, value = "url")
    private String Url;
    private String IsActive;
    private int CommentCount;
    private int Likes;
    private boolean UrlOnly;
    private String Status;
    private String EndDate;
    private String CreatedBy;
    private String CreatedUTCDateTime;
    private String LastUpdatedUTCDateTime;
    private int type;
    /**
     * Passed through a Parcel with writeTypedArray, so HomeWidgetModel has to stay Parcelable with
     * a CREATOR.
     */
    private HomeWidgetModel[] ChildWidgetSections;
    /**
     * Has only a getter; values arrive through Gson reflection or the Parcel constructor.
     */
    private boolean BackNavigation;

    /**
     * Not written to the Parcel, so a copy received through an Intent or Bundle has null here.
     */
    private ArrayList<NewsModel.VisualSettingsModel> VisualSettings;

    public ArrayList<VisualSettingsModel> getVisualSettings() {
        return VisualSettings;
    }

    public void setVisualSettings(ArrayList<VisualSettingsModel> visualSettings) {
        this.VisualSettings = visualSettings;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing NewsModel; each
     * entry pairs a ConfigKey with a ConfigValue for a service type and widget type.
     */
    public class VisualSettingsModel {
        public String getConfigValue() {
            return ConfigValue;
        }

        public void setConfigValue(String configValue) {
            ConfigValue = configValue;
        }

        public String getConfigKey() {
            return ConfigKey;
        }

        public void setConfigKey(String configKey) {
            ConfigKey = configKey;
        }

        public int getServiceTypeId() {
            return ServiceTypeId;
        }

        public void setServiceTypeId(int serviceTypeId) {
            ServiceTypeId = serviceTypeId;
        }

        public int getWidgetTypeId() {
            return WidgetTypeId;
        }

        public void setWidgetTypeId(int widgetTypeId) {
            WidgetTypeId = widgetTypeId;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        private String ConfigValue;
        private String ConfigKey;
        private int ServiceTypeId;
        private int WidgetTypeId;
        private int ID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Not parcelled; it is lost when the model crosses a Parcel.
     */
    private URLPreviewModel URLPreview;

    public boolean isSilentNotification() {
        return SilentNotification;
    }

    public void setSilentNotification(boolean silentNotification) {
        SilentNotification = silentNotification;
    }

    private boolean SilentNotification;

    public boolean isBackNavigation() {
        return BackNavigation;
    }

    public URLPreviewModel getURLPreview() {
        return URLPreview;
    }

    public void setURLPreview(URLPreviewModel URLPreview) {
        this.URLPreview = URLPreview;
    }

    public boolean isExternalBrowser() {
        return ExternalBrowser;
    }

    public void setExternalBrowser(boolean externalBrowser) {
        ExternalBrowser = externalBrowser;
    }

    private boolean ExternalBrowser;


    /**
     * Reads the same UrlOnly field as getUrlOnly further down.
     */
    public boolean isUrlOnly() {
        return UrlOnly;
    }

    public boolean isYoutubeURL() {
        return IsYoutubeURL;
    }

    public void setYoutubeURL(boolean youtubeURL) {
        IsYoutubeURL = youtubeURL;
    }

    private boolean IsYoutubeURL;

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    /**
     * Filled from either ThumbnailUrl or Thumbnail in the JSON, and it is the last value written
     * to the Parcel.
     */
    @SerializedName(alternate = {"Thumbnail"}, value = "ThumbnailUrl")
    private String ThumbnailUrl;

    public CategoryListingModel getCategory() {
        return Category;
    }

    public void setCategory(CategoryListingModel category) {
        Category = category;
    }

    /**
     * Not parcelled, like Images and NewsText.
     */
    private CategoryListingModel Category;

    public HomeWidgetModel[] getChildWidgetSections() {
        return ChildWidgetSections;
    }

    public void setChildWidgetSections(HomeWidgetModel[] childWidgetSections) {
        this.ChildWidgetSections = childWidgetSections;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        this.Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        this.Height = height;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    private String Title;
    private int Width;
    private int Height;
    private boolean IsLiked;

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public boolean isFavourite() {
        return IsFavourite;
    }

    public void setFavourite(boolean favourite) {
        IsFavourite = favourite;
    }

    public ArrayList<ImageListingModel> getImages() {
        return Images;
    }

    public void setImages(ArrayList<ImageListingModel> images) {
        Images = images;
    }

    public com.lordato.model.EventText getNewsText() {
        return NewsText;
    }

    public void setNewsText(com.lordato.model.EventText newsText) {
        NewsText = newsText;
    }

    public String getUrl() {
        // Url must be non-null, because Uri.parse throws a NullPointerException on null; the
        // stored Url itself is never modified, so each call starts from the raw value.
        Uri builderUri = Uri.parse(Url);
        // Parameters are added only when PassParams is true and a profile is loaded;
        // AppendParameter is not read here. For example, a stored value p?a=1 becomes
        // p?a=1&userid=…&username=…&SPUserName=… with each value URL-encoded by
        // appendQueryParameter, and since the values are read at call time, the result changes
        // with the login state.
        if (isPassParams() && SessionHandler.INSTANCE.getProfile() != null)
            builderUri = builderUri.buildUpon().appendQueryParameter("userid", SessionHandler.INSTANCE.getLoggedUserId())
                    .appendQueryParameter("username", SessionHandler.INSTANCE.getProfile().getFirstName())
                    .appendQueryParameter("SPUserName", SessionHandler.INSTANCE.getProfile().getSPUserName())
                    .build();

        // Logs the final link on every call, including the user parameters when they were added.
        Log.e("url", "url:" + builderUri.toString());
        return builderUri.toString();
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    public boolean getUrlOnly() {
        return UrlOnly;
    }

    public void setUrlOnly(boolean urlOnly) {
        UrlOnly = urlOnly;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        CreatedUTCDateTime = createdUTCDateTime;
    }

    public String getLastUpdatedUTCDateTime() {
        return LastUpdatedUTCDateTime;
    }

    public void setLastUpdatedUTCDateTime(String lastUpdatedUTCDateTime) {
        LastUpdatedUTCDateTime = lastUpdatedUTCDateTime;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getRamadanStartDate() {
        return RamadanStartDate;
    }

    public void setRamadanStartDate(String ramadanStartDate) {
        RamadanStartDate = ramadanStartDate;
    }

    public int[] getCalendarMatrix() {
        return calendarMatrix;
    }

    public void setCalendarMatrix(int[] calendarMatrix) {
        this.calendarMatrix = calendarMatrix;
    }

    /**
     * Filled from either Id or ID in the JSON.
     */
    @SerializedName(alternate = {"ID"}, value = "Id")
    private int Id;
    private int[] calendarMatrix;
    private String RamadanStartDate;
    private String ServerToday;

    public String getServerToday() {
        return ServerToday;
    }

    public void setServerToday(String serverToday) {
        ServerToday = serverToday;
    }

    /**
     * Parses CreatedUTCDateTime with a year-month-day pattern through GetCurrentDate; the result
     * for a null or differently formatted string depends on that helper.
     */
    public Date getLocalDate() {
        return GetCurrentDate.getLocalDate(getCreatedUTCDateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public boolean isPassParams() {
        return PassParams;
    }

    public void setPassParams(boolean passParams) {
        PassParams = passParams;
    }

    private boolean PassParams;

    public boolean isInternalBrowser() {
        return IsInternalBrowser;
    }

    public void setInternalBrowser(boolean internalBrowser) {
        IsInternalBrowser = internalBrowser;
    }

    /**
     * The JSON key is InternalBrowser, not the field name, so a payload with IsInternalBrowser
     * leaves the default from the no-argument constructor.
     */
    @SerializedName("InternalBrowser")
    private boolean IsInternalBrowser;


    private int CalendarId;
    private boolean AppendParameter;
    /**
     * Attached in memory only; it is not parcelled and has no JSON annotation.
     */
    private UnifiedNativeAd unifiedNativeAd;

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public int getCalendarId() {
        return CalendarId;
    }

    public void setCalendarId(int calendarId) {
        CalendarId = calendarId;
    }

    public boolean isAppendParameter() {
        return AppendParameter;
    }

    public void setAppendParameter(boolean appendParameter) {
        AppendParameter = appendParameter;
    }

    public ImageListingModel getWidgetThumbnail() {
        return WidgetThumbnail;
    }

    public void setWidgetThumbnail(ImageListingModel widgetThumbnail) {
        WidgetThumbnail = widgetThumbnail;
    }

    /**
     * Not parcelled, so it is null on the receiving side of a Parcel.
     */
    private ImageListingModel WidgetThumbnail;

    /**
     * The write order here is the wire format: the Parcel constructor reads the same 32 values in
     * the same sequence, so adding, removing or reordering a field in one place without the other
     * shifts every later read. Images, NewsText, VisualSettings, URLPreview, Category,
     * WidgetThumbnail and unifiedNativeAd are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.LikeCount);
        dest.writeInt(this.ServiceType);
        // Booleans go out as one byte, 1 or 0, and are read back with != 0.
        dest.writeByte(this.IsFavourite ? (byte) 1 : (byte) 0);
        // A null array is written as length -1, and createTypedArray then returns null, so a null
        // value makes the round trip.
        dest.writeTypedArray(this.ChildWidgetSections, flags);
        dest.writeString(this.Url);
        dest.writeString(this.IsActive);
        dest.writeInt(this.CommentCount);
        dest.writeInt(this.Likes);
        dest.writeByte(this.UrlOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.Status);
        dest.writeString(this.EndDate);
        dest.writeString(this.CreatedBy);
        dest.writeString(this.CreatedUTCDateTime);
        dest.writeString(this.LastUpdatedUTCDateTime);
        dest.writeInt(this.type);
        dest.writeByte(this.BackNavigation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.Id);
        dest.writeString(this.Title);
        dest.writeInt(this.Width);
        dest.writeInt(this.Height);
        dest.writeByte(this.IsLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsYoutubeURL ? (byte) 1 : (byte) 0);
        // As with the typed array, a null calendarMatrix is read back as null by createIntArray.
        dest.writeIntArray(this.calendarMatrix);
        dest.writeString(this.RamadanStartDate);
        dest.writeString(this.ServerToday);
        dest.writeByte(this.ExternalBrowser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.PassParams ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AppendParameter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.SilentNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsInternalBrowser ? (byte) 1 : (byte) 0);
        dest.writeInt(this.CalendarId);
        dest.writeString(this.ThumbnailUrl);
    }

    /**
     * Must read in exactly the order writeToParcel wrote; fields that are not parcelled keep their
     * Java defaults, so IsInternalBrowser here comes only from the Parcel.
     */
    protected NewsModel(Parcel in) {
        this.LikeCount = in.readInt();
        this.ServiceType = in.readInt();
        this.IsFavourite = in.readByte() != 0;
        // Uses HomeWidgetModel.CREATOR to rebuild each element written by writeTypedArray.
        this.ChildWidgetSections = in.createTypedArray(HomeWidgetModel.CREATOR);
        this.Url = in.readString();
        this.IsActive = in.readString();
        this.CommentCount = in.readInt();
        this.Likes = in.readInt();
        this.UrlOnly = in.readByte() != 0;
        this.Status = in.readString();
        this.EndDate = in.readString();
        this.CreatedBy = in.readString();
        this.CreatedUTCDateTime = in.readString();
        this.LastUpdatedUTCDateTime = in.readString();
        this.type = in.readInt();
        this.BackNavigation = in.readByte() != 0;
        this.Id = in.readInt();
        this.Title = in.readString();
        this.Width = in.readInt();
        this.Height = in.readInt();
        this.IsLiked = in.readByte() != 0;
        this.IsYoutubeURL = in.readByte() != 0;
        this.calendarMatrix = in.createIntArray();
        this.RamadanStartDate = in.readString();
        this.ServerToday = in.readString();
        this.ExternalBrowser = in.readByte() != 0;
        this.PassParams = in.readByte() != 0;
        this.AppendParameter = in.readByte() != 0;
        this.SilentNotification = in.readByte() != 0;
        this.IsInternalBrowser = in.readByte() != 0;
        this.CalendarId = in.readInt();
        this.ThumbnailUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name when it unparcels a NewsModel; newArray
     * supports typed arrays of this class.
     */
    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
}
