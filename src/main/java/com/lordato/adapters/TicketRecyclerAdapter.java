/*
 * Lists ticket orders in a RecyclerView, one card per order showing the event title, ticket count,
 * event date and time, order date and city. Rows alternate between two background colours by
 * position. Tapping a row puts that order into an Intent, logs an analytics event and opens
 * TicketPopupActivity.
 */
package com.lordato.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.model.TicketListingModel;
import com.lordato.utils.GetCurrentDate;
import com.lordato.view.R;
import com.lordato.view.TicketPopupActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TicketRecyclerAdapter extends RecyclerView.Adapter<TicketRecyclerAdapter.TicketViewHolder> {

    /**
     * Used for inflation, strings, colours and for starting the popup activity.
     */
    private Context context;
    private ArrayList<TicketListingModel> arrayList;

    public TicketRecyclerAdapter (Context context, ArrayList<TicketListingModel> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ticket_card_view, parent, false);

        return new TicketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {

        // Even positions (0, 2, …) get white and odd ones get feed_even_bg_color. holder.itemView
        // resolves to TicketViewHolder's own field, which hides the base-class itemView, so the
        // colour lands on the ticket_item_view child rather than on the row root.
        if (position % 2 == 0){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.feed_even_bg_color));
        }

        TicketListingModel item = arrayList.get(position);
        holder.eventTitleTextView.setText(item.getMerchandise().getTitle());
        // For example, an order with 3 tickets shows "3 " followed by the ticket_tilte_text
        // string.
        holder.ticketCountTextView.setText(item.getTickets().size() + " " + context.getString(R.string.ticket_tilte_text));
        // Only the first event timing is shown; get(0) requires the merchandise to have at least
        // one timing.
        TicketListingModel.EventTimings timing = item.getMerchandise().getEventTimings().get(0);

        // Timestamps are parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as dd MMM, yyyy.
        Date eventDate = GetCurrentDate.getLocalDate(timing.getEventDay(), "yyyy-MM-dd HH:mm:ss");
        String eventDay = GetCurrentDate.getDateString(eventDate, "dd MMM, yyyy");

        String eventTime = "";

        // Full-day events show the fixed text 00:00 - 23:00 instead of parsing their start and end
        // times.
        if (timing.getFulldayEvent()) {
            eventTime = eventDay + ", 00:00 - 23:00";

        } else {
            eventTime = eventDay + ", " + GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(timing.getEventStartTime()
                    , "yyyy-MM-dd HH:mm:ss"), "HH:mm") + " - " + GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(timing.getEventEndTime()
                    , "yyyy-MM-dd HH:mm:ss"), "HH:mm");
        }

        holder.eventTimeTextView.setText(String.format("%s: %s", context.getString(R.string.ui_event_date_placeholder_text), eventTime));

        Date orderDate = GetCurrentDate.getLocalDate(item.getOrderDate(), "yyyy-MM-dd HH:mm:ss");
        String orderDay = GetCurrentDate.getDateString(orderDate, "dd MMM, yyyy");
        String orderTime = GetCurrentDate.getDateString(orderDate, "HH:mm");

        holder.orderDateTextView.setText(String.format("%s: %s, %s", context.getString(R.string.ui_order_date_placeholder), orderDay, orderTime));

        // The empty-string branch matters because a recycled row would otherwise keep an earlier
        // order's city.
        if (!TextUtils.isEmpty(item.getMerchandise().getVenue().getCity())){

            holder.cityTextView.setText(item.getMerchandise().getVenue().getCity());
        } else {
            holder.cityTextView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView eventTitleTextView, ticketCountTextView, cityTextView, eventTimeTextView, orderDateTextView;
        /**
         * Hides RecyclerView.ViewHolder.itemView and holds the ticket_item_view child, not the
         * root view passed to the constructor.
         */
        private View itemView;

        public TicketViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.ticket_item_view);
            this.eventTitleTextView = (TextView) itemView.findViewById(R.id.event_title_text_view);
            this.eventTimeTextView = (TextView) itemView.findViewById(R.id.event_date_text_view);
            this.ticketCountTextView = (TextView) itemView.findViewById(R.id.count_text_view);
            this.cityTextView = (TextView) itemView.findViewById(R.id.event_city_text_view);
            this.orderDateTextView = (TextView) itemView.findViewById(R.id.order_date_text_view);

            // The listener goes on the constructor's root view, so the whole card is the click
            // target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, TicketPopupActivity.class);
            Bundle extra = new Bundle();
            // Only the tapped order is passed, under the key "Intent_TICKET_LIST". The cast
            // requires TicketListingModel to implement Serializable.
            extra.putSerializable("Intent_" + "TICKET_LIST", (Serializable) arrayList.get(getAdapterPosition()));
            // Starting an activity from a context that is not an Activity requires a new task, and
            // the context here may be of any kind.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ServicesTrackingManager.getInstance(context).logEvent("TKTS_EVNT", "TKTS_EVNT");

            intent.putExtras(extra);
            context.startActivity(intent);
        }
    }
}
