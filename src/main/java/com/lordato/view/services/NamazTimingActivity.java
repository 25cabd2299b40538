/*
 * Shows the prayer times for one day, either computed for a location or read from a saved custom
 * timetable, with a header panel counting down to the next Fajr (sehar) and Maghrib (iftar).
 * onCreate sets up the date label and starts a location fetch. onLocationChanged or
 * onLocationFailed then fills userLocationModel and calls getTime, which builds the parallel
 * prayerNames and prayTimes lists and creates or refreshes NamazTimingAdapter. The adapter reads
 * those activity fields directly, and while binding the Fajr and Maghrib rows it also writes
 * seharMillis, iftarMillis and the header views. The settings dialog and the date picker change
 * shared preferences or selectedDate, then call getTime again, and every alarm toggle is stored as
 * a flag through SharedPreferenceManager.
 */
package com.lordato.view.services;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sahaab.hijricalendar.HijriCalendarDate;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.layouts.ParentDialog;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.NamazCalendarModel;
import com.lordato.model.NamazTimingModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.service.StartNotificationReceiver;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.utils.prayer.PrayTimes;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseLocationActivity;
import com.lordato.view.location.LocationSelectionActivity;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Screen whose state lives in fields shared by the activity, its listeners and the inner adapter.
 * getTime must assign prayerNames and prayTimes before the adapter is created, because
 * getItemCount and onBindViewHolder read those fields directly.
 */
public class NamazTimingActivity extends BaseLocationActivity {


    /**
     * Label that shows the Gregorian date and the Hijri date separated by "  |  ". Tapping it
     * opens the date picker.
     */
    private TextView datePickerTextView;
    TextView selectedLocationTextView;
    private RecyclerView recyclerView;

    /**
     * Day whose times are listed. It is null until onCreate sets it to now, and show_date also
     * falls back to today while it is null. getTime reads it both as the day to compute and as the
     * instant for the time zone offset.
     */
    private Date selectedDate = null;
    /**
     * SimpleDateFormat pattern for the date label: full month name, two-digit day and four-digit
     * year.
     */
    private String curDateFormat = "MMMM dd, yyyy";
    /**
     * Sehar/iftar header panel. getTime hides it whenever the HIDE_SEHAR_AFTAR_WIDGET flag is set
     * and shows it otherwise.
     */
    private View seharIftarLayout;
    /**
     * Times that pair index by index with prayerNames. Both lists must always change together, as
     * the sunset removal in getTime does, or the adapter shows a name beside the wrong time.
     */
    private ArrayList<Date> prayTimes;
    private ArrayList<String> prayerNames;
    /**
     * Location the times are computed for. getTime only rebuilds the lists when this is non-null
     * and has non-zero latitude and longitude. onLocationChanged, onLocationFailed and
     * setSelectedLocation each replace it with a new object.
     */
    private UserLocationModel userLocationModel;
    private ImageButton settingButton;
    private TextView locationTextView;
    private TextView iftarTimeTextView;
    private TextView iftartLeftTextView;
    private TextView seharLeftTextView;
    private TextView seharTextView;
    private TextView iftarTextView;
    private TextView seharIftarNotes;
    private TextView seharTimeTextView;
    private ImageView seharAlrmImgView;
    private ImageView iftarAlrmImgView;
    /**
     * Location row inside the settings dialog. It and selectedLocationTextView are only assigned
     * once showSettings has run.
     */
    RelativeLayout selectedLocationRelativeLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Custom-calendar switch in the settings dialog. Its checked state runs opposite to the switch
     * drawable it shows (see showSettings).
     */
    private CheckBox calendarCheckbox;
    private Spinner customCalendarSpinner;
    /**
     * The Adapter.
     */
    private NamazTimingAdapter adapter;
    /**
     * The Juristic method.
     */
    int juristicMethod = 0;

    /**
     * Cleared in getTime and in both location callbacks.
     */
    private boolean askingRationalePermission = false;
    /**
     * The Adjustment method.
     */
    int adjustmentMethod = 0;
    /**
     * Calendar that the Done button in the settings dialog copies into namazCalendarModel.
     */
    private NamazCalendarModel selectedCalModel;
    /**
     * Custom timetable used while CALENDAR_SETTING_KEY is set. Its NamazTimingModel is set to
     * today's entry, and getTime reads the prayer names and times from it.
     */
    private NamazCalendarModel namazCalendarModel;

    /**
     * The Setting dialog.
     */
    Dialog settingDialog;

    /**
     * Kept as a field so that onCreate and onLocationChanged attach the same handler to the date
     * label.
     */
    private View.OnClickListener datePickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show_date();
        }
    };

    /**
     * Kept as a field for the same reason: both setup paths attach this one handler to the
     * settings button.
     */
    private View.OnClickListener settingButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSettings();
        }
    };
    /**
     * Name of the next prayer, taken from nextTimeIndex. The adapter highlights the row whose name
     * equals it. It starts empty, so no row is highlighted until getTime runs.
     */
    String upcomingPrayer = "";
    /**
     * The Dformat.
     */
    String dFormat = "kk:mm";
    /**
     * The Calculation method.
     */
    int calculationMethod = 0;
    /**
     * The Format.
     */
    int format = 0;


    /**
     * Milliseconds from now to the next Fajr, written by the adapter when the Fajr row binds. It
     * is compared with iftarMillis to decide which header countdown is nearer. Both fields start
     * at 0, so until both rows have bound, the comparisons see a zero.
     */
    private long seharMillis = 0;
    /**
     * Milliseconds from now to the next Maghrib, written when the Maghrib row binds. It is the
     * counterpart of seharMillis in every header comparison.
     */
    private long iftarMillis = 0;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    /**
     * Called when the activity is first created.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header panel, list, date label and coordinator layout all come from this layout, so
        // every findViewById below depends on it being set first.
        setContentView(R.layout.activity_namaz_timing);


        // The share button is only set up when the layout contains the feedback button.
        FloatingActionButton fab = findViewById(R.id.feedback_fab);
        if (fab != null) {
            initShareButton();
        }

        // The header and its left and right buttons use ids from a different R class than the rest
        // of the screen.
        TextView headerTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        headerTextView.setText(R.string.namaz_timing_title);
        recyclerView = findViewById(R.id.recycle_view);
        seharIftarLayout = (View) findViewById(R.id.sehar_iftar_layout);
        datePickerTextView = findViewById(R.id.namaz_timing_date_picker);
        locationTextView = findViewById(R.id.location_text_view);
        iftarTimeTextView = findViewById(R.id.iftar_time_text_view);
        iftartLeftTextView = findViewById(R.id.iftar_left_text_view);
        seharLeftTextView = findViewById(R.id.sehar_remaining_text_view);
        seharTimeTextView = findViewById(R.id.sehar_time_text_view);

        iftarAlrmImgView = findViewById(R.id.iftar_alarm_image_view);
        seharAlrmImgView = findViewById(R.id.sehar_alarm_image_view);
        seharTextView = findViewById(R.id.sehar_text_view);
        iftarTextView = findViewById(R.id.iftar_text_view);

        // The header's right button is reused as the settings gear and made visible.
        settingButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        settingButton.setImageResource(R.drawable.ic_settings);
        seharIftarNotes = findViewById(R.id.sehar_iftar_notes);
        coordinatorLayout = findViewById(R.id.coordinator_layout_slide);


        settingButton.setVisibility(View.VISIBLE);
        ImageButton backButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        try {
            // Without a stored user token the screen loads no times. deepLinkRoute receives the
            // namaz deep-link URL string as both of its arguments, and the listeners below are not
            // attached.
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext())))
                deepLinkRoute(getString(R.string.NAMAZ_TIMING_DEEP_LINK_URL), getString(R.string.NAMAZ_TIMING_DEEP_LINK_URL));
            else {

                Calendar calendar = Calendar.getInstance();
                // The current date and time become selectedDate, so getTime and show_date both
                // start from today.
                selectedDate = calendar.getTime();
                String strCurrentDate = "" + Utils.getTranslateDate(selectedDate, curDateFormat);
                String hijriDate = HijriCalendarDate.getSimpleDate(calendar, -1);
                // Only the first character of the translated Gregorian date is upper-cased. The
                // Hijri date for the same calendar is then appended after "  |  ".
                datePickerTextView.setText(String.format("%s%s", strCurrentDate.substring(0, 1).toUpperCase(), strCurrentDate.substring(1)) + "  |  " + hijriDate);

                // A vertical, non-reversed list. The adapter itself is only attached later, inside
                // getTime.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                // Custom-calendar mode: the saved calendar is reloaded by its stored id and
                // today's row is picked from it.
                if (SharedPreferenceManager.getFlag(this, "CALENDAR_SETTING_KEY")) {
                    // Get calendar by saved id
                    namazCalendarModel = LocalCacheDataHandler.getCalendarById(this, SharedPreferenceManager.getInt(this, "SELECTED_CUSTOM_CALENDAR"));

                    // Pick today's timing from the saved calendar
                    Calendar calendar1 = Calendar.getInstance();
                    // Zeroing the seconds, minutes and hours gives today's midnight. It is
                    // formatted as "yyyy-MM-dd'T'HH:mm:ss" to compare with the day strings in the
                    // timing rows; milliseconds are not printed by that pattern.
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.HOUR_OF_DAY, 0);
                    String day = Utils.getDateString(calendar1.getTime(), "yyyy-MM-dd'T'HH:mm:ss");

                    // Only rows whose calendar id matches this calendar are checked. The first row
                    // whose day contains the midnight string, or whose date equals it, becomes the
                    // active timing and ends the loop. If no row matches, the model keeps whatever
                    // timing it had when loaded.
                    if (namazCalendarModel != null && namazCalendarModel.getTimingCollection().size() > 0) {
                        for (NamazTimingModel namazTimingModel : namazCalendarModel.getTimingCollection()) {
                            if (namazTimingModel.getCalId().getID() == namazCalendarModel.getID()) {
                                if (namazTimingModel.getDay().contains(day) || namazTimingModel.getDate().equals(day)) {
                                    namazCalendarModel.setNamazTimingModel(namazTimingModel);
                                    break;
                                }
                            }
                        }
                        // In custom mode the header shows the calendar title instead of a place
                        // name.
                        locationTextView.setText(namazCalendarModel.getTitle());
                    } else {
                        // A missing or empty calendar clears both the saved id and the mode flag,
                        // so every later check of CALENDAR_SETTING_KEY treats the screen as
                        // location-based.
                        SharedPreferenceManager.removePreference("SELECTED_CUSTOM_CALENDAR", getBaseContext());
                        SharedPreferenceManager.removePreference("CALENDAR_SETTING_KEY", getBaseContext());
                    }
                    // Without a usable location getTime returns before building the lists, and
                    // only applies the widget visibility flag.
                    getTime();
                }

                // With a location already held, the header shows its city unless a custom calendar
                // title is showing, and the times are computed on a later turn of the message
                // loop.
                if (userLocationModel != null) {
                    if (!SharedPreferenceManager.getFlag(this, "CALENDAR_SETTING_KEY")) {
                        String locationName = userLocationModel.getCityName();
                        locationTextView.setText(locationName);
                    }
                    // The posted task runs getTime after onCreate returns. When the country name
                    // is empty, a reverse geocode of "latitude,longitude" fills it in and updates
                    // the header, but not while custom-calendar mode is on.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            getTime();
                            if (TextUtils.isEmpty(userLocationModel.getCountryName())) {
                                AutocompleteAPI.getPlaceFromGeocode(getBaseContext(), userLocationModel.getLatitude() + "," + userLocationModel.getLongitude(), false, new PlaceAutoCompleteReceiverListener() {
                                    @Override
                                    public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> placeAutocompleteDetails, String jsonData) {
                                        userLocationModel.setCountryName(googlePlaceDetailModel.getFormatted_address());
                                        if (!SharedPreferenceManager.getFlag(NamazTimingActivity.this, "CALENDAR_SETTING_KEY")) {
                                            String locationName = userLocationModel.getCountryName();
                                            locationTextView.setText(locationName);
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                            }
                        }
                    });
                }

                // With location services on, a progress indicator is shown and the fix arrives
                // through onLocationChanged or onLocationFailed. Otherwise the default location
                // from Utils is used at once, and its country name goes into the header.
                if (LocationChecker.isLocationEnabled(getBaseContext())) {
                    displayProgress();
                    getLocation();
                } else {

                    userLocationModel = Utils.getDefaultLocation(getBaseContext());

                    Location temLocation = new Location("default");
                    temLocation.setLatitude(userLocationModel.getLatitude());
                    temLocation.setLongitude(userLocationModel.getLongitude());
                    getTime();
                    locationTextView.setText(userLocationModel.getCountryName());
                }


                // The listeners are attached only on the logged-in path. onLocationChanged
                // attaches them again.
                datePickerTextView.setOnClickListener(datePickerClickListener);

                settingButton.setOnClickListener(settingButtonListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void finish() {
        // When the shared map holds the deep-link URL key, the key is removed and the dashboard is
        // brought to the front with a slide animation. Otherwise RESULT_OK is returned to the
        // caller.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.NAMAZ_TIMING_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.NAMAZ_TIMING_DEEP_LINK_URL));
            Intent dashboardIntent = new Intent(this, DashboardTabFragmentActivity.class);
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(dashboardIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
        // animateFinishView runs after super.finish and receives the launch extras (or null) and
        // the coordinator layout.
        animateFinishView(getIntent().getExtras() != null ? getIntent().getExtras() : null, coordinatorLayout);
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen place arrives through the SharedInstance map rather than the Intent. It is
        // removed after use, so a later result cannot apply it a second time.
        if (requestCode == AppConstants.USER_LOCATION_SELECTION_INTENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (SharedInstance.getInstance().getSharedHashMap().containsKey("USER_SELECTED_LOCATION_KEY")) {
                    setSelectedLocation((GooglePlaceDetailModel) SharedInstance.getInstance().getSharedHashMap().get("USER_SELECTED_LOCATION_KEY"));
                    SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2323) {
            displayProgress();
            getLocation();
        }
    }


    /**
     * Calculates the prayer times for the selected date, either from the user's
     * location or from the selected custom calendar, and refreshes the list.
     */
    public void getTime() {
        // Times are only computed for a location whose latitude and longitude are both non-zero.
        // Otherwise only the widget visibility step at the end runs, and the lists and adapter
        // stay as they were.
        if (userLocationModel != null && userLocationModel.getLongitude() != 0 && userLocationModel.getLatitude() != 0) {
            askingRationalePermission = false;
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(selectedDate);
            TimeZone tz = currentTime.getTimeZone();
            // Time zone offset in hours at the selected instant, daylight saving included. For
            // example, an offset of 19800000 ms gives 19800000 / 3600000.0 = 5.5.
            double tzDifference = tz.getOffset(currentTime.getTimeInMillis()) / 3600000.0;
            // Location mode: PrayTimes is configured from the four saved indices. These are the
            // same indices the settings dialog writes and its spinners display.
            if (!SharedPreferenceManager.getFlag(this, "CALENDAR_SETTING_KEY")) {
                seharIftarNotes.setVisibility(View.GONE);
                PrayTimes prayers = new PrayTimes(getApplicationContext());
                prayers.setTimeFormat(SharedPreferenceManager.getInt(this, "NAMAZ_TIME_FORMAT"));
                prayers.setCalcMethod(SharedPreferenceManager.getInt(this, "NAMAZ_CALCULATION_METHOD"));
                prayers.setAsrJuristic(SharedPreferenceManager.getInt(this, "NAMAZ_JURISTIC_METHOD"));
                prayers.setAdjustHighLats(SharedPreferenceManager.getInt(this, "NAMAZ_ANGLE_BASE_METHOD"));
                prayTimes = prayers.getPrayerTimes(currentTime, userLocationModel.getLatitude(), userLocationModel.getLongitude(), tzDifference);
                prayerNames = prayers.getTimeNames();
                // The next prayer is found for the current clock time, not for the selected date.
                // Its name is read before the sunset entry is removed, so the index refers to the
                // full list.
                int nextTime = prayers.nextTimeIndex(this, Calendar.getInstance());
                upcomingPrayer = prayerNames.get(nextTime);
                Log.d("Upcoming Prayer:", ":" + upcomingPrayer);
                // Sunset is dropped by removing the same index from both lists, which keeps names
                // and times paired. Only the first match is removed.
                for (int i = 0; i < prayerNames.size(); i++) {
                    if (prayerNames.get(i).equals(getString(R.string.sunset_title))) {
                        prayerNames.remove(i);
                        prayTimes.remove(i);
                        break;
                    }
                }
            } else {
                // Custom mode with a timing for today. Names and times come from two separate
                // calls of getNamazTiming, so they pair by index only if both calls iterate in the
                // same order.
                if (namazCalendarModel.getNamazTimingModel() != null) {
                    prayerNames = new ArrayList<>();
                    prayerNames.addAll(namazCalendarModel.getNamazTimingModel().getNamazTiming(this).keySet());

                    prayTimes = new ArrayList<>();
                    prayTimes.addAll(namazCalendarModel.getNamazTimingModel().getNamazTiming(this).values());

                    // The static nextTimeIndex overload works on the supplied lists instead of on
                    // a configured PrayTimes instance.
                    int nextTime = PrayTimes.nextTimeIndex(this, Calendar.getInstance(), prayTimes, prayerNames);
                    upcomingPrayer = prayerNames.get(nextTime);


                    // The calendar's notes are shown under the header only when they are
                    // non-empty.
                    if (!TextUtils.isEmpty(namazCalendarModel.getNotes())) {
                        seharIftarNotes.setVisibility(View.VISIBLE);
                        seharIftarNotes.setText(namazCalendarModel.getNotes());
                    } else {
                        seharIftarNotes.setVisibility(View.GONE);
                    }
                } else {
                    // No timing for today: custom mode is switched off in preferences, and the
                    // times are computed from the location exactly as in the location-mode branch
                    // above.
                    seharIftarNotes.setVisibility(View.GONE);
                    SharedPreferenceManager.saveFlag(this, false, "CALENDAR_SETTING_KEY");
                    if (userLocationModel != null) {
                        PrayTimes prayers = new PrayTimes(getApplicationContext());
                        prayers.setTimeFormat(SharedPreferenceManager.getInt(this, "NAMAZ_TIME_FORMAT"));
                        prayers.setCalcMethod(SharedPreferenceManager.getInt(this, "NAMAZ_CALCULATION_METHOD"));
                        prayers.setAsrJuristic(SharedPreferenceManager.getInt(this, "NAMAZ_JURISTIC_METHOD"));
                        prayers.setAdjustHighLats(SharedPreferenceManager.getInt(this, "NAMAZ_ANGLE_BASE_METHOD"));
                        prayTimes = prayers.getPrayerTimes(currentTime, userLocationModel.getLatitude(), userLocationModel.getLongitude(), tzDifference);
                        prayerNames = prayers.getTimeNames();
                        int nextTime = prayers.nextTimeIndex(this, Calendar.getInstance());
                        upcomingPrayer = prayerNames.get(nextTime);
                        Log.d("Upcoming Prayer:", ":" + upcomingPrayer);
                        for (int i = 0; i < prayerNames.size(); i++) {
                            if (prayerNames.get(i).equals(getString(R.string.sunset_title))) {
                                prayerNames.remove(i);
                                prayTimes.remove(i);
                                break;
                            }
                        }
                    } else {
                        displayProgress();
                        getLocation();
                    }
                }
            }
            // The list and the header alarm wiring are updated on the UI thread. The adapter is
            // created once and reads prayerNames and prayTimes from the activity, so later calls
            // only need notifyDataSetChanged after those fields are replaced.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    else {
                        adapter = new NamazTimingAdapter(NamazTimingActivity.this, dFormat);
                        recyclerView.setAdapter(adapter);
                    }

                    // Sehar alarm toggle
                    seharAlrmImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Flips SEHAR_CONSTANT, then picks the icon: filled when the alarm is
                            // on and sehar is nearer than iftar, white when it is on but iftar is
                            // nearer, off otherwise. For example, with seharMillis 3600000 and
                            // iftarMillis 36000000, turning it on shows the filled icon.
                            SharedPreferenceManager.saveFlag(NamazTimingActivity.this, SharedPreferenceManager.getFlag(NamazTimingActivity.this, "SEHAR_CONSTANT") ? false : true, "SEHAR_CONSTANT");
                            if (SharedPreferenceManager.getFlag(getBaseContext(), "SEHAR_CONSTANT") && seharMillis < iftarMillis)
                                seharAlrmImgView.setImageResource(R.drawable.alarm_on_filled_icon);
                            else if (SharedPreferenceManager.getFlag(getBaseContext(), "SEHAR_CONSTANT"))
                                seharAlrmImgView.setImageResource(R.drawable.alarm_white_icon);
                            else
                                seharAlrmImgView.setImageResource(R.drawable.alarm_off_icon);

                        }
                    });
                    // Iftar alarm toggle
                    iftarAlrmImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same toggle for IFTAR_CONSTANT, with the comparison reversed so the
                            // filled icon means iftar is the nearer event.
                            SharedPreferenceManager.saveFlag(NamazTimingActivity.this, SharedPreferenceManager.getFlag(NamazTimingActivity.this, "IFTAR_CONSTANT") ? false : true, "IFTAR_CONSTANT");
                            if (SharedPreferenceManager.getFlag(getBaseContext(), "IFTAR_CONSTANT") && iftarMillis < seharMillis)
                                iftarAlrmImgView.setImageResource(R.drawable.alarm_on_filled_icon);
                            else if (SharedPreferenceManager.getFlag(getBaseContext(), "IFTAR_CONSTANT"))
                                iftarAlrmImgView.setImageResource(R.drawable.alarm_white_icon);
                            else
                                iftarAlrmImgView.setImageResource(R.drawable.alarm_off_icon);

                        }
                    });
                }
            });

        }
        // Applied on every call, including when no usable location was available.
        if (SharedPreferenceManager.getFlag(this, "HIDE_SEHAR_AFTAR_WIDGET")) {
            seharIftarLayout.setVisibility(View.GONE);
        } else {
            seharIftarLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens a DatePickerDialog preset to selectedDate, or to today when none is set; in that case
     * today also becomes selectedDate. Calendar.MONTH is zero-based, as DatePickerDialog expects,
     * so the month passes through unchanged.
     */
    private void show_date() {
        int day = 0;
        int month = 0;
        int year = 0;
        if (selectedDate == null) {
            Calendar cal = Calendar.getInstance(); // get calendar instance
            Log.d("", "date default:" + cal.getTime());
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            selectedDate = cal.getTime();
        } else {
            Calendar cal = Calendar.getInstance(); // get calendar instance
            cal.setTime(selectedDate);
            Log.d("", "user date:" + cal.getTime());
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog.OnDateSetListener dpickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Acts only while the picker view is shown. The new date keeps the current time of
                // day, because Calendar.set(year, month, day) leaves the hour and minute from
                // getInstance untouched.
                if (view.isShown()) {
                    SimpleDateFormat sdf = new SimpleDateFormat(curDateFormat, Locale.US);
                    Calendar date = Calendar.getInstance();
                    date.set(year, monthOfYear, dayOfMonth);
                    Calendar cal = Calendar.getInstance(); // get calendar instance
                    cal.set(year, monthOfYear, dayOfMonth);
                    selectedDate = cal.getTime();
                    String strCurrentDate = "" + sdf.format(date.getTime());
                    String hijriDate = HijriCalendarDate.getSimpleDate(date, -1);
                    // This label is formatted with Locale.US rather than Utils.getTranslateDate.
                    // getTime then rebuilds the list for the chosen day.
                    datePickerTextView.setText(String.format("%s%s", strCurrentDate.substring(0, 1).toUpperCase(), strCurrentDate.substring(1)) + "  |  " + hijriDate);
                    getTime();
                }
            }
        };
        DatePickerDialog dpd = new DatePickerDialog(this, dpickerListener, year, month, day);
        dpd.show();
    }


    /**
     * Show settings.
     */
    protected void showSettings() {
        // custom dialog
        settingDialog = new ParentDialog(this);
        // The dialog has no title bar and fills the screen. Its layout must be set before
        // findViewById can locate the header views below.
        settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingDialog.setContentView(R.layout.activity_namaz_settings);
        settingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        //get header view from setting view
        ImageButton settingHeaderLeftButton = settingDialog.findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        ImageButton settingHeaderRightButton = settingDialog.findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        RelativeLayout calendarSettingLayout = settingDialog.findViewById(R.id.calendar_setting_layout);
        TextView customCalendarTextView = settingDialog.findViewById(R.id.custom_calendar_text);
        TextView settingHeaderRightTextView = settingDialog.findViewById(R.id.right_text_header);
        TextView settingHeaderTextView = settingDialog.findViewById(com.garlaren.lordato.view.R.id.textview);
        // The dialog header shows a Done text on the right in place of the right image button.
        settingHeaderRightTextView.setText(getResources().getString(R.string.done_title));
        settingHeaderRightTextView.setVisibility(View.VISIBLE);
        settingHeaderRightButton.setVisibility(View.GONE);
        settingHeaderTextView.setText(getResources().getString(R.string.title_activity_namaz_settings));

        // Pending selections start from the saved values. The spinner listeners overwrite them,
        // and only the Done handler writes them back to preferences.
        calculationMethod = SharedPreferenceManager.getInt(this, "NAMAZ_CALCULATION_METHOD");
        juristicMethod = SharedPreferenceManager.getInt(this, "NAMAZ_JURISTIC_METHOD");
        adjustmentMethod = SharedPreferenceManager.getInt(this, "NAMAZ_ANGLE_BASE_METHOD");
        format = SharedPreferenceManager.getInt(this, "NAMAZ_TIME_FORMAT");

        selectedLocationTextView = settingDialog.findViewById(R.id.selected_location_text_view);
        selectedLocationRelativeLayout = settingDialog.findViewById(R.id.location_relative_layout);
        // With no location the row is left blank. String.valueOf turns a null country name into
        // the text "null".
        String locationname = userLocationModel != null ? String.valueOf(userLocationModel.getCountryName()) : "";
        selectedLocationTextView.setText(locationname);

        Spinner formatSpinner = (Spinner) settingDialog.findViewById(R.id.date_format_spinner);
        Spinner calMethodSpinner = (Spinner) settingDialog
                .findViewById(R.id.cal_method_spinner);
        // Each spinner's item position is the value stored in preferences, so the order of entries
        // in each string array defines what a saved index means.
        setAdapterforSpinner(R.array.calculation_method_arrays, calMethodSpinner);
        Spinner juristicSpinner = (Spinner) settingDialog.findViewById(R.id.juristic_method_spinner);
        setAdapterforSpinner(R.array.juristic_method_arrays, juristicSpinner);
        Spinner adjustMethodSpinner = (Spinner) settingDialog.findViewById(R.id.adjustment_method_spinner);
        setAdapterforSpinner(R.array.adjustment_method_arrays, adjustMethodSpinner);

        calendarCheckbox = settingDialog.findViewById(R.id.push_notification_button);
        customCalendarSpinner = settingDialog.findViewById(R.id.custom_calendar_spinner);
        TextView calenderTitleTextView = settingDialog.findViewById(R.id.calendar_title_view);
        LinearLayout manualCalendarSettings = settingDialog.findViewById(R.id.manual_calendar_settings);


        // The spinners are preset to the saved indices.
        calMethodSpinner.setSelection(SharedPreferenceManager.getInt(this, "NAMAZ_CALCULATION_METHOD"));
        juristicSpinner.setSelection(SharedPreferenceManager.getInt(this, "NAMAZ_JURISTIC_METHOD"));
        adjustMethodSpinner.setSelection(SharedPreferenceManager.getInt(this, "NAMAZ_ANGLE_BASE_METHOD"));
        formatSpinner.setSelection(SharedPreferenceManager.getInt(this, "NAMAZ_TIME_FORMAT"));
        // Opening the dialog clears the saved calendar id and the mode flag. The screen therefore
        // counts as location-based until the switch is turned on again.
        SharedPreferenceManager.removePreference("SELECTED_CUSTOM_CALENDAR", getBaseContext());
        SharedPreferenceManager.removePreference("CALENDAR_SETTING_KEY", getBaseContext());

        // The calendar switch, its label and the calendar spinner start hidden, and the manual
        // calculation settings start shown.
        calendarCheckbox.setVisibility(View.GONE);
        customCalendarTextView.setVisibility(View.GONE);
        calendarSettingLayout.setVisibility(View.GONE);
        // The checkbox starts checked but is drawn as off. A click unchecks it, and the listener
        // treats that as turning custom-calendar mode on.
        calendarCheckbox.setButtonDrawable(R.drawable.switch_off);
        calendarCheckbox.setChecked(true);
        calenderTitleTextView.setVisibility(View.GONE);
        customCalendarSpinner.setVisibility(View.GONE);
        manualCalendarSettings.setVisibility(View.VISIBLE);
        calendarCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                Log.e("IsChecked:", "" + isChecked);
                // Unchecked means on: the mode flag is saved immediately rather than on Done, and
                // the calendar picker replaces the manual settings. Checking it again saves false
                // and brings the manual settings back.
                if (!isChecked) {
                    calendarCheckbox.setButtonDrawable(R.drawable.switch_on);
                    SharedPreferenceManager.saveFlag(NamazTimingActivity.this, true, "CALENDAR_SETTING_KEY");
                    calenderTitleTextView.setVisibility(View.VISIBLE);
                    customCalendarSpinner.setVisibility(View.VISIBLE);
                    manualCalendarSettings.setVisibility(View.GONE);
                } else {
                    calendarCheckbox.setButtonDrawable(R.drawable.switch_off);
                    SharedPreferenceManager.saveFlag(NamazTimingActivity.this, false, "CALENDAR_SETTING_KEY");
                    calenderTitleTextView.setVisibility(View.GONE);
                    customCalendarSpinner.setVisibility(View.GONE);
                    manualCalendarSettings.setVisibility(View.VISIBLE);
                }
            }
        });


        // Calendar spinner selections are not recorded.
        customCalendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each spinner listener only stores the position in its pending field; nothing reaches
        // preferences until Done is tapped.
        calMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                calculationMethod = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        juristicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                juristicMethod = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        adjustMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                adjustmentMethod = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                format = arg2;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Opens the place picker. Its result comes back in onActivityResult under
        // USER_LOCATION_SELECTION_INTENT and updates userLocationModel and both location labels
        // through setSelectedLocation.
        selectedLocationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NamazTimingActivity.this, LocationSelectionActivity.class);
                startActivityForResult(intent, AppConstants.USER_LOCATION_SELECTION_INTENT);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        });


        settingHeaderLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back discards the pending spinner values. The saved preferences stay as they
                // were, apart from the calendar keys cleared when the dialog opened.
                settingDialog.dismiss();
            }
        });

        settingHeaderRightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
                // Done saves the four pending indices, then sets up the custom calendar for today
                // using the same midnight matching as onCreate.
                SharedPreferenceManager.saveInt(NamazTimingActivity.this, format, "NAMAZ_TIME_FORMAT");
                SharedPreferenceManager.saveInt(NamazTimingActivity.this, adjustmentMethod, "NAMAZ_ANGLE_BASE_METHOD");
                SharedPreferenceManager.saveInt(NamazTimingActivity.this, calculationMethod, "NAMAZ_CALCULATION_METHOD");
                SharedPreferenceManager.saveInt(NamazTimingActivity.this, juristicMethod, "NAMAZ_JURISTIC_METHOD");

                // namazCalendarModel takes selectedCalModel, and that calendar's id is saved as
                // SELECTED_CUSTOM_CALENDAR. Any exception inside this block is printed, and the
                // handler carries on to the header and getTime.
                namazCalendarModel = selectedCalModel;
                try {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.HOUR_OF_DAY, 0);
                    String day = Utils.getDateString(calendar1.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
                    if (namazCalendarModel != null && namazCalendarModel.getTimingCollection() != null) {
                        for (NamazTimingModel namazTimingModel : namazCalendarModel.getTimingCollection()) {
                            if (namazTimingModel.getCalId().getID() == namazCalendarModel.getID()) {
                                if (namazTimingModel.getDay().contains(day) || namazTimingModel.getDate().equals(day)) {
                                    namazCalendarModel.setNamazTimingModel(namazTimingModel);
                                    break;
                                }
                            }
                        }
                    }
                    SharedPreferenceManager.saveInt(NamazTimingActivity.this, namazCalendarModel.getID(), "SELECTED_CUSTOM_CALENDAR");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The header shows the calendar title in custom-calendar mode and the location name
                // otherwise.
                if (SharedPreferenceManager.getFlag(NamazTimingActivity.this, "CALENDAR_SETTING_KEY")) {
                    locationTextView.setText(namazCalendarModel.getTitle());
                } else if (userLocationModel != null) {
                    String locationname = userLocationModel.getCountryName();
                    locationTextView.setText(locationname);
                }

                // Rebuilds the list with the saved settings and with any location picked while the
                // dialog was open.
                getTime();

            }
        });
        settingDialog.show();
    }

    /**
     * Sets adapterfor spinner.
     *
     * @param id      the id
     * @param spinner the spinner
     */
    void setAdapterforSpinner(int id, Spinner spinner) {
        // Fills the spinner from a string-array resource. One layout is used for the closed
        // spinner and another for the drop-down rows.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, id, R.layout.spinner_item_styling);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_styling);
        spinner.setAdapter(adapter);

    }


    /**
     * Sets selected location.
     *
     * @param placeDetailModel the place detail model
     */
    public void setSelectedLocation(GooglePlaceDetailModel placeDetailModel) {
        // Builds a fresh location from the place's coordinates. The formatted address goes into
        // the country name and the city stays unset. Times are not recomputed here; the Done
        // handler does that. selectedLocationTextView must already exist, which holds because the
        // picker is only launched from the settings dialog.
        userLocationModel = new UserLocationModel();
        userLocationModel.setLatitude(placeDetailModel.getGeometry().getLocation().getLat());
        userLocationModel.setLongitude(placeDetailModel.getGeometry().getLocation().getLng());
        userLocationModel.setCountryName(placeDetailModel.getFormatted_address());
        String locationname = placeDetailModel.getFormatted_address();
        locationTextView.setText(locationname);
        selectedLocationTextView.setText(locationname);
    }

    private void setPrayerAlerts() {
        // PRAYER_ALERT_NOTIFICATION summarises the five per-prayer flags: it is true when any one
        // of them is on and false when all are off.
        if (SharedPreferenceManager.getFlag(getBaseContext(), "FAJR_CONSTANT") ||
                SharedPreferenceManager.getFlag(getBaseContext(), "DHUHR_CONSTANT") ||
                SharedPreferenceManager.getFlag(getBaseContext(), "ASER_CONSTANT") ||
                SharedPreferenceManager.getFlag(getBaseContext(), "MAGRIB_CONSTANT") ||
                SharedPreferenceManager.getFlag(getBaseContext(), "ISHA_CONSTANT")) {
            SharedPreferenceManager.saveFlag(getBaseContext(), true, "PRAYER_ALERT_NOTIFICATION");
        } else {
            SharedPreferenceManager.saveFlag(getBaseContext(), false, "PRAYER_ALERT_NOTIFICATION");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A new fix replaces the location with an empty city and country, so the header waits for
        // the reverse geocode. The times are computed right away from the coordinates.
        askingRationalePermission = false;
        dismissProgress();


        userLocationModel = new UserLocationModel();
        userLocationModel.setLatitude(location.getLatitude());
        userLocationModel.setLongitude(location.getLongitude());
        userLocationModel.setCityName("");
        userLocationModel.setCountryName("");

        getTime();
        // The listeners are attached here as well as in onCreate.
        datePickerTextView.setOnClickListener(datePickerClickListener);
        settingButton.setOnClickListener(settingButtonListener);

        // Reverse geocoding uses a "latitude,longitude" string. On success the formatted address
        // becomes both the country name and the header text. With a stored user token,
        // StartNotificationReceiver.setNext then schedules the next notification for this
        // location. Errors are ignored and leave the names empty.
        String geoLatlonLocation = location.getLatitude() + "," + location.getLongitude();
        AutocompleteAPI.getPlaceFromGeocode(getBaseContext(), geoLatlonLocation, false, new PlaceAutoCompleteReceiverListener() {
            @Override
            public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> placeAutocompleteDetails, String jsonData) {
                userLocationModel.setCityName("");
                userLocationModel.setCountryName(googlePlaceDetailModel.getFormatted_address());
                locationTextView.setText(googlePlaceDetailModel.getFormatted_address());
                if (!TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext())))
                    StartNotificationReceiver.setNext(NamazTimingActivity.this, null, userLocationModel);
            }

            @Override
            public void onError() {

            }

        });

    }

    @Override
    public void onLocationFailed(int i) {
        // Falls back to the default location when it has non-zero coordinates. Otherwise a
        // snackbar that stays until dismissed offers a retry: code 2 shows the location permission
        // message and any other code shows the set-location message.
        askingRationalePermission = false;
        dismissProgress();
        userLocationModel = Utils.getDefaultLocation(getBaseContext());
        if (userLocationModel != null && userLocationModel.getLatitude() != 0 && userLocationModel.getLongitude() != 0) {
            locationTextView.setText(userLocationModel.getCountryName());
            getTime();
        } else {
            if (i == 2) {
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.location_permission_message), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.allow_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry dismisses the bar, shows progress and starts a new fetch,
                        // whose result returns to onLocationChanged or onLocationFailed.
                        snackbar.dismiss();
                        displayProgress();
                        getLocation();
                    }
                });
                snackbar.show();
            } else {
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.set_location_title), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.allow_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        displayProgress();
                        getLocation();
                    }
                });
                snackbar.show();
            }
        }


    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // A one-shot request, because keepTracking is false. Google Play Services is tried first
        // without asking the user to install it; it may prompt through the Settings API, waits 10
        // * 1000 = 10000 ms and may use the last known location. It falls back to the platform
        // providers, which accept accuracy 5.0 and a fix up to 5 * 60 * 1000 = 300000 ms old, and
        // wait 3000 ms for each of the two provider types given.
        return new LocationConfiguration.Builder()
                .keepTracking(false)
                .askForPermission(new PermissionConfiguration.Builder()
                        .rationaleMessage(getString(R.string.location_permission_message))
                        .build())
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(false)
                        .askForSettingsApi(true)
                        .failOnConnectionSuspended(true)
                        .failOnSettingsApiSuspended(false)
                        .ignoreLastKnowLocation(false)
                        .setWaitPeriod(10 * 1000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredDistanceInterval(5)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(5 * 60 * 1000)
                        .gpsMessage(getString(R.string.location_msg2))
                        .setWaitPeriod(2, 3 * 1000)
                        .setWaitPeriod(3, 3 * 1000)
                        .build())
                .build();
    }


    /**
     * PrayerTimes listing for a city on a specific date.
     *
     */
    class NamazTimingAdapter extends RecyclerView.Adapter<NamazTimingAdapter.ViewHolder> {

        /**
         * Pattern passed to GetCurrentDate.getDateString for every time in the list. getTime
         * supplies dFormat, "kk:mm".
         */
        private String dateFormat;

        /**
         * The Context.
         */
        private Context context;


        /**
         * Instantiates a new Namaz timing adapter.
         *
         * @param context    the context
         * @param dateFormat the date format
         */
        public NamazTimingAdapter(Context context, String dateFormat) {
            this.context = context;
            this.dateFormat = dateFormat;
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Get element from your dataset at this position and replace the contents
            // of the view with that element

            String namazName = prayerNames.get(position);
            // Each time is formatted with the adapter's pattern. The row also shows the time zone
            // abbreviation from pattern "z", in parentheses.
            String namazTime = GetCurrentDate.getDateString(prayTimes.get(position), dateFormat);
            Date date = prayTimes.get(position);
            viewHolder.gmtStatus.setText("(" + GetCurrentDate.getDateString(prayTimes.get(position), "z") + ")");

            // Besides its own views, the Fajr row writes the sehar header time and countdown and
            // sets seharMillis, so the header depends on this row having been bound.
            if (namazName.equals(getString(R.string.fajr_title))) {
                viewHolder.alarmImageView.setVisibility(View.VISIBLE);
                if (SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT"))
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_on);
                else
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_off);
                // Seconds are zeroed, and the time is printed as "yy/MM/dd HH:mm" and read back
                // through Utils.getDate. This leaves a whole-minute instant for the countdown.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.SECOND, 0);
                String pickedDate = GetCurrentDate.getDateString(calendar.getTime(), "yy/MM/dd HH:mm");
                calendar.setTime(Utils.getDate(pickedDate, "yy/MM/dd HH:mm"));
                Calendar NOW = Calendar.getInstance();
                // Difference from now. A time already past today is moved one day ahead; for
                // example, Fajr at 05:00 with the clock at 06:30 gives -5400000 ms, plus 86400000
                // is 81000000 ms.
                long mills = calendar.getTimeInMillis() - NOW.getTimeInMillis();
                Log.d("mills:", mills + ": ");
                if (mills < 0)
                    mills += TimeUnit.DAYS.toMillis(1);
                // The absolute value covers a date chosen more than a day back, where adding one
                // day still leaves the difference negative.
                seharMillis = mills < 0 ? -mills : mills;
                // Continuing the example: 81000000 / 3600000 = 22 hours, and 81000000 / 60000 =
                // 1350, with 1350 % 60 = 30 minutes.
                int hours = (int) (seharMillis / (1000 * 60 * 60));
                int mins = (int) (seharMillis / (1000 * 60)) % 60;
                String diff = "";
                // Above one hour the plural title is used and at exactly one the singular title;
                // zero hours adds nothing.
                if (hours > 1)
                    diff = hours + getString(R.string.hours_title);
                else if (hours == 1)
                    diff = hours + getString(R.string.one_hour_title);

                // Minutes are appended when there is at least one. With zero hours and zero
                // minutes, "1" plus the minutes title is shown, so less than a minute never reads
                // as empty. With hours and zero minutes, only the hours appear.
                if (mins > 1) {
                    diff += mins + getString(R.string.mins);
                } else if (mins == 1)
                    diff += mins + getString(R.string.mins);
                else if (hours == 0)
                    diff += "1" + getString(R.string.mins);

                seharTimeTextView.setText(namazTime);
                seharLeftTextView.setText(diff);
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.namazImageView.setImageResource(R.drawable.fajar);
            } else if (namazName.equals(getString(R.string.sunrise_title))) {
                // Sunrise has no alarm, so its alarm icon is hidden but keeps its space.
                viewHolder.alarmImageView.setVisibility(View.INVISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.namazImageView.setImageResource(R.drawable.sunrise);
            } else if (namazName.equals(getString(R.string.maghrib_title))) {
                // The Maghrib row does for iftar what the Fajr row does for sehar: the same minute
                // rounding, one-day wrap and countdown text, stored in iftarMillis.
                if (SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT"))
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_on);
                else
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_off);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(prayTimes.get(position));
                calendar.set(Calendar.SECOND, 0);
                String pickedDate = GetCurrentDate.getDateString(calendar.getTime(), "yy/MM/dd HH:mm");
                calendar.setTime(Utils.getDate(pickedDate, "yy/MM/dd HH:mm"));
                Calendar NOW = Calendar.getInstance();
                long mills = calendar.getTimeInMillis() - NOW.getTimeInMillis();
                Log.d("mills:", mills + ": ");
                if (mills < 0)
                    mills += TimeUnit.DAYS.toMillis(1);
                iftarMillis = mills < 0 ? -mills : mills;
                int hours = (int) (iftarMillis / (1000 * 60 * 60));
                int mins = (int) (iftarMillis / (1000 * 60)) % 60;
                String diff = "";
                if (hours > 1)
                    diff = hours + getString(R.string.hours_title);
                else if (hours == 1)
                    diff = hours + getString(R.string.one_hour_title);

                if (mins > 1) {
                    diff += mins + getString(R.string.mins);
                } else if (mins == 1)
                    diff += mins + getString(R.string.mins);
                else if (hours == 0)
                    diff += "1" + getString(R.string.mins);
                iftarTimeTextView.setText(namazTime);
                iftartLeftTextView.setText(diff);
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.alarmImageView.setVisibility(View.VISIBLE);
                viewHolder.namazImageView.setImageResource(R.drawable.maghrib);
            } else if (namazName.equals(getString(R.string.dhuhr_title))) {
                // The Dhuhr, Asr and Isha rows only reflect their saved alarm flag in the icon.
                // Isha also hides its divider.
                if (SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT"))
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_on);
                else
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_off);
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.alarmImageView.setVisibility(View.VISIBLE);
                viewHolder.namazImageView.setImageResource(R.drawable.dhur);

            } else if (namazName.equals(getString(R.string.asr_title))) {
                if (SharedPreferenceManager.getFlag(context, "ASER_CONSTANT"))
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_on);
                else
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_off);

                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.alarmImageView.setVisibility(View.VISIBLE);
                viewHolder.namazImageView.setImageResource(R.drawable.asar);

            } else if (namazName.equals(getString(R.string.isha_title))) {
                if (SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT"))
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_on);
                else
                    viewHolder.alarmImageView.setImageResource(R.drawable.ic_alarm_off);
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.alarmImageView.setVisibility(View.VISIBLE);
                viewHolder.namazImageView.setImageResource(R.drawable.moon);

            }
            // Both branches set the texts, colours and background, because a recycled view keeps
            // the settings of its previous row. The upcoming prayer is drawn in the primary colour
            // on a light grey background.
            if (upcomingPrayer.equals(namazName)) {
                SpannableString timeText = new SpannableString(namazTime);
                SpannableString nameText = new SpannableString(namazName);
                viewHolder.namazNameTextView.setText(nameText);
                viewHolder.namazTimingTextView.setText(timeText);
                viewHolder.namazNameTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolder.namazTimingTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolder.gmtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolder.prayerListingLayout.setBackgroundColor(getResources().getColor(R.color.greylight5));
            } else {
                viewHolder.namazNameTextView.setText(namazName);
                viewHolder.namazTimingTextView.setText(namazTime);
                viewHolder.namazTimingTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.gmtStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.namazNameTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.prayerListingLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The prayer name is stored as the tag so the shared click handler knows which flag to
            // flip.
            viewHolder.alarmImageView.setTag(namazName);
            viewHolder.alarmImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is set from the old flag value before the flag is inverted, so it
                    // always ends up showing the new state. A name other than the five prayers
                    // changes no flag but still triggers the sync below.
                    String constant = (String) v.getTag();
                    ImageView imgView = (ImageView) v;
                    if (constant.equals(getString(R.string.fajr_title))) {
                        if (SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT"))
                            imgView.setImageResource(R.drawable.ic_alarm_off);
                        else
                            imgView.setImageResource(R.drawable.ic_alarm_on);
                        SharedPreferenceManager.saveFlag(context, SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT") ? false : true, "FAJR_CONSTANT");
                    } else if (constant.equals(getString(R.string.dhuhr_title))) {
                        if (SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT"))
                            imgView.setImageResource(R.drawable.ic_alarm_off);
                        else
                            imgView.setImageResource(R.drawable.ic_alarm_on);
                        SharedPreferenceManager.saveFlag(context, SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT") ? false : true, "DHUHR_CONSTANT");
                    } else if (constant.equals(getString(R.string.asr_title))) {
                        if (SharedPreferenceManager.getFlag(context, "ASER_CONSTANT"))
                            imgView.setImageResource(R.drawable.ic_alarm_off);
                        else
                            imgView.setImageResource(R.drawable.ic_alarm_on);
                        SharedPreferenceManager.saveFlag(context, SharedPreferenceManager.getFlag(context, "ASER_CONSTANT") ? false : true, "ASER_CONSTANT");
                    } else if (constant.equals(getString(R.string.maghrib_title))) {
                        if (SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT"))
                            imgView.setImageResource(R.drawable.ic_alarm_off);
                        else
                            imgView.setImageResource(R.drawable.ic_alarm_on);
                        SharedPreferenceManager.saveFlag(context, SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT") ? false : true, "MAGRIB_CONSTANT");
                    } else if (constant.equals(getString(R.string.isha_title))) {
                        if (SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT"))
                            imgView.setImageResource(R.drawable.ic_alarm_off);
                        else
                            imgView.setImageResource(R.drawable.ic_alarm_on);
                        SharedPreferenceManager.saveFlag(context, SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT") ? false : true, "ISHA_CONSTANT");
                    }

                    // After every tap, a Sync_Namaz_Alerts message is sent through
                    // LocalMessageManager and the summary alert flag is recomputed.
                    LocalMessageManager.getInstance().send(AppConstants.Sync_Namaz_Alerts);
                    setPrayerAlerts();

                }
            });
            // The header alarm icons are refreshed on every bind with the same rule as the header
            // click handlers, using whatever seharMillis and iftarMillis hold so far.
            if (SharedPreferenceManager.getFlag(context, "SEHAR_CONSTANT") && seharMillis < iftarMillis)
                seharAlrmImgView.setImageResource(R.drawable.alarm_on_filled_icon);
            else if (SharedPreferenceManager.getFlag(context, "SEHAR_CONSTANT"))
                seharAlrmImgView.setImageResource(R.drawable.alarm_white_icon);
            else
                seharAlrmImgView.setImageResource(R.drawable.alarm_off_icon);

            // Iftar
            if (SharedPreferenceManager.getFlag(context, "IFTAR_CONSTANT") && iftarMillis < seharMillis)
                iftarAlrmImgView.setImageResource(R.drawable.alarm_on_filled_icon);
            else if (SharedPreferenceManager.getFlag(context, "IFTAR_CONSTANT"))
                iftarAlrmImgView.setImageResource(R.drawable.alarm_white_icon);
            else
                iftarAlrmImgView.setImageResource(R.drawable.alarm_off_icon);

            // Countdown colours: the nearer event, the one with smaller millis, gets the primary
            // colour and the other gets white. Equal values, including both still being zero, make
            // both white.
            if (seharMillis > iftarMillis) {
                seharLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                iftartLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else if (iftarMillis > seharMillis) {
                iftartLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                iftartLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }


            // The same rule applied to the labels and times as well. For the two countdown views,
            // the colours set here are the ones that remain after this bind.
            if (seharMillis > iftarMillis) {
                seharLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                iftartLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                iftarTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                iftarTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else if (iftarMillis > seharMillis) {
                iftartLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                iftarTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                iftarTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                seharTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                seharTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                iftartLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                iftarTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                iftarTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                seharTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }


        /**
         * The type View holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * The Namaz name text view.
             */
            TextView namazNameTextView;
            /**
             * The Namaz timing text view.
             */
            TextView namazTimingTextView;

            /**
             * Shows the time zone abbreviation next to the time.
             */
            TextView gmtStatus;
            /**
             * The Alarm image view.
             */
            ImageView alarmImageView;
            /**
             * The Divider.
             */
            View divider;

            ImageView namazImageView;
            RelativeLayout prayerListingLayout;


            /**
             * Instantiates a new View holder.
             *
             * @param view the view
             */
            public ViewHolder(View view) {
                // Looks up the row views of namaz_timing_row by id, once per holder.
                super(view);
                namazNameTextView = view.findViewById(R.id.namaz_name_text_view);
                namazTimingTextView = view.findViewById(R.id.namaz_value_text_views);
                gmtStatus = view.findViewById(R.id.namaz_time_gmt_status);
                alarmImageView = view.findViewById(R.id.namaz_alarm_iv);
                divider = view.findViewById(R.id.divider);
                namazImageView = view.findViewById(R.id.namaz_image_view);
                prayerListingLayout = view.findViewById(R.id.prayer_listing_layout);
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the RecyclerView default, which is NO_ID because this adapter does not
            // enable stable ids.
            return super.getItemId(position);

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Reads the activity's list, which getTime assigns before it creates the adapter.
            return prayerNames.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Create a new view, which defines the UI of the list item
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against the parent for its layout parameters but not attached,
            // since RecyclerView attaches rows itself.
            View view = inflater.inflate(R.layout.namaz_timing_row, viewGroup,
                    false);

            return new ViewHolder(view);
        }
    }

}
