package com.torvivik;

/**
 * Receives the suggestions that a query receiver found for a token, per bucket (people, tags).
 */
public interface SuggestionsResultListener {

  void onReceiveSuggestionsResult(SuggestionsResult result, String bucket);
}
