/*
 * Shrinks images toward a 350 by 250 box in two ways: resizeA rescales an already decoded Bitmap
 * exactly, while resizeB subsamples while decoding a file, so full-size pixels are never loaded.
 */
package com.lordato.imagecapture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lordato.utils.Log;

public class BitmapScale {

	static int targetWidth = 350;
	static int targetHeight = 250;

	public static Bitmap processScallingA(Bitmap myBitmap){
		return resizeA(myBitmap);
	}

	public static Bitmap processScallingB(String photoPath){
		return resizeB(photoPath);
	}

	private static Bitmap resizeA(Bitmap bm) {

		Long startA = System.currentTimeMillis();

		float scaleHeight = (float)BitmapScale.targetHeight/(float)bm.getHeight();
		float scaleWidth = (float)BitmapScale.targetWidth/(float)bm.getWidth();
		// The smaller factor makes the result fit inside the box with its aspect kept. A 700x1000
		// bitmap gives 0.5 and 0.25, so 175x250. Images smaller than the box get scaled up.
		float scaleFactor = (scaleHeight > scaleWidth ? scaleWidth : scaleHeight);

		int newWidth = (int)(bm.getWidth()*scaleFactor);
		int newHeight = (int)(bm.getHeight()*scaleFactor);

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);

		Log.e("","Process Time (MilliSeconds) A: "+(System.currentTimeMillis()-startA));

		return resizedBitmap;
	}

	private static Bitmap resizeB(String photoPath) {

		Long startB = System.currentTimeMillis();

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);

		int scaleHeight = (int) Math.ceil((float)bmOptions.outHeight/BitmapScale.targetHeight);
		int scaleWidth = (int) Math.ceil((float)bmOptions.outWidth/BitmapScale.targetWidth);

		if(scaleHeight > 1 || scaleWidth > 1){
			// The larger rounded-up ratio is used so both sides end at or under the target. For
			// example, 1400x1000 gives 4 and 4, so every fourth pixel is sampled. Ratios of 1
			// leave the size unchanged.
			bmOptions.inSampleSize = (scaleHeight > scaleWidth ? scaleHeight : scaleWidth);
		}
		// Without clearing this flag, the second decode would again read only the bounds and
		// return no bitmap.
		bmOptions.inJustDecodeBounds = false;

		Bitmap bm = BitmapFactory.decodeFile(photoPath, bmOptions);
		Log.e("","Process Time (MilliSeconds) B : "+(System.currentTimeMillis()-startB));

		return bm;
	}
}
