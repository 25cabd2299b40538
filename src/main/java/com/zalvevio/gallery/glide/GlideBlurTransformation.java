/*
 * Glide transformation that blurs by shrinking and re-enlarging. All instances count as equal and
 * share one cache key, so Glide caches their output as a single transformation.
 */
package com.zalvevio.gallery.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs a picture that is not downloaded yet: it is scaled down eight times and back up.
 */
public class GlideBlurTransformation extends BitmapTransformation {

    private static final String ID = "com.zalvevio.gallery.glide.GlideBlurTransformation";
    private static final int FACTOR = 8;

    public GlideBlurTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: 800x600 becomes 100x75 and then 800x600 again; filtering on both steps smears
        // the detail. Math.max keeps each side at least 1 pixel, so a 5-pixel side shrinks to 1.
        Bitmap small = Bitmap.createScaledBitmap(toTransform,
                Math.max(1, toTransform.getWidth() / FACTOR), Math.max(1, toTransform.getHeight() / FACTOR), true);
        // The result has the source's size, not outWidth by outHeight.
        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
