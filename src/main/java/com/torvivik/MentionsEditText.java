/*
 * Tracks mentions inside an editable text field. The Editable factory set in the constructor makes
 * the view's text a MentionsEditable, and afterTextChanged runs two steps on each edit. First
 * removeBrokenMentions drops any mention whose text was changed. Then queryCurrentToken asks the
 * Tokenizer for the token at the cursor and passes it to the QueryTokenReceiver, or hides the
 * suggestions. insertMention and addMentionSpan create MentionSpans from a Mentionable. The
 * mChangingText flag keeps the view's own edits from starting the cleanup again.
 */
package com.torvivik;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that finds the @name or #tag being typed (through its Tokenizer), hands it to the
 * QueryTokenReceiver, and keeps chosen mentions as MentionSpans. A mention whose text is edited
 * is removed whole.
 */
public class MentionsEditText extends AppCompatEditText {

  /**
   * insertMention calls onMentionAdded after the text and span are in place. removeBrokenMentions
   * calls onMentionDeleted with start equal to end, because the mention's text is already gone.
   */
  public interface MentionWatcher {
    void onMentionAdded(char mentionType, Mentionable mention, String text, int start, int end);

    void onMentionDeleted(char mentionType, Mentionable mention, String text, int start, int end);

    void onMentionPartiallyDeleted(Mentionable mention, String text, int start, int end);
  }

  private Tokenizer mTokenizer;
  private QueryTokenReceiver mQueryTokenReceiver;
  private SuggestionsVisibilityManager mSuggestionsVisibilityManager;
  private MentionSpanConfig mMentionSpanConfig = new MentionSpanConfig();
  private final List<MentionWatcher> mMentionWatchers = new ArrayList<>();
  /**
   * True while this class edits the text itself. afterTextChanged then returns at once, so a
   * nested text change skips both cleanup and querying.
   */
  private boolean mChangingText;

  public MentionsEditText(Context context) {
    this(context, null);
  }

  public MentionsEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public MentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The superclass constructor has already built the text with the default factory, so
    // setText(getText()) below rebuilds it through this factory. After that, getMentionsText can
    // cast the text instead of copying it.
    setEditableFactory(new Editable.Factory() {
      @Override
      public Editable newEditable(CharSequence source) {
        return new MentionsEditable(source);
      }
    });
    setText(getText());
    super.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The delete inside removeBrokenMentions fires afterTextChanged again synchronously. This
        // guard stops that nested call from scanning the spans a second time.
        if (mChangingText) return;
        mChangingText = true;
        try {
          removeBrokenMentions();
        } finally {
          mChangingText = false;
        }
        // Runs after the guard is cleared, so the token is read from text whose broken mentions
        // have already been removed.
        queryCurrentToken();
      }
    });
  }

  public void setTokenizer(Tokenizer tokenizer) {
    mTokenizer = tokenizer;
  }

  public Tokenizer getTokenizer() {
    return mTokenizer;
  }

  public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
    mQueryTokenReceiver = receiver;
  }

  public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager manager) {
    mSuggestionsVisibilityManager = manager;
  }

  public void setMentionSpanConfig(MentionSpanConfig config) {
    mMentionSpanConfig = config;
  }

  public void addMentionWatcher(MentionWatcher watcher) {
    // A watcher added twice is kept once, so each event reaches it once.
    if (!mMentionWatchers.contains(watcher)) mMentionWatchers.add(watcher);
  }

  public void removeMentionWatcher(MentionWatcher watcher) {
    mMentionWatchers.remove(watcher);
  }

  public MentionsEditable getMentionsText() {
    Editable text = getText();
    // When the text is not a MentionsEditable, this returns a new copy. Spans set on that copy do
    // not appear in the view.
    return text instanceof MentionsEditable ? (MentionsEditable) text : new MentionsEditable(text == null ? "" : text);
  }

  public List<MentionSpan> getMentionSpans() {
    return getMentionsText().getMentionSpans();
  }

  /**
   * The token being typed at the cursor, or null when there is none (or it is inside a mention).
   */
  public QueryToken getQueryTokenIfValid() {
    if (mTokenizer == null) return null;
    MentionsEditable text = getMentionsText();
    // getSelectionStart returns -1 when there is no selection, so the cursor is clamped to 0.
    int cursor = Math.max(getSelectionStart(), 0);
    int start = mTokenizer.findTokenStart(text, cursor);
    int end = mTokenizer.findTokenEnd(text, cursor);
    if (start < 0 || end > text.length() || start >= end || !mTokenizer.isValidMention(text, start, end)) return null;
    // A token that overlaps an existing mention is not queried again, so typing next to a mention
    // does not reopen suggestions for it.
    if (text.getSpans(start, end, MentionSpan.class).length > 0) return null;
    String tokenString = text.subSequence(start, end).toString();
    char first = tokenString.charAt(0);
    // A token starting with an explicit char keeps that char, e.g. "#food" gives
    // QueryToken("#food", '#'). Otherwise the token is made without an explicit char.
    return mTokenizer.isExplicitChar(first) ? new QueryToken(tokenString, first) : new QueryToken(tokenString);
  }

  private void queryCurrentToken() {
    QueryToken token = getQueryTokenIfValid();
    // Without a valid token or a receiver, the suggestions are hidden, provided a visibility
    // manager is set.
    if (token != null && mQueryTokenReceiver != null) {
      mQueryTokenReceiver.onQueryReceived(token);
    } else if (mSuggestionsVisibilityManager != null) {
      mSuggestionsVisibilityManager.displaySuggestions(false);
    }
  }

  /**
   * Replaces the token being typed with the mention's text and marks it as a mention.
   */
  public void insertMention(Mentionable mention) {
    if (mTokenizer == null) return;
    MentionsEditable text = getMentionsText();
    int cursor = Math.max(getSelectionStart(), 0);
    int start = mTokenizer.findTokenStart(text, cursor);
    int end = mTokenizer.findTokenEnd(text, cursor);
    if (start < 0 || start >= end || end > text.length()) return;
    // A token without an explicit first char becomes an @ mention.
    char explicitChar = mTokenizer.isExplicitChar(text.charAt(start)) ? text.charAt(start) : '@';
    MentionSpan span = new MentionSpan(mention, mMentionSpanConfig, explicitChar);
    String display = span.getDisplayString();
    mChangingText = true;
    try {
      text.replace(start, end, display + " ");
      // The span covers the display string but not the added space. EXCLUSIVE_EXCLUSIVE keeps text
      // typed at either edge out of the span. For example, a token at 3..6 and a 6-character
      // display give a span at 3..9 and a cursor at 10.
      text.setSpan(span, start, start + display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      setSelection(Math.min(start + display.length() + 1, text.length()));
    } finally {
      mChangingText = false;
    }
    if (mSuggestionsVisibilityManager != null) mSuggestionsVisibilityManager.displaySuggestions(false);
    // The watchers are iterated over a copy, so a watcher can remove itself inside the callback.
    for (MentionWatcher watcher : new ArrayList<>(mMentionWatchers)) {
      watcher.onMentionAdded(explicitChar, mention, text.toString(), start, start + display.length());
    }
  }

  /**
   * Marks the first occurrence of the mention's text that is not already a mention.
   */
  public void addMentionSpan(Mentionable mention, char explicitChar) {
    MentionsEditable text = getMentionsText();
    MentionSpan span = new MentionSpan(mention, mMentionSpanConfig, explicitChar);
    String display = span.getDisplayString();
    String plain = text.toString();
    int from = 0;
    // An empty display string never enters the loop. Otherwise the loop searches left to right,
    // skips occurrences already covered by a mention and restarts after each one. For example, two
    // calls with the same name mark its first and then its second occurrence.
    while (!display.isEmpty()) {
      int start = plain.indexOf(display, from);
      if (start < 0) return;
      int end = start + display.length();
      if (text.getSpans(start, end, MentionSpan.class).length == 0) {
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return;
      }
      from = end;
    }
  }

  private void removeBrokenMentions() {
    MentionsEditable text = getMentionsText();
    for (MentionSpan span : text.getMentionSpans()) {
      int start = text.getSpanStart(span);
      int end = text.getSpanEnd(span);
      String display = span.getDisplayString();
      if (start >= 0 && end <= text.length() && text.subSequence(start, end).toString().equals(display)) continue;
      text.removeSpan(span);
      // This delete re-enters afterTextChanged, which returns early because the caller set
      // mChangingText.
      if (start >= 0 && end > start) text.delete(start, Math.min(end, text.length()));
      for (MentionWatcher watcher : new ArrayList<>(mMentionWatchers)) {
        watcher.onMentionDeleted(span.getExlicitChar(), span.getMention(), text.toString(), Math.max(start, 0), Math.max(start, 0));
      }
    }
  }
}
