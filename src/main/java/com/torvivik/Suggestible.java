package com.torvivik;

import android.os.Parcelable;

/**
 * An item that the suggestion list of RichEditorView can show (a friend, a hashtag).
 */
public interface Suggestible extends Parcelable {

  String getSuggestibleId();

  String getSuggestiblePrimaryText();
}
