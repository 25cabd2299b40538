/*
 * Base for mention-suggestion sources: the constructor fills mData through the subclass's
 * loadData, and getSuggestions filters that array for each query.
 */
package com.zalvevio.chatui;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.List;

public abstract class MentionsLoader<T extends Mentionable>{

    private static final String TAG = MentionsLoader.class.getSimpleName();
    protected ContactsList[] mData;

    public MentionsLoader(List<ContactsList> jsonArray) {

        // The overridable loadData runs here, before any subclass fields are initialised.
        mData = loadData(jsonArray);
    }

    public abstract ContactsList[] loadData(List<ContactsList> jsonArray);

    /**
     * This default ignores the query and returns, in array order, the contacts whose primary text
     * starts with "@". It returns an empty list when mData is null, and PersonLoader replaces it.
     */
    public List<ContactsList> getSuggestions(QueryToken queryToken) {
        queryToken.getKeywords().toLowerCase();
        List<ContactsList> suggestions = new ArrayList<>();
        if (mData != null) {
            for (ContactsList suggestionRecord : mData) {
                String name = suggestionRecord.getSuggestiblePrimaryText().toLowerCase();
               if(name.startsWith("@")){
                    suggestions.add(suggestionRecord);
                }
            }
        }
        return suggestions;
    }
}
