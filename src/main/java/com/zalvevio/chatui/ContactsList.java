/*
 * Represents one contact, a name and a phone number, as a Spyglass Mentionable that can be
 * suggested as a mention and written to an Android Parcel. The nested PersonLoader sends a contact
 * list through the MentionsLoader constructor, which keeps copies in mData. PersonLoader then
 * answers each query with the contacts whose lower-cased name starts with the query's first word.
 */
package com.zalvevio.chatui;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvevio.utils.apputilities.ChatLogs;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.List;

public class ContactsList implements Mentionable {

    /**
     * Wraps the name between two fixed markers, so "Ann" becomes
     * "qtc_mention_startAnnqtc_mention_end".
     */
    public static String getPlaceHolderText(String name ){
        return "qtc_mention_start"+name+"qtc_mention_end";
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    String name;
    String number;


    @Override
    public String getSuggestiblePrimaryText() {
        return name;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // A partially shown mention displays the number, not a shortened name. NONE and any other
        // mode return an empty string.
        switch (mode) {
            case FULL:
                return name;
            case PARTIAL:
                return number;
            case NONE:
            default:
                return "";
        }
    }




    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Every contact reports -1, so the id cannot tell contacts apart.
        return -1;
    }

    @Override
    public String toString() {
        // Returns the number, not the name, wherever a contact is converted to a string.
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the name and then the number; the Parcel constructor reads them back in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);

    }

    public static final Creator<ContactsList> CREATOR = new Creator<ContactsList>() {
        @Override
        public ContactsList createFromParcel(Parcel in) {
            return new ContactsList(in);
        }

        @Override
        public ContactsList[] newArray(int size) {
            return new ContactsList[size];
        }
    };

    public ContactsList(Parcel in) {
        this.name = in.readString();
        this.number = in.readString();
    }
    public ContactsList(String name,String number) {
        this.name=name;
        this.number=number;
    }





    /* Loads person data designed for a mention suggestion span into a format usable by suggestions factoring. */
    public static class PersonLoader extends MentionsLoader<ContactsList> {
        private static final String TAG = PersonLoader.class.getSimpleName();

        public PersonLoader(List<ContactsList> jsonArray) {

            super(jsonArray);
        }

        /**
         * This runs from the MentionsLoader constructor before PersonLoader's own constructor
         * body. It builds fresh copies of the contacts. A null list throws at size() before the
         * try, and an exception inside the loop is logged while the remaining slots stay null.
         */
        @Override
        public ContactsList[] loadData(List<ContactsList> jsonArray){
            ContactsList[] loadedSuggestions = new ContactsList[jsonArray.size()];
            try {
                for (int i = 0; i < jsonArray.size(); i++) {

                    ContactsList contactsList = jsonArray.get(i);
                    String name = contactsList.getName();
                    String number = contactsList.getNumber();
                    loadedSuggestions[i] = new ContactsList(name,number);
                }
            }
            catch (Exception ex) {
                ChatLogs.showErrorLog(TAG, "Unhandled exception while parsing person JSONArray", ex);
            }
            return loadedSuggestions;
        }

        // Matches contacts whose name starts with the first word of the query
        @Override
        public List<ContactsList> getSuggestions(QueryToken queryToken) {
            // For example, "Jo Smith" becomes ["jo", "smith"] and only "jo" is matched, so "John"
            // and "Joan" qualify. Empty keywords split to [""], which every name starts with, so
            // all contacts match.
            String prefix = queryToken.getKeywords().toLowerCase();
            String[] values=prefix.split(" ");
            List<ContactsList> suggestions = new ArrayList<>();
            if (mData != null) {
                for (ContactsList suggestionRecord : mData) {
                    String name = suggestionRecord.getName().toLowerCase();
                    if( name.startsWith (values[0])) {
                        suggestions.add(suggestionRecord);
                    }
                }
            }
            return suggestions;
        }
    }



}
