/*
 * Represents a category tag that is stored in an ORMLite table, read from JSON with Gson, passed
 * in parcels and offered as a mention suggestion. Its name is stored as given but read through
 * getName with spaces removed, and that stripped name drives display text, suggestion matching and
 * equality. The nested loader filters a tag list against the typed query, skips tags already
 * mentioned and appends a custom tag built from the query when no listed tag has the same stripped
 * name.
 */
package com.lordato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "CategoryTagModel")
public class CategoryTagModel implements Mentionable, Serializable, Parcelable {

    /**
     * Gson accepts either CatTagId or TagId as the key, and it is also the table's id column; only
     * CatTagId, Name and CategoryId are columns.
     */
    @SerializedName(value = "CatTagId", alternate = {"TagId"})
    @DatabaseField(id = true)
    private int CatTagId;

    @DatabaseField
    private String Name;

    @Expose
    @SerializedName("CreatedUTCDateTime")
    private String createdUTCDateTime;

    @Expose
    @SerializedName("Image")
    private String image;

    @Expose
    @SerializedName("SortOrder")
    private double sortOrder;

    @DatabaseField
    private int CategoryId;

    @Expose
    @SerializedName("IsActive")
    private boolean isActive;

    @Expose
    @SerializedName("Views")
    private Integer views;

    @Expose
    @SerializedName("PostCount")
    private Integer postCount;

    @Expose
    @SerializedName("IsTrending")
    private boolean isTrending;


    /**
     * Public flag kept only in memory: it is neither a column nor written to the parcel.
     */
    public boolean isLoading;


    /**
     * Removes every space, e.g. "Street Food" reads as "StreetFood"; a null name is returned as
     * null.
     */
    public String getName() {
        return Name != null ? Name.replaceAll(" ", "") : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }


    public int getCatTagId() {
        return CatTagId;
    }

    public void setCatTagId(int catTagId) {
        CatTagId = catTagId;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCreatedUTCDateTime() {
        return createdUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        this.createdUTCDateTime = createdUTCDateTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(double sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * A null count reads as 0, though the field and the parcel still keep null distinct.
     */
    public Integer getViews() {
        return views == null ? 0 : views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public boolean isTrending() {
        return isTrending;
    }

    public void setTrending(boolean trending) {
        isTrending = trending;
    }


    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // FULL falls through to PARTIAL, so both show the stripped name; any other mode returns an
        // empty string.
        switch (mode) {
            case FULL:

            case PARTIAL:
                return getName();

            default: //No more display modes to handle
        }
        return "";
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public String getSuggestibleId() {
        // The id as text, e.g. 42 becomes "42"; mention spans are keyed by this string.
        return getCatTagId() + "";
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getName();
    }

    public static class CategoryTagLoader extends MentionsLoader<CategoryTagModel> {

        private static final String TAG = "CategoryTagLoader";

        public CategoryTagLoader(ArrayList<CategoryTagModel> tags) {
            super(tags);
        }

        @Override
        public List<CategoryTagModel> getSuggestions(QueryToken query, List<MentionSpan> mentions) {

            String keywords = query.getKeywords();

            List<CategoryTagModel> suggestions = new ArrayList<>();

            Map<String, MentionSpan> mentioned = new HashMap<String, MentionSpan>();

            // Every tag in mData needs a non-null name, since its lowercased name is taken below;
            // a null mData returns an empty list.
            if (mData != null) {
                //Add mentioned spans to a HashMap for faster access
                for (MentionSpan span : mentions) {
                    mentioned.put(span.getMention().getSuggestibleId(), span);
                }

                //Find suggestions from full list, add in proper order if not already mentioned
                // Tag names have their spaces stripped, so keywords are stripped the same way
                // before matching. An empty query matches every tag, since contains("") is true.
                String typed = keywords.replaceAll(" ", "").toLowerCase();
                // Example: typed "Foo d" becomes "food", which matches a tag named "Sea Food"
                // through its lowercased stripped name "seafood".
                for (CategoryTagModel tag : mData) {
                    String name = tag.getName().toLowerCase();
                    if (name.startsWith(typed) || name.contains(typed)) {
                        MentionSpan span = mentioned.get(tag.getSuggestibleId());
                        if (!mentioned.containsKey(tag.getSuggestibleId())) {
                            suggestions.add(tag);
                        }

                    }
                }

                // Appends the typed text as a custom tag with id -1. contains uses equals, which
                // compares stripped names case-sensitively: typed "Food" matches a listed "Food"
                // and is not added, while typed "food" is still added after it.
                CategoryTagModel customModel = new CategoryTagModel();
                customModel.setName(keywords);
                customModel.setCatTagId(-1);

                if (!suggestions.contains(customModel)) suggestions.add(customModel);
            }

            return suggestions;
        }
    }


    /**
     * Rebuilds tags through the Parcel constructor, which must read in writeToParcel's order.
     */
    public static final Parcelable.Creator<CategoryTagModel> CREATOR
            = new Parcelable.Creator<CategoryTagModel>() {
        public CategoryTagModel createFromParcel(Parcel in) {
            return new CategoryTagModel(in);
        }

        public CategoryTagModel[] newArray(int size) {
            return new CategoryTagModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, raw Name, image, CategoryId, sortOrder, created time, two booleans as bytes,
        // then views and postCount each behind a presence byte.
        dest.writeInt(this.getCatTagId());
        // Writes the raw field, so spaces survive the round trip even though getName strips them.
        dest.writeString(this.Name);
        dest.writeString(this.getImage());
        dest.writeInt(this.CategoryId);
        dest.writeDouble(this.sortOrder);
        dest.writeString(this.createdUTCDateTime);
        dest.writeByte((byte) (this.isActive ? 1 : 0));
        dest.writeByte((byte) (this.isTrending ? 1 : 0));
        if (views == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(views);
        }
        if (postCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(postCount);
        }
    }

    public CategoryTagModel() {

    }

    public CategoryTagModel(Parcel in) {
        this.setCatTagId(in.readInt());
        this.setName(in.readString());
        this.setImage(in.readString());
        this.CategoryId = in.readInt();
        this.sortOrder = in.readDouble();
        this.createdUTCDateTime = in.readString();
        this.isActive = in.readByte() != 0;
        this.isTrending = in.readByte() != 0;
        // A flag byte of 0 means null with no int following; 1 means an int follows.
        if (in.readByte() == 0) {
            views = null;
        } else {
            views = in.readInt();
        }
        if (in.readByte() == 0) {
            postCount = null;
        } else {
            postCount = in.readInt();
        }
    }

    public Integer getPostCount() {
        return postCount == null ? 0 : postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    /**
     * Equality ignores ids and every field but the stripped name, so "Street Food" with id 3
     * equals "StreetFood" with id 9; a tag with a null name throws NullPointerException when this
     * is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CategoryTagModel) {
            CategoryTagModel instance = (CategoryTagModel) o;
            return this.getName().equals(instance.getName());
        }

        return false;
    }
}
