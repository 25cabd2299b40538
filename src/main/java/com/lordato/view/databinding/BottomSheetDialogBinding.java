/*
 * Exposes the bottom sheet dialog layout as a typed binding with one bindable
 * BottomSheetObservable and no public view fields. Static inflate and bind methods build or attach
 * it for R.layout.bottom_sheet_dialog. The overloads without a component use DataBindingUtil's
 * default. A subclass implements the abstract setter and maps the observable onto the views.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.model.BottomSheetObservable;
import com.lordato.view.R;

public abstract class BottomSheetDialogBinding extends ViewDataBinding {
  /**
   * Read by getBottomSheetObservable and null until the subclass setter stores a value.
   */
  @Bindable
  protected BottomSheetObservable mBottomSheetObservable;

  protected BottomSheetDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBottomSheetObservable(BottomSheetObservable bottomSheetObservable);

  public BottomSheetObservable getBottomSheetObservable() {
    return mBottomSheetObservable;
  }

  /**
   * With attachToRoot false, root's layout params apply, but the caller adds the returned view.
   */
  public static BottomSheetDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller attaches the root itself.
   */
  public static BottomSheetDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetDialogBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, null, false, component);
  }

  public static BottomSheetDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetDialogBinding bind(View view, Object component) {
    return (BottomSheetDialogBinding)bind(component, view, R.layout.bottom_sheet_dialog);
  }
}
