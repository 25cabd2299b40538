/*
 * Gives typed access to the four views of the dyanmic_tab_banner_view layout: a RelativeLayout, a
 * TabLayout indicator, a CardView and a ViewPager2. It adds static factories that inflate that
 * layout or attach to an existing tree. All inflate and bind overloads resolve to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this one layout id, and the library
 * chooses the concrete subclass. The deprecated overloads differ only in taking an explicit
 * binding component.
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

public abstract class DyanmicTabBannerViewBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout generalParentRecyclerView;

    @NonNull
    public final TabLayout indicator;

    @NonNull
    public final CardView parentCardView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Called by subclasses with the views already located in the tree. The final fields keep those
     * exact instances for as long as the binding exists.
     */
    protected DyanmicTabBannerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout generalParentRecyclerView, TabLayout indicator, CardView parentCardView,
        ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.generalParentRecyclerView = generalParentRecyclerView;
        this.indicator = indicator;
        this.parentCardView = parentCardView;
        this.viewPager = viewPager;
    }

    @NonNull
    public static DyanmicTabBannerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component in place of an explicit one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DyanmicTabBannerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated root is added to root. With false, root only shapes
        // its layout params.
        return ViewDataBinding.<DyanmicTabBannerViewBinding>inflateInternal(inflater, R.layout.dyanmic_tab_banner_view, root, attachToRoot, component);
    }

    @NonNull
    public static DyanmicTabBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DyanmicTabBannerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attaching, so the caller must add the returned root view to a container
        // itself.
        return ViewDataBinding.<DyanmicTabBannerViewBinding>inflateInternal(inflater, R.layout.dyanmic_tab_banner_view, null, false, component);
    }

    public static DyanmicTabBannerViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DyanmicTabBannerViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects view to be the root of a dyanmic_tab_banner_view tree, since the layout id here
        // must match the inflated layout.
        return (DyanmicTabBannerViewBinding)bind(component, view, R.layout.dyanmic_tab_banner_view);
    }
}
