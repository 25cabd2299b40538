/*
 * Exposes the app bar header layout as a typed binding: a public reference to its AppBarLayout
 * root plus one bindable AppBarObservableModel. Static inflate and bind methods build or attach
 * the binding for R.layout.app_bar_header. The overloads that take no component pass
 * DataBindingUtil's default component. A subclass implements the abstract setter and pushes the
 * model into the views.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public abstract class AppBarHeaderBinding extends ViewDataBinding {
  public final AppBarLayout appbarLayout;

  /**
   * Read by getAppBarObservableModel and stays null until the subclass setter assigns it.
   */
  @Bindable
  protected AppBarObservableModel mAppBarObservableModel;

  protected AppBarHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbarLayout = appbarLayout;
  }

  public abstract void setAppBarObservableModel(AppBarObservableModel appBarObservableModel);

  public AppBarObservableModel getAppBarObservableModel() {
    return mAppBarObservableModel;
  }

  /**
   * Inflates into root. With attachToRoot false, root's layout params apply, but the caller must
   * add the returned view itself.
   */
  public static AppBarHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppBarHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<AppBarHeaderBinding>inflateInternal(inflater, R.layout.app_bar_header, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so layout_* attributes on the root are not resolved
   * against a parent.
   */
  public static AppBarHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppBarHeaderBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<AppBarHeaderBinding>inflateInternal(inflater, R.layout.app_bar_header, null, false, component);
  }

  public static AppBarHeaderBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts whatever binding the component-aware bind returns for the app bar header layout.
   */
  @Deprecated
  public static AppBarHeaderBinding bind(View view, Object component) {
    return (AppBarHeaderBinding)bind(component, view, R.layout.app_bar_header);
  }
}
