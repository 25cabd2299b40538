/*
 * Exposes a recent-chat list row as a typed binding: public references to its ten views, including
 * the swipe layout root and several text views, plus one bindable RecentChat. Static inflate and
 * bind methods build or attach it for R.layout.chat_list_recent_items. They pass DataBindingUtil's
 * default component when none is given. A subclass implements setRecentChat and writes the chat's
 * values into the text views.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvevio.recentchat.RecentChat;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ChatListRecentItemsBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final ImageView ivSelection;

  public final ConstraintLayout mainLayout;

  public final CircleImageView roundedImageView;

  /**
   * Root of the row; the subclass passes binding slot 0 here.
   */
  public final SwipeRevealLayout swipeLayout;

  public final TextView textView;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView transferBtn;

  /**
   * Null until setRecentChat stores a chat; getRecentChat returns it unchanged.
   */
  @Bindable
  protected RecentChat mRecentChat;

  /**
   * The parameter order differs from the binding slot order, so the subclass constructor maps each
   * slot to its parameter.
   */
  protected ChatListRecentItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, ImageView ivSelection, ConstraintLayout mainLayout,
      CircleImageView roundedImageView, SwipeRevealLayout swipeLayout, TextView textView,
      TextView textView2, TextView textView3, TextView textView4, TextView transferBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.ivSelection = ivSelection;
    this.mainLayout = mainLayout;
    this.roundedImageView = roundedImageView;
    this.swipeLayout = swipeLayout;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.transferBtn = transferBtn;
  }

  public abstract void setRecentChat(RecentChat recentChat);

  public RecentChat getRecentChat() {
    return mRecentChat;
  }

  /**
   * With attachToRoot false, root's layout params apply, but the caller adds the row.
   */
  public static ChatListRecentItemsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListRecentItemsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ChatListRecentItemsBinding>inflateInternal(inflater, R.layout.chat_list_recent_items, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout_* attributes on the row root are not resolved against a
   * parent.
   */
  public static ChatListRecentItemsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListRecentItemsBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ChatListRecentItemsBinding>inflateInternal(inflater, R.layout.chat_list_recent_items, null, false, component);
  }

  /**
   * Binds an already inflated row view through the default component.
   */
  public static ChatListRecentItemsBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListRecentItemsBinding bind(View view, Object component) {
    return (ChatListRecentItemsBinding)bind(component, view, R.layout.chat_list_recent_items);
  }
}
