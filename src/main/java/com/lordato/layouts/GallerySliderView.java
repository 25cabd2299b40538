package com.lordato.layouts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The image of a post or place in a feed row: the first picture, with "+N" over it when there are
 * more (setImageCount).
 */
public class GallerySliderView extends BaseImageSliderView {

    private int imageCount;
    private int iWidth;
    private int iHeight;

    public GallerySliderView(Context context) {
        super(context);
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setiWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public void setiHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    @Override
    public View getView() {
        FrameLayout frame = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(
                iWidth > 0 ? iWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                iHeight > 0 ? iHeight : ViewGroup.LayoutParams.MATCH_PARENT));
        if (imageCount > 1) {
            TextView count = new TextView(mContext);
            count.setText("+" + (imageCount - 1));
            count.setTextColor(Color.WHITE);
            count.setBackgroundColor(0x99000000);
            int padding = (int) (6 * mContext.getResources().getDisplayMetrics().density);
            count.setPadding(padding, padding / 2, padding, padding / 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            params.setMargins(padding, padding, padding, padding);
            frame.addView(count, params);
        }
        bindEventAndShow(frame, imageView, iWidth, iHeight);
        return frame;
    }
}
