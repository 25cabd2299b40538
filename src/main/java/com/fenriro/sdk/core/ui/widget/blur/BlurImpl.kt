/*
 * Blurs bitmaps with the RenderScript intrinsic blur, reusing input and output allocations sized
 * from the bitmap passed to prepare. prepare must run before blur, and again whenever the buffer
 * or radius changes; until then blur returns without doing anything. release destroys the
 * allocations, the script and the RenderScript context itself.
 */
package com.fenriro.sdk.core.ui.widget.blur

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class BlurImpl(private val renderScript: RenderScript) : IBlur {

    private var inBuffer: Allocation? = null
    private var outBuffer: Allocation? = null
    private var blurScript: ScriptIntrinsicBlur? = null

    override fun prepare(buffer: Bitmap, radius: Float) {
        // Old allocations and the script are destroyed before new ones replace them, so each
        // prepare swaps resources rather than adding more.
        inBuffer?.destroy()
        outBuffer?.destroy()
        blurScript?.destroy()
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)).apply {
            setRadius(radius)
        }
        inBuffer = Allocation.createFromBitmap(renderScript, buffer, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
        // The output allocation takes the input's type, so the bitmaps given to blur must match
        // the size and format of the prepared buffer.
        outBuffer = Allocation.createTyped(renderScript, inBuffer?.type)
    }

    override fun release() {
        inBuffer?.destroy()
        outBuffer?.destroy()
        blurScript?.destroy()
        // The RenderScript passed in is destroyed too, so this instance cannot be prepared again
        // afterwards.
        renderScript.destroy()
    }

    override fun blur(input: Bitmap, output: Bitmap) {
        if (inBuffer == null || outBuffer == null) return
        inBuffer?.copyFrom(input)
        blurScript?.setInput(inBuffer)
        blurScript?.forEach(outBuffer)
        outBuffer?.copyTo(output)
    }
}
