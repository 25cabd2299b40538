/*
 * Declares the typed handle for activity_salam_events_detail. It exposes the header and detail
 * includes as nested bindings and holds two bindable values: an app-bar model and an
 * ObservableField pull-to-refresh flag. The subclass implements the abstract setters and stores
 * into the protected fields that the getters read, and both fields are null until set. The inflate
 * and bind overloads funnel into ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_salam_events_detail, substituting DataBindingUtil's default component when
 * none is passed.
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

import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public abstract class ActivitySalamEventsDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarHeaderBinding headerLayout;

  @NonNull
  public final LayoutSalamEventsDetailBinding salamEventsDetail;

  @Bindable
  protected AppBarObservableModel mAppBarObservableModel;

  @Bindable
  protected ObservableField<Boolean> mIsPullToRefresh;

  /**
   * Both nested bindings arrive already built by the subclass's mapBindings pass, and this
   * constructor only records them.
   */
  protected ActivitySalamEventsDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarHeaderBinding headerLayout,
      LayoutSalamEventsDetailBinding salamEventsDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.salamEventsDetail = salamEventsDetail;
  }

  public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);

  @Nullable
  public AppBarObservableModel getAppBarObservableModel() {
    return mAppBarObservableModel;
  }

  /**
   * Takes the ObservableField itself so the subclass can register for its changes, and passing
   * null leaves the stored field null.
   */
  public abstract void setIsPullToRefresh(@Nullable ObservableField<Boolean> isPullToRefresh);

  @Nullable
  public ObservableField<Boolean> getIsPullToRefresh() {
    return mIsPullToRefresh;
  }

  @NonNull
  public static ActivitySalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root is the parent to inflate against, and with attachToRoot true the new view is added to
    // it.
    return ViewDataBinding.<ActivitySalamEventsDetailBinding>inflateInternal(inflater, R.layout.activity_salam_events_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySalamEventsDetailBinding>inflateInternal(inflater, R.layout.activity_salam_events_detail, null, false, component);
  }

  public static ActivitySalamEventsDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySalamEventsDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root inflated from this layout.
    return (ActivitySalamEventsDetailBinding)bind(component, view, R.layout.activity_salam_events_detail);
  }
}
