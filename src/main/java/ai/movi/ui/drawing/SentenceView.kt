/*
 * Draws per-word background rectangles and stroke lines for a sentence container, then hands off
 * to the container's own drawing. updateStyle walks the children with a previous/current/next
 * window and builds one filled rectangle for each Word child. For each Word child that is also
 * stroked, it builds a horizontal segment. onDraw paints all rectangles, then all segments, then
 * calls super. Edges reach to the midpoint of the gap between neighbours so adjacent words join
 * up. Both lists change only in updateStyle, so onDraw shows nothing of these until it has run.
 */
package ai.movi.ui.drawing

import ai.movi.internal.utils.MoviFloat2
import ai.movi.ui.MoviUICore
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

class SentenceView(
        ctx: Context,
        attrs: AttributeSet,
        headerHandle: Long
) : ContainerView(ctx, attrs, headerHandle) {
    /**
     * Each entry owns its own Paint; updateStyle rebuilds both lists and onDraw draws them in
     * insertion order.
     */
    private var paths = arrayListOf<Pair<Path, Paint>>()
    private var rects = arrayListOf<Pair<RectF, Paint>>()

    /**
     * A snapshot of one child's handle, frame and flags taken at construction; later changes in
     * the header are not seen.
     */
    private class ChildInfo(header: Long, childIndex: Int) {
        val handle = Header.getChild(header, childIndex)
        val size = MoviFloat2()
        val origin = MoviFloat2()
        val stroked: Boolean
        val word: Boolean

        init {
            val flags = Header.getFlags(handle)
            val type = Header.getElementType(handle)
            
            Header.getFrame(handle, size, origin)
            
            // stroke flag bit
            stroked = flags and 0x40000 != 0
            word = type == NodeType.Word
        }
    }

    /**
     * Sets paint to the first background fill colour, or white when there is none. Returns a rect
     * of the child's height whose sides sit at the midpoint of the gap to each neighbour. For
     * example, if the previous child ends at 40 and this one starts at 50, left is 45. A missing
     * or overlapping neighbour leaves that side at 0 or at the sentence width.
     */
    private fun computeFillRect(paint: Paint, prevChild: ChildInfo?,
                                      curChild: ChildInfo, nextChild: ChildInfo?): RectF {
        val style = MoviUICore.getBackgroundStyle(curChild.handle)
        val colorCount = style?.fillColorCount ?: 0
        val colorArray = style?.fillColorList

        paint.color = if (colorCount > 0 && colorArray != null) colorArray[0] else Color.WHITE

        var left = 0f
        var right = frame.size.x

        if (prevChild != null) {
            val end = prevChild.origin.x + prevChild.size.x
            val next = curChild.origin.x
            if (end <= next)
                left = (end + next) * 0.5f
        }
        if (nextChild != null) {
            val start = nextChild.origin.x
            val end = curChild.origin.x + curChild.size.x
            if (start >= end)
                right = (end + start)* 0.5f
        }

        return RectF(
                left, curChild.origin.y, right,
                curChild.origin.y + curChild.size.y)
    }

    override fun onDraw(canvas: Canvas) {
        for (rect in rects)
            canvas.drawRect(rect.first, rect.second)
        for (path in paths)
            canvas.drawPath(path.first, path.second)
        super.onDraw(canvas)
    }

    /**
     * Clears and rebuilds both lists, so repeated calls replace the decorations rather than add to
     * them.
     */
    override fun updateStyle(styleFlag: Int) {
        val childNum = Header.getNumOfChildren(headerHandle)
        
        paths.clear()
        rects.clear()
        
        var prevChild: ChildInfo? = null
        var curChild: ChildInfo? = null
        var nextChild: ChildInfo?
        var prevWordPos = 0f
        // Sliding window: in each step curChild holds the child being drawn, prevChild the one
        // before and nextChild the one after. Only child 0 is read here; every later child was
        // already read as nextChild.
        for (i in 0 until childNum) {
            if (prevChild == null) {
                curChild = ChildInfo(headerHandle, i)
            }
            nextChild = if (i+1 < childNum) ChildInfo(headerHandle, i+1) else null

            // Non-word children get no decoration but still act as neighbours when gap midpoints
            // are computed.
            if (curChild != null && curChild.word) {
                var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.FILL
                }
                val rect = computeFillRect(paint, prevChild, curChild, nextChild)
                rects.add(Pair(rect, paint))

                if (curChild.stroked) {
                    val path = Path()
                    paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.STROKE
                    }
                    // Keeping the returned y lets a run of stroked words that meet at gaps share
                    // the first word's line height.
                    prevWordPos = buildStrokePath(path, paint, prevWordPos, prevChild, curChild, nextChild)
                    paths.add(Pair(path, paint))
                }
            }
            // Shift the window one step; curChild becomes null after the last child.
            prevChild = curChild
            curChild = nextChild
        }
    }

    /**
     * Takes its colour from the child's main style, not the background style, and draws 2 units
     * above the child's bottom. If the previous child is stroked and ends at or before this start,
     * the segment starts at the gap midpoint and reuses the incoming y. Otherwise it starts at the
     * child's left edge at its own y. For example, a previous end of 40 and a start of 50 give
     * start 45 at the previous y.
     */
    private fun buildStrokePath(path: Path, paint: Paint, prevWordPos: Float, prevChild: ChildInfo?,
                                curChild: ChildInfo, nextChild: ChildInfo?) : Float {
        val style = MoviUICore.getStyle(curChild.handle)
        val colorCount = style?.fillColorCount ?: 0
        val colorArray = style?.fillColorList

        paint.color = if (colorCount > 0 && colorArray != null) colorArray[0] else Color.WHITE
        paint.strokeWidth = 2f
        var start = curChild.origin.x
        var end = curChild.origin.x + curChild.size.x
        val y = curChild.origin.y + curChild.size.y - 2f
        var newPos = prevWordPos
        // Null when there is no previous child or it is not stroked, which forces a fresh line
        // height.
        val prevEnd = if (prevChild != null && prevChild.stroked) prevChild.origin.x + prevChild.size.x else null

        if (prevEnd != null && prevEnd <= start) {
            start = (prevEnd + start) * 0.5f
        } else {
            newPos = y
        }

        // The right end extends only toward a stroked next child that does not overlap this one.
        if (nextChild != null && nextChild.stroked) {
            val nextStart = nextChild.origin.x
            if (nextStart >= end)
                end = (nextStart + end)* 0.5f
        }

        path.moveTo(start, newPos)
        path.lineTo(end, newPos)
        return newPos
    }
}
