package com.lordato.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

/**
 * Styles of the sign-up screens' texts and fields.
 */
public final class StyleUtils {

    private StyleUtils() {
    }

    /**
     * Makes the first occurrence of word in the text clickable with the given span.
     */
    public static SpannableString createStyledString(SpannableString text, String word, TouchableSpan span) {
        int start = text.toString().indexOf(word);
        if (start >= 0) text.setSpan(span, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Colours the first occurrence of word in the text.
     */
    public static SpannableString createStyledString(SpannableString text, String word, int color) {
        int start = text.toString().indexOf(word);
        if (start >= 0) text.setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Shows the password of a field when it is hidden, hides it when shown; the cursor stays at the end.
     */
    public static void setPasswordView(EditText editText) {
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
    }
}
