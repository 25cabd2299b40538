/*
 * Gives typed access to the title text view and the Fresco thumbnail view of
 * item_discover_horizontal_layout. It also holds the static factories for this binding. Every
 * inflate path reaches ViewDataBinding.inflateInternal with this layout id, and each bind path
 * reaches the inherited static bind with it. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the longer ones, so the layout id appears
 * only in those longer overloads.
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

public abstract class ItemDiscoverHorizontalLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final SimpleDraweeView videoThumbnail;

  /**
   * The subclass resolves the two views and hands them in here. The final fields hold them for as
   * long as the binding lives.
   */
  protected ItemDiscoverHorizontalLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView title, SimpleDraweeView videoThumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.videoThumbnail = videoThumbnail;
  }

  @NonNull
  public static ItemDiscoverHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated root is added to root as a child. When root is null,
    // no parent is involved at all.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoverHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverHorizontalLayoutBinding>inflateInternal(inflater, R.layout.item_discover_horizontal_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscoverHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root view is not yet in any hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscoverHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDiscoverHorizontalLayoutBinding>inflateInternal(inflater, R.layout.item_discover_horizontal_layout, null, false, component);
  }

  public static ItemDiscoverHorizontalLayoutBinding bind(@NonNull View view) {
    // Binds an existing view tree instead of creating one. The view has to be the root of
    // item_discover_horizontal_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscoverHorizontalLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned by the inherited bind.
    return (ItemDiscoverHorizontalLayoutBinding)bind(component, view, R.layout.item_discover_horizontal_layout);
  }
}
