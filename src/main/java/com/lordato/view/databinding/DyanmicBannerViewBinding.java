/*
 * Holds typed references to the four views of the dyanmic_banner_view layout: a CardView, a
 * TabLayout indicator, a RelativeLayout and a ViewPager2. It also offers static factories that
 * either inflate that layout or wrap a view tree that is already inflated. Every inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout
 * id, so the data binding library picks the concrete subclass that is returned.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lordato.view.R;

public abstract class DyanmicBannerViewBinding extends ViewDataBinding {
    @NonNull
    public final CardView cvBanner;

    @NonNull
    public final TabLayout indicator;

    @NonNull
    public final RelativeLayout rvParent;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Only subclasses call this, passing views they have already found in the inflated tree. The
     * fields are final, so these references never change for the life of the binding.
     */
    protected DyanmicBannerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CardView cvBanner, TabLayout indicator, RelativeLayout rvParent, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cvBanner = cvBanner;
        this.indicator = indicator;
        this.rvParent = rvParent;
        this.viewPager = viewPager;
    }

    @NonNull
    public static DyanmicBannerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component, so callers can inflate without passing
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DyanmicBannerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Parent and attachToRoot are passed straight to the inflater. With attachToRoot true, the
        // root view is added to root at once.
        return ViewDataBinding.<DyanmicBannerViewBinding>inflateInternal(inflater, R.layout.dyanmic_banner_view, root, attachToRoot, component);
    }

    @NonNull
    public static DyanmicBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DyanmicBannerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and attachToRoot false mean the returned root view is not added to any
        // ViewGroup.
        return ViewDataBinding.<DyanmicBannerViewBinding>inflateInternal(inflater, R.layout.dyanmic_banner_view, null, false, component);
    }

    public static DyanmicBannerViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DyanmicBannerViewBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of an inflated dyanmic_banner_view tree, because the
        // layout id passed here must match it.
        return (DyanmicBannerViewBinding)bind(component, view, R.layout.dyanmic_banner_view);
    }
}
