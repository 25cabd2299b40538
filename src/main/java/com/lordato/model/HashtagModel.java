/*
 * Represents a hashtag for a mention framework, using a space-free name as its display and
 * suggestion text and CatTagId as its suggestion id. It can be written to an Android Parcel and
 * rebuilt through CREATOR. The nested CategoryTagLoader filters a list of category tags against
 * the typed query and leaves out tags already mentioned in the text. When nothing is left, it
 * offers a placeholder tag built from the query.
 */
package com.lordato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashtagModel implements Mentionable {

    private String Name;
    private int CatTagId;
    private int CategoryId;
    private boolean IsActive;


    public String getName() {
        // Strips every space on each read, so "Halal Food" becomes "HalalFood". A null Name throws
        // NullPointerException here and in every Mentionable method that calls this.
        return Name.replaceAll(" ","");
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

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // FULL and PARTIAL both show the whole name, and any other mode shows an empty string.
        switch (mode) {
            case FULL:
            case PARTIAL:
                return getName();
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return Mentionable.MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public String getSuggestibleId() {
        // Concatenation turns the int into text, so 12 becomes "12". Mentions are matched on this
        // string.
        return getCatTagId() + "";
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getName();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Writes CatTagId and then the space-stripped name, and the Parcel constructor reads them
        // back in the same order. CategoryId and IsActive are not written, so they come back as 0
        // and false, and spaces in the name are lost.
        out.writeInt(getCatTagId());
        out.writeString(getName());
    }

    public static final Parcelable.Creator<HashtagModel> CREATOR
            = new Parcelable.Creator<HashtagModel>() {
        public HashtagModel createFromParcel(Parcel in) {
            return new HashtagModel(in);
        }

        public HashtagModel[] newArray(int size) {
            return new HashtagModel[size];
        }
    };

    public HashtagModel(){

    }

    public HashtagModel(Parcel in) {
        setCatTagId(in.readInt());
        setName(in.readString());
    }


    public static class CategoryTagLoader extends MentionsLoader<CategoryTagModel> {

        private static final String TAG = CategoryTagLoader.class.getSimpleName();

        public CategoryTagLoader(ArrayList<CategoryTagModel> data) {
            super(data);
        }

        @Override
        public List<CategoryTagModel> getSuggestions(QueryToken queryToken, List<MentionSpan> mentions) {
            // Both the query and each name are lowercased, so matching ignores case.
            String keywords = queryToken.getKeywords().toLowerCase();
            List<CategoryTagModel> results = new ArrayList<CategoryTagModel>();
            Map<String, MentionSpan> mentionMap = new HashMap<>();

            // When mData is null the result is an empty list, and no placeholder is added.
            if (null != mData) {
                // Indexes the mentions already in the text by suggestible id, so each candidate is
                // excluded with a single map lookup.
                for (MentionSpan mention : mentions) {
                    mentionMap.put(mention.getMention().getSuggestibleId(), mention);
                }

                for (CategoryTagModel model : mData) {
                    String name = model.getName().toLowerCase();
                    if (name.startsWith(keywords) || name.contains(keywords)) {
                        MentionSpan span = mentionMap.get(model.getSuggestibleId());
                        if (!mentionMap.containsKey(model.getSuggestibleId())) {
                            results.add(model);
                        }
                    }
                }
                // nothing matched: offer the typed text as a new tag
                if (results.size() == 0) {
                    // CatTagId -1 marks this placeholder, whose name is the lowercased query.
                    CategoryTagModel unknown = new CategoryTagModel();
                    unknown.setName(keywords);
                    unknown.setCatTagId(-1);
                    results.add(unknown);
                }

            }
            return results;
        }
    }


}
