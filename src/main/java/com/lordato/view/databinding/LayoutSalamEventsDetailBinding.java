/*
 * Typed binding for the layout_salam_events_detail layout. It exposes each view that has an id as
 * a public final field, and it holds four bindable variables that a concrete subclass applies to
 * those views. Callers get an instance in one of two ways: through inflate, which builds the view
 * tree from the layout resource and maps its views, or through bind, which wraps a tree already
 * inflated from that layout. The variable setters are abstract and implemented by the subclass.
 * The getters here only read the protected fields those setters are meant to fill.
 */
package com.lordato.view.databinding;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.animation.MaterialProgressBar;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class LayoutSalamEventsDetailBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout dataLayout;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final RelativeLayout layoutDescription;

  @NonNull
  public final RelativeLayout locationLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final MaterialProgressBar materialProgressBar;

  @NonNull
  public final TextView noDataTextView;

  @NonNull
  public final RelativeLayout priceLayout;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Button ticketButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ImageView tvDateImage;

  @NonNull
  public final TextView tvDetailLocation;

  @NonNull
  public final ImageView tvFacebookImage;

  @NonNull
  public final TextView tvGetDirection;

  @NonNull
  public final ImageView tvInstagramImage;

  @NonNull
  public final ImageView tvLocationImage;

  @NonNull
  public final TextView tvLocationVenue;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final ImageView tvPriceImage;

  @NonNull
  public final ImageView tvTwitterImage;

  @NonNull
  public final ImageView tvWebsiteImage;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final WebView webView;

  @Bindable
  protected AppBarObservableModel mAppBarObservableModel;

  @Bindable
  protected DisplayMetrics mDisplayMetric;

  @Bindable
  protected SalamEventsData mSalamEventsData;

  /**
   * ObservableField lets the held Boolean change in place. The field itself is replaced only
   * through setIsPullToRefresh.
   */
  @Bindable
  protected ObservableField<Boolean> mIsPullToRefresh;

  /**
   * The subclass locates each view and passes it in this parameter order, so a parameter's
   * position must match the view the subclass supplies for it. _localFieldCount goes to
   * ViewDataBinding, which sizes its table of observed local fields from it.
   */
  protected LayoutSalamEventsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout dataLayout, LinearLayout imageLayout, RelativeLayout infoLayout,
      RelativeLayout layoutDescription, RelativeLayout locationLayout, ImageView logoImage,
      MaterialProgressBar materialProgressBar, TextView noDataTextView, RelativeLayout priceLayout,
      RelativeLayout progressBarLayout, RelativeLayout shareLayout,
      SwipeRefreshLayout swipeRefreshLayout, Button ticketButton, TextView title, TextView tvDate,
      ImageView tvDateImage, TextView tvDetailLocation, ImageView tvFacebookImage,
      TextView tvGetDirection, ImageView tvInstagramImage, ImageView tvLocationImage,
      TextView tvLocationVenue, TextView tvPrice, ImageView tvPriceImage, ImageView tvTwitterImage,
      ImageView tvWebsiteImage, CircleImageView userImageView, TextView userNameTextView,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataLayout = dataLayout;
    this.imageLayout = imageLayout;
    this.infoLayout = infoLayout;
    this.layoutDescription = layoutDescription;
    this.locationLayout = locationLayout;
    this.logoImage = logoImage;
    this.materialProgressBar = materialProgressBar;
    this.noDataTextView = noDataTextView;
    this.priceLayout = priceLayout;
    this.progressBarLayout = progressBarLayout;
    this.shareLayout = shareLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.ticketButton = ticketButton;
    this.title = title;
    this.tvDate = tvDate;
    this.tvDateImage = tvDateImage;
    this.tvDetailLocation = tvDetailLocation;
    this.tvFacebookImage = tvFacebookImage;
    this.tvGetDirection = tvGetDirection;
    this.tvInstagramImage = tvInstagramImage;
    this.tvLocationImage = tvLocationImage;
    this.tvLocationVenue = tvLocationVenue;
    this.tvPrice = tvPrice;
    this.tvPriceImage = tvPriceImage;
    this.tvTwitterImage = tvTwitterImage;
    this.tvWebsiteImage = tvWebsiteImage;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.webView = webView;
  }

  /**
   * getAppBarObservableModel reads only mAppBarObservableModel, so an implementation must store
   * the value there for the getter to return it.
   */
  public abstract void setAppBarObservableModel(@Nullable AppBarObservableModel appBarObservableModel);

  @Nullable
  public AppBarObservableModel getAppBarObservableModel() {
    return mAppBarObservableModel;
  }

  /**
   * An implementation must store the value in mDisplayMetric, which is the field the getter below
   * returns.
   */
  public abstract void setDisplayMetric(@Nullable DisplayMetrics displayMetric);

  @Nullable
  public DisplayMetrics getDisplayMetric() {
    return mDisplayMetric;
  }

  /**
   * An implementation must store the value in mSalamEventsData, which is the field the getter
   * below returns.
   */
  public abstract void setSalamEventsData(@Nullable SalamEventsData salamEventsData);

  @Nullable
  public SalamEventsData getSalamEventsData() {
    return mSalamEventsData;
  }

  /**
   * An implementation must store the wrapper in mIsPullToRefresh for getIsPullToRefresh to see it.
   */
  public abstract void setIsPullToRefresh(@Nullable ObservableField<Boolean> isPullToRefresh);

  @Nullable
  public ObservableField<Boolean> getIsPullToRefresh() {
    return mIsPullToRefresh;
  }

  @NonNull
  public static LayoutSalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent from DataBindingUtil. When attachToRoot
    // is false, root only supplies layout params for the inflated root view and does not become
    // its parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.layout_salam_events_detail and returns the binding that
    // the library maps to that layout id, cast to this type.
    return ViewDataBinding.<LayoutSalamEventsDetailBinding>inflateInternal(inflater, R.layout.layout_salam_events_detail, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root view gets no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSalamEventsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSalamEventsDetailBinding>inflateInternal(inflater, R.layout.layout_salam_events_detail, null, false, component);
  }

  public static LayoutSalamEventsDetailBinding bind(@NonNull View view) {
    // The view must have been inflated from layout_salam_events_detail, because the layout id
    // passed on below is what the binding lookup is keyed by.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSalamEventsDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSalamEventsDetailBinding)bind(component, view, R.layout.layout_salam_events_detail);
  }
}
