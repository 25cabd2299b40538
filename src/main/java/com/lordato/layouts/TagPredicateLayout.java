package com.lordato.layouts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping row of a place's tags.
 */
public class TagPredicateLayout extends PredicateLayout {

    public TagPredicateLayout(Context context) {
        super(context);
    }

    public TagPredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
