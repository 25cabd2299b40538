package com.torvivik;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The text of a MentionsEditText: plain text plus the mention and hashtag spans in it.
 */
public class MentionsEditable extends SpannableStringBuilder {

  public MentionsEditable(CharSequence text) {
    super(text);
  }

  /**
   * The spans in the order they stand in the text.
   */
  public List<MentionSpan> getMentionSpans() {
    List<MentionSpan> spans = new ArrayList<>(Arrays.asList(getSpans(0, length(), MentionSpan.class)));
    spans.sort((a, b) -> getSpanStart(a) - getSpanStart(b));
    return spans;
  }

  /**
   * The text without leading and trailing white space, its spans kept.
   */
  public MentionsEditable trim() {
    int start = 0;
    int end = length();
    while (start < end && Character.isWhitespace(charAt(start))) {
      start++;
    }
    while (end > start && Character.isWhitespace(charAt(end - 1))) {
      end--;
    }
    return new MentionsEditable(subSequence(start, end));
  }
}
