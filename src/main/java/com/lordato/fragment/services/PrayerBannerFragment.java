/*
 * Shows a banner with the next prayer's name, time and zone, a matching icon, today's Hijri and
 * Gregorian dates, and a speaker or alarm-off toggle for that prayer's alert. On view creation it
 * picks a location: a device fix if location services are on, or a default location when they are
 * off or the request fails. Both paths end in setUpcomingNamazWidget, which computes prayer times
 * from stored preferences on a computation scheduler and hands them to renderPrayerTimes on the UI
 * thread; that sets upcomingPrayer. The alarm icon and the Sync_Namaz_Alerts message read and
 * write per-prayer preference flags keyed by upcomingPrayer.
 */
package com.lordato.fragment.services;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sahaab.hijricalendar.HijriCalendarDate;
import com.lordato.constant.AppConstants;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.fragment.BaseLocationFragment;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.utils.prayer.PrayTimes;
import com.lordato.view.R;
import com.lordato.view.services.NamazTimingActivity;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Implementing LocalMessageCallback lets handleMessage receive messages once
 * setUpcomingNamazWidget has registered this fragment with LocalMessageManager.
 */
public class PrayerBannerFragment extends BaseLocationFragment implements LocalMessageCallback {
    private TextView prayerDate, prayerName, prayerIslamicDate, viewAll;
    private ImageView prayerIcon, alarmIcon;
    private UserLocationModel location;
    /**
     * Starts empty, so until renderPrayerTimes runs no title comparison matches. Until then
     * alarmSetting changes no per-prayer flag, and handleMessage leaves the icon alone.
     */
    private String upcomingPrayer = "";
    /**
     * A new instance is created on every setUpcomingNamazWidget call, filled on the background
     * thread and then read on the UI thread by renderPrayerTimes.
     */
    private PrayTimes prayers = null;
    private boolean askLocation = true;
    /**
     * Root of the inflated layout; initView looks up every child view from it, so it must be
     * assigned before initView runs.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prayer_banner, container, false);
        // The views must be bound before fetchData, because each fetch path ends in
        // renderPrayerTimes writing into these fields.
        initView();
        fetchData();
        return view;
    }

    private void initView() {
        prayerIcon = view.findViewById(R.id.prayer_icon_imageView);
        alarmIcon = view.findViewById(R.id.speaker_icon_imageView);
        prayerDate = view.findViewById(R.id.prayer_date_textView);
        prayerName = view.findViewById(R.id.prayer_name_textView);
        prayerIslamicDate = view.findViewById(R.id.prayer_islamic_date_textView);
        viewAll = view.findViewById(R.id.view_all_tv);
        ConstraintLayout prayerTimingLayout = view.findViewById(R.id.fragment_prayer_container);
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full timing screen without extras, so that screen has to work out its
                // own data.
                Intent mIntent = new Intent(getContext(), NamazTimingActivity.class);
                startActivity(mIntent);
            }
        });
        alarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarmSetting();
            }
        });
    }

    /**
     * Toggles the alert flag of the prayer named in upcomingPrayer. The icon is chosen from the
     * value before the flip, so it shows the new state. For example, FAJR_CONSTANT true sets
     * ic_alarm_off and then saves false. That matches renderPrayerTimes, where false maps to
     * ic_alarm_off.
     */
    private void alarmSetting() {
        if (upcomingPrayer.equals(getString(R.string.fajr_title))) {
            if (SharedPreferenceManager.getFlag(getContext(), "FAJR_CONSTANT"))
                alarmIcon.setImageResource(R.drawable.ic_alarm_off);
            else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
            // The flag is read again and its negation is saved under the same key; saveFlag takes
            // the value before the key.
            SharedPreferenceManager.saveFlag(getContext(), !SharedPreferenceManager.getFlag(getContext(), "FAJR_CONSTANT"), "FAJR_CONSTANT");
        } else if (upcomingPrayer.equals(getString(R.string.dhuhr_title))) {
            if (SharedPreferenceManager.getFlag(getContext(), "DHUHR_CONSTANT"))
                alarmIcon.setImageResource(R.drawable.ic_alarm_off);
            else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
            SharedPreferenceManager.saveFlag(getContext(), !SharedPreferenceManager.getFlag(getContext(), "DHUHR_CONSTANT"), "DHUHR_CONSTANT");
        } else if (upcomingPrayer.equals(getString(R.string.asr_title))) {
            if (SharedPreferenceManager.getFlag(getContext(), "ASER_CONSTANT"))
                alarmIcon.setImageResource(R.drawable.ic_alarm_off);
            else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
            SharedPreferenceManager.saveFlag(getContext(), !SharedPreferenceManager.getFlag(getContext(), "ASER_CONSTANT"), "ASER_CONSTANT");
        } else if (upcomingPrayer.equals(getString(R.string.maghrib_title))) {
            if (SharedPreferenceManager.getFlag(getContext(), "MAGRIB_CONSTANT"))
                alarmIcon.setImageResource(R.drawable.ic_alarm_off);
            else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
            SharedPreferenceManager.saveFlag(getContext(), !SharedPreferenceManager.getFlag(getContext(), "MAGRIB_CONSTANT"), "MAGRIB_CONSTANT");
        } else if (upcomingPrayer.equals(getString(R.string.isha_title))) {
            if (SharedPreferenceManager.getFlag(getContext(), "ISHA_CONSTANT"))
                alarmIcon.setImageResource(R.drawable.ic_alarm_off);
            else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
            SharedPreferenceManager.saveFlag(getContext(), !SharedPreferenceManager.getFlag(getContext(), "ISHA_CONSTANT"), "ISHA_CONSTANT");
        }
        // Runs even when no title matched, so the combined flag always ends up consistent with the
        // five per-prayer flags.
        setPrayerAlerts();
    }

    /**
     * Sets PRAYER_ALERT_NOTIFICATION to false only when all five per-prayer flags are false. For
     * example, if only ISHA_CONSTANT is true, the combined flag is saved as true.
     */
    private void setPrayerAlerts() {
        if (!SharedPreferenceManager.getFlag(getContext(), "FAJR_CONSTANT") && !SharedPreferenceManager.getFlag(getContext(), "DHUHR_CONSTANT") && !SharedPreferenceManager.getFlag(getContext(), "ASER_CONSTANT") && !SharedPreferenceManager.getFlag(getContext(), "MAGRIB_CONSTANT") && !SharedPreferenceManager.getFlag(getContext(), "ISHA_CONSTANT"))
            SharedPreferenceManager.saveFlag(getContext(), false, "PRAYER_ALERT_NOTIFICATION");
        else
            SharedPreferenceManager.saveFlag(getContext(), true, "PRAYER_ALERT_NOTIFICATION");

    }

    /**
     * Also called again from onActivityResult. Any exception is printed and swallowed, which
     * leaves the banner with its layout defaults.
     */
    public void fetchData() {
        try {
            if (LocationChecker.isLocationEnabled(getContext())) {
                fetchLocationServices();
            } else {
                // With location services off, the default location from Utils is used directly and
                // the computation starts without waiting for a fix.
                this.location = Utils.getDefaultLocation(getContext());
                Location prevLocation = new Location("default");
                prevLocation.setLatitude(location.getLatitude());
                prevLocation.setLongitude(location.getLongitude());
                setUpcomingNamazWidget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a request only when the location manager exists and is neither waiting for a fix nor
     * showing a dialog, so an in-flight request is not duplicated. The answer arrives through
     * onLocationChanged or onLocationFailed.
     */
    private void fetchLocationServices() {
        Log.d("TAG", "fetchLocationServices");
        if (getLocationManager() != null && !getLocationManager().isWaitingForLocation()
                && !getLocationManager().isAnyDialogShowing()) {
            getLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The fix is stored as "latitude,longitude" under SP_LAST_KNOWN_LOCATION. For example,
            // 24.7 and 46.6 become "24.7,46.6".
            String actualLocation = location.getLatitude() + "," + location.getLongitude();
            if (TextUtils.isEmpty(SharedPreferenceManager.getString(getContext(), "SP_LAST_KNOWN_LOCATION"))) {
                SharedPreferenceManager.saveString(getContext(), "SP_LAST_KNOWN_LOCATION", actualLocation);
            } else {
                SharedPreferenceManager.saveString(getContext(), "SP_LAST_KNOWN_LOCATION", actualLocation);
            }
            // The model is created lazily so getDefLocation has an instance to call on; its return
            // value replaces this.location.
            if (this.location == null) {
                this.location = new UserLocationModel();
            }
            // setUpcomingNamazWidget reads this.location on the background thread, so it must be
            // set before that call.
            this.location = this.location.getDefLocation(location);
            setUpcomingNamazWidget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 with RESULT_OK triggers a new fetch; any other result leaves the
        // banner as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            fetchData();
        }
    }

    @Override
    public void onLocationFailed(int locationFailedType) {
        // Falls back to the same default location as the location-disabled path, so the banner is
        // still filled after a failed request.
        this.location = Utils.getDefaultLocation(getContext());
        setUpcomingNamazWidget();
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Asks for one fix, since tracking is off, with a permission rationale. It tries Google
        // Play Services for up to 10 s without prompting for them, can show the settings dialog,
        // and falls back to the default providers. Those accept a fix within 5 minutes (300000 ms)
        // and use 3 s wait periods.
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
     * Setting up widget to show upcoming namaz details,
     * widget shows : prayer name , time and speaker icon
     */
    private void setUpcomingNamazWidget() {
        try {
            // Registered on every call and removed only in onDestroyView, so handleMessage can
            // arrive only after a computation has been started.
            LocalMessageManager.getInstance().addListener(this);
            // getContext is null when the fragment is detached; in that case nothing is computed
            // and the banner is not updated.
            if (getContext() != null) {
                prayers = new PrayTimes(getContext());
                // subscribeOn runs this callable on the computation scheduler and observeOn moves
                // the completion callback to the UI scheduler, where views may be touched.
                Observable.fromCallable(new Callable<PrayTimes>() {
                    @Override
                    public PrayTimes call() {
                        try {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            Calendar cal = Calendar.getInstance();
                            Log.e("before", "CalendarTime:" + cal.getTime());
                            // Converts the zone offset in effect now, including daylight saving,
                            // from milliseconds to hours. For example, 19800000 ms gives 5.5 and
                            // -18000000 ms gives -5.0.
                            double timeZone = (cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 3600000.0);
                            // These four integer preferences select the time format, calculation
                            // method, Asr juristic method and high-latitude adjustment; PrayTimes
                            // interprets the values.
                            prayers.setTimeFormat(SharedPreferenceManager.getInt(getContext(), "NAMAZ_TIME_FORMAT"));
                            prayers.setCalcMethod(SharedPreferenceManager.getInt(getContext(), "NAMAZ_CALCULATION_METHOD"));
                            prayers.setAsrJuristic(SharedPreferenceManager.getInt(getContext(), "NAMAZ_JURISTIC_METHOD"));
                            prayers.setAdjustHighLats(SharedPreferenceManager.getInt(getContext(), "NAMAZ_ANGLE_BASE_METHOD"));
                            // renderPrayerTimes indexes the times and the names with the same
                            // current index, so the two lists must stay aligned position by
                            // position.
                            ArrayList<Date> prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timeZone);
                            ArrayList<String> prayerNames = prayers.getTimeNames();
                            // The next-prayer index is computed from a fresh Calendar rather than
                            // cal, so it reflects the moment this line runs.
                            prayers.setCurrentPrayerIndex(prayers.nextTimeIndex(getContext(), Calendar.getInstance()));
                            prayers.setnNamesList(prayerNames);
                            prayers.setnTimesList(prayerTimes);
                        } catch (Exception e) {
                            // After the two calendar preferences are dropped, the same computation
                            // is repeated without a guard. A second exception leaves call() and
                            // reaches the error consumers, and renderPrayerTimes is then not run.
                            e.printStackTrace();
                            if (getContext() != null) {
                                // Drop the custom calendar settings and compute again with defaults
                                SharedPreferenceManager.removePreference("SELECTED_CUSTOM_CALENDAR", getContext());
                                SharedPreferenceManager.removePreference("CALENDAR_SETTING_KEY", getContext());
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                Calendar cal = Calendar.getInstance();
                                Log.e("before", "CalendarTime:" + cal.getTime());
                                double timeZone = (cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 3600000.0);
                                prayers.setTimeFormat(SharedPreferenceManager.getInt(getContext(), "NAMAZ_TIME_FORMAT"));
                                prayers.setCalcMethod(SharedPreferenceManager.getInt(getContext(), "NAMAZ_CALCULATION_METHOD"));
                                prayers.setAsrJuristic(SharedPreferenceManager.getInt(getContext(), "NAMAZ_JURISTIC_METHOD"));
                                prayers.setAdjustHighLats(SharedPreferenceManager.getInt(getContext(), "NAMAZ_ANGLE_BASE_METHOD"));
                                ArrayList<Date> prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timeZone);
                                ArrayList<String> prayerNames = prayers.getTimeNames();
                                prayers.setCurrentPrayerIndex(prayers.nextTimeIndex(getContext(), Calendar.getInstance()));
                                prayers.setnNamesList(prayerNames);
                                prayers.setnTimesList(prayerTimes);
                                return prayers;
                            }
                        }
                        // The shared field is returned on every path, including when the context
                        // was gone in the catch block and the object may be only partly filled.
                        return prayers;

                    }
                }).subscribeOn(SchedulerProvider.computation())
                        .observeOn(SchedulerProvider.ui())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() {
                                // Runs once the single emission completes and renders from the
                                // field, not from the emitted value; the onNext consumer below is
                                // empty.
                                renderPrayerTimes(prayers);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Errors are only printed. The empty error consumer on subscribe
                                // keeps RxJava from routing them to its global error handler.
                                throwable.printStackTrace();
                            }
                        })
                        .subscribe(new Consumer<PrayTimes>() {
                            @Override
                            public void accept(PrayTimes result) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the views are released, so handleMessage cannot touch
        // alarmIcon after the view is destroyed.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Does nothing unless the instance and both of its lists are non-null; the entry at
     * getCurrentPrayerIndex supplies the shown name, time and zone.
     */
    private void renderPrayerTimes(PrayTimes prayers) {
        try {
            if (prayers != null && prayers.getnNamesList() != null && prayers.getnTimesList() != null) {
                upcomingPrayer = "";
                Calendar currentPrayerCalendar = Calendar.getInstance();
                currentPrayerCalendar.setTime(prayers.getnTimesList().get(prayers.getCurrentPrayerIndex()));
                currentPrayerCalendar.set(Calendar.SECOND, 0);
                currentPrayerCalendar.setTime(Utils.getDate(GetCurrentDate.getDateString(currentPrayerCalendar.getTime(), "yy/MM/dd HH:mm"), "yy/MM/dd HH:mm"));
                // The time uses pattern kk:mm and the zone uses pattern z, wrapped in parentheses
                // for the name line.
                String currentPrayerTime = GetCurrentDate.getDateString(prayers.getnTimesList().get(prayers.getCurrentPrayerIndex()), "kk:mm");
                String zoneName = "(" + GetCurrentDate.getDateString(prayers.getnTimesList().get(prayers.getCurrentPrayerIndex()), "z") + ")";
                // Saved in the field so that alarmSetting and handleMessage later act on the flag
                // of this same prayer.
                upcomingPrayer = prayers.getnNamesList().get(prayers.getCurrentPrayerIndex());
                // Stays 0 if the name matches none of the five titles; in that case the alarm icon
                // is also left unchanged.
                int drawable = 0;
                if (upcomingPrayer.equals(getString(R.string.fajr_title))) {
                    drawable = R.drawable.ic_fajr_banner;
                    // A true flag shows the speaker icon and false shows ic_alarm_off, the same
                    // mapping that alarmSetting and handleMessage produce.
                    if (SharedPreferenceManager.getFlag(getContext(), "FAJR_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                    else alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                } else if (upcomingPrayer.equals(getString(R.string.dhuhr_title))) {
                    if (SharedPreferenceManager.getFlag(getContext(), "DHUHR_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                    else alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    drawable = R.drawable.ic_dhur_banner;
                } else if (upcomingPrayer.equals(getString(R.string.asr_title))) {
                    if (SharedPreferenceManager.getFlag(getContext(), "ASER_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                    else alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    drawable = R.drawable.ic_asar_banner;
                } else if (upcomingPrayer.equals(getString(R.string.maghrib_title))) {
                    if (SharedPreferenceManager.getFlag(getContext(), "MAGRIB_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                    else alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    drawable = R.drawable.ic_maghrib_banner;
                } else if (upcomingPrayer.equals(getString(R.string.isha_title))) {
                    if (SharedPreferenceManager.getFlag(getContext(), "ISHA_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                    else alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    drawable = R.drawable.ic_isha_banner;
                }
                prayerIcon.setImageResource(drawable);
                // Joins name, time and zone with single spaces, for example a name, then "05:12",
                // then the zone text in parentheses.
                prayerName.setText(String.format("%s %s %s", upcomingPrayer, currentPrayerTime, zoneName));
                Calendar calendar = Calendar.getInstance();
                String islamicMonth, islamicYear;
                String islamicTodayDate;
                // The Hijri parts come from today's calendar, not from the prayer's date, and are
                // joined as month, day, comma, year.
                islamicMonth = HijriCalendarDate.getSimpleDateMonth(calendar, -1);
                islamicYear = HijriCalendarDate.getSimpleDateYear(calendar, -1);
                islamicTodayDate = islamicMonth + " " + HijriCalendarDate.getSimpleDateDay(calendar, -1) + ", " + islamicYear;
                prayerIslamicDate.setText(islamicTodayDate);
                // The Gregorian date of today is formatted with pattern "MMMM dd, yyyy" through
                // Utils.getTranslateDate.
                prayerDate.setText(Utils.getTranslateDate(calendar.getTime(), "MMMM dd, yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reacts only to Sync_Namaz_Alerts. It redraws the alarm icon from the stored flag of
     * upcomingPrayer without changing any flag, using the same true-to-speaker mapping as
     * renderPrayerTimes, so changes made on other screens show up here.
     */
    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // Other message ids are ignored; any exception, such as a failed resource lookup, is
            // printed and swallowed.
            if (localMessage.getId() == AppConstants.Sync_Namaz_Alerts) {
                if (upcomingPrayer.equals(getString(R.string.fajr_title))) {
                    if (!SharedPreferenceManager.getFlag(getContext(), "FAJR_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                } else if (upcomingPrayer.equals(getString(R.string.dhuhr_title))) {
                    if (!SharedPreferenceManager.getFlag(getContext(), "DHUHR_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                } else if (upcomingPrayer.equals(getString(R.string.asr_title))) {
                    if (!SharedPreferenceManager.getFlag(getContext(), "ASER_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                } else if (upcomingPrayer.equals(getString(R.string.maghrib_title))) {
                    if (!SharedPreferenceManager.getFlag(getContext(), "MAGRIB_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                } else if (upcomingPrayer.equals(getString(R.string.isha_title))) {
                    if (!SharedPreferenceManager.getFlag(getContext(), "ISHA_CONSTANT"))
                        alarmIcon.setImageResource(R.drawable.ic_alarm_off);
                    else alarmIcon.setImageResource(R.drawable.ic_speaker_banner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
