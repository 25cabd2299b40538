package com.torvivik;

/**
 * Mentionable is an interface that models an object that can be shown in an auto complete dialog AND displayed inside
 * of an EditText as an already selected mention.
 */

public interface Mentionable extends Suggestible {

  /**
   * Returns the text shown for the given mode, so FULL, PARTIAL and NONE must each be handled.
   */
  public String getTextForDisplayMode(MentionDisplayMode mode);

  public MentionDeleteStyle getDeleteStyle();

  public enum MentionDisplayMode {
    FULL, PARTIAL, NONE
  }

  public enum MentionDeleteStyle {
    FULL_DELETE,
    PARTIAL_NAME_DELETE
  }

}
