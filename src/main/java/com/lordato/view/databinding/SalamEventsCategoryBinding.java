/*
 * Binds a category group layout (salam_events_category) to five inputs: a category type, a group
 * title, a list of CategoryDataModel, a single-selection flag and a SalamEventsRequestModel. The
 * static inflate and bind methods create or attach the binding, callers pass inputs through the
 * abstract setters, and the concrete subclass maps them onto the title text and the
 * PredicateLayout that holds the categories. The three view fields are fixed at construction,
 * while each setter call replaces its input, and any input may be null.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.layouts.PredicateLayout;
import com.lordato.model.salamevents.category.CategoryDataModel;
import com.lordato.view.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public abstract class SalamEventsCategoryBinding extends ViewDataBinding {
    /**
     * Boxed so it can be null until set; the subclass unboxes it before use.
     */
    @Bindable
    protected Integer mCategoryType;
    @Bindable
    protected String mGroupTitle;
    @Bindable
    protected ArrayList<CategoryDataModel> mCategoryList;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    @Bindable
    protected Boolean mIsSingleSelection;
    /**
     * Request model handed on to the filter adapter; the subclass also watches it for changes.
     */
    @Bindable
    protected SalamEventsRequestModel mSalamEventsRequestModel;
    @NonNull
    public final TextView groupNameTextView;
    /**
     * Container that the category entries are placed into.
     */
    @NonNull
    public final PredicateLayout groupPredicateLayout;
    @NonNull
    public final LinearLayout linearLayout;

    /**
     * The subclass passes in the three views after it maps the inflated layout.
     */
    protected SalamEventsCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         TextView groupNameTextView, PredicateLayout groupPredicateLayout, LinearLayout linearLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupNameTextView = groupNameTextView;
        this.groupPredicateLayout = groupPredicateLayout;
        this.linearLayout = linearLayout;
    }

    public Integer getCategoryType() {
        return this.mCategoryType;
    }

    public String getGroupTitle() {
        return this.mGroupTitle;
    }

    public Boolean getIsSingleSelection() {
        return this.mIsSingleSelection;
    }

    public SalamEventsRequestModel getSalamEventsRequestModel() {
        return this.mSalamEventsRequestModel;
    }

    public ArrayList<CategoryDataModel> getCategoryList() {
        return this.mCategoryList;
    }

    /**
     * Each setter is abstract so the subclass can store the value and also schedule a rebind.
     */
    public abstract void setCategoryType(@Nullable Integer categoryType);

    public abstract void setGroupTitle(@Nullable String groupTitle);

    public abstract void setCategoryList(@Nullable ArrayList<CategoryDataModel> categoryList);

    public abstract void setIsSingleSelection(@Nullable Boolean isSingleSelection);

    public abstract void setSalamEventsRequestModel(@Nullable SalamEventsRequestModel salamEventsRequestModel);

    @NonNull
    public static SalamEventsCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates under the given parent using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SalamEventsCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SalamEventsCategoryBinding>inflateInternal(inflater, R.layout.salam_events_category, root, attachToRoot, component);
    }

    @NonNull
    public static SalamEventsCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SalamEventsCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        // No parent and no attach, so the caller adds the returned root itself.
        return ViewDataBinding.<SalamEventsCategoryBinding>inflateInternal(inflater, R.layout.salam_events_category, null, false, component);
    }

    public static SalamEventsCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SalamEventsCategoryBinding bind(@NonNull View view,
                                                  @Nullable Object component) {
        // Casts the result of the library lookup for this layout id.
        return (SalamEventsCategoryBinding) bind(component, view, R.layout.salam_events_category);
    }
}
