/*
 * Typed binding for notification_item_row_layout. It exposes the row's views, including the root
 * RelativeLayout as layout, as public final fields, and it carries one nullable bindable Boolean
 * named mIsReminder. The concrete subclass implements setIsReminder and turns the value into view
 * state during its binding pass. Callers get an instance through inflate, which builds the tree
 * from the layout resource, or through bind, which wraps a tree already inflated from it. Both
 * paths fall back to DataBindingUtil's default component.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class NotificationItemRowLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView createdDateTextView;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearLayout layoutOne;

  @NonNull
  public final ImageView offerImageView;

  @NonNull
  public final TextView pushTextView;

  @NonNull
  public final CircleImageView userImageView;

  /**
   * Boxed, so null is allowed; the binding pass in the subclass reads null as false.
   */
  @Bindable
  protected Boolean mIsReminder;

  /**
   * The subclass passes views in this exact parameter order. Because layout is the root, it is the
   * same view the binding was created on.
   */
  protected NotificationItemRowLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView createdDateTextView, LinearLayout imageLayout,
      RelativeLayout layout, LinearLayout layoutOne, ImageView offerImageView,
      TextView pushTextView, CircleImageView userImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createdDateTextView = createdDateTextView;
    this.imageLayout = imageLayout;
    this.layout = layout;
    this.layoutOne = layoutOne;
    this.offerImageView = offerImageView;
    this.pushTextView = pushTextView;
    this.userImageView = userImageView;
  }

  /**
   * An implementation must store the value in mIsReminder, the only field getIsReminder reads.
   */
  public abstract void setIsReminder(@Nullable Boolean isReminder);

  @Nullable
  public Boolean getIsReminder() {
    return mIsReminder;
  }

  @NonNull
  public static NotificationItemRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root just lends layout params to the inflated row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationItemRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.notification_item_row_layout and returns the binding
    // mapped to that layout id.
    return ViewDataBinding.<NotificationItemRowLayoutBinding>inflateInternal(inflater, R.layout.notification_item_row_layout, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationItemRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationItemRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the row's root has no parent layout params.
    return ViewDataBinding.<NotificationItemRowLayoutBinding>inflateInternal(inflater, R.layout.notification_item_row_layout, null, false, component);
  }

  public static NotificationItemRowLayoutBinding bind(@NonNull View view) {
    // The view must come from notification_item_row_layout, since the lookup below is keyed by
    // that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationItemRowLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NotificationItemRowLayoutBinding)bind(component, view, R.layout.notification_item_row_layout);
  }
}
