/*
 * Loads images from URLs into views through the app's Glide API, using one lazily created shared
 * instance. Each load method returns at once on a null or empty URL, picks a target size, then
 * starts an asynchronous request; any exception thrown while the request is being built is printed
 * and swallowed. The width and height live in instance fields shared by every call and are written
 * just before each request is built, so a call reads only the size it has just set. The variants
 * differ in cropping, disk caching, hiding of a progress bar, and whether the image goes into an
 * ImageView or a TextView's start compound drawable.
 */
package com.lordato.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Log;
import com.lordato.view.R;

public class PicassoHandler {

    /**
     * getInstance creates this on first use and returns the same object on every later call.
     */
    private static PicassoHandler instance;

    /**
     * Pixel size passed to override; each load method overwrites both before use, so no value
     * carries from one call to the next.
     */
    private int iWidth=0,iHeight=0;

    private PicassoHandler() {
    }

    public static PicassoHandler getInstance() {
        if (instance == null) {
            instance = new PicassoHandler();
        }
        return instance;
    }

    public void PicassoOfflineCheck(final Context mContext, String imageUrl, int placeholderImage, ImageView mImageView, int imageWidth, int imageHeight) {

        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            // The given size is used only when both values are non-zero; a zero in either, such as
            // 200 by 0, falls back to both dimension resources, which getDimension returns in
            // pixels and the int cast truncates.
            if ( imageWidth != 0 && imageHeight != 0) {
                this.iWidth = imageWidth;
                this.iHeight = imageHeight;
            }else{
                this.iWidth = (int)mContext.getResources().getDimension(R.dimen.image_width);
                this.iHeight = (int)mContext.getResources().getDimension(R.dimen.image_height);
            }


            // The placeholder shows until the load finishes, and override decodes the image at
            // iWidth by iHeight; into returns before the image arrives.
            GlideApp.with(mContext).load(imageUrl).placeholder(placeholderImage).override(iWidth, iHeight).into(mImageView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same sizing rule as the overload above, but crops to fill and hides the given progress bar
     * on an empty URL and on both success and failure.
     */
    public void PicassoOfflineCheck(final Context mContext, String imageUrl, int placeholderImage, ImageView mImageView, int imageWidth, int imageHeight, MaterialProgressBar materialProgressBar) {

        try {
            if (TextUtils.isEmpty(imageUrl)) {
                materialProgressBar.setVisibility(View.GONE);
                return;
            }
            if ( imageWidth != 0 && imageHeight != 0) {
                this.iWidth = imageWidth;
                this.iHeight = imageHeight;
            }else{
                this.iWidth = (int)mContext.getResources().getDimension(R.dimen.image_width);
                this.iHeight = (int)mContext.getResources().getDimension(R.dimen.image_height);
            }


            GlideApp.with(mContext).load(imageUrl).placeholder(placeholderImage).centerCrop().override(iWidth, iHeight).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    materialProgressBar.setVisibility(View.GONE);

                    // Returning false lets Glide carry on with its normal handling of the target
                    // instead of treating the event as consumed.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    materialProgressBar.setVisibility(View.GONE);

                    return false;
                }
            }).into(mImageView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void PicassoProfileImageDownload(final Context mContext, final String imageUrl, int placeholderImage, final ImageView mImageView, int imageWidth, int imageHeight) {

        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            // Sizes are taken as given here, with no fallback to the dimension resources when
            // either is zero.
            this.iHeight = imageHeight;
            this.iWidth = imageWidth;

            // DiskCacheStrategy.NONE keeps the image out of the disk cache, so each new request
            // goes back to the URL instead of a stored copy.
            GlideApp.with(mContext).load(imageUrl).placeholder(placeholderImage)
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(this.iWidth, this.iHeight).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Logs the URL at error level after a successful load.
                    Log.e("onError ImageSize:",imageUrl);
                    return false;
                }
            }).into(mImageView);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ImageCompoundDrawable(final Context mContext, final String imageUrl, int placeholderImage, final TextView imageView, int imageWidth, int imageHeight) {

        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            this.iHeight = imageHeight;
            this.iWidth = imageWidth;

            // Sized and cropped like the profile loader but with default disk caching, and the
            // result goes to a TextView instead of an ImageView.
            GlideApp.with(mContext).load(imageUrl).placeholder(placeholderImage)
                    .centerCrop().override(this.iWidth, this.iHeight).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.e("onError ImageSize:",imageUrl);
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    if (null != drawable) {
                        // Placed at the start side, which is left in left-to-right layouts and
                        // right in right-to-left ones, with bounds taken from the drawable's own
                        // size.
                        imageView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
