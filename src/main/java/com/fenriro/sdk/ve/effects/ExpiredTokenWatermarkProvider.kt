/*
 * Supplies a watermark bitmap decoded from a fixed drawable resource; decodeResource yields null
 * if that resource cannot be decoded.
 */
package com.fenriro.sdk.ve.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.fenriro.sdk.ve.R

class ExpiredTokenWatermarkProvider(private val context: Context) : WatermarkProvider {

    override fun getWatermarkBitmap(): Bitmap? =
        BitmapFactory.decodeResource(context.resources, R.drawable.df_fsfw)
}
