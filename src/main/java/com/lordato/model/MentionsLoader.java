/*
 * Keeps a list of mentionable items and, for a typed query, returns those whose primary text
 * begins with the query, ignoring case. Subclasses provide the data through the constructor.
 */
package com.lordato.model;

import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;

import java.util.ArrayList;
import java.util.List;

public abstract class MentionsLoader<T extends Mentionable> {

    private static final String TAG = "MentionsLoader";
    protected ArrayList<T> mData;

    public MentionsLoader(ArrayList<T> data) {
        mData = data;
    }
    /**
     * Lowercases both sides before the prefix test, so "jo" matches "John"; a null mData gives an
     * empty list, and matches keep their order in mData.
     */
    public List<T> getSuggestions(QueryToken queryToken, List<MentionSpan> deleteMentions) {
        final String keywords = queryToken.getKeywords().toLowerCase();
        List<T> suggestions = new ArrayList<>();

        if (mData != null) {
            for (T mention : mData) {
                if (mention.getSuggestiblePrimaryText().toLowerCase().startsWith(keywords)) {
                    suggestions.add(mention);
                }
            }
        }
        return suggestions;
    }
}
