package com.lordato.layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars: the first ones filled for the rating, the rest empty.
 */
public class SPRatingBarView extends LinearLayout {

    private static final int MAX = 5;
    private static final int FILLED = 0xFFFFB300;
    private static final int EMPTY = Color.LTGRAY;

    public SPRatingBarView(Context context) {
        this(context, null);
    }

    public SPRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The rating of a review row.
     */
    public void placeDetailRating(int rating) {
        draw(rating, FILLED);
    }

    /**
     * A filter option "rating and up": green stars when the option is selected, grey otherwise.
     */
    public void restaurantfilterView(int rating, boolean selected) {
        draw(rating, selected ? 0xFF2E7D32 : Color.GRAY);
    }

    private void draw(int rating, int filledColor) {
        removeAllViews();
        for (int i = 0; i < MAX; i++) {
            TextView star = new TextView(getContext());
            star.setText(i < rating ? "\u2605" : "\u2606");
            star.setTextColor(i < rating ? filledColor : EMPTY);
            addView(star);
        }
    }
}
