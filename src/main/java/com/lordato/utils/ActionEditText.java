/*
 * Extends EditText so the keyboard shows its action button, and carries a list of category tags
 * for callers to store and read back.
 */
package com.lordato.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lordato.model.CategoryTagModel;

import java.util.ArrayList;

public class ActionEditText extends EditText {
    /**
     * Held only for callers; the view itself never reads it.
     */
    private ArrayList<CategoryTagModel> tagList;

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Multi-line fields set IME_FLAG_NO_ENTER_ACTION; clearing it after the superclass fills
        // outAttrs lets the keyboard show the configured action instead of a newline key.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        if ((imeActions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public ArrayList<CategoryTagModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<CategoryTagModel> tagList) {
        this.tagList = tagList;
    }
}
