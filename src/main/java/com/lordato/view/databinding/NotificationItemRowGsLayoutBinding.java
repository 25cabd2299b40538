/*
 * Typed binding for notification_item_row_gs_layout. It exposes the layout's id'd views, among
 * them a pair of AppCompatButtons and a circular user image, as public final fields. It also
 * carries one nullable bindable Boolean, whose setter the concrete subclass implements. Instances
 * come from inflate, which builds the view tree from the layout resource, or from bind, which
 * wraps a tree already inflated from it. Both paths use DataBindingUtil's default component unless
 * one is passed.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class NotificationItemRowGsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnYes;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView offerImageView;

  @NonNull
  public final TextView pushTextView;

  @NonNull
  public final CircleImageView userImageView;

  /**
   * Boxed so it can hold null; getIsReminder returns null until a value has been stored.
   */
  @Bindable
  protected Boolean mIsReminder;

  /**
   * Views arrive in this parameter order, not in layout order, so the subclass must pass its
   * mapped slots in exactly this sequence.
   */
  protected NotificationItemRowGsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnCancel, AppCompatButton btnYes,
      LinearLayout imageLayout, ImageView offerImageView, TextView pushTextView,
      CircleImageView userImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnYes = btnYes;
    this.imageLayout = imageLayout;
    this.offerImageView = offerImageView;
    this.pushTextView = pushTextView;
    this.userImageView = userImageView;
  }

  /**
   * getIsReminder reads only mIsReminder, so an implementation must store the value there.
   */
  public abstract void setIsReminder(@Nullable Boolean isReminder);

  @Nullable
  public Boolean getIsReminder() {
    return mIsReminder;
  }

  @NonNull
  public static NotificationItemRowGsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params to the inflated row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationItemRowGsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.notification_item_row_gs_layout and returns the binding
    // mapped to that layout id, typed as this class.
    return ViewDataBinding.<NotificationItemRowGsLayoutBinding>inflateInternal(inflater, R.layout.notification_item_row_gs_layout, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationItemRowGsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationItemRowGsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attach, so the row's root gets no parent layout params.
    return ViewDataBinding.<NotificationItemRowGsLayoutBinding>inflateInternal(inflater, R.layout.notification_item_row_gs_layout, null, false, component);
  }

  public static NotificationItemRowGsLayoutBinding bind(@NonNull View view) {
    // The view must have been inflated from notification_item_row_gs_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationItemRowGsLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by this layout id, and the cast relies on the binding mapped to it
    // extending this class.
    return (NotificationItemRowGsLayoutBinding)bind(component, view, R.layout.notification_item_row_gs_layout);
  }
}
