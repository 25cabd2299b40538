// Stand-in for the html-textview library (not served): a TextView that shows HTML through the platform's Html parser, with its links clickable;
// each table becomes a link whose span (from setClickableTableSpan) carries the table's HTML.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.widget.AppCompatTextView;

public class HtmlTextView extends AppCompatTextView {
    private static final Pattern TABLE = Pattern.compile("<table.*?</table>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private ClickableTableSpan clickableTableSpan;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String rest = html == null ? "" : html;
        Matcher m = TABLE.matcher(rest);
        int last = 0;
        while (clickableTableSpan != null && m.find()) {
            text.append(Html.fromHtml(rest.substring(last, m.start()), Html.FROM_HTML_MODE_LEGACY));
            ClickableTableSpan span = clickableTableSpan.newInstance();
            span.setTableHtml(m.group());
            int start = text.length();
            text.append("[table]");
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        text.append(Html.fromHtml(rest.substring(last), Html.FROM_HTML_MODE_LEGACY));
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
