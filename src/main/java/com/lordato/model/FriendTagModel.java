/*
 * Represents someone who can be mentioned in text, identified by UserId or, when that is empty, by
 * phone number. It plugs into a mention library through Mentionable. Equality and hashing go by
 * UserId, and the nested FriendTagLoader uses suggestible ids to skip people already mentioned
 * when filtering suggestions. Display text prefers SPUserName over Name. Instances travel through
 * a Parcel carrying three fields and also implement Serializable.
 */
package com.lordato.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendTagModel implements Mentionable, Serializable, Parcelable {

    private String Name;
    private int Type;
    private String PhoneNumber;
    private String UserId;
    private String PlaceHolder;
    private String SPUserName;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSPUserName(String SPUserName) {
        this.SPUserName = SPUserName;
    }

    public String getSPUserName() {
        return SPUserName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Takes a snapshot of getPlaceHolderText, so UserId or PhoneNumber must be set first. Later
     * changes to them do not update PlaceHolder.
     */
    public void setPlaceHolder() {
        this.PlaceHolder = getPlaceHolderText();
    }

    public void setPlaceHolder(String PlaceHolder) {
        this.PlaceHolder = PlaceHolder;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Equality depends only on UserId. A tag whose UserId is null equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FriendTagModel) {
            FriendTagModel friendTag = (FriendTagModel) o;
            return this == friendTag
                    || (this.getUserId() != null && this.getUserId().equals(friendTag.getUserId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: tags with equal UserId hash alike, and every null-UserId tag hashes to
        // 0. That is consistent, since those tags only equal themselves.
        return getUserId() == null ? 0 : getUserId().hashCode();
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // FULL and PARTIAL share one branch: a non-empty SPUserName wins, otherwise Name is used,
        // which may be null. Any other mode yields an empty string. Example: SPUserName "" and
        // Name "abc" give "abc".
        switch (mode) {
            case FULL:
            case PARTIAL:
                if (getSPUserName() != null && !getSPUserName().isEmpty()) {
                    return getSPUserName();
                } else {
                    return getName();
                }
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The loader keys existing mentions by this value, so two tags with the same UserId count as
     * one mention. A null UserId becomes a null map key.
     */
    @Override
    public String getSuggestibleId() {
        return getUserId();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getName();
    }

    /**
     * Writes UserId, Name and SPUserName in this order, and the Parcel constructor reads them back
     * in the same order. Changing one side without the other shifts values into the wrong fields.
     * Type, PhoneNumber, PlaceHolder and fileName are not written, so they come back unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserId());
        dest.writeString(getName());
        dest.writeString(getSPUserName());
    }

    public FriendTagModel(Parcel parcel) {
        setUserId(parcel.readString());
        setName(parcel.readString());
        setSPUserName(parcel.readString());
    }


    public FriendTagModel(){

    }
    /**
     * Copies the id, first name, file name, SPUserName and mobile phone from the contact, then
     * returns this for chaining. Type and PlaceHolder are left as they were.
     */
    public FriendTagModel setFriendTagModel(PhoneBookContacts phoneBookContacts) {
        this.setUserId(phoneBookContacts.getUserId());
        this.setName(phoneBookContacts.getFirstName());
        this.setFileName(phoneBookContacts.getFileName());
        this.setSPUserName(phoneBookContacts.getSPUserName());
        this.setPhoneNumber(phoneBookContacts.getMobilePhone());
        return this;
    }

    public String getPlaceHolderText() {
        String placeHolderText = "";
        if (TextUtils.isEmpty(getUserId())) {
            placeHolderText = "@phoneContact_" + getPhoneNumber();
        } else {
            placeHolderText = "@spUser_" + getUserId();
        }
        return placeHolderText;
    }

    /**
     * Required by Parcelable; it rebuilds each object through the Parcel constructor.
     */
    public static final Creator<FriendTagModel> CREATOR = new Creator<FriendTagModel>() {
        @Override
        public FriendTagModel createFromParcel(Parcel in) {
            return new FriendTagModel(in);
        }

        @Override
        public FriendTagModel[] newArray(int size) {
            return new FriendTagModel[size];
        }
    };

    public static class FriendTagLoader extends MentionsLoader<FriendTagModel> {
        final private static String TAG = "FriendTagLoader";

        public FriendTagLoader(ArrayList<FriendTagModel> data) {
            super(data);
        }

        /**
         * Returns people whose name or SPUserName contains the lowercased keywords anywhere,
         * skipping anyone whose suggestible id is among the existing spans. An empty query matches
         * everyone not yet mentioned, and a null mData gives an empty list.
         */
        @Override
        public List<FriendTagModel> getSuggestions(QueryToken queryToken, List<MentionSpan> existingSpans) {
            String keywords = queryToken.getKeywords().toLowerCase();
            List<FriendTagModel> suggestions = new ArrayList<>();
            Map<String, MentionSpan> existingMentions = new HashMap<>();
            if (mData != null) {
                for (MentionSpan span : existingSpans) {
                    existingMentions.put(span.getMention().getSuggestibleId(), span);
                }

                for (FriendTagModel user : mData) {
                    // Prefixing "" turns a null value into the text "null", so it is matched as
                    // that word instead of throwing. Example: keywords "al" match Name "Sally"
                    // even when SPUserName is null.
                    String displayName = String.valueOf("" + user.getName()).toLowerCase();
                    String displayId = String.valueOf("" + user.getSPUserName()).toLowerCase();
                    if (displayName.startsWith(keywords) || displayName.contains(keywords) ||
                            displayId.startsWith(keywords) || displayId.contains(keywords)) {
                        // Skipping ids already in the spans keeps the same person from being
                        // suggested twice.
                        if (!existingMentions.containsKey(user.getSuggestibleId())) {
                            suggestions.add(user);
                        }
                    }
                }
            }
            return suggestions;
        }
    }


}
