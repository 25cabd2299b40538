/*
 * Shows a two-level settings menu: top-level rows can hold a child list that expands in place
 * inside a nested RecyclerView, and child rows are leaves. The isChildListing flag picks the
 * holder type, and each top-level row with children builds a second instance of this adapter, with
 * the flag set, for them. Clicking a row with children only toggles its nested list; leaf clicks
 * go either to the MenuItemClickListener for log out, delete account and update, or, when online,
 * to UserSettingClickHandlers. Actions are chosen by comparing row titles with string resources,
 * so they depend on those texts matching.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.handlers.UserSettingClickHandlers;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MenuItemClickListener;
import com.lordato.model.UserSettingModel;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import java.util.ArrayList;

public class UserSettingRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<UserSettingModel> arrayList;
    private Activity context;
    private MenuItemClickListener myClickListener;
    /**
     * True for a nested child list; it makes every row of this adapter a leaf holder.
     */
    private boolean isChildListing;
    public UserSettingRecyclerAdapter(Activity context, ArrayList<UserSettingModel> arrayList, MenuItemClickListener myClickListener, boolean isChildListing) {
        this.arrayList = arrayList;
        this.context = context;
        this.isChildListing=isChildListing;
        this.myClickListener=myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The layout depends only on the flag, not on viewType, so one adapter instance never
        // mixes the two holder kinds.
        if(isChildListing){
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_expandable_view, viewGroup, false);
            viewHolder = new ExpandableViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_marketplace_view, viewGroup, false);
            viewHolder = new ViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserSettingModel model = arrayList.get(position);
        if(holder instanceof  ExpandableViewHolder){
            ExpandableViewHolder expandableViewHolder = (ExpandableViewHolder) holder;
            setExpandableData(expandableViewHolder,model);
        }else{
            ViewHolder viewHolder = (ViewHolder) holder;
            setData(viewHolder,model);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Resets every view a recycled holder may have changed, so a row bound after an expanded one
     * starts collapsed, white, with its arrow at 0 degrees. Expansion lives only in the views, not
     * in the model, so rebinding a row collapses it.
     */
    private void setData(ViewHolder holder, UserSettingModel model) {
        holder.titleTV.setText(model.getTitle());
        holder.widgetIV.setImageResource(model.getDrawableIcon());
        holder.widgetIV.setVisibility(View.VISIBLE);
        holder.viewLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.recyclerView.setVisibility(View.GONE);
        // Cancelling first keeps a rotation started for a previous row from finishing after the
        // reset below.
        ViewCompat.animate(holder.arrowImageView).cancel();
        holder.arrowImageView.setRotation(0);
        // A null or empty child list counts as no children and hides the arrow.
        if (model.getChildListing()!=null && !model.getChildListing().isEmpty()) {
            setExpandableAdapter(holder,model);
        } else {
            holder.arrowImageView.setVisibility(View.GONE);
        }
        // Only the row whose title equals the update_title string shows the badge, always with the
        // text 1.
        if (model.getTitle().equals(context.getString(R.string.update_title))) {
            holder.badgeTextView.setVisibility(View.VISIBLE);
            holder.badgeTextView.setText("1");
        } else {
            holder.badgeTextView.setVisibility(View.GONE);
        }
    }

    private void setExpandableData(ExpandableViewHolder holder, UserSettingModel model) {
        holder.titleTV.setText(model.getTitle());
        holder.widgetIV.setImageResource(model.getDrawableIcon());
        holder.widgetIV.setVisibility(View.VISIBLE);
    }

    /**
     * A nested adapter is created when the holder has none or holds another row's list, and is reused otherwise. It is
     * built with isChildListing true, so its rows are leaves.
     */
    private void setExpandableAdapter(ViewHolder holder, UserSettingModel model) {
        holder.arrowImageView.setVisibility(View.VISIBLE);
        // The comparison is by reference, so an equal but distinct list object still gets a new
        // adapter. The cast holds because the nested list's adapter is set only here.
        if(holder.recyclerView.getAdapter() == null || ((UserSettingRecyclerAdapter) holder.recyclerView.getAdapter()).arrayList != model.getChildListing()) {
            UserSettingRecyclerAdapter recyclerAdapter = new UserSettingRecyclerAdapter(context, model.getChildListing(),myClickListener,true);
            holder.recyclerView.setAdapter(recyclerAdapter);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTV,badgeTextView;
        DynamicHeightImageView widgetIV;
        ImageView arrowImageView;
        RecyclerView recyclerView;
        View viewLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.widget_title);
            widgetIV = (DynamicHeightImageView) itemView.findViewById(R.id.widget_image_view);
            arrowImageView = (ImageView) itemView.findViewById(R.id.drop_arrow_image_view);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.expandable_recycler_view);
            viewLayout = itemView.findViewById(R.id.relative_layout);
            badgeTextView=(TextView)itemView.findViewById(R.id.badge_text_view);
            // Configured once per holder rather than in setData, where each rebind would stack
            // another spacing decoration. Nested scrolling is off so the nested list moves with
            // the outer one.
            recyclerView.setLayoutManager(new SnappingLinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new SpacesItemDecoration(0, 1, 0, 1));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition gives -1 while the adapter is updating; get(-1) then throws,
                // the catch below only prints the trace, and the click is ignored.
                final UserSettingModel model = arrayList.get(getAdapterPosition());
                if (model.getChildListing()!=null && !model.getChildListing().isEmpty()) {
                    // The help row logs its tracking event on every tap, on expand and collapse
                    // alike.
                    if(model.getTitle().equals(context.getResources().getString(R.string.tv_menu_help_title))) {
                        MenuTrackingManager.getInstance(context).logEvent(TrackingEventsKey.MENU_TAB_HLP_SUPRT,TrackingEventsKey.MENU_TAB_HLP_SUPRT.eventName);
                    }
                    // The nested list's visibility is the only record of the state: gone means
                    // expand, with grey background and arrow turned to 180 degrees; visible means
                    // collapse.
                    if (recyclerView.getVisibility() == View.GONE) {
                        viewLayout.setBackgroundColor(context.getResources().getColor(R.color.greylight5));
                        ViewCompat.animate(arrowImageView).rotation(180).start();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        viewLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        recyclerView.setVisibility(View.GONE);
                        ViewCompat.animate(arrowImageView).rotation(0).start();
                    }
                } else {
                    try {
                        final UserSettingModel menuModel = arrayList.get(getAdapterPosition());
                        // These three titles go to the listener with the position and skip the
                        // connectivity check, so they also work offline.
                        if (menuModel.getTitle().equals(context.getString(R.string.log_out_title))) {
                            myClickListener.onItemClick(getAdapterPosition(), view);
                        } else if (menuModel.getTitle().equals(context.getString(R.string.delete_account_title))) {
                            myClickListener.onItemClick(getAdapterPosition(), view);
                        }else if (menuModel.getTitle().equals(context.getString(R.string.update_title))) {
                            myClickListener.onItemClick(getAdapterPosition(), view);
                        } else {
                            // Any other leaf needs a connection; without one a snackbar with the
                            // connection error appears on this row and the handler is not called.
                            if(ConnectionDetector.isConnectingToInternet(context)){
                                final UserSettingModel settingModel = arrayList.get(getAdapterPosition());
                                UserSettingClickHandlers.getInstance().clickHandler(context, settingModel);
                            }else{
                                SnackbarUtils.setSnackBar(itemView,context.getString(R.string.internet_connection_error));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Holder for child-list rows; it has no nested list or arrow, and its clicks never reach the
     * MenuItemClickListener.
     */
    public class ExpandableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleTV;
        DynamicHeightImageView widgetIV;

        ExpandableViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.widget_title);
            widgetIV = (DynamicHeightImageView) itemView.findViewById(R.id.widget_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Every child-row click goes to UserSettingClickHandlers with the row's model, but
                // only when online; a title such as log out gets no special case here.
                if(ConnectionDetector.isConnectingToInternet(context)){
                    final UserSettingModel model = arrayList.get(getAdapterPosition());
                    UserSettingClickHandlers.getInstance().clickHandler(context, model);
                }else{
                    SnackbarUtils.setSnackBar(itemView,context.getString(R.string.internet_connection_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
