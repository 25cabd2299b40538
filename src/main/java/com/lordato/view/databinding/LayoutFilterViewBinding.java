/*
 * Holds the views of layout_filter_view: two text views, a divider and three linear layouts.
 * Static factories inflate that layout or wrap an existing view of it. The overloads without a
 * component forward DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call
 * inflateInternal or bind with R.layout.layout_filter_view. The six view fields are assigned only
 * in the constructor, from the array the subclass builds.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

public abstract class LayoutFilterViewBinding extends ViewDataBinding {
  /**
   * The fields are public and final, so callers reach the views directly and a binding never swaps
   * them.
   */
  public final View divider;

  public final TextView doneTextView;

  public final LinearLayout groupLinearLayout;

  public final LinearLayout llWhat;

  public final LinearLayout llWhen;

  public final TextView resetTextView;

  /**
   * The subclass passes the views in this parameter order. Swapping two arguments of the same
   * type, such as llWhat and llWhen, would still compile but wire the wrong view.
   */
  protected LayoutFilterViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView doneTextView, LinearLayout groupLinearLayout, LinearLayout llWhat,
      LinearLayout llWhen, TextView resetTextView) {
    // The local field count goes to the base class, which uses it to size its observer slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.doneTextView = doneTextView;
    this.groupLinearLayout = groupLinearLayout;
    this.llWhat = llWhat;
    this.llWhen = llWhen;
    this.resetTextView = resetTextView;
  }

  @NonNull
  public static LayoutFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This is the usual entry point, for example from an adapter or a fragment that passes its
    // container and false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead
   */
  @Deprecated
  @NonNull
  public static LayoutFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which XML is inflated. The base class picks the concrete binding for it.
    return ViewDataBinding.<LayoutFilterViewBinding>inflateInternal(inflater, R.layout.layout_filter_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object.
   * @deprecated Use {@link #inflate(LayoutInflater)} instead
   */
  @Deprecated
  @NonNull
  public static LayoutFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the view without a parent, so its root layout
    // params are not taken from any container.
    return ViewDataBinding.<LayoutFilterViewBinding>inflateInternal(inflater, R.layout.layout_filter_view, null, false, component);
  }

  @NonNull
  public static LayoutFilterViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object.
   * @deprecated Use {@link #bind(View)} instead
   */
  @Deprecated
  @NonNull
  public static LayoutFilterViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is wrapped without inflating, so it must be the root of a layout_filter_view.
    return (LayoutFilterViewBinding)bind(component, view, R.layout.layout_filter_view);
  }
}
