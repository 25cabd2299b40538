/*
 * Pairs a MentionsEditText with a ListView of suggestions and acts as that text field's query
 * receiver and visibility manager. Each token the field reports becomes mCurrentToken and is
 * forwarded to the host receiver. The host answers later through onReceiveSuggestionsResult, once
 * per bucket. Results are kept per bucket, turned into rows by the SuggestionsListBuilder and
 * shown in the list. A tapped row is inserted as a mention.
 */
package com.torvivik;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text box for posts and comments: a MentionsEditText with a list under it that shows the
 * friends (@) or hashtags (#) matching what is being typed. Picking a row inserts it as a mention.
 */
public class RichEditorView extends LinearLayout implements QueryTokenReceiver, SuggestionsResultListener,
        SuggestionsVisibilityManager {

  private final MentionsEditText mMentionsEditText;
  private final ListView mSuggestionsList;
  private final SuggestionsAdapter mSuggestionsAdapter = new SuggestionsAdapter();
  /**
   * Holds the latest result per bucket for mCurrentToken only. It is cleared on each new query so
   * that results for different tokens are never merged.
   */
  private final Map<String, SuggestionsResult> mLatestResults = new HashMap<>();
  private QueryTokenReceiver mHostQueryTokenReceiver;
  private SuggestionsListBuilder mSuggestionsListBuilder = new BasicSuggestionsListBuilder();
  /**
   * The token that results must match. It is null while the suggestions are hidden, and results
   * that arrive then are dropped.
   */
  private QueryToken mCurrentToken;

  public RichEditorView(Context context) {
    this(context, null);
  }

  public RichEditorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    mMentionsEditText = new MentionsEditText(context);
    // Tokens may start with @ or #. Comma, space and newline break words, and the maximum number
    // of keywords is set to 2.
    mMentionsEditText.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder()
            .setExplicitChars("@#").setWordBreakChars(", \n").setMaxNumKeywords(2).build()));
    // This view handles the text field's queries and its show or hide requests, while the host
    // only supplies results.
    mMentionsEditText.setQueryTokenReceiver(this);
    mMentionsEditText.setSuggestionsVisibilityManager(this);
    addView(mMentionsEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    mSuggestionsList = new ListView(context);
    mSuggestionsList.setAdapter(mSuggestionsAdapter);
    // The list stays hidden until a result for the current token has rows.
    mSuggestionsList.setVisibility(GONE);
    mSuggestionsList.setOnItemClickListener((parent, view, position, id) -> {
      Suggestible item = mSuggestionsAdapter.getItem(position);
      // Rows that are not Mentionable are ignored on tap.
      if (item instanceof Mentionable) mMentionsEditText.insertMention((Mentionable) item);
    });
    addView(mSuggestionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public MentionsEditText getEditText() {
    return mMentionsEditText;
  }

  public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
    mHostQueryTokenReceiver = receiver;
  }

  public void setSuggestionsListBuilder(SuggestionsListBuilder builder) {
    mSuggestionsListBuilder = builder;
  }

  public void setEditTextShouldWrapContent(boolean wrap) {
    ViewGroup.LayoutParams params = mMentionsEditText.getLayoutParams();
    // The text field's layout params are never null here, because addView set them in the
    // constructor.
    params.height = wrap ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
    mMentionsEditText.setLayoutParams(params);
  }

  public void addMentionWatcher(MentionsEditText.MentionWatcher watcher) {
    mMentionsEditText.addMentionWatcher(watcher);
  }

  public void removeMentionWatcher(MentionsEditText.MentionWatcher watcher) {
    mMentionsEditText.removeMentionWatcher(watcher);
  }

  public void addTextChangedListener(TextWatcher watcher) {
    mMentionsEditText.addTextChangedListener(watcher);
  }

  public List<MentionSpan> getMentionSpans() {
    return mMentionsEditText.getMentionSpans();
  }

  public MentionsEditable getText() {
    return mMentionsEditText.getMentionsText();
  }

  public void setText(CharSequence text) {
    mMentionsEditText.setText(text);
  }

  public void setHint(CharSequence hint) {
    mMentionsEditText.setHint(hint);
  }

  public void setHintColor(int color) {
    mMentionsEditText.setHintTextColor(color);
  }

  public void setMaxLines(int lines) {
    mMentionsEditText.setMaxLines(lines);
  }

  public void setMinLines(int lines) {
    mMentionsEditText.setMinLines(lines);
  }

  public void setSelection(int index) {
    // An index past the end is clamped to the text length.
    mMentionsEditText.setSelection(Math.min(index, mMentionsEditText.length()));
  }

  /**
   * Marks the names of the given people in the current text as @mentions (editing a saved post).
   */
  public void setMentions(List<? extends Suggestible> mentions) {
    // Each person marks the first occurrence of their display text that is not yet a mention.
    // Items that are not Mentionable are skipped.
    for (Suggestible item : mentions) {
      if (item instanceof Mentionable) mMentionsEditText.addMentionSpan((Mentionable) item, '@');
    }
  }

  /**
   * Marks the given hashtags in the current text (editing a saved post).
   */
  public void setHashTags(List<? extends Mentionable> tags) {
    for (Mentionable tag : tags) {
      // Tags are marked the same way as people in setMentions, with # as the explicit char.
      mMentionsEditText.addMentionSpan(tag, '#');
    }
  }

  @Override
  public List<String> onQueryReceived(QueryToken queryToken) {
    mCurrentToken = queryToken;
    // Results collected for the previous token are discarded before a new query goes out.
    mLatestResults.clear();
    // Without a host receiver, no buckets are requested, so no results will arrive.
    if (mHostQueryTokenReceiver == null) return new ArrayList<>();
    return mHostQueryTokenReceiver.onQueryReceived(queryToken);
  }

  @Override
  public void onReceiveSuggestionsResult(SuggestionsResult result, String bucket) {
    // A result is accepted only when its token equals the current one. This drops late answers to
    // earlier keystrokes and any result that arrives after the suggestions were hidden.
    if (mCurrentToken == null || !mCurrentToken.equals(result.getQueryToken())) return;
    mLatestResults.put(bucket, result);
    // The rows are rebuilt from every bucket received so far for this token, so each additional
    // bucket adds to the rows already shown.
    List<Suggestible> rows = mSuggestionsListBuilder.buildSuggestions(mLatestResults, mCurrentToken.getTokenString());
    mSuggestionsAdapter.setItems(rows);
    // An empty row list hides the list instead of showing an empty one.
    mSuggestionsList.setVisibility(rows.isEmpty() ? GONE : VISIBLE);
  }

  @Override
  public void displaySuggestions(boolean display) {
    mSuggestionsList.setVisibility(display ? VISIBLE : GONE);
    if (!display) mCurrentToken = null;
  }

  @Override
  public boolean isDisplayingSuggestions() {
    return mSuggestionsList.getVisibility() == VISIBLE;
  }

  /**
   * Holds the rows of the suggestion list and leaves drawing each row to the current
   * SuggestionsListBuilder. setItems keeps the given list itself and refreshes the list view.
   */
  private class SuggestionsAdapter extends BaseAdapter {
    private List<Suggestible> items = new ArrayList<>();

    void setItems(List<Suggestible> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Suggestible getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // A row's id is its position.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return mSuggestionsListBuilder.getView(getItem(position), convertView, parent, getContext(),
              LayoutInflater.from(getContext()), getResources());
    }
  }
}
