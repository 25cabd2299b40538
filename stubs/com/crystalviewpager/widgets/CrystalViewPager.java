// Stand-in for the CrystalViewPager library (not served): a ViewPager; the library's page animations are not rebuilt.
package com.crystalviewpager.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CrystalViewPager extends ViewPager {
    public CrystalViewPager(Context context) {
        super(context);
    }

    public CrystalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
