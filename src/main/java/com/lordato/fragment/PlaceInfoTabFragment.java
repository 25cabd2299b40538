/*
 * Fills a place page's info tab from a PlaceObjectModel: contact rows for phone, website, email
 * and address, a list of attribute rows, the description, tags, a halal barometer and, when a
 * caller supplies them, opening hours. setEndorsementTabs walks the model's detail entries once
 * and routes each one by its category name, either into a view or into the fields lat, lng,
 * phoneNumber and openingHours. Later click listeners and addOpeningHours read those fields. The
 * model comes from the static Globel_Endorsement.addPlaceObject when the view is created, and
 * refreshData repopulates the tab from a new model. addOpeningHours depends on setEndorsementTabs
 * having run first, because it shows hours only when that pass left openingHours non-null.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordato.analytics.RestaurantTrackingManager;
import com.lordato.layouts.TagPredicateLayout;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.location.LiveMap;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment showing the info tab of a place detail page.
 */
public class PlaceInfoTabFragment extends BaseContainerFragment {
    /**
     * Bundle key under which onCreate looks up a serialized PlaceObjectModel.
     */
    private static final String ARG_OBJECT = "ARG_OBJECT";
    private View rootView;
    private TextView aboutPlaceTextView;
    private LinearLayout addHoursLayout, contactInfolayout, hoursLayout, baromterLayout, tagLayout;
    private TagPredicateLayout addTagLayout;
    /**
     * The place being shown. The call and directions listeners pass it to the tracking manager, so
     * it must be set before either row is tapped.
     */
    private PlaceObjectModel placeObjectModel;
    /**
     * phoneNumber starts as "" and holds the number the dial listener uses. placeName titles the
     * web view and map screens. mToday is set to the current weekday name by both hours methods.
     */
    private String mToday, phoneNumber = "", placeName;
    /**
     * Null until an "Opening Hours" entry parses, and set back to null when parsing fails.
     * addOpeningHours uses it only to decide whether to show the hours section.
     */
    private JSONArray openingHours;
    /**
     * Boxed so they can stay null. They are assigned only from Latitude and Longitude entries and
     * are never reset, so after a refresh for a place without them they keep the earlier values,
     * or stay null.
     */
    private Double lat, lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Whatever is read here is replaced in onCreateView, which takes the model from the
            // static Globel_Endorsement.addPlaceObject instead.
            placeObjectModel = (PlaceObjectModel) getArguments().getSerializable(
                    ARG_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_place_info_tab, container, false);
        // The layouts looked up here must exist before setEndorsementTabs writes into them, so
        // this call comes first.
        initView();
        // The tab renders the model held in the static field at view creation, not the fragment
        // argument. A null there fails at getName in setEndorsementTabs.
        placeObjectModel = Globel_Endorsement.addPlaceObject;
        setEndorsementTabs(placeObjectModel);
        return rootView;
    }

    private void initView() {
        aboutPlaceTextView = rootView.findViewById(R.id.place_description_text_view);
        contactInfolayout = rootView.findViewById(R.id.contact_info_layout);
        baromterLayout = rootView.findViewById(R.id.barometer_ll);
        hoursLayout = rootView.findViewById(R.id.place_hours_layout);
        addHoursLayout = rootView.findViewById(R.id.add_hours_layout);
        tagLayout = rootView.findViewById(R.id.tag_layout);
        addTagLayout = rootView.findViewById(R.id.add_tag_rwo);
    }

    /**
     * Rebuilds every section of the tab that depends on the model. Contact rows, info rows, tags
     * and barometer lines are removed before they are added again, so repeated calls such as
     * refreshData do not duplicate them. The hours list is left untouched here.
     */
    private void setEndorsementTabs(PlaceObjectModel placeObjectModel) {
        String porkText = "", addressText = "", city = "", state = "", zip = "", country = "";
        String building="", street="", streetNumber="";
        placeName = placeObjectModel.getName();
        new HashMap<String, String>();

        contactInfolayout.removeAllViews();

        LinearLayout addInfoLayout = rootView.findViewById(R.id.add_info_row);
        addInfoLayout.removeAllViews();

        LinearLayout infoLayout = rootView.findViewById(R.id.info_layout);

        // Each entry's category name selects one case. Order matters where an entry writes a
        // field: a repeated Building, Street1, City, State, Zip or Country keeps its last value,
        // while Address keeps its first.
        for (PlaceDetailsModel placeDetailsModel : placeObjectModel.getObject_Value()) {

            switch (placeDetailsModel.getCategory_Prop().getName()) {
                case "Phone No":
                    if (placeDetailsModel.getValue() != null) {
                        // Every non-null "Phone No" entry adds its own row. Each row's listener
                        // sets this field to its own number before callOnClickListener reads it.
                        final String rowPhoneNumber = placeDetailsModel.getValue();
                        phoneNumber = rowPhoneNumber;
                        addContactInfoRow(getString(R.string.phone_text), placeDetailsModel.getValue(), R.drawable.place_small_call_selector, contactInfolayout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                phoneNumber = rowPhoneNumber;
                                callOnClickListener.onClick(view);
                            }
                        }, true, false);
                    }
                    break;
                case "WebSite":
                    if (placeDetailsModel.getValue() != null) {
                        addContactInfoRow(getString(R.string.web_text), placeDetailsModel.getValue(), R.drawable.place_small_website_selector, contactInfolayout, null, true, true);
                    }
                    break;
                case "Email":
                    if (placeDetailsModel.getValue() != null) {
                        addContactInfoRow(getString(R.string.email_text), placeDetailsModel.getValue(), R.drawable.place_small_call_selector, contactInfolayout, null, false, false);
                    }
                    break;
                // Each attribute case reveals the whole info section and appends one label/value
                // row. Nothing here hides the section again, so once it is shown it stays visible
                // through later refreshes.
                case "TableService":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.take_service_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "ForGroups":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.good_group_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "PrayerRoom":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.prayer_room_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "HomeDelivery":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.home_delivery_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "TakeAway":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.take_away_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Seats":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.seats_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Catering":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.catering_place_option_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Kids":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.kids_place_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Outdoor":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.outdoor_place_option_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Reserve":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.reserve_place_option_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Walkins":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.walkins_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Restaurant Specialities":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.res_specitilies_place_option_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Parking":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.parking_place_option_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Payment Options":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.payment_options_place_option_text), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                case "Latitude":
                    // Double.valueOf throws NumberFormatException for non-numeric text and
                    // NullPointerException for null. Neither is caught here, so a bad coordinate
                    // stops the rest of the rebuild.
                    lat = Double.valueOf(placeDetailsModel.getValue());
                    break;
                case "Longitude":
                    lng = Double.valueOf(placeDetailsModel.getValue());
                    break;
                case "Opening Hours":
                    try {
                        // The value must be a JSON array string. Only whether it parses matters
                        // later, because addOpeningHours overwrites this field with the weekday
                        // lines it is given.
                        openingHours = new JSONArray(placeDetailsModel.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        openingHours = null;
                    }
                    break;
                case "Address":
                    // The first non-null Address wins, because addressText is only assigned while it is
                    // still empty. It is used only as the fallback when no street or street number
                    // was given.
                    if (placeDetailsModel.getValue() != null && addressText.equalsIgnoreCase("")) {
                        addressText = placeDetailsModel.getValue();
                    }
                    break;
                case "Comments":
                    // Empty or null comments clear and hide the description views.
                    if (!TextUtils.isEmpty(placeDetailsModel.getValue())) {
                        rootView.findViewById(R.id.description_layout).setVisibility(View.VISIBLE);
                        aboutPlaceTextView.setText(placeDetailsModel.getValue());
                        aboutPlaceTextView.setVisibility(View.VISIBLE);
                    } else {
                        aboutPlaceTextView.setText("");
                        rootView.findViewById(R.id.description_layout).setVisibility(View.GONE);
                    }
                    break;
                case "Building":
                    if (placeDetailsModel.getValue() != null) {
                        // Each address part carries its own separator so the parts can be joined
                        // directly below. A missing part stays "" and adds nothing.
                        building = placeDetailsModel.getValue() + "\n";
                    }
                    break;
                case "Street1":
                    if (placeDetailsModel.getValue() != null) {
                        street = placeDetailsModel.getValue() + " ";
                    }
                    break;
                case "StreetNumber":
                    if (placeDetailsModel.getValue() != null) {
                        streetNumber = placeDetailsModel.getValue();
                    }
                    break;
                case "City":
                    if (placeDetailsModel.getValue() != null) {
                        city = "\n" + placeDetailsModel.getValue();
                    }
                    break;
                case "State":
                    if (placeDetailsModel.getValue() != null) {
                        state = ", " + placeDetailsModel.getValue();
                    }
                    break;
                case "Zip":
                    if (placeDetailsModel.getValue() != null) {
                        zip = "\n" + placeDetailsModel.getValue();
                    }
                    break;
                case "Country":
                    if (placeDetailsModel.getValue() != null) {
                        country = "\n" + placeDetailsModel.getValue();
                    }
                    break;
                // Price Range and Food Styles are consumed here with no row, so the default case
                // does not list them.
                case "Price Range":
                    break;
                case "Food Styles":
                    break;
                case "CategoryOptions":
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(getString(R.string.categories), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
                // Any other category still gets a row, labelled with its raw category name.
                default:
                    infoLayout.setVisibility(View.VISIBLE);
                    addRow(placeDetailsModel.getCategory_Prop().getName(), placeDetailsModel.getValue(), addInfoLayout, false);
                    break;
            }

        }
        // Example: building "B", street "Main", number "5", city "X", state "Y", zip "123",
        // country "Z" give "B\nMain 5\nX, Y\n123\nZ".
        String finalAddress = building+street+streetNumber+city+state+zip+country;
        // Street and street number decide the format. With both empty, the free-form Address text
        // is used; it may be "" and still yields a row. Otherwise trim removes, for example, the
        // trailing space that Street1 adds when nothing follows it.
        if (TextUtils.isEmpty(street) && TextUtils.isEmpty(streetNumber)) {
            addContactInfoRow(getString(R.string.address_text), addressText, R.drawable.place_small_directions_selector, contactInfolayout, directionOnClickListener, true, false);
        } else {
            addContactInfoRow(getString(R.string.address_text), finalAddress.trim(), R.drawable.place_small_directions_selector, contactInfolayout, directionOnClickListener, true, false);
        }

        addTagLayout.removeAllViews();
        // With no tags the tag row is cleared, but its visibility is not changed, so an earlier
        // refresh may have left it visible.
        if (placeObjectModel.getObject_Tag() != null && placeObjectModel.getObject_Tag().size() > 0) {
            ForegroundColorSpan nameBlueColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black));
            StyleSpan nameBlueStyleSpan = new StyleSpan(Typeface.NORMAL);
            tagLayout.setVisibility(View.VISIBLE);
            for (CategoryTagModel categoryTagModel : placeObjectModel.getObject_Tag()) {
                String tagName = categoryTagModel.getName();
                // Every tag except the last gets ", " so the separate TextViews read as one list.
                // indexOf returns the first equal entry, so when two entries compare equal the
                // later one also gets a comma.
                if (placeObjectModel.getObject_Tag().indexOf(categoryTagModel) < placeObjectModel.getObject_Tag().size() - 1) {
                    tagName = tagName + ", ";
                }
                addTagLayout(tagName, nameBlueColorSpan, nameBlueStyleSpan, R.style.text_view_body, addTagLayout);
            }
        }
        // parseInt throws NumberFormatException for a null or non-numeric count, which ends the
        // method before the barometer section is set.
        int endoursedCount = Integer.parseInt(placeObjectModel.getEndorsementCount());
        if (endoursedCount > 0) {
            // The barometer needs three things: at least one endorsement, a country, and that
            // country's showBarometer flag. Otherwise the whole block is hidden.
            if (placeObjectModel.getCountry() != null && placeObjectModel.getCountry().getShowBarometer()) {
                ForegroundColorSpan nameBlueColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black));
                StyleSpan nameBlueStyleSpan = new StyleSpan(Typeface.NORMAL);
                baromterLayout.removeAllViews();
                // With no rating, the old lines are still cleared, yet barometer_layout is shown
                // below without content.
                if (placeObjectModel.getBarometerRating() != null) {
                    baromterLayout.setVisibility(View.VISIBLE);
                    if (placeObjectModel.getBarometerRating().getHalalCount() > 0) {
                        // The resource text is flattened by removing ",\n". Any sub-category names
                        // are appended after ": ", for example "<halal text>: A, B" for
                        // sub-categories A and B.
                        String halalText = getResources().getString(R.string.server_halal).replace(",\n", "");
                        StringBuilder stringBuilder = new StringBuilder(halalText);
                        if (placeObjectModel.getSubCategoryRating() != null && placeObjectModel.getSubCategoryRating().size() > 0) {
                            stringBuilder.append(": ");
                            for (HalalBarometerModel mode : placeObjectModel.getSubCategoryRating()) {
                                stringBuilder.append(mode.getName());
                                // Same last-item test as the tags: a comma follows every name
                                // whose first index is before the final position.
                                if (placeObjectModel.getSubCategoryRating().indexOf(mode) < placeObjectModel.getSubCategoryRating().size() - 1) {
                                    stringBuilder.append(", ");
                                }
                            }
                        }
                        addBarometerText(stringBuilder.toString(), nameBlueColorSpan, nameBlueStyleSpan, R.style.text_view_body, baromterLayout);
                    }

                    String alcoholText = "";
                    if (placeObjectModel.getBarometerRating().getAlcoholCount() > 0) {
                        // Flattened the same way as the halal text, so that it can be joined on
                        // one line with the pork text.
                        alcoholText = getResources().getString(R.string.server_alchohol).replace(",\n", "");
                    }
                    // porkOrAlcoholText ends up as the pork text if the pork count is positive, otherwise the
                    // alcohol text, otherwise "". With neither count positive, an empty TextView
                    // is still added.
                    String porkOrAlcoholText = alcoholText;
                    if (placeObjectModel.getBarometerRating().getPorkCount() > 0) {
                        porkText = getResources().getString(R.string.server_pork).replace(",\n", "");
                        porkOrAlcoholText = porkText;
                    }
                    // Both flags present: show "alcohol - pork", otherwise whichever one is set
                    addBarometerText(placeObjectModel.getBarometerRating().getAlcoholCount() > 0
                            && placeObjectModel.getBarometerRating().getPorkCount() > 0 ? alcoholText + " - " + porkText : porkOrAlcoholText,
                            nameBlueColorSpan, nameBlueStyleSpan, R.style.text_view_body, baromterLayout);

                }
                // Shown whenever the country allows the barometer, even if no line was added.
                rootView.findViewById(R.id.barometer_layout).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.barometer_layout).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.barometer_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the weekday lines from the given Google hours, but only when this place's detail
     * entries held a parseable Opening Hours value. The list is cleared first, so each call
     * replaces the rows.
     */
    public void addOpeningHours(GooglePlaceDetailModel.GoogleOpeningHours openingHours) {
        addHoursLayout.removeAllViews();
        if (this.openingHours == null) {
            hoursLayout.setVisibility(View.GONE);
        } else {
            try {
                mToday = GetCurrentDate.getDateTime("EEEE");
                hoursLayout.setVisibility(View.VISIBLE);
                // The place's own hours value acted only as a gate. From here on the field holds
                // the Google weekday lines to render.
                this.openingHours = new JSONArray(openingHours.getWeekday_text());
                for (int i = 0; i < this.openingHours.length(); i++) {
                    // Each line becomes one day/time row. An exception in any line stops the loop
                    // there, leaving the rows already added and the section visible.
                    recursive(this.openingHours.getString(i), addHoursLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the hours list from opening periods, independent of the openingHours field. A null
     * array hides the section, and an empty array shows it with no rows.
     */
    public void addHoursPeriods(GooglePlaceDetailModel.Periods[] periods) {
        addHoursLayout.removeAllViews();
        if (periods == null) {
            hoursLayout.setVisibility(View.GONE);
        } else {
            try {
                mToday = GetCurrentDate.getDateTime("EEEE");
                hoursLayout.setVisibility(View.VISIBLE);
                // A single period without a close time is rendered as "open 24 hours" for all
                // seven days. Its open time is never read.
                if (periods.length == 1 && periods[0].getClose() == null) {
                    for (int i = 0; i < 7; ++i) {
                        // i + 1 maps 0..6 onto Calendar.SUNDAY..Calendar.SATURDAY, so the list
                        // runs from Sunday to Saturday.
                        String days = getWeekDay(i + 1);
                        View item_two_text_view_layout = getLayoutInflater().inflate(
                                R.layout.list_item, null);

                        TextView textViewCode = item_two_text_view_layout
                                .findViewById(R.id.item_code_list);
                        TextView textViewTime = item_two_text_view_layout
                                .findViewById(R.id.item_code_time);
                        textViewTime.setVisibility(View.VISIBLE);
                        textViewCode.setText(days);
                        textViewTime.setText(getString(R.string.open_24_hours_text));
                        addHoursLayout.addView(item_two_text_view_layout);
                    }
                } else {
                    for (GooglePlaceDetailModel.Periods period : periods) {
                        // Periods missing either end are skipped rather than shown half-filled.
                        if (period.getOpen() == null || period.getClose() == null)
                            continue;
                        int open = period.getOpen().getDay();
                        // Open day 0 becomes Calendar.SUNDAY (1) and day 6 becomes
                        // Calendar.SATURDAY (7). Any other value gets an empty label from
                        // getWeekDay.
                        String days = getWeekDay(period.getOpen().getDay() + 1);

                        SpannableString spanString = Utils.parseOpeningPeriods(getContext(), open, period.getOpen(), period.getClose(), R.color.black);

                        View item_two_text_view_layout = getLayoutInflater().inflate(R.layout.list_item, null);

                        TextView textViewCode = item_two_text_view_layout.findViewById(R.id.item_code_list);
                        TextView textViewTime = item_two_text_view_layout.findViewById(R.id.item_code_time);
                        textViewTime.setVisibility(View.VISIBLE);
                        textViewCode.setText(days);
                        textViewTime.setText(spanString);
                        addHoursLayout.addView(item_two_text_view_layout);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a Calendar day constant (1 = Sunday through 7 = Saturday) and returns the localized
     * day name. Any other number returns "".
     */
    private String getWeekDay(int week) {
        String days = "";
        switch (week) {
            case Calendar.SUNDAY:
                days = getString(R.string.day_sunday_text);
                break;
            case Calendar.MONDAY:
                days = getString(R.string.day_monday_text);
                break;
            case Calendar.TUESDAY:
                days = getString(R.string.day_tuesday_text);
                break;
            case Calendar.WEDNESDAY:
                days = getString(R.string.day_wednesday_text);
                break;
            case Calendar.THURSDAY:
                days = getString(R.string.day_thursday_text);
                break;
            case Calendar.FRIDAY:
                days = getString(R.string.day_friday_text);
                break;
            case Calendar.SATURDAY:
                days = getString(R.string.day_saturday_text);
                break;
            default:
                break;
        }
        return days;
    }

    /**
     * Puts the given style span over the full text and appends it to the layout as one
     * wrap-content TextView with the given text appearance. Each call adds a line, which is why
     * callers clear the layout first.
     */
    private void addBarometerText(String content, ForegroundColorSpan nameBlueColorSpan,
                                  StyleSpan nameBlueStyleSpan, int style, LinearLayout barometerTextLayout) {
        SpannableString spanString = new SpannableString(content);
        spanString.setSpan(nameBlueStyleSpan, 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getActivity(), style);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(spanString);
        barometerTextLayout.addView(textView);
    }

    /**
     * Appends one tag as its own wrap-content TextView. The caller adds the separating commas, and
     * the TagPredicateLayout lays the views out.
     */
    private void addTagLayout(String tagName, ForegroundColorSpan nameBlueColorSpan,
                              StyleSpan nameBlueStyleSpan, int style, TagPredicateLayout addTagRow) {
        SpannableString spanString = new SpannableString(tagName);
        spanString.setSpan(nameBlueStyleSpan, 0, tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getActivity(), style);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(spanString);
        addTagRow.addView(textView);
    }

    /**
     * Turns one weekday line into a day/time row in the given layout. The name does not reflect
     * any recursion: the method just inflates and fills one row.
     */
    public void recursive(String data, LinearLayout parentLayout) {
        View item_two_text_view_layout = getLayoutInflater().inflate(R.layout.list_item, null);
        TextView textViewCode = item_two_text_view_layout.findViewById(R.id.item_code_list);
        TextView textViewTime = item_two_text_view_layout.findViewById(R.id.item_code_time);
        textViewTime.setVisibility(View.VISIBLE);
        // Quotes are removed and the line is split at its first colon only, so "Monday: 9:00 -
        // 17:00" gives "Monday" and " 9:00 - 17:00" and the colons in the times stay intact.
        String[] strSplitData = data.replace("\"", "").split(":",2);
        // A line without a colon leaves only one element, so this index throws
        // ArrayIndexOutOfBoundsException, which is caught in addOpeningHours.
        Log.d("TAG", "add hours:" + strSplitData[1].trim());
        textViewCode.setText(strSplitData[0].trim());
        textViewTime.setText(Utils.convertTo24HoursFormat(strSplitData[1].trim()));
        parentLayout.addView(item_two_text_view_layout);
    }

    /**
     * Appends a two-column row with a bottom divider, label on the left and value on the right. A
     * null value shows as empty text unless the label is empty.
     */
    public void addRow(String name, String vlaue, LinearLayout layout, boolean isShowButton) {
        View item_two_text_view_layout = getLayoutInflater().inflate(
                R.layout.list_item_bottom_divider, null);
        TextView textViewCode = item_two_text_view_layout.findViewById(R.id.item_code_list);
        TextView textViewTime = item_two_text_view_layout.findViewById(R.id.item_code_time);
        textViewTime.setVisibility(View.VISIBLE);
        // With no label, the value moves into the label column with its spaces removed and the
        // value column is hidden. That path needs a non-null value.
        if (TextUtils.isEmpty(name)) {
            textViewCode.setText(vlaue.replace(" ", ""));
            textViewTime.setVisibility(View.GONE);
        } else {
            textViewCode.setText(name);
        }
        textViewTime.setText(vlaue);
        // isShowButton has no effect on the row. It only appears in this log line.
        Log.d("TAG", "add hours:" + isShowButton + ":" + vlaue);
        layout.addView(item_two_text_view_layout);
    }

    /**
     * Builds a contact row with a title, a value and an action button. The given listener is
     * attached to both the button and the whole row. For links, web-view listeners replace it on
     * those views and are also added to the value text.
     */
    public void addContactInfoRow(String title, String value, int iconResId, LinearLayout layout, View.OnClickListener onClickListener, boolean enable, boolean isLink) {
        View contactLayout = getLayoutInflater().inflate(R.layout.place_contact_info_item_layout, null);
        TextView titleTextView = contactLayout.findViewById(R.id.title_text_view);
        TextView valueTextView = contactLayout.findViewById(R.id.value_text_view);
        ImageButton button = contactLayout.findViewById(R.id.action_drawable_button);
        valueTextView.setVisibility(View.VISIBLE);

        // An empty title moves the space-stripped value into the title and hides the value view. A
        // null value would throw here.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setText(value.replace(" ", ""));
            valueTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }

        button.setImageResource(iconResId);
        button.setOnClickListener(onClickListener);
        contactLayout.setOnClickListener(onClickListener);

        if (isLink) {
            String displayText = value;
            if (value.contains("http://www.")) {
                displayText = value.replace("http://www.", "");
            } else if (value.contains("http://")) {
                displayText = value.replace("http://", "");
            }
            // The full, unstripped value is what the web view receives.
            final String url = value;
            valueTextView.setClickable(true);
            valueTextView.setLinksClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("loadPageName", placeName);
                    intent.putExtra("offerEventUrl", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            });
            valueTextView.setText(displayText);
            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("loadPageName", placeName);
                    intent.putExtra("offerEventUrl", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            });
            contactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("loadPageName", placeName);
                    intent.putExtra("offerEventUrl", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            });
        } else {
            valueTextView.setText(value);
        }
        // INVISIBLE keeps the button's space, so rows without an action stay aligned with rows
        // that have one.
        if (enable) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
        layout.addView(contactLayout);
    }

    /**
     * Opens the live map titled with the place name, passing lat and lng, which are null when the
     * place had no coordinate entries, and then logs a directions event for the current place.
     */
    View.OnClickListener directionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), LiveMap.class);
            intent.putExtra("locationName", placeName);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
             startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            RestaurantTrackingManager.getInstance(getContext()).logResDetailClickEvents("DPLCS_DIR", placeObjectModel);
        }
    };
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
     * number comes from phoneNumber, which each phone row sets before delegating here.
     */
    View.OnClickListener callOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            RestaurantTrackingManager.getInstance(getContext()).logResDetailClickEvents("DPLCS_CALL", placeObjectModel);

        }
    };

    /**
     * Swaps in a new model and rebuilds the tab. Hours are not redrawn, so a host that needs new
     * hours calls addOpeningHours or addHoursPeriods after this, which also lets the openingHours
     * gate reflect the new place.
     */
    public void refreshData(PlaceObjectModel placeObjectModel) {
        this.placeObjectModel = placeObjectModel;
        setEndorsementTabs(placeObjectModel);
    }
}
