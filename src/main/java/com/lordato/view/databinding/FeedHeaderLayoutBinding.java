/*
 * Declares the views of the feed_header_layout tree and one bindable data object that a subclass
 * pushes into some of them. There are twelve view references: texts, images, a button, a
 * CircleImageView and the root RelativeLayout. The setter for the data is abstract, the getter
 * simply returns the stored field, and the concrete class decides how the data reaches the views.
 * Static inflate and bind factories all resolve to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the feed_header_layout id, and the library picks the concrete binding
 * class.
 */
package com.lordato.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordato.layouts.LinkableTextView;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FeedHeaderLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView createdDateTextView;

    @NonNull
    public final ImageView dotsDividerTextView;

    @NonNull
    public final ImageButton endorseDownButton;

    @NonNull
    public final ImageView selectedAudienceIv;

    @NonNull
    public final TextView selectedLocationTv;

    @NonNull
    public final ImageView tagFriendImageView;

    @NonNull
    public final LinkableTextView tagFriendsTextView;

    @NonNull
    public final ImageView thirdPartyImageView;

    @NonNull
    public final TextView thirdPartyTextView;

    @NonNull
    public final CircleImageView userImageView;

    @NonNull
    public final RelativeLayout userInfoLayout;

    @NonNull
    public final TextView userNameTextView;

    @Bindable
    protected SalamEventsData mSalamEventData;

    /**
     * Subclasses pass the views they found in the tree, in this fixed parameter order. The final
     * fields keep those instances for the binding's whole life.
     */
    protected FeedHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView createdDateTextView, ImageView dotsDividerTextView, ImageButton endorseDownButton,
        ImageView selectedAudienceIv, TextView selectedLocationTv, ImageView tagFriendImageView,
        LinkableTextView tagFriendsTextView, ImageView thirdPartyImageView,
        TextView thirdPartyTextView, CircleImageView userImageView, RelativeLayout userInfoLayout,
        TextView userNameTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createdDateTextView = createdDateTextView;
        this.dotsDividerTextView = dotsDividerTextView;
        this.endorseDownButton = endorseDownButton;
        this.selectedAudienceIv = selectedAudienceIv;
        this.selectedLocationTv = selectedLocationTv;
        this.tagFriendImageView = tagFriendImageView;
        this.tagFriendsTextView = tagFriendsTextView;
        this.thirdPartyImageView = thirdPartyImageView;
        this.thirdPartyTextView = thirdPartyTextView;
        this.userImageView = userImageView;
        this.userInfoLayout = userInfoLayout;
        this.userNameTextView = userNameTextView;
    }

    /**
     * In the implementation shown, this stores the value, registers it for change callbacks and
     * schedules a rebind. Null is accepted; in that case the bound texts are cleared and the
     * endorse button is shown.
     */
    public abstract void setSalamEventData(@Nullable SalamEventsData salamEventData);

    @Nullable
    public SalamEventsData getSalamEventData() {
        // Returns the last value given to the setter, or null if none was set. Nothing is read
        // back from the views.
        return mSalamEventData;
    }

    @NonNull
    public static FeedHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeedHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the header is added to root at once. With false, root is used
        // only for layout params.
        return ViewDataBinding.<FeedHeaderLayoutBinding>inflateInternal(inflater, R.layout.feed_header_layout, root, attachToRoot, component);
    }

    @NonNull
    public static FeedHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeedHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attaching, so the caller must place the returned root in
        // a container.
        return ViewDataBinding.<FeedHeaderLayoutBinding>inflateInternal(inflater, R.layout.feed_header_layout, null, false, component);
    }

    public static FeedHeaderLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeedHeaderLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // view has to be the root of a feed_header_layout tree for this layout id to match.
        return (FeedHeaderLayoutBinding)bind(component, view, R.layout.feed_header_layout);
    }
}
