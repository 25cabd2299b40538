/*
 * For each Word child of the container, paints a background band and, when the child carries the
 * stroke flag, an underline, widening both into the gaps between neighbouring children so that
 * adjacent words look joined. updateStyle walks the children through a prev/cur/next window,
 * builds rectangles and paths with a paint for each child, and stores them in two lists. onDraw
 * only replays those lists, so the shapes reflect child frames as of the last updateStyle call.
 */
package ai.movi.ui.drawing

import ai.movi.internal.utils.MoviFloat2
import ai.movi.ui.MoviUICore
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/**
 * CONTAINER:
 * Drawing logic for connecting words underneath by a line.
 */
internal class SiblingConnectorView
constructor(context: Context, headerHandle: Long)
    : ContainerView(context, headerHandle){

    // Both lists are rebuilt from scratch on each updateStyle call; strokes are drawn after fills,
    // so lines sit above the backgrounds.
    private val strokePaths = mutableListOf<Pair<Path, Paint>>()
    private val fillRects = mutableListOf<Pair<RectF, Paint>>()

    //region COMMON BEHAVIOUR
    private class ChildInfo(headerHandle: Long, index: Int)
    {
        // Flags, shape type and frame are read once at construction, so this snapshot does not
        // follow later changes to the child.
        val handle = Header.getChild(headerHandle, index)
        val size = MoviFloat2()
        val position = MoviFloat2()
        val stroked: Boolean
        val word: Boolean

        init
        {
            val childFlags = Header.getFlags(handle)
            val childShapeType = Header.getShapeType(handle)
            Header.getFrame(handle, size, position)

            //stroke element if it has a stroke flag
            stroked = ((childFlags and 0x40000) != 0)
            word = childShapeType == ElementType.Word
        }
    }

    private fun computeFillRect(paint: Paint, prev: ChildInfo?, cur: ChildInfo, next: ChildInfo?) : RectF
    {
        val argbColor: Int
        val style = MoviUICore.getBackgroundStyle(cur.handle)
        val count = style?.fillColorCount ?: 0
        val colors = style?.fillColorList
        argbColor = if(count > 0 && colors != null)
        {
            colors[0]
        }
        else
        {
            0xffffffffL.toInt()
        }
        paint.color = argbColor
        // Meets the previous sibling at the middle of the gap; for example, prev ending at 50 and
        // cur starting at 60 give left 55. With no previous sibling, or one that overlaps, the
        // band starts at the container's left edge.
        val left = if((prev != null) && ((prev.position.x + prev.size.x) <= cur.position.x))
        {
            0.5f*(prev.position.x + prev.size.x + cur.position.x)
        }
        else
        {
            0f
        }
        val right = if((next != null) && (next.position.x >= (cur.position.x+cur.size.x)))
        {
            0.5f*(next.position.x + cur.position.x+cur.size.x)
        }
        else
        {
            // Without a next sibling that starts at or after cur's right edge, the band runs to
            // the container's full width.
            frame.size.x
        }
        return RectF(left, cur.position.y, right, cur.position.y + cur.size.y)
    }

    override fun onDraw(canvas: Canvas) {
        for(r in fillRects)
        {
            canvas.drawRect(r.first, r.second)
        }
        for(p in strokePaths)
        {
            canvas.drawPath(p.first, p.second)
        }
        super.onDraw(canvas)
    }

    private fun computeStrokePath(path :Path, paint: Paint, yIn: Float, prev: ChildInfo?, cur: ChildInfo, next: ChildInfo?):Float
    {
        // y holds the underline height of the last stroked word and is kept only when cur joins a
        // stroked sibling on its left, so a joined run stays level even when word heights differ;
        // the returned y feeds the next call.
        var y = yIn
        val argbColor: Int
        val style = MoviUICore.getStyle(cur.handle)
        val count = style?.fillColorCount ?: 0
        val colors = style?.fillColorList
        argbColor = if(count > 0 && colors != null)
        {
            colors[0]
        }
        else
        {
            0xffffffffL.toInt()
        }
        paint.color = argbColor
        paint.strokeWidth = 2.0f
        var left_x = cur.position.x
        var right_x = cur.position.x+cur.size.x
        // Two units above the child's bottom, matching the 2-unit stroke width.
        val usey = cur.position.y+cur.size.y - 2.0f
        if(prev != null && prev.stroked)
        {
            if(prev.position.x + prev.size.x <= cur.position.x)
            {
                //joined to the left, keep the previous line height
                left_x = 0.5f * (prev.position.x + prev.size.x + cur.position.x)
            }
            else
            {
                //not joined to the left, start at own bottom
                y = usey
            }
        }
        else
        {
            //no stroked sibling to the left, start at own bottom
            y = usey
        }
        if(next != null && next.stroked)
        {
            if(next.position.x >= right_x)
            {
                // This is the middle of the gap, the same point the next word computes for its
                // left edge; for example, right 100 and next at 110 give 105 for both.
                right_x = 0.5f * (next.position.x + right_x)
            }
            else
            {
                //overlapping the next one, don't extend to the right
            }
        }
        else
        {
            //no stroked sibling to the right, end at own edge
        }

        path.moveTo(left_x, y)
        path.lineTo(right_x, y)
        return y
    }

    override fun updateStyle(flags: Int) {
        val count = Header.getNumOfChildren(headerHandle)

        strokePaths.clear()
        fillRects.clear()

        var prev: ChildInfo? = null
        var cur: ChildInfo? = null
        var y: Float = 0f
        for(i in 0 until count)
        {
            // Only the first child is created here; after that, cur comes from the previous
            // iteration's next, so each child header is read once.
            if(prev == null)
            {
                cur = ChildInfo(headerHandle,  i)
            }
            val index = i+1
            val next = if(index < count)ChildInfo(headerHandle,  i+1) else null

            // Non-word children get no band or line, but they still act as prev or next when
            // neighbours compute their extents.
            if(cur == null || !cur.word)
            {
                //don't do anything as this isn't a word
            }
            else
            {
                //FILLING
                val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                // Each word gets its own paint because its colour comes from that word's own
                // style.
                fillPaint.style = Paint.Style.FILL
                val fillRect = computeFillRect(fillPaint,  prev, cur, next)
                fillRects.add(Pair(fillRect, fillPaint))

                if(cur.stroked)
                {
                    //STROKING
                    val strokePath = Path()
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.style = Paint.Style.STROKE
                    y = computeStrokePath(strokePath,  paint,  y, prev, cur, next)
                    strokePaths.add(Pair(strokePath, paint))
                }
            }

            prev = cur
            cur = next
        }
    }
    //endregion


}
