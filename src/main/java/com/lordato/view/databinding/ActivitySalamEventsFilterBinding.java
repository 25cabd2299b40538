/*
 * Declares the typed binding for the events filter screen: it exposes the two included
 * sub-bindings as final fields and holds two bindable variables, whose setters a concrete subclass
 * supplies. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_salam_events_filter. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public abstract class ActivitySalamEventsFilterBinding extends ViewDataBinding {
  /**
   * Binding of the included filter-view layout, annotated non-null; the subclass takes it from
   * bindings[2] and adopts it as a contained binding.
   */
  @NonNull
  public final LayoutFilterViewBinding filterView;

  /**
   * Binding of the included app bar header, taken from bindings[1]; the subclass pushes the app
   * bar model into it on each binding pass that needs it.
   */
  @NonNull
  public final AppBarHeaderBinding headerLayout;

  @Bindable
  protected AppBarObservableModel mAppBarObservableModel;

  /**
   * Backing field read only by its getter here.
   */
  @Bindable
  protected SalamEventsRequestModel mSalamEventsRequestModel;

  /**
   * _localFieldCount sizes the base class's table of observed objects; the subclass passes 4,
   * matching the local field ids 0–3 it switches on in onFieldChange.
   */
  protected ActivitySalamEventsFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutFilterViewBinding filterView, AppBarHeaderBinding headerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterView = filterView;
    this.headerLayout = headerLayout;
  }

  /**
   * Implemented by the subclass, which registers the model for change observation, sets a dirty
   * bit and requests a rebind.
   */
  public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);

  @Nullable
  public AppBarObservableModel getAppBarObservableModel() {
    return mAppBarObservableModel;
  }

  /**
   * Implemented by the subclass; the getter below returns whatever was last stored.
   */
  public abstract void setSalamEventsRequestModel(@Nullable SalamEventsRequestModel salamEventsRequestModel);

  @Nullable
  public SalamEventsRequestModel getSalamEventsRequestModel() {
    return mSalamEventsRequestModel;
  }

  @NonNull
  public static ActivitySalamEventsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, a non-null root with attachToRoot false is used only to produce
    // layout parameters for the inflated root.
    return ViewDataBinding.<ActivitySalamEventsFilterBinding>inflateInternal(inflater, R.layout.activity_salam_events_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySalamEventsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view carries no parent layout parameters until it is
    // added somewhere.
    return ViewDataBinding.<ActivitySalamEventsFilterBinding>inflateInternal(inflater, R.layout.activity_salam_events_filter, null, false, component);
  }

  public static ActivitySalamEventsFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySalamEventsFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view tree instead of inflating a new one.
    return (ActivitySalamEventsFilterBinding)bind(component, view, R.layout.activity_salam_events_filter);
  }
}
