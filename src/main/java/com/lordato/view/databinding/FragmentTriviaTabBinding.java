/*
 * Declares the typed view fields and the bindable click listener for the fragment_trivia_tab
 * layout, along with static factories that inflate or bind that layout. Every inflate and bind
 * overload either supplies DataBindingUtil's default component and delegates to its deprecated
 * twin, or calls into ViewDataBinding with R.layout.fragment_trivia_tab. The constructor stores
 * each view that the subclass passes in. mListener is written by the subclass's setListener and
 * read back through getListener.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.view.R;
import com.cyderex.fragment.ITriviaClickListener;

/**
 * Abstract because setListener and the rebind logic live in a subclass. Each view field is final
 * and set once, at construction.
 */
public abstract class FragmentTriviaTabBinding extends ViewDataBinding {
  /**
   * Held as a plain View, so callers must cast it to reach a more specific type.
   */
  @NonNull
  public final View adView;

  @NonNull
  public final RelativeLayout adsContainerView;

  @NonNull
  public final AppCompatButton btnPlay;

  @NonNull
  public final ConstraintLayout clBalance;

  @NonNull
  public final ConstraintLayout clCLock;

  @NonNull
  public final ConstraintLayout clPrice;

  @NonNull
  public final ConstraintLayout clPrize;

  @NonNull
  public final ConstraintLayout clTimer;

  @NonNull
  public final Guideline glBalance;

  @NonNull
  public final Guideline glLive;

  /**
   * Also typed as a plain View rather than a binding or layout class.
   */
  @NonNull
  public final View incLoading;

  @NonNull
  public final AppCompatImageView ivBalance;

  @NonNull
  public final AppCompatImageView ivGift;

  @NonNull
  public final AppCompatImageView ivLive;

  @NonNull
  public final RecyclerView lbList;

  @NonNull
  public final AppCompatTextView lbTitle;

  @NonNull
  public final LinearLayoutCompat llBack;

  @NonNull
  public final LinearLayoutCompat llMenu;

  @NonNull
  public final AppCompatTextView rankTexView;

  @NonNull
  public final AppCompatRadioButton rbAll;

  @NonNull
  public final AppCompatRadioButton rbWeek;

  @NonNull
  public final RadioGroup rg;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView tvBalance;

  @NonNull
  public final AppCompatTextView tvBalanceCurrency;

  @NonNull
  public final AppCompatTextView tvColon1;

  @NonNull
  public final AppCompatTextView tvColon2;

  @NonNull
  public final AppCompatTextView tvCurrency;

  @NonNull
  public final AppCompatTextView tvHour;

  @NonNull
  public final AppCompatTextView tvInvite;

  @NonNull
  public final AppCompatTextView tvLive;

  @NonNull
  public final AppCompatTextView tvMin;

  @NonNull
  public final AppCompatTextView tvNoEvent;

  @NonNull
  public final AppCompatTextView tvOtherTime;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvPriceTitle;

  @NonNull
  public final AppCompatTextView tvSec;

  @NonNull
  public final AppCompatTextView tvTimeTitle;

  @NonNull
  public final AppCompatTextView tvTotalBalance;

  @NonNull
  public final AppCompatTextView tvTotalLive;

  /**
   * Bindable property that the subclass's setListener writes. It may be null, and the subclass's
   * click handler checks for that before each call.
   */
  @Bindable
  protected ITriviaClickListener mListener;

  /**
   * Arguments must line up position by position with the subclass's super call. Swapping two views
   * of the same type would still compile but attach the wrong view to a field. _localFieldCount is
   * how many observed fields the base class tracks; the subclass passes 0.
   */
  protected FragmentTriviaTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View adView, RelativeLayout adsContainerView, AppCompatButton btnPlay,
      ConstraintLayout clBalance, ConstraintLayout clCLock, ConstraintLayout clPrice,
      ConstraintLayout clPrize, ConstraintLayout clTimer, Guideline glBalance,
      Guideline glLive, View incLoading, AppCompatImageView ivBalance, AppCompatImageView ivGift,
      AppCompatImageView ivLive, RecyclerView lbList, AppCompatTextView lbTitle,
      LinearLayoutCompat llBack, LinearLayoutCompat llMenu, AppCompatTextView rankTexView,
      AppCompatRadioButton rbAll, AppCompatRadioButton rbWeek, RadioGroup rg,
      SwipeRefreshLayout swipeRefresh, AppCompatTextView tvBalance,
      AppCompatTextView tvBalanceCurrency, AppCompatTextView tvColon1,
      AppCompatTextView tvColon2, AppCompatTextView tvCurrency, AppCompatTextView tvHour,
      AppCompatTextView tvInvite, AppCompatTextView tvLive, AppCompatTextView tvMin,
      AppCompatTextView tvNoEvent, AppCompatTextView tvOtherTime, AppCompatTextView tvPrice,
      AppCompatTextView tvPriceTitle, AppCompatTextView tvSec, AppCompatTextView tvTimeTitle,
      AppCompatTextView tvTotalBalance, AppCompatTextView tvTotalLive) {
    // The base class must be initialised before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.adsContainerView = adsContainerView;
    this.btnPlay = btnPlay;
    this.clBalance = clBalance;
    this.clCLock = clCLock;
    this.clPrice = clPrice;
    this.clPrize = clPrize;
    this.clTimer = clTimer;
    this.glBalance = glBalance;
    this.glLive = glLive;
    this.incLoading = incLoading;
    this.ivBalance = ivBalance;
    this.ivGift = ivGift;
    this.ivLive = ivLive;
    this.lbList = lbList;
    this.lbTitle = lbTitle;
    this.llBack = llBack;
    this.llMenu = llMenu;
    this.rankTexView = rankTexView;
    this.rbAll = rbAll;
    this.rbWeek = rbWeek;
    this.rg = rg;
    this.swipeRefresh = swipeRefresh;
    this.tvBalance = tvBalance;
    this.tvBalanceCurrency = tvBalanceCurrency;
    this.tvColon1 = tvColon1;
    this.tvColon2 = tvColon2;
    this.tvCurrency = tvCurrency;
    this.tvHour = tvHour;
    this.tvInvite = tvInvite;
    this.tvLive = tvLive;
    this.tvMin = tvMin;
    this.tvNoEvent = tvNoEvent;
    this.tvOtherTime = tvOtherTime;
    this.tvPrice = tvPrice;
    this.tvPriceTitle = tvPriceTitle;
    this.tvSec = tvSec;
    this.tvTimeTitle = tvTimeTitle;
    this.tvTotalBalance = tvTotalBalance;
    this.tvTotalLive = tvTotalLive;
  }

  /**
   * The subclass implementation also marks the listener dirty, notifies property observers and
   * requests a rebind.
   */
  public abstract void setListener(@Nullable ITriviaClickListener Listener);

  @Nullable
  public ITriviaClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentTriviaTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTriviaTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the component through unchanged, so a null component is forwarded as null.
    return ViewDataBinding.<FragmentTriviaTabBinding>inflateInternal(inflater, R.layout.fragment_trivia_tab, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTriviaTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTriviaTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and the false attachToRoot flag make this the parentless counterpart of the
    // three-argument overload.
    return ViewDataBinding.<FragmentTriviaTabBinding>inflateInternal(inflater, R.layout.fragment_trivia_tab, null, false, component);
  }

  public static FragmentTriviaTabBinding bind(@NonNull View view) {
    // Meant for a view tree already inflated from fragment_trivia_tab; it uses the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTriviaTabBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding against fragment_trivia_tab's layout id and casts the result to this
    // type.
    return (FragmentTriviaTabBinding)bind(component, view, R.layout.fragment_trivia_tab);
  }
}
