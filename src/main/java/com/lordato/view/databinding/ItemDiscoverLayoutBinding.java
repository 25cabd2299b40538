/*
 * Gives typed access to the hashtag RecyclerView inside item_discover_layout, plus the static
 * factories that build this binding. All inflate overloads reach ViewDataBinding.inflateInternal
 * with this layout id. Both bind overloads reach the inherited static bind with the same id, and
 * the short forms pass DataBindingUtil.getDefaultComponent().
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

public abstract class ItemDiscoverLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvHashTags;

  /**
   * Receives the RecyclerView once the subclass has found it in the tree. The final field keeps it
   * for the binding's lifetime.
   */
  protected ItemDiscoverLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvHashTags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvHashTags = rvHashTags;
  }

  @NonNull
  public static ItemDiscoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. The root and attachToRoot values follow normal
    // LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverLayoutBinding>inflateInternal(inflater, R.layout.item_discover_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached, with no parent, so the caller adds the root view wherever it is
    // needed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverLayoutBinding>inflateInternal(inflater, R.layout.item_discover_layout, null, false, component);
  }

  public static ItemDiscoverLayoutBinding bind(@NonNull View view) {
    // Wraps an existing tree, which must come from item_discover_layout, without inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoverLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns ViewDataBinding, so the result is cast to this type.
    return (ItemDiscoverLayoutBinding)bind(component, view, R.layout.item_discover_layout);
  }
}
