/*
 * Declares typed access to the views of item_salam_events_row_binding: a card, text views, image
 * views, two dividers and two linear layouts. headerLayout is itself a binding for an included
 * layout, not a plain view. It also declares two @Bindable data variables, a SalamEventsData and a
 * DisplayMetrics. Their setters are abstract and their getters return the stored field, which is
 * null until a value is set. All inflate and bind paths use this layout id, and the short
 * overloads pass DataBindingUtil.getDefaultComponent().
 */
package com.lordato.view.databinding;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.view.R;

public abstract class ItemSalamEventsRowBindingBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  /**
   * The included layout's own views are reached through this nested binding, not through fields on
   * this class.
   */
  @NonNull
  public final FeedHeaderLayoutBinding headerLayout;

  @NonNull
  public final ImageButton ibLocaiton;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView recentActivityTextView;

  @NonNull
  public final TextView tvEventTitle;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout urlInfoLayout;

  @NonNull
  public final TextView urlTextView;

  @Bindable
  protected SalamEventsData mSalamEventData;

  @Bindable
  protected DisplayMetrics mDisplayMetric;

  /**
   * A subclass passes in every resolved view, including the nested header binding, in exactly this
   * parameter order. The final fields are each assigned once.
   */
  protected ItemSalamEventsRowBindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, View divider3, View divider4,
      FeedHeaderLayoutBinding headerLayout, ImageButton ibLocaiton, LinearLayout imageLayout,
      ImageView logoImage, TextView recentActivityTextView, TextView tvEventTitle,
      TextView tvLocation, TextView tvPrice, TextView tvTitle, LinearLayout urlInfoLayout,
      TextView urlTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.headerLayout = headerLayout;
    this.ibLocaiton = ibLocaiton;
    this.imageLayout = imageLayout;
    this.logoImage = logoImage;
    this.recentActivityTextView = recentActivityTextView;
    this.tvEventTitle = tvEventTitle;
    this.tvLocation = tvLocation;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.urlInfoLayout = urlInfoLayout;
    this.urlTextView = urlTextView;
  }

  public abstract void setSalamEventData(@Nullable SalamEventsData salamEventData);

  @Nullable
  public SalamEventsData getSalamEventData() {
    // Returns the stored field as it is, which is null if nothing has been set.
    return mSalamEventData;
  }

  /**
   * Declared abstract like the event-data setter, and it also accepts null.
   */
  public abstract void setDisplayMetric(@Nullable DisplayMetrics displayMetric);

  @Nullable
  public DisplayMetrics getDisplayMetric() {
    return mDisplayMetric;
  }

  @NonNull
  public static ItemSalamEventsRowBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot values behave as in LayoutInflater, and the default component is
    // filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSalamEventsRowBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSalamEventsRowBindingBinding>inflateInternal(inflater, R.layout.item_salam_events_row_binding, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSalamEventsRowBindingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller has to attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSalamEventsRowBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSalamEventsRowBindingBinding>inflateInternal(inflater, R.layout.item_salam_events_row_binding, null, false, component);
  }

  public static ItemSalamEventsRowBindingBinding bind(@NonNull View view) {
    // Binds an existing tree, which must be the root of item_salam_events_row_binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSalamEventsRowBindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns ViewDataBinding, so the result is cast to this type.
    return (ItemSalamEventsRowBindingBinding)bind(component, view, R.layout.item_salam_events_row_binding);
  }
}
