/*
 * Declares typed references to the nine views of the fragment_discover layout: a back image, a
 * search frame and button, a search text view, a progress bar, a RecyclerView, a
 * SwipeRefreshLayout, a shimmer placeholder and a FrameLayout named rootLayout. It provides static
 * factories that inflate the layout or attach to an existing tree. Every factory resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the fragment_discover id, and the
 * library picks the concrete subclass. The class declares no bindable variables, so callers drive
 * these views directly through the fields.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.view.R;

public abstract class FragmentDiscoverBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView back;

    @NonNull
    public final FrameLayout flSearch;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final RecyclerView rvDiscover;

    @NonNull
    public final AppCompatImageButton search;

    @NonNull
    public final AppCompatTextView searchEdit;

    /**
     * Typed only as View, so callers need a cast before using any subtype-specific methods.
     */
    @NonNull
    public final View shimmerLayout;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Only subclasses call this, passing views already found in the tree in this fixed order. The
     * final fields keep those instances for the binding's lifetime.
     */
    protected FragmentDiscoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView back, FrameLayout flSearch, ProgressBar progressBar,
        FrameLayout rootLayout, RecyclerView rvDiscover, AppCompatImageButton search,
        AppCompatTextView searchEdit, View shimmerLayout, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.flSearch = flSearch;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.rvDiscover = rvDiscover;
        this.search = search;
        this.searchEdit = searchEdit;
        this.shimmerLayout = shimmerLayout;
        this.swipeRefresh = swipeRefresh;
    }

    @NonNull
    public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated root is added to root. With false, root only shapes
        // its layout params.
        return ViewDataBinding.<FragmentDiscoverBinding>inflateInternal(inflater, R.layout.fragment_discover, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the overload that inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and no attaching mean the caller must add the returned root to a
        // container, for example when returning it as a fragment's view.
        return ViewDataBinding.<FragmentDiscoverBinding>inflateInternal(inflater, R.layout.fragment_discover, null, false, component);
    }

    public static FragmentDiscoverBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDiscoverBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated fragment_discover tree so that it matches this
        // layout id.
        return (FragmentDiscoverBinding)bind(component, view, R.layout.fragment_discover);
    }
}
