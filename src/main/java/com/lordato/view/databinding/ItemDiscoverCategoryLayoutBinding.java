/*
 * Gives typed access to the two views of the item_discover_category_layout resource: a text title
 * and a Fresco SimpleDraweeView thumbnail. It also holds the static factories that create this
 * binding. Every inflate overload ends in ViewDataBinding.inflateInternal with this one layout id,
 * and both bind overloads go through the inherited static bind with the same id. Overloads without
 * a component argument pass DataBindingUtil.getDefaultComponent() instead.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordato.view.R;

public abstract class ItemDiscoverCategoryLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final SimpleDraweeView videoThumbnail;

  /**
   * A subclass finds the views in the inflated tree and passes them in here. The fields are final,
   * so each is set once and keeps that view for the life of the binding.
   */
  protected ItemDiscoverCategoryLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView title, SimpleDraweeView videoThumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.videoThumbnail = videoThumbnail;
  }

  @NonNull
  public static ItemDiscoverCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and follows LayoutInflater rules: with attachToRoot true the new
    // tree is added to root, and with a null root attachToRoot has no effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoverCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverCategoryLayoutBinding>inflateInternal(inflater, R.layout.item_discover_category_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoverCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoverCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverCategoryLayoutBinding>inflateInternal(inflater, R.layout.item_discover_category_layout, null, false, component);
  }

  public static ItemDiscoverCategoryLayoutBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating a new one. The view must have come
    // from item_discover_category_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoverCategoryLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns a general ViewDataBinding, so the cast narrows it to this type.
    return (ItemDiscoverCategoryLayoutBinding)bind(component, view, R.layout.item_discover_category_layout);
  }
}
