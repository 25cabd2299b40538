/*
 * Lists Salam events with a loading footer after the last event, building on BaseFeedAdapter,
 * which supplies context and displayMetrics. Events live in the list handed in; its owner changes
 * that list and then calls notifyAdapter with the page number. The footer's spinner follows a
 * LiveData flag that is observed from construction on. Row taps go to onEventItemClick and are
 * logged for analytics, and taps on the location button go to onEventViewClick.
 */
package com.lordato.adapters;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.analytics.SalamEventsTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.view.databinding.ItemSalamEventsRowBindingBinding;

import java.util.List;

public class SalamEventsRecyclerAdapter extends BaseFeedAdapter {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * List size at the last notifyAdapter call, used as the first position to refresh when a later
     * page arrives.
     */
    private int lastItemInsertion = 0;
    private EventsAdapterClickListener clickListener;
    private List<SalamEventsData> salamEventsListing;
    /**
     * Copy of the LiveData flag; true shows the footer spinner and false hides it.
     */
    private boolean isToLoadMore = true;

    public interface EventsAdapterClickListener {
        void onEventItemClick(int pos, ItemSalamEventsRowBindingBinding view);

        void onEventViewClick(int pos, ItemSalamEventsRowBindingBinding view);
    }

    public SalamEventsRecyclerAdapter(AppCompatActivity context,
                                      List<SalamEventsData> salamEventsListing,
                                      MutableLiveData<Boolean> isToLoadMore,
                                      CallbackManager callbackManager,
                                      MyFeedClickListener myFeedClickListener,
                                      EventsAdapterClickListener listener) {
        super(context, context, callbackManager, myFeedClickListener);
        this.clickListener = listener;
        this.salamEventsListing = salamEventsListing;
        // The new value is only stored in the field; the footer picks it up the next time it is
        // bound.
        isToLoadMore.observeForever(value -> SalamEventsRecyclerAdapter.this.isToLoadMore = value);
    }

    public void notifyAdapter(int pageNo) {
        // With four or fewer events, the refresh range for a later page starts at position zero.
        if (salamEventsListing.size() <= 4) {
            lastItemInsertion = 0;
        }

        if (pageNo == 1) {
            // A first page may replace a longer list, and an empty one drops the footer too, so
            // everything is refreshed at once.
            notifyDataSetChanged();
        } else {
            // Refreshes from the old end through the footer; for example, going from 10 to 20
            // events calls notifyItemRangeChanged(10, 21).
            notifyItemRangeChanged(lastItemInsertion, (salamEventsListing.size() + 1));
        }
        lastItemInsertion = salamEventsListing.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(com.lordato.view.R.layout.list_footer_loader, parent, false);
            viewHolder = new FooterViewHolder(footerView);

        } else {
            ItemSalamEventsRowBindingBinding rowBindingBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            com.lordato.view.R.layout.item_salam_events_row_binding, parent, false);
            viewHolder = new SalamEventsViewHolder(rowBindingBinding, displayMetrics);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return isToShowFooter(position) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    public void clear() {
        // Empties the shared list without notifying, so notifyAdapter or another notify call must
        // follow.
        salamEventsListing.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isToShowFooter(position)) {
            // INVISIBLE rather than GONE keeps the footer's space in the list while the spinner is
            // off.
            if (isToLoadMore) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(com.facebook.R.id.progress_bar).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.findViewById(com.facebook.R.id.progress_bar).setVisibility(View.GONE);
            }
        } else {
            // A failing bind is printed, and the holder keeps whatever it showed before.
            try {
                SalamEventsData event = salamEventsListing.get(position);
                ((SalamEventsViewHolder) holder).bind(event);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The footer sits at the last position but never at position 0; with 3 events the count is 4
     * and position 3 is the footer. An empty list has a count of 0, so position 0 is always an
     * event.
     */
    private boolean isToShowFooter(int position) {
        return (position == getItemCount() - 1) && (position != 0);
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise one extra slot holds the
        // footer.
        return salamEventsListing.size() == 0 ? salamEventsListing.size() : (salamEventsListing.size() + 1);
    }

    protected class SalamEventsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemSalamEventsRowBindingBinding rowBindingBinding;

        public SalamEventsViewHolder(ItemSalamEventsRowBindingBinding rowBindingBinding, DisplayMetrics displayMetrics) {
            super(rowBindingBinding.cardView);
            this.rowBindingBinding = rowBindingBinding;
            this.rowBindingBinding.setDisplayMetric(displayMetrics);
        }

        @Override
        public void onClick(View view) {
            // Tracking runs after the listener, and any exception it throws is swallowed, so a
            // logging failure does not affect the tap.
            clickListener.onEventItemClick(getAdapterPosition(), rowBindingBinding);
            try {
                SalamEventsTrackingManager
                        .getInstance(context)
                        .logEvent(TrackingEventsKey.SPSE_DETAIL, TrackingEventsKey.SPSE_DETAIL.eventName);
            } catch (Exception e) {
            }
        }

        /**
         * Click listeners are reattached on each bind: the root tap is handled by onClick and the
         * location button by onEventViewClick, both reading the position at tap time.
         */
        public void bind(SalamEventsData post) {
            rowBindingBinding.setSalamEventData(post);
            rowBindingBinding.setDisplayMetric(displayMetrics);
            View.OnClickListener onClickListener = v -> clickListener.onEventViewClick(getAdapterPosition(), rowBindingBinding);
            rowBindingBinding.getRoot().setOnClickListener(this);
            rowBindingBinding.ibLocaiton.setOnClickListener(onClickListener);
        }
    }
}
