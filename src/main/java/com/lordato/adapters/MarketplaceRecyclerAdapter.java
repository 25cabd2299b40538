/*
 * Renders the marketplace menu as widget rows, each with a title, an icon and, optionally, a
 * nested list of child sections that expands in place. A row with child sections gets a fresh
 * MenuExpandableRecyclerAdapter and an arrow; tapping it logs a tracking event and toggles the
 * nested list's visibility, the row background and the arrow rotation. A row without children
 * hides the nested list and forwards taps to the MenuItemClickListener. Binding also has two side
 * effects keyed on the widget key: it enables the bonus entry on the listener and shows a friend
 * badge count read from shared preferences.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.services.MenuExpandableRecyclerAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.DropDownAnim;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MenuItemClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.view.R;

import java.util.ArrayList;

public class MarketplaceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MarketplaceRecyclerAdapter";
    private MenuItemClickListener myClickListener;
    private Activity context;
    private ArrayList<HomeWidgetModel> arrayList;

    public MarketplaceRecyclerAdapter(Activity context, ArrayList<HomeWidgetModel> arrayList, MenuItemClickListener myClickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.myClickListener = myClickListener;
    }

    /**
     * The widget key doubles as the view type, so holders are pooled and reused per key even
     * though every type inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position).getWidgetKey();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marketplace_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeWidgetModel homeWidgetModel = arrayList.get(position);
        setWidgetData((ViewHolder) holder, homeWidgetModel);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private void setWidgetData(final ViewHolder viewHolder, HomeWidgetModel model) {
        viewHolder.titleTV.setText(model.getTitle());

        // A null or empty icon falls back to the placeholder. Otherwise the download handler loads
        // it, using the margin_24 dimension for both width and height.
        String imageurl = null;
        if (model.getIcon() != null) {
            imageurl = model.getIcon();
        }

        if (!TextUtils.isEmpty(imageurl)) {
            SPImageDownloadHandler.INSTANCE.imageOfflineCheck(imageurl, R.drawable.ic_spirituality_placeholder,
                    viewHolder.widgetIV, context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        } else {
            viewHolder.widgetIV.setImageResource(R.drawable.ic_spirituality_placeholder);
        }
        // widget key 26: bonus widget
        if (model.getWidgetKey() == 26) {
            // This only turns the bonus entry on; binding other keys never turns it off.
            myClickListener.setMyBonusClickable(true);
        }
        // widget key 34: shows the friend badge count
        if (model.getWidgetKey() == 34) {
            // The badge shows only when the stored count is above zero; a count of zero or less
            // hides it again.
            viewHolder.badgeTextView.setVisibility(View.VISIBLE);
            int count = SharedPreferenceManager.getInt(context, "PRE_FRIEND_BADGE_COUNT");
            if (count > 0) {
                viewHolder.badgeTextView.setText(String.valueOf(count));
            } else {
                viewHolder.badgeTextView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.badgeTextView.setVisibility(View.GONE);
        }

        // Detaches the adapter left by the row this holder showed before, then decides whether
        // this row needs one.
        viewHolder.recyclerView.setAdapter(null);
        if (model.getChildWidgetSections() == null || model.getChildWidgetSections().isEmpty()) {
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.recyclerView.setAdapter(null);
            viewHolder.viewLayout.setBackgroundColor(context.getResources().getColor(net.openid.appauth.R.color.white));
            viewHolder.arrowImageView.setVisibility(View.GONE);
        } else {
            setExpandableAdapter(viewHolder, model);
        }
    }


    /**
     * A new child adapter is built on every bind from the model's sections and title.
     */
    private void setExpandableAdapter(final ViewHolder viewHolder, HomeWidgetModel model) {
        viewHolder.arrowImageView.setVisibility(View.VISIBLE);
        MenuExpandableRecyclerAdapter adapter = new MenuExpandableRecyclerAdapter(context, model.getChildWidgetSections(), model.getTitle());
        viewHolder.recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the list reference without notifying; the caller must notify the adapter.
     */
    public void setUpdateList(ArrayList<HomeWidgetModel> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * The duration in milliseconds equals the final height in dp. E.g. 300 px at density 2.0 gives
     * 150 ms.
     */
    private void expandAnimation(View view, int startHeight, int finalHeight) {
        DropDownAnim a = new DropDownAnim(view, startHeight, finalHeight, true);
        a.setDuration((int) (finalHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Plays the up_from_bottom animation on the view; the listener callbacks do nothing.
     */
    private void collapseAnimation(View view) {
        Animation android_business = AnimationUtils.loadAnimation(context,R.anim.up_from_bottom);
        android_business.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(android_business);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTV;
        DynamicHeightImageView widgetIV;
        ImageView arrowImageView;
        RecyclerView recyclerView;
        View viewLayout;
        TextView badgeTextView;

        public ViewHolder(View view) {
            super(view);
            titleTV = view.findViewById(R.id.widget_title);
            widgetIV = view.findViewById(R.id.widget_image_view);
            arrowImageView = view.findViewById(R.id.drop_arrow_image_view);
            recyclerView = view.findViewById(R.id.expandable_recycler_view);
            viewLayout = view.findViewById(R.id.relative_layout);
            badgeTextView = view.findViewById(R.id.badge_text_view);

            // Decoration, layout manager and fixed size are set once per holder, so rebinding does
            // not stack decorations. Nested scrolling is off, so the inner list moves with the
            // outer one.
            recyclerView.addItemDecoration(new SpacesItemDecoration(0, 1, 0, 1));
            recyclerView.setLayoutManager(new SnappingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // The position is read at click time. If it is NO_POSITION, get throws, and the
                // catch below swallows it.
                HomeWidgetModel widgetModel = arrayList.get(getAdapterPosition());

                if (widgetModel.getChildWidgetSections() != null && !widgetModel.getChildWidgetSections().isEmpty()) {
                    // The event is logged on both expand and collapse, and only for rows with
                    // child sections.
                    ServicesTrackingManager.getInstance(context).logDynamicEvent(TrackingEventsKey.DYN_WIDGET, "MENU_TAB",
                            widgetModel, widgetModel.getDynamic(), "WIDGET",false);
                    // Gone means collapsed. Expanding tints the row, passes the position to the
                    // listener's onScroll, turns the arrow 180 degrees, resets the child list to
                    // its top and shows it.
                    if (recyclerView.getVisibility() == View.GONE) {
                        viewLayout.setBackgroundColor(context.getResources().getColor(R.color.greylight5));
                        myClickListener.onScroll(getAdapterPosition());
                        ViewCompat.animate(arrowImageView).rotation(180).start();
                        recyclerView.scrollToPosition(0);
                        int height = view.getLayoutParams().height;
                        recyclerView.getMeasuredHeight();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {

                        // Collapsing restores the white background and arrow angle and hides the
                        // child list.
                        viewLayout.setBackgroundColor(context.getResources().getColor(net.openid.appauth.R.color.white));
                        ViewCompat.animate(arrowImageView).rotation(0).start();
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Rows without children act as plain menu items.
                    myClickListener.onItemClick(getAdapterPosition(), view);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
