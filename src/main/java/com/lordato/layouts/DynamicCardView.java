/*
 * Sizes a card from ratios instead of its layout parameters, passing exact measure specs to
 * CardView so its children are laid out inside the computed size. onMeasure picks the first
 * matching case: a fixed width from mWidthRatio, then deviceWidth, then the width offered by the
 * parent, each times mHeightRatio. The setters only request a new layout when the value actually
 * changes, and with no positive height ratio the card measures normally.
 */
package com.lordato.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.lordato.utils.Log;

public class DynamicCardView extends CardView {

    private double mHeightRatio;
    /**
     * Used as an absolute width in pixels, not a fraction, when both ratios are positive.
     */
    private double mWidthRatio = 0.0;
    /**
     * Pixel width used before the parent's width when positive; it starts at 0.
     */
    private int deviceWidth = 0;

    public DynamicCardView(Context context) {
        super(context);
    }

    public DynamicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        if( ratio != mHeightRatio ) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    public void setWidthRatio(double ratio) {
        if( ratio != mWidthRatio ) {
            mWidthRatio = ratio;
            requestLayout();
        }
    }


    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0.0 && mWidthRatio > 0.0) {
            int width = (int) mWidthRatio;
            // Height is the width times the height ratio, e.g. mWidthRatio 300 and mHeightRatio
            // 0.5 give a 300 by 150 card.
            int height = (int) (mHeightRatio * mWidthRatio);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else if(mHeightRatio > 0.0 && deviceWidth > 0) {
            Log.d("TAG", "dynamic width: "+deviceWidth);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (deviceWidth * mHeightRatio), View.MeasureSpec.EXACTLY));
        }else if( mHeightRatio > 0 ) {
            // size the card from the measured width
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            Log.d("TAG", "dynamic width: "+width);
            // E.g. a parent offering 1080 with ratio 0.75 gives height 810; the fraction is
            // truncated by the int cast.
            int height = (int) (width * mHeightRatio);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            // Without a positive height ratio the card keeps CardView's normal measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
