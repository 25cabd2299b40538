// Stand-in for the bm PhotoView library (not served): the app's own zoomable image view does the work.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;

import com.lordato.animation.PhotoImageView;

/**
 * A chat image shown full screen; pinch and double tap zoom.
 */
public class PhotoView extends PhotoImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchEnable(true);
    }
}
