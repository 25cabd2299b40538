package com.torvivik;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Turns the received suggestion results into the rows of the suggestion list.
 */
public interface SuggestionsListBuilder {

  List<Suggestible> buildSuggestions(Map<String, SuggestionsResult> latestResults, String currentTokenString);

  View getView(Suggestible suggestion, View convertView, ViewGroup parent, Context context,
               LayoutInflater inflater, Resources resources);
}
