package com.cyderex.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText that gives up focus when Back is pressed while the keyboard has input.
 */
public class LoseFocusEditText extends EditText
{
    protected final String TAG = this.getClass().getName();
    private Context mContext;

    public LoseFocusEditText(Context context)
    {
        super(context);
        mContext = context;
    }

    public LoseFocusEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public LoseFocusEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * onKeyPreIme runs before the input method sees the key, so Back both hides the keyboard and
     * clears focus here; other keys return false and pass on.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back key pressed: hide the keyboard, drop the focus and consume the event
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            this.clearFocus();
            return true;
        }

        return false;
    }
}
