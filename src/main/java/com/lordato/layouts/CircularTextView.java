/*
 * Draws a filled circle behind the TextView's text, with an optional ring of stroke color, and
 * shows a small count as a badge. The colors and stroke width are kept in fields that draw reads
 * on every pass: the setters only store values, and drawing turns them into two circles. The view
 * is squared to its larger side before the text is drawn on top. setText(int, boolean) maps a
 * count to the badge label and decides whether the view is shown.
 */
package com.lordato.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import net.openid.appauth.R;

public class CircularTextView extends AppCompatTextView {

    /**
     * Default ring and fill colors; only the three-argument constructor replaces them with the
     * resource white.
     */
    int strokeColor = Color.parseColor("#ffffff");
    int solidColor = Color.parseColor("#ffffff");
    /**
     * Stroke thickness in pixels, already scaled from dp by setStrokeWidth; until that is called
     * it is 0, so the solid circle covers the stroke circle completely.
     */
    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeColor = ContextCompat.getColor(context, R.color.white);
        solidColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void draw(Canvas canvas) {

        // create paints
        Paint strokePaint = new Paint();
        Paint solidPaint = new Paint();

        // fill stroke
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // fill solid
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // force circular
        int height = this.getHeight();
        int width = this.getWidth();
        // Uses the larger side so the circle fits the wider dimension, e.g. 40 wide by 30 high
        // gives diameter 40 and radius 20, centred at (20, 20).
        int diameter = height > width ? height : width;
        int radius = diameter / 2;
        // Asks the TextView to take the diameter as both its height and width in pixels, so later
        // layouts make the view square.
        this.setHeight(diameter);
        this.setWidth(diameter);

        // draw stroke circle
        canvas.drawCircle(radius, radius, radius, strokePaint);

        // draw solid circle
        canvas.drawCircle(radius, radius, radius - strokeWidth, solidPaint);

        // draw text
        super.draw(canvas);
    }

    /**
     * Set the stroke width in dp
     *
     * @param sizeInDp
     */
    public void setStrokeWidth(int sizeInDp) {
        // Converts dp to pixels with the screen density, e.g. 2dp at density 3.0 gives 6px, which
        // draw subtracts from the inner radius.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = sizeInDp * scale;
    }

    /**
     * Set the stroke color
     *
     * @param strokeColor
     */
    public void setStrokeColor(int strokeColor) {
        // Only stores the color; it appears the next time the view is drawn.
        this.strokeColor = strokeColor;
    }

    /**
     * Set the circle's solid color
     *
     * @param solidColor
     */
    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        requestLayout();
    }

    /**
     * Counts 1 to 9 show the digit, counts above 9 are capped to "9+" (12 gives "9+"), and zero or
     * negative counts show "0", hidden with GONE only when hide is true.
     */
    public void setText(int count, boolean hide) {

        String text = "";
        if (count > 0 && count <= 9) {
            setVisibility(View.VISIBLE);
            text = String.valueOf(count);
        } else if (count > 9) {
            setVisibility(View.VISIBLE);
            text = "9+";
        } else if (count <= 0) {
            if (hide) setVisibility(View.GONE);
            else setVisibility(View.VISIBLE);
            text = "0";
        }

        super.setText(text);
    }
}
