/*
 * Declares the typed handle for activity_salam_events, whose root holds two included layouts
 * exposed as the nested bindings headerLayout and salamEventsListing. It also carries three
 * bindable values: an app-bar model, a pull-to-refresh flag wrapped in ObservableField, and a
 * request model. Each value lives in a protected field that the subclass's setters assign, and the
 * getters return whatever was last set, possibly null. The static inflate and bind overloads
 * resolve to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_salam_events, using DataBindingUtil's default component when none is given.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public abstract class ActivitySalamEventsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarHeaderBinding headerLayout;

  @NonNull
  public final ActivitySalamEventsListingBinding salamEventsListing;

  @Bindable
  protected AppBarObservableModel mAppBarObservableModel;

  /**
   * Holds the ObservableField itself rather than its Boolean, so later changes to its content can
   * reach the binding through the registration the setter makes.
   */
  @Bindable
  protected ObservableField<Boolean> mIsPullToRefresh;

  @Bindable
  protected SalamEventsRequestModel mSalamEventsRequestModel;

  protected ActivitySalamEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarHeaderBinding headerLayout, ActivitySalamEventsListingBinding salamEventsListing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.salamEventsListing = salamEventsListing;
  }

  /**
   * Implemented by the subclass, which also registers the value for change callbacks and schedules
   * a rebind.
   */
  public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);

  @Nullable
  public AppBarObservableModel getAppBarObservableModel() {
    return mAppBarObservableModel;
  }

  public abstract void setIsPullToRefresh(@Nullable ObservableField<Boolean> isPullToRefresh);

  @Nullable
  public ObservableField<Boolean> getIsPullToRefresh() {
    return mIsPullToRefresh;
  }

  public abstract void setSalamEventsRequestModel(
      @Nullable SalamEventsRequestModel salamEventsRequestModel);

  @Nullable
  public SalamEventsRequestModel getSalamEventsRequestModel() {
    return mSalamEventsRequestModel;
  }

  @NonNull
  public static ActivitySalamEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySalamEventsBinding>inflateInternal(inflater, R.layout.activity_salam_events, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySalamEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root is not attached to any
    // hierarchy.
    return ViewDataBinding.<ActivitySalamEventsBinding>inflateInternal(inflater, R.layout.activity_salam_events, null, false, component);
  }

  public static ActivitySalamEventsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySalamEventsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySalamEventsBinding)bind(component, view, R.layout.activity_salam_events);
  }
}
