/*
 * Declares the view fields and the model variable for the header binding, plus static factories
 * that inflate R.layout.toolbar_header_layout or bind an existing view of that layout. A concrete
 * subclass passes the views into the constructor and provides setAppBarObservableModel. The
 * factories that take no component pass DataBindingUtil's default component to the overloads that
 * take one.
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

import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public abstract class ToolbarHeaderLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton inviteImageButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivVerified;
    @NonNull
    public final ImageButton leftButtonHeader;
    @NonNull
    public final ImageButton rightButtonHeader;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final TextView rightTextHeader;
    @NonNull
    public final TextView searchViewLayout;
    @NonNull
    public final TextView textview;
    @NonNull
    public final RelativeLayout top;
    // variables
    @Bindable
    protected AppBarObservableModel mAppBarObservableModel;

    /**
     * _localFieldCount sets how many observable slots the base class keeps. The view arguments
     * follow the order of the fields, and a subclass must pass them in that order.
     */
    protected ToolbarHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton inviteImageButton
        , androidx.appcompat.widget.AppCompatImageView ivVerified
        , ImageButton leftButtonHeader
        , ImageButton rightButtonHeader
        , LinearLayout rightLayout
        , TextView rightTextHeader
        , TextView searchViewLayout
        , TextView textview
        , RelativeLayout top
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inviteImageButton = inviteImageButton;
        this.ivVerified = ivVerified;
        this.leftButtonHeader = leftButtonHeader;
        this.rightButtonHeader = rightButtonHeader;
        this.rightLayout = rightLayout;
        this.rightTextHeader = rightTextHeader;
        this.searchViewLayout = searchViewLayout;
        this.textview = textview;
        this.top = top;
    }

    /**
     * The implementation must store the model, register for its changes and schedule a rebind;
     * assigning the field directly would not refresh the views.
     */
    public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);
    @Nullable
    public AppBarObservableModel getAppBarObservableModel() {
        return mAppBarObservableModel;
    }

    @NonNull
    public static ToolbarHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot works as in LayoutInflater: when it is true, the inflated layout is added
        // to root; when it is false, root only supplies layout parameters.
        return ViewDataBinding.<ToolbarHeaderLayoutBinding>inflateInternal(inflater, R.layout.toolbar_header_layout, root, attachToRoot, component);
    }
    @NonNull
    public static ToolbarHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the root view gets no layout parameters from a container.
        return ViewDataBinding.<ToolbarHeaderLayoutBinding>inflateInternal(inflater, R.layout.toolbar_header_layout, null, false, component);
    }
    @NonNull
    public static ToolbarHeaderLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarHeaderLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated from this layout; the cast expects the layout to
        // resolve to this binding type.
        return (ToolbarHeaderLayoutBinding)bind(component, view, R.layout.toolbar_header_layout);
    }
}
