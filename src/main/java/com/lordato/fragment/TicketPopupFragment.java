/*
 * Shows one ticket of an order in a popup. newInstance packs the listing model and a ticket index
 * into arguments, onCreate unpacks them, and onCreateView binds the views and then fills them from
 * the model. setData writes the venue, event times, seating, price, order and status text, then
 * either hides the seating and barcode block or draws a QR code of the ticket number. Taps on the
 * map, calendar and website links all go through onClick, which opens LiveMap, a calendar editor
 * or WebViewActivity. shareTicket renders the ticket layout to an image, stores it in the media
 * store and offers it through a share chooser.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lordato.model.TicketListingModel;
import com.lordato.utils.GetCurrentDate;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.location.LiveMap;

import java.util.Calendar;
import java.util.Date;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements View.OnClickListener so that one handler serves the map, calendar and website links,
 * told apart by view id.
 */
public class TicketPopupFragment extends BaseContainerFragment implements View.OnClickListener {
    /**
     * Set only from the fragment arguments in onCreate; setData, onClick and shareTicket all
     * dereference it without a null check.
     */
    private TicketListingModel listingModel;

    private static final String ARG_TICKET = "ARG_TICKET";
    private static final String ARG_POSITION = "ARG_POSITION";
    private View rootView;
    private TextView eventNameTextView, addressTextView, eventDateTextView,
            ticketTypeTextView, priceTextView, orderNoTextView, ordByTextView, hostNameTextView, ticketStatusTextView,
            viewMapTextView, addCalendarTextView, pricePlaceholderTextView, sectionTextView, rowTextView, seatTextView, locationTextView
            , webSiteTextView, ticketIdTextView;
    private HtmlTextView ticketDescpTextView;
    private ImageView barcodeImageView;
    private LinearLayout linearLayout;
    private ScrollView scrollView;
    /**
     * Index into listingModel.getTickets(); every ticket-specific field reads that element, so it
     * must be within the list's bounds.
     */
    private int position = 0;
    /**
     * eventDateString is filled by addEventDate; notAvailable is the dash shown for any seating
     * field that is null or empty.
     */
    private String eventDateString = "", notAvailable = "-";
    /**
     * Counts the timings already appended to eventDateString, so addEventDate knows when to insert
     * a line break.
     */
    int index = 0;

    /**
     * Passing the data through arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment; the keys must match those read in onCreate.
     */
    public static TicketPopupFragment newInstance(TicketListingModel listingModel, int position) {
        TicketPopupFragment fragment = new TicketPopupFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TICKET, listingModel);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, listingModel stays null and position stays 0, and setData would then
        // fail on its first line.
        if (getArguments() != null) {
            listingModel = (TicketListingModel) getArguments().getSerializable(ARG_TICKET);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ticket_popup, container, false);
        // initView must run before setData, because setData writes into the view fields that
        // initView assigns.
        initView();
        setData();
        return rootView;
    }

    private void initView() {
        eventNameTextView = (TextView) rootView.findViewById(R.id.event_name_text_view);
        locationTextView = (TextView) rootView.findViewById(R.id.location_name_tv);
        addressTextView = (TextView) rootView.findViewById(R.id.address_text_view);
        viewMapTextView = (TextView) rootView.findViewById(R.id.view_map_text_view);
        eventDateTextView = (TextView) rootView.findViewById(R.id.event_date_text_view);
        addCalendarTextView = (TextView) rootView.findViewById(R.id.add_calendar_text_view);
        ticketTypeTextView = (TextView) rootView.findViewById(R.id.ticket_type_text_view);
        sectionTextView = (TextView) rootView.findViewById(R.id.section_text_view);
        rowTextView = (TextView) rootView.findViewById(R.id.row_text_view);
        seatTextView = (TextView) rootView.findViewById(R.id.seat_text_view);
        ticketDescpTextView = (HtmlTextView) rootView.findViewById(R.id.ticket_description_text_view);
        priceTextView = (TextView) rootView.findViewById(R.id.price_text_view);
        orderNoTextView = (TextView) rootView.findViewById(R.id.order_text_view);
        ordByTextView = (TextView) rootView.findViewById(R.id.ordered_by_text_view);
        hostNameTextView = (TextView) rootView.findViewById(R.id.host_text_view);
        ticketStatusTextView = (TextView) rootView.findViewById(R.id.ticket_status_text_view);
        barcodeImageView = (ImageView) rootView.findViewById(R.id.barcode_image_view);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        pricePlaceholderTextView = (TextView) rootView.findViewById(R.id.text_view_08);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.ticket_ui_ll);
        webSiteTextView = (TextView) rootView.findViewById(R.id.host_website_text_view);
        ticketIdTextView = (TextView) rootView.findViewById(R.id.ticket_id_text_view);
        // Registering the span makes tables inside the HTML description clickable; each tap
        // reaches ClickableTableSpanImpl.onClick.
        ticketDescpTextView.setClickableTableSpan(new ClickableTableSpanImpl());
    }

    private void setData() {

        eventNameTextView.setText(listingModel.getMerchandise().getTitle());
        locationTextView.setText(listingModel.getMerchandise().getVenue().getTitle());
        // Puts street, PO box, city and country on separate lines; String.format prints a null
        // part as the text "null".
        String strAdd = String.format("%s\n%s\n%s\n%s", listingModel.getMerchandise().getVenue().getStreet(),
                listingModel.getMerchandise().getVenue().getPobox(),
                listingModel.getMerchandise().getVenue().getCity(),
                listingModel.getMerchandise().getVenue().getCountry());
        addressTextView.setText(strAdd);
        ticketIdTextView.setText(listingModel.getTickets().get(position).getTicketNumber());
        // Both accumulators are reset so that a second onCreateView does not append to the text
        // built by an earlier call.
        eventDateString = "";
        index = 0;
        for (TicketListingModel.EventTimings eventDate : listingModel.getMerchandise().getEventTimings()) {
            addEventDate(eventDate);
        }
        eventDateTextView.setText(eventDateString);
        ticketTypeTextView.setText(listingModel.getTickets().get(position).getTicketType());
        priceTextView.setText(String.format("%s %s", listingModel.getTickets().get(position).getPrice(), listingModel.getCurrency()));

        // set ticket description
        ticketDescpTextView.setHtml(listingModel.getTickets().get(position).getDescription());
        // show a placeholder where seating details are missing
        if (!TextUtils.isEmpty(listingModel.getTickets().get(position).getPlacement())) {
            sectionTextView.setText(listingModel.getTickets().get(position).getPlacement());
        } else {
            sectionTextView.setText(notAvailable);
        }

        if (!TextUtils.isEmpty(listingModel.getTickets().get(position).getRow())) {
            rowTextView.setText(listingModel.getTickets().get(position).getRow());
        } else {
            rowTextView.setText(notAvailable);
        }

        if (!TextUtils.isEmpty(listingModel.getTickets().get(position).getSeat())) {
            seatTextView.setText(listingModel.getTickets().get(position).getSeat());
        } else {
            seatTextView.setText(notAvailable);
        }

        orderNoTextView.setText(listingModel.getOrderId());
        // The order timestamp is parsed once from the yyyy-MM-dd HH:mm:ss pattern and formatted
        // twice, giving a line such as "Name" followed by "<dd MMM, yyyy>, 14:05".
        Date orderDateLocal = GetCurrentDate.getLocalDate(listingModel.getOrderDate(), "yyyy-MM-dd HH:mm:ss");
        String orderDate = GetCurrentDate.getDateString(orderDateLocal, "dd MMM, yyyy");
        String orderTime = GetCurrentDate.getDateString(orderDateLocal, "HH:mm");
        ordByTextView.setText(String.format("%s\n%s, %s", listingModel.getCustomer().getName(), orderDate, orderTime));
        hostNameTextView.setText(listingModel.getMerchandise().getArrangedBy());
        // The website link is shown only when a company URL exists, so onClick's website branch
        // fires only when there is a URL to load.
        if (!TextUtils.isEmpty(listingModel.getMerchandise().getCompanyUrl())) {
            webSiteTextView.setVisibility(View.VISIBLE);
        } else {
            webSiteTextView.setVisibility(View.GONE);
        }
        // The status code chooses both the text and its colour; code 2 is the only one drawn in
        // colorPrimary, and any unlisted code leaves the status view as the layout defines it.
        switch (listingModel.getTickets().get(position).getStatus()) {
            case 1:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                ticketStatusTextView.setText(R.string.order_inprocess_status);
                break;
            case 7:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                ticketStatusTextView.setText(R.string.order_incomplete_status);
                break;
            case 2:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                ticketStatusTextView.setText(R.string.order_accepted_status);
                break;
            case 6:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                ticketStatusTextView.setText(R.string.order_expire_status);
                break;
            case 3:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                ticketStatusTextView.setText(R.string.order_rejected_status);
                break;
            case 4:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                ticketStatusTextView.setText(R.string.order_cancel_status);
                break;
            case 5:
                ticketStatusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                ticketStatusTextView.setText(R.string.redeemed_title);
                break;
            default:
                break;
        }
        // ticket type 1 hides the barcode and seating details
        if (listingModel.getTickets().get(position).getTicketTypeId() == 1) {
            pricePlaceholderTextView.setText(R.string.ticket_ui_charity_text);
            rootView.findViewById(R.id.barcode_relative_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.barcode_divider).setVisibility(View.GONE);
            rootView.findViewById(R.id.textveiw_04).setVisibility(View.GONE);
            rootView.findViewById(R.id.textveiw_05).setVisibility(View.GONE);
            rootView.findViewById(R.id.textveiw_06).setVisibility(View.GONE);
            rowTextView.setVisibility(View.GONE);
            seatTextView.setVisibility(View.GONE);
            sectionTextView.setVisibility(View.GONE);

        } else {
            // The QR code is drawn only when the order id is non-empty; otherwise the image view
            // stays blank. Its content is the ticket number, and its square side is the dimension
            // resource in pixels, truncated to an int.
            try {
                if (!TextUtils.isEmpty(listingModel.getOrderId())) {
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                    BitMatrix bitMatrix = multiFormatWriter.encode(listingModel.getTickets().get(position).getTicketNumber(), BarcodeFormat.QR_CODE,
                            (int) getResources().getDimension(R.dimen.ticket_ui_barcode_dimension),
                            (int) getResources().getDimension(R.dimen.ticket_ui_barcode_dimension)
                    );
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    barcodeImageView.setImageBitmap(bitmap);
                }
            } catch (WriterException e) {
                // An encoding failure is only logged, leaving the barcode image empty.
                e.printStackTrace();
            }
        }

        // All three links share this fragment as their listener, and onClick picks the action by
        // comparing view ids.
        viewMapTextView.setOnClickListener(this);
        addCalendarTextView.setOnClickListener(this);
        webSiteTextView.setOnClickListener(this);
    }

    /**
     * Appends one timing to eventDateString as "<dd MMM, yyyy>, start - end". A full-day timing
     * uses the fixed text "00:00 - 23:00"; otherwise, a start of 18:00 and an end of 21:30 give
     * "<date>, 18:00 - 21:30".
     */
    private void addEventDate(TicketListingModel.EventTimings eventDate) {
        String date = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(eventDate.getEventDay(), "yyyy-MM-dd HH:mm:ss"), "dd MMM, yyyy");
        String startTime, endTime, time = "";
        if (eventDate.getFulldayEvent()) {
            time = date + ", 00:00 - 23:00";
        } else {
            startTime = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(eventDate.getEventStartTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            endTime = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(eventDate.getEventEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            time = date + ", " + startTime + " - " + endTime;
        }
        // A line break goes before every entry after the first, so three timings give three lines
        // with no trailing break; within setData's loop, index is always below the list size.
        if (index > 0 && index < listingModel.getMerchandise().getEventTimings().size()) {
            eventDateString += "\n";
        }
        eventDateString += time;
        index++;
    }

    @Override
    public void onClick(View v) {
        if (viewMapTextView.getId() == v.getId()) {
            Intent i = new Intent(getContext(), LiveMap.class);
            // The venue name and coordinates travel as the extras locationName, lat and lng.
            i.putExtra("locationName", listingModel.getMerchandise().getVenue().getTitle());
            i.putExtra("lat", listingModel.getMerchandise().getVenue().getLatitude());
            i.putExtra("lng", listingModel.getMerchandise().getVenue().getLongitude());
            startActivity(i);
        } else if (addCalendarTextView.getId() == v.getId()) {
            addCalendarEvent();
        } else if (webSiteTextView.getId() == v.getId()) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("loadPageName", listingModel.getMerchandise().getArrangedBy());
            intent.putExtra("offerEventUrl", listingModel.getMerchandise().getCompanyUrl());
            startActivity(intent);
            // Called straight after startActivity so that the slide animations apply to this
            // transition.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    /**
     * Spans the calendar entry from the start of the first timing to the end of the last one.
     * ACTION_EDIT on the Events content URI opens a prefilled editor instead of writing to the
     * calendar. An empty timing list, an unparsable date or a missing calendar app throws, and the
     * catch only logs it.
     */
    private void addCalendarEvent() {
        try {
            String mLocation = listingModel.getMerchandise().getVenue().getTitle();
            // For timings of 10:00–12:00 on one day and 14:00–16:00 on a later day, the entry runs
            // from 10:00 on the first day to 16:00 on the later day.
            Date sd = GetCurrentDate.getLocalDate(listingModel.getMerchandise().getEventTimings().get(0).getEventStartTime(), "yyyy-MM-dd HH:mm:ss");
            Date ed = GetCurrentDate.getLocalDate(listingModel.getMerchandise().getEventTimings().get(listingModel.getMerchandise().getEventTimings().size() - 1).getEventEndTime(), "yyyy-MM-dd HH:mm:ss");
            Calendar.getInstance();
            Intent addCalendarIntent = new Intent(Intent.ACTION_EDIT);
            addCalendarIntent.setData(CalendarContract.Events.CONTENT_URI);
            addCalendarIntent.putExtra(CalendarContract.Events.DTSTART, sd.getTime());
            addCalendarIntent.putExtra(CalendarContract.Events.DTEND, ed.getTime());
            // The entry becomes all-day if either the first or the last timing is full-day.
            // Begin and end millis come from sd and ed.
            addCalendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, sd.getTime());
            if (listingModel.getMerchandise().getEventTimings().get(0).getFulldayEvent()) {
                addCalendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            }
            if (listingModel.getMerchandise().getEventTimings().get(listingModel.getMerchandise().getEventTimings().size() - 1).getFulldayEvent()) {
                addCalendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            }
            addCalendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ed.getTime());
            addCalendarIntent.putExtra(CalendarContract.Events.TITLE, listingModel.getMerchandise().getTitle());
            addCalendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, mLocation);
            // The ticket's description is passed as it is, HTML included.
            addCalendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, listingModel.getTickets().get(position).getDescription());
            startActivity(addCalendarIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the hosting screen can trigger it. The ticket layout must already be laid out:
     * with zero width or height createBitmap throws, and the user sees the error toast.
     */
    public void shareTicket() {
        try {
            LinearLayout linearLayout = this.linearLayout;
            Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(), linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Laying the view out at the origin at its own size makes draw paint it from the
            // bitmap's top-left corner.
            linearLayout.layout(0, 0, linearLayout.getWidth(), linearLayout.getHeight());
            linearLayout.draw(canvas);
            // The image title joins the event title, the ticket number and the current
            // milliseconds, so repeated shares of the same ticket get different names.
            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, listingModel.getMerchandise().getTitle() + "-" + listingModel.getTickets().get(position).getTicketNumber() + "_" + Calendar.getInstance().getTimeInMillis(), null);
            Uri uri = Uri.parse(path);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the shared content URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setType("image/*");
            startActivity(Intent.createChooser(i, "Share images to.."));
        } catch (Exception e) {
            // Any failure in the capture, store or share chain ends here with a generic error
            // toast.
            Toast.makeText(getContext(), R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * An inner class so that it can call the enclosing fragment's getActivity and startActivity;
     * newInstance lets the library create a fresh span for each table it finds.
     */
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("loadPageName", "");
            // The table's HTML goes in the extra that the website link uses for a URL, with an
            // empty page name.
            intent.putExtra("offerEventUrl", getTableHtml());
            startActivity(intent);
        }
    }
}
