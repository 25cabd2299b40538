/*
 * Decodes and resizes bitmaps in two stages. The decode methods first read only the image bounds,
 * pick a whole-number inSampleSize with sampleSize, and decode a reduced bitmap.
 * createScaledBitmap then draws a bitmap into an exact target through srcRect and dstRect. For
 * CROP, the source rectangle is a centred cut with the target's aspect and the destination is the
 * full target; for FIT, the whole source is drawn into a destination shrunk along one side to keep
 * the source's aspect.
 */
package com.lordato.imagecapture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;

/**
 * Scales bitmaps to a wanted size: FIT keeps the whole image inside the size (keeping its aspect), CROP fills the
 * size and cuts off what overflows (centred).
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        CROP, FIT
    }

    /** Decodes a resource, sampled down close to the wanted size. */
    public static Bitmap decodeResource(Resources res, int resId, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels. The flag
        // must be reset before the real decode, or that decode would also return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, so a computed 3 decodes at
        // half size. Along the chosen side, the result is therefore never smaller than the wanted
        // size.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** Decodes an image file, sampled down to about the wanted size (FIT). */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, ScalingLogic.FIT);
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** A new bitmap of the wanted size (FIT: at most that size) drawn from the source. */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect src = srcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
        Rect dst = dstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
        // Math.max(1, …) keeps createBitmap from being asked for a zero width or height, which it
        // rejects, when the computed target collapses.
        Bitmap scaled = Bitmap.createBitmap(Math.max(1, dst.width()), Math.max(1, dst.height()), Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths the image as it is drawn at the new scale.
        new Canvas(scaled).drawBitmap(unscaledBitmap, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
        // Unknown sizes (a failed bounds decode reports -1) or a zero target give 1, which means
        // no sampling.
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) return 1;
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        // Picks the side to divide by: FIT divides along the side that overflows more, CROP along
        // the other side. For example, with a 4000x3000 source and a 1000x1000 target, FIT uses
        // the width (4000/1000 = 4) and CROP uses the height (3000/1000 = 3).
        boolean byWidth = (logic == ScalingLogic.FIT) == (srcAspect > dstAspect);
        return Math.max(1, byWidth ? srcWidth / dstWidth : srcHeight / dstHeight);
    }

    private static Rect srcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
        if (logic == ScalingLogic.CROP && dstWidth > 0 && dstHeight > 0) {
            float srcAspect = (float) srcWidth / srcHeight;
            float dstAspect = (float) dstWidth / dstHeight;
            // A source wider than the target keeps its full height and loses equal strips on the
            // left and right: 4000x3000 into 1000x1000 gives w 3000, left 500 and a rect from 500
            // to 3500. A taller source loses strips at the top and bottom instead.
            if (srcAspect > dstAspect) {
                int w = (int) (srcHeight * dstAspect);
                int left = (srcWidth - w) / 2;
                return new Rect(left, 0, left + w, srcHeight);
            }
            int h = (int) (srcWidth / dstAspect);
            int top = (srcHeight - h) / 2;
            return new Rect(0, top, srcWidth, top + h);
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    private static Rect dstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
        // FIT keeps the source's aspect: a wider source fills the target width, so 4000x3000 into
        // 1000x1000 becomes 1000x750, and a taller one fills the height. CROP always fills the
        // full target.
        if (logic == ScalingLogic.FIT && srcHeight > 0) {
            float srcAspect = (float) srcWidth / srcHeight;
            if (srcAspect > (float) dstWidth / dstHeight) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            }
            return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
        }
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
