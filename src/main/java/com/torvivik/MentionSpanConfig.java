/*
 * Holds the five colours a mention span uses: the text colours for @ mentions and # tags, the
 * normal background, and the text and background colours for a selected span. The fields are
 * final, so changing a colour takes a new config.
 */
package com.torvivik;

import android.graphics.Color;

/**
 * Colours of mention and hashtag spans, normal and selected.
 */
public class MentionSpanConfig {

  public final int MENTION_NORMAL_TEXT_COLOR;
  public final int HASH_NORMAL_TEXT_COLOR;
  public final int NORMAL_TEXT_BACKGROUND_COLOR;
  public final int SELECTED_TEXT_COLOR;
  public final int SELECTED_TEXT_BACKGROUND_COLOR;

  public MentionSpanConfig(int mentionColor, int hashColor, int normalBackground, int selectedColor,
                           int selectedBackground) {
    MENTION_NORMAL_TEXT_COLOR = mentionColor;
    HASH_NORMAL_TEXT_COLOR = hashColor;
    NORMAL_TEXT_BACKGROUND_COLOR = normalBackground;
    SELECTED_TEXT_COLOR = selectedColor;
    SELECTED_TEXT_BACKGROUND_COLOR = selectedBackground;
  }

  public MentionSpanConfig() {
    // By default a span has a transparent background, and a selected span shows white text on the
    // mention text colour.
    this(0xFF00796B, 0xFF1E88E5, Color.TRANSPARENT, Color.WHITE, 0xFF00796B);
  }
}
