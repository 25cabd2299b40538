// Stand-in for the android-simple-tooltip library (io.github.douglasjunior, not served): a popup holding a layout, shown next to an anchor
// view on the given side; it closes on a touch outside (and inside, when asked).
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class SimpleTooltip {
    private final PopupWindow popup;
    private final View anchorView;
    private final View contentView;
    private final int gravity;
    private final int margin;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        margin = (int) builder.margin;
        Context context = builder.context;
        contentView = LayoutInflater.from(context).inflate(builder.contentLayout, new FrameLayout(context), false);
        int padding = (int) builder.padding;
        contentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        // The arrow color only tints this one-pixel border, since the stub draws no arrow.
        background.setStroke(1, builder.arrowColor == 0 ? 0xFFBDBDBD : builder.arrowColor);
        contentView.setBackground(background);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) {
            contentView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) dismiss();
                return false;
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public void show() {
        // With no anchor this silently does nothing; the library's build() throws
        // IllegalArgumentException when the anchor is missing.
        if (anchorView == null || anchorView.getWindowToken() == null) return;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int x;
        int y;
        switch (gravity) {
            case Gravity.TOP:
                x = 0;
                y = -anchorView.getHeight() - height - margin;
                break;
            case Gravity.START:
            case Gravity.LEFT:
                x = -width - margin;
                y = -anchorView.getHeight();
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                x = anchorView.getWidth() + margin;
                y = -anchorView.getHeight();
                break;
            default:
                x = 0;
                y = margin;
                break;
        }
        popup.showAsDropDown(anchorView, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int contentLayout;
        private int gravity = Gravity.BOTTOM;
        private int arrowColor;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean modal;
        private float margin;
        private float padding;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutId) {
            contentLayout = layoutId;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Ignored here, along with animationDuration: the popup never animates, unlike the
         * library's tooltip.
         */
        public Builder animated(boolean animated) {
            return this;
        }

        public Builder animationDuration(long duration) {
            return this;
        }

        public Builder arrowColor(int color) {
            arrowColor = color;
            return this;
        }

        /**
         * Ignored: this stub never draws an arrow, while the library shows one by default.
         */
        public Builder showArrow(boolean showArrow) {
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder padding(float padding) {
            this.padding = padding;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
