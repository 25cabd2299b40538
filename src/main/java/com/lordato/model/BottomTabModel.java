/*
 * Carries one tab entry read from JSON through the Gson annotations and passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the same fields
 * in the same order; each nullable Integer travels as a presence byte followed, only when present,
 * by its int. Strings go straight to the parcel, and the nested TabMeta holds three further JSON
 * fields with plain accessors.
 */
package com.lordato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BottomTabModel implements Parcelable
{
    @SerializedName("Id")
    @Expose
    private Integer id;

    @SerializedName("TabKey")
    @Expose
    private Integer tabKey;

    /**
     * Primitive int: it goes into the parcel without a presence byte and reads as 0 when never
     * set.
     */
    @SerializedName("WidgetTab")
    @Expose
    private int WidgetTab;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("TabIconUrl")
    @Expose
    private String tabIconUrl;

    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;

    @SerializedName("WidgetId")
    @Expose
    private Integer widgetId = 0;

    @SerializedName("TabMeta")
    @Expose
    private TabMeta tabMeta;


    /**
     * Example: id 7 and a null tabKey are read as byte 1, int 7, byte 0, so the next value read is
     * WidgetTab; reading in any other order shifts every later field.
     */
    protected BottomTabModel(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            tabKey = null;
        } else {
            tabKey = in.readInt();
        }
        WidgetTab = in.readInt();
        name = in.readString();
        tabIconUrl = in.readString();
        if (in.readByte() == 0) {
            sortOrder = null;
        } else {
            sortOrder = in.readInt();
        }
        if (in.readByte() == 0) {
            widgetId = null;
        } else {
            widgetId = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        if (tabKey == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(tabKey);
        }
        // Must stay in step with the constructor: WidgetTab, then name, then tabIconUrl, between
        // the flagged tabKey and sortOrder.
        dest.writeInt(WidgetTab);
        dest.writeString(name);
        dest.writeString(tabIconUrl);
        if (sortOrder == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(sortOrder);
        }
        if (widgetId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(widgetId);
        }
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Creator<BottomTabModel> CREATOR = new Creator<BottomTabModel>() {
        @Override
        public BottomTabModel createFromParcel(Parcel in) {
            return new BottomTabModel(in);
        }

        @Override
        public BottomTabModel[] newArray(int size) {
            return new BottomTabModel[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Unboxes tabKey, so a null tabKey throws NullPointerException here.
     */
    public int getTabKey() {
        return tabKey;
    }

    public int getWidgetTab() {
        return WidgetTab;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException.
     */
    public void setWidgetTab(Integer widgetTab) {
        this.WidgetTab = widgetTab;
    }

    public void setTabKey(Integer tabKey) {
        this.tabKey = tabKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTabIconUrl() {
        return tabIconUrl;
    }

    public void setTabIconUrl(String tabIconUrl) {
        this.tabIconUrl = tabIconUrl;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    public TabMeta getTabMeta() { return this.tabMeta; }

    public void setTabMeta(TabMeta tabMeta) { this.tabMeta = tabMeta; }


    /**
     * Non-static inner class, so each TabMeta instance is bound to an enclosing BottomTabModel.
     */
    public class TabMeta
    {
        @SerializedName("WidgetName")
        @Expose
        private String widgetName;

        @SerializedName("WidgetIconUrl")
        @Expose
        private String widgetIconUrl;

        @SerializedName("SubWidgetList")
        @Expose
        private Boolean subWidgetList;

        public String getWidgetName() { return this.widgetName; }

        public void setWidgetName(String widgetName) { this.widgetName = widgetName; }

        public String getWidgetIconUrl() {return this.widgetIconUrl; }

        public void setWidgetIconUrl(String widgetIconUrl) { this.widgetIconUrl = widgetIconUrl; }

        public Boolean getSubWidgetList() { return this.subWidgetList; }

        public void setSubWidgetList(Boolean subWidgetList) { this.subWidgetList = subWidgetList; }
    }
}
