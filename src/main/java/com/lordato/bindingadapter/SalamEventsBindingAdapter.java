/*
 * Data binding adapters that turn event listing data into view state: price labels, venue and date
 * text, sale-status buttons, inline HTML in a web view, a round header logo and a banner image
 * loaded through Glide. The price adapters read minimum price, maximum price and currency from
 * SalamEventsData. setDetailPrice can first recompute those three values from the merchandise
 * ticket types and write them back into the same object, so later readers of that object see the
 * new values. The date adapters parse "yyyy-MM-dd HH:mm:ss" strings through GetCurrentDate with
 * the event's timezone id. setDate sorts lists of two or more timings by start time in place.
 * Shared format patterns sit in a nested holder class, and one regular typeface is loaded once and
 * reused by the date spans.
 */
package com.lordato.bindingadapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.salamevents.listing.MerchandiseEventTiming;
import com.lordato.model.salamevents.listing.MerchandiseTicketType;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.model.salamevents.listing.Venue;
import com.lordato.utils.CustomTypefaceSpan;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SalamEventsBindingAdapter {

    /**
     * Pattern constants for the date adapters. UTC_FORMAT is the same parse pattern that other
     * methods pass as a literal. TIME_ZONE_FORMAT prints hour and minute with a dot, so 14:30
     * shows as "14.30"; it formats times and does not hold a zone.
     */
    private class SalamEventsBindingUtils {
        final static String LISTING_DATE_DISPLAY_FORMAT = "EEEE dd MMM, yyyy";
        final static String LISTING_DATE_DISPLAY_FORMAT_SMALL = "EE dd MMM, yyyy";
        final static String UTC_FORMAT = "yyyy-MM-dd HH:mm:ss";
        final static String TIME_ZONE_FORMAT = "HH.mm";
    }

    /**
     * The ids are the values that setSaleStatus matches against the bound Integer. SoldOut,
     * OnSalesSoon and SalesClosed disable the button; the other three leave it enabled.
     */
    public enum SaleStatus{
        FreeTickets(1),
        BuyTickets(2),
        OnSalesSoon(3),
        SoldOut(4),
        SalesClosed(5),
        Donate(6);

        /**
         * Boxed id, compared by setSaleStatus with == against the bound Integer.
         */
        private final Integer id ;
        public Integer getId(){ return id ;}
        SaleStatus(Integer id){
            this.id = id;
        }
    }
    /**
     * Loaded during class initialisation from the application singleton, so that instance must
     * exist before any adapter here first runs. setDate and setDetailDate use it for their spans,
     * while setLocation loads its own copy per call.
     */
    private static Typeface proximaNovaRegular = ResourcesCompat.getFont(EndorsementApplication.getInstance().getApplicationContext(), R.font.proxima_nova_regular);

    @BindingAdapter("setImageResource")
    public static void setImageResource(ImageButton imageButton, Integer resource){
        // A null resource or -1 keeps whatever image the button already shows.
        if(resource!=null && resource!=-1)
         imageButton.setImageResource(resource);
    }
    @BindingAdapter("android:drawableStart")
    public static void setDrawableStart(TextView textView, @DrawableRes int resId) {
        // Puts the drawable at the start edge (left in left-to-right layouts, right in
        // right-to-left ones) at its intrinsic size and clears the other three compound drawables.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(textView.getContext(), resId), null, null, null);
    }

    @BindingAdapter("setWebViewUrl")
    public static void setWebViewUrl(final WebView webView, final String text) {
        // A null text leaves the web view and its settings untouched.
        if(text!=null){
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The markup is Base64-encoded and loadData is told the encoding is "base64", so
            // characters such as '#' and '%' in the HTML need no percent-escaping. NO_PADDING
            // drops the trailing '=' characters.
            webView.loadData(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
        }
    }

    @BindingAdapter("setImageDrawable")
    public static void setImageDrawable(ImageButton imageButton, Drawable drawable) {
        imageButton.setImageDrawable(drawable);
    }


    @BindingAdapter("setPrice")
    public static void setPrice(TextView salamEventsPrice, SalamEventsData salamEventsData) {
        // Builds a currency formatter for the device locale and blanks its symbol. It then gives
        // only locale grouping and decimals, for example 1234.5 becomes "1,234.50" in US English,
        // and the event's own currency code is put in front.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        formatter.setDecimalFormatSymbols(symbols);
        // The free label needs both prices at zero and the free-ticket flag. Zero prices without
        // the flag fall through to the formatted branches.
        if( salamEventsData.getMinPrice()==0f && salamEventsData.getMaxPrice()==0f && salamEventsData.getHasFreeTicket()){
            salamEventsPrice.setText(salamEventsPrice.getContext().getString(R.string.free_title));
        }else {
            // Equal prices show one amount. For example, currency "AED" with min = max = 50 gives
            // "AED 50.00" in a US locale. A null or empty currency sets empty text.
            if (salamEventsData.getMinPrice() == salamEventsData.getMaxPrice()) {
                salamEventsPrice.setText((salamEventsData.getCurrency() != null && !salamEventsData.getCurrency().isEmpty()) ? salamEventsData.getCurrency() + " " + formatter.format(salamEventsData.getMinPrice()) : "");
            } else {
                // A range shows currency, min and max. A minimum of 0 is replaced by the
                // free_title string, so prices 0 and 100 give the currency, that string, " - " and
                // "100.00".
                salamEventsPrice.setText((salamEventsData.getCurrency() != null && !salamEventsData.getCurrency().isEmpty()) ? salamEventsData.getCurrency() + " " + (salamEventsData.getMinPrice() == 0 ? salamEventsPrice.getContext().getString(R.string.free_title) : formatter.format(salamEventsData.getMinPrice())) + " - " + formatter.format(salamEventsData.getMaxPrice()) : "");
            }
        }
    }

    @BindingAdapter("setDetailPrice")
    public static void setDetailPrice(TextView salamEventsPrice, SalamEventsData salamEventsData) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        formatter.setDecimalFormatSymbols(symbols);

        // Same free rule as setPrice, but a null data object skips every branch and leaves the
        // text as it was.
        if( salamEventsData!=null && salamEventsData.getMinPrice()==0f && salamEventsData.getMaxPrice()==0f && salamEventsData.getHasFreeTicket()){
            salamEventsPrice.setText(salamEventsPrice.getContext().getString(R.string.free_title));
        } else if (salamEventsData!=null && salamEventsData.getMinPrice() != 0f && salamEventsData.getMaxPrice() != 0f && salamEventsData.getCurrency()!=null && !salamEventsData.getCurrency().isEmpty()) {
            if (salamEventsData.getMinPrice() == salamEventsData.getMaxPrice()) {
                salamEventsPrice.setText((salamEventsData.getCurrency() != null && !salamEventsData.getCurrency().isEmpty()) ? salamEventsData.getCurrency() + " " + formatter.format(salamEventsData.getMinPrice()) : "");
            } else {
                salamEventsPrice.setText((salamEventsData.getCurrency() != null && !salamEventsData.getCurrency().isEmpty()) ? salamEventsData.getCurrency() + " " + (salamEventsData.getMinPrice() == 0 ? salamEventsPrice.getContext().getString(R.string.free_title) : formatter.format(salamEventsData.getMinPrice())) + " - " + formatter.format(salamEventsData.getMaxPrice()) : "");
            }
        } else if (salamEventsData!=null && salamEventsData.getMerchandiseTicketType()!=null && salamEventsData.merchandiseTicketType.size() > 0) {
            List<MerchandiseTicketType> merchandiseTicketTypeList = new ArrayList<>();
            String currency = "";
            if (salamEventsData != null && salamEventsData.getMerchandiseTicketType() != null && salamEventsData.merchandiseTicketType.size() > 0) {
                //Sort merchandise ticket
                Collections.sort( salamEventsData.getMerchandiseTicketType(),new SalePriceComparitor());
                for (MerchandiseTicketType merchandiseTicketType : salamEventsData.getMerchandiseTicketType()){
                    // Only active, visible, in-stock tickets with a positive price go further.
                    // Currency is taken from each of them before the date check, so the last such
                    // ticket, the highest priced, sets it even if its sale window excludes it.
                    if(merchandiseTicketType.isActive && merchandiseTicketType.isVisible
                            && merchandiseTicketType.ticketStock>0 && merchandiseTicketType.salePrice>0){
                        currency = merchandiseTicketType.currency.shortCode;
                        //Logic to find current active ticket
                        Date saleStartFrom =   GetCurrentDate.getLocalDate(merchandiseTicketType.saleStartFrom, "yyyy-MM-dd HH:mm:ss");
                        Date saleEndTo =   GetCurrentDate.getLocalDate(merchandiseTicketType.saleEndTo, "yyyy-MM-dd HH:mm:ss");
                        // The current UTC time goes through the same helper and pattern as the two
                        // sale bounds, so all three dates compare in one form.
                        Date todayDate = GetCurrentDate.getLocalDate(GetCurrentDate.getUTCDate() , "yyyy-MM-dd HH:mm:ss");
                        // A ticket counts as on sale unless now is at or before its sale start on
                        // a different day, or at or after its sale end on a different day. So a
                        // sale that starts later today, or ended earlier today, still counts. The
                        // whole calendar date is compared, including month and year.
                        if(!(todayDate.compareTo(saleStartFrom)<=0 && !isSameDay(saleStartFrom))
                                && !(todayDate.compareTo(saleEndTo)>=0 && !isSameDay(saleEndTo)) ){
                            merchandiseTicketTypeList.add(merchandiseTicketType);
                        }
                    }
                }
            }
            // Overwrites the stored currency even when no ticket qualified; in that case it
            // becomes "".
            salamEventsData.setCurrency(currency);
            if(merchandiseTicketTypeList.size()==0 && salamEventsData.getMerchandiseTicketType().size()==0 ){
                salamEventsData.setMinPrice(0f);
                salamEventsData.setMaxPrice(0f);
                salamEventsData.setCurrency("");
            }else if(merchandiseTicketTypeList.size()==0 && salamEventsData.getMerchandiseTicketType().size()>0  ){
                salamEventsData.setMinPrice(salamEventsData.getMerchandiseTicketType().get(0).salePrice);
                salamEventsData.setMaxPrice(salamEventsData.getMerchandiseTicketType().get(salamEventsData.getMerchandiseTicketType().size()-1).salePrice);
            }else if(merchandiseTicketTypeList.size()==1){
                salamEventsData.setMinPrice(merchandiseTicketTypeList.get(0).salePrice);
                salamEventsData.setMaxPrice(merchandiseTicketTypeList.get(0).salePrice);
            }else if(merchandiseTicketTypeList.size()>1){
                salamEventsData.setMinPrice(merchandiseTicketTypeList.get(0).salePrice);
                salamEventsData.setMaxPrice(merchandiseTicketTypeList.get(merchandiseTicketTypeList.size()-1).salePrice);
            }
            // Unlike the first branch, the free label here needs only zero prices, not the
            // free-ticket flag.
            if (salamEventsData.getMinPrice() == 0f && salamEventsData.getMaxPrice() == 0f ) {
                salamEventsPrice.setText(salamEventsPrice.getContext().getString(R.string.free_title));
            } else {
                if (salamEventsData.getMinPrice() == salamEventsData.getMaxPrice()) {
                    salamEventsPrice.setText((salamEventsData.getCurrency() != null && !salamEventsData.getCurrency().isEmpty()) ? salamEventsData.getCurrency() + " " + formatter.format(salamEventsData.getMinPrice()) : "");
                } else {
                    salamEventsPrice.setText((salamEventsData.getCurrency() != null && !salamEventsData.getCurrency().isEmpty()) ? salamEventsData.getCurrency() + " " + (salamEventsData.getMinPrice() == 0 ? salamEventsPrice.getContext().getString(R.string.free_title) : formatter.format(salamEventsData.getMinPrice())) + " - " + formatter.format(salamEventsData.getMaxPrice()) : "");
                }
            }
        }
    }

    @BindingAdapter("location")
    public static void setLocation(final TextView location, final Venue venue) {
        // The venue name sits on its own line, and the city and country are appended after it.
        if (venue.getName() != null && !venue.getName().isEmpty())
            location.setText(venue.getName()+"\n");
        else
            location.setText("");
        String locationCityCountry = null;
        SpannableString spannableString = null;
        Typeface proximaNovaRegular = ResourcesCompat.getFont(location.getContext(), R.font.proxima_nova_regular);
        // City and country are joined, for example "Paris, France". A trailing space is added to
        // each variant, and the span stops before it, so that last character stays unstyled.
        if (venue.getCityName() != null && !venue.getCityName().isEmpty() && venue.getCountryName() != null && !venue.getCountryName().isEmpty()) {
            locationCityCountry = (venue.getCityName() + ", " + venue.getCountryName()).trim();
            spannableString = new SpannableString(locationCityCountry+" ");
        } else if (venue.getCityName() != null && !venue.getCityName().isEmpty()) {
            locationCityCountry = venue.getCityName() ;
            spannableString = new SpannableString(locationCityCountry+" ");
        } else if (venue.getCountryName() != null && !venue.getCountryName().isEmpty()) {
            locationCityCountry =  venue.getCountryName() ;
            spannableString = new SpannableString(locationCityCountry+" ");
        }

        // If city and country are both missing, nothing is appended. When the string exists, it
        // always has at least the trailing space.
        if(spannableString !=null && spannableString.length()!=0) {
            spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            location.append(spannableString);
        }
    }


    @BindingAdapter(value = {"saleStatus", "merchandiseEvent"}, requireAll = false)
    public static void setSaleStatus(final Button button, final Integer saleStatus, SalamEventsData merchandiseEvent) {
        // The enabled state is reset on every bind, so a view bound earlier to a disabling status
        // does not stay disabled. A null or unmatched status leaves the previous text and an
        // enabled button.
        button.setEnabled(true);
        if (saleStatus == SaleStatus.FreeTickets.getId()){
            button.setText(button.getContext().getString(R.string.txt_event_free_ticket));
        }else if(saleStatus == SaleStatus.BuyTickets.getId()){
            button.setText(button.getContext().getString(R.string.txt_event_buy_ticket));
        }else if(saleStatus == SaleStatus.Donate.getId()){
            button.setText(button.getContext().getString(R.string.txt_event_donate));
        }else if(saleStatus == SaleStatus.SoldOut.getId()){
            button.setText(button.getContext().getString(R.string.txt_event_sold_out));
            // Sold out, on sale soon and sales closed disable the button. It is enabled above for
            // the other statuses.
            button.setEnabled(false);
        }else if(saleStatus == SaleStatus.OnSalesSoon.getId()){
            button.setText(button.getContext().getString(R.string.txt_event_on_sale_soon));
            button.setEnabled(false);
        }else if(saleStatus == SaleStatus.SalesClosed.getId()){
            button.setText(button.getContext().getString(R.string.txt_event_sales_closed));
            button.setEnabled(false);
        }

        // Visibility depends only on the event having at least one ticket type. Because requireAll
        // is false, an unbound event arrives as null and the button is hidden.
        if((merchandiseEvent != null) && (merchandiseEvent.getMerchandiseTicketType() != null)  && merchandiseEvent.getMerchandiseTicketType().size()>0){
            //Check for merchandise = 0 and if zero then keep hide button
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.GONE);
        }
    }


    @BindingAdapter("setDate")
    public static void setDate(final TextView eventDate, final List<MerchandiseEventTiming> merchandiseEventTimeList , String timezoneId){

        // A null list leaves the text as it was. An empty list matches none of the size branches
        // and also leaves it unchanged.
        if(merchandiseEventTimeList != null){
            // A single timing shows its long date, followed by either the all-day label or a
            // start-to-end time range.
            if(merchandiseEventTimeList.size()==1){
                eventDate.setText(GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId) , SalamEventsBindingUtils.LISTING_DATE_DISPLAY_FORMAT, timezoneId, true));
                SpannableString spannableString ;
                if (merchandiseEventTimeList.get(0).fullDayEvent) {
                    String time = merchandiseEventTimeList.get(0).fullDayEvent ? eventDate.getContext().getResources().getString(R.string.txt_all_day_event) + " " : "\n";
                    spannableString = new SpannableString(time);
                    // The span covers all but the last character, leaving the trailing space
                    // unstyled.
                    spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    eventDate.append(spannableString);
                }else {
                    String dateTimeFirst = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT + " - ", timezoneId, false));
                    String dateTimeLast = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).endTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT, timezoneId, false));
                    // For example, a start of 10:00, an end of 18:30 and timezone id "Asia/Dubai"
                    // append "\n10.00 - 18.30 Asia/Dubai ".
                    spannableString= new SpannableString("\n"+dateTimeFirst + dateTimeLast + " " + timezoneId + " ");
                    spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    eventDate.append(spannableString);
                }

            }else if(merchandiseEventTimeList.size()==2){
                //Sort merchandise event time
                Collections.sort(merchandiseEventTimeList,new EventsTimingSortingComparitor());

                // The first line is the long date of the earliest timing after the in-place sort,
                // which also reorders the caller's list.
                String time  = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId) , SalamEventsBindingUtils.LISTING_DATE_DISPLAY_FORMAT, timezoneId, true);
                SpannableString spannableString ;
                if (merchandiseEventTimeList.get(0).fullDayEvent) {
                    // Here the all-day label ends with a newline, because the second date follows.
                    // The timed variant instead starts with a newline and ends with a space.
                    String fullDayTime = merchandiseEventTimeList.get(0).fullDayEvent ? eventDate.getContext().getResources().getString(R.string.txt_all_day_event) + "\n" : "\n";
                    spannableString = new SpannableString(fullDayTime);
                    spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    String dateTimeFirst = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT + " - ", timezoneId, false));
                    String dateTimeLast = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).endTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT, timezoneId, false));
                    spannableString = new SpannableString("\n"+dateTimeFirst + dateTimeLast + " " + timezoneId + " ");
                    spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // A newline is added before the second date only when the first timing was timed,
                // since the all-day variant already ended with one. This puts each date on its own
                // line.
                String timeLast  = (merchandiseEventTimeList.get(0).fullDayEvent?"":"\n")+GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(merchandiseEventTimeList.size()-1).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId) , SalamEventsBindingUtils.LISTING_DATE_DISPLAY_FORMAT, timezoneId, true)  ;
                SpannableString spannableStringLast ;
                if (merchandiseEventTimeList.get(merchandiseEventTimeList.size()-1).fullDayEvent) {
                    String fullDayTimeLast = merchandiseEventTimeList.get(merchandiseEventTimeList.size()-1).fullDayEvent ? eventDate.getContext().getResources().getString(R.string.txt_all_day_event) + " " : "\n";
                    spannableStringLast = new SpannableString(fullDayTimeLast);
                    spannableStringLast.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableStringLast.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String dateTimeFirst = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(merchandiseEventTimeList.size()-1).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT + " - ", timezoneId, false));
                    String dateTimeLast = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(merchandiseEventTimeList.size()-1).endTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT, timezoneId, false));
                    spannableStringLast = new SpannableString("\n"+dateTimeFirst + dateTimeLast + " " + timezoneId + " ");
                    spannableStringLast.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableStringLast.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // The text is assembled in this order: first date, first time or label, second
                // date, second time or label.
                eventDate.setText(time);
                eventDate.append(spannableString);
                eventDate.append(timeLast);
                eventDate.append(spannableStringLast);

            }else if(merchandiseEventTimeList.size()>2){

                //Sort merchandise event time
                Collections.sort(merchandiseEventTimeList,new EventsTimingSortingComparitor());
                // With three or more timings, no times are shown, only the short dates of the
                // earliest and latest starts joined by " to ".
                String time  = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(0).startTime, "yyyy-MM-dd HH:mm:ss" , timezoneId)  , SalamEventsBindingUtils.LISTING_DATE_DISPLAY_FORMAT_SMALL, timezoneId, true);
                String timeLast  = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTimeList.get(merchandiseEventTimeList.size()-1).startTime, "yyyy-MM-dd HH:mm:ss", timezoneId), SalamEventsBindingUtils.LISTING_DATE_DISPLAY_FORMAT_SMALL, timezoneId, true);
                eventDate.setText(time + " to " + timeLast);
            }

        }

    }

    @BindingAdapter("setDetailDate")
    public static void setDetailDate(final TextView eventDate, final List<MerchandiseEventTiming> merchandiseEventTimeList , String timezoneId){
        // The text is cleared first because every entry below is appended. Timings are listed in
        // the order given, without sorting.
        eventDate.setText("");
        if(merchandiseEventTimeList != null ){
            String time ;
            String timeLast ;
            SpannableString spannableString;
            for (int i = 0; i < merchandiseEventTimeList.size(); i++) {
                MerchandiseEventTiming merchandiseEventTiming = merchandiseEventTimeList.get(i);
                // Each entry begins with the timing's long date in the event timezone.
                time = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTiming.startTime, SalamEventsBindingUtils.UTC_FORMAT, timezoneId), SalamEventsBindingUtils.LISTING_DATE_DISPLAY_FORMAT,timezoneId, true);
                eventDate.append(time);
                if (merchandiseEventTiming.fullDayEvent) {
                    if(merchandiseEventTiming.fullDayEvent){
                    // For an all-day timing, the label ends with " " on the last entry and " \n"
                    // on the others, so entries are separated by line breaks.
                    timeLast = merchandiseEventTiming.fullDayEvent ? eventDate.getContext().getResources().getString(R.string.txt_all_day_event) + (i == merchandiseEventTimeList.size() - 1 ? " " : " \n") : (i == merchandiseEventTimeList.size() - 1 ? " " : "\n");
                    }else{
                        timeLast = (i == merchandiseEventTimeList.size() - 1 ? " " : "\n");
                    }
                    spannableString = new SpannableString(timeLast);
                    // The span stops one character short, leaving the trailing space or newline
                    // unstyled.
                    spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    eventDate.append(spannableString);

                } else {
                    String dateTimeFirst = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTiming.startTime, SalamEventsBindingUtils.UTC_FORMAT, timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT + " - ", timezoneId, false));
                    String dateTimeLast = (GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTiming.endTime, SalamEventsBindingUtils.UTC_FORMAT, timezoneId), SalamEventsBindingUtils.TIME_ZONE_FORMAT, timezoneId, false));
                    // For a timed entry, the range goes on its own line after the date, with the
                    // timezone id. It ends with " " on the last entry and " \n" before the next
                    // one.
                    time = ("\n" + dateTimeFirst + dateTimeLast + " " + timezoneId + (i == merchandiseEventTimeList.size() - 1 ? " " : " \n"));
                    spannableString = new SpannableString(time);
                    spannableString.setSpan(new CustomTypefaceSpan("", proximaNovaRegular), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    eventDate.append(spannableString);
                }
            }
        }
    }

    @BindingAdapter("setLayoutParams")
    public static void setLayoutParams(final LinearLayout linearLayout,  DisplayMetrics displayMetrics){
       ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // The height is 56 percent of the screen width, truncated by the int cast. For example,
        // 1080 px wide gives a height of 604, the same ratio setImage uses for its override.
        params.height = (int)  (displayMetrics.widthPixels * 0.56);
        params.width =  displayMetrics.widthPixels;
        linearLayout.setLayoutParams(params);
    }

    @BindingAdapter("setHeaderLogo")
    public static void setHeaderLayoutLogo(final View imageView,  String logoUrl){
        // Only CircleImageView targets are loaded; any other View type, or a null URL, is ignored.
        if(logoUrl!=null && imageView instanceof CircleImageView){
            // Requests a 50 dp by 50 dp image, converted to pixels for this context, with the
            // avatar drawable as placeholder.
            SPImageDownloadHandler.INSTANCE.profileImageDownload(logoUrl, R.drawable.profile_parallax_avatar ,  ((CircleImageView) imageView ),(int)Utils.convertDpToPixel(50F,imageView.getContext()), (int)Utils.convertDpToPixel(50F,imageView.getContext()));
        }
    }


    /**
     * The bound view must be an ImageView, because the request ends with a cast into one.
     */
    @BindingAdapter(value = {"setLayoutImage", "displayMetrics"} , requireAll = false )
    public static void setImage(final View view, String url, DisplayMetrics displayMetrics){
        // The override sizes the decoded image to screen width by 0.56 of it, for example 1080 by
        // 604, the same shape as setLayoutParams. Center crop fills that box.
        GlideApp.with(view.getContext()).load(url).
                placeholder(R.drawable.generic_holder_horizontal).centerCrop().override(displayMetrics.widthPixels,(int)(displayMetrics.widthPixels  * 0.56f)).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Hides the view when loading fails, so a missing banner takes no space.
                        view.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its default handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Shows the view again on success, in case an earlier failure on the same
                        // view had hidden it.
                        view.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into((ImageView) view);

    }

    /**
     * Compares year and day of year with the current moment in the device's default time zone, so
     * it is true only for today's calendar date.
     */
    private static boolean isSameDay(Date other) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(other);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Orders timings by start, ascending. Both start strings are parsed again on every comparison.
     */
    public static class EventsTimingSortingComparitor implements  Comparator<MerchandiseEventTiming>{
        @Override
        public int compare(MerchandiseEventTiming o1, MerchandiseEventTiming o2) {
            Date firstStart =   GetCurrentDate.getLocalDate(o1.startTime, "yyyy-MM-dd HH:mm:ss");
            Date secondStart =   GetCurrentDate.getLocalDate(o2.startTime, "yyyy-MM-dd HH:mm:ss");
            return firstStart.compareTo(secondStart);
        }
    }

    /**
     * Orders tickets by sale price, ascending, using Float.compare, which also gives a consistent
     * order for equal and NaN values.
     */
    public static class SalePriceComparitor implements Comparator<MerchandiseTicketType> {
        @Override
        public int compare(MerchandiseTicketType o1, MerchandiseTicketType o2) {
            return Float.compare(o1.salePrice,o2.salePrice);
        }
    }

}
