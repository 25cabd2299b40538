/*
 * Sizes an image view from ratios by setting the measured size directly, so ImageView's own
 * measuring of the drawable and padding is skipped whenever a positive height ratio is set. The
 * cases and their order match those of the card: fixed width from mWidthRatio, then deviceWidth,
 * then the parent's offered width, each times mHeightRatio. Setters only request layout when the
 * value changes.
 */
package com.lordato.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lordato.utils.Log;

public class DynamicHeightImageView extends AppCompatImageView {

    private double mHeightRatio;
    private double mWidthRatio = 0.0;
    private int deviceWidth = 0;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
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
        // Both ratios positive: mWidthRatio is taken as pixels, e.g. 200 with height ratio 1.5
        // gives 200 by 300.
        if (mHeightRatio > 0.0 && mWidthRatio > 0.0) {
            int width = (int) mWidthRatio;
            int height = (int) (mHeightRatio * mWidthRatio);
            setMeasuredDimension(width, height);
        }else if(mHeightRatio > 0.0 && deviceWidth > 0) {
            Log.d("TAG", "dynamic width: "+deviceWidth);
            setMeasuredDimension(deviceWidth, (int) (deviceWidth * mHeightRatio));
        }else if( mHeightRatio > 0 ) {
            // set the image views size
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            Log.d("TAG", "dynamic width: "+width);
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            // With no positive height ratio the image view measures as usual from its drawable and
            // layout parameters.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
