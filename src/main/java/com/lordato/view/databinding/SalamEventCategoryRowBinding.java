/*
 * Binds one category row layout (salam_event_category_row) to a CategoryDataModel. The static
 * inflate and bind methods create or attach an instance for that layout, callers then hand it a
 * category through setCategory, and the concrete subclass turns that category into view updates.
 * The two view fields are set once by the constructor and stay fixed for the binding's life, while
 * mCategory changes with each setCategory call.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.model.salamevents.category.CategoryDataModel;
import com.lordato.view.R;

@SuppressWarnings("deprecation")
public abstract class SalamEventCategoryRowBinding extends ViewDataBinding {
    /**
     * Current row model, read by getCategory and by the subclass when it rebinds; it may be null.
     */
    @Bindable
    protected CategoryDataModel mCategory;
    @NonNull
    public final TextView filterName;
    @NonNull
    public final CardView filterRowCardView;

    /**
     * _localFieldCount is the number of observable slots the subclass watches; the two views are
     * the ones it found in the inflated layout.
     */
    protected SalamEventCategoryRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           TextView filterName, CardView filterRowCardView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterName = filterName;
        this.filterRowCardView = filterRowCardView;
    }

    public CategoryDataModel getCategory() {
        return this.mCategory;
    }

    /**
     * Left abstract so the subclass can both store the value and mark the row for rebinding.
     */
    public abstract void setCategory(@Nullable CategoryDataModel category);

    @NonNull
    public static SalamEventCategoryRowBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, so callers inflate without passing one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SalamEventCategoryRowBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SalamEventCategoryRowBinding>inflateInternal(inflater, R.layout.salam_event_category_row, root, attachToRoot, component);
    }

    @NonNull
    public static SalamEventCategoryRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, which leaves layout params and attachment
        // to the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SalamEventCategoryRowBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable Object component) {
        return ViewDataBinding.<SalamEventCategoryRowBinding>inflateInternal(inflater, R.layout.salam_event_category_row, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static SalamEventCategoryRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SalamEventCategoryRowBinding bind(@NonNull View view,
                                                    @Nullable Object component) {
        return (SalamEventCategoryRowBinding) bind(component, view, R.layout.salam_event_category_row);
    }
}
