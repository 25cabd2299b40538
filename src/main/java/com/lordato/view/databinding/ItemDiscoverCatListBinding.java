/*
 * Declares the binding for the item_discover_cat_list layout. It exposes one RecyclerView field
 * and the static inflate and bind factories that build the binding. Overloads without a component
 * use DataBindingUtil's default one and delegate to their deprecated counterparts, which pass the
 * layout id to ViewDataBinding.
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

public abstract class ItemDiscoverCatListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvCategories;

  /**
   * The subclass supplies the RecyclerView from its bindings array, along with a local field count
   * of 0.
   */
  protected ItemDiscoverCatListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvCategories) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvCategories = rvCategories;
  }

  @NonNull
  public static ItemDiscoverCatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the item view is added to root or only takes layout parameters
    // from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoverCatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverCatListBinding>inflateInternal(inflater, R.layout.item_discover_cat_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoverCatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDiscoverCatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller has to add the returned root view itself.
    return ViewDataBinding.<ItemDiscoverCatListBinding>inflateInternal(inflater, R.layout.item_discover_cat_list, null, false, component);
  }

  public static ItemDiscoverCatListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoverCatListBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for the view against item_discover_cat_list's layout id and casts the
    // result to this type.
    return (ItemDiscoverCatListBinding)bind(component, view, R.layout.item_discover_cat_list);
  }
}
