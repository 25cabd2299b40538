package com.lordato.layouts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lordato.view.R;

import android.graphics.drawable.Drawable;

/**
 * One image slide: an image from a URL or a drawable, a scale type and a click listener. The
 * subclass builds the view (getView) and hands its ImageView to bindEventAndShow.
 */
public abstract class BaseImageSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseImageSliderView slider);
    }

    protected final Context mContext;
    private Bundle mBundle;
    private String mUrl;
    private int mRes;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseImageSliderView(Context context) {
        mContext = context;
    }

    public BaseImageSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseImageSliderView image(int res) {
        mRes = res;
        return this;
    }

    public BaseImageSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseImageSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseImageSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public abstract View getView();

    /**
     * Loads the image into the target at the given size (0 keeps the view's size) and makes the
     * whole slide clickable.
     */
    protected void bindEventAndShow(View view, ImageView target, int width, int height) {
        view.setOnClickListener(v -> {
            if (mOnSliderClickListener != null) mOnSliderClickListener.onSliderClick(this);
        });
        RequestBuilder<Drawable> request = mUrl != null
                ? Glide.with(mContext).load(mUrl) : Glide.with(mContext).load(mRes);
        request = request.placeholder(R.drawable.placeholder_download).error(R.drawable.placeholder_download);
        if (width > 0 && height > 0) request = request.override(width, height);
        switch (mScaleType) {
            case CenterCrop:
            case FitCenterCrop:
                request = request.centerCrop();
                break;
            case CenterInside:
                request = request.centerInside();
                break;
            default:
                request = request.fitCenter();
                break;
        }
        request.into(target);
    }
}
