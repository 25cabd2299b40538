/*
 * Shows a month calendar whose selected day is labeled with both its Gregorian date and a Hijri
 * date from HijriCalendarDate. onCreate wires the header buttons and, only when a user token is
 * stored, builds a CaldroidFragment for the current month and attaches the listener; without a
 * token it calls deepLinkRoute instead. The listener's callbacks rewrite the two title views and
 * move the one-day selection. finish, also reached from back and the header buttons, opens the
 * dashboard when the shared map holds the calendar deep-link key, removing that key first.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sahaab.hijri.caldroid.CaldroidFragment;
import com.sahaab.hijri.caldroid.CaldroidListener;
import com.sahaab.hijricalendar.HijriCalendarDate;
import com.lordato.application.SharedInstance;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IslamicCalendarActivity extends BaseActivity {

    /**
     * Gregorian title format with full month name, two-digit day and four-digit year in the device
     * locale; it is built in onCreate before the listener can fire.
     */
    private SimpleDateFormat formatter;
    private TextView monthTextView, hijriMonthTextView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created only in the token branch of onCreate; the listener dereferences it, and the listener
     * is attached to this fragment only in that same branch.
     */
    private CaldroidFragment caldroidFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islamic_calendar);
        formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.feedback_fab);
        // initShareButton runs only when the layout provides the feedback button.
        if (fab != null)
            initShareButton();

        hijriMonthTextView = (TextView) findViewById(R.id.hijri_month_title_textview);
        monthTextView = (TextView) findViewById(R.id.month_title_textview);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        ImageButton rightButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);

        FancyDrawableButton muslimHolidayButton = (FancyDrawableButton) findViewById(R.id.muslim_holiday_button);
        ImageButton backImageButton = (ImageButton) findViewById(R.id.back_image_button);

        muslimHolidayButton.setText(getString(R.string.muslim_holidays_title));

        // The button stays hidden, but its handler still calls finish and then opens the dashboard
        // with CLEAR_TOP, so any activities above an existing dashboard in the task are closed.
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent dashboardIntent = new Intent(IslamicCalendarActivity.this, DashboardTabFragmentActivity.class);
                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashboardIntent);
            }
        });

        // Muslim button
        muslimHolidayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent muslimHolidayIntent = new Intent(IslamicCalendarActivity.this, MuslimHolidayActivity.class);
                startActivity(muslimHolidayIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // backImageButton clicked
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty stored token skips calendar setup entirely; the deep-link string is passed as
        // both arguments to deepLinkRoute.
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
            deepLinkRoute(getString(R.string.ISLAMIC_CALENDAR_DEEP_LINK_URL), getString(R.string.ISLAMIC_CALENDAR_DEEP_LINK_URL));
        } else {
            caldroidFragment = new CaldroidFragment();
            final Bundle args = new Bundle();
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based while the fragment's month argument is one-based, so
            // January (0) is passed as 1; onChangeMonth undoes this with month - 1.
            args.putInt("month", calendar.get(Calendar.MONTH) + 1);
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            caldroidFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.calendar1, caldroidFragment);
            transaction.commit();
            // The listener is set, and today is selected as a range whose start and end are the
            // same date, so exactly one day is highlighted; refreshView redraws that selection.
            caldroidFragment.setCaldroidListener(listener);
            caldroidFragment.setSelectedDates(calendar.getTime(), calendar.getTime());
            caldroidFragment.refreshView();
        }
    }

    /**
     * Both callbacks rely on monthTextView, hijriMonthTextView, formatter and caldroidFragment
     * having been set in onCreate.
     */
    final CaldroidListener listener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            // The tapped Date is turned into a Calendar because the Hijri helpers take a Calendar;
            // the -1 argument is passed unchanged to every helper call here.
            String hijriMonthTitle = HijriCalendarDate.getSimpleDate(calendar, -1);
            Log.d("TAG", "hijrimonthtitle: " + hijriMonthTitle);
            monthTextView.setText(formatter.format(date));
            hijriMonthTextView.setText(hijriMonthTitle);
            // Replaces any earlier selection with just the tapped day.
            caldroidFragment.setSelectedDates(date, date);
            caldroidFragment.refreshView();
        }

        @Override
        public void onChangeMonth(int month, int year) {
            Log.d("TAG", "month: " + month + " year: " + year);
            Calendar calendar = Calendar.getInstance();
            // Paging selects the first day of the new month: month 3 becomes index 2, day 1, so
            // both titles describe that first day rather than the previously tapped date.
            calendar.set(year, month - 1, 1);
            String hijriMonthTitle = HijriCalendarDate.getSimpleDateMonth(calendar, -1);
            String hijriYearTitle = HijriCalendarDate.getSimpleDateYear(calendar, -1);
            String hijriDayTitle = HijriCalendarDate.getSimpleDateDay(calendar, -1);
            // The Hijri title reads day-month year, built from three separate helper calls on the
            // same Calendar.
            String title = String.format("%s-%s %s", hijriDayTitle, hijriMonthTitle, hijriYearTitle);
            hijriMonthTextView.setText(title);
            monthTextView.setText(formatter.format(calendar.getTime()));

            caldroidFragment.setSelectedDates(calendar.getTime(), calendar.getTime());
            caldroidFragment.refreshView();
        }

        @Override
        public void onLongClickDate(Date date, View view) {
        }

        @Override
        public void onCaldroidViewCreated(Date date) {
        }

    };

    @Override
    public void onBackPressed() {
        // Routed through finish so back also gets the dashboard redirect below.
        finish();
    }

    @Override
    public void finish() {

        // The key is the same deep-link string used in onCreate; it is removed before the
        // dashboard starts, so each stored entry causes the redirect only once.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.ISLAMIC_CALENDAR_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.ISLAMIC_CALENDAR_DEEP_LINK_URL));
            Intent dashboardIntent = new Intent(IslamicCalendarActivity.this, DashboardTabFragmentActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings a dashboard already in the task to the front
            // instead of stacking a new instance on top.
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(dashboardIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        // super.finish runs in both cases, so the activity closes whether or not the dashboard was
        // started.
        super.finish();
    }

}
