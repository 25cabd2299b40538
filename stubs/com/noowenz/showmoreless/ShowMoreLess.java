// Stand-in for the ShowMoreLess library (com.noowenz.showmoreless, not served): folds a long text behind a "more" label that toggles it.
package com.noowenz.showmoreless;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/** Folds a text longer than the limit (in characters, the length type the app passes) and adds a label that unfolds or folds it. */
public class ShowMoreLess {
    private final int textLength;
    private final String moreLabel;
    private final String lessLabel;
    private final int moreColor;
    private final int lessColor;
    private final boolean underline;

    private ShowMoreLess(Builder b) {
        textLength = b.textLength;
        moreLabel = b.moreLabel;
        lessLabel = b.lessLabel;
        moreColor = b.moreColor;
        lessColor = b.lessColor;
        underline = b.underline;
    }

    public void addShowMoreLess(TextView textView, CharSequence text, boolean isContentExpanded) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (isContentExpanded) {
            show(textView, text, text, lessLabel, lessColor, false);
        } else if (text.length() <= textLength) {
            textView.setText(text);
        } else {
            show(textView, text, text.subSequence(0, textLength) + "...", moreLabel, moreColor, true);
        }
    }

    private void show(TextView textView, CharSequence full, CharSequence shown, String label, int color, boolean expandOnClick) {
        SpannableStringBuilder s = new SpannableStringBuilder(shown).append(label);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                addShowMoreLess(textView, full, expandOnClick);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, shown.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);
    }

    public static class Builder {
        private int textLength = 100;
        private String moreLabel = " more";
        private String lessLabel = " less";
        private int moreColor;
        private int lessColor;
        private boolean underline;

        public Builder(Context context) {
        }

        public Builder textLengthAndLengthType(int length, int type) {
            textLength = length;
            return this;
        }

        public Builder showMoreLabel(String label) {
            moreLabel = label;
            return this;
        }

        public Builder showLessLabel(String label) {
            lessLabel = label;
            return this;
        }

        public Builder showMoreLabelColor(int color) {
            moreColor = color;
            return this;
        }

        public Builder showLessLabelColor(int color) {
            lessColor = color;
            return this;
        }

        public Builder labelUnderLine(boolean underline) {
            this.underline = underline;
            return this;
        }

        /**
         * The flag is dropped, so the text changes with no animation here, while the library
         * animates the unfolding when it is set.
         */
        public Builder expandAnimation(boolean animate) {
            return this;
        }

        public ShowMoreLess build() {
            return new ShowMoreLess(this);
        }
    }
}
