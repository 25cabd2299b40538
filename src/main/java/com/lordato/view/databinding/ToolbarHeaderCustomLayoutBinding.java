/*
 * Declares the binding for a custom toolbar header layout (toolbar_header_custom_layout). It holds
 * nine view references, taken from the inflated layout and fixed at construction, plus one
 * bindable AppBarObservableModel. Static inflate and bind methods create or attach the binding for
 * that layout, while the abstract setAppBarObservableModel leaves storing the model and rebinding
 * to a concrete subclass.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

@SuppressWarnings("deprecation")
public abstract class ToolbarHeaderCustomLayoutBinding extends ViewDataBinding {
    /**
     * Current app bar model, null until set and read back through getAppBarObservableModel.
     */
    @Bindable
    protected AppBarObservableModel mAppBarObservableModel;
    /**
     * Plain View rather than a widget subclass, so only View methods are available on it.
     */
    @NonNull
    public final View indicator;
    @NonNull
    public final ImageButton inviteImageButton;
    @NonNull
    public final ImageButton leftButtonHeader;
    @NonNull
    public final ImageButton rightButtonHeader;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final TextView rightTextHeader;
    /**
     * Typed as a TextView, so callers get TextView methods on it.
     */
    @NonNull
    public final TextView searchViewLayout;
    /**
     * Material TabLayout, so tabs are added and selected through the Material tab API.
     */
    @NonNull
    public final TabLayout tab;
    /**
     * RelativeLayout container; like the views above, it is a final reference assigned once.
     */
    @NonNull
    public final RelativeLayout top;

    /**
     * The nine view parameters must arrive in this order. A subclass that passed them out of order
     * would bind the wrong views, and swapped same-typed pairs, such as the two TextViews or the
     * three ImageButtons, would still compile.
     */
    protected ToolbarHeaderCustomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               View indicator, ImageButton inviteImageButton, ImageButton leftButtonHeader,
                                               ImageButton rightButtonHeader, LinearLayout rightLayout, TextView rightTextHeader,
                                               TextView searchViewLayout, TabLayout tab, RelativeLayout top
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.inviteImageButton = inviteImageButton;
        this.leftButtonHeader = leftButtonHeader;
        this.rightButtonHeader = rightButtonHeader;
        this.rightLayout = rightLayout;
        this.rightTextHeader = rightTextHeader;
        this.searchViewLayout = searchViewLayout;
        this.tab = tab;
        this.top = top;
    }

    public AppBarObservableModel getAppBarObservableModel() {
        return this.mAppBarObservableModel;
    }

    /**
     * Abstract so the implementing subclass can store the model and schedule view updates.
     */
    public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);

    @NonNull
    public static ToolbarHeaderCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the deprecated overload below lets a caller supply
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolbarHeaderCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ToolbarHeaderCustomLayoutBinding>inflateInternal(inflater, R.layout.toolbar_header_custom_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ToolbarHeaderCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolbarHeaderCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable Object component) {
        // Inflates with no parent and no attach, so layout params come from the caller's later
        // addView.
        return ViewDataBinding.<ToolbarHeaderCustomLayoutBinding>inflateInternal(inflater, R.layout.toolbar_header_custom_layout, null, false, component);
    }

    public static ToolbarHeaderCustomLayoutBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of creating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ToolbarHeaderCustomLayoutBinding bind(@NonNull View view,
                                                        @Nullable Object component) {
        // Casts the library result for this layout id to this binding type.
        return (ToolbarHeaderCustomLayoutBinding) bind(component, view, R.layout.toolbar_header_custom_layout);
    }
}
