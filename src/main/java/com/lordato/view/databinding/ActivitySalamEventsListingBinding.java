/*
 * Declares the typed binding for the events listing screen: final fields expose the search box,
 * filter label, swipe-to-refresh container, list, progress bar and empty-state text, and four
 * bindable variables hold the app bar model, a pull-to-refresh flag, the request model and the
 * list adapter. Setters are abstract and implemented by the concrete subclass; getters return the
 * stored fields. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_salam_events_listing, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.adapters.SalamEventsRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public abstract class ActivitySalamEventsListingBinding extends ViewDataBinding {
  /**
   * The subclass sets its adapter from the adapter variable and makes it visible only while the
   * app bar model's error text is empty.
   */
  @NonNull
  public final RecyclerView eventsListingRecyclerView;

  /**
   * The subclass shows it only while the app bar model's progress flag is true.
   */
  @NonNull
  public final MaterialProgressBar materialProgressBar;

  /**
   * Shows the error text and is visible only when that text is non-empty, the opposite of the
   * list.
   */
  @NonNull
  public final TextView noDataTextView;

  /**
   * Gets its start drawable on a full binding pass.
   */
  @NonNull
  public final TextView searchFilter;

  /**
   * Kept in both directions with the request model's search text.
   */
  @NonNull
  public final EditText searchViewLayout;

  /**
   * Its refreshing state follows the isPullToRefresh value.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @Bindable
  protected AppBarObservableModel mAppBarObservableModel;

  /**
   * Held as an observable holder, so the subclass can react both to a new holder and to set() on
   * the current one.
   */
  @Bindable
  protected ObservableField<Boolean> mIsPullToRefresh;

  @Bindable
  protected SalamEventsRequestModel mSalamEventsRequestModel;

  /**
   * The name as spelled here is the one setSalamEventsAapter and the subclass's variable dispatch
   * use.
   */
  @Bindable
  protected SalamEventsRecyclerAdapter mSalamEventsAapter;

  /**
   * The subclass passes 5 as _localFieldCount, one per observed-object slot it uses.
   */
  protected ActivitySalamEventsListingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView eventsListingRecyclerView,
      MaterialProgressBar materialProgressBar, TextView noDataTextView, TextView searchFilter,
      EditText searchViewLayout, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventsListingRecyclerView = eventsListingRecyclerView;
    this.materialProgressBar = materialProgressBar;
    this.noDataTextView = noDataTextView;
    this.searchFilter = searchFilter;
    this.searchViewLayout = searchViewLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);

  @Nullable
  public AppBarObservableModel getAppBarObservableModel() {
    return mAppBarObservableModel;
  }

  /**
   * Null is accepted; the subclass unboxes a null holder or null value to false.
   */
  public abstract void setIsPullToRefresh(@Nullable ObservableField<Boolean> isPullToRefresh);

  @Nullable
  public ObservableField<Boolean> getIsPullToRefresh() {
    return mIsPullToRefresh;
  }

  public abstract void setSalamEventsRequestModel(@Nullable SalamEventsRequestModel salamEventsRequestModel);

  @Nullable
  public SalamEventsRequestModel getSalamEventsRequestModel() {
    return mSalamEventsRequestModel;
  }

  /**
   * The subclass hands it to the RecyclerView on the next binding pass.
   */
  public abstract void setSalamEventsAapter(@Nullable SalamEventsRecyclerAdapter salamEventsAapter);

  @Nullable
  public SalamEventsRecyclerAdapter getSalamEventsAapter() {
    return mSalamEventsAapter;
  }

  @NonNull
  public static ActivitySalamEventsListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters for the inflated
    // root.
    return ViewDataBinding.<ActivitySalamEventsListingBinding>inflateInternal(inflater, R.layout.activity_salam_events_listing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySalamEventsListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySalamEventsListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view carries no parent layout parameters.
    return ViewDataBinding.<ActivitySalamEventsListingBinding>inflateInternal(inflater, R.layout.activity_salam_events_listing, null, false, component);
  }

  public static ActivitySalamEventsListingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySalamEventsListingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view tree instead of inflating a new one.
    return (ActivitySalamEventsListingBinding)bind(component, view, R.layout.activity_salam_events_listing);
  }
}
