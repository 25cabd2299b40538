/*
 * Adds pinch zoom, double-tap zoom and panning to an image view by combining two matrices.
 * baseMatrix holds the image's fitted placement, captured when zooming starts, and zoomMatrix
 * collects every scale and pan. apply shows the product of the two in MATRIX scale mode. The scale
 * field tracks the total zoom between 1 and MAX_SCALE, and reset returns the view to FIT_CENTER.
 * Touch handling runs only while touch is enabled and a drawable is set.
 */
package com.lordato.animation;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen image that, once touchEnable(true) is set, zooms with a pinch or a double tap and
 * pans while zoomed. A single tap still reaches the click listener.
 */
public class PhotoImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private boolean touchEnabled;
    private float scale = 1f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoImageView(Context context) {
        this(context, null);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) reset();
                else zoomBy(2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) return false;
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
    }

    public void touchEnable(boolean enable) {
        touchEnabled = enable;
        if (!enable) reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This can run from the ImageView constructor before this class's fields are set, so
        // zoomMatrix may still be null; a new image drops any zoom.
        if (zoomMatrix != null && scale != 1f) reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f && getParent() != null) {
            // keep the pager from turning the page while the photo is zoomed
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed so that both detectors see the whole gesture.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is recomputed from the clamped total. At scale 3, a pinch factor of 2 targets
        // 6, which is clamped to 4, so only 4/3 is applied.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        // The fitted matrix is captured only when leaving scale 1, so later zooms build on the
        // same base.
        if (scale == 1f) {
            baseMatrix.set(getImageMatrix());
            zoomMatrix.reset();
        }
        scale = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        // A pinch back down to 1 ends in FIT_CENTER rather than leaving an identity zoom matrix.
        if (scale == 1f) reset();
        else apply();
    }

    private void apply() {
        setScaleType(ScaleType.MATRIX);
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    private void reset() {
        if (scale != 1f || getScaleType() == ScaleType.MATRIX) {
            scale = 1f;
            zoomMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
        }
    }
}
