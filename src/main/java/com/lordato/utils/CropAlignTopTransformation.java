/*
 * Fits a bitmap to the target height for Picasso: taller images are cropped from the top-left
 * corner, shorter ones are scaled up from a horizontally centred slice.
 */
package com.lordato.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

public class CropAlignTopTransformation implements Transformation {
  private final int targetWidth;
  private final int targetHeight;

  public CropAlignTopTransformation(int targetWidth, int targetHeight) {
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
  }

  @Override public Bitmap transform(Bitmap source) {
    if (source.getHeight() == targetHeight) return source;
    Bitmap result;
    if(source.getHeight()>=targetHeight) {
      result=Bitmap.createBitmap(source, 0, 0, targetWidth, targetHeight);
    }else {
       // Source 400x200 with target height 300 gives scale 1.5, srcWidth 266, srcX 67, and an
       // output of about 399x300.
       float scale = (float) targetHeight / source.getHeight();
       int srcWidth = (int) (source.getWidth() / scale);
       int srcX = (source.getWidth() - srcWidth) / 2;
       Matrix m = new Matrix();
       m.preScale(scale, scale);
       result = Bitmap.createBitmap(source, srcX, 0,  srcWidth, source.getHeight(), m, false);
  }
    // Picasso expects the input to be recycled whenever a different bitmap is returned.
    if (result != source) {
      source.recycle();
    }
    return result;
  }

  @Override public String key() {
    // Both dimensions are in the key so cached results of different sizes stay apart.
    return "crop_align_top_" + targetWidth + "x" + targetHeight;
  }
}
