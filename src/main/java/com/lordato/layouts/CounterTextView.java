/*
 * Shows a count followed by a suffix string, either from an int or from a string that must parse
 * as an integer. The string form parses and then hands over to the int form with hide set to
 * false. The int form builds the label and sets visibility. All constructors chain down to the
 * three-argument one, which also keeps the context.
 */
package com.lordato.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class CounterTextView extends AppCompatTextView {

    private Context context;

    public CounterTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CounterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CounterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setText(String text, String prefix){
        // -1 marks a failed parse; a text of "-1" also yields -1 and is ignored the same way,
        // leaving the view unchanged.
        int count = -1;
        try {
            count = Integer.parseInt(text);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (count != -1) setText(count, prefix, false);
    }

    public void setText(int count, String prefix, boolean hide) {

        String text = "";
        if(count > 0){
            // A positive count is followed by the prefix and a trailing space, e.g. 5 with "
            // likes" gives "5 likes ".
            text = String.format("%s%s ", count, prefix);
            setVisibility(View.VISIBLE);
        }else if(count <= 0){
            // Zero or negative counts always show "0" plus the prefix, with no trailing space, and
            // are hidden only when hide is true.
            text = "0" + prefix;
            if(hide) setVisibility(View.GONE);
            else setVisibility(View.VISIBLE);
        }

        super.setText(text);
    }
}
