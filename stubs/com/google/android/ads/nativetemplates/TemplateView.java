// Stand-in for Google's native ad templates module (never published): shows a native ad's headline and body.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A native ad laid out as a headline over its text, on the style's background.
 */
public class TemplateView extends LinearLayout {

    private final TextView headline;
    private final TextView body;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headline = new TextView(context);
        body = new TextView(context);
        addView(headline);
        addView(body);
    }

    public void setStyles(NativeTemplateStyle style) {
        if (style.mainBackgroundColor != null) setBackground(style.mainBackgroundColor);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd == null ? null : nativeAd.getHeadline());
        body.setText(nativeAd == null ? null : nativeAd.getBody());
    }
}
