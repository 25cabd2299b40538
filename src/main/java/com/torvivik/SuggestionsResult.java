/*
 * Pairs a query token with the mentionables found for it. RichEditorView compares that token with
 * its current one and drops results that arrive for an older query.
 */
package com.torvivik;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/**
 * The suggestions found for one query token.
 */
public class SuggestionsResult {

  private final QueryToken mQueryToken;
  private final List<? extends Mentionable> mSuggestions;

  public SuggestionsResult(QueryToken queryToken, List<? extends Mentionable> suggestions) {
    mQueryToken = queryToken;
    mSuggestions = suggestions;
  }

  public QueryToken getQueryToken() {
    return mQueryToken;
  }

  public List<? extends Mentionable> getSuggestions() {
    return mSuggestions;
  }
}
